package com.quaretec.shr.metadata.objects.generated;

/** This interface defines the static methods provided by ImportMapFactory */

public interface ImportMapFactoryIfc extends com.quaretec.shr.metadata.framework.MetadataObjectFactory {
/**
Get an ImportMap from its import map name. 
 @roseparam importMapName the name of the import map.
 @return ImportMapIfc
 */

public ImportMapIfc getByImportMapName(java.lang.String importMapName);
}
