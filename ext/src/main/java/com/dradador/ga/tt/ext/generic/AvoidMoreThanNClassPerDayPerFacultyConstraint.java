/*
 * Counts, per faculty, the subject entries that fall in slots accepted by a caller-supplied
 * predicate, and flags faculties whose count exceeds n, as a soft check run once per day. apply
 * adds entries to a shared map on every call, so counts from several genes accumulate until begin
 * or a clearing summary replaces the map. summarizeViolationDetails turns the flagged entries into
 * one FacultySubjectLimitViolations labelled with the description.
 */
package com.dradador.ga.tt.ext.generic;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.ext.domain.FacultySubjectLimitViolations;
import com.dradador.ga.tt.fitness.ConstraintViolations;
import com.dradador.ga.tt.fitness.FitnessConstraint;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Flags faculties who have more than n classes in a day among the slots
 * accepted by the slot predicate.
 */
public abstract class AvoidMoreThanNClassPerDayPerFacultyConstraint implements FitnessConstraint {

	private final int n;
	private final Function<TimeTblSlot, Boolean> slotPredicate;
	private final String description;
	/**
	 * Maps each faculty name to every recorded student group, zero-based slot index and subject
	 * name.
	 */
	private Map<String, List<FacultySubjectLimitViolations.SlotSubjSg>> facultySubjDetails = new HashMap<>();//NOSONAR

	protected AvoidMoreThanNClassPerDayPerFacultyConstraint(int n, 
			Function<TimeTblSlot, Boolean> slotPredicate,
			String description) {
		this.n = n;
		this.slotPredicate = slotPredicate;
		this.description = description;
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
		facultySubjDetails = new HashMap<>();
	}

	@Override
	public void begin() {
		clear();
	}

	/**
	 * Walks the slots of the given day of the gene. For every slot accepted by
	 * the predicate, each subject's faculties are recorded with the student
	 * group, slot index and subject name. filterViolations later checks the
	 * count per faculty.
	 */
	@Override
	public void apply(GenericFitnessCalculatorWithDetails.FitnessCalcParams params) {
		Gene g = params.getGene();

		int day = params.getDay();

		TimeTblSlot[] daySlots = g.getSubSlots()[day];

		// Steps by the slot's duration, so a multi-slot class is visited once, at its first index;
		// a null slot advances by one. Example: a 2-slot class at index 1 moves i to 3.
		for (int i = 0; i < daySlots.length; i += daySlots[i] != null ? daySlots[i].getSlotDuration() : 1) {
			// Copied to an effectively final variable so the lambdas can use it.
			final int k = i;
			if(daySlots[k] != null && slotPredicate.apply(daySlots[k])) {

				daySlots[k].getSlotSubjs()
				.forEach(
						s -> s.getTeacherNames()
						.forEach(t -> {
							List<FacultySubjectLimitViolations.SlotSubjSg> facSlotDetails = facultySubjDetails.getOrDefault(t, new ArrayList<>());
							facSlotDetails.add(new FacultySubjectLimitViolations.SlotSubjSg(g.getSgName(), k, s.getSubjName()));
							facultySubjDetails.put(t, facSlotDetails);
						})
						);
			}
		}

	}

	/**
	 * The count must be strictly more than n: with n at 2, a faculty with three recorded entries
	 * is flagged and one with two is not. Each subject in a slot and each teacher of that subject
	 * adds its own entry.
	 */
	protected Optional<FacultySubjectLimitViolations> filterViolations() {
		Map<String, Collection<FacultySubjectLimitViolations.SlotSubjSg>> violations = facultySubjDetails
				.entrySet()
				.stream()
				.filter(en -> en.getValue().size() > n)
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

		return violations.isEmpty() ? Optional.empty() :
			Optional.of(new FacultySubjectLimitViolations(description, violations));
	}

	@Override
	public List<ConstraintViolations> summarizeViolationDetails(TimeTableInput ttInput, boolean isClearState) {
		List<ConstraintViolations> retClashes = new ArrayList<>();

		filterViolations().ifPresent(retClashes::add);

		if (isClearState)
			clear();

		return retClashes;		
	}
	
	@Override
	public String toString() {
		return String.format("Fitness Constraint to check Faculty More than %d Classes of type %s",n, description);
	}
}
