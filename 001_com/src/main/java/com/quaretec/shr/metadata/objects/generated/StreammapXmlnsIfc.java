/*
 * Read contract for a stream map namespace: its ID, the namespace string, its module and a linked
 * tag.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

public interface StreammapXmlnsIfc extends MetadataObject {

    AppModuleIfc getAppModule();

    StreammapTagIfc getStreammapTagByStreammapXmlnsId();

    GUID getStreammapXmlnsId();

    String getXmlns();

}
