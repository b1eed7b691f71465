/*
 * Collects the JavaScript event handler text for one client event on one form object.
 * getClientEventProperties builds one instance per client-side event type and fires the object's
 * extensions with it. The extensions record function calls through add, by way of
 * ClientJSExtensionBase.setup, or raw snippets through addJavascript. getJavascript then joins the
 * raw snippets and one call per recorded function name into a single string. Calls to add and
 * addJavascript must come before getJavascript, which reads the collected state without clearing
 * it.
 */
package com.quaretec.shr.ui.action.client;

import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.EventCategory;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.JavaScriptUtil;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ClientEventProperties
{
    /**
     * Logging and tracing
     */
    protected static ILoggerCategory _logger = LoggerFactory.getInstance(ClientEventProperties.class);
    private String                   eventName         = null;
    /**
     * slotId and formNumber are written into the call unquoted, so they hold JavaScript
     * expressions such as this.form.slotId. formWidgetName, objectId and appUrlKey are written
     * inside single quotes.
     */
    private String                   slotId            = null;
    private String                   formNumber        = null;
    private String                   formWidgetName    = null;
    private String                   objectId          = null;
    private String                   appUrlKey         = null;

    /**
     * Maps each function name to the list of argument arrays given to add for it, one array per
     * call; null until the first add.
     */
    private HashMap                  allArgs           = null;
    /**
     * Function names in the order they were first added, with no duplicates; this order fixes the
     * order of calls in the handler.
     */
    private ArrayList                argumentOrdering  = null;
    /**
     * Raw statements from addJavascript, emitted before any function calls.
     */
    private ArrayList                javaScript        = null;

    /**
     * Constructor for ClientEventProperties
     */
    public ClientEventProperties(String eventName, String slotId, String formNumber, String formWidgetName)
    {
        this.eventName = eventName;
        this.slotId = slotId;
        this.formNumber = formNumber;
        this.formWidgetName = formWidgetName;
    }

    protected void setObjectId(String objectId)
    {
        this.objectId = objectId;
    }

    protected void setAppUrlKey(String appUrlKey)
    {
        this.appUrlKey = appUrlKey;
    }

    /**
     * Counts only raw snippets; calls recorded through add are not seen here.
     */
    public boolean hasJavascript()
    {
        return javaScript != null;
    }

    public String getJavascript()
    {
        // With nothing recorded the result is null, not an empty string.
        if (javaScript == null && allArgs == null)
            return null;

        StringBuffer eventHandler = new StringBuffer(128);

        // add the hard coded JavaScript
        if (javaScript != null)
        {
            // Each snippet is followed by a semicolon, so snippets need not end with one.
            for (int i = 0; i < javaScript.size(); i++)
            {
                eventHandler.append(javaScript.get(i));
                eventHandler.append(';');
            }
        }

        // Add JavaScript from any extensions
        if (allArgs != null && argumentOrdering != null)
        {
            // Function calls follow, in first-added order.
            Iterator iter = argumentOrdering.iterator();
            while (iter.hasNext())
            {
                String funcName = (String) iter.next();

                /* Get the set of arguments for this function */
                ArrayList argsForThisFunc = (ArrayList) allArgs.get(funcName);

                /* Convert it to an array */
                int len = 0;
                // The length of the first argument array sets how many argI variables are built. A
                // null first array means none are built, even if later arrays are not null.
                if (argsForThisFunc != null)
                {
                    // Get the 1st element to find array length
                    Object[] first = (Object[]) argsForThisFunc.get(0);
                    if (first != null)
                    {
                        len = first.length;
                        // Transposes the arrays so that argI collects the Ith value from every
                        // call. For example, add("f", {"a","b"}) then add("f", {"c","d"}) gives
                        // arg0 from ["a","c"] and arg1 from ["b","d"], and the call
                        // f(...,arg0,arg1). A later array shorter than the first throws
                        // ArrayIndexOutOfBoundsException.
                        for (int i = 0; i < len; i++)
                        {
                            // loop thru each argument collecting together the
                            // value from each set.
                            ArrayList tmp = new ArrayList();
                            for (int j = 0; j < argsForThisFunc.size(); j++)
                            {
                                Object[] numj = (Object[]) argsForThisFunc.get(j);
                                tmp.add(numj[i]);
                            }

                            // now convert this array list into JavaScript
                            String arg = JavaScriptUtil.javaObjectToJavaScriptConstructorInHtml("arg" + i, tmp);
                            // add the JavaScript constructor for this argument
                            eventHandler.append(arg);
                        }
                    }
                }

                // Every call starts with five fixed arguments: slotId, formNumber and the quoted
                // widget name, then objectId and appUrlKey, each quoted or the literal null.
                eventHandler.append(funcName);
                eventHandler.append('(');
                eventHandler.append(slotId);
                eventHandler.append(',');
                eventHandler.append(formNumber);
                eventHandler.append(",'");
                eventHandler.append(formWidgetName);
                eventHandler.append("',");

                if (objectId == null)
                    eventHandler.append("null,");
                else
                {
                    eventHandler.append("'");
                    eventHandler.append(objectId);
                    eventHandler.append("',");
                }
                if (appUrlKey == null)
                    eventHandler.append("null");
                else
                {
                    eventHandler.append("'");
                    eventHandler.append(appUrlKey);
                    eventHandler.append("'");
                }

                // Now add the arguments
                for (int i = 0; i < len; i++)
                {
                    // Appends the argI names built above, in index order.
                    eventHandler.append(',');
                    eventHandler.append("arg");
                    eventHandler.append(i);
                }
                eventHandler.append(");");
            }
        }

        return eventHandler.toString();
    }

    public String getEventName()
    {
        return eventName;
    }

    /**
     * Set the arguments to be passed in to a JavaScript function. Calling this multiple times during extension execution will append the arguments to the javascript function call. Any call after the first set is run on the
     * assumption that this will be for an array based javaScript call.
     * 
     * @param funcName
     *            name of the JavaScript function to call
     * @param args
     *            arguments for this call of the function
     */
    public void add(String funcName, Object[] args)
    {
        // Both collections are created together, so argumentOrdering is non-null whenever allArgs
        // is.
        if (allArgs == null)
        {
            allArgs = new HashMap();
            argumentOrdering = new ArrayList();
        }

        ArrayList argsForThisFunc = (ArrayList) allArgs.get(funcName);
        if (argsForThisFunc == null)
        {
            argsForThisFunc = new ArrayList();
            allArgs.put(funcName, argsForThisFunc);
        }
        // The array reference itself is stored, so changing it before getJavascript changes the
        // output.
        argsForThisFunc.add(args);

        // A repeated name keeps its first position in the ordering.
        if (!argumentOrdering.contains(funcName))
            argumentOrdering.add(funcName);
    }

    public void addJavascript(String obj)
    {
        if (javaScript == null)
            javaScript = new ArrayList();

        javaScript.add(obj);
    }

    /**
     * Uses no app URL key and writes the object id into each call.
     */
    public static ClientEventProperties[] getClientEventProperties(Metadata meta, String objectId, String objectName)
    {
        return getClientEventProperties(meta, objectId, objectName, null);
    }

    /**
     * Defaults objectIdAndNameNotSameObject to true, so the object id is written into each call.
     */
    public static ClientEventProperties[] getClientEventProperties(Metadata meta, String objectId, String objectName, String appUrlKey)
    {
        return getClientEventProperties(meta, objectId, objectName, appUrlKey, true);
    }

    public static ClientEventProperties[] getClientEventProperties(Metadata meta, String objectId, String objectName, String appUrlKey, boolean objectIdAndNameNotSameObject)
    {
        // Event types come from the category named Categories.NAMES[8]; index 8 is the same value
        // as CAT_CLIENT_JS_EVENTS.
        EventType[] eventTypes = meta.getEventTypes(getCategory(meta).getIDasGUID());
        // One instance per event type, kept at the same index.
        ClientEventProperties[] propArray = new ClientEventProperties[eventTypes.length];
        for (int i = 0; i < eventTypes.length; i++)
        {
            EventType et = eventTypes[i];
            int eventCode = et.getEventTypeCode();
            String eventName = et.getEventTypeName();
            // These strings are JavaScript expressions evaluated in the page, not literal ids.
            String slotId = "this.form.slotId";
            String formNumber = "this.form.formNumber";

            ClientEventProperties cep = new ClientEventProperties(eventName, slotId, formNumber, objectName);
            // When false, the call gets null for objectId, but extensions are still looked up by
            // objectId below.
            if (objectIdAndNameNotSameObject)
                cep.setObjectId(objectId);

            if (appUrlKey != null)
                cep.setAppUrlKey(appUrlKey);
            // Fire any extensions defined in this event
            GUID guidObjectId = new GUID(objectId);
            IExtension extensions = ExtensionManager.getExtensions(guidObjectId, false);
            try
            {

                Object[] args = new Object[]{cep};
                // Each extension's fireEvent routes category 8 to execute, which appends to cep.
                extensions.fireEvent(ClientJSExtensionBase.CAT_CLIENT_JS_EVENTS, eventCode, args);
            }
            catch (EpiException ex)
            {
                // On failure the error is logged, and cep is still kept with whatever was added
                // before the exception.
                String objName = meta.getObjectByID(guidObjectId).getName();
                _logger
                    .error(
                        "LOG_INVALID_CLIENT_EXTENSIONS",
                        "There was an error firing client side extensions defined on the event {0} on the object {1}. This client side extension will be ignored. See the error stack below for the cause of this error",
                        SuggestedCategory.UI, new Object[]{eventName, objName});
                _logger.error(ex);
            }

            propArray[i] = cep;
        }
        return propArray;
    }

    private static EventCategory getCategory(Metadata meta)
    {
        return meta.getEventCategoryByName(Categories.NAMES[8]);
    }
}
