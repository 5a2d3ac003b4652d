/*
 * Randomly fills a days-by-slots grid with subjects, where every placement rule comes as a
 * SlotDistributionConstraint and the subject order comes from a sort function, both set through
 * the nested builder. distributeSlots builds a SessionMap from the session pattern to get the grid
 * shape and capacity, then repeatedly tries a full allocation. For each subject in sorted order it
 * draws random cells, builds a SlotDistributorParam over the live grid, and checks the implicit
 * list, then the slot-validating list, then the rehash list. Failing either of the first two skips
 * the draw, while failing a rehash constraint discards the whole grid for a fresh attempt. A
 * subject that runs out of draws throws instead.
 */
package com.dradador.ga.tt.distributors;

import com.dradador.ga.tt.GeneUtil;
import com.dradador.ga.tt.SessionMap;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.distributors.constraints.ImplicitConstraints;
import com.dradador.ga.tt.distributors.constraints.SlotDistributionConstraint;
import com.dradador.ga.tt.fitness.FitnessConstraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GenericSlotDistributor is a configurable variant of {@link DoNotRepeatSubjectForTheDay} and
 * {@link DoNotRepeatSubjectForSession}.
 * <p>
 * It accepts 2 kinds of {@link SlotDistributionConstraint}s: those that only validate the next candidate slot (a
 * violated one just skips that slot), and those that trigger a rehash of the entire allocation when violated.
 * Besides these, a fixed set of implicit constraints is always checked. Subjects are allocated in the order given by
 * the configured sort function.
 * </p>
 *
 * @see DoNotRepeatSubjectForSession
 * @see DoNotRepeatSubjectForTheDay
 **/
public class GenericSlotDistributor implements SlotDistributor
{

	/**
	 * Uses the runtime class, so subclasses log under their own name.
	 */
	protected Logger LOGGER = LoggerFactory.getLogger(this.getClass());

	/**
	 * Non-final and protected, so subclasses can change how many attempts and how many draws per
	 * subject are allowed.
	 */
	protected int MAX_REHASH_ITER = 100000;
	protected int MAX_SUBJ_ITER = 5000;

	/**
	 * Checked before any configured constraint on every draw; Arrays.asList makes this a
	 * fixed-size list.
	 */
	protected final List<SlotDistributionConstraint> implicitConstraintsList = Arrays.asList(ImplicitConstraints.slotNotAllocatedYet,
			ImplicitConstraints.feasibleInSession, ImplicitConstraints.doNotOverlapsWithOtherClass);
	protected final List<SlotDistributionConstraint> constraintsToValidateSlot = new ArrayList<>();
	protected final List<SlotDistributionConstraint> constraintsToRehash = new ArrayList<>();

	/**
	 * Receives the caller's subject list and returns the order in which subjects are allocated.
	 */
	protected final Function<Collection<TimeTblSlot>, List<TimeTblSlot>> sortSlotsFn;

	/**
	 * Default comparator: by slot duration, then by max-hrs per week of the subject, in descending order.
	 */
	public static final Comparator<TimeTblSlot> defaultComparator = Comparator.comparing(TimeTblSlot::getSlotDuration)
			.thenComparing(TimeTblSlot::getMaxHrsPerWeek).reversed();

	protected GenericSlotDistributor(List<SlotDistributionConstraint> constraintsToCheckNextSlot,
			List<SlotDistributionConstraint> constraintsToRehash, Function<Collection<TimeTblSlot>, List<TimeTblSlot>> sortSlotsFn)
	{
		// The builder's lists are copied into this instance's own lists, so adding to the builder
		// afterwards does not change this distributor.
		this.constraintsToValidateSlot.addAll(constraintsToCheckNextSlot);
		this.constraintsToRehash.addAll(constraintsToRehash);
		this.sortSlotsFn = sortSlotsFn;
	}

	/**
	 * Stops at the first constraint whose test fails, so list order decides which constraints run;
	 * an empty list passes.
	 */
	protected boolean isConstraintsNotViolated(List<SlotDistributionConstraint> sdConstraints, SlotDistributorParam params)
	{
		for (SlotDistributionConstraint c : sdConstraints)
		{
			if (!c.test(params))
				return false;
		}
		return true;
	}

	/**
	 * Hook for subclasses: distributeSlots takes the grid size and capacity from the map returned
	 * here, and it builds a new map on every call.
	 */
	protected SessionMap getCustomizedSessionMap(int[][] sessionPattern)
	{
		return SessionMap.newSessionMap().buildWithWeeklySessionPattern(sessionPattern).createClone();
	}

	protected List<TimeTblSlot> sortSubjectAllocations(Collection<TimeTblSlot> tblSlots)
	{
		return sortSlotsFn.apply(tblSlots);
	}

	/**
	 * Collects the optional fitness constraints of the configured constraints, slot-validating
	 * ones first; the implicit constraints contribute none.
	 */
	public List<FitnessConstraint> getFitnessConstraints()
	{
		List<FitnessConstraint> retConstraints = new ArrayList<>();
		this.constraintsToValidateSlot.forEach(ac -> ac.getFitnessConstraint().ifPresent(retConstraints::add));
		this.constraintsToRehash.forEach(ac -> ac.getFitnessConstraint().ifPresent(retConstraints::add));
		return retConstraints;
	}

	@Override
	public TimeTblSlot[][] distributeSlots(List<TimeTblSlot> tblSlots, int[][] sessionHrs)
	{
		SessionMap sessionMap = getCustomizedSessionMap(sessionHrs);
		int NUM_DAYS = sessionMap.getNoOfWorkingDays();
		int NUM_CLASSES = sessionMap.getSlotsPerDay();
		int totalHrs = sessionMap.getTotalAvailableSlotUnits();
		int totalSubjectHrsReqd = GeneUtil.getTotalSubjectSlotsPerWeek(tblSlots);
		TimeTblSlot[][] retSlots = null;
		// Rejects the input up front when the available slot units are fewer than the subjects
		// need; equal totals pass.
		if (totalHrs < totalSubjectHrsReqd)
		{
			LOGGER.error("NO of Slot Units available {} is less than the Total Slots required {} for this Student Group's Subjects with {} and session-slots {}",
					totalHrs, totalSubjectHrsReqd, tblSlots, sessionHrs);
			throw new IllegalArgumentException("Illegal Argument for distributing slots");
		}

		List<TimeTblSlot> sortedSubjects = sortSubjectAllocations(tblSlots);

		int rehashIter = 0;
		boolean rehashSlots = true;
		// rehashIter values 0 to MAX_REHASH_ITER pass, so with the default at most 100001 attempts
		// run, each on a new empty grid.
		while (rehashSlots && rehashIter++ <= MAX_REHASH_ITER)
		{
			retSlots = new TimeTblSlot[NUM_DAYS][NUM_CLASSES];
			Random r = new Random();

			int subCount = 0;
			int hrsAllocated = 0;
			Iterator<TimeTblSlot> iter = sortedSubjects.iterator();
			boolean continueAllocation = true;
			// in the below loop we will allocate each subject as many times as it is required per week
			while (continueAllocation && iter.hasNext())
			{
				TimeTblSlot sub = iter.next();
				int subHrs = 0;
				int sn = 0;
				// in the below while-loop try to allocate a subject as many times as required, bounded by MAX_SUBJ_ITER attempts
				while (continueAllocation && subHrs < sub.getMaxHrsPerWeek() && sn++ < MAX_SUBJ_ITER)
				{
					// With 5 days and 8 slots, draws range from 0 to 39; draw 19 is day 2, slot 3.
					int randomSlot = r.nextInt(NUM_DAYS * NUM_CLASSES);
					int day = randomSlot / NUM_CLASSES;
					int stHr = randomSlot % NUM_CLASSES;
					// A new param is built for each draw; it holds the same retSlots array, so
					// constraints judge the allocations made so far in this attempt.
					SlotDistributorParam sdp = 
							SlotDistributorParam.newSlotDistributionConstraintParam().currentAllocations(retSlots).subToAllocate(sub)
									.sessionMap(sessionMap).day(day).slotNo(stHr).build();
					if (isConstraintsNotViolated(implicitConstraintsList, sdp) && isConstraintsNotViolated(constraintsToValidateSlot, sdp))
					{
						// Only rehash constraints can end the attempt; a failure here drops the
						// grid instead of moving on to another cell.
						if (isConstraintsNotViolated(constraintsToRehash, sdp))
						{
							GeneUtil.allocateClass(retSlots[day], stHr, sub);
							subHrs += sub.getSlotDuration(); // if slot is 2 hrs, it takes 1 iter loop to fill 2 slots
						} else
						{
							continueAllocation = false;
						}
					}
				}
				// sn exceeds MAX_SUBJ_ITER only when every draw ran while the subject was still
				// short and the attempt still alive, because short-circuiting skips sn++
				// otherwise; in that case the code throws rather than rehashing.
				if (sn > MAX_SUBJ_ITER)
					logAndThrowException(sn, hrsAllocated, subCount, rehashIter, retSlots, sub);
				
				// These counts only feed the debug log; a rehash-constraint failure leaves them
				// unchanged.
				if (continueAllocation)
				{
					hrsAllocated += subHrs;
					subCount += 1;
				}
			}
			if (continueAllocation)
			{
				rehashSlots = false;
				LOGGER.debug("Total Hours allocated {} and No of subjects allocated {} and Rehash iterations {}", hrsAllocated, subCount,
						rehashIter);
			}
		}
		// Reached only once the attempt limit is used up; the last grid, possibly incomplete, is
		// logged and returned without an exception.
		if (rehashIter > MAX_REHASH_ITER)
			LOGGER.warn("Reached Maximum Iterations for Rehash, current allocation {}", slotsToString(retSlots));
		return retSlots;
	}

	/**
	 * Prints one line per day, with each cell's subject names or NULL, each preceded by a space.
	 * The empty-string identity also puts a newline before the first day, so a one-day grid with
	 * one filled and one empty cell prints a newline, a space, the names, a space and NULL.
	 */
	protected String slotsToString(TimeTblSlot[][] allSlots)
	{
		return Arrays.stream(allSlots)
				.map(ds -> Arrays.stream(ds).map(sl -> (sl != null) ? sl.getSubjectNames().toString() : "NULL")
						.reduce("", (s1, s2) -> s1 + " " + s2))
				.reduce("", (s1, s2) -> s1 + "\n" + s2);
	}

	/**
	 * Logs the failing subject, the draw count, the progress counts and the current grid, then
	 * always throws IllegalArgumentException, so the caller's loop never resumes.
	 */
	protected void logAndThrowException(int subjIter, int hrsAllocated, int subCount, int rehashIter, TimeTblSlot[][] currentAllocations,
			TimeTblSlot currentSub)
	{
		LOGGER.warn("Too many Iterations to allocate a single Subject {}, Iter Count {}, Something seems to be wrong, please check constraints",
				currentSub, subjIter);
		LOGGER.warn("Total Hours allocated {} and No of subjects allocated {} and Rehash iterations {}", hrsAllocated, subCount, rehashIter);
		LOGGER.warn("Slots:\n {}", slotsToString(currentAllocations));

		throw new IllegalArgumentException("Suspected Invalid Constraints");
	}

	/**
	 * Entry point for configuring a distributor; the builder's type parameter lets subclass
	 * builders keep their own type through chained calls.
	 */
	public static <B extends GenericSlotDistributorBuilder<B, GenericSlotDistributor>> GenericSlotDistributorBuilder<B, GenericSlotDistributor> newGenericSlotDistributor()
	{
		return new GenericSlotDistributorBuilder<>();
	}

	/**
	 * Collects constraints into two lists plus an optional sort function; build copies these into
	 * a new distributor.
	 */
	public static class GenericSlotDistributorBuilder<B extends GenericSlotDistributorBuilder<B, T>, T extends GenericSlotDistributor>
	{

		private final List<SlotDistributionConstraint> constraintsToCheckValidSlot = new ArrayList<>();
		private final List<SlotDistributionConstraint> constrainsToRehashSlots = new ArrayList<>();

		protected Function<Collection<TimeTblSlot>, List<TimeTblSlot>> sortSlotsFn; 
		/**
		 * Because reversed() applies to the combined comparator, both keys sort descending. So a
		 * 2-unit subject comes before 1-unit ones, and among 2-unit subjects one with 4 hours per
		 * week comes before one with 2.
		 */
		protected Function<Collection<TimeTblSlot>, List<TimeTblSlot>> defaultSortSlotsFn = ttslots -> ttslots.stream()
				.sorted(defaultComparator).collect(Collectors.toList());
		
		/**
		 * Unchecked cast, correct only when B is the builder's own concrete type.
		 */
		protected final B getThis()
		{
			return (B) this;
		}

		/**
		 * Routed by the constraint's own isRehashConstraint flag.
		 */
		public B addConstraint(SlotDistributionConstraint constraint)
		{
			if (constraint.isRehashConstraint())
				this.constrainsToRehashSlots.add(constraint);
			else
				this.constraintsToCheckValidSlot.add(constraint);

			return getThis();
		}

		public B addConstraints(Collection<SlotDistributionConstraint> constraints)
		{
			constraints.forEach(c -> addConstraint(c));
			return getThis();
		}
		
		/**
		 * Puts every given constraint in the rehash list, whatever its own flag says.
		 */
		public B addConstraintsToRehash(Collection<SlotDistributionConstraint> constraints)
		{
			this.constrainsToRehashSlots.addAll(constraints);
			return getThis();
		}
		
		public B withSortFn(Function<Collection<TimeTblSlot>, List<TimeTblSlot>> sortSlotsFn)
		{
			this.sortSlotsFn = sortSlotsFn;
			return getThis();
		}
		
		/**
		 * Without withSortFn the default order is used, and the chosen function stays stored in
		 * this builder for later build calls.
		 */
		public GenericSlotDistributor build()
		{
			if(this.sortSlotsFn==null)
				this.sortSlotsFn=defaultSortSlotsFn;
			return new GenericSlotDistributor(constraintsToCheckValidSlot, constrainsToRehashSlots, sortSlotsFn);
		}
	}

}
