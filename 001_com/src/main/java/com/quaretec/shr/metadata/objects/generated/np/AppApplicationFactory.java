/*
 * Builds a case-insensitive URL lookup and a default-application pointer in one pass over getAll;
 * init must run before getByURL or getDefault, and on duplicates the later row wins.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import java.util.HashMap;
import java.util.Map;

public class AppApplicationFactory extends AppApplicationFactoryBase
{
	Map _urlToAppApplication = new HashMap();
	AppApplication _default = null;
	
	public AppApplicationFactory(MetaFactory mf)
	{ super(mf); }
	
	public void init()
	{
		AppApplication [] apps = getAll();
		
		for (int i = 0 ; i < apps.length ; i++)
		{
			if (apps[i].getUrl() != null)
				_urlToAppApplication.put(apps[i].getUrl().toLowerCase(), apps[i]);
			if (apps[i].isDefault())
				_default = apps[i];
		}
	}
	
	/**
	 * A null url throws NullPointerException from toLowerCase.
	 */
	public AppApplication getByURL(String url)
	{ return (AppApplication) _urlToAppApplication.get(url.toLowerCase()); }
	
	public AppApplication getDefault()
	{ return _default; }
}
