/*
 * Models rows of the tab_identifier table: a named tab with a tab order that belongs to a
 * FormSlot. LoadMetadata reads the rows sorted by form slot and then tab order, resolves each
 * row's form slot, builds the tab, adds it to that form slot and registers it with the Metadata
 * through addOther. Rows naming a form slot that cannot be found are logged and skipped, and
 * insert is not supported.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;

public class TabIdentifier extends Table 
{
    /**
     * Shared by all instances; used only to warn about rows whose form slot is missing.
     */
    private static ILoggerCategory thisLog = LoggerFactory.getInstance(TabIdentifier.class);
	private FormSlot _formSlot;

	private int _tabOrder;

	/**
	 * Leaves the form slot null and the tab order 0.
	 */
	public TabIdentifier(Metadata metadata, String tabIdentifier)
	{
		super(metadata, tabIdentifier);
	}

	public TabIdentifier(Metadata metadata, 
									GUID id, 
									String tabIdentifierName, 
									int tabOrder,
									FormSlot formSlot)
	{
		super(metadata, id, tabIdentifierName);
		_formSlot = formSlot;
		_tabOrder = tabOrder;
		
	}

    /**
     * Inserting tab identifiers is not supported.
     * @exception UnsupportedOperationException always
     */
    public void insert() throws EpiException
    {
        // An unchecked exception, so callers see it even though only EpiException is declared.
        throw new UnsupportedOperationException();
    }
    
	public FormSlot getFormSlot()
	{
		return _formSlot;
	}

	public int getTabOrder()
	{
		return _tabOrder;
	}
	
    /**
     * This method loads all tab_identifier metadata from the database via the
     * specified loader and attaches each tab identifier to its form slot.
     */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
		throws EpiException, MetadataException
	{
		//  Verify loader is not null.
		checkLoaderNotNull(loader);

		String[] columns =
			{ "tab_identifier_id", "tab_identifier_name", "form_slot_id", "tab_listorder"};
        int[] columnTypes = 
                { 6, 1, 6, 2 };
                
        // Sorting by form slot and then tab_listorder means each form slot is handed its tabs in
        // ascending tab order.
        String[] orderBy = {"form_slot_id", "tab_listorder"};

		ArrayList rows = loader.loadMetadata(columns, columnTypes, "tab_identifier", orderBy);
		GUID formSlotID = null;
        GUID tabIdentifierID = null;
        String tabIdentifierName = null;
        Integer tabListOrder = null;
        
		FormSlot formSlot = null;
        
        ArrayList row = null;
		TabIdentifier tabIdentifier = null;
		int len = rows.size();
		for (int i = 0; i < len; i++)
		{
			row = (ArrayList) rows.get(i);

			tabIdentifierID = (GUID) row.get(0);
			tabIdentifierName = (String) row.get(1);
			formSlotID = (GUID) row.get(2);
            // The order column arrives as an Integer; a null value would throw
            // NullPointerException at intValue below.
            tabListOrder = (Integer)row.get(3);
            
			formSlot = metadata.lookupFormSlot(formSlotID);

			// A missing form slot leaves the row out entirely: it is neither attached nor
			// registered, and only the warning records it, with the slot id and tab name as its
			// two arguments.
			if (formSlot != null)
			{
				tabIdentifier =
					new TabIdentifier(
						metadata,
						tabIdentifierID,
                        tabIdentifierName,
                        tabListOrder.intValue(),
						formSlot
						);
						
				formSlot.addTabIdentifier(tabIdentifier);
				metadata.addOther(tabIdentifier);
			}
			else
			{
                thisLog.warn("LOG_MISSING_FORM_SLOT_FOR_TAB_ID", "The form slot [{0}] referenced in the tab identifier row [{1}] is not present in the form slot table", 15L, new Object[]{formSlotID, tabIdentifierName});
			}
		}
	}
}
