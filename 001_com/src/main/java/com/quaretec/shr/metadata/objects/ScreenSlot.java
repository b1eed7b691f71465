package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * A Screen Slot provides a container and arrangement space for a
 *  screen's contents. All screen slots must be associated with a
 *  continer - Another screen slot, a report definition or a screen.
 *  
 */
public class ScreenSlot extends Slot implements Propertied
{
    public final static String LOGIN_SLOT_NAME = "LoginSlot";
    //  popup window slots
    public final static String POPUP_TOP_SLOT = "PopupTopSlot";
    public final static String POPUP_BODY_SLOT = "PopupBodySlot";
    public final static String POPUP_FOOTER_SLOT = "PopupFooterSlot";
    //  normal (main) window slots.
    public final static String TOP_SLOT = "TopSlot";
    public final static String NAV_SLOT = "NavSlot";
    public final static String MAIN_SLOT = "MainSlot";
    public final static String SUB_SLOT = "SubSlot";
    public final static String ERROR_SLOT = "ErrorSlot";
	public final static String AGENTNOTES_SLOT = "AgentNotesSlot";

    /**
     * This constructor is provided for convenience - the real work
	 * is done by Slot's constructor
     * @param name - the name of the child slot.
     */

    public ScreenSlot(Metadata metadata, String name)
    {
        // The slot's source is the screen_slot object type, and its target is always null.
        super(metadata,
              name,
			  metadata.getObjectType("screen_slot"),
			  null);
    }

    /**
     * This constructor is provided for convenience - the real work
	 * is done by Slot's constructor
     * @param name - the name of the child slot.
     */
    public ScreenSlot(Metadata metadata, GUID id, String name)
    {
        super(metadata,
              id,
              name,
			  metadata.getObjectType("screen_slot"),
			  null);
    }

    /**
     * Insert a new screen slot into the database.
     * @exception EpiException Database access exceptions
     */
    public void insert() throws EpiException
    {
        StringBuffer sql;
        
        //  Insert the screen slot.
        sql = new StringBuffer();
        // Only the slot itself is written here. Its links to screens are written by Screen.insert.
        sql.append("insert into screen_slot(screen_slot_id, screen_slot_name) values(");
        sql.append("'" + getID() + "'" + ",");
        sql.append("'" + getName() + "'" + ")");
    
        getMetadata().executeStatement(sql.toString());
    }

	
    /**
     * This method loads all ScreenSlot metadata from the database via 
     * the specified loader.
     */ 
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
        throws EpiException, MetadataException
    {
        // A null loader is rejected before any table is read.
        if (loader == null)
        {
            //  Emit an informative error message.
            throw new EpiException("EXP_MISSINGLOADER", "Illegal argument for LoadMetadata.");
        }
        
        String[] columns = {"screen_slot_id", "screen_slot_name"};
        // Types pair with columns by position.
        int[] columnTypes = {6, 1};

        // An empty table yields no slots and raises no error.
        ArrayList rows = loader.loadMetadata(columns, columnTypes, "screen_slot");

        int len = rows.size();
        for (int i=0; i<len; ++i)
        {
            ArrayList row = (ArrayList)rows.get(i);
            
            //  Create a new screen slot.
            GUID screenSlotID = (GUID)row.get(0);
            String screenSlotName = (String)row.get(1);

            //  Create the screen slot.
            ScreenSlot ss = new ScreenSlot(metadata, screenSlotID, screenSlotName);

            //  Store the screen slot in the metadata hash.
            metadata.addScreenSlot(ss);
        }
    }    
}
