/*
 * Turns a population into its mutated successor for a timetable input.
 */
package com.dradador.ga.tt.mutation;

import com.dradador.ga.tt.Population;
import com.dradador.ga.tt.domain.TimeTableInput;

public interface MutationStrategy {
	Population mutate(Population population, TimeTableInput ttInput);
}
