/*
 * Tests the factory-built scheduler against the fixture input. A full schedule must place every
 * subject's hours and keep the subject and faculty preferences. It must keep Menon's labs and
 * theory classes on different days, and report no preference violations. Separately,
 * ConstraintsUtil must turn the fixture's keys, other constraints and preferences into the
 * expected classes in each list. An other-constraint whose class does not exist must fail with its
 * cause kept and must not stay registered.
 */
package com.dradador.ga.tt.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.ga.tt.distributors.constraints.DsAvoidSubjectRepetationInDaySlotAllocationConstraint;
import com.dradador.ga.tt.domain.ClassSlot;
import com.dradador.ga.tt.domain.TimeTableOutput;
import com.dradador.ga.tt.ext.alvas.AvoidSameFacultyLabAndTheoryOnSameDayForABatch;
import com.dradador.ga.tt.ext.domain.ConstraintInfo;
import com.dradador.ga.tt.ext.generic.FacultiesSlotPrefAllocationConstraint;
import com.dradador.ga.tt.ext.generic.FacultySlotPrefFitnessConstraint;
import com.dradador.ga.tt.ext.generic.SubjectSlotPrefFitnessConstraint;
import com.dradador.ga.tt.ext.generic.SubjectsSlotPrefAllocationConstraint;
import com.dradador.ga.tt.ext.jnnce.FacultyMoreThanOneLabClassPerDay;
import com.dradador.ga.tt.fitness.AvoidSubjectRepetetionInDayConstraint;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimeTableExtSchedulerFactoryTest {

    @TempDir
    Path dir;

    /**
     * Collects runtime classes into a Set, so order and duplicates in the constraint lists do not
     * matter.
     */
    private static Set<Class<?>> classesOf(List<?> constraints) {
        return constraints.stream().map(Object::getClass).collect(Collectors.toSet());
    }

    /** Days (0 = Monday) on which a faculty teaches a subject that passes the filter, in any group. */
    private static Set<Integer> daysOf(TimeTableOutput output, String faculty, boolean lab) {
        Set<Integer> days = new HashSet<>();
        output.getStudentGroupTimeTable().values().forEach(week -> {
            for (int d = 0; d < week.size(); d++) {
                for (ClassSlot cs : week.get(d)) {
                    // The test isEmpty() != lab keeps slots that have lab names when lab is true,
                    // and slots without them when it is false. For example, lab=true with a lab
                    // slot gives false != true, which is kept.
                    if (cs.getTeacherName().contains(faculty) && cs.getLabNames().isEmpty() != lab) {
                        days.add(d);
                    }
                }
            }
        });
        return days;
    }

    @Test
    void schedulesWithNamedConstraintsAndPreferences() throws Exception {
        // Built from the file alone, so the constraints and preferences in the fixture's JSON
        // drive the schedule.
        TimeTableExtScheduler scheduler = new TimeTableExtSchedulerFactory<>()
                .withTimeTableInputFile(ExtFixtures.writeInput(dir)).buildScheduler();
        TimeTableOutput output = scheduler.schedule();

        output.getStudentGroupTimeTable().forEach((group, week) -> {
            // Every subject must get exactly its required hours before the placement checks below.
            assertEquals(ExtFixtures.hoursRequired(scheduler.ttInput, group), ExtFixtures.hoursPlaced(week), group);
            for (int d = 0; d < week.size(); d++) {
                for (int s = 0; s < week.get(d).size(); s++) {
                    ClassSlot cs = week.get(d).get(s);
                    if (cs.getSlotSubjects().stream().anyMatch(ss -> ss.getSubjectName().equals("Maths"))) {
                        // d and s are zero-based, so d <= 2 is Monday to Wednesday and s <= 1 is
                        // slots 1 and 2, as the fixture's Maths preference asks.
                        assertTrue(d <= 2 && s <= 1, "Maths outside Monday to Wednesday, slots 1 and 2");
                    }
                    if (cs.getSlotSubjects().stream().anyMatch(ss -> ss.getSubjectName().equals("Compilers"))) {
                        // Compilers' negated Monday preference has an empty slots list, and the
                        // test treats that as the whole day.
                        assertTrue(d != 0, "Compilers on Monday");
                    }
                    if (cs.getTeacherName().contains("Menon")) {
                        // The assertion requires both conditions: Menon must never be on Friday
                        // (index 4) and never in the first slot (index 0) of any day.
                        assertTrue(d != 4 && s != 0, "Menon on Friday or in slot 1");
                    }
                }
            }
        });
        // Intersects Menon's lab days with his theory days; the result must be empty.
        Set<Integer> labDays = daysOf(output, "Menon", true);
        labDays.retainAll(daysOf(output, "Menon", false));
        assertTrue(labDays.isEmpty(), "Menon has a lab and a theory class on one day");
        // No violation line may contain "Preferred", so the preference fitness constraints must
        // have nothing to report.
        assertTrue(output.getConstraintViolations().stream().flatMap(v -> v.getViolations().stream())
                .noneMatch(v -> v.contains("Preferred")), output.getConstraintViolations()::toString);
    }

    @Test
    void loadsTheOtherConstraintsWithTheKeyedOnes() throws Exception {
        // Only the constraints part of the parsed fixture is used; no scheduling runs in this
        // test.
        ConstraintsRequirement requirement = JsonUtil.readTimeTableInput(ExtFixtures.writeInput(dir), TimeTableInputExt.class)
                .getConstraints();

        ConstraintsList constraints = ConstraintsUtil.getConstraints(requirement);

        // The fixture names two keys and one other constraint; each preference list also adds one
        // constraint to each list. AvoidSubjectRepetetionInDayConstraint is expected among the
        // fitness constraints although the fixture names no key for it.
        assertEquals(Set.of(DsAvoidSubjectRepetationInDaySlotAllocationConstraint.class,
                AvoidSameFacultyLabAndTheoryOnSameDayForABatch.class, SubjectsSlotPrefAllocationConstraint.class,
                FacultiesSlotPrefAllocationConstraint.class), classesOf(constraints.getSlotAllocConstraints()));
        assertEquals(Set.of(FacultyMoreThanOneLabClassPerDay.class, AvoidSubjectRepetetionInDayConstraint.class,
                SubjectSlotPrefFitnessConstraint.class, FacultySlotPrefFitnessConstraint.class),
                classesOf(constraints.getFitnessConstraints()));
    }

    @Test
    void otherConstraintOfAMissingClassFailsToLoad() {
        // Arguments are subject preferences, faculty preferences, keys and other constraints; only
        // the unknown class is given.
        ConstraintsRequirement requirement = new ConstraintsRequirement(List.of(), List.of(), Set.of(),
                Set.of(new ConstraintInfo("Missing", "com.dradador.ga.tt.ext.NoSuchConstraint", ConstraintInfo.Category.Fitness)));

        ConstraintsContainer.ConstraintLoadException ex = assertThrows(ConstraintsContainer.ConstraintLoadException.class,
                () -> ConstraintsUtil.getConstraints(requirement));
        // The ClassNotFoundException must be kept as the cause rather than replaced.
        assertTrue(ex.getCause() instanceof ClassNotFoundException);
        // After the failed load, the registry must not list the key "Missing".
        assertFalse(ConstraintsContainer.getInstance().getAvailableConstraintsInfo().stream()
                .anyMatch(ci -> ci.getKey().equals("Missing")));
    }
}
