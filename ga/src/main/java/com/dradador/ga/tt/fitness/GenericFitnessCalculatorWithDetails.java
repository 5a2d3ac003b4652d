/*
 * Scores a chromosome by running FitnessConstraint objects over all its genes and grouping the
 * results into ConstraintViolationContainer objects, tagged with day and slot where relevant.
 * applyConstraints picks the passes from each constraint's frequency: one for the whole
 * chromosome, one per day, or one per day and slot, each bracketed by begin and
 * summarizeViolationDetails. checkConstraintViolations runs the built-in constraint first when
 * enabled, then the configured ones, and keeps only containers with violations, whose total sets
 * the fitness. Instances are made through the nested builder.
 */
package com.dradador.ga.tt.fitness;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.cviolations.ConstraintViolationContainer;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Super ugly, ugly and ugly fitness calculator which implements fitness with constraints aggregated into container for visiblity.
 * This implementation is better than plain vanilla fitness calculator. May be removed in the future.
 *
 */
public class GenericFitnessCalculatorWithDetails implements FitnessCalculator {

    public static final Logger LOGGER = LoggerFactory.getLogger(GenericFitnessCalculatorWithDetails.class);

    /**
     * Class to define all the evaluation parameters.
     * Caution : Changing the parameters will break the constraints :(
     */
    public static class FitnessCalcParams {

        private final Gene gene;
        /**
         * day and slotNo are zero-based; ONCE_PER_CONSTRAINT passes set both to 0 and ONCE_PER_DAY
         * passes set slotNo to 0, so those values carry no meaning there.
         */
        private final int day;
        private final int slotNo;
        private final TimeTableInput ttInput;

        protected FitnessCalcParams(Gene g, int day, int slotNo, TimeTableInput ttInput) {
            this.gene = g;
            this.day = day;
            this.slotNo = slotNo;
            this.ttInput = ttInput;
        }

        /**
         * @return the gene
         */
        public Gene getGene() {
            return gene;
        }

        /**
         * @return the day
         */
        public int getDay() {
            return day;
        }

        /**
         * @return the slotNo
         */
        public int getSlotNo() {
            return slotNo;
        }

        /**
         * @return the ttInput
         */
        public TimeTableInput getTtInput() {
            return ttInput;
        }

    }

    /**
     * Copied from the builder; when true the default constraint runs before the configured ones.
     */
    protected boolean applyDefault = true;

    /**
     * One instance serves every pass and every chromosome scored by this calculator.
     */
    protected final FitnessConstraint defaultConstraint = new DefaultFacultyAndLabCapacitySlotConstraint();

    /**
     * Configured constraints, applied in insertion order after the default.
     */
    protected List<FitnessConstraint> constraints = new ArrayList<>();

    /**
     * The generic fitness calculator is supposed to be cretaed via the builder
     * pattern. Many fieldsa/ parameter will be defaulted clas tries to give
     * acceptable defaults /friendly constructors.
     *
     * @param b
     */
    <B extends DSGenericFitnessCalculatorBuilder<B, G>, G extends GenericFitnessCalculatorWithDetails>
            GenericFitnessCalculatorWithDetails(DSGenericFitnessCalculatorBuilder<B, G> b) {
        // Entries are copied into this calculator's own list, so later builder changes do not
        // reach it.
        this.applyDefault = b.applyDefault;
        this.constraints.addAll(b.fitnessConstraints);
    }

    /**
     * Create a new builder for the fitness calculator.
     *
     * @param <B>
     * @return
     */
    public static <B extends DSGenericFitnessCalculatorBuilder<B, GenericFitnessCalculatorWithDetails>>
            DSGenericFitnessCalculatorBuilder<B, GenericFitnessCalculatorWithDetails> newFitnessCalcWithDetails() {
        return new DSGenericFitnessCalculatorBuilder<>();
    }

    /**
     * One pass: begin, then apply for each gene in chromosome order with params from fcpSupplier,
     * then the summary. Only the summary becomes the result, which lets one constraint instance
     * serve every pass, since passes here run one after another.
     */
    protected List<ConstraintViolations> applyToAllGenes(FitnessConstraint constraint, Gene[] chromosome,
            Function<Gene, FitnessCalcParams> fcpSupplier, TimeTableInput ttInput) {
        constraint.begin();
        Arrays.stream(chromosome).forEach(g -> {
            constraint.apply(fcpSupplier.apply(g));
        });
        return constraint.summarizeViolationDetails(ttInput, true);
    }

    protected boolean isApplyFrequency(FitnessConstraint constraint,
            FitnessConstraint.ConstraintFrequency applyFrequency) {
        return constraint.getConstraintApplyFrequency() == applyFrequency;
    }

    protected List<ConstraintViolationContainer> applyConstraints(List<FitnessConstraint> constraints,
            Gene[] chromosome, TimeTableInput ttInput) {
        // Grid size comes from the first gene, so at least one gene is expected.
        int maxd = chromosome[0].getMaxDays();
        int maxs = chromosome[0].getMaxSlotsForDay();

        List<ConstraintViolationContainer> clashes = new ArrayList<>();
        constraints.forEach((c) -> {
            // Whole-chromosome constraints get a single pass with day and slot 0, and a container
            // with neither day nor slot.
            if (isApplyFrequency(c, FitnessConstraint.ConstraintFrequency.ONCE_PER_CONSTRAINT)) {
                List<ConstraintViolations> violations = applyToAllGenes(c, chromosome,
                        g -> new FitnessCalcParams(g, 0, 0, ttInput),
                        ttInput);
                clashes.add(new ConstraintViolationContainer(violations,
                        c.getConstraintApplyFrequency(), c.getConstraintType(),
                        Optional.empty(), Optional.empty()));
            } else {

                // Otherwise days are walked; a frequency other than the three handled here adds no
                // container.
                IntStream.range(0, maxd).forEach(day -> {
                    if (isApplyFrequency(c, FitnessConstraint.ConstraintFrequency.ONCE_PER_SLOT)) {
                        // Per-slot constraints get maxd * maxs passes, e.g. 5 days and 6 slots
                        // give 30 containers, each tagged with weekday and one-based slot;
                        // DayOfWeek.of throws past seven days.
                        IntStream.range(0, maxs).forEach(slotNo -> {
                            List<ConstraintViolations> violations = applyToAllGenes(c, chromosome,
                                    g -> new FitnessCalcParams(g, day, slotNo, ttInput),
                                    ttInput);
                            clashes.add(new ConstraintViolationContainer(violations,
                                    c.getConstraintApplyFrequency(), c.getConstraintType(),
                                    Optional.of(DayOfWeek.of(day + 1)),
                                    Optional.of(slotNo + 1)));
                        });
                    } else if (isApplyFrequency(c, FitnessConstraint.ConstraintFrequency.ONCE_PER_DAY)) {
                        // Per-day constraints get one pass per day with slotNo 0, tagged with the
                        // weekday only.
                        List<ConstraintViolations> violations = applyToAllGenes(c, chromosome,
                                g -> new FitnessCalcParams(g, day, 0, ttInput),
                                ttInput);
                        clashes.add(new ConstraintViolationContainer(violations,
                                c.getConstraintApplyFrequency(), c.getConstraintType(),
                                Optional.of(DayOfWeek.of(day + 1)), Optional.empty()));
                    }
                });
            }
        });
        // Containers are in constraint order, then day, then slot, including empty ones;
        // checkConstraintViolations filters them.
        return clashes;
    }

    public List<ConstraintViolationContainer> checkConstraintViolations(
            Gene[] chromosome, TimeTableInput ttInput) {
        List<ConstraintViolationContainer> violations = new ArrayList<>();
        // The built-in constraint's containers lead the list.
        if (applyDefault) {
            violations.addAll(applyConstraints(Arrays.asList(defaultConstraint),
                    chromosome, ttInput));
        }
        violations.addAll(applyConstraints(constraints, chromosome, ttInput));
        // Drops containers without violations.
        return violations.stream().filter(cv -> cv.getTotalViolations() > 0).collect(Collectors.toList());
    }

    public FitnessData doCalculateFitness(Gene[] chromosome, TimeTableInput ttInput) {
        List<ConstraintViolationContainer> violations = checkConstraintViolations(chromosome, ttInput);

        int clashes = violations.stream().mapToInt(cv -> cv.getTotalViolations()).sum();
        // Fitness falls as clashes grow: 0 clashes give 1.0, 1 gives 0.5, 3 give 0.25.
        return new FitnessData(1.0 / (clashes + 1.0), violations);
    }

    @Override
    public double calculateFitness(Gene[] chromosome, TimeTableInput ttInput) {
        // Runs the full check; calling both calculateFitness and getFitnessData evaluates every
        // constraint twice.
        return doCalculateFitness(chromosome, ttInput).getFitness();
    }

    @Override
    public FitnessData getFitnessData(Gene[] chromosome, TimeTableInput ttInput) {
        return doCalculateFitness(chromosome, ttInput);
    }

    /**
     * B is the concrete builder type, so chained calls keep the subclass type.
     */
    public static class DSGenericFitnessCalculatorBuilder<B extends DSGenericFitnessCalculatorBuilder<B, G>,
            G extends GenericFitnessCalculatorWithDetails> {

        protected List<FitnessConstraint> fitnessConstraints = new ArrayList<>();
        protected boolean applyDefault = true;

        /**
         * The unchecked cast holds only while B is this builder's runtime class.
         */
        @SuppressWarnings("unchecked")
        protected final B getThis() {
            return (B) this;
        }

        public B addFitnessConstraint(FitnessConstraint fitnessConstraint) {
            // Null constraints are skipped rather than stored.
            if (fitnessConstraint != null) {
                this.fitnessConstraints.add(fitnessConstraint);
            }
            return getThis();
        }

        public B addAllFitnessConstraints(FitnessConstraint... constraints) {
            return addAllFitnessConstraints(Arrays.asList(constraints));
        }

        public B addAllFitnessConstraints(Collection<FitnessConstraint> constraints) {
            // Nulls are filtered out, as in addFitnessConstraint.
            this.fitnessConstraints.addAll(constraints.stream()
                    .filter(c -> c != null)
                    .collect(Collectors.toList()));
            return getThis();
        }

        public B doNotApplyDefaultConstraint() {
            this.applyDefault = false;
            return getThis();
        }

        public GenericFitnessCalculatorWithDetails build() {
            // With no configured constraint the default is forced back on, so
            // doNotApplyDefaultConstraint only works alongside at least one constraint; the change
            // stays in this builder.
            if (this.fitnessConstraints.isEmpty()) {
                this.applyDefault = true;
            }
            return new GenericFitnessCalculatorWithDetails(this);
        }
    }
}
