/*
 * Declares the accessor for a customization that exposes a source bio class.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.Customization;

public interface SourceBioClassCustom extends Customization {

    public BioClassIfc getSourceBioClass();
}
