/*
 * Holds one individual's genotype as per-day lists of class slots, returned as the same list it
 * was built with.
 */
package com.dradador.ga.tt.domain;

import java.util.List;

/**
 * The Genotype for Every Individual.
 *
 */
public class WeeklySlots {

    private final List<List<ClassSlot>> weeklySlots;

    public WeeklySlots(List<List<ClassSlot>> weeklySlots) {
        this.weeklySlots = weeklySlots;
    }

    public List<List<ClassSlot>> getWeeklySlots() {
        return weeklySlots;
    }
}
