/*
 * Deprecated collector of clashes at one day and slot, mapping each faculty or lab name to student
 * group names. Only getters are generated, so day and slot are set once by the constructor.
 */
package com.dradador.ga.tt.domain;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@Deprecated
public class SimpleTimeTableClashHolder {

	int day;
	int slotNo;
	Map<String, Collection<String>> facultyClash = new HashMap<>();
	Map<String, Collection<String>> labClash = new HashMap<>();

	@Deprecated
	public SimpleTimeTableClashHolder(int day, int slotNo) {
		this.day = day;
		this.slotNo = slotNo;
	}

	@Deprecated
	public void addFacultyClash(String faculty, Collection<String> sgrps) {
		this.facultyClash.put(faculty, sgrps);
	}

	@Deprecated
	public void addLabClash(String lab, Collection<String> sgrps) {
		this.labClash.put(lab, sgrps);
	}
}
