/*
 * Records lab capacity clashes as a map from a key to the student groups involved, each a
 * SlotwiseLabState of name and size. The violation count is the number of keys. toString prints
 * the description and then one line per key, with that key's groups joined by ", ".
 */
package com.dradador.ga.tt.domain.cviolations;

import com.dradador.ga.tt.fitness.ConstraintViolations;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Information for Lab Capacity Clashes
 *
 */
@Getter
public class LabCapacityClashes implements ConstraintViolations {

	private String description = "Lab Capacity Clashes:";
	private final Map<String, List<SlotwiseLabState>> labCapacityClashes = new HashMap<>();

	public LabCapacityClashes(String description, Map<String, List<SlotwiseLabState>> labCapacityClashes) {
		// Chains to the map constructor so the entries are copied before the default description
		// is replaced.
		this(labCapacityClashes);
		this.description = description;
	}

	public LabCapacityClashes(Map<String, List<SlotwiseLabState>> labCapacityClashes) {
		this.labCapacityClashes.putAll(labCapacityClashes);
	}

	@Override
	public int getTotalViolations() {
		return labCapacityClashes.size();
	}

	@Override
	public String toString() {
		return description + "\n" + labCapacityClashes.entrySet().stream()
				.map(e -> e.getKey() + " : " + StringUtils.join(e.getValue(), ", ")).collect(Collectors.joining("\n"));
	}

	/**
	 * Inner Class to hold the information of Lab Clashes at every Slot
	 *
	 */
	@Getter
	public static class SlotwiseLabState {
		/**
		 * Name and size of one student group placed in the lab at that slot.
		 */
		protected final String sgName;
		protected final int sgSize;

		public SlotwiseLabState(String sgName, int sgSize) {
			super();
			this.sgName = sgName;
			this.sgSize = sgSize;
		}

		@Override
		public String toString() {
			// The leading space is part of the format: ("G1", 30) gives " G1 (30)", so a key L1
			// with two groups prints as "L1 :  G1 (30),  G2 (25)".
			return String.format(" %s (%d)", sgName, sgSize);
		}
	}
}
