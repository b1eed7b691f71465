package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;

/**
 * An interface which exposes various aspects of the target window of a modal dialog extension. 
 */
public interface ModalContext
{

  /**
   * @return the list of widgets in the target form to which MODAL navigation finally pushes data in. 
   */
  String[] getTargetWidgetNames();

  /**
   * Very useful api which returns the current focus of the target form where the data will be finally pushed in.
   * 
   * @return the DataBean instance that is the current focus of the target form where the data will be finally be pushed in.
   */
  DataBean getTargetFocus();

  /**
   * A very useful api which returns the current focus of the form that launched this modal dialog.
   * 
   * @return the DataBean instance that is the current focus of the form that launched this modal dialog.
   */
  DataBean getSourceFocus();

  /**
   * Similar to {@link ActionContext#getSourceForm()} but used in case of modal dialog extension instead.
   * 
   * @return the target form where the data will be finally pushed in.
   */
  RuntimeFormInterface getTargetForm();

  /**
   * Similar to {@link ActionContext#getSourceForm()} but used in case of modal dialog extension instead.
   * 
   * @return the form or more precisely the tab of a specific slot that launched this dialog modal extension.
   */
  RuntimeFormInterface getSourceForm();

  /**
   * While it would be easy to do regular StateInterface.setFocus(), note that a form is inside a slot which has runtime identifiers.
   * In case of normal form switches, use setFocus.
   * 
   * @param bean the DataBean instance that you want to change the target slot focus of.
   */
  void changeTargetSlotFocus(DataBean bean);

  /**
   * If this method falls in the realm of "duh" you might be right. If the target context is a list,
   * the appropriate method in your list based UITable(Free Form) will return the selected focus and use
   * this method.
   * 
   * @return the selected target DataBean.
   */
  DataBean getSelectedTargetFocus();
  
  /**
   * If the target context is a list and the method appropriate for your List type is changeTargetSlotFocus()
   * you might require to call selectTargetFocus()
   * 
   * @param bean the DataBean instance that you want to set as focus from a list of databeans.
   */
  void selectTargetFocus(DataBean bean);

  /**
   * 
   * @return the top form of the modal dialog form.
   */
  RuntimeForm getModalTopForm();

  /**
   * Useful if you have multiple table/list widgets in your body of placed in parallel.
   * 
   * @param n the index of the body slot whose form you want to work with.
   * @return the form at the given index in the body of the modal dialog.
   */
  RuntimeForm getModalBodyForm(int n);

  /**
   * 
   * @return the bottom form of the modal dialog.
   */
  RuntimeForm getModalFooterForm();

}
