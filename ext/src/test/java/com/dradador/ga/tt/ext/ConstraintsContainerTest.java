/*
 * Tests the constraint registry and its YAML loader. Each registered key, asked for alone, must
 * yield exactly one constraint of the registered class, placed in the list that matches its
 * category. An unknown key and a class filed under the wrong category must both be refused, each
 * with its own exception type. The loader must read multi-document YAML into ConstraintInfo values
 * in file order, and a class-path resource that does not exist must give an empty list.
 */
package com.dradador.ga.tt.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.ga.tt.distributors.constraints.SlotDistributionConstraint;
import com.dradador.ga.tt.ext.domain.ConstraintInfo;
import com.dradador.ga.tt.fitness.FitnessConstraint;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConstraintsContainerTest {

    /**
     * Obtained through getInstance rather than built, so the tests read from and add to the
     * instance the scheduling code also uses.
     */
    private final ConstraintsContainer container = ConstraintsContainer.getInstance();

    @Test
    void everyRegisteredKeyGivesAConstraintOfItsCategory() throws Exception {
        List<ConstraintInfo> infos = container.getAvailableConstraintsInfo();
        // At least 14 registered entries are required; the supplier builds the printed list only
        // when the assertion fails.
        assertTrue(infos.size() >= 14, infos::toString);

        for (ConstraintInfo info : infos) {
            // Asking for one key at a time isolates that entry, so anything it creates can only
            // come from that key.
            ConstraintsList list = container.getConstraints(Set.of(info.getKey()));
            List<?> created = info.getCategory() == ConstraintInfo.Category.SlotAllocation ? list.getSlotAllocConstraints()
                    : list.getFitnessConstraints();
            // The total over both lists must be exactly one, so a key that creates nothing, or
            // also fills the other list, fails here before the category check.
            assertEquals(1, list.getSlotAllocConstraints().size() + list.getFitnessConstraints().size(), info::toString);
            assertEquals(1, created.size(), info::toString);
            assertTrue(info.getCategory() == ConstraintInfo.Category.SlotAllocation
                    ? created.get(0) instanceof SlotDistributionConstraint : created.get(0) instanceof FitnessConstraint);
            // Comparing the runtime class name with clazName also catches a key that resolves to a
            // subclass or to some other class of the right category.
            assertEquals(info.getClazName(), created.get(0).getClass().getName());
        }
    }

    @Test
    void anUnknownKeyIsRefused() {
        // A key that was never registered is rejected with IllegalArgumentException, not with the
        // ConstraintLoadException used for bad classes.
        assertThrows(IllegalArgumentException.class, () -> container.getConstraints(Set.of("NoSuchConstraint")));
    }

    @Test
    void aClassOfTheOtherCategoryIsRefused() {
        // Both directions are checked: a fitness class filed as SlotAllocation, and a
        // slot-allocation class filed as Fitness, must each fail at addConstraint.
        assertThrows(ConstraintsContainer.ConstraintLoadException.class, () -> container.addConstraint(new ConstraintInfo(
                "Misfiled", "com.dradador.ga.tt.fitness.FacultyClashesInSlotConstraint", ConstraintInfo.Category.SlotAllocation)));
        assertThrows(ConstraintsContainer.ConstraintLoadException.class, () -> container.addConstraint(new ConstraintInfo(
                "Misfiled", "com.dradador.ga.tt.ext.alvas.AvoidSameFacultyLabAndTheoryOnSameDayForABatch",
                ConstraintInfo.Category.Fitness)));
    }

    @Test
    void loadsConstraintsFromAYamlFile(@TempDir Path dir) throws Exception {
        // Two YAML documents separated by "---". The expected list compares by value through
        // Lombok's @Data equals, so key, class name, category and order must all match.
        Path yaml = Files.writeString(dir.resolve("college.yml"), """
                key: NoThreeInARow
                clazName: com.dradador.ga.tt.ext.alvas.FacultyAvoid3ConsecutiveClassConstraint
                category: Fitness
                ---
                key: LabAndTheoryOnOtherDays
                clazName: com.dradador.ga.tt.ext.alvas.AvoidSameFacultyLabAndTheoryOnSameDayForABatch
                category: SlotAllocation
                """);

        assertEquals(List.of(
                new ConstraintInfo("NoThreeInARow", "com.dradador.ga.tt.ext.alvas.FacultyAvoid3ConsecutiveClassConstraint",
                        ConstraintInfo.Category.Fitness),
                new ConstraintInfo("LabAndTheoryOnOtherDays",
                        "com.dradador.ga.tt.ext.alvas.AvoidSameFacultyLabAndTheoryOnSameDayForABatch",
                        ConstraintInfo.Category.SlotAllocation)),
                new YamlConstraintLoader().loadFromFilePath(yaml));
    }

    @Test
    void aMissingClassPathResourceGivesNoConstraints() {
        // A missing resource yields an empty list rather than an exception.
        assertTrue(new YamlConstraintLoader().loadFromClassPathResource("no_such_constraints.yml").isEmpty());
    }
}
