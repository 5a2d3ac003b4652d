/*
 * Describes a lab room with its capacity and location; Lombok adds a builder, accessors and
 * constructors with no or all arguments.
 */
package com.dradador.ga.tt.domain;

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
public class LabInfo {
	private String id;
	private String labRoomName;
	private int capacity;
	private String deptName;
	private String buildingName;

	/**
	 * Leaves id, department and building null.
	 */
	public LabInfo(String labRoomName, int capacity) {
		this.labRoomName = labRoomName;
		this.capacity = capacity;
	}

	/**
	 * Leaves id and department null.
	 */
	public LabInfo(String labRoomName, int capacity, String buildingName) {
		this.labRoomName = labRoomName;
		this.capacity = capacity;
		this.buildingName = buildingName;
	}

}
