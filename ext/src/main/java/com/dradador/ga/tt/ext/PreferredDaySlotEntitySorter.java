/*
 * Ranks time-table slots so that slots tied to subjects or faculty with stricter day and slot
 * preferences come first. allocatePriority turns each preference entry into a score from 0 to 3
 * for every entity it names, and keeps the highest score when an entity appears in several
 * entries. The resulting subject and faculty lists are copied into the sorter by its constructor.
 * apply then scores each slot by the highest score among its matching subjects and teachers,
 * defaulting to 0. It orders the slots by score, then duration, then weekly hours, all descending.
 */
package com.dradador.ga.tt.ext;

import com.dradador.ga.tt.SessionMap;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.EntityDaySlotPrefs;
import com.dradador.ga.tt.domain.TimeTableInput;

import java.beans.ConstructorProperties;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.apache.commons.lang3.Validate;

public class PreferredDaySlotEntitySorter implements Function<Collection<TimeTblSlot>, List<TimeTblSlot>> {
    /**
     * Subject and faculty scores are filled once by the constructor, read on every apply call, and
     * handed out as-is by the getters.
     */
    private final List<EntityPriority> subjPriorities = new ArrayList<>();

    private final List<EntityPriority> facPriorities = new ArrayList<>();

    /**
     * Returns some element that the matcher accepts, or empty. When several elements match,
     * findAny does not fix which one is returned.
     */
    static <T extends BasePriority> Optional<T> findItemInHolder(List<T> holder, Predicate<T> matcher) {
        return holder.stream().filter(matcher).findAny();
    }

    /**
     * A slot set counts as fixed only when it is non-empty and narrower than a full day. With
     * maxSlots 6, {1,2} is fixed, while {} and a set of six slots are not.
     */
    static boolean isFixedSlots(Set<Integer> slots, int maxSlots) {
        return !slots.isEmpty() && slots.size() < maxSlots;
    }

    /**
     * Counts 2 to 6 distinct days as fixed. getPriority passes a set with SUNDAY already added, so
     * {MONDAY} becomes {MONDAY, SUNDAY}, size 2, and counts as fixed, while an empty set becomes
     * size 1 and does not.
     */
    static boolean isFixedDays(Set<DayOfWeek> week) {
        return week.size() > 1 && week.size() < 7;
    }

    static int getMaxSlots(TimeTableInput ttInput) {
        // Builds a session map from the input's working-hours pattern only to read the largest
        // number of slots a day has.
        SessionMap sessionMap = SessionMap.newSessionMap().buildWithWeeklySessionPattern(ttInput.getWorkHrs());
        return sessionMap.getMaxSlotsPerDay();
    }

    /**
     * Priority is defined as follows
     * <p>
     * 0. No Preferences
     * 1. Fixed Days only (any number of slots)
     * 2. Fixed Slots of any Day
     * 3. Fixed Slots and Fixed Days
     * <p>
     * This method allocate priorities based on corresponding parameters
     */
    protected static int getPriority(Set<DayOfWeek> days, Set<Integer> slots, int maxSlots) {
        // Works on a copy so the caller's day set is not altered. Adding SUNDAY lets a single
        // preferred weekday pass the size > 1 test in isFixedDays.
        Set<DayOfWeek> tempDays = new HashSet<>(days);
        tempDays.add(DayOfWeek.SUNDAY);

        // Throws IllegalArgumentException when more slots are requested than a day holds, so
        // isFixedSlots never sees a size above maxSlots.
        Validate.isTrue(slots.size() <= maxSlots, "Maximum slots available any day is %d but has been given %s for " +
                "either Subject/Faculty", maxSlots, slots.toString());

        int priority;
        // Example with maxSlots 6: days {MONDAY, WEDNESDAY} with slots {1} give 3, no days with
        // slots {1} give 2, and days {FRIDAY} with no slots give 1.
        if (isFixedSlots(slots, maxSlots)) {
            priority = isFixedDays(tempDays) ? 3 : 2;
        } else {
            priority = isFixedDays(tempDays) ? 1 : 0;
        }
        return priority;
    }

    protected static <T extends BasePriority> void checkAndAddToPriorityHolder(List<T> holder, Predicate<T> itemMatcher, Supplier<T> prioritySupplier) {
        // The supplier runs even when an entry already exists; in that case only its priority is
        // used. The stored item is raised to the larger of its old and new score and is never
        // lowered.
        T newItem = prioritySupplier.get();
        Optional<T> priorityItem = findItemInHolder(holder, itemMatcher);

        if (priorityItem.isPresent()) {
            int oldPriority = priorityItem.get().getPriority();
            priorityItem.get().setPriority(Math.max(oldPriority, newItem.getPriority()));
        } else {
            holder.add(newItem);
        }
    }

    /**
     * Every entity named in any preference entry gets exactly one EntityPriority. An entity listed
     * once with score 1 and later with score 3 ends with 3. An empty preference list yields an
     * empty result.
     */
    public static List<EntityPriority> allocatePriority(List<EntityDaySlotPrefs> entityPrefs, TimeTableInput ttInput) {
        int maxSlots = getMaxSlots(ttInput);
        List<EntityPriority> retPriorities = new ArrayList<>();

        entityPrefs.forEach(s -> {
            int priority = getPriority(s.getDays(), s.getSlots(), maxSlots);
            s.getEntities().forEach(ent -> {
                checkAndAddToPriorityHolder(retPriorities, t -> t.getEntity().equals(ent), () -> new EntityPriority(ent, priority));
            });
        });

        return retPriorities;
    }

    /**
     * Copies the given lists, so later changes to the caller's lists do not reach the sorter.
     */
    public PreferredDaySlotEntitySorter(List<EntityPriority> subjPriorities, List<EntityPriority> facultyPriorities) {
        this.subjPriorities.addAll(subjPriorities);
        facPriorities.addAll(facultyPriorities);
    }

    /**
     * Matching is by substring: a subject name such as "Maths Lab" matches the entity "Maths".
     * Each subject and each teacher adds at most one matched score, and the slot keeps the
     * maximum, or 0 when nothing matches.
     */
    protected PriorityTimeTblSlot toPriorityTimeTblSlot(TimeTblSlot tts) {
        List<BasePriority> ttsPriorities = new ArrayList<>();

        tts.getSubjectNames().forEach(sub -> {
            findItemInHolder(subjPriorities, sp -> sub.contains(sp.getEntity())).ifPresent(ttsPriorities::add);
        });
        tts.getTeacherNames().forEach(fac -> {
            findItemInHolder(facPriorities, fp -> fac.contains(fp.getEntity())).ifPresent(ttsPriorities::add);
        });

        OptionalInt priority = ttsPriorities.stream().mapToInt(BasePriority::getPriority).max();
        return new PriorityTimeTblSlot(tts, priority.orElse(0));
    }

    /**
     * Sorts the TTSlots to schedule based on a priority list -
     * 1. All Subjects and Faculty data for the current TTSlot is collected from their respective lists
     * 2. The highest priority is chosen from either subject/faculty and a reversed Comparator is used (otherwise Comparator will use ascending order)
     * 3. sorted using the Comparator.
     *
     * @param slots The candidate TTSlots
     * @return List of Time Table slots
     */
    @Override
    public List<TimeTblSlot> apply(Collection<TimeTblSlot> slots) {
        // reversed() applies to the whole comparator chain, so all three keys sort descending.
        // Scores 3, 0, 2 come out as 3, 2, 0, and among equal scores the longer duration and then
        // the larger weekly hours go first. The input collection is not changed; a new LinkedList
        // is returned.
        return slots.stream()
                .map(sl -> toPriorityTimeTblSlot(sl))
                .sorted(Comparator.comparing(PriorityTimeTblSlot::getPriority)
                        .thenComparing(ptts -> ptts.getTimeTblSlot().getSlotDuration())
                        .thenComparing(ptts -> ptts.getTimeTblSlot().getMaxHrsPerWeek())
                        .reversed())
                .map(PriorityTimeTblSlot::getTimeTblSlot)
                .collect(Collectors.toCollection(LinkedList::new));
    }

    /**
     * Returns the internal list itself, so edits made through it change later sorts.
     */
    public List<EntityPriority> getSubjPriorities() {
        return subjPriorities;
    }

    public List<EntityPriority> getFacPriorities() {
        return facPriorities;
    }

    /**
     * Pairs a slot with its computed score only while a single apply call sorts the slots.
     */
    public static class PriorityTimeTblSlot {
        final TimeTblSlot timeTblSlot;
        final int priority;

        @ConstructorProperties({"timeTblSlot", "priority"})
        public PriorityTimeTblSlot(TimeTblSlot timeTblSlot, int priority) {
            this.timeTblSlot = timeTblSlot;
            this.priority = priority;
        }

        public TimeTblSlot getTimeTblSlot() {
            return timeTblSlot;
        }

        public int getPriority() {
            return priority;
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    @ToString(callSuper = true)
    public static class EntityPriority extends BasePriority {
        String entity;

        EntityPriority(String ent, int priority) {
            super(priority);
            entity = ent;
        }

    }

    @Data
    public static class BasePriority {
        /**
         * Mutable score; checkAndAddToPriorityHolder raises it in place through the
         * Lombok-generated setter.
         */
        protected int priority;

        BasePriority(int prt) {
            priority = prt;
        }
    }
}
