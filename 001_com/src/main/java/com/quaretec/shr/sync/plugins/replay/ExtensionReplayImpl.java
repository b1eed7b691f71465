/*
 * Replays one synchronized extension-firing action and reports the outcome as a SyncStatus. replay
 * first checks whether the action's component may be replayed for the originating replica and sync
 * direction, then hands off to replayExtension. replayExtension sorts the action values into the
 * extension GUID, event category, event code and typed argument strings, rebuilds each argument by
 * reflection, fires the event through ExtensionReplayManager and maps its return code onto the
 * status. Exceptions raised inside replay's try block are recorded on the returned status rather
 * than rethrown.
 */
package com.quaretec.shr.sync.plugins.replay;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.ExtensionReplayManager;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponent;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ExtensionReplayImpl extends ExtensionReplay implements SyncConstants
{
    public SyncStatus replay(
		SyncAction p_action,
		SyncTransaction p_transaction,
		EpnyServiceContext p_ctx,
		SyncContext p_cSyncCtx,
		SyncStatus p_gOverallStatus,
		SyncReplayState p_gre)
	throws SyncException
	{
	    // Chained to the overall status and the action; the remaining fields start null and are
	    // filled in by the branches below.
	    SyncStatus actionStatus = new SyncStatus(
			p_gOverallStatus, 
			p_action, 
			null, 
			null,
			null, 
			null);

        try
		{
			// The action component name is parsed as the extension instance GUID, so a malformed
			// name fails here and ends in one of the catch blocks.
			GUID extInstanceId = new GUID(p_action.getActionComponentName());
			actionStatus.setActionObject(extInstanceId.getStringForInsert()+"("+p_action.getActionComponentDesc()+")");
			// Logging is turned off only when shouldLogExtension returns false, which includes
			// none of its failure cases.
			if(!shouldLogExtension(extInstanceId.getStringForInsert()))
			{
			    p_action.setDisableLogging(true);
			}

			GUID origRep = p_transaction.getOrigReplicaId();
			// A null component applies no replay limitation, so only a non-null component can
			// block firing.
			SyncComponent comp = p_action.getSyncComponent();

			// Check if p_action can be fired at this Replica
			if ((comp != null) && !comp.canReplay(origRep, p_cSyncCtx.getDirection()))
			{
				actionStatus.setStatusCode(STATUS[0]);
				actionStatus.setStatusId(
					"LOG_SYNC_REPLAY_LIMITATION_DISALLOW",
					"Extension not allowed to be fired at {0}",
					p_cSyncCtx.getThisReplica().getName());
				actionStatus.setRolledUpStatus(
					"LOG_SYNC_REPLAY_DISALLOW",
					"Extension was not fired (as its propagated definition does not allow it)");
				return actionStatus;
			}

			//determine what type of p_action this is
			byte actionTypeCode = 1;

			// actionTypeCode is fixed at 1, so the case 1 branch is taken on every call.
			switch (actionTypeCode)
			{
				case 1 :
					_log.debug(
						"LOG_SYNC_EXT_REPLAY1",
						"About to fire extension {0} as part of sync replay", SuggestedCategory.SYNCHRONIZATION, extInstanceId);
					actionStatus =
						replayExtension(p_ctx, extInstanceId, p_action, actionStatus);
					break;
			}
        }
        catch (EpiException ex)
        {
            actionStatus.setStatusCode(STATUS[4]);
            actionStatus.setStatusId(
                "LOG_SYNC_REPLAY_EXT_ERROR",
                "Error while firing extension {0} during synchronization",
                 ex.getLocalizedMessage());
            actionStatus.setErrorText(ex.getMessage());
            _log.error("LOG_EXT_REPLAY_ERROR", "Error during extension replay: {0}", SuggestedCategory.SYNCHRONIZATION, ex);
        }
        catch (Throwable ex)
        {
            // Unlike the EpiException branch, the error text here uses toString(), so it carries
            // the exception class name as well as the message.
            actionStatus.setStatusCode(STATUS[4]);
            actionStatus.setStatusId(
                "LOG_SYNC_REPLAY_EXT_ERROR",
                "Error while firing extension {0} during synchronization",
                 ex.getLocalizedMessage());
            actionStatus.setErrorText(ex.toString());
            _log.error("LOG_EXT_REPLAY_ERROR", "Error during extension replay: {0}", SuggestedCategory.SYNCHRONIZATION, ex);
        }

		return actionStatus;
	}

	/**
	 * Constructs the extension arguments from their string forms and fires the extension.
	 */
	@SuppressWarnings (value="unchecked")
	private SyncStatus replayExtension(
		EpnyServiceContext p_ctx, 
		GUID p_nodeID, 
		SyncAction p_action, 
		SyncStatus p_actionStatus)
	throws EpiException
	{
		//Get the event arguments out of ActionValues, and store their types and values into lists
		int eventType = -1;
		// Stays -1 if no Category or Code value is present, and is then passed to fireEvent as is.
		int eventCategoryCode = -1;
		GUID extId = null;
		List values = p_action.getActionValues();
		ArrayList typeList = new ArrayList();
		ArrayList valueList = new ArrayList();

		if (values != null)
        {
		    for (int i = 0; i < values.size(); i++)
		    {
		    	SyncActionValue av = (SyncActionValue) values.get(i);
				if (av != null)
				{
					// Extension_GUID, Category and Code are reserved columns. Any other column
					// name is taken as a class name, with its value as the argument's string form.
					// List order gives argument position: values [Extension_GUID,
					// java.lang.Integer="5", Code="3"] yield args [Integer 5] and eventType 3.
					if ("Extension_GUID".equals(av.getColumnName()))
					{
						extId = new GUID((String) av.getValue());
					} else if ("Category".equals(av.getColumnName()))
					{
						// A non-numeric value throws NumberFormatException, which is not caught
						// here and surfaces in replay's Throwable handler.
						eventCategoryCode = Integer.parseInt((String) av.getValue());
					} else if ("Code".equals(av.getColumnName()))
					{
						eventType = Integer.parseInt((String) av.getValue());
					} else
					{
						String name = av.getColumnName();
						String value = (String) av.getValue();
						typeList.add(name);
						valueList.add(value);
					}
				}
		    }
        }

		//Use reflection to create each argument object
		BioService bs = null;
		UnitOfWork uow = null;
	    try {
	        bs = BioServiceUtil.getBioService();

	        // One slot for each non-reserved value, in the same order as typeList and valueList.
	        Object[] args = new Object[typeList.size()];

			for (int i = 0; i < typeList.size(); i++)
            {
                try
                {
    				String type = (String) typeList.get(i);
    				Class c = Class.forName(type);

    				// Syncable parameter classes need a public no-argument constructor and a
    				// public constructFromString method whose signature depends on whether the
    				// class is assignable to BioImpl.
    				if (com.quaretec.shr.util.sync.ISyncableParameter.class.isAssignableFrom(c))
    				{
    					//It is a BO
    					//Create an instance of the BO first
    					Constructor ct = c.getConstructor(null);
    					Object instance = null;

    					//invoke constructFromString() method on the instance
    					Class[] methodTypes;
    					Object[] methodArgs;

    					// The BioImpl class is loaded on first use and kept in the static
    					// bioImplClass field for later calls.
    					if ((bioImplClass == null 
                                ? bioImplClass = classForName("com.quaretec.shr.data.dm.BioImpl")
                                : bioImplClass).isAssignableFrom(c))
    					{
    						methodTypes = new Class[] {UnitOfWork.class, String.class};
    						// A single unit of work is fetched lazily and shared by every BioImpl
    						// argument built in this call.
    						if (uow == null)
    						{
    							uow = bs.getUnitOfWork();
    						}
    						methodArgs = new Object[] {uow, valueList.get(i) };
    					} else
    					{
    						methodTypes = new Class[] {String.class};
    						methodArgs = new Object[] { valueList.get(i)};
    					}

    					instance = ct.newInstance(null);
    					Method m = c.getMethod("constructFromString", methodTypes);
    					// The argument is what constructFromString returns, not the freshly
    					// constructed instance it was called on.
    					Object o = m.invoke(instance, methodArgs);
    					args[i] = o;
    				} else if (EpnyServiceContext.class.isAssignableFrom(c))
    				{
    					//An EpnyServiceContext argument is expected
    					args[i] = p_ctx;
    				} else if (com.quaretec.shr.extensions.INonSyncableParameter.class.isAssignableFrom(c))
    				{
    					//A NonSyncableParameter object is expected
    					//Extension developer needs to retrive this argument in the
    					//pre-event event handler.
    					args[i] = null;
    				} else
    				{
    					//An argument constructed from a string is expected
    					Class[] methodTypes = new Class[] {String.class};
    					Object[] methodArgs = new Object[] { valueList.get(i)};

    					Constructor stringConstructor = c.getConstructor(methodTypes);
    					args[i] = stringConstructor.newInstance(methodArgs);
    				}
                }
                catch (Exception e)
                {
                    // Any failure while building an argument aborts the whole replay before any
                    // event is fired.
                    throw new EpiException(
                        "EXP_EXTENSIONREPLAYIMPL_REFLECTION_ERROR",
                        "Error occurred during unmarshalling of extension arguments.",
                        e);
                }
			}

			//Fire the corresponding event extension using the reflection objects
			if (p_nodeID == null || extId == null)
			{
				// extId is null when no Extension_GUID value was present. The event is then not
				// fired, and only an error status is set.
				p_actionStatus.setStatusCode(STATUS[4]);
				p_actionStatus.setStatusId(
						"LOG_SYNC_REPLAY_EXT_ERROR3",
						"Error while firing extension during synchronization");
			} else
			{
				int ret =
					ExtensionReplayManager.fireEvent(
						p_nodeID,
						extId,
						eventCategoryCode,
						eventType,
						args);

				// Return values other than 0, 1 and 2 leave the status code unset from this
				// method.
				switch (ret)
				{
					case 0 :
						p_actionStatus.setStatusCode(STATUS[1]);
						p_actionStatus.setStatusId(
							"LOG_SYNC_EXT_SUCCESS",
							"Successfully fired extension {0}, as part of synchronization",
							extId.getStringForInsert());
						break;

					case 1 :
					case 2 :
						p_actionStatus.setStatusCode(STATUS[3]);
						p_actionStatus.setStatusId(
							"LOG_SYNC_EXT_RET_CANCEL",
							"Extension return 'RET_CANCEL' during synchronization. Ignored ...");
				}
			}
	    }
	    finally {
	        // Runs even when argument construction throws, so the bio service is released on every
	        // path once it has been obtained.
	        if (bs != null)
    	        bs.cleanup();
	    }
		return p_actionStatus;
	}

    private boolean shouldLogExtension(String p_extensionInstanceID)
    {
        // Logging is suppressed only on the replica named MASTER when either the replay limitation
        // or the sync direction for this extension instance equals 1. Any exception from the
        // metadata lookups keeps logging on.
        try
        {
            /* If current Replica involved is master replica and we optimize firing of the extension,
             * dont't write any log */
    	    if(SyncMetadataUtils.getCurrentReplicaName(null).equals("MASTER") 
    	            && (SyncMetadataUtils.getSyncReplayLimitation(p_extensionInstanceID, "EXTENSION_INSTANCE", null) == 1
    	            || SyncMetadataUtils.getSyncDirection(p_extensionInstanceID, "EXTENSION_INSTANCE") == 1))
    	    {
    	        return false;
    	    }
			else
			{
				return true;
			}
    	}
        catch(Exception ex)
        {
            /* In case of exception keep logging */
            return true;
        }
    }

    /**
     * Cache filled lazily by replayExtension; it stays null until the first argument class
     * assignable to ISyncableParameter is handled.
     */
    static Class bioImplClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * lookup can be used inline inside an expression.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
