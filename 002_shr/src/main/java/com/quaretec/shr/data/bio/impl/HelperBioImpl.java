/*
 * Holds attribute values for one BIO type and turns them into a query expression, a delimited
 * reference string or a serialized stream. Attributes are created up front from parallel name and
 * type lists and stored under upper-cased names, so every lookup is case-insensitive. In
 * query-by-example mode, repeated sets and parsed expressions build per-attribute value lists that
 * appendQuery and appendQueryValue render as AND-joined, OR-grouped clauses, recursing into nested
 * helper BIOs. getDiff and createFromDiff convert between a full instance and one holding only set
 * or non-null attributes, and each caches its result in _diffFull. getRefString and
 * createFromRefString round-trip an instance through a flat string array of type name,
 * name/type/value triples and a diff flag.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.util.StringArrayUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Helper BIO class to help create the query expression.
 */
public class HelperBioImpl implements HelperBio, Serializable
{
    /**
     * Separator used by getRefString and createFromRefString for reference strings built when the
     * instance is not in query-by-example mode.
     */
    private static final String DELIM = "@";
    /**
     * Separator for query-by-example reference strings; createFromRefString splits on it once it
     * has removed QBE_MARKUP.
     */
    private static final String QBE_DELIM = "|";
    /**
     * Prefix that createFromRefString checks to decide whether a reference string is in
     * query-by-example form and must be split on QBE_DELIM.
     */
    public static final String QBE_MARKUP = "[EpnyQBE]";
    /**
     * Marker put in front of a nested helper BIO's reference string so createFromRefString knows
     * to rebuild the value recursively instead of setting it as text.
     */
    private static final String NESTED_HELPER_BIO = "com.quaretec.shr.data.bio.impl.HelperBioImpl";
    
	private String _typeName;
	/**
	 * Maps each upper-cased attribute name to its Attribute; the Attribute keeps the original
	 * spelling, which is what appears in generated queries.
	 */
	private HashMap _attributes;
	/**
	 * True until a meaningful value is set; set, setForOr and the explicit setters change it, and
	 * set reads isEmpty on nested helper BIOs.
	 */
	private boolean _empty = true;
	/**
	 * When true, set accumulates repeated values into a list, and type-11 attributes accept nested
	 * helper BIOs.
	 */
	private boolean _useForQBE = false;
	/**
	 * Marks an instance that holds only changed attributes; getDiff requires it to be false and
	 * createFromDiff requires it to be true.
	 */
	private boolean _isDiff = false;
	/**
	 * Lazily built counterpart: the diff of a full instance, or the full form of a diff. Because
	 * it is transient it is null after deserialization and is rebuilt on demand.
	 */
	private transient HelperBioImpl _diffFull = null;
	
	/**
	 * Predicate that is always false; it is appended when a domain label cannot be resolved, so
	 * the clause matches nothing instead of being left out.
	 */
	protected static final String DEFAULT_FALSE_EXPR = " 1 = 0 ";
	
	/**
	 * Constructor
	 * @param typeName string~BIO type name
	 * @param attrNames list of attribute names for this BIO type
	 * @param attrTypes list of the corresponding attribute types (Integer)
	 */
	public HelperBioImpl(String typeName, ArrayList attrNames, ArrayList attrTypes)
	{
		// Delegates with no default values, so every attribute starts with a null value.
		this(typeName, attrNames, attrTypes, null);
	}
	
    public HelperBioImpl(String typeName, ArrayList attrNames, ArrayList attrTypes, ArrayList defaultValues)
    {
        _typeName = typeName;
        // Names, types and optional defaults are parallel lists; index i of each describes the
        // same attribute, and a types entry that is not an Integer fails the cast below.
        Assert.assertCondition(attrNames.size() == attrTypes.size());
        _attributes = new HashMap();
        for (int i = 0; i < attrNames.size(); i++)
        {
            String attrName = (String)attrNames.get(i);
            int attrType = ((Integer)attrTypes.get(i)).intValue();
            // A later name that differs only in case replaces the earlier entry, because keys are
            // upper-cased.
            _attributes.put(attrName.toUpperCase(), 
                    new Attribute(attrName, attrType, defaultValues != null ? defaultValues.get(i) : null));
        }
    }
    
    /**
     * Same contract as isSet: reports whether a setter touched the attribute, even if it stored
     * null, and throws for an unknown name rather than returning false.
     */
    public boolean isAttrbuteSet (String attrName) throws EpiDataInvalidAttrException{
    
    	Attribute attr = (Attribute)_attributes.get(attrName.toUpperCase());
    	if (attr != null)
    		return attr._hasBeenSet;
    		else
    		throw new EpiDataInvalidAttrException(attrName, getTypeName()); //Attribute not found
    	}
    
	
	/**
	 * This will create a new HelperBio from a diff HelperBio.
	 */
	public HelperBioImpl createFromDiff(Metadata metadata)
	{
		// Only a diff instance may be expanded; the result is built once under double-checked
		// locking and then returned from _diffFull on later calls.
		Assert.assertCondition(_isDiff);
		if (_diffFull == null)
		{
			synchronized (this)
			{
				if (_diffFull == null)
				{
					// Copies the mode flags and flips the diff flag, so the result is a full
					// instance; its attribute map is assigned further down.
					HelperBioImpl ret = new HelperBioImpl(_typeName, _useForQBE, _empty, !_isDiff);
					
					// Metadata must know the type, because its attribute list fills in every
					// attribute the diff left out.
					BioType btype = metadata.getBioType(ret._typeName);
					Assert.assertCondition(btype != null);

					// clone our Attributes hash, although we expect to reuse all current contents since we
					// have to add the rest.
					HashMap attributes = new HashMap();
					// Only the map is copied; the Attribute objects are shared with this diff, so
					// the nested-value replacements below are written into those same objects.
					attributes.putAll(_attributes);
					
					// Handle all of the current attributes, recursively creating new ones for nested HelperBios
					Iterator iter = attributes.values().iterator();
					while (iter.hasNext())
					{
						Attribute attr = (Attribute)iter.next();
						Object newValue = null;
						Object value = attr._value;
						// Nested helper BIOs are expanded recursively so the whole tree is made of
						// full instances.
						if (value instanceof HelperBioImpl)
						{
							newValue = ((HelperBioImpl)value).createFromDiff(metadata);
						}
						else if (value instanceof List)
						{
							// possibility of HelperBios being in list
							List valueList = (List)value;
							
							// first determine whether there are any HelperBios in here
							boolean hasHelperBios = false;
							// Scans first, so a new list is allocated only when at least one
							// element needs converting; lists of plain values are kept as they
							// are.
							for (int i=0; i<valueList.size(); ++i)
							{
								if (valueList.get(i) instanceof HelperBioImpl)
								{
									hasHelperBios = true;
									break;
								}
							}
							if (hasHelperBios)
							{
								List newList = new ArrayList(valueList.size());
								for (int i=0; i<valueList.size(); ++i)
								{
									Object element = valueList.get(i);
									newList.add((element instanceof HelperBioImpl) ? ((HelperBioImpl)element).createFromDiff(metadata) : element);
								}
								newValue = newList;
							}
						}
						// A null newValue means the value had nothing to convert and is left in
						// place.
						if (newValue != null)
						{
							attr._value = newValue;
						}
					}
					
					// Handle all of the attributes we never touched
					Collection c = btype.getAllAttributeTypes();
					// Every attribute the BIO type defines but the diff lacks gets a fresh
					// Attribute with a null value, which makes the result complete.
					Iterator iter1 = c.iterator();
					while (iter1.hasNext())
					{
						AttributeType atype = (AttributeType)iter1.next();
						String attrNameUp = atype.getName().toUpperCase();
						if (!attributes.containsKey(attrNameUp))
						{
							attributes.put(attrNameUp, new Attribute(atype.getName(), atype.getAttributeType(), null));
						}
					}
					ret._attributes = attributes;
					
					// Publishes the cached result last, after its attribute map is fully built.
					_diffFull = ret;
				}
			}
		}
		return _diffFull;
	}

	/**
	 * Leaves _attributes null; getDiff and createFromDiff always assign a map before handing the
	 * instance out.
	 */
	private HelperBioImpl(String typeName, boolean useForQBE, boolean empty, boolean isDiff)
	{
		_typeName = typeName;
		_useForQBE = useForQBE;
		_empty = empty;
		_isDiff = isDiff;
	}
	
	/**
	 * This will return a HelperBio containing only those attributes which are 
	 * included in the "diff".  This is defined to mean attributes which are 
	 * non-null OR have been set using a set method.
	 * 
	 */
	public HelperBioImpl getDiff()
	{
		// Only full instances may produce a diff. The result includes attributes that were
		// explicitly set (even to null) or hold a non-null value, and nested helper BIOs are
		// reduced to their own diffs.
		Assert.assertCondition(!_isDiff);
		if (_diffFull == null)
		{
			synchronized (this)
			{
				if (_diffFull == null)
				{
					// The diff copies this instance's mode and emptiness flags, and the literal
					// true marks it as a diff.
					HelperBioImpl hbio = new HelperBioImpl(_typeName, _useForQBE, _empty, true);
					HashMap attributes = new HashMap();
					Iterator iter = _attributes.values().iterator();
					while (iter.hasNext())
					{
						Attribute attr = (Attribute)iter.next();
						
						// exclude attributes which are null AND not set
						if (attr._hasBeenSet || attr._value != null)
						{
							// newValue stays null unless some nested helper BIO had to be swapped
							// for its diff.
							Object newValue = null;
							Object value = attr._value;
							if (value instanceof HelperBioImpl)
							{
								newValue = ((HelperBioImpl)value).getDiff();
							}
							else if (value instanceof List)
							{
								// possibility of HelperBios being in list
								List valueList = (List)value;
								
								// first determine whether there are any HelperBios in here
								boolean hasHelperBios = false;
								for (int i=0; i<valueList.size(); ++i)
								{
									if (valueList.get(i) instanceof HelperBioImpl)
									{
										hasHelperBios = true;
										break;
									}
								}
								if (hasHelperBios)
								{
									List newList = new ArrayList(valueList.size());
									for (int i=0; i<valueList.size(); ++i)
									{
										Object element = valueList.get(i);
										newList.add((element instanceof HelperBioImpl) ? ((HelperBioImpl)element).getDiff() : element);
									}
									newValue = newList;
								}
							}
							// No nested conversion was needed, so the diff reuses the same
							// Attribute object as this instance.
							if (newValue == null)
							{
								// hasn't changed, so use unchanged registration
								attributes.put(attr._attrName.toUpperCase(), attr);
							}
							else
							{
								// use a cloned Attribute with new value
								Attribute newAttr = (Attribute)attr.clone();
								// The clone takes the converted value, so this instance's own
								// Attribute keeps its original nested helper BIOs.
								newAttr._value = newValue;
								attributes.put(attr._attrName.toUpperCase(), newAttr);
							}
						}
					}
					hbio._attributes = attributes;
					// Cached, so the next call returns the same diff without walking the
					// attributes again.
					_diffFull = hbio;
				}
			}
		}
		return _diffFull;
	}
	
	/**
	 * Retuns the BIO type name associated with this helper BIO 
	 * @return
	 */
	public String getTypeName()
	{
		return _typeName;
	}
	
	/**
	 * Gets the attribute object for this attribute name
	 * @param attrName
	 * @return
	 * @throws EpiDataException
	 */
	private final Attribute getAttribute(String attrName) throws EpiDataException
	{
	    // Every accessor and setter goes through this lookup, so an unknown name always raises
	    // EpiDataInvalidAttrException and never yields null.
	    Attribute attr = (Attribute)_attributes.get(attrName.toUpperCase());
	    if (attr != null)
	        return attr;
	    else
	        throw new EpiDataInvalidAttrException(attrName, getTypeName());	    
	}
	
	/**
	 * Gets the type of the Attribute
	 * @param attrName string ~ attribute of interest
	 * @return
	 * @throws EpiDataException if attr not found.
	 */
	public int getType(String attrName) throws EpiDataException
	{
	    return getAttribute(attrName)._type;
	}
	
	/**
	 * 
	 * @param attrName string ~ attribute of interest
	 * @return
	 * @throws EpiDataException if attr not found
	 */
	public String getString(String attrName) throws EpiDataException
	{	    
	    // Returns the value's toString, so a list, Range or nested helper BIO comes back as its
	    // string form; an unset attribute gives null.
	    Object value = getAttribute(attrName)._value;
	    return (value != null ? value.toString() : null);
	}
    
	/**
	 * 
	 * @param attrName string ~ attribute of interest
	 * @return
	 * @throws EpiDataException if attr not found
	 */
	public Object get(String attrName) throws EpiDataException
	{	    
	    // getAttribute throws instead of returning null, so the value returned here is null only
	    // when the attribute holds no value.
	    Attribute attr = getAttribute(attrName);
        
        Object value = null;
        if (attr != null)
            value = attr._value;
        return value;
	}
	
	/**
	 * Method used by Query with Example (QBE) to set literal expressions.
	 * 
	 * @param attrName
	 * @param value
	 * @throws EpiDataException
	 */
	public void setExpression(String attrName, String value) throws EpiDataException
	{
		// Switches the instance to query-by-example mode, then resets the attribute so the parsed
		// expression replaces any earlier value instead of being added to it.
		try
		{
			//delete the existing/previous value!
			useForQBE();
			Attribute at = getAttribute(attrName);
			at._value = null;
			at._hasBeenSet = false;
			at._isMulti = false;
			at._isExclusion = false;
			if (value != null)
			{
				// The parser receives this instance and writes the parsed values back into it.
				HelperBioParser hParser = new HelperBioParser(attrName, value, at._type);
				hParser.parse(this);
			}
			else
			{
				// A null expression leaves the value null but still counts as set, so isSet and
				// getDiff treat the attribute as touched.
				at._hasBeenSet = true;
			}
		}
		catch(EpiException ee)
		{
			// EpiDataExceptions are rethrown unchanged; any other parser or I/O failure is wrapped
			// under the EXP_QBE_PARSER_FAILURE key with the attribute name and the expression.
			if (ee instanceof EpiDataException)
				throw ((EpiDataException)ee);
			else
				throw new EpiDataException("EXP_QBE_PARSER_FAILURE", "Unable to parse expression {1} for attribute {0} with error: {2}", new Object[]{attrName, value, ""}, ee);
		}
		catch(IOException ioe)
		{
			throw new EpiDataException("EXP_QBE_PARSER_FAILURE", "Unable to parse expression {1} for attribute {0} with error: {2}", new Object[]{attrName, value, ""}, ioe);
		}
	}
	
	/**
	 * Sets a value for the attribute.  If the attribute has be set before and we are creating the 
	 * QBE we will keep the old value and create list of values.
	 * @param attrName String~ attribute name
	 * @param value Object~ Value of the attibute
	 * @throws EpiDataException
	 */
	public void set(String attrName, Object value) throws EpiDataException
	{
	    set(attrName, value, false);
	}
	
	private void set(String attrName, Object value, boolean isSetLabel) throws EpiDataException
    {
        // Shared by set and setLabel; isSetLabel records whether the value is a label that
        // appendQueryValue must convert to a stored value.
        Attribute attr = getAttribute(attrName);
        // For type 10 and 12 attributes, a full Bio is reduced to its BioRef before type checks
        // and storage.
        if (value instanceof Bio && (attr._type == 10 || attr._type == 12))
            value = ((Bio)value).getBioRef();
        // Type 10 takes only a BioRef or a HelperBio. Type 11 takes only a HelperBio, and only in
        // query-by-example mode. null passes both checks.
        if (attr._type == 10 && value != null && !(value instanceof BioRef) && !(value instanceof HelperBio))
            throw new EpiDataIllegalTypeException(_typeName, attrName, value, value.getClass().getName(), attr._type, null);
        else if (attr._type == 11 && value != null && (!(value instanceof HelperBio) || !_useForQBE))
            throw new EpiDataIllegalTypeException(_typeName, attrName, value, value.getClass().getName(), attr._type, null);

        // Emptiness only moves from true to false here. A nested HelperBio that is itself empty
        // does not count, and setting null over an existing value does count as a change.
        if (_empty)
        {
            if (value != null)
            {
                if (value instanceof HelperBio) 
                {
                    if (!((HelperBio)value).isEmpty()) _empty = false; // mark not empty only if HelperBio is not empty
                }
                else 
                    _empty = false; // mark not empty on any other non null value
            }
            else if (attr._value != null)
            {
                _empty = false;
            }
        }
        
		// This process differs based on whether we are using this full-bio type for
		// actual data, or as part of a query expression.
		if (attr._value == null)
		{
			// no value was previously set, so we just set it now
			attr._value = value;
		}
		else
		{
			// In query-by-example mode values pile up: set("X","a") then set("X","b") leaves the
			// list ["a","b"] with _isMulti true, and a third call appends to that list. A null is
			// ignored and the earlier values stay.
			if (_useForQBE)
			{
				if (value != null)
				{
					List values = null;
					if (!attr._isMulti)
					{
						values = new ArrayList();
						values.add(attr._value);
						attr._value = values;
						attr._isMulti = true;
					}
					values = (List)attr._value;
					values.add(value);
				}
			}
			else
			{
				// We are using this full bio for real data, so again, just set the value.
				attr._value = value;
			}
		}
		// Marked as set even when null was stored. The label flag reflects only the latest call,
		// so a plain set after setLabel clears it.
		attr._hasBeenSet = true;
		attr._isLabelSet = isSetLabel;
    }

	/**
	 * This method will set the list of values specified for the named attribute.  The implication here
	 * is that the clause for this named attribute will be a series of OR clauses for the particular attribute
	 * types supplied.
	 * 
	 * @param attrName
	 * @param values
	 */
    public void setForOr(String attrName, List values) throws EpiDataException 
    {
        // Replaces any earlier value with the given list and marks it as multi-valued, so
        // appendQuery renders one OR group for it.
        Attribute attr = getAttribute(attrName);
        // Ensure all values in list are of the correct type
        if (attr._type == 10)
        {
            // For type 10, every element must already be a BioRef; Bio objects are not converted
            // here, unlike in set.
            for (int i = 0; i < values.size(); i++)
            {
                if (!(values.get(i) instanceof BioRef))
                    throw new EpiDataIllegalTypeException(_typeName, attrName, values.get(i), values.get(i).getClass().getName(), attr._type, null);                
            }
        }
        // The list is stored as given, without copying, and a null list still marks the attribute
        // as set.
        attr._value = values;
        attr._hasBeenSet = true;
        attr._isMulti = true;
        if (values != null)
        {
	        if (_empty)
	            _empty = false;  // Mark the bio not empty now
        }

    }
	
	/**
	 * Get the attributes for serialization
	 * @return
	 */	
	public Attribute[] getAttributes()
	{
		// Order follows the HashMap's iteration, so clause order in generated queries and slot
		// order in reference strings are not fixed by insertion.
		return (Attribute[])_attributes.values().toArray(new Attribute[0]);
	}
	
	/**
	 * True as soon as any attribute holds a non-empty value, looking through lists and nested
	 * helper BIOs; used to drop nested helper BIOs that add no condition.
	 */
	private boolean hasQBEAttrs()
	{
		boolean hasAttrs = false; // Assume not until we prove otherwise.
		
		Attribute[] attributes = this.getAttributes();
		int length = attributes.length;
		for (int i=0 ;i < length ; i++)
			// As soon as we have encountered one, we are done.
			if (isNonEmptyValue(attributes[i]._value)) return true;
		
		return hasAttrs;
	}
	
	/**
	 * A value counts as non-empty if it is a non-null scalar, a list with at least one non-empty
	 * element, or a nested helper BIO that has attributes with values.
	 */
	private boolean isNonEmptyValue(Object value)
	{
		if (value != null)
		{
			if (value instanceof List) {
				List v = (List)value;
				for (int i = 0; i < v.size(); i++) {
					if (isNonEmptyValue(v.get(i)))
						return true; // early bail out
				}
			} else if (value instanceof HelperBioImpl) {
				if (((HelperBioImpl)value).hasQBEAttrs()) {
					return true;
				}
			} else {
				return true;  // this isn't a list or HelperBio, so we're good.
			}
		}
		return false;
	}
	
    /**
     * Get the query to search for these helper bios.
     * 
     * @return
     */
    public Query getQuery() throws EpiDataException
    {
    	// Without wildcards, implicit-wildcard operators are rewritten to plain equal and
    	// not-equal before rendering.
    	return getQuery(false);
    }
    
    public Query getQueryWithWildcards() throws EpiDataException
	{
		// Keeps wildcard operators and lets plain string values containing % or _ become ~=
		// comparisons.
		return getQuery(true);
	}

	private Query getQuery(boolean useWildcards) throws EpiDataException
    {
        // Create a string buffer and append the query string
        String prefix = new StringBuffer().append(_typeName).append(".").toString();
        StringBuffer qe = new StringBuffer();
        appendQuery(qe, prefix, useWildcards);
        // An instance that contributes no clauses gives a Query with a null expression rather than
        // an empty string.
        return new Query(_typeName, (qe.length() > 0 ? qe.toString() : null), null);        
    }
    
    /**
     * Appends the query string to the string buffer.  Will be recursively called for nested helper bios.
     * 
     * @param qe string buffer used for query string
     * @param prefix prefix previously constructed
     */
    private void appendQuery(StringBuffer qe, String prefix, boolean useWildcards) throws EpiDataException
    {
    	// Each qualifying attribute adds one clause, and clauses are joined with AND; prefix is
    	// the dotted path, such as "PERSON.", or a qvar name inside EXISTS.
    	Attribute[] attributes = this.getAttributes();
        // put together query
        boolean needAnd = false;
		int length = attributes.length;
        for (int i = 0; i < length; i++)
        {
			
			Attribute attr = attributes[i];
            Object value = attr._value;
			//checks to see if this HBio is one we appended to a complex bio and it wasn't set
			if (value != null && !((value instanceof HelperBioImpl) && !((HelperBioImpl)value).hasQBEAttrs()))
			{
				// needAnd is set by the first clause written, so AND appears only between clauses.
				if (needAnd)
					qe.append(" AND ");
				else
					needAnd = true;
				
				// setExclusion negates the attribute's whole clause, multi-valued groups included.
				if (attr._isExclusion)
					qe.append(" NOT ");

				boolean needOr = false;
				// Example: NAME holding ["a","b"] with prefix "PERSON." renders ((PERSON.NAME =
				// 'a') OR (PERSON.NAME = 'b')). Elements that isNonEmptyValue rejects are skipped.
				if (attr._isMulti)
				{
					List v = (List)value;
					if (v != null)
					{
						qe.append("(");
						for (int valIndex = 0; valIndex < v.size(); valIndex++)
						{
							if (isNonEmptyValue(v.get(valIndex)))
							{
								if (needOr)
									qe.append(" OR ");
								else
									needOr = true;
								qe.append("(");
								appendQueryValue(qe, prefix, attr, useWildcards, v.get(valIndex), null);
								qe.append(")");
							}
						}
						qe.append(")");
					}
				}
				else
					appendQueryValue(qe, prefix, attr, useWildcards, value, null);
			}
        }
        
    }
    
    /**
     * Renders one comparison. The value's class picks the path: AttributeValue (parsed QBE
     * operator), Range, nested HelperBioImpl, or a plain value. operator is non-null only on
     * recursive calls that force a specific comparison.
     */
    private void appendQueryValue(StringBuffer qe, String prefix, Attribute attr, boolean useWildcards, Object value, String operator) throws EpiDataException
    {
    	if (value instanceof AttributeValue)
    	{
	    	AttributeValue av = (AttributeValue)value;
	    			
	    	Object apndVal = null;
	    	String operStr = null;
	    	
	    	int avOperator = av._operator;
	    	
	    	// If non-wild query then we need to change the operators such that we use explicit rather than implicit wildcards
	    	if (!useWildcards)
	    	{
	    		// Operators 8, 9 and 20 become 4 (equal) and 10, 11 and 21 become 5 (not equal).
	    		// av._operator itself is untouched, so later checks on it still see the original
	    		// code.
	    		switch (av._operator)
	    		{
	    			case 8:
	    			case 9:
	    			case 20:
	    				// These are the ones with implicit wildcards which are "equal" explicitly to the non-wildcard ones we need
	    				avOperator = 4;
	    				break;
	    			case 10:
	    			case 11:
	    			case 21:
	    				avOperator = 5;
	    				break;
	    				// All others are unchanged
	    		}
	    	}
	    	
	    	switch (avOperator) 
	    	{
	    		case 0:
	    			operStr = " < ";
	    			break;
	    		case 1:
	    			operStr = " > ";
	    			break;
	    		case 2:
	    			operStr = " <= ";
	    			break;
	    		case 3:
	    			operStr = " >= ";
	    			break;

	    		case 4:  // equal
	    			// A label is translated into the stored value through the attribute domain's
	    			// dropdown contents for the label's locale, and the stored value is then
	    			// rendered with "=".
	    			if ((av._value instanceof AttributeDomainLabel))
	    			{
	    					AttributeDomainLabel adl = (AttributeDomainLabel)av._value;
	    					// The metadata instance is chosen by the application.name system
	    					// property, so this path depends on that property being set.
	    					Metadata md = Metadata.getInstance(System.getProperty("application.name"));
	    					AttributeDomain ad = md.getAttributeDomain(adl.getAttrDomainName());
	    					EpnyLocale el = md.getLocale(adl.getLocale());
	    					DropdownContents dc = null;
	    					String labelValue = null;
	    					try
	    					{
	    					dc = ad.getDropdownContents();
	    					DropdownContentsContext ctxt = new DropdownContentsContextImpl(el);
	    					labelValue = dc.getValue(ctxt, adl.getLabel());
	    					} catch (EpiException ee)
	    					{
	    					}
	    					// A missing label, or an EpiException swallowed above, produces the
	    					// always-false expression, so the query matches nothing.
	    					if (labelValue != null)
	    					{
	    						appendQueryValue(qe, prefix, attr, useWildcards, labelValue, "=");
	    					}
	    					else
	    					{
	    						qe.append(DEFAULT_FALSE_EXPR);
	    					}
	    					return;
	    			}
	    			
	    		else if (av._value instanceof List && (attr._type == 1 || attr._type == 9)) 
	    			{
	    				 // A list value for a type 1 or 9 attribute becomes a run of equality
	    				 // terms joined by OR with no outer parentheses, e.g. (P.X = 'a') OR (P.X
	    				 // = 'b').
	    				 int i = 0;
	    				 Iterator itr = ((List)av._value).iterator();
	    				 while (itr.hasNext()) 
	    				 {
	    				     if (i != 0)
	    				         qe.append(" OR ");
	    				     qe.append("(").append(prefix).append(attr._attrName);
	    				     qe.append(" = '").append(QueryHelper.escape((String)itr.next())).append("'");
	    				     qe.append(")");
	    				     i++;
	    				 }
	    				 return;
	    			}
	    			else
	    			{
		    			// ~= replaces = only with wildcards on, no forced operator, a type-1
		    			// attribute, and a % or _ somewhere in the value.
		    			boolean useLike = false;
		    			if (useWildcards && operator == null && attr._type == 1)	
		    			{
		    				String stringVal = String.valueOf(value);
		    				useLike = (stringVal.indexOf("%") != -1) || (stringVal.indexOf("_") != -1);
		    			}
		    			operStr = useLike ? " ~= " : " = ";
		    			break;
	    			}
	
	    		case 5:  // not equal
	    		case 6:
	    		case 7:
	    			// A not-equal list becomes NOT ( (P.X = 'a') OR (P.X = 'b') ), meaning none of
	    			// the values match.
	    			if (av._value instanceof List && (attr._type == 1 || attr._type == 9)) 
	    			 {
	    					qe.append(" NOT (");
	    				    int i = 0;
	    				    Iterator itr = ((List)av._value).iterator();
	    				    while (itr.hasNext()) 
	    				    {
	    				        if (i != 0)
	    				            qe.append(" OR ");
	    				        qe.append("(").append(prefix).append(attr._attrName);
	    				        qe.append(" = '").append(QueryHelper.escape((String)itr.next())).append("'");
	    				        qe.append(")");
	    				        i++;
	    				    }
	    				    qe.append(") ");
	    				    return;
	    			 }
	    			else
	    			{
		    		    operStr = " != ";
		    			break;
	    			}

	    		case 8: // value followed by a wildcard
	    		case 10:
	    				// A label with a prefix match becomes an OR of equality tests against
	    				// every stored value whose label starts with the text; if nothing matches,
	    				// the always-false expression is written.
	    				if(av._value instanceof AttributeDomainLabel)
	    		{
	    					AttributeDomainLabel adl = (AttributeDomainLabel)av._value;
	    					Metadata md = Metadata.getInstance(System.getProperty("application.name"));
	    					AttributeDomain ad = md.getAttributeDomain(adl.getAttrDomainName());
	    					EpnyLocale el = md.getLocale(adl.getLocale());
	    					DropdownContents dc = null;
	    					List labelValues = null;
	    					try
	    				    {
	    						dc = ad.getDropdownContents();
	    						DropdownContentsContext ctxt = new DropdownContentsContextImpl(el);
	    					    String apndValue = null;
	    					    // For an implicit wildcard, a trailing * or % is removed before
	    					    // the starts-with match, e.g. "Jo*" is matched as "Jo".
	    					    if (av._isImplicit && (adl.getLabel().endsWith("*") || adl.getLabel().endsWith("%")))
	    					    {
	    					    	String str = adl.getLabel(); 
	    					    	apndValue = str.substring(0, str.length()-1);
	    					    }
	    					    
	    					    if (av._isImplicit)
	    					    {
		    						labelValues = dc.getValuesMatching(ctxt, apndValue, DropdownContents.MATCH_OPERATOR_STARTS_WITH);
	    					    }
	    					    else
	    					    {
		    						labelValues = dc.getValuesMatching(ctxt, adl.getLabel(), DropdownContents.MATCH_OPERATOR_STARTS_WITH);
	    					    }
	    				    } 
	    					catch (EpiException ee)
	    					{	    					}
	    					// Each matched value is compared with "=" in its own parentheses, and
	    					// the whole group is wrapped once.
	    					if (labelValues != null && labelValues.size() > 0)
	    					{
	    						boolean needOr = false;
	    						 qe.append("(");
	    						 for (int valIndex = 0; valIndex < labelValues.size(); valIndex++)
	    						 {
	    							 if (isNonEmptyValue(labelValues.get(valIndex)))
	    							 {
	     								if (needOr)
	    									 {
	    									qe.append(" OR ");
	    									 }
	    								 else
	    									 {
	    									 needOr = true;
	    									 }
	    								 qe.append("(");
	    								 appendQueryValue(qe, prefix, attr, useWildcards, labelValues.get(valIndex), "=");
	    								 qe.append(")");
	    							 }		
	    						 }
	    						 qe.append(")");
	    					}
	    					else
	    					{
	    						qe.append(DEFAULT_FALSE_EXPR);
	    					}
	    					
	    					return;
	    		}
	    		else if (attr._type == 1 || attr._type == 9)
	    		{
	    			// Operator 10 is the negated form of the starts-with match and puts NOT in
	    			// front of the comparison.
	    			if (av._operator == 10)
	    			{
	    				qe.append(" NOT ");
	    			}
	    			qe.append(prefix).append(attr._attrName);
	    			String apndValue = (String)av._value;
	    			// With wildcards an implicit "Sm*" becomes ~= 'Sm%' and "*" becomes ~= '%';
	    			// without wildcards the text is compared with = exactly as written.
	    			if (av._isImplicit) 
					{
	    				if (useWildcards)
	    				{
	    					if (apndValue.equals("*"))
	    					{
	      						apndValue = "%";
	    					}
	    					else if (apndValue.endsWith("*"))
	    					{
	    						apndValue =  new StringBuffer().append(apndValue.substring(0,apndValue.length()-1)).append("%").toString();
	    					}
	    					qe.append(" ~= '").append(QueryHelper.escape(apndValue)).append("'");
	    				}
	    				else
	    				{
	    					qe.append( " = '").append(QueryHelper.escape(apndValue)).append("'");	    					
	    				}
	    			}
	    			else
	    			{
	    				// An explicit starts-with appends % itself, so "Sm" is rendered as ~=
	    				// 'Sm%'.
	    				qe.append( " ~= '").append(QueryHelper.escape(apndValue)).append("%'");
	    			}
	    		}
	    		// Attribute types other than 1 and 9 with a non-label value write nothing for this
	    		// operator.
	    		return;
	    			
	                
	    		case 9: 	// wildcard followed by value
	    		case 11:
	    				// Labels cannot be resolved for an ends-with match, so the clause becomes
	    				// always false.
	    				if(av._value instanceof AttributeDomainLabel)
	    		{
	    					qe.append(DEFAULT_FALSE_EXPR);
		    				return;
	    		}
	    		else if (attr._type == 1 || attr._type == 9)
	    		{
	    			if (av._operator == 11)
	    			{
	    				qe.append(" NOT ");
	    			}
	    			qe.append(prefix).append(attr._attrName);
	    			String apndValue = (String)av._value;
	    			// With wildcards an implicit "*son" becomes ~= '%son'; without them the text
	    			// is compared with = as written; an explicit ends-with is written as ~= '%'
	    			// followed by the value.
	    			if (av._isImplicit) 
	    			{
	    				if (useWildcards)
	    				{
		    				qe.append( " ~= '");
		    				if (apndValue.equals("*"))
		    				{
		    					apndValue = "%";
		    				}
		    				else if (apndValue.startsWith("*"))
		    				{
		    					apndValue = new StringBuffer().append("%").append(apndValue.substring(1)).toString();	    					
		    				}
	    				}
	    				else
	    				{
	    					qe.append( " = '");
	    				}
	    			}
	    			else
	    			{
	    				qe.append( " ~= '%");
	    			}
	    			qe.append(QueryHelper.escape(apndValue)).append("'");
	    		}
	    		return;

			    case 12:
			    case 13:
				{
				     // Operator 13 adds NOT only when both ends are present, in which case the
				     // condition is wrapped as ((start) AND (end)); a Range with one end gives a
				     // single comparison.
				     if (av._value instanceof Range)
				    	{
				      	Range range = (Range)av._value;
				    		boolean bothSides = (range._start != null && range._end != null);
				    		if (bothSides)
				    		{
				    			if (av._operator == 13)
				    				qe.append(" NOT ");

				    			qe.append("((");
								}
	
								if (range._start != null)
									appendQueryValue(qe, prefix, attr, useWildcards, range._start , range._includeStart ? ">=" : ">");
	
								if (bothSides)
									qe.append(") AND (");
	
								if (range._end != null)
									appendQueryValue(qe, prefix, attr, useWildcards, range._end , range._includeEnd ? "<=" : "<");
				     
								if (bothSides)
				    				qe.append("))");
								return;
				     }
				     // A value that is not a Range falls through to the type-specific formatting
				     // below, where operStr is still null.
				     break;
				 }
					     
			    case 14:
					{
					    // Null checks ignore the value and test the attribute alone.
					    qe.append(prefix).append(attr._attrName).append(" IS NULL ");
					    return;
					}
	
			    case 15:
					{
					    qe.append(" NOT ").append(prefix).append(attr._attrName).append(" IS NULL ");
					    return;
					}	
			    case 16:
			    case 25:
				{
					// Operator 25 is the negated form of operator 16; both compare against the @ME
					// token rather than a literal.
					if (av._operator == 25)
						{
						 qe.append(" NOT ");
						}	
					qe.append(prefix).append(attr._attrName);
					qe.append(" = " ).append(" @ME ");
					return;
				}

			    case 17:
			    case 18:
			    	break;
	            
	    		case 20: 		// contains
	    		case 21:
	    			// Labels are not supported for contains, so the clause becomes always false.
	    			if(av._value instanceof AttributeDomainLabel)
	    			{
			    		   qe.append(DEFAULT_FALSE_EXPR);
				    	   return;
	    			}
	    			else if (attr._type == 1 || attr._type == 9)
	    			{
	    				int i = 0;
	    				// Operator 21 wraps the whole contains clause in NOT ( ... ).
	    				if (av._operator == 21)
	    				{
	    					qe.append(" NOT (");
	    				}
	    				// A list becomes an OR of ~= '%v%' terms, one per element.
	    				if (av._value instanceof List)
	    				{
	    					Iterator itr = ((List)av._value).iterator();
	    					while (itr.hasNext()) 
	    					{
	    						if (i != 0) qe.append(" OR ");
	    						qe.append("(").append(prefix).append(attr._attrName);
	    						qe.append( " ~= '%").append(QueryHelper.escape((String)itr.next())).append("%'");
	    						qe.append(")");
	    						i++;
	    					}
	    				}
	    				else
	    				{
	    					qe.append("(").append(prefix).append(attr._attrName);
	    					String apndValue = (String)av._value;
	    					if (av._isImplicit)
	    					{
	    						if (useWildcards)
	    						{
		    						// With wildcards, an implicit value loses its first and last
		    						// character: "*ab*" becomes ~= '%ab%', and a one-character
		    						// value gives ~= '%'.
		    						if (apndValue.length() == 1)
		    						{
		    							qe.append( " ~= '%'");
		    						}
		    						else
		    						{
		    							qe.append( " ~= '%").append(QueryHelper.escape(apndValue.substring(1, apndValue.length() - 1))).append("%'");
		    						}
	    						}
	    						else
	    						{
		    						// Without wildcards an implicit contains is matched as exact
		    						// equality on the text as written.
		    						qe.append( " = '").append(QueryHelper.escape(apndValue)).append("'");
	    						}
	    					}
	    					else
	    					{
	    						qe.append( " ~= '%").append(QueryHelper.escape(apndValue)).append("%'");
	    					}
	    					qe.append(")");
	    				}
	    				if (av._operator == 21)
	    				{
	    					qe.append(") ");
	    				}
	    			}
	    			return;

	    		case 26:
	    			// Between is inclusive on both ends: ( P.X >= start AND P.X <= end ), each end
	    			// rendered through the plain-value path.
	    			if (av._value instanceof DayRange)
	    			{
	    				// Between is inclusive so we just introduce paranthesis around expression.
	    				DayRange dr = (DayRange)av._value;
	    				qe.append(" (");
	    				appendQueryValue(qe, prefix, attr, useWildcards, dr._start, ">=");
	    				qe.append(" AND ");
	    				appendQueryValue(qe, prefix, attr, useWildcards, dr._end, "<=");
	    				qe.append(" ) ");
	    				return;
	    			}
	    			break;

	    		case 28:
	    			// Same label translation as equal: one stored value compared with "=", or the
	    			// always-false expression.
	    			if (av._value instanceof AttributeDomainLabel)
	    			{
	    					AttributeDomainLabel adl = (AttributeDomainLabel)av._value;
	    					Metadata md = Metadata.getInstance(System.getProperty("application.name"));
	    					AttributeDomain ad = md.getAttributeDomain(adl.getAttrDomainName());
	    					EpnyLocale el = md.getLocale(adl.getLocale());
	    					DropdownContents dc = null;
	    					String labelValue = null;
	    					try
	    					{
	    					dc = ad.getDropdownContents();
	    					DropdownContentsContext ctxt = new DropdownContentsContextImpl(el);
	    					labelValue = dc.getValue(ctxt, adl.getLabel());
	    					} catch (EpiException ee)
	    					{
	    					}
	    					if (labelValue != null)
	    					{
	    						appendQueryValue(qe, prefix, attr, useWildcards, labelValue, "=");
	    					}
	    					else
	    					{
	    						qe.append(DEFAULT_FALSE_EXPR);
	    					}
	    					return;
	    			}
	    			break;

	    		case 29:
	    			// Same as the starts-with label handling, but the label is matched as given,
	    			// with no wildcard removal.
	    			if (av._value instanceof AttributeDomainLabel)
	    			{
	    					AttributeDomainLabel adl = (AttributeDomainLabel)av._value;
	    					Metadata md = Metadata.getInstance(System.getProperty("application.name"));
	    					AttributeDomain ad = md.getAttributeDomain(adl.getAttrDomainName());
	    					EpnyLocale el = md.getLocale(adl.getLocale());
	    					DropdownContents dc = null;
	    					List labelValues = null;
	    					try
	    				    {
	    						dc = ad.getDropdownContents();
	    						DropdownContentsContext ctxt = new DropdownContentsContextImpl(el);
	    						labelValues = dc.getValuesMatching(ctxt, adl.getLabel(), DropdownContents.MATCH_OPERATOR_STARTS_WITH);
	    				    } 
	    					catch (EpiException ee)
	    					{	    					}
	    					if (labelValues != null && labelValues.size() > 0)
	    					{
	    						boolean needOr = false;
	    						 qe.append("(");
	    						 for (int valIndex = 0; valIndex < labelValues.size(); valIndex++)
	    						 {
	    							 if (isNonEmptyValue(labelValues.get(valIndex)))
	    							 {
	     								if (needOr)
	    									 {
	    									qe.append(" OR ");
	    									 }
	    								 else
	    									 {
	    									 needOr = true;
	    									 }
	    								 qe.append("(");
	    								 appendQueryValue(qe, prefix, attr, useWildcards, labelValues.get(valIndex), "=");
	    								 qe.append(")");
	    							 }		
	    						 }
	    						 qe.append(")");
	    					}
	    					else
	    					{
	    						qe.append(DEFAULT_FALSE_EXPR);
	    					}
	    					return;
	    			}
	    			break;

	    		// Unknown operator codes write nothing.
	    		default:
	    			return;
	    	}
	    			
	    	// Make sure string typed values are surronded by quotes
	    	switch (attr._type)
	    	{
	    		// Only the comparison operators 0 to 7, and the cases that break out above, reach
	    		// this formatting of the operand.
	    		case 9: // Falls through intentionally
	    		case 1:
	    			// Type 1 and 9 values are escaped here and quoted when appended below.
	    			apndVal = QueryHelper.escape((String)av._value);
	    			break;
	    		case 2:
	    			apndVal = av._value; // BigDecimal converts to string properly
	    			break;
	    		case 3:
	    			apndVal = av._value;
	    			if (apndVal instanceof String)
	    			{
	    				// The string must be non-blank, since its last character is read. "2.5"
	    				// becomes "2.5f", while "2.5d" and "2.5F" are kept.
	    				String trimmed = ((String)apndVal).trim();
	    				char lastChar = trimmed.charAt(trimmed.length() - 1);
	    				boolean good = (lastChar == 'd') || (lastChar == 'D') || (lastChar == 'f') || (lastChar == 'F');
	    				if (!good)
	    					apndVal = new StringBuffer().append(trimmed).append("f").toString(); // If no indication of float or double then force float
	    			}
	    			break;
	    		case 4:
	    			apndVal = av._value;
	    			if (apndVal instanceof String)
	    			{
	    				// "5" becomes "5.0" and a BigDecimal 5 with scale 0 becomes 5.0; values
	    				// that already have a fractional part are kept.
	    				if (((String)apndVal).indexOf('.') == -1)
	    					apndVal = new StringBuffer().append(((String)apndVal).trim()).append(".0").toString(); // Force decimal
	    			}
	    			else if (apndVal instanceof BigDecimal)
	    			{
	    				if (((BigDecimal)apndVal).scale() < 1)
	    					apndVal = ((BigDecimal)apndVal).setScale(1);                                
	    			}
	    			break;
	    		case 6:
	    			// Date comparisons default to = when the operator switch left operStr unset.
	    			if (operStr == null)
	    				operStr = " = "; // Default is =
	    			
	    			// The second operator refines a date comparison: 17 parses an exact timestamp,
	    			// 26 expands a day range, and anything else is sent on with a @DATE_RANGE
	    			// prefix.
	    			switch (av._secondOperator)
	    			// In case certain fuzzy operators were specified
	    			{
	    				case 17:
	    				{
	    					Calendar cal = null;
	    					try
	    					{
	    						// The expected pattern is month/day/year, 24-hour time and a zone,
	    						// for example "01/31/2020 13:05:00 GMT".
	    						Date dt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z").parse((String)av._value);
	    						cal = Calendar.getInstance();
	    						cal.setTime(dt);			                           
	    					}
	    					catch (ParseException pe)
	    					{
	    						pe.printStackTrace();
	    					}			                        	
	    					apndVal = QueryHelper.getDateString(cal);	                        	
	    					break;
	    				}
	    				case 26:
	    				{
	    					DayRange dr =(DayRange)av._value;	                                
	    					// A day-range comparison is turned into bounds: < uses the start, >
	    					// the end, <= the end, >= the start, and not-equal becomes (< start OR
	    					// > end).
	    					switch (av._operator)
	    					{		                            	
	    						case 0:
	    							qe.append(" (");
	    							appendQueryValue(qe, prefix, attr, useWildcards, dr._start, "<");
	    							qe.append(" ) ");
	    							return;
	    						case 1:
	    							qe.append(" (");
	    							appendQueryValue(qe, prefix, attr, useWildcards, dr._end, ">");
	    							qe.append(" ) ");
	    							return;                                        
	    						case 2:
	    							qe.append(" (");
	    							appendQueryValue(qe, prefix, attr, useWildcards, dr._end, "<=");
	    							qe.append(" ) ");
	    							return;
	    						case 3:
	    							qe.append(" (");
	    							appendQueryValue(qe, prefix, attr, useWildcards, dr._start, ">=");
	    							qe.append(" ) ");
	    							return;
	    						case 5:
	    						case 6:
	    						case 7:
	    							qe.append(" (");
	    							appendQueryValue(qe, prefix, attr, useWildcards, dr._start, "<");
	    							qe.append(" OR ");
	    							appendQueryValue(qe, prefix, attr, useWildcards, dr._end, ">");
	    							qe.append(" ) ");
	    							return;	                                
	    						default:
	    							return;
	    					}
	    				}
	    				default:
	    					apndVal = new StringBuffer().append("@DATE_RANGE").append(av._value).toString();
	    					break;
	    			} // switch AV operator for DateTime
	    			break;
	    		default:
	    			apndVal = av._value;
	    			break;
	    	} // switch attr type
	    	
	    	// Only type 1 and 9 values are quoted; numbers, dates and references are written bare.
	    	String quote = (attr._type == 1 || attr._type == 9) ? "'" : ""; // Surround string with single quote
	    	qe.append(prefix).append(attr._attrName);
	    	// When the parser left the operator inside the token, the operand is appended straight
	    	// after the attribute name.
	    	if (av._isOperPartOfToken)
	    	{
	    		qe.append(quote).append(apndVal).append(quote);                             
	    	}
	    	else
	    	{
	    		qe.append(operStr).append(quote).append(apndVal).append(quote);
	    	}    	    	            			
    	}
    	else if (value instanceof Range)
		{
			// Ranges should not be found as part of an AV.
			Assert.assertCondition(operator == null);
			// A Range set directly on an attribute renders as (P.X >= a) AND (P.X <= b). Inclusive
			// flags choose >= or >, and <= or <, and a one-sided range gives a single
			// unparenthesized comparison.
			Range range = (Range)value;
			
			boolean bothSides = (range._start != null && range._end != null);
			if (bothSides)
			{
				qe.append("(");
			}
			
			if (range._start != null)
			{
				appendQueryValue(qe, prefix, attr, useWildcards, range._start , range._includeStart ? ">=" : ">");
			}
			
			if (bothSides)
			{
				qe.append(") AND (");
			}
			
			if (range._end != null)
			{
				appendQueryValue(qe, prefix, attr, useWildcards, range._end , range._includeEnd ? "<=" : "<");
			}

			if (bothSides)
			{
				qe.append(")");
			}
			
			return;
		}
		else if (value instanceof HelperBioImpl)//nested Helper Bio
		{
			// Type 10 nests by extending the dotted path, and type 11 nests under an EXISTS over a
			// fresh variable; either way, an inner expression that turns out empty is replaced by
			// 1 = 1.
			HelperBioImpl hbio = (HelperBioImpl)value;
			switch (attr._type)
			{
				// non joined tables
				case 10:
				{
					StringBuffer sb = new StringBuffer();		
					// Example: prefix "PERSON." and attribute ADDR give inner clauses such as
					// PERSON.ADDR.CITY = 'x'.
					hbio.appendQuery(sb, new StringBuffer().append(prefix).append(attr._attrName).append(".").toString(), useWildcards);
					
					if (sb.length() > 0)
						qe.append( sb.toString());
					else
						qe.append("1 = 1"); // entire expression is blank, so put in a dummy
					break;
				}

				// separate table
				case 11:
				{
					// Each EXISTS gets its own variable name so nested or sibling subqueries do
					// not collide.
					String var = getVarName();
					StringBuffer sb = new StringBuffer();		
					hbio.appendQuery(sb, new StringBuffer().append(var).append(".").toString(), useWildcards);
					
					if (sb.length() > 0)
					{
						// Renders EXISTS qvarN IN PERSON.ITEMS : ( qvarN.X = ... ).
						qe.append("EXISTS ").append(var).append(" IN ").append(prefix).append(attr._attrName).append(" : (");
						qe.append(sb.toString());
						qe.append(")");
					}
					else
						qe.append("1 = 1"); // entire expression is blank, so put in a dummy
					break;
				}
				
				default:	Assert.assertCondition(false);   // we should not be here!
			}
			return;
		}
		else
		{
		    // special handling for certain BIO attributes
		    switch (attr._type)
		    {
		        // Plain string values are escaped here and quoted below, unless they were set as
		        // labels.
		        case 1: // Need to escape any escaped characters and then put into quote
		        case 9:
		            value = QueryHelper.escape(String.valueOf(value));
		            break;
		        case 3:
		            if (value instanceof String)
		            {
		                String trimmed = ((String)value).trim();
		                char lastChar = trimmed.charAt(trimmed.length() - 1);
		                boolean good = (lastChar == 'd') || (lastChar == 'D') || (lastChar == 'f') || (lastChar == 'F');
		                if (!good)
                            value = new StringBuffer().append(trimmed).append("f").toString(); // If no indication of float or double then force float
		            }
		            break;
		        case 4:
	                if (value instanceof String)
	                {
	                    if (((String)value).indexOf('.') == -1)
	                        value = new StringBuffer().append(((String)value).trim()).append(".0").toString(); // Force decimal
	                }
	                else if (value instanceof BigDecimal)
	                {
	                    if (((BigDecimal)value).scale() < 1)
	                        value = ((BigDecimal)value).setScale(1);                                
	                }
	                break;
		        // Calendars and parseable strings become QueryHelper date strings; a string that
		        // fails to parse is sent on as @DATE_RANGE followed by the original text.
		        case 6:
		        	if(value instanceof Calendar)
		        	{
		        		value = QueryHelper.getDateString((Calendar)value);
		        	}
		        	else if(value instanceof String)
		        	{
		        		String dateString = (String)value;
		        		try {
		        			Date dt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z").parse(dateString);
		        			Calendar cal = Calendar.getInstance();
		        			cal.setTime(dt);
		        			value = QueryHelper.getDateString(cal);
						} catch (ParseException pe) {
		                    
				    		pe.printStackTrace();
				    		value = new StringBuffer().append("@DATE_RANGE").append(dateString).toString();
						}
		        	}
		        	break;
		        // Type 10 and 12 values must be BioRefs at this point, since the cast is
		        // unchecked; set converts Bio objects but setForOr does not.
		        case 10:
		            value = QueryHelper.getBioString((BioRef)value);
		            break;
		        case 12:
	                value = QueryHelper.getBioRefString((BioRef)value);
	                break;
		    }
		    // end - special handling for certain types
		    
		    String quote = (attr._type == 1 || attr._type == 9) ? "'" : "";
                
			// A value set with setLabel is replaced by QueryHelper's label-to-value form and left
			// unquoted.
			if(attr._isLabelSet){
				StringBuffer sb = new StringBuffer();
				QueryHelper.appendLabelToValueString(sb, _typeName,attr._attrName,String.valueOf(value) );
				value = sb.toString();
				quote = "";
			}
		    qe.append(prefix).append(attr._attrName);
		    // A forced operator is appended exactly as given (e.g. ">="), with no added spaces, so
		    // recursive calls produce P.X>=5.
		    boolean useLike = false;
			if (useWildcards && operator == null && attr._type == 1)
			{
				String stringVal = String.valueOf(value);
				useLike = (stringVal.indexOf("%") != -1) || (stringVal.indexOf("_") != -1);
			}
		    qe.append(operator != null ? operator : (useLike ? " ~= " : " = ")).append(quote).append(value).append(quote);
		}
    }

	/**
	 * For serialization
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Fields are read in the exact order writeObject writes them, so the two methods must
		// change together.
		_empty = in.readBoolean();
		_useForQBE = in.readBoolean();
		_isDiff = in.readBoolean();
		int numAttributes = in.readInt();
		_attributes = new HashMap();
		for (int i=0; i<numAttributes; ++i)
		{
			// Attributes are keyed again by upper-cased name, so case-insensitive lookup still
			// works after deserialization.
			Attribute attr = (Attribute)in.readObject();
			_attributes.put(attr._attrName.toUpperCase(), attr);
		}
		// The type name is read last through EpiSerializer, matching writeObject.
		_typeName = (String)EpiSerializer.readObject(in);
	}
	
	/**
	 * For serialization
	 * @param out
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Writes the three flags, the attribute count and each Attribute, then the type name;
		// _diffFull is not written.
		out.writeBoolean(_empty);
		out.writeBoolean(_useForQBE);
		out.writeBoolean(_isDiff);
		Attribute[] attrs = (Attribute[])_attributes.values().toArray(new Attribute[0]);
		out.writeInt(attrs.length);
		for (int i=0; i<attrs.length; ++i)
		{
			out.writeObject(attrs[i]);
		}
		EpiSerializer.writeObject(out, _typeName);
	}
	/**
	 * Only resets the flag; attribute values are left as they are.
	 */
	public void setEmpty()
	{
		_empty = true;
	}
	
	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.bio.HelperBio#isEmpty()
	 */
	public boolean isEmpty() 
	{
		return _empty;
	}

	/**
	 * Forces the flag off even when nothing has been set, so isEmpty then reports a non-empty
	 * instance.
	 */
	public void setNotEmpty()
	{
		_empty = false;
	}

	/**
	 * Has no reverse; setExpression and createFromRefString also switch it on.
	 */
	public void useForQBE()
	{
		_useForQBE = true;
	}

	public void setLiteral(String attrName, String literal) throws EpiDataException
	{
		getAttribute(attrName)._literal = literal;
	}

	public String getLiteral(String attrName) throws EpiDataException
	{
		return getAttribute(attrName)._literal;
	}
	
	public void clear(String attrName) throws EpiDataException
	{
		// Resets the value and the set, multi, literal and exclusion flags; the label flag and the
		// instance's _empty are left unchanged.
		Attribute attr = getAttribute(attrName);
		attr._isMulti = false;
		attr._value = null;
		attr._hasBeenSet = false;
		attr._literal = null;
		attr._isExclusion = false;
	}

	/**
	 * Stores a new Range through set, so in query-by-example mode it is added to any existing
	 * values rather than replacing them.
	 */
	public void setRange(String attrName, Object start, Object end, boolean includeStart, boolean includeEnd) throws EpiDataException
	{
		set(attrName, new Range(start, end, includeStart, includeEnd));
	}
	
	public void setRange(String attrName, Range range) throws EpiDataException
	{
		set(attrName, range);
	}
	
	/**
	 * Negates the attribute's whole clause in appendQuery; getRefString asserts that a set
	 * attribute is not an exclusion.
	 */
	public void setExclusion(String attrName) throws EpiDataException
	{
		getAttribute(attrName)._isExclusion = true;
	}

	public boolean isSet(String attrName) throws EpiDataException
	{
		// Reports whether a setter touched the attribute, which is separate from whether it holds
		// a non-null value.
		Attribute attr = (Attribute)_attributes.get(attrName.toUpperCase());
	 	if (attr != null)
	 		return attr._hasBeenSet;
	 	else
			throw new EpiDataInvalidAttrException(attrName, getTypeName()); //Attribute not found
	}

	/**
	 * Flattens the instance into type name, then a name, type and value triple per attribute, then
	 * the diff flag, and joins them with the mode's separator.
	 */
	public String getRefString()
	{
		Attribute[] attributes = getAttributes();
		// Array size is 2 + 3n: with two attributes, slot 0 is the type name, slots 1 to 3 and 4
		// to 6 are the triples, and slot 7 is the diff flag.
		String[] attrStrs = new String[2 + attributes.length * 3];
		attrStrs[0] = _typeName;
		for (int i=0; i<attributes.length; ++i)
		{
			Attribute attr = attributes[i];
			Object value = attr._value;
			if (value != null)
			{
				// Only attributes that hold a value are checked, so an exclusion flag on an empty
				// attribute is allowed.
				Assert.assertCondition(!attr._isExclusion, "NOTs cannot be saved currently for entire expression");
			}
			attrStrs[1 + i * 3] = attr._attrName;
			attrStrs[2 + i * 3] = attr._type + "";
			int j = 0;
			// List elements are joined with " @OR " and each non-null element gets a trailing
			// space, so ["a","b"] becomes "a  @OR b ".
			if (value != null && value instanceof List)
			{
				StringBuffer sb = new StringBuffer();
				Iterator itr = ((List)value).iterator();
				while(itr.hasNext()) 
				{
					 Object obj = itr.next();
					 if (j != 0)
						 sb.append(" @OR ");
					 if (obj != null) sb.append(obj).append(" ");
					j++;
				}
				attrStrs[3 + i * 3] = sb.toString();
			}
			else if (value instanceof HelperBioImpl)
			{
				// A nested helper BIO is stored as its own reference string behind the class-name
				// marker; createFromRefString recognises the marker and recurses.
				StringBuffer implBuf = new StringBuffer();
				implBuf.append(NESTED_HELPER_BIO).append(((HelperBioImpl)value).getRefString());
				attrStrs[3 + i * 3] = implBuf.toString();
			}
			else
			{		
				if (value != null)
				{
					// A type-6 Calendar is stored as epoch milliseconds, which createFromRefString
					// reads back with Long.valueOf in non-QBE mode.
					if (attr._type == 6 && value instanceof Calendar) {
						attrStrs[3 + i * 3] = String.valueOf(((Calendar)value).getTime().getTime());
					} else {
						attrStrs[3 + i * 3] = value.toString();
					}
				} else {
					attrStrs[3 + i * 3] = null;
				}
			}
		}
		// The last slot holds "1" for a diff and "0" otherwise.
		attrStrs[attrStrs.length - 1] = _isDiff ? "1" : "0";
		
	  	// The mode flag and separator are both passed on, so the string can be split again with
	  	// the matching delimiter.
	  	if(_useForQBE){
	  		return StringArrayUtil.combineArrayForHelperBio(attrStrs,QBE_DELIM,_useForQBE);
	  	}
	  	else{
	  		return StringArrayUtil.combineArrayForHelperBio(attrStrs,DELIM,_useForQBE);
	  	}
	}
	
	
	
	public static HelperBioImpl createFromRefString(String s) throws EpiDataException
	{
		String[] attrStrs = null;
		String bioTypeName = null;
		boolean qbeind = false;
		// Strings starting with QBE_MARKUP are split on the QBE separator and produce an instance
		// in query-by-example mode; all others are split on DELIM.
		if(!s.startsWith(QBE_MARKUP)){
			attrStrs = StringArrayUtil.splitArray(s, DELIM);
			bioTypeName = attrStrs[0];
		}else{
			String refStr = s.substring(QBE_MARKUP.length());
			attrStrs = StringArrayUtil.splitArray(refStr, QBE_DELIM);
			bioTypeName = attrStrs[0];
			qbeind = true;	
		}
		
		// The triple count is length / 3 with integer division: 8 slots give 2 attributes, which
		// fits the 2 + 3n layout written by getRefString.
		ArrayList names = new ArrayList(attrStrs.length / 3);
		ArrayList types = new ArrayList(attrStrs.length / 3);
		String[] values = new String[attrStrs.length / 3];
		for (int i=0; i<attrStrs.length / 3; ++i)
		{
			names.add(attrStrs[1 + i * 3]);
			types.add(new Integer(attrStrs[2 + i * 3]));
			values[i] = attrStrs[3 + i * 3];
		}
		HelperBioImpl hbio = new HelperBioImpl(bioTypeName, names, types);
		if(qbeind){
			hbio.useForQBE();
		}
		for(int i = 0; i < values.length; i++)
		{
			if(values[i] != null)
			{
				// A value carrying the nested marker is rebuilt recursively from the text after
				// the marker and set as a HelperBioImpl.
				if(values[i].startsWith(NESTED_HELPER_BIO))
				{
					String refStr = values[i].substring(NESTED_HELPER_BIO.length());
					hbio.set((String)names.get(i), HelperBioImpl.createFromRefString(refStr));
				}
				else
				{
					// In query-by-example mode the saved text is cleaned up and parsed again as an
					// expression, which rebuilds lists, ranges and operators.
					if (qbeind)
					{
						String value = trimWhitespace(values[i]);
						hbio.setExpression((String)names.get(i), value);
					}
					else
					{
						Attribute attr = hbio.getAttribute((String)names.get(i));
						// Type-6 values hold epoch milliseconds and are turned back into a
						// Calendar; every other type is set as the raw string.
						if (attr._type == 6){
							Calendar cal = Calendar.getInstance();
							
							Date dt = new Date(Long.valueOf(values[i]).longValue());
							cal.setTime(dt);
							hbio.set((String)names.get(i), cal);
						} else {
							hbio.set((String)names.get(i), values[i]);
						}
					}
				}
			}
		}
		// The diff flag is applied after the values are set, so those set calls run on a full
		// instance.
		hbio._isDiff = "1".equals(attrStrs[attrStrs.length - 1]);
		return hbio;
	}

	private static String trimWhitespace(String value)
	{
		String v = value;
		boolean isAD = v.indexOf(" @AD ") != -1;
		if (isAD && v.startsWith(" "))
			v = v.substring(1);
		
		if (v.indexOf(" @OR ") != -1)
		{
			if (v.indexOf("   @OR ") != -1 && v.endsWith("  "))
			{
				// perhaps we saved this incorrectly - first remove the extra space before "@OR"
				v = v.substring(0, v.length() - 2);
				String find = isAD ? "   @OR  " : "   @OR ";
				v = StringAlgorithms.replace(v, find, " @OR ");
			}
		}
		else
		{
			if (value.endsWith(" "))
			{
				// remove the trailing space added when the value was saved
				v = v.substring(0, v.length() - 1);
			}
		}
		return v;
	}
	
    /**
     * A counter shared by every instance that numbers the EXISTS variables.
     */
    private static short _varId = 0;
    private synchronized String getVarName()
    {
    	// After 32767 the short wraps to a negative number and is reset to 0, so names run qvar1
    	// to qvar32767 and then restart at qvar0.
    	if (++_varId < 0) _varId = 0; // wrap around to 0 on overflow
    	return new StringBuffer().append("qvar").append(_varId).toString();
    }

	/**
	 * Returns whether the named attribute of the given BIO type has an attribute domain.
	 * @param bioType
	 * @param attrName
	 * @return
	 */
	public boolean hasAttrDomain(String bioType, String attrName) {
		// Looks the type up in the default metadata instance and reports whether the named
		// attribute has a domain; the bioType argument is used instead of this instance's type
		// name.
		AttributeType at = Metadata.getInstance().getBioType(bioType).getAttributeType(attrName);
	        	
    	if ( at.getAttributeDomain() != null)
    		return true;
    	else
    		return false;
	}

	/**
	 * Set a value on the attribute to a labelValue.
	 * @param attrName
	 * @param labelValue
	 * @throws EpiDataException
	 */
	public void setLabel(String attrName, Object labelValue) throws EpiDataException
	{
		set(attrName, labelValue, true);
	}


}
