/*
 * Declares genetic-algorithm steps over input T: build and score a population, test termination
 * against an optimal fitness, select parents, cross over and mutate.
 */
package com.dradador.ga;

import com.dradador.ga.tt.Individual;
import com.dradador.ga.tt.Population;

public interface GeneticAlgo<T> {

    public Population initializePopulation(T input);

    public void evaluatePopulation(Population pop, T input);

    public boolean isTerminationConditionMet(Population pop, double optimalFitness);

    public Individual selectParent(Population pop);

    public Population crossOver(Population pop);

    public Population mutate(Population pop, T input);
}
