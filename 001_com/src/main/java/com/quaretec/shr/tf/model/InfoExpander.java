package com.quaretec.shr.tf.model;

/**
Records expansion requests under the "_expand" group of the root and processes them.
*/
public class InfoExpander extends InfoInstanceAttribute {
	private static final String _EXPAND = "_expand";
	/**
	Record an expansion request of the given type for the original element.
	@param expandTypeName the expansion type
	@param original the element to expand
	*/
	public  void requestExpansion(String expandTypeName,  
	Info original) throws Exception {
		// Requests are grouped by type, e.g. "_expand._relationship".
		String expandPath = new StringBuffer(_EXPAND).append(".").append(expandTypeName).toString();
		Info expand = new Info();
		// The request carries the original's value and is resolved to the original element itself.
		expand._isValue = true;
		expand.setValue(original.getValue());
		expand._isResolved = true;
		expand._resolved = original;
		getRoot().add(expandPath, expand, null);
	}
	/**
	Process the recorded expansion requests, last first, and remove them.
	Only relationship expansions are performed.
	*/
	public void expand() throws Exception {
		Info exp = getRoot().find(_EXPAND);
		if (exp != null) {
			int count = exp.size();
			// Walking backwards keeps indexes valid while entries are removed.
			for (int i = count - 1; i >= 0; i--) {
				Info thisType = exp.find(i);
				String targetTypeName = thisType.getLink();
				if ("_relationship".equals(targetTypeName)) {
					expandInstanceRelationship(thisType, 0, null, null);
				}
				// Requests of any other type are removed without being processed.
				thisType.remove(null);
			}
		}
	}
}
