package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.InterfaceSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * A data holder for a Interface.   This is returned to callers
 * for read access.  It contains access methods for the Interface's attributes and relations.
 * 
 */
public class InterfaceStub extends InterfaceSuperStub
{

	/**
	 * The stub constructor.
	 */
	public InterfaceStub(MetadataObjectImpl impl)
	{
		super(impl);
	}
	
	/**
	 * obtain this object's implementation (e.g. master) 
	 */
	private InterfaceImpl getMyImpl()
	{
		// The constructor accepts any MetadataObjectImpl, but this cast throws ClassCastException
		// on the first accessor call unless the impl is an InterfaceImpl.
		return (InterfaceImpl)super.getImpl();
	}

	//-------------------------------------------------
	// basic attribute access methods
	//-------------------------------------------------
	public String getClassName()
	{
		return getMyImpl().getClassName();
	}
	public GUID getInterfaceId()
	{
		return getMyImpl().getInterfaceId();
	}
	public String getInterfaceName()
	{
		return getMyImpl().getInterfaceName();
	}
	public String getPackageName()
	{
		return getMyImpl().getPackageName();
	}

	//-------------------------------------------------
	// relationship access methods
	//-------------------------------------------------

	 public AppModuleIfc getAppModule()
	 {
		 return getMyImpl().getAppModule();
	 }
	 public List getInterfaceAttributeByInterfaceId()
	 {
		 // This passes through the implementation's live list, so readers of the stub share the
		 // master collection.
		 return getMyImpl().getInterfaceAttributeByInterfaceId();
	 }
	 public List getValueObjectInterfaceByInterfaceId()
	 {
		 return getMyImpl().getValueObjectInterfaceByInterfaceId();
	 }

}
