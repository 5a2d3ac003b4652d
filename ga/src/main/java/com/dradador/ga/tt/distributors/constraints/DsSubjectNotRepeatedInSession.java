/*
 * Rejects placing a subject in a slot when the same subject is already allocated within the
 * session that slot belongs to on the chosen day. The session's slot range comes from the
 * SessionMap carried by the parameter.
 */
package com.dradador.ga.tt.distributors.constraints;

import com.dradador.ga.tt.GeneUtil;
import com.dradador.ga.tt.SessionMap;
import com.dradador.ga.tt.distributors.SlotDistributorParam;
import com.dradador.ga.tt.fitness.AvoidSubjectRepetetionInSessionConstraint;
import com.dradador.ga.tt.fitness.FitnessConstraint;

import java.util.Optional;

public class DsSubjectNotRepeatedInSession implements SlotDistributionConstraint {

	@Override
	public Optional<FitnessConstraint> getFitnessConstraint() {
		return Optional.of(new AvoidSubjectRepetetionInSessionConstraint());
	}

	@Override
	public boolean test(SlotDistributorParam sdp) {
		int slotNo = sdp.getSlotNo();
		SessionMap sessionMap = sdp.getSessionMap();
		// The +1 turns the session's last slot index into an end bound one past it, matching how
		// the day-wide check passes the row length; e.g. a session of slots 3 to 5 is searched
		// with bounds 3 and 6.
		return !GeneUtil.isAlreadyAllocatedBetween(sdp.getCurrentAllocation()[sdp.getDay()],
				sessionMap.getBeginSlotIdxOfSessionBySlotNo(slotNo),
				sessionMap.getEndSlotIdxOfSessionBySlotNo(slotNo) + 1, sdp.getCurrentSubToAllocate());
	}

	@Override
	public boolean isRehashConstraint() {
		return true;
	}

	@Override
	public String toString() {
		return "SlotAllocation Constraint : Do Not Repeat Subject in a Session";
	}

}
