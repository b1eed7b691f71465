/*
 * Persists UI state as serialized bytes in a remote EJB state server found through JNDI, under the
 * same session, application, page and interaction key as the in-process variant. Every operation
 * looks up the home interface, creates a new bean, takes its handle and turns that back into a
 * remote reference before calling it. Read and write failures surface as StateServerException, a
 * missing state as StateUnavailableException, and delete failures as EpiException. Serialization
 * uses SerializationUtil's single-argument forms, with no zip flag.
 */
package com.quaretec.shr.ui.state;

import com.quaretec.shr.ui.controller.field.FieldArray;
import com.quaretec.shr.ui.errors.StateUnavailableException;
import com.quaretec.shr.ui.state.stateserver.ejb.StateServerOutProcEJBHome;
import com.quaretec.shr.ui.state.stateserver.ejb.StateServerRemote;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.shr.util.serialization.SerializationUtil;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.rmi.PortableRemoteObject;

/**
 * StateServer is in a separate JVM from controller.
 */
public class EpnyOutOfProcStateImpl extends PersistentStateImpl
{
    /**
     * Read once at class load from the configuration service; it names the home object that every
     * lookup uses.
     */
    private static final String JNDI_NAME = ConfigService.getInstance().getProperty("FrontEnd::StateServerAccess JNDI Name");

    /**
     * Returns a handle to a freshly created bean; remote errors and creation errors both become
     * StateServerCreationFailure.
     */
    private Handle makeStateServerBean()
    {
        try
        {
            NamingService.getInitialContext();
            Object objRef = NamingService.lookup(JNDI_NAME);
            StateServerOutProcEJBHome home = (StateServerOutProcEJBHome) 
                                               PortableRemoteObject.narrow(objRef, StateServerOutProcEJBHome.class);
            StateServerRemote stateServerBean = home.create();

            return stateServerBean.getHandle();
        }
        catch (RemoteException re)
        {
            throw new StateServerException("StateServerCreationFailure", re, new Object[0]);
        }
        catch (CreateException ce)
        {
            throw new StateServerException("StateServerCreationFailure", ce, new Object[0]);
        }
    }

    /**
     * Called once per operation, so each read, save or delete works against its own newly created
     * bean.
     */
    private StateServerRemote getStateServerAccessBean()
    {
        try
        {
            EJBObject objRef = makeStateServerBean().getEJBObject();
            return (StateServerRemote) PortableRemoteObject.narrow(objRef, StateServerRemote.class);
        }
        catch (RemoteException re)
        {
            throw new StateServerException("StateServerCreationFailure", re, new Object[0]);
        }
    }

    protected PersistentStateWrapper retrievePersistentState(String interactionID, FieldArray fields) throws StateUnavailableException
    {
        return retrievePersistentState(getSessionId(), getApplicationId(), getRequestPageId(), interactionID, fields);
    }

    /**
     * Unlike the in-process variant, server errors here become StateServerException, and only a
     * null result gives StateUnavailableException.
     */
    private PersistentStateWrapper retrievePersistentState(String sessionId, String applicationId, String pageId, String interactionID, FieldArray fields) throws StateUnavailableException
    {
        StateServerRemote bean = getStateServerAccessBean();

        byte[] byteArray;
        try 
        {
			// Passes null for the HTTP session on reads and saves, while deleteClosedInteraction
			// passes getHttpSession().
			byteArray = bean.getBytes(sessionId, applicationId, pageId, interactionID, null);
		} 
        catch (EpiException ex) 
        {
			throw new StateServerException("CannotRetrieveState", ex, new Object[0]); 
		} 
        catch (RemoteException re) 
		{
			throw new StateServerException("CannotRetrieveState", re, new Object[0]); 
		}
        
        if(byteArray == null)
            throw new StateUnavailableException();
        
        // The one-argument deserialize must stay paired with the one-argument serialize in
        // savePersistentState.
        return (PersistentStateWrapper)SerializationUtil.deserialize(byteArray);
    }

    /**
     * Writes under the response page id, whereas retrieval reads under the request page id.
     */
    protected void savePersistentState(PersistentStateWrapper persistentState) 
    {
        String interactionID = getInteractionId();
        String sessionId = getSessionId();
        String applicationId = getApplicationId();
        String pageId = getResponsePageId();

        StateServerRemote bean = getStateServerAccessBean();
        
        byte[] byteArray = SerializationUtil.serialize(persistentState);
        try 
        {
			bean.saveBytes(sessionId, applicationId, pageId, interactionID, byteArray, null);
		} 
        catch (EpiException ex) 
        {
			throw new StateServerException("CannotSaveState", ex, new Object[0]); 
		} 
        catch (RemoteException re) 
        {
			throw new StateServerException("CannotSaveState", re, new Object[0]); 
		}
    }

    protected void cleanupState()
    {
    }

    protected void deleteClosedInteractionInternal() throws EpiException
    {
        String interactionId = getInteractionId();
        String sessionId = getSessionId();

        StateServerRemote bean = getStateServerAccessBean();
        try 
        {
			bean.deleteClosedInteraction(sessionId, interactionId, getHttpSession());
		} 
        catch (RemoteException re) 
        {
        	throw new EpiException("EXP_DELETE_CLOSED_INTERACTION", "Exception deleting closed interaction [{1}] for session [{0}]", 
														re, new Object[] {sessionId, interactionId});
		}
    }
    
    /**
     * Unlike the in-process variant, there is no local cache to clear here; only the remote bean
     * is called.
     */
    public void deleteClosedSession() throws EpiException
    {
        String sessionId = getSessionId();

        StateServerRemote bean = getStateServerAccessBean();
        try 
        {
			bean.deleteClosedSession(sessionId);
		} 
        catch (RemoteException re) 
        {
        	throw new EpiException("EXP_DELETE_CLOSED_SESSION", "Exception deleting closed session [{0}]", 
														re, new Object[] {sessionId});
		}
    }
}
