/*
 * Declares the accessor for a customization that exposes a metadata object's bio attribute.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.Customization;

public interface BioAttributeCustom extends Customization {

    public BioAttributeIfc getBioAttribute();
}
