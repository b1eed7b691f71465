/*
 * Access to one metadata version: an object factory per MetadataObjectType, a single object looked
 * up by type and GUID, and a remove operation.
 */
package com.quaretec.shr.metadata.access;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.util.GUID;

public interface MetadataAccessManager {

  MetadataObjectFactory getFactory(MetadataObjectType i_type) throws
          MetadataException;

  void remove();

  MetadataObject getMetadataObject(MetadataObjectType i_type,
                                   GUID i_guid) throws MetadataException;

}
