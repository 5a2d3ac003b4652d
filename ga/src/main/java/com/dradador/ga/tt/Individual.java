/*
 * Represents one candidate timetable: a changeable chromosome of genes, dependency genes converted
 * from the input's dependency timetable, and a fitness where -1 means not yet scored. The nested
 * builder creates individuals from a GeneFactory and TimeTableInput, as a chromosome of nulls to
 * fill gene by gene, from given gene lists, or as a copy of another individual.
 */
package com.dradador.ga.tt;

import com.dradador.ga.tt.domain.StudentGroup;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.util.ClassSlotMapToIndividualConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.Validate;

public class Individual {

    private final List<Gene> chromosome;
    private double fitness = -1; // negative indicates chromosome is yet to be evaluated for fitness
    private final List<Gene> dependencyGenes;

    /**
     * Both lists are copied into new ArrayLists, so later changes to the caller's lists do not
     * reach this individual, though the Gene objects are shared.
     */
    Individual(List<Gene> genes, List<Gene> dependencyGene) {
        chromosome = new ArrayList<>(genes);
        this.dependencyGenes = new ArrayList<>(dependencyGene);
    }

    /**
     * Returns the live list, so changes made through it alter this individual just as setGene
     * does.
     */
    public List<Gene> getChromosome() {
        return chromosome;
    }

    public List<Gene> getDependencyGenes() {
        return dependencyGenes;
    }

    /**
     * Indices below getChromosomeLength hold chromosome genes and the rest hold dependency genes,
     * in their list order.
     */
    public Gene[] getChromosomeAsArrayForFitness() {
        List<Gene> retList = new ArrayList<>(chromosome);
        retList.addAll(dependencyGenes);
        return retList.toArray(new Gene[retList.size()]);
    }

    public double getFitness() {
        return fitness;
    }

    public void setFitness(double fitness) {
        this.fitness = fitness;
    }

    public int getChromosomeLength() {
        return chromosome.size();
    }

    /**
     * Validate.isTrue throws IllegalArgumentException when geneIndex is at or past the chromosome
     * size.
     */
    public Gene getGene(int geneIndex) {
        Validate.isTrue(geneIndex < chromosome.size(), "Gene Index sought is beyond the size of Chromosome");
        return chromosome.get(geneIndex);
    }

    public void setGene(int geneIndex, Gene gene) {
        Validate.isTrue(geneIndex < chromosome.size(), "Gene Index sought is beyond the size of Chromosome");
        chromosome.set(geneIndex, gene);
    }

    @Override
    public String toString() {
        return "Individual{" + "chromosome=" + chromosome + ", fitness=" + fitness + '}';
    }

    public static <B extends IndividualBuilder<B, Individual>> IndividualBuilder<B, Individual> newIndividual() {
        return new IndividualBuilder();
    }

    public static class IndividualBuilder<B extends IndividualBuilder<B, I>, I extends Individual> {

        protected final B getThis() {
            return (B) this;
        }

        public Individual buildWith(GeneFactory geneFactory, TimeTableInput ttInput) {
            Validate.notNull(geneFactory, "Gene Factory can not be NULL");
            Validate.notNull(ttInput, "Time Table Input can not be NULL");
            List<Gene> depGenes = ClassSlotMapToIndividualConverter.toGenes(ttInput.getDependencyTT());
            Collection<StudentGroup> sgroups = ttInput.getStudentGroups();
            // Genes are created in parallel, so the GeneFactory may be called from several threads
            // at once; toList keeps the encounter order of the student-group collection, so gene
            // index follows that order.
            List<Gene> chromosome = sgroups.parallelStream()
                    .map(sg -> geneFactory.createTimeTableGene(ttInput, sg.getName()))
                    .collect(Collectors.toList());
            return new Individual(chromosome, depGenes);
        }

        public Individual buildWith(int chromosomeLength, List<Gene> depGenes) {
            // The chromosome is chromosomeLength nulls, so setGene can place genes by index;
            // getGene returns null for any slot not yet set.
            List<Gene> genes = new ArrayList(chromosomeLength);
            genes.addAll(Collections.nCopies(chromosomeLength, null));
            return new Individual(genes, depGenes);
        }

        public Individual buildWith(List<Gene> chromosome, List<Gene> depGene) {
            return new Individual(chromosome, depGene);
        }

        /**
         * Copies fitness along with both gene lists; the clone gets its own lists, so genes can be
         * replaced without touching the original, but the Gene objects are shared.
         */
        public Individual cloneFrom(Individual other) {
            Individual clone = new Individual(other.chromosome, other.dependencyGenes);
            clone.setFitness(other.getFitness());
            return clone;
        }
    }
}
