/*
 * Represents one row of the bio_superclass table: a bio type that acts as a superclass, the ID of
 * its attribute that holds each instance's class type, and an abstract flag. It is built in code
 * and written with insert, or rebuilt from rows by LoadMetadata and registered through
 * addBioSuperClass, where BioSubclass later finds it by ID or by name.
 */
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * Metadata for a bio class that acts as a superclass, together with the
 * attribute that holds the class type of its instances.
 **/

public class BioSuperclass extends Table {

	BioType _bioClass;
	/**
	 * Only the ID is kept; both constructors resolve the attribute name they receive to this ID
	 * through the bio type's getAttributeType.
	 */
	GUID _classTypeAttribID;
	boolean _abstractFlag;

	/**
	 * Class Specific constructor which takes every parameter necessary
	 * to construct and read the object.
	 **/
	public BioSuperclass(Metadata metadata, BioType bioClass, String classTypeAttrib, boolean isAbstract) {
		super(metadata, bioClass.getName());

		_bioClass = bioClass;
		// The attribute name must name an attribute of bioClass, because the ID is read from the
		// result of that lookup.
		_classTypeAttribID = bioClass.getAttributeType(classTypeAttrib).getID();
		_abstractFlag = isAbstract;
	}


	public BioSuperclass(Metadata metadata, GUID key, BioType bioClass, String classTypeAttrib,
	                     boolean isAbstract) {
		super(metadata, key, bioClass.getName());
		_bioClass = bioClass;
		_classTypeAttribID = bioClass.getAttributeType(classTypeAttrib).getID();
		_abstractFlag = isAbstract;
	}

	/**
	 * Get the BioType for this class type.
	 **/
	public BioType getBioType() {
		return _bioClass;
	}

	/**
	 * Stores this superclass in the bio_superclass table.
	 **/
	public void insert() throws EpiException {
        StringBuffer sql = new StringBuffer();
        sql.append("insert into bio_superclass(bio_superclass_id, bio_class_id, ");
        sql.append("class_type_attribute_id, is_abstract_flag) values(");
		sql.append("'" + getID() + "',");
        sql.append("'" + _bioClass.getID() + "',");
		sql.append("'" + _classTypeAttribID + "',");
		// The abstract flag is written unquoted, as the number returned by getIntValue.
		sql.append(getIntValue(_abstractFlag) + ")");

        getMetadata().executeStatement(sql.toString());
	}

    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
        throws EpiException, MetadataException {

        // A missing loader fails with EXP_MISSINGLOADER before any rows are read.
        if (loader == null)
            throw new EpiException("EXP_MISSINGLOADER", "Illegal argument for LoadMetadata.");

		String[] columns = {"bio_superclass_id", "bio_class_id", "class_type_attribute_id", "is_abstract_flag"};
		int[] columnTypes = {6, 6, 6, 3};

		ArrayList rows = loader.loadMetadata(columns, columnTypes, "bio_superclass");

		int len = rows.size();
		for (int i = 0; i < len; i++) {
            ArrayList row = (ArrayList) rows.get(i);
            try {
                GUID superBioClassID = (GUID)row.get(0);
                GUID bioClassID = (GUID)row.get(1);
                GUID bioAttribID = (GUID)row.get(2);
				Boolean abstractFlag = (Boolean)row.get(3);

                // The bio type is looked up by the string form of its GUID, while the attribute is
                // looked up by the GUID itself.
                BioType bc = metadata.lookupBioType(bioClassID.getStringForInsert());
				AttributeType ba = metadata.lookupAttributeType(bioAttribID);
				// The attribute is turned into a name here and back into an ID by the constructor,
				// so it must also be found under that name on the bio type.
				BioSuperclass bsc = new BioSuperclass(metadata, superBioClassID, bc, ba.getName(), abstractFlag.booleanValue());

				metadata.addBioSuperClass(bsc);
            }
            catch (Exception ex) {
                throw new EpiException("EXP_METADATA_LOAD_ERROR02",
                "An error occured while loading metadata (run FKChecks and scrutiny)", ex);
            }
		}
    }
	/**
	 * Returns the name of the superclass' bio class, or null if there is none.
	 **/
	public String getName() {
        if(_bioClass!=null)
            return _bioClass.getName();
        return null;
	}

}
