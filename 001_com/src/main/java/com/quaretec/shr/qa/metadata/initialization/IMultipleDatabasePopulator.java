/*
 * Contract for building Metadata from the current loaded metadata values and a list of further
 * value sets.
 */
package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;

import java.util.List;

public interface IMultipleDatabasePopulator {

	public Metadata populate(MetadataLoaderAppInterface currentValues, List multipleValues);
}
