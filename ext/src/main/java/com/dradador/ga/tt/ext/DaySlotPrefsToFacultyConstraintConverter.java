/*
 * Turns each faculty day/slot preference into one FacultiesSlotPrefAllocationConstraint, copying
 * its days, slots, negate flag and entities as the faculties, in input order.
 */
package com.dradador.ga.tt.ext;

import com.dradador.ga.Converter;
import com.dradador.ga.tt.domain.EntityDaySlotPrefs;
import com.dradador.ga.tt.ext.generic.FacultiesSlotPrefAllocationConstraint;

import java.util.List;
import java.util.stream.Collectors;

public class DaySlotPrefsToFacultyConstraintConverter 
        implements Converter<List<EntityDaySlotPrefs>, List<? extends FacultiesSlotPrefAllocationConstraint>>{
    
    
    @Override
    public List<? extends FacultiesSlotPrefAllocationConstraint> convert(List<EntityDaySlotPrefs> facPrefs) {
       // An empty list gives an empty list, and a null list throws NullPointerException at
       // stream().
       return facPrefs.stream()
               .map((fp) -> FacultiesSlotPrefAllocationConstraint.newFacultiesSlotPrefAllocationConstraint()
                            .days(fp.getDays()).slots(fp.getSlots())
                            .isNegate(fp.isNegate()).forFaculties(fp.getEntities())
                            .build())
               .collect(Collectors.toList());
    }
    
}
