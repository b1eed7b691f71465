/*
 * Holds the reply to one CCF request and turns it into a JavaScript object literal. toJavaScript
 * writes each field in a fixed order through appendValue, which recurses into maps, collections
 * and object arrays, writes numbers and booleans bare, and quotes everything else through
 * appendString. The setters simply overwrite their fields. The result and action-argument maps are
 * LinkedHashMaps, so the literal lists their entries in the order they were first put.
 */
package com.quaretec.shr.ui.action.ccf;

import com.quaretec.shr.util.algorithm.HTMLEncoder;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a CCF request (a custom controller fragment called from JavaScript) sends back to the
 * browser: a status (JSCommandExtensionBase.STATUS_SUCCESS or STATUS_FAILURE), error messages,
 * named result values (texts, lists, maps), a response type (DATA or CMD) with the action and its
 * arguments for CMD, and optionally the screen to render in CCF mode.
 */
public class CCFActionResult
{
    /**
     * Starts as success, so a result that no extension touched reports success; if it is set to
     * null, toJavaScript writes 0 instead.
     */
    private Integer status = JSCommandExtensionBase.STATUS_SUCCESS;
    private String errorMessage;
    private String formErrorMessage;
    private String responseType;
    private String action;
    private String ccfScreenName;
    private String responsePageId;
    /**
     * Both maps are always non-null, so toJavaScript writes {} for them when nothing was added.
     */
    private LinkedHashMap actionArgs = new LinkedHashMap();
    private LinkedHashMap results = new LinkedHashMap();

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    public Integer getStatus()
    {
        return status;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setFormErrorMessage(String formErrorMessage)
    {
        this.formErrorMessage = formErrorMessage;
    }

    public String getFormErrorMessage()
    {
        return formErrorMessage;
    }

    /**
     * A repeated name replaces the value but keeps the position of the first put, because
     * LinkedHashMap keeps insertion order.
     */
    public void setResult(String name, Object value)
    {
        results.put(name, value);
    }

    public Object getResult(String name)
    {
        return results.get(name);
    }

    public void setResponseType(String responseType)
    {
        this.responseType = responseType;
    }

    public String getResponseType()
    {
        return responseType;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getAction()
    {
        return action;
    }

    public void addActionArgs(String name, String value)
    {
        actionArgs.put(name, value);
    }

    public void setCCFScreenName(String name)
    {
        this.ccfScreenName = name;
    }

    public String getCCFScreenName()
    {
        return ccfScreenName;
    }

    public void setResponsePageId(String responsePageId)
    {
        this.responsePageId = responsePageId;
    }

    public String getResponsePageId()
    {
        return responsePageId;
    }

    /**
     * The result as a JavaScript object literal: {status:1, errorMessage:..., formErrorMessage:...,
     * responseType:..., action:..., actionArgs:{...}, responsePageId:..., results:{...}}. Texts
     * become string literals, collections and arrays become arrays, maps become objects.
     */
    public String toJavaScript()
    {
        StringBuffer sb = new StringBuffer();
        // The status is the only field written without appendValue, so it is never quoted: a
        // status of 1 gives {status:1.
        sb.append("{status:").append(status != null ? status.toString() : "0");
        sb.append(",errorMessage:");
        appendValue(sb, errorMessage);
        sb.append(",formErrorMessage:");
        appendValue(sb, formErrorMessage);
        sb.append(",responseType:");
        appendValue(sb, responseType);
        sb.append(",action:");
        appendValue(sb, action);
        sb.append(",actionArgs:");
        // The action-argument and result maps go through the Map branch of appendValue, so their
        // values may nest further maps, collections or arrays.
        appendValue(sb, actionArgs);
        sb.append(",responsePageId:");
        appendValue(sb, responsePageId);
        sb.append(",results:");
        appendValue(sb, results);
        sb.append("}");
        return sb.toString();
    }

    private static void appendValue(StringBuffer sb, Object value)
    {
        // Null at any depth, including null map values or null array elements, becomes the bare
        // literal null.
        if (value == null)
        {
            sb.append("null");
        }
        else if (value instanceof Map)
        {
            sb.append("{");
            Iterator it = ((Map) value).entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry e = (Map.Entry) it.next();
                // Keys are always quoted strings taken from String.valueOf, so a non-string key
                // such as Integer 5 becomes '5'.
                appendString(sb, String.valueOf(e.getKey()));
                sb.append(":");
                appendValue(sb, e.getValue());
                // The comma goes only between entries, so a map {a=1, b=x} gives {'a':1,'b':'x'}.
                if (it.hasNext())
                    sb.append(",");
            }
            sb.append("}");
        }
        else if (value instanceof Collection)
        {
            sb.append("[");
            Iterator it = ((Collection) value).iterator();
            while (it.hasNext())
            {
                appendValue(sb, it.next());
                if (it.hasNext())
                    sb.append(",");
            }
            sb.append("]");
        }
        else if (value instanceof Object[])
        {
            // Only object arrays match here; a primitive array such as int[] is not an Object[]
            // and falls through to the quoted toString branch.
            Object[] arr = (Object[]) value;
            sb.append("[");
            for (int i = 0; i < arr.length; i++)
            {
                if (i > 0)
                    sb.append(",");
                appendValue(sb, arr[i]);
            }
            sb.append("]");
        }
        else if (value instanceof Number || value instanceof Boolean)
        {
            // Written bare, so an Integer 3 gives 3 and Boolean true gives true, which JavaScript
            // reads as a number and a boolean.
            sb.append(value.toString());
        }
        else
        {
            // Every other type, including String, is quoted from its toString.
            appendString(sb, value.toString());
        }
    }

    private static void appendString(StringBuffer sb, String s)
    {
        // Wraps the encoded text in single quotes, so a well-formed literal relies on the encoder
        // escaping the text for use inside a script.
        sb.append("'").append(HTMLEncoder.encodeJavaScriptStringInScript(s)).append("'");
    }
}
