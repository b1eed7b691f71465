package com.quaretec.shr.metadata.objects.generated;

/** This super stub object allows the metadata objects InterfaceAttributeFactoryIfc and InterfaceAttributeFactoryStub to */
/*  extend MetadataObjectFactoryStub. */


public abstract class InterfaceAttributeFactorySuperStub extends com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub implements InterfaceAttributeFactoryIfc
{
	/** Constructor for InterfaceAttributeFactory */
  public InterfaceAttributeFactorySuperStub(com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl impl)
  {
    // Passes impl up unchanged.
    super(impl);
  }

/**
   Get the attribute from the name of the attribute and the containing interface.
      @roseparam interface_attribute_name the name of the attribute.
      @roseparam interface_id the GUID of the owning interface.
      @return InterfaceAttributeIfc
  */

public InterfaceAttributeIfc getByInterfaceAttributeNameAndInterfaceId(java.lang.String interface_attribute_name, com.quaretec.shr.util.GUID interface_id) throws com.quaretec.shr.metadata.MetadataException
{
	// Lookup by attribute name plus owning interface GUID always throws here. The name comes first
	// and the GUID second, and an override must keep that order to match the interface.
	throw new com.quaretec.shr.metadata.MetadataException("Method getByInterfaceAttributeNameAndInterfaceId not supported in this version");
}
}
