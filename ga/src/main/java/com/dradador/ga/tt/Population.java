/*
 * Holds a list of Individuals and a population-level fitness, where -1 means not yet scored.
 * Individuals can be read or replaced by index, sorted with the highest fitness first, or shuffled
 * in place. The nested builder creates populationSize individuals in parallel from a GeneFactory
 * and TimeTableInput, makes an all-null population of a given size to fill by setIndividual, or
 * copies another population's list.
 */
package com.dradador.ga.tt;

import com.dradador.ga.tt.domain.TimeTableInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Population {

    public static final Logger LOGGER = LoggerFactory.getLogger(Population.class);
    private final List<Individual> individuals;
    private double populationFitness = -1; // negative indicates that population is yet to be evaluated for fitness

    Population(List<Individual> individuals) {
        // The population owns its copied list, while the Individual objects are shared with the
        // caller.
        this.individuals = new ArrayList<>(individuals);
    }

    public List<Individual> getIndividuals() {
        return individuals;
    }

    public double getPopulationFitness() {
        return populationFitness;
    }

    public void setPopulationFitness(double populationFitness) {
        this.populationFitness = populationFitness;
    }

    /**
     * Descending by fitness, so unscored individuals at -1 sort after any with non-negative
     * fitness; Collections.sort is stable, so ties keep their current order.
     */
    public void sortByFittest() {
        Collections.sort(this.individuals, (t1, t2) -> {
            if (t1.getFitness() > t2.getFitness()) {
                return -1;
            }
            if (t1.getFitness() < t2.getFitness()) {
                return 1;
            }
            return 0;
        });
    }

    /**
     * Sorts the whole list on every call, so offset 0 is the fittest and the population's order
     * changes as a side effect.
     */
    public Individual getFittest(int offset) {
        sortByFittest();
        return individuals.get(offset);
    }

    public int size() {
        return individuals.size();
    }

    public Individual setIndividual(int offset, Individual individual) {
        return individuals.set(offset, individual);
    }

    public Individual getIndividual(int offset) {
        return individuals.get(offset);
    }

    /**
     * Fisher-Yates shuffle: each position from the end swaps with a random index at or below it,
     * giving every order an equal chance.
     */
    public void shuffle() {
        Random rnd = new Random();
        for (int i = individuals.size() - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            Individual a = individuals.get(index);
            individuals.set(index, individuals.get(i));
            individuals.set(i, a);
        }
    }

    public static <B extends PopulationBuilder<B, Population>> PopulationBuilder<B, Population> newPopulation() {
        return new PopulationBuilder<>();
    }

    public static class PopulationBuilder<B extends PopulationBuilder<B, P>, P extends Population> {

        protected final B getThis() {
            return (B) this;
        }

        public Population buildWith(int populationSize, GeneFactory geneFactory, TimeTableInput ttInput) {
            // Individuals are built on several threads; toList keeps index order, and the log line
            // fires for every tenth index in whatever order the threads reach them.
            List<Individual> individuals = IntStream.range(0, populationSize).parallel()
                    .mapToObj(i -> {
                        if (i % 10 == 0) {
                            LOGGER.info("Creating {} Inidividual of Population", i);
                        }
                        return Individual.newIndividual().buildWith(geneFactory, ttInput);
                    })
                    .collect(Collectors.toList());
            return new Population(individuals);
        }

        public Population buildWith(int populationSize) {
            // The nulls are placeholders to be replaced through setIndividual before individuals
            // are read.
            return new Population(new ArrayList(Collections.nCopies(populationSize, null)));
        }

        public Population cloneWith(Population otherPopulation) {
            // Only the list is copied: both populations hold the same Individual objects, and the
            // new one's fitness starts at -1.
            return new Population(otherPopulation.getIndividuals());
        }
    }
}
