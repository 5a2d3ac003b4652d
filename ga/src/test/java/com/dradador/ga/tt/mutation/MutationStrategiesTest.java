/*
 * Checks that each mutation strategy, built with elitism 2 and mutation rate 1.0, keeps the
 * population size and leaves the fittest individuals untouched. The test evaluates and sorts a
 * fresh population of eight, snapshots the two leaders and their gene lists, mutates, then
 * compares both.
 */
package com.dradador.ga.tt.mutation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.GeneFactory;
import com.dradador.ga.tt.Individual;
import com.dradador.ga.tt.Population;
import com.dradador.ga.tt.TimeTableFixtures;
import com.dradador.ga.tt.TimeTableGeneticAlgo;
import com.dradador.ga.tt.distributors.SimpleSubjectDistributor;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.fitness.FitnessCalculator;
import com.dradador.ga.tt.fitness.GenericFitnessCalculatorWithDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class MutationStrategiesTest {

    private static final int ELITES = 2;
    private static final FitnessCalculator calculator = GenericFitnessCalculatorWithDetails.newFitnessCalcWithDetails().build();
    private static final GeneFactory geneFactory = new GeneFactory(new SimpleSubjectDistributor());

    static Stream<MutationStrategy> strategies() {
        // A mutation rate of 1.0 makes mutation as likely as the setting allows, so elites coming
        // through unchanged is not down to chance.
        return Stream.of(MutateRandomGeneStrategy.mutateRandomGeneStrategy().withElitismCount(ELITES).withMutationRate(1.0)
                        .withGeneFactory(geneFactory).withFitnessCalculator(calculator).build(),
                MutateForBetterFitnessStrategy.mutateForBetterFitnessStrategy().withElitismCount(ELITES).withMutationRate(1.0)
                        .withGeneFactory(geneFactory).withFitnessCalculator(calculator).build(),
                SimpleMutationImpl.newSimpleMutationStrategy().withElitismCount(ELITES).withMutationRate(1.0)
                        .withGeneFactory(geneFactory).build());
    }

    @ParameterizedTest
    @MethodSource("strategies")
    void keepsThePopulationSizeAndItsElites(MutationStrategy strategy) {
        TimeTableInput ttInput = TimeTableFixtures.twoGroups();
        TimeTableGeneticAlgo ga = TimeTableGeneticAlgo.timeTableAlgo().withPopulationSize(8).withElitismCount(ELITES)
                .withSlotDistributor(new SimpleSubjectDistributor()).withFitnessCalculator(calculator).build();
        Population population = ga.initializePopulation(ttInput);
        ga.evaluatePopulation(population, ttInput);
        // Sorting after evaluation puts the fittest first, the positions the strategies treat as
        // elites.
        population.sortByFittest();
        List<List<Gene>> eliteGenes = new ArrayList<>();
        for (int i = 0; i < ELITES; i++) {
            // The gene list is copied so that a mutation made in place on an elite's chromosome
            // would show up as a difference.
            eliteGenes.add(new ArrayList<>(population.getIndividual(i).getChromosome()));
        }
        // The individuals are copied out before mutating, since the strategy may change the
        // population's own list.
        List<Individual> elites = new ArrayList<>(population.getIndividuals().subList(0, ELITES));

        Population mutated = strategy.mutate(population, ttInput);

        assertEquals(8, mutated.size());
        for (int i = 0; i < ELITES; i++) {
            // The same instance, not merely an equal one, must sit in each of the first ELITES
            // positions.
            assertSame(elites.get(i), mutated.getIndividual(i));
            assertEquals(eliteGenes.get(i), mutated.getIndividual(i).getChromosome());
        }
    }
}
