/*
 * Violation report that can state how many violations it holds.
 */
package com.dradador.ga.tt.fitness;

public interface ConstraintViolations {
	public int getTotalViolations();
}
