package com.quaretec.shr.ui.action;

/**
 * Used by implementors who are either working with a custom User Interface or your custom form(s) in a modal dialog.
 * UIRenderContext interface is extended so that you can get access to the widget definitions so that 
 * if you are coding your own renderer and you need to introspect the ui definitions you can get behaviours from here. 
 * 
 * @see UIRenderContext
 *
 */
public interface ModalUIRenderContext extends ModalContext, UIRenderContext
{

}
