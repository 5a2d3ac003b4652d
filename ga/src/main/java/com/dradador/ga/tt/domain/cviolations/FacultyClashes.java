/*
 * Records faculty clashes as a map from a key to the clashing entries and reports one violation
 * per key. toString prints the description and then one "key : a, b" line per entry.
 */
package com.dradador.ga.tt.domain.cviolations;

import com.dradador.ga.tt.fitness.ConstraintViolations;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

/**
 * Faculty Clashes in the TimeTable
 *
 */
@Getter
public class FacultyClashes implements ConstraintViolations {

	public String description = "Faculty Clashes:";
	private final Map<String, Collection<String>> facultyClashes = new HashMap<>();

	public FacultyClashes(String description, Map<String, Collection<String>> facultyClashes) {
		this.description = description;
		this.facultyClashes.putAll(facultyClashes);
	}

	@Override
	public int getTotalViolations() {
		// This counts keys, not the entries under them, so {F1:[a,b], F2:[c]} gives 2.
		return facultyClashes.size();
	}

	@Override
	public String toString() {
		return description + "\n" + facultyClashes.entrySet().stream()
				.map(e -> e.getKey() + " : " + StringUtils.join(e.getValue(), ", ")).collect(Collectors.joining("\n"));
	}

}
