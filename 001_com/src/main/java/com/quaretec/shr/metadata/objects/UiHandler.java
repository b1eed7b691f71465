/*
 * Binds a form to the context it is shown for, either a special form type or a bio type and
 * perspective pair, one handler per "ui_handler" row. LoadMetadata reads every row and rejects a
 * row that has neither way to reference its form. It then resolves each present id to its object
 * through Metadata lookups and registers a new handler with the metadata. insert writes a handler
 * back as a SQL statement built from the referenced objects' ids. menu_id is loaded but appears
 * only in the error message.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class UiHandler extends Table
{
    /**
     * The four references may each be null; they are set only through init.
     */
    SpecialFormType _sft;
    Form _f;
    BioType _bc;
    Perspective _pp;
    

    /**
     * Used when loading an existing row; the base receives the row id and a null name.
     */
    public UiHandler(Metadata md, GUID uiHandlerID, BioType bc, Perspective pp, SpecialFormType sft, Form f )
    {
        super( md, uiHandlerID, null );
        
        _sft = null;
        _f = null;
        _bc = null;
        _pp = null;
        init( bc, pp, sft, f);
    }
    
    /**
     * Shared by both constructors so the fields are assigned in one place.
     */
    private void init( BioType bc, Perspective pp, SpecialFormType sft, Form f )
    {
        _bc = bc;
        _pp = pp;
        _sft = sft;
        _f = f;
    }
    

    /**
     * For a handler that is not yet stored; the base is given no id.
     */
    public UiHandler(Metadata md, BioType bc, Perspective pp, SpecialFormType sft, Form f )
    {
        super( md, null );
        init( bc, pp, sft, f);
    }
    
	public String getObjectTypeName()
	{
		return "UIHANDLER";
	}


    public SpecialFormType getSpecialFormType()
    {
        return _sft;
    }
    
    public Form getForm()
    {
        return _f;
    }
    
    public BioType getBioType()
    {
        return _bc;
    }
    
    public Perspective getPerspective()
    {
        return _pp;
    }
    


    public void insert() throws EpiException
    {
        StringBuffer sql = new StringBuffer();
        // The column list must match the order of the values appended below: id, bio class,
        // perspective, special form type, then form.
        sql.append("insert into ui_handler(ui_handler_id, bio_class_id, perspective_id, special_form_type_id, form_id) values(");
        sql.append("'" + this.getID() + "',");
        // Each optional reference becomes either the literal null or its quoted id, followed by
        // the separating comma.
        String bc = ( _bc == null) ? "null," : "'" + _bc.getID() + "',";
        String pp = ( _pp == null) ? "null," : "'" + _pp.getID() + "',";
        String sft = ( _sft == null) ? "null," : "'" + _sft.getID() + "',";
        sql.append(bc);
        sql.append(pp);
        sql.append(sft);
        // The form id is always quoted and closes the values list, so the handler needs a non-null
        // form here.
        sql.append("'" + _f.getID() + "')");
        this.getMetadata().executeStatement( sql.toString() );
    }


    
    public static void LoadMetadata( MetadataLoader loader, Metadata md)
        throws EpiException, MetadataException
    {
        if( loader == null)
        {
            throw new EpiException("EXP_MISSINGLOADER", "Illegal argument for LoadMetadata.");
        }
        
        // Six columns, each paired with the type code at the same index in columnTypes.
        String[] columns = new String[] {
                                               "ui_handler_id",
                                               "bio_class_id",
                                               "perspective_id",
                                               "special_form_type_id",
                                               "form_id",
                                               "menu_id"
                                           };
        int[] columnTypes = new int[] {
                                          134,
                                          134,
                                          134,
                                          134,
                                          134,
                                          134,
                                      };
        // Each row is an ArrayList whose values follow the order of columns, so index 0 is
        // ui_handler_id and index 5 is menu_id.
        ArrayList rows = loader.loadMetadata( columns, columnTypes, "ui_handler" );
        int len = rows.size();
        for( int i = 0; i < len; i++ )
        {
            ArrayList row = (ArrayList) rows.get( i );

            GUID id = (GUID) row.get( 0 );
            GUID bioClassID = (GUID) row.get( 1 );
            GUID perspectiveID = (GUID) row.get( 2 );
            GUID specialFormTypeID = (GUID) row.get( 3 );
            GUID formID = (GUID) row.get( 4 );
            GUID menuID = (GUID) row.get( 5 );

            // ensure the form can be referenced either by
            // a special form type or a biotype/perspective
            if( specialFormTypeID == null &&
                (bioClassID == null || perspectiveID == null) )
            {
            	// The row id is logged before the exception, which stops the load, so rows after
            	// it are not processed.
            	Metadata.logMetdadataLoadError("ui_handler", "ui_handler_id", id.toString());
                throw new MetadataException( "EXP_FORMREFERENCEMISSING", 
                                             "Form cannot be referenced, neither special form type or (bioclass, perspective) is specified" + 
                                             "id= " + id +
                                             "formID" + formID +
                                             "menuID=" + menuID);
            }
            
            SpecialFormType sft = null;
            Form f = null;
            BioType bc = null;
            Perspective pp = null;
            // Each id is resolved only when present. Special form type and perspective go through
            // the generic lookup and a cast, and the bio type is looked up by the id's string
            // form.
            if (specialFormTypeID != null)
                sft = (SpecialFormType)md.lookup(specialFormTypeID);
            if (formID != null)
                f = md.lookupForm(formID);
            if (bioClassID != null)
                bc = md.lookupBioType(bioClassID.toString());
            if (perspectiveID != null)
                pp = (Perspective)md.lookup(perspectiveID);
            
            UiHandler uih = new UiHandler(md, id, bc, pp, sft, f);
            
            // menuID is not kept on the handler.
            md.addUiHandler(uih);
        }
    }
}
