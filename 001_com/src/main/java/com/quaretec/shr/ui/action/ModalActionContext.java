package com.quaretec.shr.ui.action;

/**
 * ModalActionContext interface helps popup extensions to on pulling popup context.
 */
public interface ModalActionContext extends ActionContext, ModalContext
{

}
