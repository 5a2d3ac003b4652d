/*
 * A day-and-slot preference applied to a named set of entities, adding an id and the entity names
 * to the inherited days, slots and negate flag.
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

@ToString(callSuper = true)
@Getter
@Setter
@NoArgsConstructor
public class EntityDaySlotPrefs extends AbstractDaySlotPreference {

	String id; // Teacher/Room/StudentGroup Name
	Set<String> entities = new HashSet<>();

	/**
	 * Fills entities but leaves id null; it has to be set through the setter.
	 */
	public EntityDaySlotPrefs(Collection<String> entities, Collection<DayOfWeek> days, Collection<Integer> slots,
			boolean isNegate) {
		super(days, slots, isNegate);
		this.entities.addAll(entities);
	}

}
