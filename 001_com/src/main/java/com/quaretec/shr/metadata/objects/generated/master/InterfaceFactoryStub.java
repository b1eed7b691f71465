/*
 * Public face of InterfaceFactoryImpl that forwards each lookup to the impl fetched by getMyImpl.
 * getByID calls findByID directly and casts the result, which matches the impl's getByID. The
 * other two lookups pass their arguments through unchanged, so they return the stub or null
 * exactly as the impl does.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.InterfaceFactorySuperStub;

/**
 * InterfaceFactoryStub
 */
public class InterfaceFactoryStub extends InterfaceFactorySuperStub {

	/**
	 * Constructor.
	 */
	public InterfaceFactoryStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}

	public com.quaretec.shr.metadata.objects.generated.InterfaceIfc getByID(com.quaretec.shr.util.GUID id) {
		return (com.quaretec.shr.metadata.objects.generated.InterfaceIfc)getMyImpl().findByID(id);
	}
	public com.quaretec.shr.metadata.objects.generated.InterfaceIfc getByPackageNameAndClassName(java.lang.String package_name, java.lang.String class_name) {
		return getMyImpl().getByPackageNameAndClassName(package_name, class_name);
	}
	public com.quaretec.shr.metadata.objects.generated.InterfaceIfc getByInterfaceName(java.lang.String interface_name) {
		return getMyImpl().getByInterfaceName(interface_name);
	}
	/**
	 * The cast holds because InterfaceFactoryImpl.createStub passes itself in.
	 */
	private InterfaceFactoryImpl getMyImpl() {
		return (InterfaceFactoryImpl)super.getImpl();
	}
}
