/*
 * Self navigation for screenflow back requests: display target 0 and no redisplay.
 */
package com.quaretec.shr.ui.action;

public class ScreenflowBackNavigator extends SelfNavigator{

	public ScreenflowBackNavigator(ActionContext context, ActionResult result) {
		super(context, result);
	}

	@Override
    public int getDisplayTarget() {
    	return 0;
    }

	protected boolean isRedisplay() {
		return false;
	}
	
}
