/*
 * Collects sync settings from the sync form and its filter sub-forms into a SyncUserPreferences
 * object, stores the user's option values, picks the sync direction and next page from the user's
 * mobile login and logout types, and starts the sync through SyncThinClient. Data comes from the
 * state's user and default unit of work, then passes through the two filter list forms and three
 * option widgets into sup. sup goes to stc.sync last, after the SyncPushService is attached and
 * the user record is saved. Filter ids from both filter forms go into one shared list.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.sync.services.common.SyncPushService;
import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;

public class SyncDataExtension extends ActionExtensionBase
{
	public static ILoggerCategory _log = LoggerFactory
			.getInstance(SyncDataExtension.class);

    /**
     * Names passed to SyncPushService so it can reach the status widget; the slot name is also
     * used to find the tab group that holds the preview page.
     */
    public static final String SYNC_PUSH_SLOT_NAME = "sync_tab_group";
    public static final String SYNC_PUSH_FORM_NAME = "sync_page";
    public static final String SYNC_PUSH_WIDGET_NAME = "Sync Status";

   public SyncDataExtension()
	{
		super();
	}

	/**
	 * Runs when the sync action fires and returns 0 on the normal path; failures in the lookups or
	 * the sync surface as exceptions instead.
	 */
	protected int execute(ActionContext context, ActionResult result)
	throws EpiException   
	{
		
		 
		StateInterface state = context.getState();

		String userName = state.getUser().getName();      

         //get user data
		 UserDataBio user = null;

			// Preferences below are read from and written to this per-user record, which is saved
			// before the sync starts.
			user = UserDataBio.getUserDataBio(userName);

		// get unit of work bio bean
		UnitOfWorkBean uowb = state.getDefaultUnitOfWork();

		//Create SyncPushService object which allows you to communicate back
		//to the form.
		SyncPushService sps = new SyncPushService(userName,state,SyncDataExtension.SYNC_PUSH_SLOT_NAME, 
				SyncDataExtension.SYNC_PUSH_FORM_NAME, SyncDataExtension.SYNC_PUSH_WIDGET_NAME);
		
		// The form holding the widget that fired the action; its parent form carries the sync tab
		// group slot, and its own widgets carry the option values read further down.
		RuntimeFormInterface form = context.getSourceWidget().getForm();
      
        //create sync thin client 
        SyncThinClient stc = new SyncThinClient();

        SyncUserPreferences sup = new SyncUserPreferences();

        // The sync user name is the agent that stc resolves for this user in the default unit of
        // work, not the login name itself.
        sup.set_userName(stc.getAgent(uowb, userName));

         
        //get sync tab group slot
        SlotInterface si = form.getParentForm(state).getSubSlot(SYNC_PUSH_SLOT_NAME);


		//get sync preview form
		RuntimeForm sync_preview_form = (RuntimeForm)state.getRuntimeForm(si,"Sync Preview Page");

		// Shared by both filter forms, so user and system filter ids end up in one list in
		// selection order, user filters first.
		ArrayList filter_list = new ArrayList();

         // si is reused here and now points to the user filter slot inside the preview page.
         si = sync_preview_form.getSubSlot("Sync User Filter");

          if(si != null)
          {
			RuntimeForm filter_form = (RuntimeForm)state.getRuntimeForm(si,null);
		 
			// A slot showing the form named blank, in any letter case, holds no filters, so it is
			// skipped.
			if(filter_form != null && (!filter_form.getName().equalsIgnoreCase("blank")))
          {
          
			ArrayList al = new ArrayList(); 

		   // Each selected entry is a BioRef string; it is turned back into a bio bean in the
		   // default unit of work and its sync_filter_id value is collected, so two selected rows
		   // add two ids.
		   al = ((RuntimeListForm)filter_form).getSelectedListBucketValue();

		   if(al != null)
          {
 
		   //get the bio-bean of selected items
		   for( int i =0; i<al.size(); i++ )
		   {
		   	String bioRefID = (String)al.get(i);

            BioRef bref = BioRef.createBioRefFromString(bioRefID);

			BioBean bioBean = uowb.getBioBean(bref);

			String value = bioBean.getValue("sync_filter_id").toString();

		   	filter_list.add(value);
		   }
          }
          }
		 
          }
          
          // Same steps as the user filter block, applied to the system filter slot.
          si = sync_preview_form.getSubSlot("Sync System Filter");

          if(si != null)
          {
            RuntimeForm filter_form = (RuntimeForm)state.getRuntimeForm(si,null);

            if(filter_form != null && (!filter_form.getName().equalsIgnoreCase("blank")))    
            {
            		
			ArrayList al = new ArrayList(); 

		   al = ((RuntimeListForm)filter_form).getSelectedListBucketValue();

		   if(al != null)
          {
 
		   //get the bio-bean of selected items 
		   for( int i =0; i<al.size(); i++ )
		   {
		   	String bioRefID = (String)al.get(i);

            BioRef bref = BioRef.createBioRefFromString(bioRefID);

			BioBean bioBean = uowb.getBioBean(bref);

			String value = bioBean.getValue("sync_filter_id").toString();

		   	filter_list.add(value);
		   }  
          }   
            }
            
          }
          
         // With no selection in either form, the filter list is left unset on sup rather than set
         // to an empty list.
         if(filter_list.size() > 0)
       	 { 
		   	sup.set_filterList(filter_list);
       	 }
		   	

        //get user preferences
          RuntimeFormWidgetInterface clock_widget = form.getFormWidgetByName("Clock Skew Tolerance");
          RuntimeFormWidgetInterface txSize_widget = form.getFormWidgetByName("Transaction Chunk Size");

          // Each option widget is optional; a missing widget, a null value or an empty string
          // leaves the stored preference as it was.
          if(clock_widget != null )
          {
          	String value =(String)clock_widget.getValue();

            if(value != null && ( value.length() > 0 ))
            {
            	try
            	{
					user.setPreference("datasync_clock_skew_tolerance", value);
            	}
            	catch(NumberFormatException ex)
            	{
					//ignored
            	}
            }
          }

          if(txSize_widget != null )
          {
          	String value =(String)txSize_widget.getValue();

            if(value != null && ( value.length() > 0 ))
            {
              user.setPreference("datasync_num_tx", value);
            }
          }
          
          RuntimeFormWidgetInterface purge_widget = form.getFormWidgetByName("Auto Purge");
          
          if(purge_widget != null)
          {
				String value =(String)purge_widget.getValue();

          		if(value != null && (value.length() >0))
          		{
          			user.setPreference("datasync_auto_purge",value);
          		}
          }

	   //add user preferences as name/value pairs.
	   sup.setUserPreferences(user);

	   //Determine if this is an upsync or down sync. ConnectedSync or down Sync or Up
	   //sync.
	   if("CONNECTED".equals(state.getUser().getMobileLoginType()))
	   {
	      //play up sync service.
	      sup.set_playUp(true);

          // Both connected login types play the up sync only and go to the connected-mode page.
          context.setNavigation("SOConnectedMode");

	   }
       else
       if("CONNECTEDSYNC".equals(state.getUser().getMobileLoginType()))
       {
         sup.set_playUp(true);

         context.setNavigation("SOConnectedMode");
       }

	   else
	   if("connectedLogout".equals(state.getUser().getMobileLogoutType()))
		{
	      // On a connected logout, the down sync alone runs only when the login type is also
	      // connectedLogout; any other login type plays the up sync.
	      if("connectedLogout".equals(state.getUser().getMobileLoginType()))
	      {
	         //play down sync service only.
	         sup.set_playDown(true);
	      }
	      else
	      {
	         sup.set_playUp(true);
	      }

          context.setNavigation("SOConnectedMode");
		}
	   else
       {  //otherwise run in disconnected mode

          // Only the disconnected path sends the object request list from the unit of work, and it
          // takes both directions from the user's saved preferences.
          ArrayList object_req_list = stc.getObjectRequestList(uowb);

       	  sup.set_objectList(object_req_list);

          //get up-sync and down-sync preferences settings.
          String syncPref = user.getPreference("datasync_sync_up");
          
          // A direction is switched on only when its preference equals BOOLEAN_true exactly; any
          // other value, including null, leaves it unset, so neither direction may be set.
          if("BOOLEAN_true".equals(syncPref))
          {
		   	sup.set_playUp(true);
          }

		   syncPref = user.getPreference("datasync_sync_down");
		   if("BOOLEAN_true".equals(syncPref))
		   {
		   	sup.set_playDown(true);
		   }

          //set program flow
   	      context.setNavigation("SODisconnectedMode");
       }

        // The push service is attached after all settings are in place, and the user record is
        // saved before stc.sync, so the option values are stored before the sync starts.
        sup.set_SyncPushService(sps);
        user.save(); 

       stc.sync(sup);   

		return 0;
	}

}
