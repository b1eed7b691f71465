/*
 * Declares a lookup that returns an iterator over the parameters that belong to one object, given
 * its id.
 */
package com.quaretec.shr.metadata.objects.customshared;

import com.quaretec.shr.metadata.framework.FactoryCustomization;
import com.quaretec.shr.util.GUID;

import java.util.Iterator;

/**
 *
 * Customization shared by the
 * ParameterFactory classes.
 *
 */

public interface ParameterFactoryCustom extends FactoryCustomization {

    public Iterator getParameters(GUID objectId);

}
