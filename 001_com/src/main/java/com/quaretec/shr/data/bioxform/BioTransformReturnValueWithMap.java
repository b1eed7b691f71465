package com.quaretec.shr.data.bioxform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;

/**
 * Holds a transformation result together with the map that produced it, and optionally the parent
 * bio and the attribute name it belongs under. Instances are filled once by a constructor and read
 * through getters only.
 */
public class BioTransformReturnValueWithMap {
	private Bio parentBio;
	private String parentAttributeName;
	private BioXformMapIfc xformMap;
	private Object returnValue;
	
	public BioTransformReturnValueWithMap( Bio parent, 
											String attrName, 
											BioXformMapIfc map,
											Object value )
    {
		parentBio = parent;
		parentAttributeName = attrName;
		xformMap = map;
		returnValue = value;
	}
	
	/**
	 * Leaves parentBio and parentAttributeName null, so getParentBio and getAttributeName return
	 * null.
	 */
	public BioTransformReturnValueWithMap( BioXformMapIfc map,
											Object value )
	{
		xformMap = map;
		returnValue = value;
	} 
	
	public String getAttributeName() { return parentAttributeName; }
	public Bio getParentBio() { return parentBio; }
	public BioXformMapIfc getXformMap() { return xformMap; }
	public Object getReturnValue() { return returnValue; } 
}
