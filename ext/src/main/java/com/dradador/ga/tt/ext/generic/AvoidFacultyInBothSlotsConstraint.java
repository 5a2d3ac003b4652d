/*
 * Reports teachers who teach in both a given first slot and a given last slot of the same day, as
 * a soft check run once per day. Each apply call adds the gene's student-group label to
 * per-teacher sets, one map for the first slot and one for the last slot. filterFacultyClashes
 * then keeps the teachers found in both maps, and summarizeViolationDetails wraps them in a
 * FacultyClashes entry. State carries across apply calls until begin or a clearing summary
 * replaces both maps.
 */
package com.dradador.ga.tt.ext.generic;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.cviolations.FacultyClashes;
import com.dradador.ga.tt.fitness.ConstraintViolations;
import com.dradador.ga.tt.fitness.FitnessConstraint;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public abstract class AvoidFacultyInBothSlotsConstraint implements FitnessConstraint {

	private final int firstSlotNo; 
	private final int lastSlotNo;
	private Map<String, Set<String>> teachersSgInFirstSlot = new HashMap<>();//NOSONAR
	private Map<String, Set<String>> teachersSgInLastSlot = new HashMap<>();//NOSONAR


	/**
	 * Takes 1-based slot numbers and stores them zero-based; the messages add one back for
	 * display.
	 */
	protected AvoidFacultyInBothSlotsConstraint(int firstSlotNo, int lastSlotNo) {
		Validate.isTrue(firstSlotNo >= 0, "First Slot No of any session can not be %d", firstSlotNo);
		this.firstSlotNo = firstSlotNo - 1;
		this.lastSlotNo = lastSlotNo - 1;
	}

	@Override
	public ConstraintType getConstraintType() {
		return ConstraintType.SOFT;
	}

	@Override
	public ConstraintFrequency getConstraintApplyFrequency() {
		return ConstraintFrequency.ONCE_PER_DAY;
	}

	protected void clear() {
		teachersSgInFirstSlot = new HashMap<>();
		teachersSgInLastSlot = new HashMap<>();
	}

	@Override
	public void begin() {
		clear();
	}

	/**
	 * An empty Optional, from a null slot, records nothing. Lab subjects are labelled with their
	 * lab names, so group A with labs L1 and L2 gives A-L1 / L2.
	 */
	protected void updateSlotTeacherSgs(Map<String, Set<String>> teachersSgState, String sgName, Optional<TimeTblSlot> sub) {
		sub.ifPresent(s -> s.getTeacherNames()
				.stream()
				.forEach(tname -> {
					Set<String> sgs = teachersSgState.getOrDefault(tname, new HashSet<>());
					sgs.add(!s.isLabSubject() ? sgName : (sgName + "-" + StringUtils.join(s.getLabNames(), " / ")));
					teachersSgState.put(tname, sgs);
				}
						)
				);
	}

	@Override
	@SuppressWarnings("squid:S2095")
	public void apply(GenericFitnessCalculatorWithDetails.FitnessCalcParams params) {
		Gene g = params.getGene();
		String sgName = g.getSgName();
		
		int day = params.getDay();

		updateSlotTeacherSgs(teachersSgInFirstSlot, sgName, Optional.ofNullable(g.getSlotAt(day, firstSlotNo)));
		updateSlotTeacherSgs(teachersSgInLastSlot, sgName, Optional.ofNullable(g.getSlotAt(day, lastSlotNo)));

	}

	protected Optional<FacultyClashes> filterFacultyClashes() {
		Map<String, Collection<String>> clashedTeachers = new HashMap<>();

		// For a teacher found in both maps, the first-slot groups are added into the stored
		// last-slot set itself, and that set is the value reported.
		teachersSgInFirstSlot.entrySet()
		.stream()
		.forEach(en ->
		{ Set<String> lastSlotSgs = teachersSgInLastSlot.get(en.getKey());
		if (lastSlotSgs != null) {
			lastSlotSgs.addAll(en.getValue());
			clashedTeachers.put(en.getKey(), lastSlotSgs);
		}
		});

		return clashedTeachers.isEmpty() ? Optional.empty() :
			Optional.of(new FacultyClashes(String.format("Faculty has Class at %d and %d", firstSlotNo + 1, lastSlotNo + 1), clashedTeachers));

	}

	@Override
	public List<ConstraintViolations> summarizeViolationDetails(TimeTableInput ttInput, boolean isClearState) {
		List<ConstraintViolations> retClashes = new ArrayList<>();

		// At most one FacultyClashes entry is returned.
		filterFacultyClashes().ifPresent(retClashes::add);

		if (isClearState)
			clear();

		return retClashes;		
	}
	
	@Override
	public String toString() {
		return String.format("Fitness Constraint to check Faculty in Both Slots %d and %d",firstSlotNo + 1, lastSlotNo + 1);
	}
}
