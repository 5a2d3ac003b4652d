package com.dradador.ga.tt.ext;

import com.dradador.ga.tt.distributors.constraints.SlotDistributionConstraint;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConstraintsUtil {
    
    public static Logger LOGGER = LoggerFactory.getLogger(ConstraintsUtil.class);
    //a singleton concrete instance
    private static final ConstraintsContainer constraintsContainer = ConstraintsContainer.getInstance();
    
    private static final DaySlotPrefsToSubjConstraintConverter subjPrefConsConverter 
            = new DaySlotPrefsToSubjConstraintConverter();
    
    private static final DaySlotPrefsToFacultyConstraintConverter facultyPrefConsConverter
            = new DaySlotPrefsToFacultyConstraintConverter();
    
    /**
     * otherConstraints are registered in the shared container and stay there after this call, so
     * later calls can also resolve their keys.
     */
    public static ConstraintsList getConstraints(ConstraintsRequirement requirement) 
            throws ConstraintsContainer.ConstraintLoadException {
        
        //register the other constraints, so that they load with the keyed ones
        try {
            constraintsContainer.addAllConstraints(requirement.getOtherConstraints());
        } catch (ClassNotFoundException ex) {
            throw new ConstraintsContainer.ConstraintLoadException(String.format("Constraint class %s not found", ex.getMessage()), ex);
        }
        // Copied so the requirement's own key set is left unchanged by the additions below.
        Set<String> keys = new HashSet<>(requirement.getConstraintKeys());
        requirement.getOtherConstraints().forEach(ci -> keys.add(ci.getKey()));
        //first, load all constraints with the given keys into constraint list
        ConstraintsList clist = constraintsContainer.getConstraints(keys);
        
        //secondly, load all constraints from subject prefs
        clist.addAllSlotAllocationConstraints(subjPrefConsConverter.convert(requirement.getSubjPrefs()));
        
        //then, load all constraints from faculty prefs
        clist.addAllSlotAllocationConstraints(facultyPrefConsConverter.convert(requirement.getFacultyPrefs()));
        
        //now add all fitness constraints from slotAlloc constraints
        clist.getSlotAllocConstraints()
                .forEach((SlotDistributionConstraint sac) -> {
                    // Runs last so that slot constraints from both keys and preferences contribute
                    // their fitness constraints.
                    sac.getFitnessConstraint().ifPresent(clist::addFitnessConstraint);
                });
        //done with loading constraints. Now return
        return clist;
    }
    
}
