package com.quaretec.shr.element;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Corresponds to a property in a JavaBeans component.
 *
 **/
public class PropertyInfo 
{
    // Logger for the PropertyInfo class
    private static final ILoggerCategory _logger =
        LoggerFactory.getInstance(PropertyInfo.class);

    /**
     * Name of the property
     **/
    protected String name;
    
    /**
     * Class of the property
     **/
    protected Class propertyClass = null;

    /**
     * Indicates if the property is readable
     **/
    protected boolean isReadable = false;
    
    /**
     * Indicates if the property is writeable
     **/
    protected boolean isWriteable = false;

    /**
     * Class of the component stored in the array if
     * the property is an array
     *
     */
    protected Class componentClass = null;
    
    /**
     * Constructor
     *
     * @param name name of the property
     *
     **/
    public PropertyInfo(String name)
    {
        this.name = name;
    }

    /**
     * Constructor
     *
     * @param name of the property
     * @param propertyClass class type of the property
     *
     **/
    public PropertyInfo(String name, Class propertyClass)
    {
        this.name = name;
        this.propertyClass = propertyClass;
        // propertyClass must be non-null, because isArray is called on it.
        setComponentTypeFromArray(propertyClass);
    }

    /**
     * Accessor for the name of the property
     *
     * @return name of the property
     **/
    public String getName()
    {
        return name;
    }
    
    /**
     * Accessor for the class of the property
     *
     * @return class of the property
     **/
    public Class getPropertyClass()
    {
        return propertyClass;
    }

    /**
     * Returns whether or not the property is readable
     *
     * @return true if the property is readable
     *
     **/
    public boolean isReadable()
    {
        return isReadable;
    }

    /**
     * Return whether or not the property is writeable
     *
     * @return true if the property is writeable
     *
     **/
    public boolean isWriteable()
    {
        return isWriteable;
    }

    /**
     * Sets whether or not the property is readable
     *
     * @param isReadable flag telling if the property is readable
     *
     **/
    public void setIsReadable(boolean isReadable)
    {
        this.isReadable = isReadable;
    }

    /**
     * Sets whether or not the property is writeable
     *
     * @param isWriteable flag telling if the property is writeable
     *
     **/
    public void setIsWriteable(boolean isWriteable)
    {
        this.isWriteable = isWriteable;
    }

    /**
     * Sets the class associated with the property
     *
     * @param pclass the class of the property
     *
     **/
    public void setPropertyClass(Class pclass)
    {
        this.propertyClass = pclass;
        // Only array classes assign componentClass, so switching from an array class to a
        // non-array class keeps the earlier component class.
        setComponentTypeFromArray(pclass);
    }

    /**
     * Returns the class of the component stored in the array if
     * the property is an array
     *
     * @return the class of the components held in the array
     *
     */
    public Class getComponentClass()
    {
        return componentClass;
    }

    private void setComponentTypeFromArray(Class pClass)
    {
        // Array class names carry the element code at index 1. For example, int[] is "[I",
        // String[] is "[Ljava.lang.String;" and int[][] is "[[I".
        if (pClass.isArray())
        {
            // getting the component
            // type name is not easy and
            // there is no method that
            // exists to get the component
            // class
            String className= pClass.getName();
            String name = null;

            // The component class is prefixed with [ or [[ depending on
            // if the class is (1d and 2d) respectively so we look for the
            // following chars B,C,D,F,I,J,L,S,Z within the class name

            // ignoring the first 1 or 2 characters, get the next char
            // the easiest is to get the second char and run a switch on it
            char secondChar = className.charAt(1);
            switch(secondChar)
            {
                case 'B':
                    this.componentClass = byte.class;
                    break;
                case 'C':
                    this.componentClass = char.class;
                    break;
                case 'D':
                    this.componentClass = double.class;
                    break;
                case 'F':
                    this.componentClass = float.class;
                    break;
                case 'I':
                    this.componentClass = int.class;
                    break;
                case 'J':
                    this.componentClass = long.class;
                    break;
                case 'L':
                    // For example, "[Ljava.lang.String;" gives "java.lang.String".
                    name = className.substring(2,className.length() - 1); // remove the "L" and ';'
                    try
                    {
                        // Class.forName(String) loads through this class's own loader, so an
                        // element class visible only to another loader ends in the exception
                        // below.
                        this.componentClass = Class.forName(name);
                    }
                    catch (ClassNotFoundException cnfe)
                    {
                        _logger.warn("LOG_INFO_CLASS_NOT_FOUND",
                            "Class %1 not found", cnfe, new Object[] {name});
                        throw new EpiRuntimeException(
                        "EXP_INFO_CLASS_NOT_FOUND","Class %1 not found", cnfe, new Object[] {name});
                    }

                    break;
                case 'S':
                    this.componentClass = short.class;
                    break;
                case 'Z':
                    this.componentClass = boolean.class;
                    break;
                // Nested arrays are rejected with an exception, and componentClass stays unset.
                case '[':
                    // we don't support arrays of arrays for now throw an exception
                    _logger.warn("LOG_ERROR_WHILE_INTROSPECTING",
                        "Error while introspecting " + pClass.getName() + ". Arrays of arrays " +
                            "not supported currently",0x10000000L);
                    throw new EpiRuntimeException("EXP_INTROS_ARRAY_PINFO",
                            "Error while introspecting %1. Arrays of arrays " +
                            "not supported currently", new Object[] {pClass.getName()});
                // Non-array classes never reach the switch, and their componentClass stays null.
                default:
                // nothing
            }
        }
    }
}
