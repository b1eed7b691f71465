/*
 * Links one attribute type to a bio format and carries properties such as its attribute domain.
 * LoadMetadata reads each bio_format_detail row, looks up the attribute type and the owning format
 * in Metadata, appends the detail to the format and registers it, so formats and attribute types
 * must be loaded first. The order in which rows arrive sets each attribute's position in the
 * format's labels.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class BioFormatDetail extends PropertiedTable
{
	AttributeType _bioAttribute;
	BioFormat _bioFormat;

	public BioFormatDetail(Metadata metadata,
						   AttributeType bioAttribute,
						   BioFormat bioFormat,
						   int listorder)
	{
		super(metadata, null);
		_bioAttribute = bioAttribute;
		_bioFormat = bioFormat;

	}


	public BioFormatDetail(Metadata metadata,
		 GUID key,
		 AttributeType bioAttribute,
		 BioFormat bioFormat)
	{
		super(metadata, key, null);
		_bioAttribute = bioAttribute;
		_bioFormat = bioFormat;
	}


    public AttributeType getAttributeType()
    {
        return this._bioAttribute;
    }


    /**
     * Returns the key of the linked attribute type by reading it from that object.
     */
    public GUID getAttributeTypeID()
    {
        return this._bioAttribute.getID();
    }

	/**
	 * Returns the bio format id that a bio format detail is part of
	 */
	public GUID getBioFormatID()
	{
		return this._bioFormat.getID();
	}


    /**
     * Loads the metadata objects from the database into memory
     * @param metadata
     */
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
        throws EpiException, MetadataException
    {
        checkLoaderNotNull(loader);
        String[]  columns =
        { "bio_format_detail_id", "bio_attribute_id", "bio_format_id" };
        int[]      colTypes ={
                6, 6, 6};
        ArrayList  retVals  = loader.loadMetadata(columns, colTypes,
                                                  "bio_format_detail");
        int len = retVals.size();

        for (int i = 0; i < len; i++)
        {
            ArrayList row = null;
            try
            {
                row = (ArrayList) retVals.get(i);
                GUID bioFormatDetailID = (GUID) row.get(0);
                GUID bioAttributeID = (GUID) row.get(1);
                GUID bioFormatID = (GUID) row.get(2);
                // Details are appended to the format in the order the loader returns rows, and
                // that order fixes the value positions that BioFormat labels use.
                AttributeType ba=metadata.lookupAttributeType(bioAttributeID);
                BioFormat bf=metadata.lookupBioFormat(bioFormatID.toString());
                BioFormatDetail bfd = new BioFormatDetail(metadata,bioFormatDetailID,ba,bf);
                bf.addBioFormatDetail(bfd);
                metadata.addOther(bfd);
            }
            catch (Exception ex)
            {
                // Any failure in a row is rethrown wrapped and stops the load at that row; unlike
                // BioDisplayAttribute, no row id is logged first.
                throw new EpiException("EXP_METADATA_LOAD_ERROR02",
                        "An error occured while loading metadata (run FKChecks and scrutiny)",
                        ex);
            }

        }
    }


}
