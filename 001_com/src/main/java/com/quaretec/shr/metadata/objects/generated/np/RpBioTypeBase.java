/*
 * Exposes one row through typed getters that cast fixed positions of the inherited row array: 0 is
 * the id, 1 the type name, 2 the alternate key name, 3 the visible flag, 4 the offer type flag and
 * 5 the app module id.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

public class RpBioTypeBase extends BaseMetaObject {

  public String getID () { return (String) row[0]; }

  public void setup ( BaseFactory myFactory , Object[] values) {
    super.setup(myFactory, values);
    parentObjs = new Object[3];
    childObjs = new Object[1];

  }
  public String getAlternateKeyName() {
    return (String) row[2];
  }
  public String getAppModuleId() {
    return (String) row[5];
  }
  /**
   * The cast throws ClassCastException unless slot 4 holds a Boolean or null.
   */
  public Boolean getOfferTypeFlag() {
    return (Boolean) row[4];
  }
  public String getRpBioTypeId() {
    return (String) row[0];
  }
  public String getTypeName() {
    return (String) row[1];
  }
  public Boolean getVisibleFlag() {
    return (Boolean) row[3];
  }
  public void init() { 
    
  }
}
