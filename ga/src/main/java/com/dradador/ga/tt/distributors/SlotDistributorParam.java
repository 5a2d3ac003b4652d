/*
 * Bundles what a slot distribution constraint needs to judge one candidate placement, held in
 * final fields and built through the nested fluent builder. The builder's setters can be called in
 * any order, and any field left unset stays null or 0. build passes the builder itself to the
 * protected constructor, which copies each field from it.
 */
package com.dradador.ga.tt.distributors;

import com.dradador.ga.tt.SessionMap;
import com.dradador.ga.tt.TimeTblSlot;

/**
 * Parameters passed to each slot distribution constraint: the session map, the current allocations, the subject to
 * allocate and the candidate day and slot number. <br>
 * {@link GenericSlotDistributor} creates a new instance for every candidate slot and lets each constraint decide
 * whether that allocation is allowed.
 */
public class SlotDistributorParam
{

	private final SessionMap sessionMap;
	/**
	 * The array reference itself is kept, not a copy, so reads see the distributor's grid as it
	 * stands, and writes through it would change that grid.
	 */
	private final TimeTblSlot[][] currentAllocation;
	private final TimeTblSlot currentSubToAllocate;
	private final int day;
	private final int slotNo;

	/**
	 * Protected, so outside callers must go through newSlotDistributionConstraintParam and the
	 * builder.
	 */
	protected <B extends SlotDistributorParamBuilder<B, T>, T extends SlotDistributorParam> SlotDistributorParam(
			SlotDistributorParamBuilder b)
	{
		this.currentAllocation = b.currentAllocation;
		this.currentSubToAllocate = b.currentSubToAllocate;
		this.sessionMap = b.sessionMap;
		this.day = b.day;
		this.slotNo = b.slotNo;
	}

	public SessionMap getSessionMap()
	{
		return sessionMap;
	}

	public TimeTblSlot[][] getCurrentAllocation()
	{
		return currentAllocation;
	}

	public TimeTblSlot getCurrentSubToAllocate()
	{
		return currentSubToAllocate;
	}

	public int getDay()
	{
		return day;
	}

	public int getSlotNo()
	{
		return slotNo;
	}

	public static <B extends SlotDistributorParamBuilder<B, SlotDistributorParam>> SlotDistributorParamBuilder<B, SlotDistributorParam> newSlotDistributionConstraintParam()
	{
		return new SlotDistributorParamBuilder<>();
	}

	public static class SlotDistributorParamBuilder<B extends SlotDistributorParamBuilder<B, T>, T extends SlotDistributorParam>
	{

		private SessionMap sessionMap;
		private TimeTblSlot[][] currentAllocation;
		private TimeTblSlot currentSubToAllocate;
		private int day;
		private int slotNo;

		/**
		 * Unchecked cast, correct only when B is the concrete builder class.
		 */
		protected B getThis()
		{
			return (B) this;
		}

		public B sessionMap(SessionMap sessionMap)
		{
			this.sessionMap = sessionMap;
			return getThis();
		}

		public B currentAllocations(TimeTblSlot[][] timeTblSlots)
		{
			this.currentAllocation = timeTblSlots;
			return getThis();
		}

		public B subToAllocate(TimeTblSlot subToAllocate)
		{
			this.currentSubToAllocate = subToAllocate;
			return getThis();
		}

		public B day(int day)
		{
			this.day = day;
			return getThis();
		}

		public B slotNo(int slotNo)
		{
			this.slotNo = slotNo;
			return getThis();
		}

		/**
		 * Each call makes a new instance from the builder's current values, so one builder can
		 * produce several params.
		 */
		public SlotDistributorParam build()
		{
			return new SlotDistributorParam(this);
		}
	}
}
