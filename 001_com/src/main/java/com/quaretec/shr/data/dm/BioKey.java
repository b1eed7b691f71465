/*
 * Identifies one bio by its descriptor and record key, with equals and hashCode both using the
 * pair, so it can serve as a hash key.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.util.IConstants;

public class BioKey implements IConstants {
    
    protected final BioDescriptor _desc;
    protected final RecordKey _rkey;
    
    public BioKey(BioDescriptor desc, RecordKey rkey) {
        _desc = desc;
        _rkey = rkey;
    }
    
    public String getBioTypeName() {
        return _desc.getBioType().getName();
    }
    
    RecordKey getRecordKey() {
        return _rkey;
    }
    
    BioDescriptor getDescriptor() {
        return _desc;
    }
    
    public boolean equals(Object o) {
        if (o == null || !(o instanceof BioKey))
            return false;
        
        BioKey ref = (BioKey) o;
        return _desc.equals(ref._desc) && _rkey.equals(ref._rkey);
    }
    
    public int hashCode() {
        // Descriptor hash times 21763 plus key hash, reduced modulo 32749; hashes 1 and 2 give
        // 21765.
        return (_desc.hashCode() * 21763 + _rkey.hashCode()) % 32749;
    }
}
