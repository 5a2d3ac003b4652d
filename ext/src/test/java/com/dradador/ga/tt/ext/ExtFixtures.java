/*
 * Shared fixtures for the ext tests. They provide one JSON input in the format the file readers
 * take, a helper that writes it into a test's temporary directory, and two counters. hoursRequired
 * counts, per subject, the hours the parsed input asks for. hoursPlaced counts the occupied slots
 * a scheduled week gives each subject. Tests compare the two maps group by group, so equality
 * means no subject lost or gained a slot.
 */
package com.dradador.ga.tt.ext;

import com.dradador.ga.tt.domain.ClassSlot;
import com.dradador.ga.tt.domain.TimeTableInput;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small feasible input as a college writes it, and the hours that a timetable places for each subject.
 */
final class ExtFixtures {

    /**
     * workHrs has five rows, which the tests read as Monday to Friday. Menon teaches both a theory
     * subject and a two-slot lab in CSE 4 Sem; this is what the lab/theory same-day constraint and
     * the negated Friday preference act on. Maths is kept to Monday–Wednesday, slots 1–2.
     * Compilers is barred from all of Monday, since its slots list is empty. The constraints block
     * mixes registry keys with one otherConstraints entry given by class name.
     */
    static final String INPUT_JSON = """
            {
              "workHrs": [[4, 3], [4, 3], [4, 3], [4, 3], [4, 3]],
              "studentGroups": [
                {"name": "CSE 4 Sem", "size": 60, "buildingName": "Main", "subjectAllocations": [
                  {"subjectName": "Maths", "weeklyHrs": 3, "slotDuration": 1, "teacherAllocations": [{"teacherName": "Rao"}]},
                  {"subjectName": "Data Structures", "weeklyHrs": 2, "slotDuration": 1, "teacherAllocations": [{"teacherName": "Menon"}]},
                  {"subjectName": "DS Lab", "weeklyHrs": 2, "slotDuration": 2, "teacherAllocations": [{"teacherName": "Menon"}],
                   "labNames": ["Lab 1"]}]},
                {"name": "CSE 6 Sem", "size": 30, "buildingName": "Main", "subjectAllocations": [
                  {"subjectName": "Compilers", "weeklyHrs": 3, "slotDuration": 1, "teacherAllocations": [{"teacherName": "Rao"}]},
                  {"subjectName": "Databases", "weeklyHrs": 3, "slotDuration": 1, "teacherAllocations": [{"teacherName": "Iyer"}]}]}
              ],
              "teachersInfo": [{"name": "Rao", "maxHrsPerWeek": 20}, {"name": "Menon", "maxHrsPerWeek": 20},
                {"name": "Iyer", "maxHrsPerWeek": 20}],
              "labsInfo": [{"labRoomName": "Lab 1", "capacity": 30}],
              "constraints": {
                "constraintKeys": ["DsAvoidSubjectRepetationInDaySlotAllocationConstraint", "FacultyMoreThanOneLabClassPerDay"],
                "otherConstraints": [{"key": "LabAndTheoryOfAFacultyOnOtherDays", "category": "SlotAllocation",
                  "clazName": "com.dradador.ga.tt.ext.alvas.AvoidSameFacultyLabAndTheoryOnSameDayForABatch"}],
                "subjPrefs": [{"entities": ["Maths"], "days": ["MONDAY", "TUESDAY", "WEDNESDAY"], "slots": [1, 2], "negate": false},
                  {"entities": ["Compilers"], "days": ["MONDAY"], "slots": [], "negate": true}],
                "facultyPrefs": [{"entities": ["Menon"], "days": ["FRIDAY"], "slots": [1], "negate": true}]
              }
            }
            """;

    static String writeInput(Path dir) throws IOException {
        // Returns the path as a String, the form the file-based readers and factories accept.
        return Files.writeString(dir.resolve("timetable_input.json"), INPUT_JSON).toString();
    }

    /** Slot units that a group's week gives each subject. */
    static Map<String, Integer> hoursPlaced(List<List<ClassSlot>> week) {
        Map<String, Integer> hours = new HashMap<>();
        // Each occupied slot adds 1 per subject in it. The two-slot DS Lab, scheduled twice with
        // weeklyHrs 2 and slotDuration 2, therefore counts 2, matching its requirement. Free
        // classes are skipped so they add no entry.
        week.forEach(day -> day.stream().filter(cs -> !cs.isFreeClass())
                .forEach(cs -> cs.getSlotSubjects().forEach(ss -> hours.merge(ss.getSubjectName(), 1, Integer::sum))));
        return hours;
    }

    /** Slot units that the input asks for each subject of a group. */
    static Map<String, Integer> hoursRequired(TimeTableInput ttInput, String groupName) {
        Map<String, Integer> hours = new HashMap<>();
        // Adds each allocation's getMaxHrsPerWeek under every subject name it carries. merge sums
        // the values if one name occurs in several allocations of the group.
        ttInput.getSubjectAllocations(groupName).forEach(
                slot -> slot.getSubjectNames().forEach(name -> hours.merge(name, slot.getMaxHrsPerWeek(), Integer::sum)));
        return hours;
    }

    private ExtFixtures() {
    }
}
