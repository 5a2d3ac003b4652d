/*
 * Builds one Gene per student group: the injected SlotDistributor spreads that group's subject
 * allocations from the timetable input over the input's working hours, and the resulting grid is
 * wrapped with the group name.
 */
package com.dradador.ga.tt;

import com.dradador.ga.tt.distributors.SlotDistributor;
import com.dradador.ga.tt.domain.TimeTableInput;

public class GeneFactory {

    private final SlotDistributor slotDistributor;

    public GeneFactory(SlotDistributor slotDistributor) {
        this.slotDistributor = slotDistributor;
    }

    public Gene createTimeTableGene(TimeTableInput ttInput, String studentGrpName) {
        TimeTblSlot[][] tmTblSlots = this.slotDistributor.distributeSlots(ttInput.getSubjectAllocations(studentGrpName), ttInput.getWorkHrs());
        return new Gene(studentGrpName, tmTblSlots);
    }

    @Override
    public String toString() {
        return "GeneFactory{" + "slotDistributor=" + slotDistributor.getClass().getName() + '}';
    }
}
