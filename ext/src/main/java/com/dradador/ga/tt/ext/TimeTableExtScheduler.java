/*
 * Binds one time-table input to the inherited genetic scheduler, so callers can run it
 * synchronously or asynchronously without passing the input each time. It can also split the
 * input's student groups into separate inputs by name fragments. Those parts are scheduled through
 * the inherited chained scheduling, and the resulting time tables are merged into one output whose
 * fitness is recomputed against the full input. The nested builder carries the extended input and
 * refuses to build without it.
 */
package com.dradador.ga.tt.ext;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.GeneFactory;
import com.dradador.ga.tt.TimeTableScheduler;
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

public class TimeTableExtScheduler extends TimeTableScheduler {
    /**
     * Set once from the builder and reused by every schedule, split and gene-generation call.
     */
    protected final TimeTableInput ttInput;

    protected <B extends TimeTableExtSchedulerBuilder<B, T>, T extends TimeTableExtScheduler>
    TimeTableExtScheduler(TimeTableExtSchedulerBuilder<B, T> b) {
        super(b);
        this.ttInput = b.ttInput;
    }

    public TimeTableOutput schedule() {
        return super.scheduleTimeTableAndGetFittest(ttInput);
    }

    public CompletableFuture<TimeTableOutput> scheduleAsync() {
        return super.scheduleAsync(ttInput);
    }

    public CompletableFuture<TimeTableOutput> scheduleAsyncWithExecutor(Executor executor) {
        return super.scheduleAsyncWithExecutor(ttInput, executor);
    }

    public CompletableFuture<Void> scheduleAsync(Consumer<? super TimeTableOutput> cnsmr) {
        return super.scheduleAsync(ttInput, cnsmr);
    }

    public CompletableFuture<Void> scheduleAsync(Consumer<? super TimeTableOutput> cnsmr, Executor executor) {
        return super.scheduleAsync(ttInput, cnsmr, executor);
    }

    public CompletableFuture<Void> scheduleAsyncAndOutputToFile(String jsonFileName) {
        // The JSON write happens inside the consumer passed to the inherited asynchronous
        // scheduler, after the output is produced.
        return scheduleAsync(to -> JsonUtil.writeTimeTableOutput(to, jsonFileName));
    }

    /**
     * Groups are claimed greedily. Each indicator collection takes every still-unclaimed group
     * whose name contains any of its strings, so a group lands in at most one result and earlier
     * indicators win. Example: indicators [[8 Sem], [6 Sem]] over groups 8 Sem A, 6 Sem B and 4
     * Sem C give three inputs, the last holding the leftover 4 Sem C. Teacher, lab and work-hour
     * data are shared by every result.
     */
    public List<TimeTableInput> createSubGroups(Collection<Collection<String>> subGroupIndicator) {
        List<TimeTableInput> retList = new ArrayList<>();
        List<StudentGroup> sgList = new ArrayList<>(ttInput.getStudentGroups());

        subGroupIndicator.forEach(c -> {
            List<StudentGroup> subGrp = new ArrayList<>();
            c.forEach(s -> {
                Iterator<StudentGroup> iter = sgList.iterator();
                while (iter.hasNext()) {
                    StudentGroup sg = iter.next();
                    if (sg.getName().contains(s)) {
                        subGrp.add(sg);
                        // Removing through the iterator avoids ConcurrentModificationException and
                        // stops a later string from adding the same group again.
                        iter.remove();
                    }
                }
            });
            // An indicator that matches nothing adds no input.
            if (!subGrp.isEmpty()) {
                retList.add(new TimeTableInput(subGrp, ttInput.getTeachersInfo(), ttInput.getLabsInfo(), ttInput.getWorkHrs()));
            }
        });
        // Groups no indicator claimed are scheduled together as one final input.
        if (!sgList.isEmpty()) {
            retList.add(new TimeTableInput(sgList, ttInput.getTeachersInfo(), ttInput.getLabsInfo(), ttInput.getWorkHrs()));
        }

        return retList;
    }

    /**
     * Maps are merged in the collection's iteration order, so a group present in two outputs keeps
     * the later table. Fitness and violations are recomputed on the merged table against the full
     * input rather than taken from the parts, and generation counts are summed.
     */
    public TimeTableOutput mergeTimeTableOutput(Collection<TimeTableOutput> ttOpList) {
        Map<String, List<List<ClassSlot>>> finalTTOp = new HashMap<>();

        ttOpList.forEach(to -> finalTTOp.putAll(to.getStudentGroupTimeTable()));

        FitnessData fitnessData = super.getConstraintViolations(finalTTOp, ttInput);

        return TimeTableOutput.newTimeTableOutput()
                .withWorkHrs(ttInput.getWorkHrs())
                .withTimeTable(finalTTOp)
                .withFitness(fitnessData.getFitness())
                .withConstraintViolations(fitnessData.getViolations())
                .withGenerationCount(ttOpList.stream().mapToInt(TimeTableOutput::getGenerations).sum())
                .build();

    }

    /**
     * True when findName contains any string from source as a substring; an empty source gives
     * false.
     */
    protected boolean containsNames(Collection<String> source, String findName) {
        for (String s : source) {
            if (findName.contains(s)) return true;
        }
        return false;
    }

    public CompletableFuture<TimeTableOutput> scheduleAsyncWithSubGroups(Collection<Collection<String>> subGroupIndicator) {
        // Splits the input, schedules the parts through the inherited chained scheduler, then
        // merges the outputs when the future completes.
        return scheduleAsyncWithChainDependency(createSubGroups(subGroupIndicator)).thenApply(this::mergeTimeTableOutput);
    }

    /**
     * Builds genes only for groups whose name contains one of the given strings. Each creation is
     * timed in milliseconds and the gene's subjects are logged; other groups are logged as
     * skipped.
     */
    public Collection<Gene> generateGenes(Collection<String> names) {
        GeneFactory gf = ga.getGeneFactory();
        Map<String, StudentGroup> sgMap = ttInput.getAllStudentGroupAsMap();
        Collection<Gene> retGenes = new ArrayList<>();

        sgMap.forEach((gname, sg) -> {
            if (containsNames(names, gname)) {
                long ts = System.currentTimeMillis();
                Gene g = gf.createTimeTableGene(ttInput, gname);
                long te = System.currentTimeMillis();

                LOGGER.info("Time taken creating Gene for {} is {}", gname, te - ts);
                LOGGER.info("Gene \n {}", g.subjsOnly());
                retGenes.add(g);
            } else {
                LOGGER.info("Skipping creation of Gene {}", gname);
            }
        });

        return retGenes;
    }

    public static <B extends TimeTableExtSchedulerBuilder<B, TimeTableExtScheduler>> TimeTableExtSchedulerBuilder<B, TimeTableExtScheduler> newDsScheduler() {
        return new TimeTableExtSchedulerBuilder<>();
    }

    public static class TimeTableExtSchedulerBuilder<B extends TimeTableExtSchedulerBuilder<B, T>, T extends
            TimeTableExtScheduler> extends TimeTableScheduler.TimeTableSchedulerBuilder<B, T> {
        protected TimeTableInputExt ttInput;

        public B withTimeTableInput(TimeTableInputExt ttInput) {
            this.ttInput = ttInput;
            return getThis();
        }

        protected void validate() {
            super.validate();
            // Validate.notNull throws NullPointerException when no input was set; the base checks
            // run first.
            Validate.notNull(ttInput, "Time Table Input can not be NULL");
        }

        public TimeTableExtScheduler build() {
            validate();
            return new TimeTableExtScheduler(this);
        }
    }
}
