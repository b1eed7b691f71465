package com.quaretec.shr.metadata.objects.generated;

/** This super stub object allows the metadata objects InterfaceFactoryIfc and InterfaceFactoryStub to */
/*  extend MetadataObjectFactoryStub. */


public abstract class InterfaceFactorySuperStub extends com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub implements InterfaceFactoryIfc
{
	/** Constructor for InterfaceFactory */
  public InterfaceFactorySuperStub(com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl impl)
  {
    // Passes impl up unchanged.
    super(impl);
  }

/**
   Get an interface from its name and package.
      @roseparam package_name the name of the package that this object resides in.
      @roseparam class_name the name of the class.
      @return InterfaceIfc.
  */

public InterfaceIfc getByPackageNameAndClassName(java.lang.String package_name, java.lang.String class_name) throws com.quaretec.shr.metadata.MetadataException
{
	// Both lookups throw here. A subclass must override each one separately, because overriding
	// the package-and-class lookup does not make the name lookup work.
	throw new com.quaretec.shr.metadata.MetadataException("Method getByPackageNameAndClassName not supported in this version");
}
/**
   Get an interface from its name.
      @roseparam interface_name the name of the interface.
      @return InterfaceIfc.
  */

public InterfaceIfc getByInterfaceName(java.lang.String interface_name) throws com.quaretec.shr.metadata.MetadataException
{
	throw new com.quaretec.shr.metadata.MetadataException("Method getByInterfaceName not supported in this version");
}
}
