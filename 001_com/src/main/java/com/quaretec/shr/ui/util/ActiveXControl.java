package com.quaretec.shr.ui.util;

import com.quaretec.shr.metadata.objects.generated.ActivexControlIfc;
import com.quaretec.shr.util.algorithm.JavaScriptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ActiveXControl class wraps metadata about an activex control in order to
 * provide generation of HTML/Javascript for the control.
 */

public class ActiveXControl
{
    /**
     * Every public accessor reads straight through to this metadata object, so it must not be
     * null.
     */
    private ActivexControlIfc _control;
    private String _identifier;
    private Map _props;
    private Map _jsVars;
    private ArrayList _functions;

    /**
     * Create a new activeX control from the metadata object
     *
     * @param control - metadata
     * @param identifier - unique identifier for the control
     */
    public ActiveXControl(ActivexControlIfc control, String identifier)
    {
        _control = control;
        _identifier = identifier;
        // HashMap iteration order is not insertion order, so properties and vars reach the
        // template in no fixed order.
        _props = new HashMap();
        _jsVars = new HashMap();
        _functions = new ArrayList();
    }

    /**
     * Get the name of the activex control (e.g., RPTEDIT)
     *
     * @return Name of the activex control
     */
    public String getName()
    {
        return _control.getActivexName();
    }

    /**
     * The identifier is a unique (presumably) identifier for the control
     * between one java class and javascript object.  If there are multiple
     * activex controls, this identifier provides a mechanism to ensure we only
     * reference one or the other.  For example, we could create a javascript
     * variable for the identifier which refers to a particular label.  The
     * javascript then just references the identifier, not the activex control.
     *
     * @return The unique identifier for the activex control
     */
    public String getIdentifier()
    {
        return _identifier;
    }

    /**
     * Get the classID of the activex control
     *
     * @return The classID of the activex control
     */
    public String getClassId()
    {
        return _control.getClassId();
    }

    /**
     * Get the version number of the activex control
     *
     * @return The version number of the activex control
     */
    public String getVersionNo()
    {
        return _control.getVersionNo();
    }

    /**
     * Get the name of the file that contains the activex control (.OCX file)
     *
     * @return The filename of the activex control OCX
     */
    public String getFileName()
    {
        return _control.getFileName();
    }

    /**
     * Get a map of javascript variables associated with the activex control.
     * The map contains var names (keys) and var values
     *
     * @return A map of var names (keys) and vars values for javascript variables
     */
    protected final Map getJavascriptVars()
    {
        // Returns the live map rather than a copy, so changes made through it alter what is
        // generated.
        return _jsVars;
    }

    /**
     * Get a map of properties for the activex control.  The map contains
     * property names (keys) and property values (values)
     *
     * @return A Map of property names and values
     */
    protected final Map getProperties()
    {
        return _props;
    }

    /**
     * Get a List of function calls for the activex control.  The function is
     * just a string that represents the function call with its parameters and
     * has no other parts (such as javascript events around it).  That is, the
     * entry might be "SetPageText(hello)".
     *
     * @return A list of functions
     */
    protected final List getFunctionCalls()
    {
        // Calls stay in the order they were added, and a repeated call is kept twice.
        return _functions;
    }

    /**
     * Add a javascript variable to the control.  Vars are represented by name
     * (key) and the contents of the variable (value).
     *
     * @param name The name of the javascript variable to be created
     * @param val The value that the name should represent.  The val can be a
     *   {@link java.lang.String}, an {@link java.lang.Integer}, a {@link java.lang.Float}
     *  or almost any other type of Java object (as long as it makes it simply onto
     *  a web page).
     */
    public void addJavascriptVar(String name, Object val)
    {

        // Stores the converted JavaScript text, not the raw object. A second var with the same
        // name replaces the first.
        _jsVars.put(name, JavaScriptUtil.javaObjectToJavaScriptConstructorInHtml(name, val));
    }

    /**
     * Set a property of the control
     *
     * @param name Name of the property
     * @param val Value of the property
     */
    public void setProperty(String name, String val)
    {
        // A repeated name replaces the earlier value.
        _props.put(name, val);
    }

    /**
     * Call a function in the activex control.  The function call is coded and
     * added to the control's list of function calls.
     *
     * @param functionName Name of the function in the control to code
     * @param args Array of arguments to pass to the parameters
     */
    public void callFunction(String functionName, String[] args)
    {
        // create a function and put it away
        Function f = new Function(functionName, args);
        // Only the rendered string is kept. The arguments are not quoted or escaped here and
        // appear exactly as given.
        _functions.add(f.getFunction());
    }

    /**
     * Helper class that saves a function and its args.  The getFunction
     * returns the function in js format, like "function(arg1,arg2)".  There is
     * no support for nested functions in this class.
     */
    static class Function
    {
        private String _name;
        private Object[] _args;

        Function(String name, Object[] args)
        {
            _name = name;
            _args = args;
        }

        /**
         * Example: name "SetPageText" with args {"a","b"} gives "SetPageText(a,b)". A null args
         * array gives "SetPageText()".
         */
        String getFunction()
        {
            StringBuffer sb = new StringBuffer();
            sb.append(_name).append("(");
            if(_args!=null)
                for(int i=0;i<_args.length;i++)
                    {
                    // append(Object) writes a null element as the text "null".
                    sb.append(_args[i]);
                    // The comma goes only between arguments, never after the last one.
                    if(i!=_args.length-1)
                        sb.append(",");
                }
            sb.append(")");
            return sb.toString();
        }
    }

}
