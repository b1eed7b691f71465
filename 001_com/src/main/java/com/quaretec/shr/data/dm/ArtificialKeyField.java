package com.quaretec.shr.data.dm;

import com.quaretec.shr.metadata.objects.dm.Field;

import java.util.Observable;

/**
 * An Object which represents an artifical key field value.  This is assigned a unique integer value upon construction and is resolved to a real field value when linked to a primary or unique key via a relation (i.e. a Hard relationship where the linking field is of an unmapped data type).
 */
public class ArtificialKeyField extends Observable {

	/**
	 * Identity depends on _value alone. Resolution changes neither equals nor hashCode, so a field
	 * stays in the same hash bucket after it resolves.
	 */
	protected int _value;
	protected Object _resolvedValue;
	private boolean _isResolved = false;
	
	/**
	 * Constructor 
	 * @param value
	 */
	public ArtificialKeyField (int value)
	{
		_value = value;  
	}
	
	/**
	 * Gets the integer value.
	 */
	public int getValue()
	{
		return _value;
	}

	/**
	 * Tests for equivalence between one ArtificialKeyField and another.  Currently, this is equivalence of the integer values. 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o==null || !(o instanceof ArtificialKeyField) || ((ArtificialKeyField)o)._value != _value) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {		
		return _value;
	}

	/**
	 * toString() method.
	 */
	public String toString() {
		return "ArtificialKeyField:" + _value;
	}
	
	/**
	 * Resolves the ArtificialKeyField to represent the real value which it represents.  This also notifies all observers, passing the given primary key field.  
	 * Upon notification, observers may test whether the ArtificialKeyField which has been resolved is of the type they are watching, and, if so, complete whatever action they need to complete.
	 * @param realValue
	 */
	public void resolve(Object realValue, Field primaryKeyField)
	{
		_resolvedValue = realValue;
		_isResolved = true;
		// Observable sends nothing unless setChanged is called first.
		setChanged();
		// Observers receive the primary key field, not the resolved value, and read the value
		// through getResolvedValue. Calling resolve again overwrites the value and notifies the
		// observers again.
		notifyObservers(primaryKeyField);	
	}
	
	/**
	 * Gets the resolved value (if there is one).  If the artificial key field has not yet been set, null is returned.
	 * @return the resolved value or null if the artificial key field does not yet have a value associated with it.
	 * {@link #canBeResolved()} {@link #hasBeenResolved()}
	 */
	public Object getResolvedValue()
	{
		// Null is also returned when the field was resolved to null. Use hasBeenResolved to tell
		// the two cases apart.
		return _resolvedValue;
	}
	
	/**
	 * Returns true if the ArtificialKeyField has been resolved to a value.
	 */
	public boolean hasBeenResolved()
	{
		return _isResolved;
	}
	
	
	/**
	 * Returns true if the ArtificialKeyField has observers observing it which can resolve it, or if it has already been resolved.
	 */
	public boolean canBeResolved()
	{
		// Any registered observer counts as able to resolve the field. What the observers actually
		// do is not checked.
		if (countObservers()>0)
			return true;
		return hasBeenResolved();
	}
		
	
}
