/*
 * Pairs a teacher's name with a weekly allocation, one entry per teacher in a subject's teacher
 * list.
 */
package com.dradador.ga.tt.domain;

public class TeacherAllocation {
	String teacherName;
	int weeklyAllocation;

	public TeacherAllocation() {
		super();
	}

	public TeacherAllocation(String teacherName, int weeklyAllocation) {
		this.teacherName = teacherName;
		this.weeklyAllocation = weeklyAllocation;
	}

	/**
	 * Leaves the weekly allocation at 0; the auto distribution in TimeTableInput computes its slot
	 * counts without reading this value.
	 */
	public TeacherAllocation(String teacherName) {
		this(teacherName, 0);
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getWeeklyAllocation() {
		return weeklyAllocation;
	}

	public void setWeeklyAllocation(int weeklyAllocation) {
		this.weeklyAllocation = weeklyAllocation;
	}

	@Override
	public String toString() {
		return "SubjectTeacherAllocation{" + "teacherName=" + teacherName + ", weeklyAllocation=" + weeklyAllocation
				+ '}';
	}

}
