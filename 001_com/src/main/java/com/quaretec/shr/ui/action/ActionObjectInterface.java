package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.Navigator;
import com.quaretec.shr.util.GUID;

/**
 * This is the interface implemented by all Actionable objects in the metadata.
 * An Actionable object, is any object in the metadata that may have methods
 * and navigations associated with it.
 * The Actionable objects are:
 * <pre>
 * 1. Form Widgets
 * 2. Forms
 * 3. Menus
 * 4. Menu Items
 * </pre>
 */

public interface ActionObjectInterface {

    //types of Action Objects, used by getType()
    public static final int FORM_WIDGET_TYPE = 0;
    /**
     * These codes serve as switch labels in ActionObjectImpl and must stay distinct. UNKNOWN_TYPE
     * is -1, so it cannot collide with the non-negative codes.
     */
    public static final int FORM_TYPE = 1;
    public static final int MENU_ITEM_TYPE = 2;
    public static final int MENU_TYPE = 3;
    public static final int UNKNOWN_TYPE = -1;

    /**
     * Returns the type of Action Object
     * It will be one of the defined constants, or UNKNOWN_TYPE.
     */
    public int getType();

    /**
     * Returns the name of the Action Object
     */
    public String getName();

    /**
     * Returns the name of the Container containing this ActionObject,
     * If the Action object is a Form Widget, then we return the
     * name of its containing Form, if is is a Menu Item, then we
     * return the name of its containing Menu
     * If any other type of Action Object, we return null
     */
    public String getContainerName();
    
    /**
     * Returns the ID of the Action Object
     */
    public GUID getID();

    /**
     * Returns the Index in a collection of the Action Object
     */
    public int getIndex();
    
    /**
     * Returns the Navigator of the Action Object
     */
    public Navigator getNavigator();

    /**
     * This method will return true if this is a login form else false
     * @return true for a login form
     */
    public boolean isLogin();
}
