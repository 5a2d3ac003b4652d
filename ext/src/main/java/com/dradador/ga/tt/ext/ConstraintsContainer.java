/*
 * Keeps a registry of constraint descriptions, keyed by their key and each paired with the Java
 * class it names, and turns requested keys into new constraint objects. addConstraint checks the
 * category, then checks that the loaded class implements the interface that category needs before
 * storing it. getConstraints later looks up each key, creates a new object through the class's
 * public no-argument constructor and files it into a ConstraintsList by category. getInstance
 * builds one shared instance lazily from a YAML classpath resource, and its map stays open for
 * later additions.
 */
package com.dradador.ga.tt.ext;

import com.dradador.ga.tt.distributors.constraints.SlotDistributionConstraint;
import com.dradador.ga.tt.ext.domain.ConstraintInfo;
import com.dradador.ga.tt.fitness.FitnessConstraint;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConstraintsContainer {

    /**
     * Checked failure raised when a class has the wrong type or cannot be instantiated; the
     * two-argument form keeps the reflective cause.
     */
    public static class ConstraintLoadException extends Exception {

        public ConstraintLoadException(String message, Throwable cause) {
            super(message, cause);
        }
        
        public ConstraintLoadException(String message) {
            super(message);
        }
    }
    
    /**
     * Pairs a registered description with its already loaded class, so instantiation needs no
     * second lookup by name; the protected constructor limits creation to this package or
     * subclasses.
     */
    @Getter
    @ToString
    @AllArgsConstructor(access = AccessLevel.PROTECTED)
    public static class ConstraintInfoExt {
        
        private final ConstraintInfo info;
        
        private final Class<?> claz;
        
    }
    
    public static final Logger LOGGER = LoggerFactory.getLogger(ConstraintsContainer.class);
    
    /**
     * Keyed by ConstraintInfo.getKey(); registering the same key again replaces the earlier entry,
     * so the last one added wins.
     */
    private final Map<String,ConstraintInfoExt> constraintsMap = new HashMap<>();
    
    private static ConstraintsContainer singleton;
    
    protected ConstraintsContainer() {
        
    }
    
    public void addSlotAllocationConstraint(final ConstraintInfo constraintInfo) 
            throws ClassNotFoundException, ConstraintLoadException {
        
        // Class.forName loads and initializes the named class and throws ClassNotFoundException if
        // it is not on the classpath.
        Class<?> cls = Class.forName(constraintInfo.getClazName());
        
        // isAssignableFrom accepts the interface itself and any class implementing it; a rejected
        // class is logged and never stored.
        if(!SlotDistributionConstraint.class.isAssignableFrom(cls)) {
            
            String errMsg = String.format("Class %s does not seem to be of type SlotDistributionConstraint", 
                    constraintInfo.getClazName());
            LOGGER.error(errMsg);
            throw new ConstraintLoadException(errMsg);
        }
        
        constraintsMap.put(constraintInfo.getKey(), new ConstraintInfoExt(constraintInfo, cls));
    }
    
    public void addFitnessConstraint(final ConstraintInfo constraintInfo)
        throws ClassNotFoundException, ConstraintLoadException {
        
        Class<?> cls = Class.forName(constraintInfo.getClazName());
        
        // Same check as for slot allocation, made against FitnessConstraint; the stored entry
        // keeps its category, which getConstraints uses to choose how to instantiate it.
        if(!FitnessConstraint.class.isAssignableFrom(cls)) {
            
            String errMsg = String.format("Class %s does not seem to be of type FitnessConstraint", 
                    constraintInfo.getClazName());
            LOGGER.error(errMsg);
            throw new ConstraintLoadException(errMsg);
        }
        
        constraintsMap.put(constraintInfo.getKey(), new ConstraintInfoExt(constraintInfo, cls));
    }
    
    public void addConstraint(final ConstraintInfo constraintInfo) 
            throws ClassNotFoundException, ConstraintLoadException {
        
        // Any category other than the two handled here is rejected with an unchecked
        // IllegalArgumentException rather than ConstraintLoadException.
        switch(constraintInfo.getCategory()) {
            
            case SlotAllocation:
                addSlotAllocationConstraint(constraintInfo);
                break;
                
            case Fitness:
                addFitnessConstraint(constraintInfo);
                break;
                
            default:
                String errMsg = String.format("Unknowm Constraint Category %s to add to the container", 
                    constraintInfo.getCategory());
                LOGGER.error(errMsg);
                throw new IllegalArgumentException(errMsg);
        }
        
    }
    
    /**
     * Stops at the first failing entry; entries added before it stay registered, so a partial load
     * is possible.
     */
    public void addAllConstraints(final Collection<ConstraintInfo> constraintInfos)
            throws ClassNotFoundException, ConstraintLoadException {
        
        for(ConstraintInfo ci : constraintInfos) {
            addConstraint(ci);
        }
    }
    
    /**
     * Creates a new object on every call; any reflective failure, including a missing constructor
     * or one that throws, becomes ConstraintLoadException with the cause attached. The Optional is
     * empty only when the entry holds no class.
     */
    public Optional<FitnessConstraint> getFitnessCostraintInstance(final ConstraintInfoExt infoExt) 
            throws ConstraintLoadException {
        
        Class<?> clz = infoExt.getClaz();
        FitnessConstraint constraint = null;
        if(clz!=null) {
            
            try {
                Constructor<?> defConstructor = clz.getConstructor();
                constraint = (FitnessConstraint) defConstructor.newInstance();
            } catch (InstantiationException | IllegalAccessException | IllegalArgumentException 
                    | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
                
                String errMsg = String.format("An instance(Object) of Constraint oc class %s could not be created...", 
                        clz.getCanonicalName());
                LOGGER.error(errMsg,ex);
                throw new ConstraintLoadException(errMsg, ex);
            }
        }
        
        return Optional.ofNullable(constraint);
    }
    
    /**
     * Mirrors the fitness variant for slot allocation classes; the cast depends on the type check
     * done at registration.
     */
    public Optional<SlotDistributionConstraint> getSlotAllocationConstraintInstance(final ConstraintInfoExt infoExt)
        throws ConstraintLoadException {
        
        Class<?> clz = infoExt.getClaz();
        SlotDistributionConstraint constraint = null;
        if(clz!=null) {
            try {
                Constructor<?> defConstructor = clz.getConstructor();
                constraint = (SlotDistributionConstraint) defConstructor.newInstance();
            } catch (InstantiationException | IllegalAccessException | IllegalArgumentException 
                    | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
                
                String errMsg = String.format("An instance(Object) of Constraint oc class %s could not be created...", 
                        clz.getCanonicalName());
                LOGGER.error(errMsg,ex);
                throw new ConstraintLoadException(errMsg, ex);
            }
        }
        
        return Optional.ofNullable(constraint);
    }
    
    /**
     * Returns a new list of the descriptions only, in the HashMap's unspecified order.
     */
    public List<ConstraintInfo> getAvailableConstraintsInfo() {
        
        return constraintsMap.entrySet().stream()
                .map(en -> en.getValue().getInfo()).collect(Collectors.toList());
    }
    
    /**
     * For example, keys {a, b}, where a is SlotAllocation and b is Fitness, yield one object in
     * each list, with order inside each list following the set's iteration. An unknown key throws
     * IllegalArgumentException, and objects already built for earlier keys are discarded.
     */
    public ConstraintsList getConstraints(final Set<String> keys) throws ConstraintLoadException {
        
        ConstraintsList retList = new ConstraintsList();
        
        for(String k : keys) {
            
            ConstraintInfoExt cinfo = constraintsMap.get(k);
            if(cinfo == null) {
                String errMsg = String.format("No Constraint found for Key %s", k);
                LOGGER.error(errMsg);
                throw new IllegalArgumentException(errMsg);
            }
            
            switch(cinfo.getInfo().getCategory()) {
                
                case SlotAllocation:
                    getSlotAllocationConstraintInstance(cinfo)
                            .ifPresent((c) -> retList.addSlotAllocationConstraint(c));
                    break;
                    
                case Fitness:
                    getFitnessCostraintInstance(cinfo)
                            .ifPresent((c) -> retList.addFitnessConstraint(c));
                    
                    break;
                default:
                    String errMsg = String.format("Unknowm Constraint Category %s to add to the container", 
                    cinfo.getInfo().getCategory());
                    LOGGER.error(errMsg);
                    throw new IllegalArgumentException(errMsg);
            }
        }
        
        return retList;
    }
    
    public static final String DEFUALT_YAML_CONSTRAINTS_FILE = "default_tt_constraints.yml";
    public static final YamlConstraintLoader yamlLoader = new YamlConstraintLoader();
    
    /**
     * Synchronized, so concurrent first calls build only one instance. If loading fails, singleton
     * stays null, the thrown exception carries no cause, and the next call retries the whole load.
     */
    public static synchronized ConstraintsContainer getInstance() {
        
        if(singleton==null) {
            
            List<ConstraintInfo> constraints = yamlLoader.loadFromClassPathResource(DEFUALT_YAML_CONSTRAINTS_FILE);
            ConstraintsContainer container = new ConstraintsContainer();
            
            try {
                container.addAllConstraints(constraints);
            } catch (ClassNotFoundException | ConstraintLoadException ex) {
                
                LOGGER.error("Error loading Default Constraints from file {} {}", DEFUALT_YAML_CONSTRAINTS_FILE, ex.getMessage());
                throw new IllegalStateException("Could not load Default Time Table Generation Constraints. Something wrong happened!");
            }
            singleton = container;
        }
        
        return singleton;
    }
}
