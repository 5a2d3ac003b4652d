/*
 * Scores a chromosome by walking every slot of every day and, within each, every gene. The
 * subclass's calculateClashes counts violations against a FitnessSlotState that is fresh for each
 * day-slot and shared by all genes in it; the day and slot counts come from the first gene.
 */
package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.domain.TimeTableInput;

@Deprecated
public abstract class AbstractFitnessCalculator implements FitnessCalculator {

	protected abstract TeacherAndLabClashes calculateClashes(Gene g, int day, int slotNo, FitnessSlotState previousSlotState, TimeTableInput ttInput);
	
	@Override
	public double calculateFitness(Gene[] chromosome, TimeTableInput ttInput) {
		if (chromosome.length <= 1)
			return 1.0;
		int maxd = chromosome[0].getMaxDays();
		int maxs = chromosome[0].getMaxSlotsForDay();
		int clashes = 0;
		for (int slotNo = 0; slotNo < maxs; slotNo++) {

			for (int day = 0; day < maxd; day++) {

				FitnessSlotState slotState = new FitnessSlotState();
					for (Gene g : chromosome) {
						TeacherAndLabClashes slotClashes = calculateClashes(g, day, slotNo, slotState, ttInput);
						clashes +=slotClashes.getTotalViolations();
				}
			}
		}
		// E.g. 3 genes, 5 days, 8 slots and 4 clashes give 1 - 4/(2*5*8) = 0.95.
		return 1.0 - (clashes / ((chromosome.length - 1.0) * maxd * maxs));
	}

}
