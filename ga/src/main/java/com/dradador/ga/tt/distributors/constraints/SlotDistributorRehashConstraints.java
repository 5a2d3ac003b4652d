/*
 * Exposes one shared instance of each of the two rehash constraints, for the session-level and
 * day-level no-repeat rules.
 */
package com.dradador.ga.tt.distributors.constraints;

public abstract class SlotDistributorRehashConstraints {
	public static final SlotDistributionConstraint subjectNotRepeatedInSession = new DsSubjectNotRepeatedInSession();

	public static final SlotDistributionConstraint subjectNotRepeatedInDay = new DsAvoidSubjectRepetationInDaySlotAllocationConstraint();



}
