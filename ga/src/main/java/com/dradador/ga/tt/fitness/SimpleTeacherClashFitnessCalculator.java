/*
 * Counts teacher and lab capacity clashes for each gene's subject against a per-cell slot state
 * shared with earlier genes, and reports them per day and slot in getFitnessData.
 */
package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.cviolations.ConstraintViolationContainer;
import com.dradador.ga.tt.fitness.FitnessConstraint.ConstraintFrequency;
import com.dradador.ga.tt.fitness.FitnessConstraint.ConstraintType;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Fitness calculator which checks teacher and lab capacity clashes in every
 * slot.
 *
 * May be removed
 *
 */
@Deprecated
public class SimpleTeacherClashFitnessCalculator extends AbstractFitnessCalculator {

    /**
     * No subject here gives zero clashes and leaves slotState unchanged; otherwise the subject is
     * recorded and checked with lab capacity enforced, using info for its own labs.
     */
    @Override
    protected TeacherAndLabClashes calculateClashes(Gene g, int day, int slotNo,
            FitnessSlotState slotState, TimeTableInput ttInput) {
        TeacherAndLabClashes clashes = new TeacherAndLabClashes();
        TimeTblSlot sub = g.getSlotAt(day, slotNo);

        if (sub != null) {
            clashes = slotState.updateAndGetClashes(sub,
                    ttInput.getLabInfoByNameAsMap(sub.getLabNames()));
        }

        return clashes;
    }

    @Override
    public FitnessData getFitnessData(Gene[] chromosome, TimeTableInput ttInput) {
        List<ConstraintViolationContainer> violations = new ArrayList<>();
        for (int day = 0; day < chromosome[0].getMaxDays(); day++) {
            for (int slotNo = 0; slotNo < chromosome[0].getMaxSlotsForDay(); slotNo++) {
                // Fresh state per cell, shared by that cell's genes in chromosome order.
                FitnessSlotState slotState = new FitnessSlotState();
                List<ConstraintViolations> slotClashes = new ArrayList<>();
                for (Gene g : chromosome) {
                    TeacherAndLabClashes clashes = calculateClashes(g, day, slotNo, slotState, ttInput);
                    if (clashes.getTotalViolations() > 0) {
                        slotClashes.add(clashes);
                    }
                }
                if (!slotClashes.isEmpty()) {
                    // Day 0 maps to MONDAY and slots are one-based; more than seven days makes
                    // DayOfWeek.of throw.
                    violations.add(new ConstraintViolationContainer(slotClashes, ConstraintFrequency.ONCE_PER_SLOT,
                            ConstraintType.HARD, Optional.of(DayOfWeek.of(day + 1)), Optional.of(slotNo + 1)));
                }
            }
        }
        // The fitness value comes from the inherited calculateFitness.
        return new FitnessData(calculateFitness(chromosome, ttInput), violations);
    }

}
