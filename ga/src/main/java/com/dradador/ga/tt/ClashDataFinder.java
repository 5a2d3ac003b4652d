/*
 * Declares a search that takes fitness clash hints and a chromosome mapped from string keys to
 * nested ClassSlot lists, and returns the clash details as T holders.
 */
package com.dradador.ga.tt;

import com.dradador.ga.tt.domain.ClassSlot;
import com.dradador.ga.tt.domain.FitnessClashHints;
import com.dradador.ga.tt.domain.SimpleTimeTableClashHolder;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ClashDataFinder<T extends SimpleTimeTableClashHolder> {

    public Collection<T> findClashDetails(Collection<? extends FitnessClashHints> clashData,
            Map<String, List<List<ClassSlot>>> individualChromosome);

}
