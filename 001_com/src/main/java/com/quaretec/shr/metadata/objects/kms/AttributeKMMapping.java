/*
 * A Table subclass for one attribute mapping, built from the metadata and a GUID with a null name;
 * the creator attribute type is accepted but not stored, and the static loader, insert and
 * toString bodies do no work, so toString yields null.
 */
package com.quaretec.shr.metadata.objects.kms;

import com.quaretec.shr.metadata.KMSMetadata;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

public class AttributeKMMapping extends Table
{
	public AttributeKMMapping(Metadata md, GUID guid, AttributeType creatorAttributeType)
	{
		super(md, guid, null);
	}
	
    static public void LoadMetadata(MetadataLoader loader, KMSMetadata metadata)
        throws EpiException, MetadataException
    {
    }

	
	public void insert()
		throws EpiException
	{
	}
	
	public String toString()
	{
		return null;
	}
}
