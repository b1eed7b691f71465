/*
 * Gives one dbl_user_context row typed getters. Columns are read straight from the row array. The
 * parent app module and property value type, and the child dbl expressions and form widgets that
 * refer to this context, are fetched on demand through the meta factory. Fetched objects are kept
 * in the parentObjs and childObjs slots, either directly or as a WeakReference that the getters
 * unwrap, so later calls reuse them until they are collected. setup creates those slot arrays,
 * sized for this type.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DblUserContextBase extends BaseMetaObject
{
  public String getID()
  {
    return (String) row[DblUserContextFactory.DBL_USER_CONTEXT_ID];
  }

  /**
   * Two slots each: parents are indexed by APP_MODULE_OBJ and PROPERTY_VALUE_TYPE_OBJ, children by
   * the factory's two *_BY_DBL_USER_CONTEXT_ID constants.
   */
  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    parentObjs = new Object[2];
    childObjs = new Object[2];
  }

  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {
    // A null app_module_id column means there is no parent, so no query is made.
    if (row[DblUserContextFactory.APP_MODULE_ID] == null)
    {
      return null;
    }

    Object retValue = parentObjs[DblUserContextFactory.APP_MODULE_OBJ];

    if (retValue instanceof WeakReference)
    {
      retValue = ((WeakReference) retValue).get();
    }

    // NULL_PARENT marks a parent already known to be absent, and it yields null without another
    // query.
    if (retValue == BaseMetaObject.NULL_PARENT)
    {
      return null;
    }

    // An empty slot and a collected weak referent both land here: the module is fetched by its id
    // and stored again.
    if (retValue == null)
    {
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[DblUserContextFactory.APP_MODULE_ID]);

      parentObjs[DblUserContextFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }

    return (AppModule) retValue;
  }

  public synchronized DblExpression[] getDblExpressionByDblUserContextId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[DblUserContextFactory.DBL_EXPRESSION_BY_DBL_USER_CONTEXT_ID];

    if (retValue instanceof WeakReference)
    {
      retValue = ((WeakReference) retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getDblExpressionFactory().getByDblUserContextId(getID());

      // If the query gives no array, a zero-length DblExpression array is made and stored, so the
      // caller still gets an array rather than null.
      if (retValue == null)
      {
        retValue = getMetaFactory().getDblExpressionFactory().allocateEmptyArray(0);

        childObjs[DblUserContextFactory.DBL_EXPRESSION_BY_DBL_USER_CONTEXT_ID] = wrapIfNeeded(retValue);
      }
    }

    return (DblExpression[]) retValue;
  }

  public String getDblUserContextId()
  {
    return (String) row[DblUserContextFactory.DBL_USER_CONTEXT_ID];
  }

  public String getDblUserContextName()
  {
    return (String) row[DblUserContextFactory.DBL_USER_CONTEXT_NAME];
  }

  public synchronized FormWidget[] getFormWidgetByDblUserContextId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[DblUserContextFactory.FORM_WIDGET_BY_DBL_USER_CONTEXT_ID];

    if (retValue instanceof WeakReference)
    {
      retValue = ((WeakReference) retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getFormWidgetFactory().getByDblUserContextId(getID());

      if (retValue == null)
      {
        retValue = getMetaFactory().getFormWidgetFactory().allocateEmptyArray(0);

        childObjs[DblUserContextFactory.FORM_WIDGET_BY_DBL_USER_CONTEXT_ID] = wrapIfNeeded(retValue);
      }
    }

    return (FormWidget[]) retValue;
  }

  public synchronized PropertyValueType getPropertyValueType() throws MetaLoadRuntimeException
  {
    if (row[DblUserContextFactory.PROPERTY_VALUE_TYPE_ID] == null)
    {
      return null;
    }

    Object retValue = parentObjs[DblUserContextFactory.PROPERTY_VALUE_TYPE_OBJ];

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
      retValue = getMetaFactory().getPropertyValueTypeFactory().getById(
          (String) row[DblUserContextFactory.PROPERTY_VALUE_TYPE_ID]);

      parentObjs[DblUserContextFactory.PROPERTY_VALUE_TYPE_OBJ] = wrapIfNeeded(retValue);
    }

    return (PropertyValueType) retValue;
  }

  public void init()
  {
  }
}
