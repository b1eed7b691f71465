/*
 * Wraps one bio_attribute_type_lookup row and lazily resolves the records linked to it. Column
 * values sit in the inherited row array that setup fills. The app module parent and four child
 * arrays are fetched through the meta factory on first request and cached in parentObjs and
 * childObjs, at slots named by BioAttributeTypeLookupFactoryBase constants. The resolving getters
 * are synchronized because each one reads a slot, may query, then writes that slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BioAttributeTypeLookupBase extends BaseMetaObject {

  /**
   * Column 0 is bio_attribute_type, the primary key column, so this returns the same value as
   * getBioAttributeType and is the key every child lookup below uses.
   */
  public String getID() {
    return (String) row[0];
  }

  public void init() {
  }

  /**
   * The parent call runs first so that row is populated. The caches are then reset with one parent
   * slot (APP_MODULE_OBJ is 0) and four child slots (indexes 0 to 3).
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    parentObjs = new Object[1];
    childObjs = new Object[4];
  }

  /**
   * Returns null at once when the app_module_id column is null. Otherwise the slot is unwrapped if
   * it holds a WeakReference, and a NULL_PARENT marker yields null without a query. Only an empty
   * or cleared slot triggers getById, whose result is stored back through wrapIfNeeded.
   */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
      if (row[BioAttributeTypeLookupFactoryBase.APP_MODULE_ID] == null) {
        return null;
      }
      Object retValue = parentObjs[BioAttributeTypeLookupFactoryBase.APP_MODULE_OBJ];
      if (retValue instanceof WeakReference) {
          retValue = ((WeakReference) retValue).get();
      }
      if (retValue == NULL_PARENT) {
          return null;
      }
      if (retValue == null) {
        retValue = getMetaFactory().getAppModuleFactory().getById((String) row[BioAttributeTypeLookupFactoryBase.APP_MODULE_ID]);
          parentObjs[BioAttributeTypeLookupFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
      }
      return (AppModule) retValue;
    }


  /**
   * Looks up conversion children whose bio attribute type equals getID(). When that lookup returns
   * null, the factory's zero-length array is cached, so later calls return it without querying
   * while the slot still holds it.
   */
  public synchronized BioAttrTypeConv[] getBioAttrTypeConvByBioAttributeType() throws MetaLoadRuntimeException {
      Object retValue = childObjs[BioAttributeTypeLookupFactoryBase.BIO_ATTR_TYPE_CONV_BY_BIO_ATTRIBUTE_TYPE];
      if (retValue instanceof WeakReference) {
          retValue = ((WeakReference) retValue).get();
      }
      if (retValue == null) {
        retValue = getMetaFactory().getBioAttrTypeConvFactory().getByBioAttributeType(getID());
          if (retValue == null) {
            retValue = getMetaFactory().getBioAttrTypeConvFactory().allocateEmptyArray(0);
            childObjs[BioAttributeTypeLookupFactoryBase.BIO_ATTR_TYPE_CONV_BY_BIO_ATTRIBUTE_TYPE] = wrapIfNeeded(retValue);
          }
      }
      return (BioAttrTypeConv[]) retValue;
    }

  /**
   * Same lazy pattern as the conversion getter, on child slot 1.
   */
  public synchronized BioAttribTypeWidgetType[] getBioAttribTypeWidgetTypeByBioAttributeType() throws MetaLoadRuntimeException {
      Object retValue = childObjs[BioAttributeTypeLookupFactoryBase.BIO_ATTRIB_TYPE_WIDGET_TYPE_BY_BIO_ATTRIBUTE_TYPE];
      if (retValue instanceof WeakReference) {
          retValue = ((WeakReference) retValue).get();
      }
      if (retValue == null) {
        retValue = getMetaFactory().getBioAttribTypeWidgetTypeFactory().getByBioAttributeType(getID());
          if (retValue == null) {
            retValue = getMetaFactory().getBioAttribTypeWidgetTypeFactory().allocateEmptyArray(0);
            childObjs[BioAttributeTypeLookupFactoryBase.BIO_ATTRIB_TYPE_WIDGET_TYPE_BY_BIO_ATTRIBUTE_TYPE] = wrapIfNeeded(retValue);
          }
      }
      return (BioAttribTypeWidgetType[]) retValue;
    }

  /**
   * Same lazy pattern, on child slot 2.
   */
  public synchronized BioAttribute[] getBioAttributeByBioAttributeType() throws MetaLoadRuntimeException {
      Object retValue = childObjs[BioAttributeTypeLookupFactoryBase.BIO_ATTRIBUTE_BY_BIO_ATTRIBUTE_TYPE];
      if (retValue instanceof WeakReference) {
          retValue = ((WeakReference) retValue).get();
      }
      if (retValue == null) {
        retValue = getMetaFactory().getBioAttributeFactory().getByBioAttributeType(getID());
          if (retValue == null) {
            retValue = getMetaFactory().getBioAttributeFactory().allocateEmptyArray(0);
            childObjs[BioAttributeTypeLookupFactoryBase.BIO_ATTRIBUTE_BY_BIO_ATTRIBUTE_TYPE] = wrapIfNeeded(retValue);
          }
      }
      return (BioAttribute[]) retValue;
    }

  /**
   * Same lazy pattern, on child slot 3.
   */
  public synchronized DataBindingVariable[] getDataBindingVariableByBioAttributeType() throws MetaLoadRuntimeException {
      Object retValue = childObjs[BioAttributeTypeLookupFactoryBase.DATA_BINDING_VARIABLE_BY_BIO_ATTRIBUTE_TYPE];
      if (retValue instanceof WeakReference) {
          retValue = ((WeakReference) retValue).get();
      }
      if (retValue == null) {
        retValue = getMetaFactory().getDataBindingVariableFactory().getByBioAttributeType(getID());
          if (retValue == null) {
            retValue = getMetaFactory().getDataBindingVariableFactory().allocateEmptyArray(0);
            childObjs[BioAttributeTypeLookupFactoryBase.DATA_BINDING_VARIABLE_BY_BIO_ATTRIBUTE_TYPE] = wrapIfNeeded(retValue);
          }
      }
      return (DataBindingVariable[]) retValue;
    }

  public String getBioAttributeType() {
    return (String) row[BioAttributeTypeLookupFactoryBase.BIO_ATTRIBUTE_TYPE];
  }

}
