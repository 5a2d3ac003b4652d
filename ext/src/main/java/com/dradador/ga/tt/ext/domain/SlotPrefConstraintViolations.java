/*
 * Reports slot preference violations as a map from an entity name to the group, day and slot
 * entries that break its preference, with a description given by the caller heading the text.
 */
package com.dradador.ga.tt.ext.domain;

import com.dradador.ga.tt.fitness.ConstraintViolations;

import java.time.DayOfWeek;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
public class SlotPrefConstraintViolations implements ConstraintViolations {

    private final String description;
    private final Map<String, Collection<SlotPrefViolation>> entitySlotPrefViolations = new HashMap<>();

    @Getter
    @AllArgsConstructor
    public static class SlotPrefViolation {
        private final String studentGrp;
        private final DayOfWeek day;
        private final int slot;

        @Override
        public String toString() {
            // The slot is printed as stored, with no one-based shift.
            return String.format(" %s %s %d ", studentGrp,day.toString(),slot);
        }
    }

    public SlotPrefConstraintViolations(String description,
            Map<String, Collection<SlotPrefViolation>> slotPrefViolations) {
        this.description = description;
        entitySlotPrefViolations.putAll(slotPrefViolations);
    }

    @Override
    public int getTotalViolations() {
        // Counts map keys, so an entity with several violating slots adds only 1.
        return this.entitySlotPrefViolations.size();
    }

    @Override
    public String toString() {
        // Each entity starts a new line, and each of its violations after the first goes on its
        // own tab-indented line.
        return this.description + "\n" + entitySlotPrefViolations.entrySet().stream().map(
                        en -> en.getKey() + " : " + StringUtils.join(en.getValue(), ",\n\t"))
                        .collect(Collectors.joining("\n"));
    }
}
