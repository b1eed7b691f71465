package com.quaretec.shr.metadata.objects.generated;

/** This interface defines the static methods provided by InterfaceFactory */

public interface InterfaceFactoryIfc extends com.quaretec.shr.metadata.framework.MetadataObjectFactory {
/**
Get an interface from its name and package. 
 @roseparam packageName the name of the package that this object resides in.
 @roseparam className the name of the class.
 @return InterfaceIfc.
 */

public InterfaceIfc getByPackageNameAndClassName(java.lang.String packageName, java.lang.String className);
/**
Get an interface from its name. 
 @roseparam interfaceName the name of the interface.
 @return InterfaceIfc.
 */

public InterfaceIfc getByInterfaceName(java.lang.String interfaceName);
}
