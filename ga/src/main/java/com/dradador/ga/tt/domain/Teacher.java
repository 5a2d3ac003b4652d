/*
 * Holds a teacher's identity, department, building and weekly hour limit; the two short
 * constructors set only the name, the limit and, in the second, the building, leaving the other
 * fields null.
 */
package com.dradador.ga.tt.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class Teacher {
	private String id;
	private String name;
	private String shortName;
	private String deptName;
	private int maxHrsPerWeek;
	private String buildingName;

	public Teacher(String name, int maxHrsPerWeek) {
		this.name = name;
		this.maxHrsPerWeek = maxHrsPerWeek;
	}

	public Teacher(String name, int maxHrsPerWeek, String buildingName) {
		this.name = name;
		this.maxHrsPerWeek = maxHrsPerWeek;
		this.buildingName = buildingName;
	}

}
