package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;

/**
 * <p>
 * This is a factory class for EntityCreator objects which are used to create JMS
 * Queues and Topics. It holds one EntityCreator at a time.
 * <p>
 * 
 */

public class EntityCreatorFactory {
	/** Singleton instance */
	public static EntityCreatorFactory entityCreatorFactory = new EntityCreatorFactory();
	/** PRIVATE ENTITY CREATOR */
	private EntityCreator entityCreator;
	/** Default constructor is private */
	private EntityCreatorFactory() {
	}

	/**
	 * Produces a singleton instance.
	 * 
	 * @return a non-<code>null</code> instance of EntityCreatorFactory
	 */

	public static EntityCreatorFactory getInstance() {
		// Always returns the one instance created when this class loads.
		return entityCreatorFactory;
	}

	/**
	 * Returns the current entity creator set by the setEntityCreator method.
	 * 
	 * @return the EntityCreator object, or <code>null</code> if none was set
	 * 
	 */

	public EntityCreator getEntityCreator() {
		// Stays null until setEntityCreator succeeds at least once.
		return entityCreator;
	}

	/**
	 * This method will instantiate and set the entity creator class used
	 * to create the JMS queue, topic.
	 * 
	 * @param tcClassName
	 *            fully qualified name of an EntityCreator implementation
	 * @exception AEFCatchableException
	 *                or sub-classes
	 */

	public void setEntityCreator(String tcClassName) throws AEFCatchableException {
		try {
			// The class must have an accessible no-argument constructor. A successful call
			// replaces the held creator, while a failed one leaves the previous creator in place.
			// A class that does not implement EntityCreator raises an unchecked ClassCastException
			// here.
			entityCreator = (EntityCreator) Class.forName(tcClassName).newInstance();
		} catch (ClassNotFoundException cnfe) {
			throw new AEFCatchableException("EXP_ENTITY_CREATOR_EXCEPTION1", "Could not create entity creator of type: {0}(class not found)",
					cnfe, new Object[] { tcClassName });
		} catch (IllegalAccessException iae) {
			throw new AEFCatchableException("EXP_ENTITY_CREATOR_EXCEPTION2", "Could not create entity creator of type : {0}(illegal access)",
					iae, new Object[] { tcClassName });
		} catch (InstantiationException ie) {
			throw new AEFCatchableException("EXP_ENTITY_CREATOR_EXCEPTION3", "Could not create entity creator of type : {0}(cannot instantiate)",
					ie, new Object[] { tcClassName });
		}
	}
}
