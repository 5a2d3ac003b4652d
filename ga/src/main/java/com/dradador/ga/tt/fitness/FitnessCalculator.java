/*
 * Scores a chromosome against timetable input, either as a bare fitness or with violation details.
 */
package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.domain.TimeTableInput;

public interface FitnessCalculator {
	public double calculateFitness(Gene[] chromosome, TimeTableInput ttInput);

	public FitnessData getFitnessData(Gene[] chromosome, TimeTableInput ttInput);
}
