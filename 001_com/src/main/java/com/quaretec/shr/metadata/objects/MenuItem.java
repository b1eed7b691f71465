/*
 * Wraps a generated menu item record as a menu element that can also answer navigation lookups.
 * The constructor registers the record's navigations with a NavigatorHelper and reads the
 * separator flag from bit 0 of the masked attributes. Every Navigator method then forwards to that
 * helper. The parent menu is reached through the record's menu and its wrapper.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;

public class MenuItem
	extends PropertiedTable
	implements IMetadataConstants, MenuElement, Navigator
{
	//members
	public static final String MENU_ITEM_TYPE = "menu_item";				//($JL-STATIC_VAR$)
	/**
	 * Stays false when the record has no masked attributes.
	 */
	private boolean		_isSeparator = false;
	private static final int BIT_SEPARATOR = 0;
	
	
	com.quaretec.shr.metadata.objects.generated.np.MenuItem internal;
	
    public MenuItem(com.quaretec.shr.metadata.objects.generated.np.MenuItem item) {
		super(item, item.getMenuItemName());
		internal = item;
		// The field initializer for _navigations runs after super() and before this body, so the
		// helper is ready here.
		_navigations.addNavigations(item.getMetaFactory().getMetadata(), item.getNavigationByObjectId());
        // Bit position BIT_SEPARATOR, that is 0, of the masked attributes marks a separator entry.
        if(item.getMaskedAttributes() != null)
            _isSeparator = Algorithms.isBitSet(item.getMaskedAttributes(), BIT_SEPARATOR);
    }

	/**
	 * @see com.quaretec.shr.metadata.objects.MenuElement#getType()
	 */
	public String getType()
	{
		return MENU_ITEM_TYPE;
	}

    public boolean isSeparator() {
        return _isSeparator;
    }
	
	public String getObjectTypeName() {
		return "MENU_ITEM";
	}

	public Menu getMenu() {
		// No Menu is cached; each call fetches the record's menu and returns its wrapper.
		return internal.getMenu().getWrapper();
	}

	private final NavigatorHelper _navigations = new NavigatorHelper();

    public Navigation getNavigation(int eventCategory, int eventCode, GUID screenSlotId, GUID bioClassID) {
        return _navigations.getNavigation(eventCategory, eventCode, screenSlotId, bioClassID);
    }

    public Navigation getNavigation(int eventCategory, int eventCode, GUID screenSlotId, GUID bioClassID, String name) {
        return _navigations.getNavigation(eventCategory, eventCode, screenSlotId, bioClassID, name);
    }

    public Navigation getNavigation(int eventCategory, int eventCode, String formPlacementName) {
        return _navigations.getNavigation(eventCategory, eventCode, formPlacementName);
    }

    public Navigation getNavigation(int eventCategory, int eventCode, String formPlacementName, String name) {
        return _navigations.getNavigation(eventCategory, eventCode, formPlacementName, name);
    }

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.objects.Navigator#iterateNavigations()
	 */
	public Iterator iterateNavigations()
	{
		return _navigations.iterateNavigations();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.objects.Table#insert()
	 */
	public void insert()
		throws EpiException
	{
		// Items cannot be written through insert; it always throws an unchecked exception.
		throw new UnsupportedOperationException();
	}

}
