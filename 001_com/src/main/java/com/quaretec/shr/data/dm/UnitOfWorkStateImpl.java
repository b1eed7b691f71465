/*
 * A package-level view of the unit of work state that exposes its inherited application name,
 * removed bio references and session cache bytes, and reopens addBioState. getUOWState returns the
 * result of createCopy rather than this object.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioState;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.util.IConstants;

import java.util.HashSet;

/**
 * The unit of work state object.
 * 
 */
class UnitOfWorkStateImpl extends UnitOfWorkState implements IConstants {
    
    //
    // Constructor
    //---------------
    protected UnitOfWorkStateImpl(UnitOfWorkState uows) {
        super(uows);
    }

    //---------------
    protected UnitOfWorkStateImpl(String appName, int numBios) {
        super(appName, numBios);
    }
    
    //-----------------------------------------------------------
    protected UnitOfWorkState getUOWState() {
    	// Returns the result of createCopy instead of this object itself.
    	return createCopy(this);
    }
    
    //-----------------------------------------------------------
    protected void addBioState(BioState bioState) {
    	super.addBioState(bioState);
    }
    
    //-----------------------------------------------------------
    String getApplicationName() {
        return this._applicationName;
    }
    
    //-----------------------------------------------------------
    protected boolean isRemoved(BioRef bioRef) {
        return this._removedRefs.contains(bioRef);
    }
    
    //-----------------------------------------------------------
    protected HashSet getRemovedRefs() {
        // Returns the live set itself, so any change a caller makes alters what isRemoved reports.
        return this._removedRefs;
    }
    
    //-----------------------------------------------------------
    protected byte[] getSessionCache() {
    	return this._sessionCacheByteStream;
    }
    
    //-----------------------------------------------------------
    protected void setSessionCache(byte[] val) {
    	// Stores the array reference as given, without copying it.
    	this._sessionCacheByteStream = val;
    }
    
}
