/*
 * Pre-render step for the sync status form that writes a start line into the results widget,
 * fetches the sync services manager, logs start and finish messages, then rewrites the widget with
 * both lines.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.sync.services.common.SyncServicesManager;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class SyncDataExtensionPreRender extends FormExtensionBase
{
	public static ILoggerCategory _log = LoggerFactory
			.getInstance(SyncDataExtension.class);

   public SyncDataExtensionPreRender()
   {
      super();
   }

   protected int modifySubSlots(UIRenderContext context,
         RuntimeFormExtendedInterface form)
         throws EpiException  
   {

     String html_body = "\n" + "Sync Started" + " \n" ;
       
		// The returned manager is not used here.
		SyncServicesManager.getSyncServicesManager();

		//set into results widget
		RuntimeFormWidgetInterface results = form.getFormWidgetByName("results");
		// The results widget must exist on the form; the value set here is replaced at the end.
		results.setDisplayValue(html_body);
 
     
         _log.debug("LOG_SYNCDATAEXTENSIONPRERENDER_SYNC_STARTED","***** SYNC STARTED ...", SuggestedCategory.SYNCHRONIZATION, "");  
         _log.debug("LOG_SYNCDATAEXTENSIONPRERENDER_SYNC_FINISHED","***** SYNC FINISHED ...", SuggestedCategory.SYNCHRONIZATION, "");  
        
            
      // The final text is a start line, a blank line, then a finish line: newline, Sync Started,
      // newline, newline, Sync Finished, newline.
      html_body = html_body + "\n" + "Sync Finished" + " \n" ;
       
      results.setDisplayValue(html_body);

      return 0;
   }

}
