/*
 * Shared lambda constraints, each reading the day, slot number, current allocation and subject
 * from a SlotDistributorParam.
 */
package com.dradador.ga.tt.distributors.constraints;

import com.dradador.ga.tt.GeneUtil;
import com.dradador.ga.tt.distributors.SlotDistributorParam;

public abstract class ImplicitConstraints {

	/**
	 * Passes only while the target cell of the day-by-slot allocation grid is still null.
	 */
	public static final SlotDistributionConstraint slotNotAllocatedYet = (sdp -> sdp.getCurrentAllocation()[sdp
			.getDay()][sdp.getSlotNo()] == null);

	/**
	 * Asks the session map whether the subject's slot duration fits from this slot within its
	 * session.
	 */
	public static final SlotDistributionConstraint feasibleInSession = sdp -> sdp.getSessionMap().canAccomodateInSession(sdp.getDay(), sdp.getSlotNo(),
			sdp.getCurrentSubToAllocate().getSlotDuration());

	/**
	 * Fails when placing the subject here would overlap another class in the day row.
	 */
	public static final SlotDistributionConstraint doNotOverlapsWithOtherClass = sdp -> !GeneUtil
			.overlapsWithOtherClass(sdp.getCurrentAllocation()[sdp.getDay()], sdp.getSlotNo(), sdp.getCurrentSubToAllocate());

}
