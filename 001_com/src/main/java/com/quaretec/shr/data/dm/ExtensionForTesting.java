/*
 * Test-only bio extension that records each hook it handles by appending a tag, such as
 * "BEFORE_UPDATE", to ExtensionsTestCase._calledExtensions. The tests then check which hooks ran
 * and in what order. Before-hooks act only on bios whose first_name is a key of a fixed map, while
 * the BioRef after-hooks accept every bio. Before an update it also rewrites a changed last_name
 * so that each word is capitalised. Every hook returns 0.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/* This extension is used for unit tests only */

public class ExtensionForTesting extends BioExtensionBase
{
    
    // only bios with these first names are handled by this extension
    private final static HashMap _workOnTheseFirstNames = new HashMap();

    /**
     * The map is used as a set: only its keys are looked up, and the Boolean values are not read.
     */
    static
    {
        _workOnTheseFirstNames.put("insert_cancel", Boolean.TRUE);
        _workOnTheseFirstNames.put("test_exts", Boolean.TRUE);
    }
    private boolean workOnThisBio(Bio b) throws EpiDataException
    {
        // A first_name that is not among the keys, null included, makes the before-hooks return
        // without recording a tag.
        return _workOnTheseFirstNames.containsKey(b.get("first_name"));
    }
    private boolean workOnThisBio(BioRef b) 
    {
        // A BioRef gets no first-name check here, so the after-insert and after-update hooks
        // record a tag for every bio.
        return true;
    }
    
    protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException
    {
        if (!workOnThisBio(bio))
            return 0;
            
        final String attr = "last_name";        
        // Only a changed last_name is rewritten, and set is called only when capitalising actually
        // alters the text.
        if (hasValueChanged(bio,attr))
        {
            String lastName = (String)bio.get(attr);
            String desiredLastName = makeDesiredLastName(lastName);
            if (!lastName.equals(desiredLastName))
                bio.set(attr,desiredLastName);
        }
        
        ExtensionsTestCase._calledExtensions.add("BEFORE_UPDATE");
        return 0;
    }
    
    /**
     * Changes the input to have the first letter of each separate
     * word upper case and all the others lower case.
     * For example, "ManASSAS" --> "Manassas",
     * "Hello there!" --> "Hello There!"
     */
    private String makeDesiredLastName(String lastName)
    {
        // Any non-letter, including digits and apostrophes, starts a new word. For example, "THis
        // is my last NAME" becomes "This Is My Last Name", and "o'neil" becomes "O'Neil".
        int len = lastName.length();
        StringBuffer b = new StringBuffer(len);
        boolean startOfWord = true;
        for ( int i = 0; i < len; i++ )
        {
            char ch = lastName.charAt(i);
            if ( Character.isLetter(ch) )
            {
                if ( startOfWord )
                {
                    ch = Character.toUpperCase(ch);
                    startOfWord = false;
                }
                else
                    ch = Character.toLowerCase(ch);
            }
            else
                startOfWord = true;
            b.append(ch);
        }
        
        return b.toString();
    }
    
    protected int bioBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException
    {
        if (!workOnThisBio(bio))
            return 0;
            
        ExtensionsTestCase._calledExtensions.add("BEFORE_INSERT");
        return 0;
    }    
    
    protected int bioBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException
    {
        if (!workOnThisBio(bio))
            return 0;
            
        ExtensionsTestCase._calledExtensions.add("BEFORE_DELETE");
        return 0;
    }    
    
    public int bioAfterUpdate(EpnyServiceContext context, BioRef bioChanged) 
    throws EpiException
    {
        if (!workOnThisBio(bioChanged))
            return 0;
            
        ExtensionsTestCase._calledExtensions.add("AFTER_UPDATE");
        return 0;
    }    
    
    public int bioAfterInsert(EpnyServiceContext context, BioRef bioInserted)
    throws EpiException
    {
        if (!workOnThisBio(bioInserted))
            return 0;
            
        ExtensionsTestCase._calledExtensions.add("AFTER_INSERT");
        return 0;
    }    
    
    /**
     * No bio is passed to this hook, so it records its tag without any first-name check.
     */
    public int bioAfterDelete(EpnyServiceContext context) throws EpiException
    {
        ExtensionsTestCase._calledExtensions.add("AFTER_DELETE");
        return 0;
    }    
    
}
