/*
 * Adds a physical-name index over all record sets. init fills the index from getAll and then loads
 * each record set's field sets, and getByRecordsetPhysicalName reads it, returning null for an
 * unknown name or before init has run.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import java.util.HashMap;
import java.util.Map;

public class DataRecordsetFactory extends DataRecordsetFactoryBase {
    Map _hashByPhysicalName = new HashMap();
    
    public DataRecordsetFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
    
    public void init() {
        DataRecordset[] all = getAll();
        for (int i = 0; i < all.length; i++) {
            // A later record set with the same physical name replaces the earlier one in the map.
            _hashByPhysicalName.put(all[i].getRecordsetPhysicalName(), all[i]);
        }
        // Each field set registers itself (the primary key too) with its record set's wrapper.
        for (int i = 0; i < all.length; i++) {
            all[i].getFieldSetByDataRecordsetId();
        }
    }
    
    public DataRecordset getByRecordsetPhysicalName(String name) {
        return (DataRecordset)_hashByPhysicalName.get(name);
    }
}
