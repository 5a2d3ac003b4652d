/*
 * Detects a teacher teaching n slots in a row within one session. For each start slot, the
 * teachers of that slot go into the inherited teachersSgInSlot and those of each following slot
 * into a per-offset map. A teacher found in the start map and in every offset map is reported. A
 * slot that merely continues the previous multi-slot subject adds nothing.
 */
package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.GeneUtil;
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
import java.util.function.BiPredicate;
import java.util.stream.IntStream;

public abstract class FacultyAvoidNConsecutiveClassConstraint extends FacultyClashesInSlotConstraint {

	int n;
	/**
	 * Index i-1 holds the slot at offset i from the start, so the list always has n-1 maps.
	 */
	List<Map<String, Set<String>>> nextNSlotTeachersSg = new ArrayList<>();

	protected FacultyAvoidNConsecutiveClassConstraint(int n) {
		if (n < 2)
			throw new IllegalArgumentException(
					"Consecutive Class Constraint class can not be applied to a number less than 2");
		this.n = n;
		IntStream.range(0, n - 1).forEach(i -> nextNSlotTeachersSg.add(new HashMap<>()));
	}

	@Override
	protected void clear() {
		super.clear();
		nextNSlotTeachersSg = new ArrayList<>();
		// The list must be rebuilt at the same n-1 size, since filterConsecutiveClashes requires a
		// hit in every map.
		IntStream.range(0, n - 1).forEach(i -> nextNSlotTeachersSg.add(new HashMap<>()));
	}

	protected static BiPredicate<TimeTblSlot, TimeTblSlot> isNextSubjectSameAsCurrent = (current,
			next) -> current.getSubjectNames().containsAll(next.getSubjectNames())
					&& current.getSlotDuration() == next.getSlotDuration() && current.getSlotDuration() > 1;

	protected boolean isValidSlotNo(FitnessCalcParams fcp) {
		final int day = fcp.getDay();
		final int slotNo = fcp.getSlotNo();
		final int[][] workHrs = fcp.getTtInput().getWorkHrs();
		// Example with n=3 and a session ending at index 5: start 3 checks slots 3..5 and is
		// valid, while start 4 would cross the session end and is skipped.
		return slotNo < GeneUtil.getMaxSlotsOfDay(workHrs, day)
				&& slotNo + (n - 1) <= GeneUtil.getEndSlotIdxOfSessionBySlotNo(workHrs, day, slotNo);
	}

	@Override
	public void apply(FitnessCalcParams fcp) {
		Gene g = fcp.getGene();
		final int slotNo = fcp.getSlotNo();
		if (isValidSlotNo(fcp)) {
			Optional<TimeTblSlot> prevSub = Optional.ofNullable(g.getSlotAt(fcp.getDay(), slotNo));
			updateTeacherClashes(teachersSgInSlot, g.getSgName(), prevSub);
			for (int i = 1; i < n; i++) {
				Optional<TimeTblSlot> nextSub = Optional.ofNullable(g.getSlotAt(fcp.getDay(), fcp.getSlotNo() + i));
				if (nextSub.isPresent()
						&& (!prevSub.isPresent() || !isNextSubjectSameAsCurrent.test(prevSub.get(), nextSub.get()))) {
					updateTeacherClashes(nextNSlotTeachersSg.get(i - 1), g.getSgName(), nextSub);
				}
				// prevSub advances even to an empty slot, so a subject after a gap is always
				// counted.
				prevSub = nextSub;
			}
		}
	}

	protected Optional<FacultyClashes> filterConsecutiveClashes() {
		Map<String, Collection<String>> retClashes = new HashMap<>();
		teachersSgInSlot.entrySet().forEach(en -> {
			int count = 0;
			Set<String> allSg = new HashSet<>();
			for (Map<String, Set<String>> slotFacSg : nextNSlotTeachersSg) {
				Set<String> sgs = slotFacSg.get(en.getKey());
				if (sgs == null)
					break;
				count++;
				allSg.addAll(sgs);
			}
			// The loop stops at the first offset missing the teacher, so count equals the list
			// size only for an unbroken run; the start slot's labels are then merged in.
			if (count == nextNSlotTeachersSg.size()) {
				allSg.addAll(en.getValue());
				retClashes.put(en.getKey(), allSg);
			}
		});

		return retClashes.isEmpty() ? Optional.empty()
				: Optional.of(
						new FacultyClashes(String.format("Faculty %d Consecutive Class Violation:", n), retClashes));
	}

	@Override
	public List<ConstraintViolations> summarizeViolationDetails(TimeTableInput ttInput, boolean isClearState) {
		List<ConstraintViolations> retClashes = new ArrayList<>();
		filterConsecutiveClashes().ifPresent(retClashes::add);
		if (isClearState)
			clear();
		return retClashes;
	}

	@Override
	public String toString() {
		return String.format("Fitness Constraint : Avoid %d Consecutive Class for Faculty", n);
	}

}
