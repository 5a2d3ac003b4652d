/*
 * Builds a GA individual from a timetable map keyed by subject group name, whose value holds one
 * list of class slots per day. Each entry becomes a gene named after its key, with each day list
 * becoming a row of TimeTblSlot, and gene order follows the map's iteration order. Free class
 * slots become null cells, which TimeTblSlotToClassSlotConverter turns back into FREECLASS.
 */
package com.dradador.ga.tt.util;

import com.dradador.ga.Converter;
import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.Individual;
import com.dradador.ga.tt.SlotSubjInfo;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.ClassSlot;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ClassSlotMapToIndividualConverter implements Converter<Map<String, List<List<ClassSlot>>>, Individual> {

	static public List<SlotSubjInfo> toSlotSubjectInfo(Collection<ClassSlot.SlotSubject> slotSubjects) {
		return slotSubjects.stream().map(ss -> SlotSubjInfo.newSlotSubj().
				withSubjectName(ss.getSubjectName()).
				withLabNames(ss.getLabNames()).
				withTeacherNames(ss.getTeacherNames()).build()
				).collect(Collectors.toList());
	}

	static public TimeTblSlot toTimeTblSlot (ClassSlot cs) {
		if (cs.isFreeClass()) {
			return null;
		} else {
			// The names differ between the two types: maxHrsPerWeek supplies the slots per week
			// and class size supplies the batch size.
			return TimeTblSlot.buildTimeTblSlot().withSlotSubjectInfo(toSlotSubjectInfo(cs.getSlotSubjects())).
					withClassLengthInSlotUnits(cs.getSlotLength()).
					withNoOfSlotsPerWeek(cs.getMaxHrsPerWeek()).
					withBatchSize(cs.getClassSize()).
					build();
		}
	}
	
	static public TimeTblSlot[] toDaySlots(List<ClassSlot> s) {
		// The array generator ignores its argument and sizes the array from the input list, which
		// matches because map yields one element per slot.
		return s.stream().map(cs -> toTimeTblSlot(cs)).toArray(i -> new TimeTblSlot[s.size()]);
	}
	
	static public Gene toGene(String sgName, List<List<ClassSlot>> weeklySlots) {
		TimeTblSlot[][] weekly = weeklySlots.stream().map(ds -> toDaySlots(ds)).toArray(i -> new TimeTblSlot[weeklySlots.size()][]);
		return new Gene(sgName, weekly);
	}
	
	static public List<Gene> toGenes (Map<String, List<List<ClassSlot>>> sgroups) {
		return sgroups.entrySet().stream().map(entry -> toGene(entry.getKey(), entry.getValue())).
				collect(Collectors.toList());
	}
	
	@Override
	public Individual convert(Map<String, List<List<ClassSlot>>> sgroups) {
		return Individual.newIndividual().buildWith(toGenes(sgroups), Collections.emptyList());
	}

}
