/*
 * Records subject repetitions per student group as a nested map from group to subject to a set of
 * integers. One violation is counted per repeated subject, summed across all groups.
 */
package com.dradador.ga.tt.domain.cviolations;

import com.dradador.ga.tt.fitness.ConstraintViolations;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

/**
 * Container for Violation regarding Subject Repetition.
 *
 */
@Getter
public class SubjRepeatViolations implements ConstraintViolations {

	public String description = "Subject Repetition Violations:";
	private final Map<String, Map<String, Set<Integer>>> sgSubjRepetitions = new HashMap<>();

	public SubjRepeatViolations(String description, Map<String, Map<String, Set<Integer>>> sgSubjRep) {
		this.description = description;
		this.sgSubjRepetitions.putAll(sgSubjRep);
	}

	@Override
	public int getTotalViolations() {
		// For example, group A with subjects X and Y plus group B with subject Z gives 2 + 1 = 3,
		// whatever the set sizes are.
		return sgSubjRepetitions.entrySet().stream().mapToInt((sgEn) -> sgEn.getValue().size()).sum();
	}

	@Override
	public String toString() {
		// The description runs straight into the first group name. Each group name is followed by
		// " : " and a newline, then one tab-indented "subject : n1, n2" line per subject.
		return description + sgSubjRepetitions.entrySet().stream()
				.map(sgEn -> sgEn.getKey() + " : \n"
						+ sgEn.getValue().entrySet().stream()
								.map(en2 -> "\t" + en2.getKey() + " : " + StringUtils.join(en2.getValue(), ", "))
								.collect(Collectors.joining("\n"))
				)
				.collect(Collectors.joining("\n"));
	}

}
