/*
 * Mapping record that ties one KM mapping to an attribute type and that attribute's parent bio
 * type. KMMappingTable.LoadMetadata builds one for each row flagged as an attribute mapping and
 * registers it under the attribute type.
 */
package com.quaretec.shr.metadata.objects.kms;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

public class AttributeKMMappingTable extends KMMappingTable
{
	AttributeType _attribute = null;
	BioType	_parentBioType = null;
	
	public AttributeKMMappingTable(Metadata md, GUID guid, String name, AttributeType attribute, BioType parentBioType,
			GUID indexField, GUID appModuleId)
	{
		super(md, guid, name, indexField, appModuleId);
		_attribute = attribute;
		_parentBioType = parentBioType;
	}
	
	public AttributeType getAttributeType()
	{
		return _attribute;
	}
	
	public BioType getParentBioType()
	{
		return _parentBioType;
	}
	
	public String toString()
	{
		// The inherited field is read directly rather than through getTransformer(), so until that
		// method has loaded the extension the text ends in "null"; an attribute printing as Age
		// gives "Agenull".
		if (_transformer != null)
			return _attribute.toString() + _transformer.toString();
		else
			return _attribute.toString() + "null";
	}
	
	public void insert()
		throws EpiException
	{
	}

}
