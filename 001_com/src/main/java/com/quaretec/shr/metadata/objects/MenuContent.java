/*
 * Models one row of menu_contents, which ties a parent menu to either a menu item or a sub-menu at
 * a list position. An instance made with the constructor gets a fresh id and writes itself once
 * through insert. LoadMetadata goes the other way. It reads every row ordered by list position,
 * resolves the parent menu and the child element through the metadata and its MetaFactory, and
 * attaches each child with addElement, so each menu's elements end up in ascending listorder.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.List;

public class MenuContent
	extends Table
	implements IMetadataConstants
{
	//fields
	private GUID 	menuID = null;
	private MenuElement menuElement = null;
	private int	contentListorder = -1;
	private boolean inserted = false;
	
	//methods

	/**
	 * @param metadata
	 * @param me
	 * @param menuID
	 * @param order
	 */
	public MenuContent(Metadata metadata, MenuElement me, GUID menuID, int order)
	{
		// No id is passed up; a new GUID is drawn from the metadata and set right after.
		super(metadata, null);
		menuElement = me;
		this.menuID = menuID;
		this.contentListorder = order;

		//generate a new id for this menu content
		GUID id = metadata.getGUID();
		setID(id);
		
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.objects.Table#insert()
	 */
	public void insert()
		throws EpiException
	{
		Object menuItemIDStr = null, subMenuIDStr = null;
		// Only one of the two id columns is filled, chosen by the element's type constant; an
		// element whose type matches neither leaves both null.
		if(menuElement.getType() == MenuItem.MENU_ITEM_TYPE)
		{
			menuItemIDStr = menuElement.getID();
		}
		if(menuElement.getType() == Menu.MENU_TYPE)
		{
			subMenuIDStr = menuElement.getID();
		}
		
		// The flag makes repeated insert calls on one instance write the row only once.
		if(!inserted)
		{
			insert(
				"menu_contents",
				new String[]{
					"menu_contents_id",
					"menu_id",
					"menu_item_id",
					"sub_menu_id",
					"menu_contents_listorder"
				},
				new Object[]{
					getID(),
					menuID,
					menuItemIDStr,
					subMenuIDStr,
					new Integer(contentListorder)
				}
			);
			inserted = true;
		}
	}

	private static final String[] COLS = {
		"menu_id",
		"menu_item_id",
		"sub_menu_id",
		"menu_contents_listorder"
	};
	/**
	 * Loader type codes, one per entry in COLS at the same position.
	 */
	private static final int[] TYPES = {
		1,
		129,
		129,
		2
	};

	/**
	 * load and initialize all MenuContent objs from serialized metadata.
	 * @param loader loader used to read the menu_contents rows
	 * @param metadata metadata the menu contents are added to
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
		throws EpiException
	{
		String[] orderBy = {"menu_contents_listorder"};
		List l = loader.loadMetadata(COLS, TYPES, "menu_contents", orderBy);
		for ( Iterator i = l.iterator(); i.hasNext(); )
		{
			// Row positions follow COLS: 0 is the menu id, 1 the menu item id, 2 the sub menu id.
			List row = (List)i.next();
			String mid = (String)row.get(0);
			String miid = (String)row.get(1);
			String smid = (String)row.get(2);
			// A row must name a child; this check and the two below log the parent menu id before
			// throwing.
			if ( miid == null && smid == null )
			{
				Metadata.logMetdadataLoadError("menu_contents", "menu_id", mid.toString());
				throw new MetadataException("EXP_MENUCONTENT_LOADMETADATA_EXCEPTION",
					"Both menu item id and sub menu id are null: menu_id="+mid);
			}
			Menu menu = metadata.lookupMenu(mid.toString());
			if ( menu == null )
			{
				Metadata.logMetdadataLoadError("menu_contents",
					"menu_id", mid.toString());
				throw new MetadataException("EXP_MENUCONTENT_LOADMETADATA_LOOKUPMENU",
					"Could not find menu using metadata.lookup(): menu_id="+mid);
			}
			
			MetaFactory meta = metadata.getMetaFactory();

			MenuElement menuElement = null;

			// The menu item id wins when both are set: a row with item X and sub-menu Y attaches X
			// and ignores Y.
			if ( miid != null ) {
				com.quaretec.shr.metadata.objects.generated.np.MenuItem mi = meta.getMenuItemFactory().getById(miid.toString());
				if ( mi != null )
					menuElement = mi.getWrapper();
			} else {
				com.quaretec.shr.metadata.objects.generated.np.Menu _m = meta.getMenuFactory().getById(smid.toString());
				if ( _m != null )
					menuElement = _m.getWrapper();
			}
			
			if ( menuElement == null) {
				String lookupGUID = miid == null ? smid : miid;
				Metadata.logMetdadataLoadError("menu_contents",
					"menu_id", mid.toString());
				throw new MetadataException("EXP_MENUCONTENT_LOADMETADATA_LOOKUPMENUELEMENT",
					"Could not find menu element using metadata.lookup(): menu_id="+mid+", menu element id="+lookupGUID);
			}
			
			// addElement drops a child already present in this menu, so repeated rows do not add
			// it twice.
			menu.addElement(menuElement);
		}
	}

}
