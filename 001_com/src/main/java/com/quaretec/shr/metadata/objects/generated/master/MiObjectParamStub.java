/*
 * Wraps a MiObjectParamImpl and forwards every call to it unchanged. It implements
 * MiObjectParamCustom and Propertied. Besides the record getters, it exposes getDataFieldId and
 * getRelatedDataFields, and the full property API: setting, reading and iterating properties, and
 * looking up their parameter info, value types and Parameter objects. It adds no state of its own,
 * so all results, lists and null values come straight from the impl.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.customshared.mi.MiObjectParamCustom;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamSuperStub;
import com.quaretec.shr.metadata.objects.generated.np.Parameter;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MiObjectParamStub extends MiObjectParamSuperStub
 implements MiObjectParamCustom, Propertied {
	public MiObjectParamStub(MetadataObjectImpl impl) {
		super(impl);
	}

  /**
   * The cast assumes the stub was created around a MiObjectParamImpl.
   */
  private MiObjectParamImpl getMyImpl()
  { return (MiObjectParamImpl)super.getImpl(); }

  public AppModuleIfc getAppModule() { return getMyImpl().getAppModule(); }

  public String getAttributeName() { return getMyImpl().getAttributeName(); }

  public String getFactoryClassname() { return getMyImpl().getFactoryClassname(); }

  public Integer getIsPrimitive() { return getMyImpl().getIsPrimitive(); }

  public String getMappedField() { return getMyImpl().getMappedField(); }

  public String getMiAttributeType() { return getMyImpl().getMiAttributeType(); }

  public MiMethodParamIfc getMiMethodParam() { return getMyImpl().getMiMethodParam(); }

  /**
   * This is the list of object params whose parent is this one, as held by the impl.
   */
  public List getMiObjectParamByParentMiObjectParamId() { return getMyImpl().getMiObjectParamByParentMiObjectParamId(); }

  public GUID getMiObjectParamId() { return getMyImpl().getMiObjectParamId(); }

  /**
   * Its name matches the getter that MiObjectParamMapImpl.registerObjectInfo lists for its
   * MI_OBJECT_PARAM dependent link.
   */
  public List getMiObjectParamMapByMiObjectParamId() { return getMyImpl().getMiObjectParamMapByMiObjectParamId(); }

  public String getMiObjectType() { return getMyImpl().getMiObjectType(); }

  public MiObjectParamIfc getParentMiObjectParam() { return getMyImpl().getParentMiObjectParam(); }

  public GUID getDataFieldId() { return getMyImpl().getDataFieldId(); }

  /**
   * Both arguments are passed through unchanged. The factory and the parent id are chosen by the
   * caller, not by the stub.
   */
  public Vector getRelatedDataFields(MiObjectParamFactoryIfc miObjectParamFactory,
      GUID parentMiObjectParamId) {
    return getMyImpl().getRelatedDataFields(miObjectParamFactory, parentMiObjectParamId);
  }

  /**
   * The write goes to the impl, so any stub over the same impl sees the new value.
   */
  public void setProperty(String propertyName, Object propertyValue)
  { getMyImpl().setProperty(propertyName, propertyValue); }

  public String getName()
  {
	return getMyImpl().getName();
  }

  /**
   * Reading is delegated too, and nothing is cached in the stub, so repeated calls reflect later
   * setProperty calls on the impl.
   */
  public Object getProperty(String propertyName)
  {
	return getMyImpl().getProperty(propertyName);
  }

  public HashMap getProperties()
  {
	return getMyImpl().getProperties();
  }

  public GUID getID()
  {
	return getMyImpl().getID();
  }

  public Iterator iterateDefinedProperties()
  {
	return getMyImpl().iterateDefinedProperties();
  }

  public Iterator iterateAllProperties()
  {
	return getMyImpl().iterateAllProperties();
  }

  /**
   * The impl decides what is returned for a property name it does not know.
   */
  public Parameterized getParameterInfo(String propertyName)
  {
	return getMyImpl().getParameterInfo(propertyName);
  }

  public HashMap getAllProperties()
  {
	return getMyImpl().getAllProperties();
  }

  /**
   * The value type, like the other property lookups, is resolved entirely by the impl.
   */
  public PropertyValueType getPropertyValueType(String propertyName)
  {
	return getMyImpl().getPropertyValueType(propertyName);
  }

  public Parameter getParameter(String propertyName)
  { return getMyImpl().getParameter(propertyName); }
}
