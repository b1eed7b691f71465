package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

/**
 * This class has been generated from the Metadata Server and should not be edited.
 */
public interface VoAttributeDetailFactoryIfc extends MetadataObjectFactory {//GEN-BEGIN

}  //GEN-END
