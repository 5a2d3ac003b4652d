package com.dradador.ga.tt.ext.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A named constraint of the registry: its key, the fully qualified name of its class and its category.
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class ConstraintInfo {

    /**
     * Decides which kind of constraint the named class must be; a class of the other kind is
     * refused when added.
     */
    public enum Category { SlotAllocation, Fitness }

    private String key;
    private String clazName;
    private Category category;
}
