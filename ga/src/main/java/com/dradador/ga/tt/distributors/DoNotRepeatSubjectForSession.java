/*
 * Fills a days-by-slots grid with subjects by random placement, redoing the whole grid until every
 * subject gets its weekly slot units without failing the per-session repeat check. GeneUtil
 * supplies the grid size and capacity from the session pattern, and it also supplies every
 * placement test. Subjects are taken longest slot duration first, and each one gets at most
 * MAX_SUBJ_ITER random draws. If the repeat check fails or a subject is left short, the grid is
 * thrown away and a new attempt starts, up to MAX_ITER + 1 attempts.
 */
package com.dradador.ga.tt.distributors;

import com.dradador.ga.tt.GeneUtil;
import com.dradador.ga.tt.TimeTblSlot;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoNotRepeatSubjectForSession implements SlotDistributor
{

	public static Logger LOGGER = LoggerFactory.getLogger(DoNotRepeatSubjectForSession.class);

	@Override
	public TimeTblSlot[][] distributeSlots(List<TimeTblSlot> tblSlots, int[][] sessionHrs)
	{
		int NUM_DAYS = GeneUtil.getNoOfWorkingDays(sessionHrs);
		int NUM_CLASSES = GeneUtil.getMaxSlotsPerDay(sessionHrs);
		TimeTblSlot[][] retSlots = null;
		int totalHrs = GeneUtil.getTotalSlotUnits(sessionHrs);
		int totalSubjectHrsReqd = GeneUtil.getTotalSubjectSlotsPerWeek(tblSlots);
		// Capacity is checked before any random work: equal totals pass, and a shortfall throws
		// IllegalArgumentException.
		if (totalHrs < totalSubjectHrsReqd)
		{
			LOGGER.error("NO of Slot Units available {} is less than the Total Slots required {} for this Student Group's Subjects with {} and session-slots {}",
					totalHrs, totalSubjectHrsReqd, tblSlots, sessionHrs);
			throw new IllegalArgumentException("Illegal Argument for distributing slots");
		}
		// Longest duration first, so subjects that need several units are placed while the grid is
		// still mostly empty.
		List<TimeTblSlot> sortedSubjects = tblSlots.stream().sorted(Comparator.comparing(TimeTblSlot::getSlotDuration).reversed())
				.collect(Collectors.toList());

		int rehashIter = 0;
		int MAX_ITER = 10000;
		int MAX_SUBJ_ITER = 1000;
		boolean rehashSlots = true;
		// Because of the post-increment, values 0 to MAX_ITER pass, so at most 10001 attempts run,
		// and each starts from an empty grid.
		while (rehashSlots && rehashIter++ <= MAX_ITER)
		{
			retSlots = new TimeTblSlot[NUM_DAYS][NUM_CLASSES];
			Random r = new Random();

			int subCount = 0;
			int hrsAllocated = 0;
			Iterator<TimeTblSlot> iter = sortedSubjects.iterator();
			boolean continueAllocation = true;
			while (continueAllocation && iter.hasNext())
			{
				TimeTblSlot sub = iter.next();
				int subHrs = 0;
				int sn = 0;
				// bounded, as the free slots left may be too fragmented to hold the subject: then rehash
				while (continueAllocation && subHrs < sub.getMaxHrsPerWeek() && sn++ < MAX_SUBJ_ITER)
				{
					// One draw picks a day and a slot together: with 5 days and 8 slots, 19 gives
					// day 19 / 8 = 2 and slot 19 % 8 = 3.
					int randomSlot = r.nextInt(NUM_DAYS * NUM_CLASSES);
					int day = randomSlot / NUM_CLASSES;
					int slotNo = randomSlot % NUM_CLASSES;
					if (retSlots[day][slotNo] == null && GeneUtil.canAccomodateInSession(sessionHrs, day, slotNo, sub.getSlotDuration())
							&& !GeneUtil.overlapsWithOtherClass(retSlots[day], slotNo, sub))
					{
						// A free, fitting slot that fails this repeat check does not just skip the
						// draw; it ends the whole attempt and forces a rehash.
						if (!GeneUtil.isAlreadyAllocatedInSessionBySlotNo(retSlots[day], day, slotNo, sub, sessionHrs))
						{
							GeneUtil.allocateClass(retSlots[day], slotNo, sub);
							subHrs += sub.getSlotDuration(); // if slot is 2 hrs, it takes 1 iter loop to fill 2 slots
						} else
						{
							continueAllocation = false;
						}
					}
				}
				// The draws ran out before the subject reached its weekly units, so this attempt
				// is abandoned too.
				if (subHrs < sub.getMaxHrsPerWeek())
					continueAllocation = false;
				if (continueAllocation)
				{
					hrsAllocated += subHrs;
					subCount += 1;
				}
			}
			if (continueAllocation)
			{
				rehashSlots = false;
				LOGGER.debug("Total Hours allocated {} and No of subjects allocated {} and Rehash iterations {}", hrsAllocated, subCount,
						rehashIter);
			}
		}
		// This is reached only when the attempt limit is used up; the last grid is returned as it
		// is, possibly incomplete, with only a warning.
		if (rehashIter > MAX_ITER)
			LOGGER.warn("Reached Maximum Iterations for Rehash, No of times subjects repeats in a Day is {}", GeneUtil.findDaysSubjectRepetetion(retSlots));
		return retSlots;
	}
}
