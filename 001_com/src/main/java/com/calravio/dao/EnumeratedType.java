package com.calravio.dao;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;

import java.util.HashMap;

/**
 * <p>
 * Superclass for all enumerated type classes. Traditional JAVA idioms such as
 * final <code>static</code> <code>double</code>s are neither typesafe, nor
 * printable. An <code>EnumeratedType</code> class provides the additional
 * feature of having human-readable names.
 * </p>
 * 
 */
public abstract class EnumeratedType {

	protected String name;

	/**
	 * One registry is shared by every subclass, so names must be unique across all enumerated
	 * types, not just within one class.
	 */
	protected static HashMap typesByName = new HashMap();

	private static final Log log = LogFactory.getLog(EnumeratedType.class);
	
	/**
	 * Constructor.
	 * @param name <code>String</code> name corresponding to this enumerated type
	 */
	protected EnumeratedType(String name) {
		// Locks the shared map so that the check and the insert happen as one step across threads.
		synchronized (typesByName) {
			// A duplicate throws before name is assigned, so a rejected instance is never
			// registered.
			if (typesByName.get(name) != null) {
				IllegalArgumentException iae = 
					new IllegalArgumentException("Duplicate name " 
													+ name + " for enumerated type " + getClass().getName());
				log.error(iae.getMessage(), iae);
				throw iae;
			}
			this.name = name;
			// The instance is registered here, before any subclass constructor body runs.
			typesByName.put(name, this);
		}
	}

	/**
	 * Gets the name of this type. Every enumerated type object <em> must </em>
	 * have a unique name.
	 * 
	 * @return <code>String</code> name of this type
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return <code>String</code> string representation of this type
	 */
	public String toString() {
		return name;
	}
}
