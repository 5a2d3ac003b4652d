/*
 * Plain holder for a violation group after its child violations were reduced to strings, keeping
 * the frequency, constraint type, optional day and slot number. The no-argument constructor and
 * setters leave the field defaults in place until they are set. The full constructor copies the
 * given strings into this object's own list.
 */
package com.dradador.ga.tt.domain.cviolations;

import com.dradador.ga.tt.fitness.FitnessConstraint.ConstraintFrequency;
import com.dradador.ga.tt.fitness.FitnessConstraint.ConstraintType;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Container for Stringified Violations.
 *
 */
@Getter
@ToString
@Setter
@NoArgsConstructor
public class StringifiedConstraintViolationContainer {
    protected ConstraintFrequency appliedFrequency = ConstraintFrequency.ONCE_PER_SLOT;
    protected ConstraintType constraintType = ConstraintType.HARD;
    protected List<String> violations = new ArrayList<>();
    protected Optional<DayOfWeek> day;
    protected Optional<Integer> slotNo;

    public StringifiedConstraintViolationContainer(ConstraintFrequency appliedFrequency, ConstraintType constraintType,
            List<String> violations, Optional<DayOfWeek> day, Optional<Integer> slotNo) {
    	this.appliedFrequency = appliedFrequency;
		this.constraintType = constraintType;
		// Copying the strings here means later changes to the caller's list do not reach this
		// object.
		this.violations.addAll(violations);
		this.day = day;
		this.slotNo = slotNo;
    }
}
