/*
 * Gives one default_value row typed getters. Columns come straight from the row array. The parent
 * app module and default value type lookup, plus the child data binding variables and VO attribute
 * details that refer to this value, are fetched on demand through the meta factory. Fetched
 * objects live in parentObjs and childObjs, directly or as a WeakReference that each getter
 * unwraps, and are reused until collected. The default_value_type column holds the lookup's id,
 * which getDefaultValueType resolves into a DefaultValueTypeLookup.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DefaultValueBase extends BaseMetaObject
{
  public String getID()
  {
    return (String) row[DefaultValueFactory.DEFAULT_VALUE_ID];
  }

  /**
   * Sizes both slot arrays at two; per the factory constants, parent slot 0 is the type lookup and
   * slot 1 is the app module.
   */
  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    parentObjs = new Object[2];
    childObjs = new Object[2];
  }

  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {
    if (row[DefaultValueFactory.APP_MODULE_ID] == null)
    {
      return null;
    }

    Object retValue = parentObjs[DefaultValueFactory.APP_MODULE_OBJ];

    if (retValue instanceof WeakReference)
    {
      retValue = ((WeakReference) retValue).get();
    }

    // NULL_PARENT marks a parent known to be missing and returns null without querying.
    if (retValue == BaseMetaObject.NULL_PARENT)
    {
      return null;
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[DefaultValueFactory.APP_MODULE_ID]);

      parentObjs[DefaultValueFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }

    return (AppModule) retValue;
  }

  public synchronized DataBindingVariable[] getDataBindingVariableByDefaultValueId()
      throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[DefaultValueFactory.DATA_BINDING_VARIABLE_BY_DEFAULT_VALUE_ID];

    if (retValue instanceof WeakReference)
    {
      retValue = ((WeakReference) retValue).get();
    }

    if (retValue == null)
    {
      // A query that gives null is replaced below by a zero-length DataBindingVariable array,
      // which is stored in the child slot.
      retValue = getMetaFactory().getDataBindingVariableFactory().getByDefaultValueId(getID());

      if (retValue == null)
      {
        retValue = getMetaFactory().getDataBindingVariableFactory().allocateEmptyArray(0);

        childObjs[DefaultValueFactory.DATA_BINDING_VARIABLE_BY_DEFAULT_VALUE_ID] = wrapIfNeeded(retValue);
      }
    }

    return (DataBindingVariable[]) retValue;
  }

  public String getDefaultValueId()
  {
    return (String) row[DefaultValueFactory.DEFAULT_VALUE_ID];
  }

  public String getDefaultValueName()
  {
    return (String) row[DefaultValueFactory.DEFAULT_VALUE_NAME];
  }

  /**
   * Synchronized like the other linked getters, so the slot check, lookup and write cannot
   * interleave with another thread on this object.
   */
  public synchronized DefaultValueTypeLookup getDefaultValueType() throws MetaLoadRuntimeException
  {
    if (row[DefaultValueFactory.DEFAULT_VALUE_TYPE] == null)
    {
      return null;
    }

    Object retValue = parentObjs[DefaultValueFactory.DEFAULT_VALUE_TYPE_OBJ];

    if (retValue instanceof WeakReference)
    {
      retValue = ((WeakReference) retValue).get();
    }

    if (retValue == BaseMetaObject.NULL_PARENT)
    {
      return null;
    }

    if (retValue == null)
    {
      // The row value is used as the lookup's id; when the slot was emptied by collection, the
      // lookup is simply fetched again.
      retValue = getMetaFactory().getDefaultValueTypeLookupFactory().getById(
          (String) row[DefaultValueFactory.DEFAULT_VALUE_TYPE]);

      parentObjs[DefaultValueFactory.DEFAULT_VALUE_TYPE_OBJ] = wrapIfNeeded(retValue);
    }

    return (DefaultValueTypeLookup) retValue;
  }

  public synchronized VoAttributeDetail[] getVoAttributeDetailByDefaultValueId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[DefaultValueFactory.VO_ATTRIBUTE_DETAIL_BY_DEFAULT_VALUE_ID];

    if (retValue instanceof WeakReference)
    {
      retValue = ((WeakReference) retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getVoAttributeDetailFactory().getByDefaultValueId(getID());

      if (retValue == null)
      {
        retValue = getMetaFactory().getVoAttributeDetailFactory().allocateEmptyArray(0);

        childObjs[DefaultValueFactory.VO_ATTRIBUTE_DETAIL_BY_DEFAULT_VALUE_ID] = wrapIfNeeded(retValue);
      }
    }

    return (VoAttributeDetail[]) retValue;
  }

  public void init()
  {
  }
}
