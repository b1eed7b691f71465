package com.quaretec.shr.metadata.access;

/**
 * Listener which wants to be notified that a metadata change has occurred and that all cached metadata bio objects should be cleared.
 */
public interface MetadataChangeListener {
	/**
	 * A change occured. Clear all cached objects if there was an 'unrestricted' refresh notification.
	 */
	public void onChange(MetadataRefreshInfo refreshInfo);
}
