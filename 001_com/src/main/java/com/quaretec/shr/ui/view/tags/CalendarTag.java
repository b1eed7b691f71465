package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;

import java.util.Iterator;

/**
 * A tag that displays a calendar
 * 
 * If an objectId is specified, copies the properties of the current form
 * into the tag data before rendering.
 */
public final class CalendarTag extends BaseHandlerTag {

    public static final String CALENDAR_TAG_BUCKET = "calendarTagBucket";

    /**
     * Attribute for specifying onCalendarClick
     */
    public void setOnCalendarClick(String val) {
        setValue("onCalendarClick", val);
    }

    /**
     * Attribute for specifying the name of the "bucket" in which to put
     * bioRefs of referenced bios
     */
    public void setBioRefBucketName(String val) {
        setValue("bioRefBucketName", val);
    }

    /** processing for a doStartTag for an Epny tag */
    protected int doEpnyStartTag() {
        return SKIP_BODY;
    }

    /** processing for a doEndTag for an Epny tag */
    protected int doEpnyEndTag() throws EpiTagException {
        // When objectId is set, every property of the current form is copied into tag data before
        // rendering. This overwrites tag attributes of the same name.
        Object formId = getValue("objectId");
        if (formId != null) {
            EpnyState state = getState();
            RuntimeForm form = state.getCurrentForm();
            Iterator iter = form.iterateAllProperties();
            while (iter.hasNext()) {
                String propertyName = (String) iter.next();
                Object propertyValue = form.getProperty(propertyName);
                setValue(propertyName, propertyValue);
            }
        }

        // Markup is produced at the end tag. doEpnyStartTag skips the body, so content between the
        // tags is never evaluated.
        CalendarTagWorker worker = (CalendarTagWorker) super.getWorker();
        worker.getTagMarkup();
        return EVAL_PAGE;
    }
} // CalendarTag
