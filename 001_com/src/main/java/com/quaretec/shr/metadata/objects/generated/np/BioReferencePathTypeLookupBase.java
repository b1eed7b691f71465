/*
 * Represents one row of the path type lookup table and reads its fields from the row array by the
 * indices of BioReferencePathTypeLookupFactoryBase. The row's key is the path type itself; getID
 * returns it, and both child getters pass it to the matching factory finder. Both child getters
 * are synchronized, check their childObjs slot first and unwrap a WeakReference before deciding
 * whether to query.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BioReferencePathTypeLookupBase extends BaseMetaObject {
  
  
  /**
   * The primary key is the path type column, so getID and getBioReferencePathType return the same
   * value.
   */
  public String getID() {
    return (String) row[BioReferencePathTypeLookupFactoryBase.BIO_REFERENCE_PATH_TYPE];
  }
  
  /**
   * Runs the base setup with the row, then gives the instance fresh cache arrays. childObjs has
   * one slot for each child constant of the factory, 0 and 1.
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    parentObjs = new Object[5];
    childObjs = new Object[2];
  }
  
  public String getAppModuleId() {
    return (String) row[BioReferencePathTypeLookupFactoryBase.APP_MODULE_ID];
  }
  
  
  
  
  
  
  
  //HAS
  
  
  public synchronized BioCollectionReference[] getBioCollectionReferenceByBioReferencePathType()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[BioReferencePathTypeLookupFactoryBase.BIO_COLLECTION_REFERENCE_BY_BIO_REFERENCE_PATH_TYPE];
    // If a weakly held slot has been cleared, get() returns null and the list is queried again
    // below.
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == null) {
      retValue = this.getMetaFactory().getBioCollectionReferenceFactory().getByBioReferencePathType(this.getID());
      if (retValue == null) {
        // The empty array comes from the child factory, so its runtime type is
        // BioCollectionReference[] and the cast below succeeds.
        retValue = this.getMetaFactory().getBioCollectionReferenceFactory().allocateEmptyArray(0);
        childObjs[BioReferencePathTypeLookupFactoryBase.BIO_COLLECTION_REFERENCE_BY_BIO_REFERENCE_PATH_TYPE] = wrapIfNeeded(retValue);
      }
    }
    return (BioCollectionReference[]) retValue;
  }
  
  
  
  public synchronized BioReferencePath[] getBioReferencePathByBioReferencePathType()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[BioReferencePathTypeLookupFactoryBase.BIO_REFERENCE_PATH_BY_BIO_REFERENCE_PATH_TYPE];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == null) {
      retValue = this.getMetaFactory().getBioReferencePathFactory().getByBioReferencePathType(this.getID());
      if (retValue == null) {
        // A typed empty array keeps the BioReferencePath[] cast valid when the finder returns
        // null.
        retValue = this.getMetaFactory().getBioReferencePathFactory().allocateEmptyArray(0);
        childObjs[BioReferencePathTypeLookupFactoryBase.BIO_REFERENCE_PATH_BY_BIO_REFERENCE_PATH_TYPE] = wrapIfNeeded(retValue);
      }
    }
    return (BioReferencePath[]) retValue;
  }
  
  
  
  
  public String getBioReferencePathType() {
    return (String) row[BioReferencePathTypeLookupFactoryBase.BIO_REFERENCE_PATH_TYPE];
  }
  
  public void init() {
  }
  
}
