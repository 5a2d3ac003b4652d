/*
 * Static helpers for a timetable whose days are split into sessions, where
 * sessionSlots[day][session] is the number of slots in that session and slot numbers run on across
 * a day's sessions. The helpers map a slot number to its session, its bounds or whether a class
 * fits, and test, fill or count a day's TimeTblSlot array. A class lasting n slots is stored as
 * the same TimeTblSlot object in n consecutive cells, which the repetition counter relies on when
 * it skips ahead by slot duration.
 */
package com.dradador.ga.tt;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import org.apache.commons.lang3.Validate;

public class GeneUtil {

    public static int getTotalSlotUnits(int[][] sessionSlots) {
        return Arrays.stream(sessionSlots).flatMapToInt(Arrays::stream).sum();
    }

    public static int getAvailableSlotsOfDay(int[][] sessionSlots, int weekDay) {
        return Arrays.stream(sessionSlots[weekDay]).sum();
    }

    public static int getMaxSlotsPerDay(int[][] sessionSlots) {
        // Largest per-day total; getAsInt throws NoSuchElementException when there are no days.
        return Arrays.stream(sessionSlots).mapToInt(t -> Arrays.stream(t).sum()).max().getAsInt();
    }

    public static int getMaxSlotsOfDay(int[][] sessionSlots, int day) {
        Validate.isTrue(day < sessionSlots.length, "Day %d should be LESS than %d", day, sessionSlots.length);
        return Arrays.stream(sessionSlots[day]).sum();
    }

    public static int getNoOfWorkingDays(int[][] sessionSlots) {
        return sessionSlots.length;
    }

    /**
     * Walks the sessions, with beginSlot as the first slot number of the current one; the class
     * fits only if it starts and ends in the same session. Example: sessions {3,4}, slotNo 2,
     * duration 2: 2 < 3, then 4 <= 3 is false. A slotNo past the day's total returns false.
     */
    public static boolean canAccomodateInSession(int[][] sessionSlots, int day, int slotNo, int slotDuration) {
        int[] daysSession = sessionSlots[day];
        int beginSlot = 0;
        for (int i = 0; i < daysSession.length; i++) {
            if (slotNo < beginSlot + daysSession[i]) {
                return (slotNo + slotDuration <= (beginSlot + daysSession[i]));
            } else {
                beginSlot += daysSession[i];
            }
        }
        return false;
    }

    /**
     * Example: sessions {3,4}, slotNo 5: the running count is 3, then 7, so index 1 is returned; a
     * slotNo beyond the day's slots gives -1.
     */
    public static int getSessionIdx(int[][] sessionSlots, int day, int slotNo) {
        int slotCount = 0;
        for (int i = 0; i < sessionSlots[day].length; i++) {
            slotCount += sessionSlots[day][i];
            if (slotNo < slotCount) {
                return i;
            }
        }
        return -1;
    }

    public static int getNumOfSlotsInSession(int[][] sessionSlots, int day, int session) {
        return sessionSlots[day][session];
    }

    public static int getNoOfSessionsInDay(int[][] sessionSlots, int day) {
        return sessionSlots[day].length;
    }

    /**
     * Same walk as canAccomodateInSession, returning the first slot number of the containing
     * session; past the day's end it throws IllegalArgumentException.
     */
    public static int getBeginSlotIdxOfSessionBySlotNo(int[][] sessionSlots, int day, int slotNo) {
        int slotIdx = 0;
        for (int i = 0; i < sessionSlots[day].length; i++) {
            if (slotNo < slotIdx + sessionSlots[day][i]) {
                return slotIdx;
            } else {
                slotIdx += sessionSlots[day][i];
            }
        }
        throw new IllegalArgumentException("Slot No does not belong to a session");
    }

    /**
     * Example: sessions {3,4}, slotNo 4 gives 3 + 4 - 1 = 6, the inclusive last slot of session 1.
     */
    public static int getEndSlotIdxOfSessionBySlotNo(int[][] sessionSlots, int day, int slotNo) {
        int slotIdx = 0;
        for (int i = 0; i < sessionSlots[day].length; i++) {
            if (slotNo < slotIdx + sessionSlots[day][i]) {
                return slotIdx + sessionSlots[day][i] - 1;
            } else {
                slotIdx += sessionSlots[day][i];
            }
        }
        throw new IllegalArgumentException(String.format("Slot No %d does not belong to a session for day %s", slotNo, Arrays.toString(sessionSlots[day])));
    }

    /**
     * Sums the sizes of the sessions before the given one; with sessions {3,4}, session 1 starts
     * at 3.
     */
    public static int getBeginSlotIdxOfSession(int[][] sessionSlots, int day, int session) {
        return (session > 0) ? IntStream.range(0, session).map(i -> sessionSlots[day][i]).sum() : 0;
    }

    /**
     * Inclusive end: sizes of sessions 0 to session summed, minus one; with sessions {3,4},
     * session 1 ends at 6.
     */
    public static int getEndSlotIdxOfSession(int[][] sessionSlots, int day, int session) {
        return IntStream.rangeClosed(0, session).map(i -> sessionSlots[day][i]).sum() - 1;
    }

    /**
     * True only when slotNo is the last slot of its session. Example: sessions {3,4}: slots 2 and
     * 6 are ends; slot 3 passes session 0, then 3 < 6 in session 1 gives false.
     */
    public static boolean isEndSlotOfASession(int[][] sessionSlots, int day, int slotNo) {
        int sl = 0;
        for (int i = 0; i < sessionSlots[day].length; i++) {
            if (slotNo < sl + sessionSlots[day][i] - 1) {
                return false;
            } else if (slotNo == sl + sessionSlots[day][i] - 1) {
                return true;
            } else {
                sl += sessionSlots[day][i];
            }
        }
        throw new IllegalArgumentException(MessageFormat.format("Slot No. {0} exceeds the given session length of the day {1}", slotNo, day));
    }

    public static int getTotalSubjectSlotsPerWeek(List<TimeTblSlot> tblSots) {
        return tblSots.stream().mapToInt(sub -> sub.getMaxHrsPerWeek()).sum();
    }

    /**
     * Scans cells from firstSlot up to endSlotExclusive for a class sharing at least one subject
     * name with subject; empty cells are skipped.
     */
    public static boolean isAlreadyAllocatedBetween(TimeTblSlot[] daySlots, int firstSlot, int endSlotExclusive, TimeTblSlot subject) {
        Set<String> subjNames = subject.getSubjectNames();
        for (int j = firstSlot; j < endSlotExclusive; j++) {
            if (daySlots[j] != null && !Collections.disjoint(subjNames, daySlots[j].getSubjectNames())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAlreadyAllocatedInDay(TimeTblSlot[] daySlots, TimeTblSlot subject) {
        return isAlreadyAllocatedBetween(daySlots, 0, daySlots.length, subject);
    }

    /**
     * The session's inclusive end slot plus one becomes the exclusive bound.
     */
    public static boolean isAlreadyAllocatedInSession(TimeTblSlot[] slots, int day, int sessionId, TimeTblSlot subject, int[][] sessionSlots) {
        return isAlreadyAllocatedBetween(slots, getBeginSlotIdxOfSession(sessionSlots, day, sessionId), getEndSlotIdxOfSession(sessionSlots, day, sessionId) + 1, subject);
    }

    public static boolean isAlreadyAllocatedInSessionBySlotNo(TimeTblSlot[] slots, int day, int slotNo, TimeTblSlot subject, int[][] sessionSlots) {
        return isAlreadyAllocatedBetween(slots, getBeginSlotIdxOfSessionBySlotNo(sessionSlots, day, slotNo), getEndSlotIdxOfSessionBySlotNo(sessionSlots, day, slotNo) + 1, subject);
    }

    /**
     * Writes the same sub reference into getSlotDuration consecutive cells from stSlot; occupancy
     * and session limits are not checked here, since overlapsWithOtherClass and
     * canAccomodateInSession test those.
     */
    public static void allocateClass(TimeTblSlot[] daySlots, int stSlot, TimeTblSlot sub) {
        for (int k = 0; k < sub.getSlotDuration(); k++) {
            daySlots[stSlot + k] = sub;
        }
    }

    /**
     * True if any of the duration cells starting at slotNo is filled; a class running past the
     * array end throws ArrayIndexOutOfBoundsException.
     */
    public static boolean overlapsWithOtherClass(TimeTblSlot[] daySlots, int slotNo, TimeTblSlot subSlot) {
        for (int j = 0; j < subSlot.getSlotDuration(); j++) {
            if (daySlots[slotNo + j] != null) {
                return true;
            }
        }
        return false;
    }

    public static int findSubjectRepetetionsInSession(TimeTblSlot[] daySubSlots, int day, int session, int[][] sessionSlots) {
        return findSubjectRepetionsBetween(daySubSlots, getBeginSlotIdxOfSession(sessionSlots, day, session), getEndSlotIdxOfSession(sessionSlots, day, session) + 1);
    }

    /**
     * Counts pairs of classes in [start, end) that share a subject name, stepping by each class's
     * duration so a multi-slot class counts once. Example: A (2 slots) at 0-1, B at 2, A at 3,
     * range 0-4: from 0, B at 2 does not match and A at 3 does, giving 1; B then finds nothing,
     * total 1. Three classes of one subject give three pairs.
     */
    private static int findSubjectRepetionsBetween(TimeTblSlot[] subSlots, int start, int end) {
        int si = start, sj;
        int clashes = 0;
        while (si < end) {
            TimeTblSlot s = subSlots[si];
            if (s != null) {
                Set<String> subjNames = s.getSubjectNames();
                sj = si + s.getSlotDuration();
                while (sj < end) {
                    TimeTblSlot ns = subSlots[sj];
                    if (ns != null) {
                        if (!Collections.disjoint(subjNames, ns.getSubjectNames())) {
                            clashes++;
                        }
                        sj += ns.getSlotDuration();
                    } else {
                        sj++;
                    }
                }
                si += s.getSlotDuration();
            } else {
                si++;
            }
        }
        return clashes;
    }

    public static int findSubjectRepetetionsInADay(TimeTblSlot[] daySubSlots) {
        return findSubjectRepetionsBetween(daySubSlots, 0, daySubSlots.length);
    }

    /**
     * Adds up each day's repetition count across the week.
     */
    public static int findDaysSubjectRepetetion(TimeTblSlot[][] weeklySlots) {
        return Arrays.stream(weeklySlots).map(GeneUtil::findSubjectRepetetionsInADay).reduce(0, Integer::sum);
    }

}
