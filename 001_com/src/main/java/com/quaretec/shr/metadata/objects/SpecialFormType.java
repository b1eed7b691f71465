/*
 * Represents the special_form_type table, whose rows are just an id and a name, and declares the
 * form type names as string constants. insert writes one row through the Metadata's statement
 * executor, and LoadMetadata reads every row back, builds an object with its stored id and adds it
 * to the Metadata with addSpecialFormType.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
    This class represents the special_form_type table
 */
public class SpecialFormType extends Table
{
    
	/**
	 * The constant values use mixed styles: PORTAL_LOGIN is camel case while most others are lower
	 * case with spaces, and INTERACTION_DIALOG_INVOKER lacks the "interaction" prefix of its
	 * neighbours, so these strings must be used exactly as written.
	 */
	public static final String BLANK = "blank";
    public static final String LOGIN = "login";
	public static final String PORTAL_LOGIN = "portalLogin";
    public static final String NAVIGATION = "navigation";
    public static final String TOP = "top";

	public static final String BLANK_TOOLBAR = "blank toolbar";
	public static final String BLANK_WITH_TOOLBAR = "blank with toolbar";

    public static final String ERROR = "error";
	public static final String PORTAL_ERROR = "portal error";
	
    //  popup window form types
    public static final String POPUP_TOP = "popup top";
    public static final String POPUP_FOOTER = "popup footer";
	
	//	error window form types
	public static final String ERROR_TOP = "error top";
    public static final String ERROR_FOOTER = "error footer";

    //	Interaction related form types.
	public static final String INTERACTION_CONTROL = "interaction control";
	public static final String INTERACTION_DIALOG_INVOKER = "dialog invoker";
	public static final String INTERACTION_TOP = "interaction top";
    
    
	public SpecialFormType(Metadata metadata, String name)    
	{
		super(metadata, name);
	}
	   

	/**
	 * Keeps a known id; LoadMetadata uses this form so loaded objects carry the id stored in the
	 * table.
	 */
	public SpecialFormType(Metadata metadata, GUID key,String name)    
	{
		super(metadata, key, name);
	}

	public void insert() throws EpiException
	{
		// Both values go into single quotes exactly as given, and any failure of executeStatement
		// reaches the caller as EpiException.
		StringBuffer sql;
		sql = new StringBuffer();
		sql.append("insert into special_form_type(special_form_type_id, special_form_type_name) values(");
		sql.append("'" + getID() + "'" +",");
		sql.append("'" + getName() + "'" + ")");
        
		getMetadata().executeStatement(sql.toString());
	}
    
    

    /**
      This method loads all SpecialFormType metadata from the database via 
    * the specified loader.
     */ 
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
        throws EpiException, MetadataException
    {
        // Checked before any query so a missing loader fails with the EXP_MISSINGLOADER key rather
        // than a NullPointerException.
        if (loader == null)
        {
            //  Emit an informative error message.
            throw new EpiException("EXP_MISSINGLOADER", "Illegal argument for LoadMetadata.");
        }
        
        // The names and type codes are parallel arrays; each returned row holds its values in this
        // column order, which the casts below rely on.
        String[] columns = {"special_form_type_id", "special_form_type_name"};
        int[] columnTypes = {6, 1};

        ArrayList rows = loader.loadMetadata(columns, columnTypes, "special_form_type");

        // An empty table adds nothing; each row yields one object, and duplicate names are not
        // checked here.
        int len = rows.size();
        for (int i=0; i<len; ++i)
        {
            ArrayList row = (ArrayList)rows.get(i);
            GUID ID = (GUID)row.get(0);        
            String name = (String)row.get(1);        
			SpecialFormType sft = new SpecialFormType(metadata, ID, name);
            metadata.addSpecialFormType(sft);            
        }
    }

}
