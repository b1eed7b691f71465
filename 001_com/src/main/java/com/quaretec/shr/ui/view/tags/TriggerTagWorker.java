/*
 * Renders trigger widgets such as links and buttons. renderTrigger first calls setTriggerValue.
 * When the tag has no client script for its event, that call stores a
 * gEpnyStagingFrameManager.userRequest call built from the action field as the handler. For the
 * "javascript" type, only that handler is exposed as a page attribute. For every other type, a
 * template context is filled with the label, generic and type-specific properties, the client-side
 * id, event handlers and the read-only state, then merged with TriggerTagWorker.vm. When a
 * generated handler belongs to an action whose object has a committed SaveAction extension, the
 * tag also gets a SaveActionExtension client property. The SaveAction class is looked up once and
 * kept in a static field.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.RegisteredExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.HTMLEncoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Render the trigger tag
 *
 */

public class TriggerTagWorker extends BaseHandlerTagWorker
{
    /**
     * These are the values the tag's "type" attribute is compared against. setGenericTagProperties
     * also puts them into the context so the template can compare widgetSubType with them.
     */
    public static final String LINK_VARNAME = "link";
    public static final String BUTTON_VARNAME = "button";
    public static final String LOGINBUTTON_VARNAME = "login button";
    public static final String TOOLBAR_VARNAME = "toolbar button";
    public static final String IMAGEBUTTON_VARNAME = "image button";
    public static final String CANCELBUTTON_VARNAME = "cancel button";
    /**
     * The "javascript" type produces no markup at all, only a page attribute holding the handler
     * script.
     */
    public static final String LINK_JAVASCRIPT_VARNAME = "javascript";

    private static final String TEMPLATE_LABEL = "label";
    private static final String TEMPLATE_IMAGE = "image";

    //property for handling guest mode
    private static final String GUEST_ACCESS_ENABLED  = "Guest Access Enabled";

    private static final String TEMPLATE_TRIGGERTAGWORKER_FILE =  "TriggerTagWorker.vm";

    // cached SaveAction class
    static Class saveActionClass;

    /**
     * Render the trigger
     *
     */
    public void renderTrigger(ActionField af) throws EpiTagException
    {
        //get type, code id, event name and object id
        String type = tagData.getStringValue("type"); //LINK | BUTTON
        String codeId = tagData.getStringValue("codeId");
        String eventName = tagData.getStringValue("eventName");
        String objectId = tagData.getStringValue("objectId");

        RuntimeFormWidgetInterface formWidget = ((BaseHandlerTag)tagData).getFormWidget();

        // This must run before either branch reads the handler for eventName, both at the page
        // attribute below and in prepareEventHandlers.
        this.setTriggerValue(af);

        if (LINK_JAVASCRIPT_VARNAME.equals(type))
        {
            // The handler script is stored under the name given by codeId, or an empty string if
            // there is none. TriggerTagExtraInfo declares a String variable with that name that
            // becomes available at the end of the tag.
            pageContext.setAttribute(codeId,tagData.getStringValue(eventName, ""));
        }
        else
        {
            // set up harness stuff
            TagsTemplateContext context = this.getBasicTagsContext();

            // This has to precede setGenericTagProperties, which reads the label that this call
            // may fill in.
            checkLabelAvailability();

            setGenericTagProperties(context);

            setGenericWidgetProperties(formWidget,context);

            /*************************************************************************/
            /* Here are the various kinds of trigger widgets that we support         */
            /*************************************************************************/

            if (LINK_VARNAME.equals(type))
            {
                // For links, the widget style and class entries created by setGenericTagProperties
                // are replaced, so this order must hold.
                setLinkWidgetProperties(formWidget,context);
            }
            else if (TOOLBAR_VARNAME.equals(type))
            {
                setToolbarButtonProperties(context);
            }

            String name = null;
            String clientSideId = null;
            // Without an action field, a unique id built from objectId becomes the client-side id.
            // Otherwise the action field's short name is used.
            if (af == null)
            {
                name = makeUnique(objectId);
                clientSideId = name;
            }
            else
            {
                name = af.getName();
                clientSideId = af.getShortName();
            }

            this.prepareClientSideProperties(context, clientSideId);

            this.prepareEventHandlers(context);

            this.makeSureReadOnly(false,context);

            merge(TEMPLATE_TRIGGERTAGWORKER_FILE, context);
        }
    }

    /**
     * A label is fetched from the form widget only when no explicit label is set and both a form
     * widget and a labelType exist. If that lookup finds nothing, every type except image button
     * raises a tag exception.
     */
    private void checkLabelAvailability()
        throws EpiTagException
    {
        //labels
        String label = tagData.getStringValue("label");
        String labelType = tagData.getStringValue("labelType");
        String type = tagData.getStringValue("type");
        RuntimeFormWidgetInterface formWidget = ((BaseHandlerTag)tagData).getFormWidget();

        //if we don't already have a specific label, let's try to see if we can get one from the runtime form widget
        if (label == null && formWidget != null && labelType != null)
        {
            label = formWidget.getLabel(labelType, state.getLocale());

            //most buttons should have a label, so let's flag a tag exception if the label is null
            if (label == null && !IMAGEBUTTON_VARNAME.equals(type))
                this.throwTagException("EXP_TRIGGER_TAG_WORKER_1",
                                       "[TriggerTagWorker:renderTrigger] label metadata not found",
                                       null);

            // The label is written back to the tag data, even when it is null for an image button,
            // so that later steps read the resolved value.
            tagData.setValue("label", label);
        }
    }

    private void setGenericTagProperties(TagsTemplateContext context)
    {
        //labels
        String label = tagData.getStringValue("label");
        String image = tagData.getStringValue("image");
        String type = tagData.getStringValue("type");

        //general props
        context.put(TEMPLATE_LABEL, label);
        context.put(TEMPLATE_IMAGE, image);
        context.put("widgetSubType", type);
        context.put("link", LINK_VARNAME);
        context.put("button", BUTTON_VARNAME);
        context.put("toolbar", TOOLBAR_VARNAME);
        context.put("login", LOGINBUTTON_VARNAME);
        context.put("imageButton", IMAGEBUTTON_VARNAME);
        context.put("cancelButton", CANCELBUTTON_VARNAME);

        // The "1" flags ask the template to emit a client-side handler for the named event.
        context.put("clientSideOnkeydown", "1");

        // put the css infos into the context
        HashMap cssInfos = new HashMap();
        context.put("cssInfos",cssInfos);

        // The style entry includes the hidden style, so hidden triggers stay hidden whatever their
        // type.
        cssInfos.put("widget style", new CSSInfo(tagData, "widget style", false, null,this.getHiddenStyle()));
        cssInfos.put("widget class", new CSSInfo(tagData, "widget class", true, null));

    }

    private void setGenericWidgetProperties(RuntimeFormWidgetInterface formWidget,
                                            TagsTemplateContext context)
    {
        // With no form widget, none of the confirmation, progress bar, alignment or overlay keys
        // are set.
        if (formWidget != null)
        {
            //confirmation info
            boolean showConfirmationDialog = formWidget.getBooleanProperty("show confirmation dialog", false);
            String confirmationMsg = formWidget.getLabel("confirmation message", state.getLocale());
            this.setConfirmationDialogInfo(showConfirmationDialog, confirmationMsg, context);

            //progress bar info
            boolean showProgressBar = formWidget.getBooleanProperty("show progress bar", false);
            String progressBarMsg = formWidget.getLabel("progress bar message", state.getLocale());
            String progressBarImg = (String) formWidget.getProperty("progress bar image");
            this.setProgressBarInfo(showProgressBar, progressBarMsg, progressBarImg, context);

            context.put("textAlign", formWidget.getProperty("textAlign"));

            // check if the label has to be overlaid on an image
            boolean overlayLabel = formWidget.getBooleanProperty("overlay label", false);
            // The width, height and labelTop keys exist only when the label is overlaid on the
            // image.
            if (overlayLabel)
            {
                context.put("overlayLabel", Boolean.TRUE);
                context.put("width", formWidget.getProperty("width"));
                context.put("height", formWidget.getProperty("height"));
                context.put("labelTop", formWidget.getProperty("label top"));
            }
        }
    }

    private void setLinkWidgetProperties(RuntimeFormWidgetInterface formWidget,
                                         TagsTemplateContext context)
    {
        // A link's form widget must be a RuntimeWidget for this cast to succeed.
        String attrName = ((RuntimeWidget)formWidget).getAttribute();

        //initially set hasBioAttribute to false
        context.put("hasBioAttribute", Boolean.FALSE);

        // hasBioAttribute becomes TRUE only when the widget names an attribute and that attribute
        // has a non-null display value.
        if (attrName != null)
        {
            //see if we can get the value of this link
            String attrValue = ((RuntimeWidget)formWidget).getDisplayValue();
            if (attrValue != null)
            {
                //link with attribute value set
                context.put("linkAttributeValue", attrValue);
                //new value for hasBioAttribute
                context.put("hasBioAttribute", Boolean.TRUE);
            }
        }

        //props specific to the hyperlink widget
        context.put("clientSideOnmouseout", "1");
        context.put("clientSideOnmouseover", "1");

        // This is the same map that setGenericTagProperties put into the context, so any entries
        // put here override its entries.
        Map cssInfos = (Map) context.get("cssInfos");

        cssInfos.put("widget style", new CSSInfo(tagData, "widget style", false, "Style",this.getHiddenStyle()));
        cssInfos.put("widget class", new CSSInfo(tagData, "widget class", true, "Class"));

        // Only links get mouseover style and class entries.
        cssInfos.put("widget mouseover style", new CSSInfo(tagData, "widget mouseover style", false, "MouseoverStyle"));
        cssInfos.put("widget mouseover class", new CSSInfo(tagData, "widget mouseover class", true, "MouseoverClass"));
    }

    /**
     * Toolbar buttons get client-side handlers for all four mouse events.
     */
    private void setToolbarButtonProperties(TagsTemplateContext context)
    {
        context.put("clientSideOnmouseout", "1");
        context.put("clientSideOnmouseover", "1");
        context.put("clientSideOnmousedown", "1");
        context.put("clientSideOnmouseup", "1");
    }

    private void setTriggerValue(ActionField af) throws EpiTagException
    {
        // needAction defaults to true. clientJS is true when the tag already has a script for its
        // event, and in that case no userRequest script is generated.
        boolean needAction = tagData.getBooleanValue("needAction", true);
        String eventName = tagData.getStringValue("eventName");
        boolean clientJS = tagData.getValue(eventName) != null;

        // no navigation is there for the eventName
        if (af != null && !af.hasNavigation(state) && !needAction)
            af = null;

        StringBuffer javascript = null;
        if (!clientJS)
            javascript = getJavaScript(af);

        //if we have javascript then set it as the event handler
        if (javascript != null)
        {
            tagData.setValue(eventName, javascript.toString());

            // The SaveActionExtension property is added only when a script was generated from a
            // real action field.
            if (af != null && hasSaveActionExtension(af))
                ((BaseHandlerTag)tagData).addClientSideProperty("SaveActionExtension", af.getName());
        }
    }

    public StringBuffer getJavaScript(ActionField af) throws EpiTagException
    {
        boolean needAction = tagData.getBooleanValue("needAction", true);
        RuntimeFormWidgetInterface formWidget = ((BaseHandlerTag)tagData).getFormWidget();

        // This returns null only when there is no action field and needAction is false. With no
        // action field and needAction left at true, the result is
        // "gEpnyStagingFrameManager.userRequest('loginTrigger');".
        if (af == null && !needAction)
            return null;
        else
        {
            String name = null;
            Map props = null;

            if (af == null)
            {
                name = "loginTrigger";
            }
            else
            {
                // Any exception from getName or getProperties becomes a tag exception that names
                // the object's table, or "unknown" when the table cannot be found.
                try
                {
                    name = af.getName();
                    props = af.getProperties(state);
                }
                catch (Exception ex)
                {
                    String objectId = tagData.getStringValue("objectId");
                    Table table = (Table) MetaDataAccess.getInstance().getMeta().lookupNavigator(objectId);
                    String tableName = (table != null)?table.getName():"unknown";
                    this.throwTagException("EXP_TRIGGER_TAG_WORKER_2",
                                           "[TriggerTagWorker:renderTrigger] Error rendering trigger. Make sure that you have defined a navigation for the object named [{0}]",
                                           ex,
                                           new String[]{tableName});
                }

            }

            StringBuffer javascript = new StringBuffer(128);
            javascript.append("gEpnyStagingFrameManager.userRequest('")
                      .append(name)
                      .append('\'');

            // The guest-access flag and appUrlKey are put into the map returned by getProperties,
            // and only when a form widget exists.
            if (props != null)
            {
                // check guest access at the widget level
                if (formWidget != null)
                {
                    if(formWidget.getBooleanProperty(GUEST_ACCESS_ENABLED, false))
                    {
                        props.put(GUEST_ACCESS_ENABLED, Boolean.TRUE);
                    }

                    // Add the appUrlKey
                    if (tagData.getStringValue("appUrlKey") != null)
                    {
                        props.put("appUrlKey", tagData.getStringValue("appUrlKey"));
                    }
                }

                // Each property is appended as a name/value pair, with only the value
                // HTML-encoded. For example, with name "a1" and properties {x=1}, the result is
                // "gEpnyStagingFrameManager.userRequest('a1','x','1');". The pair order follows
                // the map's iteration order.
                Iterator propsIter = props.keySet().iterator();
                while (propsIter.hasNext())
                {
                    Object propName = propsIter.next();
                    Object propVal = props.get(propName);
                    javascript.append(",'")
                              .append(propName)
                              .append("','")
                              .append(HTMLEncoder.encode(propVal.toString()))
                              .append('\'');

                }
            }

            javascript.append(");");

            return javascript;
        }
    }

    /**
     * This checks each extension instance registered for the object, event category and event
     * code. Instances or extensions missing from the metadata are skipped. An extension matches
     * when its name equals "SaveAction", ignoring case, or when its loaded class is assignable to
     * SaveAction. The method returns true at the first match whose "uncommited uow" property is
     * false or absent. Matches with that property set to true do not count, and scanning goes on.
     */
    private boolean hasSaveActionExtension(ActionField af)
    {
        String objectId = tagData.getStringValue("objectId");
        GUID[] eiGUIDs =
            ExtensionManager.getExtensionInstanceGUIDs(new GUID(objectId),
                                                       af.getEventCategory(),
                                                       af.getEventCode());
        Metadata metadata =
            ((EpnyControllerState)state).getMetadata();
        for (int j = 0; j < eiGUIDs.length; j++)
        {
            ExtensionInstance ei =
                metadata.getExtensionInstance(eiGUIDs[j]);
            if (ei != null)
            {
                Extension ex = metadata.getExtension(ei.getExtensionId());
                GUID guid = null;
                if (ex != null)
                {
                    if ("SaveAction".equalsIgnoreCase(ex.getName()))
                    {
                        guid = eiGUIDs[j];
                    }
                    else
                    {
                        try
                        {
                            Class clazz =
                                RegisteredExtension.loadClass(ex.getExtensionCode());
                            // The SaveAction class is loaded on first use and cached in
                            // saveActionClass for later calls.
                            if ((saveActionClass != null ? saveActionClass : (saveActionClass = classForName("com.quaretec.shr.ui.action.SaveAction"))).isAssignableFrom(clazz))
                            {
                                guid = eiGUIDs[j];
                            }
                        }
                        catch (ClassNotFoundException e)
                        {}
                    }
                    if (guid != null)
                    {
                        boolean uncommittedSaveAction =
                            Algorithms.getBooleanValueFromObjectValue(ei.getProperty("uncommited uow"),
                                                                      false);
                        if (!uncommittedSaveAction)
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // loads a class by name, failing with NoClassDefFoundError
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
