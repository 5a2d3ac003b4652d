/*
 * Tests round trips through JsonUtil. An output built in code, with a lab, a free class and a
 * faculty-clash violation, must read back with the same work hours, fitness, generations, week and
 * violations. The readTimeTableOnly path must return the same group map. The fixture input must
 * survive a read–write–read cycle in groups, hours, teachers, labs and constraints. One department
 * file must serve three readers, each binding its own fields.
 */
package com.dradador.ga.tt.ext;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dradador.ga.tt.domain.ClassSlot;
import com.dradador.ga.tt.domain.ClassSlot.SlotSubject;
import com.dradador.ga.tt.domain.StudentGroup;
import com.dradador.ga.tt.domain.TimeTableOutput;
import com.dradador.ga.tt.domain.cviolations.ConstraintViolationContainer;
import com.dradador.ga.tt.domain.cviolations.FacultyClashes;
import com.dradador.ga.tt.ext.domain.Department;
import com.dradador.ga.tt.ext.domain.LabInfoInput;
import com.dradador.ga.tt.ext.domain.TeacherInfoInput;
import com.dradador.ga.tt.fitness.FitnessConstraint.ConstraintFrequency;
import com.dradador.ga.tt.fitness.FitnessConstraint.ConstraintType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonUtilTest {

    /**
     * JUnit injects a fresh temporary directory for each test method.
     */
    @TempDir
    Path dir;

    @Test
    void anOutputReadsBackAsWritten() {
        // The lab has slot length 2 and fills two adjacent slots of one day, followed by
        // FREECLASS. The round trip therefore covers a multi-slot entry and the free-class marker.
        ClassSlot lab = ClassSlot.newClassSlot().withSubject(new SlotSubject("DS Lab", List.of("Lab 1"), List.of("Menon")))
                .withSlotLength(2).withMaxHrsPerWeek(2).withClassSize(30).build();
        List<List<ClassSlot>> week = List.of(List.of(lab, lab, ClassSlot.FREECLASS));
        // workHrs {{3}} fits the single day of three slots. The violation carries a nested
        // faculty-to-groups map and present Optional day and slot, so those are serialized too.
        TimeTableOutput output = TimeTableOutput.newTimeTableOutput().withWorkHrs(new int[][] { { 3 } })
                .withTimeTable(Map.of("CSE 4 Sem", week)).withFitness(0.5).withGenerationCount(7)
                .withConstraintViolations(List.of(new ConstraintViolationContainer(
                        List.of(new FacultyClashes("Faculty Clashes:", Map.of("Menon", List.of("CSE 4 Sem", "CSE 6 Sem")))),
                        ConstraintFrequency.ONCE_PER_SLOT, ConstraintType.HARD, Optional.of(DayOfWeek.MONDAY), Optional.of(1))))
                .build();
        String file = dir.resolve("output.json").toString();

        JsonUtil.writeTimeTableOutput(output, file);
        TimeTableOutput read = JsonUtil.readTimeTableOutput(file);

        // assertArrayEquals compares the nested int arrays by content; assertEquals would compare
        // array references.
        assertArrayEquals(output.getWorkHrs(), read.getWorkHrs());
        assertEquals(0.5, read.getFitness());
        assertEquals(7, read.getGenerations());
        // The week is compared through toString, so the check rests on the printed content of the
        // slots rather than on their equals.
        assertEquals(week.toString(), read.getStudentGroupTimeTable().get("CSE 4 Sem").toString());
        // readTimeTableOnly takes a list of files and returns only the merged group-to-week map,
        // without fitness or violations.
        assertEquals(Map.of("CSE 4 Sem", week).toString(), JsonUtil.readTimeTableOnly(List.of(file)).toString());
        // The written container is compared with what was read back only through their string
        // forms.
        assertEquals(output.getConstraintViolations().toString(), read.getConstraintViolations().toString());
    }

    @Test
    void anInputReadsBackAsWritten() throws Exception {
        // The input is parsed from the fixture, written, then parsed again, so the second read
        // sees only what the writer produced.
        TimeTableInputExt input = JsonUtil.readTimeTableInput(ExtFixtures.writeInput(dir), TimeTableInputExt.class);
        String file = dir.resolve("copy.json").toString();

        JsonUtil.writeTimeTableInput(input, file);
        TimeTableInputExt read = JsonUtil.readTimeTableInput(file, TimeTableInputExt.class);

        assertArrayEquals(input.getWorkHrs(), read.getWorkHrs());
        // Group names are compared as key sets, so order in the written file does not matter.
        assertEquals(input.getAllStudentGroupAsMap().keySet(), read.getAllStudentGroupAsMap().keySet());
        for (StudentGroup sg : input.getStudentGroups()) {
            // Each group is checked by its required hours per subject and its teacher set, not by
            // object equality.
            assertEquals(ExtFixtures.hoursRequired(input, sg.getName()), ExtFixtures.hoursRequired(read, sg.getName()));
            assertEquals(sg.getAllTeachers(), read.getStudentGroupByName(sg.getName()).getAllTeachers());
        }
        assertEquals(input.getAllTeachersAsMap().keySet(), read.getAllTeachersAsMap().keySet());
        // Lab capacity comes from labsInfo and must survive the round trip as 30.
        assertEquals(30, read.getLabInfoByName("Lab 1").getCapacity());
        ConstraintsRequirement constraints = read.getConstraints();
        assertEquals(input.getConstraints().getConstraintKeys(), constraints.getConstraintKeys());
        assertEquals(input.getConstraints().getOtherConstraints(), constraints.getOtherConstraints());
        // subjPrefs are compared as strings, covering entities, days, slots and negate together.
        assertEquals(input.getConstraints().getSubjPrefs().toString(), constraints.getSubjPrefs().toString());
        // Days come back as a Set, so the JSON list ["FRIDAY"] is compared with Set.of(FRIDAY).
        assertEquals(Set.of(DayOfWeek.FRIDAY), constraints.getFacultyPrefs().get(0).getDays());
        assertEquals(true, constraints.getFacultyPrefs().get(0).isNegate());
        // The first subject preference was written with negate false, so this checks that false is
        // kept, not only true.
        assertFalse(constraints.getSubjPrefs().get(0).isNegate());
    }

    @Test
    void readsADepartmentItsTeachersAndItsLabsFromOneFile() throws Exception {
        // One file holds department fields, teachersInfo and labsInfo. Each reader is given the
        // class to bind to and takes its own part, so the same file serves all three calls below.
        String file = Files.writeString(dir.resolve("department.json"), """
                {"id": "D1", "deptName": "CSE",
                 "studentGrpList": [{"name": "CSE 4 Sem", "size": 30, "subjectAllocations": [
                   {"subjectName": "Maths", "weeklyHrs": 3, "slotDuration": 1, "teacherAllocations": [{"teacherName": "Rao"}]}]}],
                 "constraints": {"constraintKeys": ["FacultyClashesInSlotConstraint"], "otherConstraints": [],
                   "subjPrefs": [], "facultyPrefs": []},
                 "teachersInfo": [{"name": "Rao", "maxHrsPerWeek": 18, "buildingName": "Main"}],
                 "labsInfo": [{"labRoomName": "Lab 1", "capacity": 30, "buildingName": "Annex"}]}
                """).toString();

        Department dept = JsonUtil.readStudentGrpAndConstraints(file, Department.class);
        assertEquals("CSE", dept.getDeptName());
        assertEquals(Set.of("Rao"), dept.getStudentGrpList().get(0).getAllTeachers());
        assertEquals(Set.of("FacultyClashesInSlotConstraint"), dept.getConstraints().getConstraintKeys());

        TeacherInfoInput teachers = JsonUtil.readTeachersInfoInput(file, TeacherInfoInput.class);
        assertEquals(18, teachers.getTeachersInfo().get(0).getMaxHrsPerWeek());

        LabInfoInput labs = JsonUtil.readLabInfoInput(file, LabInfoInput.class);
        // "Annex" is set only on the lab, while the teacher has "Main". Reading "Annex" shows the
        // lab reader took the labsInfo entry.
        assertEquals("Annex", labs.getLabsInfo().get(0).getBuildingName());
    }
}
