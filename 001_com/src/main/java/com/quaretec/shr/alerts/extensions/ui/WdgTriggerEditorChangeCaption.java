/*
 * Sets a trigger editor widget's caption to "Create Trigger" or "Edit Trigger" using localized
 * text keys with English fallbacks. Only the focused record's "trigger_ibr_expr_id" is checked;
 * unlike the filter version, expression text is not considered. With no focus, the label is
 * untouched and 0 is returned.
 */
package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;

/** Form Widget Extension 
 */
public class WdgTriggerEditorChangeCaption extends FormWidgetExtensionBase {

  protected int execute(StateInterface state, RuntimeFormWidgetInterface widget) 
    throws EpiException {
    
    RuntimeFormInterface form = widget.getForm();
    DataBean bio = form.getFocus();
    if (bio != null) {
  
      Object exprId = bio.getValue("trigger_ibr_expr_id");
      
      StringDisplay sd = new StringDisplay(state.getLocale().getJavaLocale());        
      String newCaption = null;

      // Any non-null id value, even an empty string, selects the Edit caption.
      if (exprId == null) {
        newCaption = sd.getText("TXT_WDGCAPT_ALERTEVT_CREATETRIGGER", "Create Trigger");
      }
      else {
        newCaption = sd.getText("TXT_WDGCAPT_ALERTEVT_EDITTRIGGER", "Edit Trigger");
      }

      widget.setLabel("label", newCaption);
    }
    
    return 0;
  }

}
