/*
 * Declares the accessor for a customization that exposes a bio class.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.Customization;

public interface BioClassCustom extends Customization {

    public BioClassIfc getBioClass();
}
