package com.quaretec.shr.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * <PRE>
 * 
 * This class stores the real application name that it gets passed.
 * 
 * Description:
 * 
 * This class is mostly a place holder that will serve the purpose of holding
 * the real application name.  It will also handle getting the metadata modules
 * that it needs to load.
 * 
 * </PRE>
 */
public class OAMetaApp extends MetadataLoaderApp {
    private String _realAppName;

    public OAMetaApp(String realAppName) {
        super();
        _realAppName = realAppName;
    }
    
    /**
     * Returns a new empty list on every call, so the meta application contributes no modules of
     * its own.
     */
    public List getModulesToLoad() {
        return new ArrayList();
    }
    
}
