/*
 * Wraps one bio class row, exposing its columns by fixed position and lazily resolving the app
 * module and data recordset it references. Each parent getter follows the same sequence as the
 * lookup class: check the foreign key, unwrap the cache slot, query if empty, then store the
 * result. It does this with hard-coded row columns and parent slots.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BioClassBase extends BaseMetaObject {

  public String getID() {
    return (String) row[0];
  }

  public void init() {
  }

  /**
   * Runs after super.setup. Parent slot 0 holds the app module and slot 1 the data recordset, and
   * there are also 39 child slots.
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    parentObjs = new Object[2];
    childObjs = new Object[39];
  }

  /**
   * Uses row[6] as the module id, and a null id returns null before the cache is read.
   */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
      if (row[6] == null) {
        return null;
      }
      Object retValue = parentObjs[0];
      if (retValue instanceof WeakReference) {
          retValue = ((WeakReference) retValue).get();
      }
      if (retValue == NULL_PARENT) {
          return null;
      }
      if (retValue == null) {
        retValue = getMetaFactory().getAppModuleFactory().getById((String) row[6]);
          parentObjs[0] = wrapIfNeeded(retValue);
      }
      return (AppModule) retValue;
    }


  /**
   * Column 2 holds the data recordset id, and parent slot 1 caches the result.
   */
  public synchronized DataRecordset getDataRecordset() throws MetaLoadRuntimeException {
      if (row[2] == null) {
        return null;
      }
      Object retValue = parentObjs[1];
      if (retValue instanceof WeakReference) {
          retValue = ((WeakReference) retValue).get();
      }
      if (retValue == NULL_PARENT) {
          return null;
      }
      if (retValue == null) {
        retValue = getMetaFactory().getDataRecordsetFactory().getById((String) row[2]);
          parentObjs[1] = wrapIfNeeded(retValue);
      }
      return (DataRecordset) retValue;
    }


  public Boolean getCreateableFlag() {
    return (Boolean) row[3];
  }
  /**
   * Column 0 is the id, so this matches getID.
   */
  public String getBioClassId() {
    return (String) row[0];
  }
  public String getBioClassLabel() {
    return (String) row[5];
  }
  public Boolean getRowLevelAuditFlag() {
    return (Boolean) row[4];
  }
  public String getBioClassName() {
    return (String) row[1];
  }
  public Integer getMaskedAttributes() {
    return (Integer) row[7];
  }

}
