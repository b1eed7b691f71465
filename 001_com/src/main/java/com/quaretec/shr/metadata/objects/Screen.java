package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This is a simple Metadata Table class designed to get a screen from a
 * name.
 * 
 */
public class Screen extends Table 
{
	public static final String	LOGIN_SCREEN_NAME	= "Login Screen";
	public static final String	ERROR_SCREEN_NAME	= "Error Screen";
	public static final String	EMPTY_SCREEN_NAME	= "Empty Screen";
	public static final String	PORTAL_LOGIN_SCREEN_NAME	= "Portal Screen";
	public static final String	PORTAL_ERROR_SCREEN_NAME	= "Portal Error Screen";
    public static final String  SYNC_SCREEN         = "Sync Screen";
    
	public static final String	ROOT_SCREEN	= "Root Screen";

	private Resource _resource;

	/**
	 * Slots are kept by name here for lookup and in _screenSlotList for order. Both are updated
	 * together, so a slot added under a name already present replaces the map entry while the list
	 * keeps both.
	 */
	private HashMap _screenSlots = new HashMap(5);
	//	The Map is used for lookup -- the List is used to keep track of order.
	private ArrayList _screenSlotList = new ArrayList(5);

    /**
     * Creates a screen with the given name and web page resource.
     */
    public Screen(Metadata metadata, String name, Resource resource) 
    {
        super(metadata, name);
		_resource = resource;
    }

	public Screen(Metadata metadata, GUID id, String name, Resource resource) 
    {
        super(metadata, id, name);
		_resource = resource;
    }

    /**
     * Insert a new screen into the database.
     * @exception EpiException Database access exceptions
     */
    public void insert() throws EpiException
    {
        StringBuffer sql;

        sql = new StringBuffer();
        // The screen row is written first. Each link row below carries this screen's ID in
        // screen_id.
        sql.append("insert into screen (screen_id, screen_name, web_page_resource_id) values(");
        sql.append("'" + getID() + "'" +",");
        sql.append(getStringForInsert(getName()) + ",");
        sql.append(getStringForInsert(_resource) + ")");

        getMetadata().executeStatement(sql.toString());
        
		Iterator it = _screenSlotList.iterator();
        ScreenSlot ss = null;
        
		while(it.hasNext())
        {
            sql = new StringBuffer();
			// Each link row gets its own fresh GUID, and link rows are written in slot list order.
			GUID screenScreenSlotId = getMetadata().getGUID();
            ss = (ScreenSlot)it.next();
            sql.append("insert into screen_screen_slot (screen_screen_slot_id, screen_id, screen_slot_id) values(");
            sql.append(getStringForInsert(screenScreenSlotId) + ",");
            sql.append("'" + this.getID() + "'" + ",");
            sql.append(getStringForInsert(ss) + ")");
    
            getMetadata().executeStatement(sql.toString());
        }
    }

    public Resource getResource() 
    {
		return _resource;
    }

	/**
	 * The new slot gets no ID argument and is recorded only on this screen. It is not registered
	 * in metadata or inserted here.
	 */
	public ScreenSlot createScreenSlot(String name,
                                       Screen screen)
    {
        ScreenSlot ss = new ScreenSlot(getMetadata(), name);
		_screenSlots.put(name, ss);
		_screenSlotList.add(ss);
		return ss;
    }

    /**
     * Associate a screen with one of it's screen slots. 
     * @param screenSlot the screen slot to associate with this screen.
     */
    public void addScreenSlot(ScreenSlot screenSlot)
    {
        _screenSlots.put(screenSlot.getName(), screenSlot);
        _screenSlotList.add(screenSlot);
    }

	/**	Note that the screenslots are stored both in a map and in a list -- the map is to allow
	 * for lookup -- the list is to maintain the order associated with the database.
	 * *@return an iterator through the list of screenslots
	 */
	public Iterator getScreenSlotIterator() 
    {
        return _screenSlotList.iterator();
    }

	/**
	 * loads the metadata from the database into memory.
	 * @param loader, an objet that knows where to find the metadata
	 * @exception EpiException Database access exceptions
	 * @exception MetadataException cannot find specified data in the loader.
	 */	
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
        throws EpiException, MetadataException
    {
        //  Verify loader is not null.
        checkLoaderNotNull(loader);

        String[] columns = {"screen_id", "screen_name", "web_page_resource_id"};
        // Types pair with columns by position, so keep both arrays the same length and order.
        int[] columnTypes = {6, 1, 6};

        ArrayList rows = loader.loadMetadata(columns, columnTypes, "screen");
        Resource resource = null;

        int len = rows.size();
        for (int i=0; i<len; ++i)
        {
            ArrayList row = (ArrayList)rows.get(i);
            
            //  Create a new screen.
            GUID screenID = (GUID)row.get(0);
            String screenName = (String)row.get(1);
            GUID resourceID = (GUID)row.get(2);

            //  Lookup the specified resource.
            resource = metadata.lookupResource(resourceID.toString());

            //  Create the screen.
            Screen screen = new Screen(metadata, screenID, screenName, resource);

            //  Store the screen in the metadata hash.
            metadata.addScreen(screen);
        }

        //  Load the screen slots for each screen.
        columns = new String[] {"screen_id", "screen_slot_id"};
        columnTypes = new int[] {6, 6};
      
        // This runs after all screens are added, and the screen slots must already be in metadata,
        // for example from ScreenSlot.LoadMetadata. Slots are appended in the row order the loader
        // returns, and that order becomes the screen's slot order.
        rows = loader.loadMetadata(columns, columnTypes, "screen_screen_slot");
        len = rows.size();
        for (int i=0; i<len; ++i)
        {
            ArrayList row = (ArrayList)rows.get(i);
        
            GUID screenId = (GUID)row.get(0);
            GUID screenSlotId = (GUID)row.get(1);

            //  Lookup the specified screen.
            Screen screen = (Screen)metadata.lookup(screenId);

            //  Lookup the specified screen slot.
            ScreenSlot screenSlot = (ScreenSlot)metadata.lookup(screenSlotId);

            //  Associate the screen slot with the screen.
            screen.addScreenSlot(screenSlot);
        }
    }
}
