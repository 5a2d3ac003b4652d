/*
 * Holds what a caller requests: subject and faculty day/slot preferences, keys of registered
 * constraints, and extra constraint descriptions to register. Every collection starts empty, and
 * the builder constructor keeps that empty default for any argument passed as null.
 */
package com.dradador.ga.tt.ext;

import com.dradador.ga.tt.domain.EntityDaySlotPrefs;
import com.dradador.ga.tt.ext.domain.ConstraintInfo;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class ConstraintsRequirement {
    
    private List<EntityDaySlotPrefs> subjPrefs = new ArrayList<>();

    private List<EntityDaySlotPrefs> facultyPrefs = new ArrayList<>();


    @Deprecated
    private Set<String> constraintKeys = new HashSet<>();


    private Set<ConstraintInfo> otherConstraints = new HashSet<>();
    
    @Builder
    @ConstructorProperties({"subjPrefs", "facultyPrefs", "constraintKeys", "otherConstraints"})
    public ConstraintsRequirement(List<EntityDaySlotPrefs> subjPrefs, List<EntityDaySlotPrefs> facultyPrefs,
            Set<String> constraintKeys, Set<ConstraintInfo> otherConstraints) {
        this.subjPrefs = ObjectUtils.defaultIfNull(subjPrefs, this.subjPrefs);
        this.facultyPrefs = ObjectUtils.defaultIfNull(facultyPrefs, this.facultyPrefs);
        this.constraintKeys = ObjectUtils.defaultIfNull(constraintKeys, this.constraintKeys);
        this.otherConstraints = ObjectUtils.defaultIfNull(otherConstraints, this.otherConstraints);
    }
    
    /**
     * Gives other new collections holding the same element objects, so later adds or removals on
     * either side stay separate, but the elements stay shared.
     */
    public void simpleCopyTo(ConstraintsRequirement other) {
        
        other.setSubjPrefs(new ArrayList<>(subjPrefs));
        other.setFacultyPrefs(new ArrayList<>(facultyPrefs));
        other.setConstraintKeys(new HashSet<>(constraintKeys));
        other.setOtherConstraints(new HashSet<>(otherConstraints));
    }
    
    public boolean deleteSubjPref(final EntityDaySlotPrefs subjPrefToDel) {
        
        // List.remove(Object) removes only the first equal element and returns false when none
        // matches.
        return subjPrefs.remove(subjPrefToDel);
    }
    
    public boolean deleteFacultyPref(final EntityDaySlotPrefs facPrefToDel) {
        return facultyPrefs.remove(facPrefToDel);
    }
    
    
}
