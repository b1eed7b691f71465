package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import org.w3c.dom.Element;

/**
 * Route is a placeholder step in the metadata and does nothing at this time.
 */
public class IBRRouteAction extends DBLAction {

    /**
     * Has no expression, so a null expression ID is passed.
     */
    public IBRRouteAction(final Metadata metadata, final GUID id) {
        super(metadata, id, null);
    }

    public String getType() {
        return "ROUTE";
    }

    /**
     * Does nothing and returns 0.
     */
    public int execute(final DBLContext context) throws EpiException {
        return 0;
    }
    
    /** insert - Insert the action into the database. */
    public void insert(GUID actionListID, int order) throws EpiException {
        // Stores only identity, list, type and order.
        insert("DBL_ACTION", new String[]{"DBL_ACTION_ID", "DBL_ACTION_LIST_ID", "DBL_ACTION_TYPE", "DBL_ACTION_LISTORDER"},
                new Object[]{getID(), actionListID, getType(), new Integer(order)});
    }


    /**
     * Adds nothing to the action element.
     */
    public void serialize2XMLSub(Element action) {
		// Don't serialize the Route as its not implemented.
	}
}
