/*
 * Rejects placing a subject on a day that already holds it in any slot of that day, and ties this
 * check to the fitness constraint that scores the same rule.
 */
package com.dradador.ga.tt.distributors.constraints;

import com.dradador.ga.tt.GeneUtil;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.distributors.SlotDistributorParam;
import com.dradador.ga.tt.fitness.AvoidSubjectRepetetionInDayConstraint;
import com.dradador.ga.tt.fitness.FitnessConstraint;

import java.util.Optional;

public class DsAvoidSubjectRepetationInDaySlotAllocationConstraint implements SlotDistributionConstraint {

	@Override
	public Optional<FitnessConstraint> getFitnessConstraint() {
		return Optional.of(new AvoidSubjectRepetetionInDayConstraint());
	}

	@Override
	public boolean test(SlotDistributorParam sdp) {
		TimeTblSlot[] daySlots = sdp.getCurrentAllocation()[sdp.getDay()];
		// Bounds 0 and daySlots.length span the whole day row, so the subject found in any slot of
		// the day makes the test return false.
		return !GeneUtil.isAlreadyAllocatedBetween(daySlots, 0, daySlots.length, sdp.getCurrentSubToAllocate());
	}

	@Override
	public boolean isRehashConstraint() {
		// Overrides the interface default of false.
		return true;
	}

	@Override
	public String toString() {
		return "SlotAllocation Constraint : Do Not Repeat Subject in a Day";
	}

}
