package com.dradador.ga.tt.ext.jnnce;

import com.dradador.ga.tt.ext.generic.FacultyMaxLimitInSlotConstraint;

/*
 * Avoiding a Faculty appearing more than twice in Slot 2
 * 
 */

public class AvoidFacultyMoreThanTwiceInSlot2Constraint extends FacultyMaxLimitInSlotConstraint {
	
	/**
	 * Same limit of two as slot 1; only the slot argument changes.
	 */
	public AvoidFacultyMoreThanTwiceInSlot2Constraint() {
		super(2, 2);
    }
}
