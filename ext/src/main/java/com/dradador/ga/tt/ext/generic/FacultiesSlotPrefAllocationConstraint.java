/*
 * Applies a day-and-slot preference, during slot distribution, only to subjects taught by one of a
 * set of faculties, and supplies a matching fitness constraint for scoring. Its builder extends
 * the generic slot preference builder with a set of non-blank faculty names that must not be empty
 * at build time.
 */
package com.dradador.ga.tt.ext.generic;

import com.dradador.ga.tt.distributors.SlotDistributorParam;
import com.dradador.ga.tt.distributors.constraints.SlotDistributionConstraint;
import com.dradador.ga.tt.fitness.FitnessConstraint;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public class FacultiesSlotPrefAllocationConstraint extends AbstractSlotPrefConstraint 
implements SlotDistributionConstraint {

	/**
	 * Copied from the builder in the constructor.
	 */
	private final Set<String> faculties = new HashSet<>();//NOSONAR
	
	protected <B extends FacultiesSlotPrefAllocationConstraintBuilder<B, T>, T extends FacultiesSlotPrefAllocationConstraint> 
	FacultiesSlotPrefAllocationConstraint(FacultiesSlotPrefAllocationConstraintBuilder<B, T> builder) {
		super(builder);
		faculties.addAll(builder.faculties);
	}

	@Override
	public boolean test(SlotDistributorParam t) {
		// Subjects with none of these faculties always pass, so the preference never blocks them.
		if (t.getCurrentSubToAllocate().containsAnyFaculty(faculties)) {
			return super.doTest(t.getDay(), t.getSlotNo());
		}

		return true;
	}

	@Override
	public Optional<FitnessConstraint> getFitnessConstraint() {

		// The getters give DayOfWeek values and 1-based slots, the form that the days and slots
		// builder methods take, so day index 0 is passed as MONDAY.
		FitnessConstraint fc = FacultySlotPrefFitnessConstraint
		.newFacultySlotPrefFitnessConstraint()
		.days(super.getGivenDaysAsCollection())
		.slots(super.getGivenSlotsAsCollection())
		.isNegate(isNegate())
		.forFaculties(faculties)
		.build();

		return Optional.of(fc);
	}
	
	@Override
	public String toString() {
		return String.format("Slot Allocation Constraint of Faculty Preference %s ", super.toString());
	}
	
	public static <B extends FacultiesSlotPrefAllocationConstraintBuilder<B, FacultiesSlotPrefAllocationConstraint>> 
	FacultiesSlotPrefAllocationConstraintBuilder<B, FacultiesSlotPrefAllocationConstraint> 
	newFacultiesSlotPrefAllocationConstraint() {
		return new FacultiesSlotPrefAllocationConstraintBuilder<>();
	}

	public Set<String> getFaculties() {
		return faculties;
	}



	public static class FacultiesSlotPrefAllocationConstraintBuilder<B extends FacultiesSlotPrefAllocationConstraintBuilder<B, T>, T extends FacultiesSlotPrefAllocationConstraint> 
	extends AbstractSlotPrefConstraintBuilder<B, T> {

		private final Set<String> faculties = new HashSet<>();//NOSONAR

		/**
		 * Blank or empty names are ignored.
		 */
		public B forFaculty(String faculty) {
			if (StringUtils.isNotBlank(faculty))
				faculties.add(faculty);

			return getThis();
		}

		public B forFaculties(Collection<String> faculties) {
			// Blank entries are filtered out first; the rest join any names already added.
			this.faculties.addAll(faculties.stream().filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.toSet()));

			return getThis();
		}

		public FacultiesSlotPrefAllocationConstraint build() {
			// Fails when no non-blank faculty was added.
			Validate.notEmpty(faculties, "Faculties for Day Slot Constraints can not be empty");
			return new FacultiesSlotPrefAllocationConstraint(this);
		}

	}




}
