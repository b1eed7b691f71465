package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.bio.impl.Range;
import com.quaretec.shr.data.error.EpiDataException;

import java.util.List;

/** 
 *  Represents a bio that contains only a subset of the attributes found in
 *  its type.
 */
public interface HelperBio {

	/** 
	 * Set the expression on this HelperBio.
	 * @param 	attr  		The name of the HelperBio attribute
	 * @param 	expr  		The JSON expression
	 * @exception EpiDataException Thrown if the expression could not be parsed.
	 */
	public void setExpression(String attr, String expr) throws EpiDataException;

	/** 
	 * Set an attribute in this HelperBio to a java object.
	 * @param 	attr		The name of the HelperBio attribute.
	 * @param	value		The value to set the attribute to
	 * @exception EpiDataException Thrown if the operation fails.
	 */	
	public void set(String attr, Object value) throws EpiDataException;
	
	/**
	 * Returns the name of the bio type associated with this
	 * helper bio.
	 * @return 				The internal name of the Bio type associated with this helper bio
	 */	
	public String getTypeName();
	
	/**
	 * Returns the type of the attribute
	 * @param attr    	The name of the HelperBio attribute
	 * @return         	An integer representing the type of the attribute
	 */	
	public int getType(String attr) throws EpiDataException;

	/**
	 * Returns the value of the attribute.  If a JSON expression is specified
	 * you get a generated String instead.
	 * @param 	attr  		The name of the HelperBio attribute
	 * @return				The value of the attribute
	 * @exception EpiDataException Thrown if the attribute could not be retrieved 
	 */	
	public String getString(String attr) throws EpiDataException;
	
	/**
	 * Returns the value of the attribute.  If a JSON expression is specified
	 * you get a java object instead.  Useful when looking at Query conditions
	 * conditions for an exclusion.
	 * @param 	attr  		The name of the HelperBio attribute
	 * @return				The value of the attribute
	 * @exception EpiDataException Thrown if the attribute could not be retrieved 
	 */	
	public Object get(String attr) throws EpiDataException;
	
	/**
	 * Set the current status of the HelperBio.  It is initially empty.  As the
	 * user sets fields it takes the default state of not empty.
	 */
	public void setEmpty();
	
	
	/**
	 * Check the current status of the HelperBio.  It isn't empty if the user
	 *	defined or set something.
	 */
	public boolean isEmpty();
	
	/**
	 * Flags this HelperBio as notEmpty (default).  If this HelperBio
	 * is empty, then it WON'T be returned as part of the result
	 * set when fetching the Bio.
	 */
	public void setNotEmpty();

	/**
	 * Flags this HelperBio to be used for Query By Example.
	 */
	public void useForQBE();
	
	/**
	 * Builds a Query from the attributes set on this HelperBio.
	 */
	public Query getQuery() throws EpiDataException;
	
	/**
	 * Sets the attribute to match any of the given values.
	 */
	public void setForOr(String attr, List values) throws EpiDataException;
	
	/**
	 * Builds a Query from the attributes set on this HelperBio, allowing wildcards.
	 */
	public Query getQueryWithWildcards() throws EpiDataException;
	
	/**
	 * Set the expression on this HelperBio.  This method sets the attribute to
	 * a literal even if the value looks like an expression.
	 * @param 	attr  		The name of the HelperBio attribute
	 * @param 	literal		The literal to set the attribute to
	 * @exception EpiDataException Thrown if the expression could not be parsed or
	 * 		is not compatible to the data type of the attribute.
	 */
	public void setLiteral(String attr, String literal) throws EpiDataException;

	/**
	 * Get the expression on this HelperBio as a literal, even if it was an expression.
	 * @param 	attr  		The name of the HelperBio attribute
	 * @return	The literal value of the attribute
	 */
	public String getLiteral(String attr)  throws EpiDataException;

	/**
	 * Clears the attribute expression.
	 * @param 	attr  		The name of the HelperBio attribute
	 */
	public void clear(String attr)  throws EpiDataException;

	/**
 	 * Set an attribute range.
 	 */
	public void setRange(String attr, Object start, Object end,
						 boolean startOpen, boolean endOpen)  throws EpiDataException;

	/**
 	 * Set an attribute to exclude the HelperBio's constraint.
 	 */
	public void setExclusion(String attr)  throws EpiDataException;
	
	
	/**
	 * Set an attribute range from a Range.
 	 */
	public void setRange(String attr, Range r) 
						 throws EpiDataException;
	
	/**
	 * @return <code>true</code> if the attribute has been set.
	 */
	public boolean isSet(String attr) 
						 throws EpiDataException;
	
	/**
	 * Set an attribute by its label.
	 */
	public void setLabel(String attr , Object label) 
	throws EpiDataException;
	
	
}
