/*
 * Defines an extension whose execute method returns 0 with no other effect, along with two private
 * helpers. One helper reformats whitespace-separated words into a string with a delimiter after
 * each word. The other finds the dictionary bio the user selected, either from the result focus or
 * from the list form that is the parent of the current form.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.StringTokenizer;

/**
 * Description: This is used for tokenizing the words of the selected dictionary
 */
public class TokenizeDictionaryAction
    extends ActionExtensionBase
{
    /**
     * Constants for the delimiter used when reformatting words, and for the attribute and bio
     * names tied to dictionaries.
     */
    private static final char DELIM = ',';
    private static final String DICTIONARY_WORDS = "text_words";
    private static final String DICTIONARY_BIO = "e_spell_chk_dictionary";
    
    protected int execute(ActionContext context, ActionResult result)
        throws UserException
    {
        return 0;
    }
    
    // Tokenizes the string. Always finishes the string with the delimiter
    private String tokenizeDictionaryWords(String dictionary, char delim)
    {
        // Null input yields an empty string, because this initial buffer is never filled.
        StringBuffer buf = new StringBuffer();
        if (dictionary != null)
        {
            // The capacity is only a hint, since each word gets its own delimiter and the buffer
            // grows as needed.
            buf = new StringBuffer(dictionary.length() + 1);
            
            // The default StringTokenizer splits on whitespace, so "red  green\nblue" with ','
            // becomes "red,green,blue,", and input of only spaces gives "".
            StringTokenizer tok = new StringTokenizer(dictionary);
            while (tok.hasMoreTokens())
            {
                buf.append(tok.nextToken());
                buf.append(delim);
            }
        }
        
        return buf.toString();
    }
    
    private DataBean getSelectedDictionaryBio(StateInterface state, ActionResult result )
    {
        UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
        // The focus must not be null, because isBioCollection is called on it directly.
        DataBean fbean = result.getFocus();  // Will be the repeating bio from the list form if item was selected
        DataBean db = null;
        
        // A collection focus means no single row was chosen, so the selection is read from the
        // parent list form instead.
        if (fbean.isBioCollection()) // Nothing was selected
        {
              RuntimeForm f = (RuntimeForm)state.getCurrentRuntimeForm().getParentForm(state);
              try
              {
                  // The parent form must be a RuntimeListForm; a ClassCastException is not caught
                  // by this try.
                  RuntimeListForm lf = (RuntimeListForm)f;
                  BioRef bioRef = lf.getSelectedListItem();
                  // If no list item is selected, null is returned to the caller.
                  if (bioRef != null) // Double check
                  {
                      db = uowb.getBioBean(bioRef);
                  }
              }                  
              catch (BioNotFoundException ex)
              {
                  // A selected reference that no longer resolves to a bio is rethrown as an
                  // unchecked EpiRuntimeException.
                  throw new EpiRuntimeException("ERROR_CREATING_BIOBEAN", "Could not create bio bean from bio reference", ex);
              }
        }
        else
        {
            db = fbean;
        }   
        
        return db;      
    }

}
