/*
 * Declares the accessor for a customization that exposes a cast bio class.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.Customization;

public interface CastBioClassCustom extends Customization {

    public BioClassIfc getCastBioClass();
}
