package com.quaretec.shr.extensions;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.scriptable.EpiJSException;
import com.quaretec.shr.scriptable.EpiJSExtensionException;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

/**
 * Re-fires an event on a registered extension under sync, with the extension and the user context
 * flagged for the duration of the call.
 */
public class ExtensionReplayManager
{
	/**
	 * Replays an event on a new instance of the extension, created with the
	 * properties of the given extension instance, while marked as fired by sync.
	 */
	public static int fireEvent(GUID p_extension_instance_GUID,
			GUID p_extension_GUID, int p_eventCategoryCode,
			int p_eventTypeCode, Object[] p_args) throws EpiException
	{
		// get the extension
		RegisteredExtension regExt = ExtensionManager.getRegisteredExtension( p_extension_GUID );
		
		// Load the properties of the extension instance.
        Metadata meta = Metadata.getInstance();
        ExtensionInstance ei = meta.getExtensionInstance( p_extension_instance_GUID );
        
        // A null property map becomes an empty map, so getNewInstance always receives a map.
        HashMap properties = ei.getAllProperties();
        if (properties == null)
        	properties = new HashMap();

		// Each replay builds a fresh instance, so no state carries over from earlier firings.
		ExtensionBaseclass toCall = regExt.getNewInstance( properties, p_extension_instance_GUID );
		
		try
		{
            ExtensionManager._log.debug(
                    "LOG_EXT_REPLAY_1",
                    "Replaying extension during sync: {0} ",
                    SuggestedCategory.SYNCHRONIZATION,
                    toCall.getExtensionID().toString() );
            
            int result = 0;
            
            // Mark both the extension and the user context's service mode as
            // fired by sync for the duration of the call.
            EpnyUserContext ctx = EpnyServiceManagerServer.getInstance().getUserContext();
            // The finally block clears both flags even when fireEvent throws. Otherwise the sync
            // marking would stay on the shared user context for later calls.
            try
            {
            	toCall.set_firedbySync(true);
            	ctx.setServiceMode( 16, true );
            	
            	result = toCall.fireEvent( p_eventCategoryCode, p_eventTypeCode, p_args );
            }
            finally
            {
            	toCall.set_firedbySync(false);
            	ctx.setServiceMode( 16, false );
            }
            
            ExtensionManager._log.debug(
                    "LOG_EXT_REPLAY_2",
                    "Completed replaying extension: {0}",
                    SuggestedCategory.SYNCHRONIZATION,
                    toCall.getExtensionID().toString() );
            
            // Both branches return result unchanged.
            if ( result == 0 )
    			return 0;
        	else
    			return result;
		}
		catch (UserException ex)
        {
            // Add the object GUID to the exception if not already present.
            if (ex.getObjectId() == null)
            {
                GUID objectId = (toCall == null) ? null : toCall.getExtensionID();    // May not have been instantiated.
                ex.setObjectId(objectId);
            }

            // The same exception is rethrown, now carrying the extension ID when it had none.
            throw ex;
        }
		catch (EpiJSException ex)
        {
            // Wrap the EpiJSException in an EpiJSExtensionException in order
            // to include the extension GUID in addition to all other exception
            // properties.
            EpiJSExtensionException ex1 = new EpiJSExtensionException(ex);

            GUID objectId = (toCall == null) ? null : toCall.getExtensionID();    // May not have been instantiated.
            ex1.setExtensionId(objectId);

            // Callers receive the wrapper, not the original EpiJSException.
            throw ex1;
        }
		catch (EpiException ex)
        {
            // Pass through any other EpiExceptions without modification.
            throw ex;
        }
        catch (IllegalAccessError ex)
        {
            // One cause of an IllegalAccessError is an internal package or
            // protected method being called from a separate class loader.
            Object[] msgArgs = new Object[] { toCall.getClass().getName() };
            // IllegalAccessError is an Error, not an Exception, so the final catch would not see
            // it. It needs its own catch to be turned into an EpiException.
            throw new EpiException("EXP_ILLEGALACCESSRUNNINGEXTENSION",
                     "IllegalAccessError running extension {0}.\n" +
                     "This may be caused by the extension class attempting to access " +
                     "protected or package scoped methods or member variables in other classes.\n" +
                     "The dynamic class loading used by extensions makes it so that these " +
                     "methods may not be called directly from the extension class.",
                     ex, msgArgs);
        }
        catch (Exception ex)
        {
            // Wrap any other exception in an EpiException.
        	Object[] msgArgs = new Object[] {toCall.getClass().getName()};
        	// Any other checked or runtime exception is wrapped in an EpiException. Errors other
        	// than IllegalAccessError propagate unchanged.
        	throw new EpiException("EXP_RUNNINGEXTENSION",
                                   "Uncaught Exception running extension {0}",
                                   ex, msgArgs);
        }
	}
}
