package com.dradador.ga.tt.ext.jnnce;

import com.dradador.ga.tt.ext.generic.FacultyMaxLimitInSlotConstraint;

/*
 * Avoiding a Faculty appearing more than twice in Slot 1
 * 
 */

public class AvoidFacultyMoreThanTwiceInSlot1Constraint extends FacultyMaxLimitInSlotConstraint {

	/**
	 * Limit of two; the second argument picks slot 1 here.
	 */
	public AvoidFacultyMoreThanTwiceInSlot1Constraint() {
		super(2, 1);
	}
	
}
