/*
 * Searches for a timetable with a genetic algorithm. It builds and scores an initial population
 * from the input. It then crosses over and mutates, rescoring after each step, until the
 * generation cap, the fitness threshold or the external stop flag ends the loop. The fittest
 * individual is turned into a per-group map of slot lists and returned with its fitness,
 * violations and generation count. The synchronous, asynchronous and chained entry points all run
 * through scheduleTimeTableAndGetFittest. A self-typed builder checks the settings and builds the
 * algorithm from a supplied algorithm builder.
 */
package com.dradador.ga.tt;

import com.dradador.ga.tt.domain.ClassSlot;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.TimeTableOutput;
import com.dradador.ga.tt.fitness.FitnessData;
import com.dradador.ga.tt.util.ClassSlotMapToIndividualConverter;
import com.dradador.ga.tt.util.IndividualToClassSlotMapConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeTableScheduler {

    /**
     * Uses getClass(), so a subclass logs under its own name.
     */
    protected Logger LOGGER = LoggerFactory.getLogger(getClass());
    protected final TimeTableGeneticAlgo ga;
    protected final int maxGen;
    protected final double fitnessTheshold;
    /**
     * Shared by every run on this instance and read at the top of each loop pass. Nothing in this
     * class clears it, so once it is set, later runs skip the loop and return the fittest
     * individual of the initial population.
     */
    private final AtomicBoolean forceStopGen = new AtomicBoolean(false);
    /**
     * One converter serves every run; it is used only after the loop has ended.
     */
    private final IndividualToClassSlotMapConverter individualConverter = new IndividualToClassSlotMapConverter();

    protected <B extends TimeTableSchedulerBuilder<B, T>, T extends TimeTableScheduler> TimeTableScheduler(
            TimeTableSchedulerBuilder<B, T> builder) {

        // The algorithm is built once here, so every run on this scheduler uses the same
        // configured instance.
        this.ga = builder.gaBldr.build();
        this.maxGen = builder.maxGen;
        this.fitnessTheshold = builder.fitnessThreshold;
    }

    /**
     * A generation already in progress finishes before the flag is seen. The atomic flag makes a
     * stop from another thread visible to async runs.
     */
    public void forceStopGen() {
        forceStopGen.set(true);
    }

    public TimeTableOutput scheduleTimeTableAndGetFittest(TimeTableInput ttInput) {
        Validate.notNull(ttInput, "TimeTable Meta Data Can NOT be NULL");

        LOGGER.info("Initializing Polpulation...{}", ga.getPopulationSize());
        // The initial population must be scored before the loop, because both termination checks
        // and getFittest read fitness values.
        Population population = ga.initializePopulation(ttInput);
        ga.evaluatePopulation(population, ttInput);

        // The counter starts at 1 and is reported as-is. If the loop ends at its first check, the
        // output shows 1 generation with no crossover done.
        int generation = 1;
        while (!ga.isTerminationConditionMet(generation, maxGen) && !ga.isTerminationConditionMet(population, fitnessTheshold)
                && !forceStopGen.get()) {

            LOGGER.info("\n\n");

            LOGGER.info("G {} Best fitness: {} Population fitness {}", generation, population.getFittest(0).getFitness(),
                    population.getPopulationFitness());

            // Each operator's result is scored straight away. Mutation then sees fresh fitness,
            // and the next termination check and getFittest read the current values.
            population = ga.crossOver(population);
            ga.evaluatePopulation(population, ttInput);
            population = ga.mutate(population, ttInput);
            ga.evaluatePopulation(population, ttInput);
            generation++;
        }

        LOGGER.info("TimeTable Solution found in {} generations", generation);
        LOGGER.info("Final solution fitness: {}", population.getFittest(0).getFitness());
        Individual chosen = population.getFittest(0);
        // Violations are recomputed for the chosen individual, not read from the population.
        FitnessData fitnessData = getConstraintViolations(chosen, ttInput);
        Map<String, List<List<ClassSlot>>> ttClassSlots = individualConverter.convert(chosen);
        // Work hours come from the input unchanged; the timetable, fitness and violations come
        // from the chosen individual.
        return TimeTableOutput.newTimeTableOutput().withWorkHrs(ttInput.getWorkHrs()).withTimeTable(ttClassSlots)
                .withFitness(fitnessData.getFitness()).withConstraintViolations(fitnessData.getViolations()).withGenerationCount(generation)
                .build();
    }

    /**
     * Overridable hook that delegates the scoring to the algorithm.
     */
    protected FitnessData getConstraintViolations(Individual individual, TimeTableInput ttInput) {
        return ga.getConstraintViolations(individual, ttInput);
    }

    /**
     * Scores a timetable given as a slot map, for example one edited outside the search, by
     * converting it back to an individual first.
     */
    public FitnessData getConstraintViolations(Map<String, List<List<ClassSlot>>> ttClassSlots, TimeTableInput ttInput) {
        Individual individual = new ClassSlotMapToIndividualConverter().convert(ttClassSlots);
        return getConstraintViolations(individual, ttInput);
    }

    /**
     * Runs the inputs one after another, in list order. Each input receives every group timetable
     * produced so far as a dependency. If a later output has the same group key, it replaces the
     * earlier entry in the accumulated map.
     */
    public List<TimeTableOutput> scheduleWithChainDependency(List<TimeTableInput> ttInputList) {
        List<TimeTableOutput> ttOpList = new ArrayList<>();
        Map<String, List<List<ClassSlot>>> depTimeTable = new HashMap<>();
        ttInputList.forEach(ttInput -> {
            // Adding Already Done TT
            ttInput.addDependencyTT(depTimeTable);
            // Generate TT
            TimeTableOutput ttOutput = scheduleTimeTableAndGetFittest(ttInput);
            ttOpList.add(ttOutput);
            depTimeTable.putAll(ttOutput.getStudentGroupTimeTable());
        });

        return ttOpList;
    }

    public Map<String, List<List<ClassSlot>>> scheduleTimeTable(TimeTableInput ttInput) {
        TimeTableOutput chosen = scheduleTimeTableAndGetFittest(ttInput);
        return chosen.getStudentGroupTimeTable();
    }

    public CompletableFuture<TimeTableOutput> scheduleAsync(TimeTableInput ttInput) {
        // Without an executor, supplyAsync runs on the common ForkJoinPool.
        return CompletableFuture.supplyAsync(() -> scheduleTimeTableAndGetFittest(ttInput));
    }

    public CompletableFuture<TimeTableOutput> scheduleAsyncWithExecutor(TimeTableInput ttInput, Executor executor) {
        return CompletableFuture.supplyAsync(() -> scheduleTimeTableAndGetFittest(ttInput), executor);
    }

    public CompletableFuture<Void> scheduleAsync(TimeTableInput ttInput, Consumer<? super TimeTableOutput> consumer) {
        // The consumer runs only after scheduling completes. An exception from either step
        // completes the returned future exceptionally.
        return scheduleAsync(ttInput).thenAccept(consumer);
    }

    public CompletableFuture<Void> scheduleAsync(TimeTableInput ttInput, Consumer<? super TimeTableOutput> consumer, Executor executor) {
        return scheduleAsyncWithExecutor(ttInput, executor).thenAccept(consumer);
    }

    public CompletableFuture<List<TimeTableOutput>> scheduleAsyncWithChainDependency(List<TimeTableInput> ttInputList) {
        return CompletableFuture.supplyAsync(() -> scheduleWithChainDependency(ttInputList));
    }

    @SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    public static final <B extends TimeTableSchedulerBuilder<B, TimeTableScheduler>> TimeTableSchedulerBuilder<B, TimeTableScheduler> newTimeTableScheduler() {
        return new TimeTableSchedulerBuilder();
    }

    public static class TimeTableSchedulerBuilder<B extends TimeTableSchedulerBuilder<B, T>, T extends TimeTableScheduler> {

        protected Logger LOGGER = LoggerFactory.getLogger(getClass());
        protected TimeTableGeneticAlgo.TimeTableGeneticAlgoBuilder<? extends TimeTableGeneticAlgo.TimeTableGeneticAlgoBuilder<?, ?>, ? extends TimeTableGeneticAlgo> gaBldr;
        /**
         * Defaults apply unless overridden: 1000 generations and a threshold of 1.0.
         */
        protected int maxGen = 1000;
        protected double fitnessThreshold = 1.0d;

        /**
         * Returns the builder as its own subtype, so chained calls keep a subclass builder's
         * methods.
         */
        @SuppressWarnings("unchecked")
        protected final B getThis() {
            return (B) this;
        }

        public B withTimeTableGAImpl(
                TimeTableGeneticAlgo.TimeTableGeneticAlgoBuilder<? extends TimeTableGeneticAlgo.TimeTableGeneticAlgoBuilder<?, ?>, ? extends TimeTableGeneticAlgo> bldr) {
            gaBldr = bldr;
            return getThis();
        }

        public B withMaxGenerations(int maxGen) {
            this.maxGen = maxGen;
            return getThis();
        }

        public B withFitnessThreshold(double fitnessThreshold) {
            this.fitnessThreshold = fitnessThreshold;
            return getThis();
        }

        protected void validate() {
            Validate.notNull(gaBldr, "GA Implementation (Builder) for TimeTable is NOT initializaed...please initialize");
            // Zero is rejected as well as negative values.
            Validate.isTrue(maxGen > 0, "Generations cant be -ve %d", maxGen);
            // Only an upper bound is enforced; a negative threshold passes.
            Validate.isTrue(fitnessThreshold <= 1.0d, "Fitness Threshold cant be greater than 1.0 %f", fitnessThreshold);

            LOGGER.info("Time Table Scheduler Config with Max Gen {} and Fitness Threshold {}", maxGen, fitnessThreshold);
        }

        public TimeTableScheduler build() {
            validate();
            // Always builds the base class, whatever T is.
            return new TimeTableScheduler(this);
        }
    }

}
