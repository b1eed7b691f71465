/*
 * Describes one definition inside a form slot: the owning slot, an optional form placement, one
 * optional filter (bio reference, perspective or special form type), a list order and an optional
 * tab identifier. Each link is kept as a GUID and resolved on demand through the metadata lookups.
 * LoadMetadata reads form_slot_def rows, registers each with the metadata and hands it to its
 * owning FormSlot, which indexes it by placement and tab number. remove undoes that indexing.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class FormSlotDef
	extends PropertiedTable
{
	//series of constraints
	GUID _formSlotID;//required
	GUID _formPlacementID;

	//series of filters choose one only
	GUID _bioReferenceID;
	GUID _perspectiveID;
	GUID _specialFormTypeID;
	//list orders
	GUID _tabIdentifierID;
	/**
	 * List order from the row, or -1 when the column is null; -1 makes getTabIdentifierNo use the
	 * tab identifier's order.
	 */
	int _listorder;	
	
	public FormSlotDef( Metadata metadata, String name, GUID formSlotID, GUID formPlacementID, GUID bioReferenceID, GUID perspectiveID, int listorder, GUID tabIdentifierID )
	{
		super( metadata, name );

		_formSlotID = formSlotID;
		_formPlacementID = formPlacementID;
		_bioReferenceID = bioReferenceID;
		_perspectiveID = perspectiveID;
		_tabIdentifierID = tabIdentifierID;
		_listorder = listorder;
	}

	/**
	 * Special form type variant: bio reference and perspective are left null.
	 */
	public FormSlotDef( Metadata metadata, String name, GUID formSlotID, GUID formPlacementID, GUID sftID, int listorder, GUID tabIdentifierID )
	{
		this( metadata, name, formSlotID, formPlacementID, null, null, listorder, tabIdentifierID );
		_specialFormTypeID = sftID;
	}
	
	public FormSlotDef( Metadata metadata, GUID key, String name, GUID formSlot, GUID formPlacement, GUID bioReference, GUID perspective, GUID sft, int listorder, GUID tabIdentifierID )
	{
		super( metadata, key, name );

		_formSlotID = formSlot;
		_formPlacementID = formPlacement;
		_bioReferenceID = bioReference;
		_perspectiveID = perspective;
		_specialFormTypeID = sft;
		_tabIdentifierID = tabIdentifierID;
		_listorder = listorder;
	}	

	public FormSlot getFormSlot()
	{
		return getMetadata().lookupFormSlot( _formSlotID );
	}

	public TabIdentifier getTabIdentifier()
	{
		if ( _tabIdentifierID != null )
			return (TabIdentifier)getMetadata().lookup( _tabIdentifierID );
		else
			return null;
	}

	public Perspective getPerspective()
	{
		if ( _perspectiveID != null )
			return (Perspective)getMetadata().lookup( _perspectiveID );
		else
			return null;
	}

	public BioReference getBioReference()
	{
		if ( _bioReferenceID != null )
			return (BioReference)getMetadata().lookup( _bioReferenceID );
		else
			return null;
	}

	public SpecialFormType getSpecialFormType()
	{
		if ( _specialFormTypeID != null )
			return (SpecialFormType)getMetadata().lookup( _specialFormTypeID );
		else
			return null;
	}
	
	/**
	 * Gives the tab number used in FormSlot keys. When the owning slot's usage allows multiple
	 * tabs an explicit list order wins and -1 falls back to the tab identifier's order; otherwise
	 * every definition sits on tab 0. The slot and its usage must resolve, and with -1 a tab
	 * identifier must be set.
	 */
	public int getTabIdentifierNo()
	{
		if(getFormSlot().getFormSlotUsage().supportMultipleTabs())
        {
		    if ( _listorder == -1 )
		    {
		        return getTabIdentifier().getTabOrder();
		    }
		    return _listorder;
        }
		return 0;
	}

	public FormPlacement getFormPlacement()
	{
		if ( _formPlacementID != null )
			return (FormPlacement)getMetadata().lookup( _formPlacementID );
		else
			return null;
	}
	
	/**
	 * Absent links are appended as unquoted null, giving SQL NULL, and present ones as quoted ids;
	 * the list order is written as a quoted value.
	 */
	public void insert()
		throws EpiException
	{
		StringBuffer sql = new StringBuffer();
		sql.append( "insert into form_slot_def(" );
		sql.append( "form_slot_def_id, form_slot_def_name, form_slot_id, form_placement_id, bio_reference_id, " );
		sql.append( "perspective_id, special_form_type_id, form_slot_def_listorder, tab_identifier_id) values(" );
		sql.append( "'" + getID() + "'," );
		sql.append( "'" + escapeSqlLiteral( getName() ) + "'," );
		sql.append( "'" + _formSlotID + "'," );
		if ( _formPlacementID != null )
			sql.append( "'" + _formPlacementID + "'," );	
		else
			sql.append( _formPlacementID + "," );
		if ( _bioReferenceID != null )
			sql.append( "'" + _bioReferenceID + "'," );	
		else
			sql.append( _bioReferenceID + "," );
		if ( _perspectiveID != null )
			sql.append( "'" + _perspectiveID + "'," );	
		else
			sql.append( _perspectiveID + "," );
		if ( _specialFormTypeID != null )
			sql.append( "'" + _specialFormTypeID + "'," );	
		else
			sql.append( _specialFormTypeID + "," );						
		sql.append( "'" + _listorder + "'," );
		if ( _tabIdentifierID != null )
			sql.append( "'" + _tabIdentifierID + "')" );
		else
			sql.append( _tabIdentifierID + ")" );

		getMetadata().executeStatement( sql.toString() );
	}

	private static String escapeSqlLiteral( String value )
	{
		return value == null ? null : value.replaceAll( "'", "''" );
	}

	/**
	 * Rows come sorted by slot, placement and list order, so each slot receives its definitions in
	 * that order, and for equal keys in FormSlot the later row replaces the earlier. Form slots
	 * need to be loaded first; if the slot is not found the error is logged and the definition is
	 * registered with the metadata only.
	 */
	public static void LoadMetadata( MetadataLoader loader, Metadata metadata )
		throws EpiException, MetadataException
	{
		checkLoaderNotNull( loader );

		String[] columns = { "form_slot_def_id", "form_slot_id", "form_placement_id", "form_slot_def_name", "bio_reference_id", "perspective_id", "special_form_type_id", "form_slot_def_listorder", "tab_identifier_id"};
		int[] columnTypes = { 6, 6, 134, 129, 134, 134, 134, 130, 134 };
		String[] orderBy = { "form_slot_id", "form_placement_id", "form_slot_def_listorder" };

		ArrayList rows = loader.loadMetadata( columns, columnTypes, "form_slot_def", orderBy );
		int len = rows.size();
		for ( int i = 0; i < len; ++i )
		{
			ArrayList row = (ArrayList)rows.get( i );

			GUID formSlotDefID   = (GUID)row.get( 0 );
			GUID formSlotID   = (GUID)row.get( 1 );
			GUID formPlacementID = (GUID)row.get( 2 );
			String formSlotDefName = (String)row.get( 3 );
			GUID bioReferenceID = (GUID)row.get( 4 );
			GUID perspectiveID = (GUID)row.get( 5 );
			GUID specialFormTypeID = (GUID)row.get( 6 );
			Integer listorder = (Integer)row.get( 7 );
			GUID tabIdentifierID = (GUID)row.get( 8 );

			FormSlotDef fsd = new FormSlotDef( metadata, formSlotDefID, formSlotDefName, formSlotID, formPlacementID, bioReferenceID, perspectiveID, specialFormTypeID, listorder==null?-1:listorder.intValue() , tabIdentifierID );
			FormSlot    fs  = metadata.lookupFormSlot( formSlotID );

			metadata.addFormSlotDef( fsd );

			if ( fs == null )
				Metadata.logMetdadataLoadError( "form_slot", "form_slot_id", formSlotID.toString() );
			else
				fs.addFormSlotDef( fsd );
		}
	}

	/**
	 * Unindexes this definition from its owning slot, found through the Metadata singleton; the
	 * slot must exist.
	 */
	public void remove()
	{
		Metadata metadata = Metadata.getInstance();
		FormSlot fs = metadata.lookupFormSlot( _formSlotID );
		fs.removeFormSlotDef( this );
	}
}
