package com.quaretec.shr.metadata;

/**
 * A metadata manager bound to a Metadata context through init. lookup returns null for an unknown
 * key. refresh takes a Metadata.RefreshInfo, the kind HttpMetadataReloadInvoker fills for partial
 * reloads.
 */
public interface IMetadataManager {
	/**
	 * Initialize the manager.
	 * 
	 * @param context
	 *            The Metadata context.
	 */
	void init(Metadata context);

	/**
	 * Refresh metadata.
	 * 
	 * @param app
	 *            The application name.
	 * @param what
	 *            A Metadata refresh instruction. See
	 *            {@link Metadata.RefreshInfo} for details.
	 */
	void refresh(String app, Metadata.RefreshInfo what);

	/**
	 * Load metadata.
	 * 
	 * @param loader
	 *            The loader to use.
	 */
	void load(MetadataLoader loader);

	/**
	 * Clear all loaded metadata.
	 * 
	 */
	void clear();

	/**
	 * Lookup metadata by a key.
	 * 
	 * @param key
	 *            The lookup key.
	 * 
	 * @return The metadata object or <tt>null</tt> if not found.
	 */
	Object lookup(String key);

	/**
	 * Save metadata.
	 * 
	 * @param mdsource
	 *            The Metadata source name to save from.
	 */
	void save(String mdsource);

	/**
	 * Get the priority of this Metadata manager. The larger the number, the
	 * higher the priority is.
	 * 
	 * @return The priority of the manager.
	 */
	int getPriority();

	/**
	 * Get name of this manager.
	 * 
	 * @return The name.
	 */
	String getName();
}
