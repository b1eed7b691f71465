/*
 * Pre-render step for the sync options page. It shows the local replica and its parent sync
 * server, then fills the chunk size, clock skew and auto purge widgets from the user's stored
 * preferences, falling back to fixed defaults. The preference keys and widget names match the ones
 * SyncDataExtension reads and stores when a sync runs.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class SyncOptionsPagePreRender extends FormExtensionBase
{
   /**
    * Log entries go under the SyncTxSkippedPagePreRender class category.
    */
   public static ILoggerCategory _log = LoggerFactory
         .getInstance(SyncTxSkippedPagePreRender.class);

	/**
	 * Each default is shown only when the matching preference is null; any stored value, even an
	 * empty string, is shown as it is.
	 */
	public static String DEFAULT_NUM_TX 		= "500";
 	public static String DEFAULT_CLOCKSKEW = "60";
 	public static String DEFAULT_AUTOPURGE = "BOOLEAN_true";
 	
   public SyncOptionsPagePreRender()
   {
      super();
   }
 	/* (non-Javadoc)
    * @see com.quaretec.shr.ui.view.customization.FormExtensionBase#modifySubSlots(com.quaretec.shr.ui.action.UIRenderContext, com.quaretec.shr.ui.view.RuntimeFormExtendedInterface)
    */
   protected int modifySubSlots(UIRenderContext context,
         RuntimeFormExtendedInterface form) throws EpiException 
   {
	 _log.debug("LOG_SYNCOPTIONSPAGEPRERENDER_ENTER","SyncOptionsPagePreRender entered.", SuggestedCategory.SYNCHRONIZATION, "");
         
	 // The extended form interface is cast to RuntimeForm to look up widgets by name.
	 RuntimeForm optionsForm = (RuntimeForm)form;
   UserDataBio user = null;

    // get user data
	  String 	targetUser = context.getState().getUser().getName();
	  
	 
	  // The preferences shown below belong to the logged-in user named in the state.
	  user = UserDataBio.getUserDataBio(targetUser);
   
   
      //set replica synchronization stats widget
   RuntimeFormWidgetInterface statusWidget = optionsForm.getFormWidgetByName("Sync Information"); 
      
		// Replica details come from sync metadata built on the global metadata instance.
		SyncMetadataManager replicaData = SyncMetadataUtils.getSyncMetadataManager(Metadata.getInstance());
		
		CurrentReplica curr = replicaData.getCurrentReplica();

		String theMessage = new String();
		
		// For local replica A with parent B, the widget shows two lines: Local Server Name: A,
		// then Sync Server Name: B -- URL: followed by B's URL.
		theMessage = "Local Server Name: "  + curr.getCurrentReplica().getName();
		theMessage = theMessage + "\nSync Server Name: " + curr.getParentReplica().getName() + " -- URL: " + curr.getParentReplica().getUrl();
		
		statusWidget.setDisplayValue(theMessage);
          
      //Get and set num tx , clock skew, auto purge UI
      Object chunkSize = user.getPreference("datasync_num_tx");
      RuntimeFormWidgetInterface txSize = optionsForm.getFormWidgetByName("Transaction Chunk Size");

      // The same null-or-default pattern repeats below for clock skew and auto purge.
      if(chunkSize != null)
      {
      	txSize.setDisplayValue(chunkSize.toString());
      }
      else
      {
			txSize.setDisplayValue(DEFAULT_NUM_TX);
      }

      Object clockSkew = user.getPreference("datasync_clock_skew_tolerance");
      RuntimeFormWidgetInterface clock = optionsForm.getFormWidgetByName("Clock Skew Tolerance");
      
      if(clockSkew != null)
      {
      	clock.setDisplayValue(clockSkew.toString());
      }
      else
      {
			clock.setDisplayValue(DEFAULT_CLOCKSKEW);
      }
      
      
      Object autoPurge = user.getPreference("datasync_auto_purge");
      RuntimeFormWidgetInterface autoPurgeWidget = optionsForm.getFormWidgetByName("Auto Purge");
      
      if(autoPurge != null)
      {
      	autoPurgeWidget.setDisplayValue(autoPurge.toString());
      }
      else
      {
			// Auto purge defaults to BOOLEAN_true, the same encoding SyncDataExtension compares
			// against for its sync-up and sync-down preferences.
			autoPurgeWidget.setDisplayValue(DEFAULT_AUTOPURGE);
      }


         

      _log.debug("LOG_SYNCOPTIONSPRERENDER_EXIT","***** SyncOptionsPagePreRender exit.", SuggestedCategory.SYNCHRONIZATION, "");

      return 0;
   }

}
