/*
 * Uses the same mapping as the faculty converter, but for subjects: each preference becomes one
 * SubjectsSlotPrefAllocationConstraint carrying its days, slots, negate flag and entities.
 */
package com.dradador.ga.tt.ext;

import com.dradador.ga.Converter;
import com.dradador.ga.tt.domain.EntityDaySlotPrefs;
import com.dradador.ga.tt.ext.generic.SubjectsSlotPrefAllocationConstraint;

import java.util.Collection;
import java.util.stream.Collectors;

public class DaySlotPrefsToSubjConstraintConverter 
    implements Converter<Collection<EntityDaySlotPrefs>, Collection<? extends SubjectsSlotPrefAllocationConstraint>> {
    
    @Override
    public Collection<? extends SubjectsSlotPrefAllocationConstraint> convert(Collection<EntityDaySlotPrefs> subjPrefs) {
        
        // Returns a List typed as Collection, with output order following the input's iteration
        // order.
        return subjPrefs.stream().map((sp) -> SubjectsSlotPrefAllocationConstraint.newSubjectsSlotPrefAllocationConstraint()
            .days(sp.getDays()).slots(sp.getSlots())
            .isNegate(sp.isNegate()).forSubjects(sp.getEntities())
            .build())
            .collect(Collectors.toList());
    }
    
}
