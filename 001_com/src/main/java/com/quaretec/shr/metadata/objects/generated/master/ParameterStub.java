package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.metadata.objects.generated.ParameterSuperStub;
import com.quaretec.shr.metadata.objects.generated.PropertyValueTypeIfc;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * Read-only view returned by the factory lookups. Each getter forwards to ParameterImpl, so it
 * gives the impl's value at call time.
 */
public class ParameterStub extends ParameterSuperStub {

	public ParameterStub(MetadataObjectImpl impl) {
		super(impl);
	}

	private ParameterImpl getMyImpl() {
		// The cast assumes the wrapped object is a ParameterImpl. ParameterImpl.createStub always
		// passes itself.
		return (ParameterImpl)getImpl();
	}

	/**
	 * Get the AppModule identified by the AppModuleId field.
	 */
	public AppModuleIfc getAppModule() {
		// Null until the app module relation queued in the ParameterImpl constructor has been set.
		return getMyImpl().getAppModule();
	}

	/**
	 * Get the CategoryId field.
	 */
	public GUID getCategoryId() {
		return getMyImpl().getCategoryId();
	}

	/**
	 * Get the IsRequiredFlag field.
	 */
	public Boolean getIsRequiredFlag() {
		return getMyImpl().getIsRequiredFlag();
	}

	/**
	 * Get the MaskedAttributes field.
	 */
	public Integer getMaskedAttributes() {
		return getMyImpl().getMaskedAttributes();
	}

	/**
	 * Get the ObjectId field.
	 */
	public GUID getObjectId() {
		return getMyImpl().getObjectId();
	}

	/**
	 * Get the ObjectType identified by the ObjectTypeId field.
	 */
	public ObjectTypeIfc getObjectType() {
		return getMyImpl().getObjectType();
	}

	/**
	 * Get the list of ParameterDefaultValue objects which are pointed to by the ParameterId field.
	 */
	public List getParameterDefaultValueByParameterId() {
		// This is the impl's own list, not a copy.
		return getMyImpl().getParameterDefaultValueByParameterId();
	}

	/**
	 * Get the ParameterId field.
	 */
	public GUID getParameterId() {
		return getMyImpl().getParameterId();
	}

	/**
	 * Get the ParameterListorder field.
	 */
	public Integer getParameterListorder() {
		return getMyImpl().getParameterListorder();
	}

	/**
	 * Get the ParameterName field.
	 */
	public String getParameterName() {
		return getMyImpl().getParameterName();
	}

	/**
	 * Get the list of PropertyValue objects which are pointed to by the ParameterId field.
	 */
	public List getPropertyValueByParameterId() {
		return getMyImpl().getPropertyValueByParameterId();
	}

	/**
	 * Get the PropertyValueType identified by the PropertyValueTypeId field.
	 */
	public PropertyValueTypeIfc getPropertyValueType() {
		return getMyImpl().getPropertyValueType();
	}

	/**
	 * Get the SubObjectType identified by the SubObjectTypeId field.
	 */
	public ObjectTypeIfc getSubObjectType() {
		return getMyImpl().getSubObjectType();
	}

}
