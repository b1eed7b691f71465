package com.quaretec.shr.metadata;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.qa.metadata.initialization.IDatabasePopulator;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Used to create a metadata that has the TSO value populated.  
 * This is used for lookup tables (code lists?).
 */

public final class MetadataLookupPopulator implements IDatabasePopulator {
	
	private final String LABEL_LABEL       = "label";
	private final String LABEL_DESCRIPTION = "description";
	
	private static final String UPDATE_MODULE_SCRIPT = "updatemodules.sql";
				
	/** Logging support */
	private static ILoggerCategory _log = LoggerFactory.getInstance(MetadataLookupPopulator.class);

	/* (non-Javadoc)
	 * @see com.quaretec.shr.qa.metadata.initialization.IDatabasePopulator#populate(com.quaretec.shr.metadata.MetadataLoaderAppInterface, com.quaretec.shr.metadata.MetadataLoaderAppInterface)
	 */
	public Metadata populate(
		MetadataLoaderAppInterface metaApp,
		MetadataLoaderAppInterface sourceApp) {
		// Every call goes through Assert.notImplemented before the null return, so this populator
		// never hands back a Metadata object.
		Assert.notImplemented();
		return null;
	}

}
