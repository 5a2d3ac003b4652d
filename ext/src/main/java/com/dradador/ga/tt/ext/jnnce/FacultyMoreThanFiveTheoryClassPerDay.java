package com.dradador.ga.tt.ext.jnnce;

import com.dradador.ga.tt.ext.generic.AvoidMoreThanNClassPerDayPerFacultyConstraint;

/**
 * For Each Faculty, the number of theory subject in a particular day
 * is allowed for only 5
 * 
 *
 */
public class FacultyMoreThanFiveTheoryClassPerDay extends AvoidMoreThanNClassPerDayPerFacultyConstraint {
	
	/**
	 * Only non-lab subjects count toward the five, so lab classes never use up this daily
	 * allowance.
	 */
	public FacultyMoreThanFiveTheoryClassPerDay() {
		super(5, t -> !t.isLabSubject(), "More than Five Theory Subject for Faculties");
	}
}
