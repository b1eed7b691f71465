package com.quaretec.shr.ui.render;

import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for renderers.
 */
public abstract class Renderer {
	
	/**
	 * Gets the event codes of the given category mapped to the object.
	 * @param object the metadata object
	 * @param eventCategory the event category code
	 * @return a map from event type name to event type code
	 */
	public static Map getEventCodes(Table object, int eventCategory) {
		// Returns an empty map when the object has no mappings. If two event types in the category
		// share a name, the last one read wins.
		Map hash = new HashMap();
		EventTypeMapping[] evts = object.getMetadata().getEventTypeMappingsForObject(object.getID().toString());
		int len = (evts == null ? 0 : evts.length);
		for (int i = 0; i < len; ++i) {
			EventType et = evts[i].getEventType();
            if (eventCategory == et.getEventTypeCategory().getEventCategoryCode().intValue()) {
			    hash.put(et.getEventTypeName(), et.getEventTypeCode());
            }
		}
		return hash;
	}
	
	/**
	 * Returns whether or not an extension instance of the object supports a given event.
	 * @param object the metadata object
	 * @param eventTypeCode the event type code
	 * @param eventCategory the event category code
	 * @return true if a matching extension instance exists
	 */
    public static boolean hasExtensionForEventType(Table object, int eventTypeCode, int eventCategory) {
        // An object with no extension instances has no extension for any event.
        List extensionInstances = object.getMetadata().getExtensionInstances(object.getID());
        if (extensionInstances == null) {
			return false;        	
        }
        for (int i = 0; i < extensionInstances.size(); i++) {
        	ExtensionInstance ei = (ExtensionInstance) extensionInstances.get(i);
        	List etms = ei.getEventTypeMappings();
			for (int j = 0; j < etms.size(); j++) {
				EventTypeMapping etm = (EventTypeMapping) etms.get(j);
				EventType et = etm.getEventType();
				// Both the event code and its category must match. A code that matches in another
				// category does not count.
				if (eventTypeCode == et.getEventTypeCode().intValue()) {
					if (eventCategory == et.getEventTypeCategory().getEventCategoryCode().intValue()) {
						return true;
					}
				}
			}				
        }
        return false;
    }
}
