/*
 * Contract for building Metadata from an old and a new set of loaded metadata values.
 */
package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;

public interface IDatabasePopulator {

	public Metadata populate(MetadataLoaderAppInterface oldValues, MetadataLoaderAppInterface newValues);
}
