package com.dradador.ga.tt.util;

import com.dradador.ga.Converter;
import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.Individual;
import com.dradador.ga.tt.domain.ClassSlot;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class IndividualToClassSlotMapConverter implements Converter<Individual, Map<String, List<List<ClassSlot>>>> {

	private final GeneToClassSlotConverter geneConverter = new GeneToClassSlotConverter();
	
	/**
	 * This method converts and individual of GA into an Map of its chromosomes with their
	 * list of subjects which are represented as list of list of ClassSlot. The GA alogrithm
	 * represents its time table as an array of chromosomes (Individual) where each item of
	 * this array is a matrix of slots each day each row represents a period of the day with
	 * slot length period and each cell is a subject
	 * 
	 * @param s	Individual which represents a Time Table
	 * @return	Map which has subject group name and its corresponding list of list of slots in time table
	 */
	@Override
	public Map<String, List<List<ClassSlot>>> convert(Individual s) {

		// Two genes with the same subject group name make toMap throw IllegalStateException. The
		// resulting map does not keep chromosome order.
		return s.getChromosome().stream().collect(Collectors.toMap(Gene::getSgName, // key mapper
																g -> geneConverter.convert(g) // value mapper 
						));
	}

}
