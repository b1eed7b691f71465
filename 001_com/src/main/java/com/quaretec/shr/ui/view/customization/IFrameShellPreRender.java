/*
 * Copies the URL held in the IFrame_Shell_URL state bucket into the src property of the form's
 * IFrame_Widget widget. The execute entry point and the preRenderForm hook both pass their state
 * and form to one private method, so both paths set the property the same way.
 */
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Sets the source of the iframe widget from the URL held in the state bucket.
 */
public class IFrameShellPreRender extends FormExtensionBase
{
  
  public static final String URL_BUCKET_NAME = "IFrame_Shell_URL";
  public static final String IFRAME_WIDGET_NAME = "IFrame_Widget";
  public static final String SRC_PROPERTY_NAME = "src";
  
  protected int execute(StateInterface state, RuntimeFormInterface form) 
  throws EpiException
  {
    return myExecute(state, form);
  }
  
  protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) throws EpiException
  {
    return myExecute(context.getState(), form);
  }
  
  private int myExecute(StateInterface state, RuntimeFormInterface form) throws EpiException
  {
    EpnyControllerState epnyState = (EpnyControllerState)state;
    String url = epnyState.getBucketValueString(URL_BUCKET_NAME);
    
    // A missing bucket value gives an empty src rather than a null one.
    if (url == null)
      url = ""; // No URL in the bucket: use an empty source
    
    // The form must contain a widget with exactly this name, since the lookup result is used
    // directly.
    RuntimeFormWidgetInterface rfwi = form.getFormWidgetByName(IFRAME_WIDGET_NAME);
    rfwi.setProperty(SRC_PROPERTY_NAME, url);
    return 0;
  }
  
}
