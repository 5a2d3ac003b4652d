/*
 * Flags faculties who teach one chosen slot on more distinct days than a limit, as a soft check
 * run once per constraint. Each apply call walks every day of the gene and records, per teacher,
 * the names of the days on which that slot has them. filterFacultyClashes keeps the teachers over
 * the limit, and summarizeViolationDetails returns them as at most one FacultyClashes entry.
 */
package com.dradador.ga.tt.ext.generic;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.cviolations.FacultyClashes;
import com.dradador.ga.tt.fitness.ConstraintViolations;
import com.dradador.ga.tt.fitness.FitnessConstraint;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.Validate;

public abstract class FacultyMaxLimitInSlotConstraint implements FitnessConstraint {

	private final int maxLimit;
	private final int slotNo;

	private Map<String, Set<String>> facultySlotDays = new HashMap<>();//NOSONAR 

	/**
	 * The slot number is 1-based and must be positive; it is stored zero-based.
	 */
	protected FacultyMaxLimitInSlotConstraint(int maxLimit, int slotNo) {
		Validate.isTrue (slotNo > 0 , "Slot No. %d can not be 0 or less", slotNo);

		this.maxLimit = maxLimit;
		this.slotNo = slotNo - 1;
	}

	@Override
	public ConstraintType getConstraintType() {
		return ConstraintType.SOFT;
	}

	@Override
	public ConstraintFrequency getConstraintApplyFrequency() {
		return ConstraintFrequency.ONCE_PER_CONSTRAINT;
	}

	protected void clear() {
		facultySlotDays = new HashMap<>();
	}

	@Override
	public void begin() {
		clear();
	}

	
	@Override
	public void apply(GenericFitnessCalculatorWithDetails.FitnessCalcParams params) {

		Gene g = params.getGene();

		int noOfDays = g.getSubSlots().length;

		// The day index goes through DayOfWeek.of(day + 1), which accepts only 1 to 7, so a gene
		// with more than seven days would throw here.
		IntStream.range(0, noOfDays)
		.forEach(day -> 
		{ Optional<TimeTblSlot> tts = Optional.ofNullable(g.getSlotAt(day, slotNo));

		tts.ifPresent(t -> t.getTeacherNames()
				.forEach(f -> {
					// Holds a set of day names, so the same day seen again from another gene
					// counts once.
					Set<String> days = facultySlotDays.getOrDefault(f, new HashSet<>());
					days.add(DayOfWeek.of(day + 1).toString());

					facultySlotDays.put(f, days);
				}));
		});

	}

	protected Optional<FacultyClashes> filterFacultyClashes() {
		// The count must be strictly greater than the limit: with a limit of 2, a teacher in the
		// slot on MONDAY, TUESDAY and FRIDAY is flagged.
		Map<String, Collection<String>> clashedTeachers =
				facultySlotDays.entrySet()
				.stream()
				.filter(en -> en.getValue().size() > maxLimit)
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

		return clashedTeachers.isEmpty() ? Optional.empty() :
						Optional.of(new FacultyClashes(String.format("Faculty Slot %d repeatations more than %d:", slotNo + 1, maxLimit),
								clashedTeachers));
	}

	public List<ConstraintViolations> summarizeViolationDetails(TimeTableInput ttInput, boolean isClearState) {
		List<ConstraintViolations> violations = new ArrayList<>();

		filterFacultyClashes().ifPresent(violations::add);

		if (isClearState)
			clear();

		return violations;
	}
	
	@Override
	public String toString() {
		return String.format("Fitness Constraint to have Limit %d for Slot No %d per Faculty",maxLimit, slotNo + 1);
	}
}
