/*
 * Base holder for a preference over a set of week days and a set of slot numbers, with a flag
 * saying whether the preference is negated.
 */
package com.dradador.ga.tt.domain;

import java.time.DayOfWeek;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@NoArgsConstructor
public class AbstractDaySlotPreference {

	protected Set<DayOfWeek> days = new HashSet<>();
	protected Set<Integer> slots = new HashSet<>();
	/**
	 * Defaults to true, including for objects made with the no-args constructor.
	 */
	protected boolean negate = true;

	/**
	 * Copies the given collections into the sets, so duplicates collapse; a null collection makes
	 * addAll throw.
	 */
	protected AbstractDaySlotPreference(Collection<DayOfWeek> days, Collection<Integer> slots, boolean isNegate) {
		this.days.addAll(days);
		this.slots.addAll(slots);
		this.negate = isNegate;
	}

}
