/*
 * Turns one metadata form widget into JSP output by building tag objects and passing them to
 * processTag, while subclasses pick the concrete tag in genWidget. initialize must run first: it
 * keeps the widget and page context and fills the shared context map with the bucket or forced bio
 * attribute, the widget and label client-side property maps, the server event codes and each
 * client event's properties. genWidgetInNormalForm then opens a FormGen column, writes the widget,
 * optionally with a label placed left, top or right, and closes the column. Event helpers pair a
 * client event from the context with a server handler read from a per-event page attribute.
 */
package com.quaretec.shr.ui.taggen;

import com.quaretec.shr.metadata.objects.BioDisplayAttribute;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.ui.action.client.ClientEventProperties;
import com.quaretec.shr.ui.render.Renderer;
import com.quaretec.shr.ui.view.tags.BaseHandlerTag;
import com.quaretec.shr.ui.view.tags.BucketTag;
import com.quaretec.shr.ui.view.tags.BucketValueTag;
import com.quaretec.shr.ui.view.tags.HiddenTag;
import com.quaretec.shr.ui.view.tags.TriggerTag;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * Subclasses must implement genWidget; the other hooks default to no header template, no
 * positioned label and the label type and CSS type label.
 */
public abstract class WidgetGen extends TagGen
{
    public static final String LOGIN_USERNAME_FW = "User Name"; // login form widget names; initializeBucket binds
    public static final String LOGIN_PASSWORD_FW = "Password";  // them to fixed bio attribute names
    public static final String MOBILE_LOGIN_TYPE_FW = "MobileConnectedType"; // form widget name for the mobile login type
    /**
     * Passed as the column width of the separate label column when the label is placed left.
     */
    public static final Integer INTEGER_ONE = new Integer(1);

    /**
     * These four fields are set by initialize and read by the generation methods; context is the
     * mutable map also handed to FormGen and the inherited tag helpers, keyed by strings such as
     * bucketName, colSpan and events.
     */
    protected FormWidget formWidget;
    protected PageContext pageContext;
    protected Map context;
    /**
     * The widget's ID as a string, used as each tag's objectId and as the suffix of the per-event
     * page attribute names.
     */
    protected String formWidgetId;

    /**
     * Should be called prior to invoking any of the gen methods
     */
    public void initialize(FormWidget formWidget, PageContext pageContext, Map context)
    {
        this.formWidget = formWidget;
        this.pageContext = pageContext;
        this.context = context;
        // formWidget and context must be non-null. The steps below run in a fixed order because
        // initializeBucket writes bucketName or forceBioAttributeName before initializeWidgetCSP
        // copies them into the widget's client-side properties.
        formWidgetId = formWidget.getID().toString();
        context.put("separatorPos", (String)formWidget.getProperty("separatorPos"));

        // generate a bucket necessary for this form widget, if needed
        initializeBucket();

        // initialize client side properties
        initializeWidgetCSP();

        // Builds the separate property map that genPositionedLabel applies to the label tag.
        initializeWidgetLabelCSP();

        // retrieve server side events
        initializeServerEvents();

        // retrieve client side events
        initializeClientEvents();
    }

    /**
     * Writes the form widget (plus a label if necessary)
     */
    public void genWidgetInNormalForm() throws IOException, EpiException
    {
        // Subclasses returning true get a label laid out by labelPos; the others get one plain
        // column sized from colSpan and columns.
        if (supportsPositionedLabel())
            genWidgetWithPositionedLabel();
        else
            genWidgetWithoutPositionedLabel();
    }

    /**
     * Subclasses must write their form widget in this method. This method will be called within a colStart/colEnd combo.
     */
    protected abstract void genWidget() throws EpiException;

    /**
     * Returns a header template file for this widget
     */
    public String getHeaderTemplate()
    {
        return null; // subclasses needing a header template must override this method to provide the template path
    }

    /**
     * Returns true if a label should be generated within the column width assigned to the form widget, and processes
     * the widget's labelPos, labelColSpan, and labelAlign properties.
     */
    protected boolean supportsPositionedLabel()
    {
        return false; // let the subclass override
    }

    /**
     * Returns the labelType to use in a BucketValueTag when rendering the positioned label
     */
    protected String getLabelType()
    {
        return "label"; // let the subclass override
    }

    /**
     * CSS type for the positioned label; CheckboxGen returns option instead when the label is on
     * the right.
     */
    protected String getLabelCssType()
    {
        return "label"; // let the subclass override
    }

    /**
     * Outputs the positioned label.
     */
    protected void genPositionedLabel()
    {
        // newBucketValueTag has already applied the widget's property map through initializeTag;
        // the next line then applies the label map to the same tag.
        BucketValueTag tag = newBucketValueTag(getLabelType(), getLabelCssType());
        genClientSideProperties(context, tag, "widgetLabelClientSideProperties");
        // Label clicks use the labelClickEvent server event and the labelonclick client event;
        // nothing is attached when neither exists.
        genClientEventWrapper(tag, "labelClickEvent", "labelonclick");
        processTag(pageContext, tag);
    }

    // *******************************************************************************************************
    protected void initializeTag(BaseHandlerTag tag)
    {
        // Reads bucketName and widgetClientSideProperties from the context, so initialize must
        // have run; initializeBucket stores bucketName only for non-login widgets without a bio
        // display attribute.
        tag.setObjectId(formWidgetId);
        tag.setFormWidgetName(formWidget.getName());
        tag.setBucketName(getStringFromContext(context, "bucketName"));
        genClientSideProperties(context, tag, "widgetClientSideProperties");
    }

    /**
     * Sets objectId, formWidgetName, bucketName, cssType and labelType
     */
    protected BucketValueTag newBucketValueTag(String labelType, String cssType)
    {
        BucketValueTag tag = new BucketValueTag();
        initializeTag(tag); // base properties
        tag.setCssType(cssType);
        tag.setLabelType(labelType);
        return tag;
    }

    /**
     * Sets objectId, eventCategory, eventCode
     */
    protected TriggerTag newTriggerTag(int eventCategory, int eventCode, String pageAttribute)
    {
        // codeId names the page attribute that getServerEventHandler reads back afterwards;
        // category and code are stored as decimal strings, so 2 and 7 become "2" and "7".
        TriggerTag trigger = new TriggerTag();
        trigger.setObjectId(formWidgetId);
        trigger.setEventCategory(String.valueOf(eventCategory));
        trigger.setEventCode(String.valueOf(eventCode));
        trigger.setType("javascript");
        trigger.setCodeId(pageAttribute);
        return trigger;
    }

    protected TriggerTag newTriggerTag(int eventCode, String pageAttribute)
    {
        // Category 2 is the server event category used throughout this class, matching
        // initializeServerEvents and genClientEventWrapper.
        return newTriggerTag(2, eventCode, pageAttribute);
    }

    protected void genHashMapBucket(String bucketName, HashMap hashMap)
    {
        // Registers a bucket of type hashmap whose default value is the given map.
        BucketTag b = new BucketTag();
        b.setType("hashmap");
        b.setName(bucketName);
        b.setDefaultValue(hashMap);
        processTag(pageContext, b);
    }

    protected void genHiddenTag(String bucketName, String attribute)
    {
        HiddenTag h = new HiddenTag();
        h.setBucketName(bucketName);
        h.setAttribute(attribute);

        // The name and value arrays are parallel: Bucket pairs with bucketName, and
        // BioAttributeName pairs with attribute.
        h.setClientSidePropertyNames(new String[] {"Bucket", "BioAttributeName"});
        h.setClientSidePropertyValues(new String[] {bucketName, attribute});
        processTag(pageContext, h);
    }

    protected Integer getEventCodeAsInteger(String serverEventName)
    {
        // Needs the events map stored by initializeServerEvents; the result is null when the name
        // has no code.
        Map events = (Map)context.get("events"); // contains server event names to event codes
        Integer clickEventCode = (Integer)events.get(serverEventName);
        return clickEventCode;
    }

    protected String getEventCodeAsString(String serverEventName)
    {
        Integer clickEventCode = getEventCodeAsInteger(serverEventName);
        return clickEventCode != null ? clickEventCode.toString() : null;
    }

    protected int getEventCodeAsInt(String serverEventName)
    {
        Integer clickEventCode = getEventCodeAsInteger(serverEventName);
        // -1 stands for a missing event, and genClientEventWrapper passes it on unchanged as an
        // event code.
        return clickEventCode != null ? clickEventCode.intValue() : -1;
    }

    protected void genClientEventWrapper(BaseHandlerTag tag, String serverEventName, String clientEventName)
    {
        // Server events are looked up in category 2, the same category initializeServerEvents
        // loads.
        int serverEventCategory = 2;
        int serverEventCode = getEventCodeAsInt(serverEventName);
        // Evaluated before the client check, so a trigger tag may already have been processed even
        // when no client event is written below.
        String serverHandler = getServerEventHandler(serverEventCategory, serverEventCode);

        ClientEventProperties clientEventProps = (ClientEventProperties)context.get(clientEventName);

        if (clientEventProps != null || serverHandler != null) // only write an event when there is a handler for it
        {
            // genClientEvent reads its inputs from these two context keys; each call overwrites
            // them and they remain in the context afterwards.
            context.put("clientEventProps", clientEventProps);
            context.put("clientEventDefault", serverHandler);
            genClientEvent(context, tag);
        }
    }

    protected String getServerEventHandler(int eventCategory, int eventCode)
    {
        // Example: category 2 and code 7 give jscode_2_7_ followed by the form widget ID.
        String pageAttribute = "jscode_" + eventCategory + "_" + eventCode + "_" + formWidgetId;
        // only generate the trigger tag if the event has a navigation
        if (hasNavigationForEventCode(eventCategory, eventCode))
        {
            TriggerTag trigger = newTriggerTag(eventCategory, eventCode, pageAttribute);
            processTag(pageContext, trigger);
        }
        // findAttribute searches the page, request, session and application scopes in turn, so
        // without a navigation this returns only a value already stored under that name, otherwise
        // null.
        return (String)pageContext.findAttribute(pageAttribute);
    }

    protected boolean hasNavigationForEventCode(int eventCategory, int eventCode)
    {
        // Uses null for the GUID and for the last argument and treats any non-null navigation as
        // present.
        return formWidget.getNavigation(eventCategory, eventCode, (GUID)null, null) != null;
    }
    
    protected void initializeBucket()
    {
        String formWidgetName = formWidget.getName(); // name of the form widget we are rendering
        BioDisplayAttribute bioDisplayAttribute = formWidget.getBioDisplayAttribute();
        // Only Boolean.TRUE counts as a login form; a missing key or any other value takes the
        // non-login branch. A login widget matching none of the three names, or a non-login widget
        // with a bio display attribute, writes nothing, so earlier values under these keys remain.
        if (Boolean.TRUE.equals(context.get("isLogin")))
        {
            // login form widgets are bound to fixed bio attribute names
            if (LOGIN_USERNAME_FW.equals(formWidgetName))
                context.put("forceBioAttributeName", "userName");
            else if (LOGIN_PASSWORD_FW.equals(formWidgetName))
                context.put("forceBioAttributeName", "password");
            else if (MOBILE_LOGIN_TYPE_FW.equals(formWidgetName))
            {
                context.put("forceBioAttributeName", "mobileLoginType");
            }
        }
        else if (bioDisplayAttribute == null)
            context.put("bucketName", formWidgetName);
    }

    // *******************************************************************************************************
    // Client Side Properties *****************************************************************************
    // *******************************************************************************************************
    protected void initializeWidgetCSP()
    {
        // The map is stored in the context before it is filled; the later puts land in that same
        // object.
        HashMap widgetClientSideProperties = new HashMap();
        context.put("widgetClientSideProperties", widgetClientSideProperties);
        // bucketName is null here for login widgets and widgets bound to a bio display attribute,
        // unless the context already held one.
        widgetClientSideProperties.put("Bucket", context.get("bucketName"));
        widgetClientSideProperties.put("FormWidgetId", formWidgetId);
        widgetClientSideProperties.put("FormWidgetName", formWidget.getName());
        widgetClientSideProperties.put("WidgetName", formWidget.getWidgetName());
        // The forced name takes precedence over the bio display attribute's type name; with
        // neither present, no BioAttributeName entry is added.
        if (context.get("forceBioAttributeName") != null) // login form widgets
            widgetClientSideProperties.put("BioAttributeName", context.get("forceBioAttributeName"));
        else if (formWidget.getBioDisplayAttribute() != null)
            widgetClientSideProperties.put("BioAttributeName", formWidget.getBioDisplayAttribute().getAttributeType().getName());
    }

    private void initializeWidgetLabelCSP()
    {
        HashMap widgetLabelClientSideProperties = new HashMap();
        context.put("widgetLabelClientSideProperties", widgetLabelClientSideProperties);
        widgetLabelClientSideProperties.put("LabelFormWidgetName", formWidget.getName());
        // The fixed WidgetName marks these as label properties, apart from the widget's own
        // WidgetName.
        widgetLabelClientSideProperties.put("WidgetName", "widget label");
    }

    private void initializeServerEvents()
    {
        // Maps server event names to event codes for category 2; getEventCodeAsInteger casts each
        // value to Integer.
        Map events = Renderer.getEventCodes(formWidget.getWidget(), 2);
        context.put("events", events);
    }

    private void initializeClientEvents()
    {
        // Each client event's properties go into the context under its event name, such as onclick
        // or onchange, where genClientEventWrapper and BaseTriggerGen look them up; a later entry
        // with the same name replaces an earlier one.
        ClientEventProperties[] clientEventProperties = ClientEventProperties.getClientEventProperties(formWidget.getMetadata(), formWidgetId, formWidget.getName());
        for (int i = 0; i < clientEventProperties.length; i++)
            context.put(clientEventProperties[i].getEventName(), clientEventProperties[i]);
    }

    // ***************************************************************************************************************************
    private void genWidgetWithPositionedLabel() throws EpiException, IOException
    {
        // Start and end must pair up: genPositionedLabelStart leaves exactly one column open, plus
        // an open table cell for a right label, and genPositionedLabelEnd closes them.
        genPositionedLabelStart();
        genWidget();
        genPositionedLabelEnd();
    }

    private void genWidgetWithoutPositionedLabel() throws IOException, EpiException
    {
        // Integer division truncates: colSpan 2 of 4 columns gives 50, and colSpan 1 of 3 gives
        // 33; columns must be nonzero. No colSpan or align is passed, so those context values stay
        // as they are.
        int colWidth = 100 * getIntFromContext(context, "colSpan") / getIntFromContext(context, "columns");
        genFormColStart(new Integer(colWidth), null, null, false);
        genWidget();
        FormGen.genFormColEnd(pageContext, context);
    }

    private void genPositionedLabelStart() throws IOException
    {
        // Read before the left branch overwrites colSpan in the context with the label's span.
        int totalColSpan = getIntFromContext(context, "colSpan");
        if ("left".equals(formWidget.getPropertyAsString("labelPos")))
        {
            // A left label needs labelColSpan present, because its intValue is taken below to size
            // the widget column.
            Integer labelColSpan = (Integer)formWidget.getProperty("labelColSpan");
            genFormColStart(INTEGER_ONE, labelColSpan, null, false);
            // nobr keeps the label text from wrapping.
            getWriter(pageContext).write("<nobr>");
            genPositionedLabel();
            getWriter(pageContext).write("</nobr>");
            FormGen.genFormColEnd(pageContext, context);

            // Example: colSpan 3, 4 columns and labelColSpan 1 give the widget column a width of
            // 75 spanning 2 columns, the label column having taken the other one.
            int colWidth = 100 * totalColSpan / getIntFromContext(context, "columns");
            int widgetColSpan = totalColSpan - labelColSpan.intValue();
            // the widget column gets an empty align
            genFormColStart(new Integer(colWidth), new Integer(widgetColSpan), "", false);
        }
        else if ("top".equals(formWidget.getPropertyAsString("labelPos")))
        {
            int colWidth = 100 * totalColSpan / getIntFromContext(context, "columns");
            // ignorePushDown is true, so no br is written; the label is written as soon as the
            // column opens and the widget follows it in the same column.
            genFormColStart(new Integer(colWidth), null, formWidget.getPropertyAsString("labelAlign"), true);
            genPositionedLabel();
        }
        else if ("right".equals(formWidget.getPropertyAsString("labelPos")))
        {
            int colWidth = 100 * totalColSpan / getIntFromContext(context, "columns");
            genFormColStart(new Integer(colWidth), null, formWidget.getPropertyAsString("labelAlign"), false);
            // Opens a one-row table whose first cell receives the widget; genPositionedLabelEnd
            // adds the label in a second cell.
            getWriter(pageContext).write("<table cellpadding=0 cellspacing=0 border=0><tr valign=center><td>");
        }
        else // any other label position: only the widget column is started
        {
            int colWidth = 100 * totalColSpan / getIntFromContext(context, "columns");
            genFormColStart(new Integer(colWidth), null, formWidget.getPropertyAsString("labelAlign"), false);
        }
    }

    private void genPositionedLabelEnd() throws IOException
    {
        // Only the right position writes output after the widget; every position then closes the
        // one open column.
        if ("right".equals(formWidget.getPropertyAsString("labelPos")))
        {
            getWriter(pageContext).write("</td><td>");
            genPositionedLabel();
            getWriter(pageContext).write("</td></tr></table>");
        }

        FormGen.genFormColEnd(pageContext, context);
    }

    /**
     * Output an opening form column tag.
     */
    private void genFormColStart(Integer colWidth, Integer colSpan, String align, boolean ignorePushDown) throws IOException
    {
        // Values persist in the shared context: a null colSpan or align keeps whatever an earlier
        // call or the caller stored, and FormGen.genFormColStart reads them from there.
        context.put("colWidth", colWidth);
        if (colSpan != null)
            context.put("colSpan", colSpan);
        if (align != null)
            context.put("align", align);
        FormGen.genFormColStart(pageContext, context);

        // also use push down flag to add in br tag
        if (!ignorePushDown && getBooleanFromContext(context, "pushDownFlag"))
            getWriter(pageContext).write("<br>");
    }
}
