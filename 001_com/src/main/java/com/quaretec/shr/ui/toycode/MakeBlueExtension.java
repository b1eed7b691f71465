package com.quaretec.shr.ui.toycode;

import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 ** For testing purposes only, a very simple 'Widget Extension'.
  **/
public class MakeBlueExtension extends FormWidgetExtensionBase
{
  protected int execute (StateInterface state, RuntimeFormWidgetInterface widget)
    throws EpiException
  { 
    // TESTING only
    if (!NameFiddler.DO_THIS)
      return 0;

    NameFiddler.println (widget.getType ());
    String curValue = widget.getLabel ("value", state.getLocale ());

    // get current color
    String color = getParameterString ("color");
    // An explicit color parameter wins and leaves the stored preference unchanged.
    if (color == null)
    { 
      // no color parameter: toggle the user's stored preference between blue and red
      UserInterface user = state.getUser ();
      
      color = user.getPreferenceString ("blue_color");
      // Any stored value other than "blue", including none, becomes "blue", so successive calls
      // alternate blue, red, blue.
      color = "blue".equals (color) ? "red" : "blue";
      NameFiddler.println ("Setting blue_color to be " + color);
      user.setPreferenceString ("blue_color", color);
      NameFiddler.println ("Set it!");
    }

    // For example "Hi" becomes <font color='red'>Hi</font>.
    String newValue = "<font color='" + color + "'>" + curValue + "</font>";
    widget.setLabel ("value", newValue);
    return 0; 
  }
}
