package com.quaretec.shr.ui.action.ccf;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.ui.action.Action;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;

/**
 * The action of a CCF request: fires the CCF extensions (category
 * JSCommandExtensionBase.CAT_CCF_REQUESTS) of the object with the request's parameters, then
 * either renders the screen the extension named (CCF render mode, the result is left in the
 * request attribute "ccfResult"), or sends the result to the browser's staging frame as a page
 * that hands it to gEpnyStagingFrameManager.ccfResponse. The page is not flushed here, so the
 * controller can still add its response headers (cookies) after the action.
 */
public class CCFAction extends Action
{
    public static final String CCF_RESULT_ATTRIBUTE = "ccfResult";

    private HashMap _params;

    public CCFAction(GUID objectId, int eventCode, HashMap params)
    {
        super(objectId, JSCommandExtensionBase.CAT_CCF_REQUESTS, eventCode);
        _params = params;
    }

    public void performMethod(EpnyControllerState state) throws EpiException
    {
        CCFActionResult result = new CCFActionResult();
        ActionContext context = state.getActionContext();
        IExtension extensions = ExtensionManager.getExtensions(_objectId, false);

        int retCode = execute(state, extensions, _eventCategory, _eventCode, new Object[] { state, _params, result, context });
        if (retCode == USER_EXCEPTION_THROWN)
        {
            result.setStatus(JSCommandExtensionBase.STATUS_FAILURE);
        }

        state.getRequest().setAttribute(CCF_RESULT_ATTRIBUTE, result);
        if (result.getCCFScreenName() != null)
        {
            state.setCurrentScreen(result.getCCFScreenName());
            state.setRedisplayAll(true);
            return;
        }
        sendResult(state, result);
    }

    private void sendResult(EpnyControllerState state, CCFActionResult result) throws EpiException
    {
        HttpServletResponse response = state.getResponse();
        try
        {
            response.setContentType("text/html");
            PrintWriter w = response.getWriter();
            w.println("<html><head><script>");
            w.println("function init() {");
            w.println("var response = " + result.toJavaScript() + ";");
            w.println("parent.gEpnyStagingFrameManager.ccfResponse(response);");
            w.println("}");
            w.println("</script>");
            w.println("<body onload=\"init()\">");
            w.println("</body></html>");
        }
        catch (IOException ioe)
        {
            throw new EpiException("EXP_CCF_SEND_RESULT", "The result of the CCF request could not be sent", ioe);
        }
        state.setCommitted();
    }
}
