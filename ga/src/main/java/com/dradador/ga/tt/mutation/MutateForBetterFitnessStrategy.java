/*
 * Mutates a population by trying to improve one randomly chosen gene in each selected individual,
 * keeping the change only when fitness does not fall. Individuals at positions below elitismCount
 * are copied over as they are. Each later one is picked with probability mutationRate and cloned,
 * and the chosen gene is regenerated for the same subject group until the clone's fitness reaches
 * its old value or 1000 attempts pass. The builder adds a required fitness calculator to the
 * shared settings.
 */
package com.dradador.ga.tt.mutation;

import com.dradador.ga.tt.Gene;
import com.dradador.ga.tt.Individual;
import com.dradador.ga.tt.Population;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.fitness.FitnessCalculator;

import java.util.Random;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MutateForBetterFitnessStrategy extends AbstractMutationStrategy {

	protected static final Logger LOGGER = LoggerFactory.getLogger(MutateForBetterFitnessStrategy.class);
	private final FitnessCalculator fitnessCalculator;
	
	protected <B extends MutateForBetterFitnessStrategyBuilder<B, M>, M extends MutateForBetterFitnessStrategy>
	MutateForBetterFitnessStrategy(MutateForBetterFitnessStrategyBuilder<B, M> builder) {
		super(builder);
		this.fitnessCalculator = builder.fitnessCalculator;
	}

	@Override
	public Population mutate(Population population, TimeTableInput ttInput) {
		Population newPopulation = Population.newPopulation().buildWith(population.size());
		
		for (int populationIndex = 0; populationIndex < population.size(); populationIndex++) {
			Individual individual = population.getIndividual(populationIndex);
			if (populationIndex >= elitismCount && mutationRate > Math.random()) {
				Individual clone = Individual.newIndividual().cloneFrom(individual);
				
				final int rgene = new Random().nextInt(clone.getChromosomeLength());
				
				// The clone's fitness is recomputed here to give the baseline that the search
				// below must match or beat.
				clone.setFitness(fitnessCalculator.calculateFitness(clone.getChromosomeAsArrayForFitness(), ttInput));
				LOGGER.info("Mutating gene {} of individual {} with fitness {} ", rgene, populationIndex, clone.getFitness());
				String sgName = clone.getGene(rgene).getSgName();
				int i = 0;
				double oldFitness = clone.getFitness();
				double newFitness = 0;
				// newFitness starts at 0, so a positive baseline forces at least one attempt.
				// Because of short-circuiting, i equals the number of attempts on success, for
				// example 3 if the third gene works, and it ends at 1001 after 1000 failed
				// attempts.
				while (newFitness < oldFitness && i++ < 1000) {
					Gene mgene = geneFactory.createTimeTableGene(ttInput, sgName);
					clone.setGene(rgene, mgene);
					newFitness = fitnessCalculator.calculateFitness(clone.getChromosomeAsArrayForFitness(), ttInput);
				}
				clone.setFitness(newFitness);				
				// If every attempt scored lower, the clone is dropped and the original individual,
				// unchanged, goes into the new population.
				if (newFitness >= oldFitness) {
					individual = clone;
				}
				LOGGER.info("Post Mutation the fitness is {} and i is {}", individual.getFitness(), i);
				
			}
			newPopulation.setIndividual(populationIndex, individual);
		}
		return newPopulation;
	}
	
	static public <B extends MutateForBetterFitnessStrategyBuilder<B, MutateForBetterFitnessStrategy>> 
	MutateForBetterFitnessStrategyBuilder<B, MutateForBetterFitnessStrategy> mutateForBetterFitnessStrategy() {
		return new MutateForBetterFitnessStrategyBuilder<B, MutateForBetterFitnessStrategy>();
	}
	
	static public class MutateForBetterFitnessStrategyBuilder <B extends MutateForBetterFitnessStrategyBuilder<B, M>, M extends MutateForBetterFitnessStrategy> 
	extends MutationStrategyBuilder<B, M> {

		protected FitnessCalculator fitnessCalculator;
		
		public B withFitnessCalculator(FitnessCalculator fitnessCalculator) {
			this.fitnessCalculator = fitnessCalculator;
			return getThis();
		}
		
		protected boolean validate() {
			super.validate();
			Validate.notNull(fitnessCalculator, "Fitness Calculator can not be NULL");
			return true;
		}

		public MutateForBetterFitnessStrategy build () {
			validate();
			return new MutateForBetterFitnessStrategy(this);
		}
	}
}
