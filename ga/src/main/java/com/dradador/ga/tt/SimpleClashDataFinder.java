/*
 * Finds, for each conflict hint's day and slot, which teachers and labs are booked by more than
 * one student group at that moment. It reads every group's class at that slot, builds
 * name-to-groups maps for teachers and labs, then records any name with two or more groups in a
 * holder. One holder is returned per hint, even if it records no clash.
 */
package com.dradador.ga.tt;

import com.dradador.ga.tt.domain.ClassSlot;
import com.dradador.ga.tt.domain.FitnessClashHints;
import com.dradador.ga.tt.domain.SimpleTimeTableClashHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class SimpleClashDataFinder implements ClashDataFinder<SimpleTimeTableClashHolder> {

  /**
   * getOrDefault hands back a fresh set for an unseen name, and the put stores it; the set ignores
   * repeats of the same group.
   */
  protected void checkAndAddStudentGroup(Collection<String> names, Map<String, Collection<String>> nameSgMap, String sgName) {
    names.forEach(n -> {
      Collection<String> sgsList = nameSgMap.getOrDefault(n, new HashSet<>());
      sgsList.add(sgName);
      nameSgMap.put(n, sgsList);
    });
  }

  @Override
  public Collection<SimpleTimeTableClashHolder> findClashDetails(Collection<? extends FitnessClashHints> conflicts, Map<String, List<List<ClassSlot>>> timeTable) {
    Collection<SimpleTimeTableClashHolder> clashHolderList = new ArrayList<>();

    conflicts.forEach(hint -> {

      Map<String, Collection<String>> facultySgMap = new HashMap<>();
      Map<String, Collection<String>> labSgMap = new HashMap<>();
      // fill up the sg maps for faculty and labs
      timeTable.forEach((group, slotsByDay) -> {
        // List.get throws IndexOutOfBoundsException if a group's table lacks the hint's day or
        // slot.
        ClassSlot cs = slotsByDay.get(hint.getDay()).get(hint.getSlotNo());
        checkAndAddStudentGroup(cs.getTeacherName(), facultySgMap, group);
        checkAndAddStudentGroup(cs.getLabNames(), labSgMap, group);
      });

      SimpleTimeTableClashHolder holder = new SimpleTimeTableClashHolder(hint.getDay(), hint.getSlotNo());

      // A name mapped to two or more groups is a double booking and goes to the given reporter.
      BiConsumer<Map<String, Collection<String>>, BiConsumer<String, Collection<String>>> clashAddFn = (clashMap, reporter) -> clashMap.forEach((name, sgs) -> {
        if (sgs.size() > 1) {
          reporter.accept(name, sgs);
        }
      });
      clashAddFn.accept(facultySgMap, (name, sgs) -> holder.addFacultyClash(name, sgs));
      clashAddFn.accept(labSgMap, (name, sgs) -> holder.addLabClash(name, sgs));
      
      clashHolderList.add(holder);
    });

    return clashHolderList;
  }

}
