package com.quaretec.shr.ui.action;

/**
 * Combination of interfaces used by implementers of popup extensions 
 */
public interface ModalCCFActionContext extends ModalContext, CCFActionContext
{

}
