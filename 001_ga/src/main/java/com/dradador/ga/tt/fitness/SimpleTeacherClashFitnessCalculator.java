package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.TimeTableInput;

/**
 * Fitness calculator which checks teacher and lab capacity clashes in every
 * slot.
 *
 * May be removed
 *
 */
@Deprecated
public class SimpleTeacherClashFitnessCalculator extends AbstractFitnessCalculator {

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
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
