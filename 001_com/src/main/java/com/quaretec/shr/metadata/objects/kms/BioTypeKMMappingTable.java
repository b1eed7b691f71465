/*
 * Mapping record that ties one KM mapping to a bio type. KMMappingTable.LoadMetadata creates one
 * per bio mapping row and sets the child-only flag when that row's map-if-child-only column is 1.
 */
package com.quaretec.shr.metadata.objects.kms;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

public class BioTypeKMMappingTable extends KMMappingTable
{
	protected BioType _bioType = null;
	protected boolean _mapIfChildOnly = false;

	public BioTypeKMMappingTable(Metadata md, GUID guid, String name, BioType bioType, boolean bMapIfChildOnly,
			GUID indexField, GUID appModuleId)
	{
		super(md, guid, name, indexField, appModuleId);
		_bioType = bioType;
		_mapIfChildOnly = bMapIfChildOnly;
	}
	
	public boolean mapIfChildOnly()
	{
		return _mapIfChildOnly;
	}
	
	public BioType getBioType()
	{
		return _bioType;
	}
	
	public String toString()
	{
		// Bio type text followed by the transformer text, or by "null" while getTransformer() has
		// not yet loaded the extension.
		if (_transformer != null)
			return _bioType.toString() + _transformer.toString();
		else
			return _bioType.toString() + "null";
	}
	
	public void insert()
		throws EpiException
	{
	}

}
