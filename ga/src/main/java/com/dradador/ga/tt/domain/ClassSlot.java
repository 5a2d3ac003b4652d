/*
 * Describes a schedulable class slot: one or more subjects, each with its labs and teachers,
 * taught together for a slot length, with a weekly hour cap and a class size. Instances come
 * either from the package-private constructor or from the generic self-typed builder, whose build
 * call validates the fields before copying them in. A shared FREECLASS instance marks a free
 * period, recognised by isFreeClass through its single subject name.
 */
package com.dradador.ga.tt.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.Validate;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class ClassSlot {

	/**
	 * Subject name that marks a free period; isFreeClass compares against it with equals.
	 */
	static public final String FREE_CLASS_NAME = "FREE PERIOD";

	@Getter
	@Setter
	@ToString
	@NoArgsConstructor
	public static class SlotSubject {
		// subject Code/Name
		String subjectName;

		// lab name
		Set<String> labNames = new HashSet<>();

		Set<String> teacherNames = new HashSet<>();

		public SlotSubject(String subjName, Collection<String> labNames, Collection<String> teacherNames) {
			this.subjectName = subjName;
			this.labNames.addAll(labNames);
			this.teacherNames.addAll(teacherNames);
		}
	}

	/**
	 * Free period with one subject and no labs or teachers, slot length 1, max hours 1 and class
	 * size 0; it is made through the constructor, so builder validation does not run, though these
	 * values would pass it.
	 */
	public static final ClassSlot FREECLASS = new ClassSlot(Arrays.asList(new SlotSubject(FREE_CLASS_NAME,
			Collections.emptySet(), Collections.emptySet())), 1, 1, 0);

	private List<SlotSubject> slotSubjects = new ArrayList<>();

	private int slotLength;

	private int maxHrsPerWeek;

	private int classSize;

	/**
	 * True only for exactly one subject named FREE_CLASS_NAME, so a slot pairing a free period
	 * with another subject is not free; a null subject name in that single entry would throw.
	 */
	public boolean isFreeClass() {
		return slotSubjects.size() == 1 && slotSubjects.get(0).getSubjectName().equals(FREE_CLASS_NAME);
 	}

	/**
	 * Package-private, so code outside this package goes through the builder; this path skips
	 * validation.
	 */
	ClassSlot(Collection<SlotSubject> slotSubjects, int slotLength, int maxHrsPerWeek, int classSize) {
		this.slotSubjects.addAll(slotSubjects);
		this.slotLength = slotLength;
		this.maxHrsPerWeek = maxHrsPerWeek;
		this.classSize = classSize;
	}

	/**
	 * Merges the teacher names of all subjects into a new set, so a teacher shared by two subjects
	 * appears once.
	 */
	public Set<String> getTeacherName() {
		return slotSubjects.stream().flatMap(ss -> ss.getTeacherNames().stream()).collect(Collectors.toSet());
	}

	/**
	 * Same merge for lab names.
	 */
	public Set<String> getLabNames() {
		return slotSubjects.stream().flatMap(ss -> ss.getLabNames().stream()).collect(Collectors.toSet());
	}

	/**
	 * Copies the builder's subject list contents into this slot's own list, so later builder calls
	 * do not change the built slot.
	 */
	protected <B extends ClassSlotBuilder<B, T>, T extends ClassSlot> ClassSlot(ClassSlotBuilder<B, T> b) {
		this.slotSubjects.addAll(b.slotSubjects);
		this.slotLength = b.slotLength;
		this.maxHrsPerWeek = b.maxHrsPerWeek;
		this.classSize = b.classSize;
	}

	/**
	 * Starts an empty builder; nothing is checked until build.
	 */
	public static <B extends ClassSlotBuilder<B, ClassSlot>> ClassSlotBuilder<B, ClassSlot> newClassSlot() {
		return new ClassSlotBuilder<>();
	}

	/**
	 * The self-type B lets subclass builders keep chaining their own methods after the ones here,
	 * and T names the ClassSlot type being built.
	 */
	public static class ClassSlotBuilder<B extends ClassSlotBuilder<B, T>, T extends ClassSlot> {

		private List<SlotSubject> slotSubjects = new ArrayList<>();
		private int slotLength;
		private int maxHrsPerWeek;
		private int classSize;

		/**
		 * Unchecked cast, valid as long as each subclass binds B to its own type.
		 */
		protected final B getThis() {
			return (B) this;
		}

		public B withSlotLength(int slotLength) {
			this.slotLength = slotLength;
			return getThis();
		}

		public B withMaxHrsPerWeek(int maxHrsPerWeek) {
			this.maxHrsPerWeek = maxHrsPerWeek;
			return getThis();
		}

		public B withClassSize(int classSize) {
			this.classSize = classSize;
			return getThis();
		}

		/**
		 * Adds to any subjects already set rather than replacing them, as withSubject does for
		 * one.
		 */
		public B withSubjects(Collection<SlotSubject> slotSubjects) {
			this.slotSubjects.addAll(slotSubjects);
			return getThis();
		}

		public B withSubject(SlotSubject subject) {
			this.slotSubjects.add(subject);
			return getThis();
		}

		/**
		 * Subjects must be non-empty, slot length and max hours above zero, class size zero or
		 * more; Validate throws on the first failed check.
		 */
		protected void validate() {
			Validate.notEmpty(this.slotSubjects, "Subjects cant be empty");
			Validate.isTrue(slotLength > 0, "SlotLength {%d} cant be 0 or -ve", slotLength);
			Validate.isTrue(classSize >= 0, "Class Size {%d} cant be -ve", classSize);
			Validate.isTrue(maxHrsPerWeek > 0, "Max Hrs Per Week {%d}, Cant be Zero or -ve", maxHrsPerWeek);
		}

		public ClassSlot build() {
			validate();
			return new ClassSlot(this);
		}

	}

}
