package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.view.tags.TextTag;
import com.quaretec.shr.ui.view.tags.TriggerTag;

/**
 * Pop Up
 */
public class PopupGen extends BaseTextGen 
{
  public void genWidget()
  {
    // Generate the trigger for the click event, named
    // jscode_popupEvent_<formWidgetId>.
    int clickEventCode = getEventCodeAsInt ("clickEvent");
    // The trigger is processed under this name before the text tag is built, because the tag's
    // code id is looked up by the same name below.
    String popupCodeName = "jscode_popupEvent_" + formWidgetId;
    TriggerTag trigger = newTriggerTag (clickEventCode, popupCodeName);
    processTag (pageContext, trigger);

    // Then generate the text field, bound to the code registered under
    // the trigger's name, with its change event wired to onchange.
    
    TextTag tag = new TextTag ();
    initializeTag (tag);
    // Reads the page-context attribute named after the trigger, e.g. jscode_popupEvent_42 when
    // formWidgetId is 42.
    tag.setCodeId ((String)pageContext.findAttribute (popupCodeName));

    genClientEventWrapper (tag, "changeEvent", "onchange");

    processTag (pageContext, tag);
  }
}
