/*
 * A predicate over SlotDistributorParam that accepts or rejects one placement of a subject in a
 * day slot.
 */
package com.dradador.ga.tt.distributors.constraints;

import com.dradador.ga.tt.distributors.SlotDistributorParam;
import com.dradador.ga.tt.fitness.FitnessConstraint;

import java.util.Optional;
import java.util.function.Predicate;

public interface SlotDistributionConstraint extends Predicate<SlotDistributorParam> {

	/**
	 * Empty unless an implementation supplies a matching fitness constraint.
	 */
	default Optional<FitnessConstraint> getFitnessConstraint() {
		return Optional.empty();
	}

	/**
	 * Lambdas, such as those in ImplicitConstraints, keep this false.
	 */
	default boolean isRehashConstraint() {
		return false;
	}


}
