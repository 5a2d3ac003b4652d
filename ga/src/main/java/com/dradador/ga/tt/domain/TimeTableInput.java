/*
 * getSubjectAllocations turns one group's subjects into TimeTblSlot entries. Non-lab subjects
 * become one entry per subject, or one per teacher when teacher load is auto distributed. Lab
 * subjects are merged and split into batches when the group outgrows the smallest lab. Name
 * lookups back this conversion and throw NoSuchElementException when a name isn't found.
 */
package com.dradador.ga.tt.domain;

import com.dradador.ga.tt.SlotSubjInfo;
import com.dradador.ga.tt.TimeTblSlot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Input for the time table generation: work hours, student groups, teachers,
 * labs and dependency time tables.
 */
public class TimeTableInput {

	protected static final Logger LOGGER = LoggerFactory
			.getLogger(TimeTableInput.class);

	/**
	 * Six rows of two values, used by the three-argument constructor; the array is stored by
	 * reference, so every input built that way shares it.
	 */
	private static final int[][] defaultWorkHrs = { { 4, 3 }, { 4, 3 }, { 4, 3 }, { 4, 3 }, { 4, 3 }, { 4, 0 } };

	/**
	 * Null after the no-argument constructor until setWorkHrs is called; simpleCopyTo needs it
	 * set.
	 */
	private int[][] workHrs;
	private Collection<StudentGroup> studentGroups = new ArrayList<>();
	private Collection<Teacher> teachersInfo = new ArrayList<>();
	private Collection<LabInfo> labsInfo = new ArrayList<>();
	/**
	 * Decides, in getSubjectAllocations, whether non-lab subjects are split per teacher.
	 */
	private boolean autoDistributeTeacherLoad = true;
	private Map<String, List<List<ClassSlot>>> dependencyTT = new HashMap<>();

	/**
	 * Copies each row of workHrs so the copy's hours can change on their own, while the
	 * collections and dependency map get new containers holding the same element objects.
	 */
	public void simpleCopyTo(TimeTableInput other) {

		int[][] workHrsCopy = new int[workHrs.length][];
		for (int i = 0; i < workHrs.length; i++) {
			workHrsCopy[i] = Arrays.copyOf(workHrs[i], workHrs[i].length);
		}
		other.setWorkHrs(workHrsCopy);

		other.setStudentGroups(new ArrayList<>(studentGroups));
		other.setTeachersInfo(new ArrayList<>(teachersInfo));
		other.setLabsInfo(new ArrayList<>(labsInfo));

		other.setAutoDistributeTeacherLoad(autoDistributeTeacherLoad);
		other.setDependencyTT(new HashMap<>(dependencyTT));

	}

	public Collection<Teacher> getTeachersInfo() {
		return teachersInfo;
	}

	/**
	 * Null is ignored here and in the other collection setters, keeping the field non-null;
	 * setDependencyTT has no such check.
	 */
	public void setTeachersInfo(Collection<Teacher> teachersInfo) {
		if (teachersInfo != null) {
			this.teachersInfo = teachersInfo;
		}
	}

	public Collection<LabInfo> getLabsInfo() {
		return labsInfo;
	}

	public void setLabsInfo(Collection<LabInfo> labsInfo) {
		if (labsInfo != null) {
			this.labsInfo = labsInfo;
		}
	}

	public int[][] getWorkHrs() {
		return workHrs;
	}

	public void setWorkHrs(int[][] workHrs) {
		this.workHrs = workHrs;
	}

	public Collection<StudentGroup> getStudentGroups() {
		return studentGroups;
	}

	public void setStudentGroups(Collection<StudentGroup> studentGroups) {
		if (studentGroups != null) {
			this.studentGroups = studentGroups;
		}
	}

	public boolean isAutoDistributeTeacherLoad() {
		return autoDistributeTeacherLoad;
	}

	public void setAutoDistributeTeacherLoad(boolean autoDistributeTeacherLoad) {
		this.autoDistributeTeacherLoad = autoDistributeTeacherLoad;
	}

	public Map<String, List<List<ClassSlot>>> getDependencyTT() {
		return dependencyTT;
	}

	public void setDependencyTT(Map<String, List<List<ClassSlot>>> dependencyTT) {
		this.dependencyTT = dependencyTT;
	}

	/**
	 * Incoming entries replace any with the same key.
	 */
	public void addDependencyTT(Map<String, List<List<ClassSlot>>> dependencyTT) {
		this.dependencyTT.putAll(dependencyTT);
	}

	public TimeTableInput() {
	}

	public TimeTableInput(Collection<StudentGroup> studentGroups, Collection<Teacher> teachersInfo,
			Collection<LabInfo> labsInfo) {
		this(studentGroups, teachersInfo, labsInfo, defaultWorkHrs);
	}

	/**
	 * Adds the given elements to this object's own lists rather than keeping the callers'
	 * collections.
	 */
	public TimeTableInput(Collection<StudentGroup> studentGroups, Collection<Teacher> teachersInfo,
			Collection<LabInfo> labsInfo, int[][] workHrs) {
		super();

		this.studentGroups.addAll(studentGroups);
		this.workHrs = workHrs;
		this.teachersInfo.addAll(teachersInfo);
		this.labsInfo.addAll(labsInfo);
	}

	/**
	 * Duplicate lab names across subjects stay in the list.
	 */
	protected List<String> collectAllLabRooms(List<SubjectAllocation> labSubjects) {
		return labSubjects.stream().flatMap(sa -> sa.getLabNames().stream()).collect(Collectors.toList());

	}

	/**
	 * The reduction starts from an empty string, so the blank check drops the leading separator;
	 * "Physics" and "Chemistry" give "Physics / Chemistry".
	 */
	protected String mergeLabSubjectName(List<SubjectAllocation> labSubjects) {
		String refStr = labSubjects.stream().map(sa -> sa.getSubjectName()).reduce("", (s1, s2) -> {
			return StringUtils.isBlank(s1) ?  s2 : s1 + " / " + s2;
		});
		return refStr.trim();
	}

	protected List<String> collectAllTeacherNames(List<SubjectAllocation> labSubjects) {
		return labSubjects.stream().flatMap(sa -> sa.getTeacherNames().stream()).collect(Collectors.toList());

	}

	/**
	 * One entry for the whole subject with all its teachers and labs; weeklyHrs becomes the number
	 * of slots per week.
	 */
	protected TimeTblSlot toTimeTblSlot(SubjectAllocation subjAlloc, int classSize) {
		return TimeTblSlot.buildTimeTblSlot()
				.withSlotSubjectInfo(SlotSubjInfo.newSlotSubj().withSubjectName(subjAlloc.getSubjectName())
						.withLabNames(subjAlloc.getLabNames()).withTeacherNames(subjAlloc.getTeacherNames()).build())
				.withClassLengthInSlotUnits(subjAlloc.getSlotDuration())
				.withNoOfSlotsPerWeek(subjAlloc.getWeeklyHrs()).withBatchSize(classSize).build();
	}

	protected List<TimeTblSlot> toTimeTblSlot(List<SubjectAllocation> subjAllocs, int classSize) {
		return subjAllocs.stream().map(sa -> toTimeTblSlot(sa, classSize)).collect(Collectors.toList());
	}

	// Hands out slotLength-sized chunks to the teachers in turn until the weekly total is reached
	protected int[] autoAllocateSlots(List<TeacherAllocation> teachers, int totalWeeklySlots, int slotLength) {
		// Each pass gives every teacher in order one more chunk, stopping mid-pass once the sum
		// reaches the total. Three teachers, total 8 and length 2: the first pass gives [2,2,2],
		// the second adds only to the first teacher, giving [4,2,2]. With total 2 the result is
		// [2,0,0].
		int[] slotDistribution = new int[teachers.size()];
		int sum = 0;
		while (sum < totalWeeklySlots) {
			int i = 0;
			while (i < slotDistribution.length && sum < totalWeeklySlots) {
				slotDistribution[i] = slotDistribution[i] + slotLength;
				sum = sum + slotLength;
				i++;
			}
		}
		return slotDistribution;

	}

	/**
	 * One entry per teacher with a positive share, named "Part n" with n the teacher's 1-based
	 * position; Maths with teachers A and B, 4 weekly hours and length 2 gives A "Maths Part 1"
	 * and B "Maths Part 2", 2 slots each.
	 */
	protected List<TimeTblSlot> toTimeTblSlotWithAutoDistribute(SubjectAllocation subjAlloc, int classSize) {
		List<TimeTblSlot> slots = new ArrayList<>();
		List<TeacherAllocation> teachers = subjAlloc.getTeacherAllocations();
		if (!teachers.isEmpty()) {
			final int classLength = subjAlloc.getSlotDuration();
			int[] slotDistibution = autoAllocateSlots(teachers,
					subjAlloc.getWeeklyHrs(), classLength);

			IntStream.range(0, slotDistibution.length).filter(i -> slotDistibution[i] > 0).forEach(i -> {
				slots.add(TimeTblSlot.buildTimeTblSlot()
						.withSlotSubjectInfo(SlotSubjInfo.newSlotSubj().withSubjectName(subjAlloc.getSubjectName())
								.withSubjectAlternateName(subjAlloc.getSubjectName() + " Part " + (i + 1))
								.withTeacherNames(Arrays.asList(teachers.get(i).getTeacherName()))
								.withLabNames(subjAlloc.getLabNames()).build()

						).withClassLengthInSlotUnits(classLength).withNoOfSlotsPerWeek(slotDistibution[i])
						.withBatchSize(classSize).build());
			});

		} else {
			// Without teachers there is nothing to split, so the subject stays one entry.
			slots.add(toTimeTblSlot(subjAlloc, classSize));
		}
		return slots;

	}

	protected List<TimeTblSlot> toTimeTblSlotWithAutoDistribute(List<SubjectAllocation> subjAlloc, int classSize) {
		return subjAlloc.stream().flatMap(sa -> toTimeTblSlotWithAutoDistribute(sa, classSize).stream())
				.collect(Collectors.toList());
	}

	/**
	 * Chooses per-teacher splitting or one entry per subject.
	 */
	protected List<TimeTblSlot> toTimeTblSlotList(List<SubjectAllocation> subjList, final int classSize,
			boolean autoDistribueTeacherLoad) {
		return autoDistribueTeacherLoad ? toTimeTblSlotWithAutoDistribute(subjList, classSize)
				: toTimeTblSlot(subjList, classSize);
	}

	protected List<TimeTblSlot> labSubjectsToTimeTblSlot2(StudentGroup sg, List<SubjectAllocation> labSubjects) {
		BiFunction<Queue<LabInfo>, Integer, List<LabInfo>> slice = (q, n) -> IntStream.range(0, n).mapToObj(i -> q.poll()).collect(Collectors.toList());
		
		List<String> labRooms = collectAllLabRooms(labSubjects);
		LinkedList<LabInfo> labInfos = new LinkedList<>(getLabInfoByName(labRooms));
		labInfos.sort(Comparator.comparing(LabInfo::getCapacity));
		int minCapacityLab = labInfos.stream().mapToInt(li->li.getCapacity()).min().getAsInt();
		
		int noOfBatches  = (int) Math.ceil((double) sg.getSize() / minCapacityLab);
		if(noOfBatches>0){
			List batches = slice.apply(labInfos, noOfBatches);
		}
		
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Merges all of a group's lab subjects into one entry when the group is larger than the
	 * smallest lab; otherwise one entry per subject, never split per teacher.
	 */
	protected List<TimeTblSlot> labSubjectsToTimeTblSlot(StudentGroup sg, List<SubjectAllocation> labSubjects) {
		List<TimeTblSlot> retSlots = new ArrayList<>();
		
		List<String> labRooms = collectAllLabRooms(labSubjects);
		if (!labRooms.isEmpty()) {
			// At least one named lab must exist in labsInfo, or min() is empty and getAsInt
			// throws.
			int minCapacityLab = getLabInfoByName(labRooms).stream().mapToInt(li -> li.getCapacity()).min().getAsInt();
			if (minCapacityLab < sg.getSize()) {
				// A group of 50 and a smallest lab of 20 give ceil(2.5) = 3 batches and a batch
				// size of ceil(50/3) = 17.
				int noOfBatches = (int) Math.ceil((double) sg.getSize() / minCapacityLab);
				int batchSize = (int) Math.ceil((double) sg.getSize() / noOfBatches);
				List<SlotSubjInfo> subsInSlot = labSubjects.stream()
						.map(ls -> SlotSubjInfo.newSlotSubj().withSubjectName(ls.getSubjectName())
								.withLabNames(ls.getLabNames()).withTeacherNames(ls.getTeacherNames()).build())
						.collect(Collectors.toList());
				// The first lab subject's duration and weekly hours apply to the merged entry;
				// slots per week are multiplied by the batch count, so 2 weekly hours and 3
				// batches give 6.
				retSlots.add(TimeTblSlot.buildTimeTblSlot().withSlotSubjectInfo(subsInSlot)
						.withClassLengthInSlotUnits(labSubjects.get(0).getSlotDuration())
						.withNoOfSlotsPerWeek(labSubjects.get(0).getWeeklyHrs() * noOfBatches)
						.withBatchSize(batchSize).build());
			} else {
				retSlots.addAll(toTimeTblSlotList(labSubjects, sg.getSize(), false));
			}
		} else {
			// The lab subjects then get no slots.
			LOGGER.warn("Trying to convert Lab Subjects: But Rooms are empty for Subjects : {}", labSubjects);
		}

		return retSlots;
	}

	/**
	 * Lab entries follow the non-lab ones in the returned list.
	 */
	public List<TimeTblSlot> getSubjectAllocations(String studentGroupName) {
		StudentGroup sg = getStudentGroupByName(studentGroupName);
		List<SubjectAllocation> labSubjects = sg.getLabSubjects();
		List<SubjectAllocation> nonLabSubjects = sg.getNonLabSubjects();

		List<TimeTblSlot> retSlots = toTimeTblSlotList(nonLabSubjects, sg.getSize(), isAutoDistributeTeacherLoad());
		if (!labSubjects.isEmpty()) {
			retSlots.addAll(labSubjectsToTimeTblSlot(sg, labSubjects));
		}

		return retSlots;

	}

	public StudentGroup getStudentGroupByName(String studentGroupName) {
		// Matches the name exactly, unlike the case-insensitive teacher and lab lookups.
		return studentGroups.stream().filter(sg -> sg.getName().equals(studentGroupName)).findFirst().get();
	}

	public Teacher getTeacherByName(String name) {
		return teachersInfo.stream().filter(t -> t.getName().equalsIgnoreCase(name)).findFirst().get();
	}

	public LabInfo getLabInfoByName(String labRoomName) {
		return labsInfo.stream().filter(li -> li.getLabRoomName().equalsIgnoreCase(labRoomName)).findFirst().get();
	}

	/**
	 * Returns labs in labsInfo order, each once even if its name appears several times in
	 * labNames.
	 */
	public Collection<LabInfo> getLabInfoByName(Collection<String> labNames) {
		return labsInfo.stream().filter(li -> labNames.stream().filter(s -> s.equalsIgnoreCase(li.getLabRoomName()))
				.findFirst().isPresent()).collect(Collectors.toList());
	}

	public Map<String, LabInfo> getLabInfoByNameAsMap(Collection<String> labNames) {
		// Keys are the names as stored in labsInfo; on duplicate names the later lab wins.
		return labsInfo.stream().filter(li -> labNames.stream().filter(s -> s.equalsIgnoreCase(li.getLabRoomName()))
				.findFirst().isPresent()).collect(Collectors.toMap(LabInfo::getLabRoomName, li -> li, (o, n) -> n));
	}

	public Map<String, LabInfo> getAllLabInfoByNameAsMap() {

		return labsInfo.stream().collect(Collectors.toMap(LabInfo::getLabRoomName, li -> li, (o, n) -> n));
	}

	/**
	 * On duplicate names the later teacher wins; keys are case-sensitive here.
	 */
	public Map<String, Teacher> getAllTeachersAsMap() {
		return teachersInfo.stream().collect(Collectors.toMap(Teacher::getName, t -> t, (o, n) -> n));
	}

	public Map<String, StudentGroup> getAllStudentGroupAsMap() {
		return studentGroups.stream().collect(Collectors.toMap(StudentGroup::getName, t -> t, (o, n) -> n));
	}

	@Override
	public String toString() {
		// Leaves out teachers, labs and dependency tables.
		return "TimeTableInput{" + "workHrs=" + Arrays.deepToString(workHrs) + ", studentGroups=" + studentGroups + '}';
	}
}
