/*
 * Represents a menu in the metadata model. It is built either from explicit id, name, bio format
 * and bio reference, or by wrapping a generated menu record whose bio format, bio reference and
 * navigations are resolved through the metadata. Child elements, which are menu items or
 * sub-menus, go into an ordered list without duplicates that MenuContent loading fills. Every
 * navigation lookup is forwarded to a NavigatorHelper, which the wrapping constructor fills.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Iterator;

public class Menu
	extends PropertiedTable
	implements IMetadataConstants, MenuElement, Navigator
{
	//members
	public static final String MENU_TYPE = "menu";//($JL-STATIC_VAR$) 
	/**
	 * Created lazily on the first addElement, so it stays null for a menu that never received an
	 * element.
	 */
	private ArrayList 	menuElements = null;
	private BioFormat 	_bioFormat = null;
	private BioReference 	_bioReference = null;
	
	/**
	 * Generated record being wrapped; assigned only by the record-based constructor and left null
	 * by the field-based one.
	 */
	com.quaretec.shr.metadata.objects.generated.np.Menu internal;
	
	/**
	 * @param metadata
	 * @param id
	 * @param name
	 * @param bf
	 * @param br
	 */
	public Menu(	Metadata 		metadata, 
			GUID 			id, 
			String 			name, 
			BioFormat 		bf, 
			BioReference 		br)
	{
		super(metadata, id, name, metadata.getObjectType(MENU_TYPE));
		_bioFormat = bf;
		_bioReference = br;
	}

	public Menu(com.quaretec.shr.metadata.objects.generated.np.Menu menu) {
		super(menu, menu.getMenuName());
		internal = menu;
		// Field initializers run after super() returns, so _navigations already exists here even
		// though it is declared further down.
		_navigations.addNavigations(menu.getMetaFactory().getMetadata(), menu.getNavigationByObjectId());
		// Each id column is optional; when absent the field keeps its null default, otherwise the
		// id string is resolved with lookup and cast.
		if (internal.get("bio_format_id") != null)
		_bioFormat = (BioFormat)menu.getMetaFactory().getMetadata().lookup((String)internal.get("bio_format_id"));
		if (internal.get("bio_reference_id") != null)
		_bioReference = (BioReference)menu.getMetaFactory().getMetadata().lookup((String)internal.get("bio_reference_id"));
	}
	
	public BioReference getBioReference() {
		return _bioReference;
	}
	public BioFormat getBioFormat() {
		return _bioFormat;
	}


	/**
	 * @see com.quaretec.shr.metadata.objects.MenuElement#getType()
	 */
	public String getType()
	{
		return MENU_TYPE;
	}
	
	public String getObjectTypeName() {
		return "MENU";
	}

	/**
	 * Adds a menu element unless it is already contained.
	 * @param me
	 */
	public void addElement(MenuElement me)
	{
		// The first element skips the duplicate check because the list is brand new; later adds
		// use contains, so an equal element already present is silently ignored.
		if(null == menuElements)
		{
			menuElements = new ArrayList(5);
		}
		else
		{
			if(menuElements.contains(me))
			{
				return;
			}
		}
		menuElements.add(me);
	}
	
	/**
	 * @return Iterator of menuElement interface implementors
	 */
	public java.util.Iterator getElements()
	{
		// Callers get null rather than an empty iterator when nothing was ever added.
		if(menuElements == null)
			return null;
		return menuElements.iterator();
	}

	/**
	 * @param menuElement
	 */
	public void removeMenuElement(MenuElement menuElement)
	{
		//this method will remove the menuelement from the array
		//list. 
		if(menuElements != null)
			menuElements.remove(menuElement);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.objects.Table#insert()
	 */
	public void insert()
		throws EpiException
	{
		// Menus are not written through this path; any call fails with an unchecked exception
		// instead of the declared EpiException.
		throw new UnsupportedOperationException();
	}
	
	
    private final NavigatorHelper _navigations = new NavigatorHelper();

    /**
     * This overload, the three below and iterateNavigations only forward to the helper.
     */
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

    public Iterator iterateNavigations() {
        return _navigations.iterateNavigations();
    }

}
