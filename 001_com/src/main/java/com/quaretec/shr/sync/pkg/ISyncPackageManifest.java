package com.quaretec.shr.sync.pkg;

import java.util.Map;

/**
 * Interface for the Manifest associated with a Sync package. This is
 * used by some formats of Sync packages to identify meta-data about the
 * package contents. For example, a Jar format sync package  will have a
 * Jar manifest associated with the package.
 */
public interface ISyncPackageManifest
{
	/**
	 * Gets the attribute value for the specified key
	 */
	public String getAttributeValue(String key);
	/**
	 * Gets all attributes (Name-Value pairs) from the Manifest.
	 */
	public Map getAttributes();
}
