/*
 * Checks slot distributors, which spread one student group's subject allocations over days split
 * into sessions and return a day-by-slot array. Each distributor comes with a predicate on one day
 * that states the layout rule it promises. The shared test checks that the hour totals match and
 * that this rule holds on every day. Other tests expect an IllegalArgumentException when hours or
 * a class length cannot fit, under a timeout so that a distributor that keeps retrying fails
 * instead of hanging.
 */
package com.dradador.ga.tt.distributors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.ga.tt.TimeTableFixtures;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.distributors.constraints.SlotDistributorRehashConstraints;
import com.dradador.ga.tt.domain.StudentGroup;
import com.dradador.ga.tt.domain.SubjectAllocation;
import com.dradador.ga.tt.domain.TimeTableInput;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class SlotDistributorsTest {

    /** Sessions of {4, 3}: slots 0-3 and 4-6. */
    private static int session(int slotNo) {
        return slotNo < 4 ? 0 : 1;
    }

    /** The classes of a day: the slot each starts at, with its subjects. */
    private static Map<Integer, TimeTblSlot> classStarts(TimeTblSlot[] day) {
        Map<Integer, TimeTblSlot> starts = new TreeMap<>();
        // A class of several slots holds the same object in each of its slots, so stepping by its
        // duration skips them and records only the start; an empty slot advances by one.
        for (int s = 0; s < day.length; s += day[s] == null ? 1 : day[s].getSlotDuration()) {
            if (day[s] != null) {
                starts.put(s, day[s]);
            }
        }
        return starts;
    }

    /** Whether a subject starts twice in the same part of the day, parts given by a slot-to-part function. */
    private static boolean repeats(TimeTblSlot[] day, IntUnaryOperator part) {
        Set<String> seen = new HashSet<>();
        // The key joins part number and subject names, so Maths in session 0 and Maths in session
        // 1 differ, while a second Maths start in session 0 fails the Set add and makes anyMatch
        // true.
        return classStarts(day).entrySet().stream()
                .anyMatch(en -> !seen.add(part.applyAsInt(en.getKey()) + " " + en.getValue().getSubjectNames()));
    }

    static Stream<Arguments> distributors() {
        // Also used by the generic distributor, whose extra constraint rejects slot 0, so its rule
        // additionally demands an empty first slot.
        Predicate<TimeTblSlot[]> noRepeatInSession = day -> !repeats(day, SlotDistributorsTest::session);
        // A constant part of 0 makes repeats check the whole day; the simple distributor promises
        // no layout rule, so its predicate accepts any day.
        return Stream.of(Arguments.of(new SimpleSubjectDistributor(), (Predicate<TimeTblSlot[]>) day -> true),
                Arguments.of(new DoNotRepeatSubjectForTheDay(), (Predicate<TimeTblSlot[]>) day -> !repeats(day, s -> 0)),
                Arguments.of(new DoNotRepeatSubjectForSession(), noRepeatInSession),
                Arguments.of(GenericSlotDistributor.newGenericSlotDistributor()
                        .addConstraint(sdp -> sdp.getSlotNo() != 0)
                        .addConstraint(SlotDistributorRehashConstraints.subjectNotRepeatedInSession).build(),
                        noRepeatInSession.and(day -> day[0] == null)));
    }

    @ParameterizedTest
    @MethodSource("distributors")
    void laysOutEverySubjectKeepingItsRule(SlotDistributor distributor, Predicate<TimeTblSlot[]> rule) {
        TimeTableInput ttInput = TimeTableFixtures.twoGroups();

        TimeTblSlot[][] week = distributor.distributeSlots(ttInput.getSubjectAllocations("CSE 4 Sem"), TimeTableFixtures.WEEK);

        // Placed hours must equal the group's required weekly hours, so no allocation is dropped
        // or duplicated.
        assertEquals(TimeTableFixtures.hoursRequired(ttInput, "CSE 4 Sem"), TimeTableFixtures.hoursPlaced(week));
        for (TimeTblSlot[] day : week) {
            assertTrue(rule.test(day), "a day breaks the distributor's rule");
            classStarts(day).forEach((start, cls) -> {
                // Example: a two-slot class starting at slot 3 ends at slot 4, which session maps
                // to 1 while slot 3 maps to 0, failing the check; the check assumes days with the
                // {4, 3} split.
                int last = start + cls.getSlotDuration() - 1;
                assertEquals(session(start), session(last), "a class of several slots spans two sessions");
                // The last slot must hold the very object found at the start, which is also what
                // lets classStarts skip over the class.
                assertSame(cls, day[last]);
            });
        }
    }

    @ParameterizedTest
    @MethodSource("distributors")
    void refusesMoreHoursThanTheWeekHolds(SlotDistributor distributor) {
        // One subject needing 36 weekly hours, which the test expects to be more than the fixture
        // week holds.
        TimeTableInput ttInput = new TimeTableInput(List.of(new StudentGroup("CSE 4 Sem",
                List.of(TimeTableFixtures.subject("Maths", 36, 1, "Rao")), 30)), List.of(), List.of(), TimeTableFixtures.WEEK);

        assertThrows(IllegalArgumentException.class,
                () -> distributor.distributeSlots(ttInput.getSubjectAllocations("CSE 4 Sem"), TimeTableFixtures.WEEK));
    }

    static Stream<SlotDistributor> distributorsThatRefuse() {
        // The rehashing distributors are left out; only these two are expected to reject a class
        // that fits no session.
        return Stream.of(new SimpleSubjectDistributor(), GenericSlotDistributor.newGenericSlotDistributor().build());
    }

    @ParameterizedTest
    @MethodSource("distributorsThatRefuse")
    void refusesAClassThatNoSessionCanHold(SlotDistributor distributor) {
        // One day with two sessions of one slot each, so a class of two slots has no session long
        // enough.
        int[][] singleSlotSessions = { { 1, 1 } };
        TimeTableInput ttInput = new TimeTableInput(List.of(new StudentGroup("CSE 4 Sem",
                List.of(TimeTableFixtures.subject("Maths", 2, 2, "Rao")), 30)), List.of(), List.of(), singleSlotSessions);

        // The preemptive timeout runs the call on another thread and fails after 20 seconds,
        // turning an endless retry into a test failure.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> assertThrows(IllegalArgumentException.class,
                () -> distributor.distributeSlots(ttInput.getSubjectAllocations("CSE 4 Sem"), singleSlotSessions)));
    }

    static Stream<SlotDistributor> distributorsThatRehash() {
        return Stream.of(new DoNotRepeatSubjectForTheDay(), new DoNotRepeatSubjectForSession());
    }

    /** Two classes of two slots in a session of four: the first one placed at slot 1 leaves no room for the second. */
    @ParameterizedTest
    @MethodSource("distributorsThatRehash")
    void startsAgainWhenTheFreeSlotsAreTooFragmented(SlotDistributor distributor) {
        int[][] oneSession = { { 4 } };
        TimeTableInput ttInput = new TimeTableInput(List.of(new StudentGroup("CSE 4 Sem",
                List.of(TimeTableFixtures.subject("Maths", 2, 2, "Rao"), TimeTableFixtures.subject("Physics", 2, 2, "Iyer")), 30)),
                List.of(), List.of(), oneSession);

        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            // Thirty runs so that, if placement differs between calls, the fragmented start is
            // likely met; each run must still place every hour.
            for (int i = 0; i < 30; i++) {
                TimeTblSlot[][] week = distributor.distributeSlots(ttInput.getSubjectAllocations("CSE 4 Sem"), oneSession);
                assertEquals(TimeTableFixtures.hoursRequired(ttInput, "CSE 4 Sem"), TimeTableFixtures.hoursPlaced(week));
            }
        });
    }

    @Test
    void laysOutASubjectBuiltWithoutTeachersOrLabs() {
        SubjectAllocation library = SubjectAllocation.builder().subjectName("Library").weeklyHrs(2).slotDuration(1).build();
        TimeTableInput ttInput = new TimeTableInput(List.of(new StudentGroup("CSE 4 Sem",
                List.of(library, TimeTableFixtures.subject("Maths", 4, 1, "Rao")), 30)), List.of(), List.of(), TimeTableFixtures.WEEK);

        TimeTblSlot[][] week = new SimpleSubjectDistributor().distributeSlots(ttInput.getSubjectAllocations("CSE 4 Sem"),
                TimeTableFixtures.WEEK);

        assertEquals(TimeTableFixtures.hoursRequired(ttInput, "CSE 4 Sem"), TimeTableFixtures.hoursPlaced(week));
        // The library subject has no teachers, so the group's teacher set holds only Rao from
        // Maths.
        assertEquals(Set.of("Rao"), ttInput.getStudentGroupByName("CSE 4 Sem").getAllTeachers());
    }
}
