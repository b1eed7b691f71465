/*
 * Declares the accessor for a customization that exposes a bio type as a `BioClassIfc`.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.Customization;

public interface BioTypeCustom extends Customization {

    public BioClassIfc getBioType();
}
