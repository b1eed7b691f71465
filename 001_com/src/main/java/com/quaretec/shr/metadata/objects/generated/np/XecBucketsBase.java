package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

// Generated code - do not edit
public class XecBucketsBase extends BaseMetaObject
{ 

  public String getID()
  { return (String)row[XecBucketsFactoryBase.BUCKET_ID]; }

  public void setup(BaseFactory myFactory, Object[] values) 
  { 
    super.setup(myFactory, values);
    parentObjs = new Object[1];
    childObjs = new Object[1];
  }

  // The parent is cached, possibly behind a weak reference; NULL_PARENT marks a known missing parent.
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {
    if (row[XecBucketsFactoryBase.APP_MODULE_ID] == null) return null;
    Object retValue = parentObjs[XecBucketsFactoryBase.APP_MODULE_OBJ];
    if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT) return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[XecBucketsFactoryBase.APP_MODULE_ID]);
      parentObjs[XecBucketsFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }

  public String getBucketId()
  { return (String)row[XecBucketsFactoryBase.BUCKET_ID]; }

  public String getBucketNm()
  { return (String)row[XecBucketsFactoryBase.BUCKET_NM]; }

  public String getDynaFltr()
  { return (String)row[XecBucketsFactoryBase.DYNA_FLTR]; }

  public String getDynaFrom()
  { return (String)row[XecBucketsFactoryBase.DYNA_FROM]; }

  public String getEntityId()
  { return (String)row[XecBucketsFactoryBase.ENTITY_ID]; }

  public String getKeyCol()
  { return (String)row[XecBucketsFactoryBase.KEY_COL]; }

  public String getKeyTbl()
  { return (String)row[XecBucketsFactoryBase.KEY_TBL]; }

  public Integer getMaskAttrs()
  { return (Integer)row[XecBucketsFactoryBase.MASK_ATTRS]; }

  public String getOwnerId()
  { return (String)row[XecBucketsFactoryBase.OWNER_ID]; }

  public String getTextDesc()
  { return (String)row[XecBucketsFactoryBase.TEXT_DESC]; }

  public void init()
  {
 
 }  

}
