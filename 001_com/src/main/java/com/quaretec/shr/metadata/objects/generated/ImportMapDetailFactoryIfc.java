package com.quaretec.shr.metadata.objects.generated;

/** This interface defines the static methods provided by ImportMapDetailFactory */

public interface ImportMapDetailFactoryIfc extends com.quaretec.shr.metadata.framework.MetadataObjectFactory {
}
