package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Business methods for database table asu_db_log_level.
 */
public class AsuDbLogLevelBase extends BaseMetaObject
{
  /**
   * The primary key uniquely identifes a log level.
   * @return the ASU_DB_LOG_LEVEL_NAME value
   */
  public String getID()
  {
    // The ID is the log level name, the primary key. It is also the value used to look up child
    // chains.
    return (String) row[AsuDbLogLevelFactory.ASU_DB_LOG_LEVEL_NAME];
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
    Used for defining the various computer resources needed for each application module.
   * @return the APP_MODULE_ID value
  */
  public String getAppModuleId()
  {
    return (String) row[AsuDbLogLevelFactory.APP_MODULE_ID];
  }

  /**
  The primary key uniquely identifes a log level.
  */
  public synchronized AsuChain[] getAsuChainByAsuDbLogLevelName() throws MetaLoadRuntimeException
  {
    // The chain array is cached per object. The method is synchronized so that concurrent callers
    // do not interleave reads and writes of the slot.
    Object retValue = childObjs[AsuDbLogLevelFactory.ASU_CHAIN_BY_ASU_DB_LOG_LEVEL_NAME];
    if (retValue instanceof WeakReference)
    {
      retValue = ((WeakReference) retValue).get();
    }
    
    // Null means the slot was never filled or its weak reference was cleared.
    if(retValue == null)
    {
      //We couldn't get it in cache now, go get it from the database
      retValue = getMetaFactory().getAsuChainFactory().getByAsuDbLogLevelName(getID());

      //If nothing was found create an empty MetaArray to avoid hitting the database again
      if(retValue == null)
      {
        // The empty array is stored, so later calls for a level with no chains skip the query.
        retValue = getMetaFactory().getAsuChainFactory().allocateEmptyArray(0);
        childObjs[AsuDbLogLevelFactory.ASU_CHAIN_BY_ASU_DB_LOG_LEVEL_NAME] = wrapIfNeeded(retValue);
      }
    }//end retValue == null
    return (AsuChain[]) retValue;
  }

  /**
   * The primary key uniquely identifes a log level.
   * @return the ASU_DB_LOG_LEVEL_NAME value
   */
  public String getAsuDbLogLevelName()
  {
    return (String) row[AsuDbLogLevelFactory.ASU_DB_LOG_LEVEL_NAME];
  }

  public void init()
  {
    //do nothing
  }
}
