package com.quaretec.shr.slice.extension;

import com.quaretec.shr.slice.SliceState;
import com.quaretec.shr.slice.SliceUtils;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 *  Extension to set up form so that it appropriately downloads 
 *  slices.
 */

public class DownloadExtension extends FormExtensionBase
{

	private static String SLICE_FILE_NAME = "slice.esa";

    private static String SLICE_CREATED_STATE = "Created";

    /**
     *
     * 	Before rendering the form we check to see
     *  if we need to add any parameters to the
     *  download button to make it work.
     *
     *
     * */
    protected int preRenderForm(UIRenderContext context,
                                  RuntimeNormalFormInterface form)
        throws EpiException
    {
        RuntimeFormWidgetInterface sourceWidget =
            context.getSourceWidget();
        
        setDownloadButtonURL(context, context.getState(), form);

        return 0;
    }

	/**
	 * 	<br>
	 *  If the slice bio's state is "Created". Then
	 *  we will populate the download button with the 
	 *  proper url request and show the button.
     *  <br><br>
	 *  This method is static so that other customization can use this
     *  logic. If you are going to re-use this logic please be sure in your
     *  button logic to check if you should generate the button. The way the 
     *  <code>DownloadExtension</code> works is only generate the url and
     *  make the button available if the state is <code>SliceState.CREATED </code>.
	 *   
	 */	    
	public static void setDownloadButtonURL(UIRenderContext context, 
            StateInterface state, 
            RuntimeFormInterface form) throws EpiException
    {

	    RuntimeFormWidgetInterface downloadButtonWidget = 
                                form.getFormWidgetByName("download_button");
		
        // The state is compared case-insensitively to CREATED's string value. In any other state
        // the button is left as the form defines it. This method only ever unhides it.
        Object slicestate = form.getFormWidgetByName("state").getValue();

        // Only show the button if the package has been created
        // don't worry about downloading
        if ( slicestate != null && 
             slicestate.toString().equalsIgnoreCase(SliceState.CREATED.getStringValue()) )
        {
			// When the state is Created, the agent_id and slice_id widgets must have non-null
			// values, or toString throws.
			String agentid = form.getFormWidgetByName("agent_id")
									.getValue().toString();
             
            String sliceId = form.getFormWidgetByName("slice_id")
									.getValue().toString();
			
            String url = getURL(state, agentid, sliceId);

			downloadButtonWidget.setProperty("url",url);

            form.getFormWidgetByName("download_button").setProperty("hidden", "false");
        }
    }
    
    public static String getURL(StateInterface state, String agentId, String sliceId) throws EpiException
    {
        String url = "/?SLICE_REQUEST=true&epnySliceFileName=";
        
        url += SLICE_FILE_NAME;
         
        url += "&epnySliceId=";
        
        url += sliceId;
        
        url += "&epnyUserName=";
        url +=  escape(SliceUtils.getUserName(state.getTempUnitOfWork().getUOW() ,agentId));
        
        return url;
    }
    
    // replaces the first backslash with its url encoding
    private static String escape(String pValue)
    {
        // Only the first backslash is encoded, so "a\b\c" becomes "a%5Cb\c". Other characters pass
        // through unchanged. pValue must not be null.
        if (pValue.indexOf((int)'\\') != -1)
        {
            StringBuffer sb = new StringBuffer(pValue);
            sb.replace(pValue.indexOf((int)'\\'),pValue.indexOf((int)'\\')+1, "%5C");
            return sb.toString();
        }
        else
            return pValue;
    }
}
