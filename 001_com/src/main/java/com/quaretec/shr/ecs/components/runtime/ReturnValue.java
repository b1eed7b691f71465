package com.quaretec.shr.ecs.components.runtime;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class represents a return value of a method.
 */
public class ReturnValue extends Parameter {

    /**
     * This is created lazily, so it is null until a property is set or appended, and the getter
     * can return null.
     */
    private HashMap _customReturnPropertiesMap;

    public ReturnValue (Object val) {
        super(val);
    }

    public ReturnValue (Object val, HashMap customReturnPropertiesMap) {
        this(val);
        // The caller's map is kept by reference, so later set or append calls change that same
        // map.
        _customReturnPropertiesMap = customReturnPropertiesMap;
    }
    
    /* this method allows a service (the owner of this value) to set any custom
     * properties in the return value.
     */  
    public void setCustomReturnProperty (String propertyName, Object value) {
        if (_customReturnPropertiesMap == null) {
            _customReturnPropertiesMap = new HashMap();
        }

        _customReturnPropertiesMap.put(propertyName, value);
    }

    public HashMap getCustomReturnPropertiesMap() {
        return _customReturnPropertiesMap;
    }

    public void appendCustomReturnProperties (HashMap props) {
        if (props != null) {
            if (_customReturnPropertiesMap == null) {
                _customReturnPropertiesMap = new HashMap();
            }

            // Keys must be Strings. For example, appending {a=2, b=3} to {a=1} gives {a=1, b=3}.
            Iterator it = props.keySet().iterator();
            while (it.hasNext()) {
                String name = (String)it.next();
                // properties already set on this value are kept;
                // only missing ones are added
                if (_customReturnPropertiesMap.containsKey(name) == false) {
                    _customReturnPropertiesMap.put(name, props.get(name));
                }
            }
        }
    }
}
