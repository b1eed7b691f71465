/*
 * Public face of InterfaceAttributeFactoryImpl that forwards both lookups. getByID calls the
 * impl's findByID directly and casts the result, which gives the same answer as the impl's own
 * getByID. The name-and-interface lookup passes its arguments through unchanged.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.InterfaceAttributeFactorySuperStub;

/**
 * InterfaceAttributeFactoryStub
 */
public class InterfaceAttributeFactoryStub extends InterfaceAttributeFactorySuperStub {

	/**
	 * Constructor.
	 */
	public InterfaceAttributeFactoryStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}

	public com.quaretec.shr.metadata.objects.generated.InterfaceAttributeIfc getByID(com.quaretec.shr.util.GUID id) {
		return (com.quaretec.shr.metadata.objects.generated.InterfaceAttributeIfc)getMyImpl().findByID(id);
	}
	public com.quaretec.shr.metadata.objects.generated.InterfaceAttributeIfc getByInterfaceAttributeNameAndInterfaceId(java.lang.String interface_attribute_name, com.quaretec.shr.util.GUID interface_id) {
		return getMyImpl().getByInterfaceAttributeNameAndInterfaceId(interface_attribute_name, interface_id);
	}
	/**
	 * The cast holds because InterfaceAttributeFactoryImpl.createStub passes itself in.
	 */
	private InterfaceAttributeFactoryImpl getMyImpl() {
		return (InterfaceAttributeFactoryImpl)super.getImpl();
	}
}
