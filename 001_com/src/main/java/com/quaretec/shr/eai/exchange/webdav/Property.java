package com.quaretec.shr.eai.exchange.webdav;

/**
 * This class is purely used internally to make it a bit easier to pass around properties (while avoiding tons of string manipulation)
 */
public class Property {
	String _ns;
	String _propName;
	
	public Property(String n, String p)
	{
		_ns = n;
		_propName = p;
	}
	
	/**
	 * Splits at the last '/' or, failing that, the last ':'. The namespace keeps the separator, so
	 * "DAV:href" gives "DAV:" and "href". With neither, the namespace stays null.
	 */
	public Property(String physicalName)
	{
		//assume format of DAV:getcontentclass
		//                 DAV:href, etc.
		int idx = physicalName.lastIndexOf('/');
		if ( idx == -1 )
		{
			idx = physicalName.lastIndexOf(':');
			if ( idx == -1 )
			{
				_propName = physicalName;					
				return;
			}
		}
		_propName = physicalName.substring(idx+1,physicalName.length());
		_ns = physicalName.substring(0,idx+1);
	}	
	
	public String getNS() { return _ns; }
	public String getPropName() { return _propName; }
}
