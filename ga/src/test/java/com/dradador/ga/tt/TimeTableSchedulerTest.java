/*
 * Tests TimeTableScheduler end to end on small inputs. Both mutation types must give every group
 * its hours, with fitness and generation counts in range. A failing async run must complete
 * exceptionally. Chained inputs must receive the earlier outputs as dependencies. The test builds
 * an input where every slot must clash. It then checks that the older fitness calculators report
 * clashes on both slots, and that the clash finder names Rao and both groups at each hinted slot.
 */
package com.dradador.ga.tt;

import static com.dradador.ga.tt.TimeTableFixtures.hoursPlaced;
import static com.dradador.ga.tt.TimeTableFixtures.hoursRequired;
import static com.dradador.ga.tt.TimeTableFixtures.scheduler;
import static com.dradador.ga.tt.TimeTableFixtures.subject;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.ga.tt.TimeTableGeneticAlgo.TimeTableGeneticAlgoBuilder;
import com.dradador.ga.tt.domain.ClassSlot;
import com.dradador.ga.tt.domain.SimpleTimeTableClashHolder;
import com.dradador.ga.tt.domain.StudentGroup;
import com.dradador.ga.tt.domain.Teacher;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.TimeTableOutput;
import com.dradador.ga.tt.domain.cviolations.StringifiedConstraintViolationContainer;
import com.dradador.ga.tt.fitness.AdvancedTeacherClashFitnessCalculator;
import com.dradador.ga.tt.fitness.FitnessCalculator;
import com.dradador.ga.tt.fitness.FitnessConstraint.ConstraintType;
import com.dradador.ga.tt.fitness.FitnessExtraConstraints;
import com.dradador.ga.tt.fitness.FitnessSlotState;
import com.dradador.ga.tt.fitness.GenericFitnessCalculator;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails;
import com.dradador.ga.tt.fitness.SimpleTeacherClashFitnessCalculator;
import com.dradador.ga.tt.util.ClassSlotMapToIndividualConverter;

import java.time.DayOfWeek;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

class TimeTableSchedulerTest {

    /**
     * Equal key sets first rule out a missing or extra group; the hour maps then rule out a
     * subject with too few or too many slots.
     */
    private static void assertEveryGroupHasItsHours(TimeTableInput ttInput, Map<String, List<List<ClassSlot>>> timeTable) {
        assertEquals(ttInput.getAllStudentGroupAsMap().keySet(), timeTable.keySet());
        timeTable.forEach((group, week) -> assertEquals(hoursRequired(ttInput, group), hoursPlaced(week), group));
    }

    /**
     * The same check runs once for each mutation type.
     */
    @ParameterizedTest
    @ValueSource(strings = { TimeTableGeneticAlgoBuilder.MUTATE_RANDOM, TimeTableGeneticAlgoBuilder.MUTATE_TO_BETTER })
    void schedulesEverySubjectOfEveryGroup(String mutationType) {
        TimeTableInput ttInput = TimeTableFixtures.twoGroups();
        TimeTableOutput output = scheduler(GenericFitnessCalculatorWithDetails.newFitnessCalcWithDetails().build(), mutationType, 20)
                .scheduleTimeTableAndGetFittest(ttInput);

        assertEveryGroupHasItsHours(ttInput, output.getStudentGroupTimeTable());
        // Fitness must lie in (0, 1]; zero or anything above 1 fails.
        assertTrue(output.getFitness() > 0 && output.getFitness() <= 1.0, "fitness " + output.getFitness());
        // The upper bound is 21, one more than the 20 generations passed to the scheduler.
        assertTrue(output.getGenerations() >= 1 && output.getGenerations() <= 21, "generations " + output.getGenerations());
        assertArrayEquals(TimeTableFixtures.WEEK, output.getWorkHrs());
    }

    @Test
    void anAsyncScheduleThatFailsCompletesExceptionally() {
        // A null input must make the future complete exceptionally; join then wraps the failure in
        // CompletionException. The callback does nothing.
        CompletableFuture<Void> done = scheduler(GenericFitnessCalculatorWithDetails.newFitnessCalcWithDetails().build(),
                TimeTableGeneticAlgoBuilder.MUTATE_RANDOM, 1).scheduleAsync(null, output -> { });

        assertThrows(CompletionException.class, done::join);
    }

    @Test
    void chainedInputsSeeTheEarlierTimetablesAsDependencies() {
        TimeTableInput first = TimeTableFixtures.twoGroups();
        // The second input reuses Rao and the first input's labs, so its schedule has to work
        // around Rao's slots in the first timetable.
        TimeTableInput second = new TimeTableInput(
                List.of(new StudentGroup("CSE 8 Sem", List.of(subject("Cloud", 3, 1, "Rao")), 30)),
                List.of(new Teacher("Rao", 20)), first.getLabsInfo(), TimeTableFixtures.WEEK);

        List<TimeTableOutput> outputs = scheduler(GenericFitnessCalculatorWithDetails.newFitnessCalcWithDetails().build(),
                TimeTableGeneticAlgoBuilder.MUTATE_RANDOM, 5).scheduleWithChainDependency(List.of(first, second));

        assertEquals(2, outputs.size());
        assertEveryGroupHasItsHours(first, outputs.get(0).getStudentGroupTimeTable());
        assertEveryGroupHasItsHours(second, outputs.get(1).getStudentGroupTimeTable());
        // The second input's own dependency map must equal the first output's timetable. The chain
        // therefore updates the later input objects themselves.
        assertEquals(outputs.get(0).getStudentGroupTimeTable(), second.getDependencyTT());
    }

    /** Rao teaches both groups in both slots of the only day: every slot clashes, whatever the schedule. */
    private static TimeTableInput unavoidableClash() {
        // One day of two slots, with each group needing 2 hours of Rao. That is 4 Rao-hours in 2
        // slots, so both slots hold Rao in both groups whatever the arrangement.
        return new TimeTableInput(List.of(new StudentGroup("CSE 4 Sem", List.of(subject("Maths", 2, 1, "Rao")), 30),
                new StudentGroup("CSE 6 Sem", List.of(subject("Compilers", 2, 1, "Rao")), 30)),
                List.of(new Teacher("Rao", 20)), List.of(), new int[][] { { 2 } });
    }

    /**
     * Three older calculators: the simple and advanced teacher-clash calculators, and a generic
     * one with only the non-consecutive-classes constraint added.
     */
    static Stream<FitnessCalculator> legacyCalculators() {
        return Stream.of(new SimpleTeacherClashFitnessCalculator(), new AdvancedTeacherClashFitnessCalculator(),
                GenericFitnessCalculator.genericFitnessCalcWithStateType(FitnessSlotState.class)
                        .withSlotStateCreator(FitnessSlotState::new)
                        .addFitnessConstraint(FitnessExtraConstraints.teacherNonConsecutiveClasses).build());
    }

    @ParameterizedTest
    @MethodSource("legacyCalculators")
    void legacyCalculatorsListTheClashesOfTheOutput(FitnessCalculator calculator) {
        TimeTableOutput output = scheduler(calculator, TimeTableGeneticAlgoBuilder.MUTATE_RANDOM, 3)
                .scheduleTimeTableAndGetFittest(unavoidableClash());

        // Fitness must stay below 1, since the clashes cannot be avoided.
        assertTrue(output.getFitness() < 1.0);
        List<StringifiedConstraintViolationContainer> violations = output.getConstraintViolations();
        // Both slot numbers, 1 and 2, must be reported; the numbering starts at 1 here.
        assertEquals(Set.of(1, 2), violations.stream().map(v -> v.getSlotNo().get()).collect(Collectors.toSet()));
        violations.forEach(v -> {
            assertEquals(Optional.of(DayOfWeek.MONDAY), v.getDay());
            assertEquals(ConstraintType.HARD, v.getConstraintType());
            // Every reported violation must sit on Monday and be HARD, and no line may show a
            // clash count of zero.
            assertTrue(v.getViolations().stream().noneMatch(s -> s.contains("teacherClashes=0")), v.toString());
        });
    }

    @Test
    void clashDataFinderNamesTheClashingFacultyAtAHintedSlot() {
        TimeTableInput ttInput = unavoidableClash();
        // One generation is enough, since every schedule of this input clashes; only the group map
        // is kept.
        Map<String, List<List<ClassSlot>>> timeTable = scheduler(new SimpleTeacherClashFitnessCalculator(),
                TimeTableGeneticAlgoBuilder.MUTATE_RANDOM, 1).scheduleTimeTable(ttInput);
        // The map is converted back to a chromosome because getClashHints works on genes, while
        // the finder then reads the map.
        Gene[] chromosome = new ClassSlotMapToIndividualConverter().convert(timeTable).getChromosomeAsArrayForFitness();

        // The generic calculator has no added constraints. Its hints say where clashes are, and
        // SimpleClashDataFinder looks up who clashes there in the timetable.
        Collection<SimpleTimeTableClashHolder> clashes = new SimpleClashDataFinder().findClashDetails(
                GenericFitnessCalculator.genericFitnessCalcWithStateType(FitnessSlotState.class)
                        .withSlotStateCreator(FitnessSlotState::new).build().getClashHints(chromosome, ttInput),
                timeTable);

        // One holder is expected per clashing slot, so two.
        assertEquals(2, clashes.size());
        clashes.forEach(holder -> {
            // Set.copyOf ignores the order of the group names listed for Rao. The lab-clash map
            // must be empty, since this input has no labs.
            assertEquals(Set.of("CSE 4 Sem", "CSE 6 Sem"), Set.copyOf(holder.getFacultyClash().get("Rao")));
            assertTrue(holder.getLabClash().isEmpty());
        });
    }
}
