package com.quaretec.shr.ui.view;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.metadata.objects.TabIdentifier;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.util.PermissionValue;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Runtime representation of a metadata {@link Slot}.
 */
public class RuntimeSlot implements Externalizable, SlotInterface {

    /**
     * Marks a property explicitly overridden to null. A stored null could not be told apart from
     * an absent key, and the metadata value would show through.
     */
    private static final String NULL_OBJ = new String( "_____EPNY_NULL" );

    /** Slot identifier reference. */
    private String _slotId;

    /** Runtime identifier for this instance. */
    private String _runtimeId;

    /** Slot metadata reference. */
    private transient Slot _slotMD;

    /** Slot suffix: optional level prefix followed by a count. */
    private String _suffix;

    /**
     * Map the tab identifier that will be the key and the value 
     * to be the form number.
     */
    private Map _tabIdentifiersToFormNumbers;

    /** Separator used to create runtime ids. */
    public static final String SLOT_ID_SEPARATOR = ":";

    /** Separator used to create level in runtime ids. */
    public static final String LEVEL_SEPARATOR = "~";

    public static final String TOGGLE_BUTTON_LABEL_TYPE = "toggle button label";

    /** Serializes the override properties. */
    private transient PropertyMapSerializer _propertySerializer = new PropertyMapSerializer();

    /** Properties set on this slot that override metadata. */
    private transient Map _overrideProperties;

    /**
     * Used to store permission values per tab index.
     */
    private Map _tabIdentifierPerm;

    public RuntimeSlot() {
    }

    /**
     * Construct a RuntimeSlot from a slot id and a suffix.
     */
    public RuntimeSlot( String slotId, String suffix ) {
        this._slotId = slotId;
        this._suffix = suffix;
        // The suffix is used as given, so the runtime id is slotId:suffix. This is the form
        // getRuntimeSlot and readExternal parse back.
        this._runtimeId = new StringBuffer( slotId ).append( SLOT_ID_SEPARATOR ).append( suffix ).toString();
    }

    /**
     * For the form slots use this constructor.
     */
    public RuntimeSlot( String slotId, long count ) {
        this( slotId, null, count );
    }

    /**
     * The suffix is an optional level prefix plus a count. For example, id "abc", prefix "2",
     * count 3 gives suffix "2~3" and runtime id "abc:2~3". A null prefix gives "abc:3".
     */
    public RuntimeSlot( String slotId, String prefix, long count ) {
        this._slotId = slotId;
        StringBuffer sb = new StringBuffer( slotId ).append( SLOT_ID_SEPARATOR );
        StringBuffer suffix = new StringBuffer();
        if( prefix != null ) {
            suffix.append( prefix );
            suffix.append( LEVEL_SEPARATOR );
        }
        this._suffix = suffix.append( count ).toString();
        this._runtimeId = sb.append( this._suffix ).toString();
    }
    
    /**
     * Return the slot suffix.  This is the part of the runtime ID after the
     * first separator (":").
     * @return String
     */
    public String getSlotSuffix() {
        return this._suffix;
    }

    /**
     * Return the runtime id.  This method will include any occurrence/level suffixes or counters that
     * were applied to the id.
     * @return String
     */
    public String getRuntimeId() {
        return this._runtimeId.toString();
    }

    /**
     * Return the base slot ID without suffixes. This is the {@link Slot} id.
     * @return String
     */
    public String getSlotId() {
        return this._slotId;
    }

    /**
     * Return the slot metadata object.
     * @return Slot
     */
    public Slot getSlotMD() {
        // The metadata is looked up lazily and is transient, so after deserialization it is
        // fetched again on first access.
        if( this._slotMD == null ) {
            this._slotMD = MetaDataAccess.getInstance().getSlot( this._slotId );
        }
        return this._slotMD;
    }

    /**
     * Set the slot metadata object.
     * @param slotMD a Slot metadata object
     */
    public void setSlotMD( Slot slotMD ) {
        this._slotMD = slotMD;
    }

    /**
     * Return the slot name.
     * @return Slot name or null.
     */
    public String getName() {
        if( getSlotMD() != null ) {
            return getSlotMD().getName();
        } else if( "Dynamic Toolbar Slot".equals( _slotId ) ) {
            return "Dynamic Toolbar Slot";
        }
        return null;
    }

    /**
     * Return the runtime id.
     * @return String
     */
    public String getId() {
        return this._runtimeId;
    }

    /**
     * Construct a runtime slot from the string passed.
     * @param id String
     * @return RuntimeSlot
     */
    public static RuntimeSlot getRuntimeSlot( String id ) {
        // Only the first two ':'-separated tokens are used. The slot id must hold no ':', and the
        // suffix must hold no ':'. A string without a second token throws NoSuchElementException.
        StringTokenizer st = new StringTokenizer( id.toString(), SLOT_ID_SEPARATOR );
        String _slotId = st.nextToken();
        String _suffix = st.nextToken();
        return new RuntimeSlot( _slotId, _suffix );
    }

    /** 
     * Fire extensions associated with this event.
     *
     * @param catCode object that matches the verb.
     * @param eventCode the verb code
     * @param args arguments associated with the verb
     */
    public final int fireExtensions( int catCode, int eventCode, Object args[] ) throws EpiException {
        // Requires slot metadata. A slot id with no metadata fails here.
        IExtension extensions = ExtensionManager.getExtensions( getSlotMD().getID(), true );
        return extensions.fireEvent( catCode, eventCode, args );
    }

    /**
     * Get label for slot.
     * @param labelTypeName name of label.
     * @param locale EpnyLocale.
     */
    public String getLabel( String labelTypeName, EpnyLocale locale ) {
        if( getSlotMD() != null ) {
            return getSlotMD().getLabel( labelTypeName, locale );
        }
        return null;
    }

    /**
     * Get the form number associated with this slot and the tab identifier.
     * @param tab TabIdentifier
     * @return int
     */
    public int getFormNumber( TabIdentifier tab ) {
        // A null tab maps to form number 0.
        if( tab != null )
            return getFormNumber( tab.getName() );
        return 0;
    }

    /**
     * Get the form number associated with this slot and the tab identifier.
     * @param tabIdentifier String
     * @return int
     */
    public int getFormNumber( String tabIdentifier ) {
        // Non-form slots and single-tab form slots always give 0. An unknown tab in a multi-tab
        // slot gives -1. A number stored through setIndexForTab takes precedence over the metadata
        // number.
        if( ( getSlotMD() instanceof FormSlot ) ) {
            FormSlot fs = (FormSlot) getSlotMD();
            if( fs.getFormSlotUsage().supportMultipleTabs() ) {
                if( fs.hasTabIdentifier( tabIdentifier ) ) {
                    if( _tabIdentifiersToFormNumbers != null ) {
                        Integer no = (Integer) _tabIdentifiersToFormNumbers.get( tabIdentifier );
                        if( no != null ) {
                            return no.intValue();
                        }
                    }
                    return fs.getFormNumber( tabIdentifier );
                }
                //tab identifier not found
                return -1;
            }
        }
        return 0;
    }

    /**
     * Set the tab identifier and the corresponding form number.
     * @param tabIdentifier String
     * @param index int
     */
    public void setIndexForTab( String tabIdentifier, int index ) {
        // Null tab identifiers are ignored, so no entry can ever be keyed by null.
        if( tabIdentifier != null ) {
            if( _tabIdentifiersToFormNumbers == null ) {
                _tabIdentifiersToFormNumbers = new HashMap();
            }
            _tabIdentifiersToFormNumbers.put( tabIdentifier, IntegerConstants
                    .getInteger( index ) );
        }
    }

    /**
     * Set a property on the deployed slot.  This property will override metadata.
     */
    public void setProperty( String propertyName, Object value ) {
        if( this._overrideProperties == null ) {
            this._overrideProperties = new HashMap();
        }
        // Null is stored as the sentinel so it overrides a metadata value instead of removing the
        // override.
        if( value == null ) {
            this._overrideProperties.put( propertyName, NULL_OBJ );
        } else {
            this._overrideProperties.put( propertyName, value );
        }
    }

    /**
     * Get a property from the slot.
     */
    public Object getProperty( String propertyName ) {
        return getProperty( propertyName, true );
    }

    public Object getProperty( String propertyName, boolean overrideFlag ) {
        Object retValue = null;
        // With overrideFlag false, runtime overrides are skipped and only metadata is consulted.
        if( overrideFlag && this._overrideProperties != null ) {
            retValue = this._overrideProperties.get( propertyName );
        }
        if( retValue == null && getSlotMD() != null ) {
            retValue = getSlotMD().getProperty( propertyName );
        } else if( NULL_OBJ.equals( retValue ) ) {
            retValue = null;
        }
        return retValue;
    }

    /**
     * Get a boolean from the slot, where properties set on the deployed slot
     * override the slot metadata. If the property is not found, the
     * passed in default is returned.
     */
    public boolean getBooleanProperty( String name, boolean def ) {
        return getBooleanProperty( name, def, true );
    }

    /**
     * Get a boolean from the slot, where properties set on the deployed slot
     * override the slot metadata when overrideFlag is set. If the property is not found, the
     * passed in default is returned.
     */
    public boolean getBooleanProperty( String name, boolean def, boolean overrideFlag ) {
        return Algorithms.getBooleanValueFromObjectValue( getProperty( name, overrideFlag ), def );
    }

    public void writeExternal( ObjectOutput out ) throws IOException {
        // Write order must match readExternal. The override map is transient, so it is written
        // only through the property serializer.
        EpiSerializer.writeObject( out, this._runtimeId );
        EpiSerializer.writeObject( out, this._tabIdentifiersToFormNumbers );
        EpiSerializer.writeObject( out, this._tabIdentifierPerm );

        EpiSerializer.writeObject( out, this._propertySerializer.serializeProperties( null,
                this._overrideProperties ) );
    }

    public void readExternal( ObjectInput in ) throws IOException {
        this._runtimeId = (String) EpiSerializer.readObject( in );
        this._tabIdentifiersToFormNumbers = (Map) EpiSerializer.readObject( in );
        this._tabIdentifierPerm = (Map) EpiSerializer.readObject( in );

        // A null map means no overrides were written, and _overrideProperties stays unset.
        Map props = (Map) EpiSerializer.readObject( in );
        if( props != null ) {
            this._overrideProperties = this._propertySerializer.deserializeProperties( null, props );
            // The deserialized map is cleared once it is converted. This relies on
            // deserializeProperties returning a different map instance.
            props.clear();
        }

        // rebuild the slot id and suffix from the runtime id.
        if( this._runtimeId != null ) {
            // Slot id and suffix are not written, so they are rebuilt from the runtime id. A
            // suffix like "2~0" holds no ':' and stays whole as the second token.
            StringTokenizer st = new StringTokenizer( this._runtimeId.toString(), SLOT_ID_SEPARATOR );
            this._slotId = st.nextToken();
            this._suffix = st.nextToken();
        }
    }

    /**
     * Permissions are keyed by tab index. The PermissionValue for an index is created on first set
     * and reused afterwards.
     */
    public void setTabIdentifierPermission( int index, String permissionName, boolean val ) {
        if( _tabIdentifierPerm == null )
            _tabIdentifierPerm = new HashMap();

        PermissionValue pval = (PermissionValue) _tabIdentifierPerm.get( IntegerConstants
                .getInteger( index ) );
        if( pval == null ) {
            pval = new PermissionValue();
            _tabIdentifierPerm.put( IntegerConstants.getInteger( index ), pval );
        }
        pval.setValue( permissionName, val );
    }

    public boolean getTabIdentifierPermission( int index, String permissionName ) {
        // When nothing was recorded for a tab index, every permission defaults to granted.
        if( _tabIdentifierPerm == null )
            return true;

        PermissionValue pval = (PermissionValue) _tabIdentifierPerm.get( IntegerConstants
                .getInteger( index ) );
        if( pval == null )
            return true;

        return pval.getValue( permissionName );
    }

    public boolean isScreenSlot() {
        return this.getSlotMD() instanceof ScreenSlot;
    }

}
