/*
 * Turns a gene back into per-day lists of class slots by converting each row of its sub-slot array
 * in order, reversing ClassSlotMapToIndividualConverter.toGene for one gene.
 */
package com.dradador.ga.tt.util;

import com.dradador.ga.Converter;
import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.ClassSlot;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class GeneToClassSlotConverter implements Converter<Gene, List<List<ClassSlot>>> {
	private final TimeTblSlotArrayToClassSlotListConverter tblSlotArrayConverter = new TimeTblSlotArrayToClassSlotListConverter();
	@Override
	public List<List<ClassSlot>> convert(Gene g) {
		return Arrays.stream(g.getSubSlots()).map(t -> tblSlotArrayConverter.convert(t)).collect(Collectors.toList());
	}
}
