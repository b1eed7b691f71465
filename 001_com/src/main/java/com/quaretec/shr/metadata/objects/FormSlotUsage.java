/*
 * Names one way a form slot is used and carries a bit mask of extra attributes from
 * form_slot_usage. FormSlot and FormSlotDef call supportMultipleTabs to decide whether definitions
 * are keyed by their own tab number or all put on tab 0. LoadMetadata registers each row with the
 * metadata, and insert writes one back.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class FormSlotUsage
	extends ParametrizedTable
{
	public static final String TOOLBAR		= "TOOLBAR";
	public static final String LINKED_ITEMS = "LINKED ITEMS";
	public static final String TAB_GROUP	= "TAB GROUP";
	public static final String NORMAL 		= "NORMAL";
	public static final String WIZARD 		= "WIZARD";
	public static final String BELOW_TOOLBAR= "BELOW TOOLBAR";
	public static final String TOGGLE		= "TOGGLE";
    
    /**
     * Bit in maskedAttributes that turns on multiple tabs.
     */
    public static final int MULTI_FORM = 0x0000001;
    
    /**
     * Stays 0 when the row's masked_attributes is null.
     */
    private int maskedAttributes = 0;
    com.quaretec.shr.metadata.objects.generated.np.FormSlotUsage internal;

	public FormSlotUsage( Metadata metadata, GUID key, String name, Integer maskedAttribs )
	{
		super( metadata, key, name );
        if(maskedAttribs != null)
        {
            maskedAttributes = maskedAttribs.intValue();
        }
	}
	
    /**
     * The mask stays 0 for a wrapped generated record.
     */
    public FormSlotUsage (com.quaretec.shr.metadata.objects.generated.np.FormSlotUsage internal)
    {
    	super(internal.getMetaFactory().getMetadata(), internal.getIDasGUID(), internal.getFormSlotUsageName());
    	this.internal=internal;
    
    }

	public void insert()
		throws EpiException
	{
		StringBuffer sql = new StringBuffer();
		sql.append( "insert into form_slot_usage(form_slot_usage_id, form_slot_usage_name, masked_attributes) values(" );
		sql.append( "'" + getID() + "'," );
		sql.append( "'" + escapeSqlLiteral( getName() ) + "'," );
		// The mask is written as a bare number.
		sql.append( maskedAttributes + ")" );

		getMetadata().executeStatement( sql.toString() );
	}

	private static String escapeSqlLiteral( String value )
	{
		return value == null ? null : value.replaceAll( "'", "''" );
	}

	public static void LoadMetadata( MetadataLoader loader, Metadata metadata )
		throws EpiException, MetadataException
	{
		checkLoaderNotNull( loader );

		String[] columns = { "form_slot_usage_id", "form_slot_usage_name", "masked_attributes"};
		int[] columnTypes = { 6, 1, 130 };

		ArrayList rows = loader.loadMetadata( columns, columnTypes, "form_slot_usage" );
		int len = rows.size();
		for ( int i = 0; i < len; ++i )
		{
			ArrayList row = (ArrayList)rows.get( i );

			GUID formSlotUsageID   = (GUID)row.get( 0 );
			String formSlotUsageName = (String)row.get( 1 );
			Integer maskedAttribs = (Integer)row.get(2);
			

			FormSlotUsage fsu = new FormSlotUsage( metadata, formSlotUsageID, formSlotUsageName, maskedAttribs );

			metadata.addFormSlotUsage( fsu );
		}
	}
	
    /**
     * Tests only the MULTI_FORM bit: a mask of 3 gives 3 & 1 = 1, so true; a mask of 2 gives 0, so
     * false.
     */
    public boolean supportMultipleTabs()
    {
        if( (maskedAttributes & MULTI_FORM) == MULTI_FORM )
            return true;
        else
            return false;
    }
}
