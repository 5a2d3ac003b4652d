/*
 * Assembles a ready scheduler from an extended input, optional dependency time tables and the
 * constraints held in the input. buildScheduler attaches the dependency tables to the input and
 * turns the constraint requirements into slot-allocation and fitness constraints. It derives
 * subject and faculty priorities for a PreferredDaySlotEntitySorter, then wires the sorter, a slot
 * distributor and a fitness calculator into a scheduler capped at 100 generations. The input must
 * be set, from a file or an object, before buildScheduler is called.
 */
package com.dradador.ga.tt.ext;

import com.dradador.ga.tt.TimeTableGeneticAlgo;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.distributors.GenericSlotDistributor;
import com.dradador.ga.tt.domain.ClassSlot;
import com.dradador.ga.tt.domain.StudentGroup;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeTableExtSchedulerFactory<B extends TimeTableExtSchedulerFactory<B>> {
    public static Logger LOGGER = LoggerFactory.getLogger(TimeTableExtSchedulerFactory.class);

    TimeTableInputExt ttInput = null;
    /**
     * Accumulates across withDependencyTt calls; a group name seen again replaces its earlier
     * table.
     */
    Map<String, List<List<ClassSlot>>> dependencyTt = new HashMap<>();

    protected final B getThis() {
        // Unchecked cast that holds as long as each subclass supplies itself as B.
        return (B) this;
    }

    public B withTimeTableInputFile(String fileName) {
        this.ttInput = JsonUtil.readTimeTableInput(fileName, TimeTableInputExt.class);
        return getThis();
    }

    public B withTimeTableInput(TimeTableInputExt ttInput) {
        this.ttInput = ttInput;
        return getThis();
    }

    public B withDependencyTt(Collection<String> fileNames) {
        dependencyTt.putAll(JsonUtil.readTimeTableOnly(fileNames));
        return getThis();
    }

    public B withDependencyTt(Map<String, List<List<ClassSlot>>> ttbls) {
        dependencyTt.putAll(ttbls);
        return getThis();
    }

    /**
     * Prints each slot's subject names on one line, separated by "  ;", for console inspection.
     */
    public void printOrder(Collection<TimeTblSlot> slots) {
        slots.forEach(s -> {
            System.out.print(s.getSubjectNames() + "  ;");
        });
        System.out.println();
    }

    public void printSortOrder(PreferredDaySlotEntitySorter sorter, String name, TimeTableInputExt ttInput) {
        // Uses whichever group is found first whose name contains the given name, and does nothing
        // when no group matches. Sorting builds a new list, so the printed allocations in the
        // input are left as they were.
        Optional<StudentGroup> sg = ttInput.getStudentGroups().stream().filter(t -> t.getName().contains(name)).findAny();
        sg.ifPresent(t -> {
            System.out.println(String.format("Subjects of %s Before Sorting...", t.getName()));
            printOrder(ttInput.getSubjectAllocations(t.getName()));

            List<TimeTblSlot> sortedSlots = sorter.apply(ttInput.getSubjectAllocations(t.getName()));

            System.out.println(String.format("Subjects of %s After Sorting...", t.getName()));
            printOrder(sortedSlots);
        });
    }

    public TimeTableExtScheduler buildScheduler() throws ConstraintsContainer.ConstraintLoadException {
        Validate.notNull(this.ttInput, "Time Table Input can not be NULL");
        // Mutates the input itself, so the dependency tables travel with it into the scheduler.
        this.ttInput.addDependencyTT(dependencyTt);

        ConstraintsRequirement reqConstraints = ttInput.getConstraints();
        ConstraintsList constraintsList = ConstraintsUtil.getConstraints(reqConstraints);

        // Subject and faculty preferences are scored separately; the sorter later takes the higher
        // of the two scores for each slot.
        List<PreferredDaySlotEntitySorter.EntityPriority> subjPriorities = PreferredDaySlotEntitySorter
                .allocatePriority(reqConstraints.getSubjPrefs(), ttInput);
        List<PreferredDaySlotEntitySorter.EntityPriority> facPriorities = PreferredDaySlotEntitySorter
                .allocatePriority(reqConstraints.getFacultyPrefs(), ttInput);
        PreferredDaySlotEntitySorter sorter = new PreferredDaySlotEntitySorter(subjPriorities, facPriorities);

        // prints the subject order before and after sorting for a few student groups
        printSortOrder(sorter, "8 Sem", ttInput);
        printSortOrder(sorter, "6 Sem", ttInput);
        printSortOrder(sorter, "4 Sem", ttInput);

        // Hands the sorter to the distributor as its sort function, alongside the slot-allocation
        // constraints.
        GenericSlotDistributor sd = GenericSlotDistributor.newGenericSlotDistributor()
                .withSortFn(sorter)
                .addConstraints(constraintsList.getSlotAllocConstraints()).build();

        GenericFitnessCalculatorWithDetails fc = GenericFitnessCalculatorWithDetails.newFitnessCalcWithDetails()
                .addAllFitnessConstraints(constraintsList.getFitnessConstraints()).build();

        return TimeTableExtScheduler.newDsScheduler().withTimeTableInput(ttInput)
                .withTimeTableGAImpl(TimeTableGeneticAlgo.timeTableAlgo().withSlotDistributor(sd).withFitnessCalculator(fc))
                .withMaxGenerations(100)
                .build();
    }
}
