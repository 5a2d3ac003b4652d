/*
 * Pluggable check: begin resets state, apply records one slot, day or whole run as the frequency
 * declares, and summarizeViolationDetails reports violations, optionally clearing state.
 */
package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails.FitnessCalcParams;

import java.util.List;

public interface FitnessConstraint {
	public enum ConstraintType { HARD, SOFT } 
	public enum ConstraintFrequency { ONCE_PER_SLOT, ONCE_PER_DAY, ONCE_PER_CONSTRAINT }  
	
	public ConstraintType getConstraintType();
	public ConstraintFrequency getConstraintApplyFrequency(); 
	public void begin();
	public void apply(FitnessCalcParams params);
	public List<ConstraintViolations> summarizeViolationDetails(TimeTableInput ttInput, boolean isClearState);
}
