/*
 * Collects, per faculty name, the group, slot and subject entries that break a faculty subject
 * limit, and prints them under a description that defaults to a fixed title.
 */
package com.dradador.ga.tt.ext.domain;

import com.dradador.ga.tt.fitness.ConstraintViolations;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Describes the violations of the subject limit for faculty
 */
public class FacultySubjectLimitViolations implements ConstraintViolations {

    @Getter
    @AllArgsConstructor
    public static class SlotSubjSg {
        private final String sgName;
        private final int slotNo;
        private final String subjName;

        @Override
        public String toString() {
            // Slot numbers are zero-based here and shown one-based, so a slotNo of 0 prints as
            // Slot 1.
            return String.format(" %s : %s : Slot %d", sgName, subjName, slotNo + 1);
        }
    }

    private final Map<String, Collection<SlotSubjSg>> facultySlotLimitViolations = new HashMap<>();
    private String description = "Faculty Subject limit Violations";

    public FacultySubjectLimitViolations(Map<String, Collection<SlotSubjSg>> map) {
        // Copies the map's entries, while the value collections themselves stay shared with the
        // caller.
        this.facultySlotLimitViolations.putAll(map);
    }

    public FacultySubjectLimitViolations(String description, Map<String, Collection<SlotSubjSg>> map) {
        this(map);
        this.description = description;
    }

    @Override
    public int getTotalViolations() {
        // Counts faculty, not entries: two faculty with three entries each give 2.
        return this.facultySlotLimitViolations.size();
    }

    @Override
    public String toString() {
        return this.description + "\n" + facultySlotLimitViolations.entrySet().stream()
                .map(e -> e.getKey() + " : " + StringUtils.join(e.getValue(), ", ")).collect(Collectors.joining("\n"));
    }

}
