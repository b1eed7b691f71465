/*
 * Concrete form that hands all construction to RuntimeForm and reports itself as not a list form.
 */
package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;

/**
 * This class represents an instance of a single/normal form.
 */
public class RuntimeNormalForm extends RuntimeForm implements RuntimeNormalFormInterface {

  public RuntimeNormalForm() {
    super();
  }

	public RuntimeNormalForm(RuntimeSlot slot, int formNumber, DataBean focus, String perspective, Form fmd, EpnyControllerState state) {
		super(slot, formNumber, focus, perspective, fmd, state);
	}
	
	/**
	 * Always false, whatever focus or metadata was passed at construction.
	 */
	public boolean isListForm() {
		return false;
	}
}
