/*
 * Exposes an InterfaceAttributeImpl and also implements Propertied. Field getters and property
 * methods all fetch the wrapped impl through getMyImpl and forward the call. The impl then hands
 * the property calls to its PropertiedImpl, so those calls work only after
 * initializeCustomizations has run on the impl. The class declares no fields of its own, so all
 * state lives in the impl and its PropertiedImpl.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.metadata.objects.generated.InterfaceAttributeSuperStub;

/**
 * InterfaceAttributeStub
 */
public class InterfaceAttributeStub extends InterfaceAttributeSuperStub implements Propertied {

	public InterfaceAttributeStub(MetadataObjectImpl impl) {
		super(impl);
	}
	
	/**
	 * The cast holds because InterfaceAttributeImpl.createStub passes itself in.
	 */
	private InterfaceAttributeImpl getMyImpl() {
		return (InterfaceAttributeImpl)super.getImpl();
	}
	public com.quaretec.shr.metadata.objects.generated.AppModuleIfc getAppModule() {
		return getMyImpl().getAppModule();
	}
	public java.lang.Boolean getArrayFlag() {
		return getMyImpl().getArrayFlag();
	}
	public com.quaretec.shr.util.GUID getAttributeDomainId() {
		return getMyImpl().getAttributeDomainId();
	}
	public com.quaretec.shr.metadata.objects.generated.InterfaceIfc getInterface() {
		return getMyImpl().getInterface();
	}
	public com.quaretec.shr.util.GUID getInterfaceAttributeId() {
		return getMyImpl().getInterfaceAttributeId();
	}
	public java.lang.String getInterfaceAttributeName() {
		return getMyImpl().getInterfaceAttributeName();
	}
	public java.lang.String getVoaDataType() {
		return getMyImpl().getVoaDataType();
	}
	public com.quaretec.shr.util.GUID getVoAttributeObjectId() {
		return getMyImpl().getVoAttributeObjectId();
	}
	public com.quaretec.shr.util.GUID getVoAttributeObjectTypeId() {
		return getMyImpl().getVoAttributeObjectTypeId();
	}
	/**
	 * This changes state held by the impl's PropertiedImpl, so every caller holding this stub or
	 * the impl sees the new value.
	 */
	public void setProperty(String name, Object value) {
		getMyImpl().setProperty(name, value);
	}
	
	public String getName() {
		return getMyImpl().getName();
	}
	
	public Object getProperty(String name) {
		return getMyImpl().getProperty(name);
	}
	
	public java.util.HashMap getProperties() {
		return getMyImpl().getProperties();
	}
	
	/**
	 * This returns the PropertiedImpl's id, the same value the impl's getID gives.
	 */
	public com.quaretec.shr.util.GUID getID() {
		return getMyImpl().getID();
	}
	
	public java.util.Iterator iterateDefinedProperties() {
		return getMyImpl().iterateDefinedProperties();
	}
	
	public java.util.Iterator iterateAllProperties() {
		return getMyImpl().iterateAllProperties();
	}
	
	public com.quaretec.shr.metadata.objects.Parameterized getParameterInfo(String propertyName) {
		return getMyImpl().getParameterInfo(propertyName);
	}
	
	
	/**
	 * The only difference from getProperties is the PropertiedImpl method reached, so the contents
	 * of each map are decided there.
	 */
	public java.util.HashMap getAllProperties() {
		return getMyImpl().getAllProperties();
	}
	
	public com.quaretec.shr.metadata.objects.PropertyValueType getPropertyValueType(java.lang.String propertyName) {
		return getMyImpl().getPropertyValueType(propertyName);
	}
	
	public com.quaretec.shr.metadata.objects.generated.np.Parameter getParameter(java.lang.String propertyName) {
		return getMyImpl().getParameter(propertyName);
	}
	
}
