/*
 * Narrows the day repetition check to sessions: a subject counts as repeated only when it starts
 * twice within one session, and the repeated slots found in each session are merged per student
 * group.
 */
package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.GeneUtil;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails.FitnessCalcParams;

import java.util.stream.IntStream;

public class AvoidSubjectRepetetionInSessionConstraint extends AvoidSubjectRepetetionInDayConstraint {
	
	@Override
	public void apply(FitnessCalcParams params) {
			Gene g = params.getGene();
			int[][] workHrs = params.getTtInput().getWorkHrs();
			final int day = params.getDay();
			TimeTblSlot[] daySlots = g.getSubSlots()[params.getDay()];
			int noOfSessions = GeneUtil.getNoOfSessionsInDay(workHrs, day);
			// The session end index is inclusive, hence the +1 to make it the exclusive bound the
			// scanner expects; a subject seen once in each of two sessions is not flagged.
			IntStream.range(0, noOfSessions).forEach(i -> updateSgSubjSlotMap(g.getSgName(), getRepeatedSubjsInSlotSequence(daySlots, 
					GeneUtil.getBeginSlotIdxOfSession(workHrs, day, i), GeneUtil.getEndSlotIdxOfSession(workHrs, day, i) + 1)));
	}
	
	@Override
	public String toString() {
		return "Fitness Constraint : Do Not Repeat Subject in a Session";
	}


}
