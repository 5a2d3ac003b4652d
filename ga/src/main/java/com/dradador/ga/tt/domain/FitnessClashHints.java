/*
 * Deprecated record of a clash count for a student group at a given day and slot number, with
 * Lombok-generated accessors and a deprecated field-setting constructor.
 */
package com.dradador.ga.tt.domain;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Deprecated
@Getter
@Setter
@NoArgsConstructor
@ToString
public class FitnessClashHints {
	protected String sgName;
	protected int clashes;
	protected int slotNo;
	protected int day;

	@Deprecated
	public FitnessClashHints(String sgName, int clashes, int slotNo, int day) {
		this.sgName = sgName;
		this.clashes = clashes;
		this.slotNo = slotNo;
		this.day = day;
	}

}
