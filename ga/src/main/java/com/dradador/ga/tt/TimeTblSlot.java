/*
 * Describes one schedulable class unit: a set of subject entries plus a duration in slot units, a
 * weekly slot count and a batch size. The constructor derives the teacher-name and lab-name sets
 * from the subjects and drops blank names. The query methods test membership in these sets, and a
 * slot counts as a lab slot when any lab name remains. The builder requires at least one subject
 * and nonzero numbers before construction.
 */
package com.dradador.ga.tt;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public class TimeTblSlot {

    private final Set<SlotSubjInfo> slotSubjs;
    private final Set<String> teacherNames;
    private final Set<String> labNames;
    private final int slotDuration;
    private final int maxHrsPerWeek;
    private final int classSize;

    protected <B extends TimeTblSlotBuilder<B, T>, T extends TimeTblSlot> TimeTblSlot(TimeTblSlotBuilder<B, T> builder) {
        // New sets are filled from the builder's contents, so later builder calls do not alter
        // this slot.
        this.slotSubjs = new HashSet<>();
        this.teacherNames = new HashSet<>();
        this.labNames = new HashSet<>();

        slotSubjs.addAll(builder.slotSubjs);
        slotDuration = builder.classLengthInSlotUnits;
        // Holds the weekly slot count given to withNoOfSlotsPerWeek.
        maxHrsPerWeek = builder.numSlotsPerWeek;
        classSize = builder.classSize;

        // Collect the non-blank teacher and lab names of all subjects
        this.teacherNames
                .addAll(builder.slotSubjs.stream().flatMap(slotSubj -> slotSubj.getTeacherNames().stream()).filter(StringUtils::isNotBlank)
                        .collect(Collectors.toSet()));
        this.labNames.addAll(
                builder.slotSubjs.stream().flatMap(slotSubj -> slotSubj.getLabNames().stream()).filter(StringUtils::isNotBlank)
                        .collect(Collectors.toSet()));
    }

    public Set<String> getSubjectNames() {
        return slotSubjs.stream().map(SlotSubjInfo::getSubjName).collect(Collectors.toSet());
    }

    public Set<String> getSubjecAlternateNames() {
        // Duplicate alternate names collapse into one entry.
        return slotSubjs.stream().map(SlotSubjInfo::getSubjAltName).collect(Collectors.toSet());
    }

    public boolean containsAnySubject(Set<String> subjectNames) {
        return subjectNames.stream().anyMatch(this::containsSubject);
    }

    public boolean containsSubject(String subjectName) {
        // Substring match on each subject name. For example, a slot subject "Physics Lab" matches
        // a query of "Physics".
        return slotSubjs.stream().anyMatch(slotSubj -> slotSubj.getSubjName().contains(subjectName));
    }

    public boolean containsFaculty(String teacherName) {
        // Exact match. Blank names were filtered out at construction, so they never match.
        return teacherNames.contains(teacherName);
    }

    public boolean containsAnyFaculty(Set<String> teacherNames) {
        return teacherNames.stream().anyMatch(this::containsFaculty);
    }

    public boolean containsLab(String labName) {
        return labNames.contains(labName);
    }

    public boolean containsAnyLab(Set<String> labNames) {
        // A slot with no lab names returns false for any input.
        return (isLabSubject() && labNames.stream().anyMatch(this::containsLab));
    }

    public boolean isLabSubject() {
        return !(labNames.isEmpty());
    }

    public static <B extends TimeTblSlotBuilder<B, TimeTblSlot>> TimeTblSlotBuilder<B, TimeTblSlot> buildTimeTblSlot() {
        return new TimeTblSlotBuilder<>();
    }

    public static class TimeTblSlotBuilder<B extends TimeTblSlotBuilder<B, T>, T extends TimeTblSlot> {

        private final Set<SlotSubjInfo> slotSubjs = new HashSet<>();
        private int classLengthInSlotUnits;
        private int numSlotsPerWeek;
        /**
         * Starts at 0, which validate rejects, so withBatchSize must be called.
         */
        private int classSize = 0;

        @SuppressWarnings("unchecked")
        protected final B getThis() {
            return (B) this;
        }

        public B withSlotSubjectInfo(SlotSubjInfo slotSubj) {
            // Duplicates collapse according to the equality rules of the subject-info objects.
            this.slotSubjs.add(slotSubj);
            return getThis();
        }

        public B withSlotSubjectInfo(Collection<SlotSubjInfo> slotSubjs) {
            this.slotSubjs.addAll(slotSubjs);
            return getThis();
        }

        public B withClassLengthInSlotUnits(int slotDuration) {
            this.classLengthInSlotUnits = slotDuration;
            return getThis();
        }

        /**
         * No. of Slots alloted for a particular subject
         */
        public B withNoOfSlotsPerWeek(int numOfSlots) {
            this.numSlotsPerWeek = numOfSlots;
            return getThis();
        }

        public B withBatchSize(int classSize) {
            this.classSize = classSize;
            return getThis();
        }

        protected boolean validate() {
            Validate.notEmpty(slotSubjs, "Subjects can NOT be empty in a TimeTable Slot");
            // These checks reject only zero; negative durations, counts and sizes pass.
            Validate.isTrue(classLengthInSlotUnits != 0, "Class length of Subject %s in terms of Slot Units can not be Zero", slotSubjs);
            Validate.isTrue(numSlotsPerWeek != 0, "No. of times the class %s alloted per week CAN NOT be Zero ", slotSubjs);
            Validate.isTrue(classSize != 0, "Class/Batch Size is mandatory");

            return true;
        }

        public TimeTblSlot build() {
            validate();
            return new TimeTblSlot(this);
        }

    }

    public Set<SlotSubjInfo> getSlotSubjs() {
        // Returns the internal set itself, so callers' changes alter this slot.
        return this.slotSubjs;
    }

    public int getSlotDuration() {
        return this.slotDuration;
    }

    public int getMaxHrsPerWeek() {
        return this.maxHrsPerWeek;
    }

    public int getClassSize() {
        return this.classSize;
    }

    public Set<String> getTeacherNames() {
        // This is the set derived at construction; it holds no blank names.
        return this.teacherNames;
    }

    public Set<String> getLabNames() {
        return this.labNames;
    }

    @Override
    public String toString() {
        return "TimeTblSlot(slotSubjs=" + this.getSlotSubjs() + ", slotDuration=" + this.getSlotDuration() + ", maxHrsPerWeek="
                + this.getMaxHrsPerWeek() + ", classSize=" + this.getClassSize() + ", teacherNames=" + this.getTeacherNames() + ", labNames="
                + this.getLabNames() + ")";
    }

}
