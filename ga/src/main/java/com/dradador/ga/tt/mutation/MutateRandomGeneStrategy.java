/*
 * Mutates a population gene by gene, copying into an individual the gene at the same index from a
 * freshly generated random individual. Positions below elitismCount pass through. At later
 * positions each gene is replaced on its own with probability mutationRate, so a rate of 0.1 over
 * 20 genes changes about two per individual. After each replacement the individual's fitness is
 * recalculated, so the next replacement and the log see a current value.
 */
package com.dradador.ga.tt.mutation;

import com.dradador.ga.tt.Individual;
import com.dradador.ga.tt.Population;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.fitness.FitnessCalculator;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MutateRandomGeneStrategy extends AbstractMutationStrategy {

	protected static final Logger LOGGER = LoggerFactory.getLogger(MutateRandomGeneStrategy.class);
	private final FitnessCalculator fitnessCalculator;
	
	protected <B extends MutateRandomGeneStrategyBuilder<B, M>, M extends MutateRandomGeneStrategy>
	MutateRandomGeneStrategy(MutateRandomGeneStrategyBuilder<B, M> builder) {
		super(builder);
		this.fitnessCalculator = builder.fitnessCalculator;
	}

	@Override
	public Population mutate(Population population, TimeTableInput ttInput) {
		Population newPopulation = Population.newPopulation().buildWith(population.size());
		for (int populationIndex = 0; populationIndex < population.size(); populationIndex++) {
			// Individuals are read through getFittest at each position, and the new population is
			// filled at that same position.
			Individual individual = population.getFittest(populationIndex);
			for (int geneIndex = 0; geneIndex < individual.getChromosomeLength(); geneIndex++) {
				// The elitism test sits inside the gene loop, so an elite position still walks its
				// genes but never mutates.
				if (populationIndex >= elitismCount && mutationRate > Math.random()) {
					// A whole random individual is built and scored for each replaced gene, but
					// only its gene at geneIndex is used, and its fitness appears only in the log.
					Individual randomIndividual = Individual.newIndividual().buildWith(geneFactory, ttInput);
					randomIndividual.setFitness(fitnessCalculator.calculateFitness(randomIndividual.getChromosomeAsArrayForFitness(), ttInput));
					LOGGER.info("Mutating gene {} of individual {} with fitness {} with Random Individual with fitness {}", geneIndex, populationIndex, individual.getFitness(), randomIndividual.getFitness());
					individual.setGene(geneIndex, randomIndividual.getGene(geneIndex));
					individual.setFitness(fitnessCalculator.calculateFitness(individual.getChromosomeAsArrayForFitness(), ttInput));
					LOGGER.info("Post Mutation the fitness is {}", individual.getFitness());
				}
			}
			newPopulation.setIndividual(populationIndex, individual);
		}
		return newPopulation;
	}
	
	static public <B extends MutateRandomGeneStrategyBuilder<B, MutateRandomGeneStrategy>> 
	MutateRandomGeneStrategyBuilder<B, MutateRandomGeneStrategy> mutateRandomGeneStrategy() {
		return new MutateRandomGeneStrategyBuilder<B, MutateRandomGeneStrategy>();
	}
	
	static public class MutateRandomGeneStrategyBuilder <B extends MutateRandomGeneStrategyBuilder<B, M>, M extends MutateRandomGeneStrategy> 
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

		public MutateRandomGeneStrategy build () {
			validate();
			return new MutateRandomGeneStrategy(this);
		}
	}
}
