/*
 * Collects the result of a timetable run (the per-group schedules, work hours, fitness, generation
 * count and stringified constraint violations) into one bean. It is filled through a self-typed
 * builder from newTimeTableOutput(). The with... calls may come in any order, but build() first
 * checks that a non-empty timetable map and the work-hours array were supplied. The constructor
 * copies the builder's map and list into the object's own collections, so later builder calls do
 * not change an output already built.
 */
package com.dradador.ga.tt.domain;

import com.dradador.ga.tt.domain.cviolations.ConstraintViolationContainer;
import com.dradador.ga.tt.domain.cviolations.StringifiedConstraintViolationContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.Validate;

/***
 * Wrapper Class to maintain the Output of the TimeTable Generation
 *
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class TimeTableOutput {

	// Holds the workhrs per day.
	private int[][] workHrs;

	private double fitness;

	private int generations;

	private Map<String, List<List<ClassSlot>>> studentGroupTimeTable = new HashMap<>();

	private List<StringifiedConstraintViolationContainer> constraintViolations = new ArrayList<>();

	/**
	 * Type parameter B is inferred at the call site and lets subclass builders keep their own type
	 * through chained with... calls.
	 */
	public static <B extends TimeTableOutputBuilder<B, TimeTableOutput>> TimeTableOutputBuilder<B, TimeTableOutput> newTimeTableOutput() {
		return new TimeTableOutputBuilder<>();
	}

	/**
	 * Every with... method returns getThis(), an unchecked cast of this to B, so chaining keeps a
	 * subclass builder's static type.
	 */
	@SuppressWarnings("unchecked")
	public static class TimeTableOutputBuilder<B extends TimeTableOutputBuilder<B,T>,T extends TimeTableOutput> {

		protected int[][] workHrs;
		protected Map<String, List<List<ClassSlot>>> studentGroupTimeTable = new HashMap<>();
		protected double fitness = .0;
		protected int generations = 0;
		protected List<StringifiedConstraintViolationContainer> constraintViolations = new ArrayList<>();

		protected final B getThis() {
			return (B) this;
		}

		public B withGenerationCount(int gen) {
			this.generations = gen;
			return getThis();
		}

		public B withTimeTable(Map<String, List<List<ClassSlot>>> tt) {
			// Entries are merged, so repeated calls accumulate groups, and a later call replaces
			// any group key already present.
			this.studentGroupTimeTable.putAll(tt);
			return getThis();
		}

		public B withFitness(double fitness) {
			this.fitness = fitness;
			return getThis();
		}

		public B withConstraintViolations(Collection<ConstraintViolationContainer> violations) {
			// Each container is converted to its string form here, so the output holds text rather
			// than the live violation objects.
			this.constraintViolations.addAll(violations.stream().map(v -> v.toStringifiedViolations())
					.collect(Collectors.toList()));
			return getThis();
		}

		public B withWorkHrs(int[][] workHrs) {
			// The array is stored by reference, not copied.
			this.workHrs = workHrs;
			return getThis();
		}

		protected void validate() {
			// Validate.notEmpty throws NullPointerException for a null map and
			// IllegalArgumentException for an empty one, and notNull throws NullPointerException.
			Validate.notEmpty(studentGroupTimeTable, "Time Table is empty");
			Validate.notNull(workHrs, "Work Hrs is not Set ");
		}

		public TimeTableOutput build() {
			validate();
			// The result is always a plain TimeTableOutput, whatever T is.
			return new TimeTableOutput(this);
		}
	}

	public <B extends TimeTableOutput.TimeTableOutputBuilder<B,T>,T extends TimeTableOutput> TimeTableOutput(TimeTableOutputBuilder<B,T> b) {
		// The output shares the builder's workHrs array, unlike the map and list below, which are
		// copied entry by entry.
		this.workHrs = b.workHrs;
		this.fitness = b.fitness;
		this.generations = b.generations;
		this.studentGroupTimeTable.putAll(b.studentGroupTimeTable);
		this.constraintViolations.addAll(b.constraintViolations);

	}
}
