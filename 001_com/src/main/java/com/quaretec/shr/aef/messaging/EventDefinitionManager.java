/*
 * Keeps a static registry, shared by all callers, that maps URI strings to EventDefinition
 * objects. Registering a URI that is already present replaces the earlier definition, and looking
 * up an unregistered URI returns null.
 */
package com.quaretec.shr.aef.messaging;

import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EventDefinitionManager {

    private static Map eventDefMap =
        Collections.synchronizedMap(new HashMap());

    //-----------------------------------------------------------------
    // Public Interface
    //-----------------------------------------------------------------

    public static EventDefinition getEventDefinition(String uri) {
        return (EventDefinition)eventDefMap.get(uri);
    }

    public static void registerEventDefinition(
            String uri, EventDefinition eventDefinition) {
        eventDefMap.put(uri, eventDefinition);
    }

    public static void registerEventDefinition(
            String uri, String xml) throws AEFCatchableException {
        // If parsing the XML throws, the exception escapes before put runs, so any earlier entry
        // for the URI stays.
        eventDefMap.put(uri, new EventDefinition(xml));
    }

}
