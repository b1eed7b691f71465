package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.ui.action.DialogWindowHelper;
import com.quaretec.shr.ui.action.ModalUIRenderContext;
import com.quaretec.shr.ui.element.IntBucket;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Abstracts from Modal window customization such that only categories, code numbers and
 * function signatures shall change. Refer to the superclass for more details on abstraction.
 * Form customization events are only passed on when the request comes from a modal window.
 */
public abstract class ModalFormExtensionBase extends FormExtensionBase
{
  
  /**
   * For form customization events, the extension is skipped with 0 unless the request window is a
   * modal popup. Here args[0] must be a ModalUIRenderContext whose state is an
   * EpnyControllerState. Other categories go straight to the superclass.
   */
  public int fireEvent(int category, int code, Object[] args) 
  throws EpiException
  {
    // Form customization events category
    if (category == 6)
    {
      ModalUIRenderContext ctx = (ModalUIRenderContext)args[0];
      RuntimeFormInterface form = (RuntimeFormInterface)args[1];
      

      EpnyControllerState state = (EpnyControllerState)ctx.getState();
      // 2 is the modal popup window type
      if (state.getRequestWindowType() != 2)
      {
        // Unlike PopupFormExtensionBase, which skips silently, the skip here is logged as a
        // warning.
        _logger.warn("LOG_MODAL_EXT_FROM_NON_MODAL_WINDOW", 
          "A modal extension {0} was called from a non-modal window", 
          0L,
          new String[] {getClass().getName()}
        );
        return 0;
      }
    }
    return super.fireEvent(category, code, args);
  }
  
  /**
   * The four bucket getters require buckets named targetFormNumber, targetSlotId, sourceFormNumber
   * and sourceSlotId of the cast types. A bucket of another type throws ClassCastException.
   */
  private int getTargetFormNumber(EpnyControllerState state) 
  {
    state.getFocus();
    IntBucket targetFormNumberBucket = 
      (IntBucket)state.getBucket("targetFormNumber");
    return targetFormNumberBucket.getIntValue();
  }
  
  private String getTargetSlotId(EpnyControllerState state)
  {
    state.getFocus();
    StringBucket targetSlotIdBucket = 
      (StringBucket)state.getBucket("targetSlotId");
    return targetSlotIdBucket.getStringValue();
  }
    
  private int getSourceFormNumber(EpnyControllerState state) 
  {
    state.getFocus();
    IntBucket sourceFormNumberBucket = 
      (IntBucket)state.getBucket("sourceFormNumber");
    
    return sourceFormNumberBucket.getIntValue();
  }
    
  private String getSourceSlotId(EpnyControllerState state)
  {
    state.getFocus();
    StringBucket sourceSlotIdBucket = 
      (StringBucket)state.getBucket("sourceSlotId");
    return sourceSlotIdBucket.getStringValue();
  }
  
  /**
   * Gets the focus of the target form, as identified by the target slot id
   * and target form number buckets.
   */
  protected final DataBean getTargetFocus(StateInterface state)
  {
    // Resolves the target form from the buckets on every call. Nothing is cached, so bucket
    // changes take effect at once.
    return getTargetForm(state).getFocus();
  }
  
  /**
   * Gets the focus of the source form, as identified by the source slot id
   * and source form number buckets.
   */
  protected final DataBean getSourceFocus(StateInterface state)
  {
    return getSourceForm(state).getFocus();
  }
  
  /**
   * Resolved the same way as the target form, differing only in the bucket names read.
   */
  protected final RuntimeFormInterface getSourceForm(StateInterface state)
  {
    EpnyControllerState epnyState = (EpnyControllerState)state;
    int formNumber = getSourceFormNumber(epnyState);
    String slotId = getSourceSlotId(epnyState);
    return epnyState.getForm(slotId, formNumber);
  }
  
  protected final RuntimeFormInterface getTargetForm(StateInterface state)
  {
    EpnyControllerState epnyState = (EpnyControllerState)state;
    int formNumber = getTargetFormNumber(epnyState);
    String slotId = getTargetSlotId(epnyState);
    return epnyState.getForm(slotId, formNumber);
  }
  
  /**
   * The top, body and footer accessors cast the state to EpnyControllerState and delegate to
   * DialogWindowHelper, the same as in PopupFormExtensionBase.
   */
  protected final RuntimeForm getModalTopForm(StateInterface sifc)
  {
    return DialogWindowHelper.getWindowTopForm((EpnyControllerState)sifc); 
  }
  
  protected final RuntimeForm getModalBodyForm(StateInterface sifc, int formNumber)
  {
    return DialogWindowHelper.getWindowBodyForm((EpnyControllerState)sifc, formNumber);
  }
  
  protected final RuntimeForm getModalFooterForm(StateInterface sifc)
  {
    return DialogWindowHelper.getWindowFooterForm((EpnyControllerState)sifc);
  }
  
}
