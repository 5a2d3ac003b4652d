package com.dradador.ga.tt.ext.generic;

import com.dradador.ga.tt.distributors.SlotDistributorParam;
import com.dradador.ga.tt.distributors.constraints.SlotDistributionConstraint;
import com.dradador.ga.tt.fitness.FitnessConstraint;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * Allocate only those slots to given Subjects as mentioned in the preference.
 * <p>Useful when you want to allocate all slots for a particular subject only
 * Can be used as SlotDistributorConstraint and FitnessConstraint</p>
 * 
 *
 */
@Getter
public class SubjectsSlotPrefAllocationConstraint extends AbstractSlotPrefConstraint implements SlotDistributionConstraint {
	
	/**
	 * The getter made for this field returns the set itself, so callers can change it.
	 */
	private final Set<String> subjects = new HashSet<>();
	
	/**
	 * Copies the builder's subjects, so later builder calls do not change a built constraint.
	 */
	protected <B extends SubjectSlotPrefAllocationConstraintBuilder<B,T>, T extends SubjectsSlotPrefAllocationConstraint>
					SubjectsSlotPrefAllocationConstraint(SubjectSlotPrefAllocationConstraintBuilder<B, T> b) {
		super(b);
		subjects.addAll(b.subjects);
	}
	
	@Override
	public boolean test(SlotDistributorParam t) {
		//Returns true when condition matches or other subjects
		if(t.getCurrentSubToAllocate().containsAnySubject(subjects))
			return doTest(t.getDay(), t.getSlotNo());
		return true;	//currentSubToAllocated is another subject other than this, allocate the slot to it
	}
	
	@Override
	public Optional<FitnessConstraint> getFitnessConstraint() {
		FitnessConstraint fc = SubjectSlotPrefFitnessConstraint	//Which has days && slots defined
										.newSubjectSlotPrefFitnessConstraint()
										.days(getGivenDaysAsCollection())
										.slots(getGivenSlotsAsCollection())
										.isNegate(isNegate())
										.forSubjects(subjects)	//Implied by this class
										.build();
		return Optional.of(fc);
	}
	
	@Override
	public String toString() {
		return String.format("Slot Allocation Constraint of Subjects Preference %s ", super.toString());
	}

	public static <B extends SubjectSlotPrefAllocationConstraintBuilder<B,SubjectsSlotPrefAllocationConstraint>> 
		SubjectSlotPrefAllocationConstraintBuilder<B, SubjectsSlotPrefAllocationConstraint> 
								newSubjectsSlotPrefAllocationConstraint() {
	
		return new SubjectSlotPrefAllocationConstraintBuilder<B, SubjectsSlotPrefAllocationConstraint>();
	}
	
	public static class SubjectSlotPrefAllocationConstraintBuilder <B extends SubjectSlotPrefAllocationConstraintBuilder<B, T>, T extends SubjectsSlotPrefAllocationConstraint> 
		extends AbstractSlotPrefConstraintBuilder<B, T> {
		
		protected final Set<String> subjects = new HashSet<>();
		
		/**
		 * Blank or null names are ignored; if only blank names are given, build fails.
		 */
		public B forSubject(String sub) {
			if(StringUtils.isNotBlank(sub))
				this.subjects.add(sub);
			return getThis();
		}
		
		/**
		 * Null elements are filtered out; a null collection throws.
		 */
		public B forSubjects(Collection<String> subjects) {
			this.subjects.addAll(subjects
						.stream()
						.filter(s -> StringUtils.isNotBlank(s))
						.collect(Collectors.toSet()));
			return getThis();
		}
		
		public SubjectsSlotPrefAllocationConstraint build() {
			Validate.notEmpty(subjects, "Subjects can not be empty/blank for Slot Pref Constraint");
			return new SubjectsSlotPrefAllocationConstraint(this);
		}
	}
}
