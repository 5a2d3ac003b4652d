/*
 * Represents a student group with its subject allocations, size and location, and derives views
 * from those allocations: lab and non-lab subject lists, the set of teachers, teachers shared with
 * another group, and total weekly hours. Each derived value is recomputed from the list on every
 * call, so changes to the list show up at once.
 */
package com.dradador.ga.tt.domain;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@NoArgsConstructor
@ToString
@AllArgsConstructor
public class StudentGroup {
	private String name;
	private List<SubjectAllocation> subjectAllocations;
	private int size;
	private String deptName;
	private String buildingName;

	public StudentGroup(String name, List<SubjectAllocation> subjectAllocations, int size) {
		this.name = name;
		this.subjectAllocations = subjectAllocations;
		this.size = size;
	}


	public StudentGroup(String name, List<SubjectAllocation> subjectAllocations, int size, String buildingName) {
		this.name = name;
		this.subjectAllocations = subjectAllocations;
		this.size = size;
		this.buildingName = buildingName;
	}
	/**
	 * Builds a new filtered list; a null subjectAllocations, possible with the no-args constructor
	 * or the builder, makes this throw.
	 */
	private List<SubjectAllocation> getSubjectAllocations(boolean includeLab) {
		return subjectAllocations.stream().filter((SubjectAllocation sa) ->
				includeLab ? sa.isLabSubject() : !sa.isLabSubject())
				.collect(Collectors.toList());
	}

	public List<SubjectAllocation> getLabSubjects() {
		return getSubjectAllocations(true);
	}

	public List<SubjectAllocation> getNonLabSubjects() {
		return getSubjectAllocations(false);
	}

	public Set<String> getAllTeachers() {
		return subjectAllocations.stream().map(SubjectAllocation::getTeacherNames).flatMap(Collection::stream)
				.collect(Collectors.toSet());
	}

	/**
	 * retainAll runs on the fresh set from getAllTeachers, so the group's own data is untouched;
	 * the result holds teachers found in both.
	 */
	public Set<String> getTeachersIn(Collection<String> teachers) {
		Set<String> sgTeachers = getAllTeachers();
		sgTeachers.retainAll(teachers);
		return sgTeachers;
	}

	/**
	 * Intersection is symmetric, so a.getCommonTeachers(b) and b.getCommonTeachers(a) hold the
	 * same names.
	 */
	public Set<String> getCommonTeachers(StudentGroup otherSg) {
		return getTeachersIn(otherSg.getAllTeachers());
	}

	public boolean hasTeacher(String teacherName) {
		return getAllTeachers().contains(teacherName);
	}

	/**
	 * Sums weekly hours as doubles; an empty list gives 0.0.
	 */
	public double getTotalSubjectHrs() {
		return subjectAllocations.stream().mapToDouble(SubjectAllocation::getWeeklyHrs).sum();
	}

	public int getTotalSubjects() {
		return subjectAllocations.size();
	}

	public String getSummary() {
		// %2f sets a minimum width of 2 with the default six decimals, so 3 hours prints as
		// 3.000000.
		return String.format("Group :%s, Total Subjects: %d, Total Hrs/Slots: %2f", name, getTotalSubjects(),getTotalSubjectHrs());
	}

}
