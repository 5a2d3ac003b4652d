/*
 * Schedules timetables for one TimeTableInput, loaded from JSON by the nested builder and passed
 * to the inherited TimeTableScheduler entry points, either blocking or asynchronous. The builder
 * reads the input file and any earlier timetable files. Its build() keeps the dependency groups
 * that TimeTableUtil.getStudentGroupWithFacultyOverlapping returns, attaches them to the input,
 * and only then creates the scheduler. A large input can be split by name fragments with
 * createSubGroups and scheduled through scheduleAsyncWithChainDependency. The results are then
 * merged by mergeTimeTableOutput, which rescores the combined timetable against the full input.
 */
package com.dradador.ga.tt.ext;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.GeneFactory;
import com.dradador.ga.tt.TimeTableScheduler;
import com.dradador.ga.tt.TimeTableUtil;
import com.dradador.ga.tt.domain.ClassSlot;
import com.dradador.ga.tt.domain.StudentGroup;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.TimeTableOutput;
import com.dradador.ga.tt.fitness.FitnessData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.apache.commons.lang3.Validate;

public class FileBasedTimeTableScheduler extends TimeTableScheduler {

	protected final TimeTableInput ttInput;
	/**
	 * This is a separate map filled from the builder's map, so later builder calls don't change
	 * it, though the slot lists are shared; it is keyed by student group name.
	 */
	protected final Map<String, List<List<ClassSlot>>> dependencyTimetables = new HashMap<>();
	
	protected <B extends FileBasedTimeTableSchedulerBuilder<B, T>, T extends FileBasedTimeTableScheduler> FileBasedTimeTableScheduler(FileBasedTimeTableSchedulerBuilder<B, T>  b) {
		super(b);
		this.ttInput = b.ttInput;
		this.dependencyTimetables.putAll(b.dependencyTimetables);
	}
	
	/**
	 * Blocks until the fittest timetable is found, using the input that build() has already given
	 * its dependency timetables.
	 */
	public TimeTableOutput schedule() {
		return super.scheduleTimeTableAndGetFittest(this.ttInput);
	}
	
	public CompletableFuture<TimeTableOutput> scheduleAsync() {
		return super.scheduleAsync(this.ttInput);
	}
	
	public CompletableFuture<TimeTableOutput> scheduleAsyncWithExecutor(Executor executor) {
		return super.scheduleAsyncWithExecutor(this.ttInput, executor);
	}
	
	public CompletableFuture<Void> scheduleAsync(Consumer<? super TimeTableOutput> cnsmr) {
		return super.scheduleAsync(this.ttInput, cnsmr);
	}
	
	public CompletableFuture<Void> scheduleAsync(Consumer<? super TimeTableOutput> cnsmr, Executor executor) {
		return super.scheduleAsync(this.ttInput, cnsmr, executor);
	}
	
	/**
	 * The file is written inside the completion callback; writeTimeTableOutput throws
	 * IllegalArgumentException on an IO error.
	 */
	public CompletableFuture<Void> scheduleAsyncAndOutputToFile(String jsonFileName ) {
		return scheduleAsync(to -> JsonUtil.writeTimeTableOutput(to, jsonFileName));
	}
	
	// Student groups not matched by any indicator end up together in a final sub group
	public List<TimeTableInput> createSubGroups(Collection<Collection<String>> subGroupIndicator) {
		List<TimeTableInput> retList = new ArrayList<>();
		// Working copy: removing matched groups means each group joins at most one sub group, and
		// the first indicator collection that matches it wins. With indicators [[CSE],[ECE]] and
		// groups CSE-A, CSE-B, ECE-A, ME-A, this gives {CSE-A, CSE-B}, {ECE-A} and {ME-A}.
		List<StudentGroup> sgList = new ArrayList<>(ttInput.getStudentGroups());
		subGroupIndicator
		.forEach(c -> {
			List<StudentGroup> subGrp = new ArrayList<>();
			c.forEach(s -> {
				Iterator<StudentGroup> iter = sgList.iterator();
				while(iter.hasNext()) {
					StudentGroup sg = iter.next();
					// Substring match, so a short fragment can claim groups whose names only
					// partly contain it.
					if(sg.getName().contains(s)) {
						subGrp.add(sg);
						iter.remove();
					}
				}
			});
			// An indicator collection matching nothing adds no input, so the result can hold fewer
			// entries than there are indicators; each sub input reuses the full teachers, labs and
			// work hours.
			if(!subGrp.isEmpty()) {
				retList.add(new TimeTableInput(subGrp, ttInput.getTeachersInfo(), ttInput.getLabsInfo(), ttInput.getWorkHrs()));
			}
		});
		if(!sgList.isEmpty()) {
			retList.add(new TimeTableInput(sgList, ttInput.getTeachersInfo(), ttInput.getLabsInfo(), ttInput.getWorkHrs()));
		}
		return retList;
	}
	
	public TimeTableOutput mergeTimeTableOutput(Collection<TimeTableOutput> ttOpList) {
		Map<String, List<List<ClassSlot>>> finalTTOp = new HashMap<>();
		ttOpList
		.forEach(to -> finalTTOp.putAll(to.getStudentGroupTimeTable()));
		// Scored over the merged map against the full input, not per sub group.
		FitnessData fitnessData = super.getConstraintViolations(finalTTOp, ttInput);
		return TimeTableOutput
		.newTimeTableOutput()
		.withWorkHrs(ttInput.getWorkHrs())
		.withTimeTable(finalTTOp)
		.withFitness(fitnessData.getFitness())
		.withConstraintViolations(fitnessData.getViolations())
		.withGenerationCount(ttOpList.stream().mapToInt(TimeTableOutput::getGenerations).sum())
		.build();
	}
	
	/**
	 * Returns true if findName contains any fragment; an empty source gives false.
	 */
	protected boolean containsNames(Collection<String> source, String findName) {
		for(String s : source) {
			if(findName.contains(s)) {
				return true;
			}
		}
		return false;
	}

	
	public CompletableFuture<TimeTableOutput> scheduleAsyncWithSubGroups(Collection<Collection<String>> subGroupIndicator) {
		// Sub inputs are passed in createSubGroups order, and the collected outputs become one
		// TimeTableOutput.
		return this.scheduleAsyncWithChainDependency(createSubGroups(subGroupIndicator))
		.thenApply(this::mergeTimeTableOutput);
	}
	
	/**
	 * Builds a gene through the GA's factory for each group in the input whose name contains any
	 * given fragment, and logs the time taken in milliseconds and the gene text; the order follows
	 * the map's iteration.
	 */
	public Collection<Gene> generateGenes(Collection<String> names) {
		GeneFactory gf = this.ga.getGeneFactory();
		Map<String, StudentGroup> sgMap = this.ttInput.getAllStudentGroupAsMap();
		Collection<Gene> retGenes = new ArrayList<>();
		sgMap.forEach((gname, sg) -> {
			if(containsNames(names, gname)) {
				long ts = System.currentTimeMillis();
				Gene g = gf.createTimeTableGene(this.ttInput, gname);
				long te = System.currentTimeMillis();
				LOGGER.info("Time taken creating Gene for {} is {}", gname, (te - ts));
				LOGGER.info("Gene \n {}", g.toString());
				retGenes.add(g);
			}
			else {
				LOGGER.info("Skipping creation of Gene {}", gname);
			}
		});
		return retGenes;
	}
	
	public static <B extends FileBasedTimeTableSchedulerBuilder<B, FileBasedTimeTableScheduler>> FileBasedTimeTableSchedulerBuilder<B, FileBasedTimeTableScheduler> newFileBasedScheduler() {
		return new FileBasedTimeTableSchedulerBuilder<>();
	}
	
	
	/**
	 * Self-typed builder: getThis() returns B, so chained calls keep the subclass type.
	 */
	public static class FileBasedTimeTableSchedulerBuilder<B extends FileBasedTimeTableSchedulerBuilder<B, T>, T extends FileBasedTimeTableScheduler> 
	extends TimeTableSchedulerBuilder<B, T> {
		
		protected TimeTableInput ttInput;
		protected Map<String, List<List<ClassSlot>>> dependencyTimetables = new HashMap<>();
		
		public B withTimeTableInputFile(String fileName) {
			// A read failure throws IllegalArgumentException here, not at build time.
			this.ttInput = JsonUtil.readTimeTableInput(fileName);
			return getThis();
		}
		
		public B withDependencyTtFiles(Collection<String> dependencyTtFiles) {
			// Files are merged in the given order, so a group name present in a.json and b.json
			// keeps b.json's timetable.
			dependencyTtFiles
			.stream()
			.map(JsonUtil::readTimeTableOutput)
			.forEachOrdered( tt -> {
				tt.getStudentGroupTimeTable()
				.forEach((sgName, wslots) -> {
					dependencyTimetables.put(sgName, wslots);
				});
			});
			return getThis();
		}
		
		@Override
		protected void validate() {
			super.validate();
			// A missing input fails the build; having no dependency timetables only logs a
			// warning.
			Validate.notNull(this.ttInput, "Time Table Input can not be NULL");
			if(this.dependencyTimetables.isEmpty()) {
				LOGGER.warn("There are no dependency time tables for this time table generation");
			}
		}
		
		@Override
		public FileBasedTimeTableScheduler build() {
			this.validate();
			if(!this.dependencyTimetables.isEmpty()) {
				Map<String, List<List<ClassSlot>>> filtered = TimeTableUtil.getStudentGroupWithFacultyOverlapping(this.dependencyTimetables, ttInput.getStudentGroups());
				LOGGER.info("Post Filtering the Faculty the current tt depends on {}", filtered.keySet());
				// This changes the shared ttInput object held by the builder, adding the filtered
				// timetables before the scheduler copies the reference.
				ttInput.addDependencyTT(filtered);
			}
			// The result is always a FileBasedTimeTableScheduler, whatever T is.
			return new FileBasedTimeTableScheduler(this);
		}
	}
}
