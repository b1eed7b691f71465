/*
 * Read contract for a stream map tag: its ID, order, field name, attribute flag, namespace and
 * module, plus links to parent tags, import maps and import map details.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

public interface StreammapTagIfc extends MetadataObject {

    AppModuleIfc getAppModule();

    ImportMapIfc getImportMapByRootStreammapTagId();

    /**
     * Raw List, so its element type is not fixed here.
     */
    List getImportMapDetailByStreammapTagId();

    /**
     * Boxed Boolean, so an implementation may return null.
     */
    Boolean getIsAttributeFlag();

    StreammapTagIfc getParentTag();

    StreammapTagIfc getStreammapTagByParentTagId();

    GUID getStreammapTagId();

    StreammapXmlnsIfc getStreammapXmlns();

    String getTagFieldName();

    Integer getTagOrder();

}
