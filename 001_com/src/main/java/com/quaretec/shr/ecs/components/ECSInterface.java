package com.quaretec.shr.ecs.components;

/**
 * ECSInterface is an interface used by ECS components.
 * <p> This interface is implemented by ECS component classes. 
 */
public interface ECSInterface {
	/** Removes this component. */
	void ecsRemove();
}
