/*
 * Runs a genetic algorithm over candidate timetables: a gene factory seeds the population, a
 * fitness calculator scores each individual, tournament selection and per-gene crossover produce
 * offspring while the top elites are copied unchanged, and a mutation strategy handles mutation.
 * The fitness that calcFitness stores on each individual is what the threshold test later reads
 * through getFittest. The builder holds defaults of population 100, 2 elites, tournament 5,
 * mutation rate 0.01 and crossover rate 0.9, checks them in validate, picks a mutation strategy by
 * name and then constructs the algorithm.
 */
package com.dradador.ga.tt;

import com.dradador.ga.GeneticAlgo;
import com.dradador.ga.tt.distributors.SlotDistributor;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.fitness.FitnessCalculator;
import com.dradador.ga.tt.fitness.FitnessData;
import com.dradador.ga.tt.mutation.MutateForBetterFitnessStrategy;
import com.dradador.ga.tt.mutation.MutateRandomGeneStrategy;
import com.dradador.ga.tt.mutation.MutationStrategy;

import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeTableGeneticAlgo implements GeneticAlgo<TimeTableInput> {
  public static final Logger LOGGER = LoggerFactory.getLogger(TimeTableGeneticAlgo.class);

  // Algorithm parameters
  private final int populationSize; // Curr population size
  private final double crossoverRate;  // Crossover Rate
  private final int elitismCount;   // elites count
  protected int tournamentSize;     // tournament size

  private final FitnessCalculator fitnessCalculator; 
  private final MutationStrategy mutationStrategy; // default mutator
  
  private final GeneFactory geneFactory;
  
  <B extends TimeTableGeneticAlgoBuilder<B, T>, T extends TimeTableGeneticAlgo> TimeTableGeneticAlgo(TimeTableGeneticAlgoBuilder<B, T> builder) {
    this.populationSize = builder.populationSize;
    this.elitismCount = builder.elitismCount;
    this.tournamentSize = builder.tournamentSize;
    this.fitnessCalculator = builder.fitnessCalculator;
    this.mutationStrategy = builder.mutationStrategy;
    this.crossoverRate = builder.crossoverRate;
    this.geneFactory = builder.geneFactory;
  }
  
  
  @Override
  public Population initializePopulation(TimeTableInput ttInput) {
    return Population.newPopulation().buildWith(populationSize, geneFactory, ttInput);
  }
  
  @Override
  public void evaluatePopulation(Population population, TimeTableInput ttInput) {
    
    // compute total fitness of this population
    double populationFitness = population.getIndividuals().stream()
        .map(individual -> calcFitness(individual, ttInput))
        .reduce(0.0, (fitnessAccumulator, individualFitness) -> fitnessAccumulator + individualFitness);

    population.setPopulationFitness(populationFitness);
  }

  public boolean isTerminationConditionMet(int generationsCount, int maxGenerations) {
    // Strictly greater, so with a limit of 100 this holds once the count reaches 101.
    return generationsCount > maxGenerations;
  }
  
  @Override
  public boolean isTerminationConditionMet(Population population, double fitnessThreshold) {
    // Met when the best individual's fitness is at least the threshold.
    return fitnessThreshold <= population.getFittest(0).getFitness();
  }
  
  public double calcFitness(Individual individual, TimeTableInput timetable) {

    Gene[] chrIn = individual.getChromosomeAsArrayForFitness();
    
    double fitness = fitnessCalculator.calculateFitness(chrIn, timetable);
    individual.setFitness(fitness);

    return fitness;
  }
  
  
  public FitnessData getConstraintViolations(Individual individual, TimeTableInput ttInput) {
    return fitnessCalculator.getFitnessData(individual.getChromosomeAsArrayForFitness(), ttInput); 
  }

  @Override
  public Individual selectParent(Population population) {

    // work on a copy of the population, to create Tournament for the selection
    Population clone = Population.newPopulation().cloneWith(population);
    clone.shuffle();
    
    // Create tournament
    Population tournament = Population.newPopulation().buildWith(tournamentSize);

    // Add random individuals to the tournament
    IntStream.range(0, tournamentSize).forEach(i -> tournament.setIndividual(i, clone.getIndividual(i)));

    // Return the best
    return tournament.getFittest(0);
  }

  @Override
  public Population crossOver(Population population) {
    Population newPopulation = Population.newPopulation().buildWith(population.size());


    // Sorting puts the fittest first, so with elitismCount 2 indexes 0 and 1 skip crossover and
    // carry over; this reorders the caller's population.
    population.sortByFittest();
    for (int populationIndex = 0; populationIndex < population.size(); populationIndex++) {
      Individual parent1 = population.getIndividual(populationIndex);

      // Apply crossover to this individual?
      if (crossoverRate > Math.random() && populationIndex >= elitismCount) {
        // Initialize offspring
        Individual offspring = Individual.newIndividual().buildWith(parent1.getChromosomeLength(), parent1.getDependencyGenes());

        // Find second parent
        Individual parent2 = selectParent(population);

        // Loop over genome
        IntStream.range(0, parent1.getChromosomeLength()).forEach(geneIdx -> {
          // Use half of parent1's genes and half of parent2's genes
          offspring.setGene(geneIdx, 0.5 > Math.random() ? parent1.getGene(geneIdx) : parent2.getGene(geneIdx));
        });

        // Add offspring to new population
        newPopulation.setIndividual(populationIndex, offspring);
      } else {
        // Add individual to new population
        newPopulation.setIndividual(populationIndex, parent1);
      }
    }

    return newPopulation;
  }

  @Override
  public Population mutate(Population population, TimeTableInput ttInput) {
    return mutationStrategy.mutate(population, ttInput);
  }

  public static <B extends TimeTableGeneticAlgoBuilder<B, TimeTableGeneticAlgo>> TimeTableGeneticAlgoBuilder<B, TimeTableGeneticAlgo> timeTableAlgo() {
    return new TimeTableGeneticAlgoBuilder<>();
  }

  public int getPopulationSize() {
    return populationSize;
  }

  public double getCrossoverRate() {
    return crossoverRate;
  }

  public int getElitismCount() {
    return elitismCount;
  }

  public int getTournamentSize() {
    return tournamentSize;
  }

  public FitnessCalculator getFitnessCalculator() {
    return fitnessCalculator;
  }

  public MutationStrategy getMutationStrategy() {
    return mutationStrategy;
  }

  public GeneFactory getGeneFactory() {
    return geneFactory;
  }


  public static class TimeTableGeneticAlgoBuilder<B extends TimeTableGeneticAlgoBuilder<B, T>, T extends TimeTableGeneticAlgo> {
    /**
     * Matched against the mutation type case-insensitively after trimming.
     */
    public static final String MUTATE_RANDOM = "mutate-random";
    public static final String MUTATE_TO_BETTER = "mutate-to-better";

    private int populationSize = 100; // Curr population size
    private int elitismCount = 2;   // no of elites
    private int tournamentSize = 5; // tournament size
    private double mutationRate = 0.01;
    private double crossoverRate = 0.9;
    
    private String crossOverType;
    private String mutationType;
    private FitnessCalculator fitnessCalculator;
    private MutationStrategy mutationStrategy;
    private GeneFactory geneFactory;
    
    protected final B getThis() {
      return (B)this;
    }
    
    public B withPopulationSize(int populationSize) {
      this.populationSize = populationSize;
      return getThis();
    }
    
    public B withElitismCount(int elitismCount) {
      this.elitismCount = elitismCount;
      return getThis();
    }
    
    public B withTournamentSize(int tournamentSize) {
      this.tournamentSize = tournamentSize;
      return getThis();
    }
    
    public B withMutationRate(double mutationRate, String mutationType) {
      this.mutationType = mutationType;
      this.mutationRate = mutationRate;
      return getThis();
    }
    
    public B withCrossOverRate(double crossOverRate, String crossOverType) {
      this.crossoverRate = crossOverRate;
      return getThis();
    }

    public B withFitnessCalculator(FitnessCalculator calcultor) {
      this.fitnessCalculator = calcultor;
      return getThis();
    }
    
    /**
     * Must be called before build: validate requires the gene factory, and the mutation strategy
     * is given this factory.
     */
    public B withSlotDistributor(SlotDistributor slotDistributor) {
      this.geneFactory = new GeneFactory(slotDistributor);
      return getThis();
    }
    
    /**
     * Reads the geneFactory field at call time; any type other than the two names throws
     * IllegalArgumentException.
     */
    private MutationStrategy getMutationStrategy(double mutationRate, int elitismCount, String mutationType, FitnessCalculator fitnessCalc) {
      if(MUTATE_RANDOM.equalsIgnoreCase(mutationType))
        return MutateRandomGeneStrategy.mutateRandomGeneStrategy()
          .withElitismCount(elitismCount)
          .withMutationRate(mutationRate)
          .withGeneFactory(geneFactory)
          .withFitnessCalculator(fitnessCalc)
          .build();
      else if(MUTATE_TO_BETTER.equalsIgnoreCase(mutationType))
        return MutateForBetterFitnessStrategy.mutateForBetterFitnessStrategy()
        .withElitismCount(elitismCount)
        .withMutationRate(mutationRate)
        .withGeneFactory(geneFactory)
        .withFitnessCalculator(fitnessCalc)
        .build();
      else
        throw new IllegalArgumentException();
    }
    
    protected boolean validate() {
      // Strict checks, so a tournament of 5 in a population of 5 fails; Validate.isTrue throws
      // IllegalArgumentException.
      Validate.isTrue(tournamentSize < populationSize, "Tournament Size can not be Greater Than the population Size", tournamentSize, populationSize);
      // The defaults pass: 0.01 is below 0.9.
      Validate.isTrue(mutationRate < crossoverRate, "Typically Mutation Rate is less than the Cross Over Rate ", mutationRate, crossoverRate);
      
      Validate.isTrue(elitismCount < populationSize, "Elites count can not be greater than the Population Size", elitismCount, populationSize);
      
      Validate.notNull(fitnessCalculator, "Fitness Calculator can not be NULL");
      Validate.notNull(geneFactory, "Slot Distributor can not be NULL");
      
      // A blank type becomes mutate-to-better on the builder itself.
      if(StringUtils.isBlank(mutationType))
        mutationType = MUTATE_TO_BETTER;
      return true;
    }
    
    public TimeTableGeneticAlgo build() {
      // validate data
      this.validate(); 
      // set the mutation property to default Mutation Strategy
      this.mutationStrategy = getMutationStrategy(mutationRate, elitismCount, mutationType.trim(), fitnessCalculator);
      Validate.notNull(mutationStrategy, "Mutator can not be NULL, its not Initialized");
      
      return new TimeTableGeneticAlgo(this);
    }
  }
}
