/*
 * Small timetable inputs built in code for the core GA tests, plus a scheduler factory and the
 * per-subject hour counters that tests compare. hoursRequired counts what an input asks for each
 * subject of a group. hoursPlaced counts what a week of class slots gives, and can also take a raw
 * slot grid by first converting it to class slots.
 */
package com.dradador.ga.tt;

import com.dradador.ga.tt.distributors.SimpleSubjectDistributor;
import com.dradador.ga.tt.domain.ClassSlot;
import com.dradador.ga.tt.domain.LabInfo;
import com.dradador.ga.tt.domain.StudentGroup;
import com.dradador.ga.tt.domain.SubjectAllocation;
import com.dradador.ga.tt.domain.Teacher;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.fitness.FitnessCalculator;
import com.dradador.ga.tt.util.GeneToClassSlotConverter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small inputs built in code, and the hours that a timetable places for each subject.
 */
public final class TimeTableFixtures {

    /**
     * Five rows, which the tests read as days; shared so tests can compare an output's workHrs
     * with it.
     */
    public static final int[][] WEEK = { { 4, 3 }, { 4, 3 }, { 4, 3 }, { 4, 3 }, { 4, 3 } };

    public static SubjectAllocation subject(String name, int weeklyHrs, int slotDuration, String teacher, String... labs) {
        // One teacher per subject. Lab names come from the varargs, so leaving them out gives an
        // empty lab list.
        return new SubjectAllocation(name, weeklyHrs, slotDuration, List.of(teacher), Arrays.asList(labs));
    }

    /** Two groups that share the teachers Rao and Menon, with a lab of two slots. */
    public static TimeTableInput twoGroups() {
        // Rao and Menon teach in both groups, so the scheduler must avoid putting one teacher in
        // two groups at once. Networks Lab takes two slots per sitting.
        StudentGroup sem4 = new StudentGroup("CSE 4 Sem", List.of(subject("Maths", 4, 1, "Rao"),
                subject("Physics", 3, 1, "Iyer"), subject("Networks Lab", 2, 2, "Menon", "Lab 1")), 30);
        StudentGroup sem6 = new StudentGroup("CSE 6 Sem", List.of(subject("Compilers", 4, 1, "Rao"),
                subject("Databases", 3, 1, "Menon")), 30);
        return new TimeTableInput(List.of(sem4, sem6),
                List.of(new Teacher("Rao", 20), new Teacher("Iyer", 20), new Teacher("Menon", 20)),
                List.of(new LabInfo("Lab 1", 30)), WEEK);
    }

    public static TimeTableScheduler scheduler(FitnessCalculator calculator, String mutationType, int maxGenerations) {
        // Population 10 and mutation rate 0.3 with the chosen mutation type. Only the calculator
        // and the generation limit vary between tests.
        return TimeTableScheduler.newTimeTableScheduler()
                .withTimeTableGAImpl(TimeTableGeneticAlgo.timeTableAlgo().withPopulationSize(10)
                        .withSlotDistributor(new SimpleSubjectDistributor()).withFitnessCalculator(calculator)
                        .withMutationRate(0.3, mutationType))
                .withMaxGenerations(maxGenerations).build();
    }

    /** Slot units that a group's week gives each subject. */
    public static Map<String, Integer> hoursPlaced(List<List<ClassSlot>> week) {
        Map<String, Integer> hours = new HashMap<>();
        week.forEach(day -> day.stream().filter(cs -> !cs.isFreeClass())
                .forEach(cs -> cs.getSlotSubjects().forEach(ss -> hours.merge(ss.getSubjectName(), 1, Integer::sum))));
        return hours;
    }

    public static Map<String, Integer> hoursPlaced(TimeTblSlot[][] week) {
        // Wraps the slot grid in a Gene named "week" and converts it to class slots, so a
        // chromosome is counted the same way as a scheduled week.
        return hoursPlaced(new GeneToClassSlotConverter().convert(new Gene("week", week)));
    }

    /** Slot units that the input asks for each subject of a group. */
    public static Map<String, Integer> hoursRequired(TimeTableInput ttInput, String groupName) {
        Map<String, Integer> hours = new HashMap<>();
        // Adds each allocation's getMaxHrsPerWeek under each of its subject names, summing
        // repeats, for comparison with hoursPlaced.
        ttInput.getSubjectAllocations(groupName).forEach(
                slot -> slot.getSubjectNames().forEach(name -> hours.merge(name, slot.getMaxHrsPerWeek(), Integer::sum)));
        return hours;
    }

    private TimeTableFixtures() {
    }
}
