/*
 * Renders the current screen or form error message through the Error.vm template. getErrorMsg
 * picks the message from state by type, and writeRenderedError builds the context. For form errors
 * the context also gets a name made from the form's metadata ID, slot ID and position within its
 * slot. If the merge fails, the message is HTML-encoded and written directly.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.state.GenericEpnyStateImpl;
import com.quaretec.shr.ui.util.EscapingWriter;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.algorithm.HTMLEncoder;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.template.Template;

import java.io.IOException;
import java.io.Writer;

public class ErrorTagWorker extends EpnyTagWorker {

    protected static ILoggerCategory _log = LoggerFactory.getInstance(ErrorTagWorker.class);

    public static final String ERROR_TEMPLATE = "Error.vm";

    protected void outputError(String type){
        String error = getErrorMsg(type);

        EscapingWriter w = getWriter();
        writeRenderedError( type, error, w);
    }

    protected void writeRenderedError(String type, String error, Writer w){
        TagsTemplateContext context = new TagsTemplateContext();
        context.put("error", error);

        if (type.equals(ErrorTag.FORM_TYPE)){
            context.put("writeDiv", Boolean.TRUE);
            StringBuffer sb = new StringBuffer(100);
            RuntimeForm form = state.getCurrentForm();
            // The cast requires the state to be a GenericEpnyStateImpl; isLoginScreen is set only
            // when the current screen name matches "Login Screen", ignoring case.
            String currentScreen = ((GenericEpnyStateImpl) state).getCurrentScreen();
            if ("Login Screen".equalsIgnoreCase(currentScreen))
            {
                context.put("isLoginScreen", Boolean.TRUE);
            }
            // For example, form ID "F1", slot "s2" and form number 0 give the name "F1_s2_0".
            sb.append(form.getFormMetadata().getID()).append("_").append(form.getSlotId()).append("_").append(form.getFormNumberInContainingSlot());
            context.put("name", sb.toString());

        }

        try {
            Template.merge(ERROR_TEMPLATE, "ui", context, w);
        } catch (EpiException e) {
            _log.error( "LOG_MERGE", "Exception in Error.vm velocity macro", e );
            try {
                // The fallback writes only the encoded message, without the template's markup; if
                // that write also fails, the message is only logged.
                w.write(HTMLEncoder.encode(error));
            } catch (IOException ioe){
                _log.error( "LOG_MERGEIO", "Cannot generate the following error message for the JSP tag where an error occured: {0}", ioe, new Object[] {error});
            }
        }

    }

    /**
     * Returns null for any type other than "screen" or "form".
     */
    private String getErrorMsg(String type){
        String error = null;
        if (type.equals(ErrorTag.SCREEN_TYPE)){
            error = state.getScreenErrorMessage();
        }
        else if (type.equals(ErrorTag.FORM_TYPE)){
            error = state.getFormErrorMessage();
        }
        return error;
    }
}
