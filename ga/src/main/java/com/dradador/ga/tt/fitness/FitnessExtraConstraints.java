package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.GeneUtil;
import com.dradador.ga.tt.TimeTblSlot;

import java.util.function.BiPredicate;

@Deprecated
public abstract class FitnessExtraConstraints {
	@Deprecated
	public static final  GenericFitnessCalculator.Constraint<? extends FitnessSlotState> teacherNonConsecutiveClasses = fcp -> {

		// 1) Get Current & Next Subjects, If next is empty skip.
		// 2) If Current Subject  & Next subject is same, then Its same class, is ignored.
		// 3) if next subject is not null, add its teachers to the slot state; a teacher also teaching
 		// the current slot is counted as a clash.
		BiPredicate<TimeTblSlot, TimeTblSlot> isNextSubjectSameAsCurrent = (current, next) -> {
			 // Same rule as AdvancedTeacherClashFitnessCalculator: only a continuing multi-slot
			 // subject with equal subjects and duration is skipped.
			 return current.getSubjectNames().containsAll(next.getSubjectNames()) &&
						current.getSlotDuration()==next.getSlotDuration() &&
						 current.getSlotDuration()>1 ;
		};
			TeacherAndLabClashes clashes = new TeacherAndLabClashes();
		TimeTblSlot sub = fcp.gene.getSlotAt(fcp.day, fcp.slotNo);
	   // No look-ahead from the day's last slot or a session's end, so classes across a break are
	   // never consecutive.
	   if(fcp.slotNo<GeneUtil.getMaxSlotsOfDay(fcp.ttInput.getWorkHrs(), fcp.day) && !GeneUtil.isEndSlotOfASession(fcp.ttInput.getWorkHrs(), fcp.day, fcp.slotNo)) {
		   TimeTblSlot nextSub = fcp.gene.getSlotAt(fcp.day, fcp.slotNo+1);
		   if(nextSub != null && (sub == null || !isNextSubjectSameAsCurrent.test(sub, nextSub))) {
				// This call also updates the shared slot state; lab capacity is not checked for
				// the next slot.
				TeacherAndLabClashes nextSubClashes = fcp.slotState.get().updateAndGetClashesIgnoreLabCapacity(nextSub);
				clashes.addClashes(nextSubClashes);
				}
			}
			return clashes;
		};
}
