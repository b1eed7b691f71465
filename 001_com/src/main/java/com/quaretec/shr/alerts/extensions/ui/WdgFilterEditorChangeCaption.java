/*
 * Sets a filter editor widget's caption to "Create Filter" or "Edit Filter", depending on whether
 * the form's focused record already holds a filter. Captions are looked up by key for the user's
 * Java locale through StringDisplay, with the English text as the fallback. If the form has no
 * focus, the label is left unchanged.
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
public class WdgFilterEditorChangeCaption extends FormWidgetExtensionBase {

  protected int execute(StateInterface state, RuntimeFormWidgetInterface widget) 
    throws EpiException {
    
    RuntimeFormInterface form = widget.getForm();
    DataBean bio = form.getFocus();
    if (bio != null) {
    
      StringDisplay sd = new StringDisplay(state.getLocale().getJavaLocale());        
      String newCaption = null;
      
      if (!filterExists(bio)) {
        newCaption = sd.getText("TXT_WDGCAPT_ALERTEVT_CREATEFILTER", "Create Filter");
      }
      else {
        newCaption = sd.getText("TXT_WDGCAPT_ALERTEVT_EDITFILTER", "Edit Filter");
      }
      
      widget.setLabel("label", newCaption);
    }
    
    // Returns 0 whether or not the label was changed.
    return 0;
  }
  
  /**
   * True when "filter_ibr_expr_id" is non-null or "filter_ibr_expression" is non-empty; for
   * example, a null id with expression "" gives false, so the caption reads Create.
   */
  private boolean filterExists(DataBean subscrBio) {
    boolean retV = false;
    Object exprId = subscrBio.getValue("filter_ibr_expr_id");
    
    Object exprObj = subscrBio.getValue("filter_ibr_expression");
    // An empty expression counts as absent; toString lets any value type be tested.
    if ((exprObj != null) && (exprObj.toString().length() == 0)) {
      exprObj = null;
    }
    
    if ((exprObj != null) || (exprId != null)) {
      retV = true;
    }
    
    return retV;
  }
}
