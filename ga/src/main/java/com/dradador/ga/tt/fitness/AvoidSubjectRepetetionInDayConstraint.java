package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.cviolations.SubjRepeatViolations;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails.FitnessCalcParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class AvoidSubjectRepetetionInDayConstraint implements FitnessConstraint {

	/**
	 * Maps group name to subject name to the 1-based starting slots of each subject repeated
	 * within a day. Entries build up across apply calls until begin or a clearing summary.
	 */
	private Map<String, Map<String, Set<Integer>>> sgSubjSlotMap = new HashMap<>();
	
	@Override
	public ConstraintType getConstraintType() {
		return ConstraintType.SOFT;
	}

	@Override
	public ConstraintFrequency getConstraintApplyFrequency() {
		return ConstraintFrequency.ONCE_PER_DAY;
	}
	
	protected void clear() {
		// A new map replaces the old one instead of emptying it, so a violations object already
		// holding the old map keeps its entries.
		sgSubjSlotMap = new HashMap<>();
	}

	@Override
	public void begin() {
		clear();
	}
	
	/**
	 * Slot numbers for the same group and subject are unioned across calls. An empty input adds no
	 * entry for the group.
	 */
	protected void updateSgSubjSlotMap(String sgName, Map<String, Set<Integer>> repeatedSubjs) {
		if(!repeatedSubjs.isEmpty()) {
			Map<String, Set<Integer>> subjSlots = sgSubjSlotMap.getOrDefault(sgName, new HashMap<>());
			repeatedSubjs.entrySet().forEach(en -> {
				Set<Integer> sl = subjSlots.getOrDefault(en.getKey(), new LinkedHashSet<>());
				sl.addAll(en.getValue());
				subjSlots.put(en.getKey(), sl);
			});
			sgSubjSlotMap.put(sgName, subjSlots);
		}
	}
	
	/**
	 * Scans the given slot range and returns a map of subject name and the (1-based) slot numbers in which that subject
	 * starts. Only the subjects which appear in more than one lecture are returned.
	 * @param daySlots slots of a day
	 * @param beginIdx index of the first slot to scan
	 * @param endIdx index after the last slot to scan
	 * @return repeated subjects with their slot numbers
	 */
	protected Map<String, Set<Integer>> getRepeatedSubjsInSlotSequence(TimeTblSlot[] daySlots, int beginIdx, int endIdx) {
		Map<String, Set<Integer>> subjDaySlots = new HashMap<>();	
					for (int slotNo = beginIdx; slotNo < endIdx; ) {
						TimeTblSlot slot = daySlots[slotNo];
						if(slot != null) {
							final int slotNoFromOne = slotNo+1;
							slot.getSubjectNames().forEach(subName -> {
								Set<Integer> subSlotNos = subjDaySlots.getOrDefault(subName, new LinkedHashSet<>());
								subSlotNos.add(slotNoFromOne);
								subjDaySlots.put(subName, subSlotNos);
							});
							// A class spanning several slots is counted once, at its first slot. A
							// 2-slot class at index 0 and a class at index 4 give {1, 5}.
							slotNo += slot.getSlotDuration();
						} else slotNo++;
					}
					// Subjects met only once in the range are dropped.
					return subjDaySlots.entrySet().stream().filter(en -> en.getValue().size()>1).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
	}

	@Override
	public void apply(FitnessCalcParams params) {
			Gene g = params.getGene();
			TimeTblSlot[] daySlots = g.getSubSlots()[params.getDay()];
			updateSgSubjSlotMap(g.getSgName(), getRepeatedSubjsInSlotSequence(daySlots, 0, daySlots.length));
	}

	@Override
	public List<ConstraintViolations> summarizeViolationDetails(TimeTableInput ttInput, boolean isClearState) {
			List<ConstraintViolations> violations = new ArrayList<>();
			if(!sgSubjSlotMap.isEmpty()) violations.add(new SubjRepeatViolations("Subject Repetitions in a Day", sgSubjSlotMap));
			if(isClearState) clear();
			return  violations;
	}
	
	@Override
	public String toString() {
		return "Fitness Constraint : Do Not Repeat Subject in a Day";
	}
}
