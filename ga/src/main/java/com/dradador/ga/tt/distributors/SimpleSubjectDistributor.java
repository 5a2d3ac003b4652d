/*
 * Single-pass random distributor: after the same capacity check as the other distributors, it
 * places subjects longest slot duration first. It draws random cells into one grid until each
 * subject has its weekly slot units. A draw is used only if the cell is empty and both GeneUtil
 * fit checks pass; there is no repeat rule and no rehash. A subject still short after
 * MAX_SUBJ_ITER draws makes the whole call throw.
 */
package com.dradador.ga.tt.distributors;

import com.dradador.ga.tt.GeneUtil;
import com.dradador.ga.tt.TimeTblSlot;

import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleSubjectDistributor implements SlotDistributor
{

	public static Logger LOGGER = LoggerFactory.getLogger(SimpleSubjectDistributor.class);
	@Override
	public TimeTblSlot[][] distributeSlots(List<TimeTblSlot> tblSlots, int[][] sessionHrs)
	{
		int NUM_DAYS = GeneUtil.getNoOfWorkingDays(sessionHrs);
		int NUM_CLASSES = GeneUtil.getMaxSlotsPerDay(sessionHrs);
		int totalHrs = GeneUtil.getTotalSlotUnits(sessionHrs);
		int totalSubjectHrsReqd = GeneUtil.getTotalSubjectSlotsPerWeek(tblSlots);
		if(totalHrs < totalSubjectHrsReqd) {
			LOGGER.error("NO of Slot Units available {} is less than the Total Slots required {} for this Student Group's Subjects with {} and session-slots {}", totalHrs, totalSubjectHrsReqd, tblSlots, sessionHrs);
			throw new IllegalArgumentException("Illegal Argument for distributing slots");
		}
		List<TimeTblSlot> sortedSubjects = tblSlots.stream().sorted(Comparator.comparing(TimeTblSlot::getSlotDuration).reversed())
				.collect(Collectors.toList());

		// One grid and one Random serve the whole call, since nothing is ever retried.
		TimeTblSlot[][] retSlots = new TimeTblSlot[NUM_DAYS][NUM_CLASSES];
		Random r = new Random();
		int MAX_SUBJ_ITER = 5000;

		int subCount = 0;
		int hrsAllocated = 0;
		for (TimeTblSlot sub : sortedSubjects)
		{
			int subHrs = 0;
			int sn = 0;
			// At most 5000 draws per subject; a 2-unit subject needing 4 units per week stops
			// after two successful placements.
			while (subHrs < sub.getMaxHrsPerWeek() && sn++ < MAX_SUBJ_ITER)
			{
				int randomSlot = r.nextInt(NUM_DAYS * NUM_CLASSES);
				// Day and slot come from one draw: with 5 days and 8 slots, 27 is day 3, slot 3.
				int day = randomSlot / NUM_CLASSES;
				int stHr = randomSlot % NUM_CLASSES;
				if (retSlots[day][stHr] == null)
				{
					if (GeneUtil.canAccomodateInSession(sessionHrs, day, stHr, sub.getSlotDuration()) && !GeneUtil.overlapsWithOtherClass(retSlots[day], stHr, sub))
					{
						GeneUtil.allocateClass(retSlots[day], stHr, sub);
						subHrs += sub.getSlotDuration(); // if slot is 2 hrs, it takes 1 iter loop to fill 2 slots
					}
				}
			}
			// Unlike in the rehashing distributors, a failure here is final for the call.
			if (subHrs < sub.getMaxHrsPerWeek())
			{
				LOGGER.error("No free slots left to hold Subject {} after {} attempts", sub, MAX_SUBJ_ITER);
				throw new IllegalArgumentException("Illegal Argument for distributing slots");
			}
			hrsAllocated += subHrs;
			subCount++;
		}
		LOGGER.debug("Given subject size {} Allocated Subjects {}, and Allocated Hours {} and total subject hrs required {}", sortedSubjects.size(), subCount, hrsAllocated, totalSubjectHrsReqd);
		return retSlots;
	}

}
