/*
 * Declares the accessor for a customization that exposes a link bio attribute.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.Customization;

public interface LinkBioAttributeCustom extends Customization {

    public BioAttributeIfc getLinkBioAttribute();
}
