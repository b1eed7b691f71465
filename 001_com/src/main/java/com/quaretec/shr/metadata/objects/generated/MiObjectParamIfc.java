/*
 * Contract for an object parameter within a method parameter. It gives its id, owning method
 * parameter, attribute name, parent object parameter, mapped field, attribute type, factory class
 * name, object type, primitive flag, data field id and app module. It also lists the child object
 * parameters and maps keyed by its id, and takes on MiObjectParamCustom and Propertied for named
 * properties and parameter info.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.metadata.objects.customshared.mi.MiObjectParamCustom;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public interface MiObjectParamIfc extends MetadataObject, MiObjectParamCustom, Propertied {
	public GUID getMiObjectParamId();
	public MiMethodParamIfc getMiMethodParam();
	public String getAttributeName();
	public MiObjectParamIfc getParentMiObjectParam();
	public String getMappedField();
	public String getMiAttributeType();
	public String getFactoryClassname();
	public String getMiObjectType();
	/**
	 * The primitive flag is an Integer, not a boolean, so callers must compare its value and allow
	 * for null.
	 */
	public Integer getIsPrimitive();
	public AppModuleIfc getAppModule();
	public List getMiObjectParamByParentMiObjectParamId();
	public List getMiObjectParamMapByMiObjectParamId();
	public GUID getDataFieldId();
	/**
	 * Unlike the other getters, this one takes a factory and an id from the caller instead of
	 * reading them from the record.
	 */
	public Vector getRelatedDataFields(MiObjectParamFactoryIfc factory, GUID id);
	/**
	 * setProperty is the only method in this contract that changes the record; every other member
	 * reads or iterates.
	 */
	public void setProperty(String name, Object data);
	public String getName();
	public Object getProperty(String name);
	public HashMap getProperties();
	public GUID getID();
	public Iterator iterateDefinedProperties();
	public Iterator iterateAllProperties();
	public Parameterized getParameterInfo(String paramName);
	public HashMap getAllProperties();
}
