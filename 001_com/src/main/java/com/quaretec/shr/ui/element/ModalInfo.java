package com.quaretec.shr.ui.element;

/**
*
* Wrapper class for information about the parent screen and slot that launched a modal
*/
public class ModalInfo {
	private String parentScreen;
	private String slotId;
	private int formNumber;
	
	public ModalInfo(String parentScreen, String slotId, int formNumber) {
		this.parentScreen = parentScreen;
		this.slotId = slotId;
		this.formNumber = formNumber;
	}

	public String getParentScreen () {
		return parentScreen;	
	}
	public String getSlotId() {
		return slotId;
	}
	public int getFormNumber(){
		return formNumber;
	}
}
