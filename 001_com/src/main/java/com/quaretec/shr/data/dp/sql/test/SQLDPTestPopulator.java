/*
 * Implements IDatabasePopulator. The constructor and populate each call Assert.notImplemented
 * first. populate returns null if that call returns.
 */
package com.quaretec.shr.data.dp.sql.test;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.qa.metadata.initialization.IDatabasePopulator;

public class SQLDPTestPopulator implements IDatabasePopulator 
{
	public SQLDPTestPopulator() 
	{
		super();
        Assert.notImplemented();
	}

    public Metadata populate
      (
        MetadataLoaderAppInterface metaApp, 
        MetadataLoaderAppInterface sourceApp)
    {
        Assert.notImplemented();
        return null;
    }
}
