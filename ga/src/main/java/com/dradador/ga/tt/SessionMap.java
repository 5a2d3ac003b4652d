/*
 * Keeps a weekly grid of class slots built from a per-day list of session lengths, where each row
 * marks the slots a day actually has with 1 and pads the rest with 0. It also keeps "breaks", the
 * running end index of each session taken from the longest day. The builder fills the grid and
 * breaks, and the query methods sum rows, test whether a run of slots fits inside one session, and
 * map a slot to its session's first and last index. The grid is handed out by reference through
 * getSlotMap and customizeSlotMap, so callers change it in place.
 */
package com.dradador.ga.tt;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import org.apache.commons.lang3.Validate;

public class SessionMap {
  /**
   * Indexed [day][slot]; the builder always creates seven rows, each as long as the longest day,
   * with 1 for a usable slot and 0 otherwise.
   */
  protected final int[][] slotMap;
  /**
   * Exclusive end index of each session in order; sessions of 3, 2 and 4 slots give [3, 5, 9].
   */
  protected final int[] breaks;
  protected final int[][] sessionPattern;
  
  protected <B extends SessionMapBuilder<B, T>, T extends SessionMap> SessionMap(SessionMapBuilder<B, T> builder) {
    this.slotMap = builder.slotMap;
    this.breaks = builder.breaks;
    this.sessionPattern = builder.sessionPattern;
  }
  
  public int[][] getSlotMap() {
    return slotMap;
  }

  public int[] getBreaks() {
    return breaks;
  }

  public int[][] getSessionPattern() {
    return sessionPattern;
  }

  /**
   * Entries are 0 or 1, so the sum counts usable slots across the whole week.
   */
  public int getTotalAvailableSlotUnits() {
    return Arrays.stream(slotMap).flatMapToInt(Arrays::stream).sum();
  }
  
  public int getAvailableSlotsOfDay(int weekDay) {
    return Arrays.stream(slotMap[weekDay]).sum();
  }
  
  /**
   * Largest row sum, i.e. the most usable slots any single day has.
   */
  public int getMaxSlotsPerDay() {
    return Arrays.stream(slotMap).mapToInt(d -> Arrays.stream(d).sum()).max().getAsInt();
  }
  
  /**
   * Row length, which is the padded width shared by every row rather than the usable count of day
   * 0.
   */
  public int getSlotsPerDay() {
    return slotMap[0].length;
  }

  public int getMaxSlotsOfDay(int day) {
    Validate.isTrue(day < slotMap.length, "Day %d should be LESS than %d", day, slotMap.length);
    return Arrays.stream(slotMap[day]).sum();
  }
  
  private boolean isThereNonWorkingSlotsIn(int[] slots, int start, int end) {
    for(int i = start; i < end; i++) {
      if(slots[i] == 0)
        return true;
    }
    return false;
  }
  
  private boolean isThereNonWorkingSlotsIn(int[] slots) {
    return isThereNonWorkingSlotsIn(slots, 0, slots.length);
  }
  
  private boolean isThereWorkingSlotsIn(int[] slots, int start, int end) {
    for(int i = start; i < end; i++) {
      if(slots[i] == 1)
        return true;
    }
    return false;
  }
  
  private boolean isThereWorkingSlotsIn(int[] slots) {
    return isThereWorkingSlotsIn(slots, 0, slots.length);
  }
  
  public boolean isThereWorkingSlotsOn(int day) {
    return isThereWorkingSlotsIn(slotMap[day]);
  }
  
  public boolean isThereWorkingSlotOn(int day, int slotNo) {
    // The bounds tests short-circuit, so a day or slot past the end yields false instead of
    // throwing.
    return (day < slotMap.length) && (slotNo < slotMap[day].length) && (slotMap[day][slotNo] == 1);
  }
  
  public int getNoOfWorkingDays() {
    return Arrays.stream(slotMap)
      .mapToInt(daySlots -> isThereWorkingSlotsIn(daySlots) ? 1:0).sum();
  }
  
  /**
   * True only when slots slotNo to slotNo+slotDuration-1 all lie in one session and are all 1;
   * with breaks [3, 5], slot 1 for 2 slots checks slots 1 and 2, while slot 2 for 2 slots ends at
   * 3, crosses the break and gives false.
   */
  public boolean canAccomodateInSession(int day, int slotNo, int slotDuration) {
    Validate.isTrue(day < slotMap.length, "Day %d should be less than %d", day, slotMap.length);
    Validate.isTrue(slotNo < slotMap[day].length, "Sl No %d for Day %d should be less than %d", slotNo, day, slotMap[day].length);
    int slotBegin = slotNo;
    int slotEnd = slotNo+slotDuration - 1;
    
    // A single slot cannot cross a break, so only its own availability matters.
    if(slotBegin == slotEnd)
      return (slotMap[day][slotBegin] == 1); 
    
    for(int i = 0; i < breaks.length; i++) {
      if(slotBegin < breaks[i]) {
        // slotEnd is inclusive, the range check excludes its end bound
        return slotEnd < breaks[i]? 
            !isThereNonWorkingSlotsIn(slotMap[day], slotBegin, slotEnd + 1): false;
      }
    }
    // The start slot lies at or beyond the last break, outside every session.
    return false;
  }
  
  /**
   * Finds the first break above the slot; with breaks [3, 5], slot 4 returns 3 and slot 1 returns
   * 0.
   */
  public int getBeginSlotIdxOfSessionBySlotNo(int slotNo) {
    for(int i = 0; i < breaks.length; i++) {
      if(slotNo < breaks[i]) {
        return i == 0? 0: breaks[i-1];
      }
    }
    throw new IllegalArgumentException(MessageFormat.format("Slot No. {0} should not exceed days slots and Breaks: {1} ", slotNo, Arrays.toString(breaks)));
  }
  
  /**
   * With breaks [3, 5], slot 4 returns 4 and slot 1 returns 2.
   */
  public int getEndSlotIdxOfSessionBySlotNo(int slotNo) {
    for(int i = 0; i < breaks.length; i++) {
      if(slotNo < breaks[i]) {
        return breaks[i]-1;
      }
    }
    throw new IllegalArgumentException("Slot No. does not exceeds day's slots");
  }
  
  public boolean isEndSlotOfASession(int slotNo) {
    int endSlot = getEndSlotIdxOfSessionBySlotNo(slotNo);
    return endSlot == slotNo;
  }
  
  public SessionMap createClone() {
    // Rebuilding from the pattern recomputes breaks and a fresh grid, whose rows are then replaced
    // by copies of this grid's rows so the clone keeps current marks without sharing row arrays.
    SessionMap clone = newSessionMap().buildWithWeeklySessionPattern(this.sessionPattern);
    clone.customizeSlotMap(map -> IntStream.range(0, map.length).forEach(day -> map[day] = slotMap[day].clone()));
    return clone;
  }

  /**
   * Helper consumer to obtain and customize the slot map
   *
   * @param customizer
   */
  public void customizeSlotMap(Consumer<int[][]> customizer) {
    customizer.accept(slotMap);
  }

  @Override
  public String toString() {
    return Arrays.stream(slotMap).map(daySlots -> Arrays.toString(daySlots) + "\n")
        .reduce("Slot Map:\n", (s1, s2) -> s1 + s2)
        + "Session Breaks:\n" + Arrays.toString(breaks) + "\n"
        + Arrays.stream(sessionPattern).map(dayPattern -> Arrays.toString(dayPattern) + "\n")
        .reduce("Session Pattern:\n", (s1, s2) -> s1 + s2);
  }
  
  public static <B extends SessionMapBuilder<B, SessionMap>> SessionMapBuilder<B, SessionMap> newSessionMap() {
    return new SessionMapBuilder<>();
  }
  
  
  public static class SessionMapBuilder<B extends SessionMapBuilder<B,T>, T extends SessionMap> {
    protected int[][] sessionPattern;             // [DAY][SessionType-No of Slots]
    protected int[][] slotMap = new int[7][];     // [DAY][Slots-NA_FA]
    protected int[] breaks;                       // Breaks
    
    protected B getThis() {
      return (B) this;
    }
    
    public SessionMap buildWithWeeklySessionPattern(int[][] sessionPattern) {
      this.sessionPattern = sessionPattern;
      
      // getAsInt throws NoSuchElementException if the pattern has no days.
      int maxSlots = Arrays.stream(sessionPattern)
        .mapToInt(daySlots -> Arrays.stream(daySlots).sum())
        .max().getAsInt();
      
      // Days beyond the pattern's length get an all-zero row.
      IntStream.range(0, slotMap.length).forEach(day -> {
        int[] daySlots = new int[maxSlots];
        if(day < sessionPattern.length) { // day with session
          // The first N slots, N being that day's session total, become 1; the rest stay 0.
          IntStream.range(0, Arrays.stream(sessionPattern[day]).sum()).forEach(slot -> {
            daySlots[slot] = 1;   // mark as available-free
          });
        }
        slotMap[day] = daySlots;
      });
      
      // compute breaks with the maximum slot day 
      int dayWithMaxSlots = 0;
      // Uses ==, so when several days tie the last one found wins.
      for(int i = 0;i < sessionPattern.length;i++) {
        int[] ds = sessionPattern[i];
        if(Arrays.stream(ds).sum() == maxSlots)
          dayWithMaxSlots = i;
      }
      final int dayMax = dayWithMaxSlots;
      
      // Only this day's session lengths set the breaks; other days' boundaries are not consulted.
      this.breaks = new int[sessionPattern[dayMax].length]; 
      // Running sum of session lengths: a row of [3, 2, 4] gives [3, 5, 9].
      IntStream.range(0, breaks.length)
        .forEach(idx -> this.breaks[idx] = 
            ((idx == 0) ? 0: this.breaks[idx-1])
            + sessionPattern[dayMax][idx]
        );
      
      return new SessionMap(this);
    }
    
  }
  
}
