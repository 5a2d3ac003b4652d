/*
 * Turns subject allocations into timetable slots, one for each teacher whose share of a subject's
 * weekly hours is above zero. Each slot records the subject, a part name numbered from 1 by the
 * teacher's position, that single teacher, the subject's labs and the given class size.
 */
package com.dradador.ga.tt.util;

import com.dradador.ga.tt.SlotSubjInfo;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.SubjectAllocation;
import com.dradador.ga.tt.domain.TeacherAllocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.IntStream;

public class SubjTeacherAlctnToTimeTblSlotConverter {
	
	/**
	 * Deals slotLength to each teacher in turn until the running total reaches totalWeeklySlots,
	 * so the last share can push the total past the target. With three teachers and length 2, 5
	 * weekly hours gives [2,2,2] and 2 weekly hours gives [2,0,0].
	 */
	private int[] autoAllocateSlots(List<TeacherAllocation> teachers, int totalWeeklySlots, int slotLength) {
		int[] slotDistribution = new int[teachers.size()];
		for (int sum = 0; sum < totalWeeklySlots;) {
			for (int i = 0; i < slotDistribution.length && sum < totalWeeklySlots; i++, sum += slotLength) {
				slotDistribution[i] += slotLength;
			}
		}
		return slotDistribution;
	}
	
	public List<TimeTblSlot> convert(Collection<SubjectAllocation> sgAllocations, int classSize) {
		List<TimeTblSlot> slots = new ArrayList<>();
		sgAllocations.forEach(subjTeacherAlctn -> {
			List<TeacherAllocation> teachers = subjTeacherAlctn.getTeacherAllocations();
			int classLength = subjTeacherAlctn.getSlotDuration();
			int[] slotDistibution = autoAllocateSlots(teachers, subjTeacherAlctn.getWeeklyHrs(), classLength);

			IntStream.range(0, slotDistibution.length).filter(i -> (slotDistibution[i] > 0)).forEach(
					i -> slots.add(TimeTblSlot.buildTimeTblSlot().
							withSlotSubjectInfo(SlotSubjInfo.newSlotSubj().
									withSubjectName(subjTeacherAlctn.getSubjectName()).
									withSubjectAlternateName(subjTeacherAlctn.getSubjectName() + " Part " + (i + 1)).
									withTeacherNames(Arrays.asList(teachers.get(i).getTeacherName())).
									withLabNames(subjTeacherAlctn.getLabNames()).
									build()
									).
									withClassLengthInSlotUnits(classLength).
									withNoOfSlotsPerWeek(slotDistibution[i]).
									withBatchSize(classSize).
									build()
							));
			
		});
		return slots;
	}

}
