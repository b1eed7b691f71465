/*
 * Translates sync status keys and pushes the text to a widget on an agent's form through the local
 * push service. The constructor builds the destination from slot and form names and looks up the
 * push client. Each push targets the interaction id from setInteractionId, or else the one the
 * state object returns at push time. The value methods append every translated message to one
 * buffer and resend the whole text, while a push failure clears the availability flag, which stops
 * later value pushes but not property pushes.
 */
package com.quaretec.shr.sync.services.common;

import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sync.pkg.results.DynamicStatusTable;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

public class SyncPushService
{
    public final static String SYNC_PUSH_WIDGET_BLANK_IMAGE_URL = "images/tabs/bg.gif";
    public final static String SYNC_PUSH_WIDGET_FROM_CLIENT_URL = "images/from_client.gif";
    public final static String SYNC_PUSH_WIDGET_FROM_SERVER_URL = "images/from_server.gif";
    public final static String SYNC_PUSH_WIDGET_BUSY_SERVER_URL = "images/busy_server.gif";
    public final static String SYNC_PUSH_WIDGET_BUSY_CLIENT_URL = "images/busy_client.gif";
    public final static String SYNC_PUSH_WIDGET_COMPLETE_URL = "images/sync_complete.gif";
    public final static String SYNC_PUSH_WIDGET_INCOMPLETE_URL = "images/sync_not_complete.gif";
    
    /**
     * Stays null if the lookup fails; every push method then skips sending without any error.
     */
    private PushService _pushClient = null;
    private String _agentID = null;
    private PushDestination _dest;
    private String _widgetName = null;
    /**
     * Never cleared, so the widget value is the whole history: after SYNC_UP_STARTED and then
     * SYNC_UP_ENDED the second push sends both translated lines, each ending in a newline.
     */
    private StringBuffer _outputBuffer = new StringBuffer();
    /**
     * Set false by a failed lookup or any PushException and never set true again; only the
     * pushValueToWidget methods check it.
     */
    private boolean _available = true;
    private StateInterface _state = null;
    private String _interactionId = null;
    /**
     * Collects the messages of the three-argument pushPropertyToWidget; its string form is what
     * gets sent as the property value.
     */
    private DynamicStatusTable _dst = new DynamicStatusTable();

    public SyncPushService(String p_agentID, StateInterface p_state, String p_slotName, String p_formName, String p_widgetName) throws EpiException
    {
        _agentID = p_agentID;
        _state = p_state;
        
        _dest = new PushDestination(p_slotName, p_formName);
        _widgetName = p_widgetName;
        // A lookup failure is caught inside getPushService, so it does not make the constructor
        // throw.
        getPushService();
    }

    public void setInteractionId(String p_interactionID)
    {
        // A non-null id here takes precedence over the state's interaction id in every push
        // method.
        _interactionId = p_interactionID;
    }
    
    public void pushValueToWidget(String p_value)
    {
        if(_available == true)
        {
            // ------------------------------------------------------
            // Use the SyncCommonTranslation to look up the string so
            // that it can be localized correctly.
            // ------------------------------------------------------
            String translatedString = SyncCommonTranslation.getString(p_value);

            // A missing key still yields text, the missing-translation prefix followed by the key,
            // so it shows in the widget.
            _outputBuffer.append(translatedString);
            _outputBuffer.append("\n");

            HashMap update = new HashMap();
            // The full buffer is sent under the widget name, so the widget's value is replaced by
            // the accumulated text.
            update.put(_widgetName, _outputBuffer.toString());

            try
            {
                if(_pushClient != null)
                {
                    if(_interactionId != null)
                        _pushClient.pushValues(_agentID, _interactionId, _dest, update);
                    else
                        _pushClient.pushValues(_agentID, _state.getInteractionId(), _dest, update);
                }
            }
            catch (PushException pe)
            {
                // Blocks later value pushes; the message just appended stays in the buffer.
                _available = false;
                pe.printStackTrace();
            }
        }
    }

    public void pushPropertyToWidget(String propName, String p_value)
    {
        // The value is sent as given, untranslated, and the availability flag is not consulted.
        try
        {
            if(_pushClient != null)
            {
                if(_interactionId != null)
                    _pushClient.pushProperty(_agentID, _interactionId, _dest, _widgetName, propName, p_value);
                else
                    _pushClient.pushProperty(_agentID, _state.getInteractionId(), _dest, _widgetName, propName, p_value);
            }
        }
        catch (PushException pe)
        {
            _available = false;
            pe.printStackTrace();
        }
    }

    public void pushPropertyToWidget(String propName, String p_value, Object[] p_args)
    {
        try
        {
            // ------------------------------------------------------
            // Use the SyncCommonTranslation to look up the string so
            // that it can be localized correctly.
            // ------------------------------------------------------
            
            String translatedString = SyncCommonTranslation.getString(p_value, p_args);
            // Content is added before the client check, so messages accumulate even when no client
            // exists.
            _dst.addContent(translatedString);

            if(_pushClient != null)
            {
                if(_interactionId != null)
                    _pushClient.pushProperty(_agentID, _interactionId, _dest, _widgetName, propName, _dst.toString());
                else
                    _pushClient.pushProperty(_agentID, _state.getInteractionId(), _dest, _widgetName, propName, _dst.toString());
    
            }
        }
        catch (PushException pe)
        {
            _available = false;
            pe.printStackTrace();
        }
    }

    public void pushValueToWidget(String p_value, Object[] p_args)
    {
        if(_available == true)
        {
            // ------------------------------------------------------
            // Use the SyncCommonTranslation to look up the string so
            // that it can be localized correctly.
            // ------------------------------------------------------
            
            String translatedString = SyncCommonTranslation.getString(p_value, p_args);

            _outputBuffer.append(translatedString);
            _outputBuffer.append("\n");

            HashMap update = new HashMap();
            update.put(_widgetName, _outputBuffer.toString());

            try
            {
                if(_pushClient != null)
                {
                    if(_interactionId != null)
                        _pushClient.pushValues(_agentID, _interactionId, _dest, update);
                    else
                        _pushClient.pushValues(_agentID, _state.getInteractionId(), _dest, update);
                }
            }
            catch (PushException pe)
            {
                _available = false;
                pe.printStackTrace();
            }
        }
    }


    protected void getPushService()
    {
        try
        {
            // Makes repeated calls no-ops once a client has been found.
            if(_pushClient == null)
            {
                EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
                _pushClient = (PushService) mgr.getLocalService("PushService");
            }
        }
        catch(EpiException e)
        {
            // Leaves the object usable, but with every push skipped from now on.
            _pushClient = null;
            _available = false;
            e.printStackTrace();
        }
    }

}
