/*
 * Declares a lookup of object parameters by method parameter and parent object parameter.
 */
package com.quaretec.shr.metadata.objects.customshared.mi;

import com.quaretec.shr.metadata.framework.FactoryCustomization;
import com.quaretec.shr.util.GUID;

import java.util.Vector;

public interface MiObjectParamFactoryCustom extends FactoryCustomization {
	  /**
	   * A null parent id selects the top-level object parameters.
	   */
	  public java.util.Vector getByMethodParamIdAndParentObjectParamId(GUID methodParamId, GUID parentObjectParamId);
}
