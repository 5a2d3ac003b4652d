/*
 * Tests ConstraintsRequirement. simpleCopyTo must give the copy collections of its own, so
 * clearing the copy leaves the source intact. Each delete method must remove a preference only
 * from the list it names. Builder fields left unset must come out as empty collections, and
 * preferences alone must still produce a constraint through ConstraintsUtil.
 */
package com.dradador.ga.tt.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.ga.tt.domain.EntityDaySlotPrefs;
import com.dradador.ga.tt.ext.domain.ConstraintInfo;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ConstraintsRequirementTest {

    /**
     * A subject preference and a faculty preference built with the same four-argument constructor;
     * only menon passes true as the last argument.
     */
    private final EntityDaySlotPrefs maths = new EntityDaySlotPrefs(List.of("Maths"), List.of(DayOfWeek.MONDAY), List.of(1), false);
    private final EntityDaySlotPrefs menon = new EntityDaySlotPrefs(List.of("Menon"), List.of(DayOfWeek.FRIDAY), List.of(), true);

    /**
     * The collections are wrapped in ArrayList and HashSet so they can change. Removing from a
     * List.of or Set.of collection throws UnsupportedOperationException.
     */
    private final ConstraintsRequirement requirement = ConstraintsRequirement.builder()
            .subjPrefs(new ArrayList<>(List.of(maths))).facultyPrefs(new ArrayList<>(List.of(menon)))
            .constraintKeys(new HashSet<>(Set.of("FacultyClashesInSlotConstraint")))
            .otherConstraints(new HashSet<>(Set.of(new ConstraintInfo("NoThreeInARow",
                    "com.dradador.ga.tt.ext.alvas.FacultyAvoid3ConsecutiveClassConstraint", ConstraintInfo.Category.Fitness))))
            .build();

    @Test
    void aCopyHasTheSameContentInListsOfItsOwn() {
        ConstraintsRequirement copy = new ConstraintsRequirement();
        requirement.simpleCopyTo(copy);
        // Only the copy's lists are cleared. The next two assertions then show that the source
        // kept its content, which holds only if the copy got separate collections.
        copy.getSubjPrefs().clear();
        copy.getConstraintKeys().clear();

        assertEquals(List.of(maths), requirement.getSubjPrefs());
        assertEquals(Set.of("FacultyClashesInSlotConstraint"), requirement.getConstraintKeys());
        // These two collections are checked by content only; they are not changed here.
        assertEquals(List.of(menon), copy.getFacultyPrefs());
        assertEquals(requirement.getOtherConstraints(), copy.getOtherConstraints());
    }

    @Test
    void deletesAPreferenceFromItsOwnList() {
        // Each call first tries the preference from the other list, which must return false and
        // leave both lists unchanged, then tries the one that is really there.
        assertFalse(requirement.deleteSubjPref(menon));
        assertTrue(requirement.deleteSubjPref(maths));
        assertFalse(requirement.deleteFacultyPref(maths));
        assertTrue(requirement.deleteFacultyPref(menon));

        assertTrue(requirement.getSubjPrefs().isEmpty());
        assertTrue(requirement.getFacultyPrefs().isEmpty());
    }

    @Test
    void collectionsLeftOutOfTheBuilderAreEmpty() throws Exception {
        // Only subjPrefs is set, so facultyPrefs, constraintKeys and otherConstraints depend on
        // the builder's defaults.
        ConstraintsRequirement onlyPrefs = ConstraintsRequirement.builder().subjPrefs(List.of(maths)).build();
        ConstraintsRequirement copy = new ConstraintsRequirement();
        onlyPrefs.simpleCopyTo(copy);

        // The copy reads the defaulted collections, so a null default would throw here instead of
        // passing.
        assertTrue(copy.getConstraintKeys().isEmpty() && copy.getOtherConstraints().isEmpty() && copy.getFacultyPrefs().isEmpty());
        // With no keys at all, the single subject preference alone must still give exactly one
        // slot-allocation constraint.
        assertEquals(1, ConstraintsUtil.getConstraints(onlyPrefs).getSlotAllocConstraints().size());
    }
}
