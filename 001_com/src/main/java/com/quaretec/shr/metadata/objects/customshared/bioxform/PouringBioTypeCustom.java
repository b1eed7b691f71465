/*
 * Declares the accessor for a customization that exposes a pouring bio type.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.Customization;

public interface PouringBioTypeCustom extends Customization {

    public BioClassIfc getPouringBioType();
}
