/*
 * Hard fitness constraint that finds teachers who change building between one slot and the next
 * with no free slot between them. For each gene, apply records where each teacher is at the
 * current slot in one map and at the following slot in another, both keyed by teacher name. These
 * maps are shared across apply calls until begin clears them, or until summarizeViolationDetails
 * runs with isClearState true. summarizeViolationDetails then merges the two maps per teacher and
 * reports each teacher left with more than one distinct building entry.
 */
package com.dradador.ga.tt.ext.alvas;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.GeneUtil;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.cviolations.FacultyClashes;
import com.dradador.ga.tt.fitness.ConstraintViolations;
import com.dradador.ga.tt.fitness.FitnessConstraint;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hard constraint: if a teacher's successive slots are in different buildings,
 * there must be a gap of one slot between them.
 *
 */
public class FacultyBuildingMovementConstraint implements FitnessConstraint {

    protected final Logger LOGGER = LoggerFactory.getLogger(getClass());
    /**
     * Maps a teacher name to the building labels seen at the current slot; a lab slot's label also
     * carries its lab names, so a lab and a theory class in one building count as different
     * places.
     */
    protected Map<String, Collection<String>> teachersBldngInSlot = new HashMap<>();
    protected Map<String, Collection<String>> teachersBldngInNextSlot = new HashMap<>();

    @Override
    public ConstraintType getConstraintType() {
        return ConstraintType.HARD;
    }

    @Override
    public ConstraintFrequency getConstraintApplyFrequency() {
        return ConstraintFrequency.ONCE_PER_SLOT;
    }
    
    protected void clear() {
        teachersBldngInSlot = new HashMap<>();
        teachersBldngInNextSlot = new HashMap<>();        
    }

    @Override
    public void begin() {
        clear();
    }

    protected void updateTeacherBuilding(Map<String, Collection<String>> teachersBuildingMap, String bldngName,
            Optional<TimeTblSlot> sub) {
        sub.ifPresent(s -> {
            s.getTeacherNames().stream().forEach(tname -> {
                // getOrDefault followed by put adds a set the first time a teacher is seen; the
                // HashSet drops repeated labels.
                Collection<String> sgs = teachersBuildingMap.getOrDefault(tname, new HashSet<>());
                sgs.add(!s.isLabSubject() ? bldngName : bldngName + "-" + String.join(" / ",s.getLabNames()));
                teachersBuildingMap.put(tname, sgs);
            });
        });
    }
    
    protected boolean isValidSlotNo(GenericFitnessCalculatorWithDetails.FitnessCalcParams fcp) {
        int day = fcp.getDay();
        int slotNo = fcp.getSlotNo();
        int[][] workHrs = fcp.getTtInput().getWorkHrs();
        // Rejects slots at or beyond the day's slot count and the session's end slot index, so
        // apply never pairs a slot with one across that boundary.
        return slotNo < GeneUtil.getMaxSlotsOfDay(workHrs, day)
                && slotNo != GeneUtil.getEndSlotIdxOfSessionBySlotNo(workHrs, day, slotNo);
    }

    @Override
    public void apply(GenericFitnessCalculatorWithDetails.FitnessCalcParams fcp) {
        Gene g = fcp.getGene();
        if (!isValidSlotNo(fcp)) {
            return;
        }
        Optional<TimeTblSlot> sub = Optional.ofNullable(g.getSlotAt(fcp.getDay(), fcp.getSlotNo()));
        // Both the current and the next slot use the building of this gene's student group.
        String bldngName = fcp.getTtInput().getStudentGroupByName(g.getSgName()).getBuildingName();
        updateTeacherBuilding(teachersBldngInSlot, bldngName, sub);
        Optional<TimeTblSlot> nextSub = Optional.ofNullable(g.getSlotAt(fcp.getDay(), fcp.getSlotNo() + 1));
        updateTeacherBuilding(teachersBldngInNextSlot, bldngName, nextSub);
    }
    
    protected Optional<FacultyClashes> filterConsecutiveClashes() {
        Map<String, Collection<String>> pivot = new HashMap<>();
        teachersBldngInSlot.entrySet().stream().forEach( en -> {
            Collection<String> csTeacherSg = teachersBldngInNextSlot.get(en.getKey());
            if(csTeacherSg != null ) {
                // Merges into the next-slot set itself, not a copy, so teachersBldngInNextSlot
                // holds the union afterwards; a teacher found in only one of the two maps is
                // dropped.
                csTeacherSg.addAll(en.getValue());
                pivot.put(en.getKey(), csTeacherSg);
            }
        });
        // Example: teacher T in building A at slot s and in B at slot s+1 merges to {A, B}, size
        // 2, and is reported; A at both slots merges to {A} and is not.
        Map<String, Collection<String>> filtered= 
                pivot.entrySet().stream().filter(en -> en.getValue().size() > 1)
                                 .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));        
        return filtered.isEmpty() ? Optional.empty() : 
                        Optional.of(new FacultyClashes("Faculty Building Movement Constraint Violation:",filtered));        
    }

    @Override
    public List<ConstraintViolations> summarizeViolationDetails(TimeTableInput ttInput, boolean isClearState) {
        List<ConstraintViolations> retClashes = new ArrayList<>();
        filterConsecutiveClashes().ifPresent(retClashes::add);
        if (isClearState) {
            clear();
        }
        return retClashes;
    }

    @Override
    public String toString() {
        return String.format("Fitness Constraint : Ensures Gap of One Slot when Faculty's Building is changed");
    }

}
