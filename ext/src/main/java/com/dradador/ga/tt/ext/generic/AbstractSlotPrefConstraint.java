/*
 * Holds a day-and-slot preference as sorted zero-based int arrays, built by a self-typed builder,
 * and tests a day index and slot index against it. The builder collects DayOfWeek values and
 * 1-based slot numbers in sets, and the constructor turns them into arrays through daysToIntArray
 * and slotsToIntArray. doTest picks doMatch or doNegateMatch by the negate flag, and an empty
 * array leaves that dimension unrestricted. The collection getters convert back to DayOfWeek
 * values and 1-based slots, so the values round-trip through a new builder unchanged.
 */
package com.dradador.ga.tt.ext.generic;

import java.time.DayOfWeek;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AbstractSlotPrefConstraint {

	/**
	 * Zero-based day indexes, with MONDAY as 0; an empty array means any day.
	 */
	protected final int[] givenDays;//NOSONAR
	protected final int[] givenSlots;//NOSONAR
	protected final boolean negate;

	/**
	 * Adds one to each index before DayOfWeek.of, so 0 maps back to MONDAY; the result is a set,
	 * so its printed order is not fixed.
	 */
	public Collection<DayOfWeek> getGivenDaysAsCollection() {
		return Arrays.stream(givenDays)
				.mapToObj(i -> DayOfWeek.of(i + 1))
				.collect(Collectors.toSet());
	}

	public Collection<Integer> getGivenSlotsAsCollection() {
		return Arrays.stream(givenSlots)
				.map(i -> i + 1)
				.boxed()
				.collect(Collectors.toSet());
	}

	public String allDaysAsString() {
		return hasDayConstraints() ? getGivenDaysAsCollection().toString() : "ANY DAY";
	}

	public String allSlotsAsString() {
		return hasSlotConstraints() ? getGivenSlotsAsCollection().toString() : "ANY SLOT";
	}

	protected boolean hasDayConstraints() {
		return givenDays.length != 0;
	}

	protected boolean hasSlotConstraints() {
		return givenSlots.length != 0;
	}

	protected boolean isMatchOneOfGivenDay(int dayNo) {
		return Arrays.stream(givenDays)
				.anyMatch(day -> day == dayNo);
	}

	protected boolean isMatchOneOfGivenSlot(int slotno) {
		return Arrays.stream(givenSlots)
				.anyMatch(slot -> slot == slotno);
	}
	
	protected boolean isMatchNoneOfGivenDay(int dayNo) {
		return Arrays.stream(givenDays)
				.noneMatch(day -> day == dayNo);
	}

	protected boolean isMatchNoneOfGivenSlot(int slotno) {
		return Arrays.stream(givenSlots)
				.noneMatch(slot -> slot == slotno);
	}

	/**
	 * Each restricted dimension must match. Example: days [0] with slots [] accepts day 0 at any
	 * slot and rejects day 1.
	 */
	protected boolean doMatch(int day, int slotNo) {
		return (!hasDayConstraints() || isMatchOneOfGivenDay(day))
				&& (!hasSlotConstraints() || isMatchOneOfGivenSlot(slotNo));
	}
	
	/**
	 * This is not the inverse of doMatch: with days [0] and slots [2], day 0 slot 5 fails on the
	 * day, day 3 slot 2 fails on the slot, and only day 3 slot 5 passes.
	 */
	protected boolean doNegateMatch(int day, int slotNo) {
		return (!hasDayConstraints() || isMatchNoneOfGivenDay(day))
				&& (!hasSlotConstraints() || isMatchNoneOfGivenSlot(slotNo));
	}

	protected boolean doTest(int day, int slotNo) {
		return !isNegate() ? doMatch(day, slotNo) : doNegateMatch(day, slotNo);
	}

	@Override
	public String toString() {
		return String.format("%sPreferred Days : %s And Slots %s", isNegate() ? "NOT " : "", allDaysAsString(), allSlotsAsString());
	}

	protected <B extends AbstractSlotPrefConstraintBuilder<B, T>, T extends AbstractSlotPrefConstraint> 
	AbstractSlotPrefConstraint(AbstractSlotPrefConstraintBuilder<B, T> builder) {
		// The builder sorts before converting, so MONDAY and WEDNESDAY become [0, 2] and slots {3,
		// 1} become [0, 2].
		this.givenDays = builder.daysToIntArray();
		this.givenSlots = builder.slotsToIntArray();
		this.negate = builder.negate;
	}

	public static abstract class AbstractSlotPrefConstraintBuilder<B extends AbstractSlotPrefConstraintBuilder<B, T>, T extends AbstractSlotPrefConstraint> {
		protected final Set<DayOfWeek> givenDays = new HashSet<>();//NOSONAR
		protected final Set<Integer> givenSlots = new HashSet<>();//NOSONAR
		protected boolean negate = false;//NOSONAR
		
		protected int[] daysToIntArray() {
			return givenDays.stream()
					.sorted()
					.mapToInt(dw -> dw.getValue() - 1)
					.toArray();
		}

		protected int[] slotsToIntArray() {
			return givenSlots.stream()
					.sorted()
					.mapToInt(sl -> sl-1)
					.toArray();
		}

		/**
		 * Unchecked cast to the subclass type B, so chained setters keep returning the concrete
		 * builder.
		 */
		@SuppressWarnings("squid:S1610")
		protected final B getThis() {
			return (B)this;
		}

		public B days(Collection<DayOfWeek> days) {
			givenDays.addAll(days);
			return getThis();
		}

		public B slots(Collection<Integer> slots) {
			this.givenSlots.addAll(slots);
			return getThis();
		}

		public B isNegate(boolean negate) {
			this.negate = negate;
			return getThis();
		}

	}

	public int[] getGivenDays() {
		return givenDays;
	}

	public int[] getGivenSlots() {
		return givenSlots;
	}

	public boolean isNegate() {
		return negate;
	}
	
	
}
