package com.quaretec.shr.metadata.objects.generated;

/** This interface defines the static methods provided by ExportElementFactory */

public interface ExportElementFactoryIfc extends com.quaretec.shr.metadata.framework.MetadataObjectFactory {
}
