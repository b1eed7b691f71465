package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Business methods for database table asu_content_type.
 */
public class AsuContentTypeBase extends BaseMetaObject
{
  /**
   * The primary key uniquely identifes the classification of content that a
   Node can contain
   * @return the ASU_CONTENT_TYPE_NAME value
   */
  public String getID()
  {
    // The ID is the content type name column, the primary key. It is also the value used to look
    // up child rows.
    return (String) row[AsuContentTypeFactory.ASU_CONTENT_TYPE_NAME];
  }

  /**
   * Set up this object.
   * @param myfactory Factory that created this MetaObject
   * @param values Values from database row
   * @see com.quaretec.shr.metadata.lazy.BaseMetaObject
   */
  public void setup(BaseFactory myfactory, Object[] values)
  {
    // super.setup runs first; then the caches are sized to one parent slot and one child slot.
    super.setup(myfactory, values);
    this.parentObjs = new Object[1];
    this.childObjs = new Object[1];
  }

  /**
    Used for defining the various computer resources needed for each
    application module..
   * @return the APP_MODULE_ID value
  */
  public String getAppModuleId()
  {
    return (String) row[AsuContentTypeFactory.APP_MODULE_ID];
  }

  /**
   * The primary key uniquely identifes the classification of content that a
   Node can contain
   * @return the ASU_CONTENT_TYPE_NAME value
   */
  public String getAsuContentTypeName()
  {
    return (String) row[AsuContentTypeFactory.ASU_CONTENT_TYPE_NAME];
  }

  /**
  The primary key uniquely identifes the classification of content that a Node can contain
  */
  public synchronized AsuNodeContent[] getAsuNodeContentByAsuContentTypeName() throws MetaLoadRuntimeException
  {
    // The child array is cached per object. The method is synchronized so that concurrent callers
    // do not interleave reads and writes of the slot.
    Object retValue = childObjs[AsuContentTypeFactory.ASU_NODE_CONTENT_BY_ASU_CONTENT_TYPE_NAME];
    if (retValue instanceof WeakReference)
    {
      retValue = ((WeakReference) retValue).get();
    }
    
    // Null means the slot was never filled or its weak reference was cleared.
    if(retValue == null)
    {
      //We couldn't get it in cache now, go get it from the database
      retValue = getMetaFactory().getAsuNodeContentFactory().getByAsuContentTypeName(getID());

      //If nothing was found create an empty MetaArray to avoid hitting the database again
      if(retValue == null)
      {
        // The empty array is stored, so later calls for a type with no content skip the query.
        retValue = getMetaFactory().getAsuNodeContentFactory().allocateEmptyArray(0);
        childObjs[AsuContentTypeFactory.ASU_NODE_CONTENT_BY_ASU_CONTENT_TYPE_NAME] = wrapIfNeeded(retValue);
      }
    }//end retValue == null
    return (AsuNodeContent[]) retValue;
  }

  public void init()
  {
    //do nothing
  }
}
