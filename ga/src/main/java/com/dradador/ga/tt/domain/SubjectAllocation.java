/*
 * Describes one subject a student group takes: its weekly hours, class length in slot units, the
 * teachers sharing it and the lab rooms it needs. Teacher names are derived from the teacher
 * allocations, and a subject counts as a lab subject only when at least one lab name is non-blank.
 */
package com.dradador.ga.tt.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Builder
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class SubjectAllocation {
	private String subjectName;
	private int weeklyHrs;
	private int slotDuration;
	@Builder.Default
	private List<TeacherAllocation> teacherAllocations = new ArrayList<TeacherAllocation>();

	// Assumes all the lab would be of same length whatever the length of lab
	// subjects are
	@Builder.Default
	private Set<String> labNames = new HashSet<>();
	private boolean autoDistributeLoad = false;

	/**
	 * Copies both collections, so later changes to the caller's list or set don't reach this
	 * object.
	 */
	public SubjectAllocation(String subjectName, int weeklyHrs, int slotDuration,
			List<TeacherAllocation> teacherAllocation, Collection<String> labNames) {
		this.subjectName = subjectName;
		this.weeklyHrs = weeklyHrs;
		this.slotDuration = slotDuration;
		this.teacherAllocations = new ArrayList<>(teacherAllocation);
		this.labNames = new HashSet<>(labNames);
	}

	/**
	 * Each name becomes a TeacherAllocation with a weekly allocation of 0.
	 */
	public SubjectAllocation(String subjectName, int weeklyHrs, int slotDuration, Collection<String> teacherNames,
			Collection<String> labNames) {
		this(subjectName, weeklyHrs, slotDuration,
				teacherNames.stream().map(TeacherAllocation::new).collect(Collectors.toList()), labNames);
	}

	/**
	 * Collected into a set, so a teacher listed twice appears once.
	 */
	public Set<String> getTeacherNames() {
		return this.teacherAllocations.stream().map(ta -> ta.getTeacherName()).collect(Collectors.toSet());
	}

	/**
	 * Also true for an empty set, since no non-blank name is found.
	 */
	private boolean labNamesContainOnlyBlanks() {
		return !this.labNames.stream().filter(n -> !StringUtils.isBlank(n)).findAny().isPresent();
	}

	public boolean isLabSubject() {
		return this.labNames != null && !this.labNames.isEmpty() && !labNamesContainOnlyBlanks();
	}
}
