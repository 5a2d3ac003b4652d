package com.dradador.ga.tt.ext.alvas;

import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.distributors.SlotDistributorParam;
import com.dradador.ga.tt.distributors.constraints.SlotDistributionConstraint;
import com.dradador.ga.tt.fitness.FitnessConstraint;

import java.util.Collections;
import java.util.Optional;

/**
 * Rejects allocating a slot on a day when the same faculty already handles a lab on that day
 * and the slot is theory, or the other way round.
 */
public class AvoidSameFacultyLabAndTheoryOnSameDayForABatch implements SlotDistributionConstraint {

    /**
     * No fitness scoring; this constraint only accepts or rejects an allocation.
     */
    @Override
    public Optional<FitnessConstraint> getFitnessConstraint() {
        return Optional.empty();
    }

    public boolean isRehashConstraint() {
        return true;
    }

    @Override
    public boolean test(SlotDistributorParam sdp) {
        TimeTblSlot slotToAdd = sdp.getCurrentSubToAllocate();
        // Only the slots of the day being filled are scanned. Null entries are unallocated slots.
        for(TimeTblSlot daySlot : sdp.getCurrentAllocation()[sdp.getDay()]) {
            if (daySlot != null) {
                // only a lab / theory mix is of interest
                boolean check = daySlot.isLabSubject()  ? !slotToAdd.isLabSubject() : slotToAdd.isLabSubject();
                if (!check) {
                    continue;
                }
                // One shared teacher name is enough to reject the slot.
                if (!Collections.disjoint(daySlot.getTeacherNames(), slotToAdd.getTeacherNames())) {
                    return false;
                }
            }
        }
        // Also reached when the day is empty or holds only slots of the same kind.
        return true;
    }
    
    @Override
    public String toString() {
        return String.format("Slot Allocation Constraint: If Lab and Theory Handled by same Faculty, avoids allocation on same day");
    }

}
