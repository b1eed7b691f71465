package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.template.ArrayAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.servlet.jsp.JspException;

/**
 *  Base class for tags bound to a form widget. It copies the widget's
 *  properties into the tag and holds the event handlers and client side properties.
 *
 */
public abstract class BaseHandlerTag extends EpnyBodyTagSupport
{

    /**
     * One shared empty array seeds a new ArrayAccessor when no client side values exist yet.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    public static final String FORM_WIDGET_NAME     = "formWidgetName";
    public static final String FORM_WIDGET = "formWidget";

    /**
     * Copies every widget property into the tag values under its own name. "attribute",
     * "accessKey" and "tooltip" are set afterwards, so they overwrite any property with the same
     * name. Any Throwable ends in the exception handler's return value instead of
     * super.doStartTag. Without a widget name only super.doStartTag runs.
     */
    public int doStartTag() throws JspException
    {
       try
       {
        // initialize data
        String formWidgetName = getFormWidgetName( );
        if ( formWidgetName != null )
        {
            EpnyState state = getState( );
            RuntimeFormWidgetInterface widget =
                state.getCurrentForm( ).getFormWidget( formWidgetName );
            setValue( FORM_WIDGET, widget );

            // check for any param properties
            Iterator iter = widget.iterateAllProperties( );
            while ( iter.hasNext( ) )
            {
                String propertyName = (String) iter.next( );
                Object propertyValue = widget.getProperty( propertyName );
                setValue( propertyName, propertyValue );
            }

            // process additional properties
            String attribute = widget.getAttribute( );
            if ( attribute != null )
            {
                // The focus check only applies to widgets bound to an attribute. Whatever it
                // throws is caught below like any other failure.
                checkFormHasValidFocus( );
                setValue( "attribute", attribute );
            }
            String accessKey = widget.getLabel( "access key", state.getLocale( ) );
            if ( accessKey != null )
                setValue( "accessKey", accessKey );
            String title = widget.getLabel( "tooltip", state.getLocale() );

            // Example with the default patterns: access key "S" and tooltip "Save" give "Save
            // (Alt+S)". With no tooltip the result is "Alt+S".
            if (accessKey != null) {
                if (title != null) {
                    title = StringDisplay.getText(state.getLocale().getJavaLocale(), "TXT_ACCESS_KEY_WITH_TITLE",
                            "{1} (Alt+{0})", new Object[] { accessKey, title });

                } else {
                    title = StringDisplay.getText(state.getLocale().getJavaLocale(), "TXT_ACCESS_KEY",
                    		"Alt+{0}", new Object[] { accessKey });
                }
            }
            if (title != null) {
        	    setValue("tooltip", title);
            }

        }

        } catch (Throwable t) {
             EpiTagException ex = new EpiTagException(
                this.getClass().getName(),
                "System Exception processing JSP tag {0}: form name is {1} and widget name is {2}",
                t,
                this.getExceptionParameters(),
                1
                );
             return EpiTagExceptionHandler.handleStartTagException(getState(),ex,getState().getWriter());
        }

        return super.doStartTag( );
    }

    /**
     * Only LOGIN and NORMAL forms are checked. Null is tested before isBioCollection is called on
     * the focus, so that order must stay.
     */
    private void checkFormHasValidFocus() throws EpiTagException
    {
        RuntimeForm rf = getState().getCurrentForm();
        String ft = rf.getFormType();
        if("LOGIN".equals(ft) || "NORMAL".equals(ft))
        {
            if (getState().getFocus() == null)
            {
                throwFormException("EXP_NULL_FOCUS_IN_FORM","The form [{0}] has a null focus. Make sure that the bio reference path in the form slot definition is correct or that a valid focus has been set for this form in a pre-render extension",new String[]{rf.getName()});
            }
            if(getState().getFocus().isBioCollection())
            {
                throwFormException("EXP_BC_FOCUS_IN_NORMAL_FORM","A normal form [{0}] has a biocollection as its focus. A biocollection can only  be the focus of a list form. If the bio reference path in the form slot definition is pointing to a bio collection, make sure that the bio reference path type has been defined to be FIRST or LAST so that the first or last bio in the bio collection is used as the form's focus.",new String[]{rf.getName()});
            }
        }
    }

    /**
     * Returns the RuntimeFormWidgetInterface corresponding to the tag.
     */
    public RuntimeFormWidgetInterface getFormWidget( )
    {
        // This is null when no form widget name was set, since doStartTag only stores the widget
        // when a name is present.
        return (RuntimeFormWidgetInterface)getValue( FORM_WIDGET );
    }

    /**
     * Set the current row index. Defaults to -1 if not set.
     *
     * @param row row index
     */
    public void setRowIndex( int row )
    {
        setValue( "rowIndex", new Integer( row ) );
    }

    /**
     * Returns the current row index. Returns -1 if not set.
     *
     * @return int row
     */
    public int getRowIndex( )
    {
        // A stored Integer is unboxed. Without one the result is -1.
        int rowIndex = -1;
        Integer row = (Integer) getValue( "rowIndex" );
        if ( row != null )
            rowIndex = row.intValue( );
        return rowIndex;
    }

    /**
     * Set the name of the bucket to be used for form field input.
     *
     * @param id bucket name
     */
    public void setBucketName( String id )
    {
        setValue( "bucketName", id );
    }

    /**
     * Set the object id to be used for any action requiring the ID.
     *
     * @param val object id
     */
    public void setObjectId( String val )
    {
        setValue( "objectId", val );
    }

    /**
     * Sets the form widget name.
     *
     * @param formWidgetName  form widget's name
     */
    public void setFormWidgetName( String formWidgetName )
    {
        setValue( FORM_WIDGET_NAME, formWidgetName );
    }

    /**
     * Set the JS to run when the onclick event is fired.
     *
     * @param onClick
     */
    public void setOnclick( String onClick )
    {
        setValue( "onclick", onClick );
    }

    /**
     * Returns the current onclick event.
     *
     * @return String onClick
     */
    public String getOnclick( )
    {
        return (String) getValue( "onclick" );
    }

    /**
     * Set the JS to run when the ondblclick event is fired.
     *
     * @param onDblClick
     */
    public void setOndblclick( String onDblClick )
    {
        setValue( "ondblclick", onDblClick );
    }

    /**
     * Returns the current ondblclick event.
     *
     * @return String onDblClick
     */
    public String getOndblclick( )
    {
        return (String) getValue( "ondblclick" );
    }

    /**
     * Set the JS to run when the onmousedown event is fired.
     *
     * @param onMouseDown
     */
    public void setOnmousedown( String onMouseDown )
    {
        setValue( "onmousedown", onMouseDown );
    }

    /**
     * Returns the current onmousedown event.
     *
     * @return String onMouseDown
     */
    public String getOnmousedown( )
    {
        return (String) getValue( "onmousedown" );
    }

    /**
     * Set the JS to run when the onmouseup event is fired.
     *
     * @param onMouseUp
     */
    public void setOnmouseup( String onMouseUp )
    {
        setValue( "onmouseup", onMouseUp );
    }

    /**
     * Returns the current onmouseup event.
     *
     * @return String onMouseUp
     */
    public String getOnmouseup( )
    {
        return (String) getValue( "onmouseup" );
    }

    /**
     * Set the JS to run when the onmousemove event is fired.
     *
     * @param onMouseMove
     */
    public void setOnmousemove( String onMouseMove )
    {
        setValue( "onmousemove", onMouseMove );
    }

    /**
     * Returns the current onmousemove event.
     *
     * @return String onMouseMove
     */
    public String getOnmousemove( )
    {
        return (String) getValue( "onmousemove" );
    }

    /**
     * Set the JS to run when the onmouseover event is fired.
     *
     * @param onMouseOver
     */
    public void setOnmouseover( String onMouseOver )
    {
        setValue( "onmouseover", onMouseOver );
    }

    /**
     * Returns the current onmouseover event.
     *
     * @return String onMouseOver
     */
    public String getOnmouseover( )
    {
        return (String) getValue( "onmouseover" );
    }

    /**
     * Set the JS to run when the onmouseout event is fired.
     *
     * @param onMouseOut
     */
    public void setOnmouseout( String onMouseOut )
    {
        setValue( "onmouseout", onMouseOut );
    }

    /**
     * Returns the current onmouseout event.
     *
     * @return String onMouseOut
     */
    public String getOnmouseout( )
    {
        return (String) getValue( "onmouseout" );
    }

    /**
     * Set the JS to run when the onkeydown event is fired.
     *
     * @param onKeyDown
     */
    public void setOnkeydown( String onKeyDown )
    {
        setValue( "onkeydown", onKeyDown );
    }

    /**
     * Returns the current onkeydown event.
     *
     * @return String onKeyDown
     */
    public String getOnkeydown( )
    {
        return (String) getValue( "onkeydown" );
    }

    /**
     * Set the JS to run when the onkeyup event is fired.
     *
     * @param onKeyUp
     */
    public void setOnkeyup( String onKeyUp )
    {
        setValue( "onkeyup", onKeyUp );
    }

    /**
     * Returns the current onkeyup event.
     *
     * @return String onKeyUp
     */
    public String getOnkeyup( )
    {
        return (String) getValue( "onkeyup" );
    }

    /**
     * Set the JS to run when the onkeypress event is fired.
     *
     * @param onKeyPress
     */
    public void setOnkeypress( String onKeyPress )
    {
        setValue( "onkeypress", onKeyPress );
    }

    /**
     * Returns the current onkeypress event.
     *
     * @return String onKeypress
     */
    public String getOnkeypress( )
    {
        return (String) getValue( "onkeypress" );
    }

    /**
     * Set the JS to run when the onchange event is fired.
     *
     * @param onChange
     */
    public void setOnchange( String onChange )
    {
        setValue( "onchange", onChange );
    }

    /**
     * Returns the current onchange event.
     *
     * @return String onChange
     */
    public String getOnchange( )
    {
        return (String) getValue( "onchange" );
    }

    /**
     * Set the JS to run when the onselect event is fired.
     *
     * @param onSelect
     */
    public void setOnselect( String onSelect )
    {
        setValue( "onselect", onSelect );
    }

    /**
     * Returns the current onselect event.
     *
     * @return String onSelect
     */
    public String getOnselect( )
    {
        return (String) getValue( "onselect" );
    }

    /**
     * Set the JS to run when the onblur event is fired.
     *
     * @param onBlur
     */
    public void setOnblur( String onBlur )
    {
        setValue( "onblur", onBlur );
    }

    /**
     * Returns the current onblur event.
     *
     * @return String onBlur
     */
    public String getOnblur( )
    {
        return (String) getValue( "onblur" );
    }

    /**
     * Set the JS to run when the onfocus event is fired.
     *
     * @param onFocus
     */
    public void setOnfocus( String onFocus )
    {
        setValue( "onfocus", onFocus );
    }

    /**
     * Returns the current onfocus event.
     *
     * @return String onFocus
     */
    public String getOnfocus( )
    {
        return (String) getValue( "onfocus" );
    }

    /**
     * Set the CSS Widget class to apply in running form.
     * @param style
     */
    public void setWidgetClass( String style )
    {
        // The "widget class" key is the one BaseFieldTagWorker reads through CSSInfo.
        setValue( "widget class", style );
    }

    /**
     * Set the CSS Label class to apply in running form.
     * @param style
     */
    public void setLabelClass( String style )
    {
        setValue( "label class", style );
    }

    /**
     * Set the Ime Mode to apply in the widget.
     * @param style
     */
    public void setIme( String style )
    {
        setValue( "ime", style );
    }

    /**
     * Sets array of client side property names supported by this tag.
     */
    public void setClientSidePropertyNames( String[] names )
    {
        // The names are copied into an ArrayList so addClientSideProperty can append. The
        // fixed-size list from Arrays.asList would reject add.
        setValue( "clientSidePropertyNames", new ArrayList( Arrays.asList( names ) ) );
    }

    /**
     * Sets array of client side property values supported by this tag.
     */
    public void setClientSidePropertyValues( String[] values )
    {
        // Names and values pair up by position, so arrays passed here and to
        // setClientSidePropertyNames must have equal length.
        setValue( "clientSidePropertyValues", new ArrayAccessor( values ) );
    }

    /**
     * Adds a client side property name and value to the tag. This property will be added
     * to the current tag or form widget.
     */
    public void addClientSideProperty( String name, String value )
    {
        // Each call appends exactly one name and one value, keeping the two lists in step.
        // Duplicate names are not merged; a second add appends a second pair.
        ArrayList names = (ArrayList) getValue( "clientSidePropertyNames" );
        if ( names == null )
        {
            names = new ArrayList( );
            setValue( "clientSidePropertyNames", names );
        }
        names.add( name );

        ArrayAccessor values = (ArrayAccessor) getValue( "clientSidePropertyValues" );
        if ( values == null )
        {
            values = new ArrayAccessor( EMPTY_STRING_ARRAY );
            setValue( "clientSidePropertyValues", values );
        }
        values.add( value );
    }


 }
