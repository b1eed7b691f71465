package com.quaretec.shr.metadata.objects.generated;

/** This interface defines the static methods provided by InterfaceAttributeFactory */

public interface InterfaceAttributeFactoryIfc extends com.quaretec.shr.metadata.framework.MetadataObjectFactory {
/**
Get the attribute from the name of the attribute and the containing interface. 
 @roseparam interfaceAttributeName the name of the attribute.
 @roseparam interfaceId the GUID of the owning interface.
 @return InterfaceAttributeIfc
 */

public InterfaceAttributeIfc getByInterfaceAttributeNameAndInterfaceId(java.lang.String interfaceAttributeName, com.quaretec.shr.util.GUID interfaceId);
}
