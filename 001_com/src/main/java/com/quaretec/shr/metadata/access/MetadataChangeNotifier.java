package com.quaretec.shr.metadata.access;

/**
 * Interface which gets implemented by classes that can notify listeners that metadata changes occurred.
 */
public interface MetadataChangeNotifier {
	/**
	 * Registered listeners receive onChange with a MetadataRefreshInfo describing the change.
	 */
	public void registerMetadataRefreshListener(MetadataChangeListener listener);
}
