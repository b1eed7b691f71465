package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.ui.action.client.ClientEventProperties;
import com.quaretec.shr.ui.controller.Controller;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.GenericEpnyStateImpl;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.GUID;

/**
 * Place-holder tag for trigger and link
 *
 */
public class TriggerTag extends BaseHandlerTag
{
    //linktype
    public void setEventCategory(String eventCategory)
    {this.setValue("eventCategory", eventCategory);}
    //linkcode id
    public void setEventCode(String eventCode)
    {this.setValue("eventCode", eventCode);}
    //type
    public void setType(String type)
    {this.setValue("type", type);}
    //LinkCodeId
    public void setCodeId(String codeId)
    {this.setValue("codeId", codeId);}
    //label
    public void setLabel(String label)
    {this.setValue("label",label);}
    //label type
    public void setLabelType(String labelType)
    {this.setValue("labelType",labelType);}
    //image
    public void setImage(String image)
    {this.setValue("image",image);}
    //url
    public void setURL(String url)
    {this.setValue("url",url);}
    // event name
    public void setEventName(String eventName)
    {this.setValue("eventName",eventName);}

    /**
     * Render the trigger widget
     *
     */
    protected int doEpnyStartTag() throws EpiTagException
    {
        EpnyState state = getState();

        // Initialize all of the values for the trigger.
        this.initAttributes();

        String url = getStringValue("url");//startup url

        // Defaults to onclick and is stored back so the worker reads the same event name.
        String eventName = getStringValue("eventName", "onclick");
        setValue("eventName", eventName);

        // With no type attribute, the form widget's name picks the trigger kind.
        String type = getStringValue("type"); //LINK | BUTTON
        if (type == null)
            setValue("type", getFormWidget().getWidgetName());

        //if there is a startup url
        if (url != null)
        {
            // A startup url takes precedence and overwrites any handler already set for the event.
            String js = getClientJSFromURL(state, url);
            setValue(eventName, js);
        }
        else if (this.getValue(eventName) == null)
        {
            //if the trigger has dynamic children we are here
            String js = getClientJSHack(state, eventName);
            // May store null when no client event property matches, leaving the event to a server
            // action.
            setValue(eventName, js);
        }

        TriggerTagWorker ts = (TriggerTagWorker)getWorker();

        //only register an action field if there is no client side handler for the event
        ActionField af = null;
        // An action field is registered only when no client script handles the event; otherwise
        // the worker gets null.
        if (this.getValue(eventName) == null)
            af = this.getActionField();

        ts.renderTrigger(af);
        return SKIP_BODY;
    }

    /**
     * Get the JS function name given a URL.
     *
     */
    private String getClientJSFromURL(EpnyState state, String url)
    {
        // Builds createURLWindow('<url>',<useSelf>). A leading slash is replaced by the dynamic
        // content URL and request suffix; other urls are used as given.
        StringBuffer sb = new StringBuffer("createURLWindow('");
        if (url.startsWith("/"))
        {
            sb. append(state.getRequest().getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl"))
              .append(state.getRequestURISuffix())
              .append(url.substring(1)); // strip the '/'!
        }
        else
        {
            sb.append(url);
        }
        sb.append("',");

        boolean useSelf = this.getBooleanValue("use self window", false);
        sb.append(useSelf ? "true" : "false");
        sb.append(')');
        return sb.toString();
    }

    /**
     * Returns if the `li' is a dynamic list item (if so, the li will contain pass-thru JS
     * which will do a GET with target on object and specified menu item)?
     * note menu items must have the action in its properties
     * of the form
     * javascript:gEpnyStagingFrameManager.userRequest(action);
     */
    private String getClientJSHack(EpnyState state, String eventName)
    {
        // Requires the state to be a GenericEpnyStateImpl. List forms return null, so they rely
        // only on destination navigation.
        String objectId = getStringValue("objectId");
        //get the form
        Table right = (Table) ((GenericEpnyStateImpl)state).getMetadata().lookupNavigator(objectId);

        //  logic here...... for prg list objs must only use destination nav
        if (right instanceof Form && "LIST".equals(((Form)right).getFormType().getName()))
            return null;

        ClientEventProperties[] clientEventProperties = ClientEventProperties.getClientEventProperties(MetaDataAccess.getInstance().getMeta(), objectId, getStringValue("itemName"), getStringValue("appUrlKey"));
        // The first matching event with a non-null script wins; later matches are ignored.
        for (int i = 0; i < clientEventProperties.length; i++)
        {

            if (eventName.equals(clientEventProperties[i].getEventName()))
            {
                String js = clientEventProperties[i].getJavascript();
                if (js != null)
                    return js;
            }
        }
        return null;

    }

    protected int doEpnyEndTag()
    {
        return EVAL_PAGE;
    }

    /**
     * Use tag attributes to initialize other properties
     */
    protected void initAttributes()
    {

    }

    /**
     * Returns null without an eventCode. Dynamic items register by parent id, menu item name and
     * index; others by object id and event category, which defaults to 2.
     */
    protected ActionField getActionField()
    {
        // no event code means there is no action
        if (this.getStringValue("eventCode") == null)
            return null;

        Controller controller = getController();
        EpnyState state = getState();

        if (this.getBooleanValue("dynamic", false))
        {
            String parentId = (String)this.getValue("parentId");
            int eventCode = this.getIntValue("eventCode", -1);
            String menuItemName = (String)this.getValue("menuItemName");
            // index must be set for dynamic triggers; a null here fails on intValue.
            Integer index = (Integer)this.getValue("index");

            return controller.registerAction(state,
                                             new GUID(parentId),
                                             eventCode,
                                             this.getFormWidgetName(),
                                             menuItemName,
                                             index.intValue());
        }
        else
        {
            String objectId = (String)this.getValue("objectId");
            int eventCategory = this.getIntValue("eventCategory", 2);
            int eventCode = this.getIntValue("eventCode", -1);
            return controller.registerAction(state,
                                             new GUID(objectId),
                                             eventCategory,
                                             eventCode,
                                             this.getFormWidgetName());

        }
    }
}
