package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.dbl.DBLQueryString;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Cipher;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Meta object factory class for PropertyValue meta objects.
 */
public class PropertyValueFactory extends PropertyValueFactoryBase
{

	private static ILoggerCategory _log =
		LoggerFactory.getInstance(PropertyValueFactory.class);

	/**
	 * Keyed by object id. It holds only values stored for the object, with no defaults, and is
	 * filled independently of _cache.
	 */
	private Map _definedPropsCache = new HashMap();
	/**
	 * Keyed by object id. Entries are never removed, so changes to stored values are not seen for
	 * an id already loaded.
	 */
	private Map _cache = new HashMap();
	private String _encryptionKey;

	public PropertyValueFactory(MetaFactory f)
	{
		super(f);
	}

	/**
	 * Returns only the property values stored for obj, keyed by parameter name. The map is built
	 * once per object id, and every caller gets the same instance.
	 */
	public HashMap getProperties(BaseMetaObject obj)
	{
		String key = obj.getID();
		HashMap props;
		synchronized (_definedPropsCache)
		{
			props = (HashMap) _definedPropsCache.get(key);
			if (props == null)
			{
				props = new HashMap();
				// A row whose parameter is null is skipped here, as lookupProperties also skips it.
				PropertyValue[] pv = (PropertyValue[]) getMetaFactory().getStorageManager().queryMeta(
					getTableName(),
					new String[] { "object_id" },
					new String[] { obj.getID()});
				for (int i = 0; i < pv.length; i++)
				{
					Parameter p = pv[i].getParameter();
					if (p == null)
					{
						continue;
					}
					props.put(p.getParameterName(), extractValueFromProperty(pv[i], p.getPropertyValueType().getBaseValueType().getTypeCode()));
				}
				_definedPropsCache.put(key, props);
			}
			return (HashMap) _definedPropsCache.get(key);
		}
	}

	/**
	 * Returns null both for an unknown parameter name and for a parameter with no value and no
	 * default.
	 */
	public Object getProperty(BaseMetaObject obj, String parameterName) throws MetaLoadRuntimeException
	{
		Object ans = null;
		Map props = getAllProperties(obj);
		if (props != null)
		{
			ans = props.get(parameterName);
		}
		return ans;
	}

	/**
	 * This method returns all property values for the given meta object.
	 * This includes undefined property values from its parameters.
	 *
	 * Results are cached per object id.
	 * @param obj
	 * @return HashMap
	 */
	public HashMap getAllProperties(BaseMetaObject obj)
	{
		String key = obj.getID();
		HashMap props;
		// The whole lookup runs under this lock, so callers loading different objects wait on each
		// other. The cached map itself is returned, so changes made to it are seen by later
		// callers.
		synchronized (_cache)
		{
			props = (HashMap) _cache.get(key);
			if (props == null)
			{
				props = lookupProperties(obj);
				_cache.put(key, props);
			}
			return props;
		}
	}

	/**
	 * Every parameter of obj gets a key. Its value comes from the stored property, else from the
	 * parameter's default, else it is null.
	 */
	private HashMap lookupProperties(BaseMetaObject obj)
	{
		HashMap paramNameToValue = new HashMap();
		PropertyValue[] props = getByObjectId(obj.getID());
		HashMap propsByParamId = new HashMap(props.length);
		for (int i = 0; i < props.length; i++)
		{
			// in rare cases the parameter may be null because
			// the parameter does not exist.
			if (props[i].getParameter() == null)
			{
				_log.warn(
					"LOG_PropertyValueFactoryMissingParameter",
					"The property value with id {0} references a parameter that does not exist ({1}).  Please run scrutiny and fix this.",
					SuggestedCategory.METADATA,
					new Object[] { props[i].getID(), props[i].get("parameter_id")});
			}
			else
			{
				// If two stored values share a parameter, the later one in the query result wins.
				propsByParamId.put(props[i].getParameter().getID(), props[i]);
			}
		}
		HashMap ps = getMetaFactory().getParameterFactory().getParameters(obj);
		Iterator paramIter = ps.values().iterator();
		while (paramIter.hasNext())
		{
			Parameter p = (Parameter) paramIter.next();
			PropertyValue prop = (PropertyValue) propsByParamId.get(p.getID());
			Object propVal = null;
			if (prop == null)
			{
				// There is no property value defined.
				// OK... so we get "default" property values.  Ick.
				ParameterDefaultValue pdvs = p.getParameterDefaultValueByParameterId();
				if (pdvs != null)
				{
					prop = pdvs.getPropertyValue();
					if (prop == null)
					{
                        _log.info("LOG_PRPVALFCT_DEF_NULL", "Property for PropertyDefaultValue is null for parameter name={0}, id={1}", SuggestedCategory.METADATA, new Object[] { p.getParameterName(), p.getID()});
					}
					else
					{
						propVal = extractValueFromProperty(prop, p.getPropertyValueType().getBaseValueType().getTypeCode());
					}
				}
			} // if there was no property value defined.
			else
			{
				propVal = extractValueFromProperty(prop, p.getPropertyValueType().getBaseValueType().getTypeCode());
			}

			// A parameter with neither a stored value nor a usable default still gets a key,
			// mapped to null.
			paramNameToValue.put(p.getParameterName(), propVal);
		}
		return paramNameToValue;
	}

	public Object extractValueFromProperty(PropertyValue p, int baseValueType)
	{
		String paramName = p.getParameter().getParameterName();
		String propertyValueType = p.getParameter().getPropertyValueType().getPropertyValueTypeName();
		// QUERY_STRING is checked before the type code, so it wins whatever baseValueType is
		// passed in.
		if ("QUERY_STRING".equals(propertyValueType))
		{
			return new DBLQueryString(p.getStringValue());
		}
		switch (baseValueType)
		{
			case 0 :
			case 1 :
				return p.getStringValue();
			case 2 :
				return p.getIntValue();
			case 3 :
				return p.getDateValue();
			case 4 :
				return p.getDecimalValue();
			case 7 :
				EnumeratedValue ev = p.getEnumeratedValue();
				if (ev != null)
				{
					return ev.getEnumeratedValueName();
				}
				else
				{
					_log.warn(
						"LOG_ENUMERATED_VALUE_IS_NULL",
						"Warning. Property value {0} is an enumerated type, but the enumerated field is null",
						SuggestedCategory.METADATA,
						new Object[] { p.getID()});
					return null;
				}
			case 5 :
				{
					int vecType = p.getParameter().getPropertyValueType().getArrayElemBaseValueType().getTypeCode();
					// For element type 9 the property is read as a name-to-value map instead of a
					// list.
					if (vecType == 9)
					{
						return extractValueFromProperty(p, 9);
					}
					// First, ask for the vector values
					// rose keeps sending in both directions, but whatever.  Have to
					// support both sides since at upgrade time not sure whose looking at
					// the old data
					VectorValue[] vv = p.getVectorValueByPropertyValueId();
					// This property may have no vector values of its own. If it is an element of
					// exactly one vector, that vector's owner supplies the values; zero or several
					// owners give null.
					if (vv.length == 0)
					{
						VectorValue[] vv2 = p.getVectorValueByVectorElementId();
						if (vv2.length == 1)
						{
							vv = vv2[0].getPropertyValue().getVectorValueByPropertyValueId();
						}
						else
							{
							_log.warn("LOG_PRPVALFCT_EXTVAL_VCTLNGTH",
								  "Did not find the right number of vector values for property_value with id='{0}' " +
								  "expected 1 but got {1}, will return null for the request",
								  SuggestedCategory.METADATA,
								  new Object[] {p.getID(), new Integer(vv2.length)});
							return null;
						}
					}
					// Once we have the vector values, zip them
					// up and sort them by the list order.
					TreeMap sortedMap = new TreeMap();
					for (int i = 0; i < vv.length; i++)
					{
						PropertyValue pv = vv[i].getVectorElement();
						Object value = extractValueFromProperty(pv, vecType);
						sortedMap.put(vv[i].getVectorValueListorder(), value);
					}
					// The sortedMap is keyed by listorder.
					ArrayList ans = new ArrayList(vv.length);
					Iterator elemIter = sortedMap.values().iterator();
					while (elemIter.hasNext())
					{
						// insert element in list in list order.
						ans.add(elemIter.next());
					}
					return ans;
				}
			case 6 :
				{
					String objType = null;
					if (p.getObjectValueType() != null)
					{
						objType = p.getObjectValueType().getObjectTypeName();
					}
					String objValId = p.getObjectValueId();
					// A null object id breaks out of the switch and ends in the exception below.
					if (objValId != null)
					{
						// dbl_statement matches case-insensitively. A null type with parameter
						// name "Lookup Value" returns the GUID without upper-casing.
						if ("dbl_statement".equalsIgnoreCase(objType))
						{
							return getMetaFactory().getMetadata().getDBLObject(new GUID(objValId.toUpperCase()));
						}
						else if (objType == null && "Lookup Value".equals(paramName))
						{
							return new GUID(objValId);
						}
						else
						{
							// All backend object IDs are stored as upper case
							// string representations in the database.  GUID implementation
							// differences on the Java side leads to the need to have
							// this toUpperCase() used.
							return getMetaFactory().getMetadata().lookup(objType, p.getObjectValueId().toUpperCase());
						}
					}
					break;
				}
			case 8 :
				return decryptValue(p.getStringValue());
			case 9 :
				{
					VectorValue[] vv = p.getVectorValueByPropertyValueId();
					Map vvMap = new TreeMap();
					Map pvMap = new TreeMap();
					for (int i = 0; i < vv.length; i++)
					{
						VectorValue vvi = vv[i];
						PropertyValue pvi = vvi.getVectorElement();
						vvMap.put(vvi.getVectorValueListorder(), vvi);
						pvMap.put(vvi.getVectorValueListorder(), pvi);
					}
					// vvMap and pvMap are keyed by listorder.
					Map map = new LinkedHashMap(vv.length);
					Iterator elemIter = vvMap.keySet().iterator();
					while (elemIter.hasNext())
					{
						Object listOrder = elemIter.next();
						VectorValue vvi = (VectorValue) vvMap.get(listOrder);
						PropertyValue pvi = (PropertyValue) pvMap.get(listOrder);

						boolean isMap = Boolean.TRUE.equals(pvi.getIsMapFlag());
						// Elements flagged as maps recurse as nested maps; all others are read as
						// strings through code 1.
						int vecType = isMap ? 9 : 1;
						Object value = extractValueFromProperty(pvi, vecType);
						// add element to map
						map.put(vvi.getVectorElementName(), value);
					}
					return map;
				}
		}

		// Should never happen!
		throw new MetaLoadRuntimeException(
			"EXP_EXTRACT_PROPERTY_ERROR",
			"Property type code {0} not known for property {1}",
				new Object[] { new Integer(baseValueType), paramName});
	}

	/**
	 * Returns a GUID whose string form is upper-cased; other values are returned unchanged.
	 */
	public static Object hackGUID(Object value)
	{
		if (value instanceof GUID)
		{
			return new GUID(value.toString().toUpperCase());
		}
		return value;
	}

	private String decryptValue(String s)
	{
		// The key is loaded before the empty check, so even a null or empty value triggers the
		// first key load.
		loadEncryptionKeyIfNeeded();
		if (s == null || "".equals(s))
		{
			return s;
		}
		try
		{
			s = Cipher.decrypt(s, _encryptionKey);
		}
		catch (Exception Ex)
		{
			// Any decryption failure is rethrown as MetaLoadRuntimeException with the cause kept.
			throw new MetaLoadRuntimeException("EXP_PROPERTYLOADER_FAILEDTODECPWD", "Failed to decrypt password", Ex);
		}
		return s;
	}

	/**
	 * Loads the key once per factory from the first value lookup entry. An empty lookup result
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private synchronized void loadEncryptionKeyIfNeeded()
	{
		if (_encryptionKey != null)
		{
			return;
		}
		_encryptionKey = getMetaFactory().getValueLookupFactory().getAll()[0].getValue();
	}

	public PropertyValueType getPropertyValueType(BaseMetaObject obj, String parameterName)
	{
		Parameter parameter = getMetaFactory().getParameterFactory().getParameter(obj, parameterName);
		// A null parameter from the lookup throws NullPointerException here.
		return parameter.getPropertyValueType();
	}

}
