/*
 * Gives InterfaceAttributeIfc, together with Propertied, an abstract base on MetadataObjectStub in
 * which every accessor and every property operation throws MetadataException. Only getObjectTypeID
 * returns a value. The imports serve only the Propertied methods further down, while the
 * interface-specific accessors use fully qualified names. InterfaceFactorySuperStub's lookups
 * throw too, so at this level an attribute can be neither found through its interface nor read. A
 * subclass must override each method it wants to make usable, because the rest keep throwing.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;

/** This super stub object allows the metadata objects InterfaceAttributeIfc and InterfaceAttributeStub to */
/*  extend MetadataObjectStub. */


public abstract class InterfaceAttributeSuperStub extends com.quaretec.shr.metadata.framework.MetadataObjectStub implements InterfaceAttributeIfc, com.quaretec.shr.metadata.objects.Propertied
{
/** Constructs the metadata stub that ultimately implments InterfaceAttributeIfc. */

public InterfaceAttributeSuperStub(com.quaretec.shr.metadata.framework.MetadataObjectImpl impl)
{
// The impl is forwarded to MetadataObjectStub, and no method below consults it.
super(impl);
}

public AppModuleIfc getAppModule() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getAppModule not supported in this version");
}

/**
 * getArrayFlag throws rather than return null or false. Code that branches on whether the
 * attribute is an array gets an exception first.
 */
public java.lang.Boolean getArrayFlag() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getArrayFlag not supported in this version");
}

public com.quaretec.shr.util.GUID getAttributeDomainId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getAttributeDomainId not supported in this version");
}

/**
 * getInterface throws, so the owning interface cannot be reached from here.
 * getInterfaceAttributeName also throws, which blocks the reverse lookup through
 * getByInterfaceAttributeNameAndInterfaceId.
 */
public InterfaceIfc getInterface() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getInterface not supported in this version");
}

public com.quaretec.shr.util.GUID getInterfaceAttributeId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getInterfaceAttributeId not supported in this version");
}

public java.lang.String getInterfaceAttributeName() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getInterfaceAttributeName not supported in this version");
}

public java.lang.String getVoaDataType() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getVoaDataType not supported in this version");
}

public com.quaretec.shr.util.GUID getVoAttributeObjectId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getVoAttributeObjectId not supported in this version");
}

public com.quaretec.shr.util.GUID getVoAttributeObjectTypeId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getVoAttributeObjectTypeId not supported in this version");
}

/**
 * setProperty throws, so no value is ever stored. A getProperty call that follows would throw as
 * well, so a write-then-read sequence fails at its first step.
 */
public void setProperty(String name, Object value) throws MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method setProperty not supported in this version");
}

/**
 * getName throws on its own account. Overriding getInterfaceAttributeName does not make getName
 * work, and the reverse holds too.
 */
public String getName() throws MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getName not supported in this version");
}

public Object getProperty(String name) throws MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getProperty not supported in this version");
}

/**
 * Both HashMap views throw rather than return an empty map. Code that calls isEmpty or size on the
 * result never gets that far.
 */
public HashMap getProperties() throws MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getProperties not supported in this version");
}

/**
 * getID and getInterfaceAttributeId are separate methods, so each must be overridden before either
 * returns a GUID.
 */
public GUID getID() throws MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getID not supported in this version");
}

/**
 * Both iterators throw instead of returning an empty iterator. A while loop over hasNext fails
 * before its first check.
 */
public Iterator iterateDefinedProperties() throws MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method iterateDefinedProperties not supported in this version");
}

public Iterator iterateAllProperties() throws MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method iterateAllProperties not supported in this version");
}

/**
 * This throws for every propertyName, including null, because the argument is never read.
 */
public Parameterized getParameterInfo(String propertyName) throws MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getParameterInfo not supported in this version");
}

public HashMap getAllProperties() throws MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getAllProperties not supported in this version");
}


/** Get the object type ID */

public com.quaretec.shr.metadata.access.MetadataObjectType getObjectTypeID()
{
// This returns without calling anything that throws, so it is the only safe call on an object that
// has not been overridden.
return com.quaretec.shr.metadata.access.MetadataObjectType.INTERFACE_ATTRIBUTE;
}

}
