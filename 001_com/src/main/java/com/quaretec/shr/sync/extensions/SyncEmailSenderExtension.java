package com.quaretec.shr.sync.extensions;

import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.common.SimpleEmailSender;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.util.SyncSystemProperties;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implementation of the simple email sender sync extension
 * 
 * Usage: Used for extension, or extension instance
 * actions.
 * 
 * If the sync debug level is 1 or greater, then a mail 
 * message is sent to the txn user.
 * If no email address is available for the user then no 
 * message is sent.
 */
public class SyncEmailSenderExtension 
	extends SyncExtensionBase
{
	public static ILoggerCategory _log = LoggerFactory.getInstance(SyncEmailSenderExtension.class);

	/**
	 * Send simple mail email on replay of an Extension or 
	 * 		Extension Instance action
	 * 
	 * @param serviceContext Service context
	 * @param context        Sync context
	 * @param action         Sync action that was invoked
	 * @param status         Sync status after invocation
	 * @param sourceReplica  Data source
	 * @param replayState    Replay context
	 * 
	 * @return status of the base extension
	 */
    @Override
    protected int postSyncReplay(EpnyServiceContext serviceContext, 
                                 SyncContext context, 
                                 SyncAction action, 
                                 SyncStatus status, 
                                 DataSource sourceReplica, 
                                 SyncReplayState replayState) throws EpiException
    {
    	// Any exception in this block is logged as a warning and swallowed, so a mail problem
    	// never fails the replay.
    	try {
            // If sys prop has debugLevel set to 0, return
            if ( SyncSystemProperties.get_debugLevel() == 0)
                return super.postSyncReplay(serviceContext, 
                                            context, 
                                            action, 
                                            status, 
                                            sourceReplica, 
                                            replayState);

            // Only extension and extension instance actions
            if ( action == null
            	|| !(	"EXTENSION".equals(action.getActionComponentTypeText()) 
            		    || "EXTENSION_INSTANCE".equals(action.getActionComponentTypeText()))) {
            		// A null action, or a component type text other than EXTENSION or
            		// EXTENSION_INSTANCE, skips the mail.
            		return super.postSyncReplay(serviceContext, 
                                             context, 
                                             action, 
                                             status, 
                                             sourceReplica, 
                                             replayState);
            	}

            // Only named extensions
			String name = action.getActionComponentName();
			// Unnamed extensions are skipped.
			if ( name == null)
				return super.postSyncReplay(serviceContext, 
			                                context, 
			                                action, 
			                                status, 
			                                sourceReplica, 
			                                replayState);

			// Get user
			String user = action.getTransaction().getTxnUser();
            
			// Get email addr (if we can)
			String email = SyncPackageUtils.safeGetEmailAddress(user);
			// Without an address for the transaction user no mail is sent. A null transaction
			// throws and is caught below.
			if ( email == null)
				return super.postSyncReplay(serviceContext, 
		                                    context, 
		                                    action, 
		                                    status, 
		                                    sourceReplica, 
		                                    replayState);
			
			// Send the message
			SimpleEmailSender sender = new SimpleEmailSender();
		
			// One buffer is reused: the subject is taken, then setLength(0) clears it before the
			// body is built.
			StringBuffer sb = new StringBuffer();
			
			String subj = sb.append("Extension was replayed successfully ").toString();
			sb.setLength(0);
			
			// The body has three lines, for example "Extension: X", "Date     :" followed by the
			// current time, and "Replica  :" followed by this replica's name.
			String mess = sb.append("Extension: ").append(name).append("\n").
			                 append("Date     :").append(Calendar.getInstance().getTime()).append("\n").
			                 append("Replica  :").append(context.getThisReplica().getName()).toString();
			// The message goes to a single recipient, the transaction user's address.
			ArrayList emails = new ArrayList(1);
			emails.add(email);
			
			sender.sendSimpleMessage(subj, mess, emails);
		}
		catch(Exception e) {
			_log.warn("EXP_SYNC_EXT","Sync {0} extension failed: {1}. Continuing ...", SuggestedCategory.SYNCHRONIZATION, "Post Sync",e.getMessage());
		}
		// The base result is returned whether or not mail was sent.
		return super.postSyncReplay(serviceContext, 
                                    context, 
                                    action, 
                                    status, 
                                    sourceReplica, 
                                    replayState);
    }

}
