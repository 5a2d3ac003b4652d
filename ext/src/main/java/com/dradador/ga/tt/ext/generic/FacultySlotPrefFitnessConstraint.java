/*
 * Checks one day-and-slot cell of a gene's timetable against a slot preference for a chosen set of
 * faculties. The builder gathers non-blank faculty names and refuses to build with none. The
 * constructor copies those names into this constraint's own set. apply reads the gene, day and
 * slot from the calc params. When the cell holds a listed faculty and the inherited doTest rejects
 * that day and slot, it records each teacher of the cell through the inherited
 * updateSlotPrefState.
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
 * Gives penalty if Faculty Time Table does not match slot preference as given
 *
 */
public class FacultySlotPrefFitnessConstraint extends AbstractSlotPrefFitnessConstraint{
	
	private final Set<String> faculties = new HashSet<>();

	public <B extends FacultySlotPrefFitnessConstraintBuilder<B,T>, T extends FacultySlotPrefFitnessConstraint>
		FacultySlotPrefFitnessConstraint(FacultySlotPrefFitnessConstraintBuilder<B, T> b) {
		super(b);
		// The names are copied into a separate set, so adding to the builder after build leaves
		// this constraint unchanged.
		faculties.addAll(b.faculties);
	}
	
	public static <B extends FacultySlotPrefFitnessConstraintBuilder<B,FacultySlotPrefFitnessConstraint>> 
			FacultySlotPrefFitnessConstraintBuilder<B, FacultySlotPrefFitnessConstraint> 
												newFacultySlotPrefFitnessConstraint() {
		
		return new FacultySlotPrefFitnessConstraintBuilder<B, FacultySlotPrefFitnessConstraint>();
	
	}

	public void apply(GenericFitnessCalculatorWithDetails.FitnessCalcParams params) {
		Gene g = params.getGene();
		int day = params.getDay();
		int slotNo = params.getSlotNo();
		
		TimeTblSlot t = g.getSlotAt(day, slotNo);
		
		// A null cell is skipped. On a match, every teacher name in the cell is recorded,
		// including teachers not in the set.
		if(t != null && t.containsAnyFaculty(faculties) && !doTest(day, slotNo))
			t.getTeacherNames().forEach(s -> updateSlotPrefState(s, day, slotNo, g.getSgName()));
	}
	
	@Override
	public String toString() {
		return String.format("Fitness Constraint of Faculty Preference %s ", super.toString());
	}

	public static class FacultySlotPrefFitnessConstraintBuilder<B extends FacultySlotPrefFitnessConstraintBuilder<B, T>, T extends FacultySlotPrefFitnessConstraint> 
		extends AbstractSlotPrefConstraint.AbstractSlotPrefConstraintBuilder<B, T> {
		
		private Set<String> faculties = new HashSet<>();
		
		public B forFaculties(String f) {
			if(StringUtils.isNotBlank(f))
				this.faculties.add(f);
			return getThis();
		}
		
		public B forFaculties(Collection<String> faculties) {
			this.faculties.addAll(faculties
					.stream()
					.filter(s -> StringUtils.isNotBlank(s))
					.collect(Collectors.toSet()));
			return getThis();
		}
		
		public FacultySlotPrefFitnessConstraint build() {
			// This throws IllegalArgumentException when no name was given or every given name was
			// blank.
			Validate.notEmpty(faculties, "Faculties for Slot Pref Constraints can not be empty");
			return new FacultySlotPrefFitnessConstraint(this);
		}
	}
}
