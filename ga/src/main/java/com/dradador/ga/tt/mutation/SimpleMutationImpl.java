/*
 * Mutates a population by copying genes from one random individual per position into the
 * individual at that position, with no fitness calculation. Positions below elitismCount pass
 * through unchanged. At later positions each gene is swapped with probability mutationRate. The
 * builder adds nothing to the shared settings, and build runs the shared validation.
 */
package com.dradador.ga.tt.mutation;

import com.dradador.ga.tt.Individual;
import com.dradador.ga.tt.Population;
import com.dradador.ga.tt.domain.TimeTableInput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleMutationImpl extends AbstractMutationStrategy {

	protected static final Logger LOGGER = LoggerFactory.getLogger(SimpleMutationImpl.class);
	
	protected <B extends SimpleMutationStrategyBuilder<B, M>, M extends SimpleMutationImpl>
	SimpleMutationImpl(SimpleMutationStrategyBuilder<B, M> builder) {
		super(builder);
	}

	@Override
	public Population mutate(Population population, TimeTableInput ttInput) {
		Population newPopulation = Population.newPopulation().buildWith(population.size());
		for (int populationIndex = 0; populationIndex < population.size(); populationIndex++) {
			Individual individual = population.getFittest(populationIndex);
			// One random individual is generated at every position, elite ones included. All
			// mutated genes at that position come from this individual at the same index, so the
			// new genes all belong to one generated timetable.
			Individual randomIndividual = Individual.newIndividual().buildWith(geneFactory, ttInput);
			for (int geneIndex = 0; geneIndex < individual.getChromosomeLength(); geneIndex++) {
				if (populationIndex >= elitismCount && mutationRate > Math.random()) {
					LOGGER.info("Mutating gene {} of individual {} with fitness {}", geneIndex, populationIndex, individual.getFitness());
					individual.setGene(geneIndex, randomIndividual.getGene(geneIndex));
					LOGGER.info("Post Mutation the fitness is {}", individual.getFitness());
				}
			}
			newPopulation.setIndividual(populationIndex, individual);
		}
		return newPopulation;
	}
	
	static public <B extends SimpleMutationStrategyBuilder<B, SimpleMutationImpl>> 
	SimpleMutationStrategyBuilder<B, SimpleMutationImpl> newSimpleMutationStrategy() {
		return new SimpleMutationStrategyBuilder<B, SimpleMutationImpl>();
	}
	
	static public class SimpleMutationStrategyBuilder <B extends SimpleMutationStrategyBuilder<B, M>, M extends SimpleMutationImpl> 
	extends MutationStrategyBuilder<B, M> {

		public SimpleMutationImpl build () {
			super.validate();
			return new SimpleMutationImpl(this);
		}
	}

}
