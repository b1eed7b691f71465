package com.quaretec.shr.ecs.components;

/**
 * The EEWSObject is the base class for all ecs objects.
 */
public class EEWSObject {
    
    /**
     * No-argument constructor; this base class holds no state.
     */
    public EEWSObject() {
    	super();
    }

}
