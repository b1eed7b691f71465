package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.sync.SyncException;

import java.io.IOException;

/**
 * Interface for Manifests used by Sync packages. This does not concern
 * itself with the internal formats of a Manifest, and deals only
 * with Name-value pairs.
 */
public interface ISyncPackageManifestCreator
{
	/**
	 * Sets the specified key-value pair in the Manifest
	 * @param key the attribute Name in the Manifest to set
	 * @param value the attribute Value in the Manifest to update
	 * for the given key.
	 */
	public boolean putAttributeValue(String key, String value) throws SyncException, IOException;
}
