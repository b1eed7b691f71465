/*
 * Test widget extension that prefixes each widget's display value with "##" and sets a fixed value
 * on the widget named "test bucket". When the epi_funky_exts property is on, it also relabels each
 * labelled widget with its attribute name and the locale name. Its static flags and its println
 * and print helpers are used by the other test extensions to gate their behaviour and console
 * output.
 */
package com.quaretec.shr.ui.toycode;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

/**
 * For testing purposes only, a very simple 'Widget Extension'.
 */
public class NameFiddler extends FormWidgetExtensionBase
{
  /**
   * Read once when the class loads: "true" in any letter case turns the flag on, and any other
   * value or an unset property turns it off.
   */
  public static final boolean DO_THIS 
    ="true".equalsIgnoreCase (System.getProperty ("epi_funky_exts"));
  public static final boolean DO_PRINTING_ALSO
    ="true".equalsIgnoreCase (System.getProperty ("epi_funky_prints"));

  protected static void println (String s)
  { if (DO_PRINTING_ALSO)
      System.out.println (s);
  }

  protected static void print (String s)
  { if (DO_PRINTING_ALSO)
      System.out.print (s);
  }

  protected int execute (StateInterface state, RuntimeFormWidgetInterface widget)
  {
    String displayValue = null;
    // A failing getDisplayValue is caught and ignored, leaving displayValue null, so the value
    // written below becomes "##null".
    try {
      displayValue = widget.getDisplayValue();
    } catch (EpiRuntimeException ere) { }

    System.out.println("#################### The widget display value = " + displayValue);
    widget.setDisplayValue("##" + displayValue);
    if (widget.getName().equals("test bucket"))
      widget.setValue("initial test bucket value");

    if (!NameFiddler.DO_THIS)
      return 0;

    // TEST -- Put attr name on label on each widget.
    String label = widget.getLabel ("label", state.getLocale());
    // Widgets with no label stop here unchanged.
    if (label == null) return 0;

  String attrName = widget.getAttribute();
  if (attrName != null) { 
    // Example: attribute lastName gives "LABEL: lastName " followed by the current locale's name.
    String newLabel = "LABEL: " + attrName + " " + state.getLocale().getName();
    widget.setLabel("label",newLabel);
  }
    // END TEST

  return 0; 
  }
}
