/*
 * Adds a lookup of the producer's handlers by handler type value; the lookup is built once from
 * the handler children and then reused.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import java.util.Hashtable;

public class EaiProducer extends EaiProducerBase {
	
	private volatile Hashtable _producerHandlers = null;
	
	public EaiProducerHandler getProducerHandler(String handlerType) {
		// Double-checked locking: the map is filled in a local variable and only then stored in
		// the volatile field, so another thread never sees a partly filled map.
		if (_producerHandlers == null) {
			synchronized (this) {
				if (_producerHandlers == null) {
					Hashtable producerHandlers = new Hashtable();
					EaiProducerHandler[] handlers = getEaiProducerHandlerByEaiProducerId();
					for (int i=0; i<handlers.length; i++) {
						// If two handlers share a type value, the later one in the array replaces
						// the earlier one.
						producerHandlers.put(handlers[i].getEaiHandlerType().getEaiHandlerTypeValue(), handlers[i]);
					}
					_producerHandlers = producerHandlers;
				}
			}
		}
		return (EaiProducerHandler)_producerHandlers.get(handlerType);
	}

	
	public String getProducerHandlerValue(String handlerType) {
		EaiProducerHandler handler = getProducerHandler(handlerType);
		if (handler != null)
			return handler.getEaiHandlerValue();
		return null;
	}
}
