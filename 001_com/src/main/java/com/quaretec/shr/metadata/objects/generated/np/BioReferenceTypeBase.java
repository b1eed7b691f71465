/*
 * Represents one bio_reference_type row and navigates to its AppModule and to the BioReference
 * objects of this type. Fields come from the row array at the indices of
 * BioReferenceTypeFactoryBase. Both navigation getters are synchronized, check their cache slot
 * first and unwrap a WeakReference before deciding whether to query.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BioReferenceTypeBase extends BaseMetaObject {
  
  
  public String getID() {
    return (String) row[BioReferenceTypeFactoryBase.BIO_REFERENCE_TYPE];
  }
  
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    parentObjs = new Object[1];
    childObjs = new Object[1];
  }
  
  
  
  
  
  
  // PARENT
  public synchronized AppModule getAppModule()
    throws MetaLoadRuntimeException
  {
    // A null app_module_id means there is no parent, so null is returned without touching the
    // cache or the factory.
    if (row[BioReferenceTypeFactoryBase.APP_MODULE_ID] == null)
      return null;
    Object retValue = parentObjs[BioReferenceTypeFactoryBase.APP_MODULE_OBJ];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    // A slot holding BaseMetaObject.NULL_PARENT also yields null.
    if (retValue == BaseMetaObject.NULL_PARENT)
      return null;
    if (retValue == null) {
      // On a miss, the parent is fetched by id and stored in its slot via wrapIfNeeded; later
      // calls read that slot first.
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[BioReferenceTypeFactoryBase.APP_MODULE_ID]);
      parentObjs[BioReferenceTypeFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }
    return (AppModule) retValue;
  }
  
  
  
  //HAS
  
  
  public synchronized BioReference[] getBioReferenceByBioReferenceType()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[BioReferenceTypeFactoryBase.BIO_REFERENCE_BY_BIO_REFERENCE_TYPE];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == null) {
      retValue = this.getMetaFactory().getBioReferenceFactory().getByBioReferenceType(this.getID());
      if (retValue == null) {
        // A typed empty array keeps the BioReference[] cast valid when the finder returns null.
        retValue = this.getMetaFactory().getBioReferenceFactory().allocateEmptyArray(0);
        childObjs[BioReferenceTypeFactoryBase.BIO_REFERENCE_BY_BIO_REFERENCE_TYPE] = wrapIfNeeded(retValue);
      }
    }
    return (BioReference[]) retValue;
  }
  
  
  public String getBioReferenceType() {
    return (String) row[BioReferenceTypeFactoryBase.BIO_REFERENCE_TYPE];
  }
  
  public void init() {
  }
  
}
