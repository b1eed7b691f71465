package com.quaretec.shr.metadata.objects.customshared.mi;

import com.quaretec.shr.metadata.framework.Customization;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamFactoryIfc;
import com.quaretec.shr.util.GUID;

import java.util.Vector;

/**
 * MI object param customization giving its mapped data field and the data fields of its whole
 * child param tree.
 */
public interface MiObjectParamCustom extends Customization {
	
	/**
	 * Null when the param has no mapping.
	 */
	public GUID getDataFieldId();
	
	
	/**
	 * Returns the data field ids associated with this object parameter and all of it's
	 * child object parameters.
	 */
	public java.util.Vector getRelatedDataFields(MiObjectParamFactoryIfc miObjectParamFactory, GUID methodParamId);
	
}
