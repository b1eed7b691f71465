package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Resource;
import com.quaretec.shr.metadata.objects.Screen;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketAssignment;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.element.HashMapBucket;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of <code>RuntimeContainer</code> that represents a metadata <code>Screen</code>.
 * This container holds references to RuntimeForms, based on the screen's metadata.
 */
public class RuntimeScreen extends RuntimeBucketContainer {

    private Screen _screenMD;
    /** Used to track collapsed/expanded state of form slots. */
    public static final String SLOT_COLLAPSED_BUCKET = "slotCollapsedBucket";
    public static final String SELECTED_TAB_BUCKET = "selectedTabBucket";
    public static final String EXPANDED_LIST_BUCKET = "expandedListBucket";
    public static final String SCREEN_TAB_CONTEXT = "screenTabContext";
    /**
     * A key used by the screen to uniquely identify itself.  Currently this is the screen or window name.
     */
    private String _screenKey;

    private Map _childSlots;

    private EpnyControllerState state;

    private String errorMessage;

    public static final String SEPARATOR = ":";

    public RuntimeScreen() {
    }

    /**
     * Standalone screen with an explicit screen key and no state.
     */
    public RuntimeScreen( Screen screenMD, String screenKey ) {
        // The null state skips slot setup. The key is assigned afterwards, and setupScreenSlots
        // only fills _screenKey while it is null, so this explicit key survives a later setState.
        this( screenMD, (EpnyControllerState) null );
        _screenKey = screenKey;
    }

    /**
     * Create a runtime version of a screen for a given screen metadata object
     * and state object.
     * @param screenMD screen metadata
     * @param state state information needed by the application; when not null,
     * the screen slots are set up immediately.
     */
    public RuntimeScreen( Screen screenMD, EpnyControllerState state ) {
        _screenMD = screenMD;
        this.state = state;
        if( state != null ) {
            setupScreenSlots();
        }

    }

    private void setupScreenSlots() {
        // Requires a non-null state. The opener window's slot level feeds both the screen key and
        // every slot's runtime id.
        String level = this.state.getOpenerWindowSlotLevel();
        if ( _screenKey == null )
            _screenKey = (level == null) ? getName() : getName() + SEPARATOR + level;
        _childSlots = new HashMap();
        ScreenSlot[] slots = getScreenSlots();
        for( int i = 0; i < slots.length; i++ ) {
            String slotId = slots[i].getID().toString();
            // Each slot gets count 0 with the level as prefix, giving a runtime id of
            // slotId:level~0, or slotId:0 when there is no level.
            RuntimeSlot rs = new RuntimeSlot( slotId, level, 0 );
            _childSlots.put( slotId, rs );
        }
    }

    /**
     * Requires state to be set. A fresh RuntimeSlot is built from the slot name rather than taken
     * from _childSlots. Returns null when no slot has this name.
     */
    public RuntimeForm getRuntimeForm( String slotName ) {
        String level = this.state.getOpenerWindowSlotLevel();
        ScreenSlot[] slots = getScreenSlots();
        for( int i = 0; i < slots.length; i++ ) {
            if ( slots[i].getName().equals( slotName ) ) {
                RuntimeSlot rs = new RuntimeSlot( slots[i].getID().toString(), level, 0 );
                return (RuntimeForm) this.state.getRuntimeForm( rs, null );
            }
        }
        return null;
    }

    /**
     * Set the runtime state of this screen.  If the child slots have not been set up yet,
     * they are set up from this state.
     * @param state a EpnyControllerState object representing the runtime state of the
     * screen
     */
    public void setState( EpnyControllerState state ) {
        this.state = state;
        // Slots are built only the first time a state arrives. Later calls replace the state but
        // keep the existing slot map.
        if( this._childSlots == null )
            setupScreenSlots();
    }

    /**
     * Get the a specific Runtime slot, identified by the passed id.
     * @param slotId the identifier of the requested slot
     */
    public RuntimeSlot getRuntimeSlot( String slotId ) {
        // Requires the slot map to exist, either from a non-null state or from setChildSlotsMap.
        // The key is the slot GUID string, not the runtime id.
        return (RuntimeSlot) this._childSlots.get( slotId );
    }

    /**
     * Get the id of the underlying metadata screen.
     */
    public GUID getID() {
        return this._screenMD.getID();
    }

    /**
     * Get an array containing all the slot identifiers for this screen.
     */
    public GUID[] getSlotIds() {
        ScreenSlot[] slots = getScreenSlots();
        int len = slots.length;
        GUID[] ids = new GUID[len];
        for( int i = 0; i < len; i++ ) {
            ids[i] = slots[i].getID();
        }
        return ids;
    }

    public Map getChildSlotsMap() {
        return this._childSlots;
    }

    /**
     * Set the map of child slots that are represented within this screen.
     * @param childSlotsMap Map<slotId, RuntimeSlot>
     */
    public void setChildSlotsMap( Map childSlotsMap ) {
        this._childSlots = childSlotsMap;
    }

    public ScreenSlot[] getScreenSlots() {
        // Builds a new array from the metadata iterator on every call, so callers may modify the
        // result freely.
        Iterator slots = _screenMD.getScreenSlotIterator();
        ArrayList result = new ArrayList();
        while( slots.hasNext() ) {
            result.add( slots.next() );
        }
        ScreenSlot[] screenSlots = new ScreenSlot[result.size()];
        screenSlots = (ScreenSlot[]) result.toArray( screenSlots );
        return screenSlots;
    }

    /**
     * Get the name of the underlying metadata screen.
     */
    public String getName() {
        return _screenMD.getName();
    }

    /**
     * Get the resource name for the screen.
     */
    public String getResource() {
        Resource res = _screenMD.getResource();
        Assert.assertCondition( res != null, "No resource for screen " + _screenMD.getName()
                + ";\nplease make sure that the JSPs have been generated for this metadata." );
        return res.getName();
    }

    public String getError() {
        return errorMessage;
    }

    public void setError( String errorMessage ) {
        this.errorMessage = errorMessage;
    }

    /**
     * Get the screen key used by runtime entities to uniquely identify a screen, even
     * when the screen name is the same.
     */
    public String getScreenKey() {
        return this._screenKey;
    }

    /**
     * Associate a bucket with a particular tab. A container is created which holds buckes for
     * different tabs
     */
    public void addToScreenTabContext( String name, Bucket b ) {
        HashMapBucket hmBucket = null;
        // The tab context bucket is created lazily on first use, then reused for every later tab
        // name.
        if( ( hmBucket = (HashMapBucket) getBucket( SCREEN_TAB_CONTEXT ) ) == null ) {
            hmBucket = (HashMapBucket) BucketFactory
                    .getBucket( new BucketAssignment( new HashMap(), null, BucketFactory.HASHMAP, BucketAssignment.VALUE ) );
            setBucket( SCREEN_TAB_CONTEXT, hmBucket );
        }
        hmBucket.setValue( name, b );
    }

    /**
     * Get a Bucket associated with a particular tab
     * @param name
     * @return Bucket
     */
    public Bucket getScreenTabContext( String name ) {
        HashMapBucket hmBucket = (HashMapBucket) getBucket( SCREEN_TAB_CONTEXT );
        if( hmBucket != null )
            return (Bucket) hmBucket.getValue( name );
        else
            return null;
    }

    /**
     * Clear all the buckets associated with tabs and remove the tab context from the screen.
     */
    public void clearScreenTabContext() {
        HashMapBucket hmBucket = (HashMapBucket) getBucket( SCREEN_TAB_CONTEXT );
        if( hmBucket != null )
            hmBucket.clear();

        // The bucket is emptied before removal, so tab buckets still referenced elsewhere no
        // longer hold entries.
        removeBucket( SCREEN_TAB_CONTEXT );
    }

    /**
     * Write the object to the given output.
     * @param out data to write to
     * @throws IOException if an IO error occurs.
     */
    public void writeExternal( ObjectOutput out ) throws IOException {
        // Write order (ID, key, slot map, then superclass state) must match readExternal exactly.
        // Only the screen's GUID is written, not its metadata.
        this.getID().writeToDataOutput( out );
        EpiSerializer.writeObject( out, this._screenKey );
        EpiSerializer.writeObject( out, this._childSlots );
        super.writeExternal( out );
    }

    /**
     * Read the object from the given input.
     * @param in data to read from
     * @throws IOException if an IO error occurs.
     */
    public void readExternal( ObjectInput in ) throws IOException {
        //Look up the screen metadata.
        this._screenMD = (Screen) Metadata.getInstance().lookup( new GUID( in ) );
        // The screen metadata itself is restored by looking up the GUID, so it must exist in
        // Metadata when this object is read.
        this._screenKey = (String) EpiSerializer.readObject( in );
        this._childSlots = (Map) EpiSerializer.readObject( in );
        super.readExternal( in );
    }

  
    public RuntimeForm findForm( String expr ) {
        ScreenSlot[] slots = getScreenSlots();
        for( int i = 0; i < slots.length; i++ ) {
            RuntimeForm rf = getRuntimeForm( slots[i].getName() );
            // Searches slots in metadata order and returns the first form that matches.
            RuntimeForm f = rf.findForm( expr, new ArrayList() );
            if( f != null ) {
                return f;
            }
        }
        return null;
    }

    /**
     * Collects matches from every slot in slot order. Returns an empty array when nothing matches.
     */
    public RuntimeForm[] findForms( String expr ) {
        ScreenSlot[] slots = getScreenSlots();
        ArrayList foundForms = new ArrayList();
        for( int i = 0; i < slots.length; i++ ) {
            RuntimeForm rf = getRuntimeForm( slots[i].getName() );
            rf.findForms( expr, new ArrayList(), foundForms );
        }
        return (RuntimeForm[]) foundForms.toArray( new RuntimeForm[0] );
    }
}
