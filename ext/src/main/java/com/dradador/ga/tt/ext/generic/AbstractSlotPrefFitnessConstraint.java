/*
 * Adds soft, once-per-slot fitness reporting on top of the slot preference. Subclasses record each
 * offending allocation per entity, and summarizeViolationDetails wraps the whole map in one
 * SlotPrefConstraintViolations. begin resets the map at the start of each run, and the
 * isClearState flag lets the caller reset it again after summarizing.
 */
package com.dradador.ga.tt.ext.generic;

import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.ext.domain.SlotPrefConstraintViolations;
import com.dradador.ga.tt.fitness.ConstraintViolations;
import com.dradador.ga.tt.fitness.FitnessConstraint;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSlotPrefFitnessConstraint extends AbstractSlotPrefConstraint implements FitnessConstraint {

	/**
	 * Keyed by entity name; each list grows by one for every recorded violation.
	 */
	protected Map<String, Collection<SlotPrefConstraintViolations.SlotPrefViolation>> slotPrefViolations = new HashMap<>();//NOSONAR

	public <B extends AbstractSlotPrefConstraintBuilder<B, T>, T extends AbstractSlotPrefConstraint> 
	AbstractSlotPrefFitnessConstraint(
			AbstractSlotPrefConstraintBuilder<B, T> builder) {

		super(builder);
	}

	@Override
	public ConstraintType getConstraintType() {
		return ConstraintType.SOFT;
	}

	@Override
	public ConstraintFrequency getConstraintApplyFrequency() {
		return ConstraintFrequency.ONCE_PER_SLOT;
	}

	protected void clear() {
		slotPrefViolations = new HashMap<>();
	}

	@Override
	public void begin() {
		clear();
	}

	/**
	 * Takes a zero-based day and slot and stores them as a DayOfWeek and a 1-based slot, so day 0,
	 * slot 2 is recorded as MONDAY, 3.
	 */
	protected void updateSlotPrefState(String entity, int day, int slotNo, String sgName) {
		Collection<SlotPrefConstraintViolations.SlotPrefViolation> al = slotPrefViolations.getOrDefault(entity, new ArrayList<>());

		al.add(new SlotPrefConstraintViolations.SlotPrefViolation(
				sgName, DayOfWeek.of(day+1), slotNo + 1));

		slotPrefViolations.put(entity, al);
	}

	protected String getPrefsAsString() {
		String prefix = isNegate() ? "Not " : "";

		return prefix +	String.format("Preferred to be Allocated on %s and In Slots %s", allDaysAsString(), allSlotsAsString());
	}

	@Override
	public List<ConstraintViolations> summarizeViolationDetails(TimeTableInput ttInput, boolean isClearState) {
		// Returns an empty list when nothing was recorded, and otherwise exactly one entry.
		List<ConstraintViolations> retValue = slotPrefViolations.isEmpty() ? Collections.emptyList() :
			Arrays.asList(new SlotPrefConstraintViolations(getPrefsAsString(), slotPrefViolations));

			if (isClearState)
				clear();

			return retValue;
	}
}
