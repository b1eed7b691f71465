package com.quaretec.shr.ui.action;

/**
 * ActionContext extension for ccf render mode. This ActionContext is used when
 * action is invoked on ccf render mode feature.
 */
public interface CCFActionContext extends UIRenderContext {}
