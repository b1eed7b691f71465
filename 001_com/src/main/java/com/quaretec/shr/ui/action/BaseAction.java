/*
 * Abstract base that stores the target object's GUID and the event category and code an action was
 * created for, and exposes them through getters.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.util.GUID;

/**
 * This is the base class for all the actions.
 *
 */
public abstract class BaseAction {
    
    protected GUID _objectId = null;
    protected int _eventCategory = -1;
    protected int _eventCode = -1;
    
    /**
     * The fields are protected, so subclasses can change them after construction.
     */
    public BaseAction(GUID objectId, int eventCategory, int eventCode) {
        this._objectId = objectId;
        this._eventCategory = eventCategory;
        this._eventCode = eventCode;
    }
    
    public GUID getObjectId() {
        return this._objectId;
    }
    
    public int getEventCategory() {
        return this._eventCategory;
    }
    
    public int getEventCode() {
        return this._eventCode;
    }
}
