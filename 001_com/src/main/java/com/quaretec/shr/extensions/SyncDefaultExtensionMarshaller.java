package com.quaretec.shr.extensions;

import com.quaretec.shr.util.sync.ISyncableParameter;

import java.util.ArrayList;

/**
 * Class that does default marshalling for SyncTransactionLog of extension activity
 * If more complex marshalling is required accross the network, implement this class, a marshaller for it, and the UnMarshaller
 */
public class SyncDefaultExtensionMarshaller implements ISyncExtensionMarshaller {

    /**
     * Default method to marshall using toString. 
     * @param args the arguments that need to be marshalled
     */
	public SyncLogParameter marshalArguments(Object [] args) throws Exception {
		ArrayList valueType = new ArrayList();
		ArrayList value = new ArrayList();
		// The two lists grow in step, one entry per argument, so index i of each list describes
		// args[i], null or not.
		for (int x = 0; x < args.length; x++) {
			if (args[x] != null) {
				valueType.add(args[x].getClass().getName());
				if (args[x] instanceof ISyncableParameter)
					value.add(((ISyncableParameter)args[x]).deconstructToString());
				else if (args[x] instanceof INonSyncableParameter) {
					// For an INonSyncableParameter only its class name is kept; the value is
					// written as the same "Null" text used for a null argument.
					value.add("Null");
				} else
					value.add(args[x].toString());
			} else {
				// A null argument has no class of its own, so it is recorded under
				// SyncNullParameter's class name.
				valueType.add((new SyncNullParameter()).getClass().getName());
				value.add("Null");
			}
		}
		SyncLogParameter slp = new SyncLogParameter(valueType, value);
		return slp;
	}
}
