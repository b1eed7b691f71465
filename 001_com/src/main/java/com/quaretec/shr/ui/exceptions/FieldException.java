package com.quaretec.shr.ui.exceptions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Input field related user exception.  Whenever you create a screen or form that takes input
 * fields, you need validate the value that is put into the field.  This exception is thrown
 * when a field is valued incorrectly.
 *
 */

public class FieldException extends UserException
{
    /**
     * Parallel arrays: entry i of each one describes the same field. In form-based instances these
     * hold widget names.
     */
    private String[] _bioAttrib;
    private String[] _errorName;
    private Object[][] _errorArguments;
    /**
     * Transient, so after deserialization _form is null: getFormWidget and getFormName return
     * null, and setRedisplay does nothing.
     */
    private transient RuntimeFormInterface _form;

    /**
     * Set only by the bio-based constructors. It stays null for form-based instances, for a null
     * bio, or when no key can be found.
     */
    private String _key;

    private static final ILoggerCategory _logger =
        LoggerFactory.getInstance(
            FieldException.class);

    /**
    *  Builds a FieldException off of a Bio and the Bio attribute that is at fault.
    *
    *  @param  bio                  The bio that has all the fields on it.
    *  @param  bioAttrib            The Bio attribute in question.
    *  @param  a_errorName          Specific error name used to display a different error message
    *                               other than the generic for the attribute.  Pass in null if no error name is desired.
    *  @param  errorArguments       The error arguments for the MessageFormat.  Pass in null if no arguments are desired.
    */
    public FieldException
    (
        Bio bio, String bioAttrib, String a_errorName, Object[] errorArguments
    )
    {
        // A null error name or null arguments become a one-element array holding null, so the
        // length checks still pass.
        this( bio, new String[] {bioAttrib}, new String[] {a_errorName}, new Object[][] {errorArguments} );
    }


    /**
    *  Builds a FieldException off of a Bio and the Bio attributes that are at fault.
    *
    *  @param  bio                  The bio that has all the fields on it.
    *  @param  bioAttributes        The Bio attributes in question.
    *  @param  errorNames           Specific error names used to display a different error message
    *                               other than the generic for the attribute.  Pass in null if no error name is desired.
    *  @param  errorArguments       The error arguments for the MessageFormat.  Pass in null if no arguments are desired.
    */
    public FieldException
    (
        Bio bio, String[] bioAttributes, String[] errorNames, Object[][] errorArguments
    )
    {
           // The attribute names fill the {0} placeholder in the message.
           super("ERROR_FIELD_EXCEPTION", "There were errors on the following fields {0}", bioAttributes);
           // A null array throws NullPointerException on .length before any assertion message is
           // produced.
           Assert.assertCondition(bioAttributes.length == errorNames.length,
           "Number of bioAttributes must match number of errorNames");
           Assert.assertCondition(bioAttributes.length == errorArguments.length,
           "Number of bioAttributes must match number of errorArguments");
           _bioAttrib = bioAttributes;
           _errorName = errorNames;
           _errorArguments = errorArguments;
           setKeyFromBio( bio );
    }


    /**
    *  Builds a FieldException off of a Form and the widget name that is at fault.
    *
    *  @param  form                 The form that has all the fields on it.
    *  @param  widgetName           The widget name in question.
    *  @param  a_errorName          Specific error name used to display a different error message
    *                               other than the generic for the msgKey.  Pass in null if no error name is desired.
    *  @param  errorArguments       The error arguments for the MessageFormat.  Pass in null if no arguments are desired.
    */
    public FieldException
    (
        RuntimeFormInterface form, String widgetName, String a_errorName, Object[] errorArguments
    )
    {
        this( form, new String[] {widgetName}, new String[] {a_errorName}, new Object[][] {errorArguments} );
    }


    /**
    *  Builds a FieldException off of a Form and the widget names that are at fault.
    *
    *  @param  form                 The form that has all the fields on it.
    *  @param  widgetNames          The widget names in question.
    *  @param  errorNames           Specific error names used to display a different error message
    *                               other than the generic for the msgKey.  Pass in null if no error name is desired.
    *  @param  errorArguments       The error arguments for the MessageFormat.  Pass in null if no arguments are desired.
    */
    public FieldException
    (
        RuntimeFormInterface form, String[] widgetNames, String[] errorNames, Object[][] errorArguments
    )
    {
           // Uses a different key and a blank message. _key is never set, so
           // isBioAttributeSpecified returns false.
           super("EXP_FIELD_EXCEPTION", " ");
           Assert.assertCondition(widgetNames.length == errorNames.length,
           "Number of widgetNames must match number of errorNames");
           Assert.assertCondition(widgetNames.length == errorArguments.length,
           "Number of widgetNames must match number of errorArguments");
           _bioAttrib = widgetNames;
           _errorName = errorNames;
           _errorArguments = errorArguments;
           _form = form;
    }


    /**
     * Valid indexes for the getters below run from 0 to getNumErrors() - 1.
     */
    public int getNumErrors()
    {
        return _bioAttrib.length;
    }

    public String getBioAttribute(int which)
    {
        return _bioAttrib[which];
    }

    public String getErrorName(int which)
    {
        return _errorName[which];
    }

    public Object[] getErrorArguments(int which)
    {
        return _errorArguments[which];
    }


    /**
     * Reports whether a key was derived from a bio, not whether any attribute names were given.
     */
    public boolean isBioAttributeSpecified( )
    {
        return _key != null;
    }


	/**
	 * Prefers the bio ref string. It falls back to the actual type name when there is no ref, and
	 * leaves _key null for a null bio.
	 */
	private void setKeyFromBio( Bio bio )
	{
		BioRef bioRef = null;
		String bioClass = null;
		
		if (bio != null)
		{
			try
			{
				// An unsaved bio throws here. bioRef then stays null, and the type name is used
				// instead.
				bioRef = bio.getBioRef();
			}
			catch (EpiDataRefOnUnsavedBioException ex)
			{
				// Do nothing.
			}
		}
		
		if (bioRef == null)
		{
			if (bio != null)
			{
				try
				{
					_key = bio.getActualTypeName();
				}		
				catch (EpiDataException epiEx)
				{
					_logger.error(
							"LOG_COULD_NOT_RETRIEVE_BIO_CLASS",
							"Could not retrieve the actual bio type from Bio {0}",
							SuggestedCategory.UI,
							new Object[] {bio});
								
					// If execution continues past this point, _key stays null.
					Assert.assertCondition( false, "Should never have got here" );
				}
			}
		}
		else
		{
			_key = bioRef.getBioRefString();
		}	
		

		
	}
	
	
	public Object getKey( )
	{
		return _key;
	}


	public RuntimeFormWidgetInterface getFormWidget( String widgetName )
	{
			if( _form != null )
					return _form.getFormWidgetByName( widgetName );
			else
					return null;
	}


	public String getFormName( )
	{
			if( _form != null )
					return _form.getName( );
			else
					return null;
	}


	public void setRedisplay( )
	{
			// The cast requires the form to be a RuntimeForm. Any other RuntimeFormInterface
			// causes a ClassCastException.
			if( _form != null )
					((RuntimeForm)_form).setRedisplay( true );
	}

}
