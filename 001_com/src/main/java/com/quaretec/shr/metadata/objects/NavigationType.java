/*
 * Defines a navigation type as one named entry of navigation_type_lookup. It also holds the string
 * constants for navigation type names, state handling modes and parameter keys. LoadMetadata reads
 * every lookup row and registers one NavigationType per row with the metadata. Navigation's
 * constructor later finds a type there by name through getNavigationType. insert writes the id and
 * name back to the same table.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.List;

public class NavigationType 
	extends ParametrizedTable
	implements IMetadataConstants
{
	public static final String TYPE_SELF = "SELF";
	public static final String TYPE_PARENT = "PARENT";
	public static final String TYPE_SCREEN_SLOT = "SCREENSLOT";	
	public static final String TYPE_FORM_SLOT = "FORMSLOT";
	public static final String TYPE_SCREEN = "SCREEN";
	public static final String TYPE_SHELL = "SHELL";
	public static final String TYPE_POPUP = "POPUP";
	public static final String TYPE_MODAL = "MODAL";
	public static final String TYPE_INTERACTION = "INTERACTION";
	public static final String TYPE_NULL = "NO CHANGE";
	public static final String STATE_TYPE_CONFIRM = "Confirm All";
	public static final String STATE_TYPE_CONFIRM_THIS = "Confirm This";
	public static final String STATE_TYPE_CONFIRM_PARENT = "Confirm Parent";
	public static final String STATE_TYPE_DISCARD = "Discard";
	public static final String STATE_TYPE_SAVE_ALL = "Save All";
	public static final String STATE_TYPE_SAVE_THIS = "Save This";
	public static final String STATE_TYPE_SAVE_PARENT = "Save Parent";
	public static final String STATE_TYPE_SEND_THIS = "Send This";
	/**
	 * SCREEN_TYPE_PARAMETER and STATE_HANDLING_PARAMETER match the property keys Navigation reads
	 * in getScreenName and getStateHandling.
	 */
	public static final String SCREEN_TYPE_PARAMETER = "Screen";
	public static final String INTERACTION_NAME = "InteractionName";
	public static final String STATE_HANDLING_PARAMETER = "State Handling";
	public static final String TARGET_WIDGETS = "targetWidgets";
	public static final String SOURCE_WIDGETS = "sourceWidgets";
	public static final String TARGET_CALLBACKS = "targetCallbacks";
	public static final String WINDOW_HEIGHT = "Window Height";
	public static final String WINDOW_WIDTH = "Window Width";
	//Presentation attributes for the interaction
	public static final String WINDOW_TITLE = "title";
	
	/**
	 * @param metadata
	 * @param id
	 * @param name
	 */
	public NavigationType(Metadata metadata, GUID id, String name)
	{
		super(metadata, id, name);
	}

	/**
	 * @param metadata
	 * @param name
	 */
	public NavigationType(Metadata metadata, String name)
	{
		// Unlike the constructor above, no id is supplied here.
		super(metadata, name);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.objects.Table#insert()
	 */
	public void insert()
		throws EpiException
	{
		// Values follow COLS order: the id, then the name.
		insert(
			"navigation_type_lookup",
			COLS,
			new Object[]{
				getID(), getName()
			}
		);
	}

	private static final String[] COLS = {
		"navigation_type_lookup_id",
		"navigation_type_lookup_name"
	};
	private static final String[] COLS_OLD = {
		"navigation_type_id",
		"navigation_type_name"
	};
	/**
	 * Loader type codes paired with COLS by position.
	 */
	private static final int[] TYPES = {
		6,
		1
	};

	/**
	 * load external metadata
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
		throws EpiException
	{
		String[] cols = COLS;
		// Unlike the menu contents load, no order is requested, so rows arrive in loader order.
		List rows = loader.loadMetadata(cols, TYPES, "navigation_type_lookup");
		for ( Iterator i = rows.iterator(); i.hasNext();)
		{
			List row = (List)i.next();    		
			// Row positions follow COLS: 0 is the id GUID, 1 the name.
			GUID id = (GUID)row.get(0);
			String name = (String)row.get(1);
			NavigationType type = new NavigationType(metadata, id, name);
			// Navigation's constructor looks its type up by name among the types registered here.
			metadata.addNavigationType(type);
		}
	}
}
