/*
 * Finds student-group timetables that share teachers with a given teacher or set of teachers. For
 * each group, it flattens all slot lists into one set of teacher names. The group is kept when
 * that set holds the name or overlaps the names. Overloads that take student groups first collect
 * their teachers and then delegate to the collection form. The result map holds the same list
 * objects as the input map.
 */
package com.dradador.ga.tt;

import com.dradador.ga.tt.domain.ClassSlot;
import com.dradador.ga.tt.domain.StudentGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeTableUtil {

	public static Logger LOGGER = LoggerFactory.getLogger(TimeTableUtil.class);

	public static Map<String, List<List<ClassSlot>>> getStudentGroupWithFaculty(Map<String, List<List<ClassSlot>>> sgTimeTable,
			String facultyName) {
		Map<String, List<List<ClassSlot>>> retMap = new HashMap<>();

		// Iterate over the SG List
		sgTimeTable.entrySet().forEach(entry -> {
			// Get List of List of ClassSlot
			List<List<ClassSlot>> tt = entry.getValue();

			// Get All Faculty into a single Set
			Collection<String> faculties = tt.stream().flatMap(Collection::stream).map(ClassSlot::getTeacherName).flatMap(Collection::stream)
					.collect(Collectors.toSet());

			// Exact, case-sensitive set membership.
			if (faculties.contains(facultyName)) {
				retMap.put(entry.getKey(), tt);
				LOGGER.info("The following faculties {} are overlapping in SG {} with Given faculties \n {}", faculties, entry.getKey(),
						facultyName);
			}
		});

		return retMap;
	}

	public static Map<String, List<List<ClassSlot>>> getStudentGroupWithFaculty(Map<String, List<List<ClassSlot>>> sgTimeTable,
			Collection<String> facultyNames) {
		Map<String, List<List<ClassSlot>>> retMap = new HashMap<>();

		// Iterate over the SG List
		sgTimeTable.entrySet().forEach(entry -> {
			// Get List of List of ClassSlot
			List<List<ClassSlot>> tt = entry.getValue();

			// Get All Faculty into a single Set
			Set<String> sgFaculties = tt.stream().flatMap(Collection::stream).map(ClassSlot::getTeacherName).flatMap(Collection::stream)
					.collect(Collectors.toSet());

			// Not disjoint means at least one common teacher. For example, group teachers {A, B}
			// and query {B, C} keep the group and log {B}.
			if (!Collections.disjoint(sgFaculties, facultyNames)) {
				retMap.put(entry.getKey(), tt);
				// This trims only the local set, after the put, so it changes only what is logged.
				sgFaculties.retainAll(facultyNames);
				LOGGER.info("The following faculties {} are overlapping in SG {} with Given faculties \n", sgFaculties, entry.getKey());
			}
		});

		return retMap;
	}

	public static Map<String, List<List<ClassSlot>>> getStudentGroupWithFacultyOverlapping(Map<String, List<List<ClassSlot>>> sgTimeTable,
			StudentGroup sg) {

		// Get All the Faculties from the given Student Group
		return getStudentGroupWithFaculty(sgTimeTable, sg.getAllTeachers());
	}

	public static Map<String, List<List<ClassSlot>>> getStudentGroupWithFacultyOverlapping(Map<String, List<List<ClassSlot>>> sgTimeTable,
			Collection<StudentGroup> sgrps) {

		// An empty group collection yields no teachers, so the delegate returns an empty map.
		Set<String> allFaculties = sgrps.stream().map(StudentGroup::getAllTeachers).flatMap(Collection::stream).collect(Collectors.toSet());

		return getStudentGroupWithFaculty(sgTimeTable, allFaculties);
	}

}
