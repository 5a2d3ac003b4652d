/*
 * Hard constraint that gathers, for one slot, each teacher's set of group labels from every
 * applied gene. Teachers holding more than one label are reported as faculty clashes. State builds
 * up across apply calls until summarizeViolationDetails clears it or begin resets it.
 */
package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.cviolations.FacultyClashes;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails.FitnessCalcParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FacultyClashesInSlotConstraint implements FitnessConstraint {

	protected final Logger LOGGER = LoggerFactory.getLogger(this.getClass());
	protected Map<String, Set<String>> teachersSgInSlot = new HashMap<>();

	@Override
	public ConstraintType getConstraintType() {
		return ConstraintType.HARD;
	}

	@Override
	public ConstraintFrequency getConstraintApplyFrequency() {
		return ConstraintFrequency.ONCE_PER_SLOT;
	}

	protected void clear() {
		teachersSgInSlot = new HashMap<>();
	}

	@Override
	public void begin() {
		clear();
	}

	/**
	 * The map parameter lets subclasses record teachers into their own per-slot maps.
	 */
	protected void updateTeacherClashes(Map<String, Set<String>> teachersSgState, String sgName, Optional<TimeTblSlot> sub) {
		sub.ifPresent(s -> s.getTeacherNames().stream().forEach(tname -> {
			Set<String> sgs = teachersSgState.getOrDefault(tname, new HashSet<>());
			// Lab subjects get the group plus lab names, e.g. A-L1 / L2; because the labels form a
			// set, the same label added twice counts once.
			sgs.add(s.isLabSubject() ? sgName + "-" + StringUtils.join(s.getLabNames(), " / ") : sgName);
			teachersSgState.put(tname, sgs);
		}));

	}

	protected void updateTeacherClashes(String sgName, Optional<TimeTblSlot> sub) {
		updateTeacherClashes(teachersSgInSlot, sgName, sub);
	}

	protected Optional<FacultyClashes> filterFacultyClashes() {
		Map<String, Collection<String>> clashedTeachers = teachersSgInSlot.entrySet().stream()
				.filter(en -> en.getValue().size() > 1).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		return clashedTeachers.isEmpty() ? Optional.empty()
				: Optional.of(new FacultyClashes("Faculty Clashes:", clashedTeachers));
	}

	@Override
	public void apply(FitnessCalcParams fcp) {
		Gene g = fcp.getGene();
		Optional<TimeTblSlot> sub = Optional.ofNullable(g.getSlotAt(fcp.getDay(), fcp.getSlotNo()));
		updateTeacherClashes(g.getSgName(), sub);
	}

	@Override
	public List<ConstraintViolations> summarizeViolationDetails(TimeTableInput ttInput, boolean isClearState) {
		List<ConstraintViolations> retClashes = new ArrayList<>();
		filterFacultyClashes().ifPresent(retClashes::add);
		// Clearing is optional so a subclass can summarize first and then clear its own state as
		// well.
		if (isClearState)
			clear();
		return retClashes;
	}

}
