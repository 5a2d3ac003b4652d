/*
 * Fitness value paired with violation containers; the constructor copies the given entries into
 * its own list, so later changes to the caller's list don't show here.
 */
package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.domain.cviolations.ConstraintViolationContainer;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class FitnessData {
	private final double fitness;
	private final List<ConstraintViolationContainer> violations = new ArrayList<>();
	public FitnessData(double fitness, List<ConstraintViolationContainer> violations) {
		this.fitness = fitness;
		this.violations.addAll(violations);
	}
}
