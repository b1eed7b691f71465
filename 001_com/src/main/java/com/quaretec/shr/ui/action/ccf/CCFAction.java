package com.quaretec.shr.ui.action.ccf;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.ui.action.Action;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;

/**
 * The action of a CCF request: fires the CCF extensions (category
 * JSCommandExtensionBase.CAT_CCF_REQUESTS) of the object with the request's parameters, then
 * either renders the screen the extension named (CCF render mode: the screen's CCFScreenTag
 * writes the result held in the "response" bucket), or sends the result to the browser's
 * staging frame in the frame's text/xml form (as GenericEpnyStateImpl.sendURLRedirectToClient
 * does): display type "other" and client script that sets the variable response to the result
 * and runs the result's jsCode. The page is not flushed here, so the controller can still add
 * its response headers (cookies) after the action.
 */
public class CCFAction extends Action
{
    /** the bucket CCFScreenTag reads the result from */
    public static final String RESPONSE_BUCKET = "response";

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

        if (result.getCCFScreenName() != null)
        {
            state.setBucket(RESPONSE_BUCKET, new StringBucket(result.toJavaScript()));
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
            StringBuffer js = new StringBuffer("var response = ").append(result.toJavaScript()).append(";");
            Object jsCode = result.getResult("jsCode");
            if (jsCode != null)
                js.append("\r\n").append(jsCode);
            // the staging framework expects text/xml
            response.setContentType("text/xml; charset=utf-8");
            PrintWriter w = response.getWriter();
            w.print("<root><div id=\"displayType\" value=\"other\"/><div id=\"clientJS\" mode=\"asXMLCData\"><![CDATA[ ");
            w.print(Algorithms.stringReplace(js.toString(), "]]>", "]]]]><![CDATA[>"));
            w.println("]]></div></root>");
        }
        catch (IOException ioe)
        {
            throw new EpiException("EXP_CCF_SEND_RESULT", "The result of the CCF request could not be sent", ioe);
        }
        state.setCommitted();
    }
}
