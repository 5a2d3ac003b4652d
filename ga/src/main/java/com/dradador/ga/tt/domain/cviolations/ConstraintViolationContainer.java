/*
 * Groups several constraint violations recorded under one frequency, constraint type and optional
 * day and slot number. It is itself a ConstraintViolations, so containers can nest.
 * getTotalViolations adds up the children's counts. toStringifiedViolations turns the group into a
 * StringifiedConstraintViolationContainer that carries each child's toString() text along with the
 * same metadata.
 */
package com.dradador.ga.tt.domain.cviolations;

import com.dradador.ga.tt.fitness.ConstraintViolations;
import com.dradador.ga.tt.fitness.FitnessConstraint.ConstraintFrequency;
import com.dradador.ga.tt.fitness.FitnessConstraint.ConstraintType;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 
 * A Container to hold the Constraint Violations
 *
 */
@Getter
@Setter
@ToString
public class ConstraintViolationContainer implements ConstraintViolations {

    protected ConstraintFrequency appliedFrequency = ConstraintFrequency.ONCE_PER_SLOT;
    protected ConstraintType constraintType = ConstraintType.HARD;
    /**
     * The constructor copies the children into this list and overwrites the default frequency and
     * type set here.
     */
    protected List<ConstraintViolations> violations = new ArrayList<>();
    protected Optional<DayOfWeek> day;
    protected Optional<Integer> slotNo;

    public ConstraintViolationContainer(Collection<ConstraintViolations> violations,
            ConstraintFrequency appliedFrequency, ConstraintType constraintType, Optional<DayOfWeek> day,
            Optional<Integer> slotNo) {
    	this.appliedFrequency = appliedFrequency;
		this.constraintType = constraintType;
		this.violations.addAll(violations);
		this.day = day;
		this.slotNo = slotNo;

    }

    @Override
    public int getTotalViolations() {
        // For example, children reporting 2 and 3 give 5, and an empty list gives 0.
        return this.violations.stream().mapToInt(ConstraintViolations::getTotalViolations).sum();
    }

    public StringifiedConstraintViolationContainer toStringifiedViolations() {
        // day and slotNo are passed through unchanged.
        return new StringifiedConstraintViolationContainer(this.appliedFrequency, this.constraintType,
                this.violations.stream().map(c -> c.toString()).collect(Collectors.toList()), this.day, this.slotNo);
    }
}
