/*
 * Typed read-only view over one post_sync_extension_instance row, with each accessor casting a
 * fixed row slot to String. The slot numbers match the factory's POST_SYNC_ID,
 * EXTENSION_INSTANCE_ID and PARAMS constants, and the factory's convert turns those slots into
 * strings.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

/*****************************************************************
 *
 * Postsync Extension Instance Base
 *
 *****************************************************************/
public class PostSyncExtensionInstanceBase extends BaseMetaObject {

  /**
   * @return The ID of the Postsync Instance
   */  
  public String getID() {
    // Slot 0 is post_sync_id, so this gives the same value as getPostSyncId.
    return (String) row[0];
  }

  // Initialization
  
  public void setup(BaseFactory myFactory, Object [] values) {
    super.setup(myFactory, values);
    parentObjs = new Object[2];
    childObjs  = new Object[6];
  }
  
  //Accessor Methods
  
  public String getExtensionInstanceId() {
    // Slot 1 is EXTENSION_INSTANCE_ID, which the factory's convert passes through
    // DBConvert.getString.
    return (String) row[1];
  }
  
  public String getParams() {
    // Slot 2 is PARAMS, also converted with getString.
    return (String) row[2];
  }
  
  public String getPostSyncId() {
    return (String) row[0];
  }
  
  
  public void init() {
  }

}
