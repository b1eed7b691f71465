package com.quaretec.shr.ui.view;

import com.quaretec.shr.data.bio.BioRef;

/**
 * Widget whose selected drop-down value resolves to a BioRef, or to null.
 */
public interface RuntimeMenuFormWidgetInterface extends RuntimeFormWidgetInterface {

	/**
	 * get the Runtime Bio Ref of the bio bean represented by the selected value 
	 * in the drop down.
	 * @return bio ref object if there is a valid bio bean selected otherwise null;
	 */
	public BioRef getSelectedItem();
}
