/*
 * Collects the constraints chosen for one request in two separate lists, slot allocation and
 * fitness, kept in the order the add methods are called.
 */
package com.dradador.ga.tt.ext;

import com.dradador.ga.tt.distributors.constraints.SlotDistributionConstraint;
import com.dradador.ga.tt.fitness.FitnessConstraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConstraintsList {
    
    private final List<SlotDistributionConstraint> slotAllocConstraints = new ArrayList<>();
    
    private final List<FitnessConstraint> fitnessConstraints = new ArrayList<>();
    
    public void addSlotAllocationConstraint(SlotDistributionConstraint constraint) {
        
        slotAllocConstraints.add(constraint);
    }
    
    public void addAllSlotAllocationConstraints(Collection<? extends SlotDistributionConstraint> saConstraints) {
        
        slotAllocConstraints.addAll(saConstraints);
        
    }
    
    public void addFitnessConstraint(FitnessConstraint fc) {
        
        fitnessConstraints.add(fc);
    }
    
    public void addAllFitnessConstraints(Collection<? extends FitnessConstraint> fcs) {
        
        fitnessConstraints.addAll(fcs);
    }

    /**
     * Both getters return the internal lists themselves, not copies, so a caller that adds to them
     * changes this object.
     */
    public List<SlotDistributionConstraint> getSlotAllocConstraints() {
        return slotAllocConstraints;
    }

    public List<FitnessConstraint> getFitnessConstraints() {
        return fitnessConstraints;
    }
    
    
}
