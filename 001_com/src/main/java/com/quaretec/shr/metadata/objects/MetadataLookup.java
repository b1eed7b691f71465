/*
 * Registers one unnamed placeholder object per key of the activity type, delay type and duration
 * unit lookup arrays, turning each key string into its GUID.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;

public class MetadataLookup extends Table {

    protected MetadataLookup(Metadata metadata, GUID id) {
        super(metadata, id, null);
    }

    public static void createLookup(Metadata metadata) {
        addKeys(ActivityTypeLookup.ACTIVITY_TYPE_LOOKUPS, metadata);
        addKeys(DelayTypeLookup.DELAY_TYPE_LOOKUPS, metadata);
        addKeys(DurationUnitLookup.DURATION_UNIT_LOOKUPS, metadata);
    }

    protected static void addKeys(String[] keys, Metadata metadata) {
        // A null array is skipped rather than failing.
        if (keys == null)
            return;
        for(int i = 0; i < keys.length; i++) {
            GUID id = new GUID(keys[i]);
            metadata.addOther(new MetadataLookup(metadata, id));
        }
    }

}
