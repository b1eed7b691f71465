/*
 * Declares the read accessors of an attribute within an interface: its owning interface, a Boolean
 * array flag, a data type string, and several GUIDs. It also redeclares the Propertied operations
 * for named properties. Those operations are one setter, a single-value getter, two HashMap views,
 * two iterators and a per-property getParameterInfo.
 */
package com.quaretec.shr.metadata.objects.generated;

/** This interface defines the value objects (VOs) associated with InterfaceAttribute */

public interface InterfaceAttributeIfc extends com.quaretec.shr.metadata.framework.MetadataObject, com.quaretec.shr.metadata.objects.Propertied {
public AppModuleIfc getAppModule();

public java.lang.Boolean getArrayFlag();

public com.quaretec.shr.util.GUID getAttributeDomainId();

public InterfaceIfc getInterface();

public com.quaretec.shr.util.GUID getInterfaceAttributeId();

public java.lang.String getInterfaceAttributeName();

public java.lang.String getVoaDataType();

public com.quaretec.shr.util.GUID getVoAttributeObjectId();

public com.quaretec.shr.util.GUID getVoAttributeObjectTypeId();

/**
 * This is the only method here that changes state, and it returns nothing.
 */
public void setProperty(java.lang.String name, java.lang.Object value);

public java.lang.String getName();

public java.lang.Object getProperty(java.lang.String name);

public java.util.HashMap getProperties();

/**
 * The interface declares getID next to getInterfaceAttributeId, and getName next to
 * getInterfaceAttributeName, but it does not say that each pair returns the same value.
 */
public com.quaretec.shr.util.GUID getID();

public java.util.Iterator iterateDefinedProperties();

public java.util.Iterator iterateAllProperties();

public com.quaretec.shr.metadata.objects.Parameterized getParameterInfo(java.lang.String propertyName);

public java.util.HashMap getAllProperties();

}
