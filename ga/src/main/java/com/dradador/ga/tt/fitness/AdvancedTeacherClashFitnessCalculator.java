package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.GeneUtil;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.TimeTableInput;

@Deprecated
public class AdvancedTeacherClashFitnessCalculator extends SimpleTeacherClashFitnessCalculator {
	
	/**
	 * Counts the next slot as the same class only for a multi-slot subject with equal subjects and
	 * duration; single-slot subjects never match, so back-to-back single periods are always
	 * checked.
	 */
	private boolean isNextSubjectSameAsCurrent(TimeTblSlot current, TimeTblSlot next) {
		return current.getSubjectNames().containsAll(next.getSubjectNames()) &&
				current.getSlotDuration()==next.getSlotDuration() &&
				 current.getSlotDuration()>1 ;
	}

	@Override
	protected TeacherAndLabClashes calculateClashes(Gene g, int day, int slotNo, FitnessSlotState slotState,
			TimeTableInput ttInput) {
			// 1) check if there are any teacher clashes.
			TeacherAndLabClashes clashes = super.calculateClashes(g, day, slotNo, slotState, ttInput);
			// 2) Get current & next subject. If next subject not null and its not the continuation of the current subject, then apply teacher clashes rules.
			// Do not apply if 1) Current subject is last subject of day or Session.
			// 2) next subject is null or
			// 3) next subject is the continuation of the current multi-slot subject.
			TimeTblSlot sub = g.getSlotAt(day, slotNo);
		   // Looks ahead only when the current slot is neither the day's last nor a session's end,
		   // so slots across a break never count as adjacent.
		   if(slotNo<GeneUtil.getMaxSlotsOfDay(ttInput.getWorkHrs(), day) && !GeneUtil.isEndSlotOfASession(ttInput.getWorkHrs(), day, slotNo)) {
			   TimeTblSlot nextSub = g.getSlotAt(day, slotNo+1);
			   // An empty current slot has nothing to continue, so the next slot's teachers are
			   // still counted.
			   if(nextSub != null && (sub == null || !isNextSubjectSameAsCurrent(sub, nextSub))) {
					TeacherAndLabClashes nextSubClashes = slotState.updateAndGetClashesIgnoreLabCapacity(nextSub);
					clashes.addClashes(nextSubClashes);
					}
			}
			return clashes;
		}


}
