/*
 * init loads all rows into a name-to-EventType map, so getEventTypeByName answers from memory.
 * Before init runs, or for an unknown name, it returns null.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import java.util.HashMap;
import java.util.Map;

public class EventTypeFactory extends EventTypeFactoryBase {

    public EventTypeFactory(MetaFactory metaFactory) {
        super(metaFactory );
    }
    Map namesToEvents = new HashMap();
    
    public void init() {
    	EventType[] all = this.getAll();
    	// When two rows share a name, the later one in getAll order wins.
    	for( int i = 0; i < all.length; i++ )
    		namesToEvents.put( all[ i ].getEventTypeName(), all[ i ] );
    }
    /**
     * @return event type associated with this name
     */
    public EventType getEventTypeByName( String name )
    {
    	return (EventType) namesToEvents.get( name );
    }
}
