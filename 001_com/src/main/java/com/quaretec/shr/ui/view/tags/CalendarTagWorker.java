/*
 * Renders the calendar tag for a form whose focus is a single calendar_view bio. It reads the
 * current date and view type from that focus, which may be a temporary QBE bio or a stored bio,
 * and then follows the focus's saved_view to pick up an optional query. CalendarHelper turns the
 * date and type into a date interval, which is widened to whole days. getEvents then loads every
 * e_cal_occur that overlaps that interval. The events, the interval, the current date and the tag
 * attributes go into a template context that is merged into CalendarTagWorker.vm.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.view.View;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.util.CalendarHelper;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.algorithm.JavaScriptUtil;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Render the calendar tag
 * 
 */
public class CalendarTagWorker extends BaseHandlerTagWorker {
    /**
     * User preference key read for the view type when the focus bio gives none.
     */
    public static final String CALENDAR_START_MODE = "calendar_start_mode";

    /**
     * Attributes read from each event occurrence, in this order; the rendered events array holds
     * the values in the same order.
     */
    private static final String[] ATTRIBUTES = { "date_start", "date_end",
            "e_cal_series.recur_related_id", "subject" };

    /**
     * Tag data key whose value is passed to makeUnique to build the client-side id.
     */
    private static final String TAGDATA_OBJECT_ID = "objectId";

    /**
     * Renders the calendar markup.
     */
    public void getTagMarkup() throws EpiTagException {
        /* Get the form data. */
        RuntimeForm f = state.getCurrentForm();
        // require the calendar_view_date and calendar_view_type props on the
        // form's focus
        DataBean db = f.getFocus();
        String dataType = db.getDataType();
        // The focus must be of type calendar_view because the calendar_view_date,
        // calendar_view_type and saved_view attributes are read from it below.
        if (!"calendar_view".equals(dataType)) {
            throwFormException(
                    "EXP_CAL_BIOTYPE",
                    "Wrong focus bio type '{0}' for calendar form {1}, must be 'calendar_view'",
                    new Object[] { dataType, state.getCurrentForm().getName() });
        }

        // A collection focus is refused because the code below casts the focus to a single
        // QBEBioBean or BioBean.
        if (db.isBioCollection()) {
            throwFormException(
                    "EXP_CAL_TEMP",
                    "Focus of calendar form {0} cannot be a bio collection",
                    new Object[] { state.getCurrentForm().getName() });
        }

        // attributes that will be used to grab and render events
        Calendar curDate = null;
        String type = null;
        Query events = null;

        boolean startMonday = false;
        Object[] attributeValues = null;
        Calendar startDate = null;
        Calendar endDate = null;
        ArrayList bioRefs = null;
        try {
            // A temporary bio is read through QBEBioBean, where the type comes from the
            // calendar_view_type_lkp attribute instead of a label.
            if (db.isTempBio()) {
                QBEBioBean bb = (QBEBioBean) db;
                curDate = (Calendar) bb
                        .get("calendar_view_date");
                // Reports a form exception when the attribute domain calendar_view_type_string_ad
                // is missing or has no dropdown contents; the contents are checked but not used
                // afterwards.
                AttributeDomain ad = MetaDataAccess.getInstance()
                        .getAttributeDomain(
                                "calendar_view_type_string_ad");
                if (ad == null) {
                    throwFormException(
                            "EXP_CAL_BADATT",
                            "Missing required attribute domain 'calendar_view_type_string_ad'",
                            null);
                }
                DropdownContents contents = ad.getDropdownContents();
                if (contents == null) {
                    throwFormException(
                            "EXP_CAL_BADCONT",
                            "Invalid attribute domain 'calendar_view_type_string_ad' (empty)",
                            null);
                }

                Object typeId = bb.get("calendar_view_type_lkp");
                if (typeId != null) {
                    type = (String) typeId;
                }
                // From here on db refers to the saved view, not the calendar focus; it is null
                // when no view is saved, and then events stay unfiltered.
                db = (DataBean) bb.get("saved_view");
            } else {
                BioBean bb = (BioBean) db;
                curDate = (Calendar) bb
                        .get("calendar_view_date");
                // In the stored-bio case the type is the display label of calendar_view_type,
                // fetched as a String.
                type = (String) bb.getLabel(
                        "calendar_view_type", false, 0);
                db = (DataBean) bb.get("saved_view");
            }
            // restrict the events by the query of the saved view, if any
            if (db != null) {
                View view = null;
                // The saved view keeps its definition as a reference string in view_data; it is
                // rebuilt with View.createViewFromRefString only when that string is present.
                if (db.isTempBio()) {
                    QBEBioBean qbe = (QBEBioBean) db;
                    String refStr = (String) qbe
                            .get("view_data");
                    if (refStr != null) {
                        view = View.createViewFromRefString(refStr);
                    }
                } else {
                    BioBean bb = (BioBean) db;
                    String refStr = (String) bb.get("view_data");
                    if (refStr != null) {
                        view = View.createViewFromRefString(refStr);
                    }
                }
                if (view != null) {
                    events = view.getQuery();
                }
            }

            // fall back to the user's preferred start mode
            if (type == null) {
                // This runs after both branches, so a null lookup or label both fall back to the
                // user's preference.
                type = (String) state.getUser().getPreference(
                        CalendarTagWorker.CALENDAR_START_MODE);
            }

            // If no current date set, then set to now
            if (curDate == null) {
                BioAttributeFormatter bf = state.getBioAttributeFormatter();
                // A new current date uses the formatter's default time zone, so "now" is the
                // user's local day and not the server's.
                TimeZone tz = TimeZone.getTimeZone(bf.getDefaultTimeZone());
                curDate = Calendar.getInstance(tz);
            }
            // force the calendar fields to be recomputed
            curDate.setTime(curDate.getTime());
            // Element 0 is the start and element 1 is the end of the interval that the view type
            // covers around curDate.
            Calendar[] dateInterval = CalendarHelper.getDateInterval(curDate,
                    type);
            startDate = dateInterval[0];
            endDate = dateInterval[1];

            // Widen the interval to whole days: a start on day 3 becomes day 3 at 00:00:00.000,
            // and an end on day 9 becomes day 9 at 23:59:59.999, as set below.
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            // move end Date to last millisecond
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            endDate.set(Calendar.MILLISECOND, 999);
            BioCollectionBean bcb = getEvents(startDate, endDate, events);

            // The bio references and the attribute values come from the same collection, so they
            // line up event for event in the rendered JavaScript.
            bioRefs = bcb.getBioRefs();

            attributeValues = bcb.getAttributes(CalendarTagWorker.ATTRIBUTES);
        } catch (EpiException ex) {
            // Any EpiException from reading the focus, the view or the events is reported as one
            // form exception, passing the original exception along.
            throwFormException("EXP_CAL_INIT",
                    "Exception initializing the calendar data for form {0}", ex,
                    new Object[] { state.getCurrentForm().getName() });
        }

        // Get a template context populated with basic tag data.
        TagsTemplateContext context = getBasicTagsContext();

        // add current tag's special attributes.
        String objectId = (String) tagData
                .getValue(CalendarTagWorker.TAGDATA_OBJECT_ID);
        // makeUnique builds the id from objectId; the same id is passed to
        // prepareClientSideProperties below.
        String id = makeUnique(objectId);

        context.put("type", type);

        // event attribute values and their bioRefs as a JavaScript constructor
        context.put("events", JavaScriptUtil
                .javaObjectToJavaScriptConstructorInHtml("tmp",
                        new Object[] { attributeValues, bioRefs }));

        // Calendar.MONTH is zero-based, so the sm, em and cm values hold 0 for January; the
        // template receives the raw Calendar fields.
        context.put("sy", IntegerConstants
                .getInteger(startDate.get(Calendar.YEAR)));
        context.put("sm", IntegerConstants
                .getInteger(startDate.get(Calendar.MONTH)));
        context.put("sd", IntegerConstants
                .getInteger(startDate.get(Calendar.DAY_OF_MONTH)));
        context.put("ey", IntegerConstants
                .getInteger(endDate.get(Calendar.YEAR)));
        context.put("em", IntegerConstants
                .getInteger(endDate.get(Calendar.MONTH)));
        context.put("ed", IntegerConstants
                .getInteger(endDate.get(Calendar.DAY_OF_MONTH)));
        context.put("cy", IntegerConstants
                .getInteger(curDate.get(Calendar.YEAR)));
        context.put("cm", IntegerConstants
                .getInteger(curDate.get(Calendar.MONTH)));
        context.put("cd", IntegerConstants
                .getInteger(curDate.get(Calendar.DAY_OF_MONTH)));

        // name of the "bucket" holding references to the displayed bios
        String bioRefBucketName = (String) tagData
                .getValue("bioRefBucketName");
        context.put("bioRefBucketName", bioRefBucketName);

        // When the application version of the default unit of work is below 652, the flag
        // disableNewLinks is put into the context; otherwise that key is left unset.
        int appVersion = AppApplication.getApplicationVersion(state
                .getDefaultUnitOfWork().getUOW());
        if (appVersion < 652) {
            context.put("disableNewLinks", Boolean.TRUE);
        }
        prepareEventHandlers(context);
        prepareClientSideProperties(context, id);
        // merge it
        merge("CalendarTagWorker.vm", context);
    }

    /**
     * Builds the event query and loads the matching occurrences. The overlap test keeps any
     * occurrence that starts before the interval ends and ends on or after it starts. For example,
     * an event running from day 1 to day 4 is included for a day-3 to day-9 interval. It returns
     * the collection loaded through the default unit of work.
     */
    private BioCollectionBean getEvents(Calendar startDate, Calendar endDate,
            Query events) {
        // filter events, we are looking for all events whose start date <
        // endDate
        // and whose end date >= startDate
        String andQEStr = "e_cal_occur.date_start < "
                + QueryHelper.getDateString(endDate)
                + " AND e_cal_occur.date_end >= "
                + QueryHelper.getDateString(startDate);
        if (events != null) {
            // The saved view's expression is wrapped in parentheses so that an OR inside it cannot
            // escape the date conditions.
            andQEStr = andQEStr + " AND (" + events.getQueryExpression() + ")";
        }
        // The parameter is replaced by the combined query; the caller's Query object is not
        // changed.
        events = new Query("e_cal_occur", andQEStr, null);
        UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();
        BioCollectionBean bcb = uowBean.getBioCollectionBean(events);
        return bcb;
    }
} // CalendarTagWorker
