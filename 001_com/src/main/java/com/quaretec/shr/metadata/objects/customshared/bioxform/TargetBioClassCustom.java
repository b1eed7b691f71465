/*
 * Declares the accessor for a customization that exposes a target bio class.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.Customization;

public interface TargetBioClassCustom extends Customization {

    public BioClassIfc getTargetBioClass();
}
