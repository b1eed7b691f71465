/*
 * Lets generator code drive JSP tag handlers by hand and read typed values from a shared context
 * map. A tag can run whole through processTag, or be split across processStartTag and
 * processEndTag so markup can be written between the two halves. The start call returns the code
 * that the end call needs in order to pop a buffered body. ShouldEvalBodyTag instances live on a
 * Stack stored in the context under SHOULDEVALBODYTAG_KEY, and shouldDisplay peeks at its top to
 * decide whether output is suppressed.
 */
package com.quaretec.shr.ui.taggen;

import com.quaretec.shr.ui.action.client.ClientEventProperties;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.util.EscapingWriter;
import com.quaretec.shr.ui.view.tags.BaseHandlerTag;
import com.quaretec.shr.ui.view.tags.FormTag;
import com.quaretec.shr.ui.view.tags.ShouldEvalBodyTag;

import java.util.Map;
import java.util.Stack;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public abstract class TagGen {

    public static final String FORMTAG_KEY = "com.quaretec.shr.ui.view.tags.FormTag";
    public static final String SHOULDEVALBODYTAG_KEY = "com.quaretec.shr.ui.view.tags.ShouldEvalBodyTag";

    protected static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Runs the whole lifecycle: start, an optional buffered body, doAfterBody repeated until
     * SKIP_BODY, end, popBody and release. Any start code other than SKIP_BODY casts the tag to
     * BodyTag, so such a tag must implement BodyTag. A JspException stops the sequence at that
     * step and is dropped.
     */
    protected static void processTag(PageContext pageContext, Tag tag) {
        try {
            tag.setPageContext(pageContext);
            int retCode = tag.doStartTag();
            if (retCode != Tag.SKIP_BODY) {
                BodyTag bodyTag = (BodyTag) tag;
                if (retCode == BodyTag.EVAL_BODY_BUFFERED) {
                    BodyContent bc = pageContext.pushBody();
                    bodyTag.setBodyContent(bc);
                    bodyTag.doInitBody();
                }//if
                while (bodyTag.doAfterBody() != Tag.SKIP_BODY);
            }//if
            tag.doEndTag();
            // popBody runs only when pushBody ran above, which keeps the page's writer stack
            // balanced.
            if (retCode == BodyTag.EVAL_BODY_BUFFERED)
               pageContext.popBody();
            tag.release();
        }
        catch (JspException ex) {}
    }

    /**
     * This is the first half of processTag and stops before doEndTag. The result is -1 if
     * doStartTag throws. The caller must keep the returned code, for example in setRetCode, and
     * hand it to processEndTag so a body pushed here gets popped.
     */
    protected static int processStartTag(PageContext pageContext, Tag tag) {
        int retCode = -1;
        try {
            tag.setPageContext(pageContext);
            retCode = tag.doStartTag();
            if (retCode != Tag.SKIP_BODY) {
                BodyTag bodyTag = (BodyTag) tag;
                if (retCode == BodyTag.EVAL_BODY_BUFFERED) {
                    BodyContent bc = pageContext.pushBody();
                    bodyTag.setBodyContent(bc);
                    bodyTag.doInitBody();
                }//if
                while (bodyTag.doAfterBody() != Tag.SKIP_BODY);
            }//if
        }
        catch (JspException ex) {}
        return retCode;
    }

    /**
     * retCode must be the value processStartTag returned for this same tag. Only
     * EVAL_BODY_BUFFERED pops a body.
     */
    protected static void processEndTag(PageContext pageContext, Tag tag, int retCode) {
        try {
            tag.doEndTag();
            if (retCode == BodyTag.EVAL_BODY_BUFFERED)
               pageContext.popBody();
            tag.release();
        }
        catch (JspException ex) {}
    }

    /**
     * Boolean values are returned as they are. Any other non-null value is cast to String and
     * parsed case-insensitively, so "TRUE" gives true and "yes" gives false. A missing key gives
     * false.
     */
    protected static boolean getBooleanFromContext(Map context, String key) {
	boolean retVal = false;
	Object obj = context.get(key);

	if (obj != null) {
	    if (obj instanceof Boolean) {
		return ((Boolean)obj).booleanValue();
	    } else {
		return Boolean.valueOf((String)obj).booleanValue();
	    }
	}

	return retVal;
    }

    /**
     * A missing key gives -1. A String value is parsed, so "3" gives 3, and a non-numeric string
     * throws NumberFormatException.
     */
    protected static int getIntFromContext(Map context, String key) {
	int retVal = -1;
	Object obj = context.get(key);
	
	if (obj != null) {
	    if (obj instanceof Integer) {
		return ((Integer)obj).intValue();
	    } else {
		return Integer.parseInt((String)obj);
	    }
	}
	
	return retVal;
    }

    /**
     * A missing key gives the empty string; any other value gives its toString.
     */
    protected static String getStringFromContext(Map context, String key) {
	String retVal = "";
	Object obj = context.get(key);

	if (obj != null) {
	    return obj.toString();
	}

	return retVal;
    }


    protected static FormTag getFormTag(Map context) {
        FormTag formTag = null;
        if (context != null) 
            formTag = (FormTag) context.get(FORMTAG_KEY);
        return formTag;
    }

    protected static void setFormTag(Map context, FormTag formtag) {
        if (context != null) 
            context.put(FORMTAG_KEY, formtag);
    }

    protected static void pushShouldEvalTag(Map context, ShouldEvalBodyTag shouldEvalBodyTag) {
        if (context != null) {
            // The stack is created on the first push. A null context makes the push a no-op.
            Stack stack = (Stack) context.get(SHOULDEVALBODYTAG_KEY);
            if (stack == null) {
                stack = new Stack();
                context.put(SHOULDEVALBODYTAG_KEY, stack);
            }
            stack.push(shouldEvalBodyTag);
        }
    }

    /**
     * Returns null when the context or the stack is absent. Popping an existing but empty Stack
     * throws EmptyStackException.
     */
    protected static ShouldEvalBodyTag popShouldEvalBodyTag(Map context) {
        if (context != null) {
            Stack stack = (Stack) context.get(SHOULDEVALBODYTAG_KEY);
            if (stack != null) {
                return (ShouldEvalBodyTag) stack.pop();
            }
        }
        return null;
    }

    protected static ShouldEvalBodyTag peekShouldEvalBodyTag(Map context) {
        if (context != null) {
            Stack stack = (Stack) context.get(SHOULDEVALBODYTAG_KEY);
            if (stack != null) {
                return (ShouldEvalBodyTag) stack.peek();
            }
        }
        return null;
    }

    /**
     * Display is on unless the top tag's code is SKIP_BODY. For example, an empty context or a top
     * code of EVAL_BODY_BUFFERED gives true.
     */
    public static boolean shouldDisplay(Map context) {
        ShouldEvalBodyTag shouldEvalBodyTag = peekShouldEvalBodyTag(context);
        if (shouldEvalBodyTag != null) {
            int retCode = shouldEvalBodyTag.getRetCode();
            if (retCode == BodyTag.SKIP_BODY)
                return false;
        }
        return true;
    }

    protected static EscapingWriter getWriter(PageContext pageContext) {
    	// Expects an EpnyState under this request attribute; if it is absent, state is null and
    	// the next call throws.
    	EpnyState state = (EpnyState)pageContext.getRequest().getAttribute("com.quaretec.shr.ui.state.EpnyViewState");
        return state.getWriter();
    }

    protected static EpnyState getState(PageContext pageContext) {
    	EpnyState state = (EpnyState)pageContext.getRequest().getAttribute("com.quaretec.shr.ui.state.EpnyViewState");
    	return state;
    }

    protected static void genClientSideProperties(Map context, BaseHandlerTag tag, String key) {
        Map widgetClientSideProperties = (Map) context.get(key);
        if (widgetClientSideProperties == null)
            return;

        // Names and values are converted separately. names[i] pairs with values[i] only because
        // keySet and values of the same unchanged map iterate in the same order.
        tag.setClientSidePropertyNames((String[]) widgetClientSideProperties.keySet().toArray(EMPTY_STRING_ARRAY));
        tag.setClientSidePropertyValues((String[]) widgetClientSideProperties.values().toArray(EMPTY_STRING_ARRAY));
    }


    protected static void genClientEvent(Map context, BaseHandlerTag tag) {
        ClientEventProperties clientEventProps = (ClientEventProperties) context.get("clientEventProps");
        if (clientEventProps == null)
            return;

        String eventName = clientEventProps.getEventName();
        // Non-empty tag-specific javascript wins. When it is null or empty, a non-empty
        // clientEventDefault is used instead. With no event name, nothing is set.
        if (eventName != null) {
            String javascript = clientEventProps.getJavascript();
            if (javascript != null && javascript.length() > 0)
                tag.setValue(eventName, javascript);
            else {
                String clientEventDefault = (String) context.get("clientEventDefault");
                if (clientEventDefault != null && clientEventDefault.length() > 0)
                    tag.setValue(eventName, clientEventDefault);                    
            }
        }
    }

}
