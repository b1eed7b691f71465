/*
 * Wraps a MiOutputDefaultDefImpl and implements Propertied. Each call forwards to the impl. The
 * property calls go one step further, to the impl's PropertiedImpl, so they work only after
 * initializeCustomizations has run on that impl. The linked app module, method and param map come
 * back as the impl holds them, which is null until their relations are set.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapIfc;
import com.quaretec.shr.metadata.objects.generated.MiOutputDefaultDefSuperStub;
import com.quaretec.shr.metadata.objects.generated.np.Parameter;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;

public class MiOutputDefaultDefStub extends MiOutputDefaultDefSuperStub
 implements Propertied {
	public MiOutputDefaultDefStub(MetadataObjectImpl impl) {
		super(impl);
	}

  /**
   * The cast holds for stubs built by MiOutputDefaultDefImpl.createStub, which passes itself.
   */
  private MiOutputDefaultDefImpl getMyImpl()
  { return (MiOutputDefaultDefImpl)super.getImpl(); }

  public AppModuleIfc getAppModule() { return getMyImpl().getAppModule(); }

  public MiMethodIfc getMiMethod() { return getMyImpl().getMiMethod(); }

  /**
   * This returns null while the impl's param map link is unset.
   */
  public MiObjectParamMapIfc getMiObjectParamMap() { return getMyImpl().getMiObjectParamMap(); }

  public GUID getMiOutputDefaultDefId() { return getMyImpl().getMiOutputDefaultDefId(); }

  /**
   * The write lands in the impl's PropertiedImpl. Before initializeCustomizations it fails with
   * NullPointerException.
   */
  public void setProperty(String propertyName, Object propertyValue)
  { getMyImpl().setProperty(propertyName, propertyValue); }

  public String getName()
  {
	return getMyImpl().getName();
  }

  public Object getProperty(String propertyName)
  {
	return getMyImpl().getProperty(propertyName);
  }

  public HashMap getProperties()
  {
	return getMyImpl().getProperties();
  }

  /**
   * The ID comes from the PropertiedImpl, not from getMiOutputDefaultDefId.
   */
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
   * The parameter info for a name comes from the impl's PropertiedImpl, like every other property
   * call here.
   */
  public Parameterized getParameterInfo(String propertyName)
  {
	return getMyImpl().getParameterInfo(propertyName);
  }

  public HashMap getAllProperties()
  {
	return getMyImpl().getAllProperties();
  }

  public PropertyValueType getPropertyValueType(String propertyName)
  { return getMyImpl().getPropertyValueType(propertyName); }

  /**
   * Parameter lookup goes through the same delegation chain, so it has the same initialization
   * requirement.
   */
  public Parameter getParameter(String propertyName)
  { return getMyImpl().getParameter(propertyName); }
}
