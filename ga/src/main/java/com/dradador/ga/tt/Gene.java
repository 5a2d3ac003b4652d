/*
 * Holds one student group's weekly timetable as a TimeTblSlot grid indexed first by day, then by
 * slot, and renders it as text. The grid is kept as passed in, not copied, so changes made through
 * getSubSlots show in the gene.
 */
package com.dradador.ga.tt;

import java.util.Arrays;

public class Gene {

    private final String sgName;
    private final TimeTblSlot[][] subSlots;

    public Gene(String studentGrpName, TimeTblSlot[][] slots) {
        sgName = studentGrpName;
        subSlots = slots;
    }

    public String getSgName() {
        return sgName;
    }

    public TimeTblSlot[][] getSubSlots() {
        return subSlots;
    }

    public TimeTblSlot getSlotAt(int dno, int sno) {
        return subSlots[dno][sno];
    }

    public int getMaxDays() {
        return subSlots.length;
    }

    /**
     * Takes the width of day 0 as the slot count for every day; with zero days this throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getMaxSlotsForDay() {
        return subSlots[0].length;
    }

    /**
     * Each day's cells are joined with spaces and days with newlines, with NULL for empty cells;
     * because each reduce starts from "", every row begins with a space and the whole text with a
     * newline.
     */
    public static String slotsToString(TimeTblSlot[][] subSlots) {
        return Arrays.stream(subSlots).map(ds -> Arrays.stream(ds).map(sl -> sl != null ? sl.getSlotSubjs().toString() : "NULL")
                .reduce("", (s1, s2) -> s1 + " " + s2)).reduce("", (s1, s2) -> s1 + "\n" + s2);
    }

    public String subjsOnly() {
        return Arrays.stream(subSlots).map(ds -> Arrays.stream(ds).map(sl -> sl != null ? sl.getSubjectNames().toString() : "NULL")
                .reduce("", (s1, s2) -> s1 + " " + s2)).reduce("", (s1, s2) -> s1 + "\n" + s2);
    }

    @Override
    public String toString() {
        return "Gene{" + "sgName=" + sgName + ", subSlots=" + "\n" + slotsToString(subSlots) + '}';
    }
}
