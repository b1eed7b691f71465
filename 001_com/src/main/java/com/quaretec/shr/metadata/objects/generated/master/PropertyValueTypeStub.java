/*
 * Exposes a property value type through its user-facing stub type by forwarding each getter to the
 * PropertyValueTypeImpl held by the superclass. The impl is fetched and cast on every call, and
 * the stub keeps no state of its own. Relations resolved after the stub was made are therefore
 * visible through it.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BaseValueTypeIfc;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueTypeSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public class PropertyValueTypeStub extends PropertyValueTypeSuperStub {

    /**
     * The getters cast the superclass impl to PropertyValueTypeImpl, so any other impl type makes
     * them throw ClassCastException.
     */
    public PropertyValueTypeStub(MetadataObjectImpl metadataObjectImpl) {
		super(metadataObjectImpl);
    }

	//---> private methods

	private PropertyValueTypeImpl getMyImpl() { return (PropertyValueTypeImpl)super.getImpl(); }


	//---> public access methods for userIfc

    public  AppModuleIfc getAppModule() { return getMyImpl().getAppModule(); }
    public  BaseValueTypeIfc getArrayElemBaseValueType() { return getMyImpl().getArrayElemBaseValueType(); }
    public  BaseValueTypeIfc getBaseValueType() { return getMyImpl().getBaseValueType(); }
    /**
     * Hands back the impl's own list, so changes made through it show up in the impl.
     */
    public  List getEnumeratedValueByPropertyValueTypeId() { return getMyImpl().getEnumeratedValueByPropertyValueTypeId(); }
    public  ObjectTypeIfc getObjectType() { return getMyImpl().getObjectType(); }
    public  List getParameterByPropertyValueTypeId() { return getMyImpl().getParameterByPropertyValueTypeId(); }
    public  GUID getPropertyValueTypeId() { return getMyImpl().getPropertyValueTypeId(); }
    public  String getPropertyValueTypeName() { return getMyImpl().getPropertyValueTypeName(); }
}
