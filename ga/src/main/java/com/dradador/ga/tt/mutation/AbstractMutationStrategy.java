/*
 * Holds the settings every mutation strategy shares and a self-typed builder that subclass
 * builders extend with their own fields. A subclass builder's build runs validate and then passes
 * itself to the protected constructor, which copies elitism count, mutation rate and gene factory
 * into final fields.
 */
package com.dradador.ga.tt.mutation;

import com.dradador.ga.tt.GeneFactory;

import org.apache.commons.lang3.Validate;

public abstract class AbstractMutationStrategy implements MutationStrategy {

	protected final int elitismCount;
	protected final double mutationRate;
	protected final GeneFactory geneFactory;
	
	/**
	 * B is the concrete builder type, so each with method returns it and a chain keeps the
	 * subclass's own setters in reach.
	 */
	abstract static public class MutationStrategyBuilder <B extends MutationStrategyBuilder<B, M>, M extends AbstractMutationStrategy> {

		protected int elitismCount;
		protected double mutationRate;
		protected GeneFactory geneFactory;
		
		@SuppressWarnings("unchecked")
		protected final B getThis()
		{
			return (B) this;
		}
		
		public B withElitismCount (int elitismCount) {
			this.elitismCount = elitismCount;
			return getThis();
		}
		
		public B withMutationRate(double mutationRate) {
			this.mutationRate = mutationRate;
			return getThis();
		}
		
		public B withGeneFactory(GeneFactory gf) {
			this.geneFactory = gf;
			return getThis();
		}
		
		/**
		 * Requires an elitism count and a mutation rate above zero and a gene factory; Validate
		 * throws IllegalArgumentException or NullPointerException on failure.
		 */
		protected boolean validate() {
			Validate.isTrue(elitismCount > 0, "Elitism count is not initalized", elitismCount);
			Validate.isTrue(mutationRate > 0.0, "Mutation Rate is not initalized", mutationRate);
			Validate.notNull(geneFactory, "Gene Factory must be initialized");
			return true;
		}
		
		public abstract AbstractMutationStrategy build ();
	}
	
	protected <B extends MutationStrategyBuilder<B, M>, M extends AbstractMutationStrategy> AbstractMutationStrategy (MutationStrategyBuilder<B, M> builder) {
		this.elitismCount = builder.elitismCount;
		this.mutationRate = builder.mutationRate;
		this.geneFactory = builder.geneFactory;
	}
}
