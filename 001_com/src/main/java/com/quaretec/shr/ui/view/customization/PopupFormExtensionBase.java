package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.ui.action.DialogWindowHelper;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Abstracts from Popup window customization such that only categories, code numbers and
 * function signatures shall change. Refer to the superclass for more details on abstraction.
 * Pre-render events are skipped unless the request comes from a popup window.
 */
public abstract class PopupFormExtensionBase extends FormExtensionBase
{
  
  /**
   * For form customization events, only pre-render (code 0) is suppressed outside popup windows,
   * returning 0 without logging. Other codes reach the superclass whatever the window type.
   */
  public int fireEvent(int category, int code, Object[] args) 
  throws EpiException
  {
    // Form customization events category
    if (category == 6)
    {
      // For every event of this category, not only code 0, args[0] must be a UIRenderContext whose
      // state is an EpnyControllerState.
      UIRenderContext ctx = (UIRenderContext)args[0];
      RuntimeFormInterface form = (RuntimeFormInterface)args[1];
      

      EpnyControllerState state = (EpnyControllerState)ctx.getState();
      // Pre-render event (0) outside a popup window (type 1)
      if ((code == 0) &&
          (state.getRequestWindowType() != 1))
        return 0;
          
    }
    return super.fireEvent(category, code, args);
  }
  
  protected final RuntimeForm getPopupTopForm(StateInterface sifc)
  {
    return DialogWindowHelper.getWindowTopForm((EpnyControllerState)sifc); 
  }
  
  protected final RuntimeForm getPopupBodyForm(StateInterface sifc, int formNumber)
  {
    return DialogWindowHelper.getWindowBodyForm((EpnyControllerState)sifc, formNumber);
  }
  
  protected final RuntimeForm getPopupFooterForm(StateInterface sifc)
  {
    return DialogWindowHelper.getWindowFooterForm((EpnyControllerState)sifc);
  }
  
}
