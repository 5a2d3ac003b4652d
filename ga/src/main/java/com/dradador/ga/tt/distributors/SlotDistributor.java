package com.dradador.ga.tt.distributors;

import com.dradador.ga.tt.TimeTblSlot;

import java.util.List;

/**
 * Strategy for placing subjects into a week grid; the returned array is indexed first by day, then
 * by slot.
 */
public interface SlotDistributor
{

	/**
	 * Takes a list of Subjects and a Weekly-Session-TimeTable and distributes each subject as many times as
	 * given by {@link TimeTblSlot#getMaxHrsPerWeek()}, constrained by the weekly session time table.
	 * 
	 * @param tblSlots TimeTblSlot to be allocated
	 * @param sessionPattern session for this batch as per the Weekly-Session-Time-Table
	 * @return 2D array (day x slot) with subjects allocated as per the properties of {@link TimeTblSlot}
	 */
	TimeTblSlot[][] distributeSlots(List<TimeTblSlot> tblSlots, int[][] sessionPattern);

}
