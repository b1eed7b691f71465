package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.objects.EpnyLocale;

/**
 *
 * This class is a wrapper class for ScreenflowStep, it extends ScreenflowStepBase,
 * and can be used to set other specific customization for this object.
 *
 */

public class ScreenflowStep extends ScreenflowStepBase
{

    /**
     * locale must not be null; the label is found by this step's ID and the given label type.
     */
    public String getLabel( String labelType, EpnyLocale locale )
    {
	Locale loc = getBaseFactory().getMetaFactory().
		getLocaleFactory().getById(
			locale.getLocaleIDString() );
	String label = loc.getLabel(this.getID(), labelType);
	return label;
    }
}
