package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.LabInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class which maintains state information for a slot during fitness
 * calculation. An overriding class includes additional state information which
 * is specific to the problem.
 *
 *
 * May be removed in the future
 */
@Deprecated
public class FitnessSlotState {

    /**
     * Logger is named after the runtime class, so subclasses log under their own name.
     */
    protected final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    /**
     * Holds information for a time table input lab which will be used by a
     * subject/group in a slot. In the time table input problem, a lab may be
     * used by multiple subjects which cut across student groups (typically when
     * students from X subjects are split into Y groups for practicals). This
     * capacity and teacher information is usefull for checking clashes.
     */
    public static class SlotLabState {

        Set<String> teachers = new HashSet<>();
        int slotCapacity = 0;

        public SlotLabState() {
        }

        public SlotLabState(int capacity, Collection<String> teachers) {
            slotCapacity = capacity;
            this.teachers.addAll(teachers);
        }

        public Set<String> getTeachers() {
            return teachers;
        }

        public int getCapacity() {
            return slotCapacity;
        }

        void addCapacityAndTeachers(int capacity, Collection<String> teachers) {
            slotCapacity += capacity;
            this.teachers.addAll(teachers);
        }

        int findTeacherClash(Collection<String> teachers) {
            // Gives 1 however many teachers are shared, 0 when none are.
            return Collections.disjoint(this.teachers, teachers) ? 0 : 1;
        }

        boolean isCapacityClash(int labCapacity) {
            // Only a strict excess is a clash; a class size equal to the lab capacity is allowed.
            return (labCapacity < slotCapacity);
        }

        @Override
        public String toString() {
            return "Slot Capacity: " + slotCapacity + " Lab teachers " + teachers;
        }
    }

    protected Set<String> teachersInSlot = new HashSet<>();

    /**
     * Name of lab used as key and current slot information used as value.
     */
    protected Map<String, SlotLabState> labsInSlot = new HashMap<>();

    /**
     * Reset the slot state to empty.
     */
    public void clear() {
        // Fresh collections are assigned, so sets or maps already returned by the getters keep
        // their old contents.
        teachersInSlot = new HashSet<>();
        labsInSlot = new HashMap<>();
    }

    public Set<String> getTeachersInSlot() {
        return teachersInSlot;
    }

    public Map<String, SlotLabState> getLabsInSlot() {
        return labsInSlot;
    }

    protected TeacherAndLabClashes updateAndGetLabAndTeacherClashes(TimeTblSlot sub,
            Map<String, LabInfo> labsInfo, boolean ignoreLabCapacity) {
        Collection<String> subLabNames = sub.getLabNames();
        TeacherAndLabClashes slotClashes = new TeacherAndLabClashes();

        int labCapacityClash = subLabNames.stream().mapToInt((String lname) -> {
            // Storing the state back keeps capacity and teachers adding up across subjects sharing
            // a lab. With capacity 30, subjects of 20 then 20 give 0, then 1.
            SlotLabState ls = labsInSlot.getOrDefault(lname, new SlotLabState());
            //if ignoreLabCapacity is given as true, then default to 0
            //0 clash will contribute to the sum
            ls.addCapacityAndTeachers((ignoreLabCapacity) ? 0 : sub.getClassSize(),
                    sub.getTeacherNames());
            labsInSlot.put(lname, ls);
            // When lab capacity is ignored, labsInfo is never read, which is why an empty map can
            // be passed.
            return (ignoreLabCapacity) ? 0
                    : ls.isCapacityClash(labsInfo.get(lname).getCapacity()) ? 1 : 0;
        }).sum();
        slotClashes.addLabCapacityClashes(labCapacityClash);

        // Skips the subject's own labs, which already hold its teachers after the step above. Adds
        // 1 for each other lab sharing a teacher.
        int labTeacherClash = labsInSlot.entrySet().stream()
                .filter(en -> (!subLabNames.contains(en.getKey())))
                .mapToInt(en -> en.getValue().findTeacherClash(sub.getTeacherNames())).sum();

        slotClashes.addTeacherClashes(labTeacherClash);

        return slotClashes;
    }

    /**
     * Update the data in the slot and return the clashes in the slot up to the
     * argument time table. Please note that this method does not return the
     * total clashes for the slot. It just returns the clashes up to the time
     * table subsequently added.
     *
     * @param sub
     * @param labsInfo
     * @param ignoreLabCapacity
     * @return Clashes of the given subject with those added so far
     */
    public TeacherAndLabClashes updateAndGetClashes(TimeTblSlot sub,
            Map<String, LabInfo> labsInfo, boolean ignoreLabCapacity) {
        int clashes = 0;
        TeacherAndLabClashes slotClashes = new TeacherAndLabClashes();
        // A null subject adds no clashes and leaves the slot state unchanged.
        if (sub != null) {
            /**
             * Clashes in faculty teaching are identified only for theory and
             * sports as one faculty cannot teach theory class for two student
             * groups at same time slot.
             */
            clashes = Collections.disjoint(this.teachersInSlot, sub.getTeacherNames()) ? 0 : 1;
            slotClashes.addTeacherClashes(clashes);
            if (!sub.isLabSubject()) {
                teachersInSlot.addAll(sub.getTeacherNames());
            }
            // Runs after the theory teachers are recorded, so the two checks see different state.
            slotClashes.addClashes(updateAndGetLabAndTeacherClashes(sub, labsInfo, ignoreLabCapacity));
        }

        return slotClashes;
    }

    public TeacherAndLabClashes updateAndGetClashes(TimeTblSlot sub,
            Map<String, LabInfo> labsInfo) {
        return updateAndGetClashes(sub, labsInfo, false);
    }

    public TeacherAndLabClashes updateAndGetClashesIgnoreLabCapacity(TimeTblSlot sub) {
        return updateAndGetClashes(sub, Collections.emptyMap(), true);
    }

}
