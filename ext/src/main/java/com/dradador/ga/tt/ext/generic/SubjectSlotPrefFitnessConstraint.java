/*
 * Checks one day-and-slot cell of a gene's timetable against a slot preference for a chosen set of
 * subjects, matching on subject names rather than teachers. The builder keeps only non-blank
 * subjects and refuses to build with none. The constructor copies them into this constraint's own
 * set. When the cell holds a listed subject and the inherited doTest rejects that position, apply
 * passes each subject name in the cell to updateSlotPrefState, together with the day, slot and
 * group name.
 */
package com.dradador.ga.tt.ext.generic;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * Gives penalty if Student Group Time Table does not match slot preference as given
 *
 */
public class SubjectSlotPrefFitnessConstraint extends AbstractSlotPrefFitnessConstraint{
	
	private final Set<String> subjects = new HashSet<>();

	public <B extends SubjectSlotPrefFitnessConstraintBuilder<B,T>, T extends SubjectSlotPrefFitnessConstraint>
		SubjectSlotPrefFitnessConstraint(SubjectSlotPrefFitnessConstraintBuilder<B, T> b) {
		super(b);
		// The names are copied, so later builder calls do not change an already built constraint,
		// and duplicate names collapse.
		subjects.addAll(b.subjects);
	}
	
	public static <B extends SubjectSlotPrefFitnessConstraintBuilder<B,SubjectSlotPrefFitnessConstraint>> 
				SubjectSlotPrefFitnessConstraintBuilder<B,SubjectSlotPrefFitnessConstraint> 
												newSubjectSlotPrefFitnessConstraint() {
		
		return new SubjectSlotPrefFitnessConstraintBuilder<B, SubjectSlotPrefFitnessConstraint>();
	
	}

	public void apply(GenericFitnessCalculatorWithDetails.FitnessCalcParams params) {
		Gene g = params.getGene();
		int day = params.getDay();
		int slotNo = params.getSlotNo();
		
		TimeTblSlot t = g.getSlotAt(day, slotNo);
		
		// A null cell is skipped. On a match, all subject names in the cell are recorded,
		// including ones outside the set.
		if(t != null && t.containsAnySubject(subjects) && !doTest(day, slotNo)) {
			t.getSubjectNames().forEach(s -> updateSlotPrefState(s, day, slotNo, g.getSgName()));
		}	
	}
	
	@Override
	public String toString() {
		return String.format("Fitness Constraint of Subject Preference %s ", super.toString());
	}

	public static class SubjectSlotPrefFitnessConstraintBuilder<B extends SubjectSlotPrefFitnessConstraintBuilder<B, T>, T extends SubjectSlotPrefFitnessConstraint> 
		extends AbstractSlotPrefConstraint.AbstractSlotPrefConstraintBuilder<B, T> {
		
		private Set<String> subjects = new HashSet<>();
		
		public B forSubject(String s) {
			if(StringUtils.isNotBlank(s))
				this.subjects.add(s);
			return getThis();
		}
		
		public B forSubjects(Collection<String> subjects) {
			this.subjects.addAll(subjects
					.stream()
					.filter(s -> StringUtils.isNotBlank(s))
					.collect(Collectors.toSet()));
			return getThis();
		}
		
		public SubjectSlotPrefFitnessConstraint build() {
			// forSubject and forSubjects both drop blank names, so a builder given only blanks
			// fails here with IllegalArgumentException.
			Validate.notEmpty(subjects, "Subjects can not be empty/blank for Slot Pref Constraint");
			return new SubjectSlotPrefFitnessConstraint(this);
		}
	}
}
