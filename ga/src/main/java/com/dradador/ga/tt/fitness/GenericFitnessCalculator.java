/*
 * Scores a chromosome of genes by walking every day and slot cell of the timetable and counting
 * constraint violations there. Each cell gets a fresh slot state from the supplier, shared by its
 * genes in chromosome order, so each gene's subject is checked against those already added by
 * earlier genes in that cell. calculateClashes runs the built-in teacher and lab capacity check
 * first, when enabled, then each configured constraint. The violation totals feed the fitness
 * value, the clash hints and the per-cell violation containers. The nested builder creates
 * instances.
 */
package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.TimeTblSlot;
import com.dradador.ga.tt.domain.FitnessClashHints;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.cviolations.ConstraintViolationContainer;
import com.dradador.ga.tt.fitness.FitnessConstraint.ConstraintFrequency;
import com.dradador.ga.tt.fitness.FitnessConstraint.ConstraintType;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A generic fitness calculator which applies a set of constraints. The class
 * applies the default constraints of 'no faculty clash' & 'no lab capacity
 * clash' according to the flag that is set in the constructor.
 *
 * May be removed in the future
 */
@Deprecated
public class GenericFitnessCalculator<T extends FitnessSlotState> implements FitnessCalculator {

    public static final Logger LOGGER = LoggerFactory.getLogger(GenericFitnessCalculator.class);

    /**
     * Parameter of fitness calculation...single parameter used for every fitness constraint
     *
     * @param <T>
     */
    public static class FitnessCalcParams<T extends FitnessSlotState> {

        /**
         * This should be a supplier so that creation of slot state can be
         * lazied.
         */
        public final Supplier<T> slotState;
        /**
         * Gene whose subject at day and slotNo the constraints inspect.
         */
        public final Gene gene;
        /**
         * day and slotNo are zero-based loop indexes; getFitnessData makes them one-based when it
         * reports, with day 0 as MONDAY.
         */
        public final int day;
        public final int slotNo;
        public final TimeTableInput ttInput;

        protected FitnessCalcParams(Supplier<T> ss, Gene g, int day, int slotNo,
                TimeTableInput ttInput) {
            this.slotState = ss;
            this.gene = g;
            this.day = day;
            this.slotNo = slotNo;
            this.ttInput = ttInput;
        }
    }

    /**
     * The functional interface used for defining different fitness list.
     * Constraints.
     *
     * @param <T>
     */
    @FunctionalInterface
    public static interface Constraint<T extends FitnessSlotState> {

        /**
         * Returns the violations found for fc.gene at fc.day and fc.slotNo; it may update the
         * shared slot state, which later genes of the same cell then see.
         */
        public ConstraintViolations apply(FitnessCalcParams<T> fc);
    }

    /**
     * The standard set of clashes checked while evaluating fitness.
     */
    protected static final Constraint<FitnessSlotState> defaultConstraint = (FitnessCalcParams<FitnessSlotState> fc) -> {
        // A gene with no subject in this cell gives an empty result and leaves the slot state
        // alone; otherwise updateAndGetClashes records the subject's teachers and class size in
        // the shared state and counts clashes against earlier genes, checking lab capacity with
        // lab info for the subject's own labs only.
        TimeTblSlot sub = fc.gene.getSlotAt(fc.day, fc.slotNo);
        return (sub != null)
                ? fc.slotState.get().updateAndGetClashes(sub,
                        fc.ttInput.getLabInfoByNameAsMap(sub.getLabNames()))
                : new TeacherAndLabClashes();
    };

    /**
     * When true, calculateClashes runs the default check before the configured constraints; the
     * two-argument constructor leaves it true.
     */
    protected boolean applyDefault = true;
    /**
     * Called once per day and slot cell for a fresh state shared by all genes of that cell.
     */
    protected final Supplier<T> slotStateCreator;
    protected final List<Constraint<? extends FitnessSlotState>> fitnessConstraints
            = new ArrayList<>();

    /**
     * The generic fitness calculator is supposed to be cretaed via the builder
     * pattern. Many fieldsa/ parameter will be defaulted clas tries to give
     * acceptable defaults /friendly constructors.
     *
     * @param slotStateCreator
     * @param constraints
     */
    protected GenericFitnessCalculator(Supplier<T> slotStateCreator,
            List<Constraint<? extends FitnessSlotState>> constraints) {
        this.slotStateCreator = slotStateCreator;
        this.fitnessConstraints.addAll(constraints);
    }

    protected GenericFitnessCalculator(Supplier<T> slotStateCreator,
            boolean applyDefaultConstraint,
            List<Constraint<? extends FitnessSlotState>> constraints) {
        this.applyDefault = applyDefaultConstraint;
        this.slotStateCreator = slotStateCreator;
        this.fitnessConstraints.addAll(constraints);
    }

    /**
     * Protected so a subclass can replace the built-in check; it receives the same params as the
     * configured constraints.
     */
    protected ConstraintViolations applyDefault(FitnessCalcParams<FitnessSlotState> fc) {
        return defaultConstraint.apply(fc);
    }

    /**
     * Apply the default constraint (if enabled) and all configured constraints
     * for a gene at the given day and slot.
     *
     * @param g
     * @param day
     * @param slotNo
     * @param slotState
     * @param ttInput
     * @return
     */
    protected List<ConstraintViolations> calculateClashes(Gene g, int day, int slotNo,
            T slotState, TimeTableInput ttInput) {
        // The supplier returns the state already made for this cell, so all constraints and genes
        // of the cell share it; the raw type lets one params object go to constraints of any slot
        // state type.
        FitnessCalcParams params = new FitnessCalcParams<>(() -> slotState, g, day, slotNo, ttInput);
        List<ConstraintViolations> clashes = new ArrayList<>();
        // Default check first, so configured constraints see the state after this gene's subject
        // was recorded.
        if (applyDefault) {
            clashes.add(applyDefault(params));
        }
        this.fitnessConstraints.forEach((fc) -> {
            clashes.add(fc.apply(params));
        });
        return clashes;
    }

    @Override
    public double calculateFitness(Gene[] chromosome, TimeTableInput ttInput) {
        // With no gene or one gene there is nothing to compare, and chromosome.length - 1 below
        // would be zero, so the best score is returned.
        if (chromosome.length <= 1) {
            return 1.0;
        }

        // Grid size comes from the first gene, so every gene is expected to share it.
        int maxd = chromosome[0].getMaxDays();
        int maxs = chromosome[0].getMaxSlotsForDay();
        int clashes = 0;
        for (int slotNo = 0; slotNo < maxs; slotNo++) {
            for (int day = 0; day < maxd; day++) {
                // Fresh state per cell: clashes are counted only among genes in the same day and
                // slot.
                T slotState = slotStateCreator.get();
                for (Gene g : chromosome) {
                    List<ConstraintViolations> slotClashes
                            = calculateClashes(g, day, slotNo, slotState, ttInput);
                    clashes += slotClashes.stream().mapToInt(sc -> sc.getTotalViolations()).sum();
                }
            }
        }

        // Normalises by (genes - 1) times the cell count; e.g. 3 genes, 5 days, 6 slots give 2 * 5
        // * 6 = 60, and 6 clashes give 1 - 6/60 = 0.9. The double in the divisor makes the
        // division floating point.
        return 1.0 - (clashes / ((chromosome.length - 1.0) * maxd * maxs));
    }

    /**
     * Same traversal and shared state as calculateFitness, adding a hint for each gene with a
     * positive total in a cell; since the state fills in chromosome order, a clash is listed under
     * the later gene, not the earlier one it collides with.
     */
    public Collection<FitnessClashHints> getClashHints(Gene[] chromosome, TimeTableInput ttInput) {
        List<FitnessClashHints> fcdList = new ArrayList<>();
        if (chromosome.length <= 1) {
            return fcdList;
        }

        int maxd = chromosome[0].getMaxDays();
        int maxs = chromosome[0].getMaxSlotsForDay();
        for (int slotNo = 0; slotNo < maxs; slotNo++) {
            for (int day = 0; day < maxd; day++) {
                T slotState = slotStateCreator.get();
                for (Gene g : chromosome) {
                    List<ConstraintViolations> slotClashes
                            = calculateClashes(g, day, slotNo, slotState, ttInput);
                    int clashes = slotClashes.stream()
                            .mapToInt(sc -> sc.getTotalViolations()).sum();
                    if (clashes > 0) {
                        fcdList.add(new FitnessClashHints(g.getSgName(), clashes, slotNo, day));
                    }
                }
            }
        }
        return fcdList;
    }

    /**
     * Builds one HARD, ONCE_PER_SLOT container per cell with any violation, keeping only nonzero
     * results; days form the outer loop, so containers come out day by day. The fitness value is
     * then computed again by calculateFitness, evaluating every constraint a second time.
     */
    @Override
    public FitnessData getFitnessData(Gene[] chromosome, TimeTableInput ttInput) {
        List<ConstraintViolationContainer> violations = new ArrayList<>();
        // Reads chromosome[0], so at least one gene is required here.
        for (int day = 0; day < chromosome[0].getMaxDays(); day++) {
            for (int slotNo = 0; slotNo < chromosome[0].getMaxSlotsForDay(); slotNo++) {
                T slotState = slotStateCreator.get();
                List<ConstraintViolations> slotClashes = new ArrayList<>();
                for (Gene g : chromosome) {
                    calculateClashes(g, day, slotNo, slotState, ttInput).stream()
                            .filter(sc -> sc.getTotalViolations() > 0).forEach(slotClashes::add);
                }
                if (!slotClashes.isEmpty()) {
                    // DayOfWeek.of(day + 1) maps day 0 to MONDAY and throws DateTimeException past
                    // seven days; slots are reported one-based.
                    violations.add(new ConstraintViolationContainer(slotClashes, ConstraintFrequency.ONCE_PER_SLOT,
                            ConstraintType.HARD, Optional.of(DayOfWeek.of(day + 1)), Optional.of(slotNo + 1)));
                }
            }
        }
        return new FitnessData(calculateFitness(chromosome, ttInput), violations);
    }

    /**
     * slotStateClass only fixes the type S for the caller; its value is not used.
     */
    @Deprecated
    public static <S extends FitnessSlotState,
            B extends GenericFitnessCalculatorBuilder<B, GenericFitnessCalculator<S>, S>>
            GenericFitnessCalculatorBuilder<B, GenericFitnessCalculator<S>, S>
            genericFitnessCalcWithStateType(Class<S> slotStateClass) {
        return new GenericFitnessCalculatorBuilder<>();
    }

    /**
     * B is the concrete builder type, so chained calls on a subclass keep returning that subclass.
     */
    @Deprecated
    public static class GenericFitnessCalculatorBuilder<B extends GenericFitnessCalculatorBuilder<B, G, S>,
            G extends GenericFitnessCalculator<S>, S extends FitnessSlotState> {

        protected Supplier<S> slotStateCreator;
        protected List<Constraint<? extends FitnessSlotState>> fitnessConstraints
                = new ArrayList<>();
        protected boolean applyDefault = true;

        /**
         * The unchecked cast holds only while B is this builder's runtime class.
         */
        @SuppressWarnings("unchecked")
        protected final B getThis() {
            return (B) this;
        }

        public B withSlotStateCreator(Supplier<S> slotStateCreator) {
            this.slotStateCreator = slotStateCreator;
            return getThis();
        }

        public B addFitnessConstraint(Constraint<? extends FitnessSlotState> fitnessConstraint) {
            this.fitnessConstraints.add(fitnessConstraint);
            return getThis();
        }

        public B doNotApplyDefaultConstraint() {
            this.applyDefault = false;
            return getThis();
        }

        /**
         * Validate.notNull throws when no slot state supplier was set. With no configured
         * constraint the default is forced back on, so doNotApplyDefaultConstraint only takes
         * effect alongside at least one constraint.
         */
        public GenericFitnessCalculator<S> build() {
            Validate.notNull(this.slotStateCreator, "A constructor of SlotState should be provided");
            if (this.fitnessConstraints.isEmpty()) {
                this.applyDefault = true;
            }
            return new GenericFitnessCalculator<S>(this.slotStateCreator, applyDefault, fitnessConstraints);
        }
    }
}
