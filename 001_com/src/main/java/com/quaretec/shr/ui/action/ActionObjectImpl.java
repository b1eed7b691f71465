package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Menu;
import com.quaretec.shr.metadata.objects.MenuItem;
import com.quaretec.shr.metadata.objects.Navigator;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.GUID;

/**
 * This class wraps a metadata action object and exposes it
 * through the ActionObjectInterface.
 */
public class ActionObjectImpl implements ActionObjectInterface {

    private Table actionObject = null;

    private int typeCode = UNKNOWN_TYPE;

    /**
     * The type comes from the runtime class of the looked-up object. MenuItem is tested before
     * Menu. A null or unmatched result gives UNKNOWN_TYPE.
     */
    public ActionObjectImpl(EpnyControllerState metadataState, GUID objectId) {
        actionObject = metadataState.getMetadata().lookupAction(objectId);
        if (actionObject instanceof Form) {
            typeCode = FORM_TYPE;
        } else if (actionObject instanceof FormWidget) {
            typeCode = FORM_WIDGET_TYPE;
        } else if (actionObject instanceof MenuItem) {
            typeCode = MENU_ITEM_TYPE;
        } else if (actionObject instanceof Menu) {
            typeCode = MENU_TYPE;
        } else {
            typeCode = UNKNOWN_TYPE;
        }
    }

    /**
     * The given type code chooses the lookup. Form lookups take the GUID, and the others take its
     * string form. Any other code leaves actionObject null and the type UNKNOWN_TYPE.
     */
    public ActionObjectImpl(EpnyControllerState metadataState, GUID objectId, int typeCode) {
        this.typeCode = typeCode;
        switch(typeCode) {
        case FORM_WIDGET_TYPE:
            actionObject = metadataState.getMetadata().lookupFormWidget(objectId.toString());
            break;
        case FORM_TYPE:
            actionObject = metadataState.getMetadata().lookupForm(objectId);
            break;
        case MENU_ITEM_TYPE:
            actionObject = metadataState.getMetadata().lookupMenuItem(objectId.toString());
            break;
        case MENU_TYPE:
            actionObject = metadataState.getMetadata().lookupMenu(objectId.toString());
            break;
        default:
            this.typeCode = UNKNOWN_TYPE;
        }
    }

    /**
     * Returns the type of Action Object
     * It will be one of the defined constants in the interface, or UNKNOWN_TYPE.
     */
    public int getType() {
        return typeCode;
    }

    /**
     * Returns the name of the Action Object
     */
    public String getName() {
        // getName and getID dereference actionObject, so the lookup must have found an object.
        return actionObject.getName();
    }

    /**
     * Returns the name of the Container containing this ActionObject,
     * If the Action object is a Form Widget, then we return the
     * name of its containing Form, if is is a Menu Item, then we
     * return the name of its containing Menu
     * If any other type of Action Object, we return null
     */
    public String getContainerName() {
        int type = getType();
        switch (type) {
        case FORM_WIDGET_TYPE:
            // A form widget is assumed to have a containing form. A menu item without a menu
            // yields null.
            return ((FormWidget) actionObject).getForm().getName();
        case FORM_TYPE:
            return null;
        case MENU_ITEM_TYPE:
            return ((MenuItem) actionObject).getMenu() == null ? null
                                                                 : ((MenuItem)this.actionObject).getMenu().getName();
        default:
            return null;
        }
    }
        
    /**
     * Returns the ID of the Action Object
     */
    public GUID getID() {
        return actionObject.getID();
    }

    /**
     * Returns the Action Object as a Navigator
     */
    public Navigator getNavigator() {
        // The cast needs the wrapped metadata object to be a Navigator.
        return (Navigator) actionObject;
    }
    
    public int getIndex() {
        // Always -1 here, since this wrapper has no position in a collection.
        return -1;
    }

    /**
     * This method will return true if this is a login form else false
     * @return true for a login form
     */
    public boolean isLogin() {
        // Only forms are checked; every other type counts as not a login form.
        boolean retVal = false;
        if (getType() == ActionObjectInterface.FORM_TYPE) {
            if (((Form) actionObject).getFormType().isLoginForm()) {
                retVal = true;
            }
        }
        return retVal;
    }
}
