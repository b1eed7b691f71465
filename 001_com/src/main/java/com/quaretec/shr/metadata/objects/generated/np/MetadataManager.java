/*
 * Concrete metadata_manager row type; all behaviour comes from MetadataManagerBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MetadataManager extends MetadataManagerBase {
 
}
