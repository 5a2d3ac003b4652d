/*
 * Adds a lab capacity check to the per-slot faculty clash check. Each applied gene records its
 * teachers and, for every lab its subject uses, its group name and class size. The summary reports
 * faculty clashes plus each lab whose summed class sizes exceed its capacity.
 */
package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.LabInfo;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.cviolations.LabCapacityClashes;
import com.dradador.ga.tt.domain.cviolations.LabCapacityClashes.SlotwiseLabState;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails.FitnessCalcParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class DefaultFacultyAndLabCapacitySlotConstraint extends FacultyClashesInSlotConstraint {

	/**
	 * Maps a lab name to one entry per group using it in the slot; it is a list, so each apply
	 * adds that group's size again.
	 */
	protected Map<String, List<SlotwiseLabState>> labsSgInSlot = new HashMap<>();

	@Override
	protected void clear()  {
		super.clear();
		labsSgInSlot = new HashMap<>();	
	}

	protected void updateLabClashes(String sgName, Optional<TimeTblSlot> sub) {
		sub.ifPresent(s -> s.getLabNames().stream().forEach(lname -> {
			List<SlotwiseLabState> sgs = labsSgInSlot.getOrDefault(lname, new ArrayList<>());
			sgs.add(new SlotwiseLabState(sgName, s.getClassSize()));
			labsSgInSlot.put(lname, sgs);
		}));
	}

	/**
	 * Example: a lab of capacity 60 used by groups of 35 and 30 sums to 65 and is reported; every
	 * recorded lab name needs an entry in labsInfo.
	 */
	protected Optional<LabCapacityClashes> filterLabCapacityClashes(Map<String, LabInfo> labsInfo) {
		Map<String, List<SlotwiseLabState>> labClashes = labsSgInSlot.entrySet().stream()
				.filter(en -> en.getValue().stream().mapToInt(SlotwiseLabState::getSgSize).sum() > labsInfo.get(en.getKey()).getCapacity())
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		return labClashes.isEmpty() ? Optional.empty() : Optional.of(new LabCapacityClashes(labClashes));
	}
	
	@Override
	public void apply(FitnessCalcParams fcp) {
		Gene g = fcp.getGene();
		Optional<TimeTblSlot> sub = Optional.ofNullable(g.getSlotAt(fcp.getDay(), fcp.getSlotNo()));
		super.updateTeacherClashes(g.getSgName(), sub);
		updateLabClashes(g.getSgName(), sub);
	}

	@Override
	public List<ConstraintViolations> summarizeViolationDetails(TimeTableInput ttInput, boolean isClearState) {
		// Passing false keeps the superclass from calling the overridden clear, which would empty
		// the lab map before it is checked.
		List<ConstraintViolations> retClashes = super.summarizeViolationDetails(ttInput, false);
			filterLabCapacityClashes(ttInput.getAllLabInfoByNameAsMap()).ifPresent(retClashes::add);
			if(isClearState) clear();
			return retClashes;
	}

}
