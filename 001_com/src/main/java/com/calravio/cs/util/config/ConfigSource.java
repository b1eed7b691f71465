package com.calravio.cs.util.config;

/**
 * A class implementing ConfigSource can attempt to load configuration data
 * from another source in an arbitrary manner.  The site does not know
 * what the implemented classes will do to load the data, it just knows that
 * they can load configuration data and make it available
 *
 */
public interface ConfigSource
{
	/**
	 * Tell the ConfigSource implementation to load the data from the source it knows about
	 */
	public abstract void load() throws Exception;

	/**
	 * get the ConfiTable representation of the data that has been loaded.  This
	 * method can be expected to return null under the following conditions:
	 * 		1) the data is going to be loaded another way than as a ConfigTable (such as
	 * 		the properties that are put into the system data or the ssaapp.propertis data)
	 * 		2) load() has never been called
	 * 		3) load() has been called, but encountered an error widiculous enough that
	 * 		no subsequent data has been saved
	 * @return the data as a Config table
	 */
	public abstract ConfigTable getConfigTable();
}
