package com.dradador.ga.tt.ext.alvas;

import com.dradador.ga.tt.fitness.FacultyAvoidNConsecutiveClassConstraint;

/**
 * Faculty constraint that avoids three consecutive classes.
 *
 */
public class FacultyAvoid3ConsecutiveClassConstraint extends FacultyAvoidNConsecutiveClassConstraint {
    
    /**
     * Fixes the run length at 3 for the base constraint.
     */
    public FacultyAvoid3ConsecutiveClassConstraint() {
        super(3);
    }
}
