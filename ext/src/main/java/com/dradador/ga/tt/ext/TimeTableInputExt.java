/*
 * Adds a constraints requirement to the time-table input, carries it through copies and includes
 * it in toString.
 */
package com.dradador.ga.tt.ext;

import com.dradador.ga.tt.domain.TimeTableInput;

public class TimeTableInputExt extends TimeTableInput {
    private ConstraintsRequirement constraints;

    @Override
    public void simpleCopyTo(TimeTableInput other) {
        super.simpleCopyTo(other);
        // Constraints are copied into a fresh object only when the target is also an extended
        // input and this input has constraints. Otherwise the target's constraints stay as they
        // were.
        if (other instanceof TimeTableInputExt && this.constraints != null) {
            ConstraintsRequirement othConstReq = new ConstraintsRequirement();
            this.constraints.simpleCopyTo(othConstReq);
            ((TimeTableInputExt) other).setConstraints(othConstReq);
        }
    }

    public ConstraintsRequirement getConstraints() {
        return constraints;
    }

    public void setConstraints(ConstraintsRequirement constraints) {
        this.constraints = constraints;
    }

    @Override
    public String toString() {
        return "TimeTableInputExt(super=" + super.toString() + ", constraints=" + this.getConstraints() + ")";
    }
}
