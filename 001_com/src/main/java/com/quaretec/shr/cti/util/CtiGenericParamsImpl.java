/*
 * Stores CTI parameters in one HashMap keyed by any object, with typed getters that check the
 * stored value's class and setters that log and ignore a null key. These setters never store a
 * null value: setParameter removes the key and setParameterIfNotNull keeps whatever was there.
 * That is why containsParameter can simply test the looked-up value for null.
 */
package com.quaretec.shr.cti.util;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class CtiGenericParamsImpl implements CtiGenericParams  {
	
	/**
	 * Protected, so subclasses share the same map that every getter and setter here reads and
	 * writes.
	 */
	protected HashMap _parameters = new HashMap();
	private static ILoggerCategory _log = LoggerFactory.getInstance(CtiGenericParamsImpl.class);	
	
	public void setIntParameter(Object key, int value) {
		if (key == null) {
			_log.error("LOG_CTI_SETINTPARAMETER","Key is null",SuggestedCategory.CTI);
			return;
		}
		_parameters.put(key, IntegerConstants.getInteger(value));
	}

   
	/**
	 * Returns null when the key is absent but throws when a value of another type is present, so
	 * callers can tell missing from mistyped; the other typed getters below follow the same rule.
	 */
	public String getStringParameter(Object key) throws ClassCastException {
		Object val = _parameters.get(key);
		if(val != null)
			if(!(val instanceof String))
				throw new ClassCastException("Value should be String type");
		return (String) val;
	}
	
	public Integer getIntegerParameter(Object key) throws ClassCastException {
		Object val = _parameters.get(key);
		if(val != null)
			if(!(val instanceof Integer))
				throw new ClassCastException("Value should be Integer type");
		return (Integer) val;
	}

	
	public GUID getGUIDParameter(Object key) throws ClassCastException {
		Object val = _parameters.get(key);
		if(val != null)
			if(!(val instanceof GUID))
				throw new ClassCastException("Value should be GUID type");
		return (GUID) val;
	}

	
	public HashMap getHashMapParameter(Object key) throws ClassCastException {
		Object val = _parameters.get(key);
		if(val != null)
			if(!(val instanceof HashMap)) 
				throw new ClassCastException("Value should be HashMap type");
		return (HashMap) val;
	}

	
	public Locale getLocaleParameter(Object key) throws ClassCastException {
		Object val = _parameters.get(key);
		if(val != null)
			if(!(val instanceof Locale)) 
				throw new ClassCastException("Value should be Locale type");
		return (Locale) val;
	}

	
	public Boolean getBooleanParameter(Object key) throws ClassCastException {
		Object val = _parameters.get(key);
		if(val != null)
			if(!(val instanceof Boolean)) 
				throw new ClassCastException("Value should be Boolean type");
		return (Boolean) val;
	}

   
	public Long getLongParameter(Object key) throws ClassCastException {
		Object val = _parameters.get(key);
		if(val != null)
			if(!(val instanceof Long)) 
				throw new ClassCastException("Value should be Long type");
		return (Long) val;
	}

	public void setParameter(Object key, Object value) {
		if (key == null) {
			_log.error("LOG_CTI_SETPARAMETER","Key is null",SuggestedCategory.CTI);
			return;
		}
		// Setting a key to null deletes it, so getters then return null and containsParameter
		// returns false.
		if (value == null) {
			_parameters.remove(key);
		} else {
			_parameters.put(key, value);
		}
	}

	/**
	 * Unlike setParameter, a null value changes nothing: if the key holds "x", passing null leaves
	 * "x" in place.
	 */
	public void setParameterIfNotNull(Object key, Object value) {
		if (key == null) {
			_log.error("LOG_CTI_SETPARAMETERIFNOTNULL","Key is null",SuggestedCategory.CTI);
			return;
		}
		if (value != null)
			_parameters.put(key, value);
	}
   
	public Object getParameter(Object key) {
		return _parameters.get(key);
	}

	/**
	 * True only for a non-null value, so a key that a subclass maps to null directly counts as
	 * absent.
	 */
	public boolean containsParameter(Object key) {
		if (_parameters.get(key) != null)
			return true;			
		else
			return false;	
	}   
			
	/**
	 * Only keys whose value in the source is non-null are copied; other keys keep their current
	 * values here, and a null key in the array is logged and skipped by setParameterIfNotNull.
	 */
	public void copyParameters(CtiWorkItem source, Object[] paramKeys) {
		if (paramKeys == null) {
			_log.error("LOG_CTI_COPYPARAMETERS","Parameter Keys are null",SuggestedCategory.CTI);
			return;
		}
		for (int i = 0; i < paramKeys.length; ++i)
			setParameterIfNotNull(paramKeys[i], source.getParameter(paramKeys[i]));
	   } 
	   
	/**
	 * Iterates the map's live key set; fetch each value with getParameter.
	 */
	public Iterator getParametersIterator() {
			return _parameters.keySet().iterator();
	}

}
