/*
 * Converts one timetable slot back into a ClassSlot. A null slot maps to the ClassSlot.FREECLASS
 * constant; otherwise subjects, class size, slot duration and weekly maximum are copied into a new
 * ClassSlot.
 */
package com.dradador.ga.tt.util;

import com.dradador.ga.Converter;
import com.dradador.ga.tt.SlotSubjInfo;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.ClassSlot;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class TimeTblSlotToClassSlotConverter implements Converter<TimeTblSlot, ClassSlot> {

	/**
	 * Each subject info becomes a SlotSubject built from its name, lab names and teacher names.
	 */
	List<ClassSlot.SlotSubject> toSubjSlot (Collection<SlotSubjInfo> slotSubjInfos) {
		return slotSubjInfos.stream().map(
				ss -> new ClassSlot.SlotSubject(ss.getSubjName(), ss.getLabNames(), ss.getTeacherNames())
				).collect(Collectors.toList());
	}
	
	@Override
	public ClassSlot convert(TimeTblSlot s) {
		if (s == null) {
			return ClassSlot.FREECLASS;
		} else {
			return ClassSlot.newClassSlot().withSubjects(toSubjSlot(s.getSlotSubjs())
					).withClassSize(s.getClassSize()).
			withSlotLength(s.getSlotDuration()).
			withMaxHrsPerWeek(s.getMaxHrsPerWeek()).build();
		}	
	}
}
