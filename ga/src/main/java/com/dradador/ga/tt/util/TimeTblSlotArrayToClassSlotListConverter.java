/*
 * Converts one day's row of timetable slots into a list of class slots, keeping the order and
 * passing each cell, including null free cells, to TimeTblSlotToClassSlotConverter.
 */
package com.dradador.ga.tt.util;

import com.dradador.ga.Converter;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.ClassSlot;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TimeTblSlotArrayToClassSlotListConverter implements Converter<TimeTblSlot[], List<ClassSlot>> {
	TimeTblSlotToClassSlotConverter tblSlotConverter = new TimeTblSlotToClassSlotConverter();
	@Override
	public List<ClassSlot> convert(TimeTblSlot[] ttslots) {
		return Arrays.stream(ttslots).map(tts -> tblSlotConverter.convert(tts)).collect(Collectors.toList());
	}

}
