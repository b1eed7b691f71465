/*
 * Typed getters for one default value type lookup row, addressed by literal row and slot indices
 * rather than factory constants. It has one parent, the app module, fetched by the id in row[1].
 * It also has one child list, the default values whose type equals this row's id. Each is cached
 * in a single slot, directly or weakly referenced.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DefaultValueTypeLookupBase extends BaseMetaObject
{
  // row[0] holds the default value type, row[1] the app module id
  public String getID()
  {
    return (String) row[0];
  }

  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    // One slot each, since the object has only the app module parent and the default value child
    // list.
    parentObjs = new Object[1];
    childObjs = new Object[1];
  }

  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {
    if (row[1] == null)
    {
      return null;
    }

    Object retValue = parentObjs[0];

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
      retValue = getMetaFactory().getAppModuleFactory().getById(
          (String) row[1]);

      parentObjs[0] = wrapIfNeeded(retValue);
    }

    return (AppModule) retValue;
  }

  public synchronized DefaultValue[] getDefaultValueByDefaultValueType() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[0];

    if (retValue instanceof WeakReference)
    {
      retValue = ((WeakReference) retValue).get();
    }

    if (retValue == null)
    {
      // getID and getDefaultValueType both read row[0], so the type value itself is the key for
      // this child query.
      retValue = getMetaFactory().getDefaultValueFactory().getByDefaultValueType(getID());

      if (retValue == null)
      {
        retValue = getMetaFactory().getDefaultValueFactory().allocateEmptyArray(0);

        childObjs[0] = wrapIfNeeded(retValue);
      }
    }

    return (DefaultValue[]) retValue;
  }

  public String getDefaultValueType()
  {
    return (String) row[0];
  }

  public void init()
  {
  }
}
