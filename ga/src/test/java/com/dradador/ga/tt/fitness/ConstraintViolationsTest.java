/*
 * Builds one-day timetables by hand and runs them through the scheduler's violation check to pin
 * down what each constraint reports. Every day has seven slots, free except where a test places a
 * one-slot class of 20 students. The input declares a single lab of capacity 30 and sessions of
 * four and three slots. onlyViolation asserts that exactly one violation container comes back and
 * returns it for the test to check its day, slot and details.
 */
package com.dradador.ga.tt.fitness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.ga.tt.TimeTableFixtures;
import com.dradador.ga.tt.TimeTableScheduler;
import com.dradador.ga.tt.TimeTableGeneticAlgo.TimeTableGeneticAlgoBuilder;
import com.dradador.ga.tt.domain.ClassSlot;
import com.dradador.ga.tt.domain.ClassSlot.SlotSubject;
import com.dradador.ga.tt.domain.LabInfo;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.cviolations.ConstraintViolationContainer;
import com.dradador.ga.tt.domain.cviolations.FacultyClashes;
import com.dradador.ga.tt.domain.cviolations.LabCapacityClashes;
import com.dradador.ga.tt.domain.cviolations.SubjRepeatViolations;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Handmade one-day timetables, sessions {4, 3}, checked by the scheduler against the default faculty and lab
 * capacity constraint, no subject repeated in a session and no faculty in two consecutive classes.
 */
class ConstraintViolationsTest {

    /**
     * The student group list is empty; group names reach the scheduler only through the timetable
     * maps each test passes in.
     */
    private final TimeTableInput ttInput = new TimeTableInput(List.of(), List.of(), List.of(new LabInfo("Lab 1", 30)),
            new int[][] { { 4, 3 } });

    private final TimeTableScheduler scheduler = TimeTableFixtures.scheduler(GenericFitnessCalculatorWithDetails
            .newFitnessCalcWithDetails()
            .addAllFitnessConstraints(new AvoidSubjectRepetetionInSessionConstraint(), new FacultyAvoid2ConsecutiveClassConstraint())
            .build(), TimeTableGeneticAlgoBuilder.MUTATE_RANDOM, 1);

    private static ClassSlot cls(String subject, String teacher, String... labs) {
        return ClassSlot.newClassSlot().withSubject(new SlotSubject(subject, List.of(labs), List.of(teacher)))
                .withSlotLength(1).withMaxHrsPerWeek(1).withClassSize(20).build();
    }

    /** A day of seven slots, free but for the given classes keyed by slot index. */
    private static List<List<ClassSlot>> day(Map<Integer, ClassSlot> classes) {
        // nCopies gives an immutable list, so it is copied into an ArrayList before set fills the
        // given indexes, which must lie in 0 to 6.
        List<ClassSlot> day = new ArrayList<>(Collections.nCopies(7, ClassSlot.FREECLASS));
        classes.forEach(day::set);
        return List.of(day);
    }

    /** The only violation container of the timetable. */
    private ConstraintViolationContainer onlyViolation(Map<String, List<List<ClassSlot>>> timeTable) {
        FitnessData data = scheduler.getConstraintViolations(timeTable, ttInput);
        assertEquals(1, data.getViolations().size(), data::toString);
        // One violation is expected to bring fitness down to 0.5, while a timetable without any
        // keeps 1.0.
        assertEquals(0.5, data.getFitness());
        return data.getViolations().get(0);
    }

    @Test
    void reportsAFacultyClashInASlot() {
        ConstraintViolationContainer v = onlyViolation(Map.of("CSE 4 Sem", day(Map.of(0, cls("Maths", "Rao"))),
                "CSE 6 Sem", day(Map.of(0, cls("Compilers", "Rao")))));

        assertEquals(Optional.of(DayOfWeek.MONDAY), v.getDay());
        // Slots are reported from 1, so the clash at index 0 shows as slot 1, and the timetable's
        // first day as Monday.
        assertEquals(Optional.of(1), v.getSlotNo());
        FacultyClashes clashes = (FacultyClashes) v.getViolations().get(0);
        assertEquals(Set.of("CSE 4 Sem", "CSE 6 Sem"), Set.copyOf(clashes.getFacultyClashes().get("Rao")));
    }

    @Test
    void reportsALabOverItsCapacity() {
        // Each class has 20 students, so two groups in Lab 1 at the same slot need 40 seats
        // against a capacity of 30; index 2 is reported as slot 3.
        ConstraintViolationContainer v = onlyViolation(Map.of("CSE 4 Sem", day(Map.of(2, cls("Networks Lab", "Rao", "Lab 1"))),
                "CSE 6 Sem", day(Map.of(2, cls("Database Lab", "Menon", "Lab 1")))));

        assertEquals(Optional.of(3), v.getSlotNo());
        LabCapacityClashes clashes = (LabCapacityClashes) v.getViolations().get(0);
        assertEquals(2, clashes.getLabCapacityClashes().get("Lab 1").size());
    }

    @Test
    void reportsASubjectRepeatedAtTheLastSlotOfASession() {
        // Indexes 0 and 3 are the first and last slots of the four-slot session, so the repeat is
        // caught at the session edge and reported as slots 1 and 4.
        ConstraintViolationContainer v = onlyViolation(
                Map.of("CSE 4 Sem", day(Map.of(0, cls("Maths", "Rao"), 3, cls("Maths", "Rao")))));

        assertEquals(FitnessConstraint.ConstraintFrequency.ONCE_PER_DAY, v.getAppliedFrequency());
        SubjRepeatViolations repeats = (SubjRepeatViolations) v.getViolations().get(0);
        assertEquals(Set.of(1, 4), repeats.getSgSubjRepetitions().get("CSE 4 Sem").get("Maths"));
    }

    @Test
    void reportsAFacultyInConsecutiveClasses() {
        // Rao teaches at index 4 in one group and index 5 in the other, both in the second
        // session; the toString prefix shows this is the consecutive-class violation, not a
        // same-slot clash.
        ConstraintViolationContainer v = onlyViolation(
                Map.of("CSE 4 Sem", day(Map.of(4, cls("Maths", "Rao"))), "CSE 6 Sem", day(Map.of(5, cls("Compilers", "Rao")))));

        assertEquals(Optional.of(5), v.getSlotNo());
        FacultyClashes clashes = (FacultyClashes) v.getViolations().get(0);
        assertTrue(clashes.toString().startsWith("Faculty 2 Consecutive Class Violation:"));
        assertEquals(Set.of("CSE 4 Sem", "CSE 6 Sem"), Set.copyOf(clashes.getFacultyClashes().get("Rao")));
    }

    @Test
    void aCleanTimetableHasFullFitness() {
        // Maths at indexes 0 and 4 falls in different sessions, Lab 1 is used at different slots,
        // and no teacher has adjacent classes (Menon at 0 and 3), so nothing is reported.
        FitnessData data = scheduler.getConstraintViolations(Map.of(
                "CSE 4 Sem", day(Map.of(0, cls("Maths", "Rao"), 3, cls("Networks Lab", "Menon", "Lab 1"), 4, cls("Maths", "Rao"))),
                "CSE 6 Sem", day(Map.of(0, cls("Compilers", "Menon"), 2, cls("Database Lab", "Iyer", "Lab 1")))), ttInput);

        assertEquals(1.0, data.getFitness());
        assertTrue(data.getViolations().isEmpty());
    }
}
