/*
 * Renders a timer widget whose start point comes from a Calendar value and whose display format
 * comes from either the widget's custom label or a localized default. A missing value falls back
 * to the current time. A value that is not a Calendar leads to a tag exception, with a message
 * that depends on whether a bio attribute is bound. The start date is formatted with the UI date
 * format. Event handlers, client-side properties, errors and the read-only and dirty flags are
 * then added before the timer template is merged.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.controller.field.SingleValueInputField;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Render the Timer widget
 *
 */
public class TimerTagWorker extends BaseInputTagWorker
{
    /**
     *  @see com.quaretec.shr.ui.view.tags.TagWorker#getMarkup()
     */
    public void getMarkup() throws EpiTagException
    {
        StringBuffer errorsb = populateField();

        SingleValueInputField tagField = (SingleValueInputField)tagData.getValue("tagField");

        TagsTemplateContext context = this.getBasicTagsContext();

        //the hidden style
        String hidden = this.getHiddenStyle();

        //the map of cssinfos
        HashMap cssInfos = new HashMap();

        //Create cssinfos
        cssInfos.put("widget style", new CSSInfo(tagData, "widget style", false, null,hidden));
        cssInfos.put("widget class", new CSSInfo(tagData, "widget class", true, null));

        //add cssinfos
        context.put("cssInfos",cssInfos);

        Object value = tagData.getValue("valueObj");
        if(value == null)
        {
            // With no stored value, the timer starts from the current date and time.
            value = Calendar.getInstance();
        }
        if(!(value instanceof Calendar))
        {
            // A widget bound to an attribute gets a message about the attribute's DATE type, and
            // an unbound one gets a message about the CALENDAR value.
            if (tagData.getValue("attribute") != null)
            {
            	throwTagException("EXP_TIMER_CAL", "the bio attribute linked to the timer widget must be of type DATE", null);
			}
			else
			{
				throwTagException("EXP_TIMER_CAL_NO_ATTRIB", "the value in the timer widget must be a CALENDAR object", null);
	    	}
        }

        Calendar cal = (Calendar) value;

        Date date = cal.getTime();
        DateFormat sdf = BioAttributeFormatter.getUIDateFormat();
        // The start date reaches the template as a string in the UI date format, not as a
        // Calendar.
        String valstr =  sdf.format(date);

        // Make event handlers available!
        this.prepareEventHandlers(context);

        this.prepareClientSideProperties(context, tagField.getShortName());

        context.put("startDate",valstr);

        RuntimeFormWidgetInterface widget = (RuntimeFormWidgetInterface)tagData.getValue("formWidget");

        String format;
        String formatProp = (String) tagData.getValue("format");

        // The match on "Custom" is exact and case-sensitive. Any other format property, including
        // null, uses the localized DEFAULT_TIMER_FORMAT message.
        if ("Custom".equals(formatProp))
        {
            format = widget.getLabel("datetime format", state.getLocale());
        }
        else
        {
            format = MetaDataAccess.getInstance().getLocalizedTextMessage("DEFAULT_TIMER_FORMAT", null, state.getLocale());
        }

        context.put("format",format);

        if (errorsb != null)
        {
            // The error key is added only when populateField returned error text.
            context.put("error", errorsb.toString());
        }

        this.makeSureReadOnly(true,context);

        this.enableDirtyFlag(context);

        merge("TimerTagWorker.vm", context);
    }
}
