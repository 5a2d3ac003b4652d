/*
 * Tests the file-based scheduler with the fixture input plus one dependency timetable from another
 * department. That dependency is made by scheduling a small two-group input and writing its output
 * as JSON, then passed back in through withDependencyTtFiles. The test checks which dependency
 * groups are kept and that a full schedule covers both input groups with the hours they ask for.
 * It also checks that the async sub-group schedule still returns both groups, and that gene
 * generation can be limited by a group-name fragment.
 */
package com.dradador.ga.tt.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.TimeTableGeneticAlgo;
import com.dradador.ga.tt.TimeTableScheduler;
import com.dradador.ga.tt.distributors.SimpleSubjectDistributor;
import com.dradador.ga.tt.domain.StudentGroup;
import com.dradador.ga.tt.domain.SubjectAllocation;
import com.dradador.ga.tt.domain.Teacher;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.TimeTableOutput;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileBasedTimeTableSchedulerTest {

    /**
     * A population of 10 and the simple distributor keep the runs short. The builder is returned
     * unbuilt so each caller can wrap it with its own generation limit.
     */
    private static TimeTableGeneticAlgo.TimeTableGeneticAlgoBuilder<?, ?> ga() {
        return TimeTableGeneticAlgo.timeTableAlgo().withPopulationSize(10).withSlotDistributor(new SimpleSubjectDistributor())
                .withFitnessCalculator(GenericFitnessCalculatorWithDetails.newFitnessCalcWithDetails().build());
    }

    /** A timetable of another department: CSE 8 Sem shares Rao with the input, MECH 2 Sem shares nobody. */
    private static String writeDependency(Path dir) {
        // Arguments are groups, teachers, labs (none here) and the same five-day workHrs as the
        // fixture input.
        TimeTableInput other = new TimeTableInput(List.of(
                new StudentGroup("CSE 8 Sem", List.of(new SubjectAllocation("Cloud", 3, 1, List.of("Rao"), List.of())), 30),
                new StudentGroup("MECH 2 Sem", List.of(new SubjectAllocation("Mechanics", 3, 1, List.of("Kumar"), List.of())), 30)),
                List.of(new Teacher("Rao", 20), new Teacher("Kumar", 20)), List.of(),
                new int[][] { { 4, 3 }, { 4, 3 }, { 4, 3 }, { 4, 3 }, { 4, 3 } });
        // Five generations are enough, because only the written output is used, not its quality.
        TimeTableOutput output = TimeTableScheduler.newTimeTableScheduler().withTimeTableGAImpl(ga()).withMaxGenerations(5).build()
                .scheduleTimeTableAndGetFittest(other);
        String file = dir.resolve("other_department.json").toString();
        JsonUtil.writeTimeTableOutput(output, file);
        return file;
    }

    @Test
    void schedulesAFileAroundTheDependenciesThatShareAFaculty(@TempDir Path dir) throws Exception {
        FileBasedTimeTableScheduler scheduler = FileBasedTimeTableScheduler.newFileBasedScheduler()
                .withTimeTableInputFile(ExtFixtures.writeInput(dir)).withDependencyTtFiles(List.of(writeDependency(dir)))
                .withTimeTableGAImpl(ga()).withMaxGenerations(5).build();
        Set<String> groups = Set.of("CSE 4 Sem", "CSE 6 Sem");

        // Only CSE 8 Sem is expected as a dependency; it shares Rao with the input, while MECH 2
        // Sem, taught only by Kumar, must be dropped.
        assertEquals(Set.of("CSE 8 Sem"), scheduler.ttInput.getDependencyTT().keySet());
        TimeTableOutput output = scheduler.schedule();
        assertEquals(groups, output.getStudentGroupTimeTable().keySet());
        // The hours are checked against the scheduler's own parsed input, so they match what the
        // scheduler actually read from the file.
        output.getStudentGroupTimeTable().forEach((group, week) -> assertEquals(
                ExtFixtures.hoursRequired(scheduler.ttInput, group), ExtFixtures.hoursPlaced(week), group));

        // "4 Sem" matches only CSE 4 Sem, yet the merged result must still hold both input groups.
        TimeTableOutput merged = scheduler.scheduleAsyncWithSubGroups(List.of(List.of("4 Sem"))).get();
        assertEquals(groups, merged.getStudentGroupTimeTable().keySet());

        // The fragment "6 Sem" must select exactly one gene, for CSE 6 Sem.
        Collection<Gene> genes = scheduler.generateGenes(List.of("6 Sem"));
        assertEquals(List.of("CSE 6 Sem"), genes.stream().map(Gene::getSgName).toList());
    }
}
