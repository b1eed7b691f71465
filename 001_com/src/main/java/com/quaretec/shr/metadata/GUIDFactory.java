package com.quaretec.shr.metadata;

/**
 * This class exists as simply a thin wrapper around the util GUID factory.
 */
public final class GUIDFactory {
	com.quaretec.shr.util.GUIDFactory guidFactoryImpl;
	static GUIDFactory _instance;
	private GUIDFactory () {
      // The util factory instance is fetched once, when this singleton is built.
      guidFactoryImpl = com.quaretec.shr.util.GUIDFactory.getInstance();
    } //forces Singleton pattern

	/**
	 * Singleton access method.
	 *
	 * @return the singleton instance
	 */
	public static GUIDFactory getInstance() {
    	// The instance is created on first use and returned on every later call.
    	if (_instance == null) {
      		_instance = new GUIDFactory();
    	}
		return _instance;
  	}

	/**
	 * This method will generate and return a globally unique ID string.
	 *
	 * @return a globally unique ID string
	 */
  	public String getGUID() {
    	return guidFactoryImpl.getGUID();
  	}

  	/**
   	* This method will generate and return a globally unique ID string using
   	* the singleton instance.
   	*
   	* @return a globally unique ID string
   	*/
  	public static String getGUIDStatic() {
    	// Shorthand for getInstance().getGUID().
    	return getInstance().getGUID();
  	}
}
