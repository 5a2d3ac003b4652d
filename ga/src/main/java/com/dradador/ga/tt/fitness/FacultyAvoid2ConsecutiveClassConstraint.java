/*
 * Flags faculty who teach in two back-to-back slots of a session.
 */
package com.dradador.ga.tt.fitness;

public class FacultyAvoid2ConsecutiveClassConstraint extends FacultyAvoidNConsecutiveClassConstraint {

	public FacultyAvoid2ConsecutiveClassConstraint() {
		super(2);
	}

}
