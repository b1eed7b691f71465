package com.quaretec.shr.metadata.objects.customshared;

import com.quaretec.shr.metadata.framework.Customization;

/**
 * A customization that gives a metadata object a label per label type and locale.
 */
public interface Labeled extends Customization {

    /**
     *
     * Return the label of the object
     *
     * @param labelType         The type of label to return
     * @param localeName        The locale to use
     * @return                  the label
     */
    public String getLabel(String labelType,
                           String localeName
                           );

}
