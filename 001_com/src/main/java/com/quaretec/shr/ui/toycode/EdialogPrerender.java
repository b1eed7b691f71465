/*
 * Form extension that checks the current action's name and, on an exact match, looks up the form's
 * frame widget by name and sets its src property to a fixed address; execute returns 0 whether or
 * not it matched.
 */
package com.quaretec.shr.ui.toycode;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class EdialogPrerender extends FormExtensionBase
{
  protected int execute (StateInterface state, RuntimeFormInterface form) 
    throws EpiException {

    // The comparison is exact and case-sensitive, so any other action name leaves the form
    // untouched.
    if (state.getActionObject().getName ().equals("Open EDialog in Form Slot"))
    { // Setting EDialog form slot URL
      RuntimeFormWidgetInterface iframeWidget 
        = form.getFormWidgetByName("EDialog Frame");
      
      iframeWidget.setProperty("src", "http://www.google.com"); 

    }
    return 0;
  }
}
