package com.dradador.ga.tt.ext.jnnce;

import com.dradador.ga.tt.ext.generic.AvoidMoreThanNClassPerDayPerFacultyConstraint;

/**
 * Faculty Can have only one Lab per day
 * This constraint is same as FacultyMoreThanFiveTheoryClassPerDay
 *	but difference being this has allocation condition on Lab Subjects
 * 
 *
 */
public class FacultyMoreThanOneLabClassPerDay extends
			AvoidMoreThanNClassPerDayPerFacultyConstraint {

	/**
	 * Only lab subjects are counted, so theory classes that day never add to this limit of one.
	 */
	public FacultyMoreThanOneLabClassPerDay() {
		super(1, t -> t.isLabSubject(), "More than One Lab Subject for Faculties");
	}

}
