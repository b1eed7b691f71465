/*
 * Represents one row of the bio_subclass table. The row links a bio type to the bio type of its
 * superclass through a relationship type, a class-type attribute value and a direction flag.
 * Objects are either built in code and written with insert, or rebuilt by LoadMetadata from rows
 * and registered with the Metadata through addBioSubClass. Both paths translate between the stored
 * superclass ID and the BioSuperclass object: insert finds it by the superclass bio type's name,
 * while loading looks it up by ID and keeps only its BioType.
 */
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * Metadata for a bio class that is a subclass of another bio class.
 **/
public class BioSubclass extends Table {

	/**
	 * The table name passed to Table and the result of getName both come from this bio type's
	 * name.
	 */
	BioType _bioClass;
	BioType _bioSuperClass;
	RelationshipType _relationship;
	/**
	 * Written as class_type_attribute_value; insert doubles any quotes in it, so a'b is written as
	 * a''b.
	 */
	String _classTypeAttrib;
	boolean _leftToRightFlag;

	/**
	 * Class Specific constructor which takes every parameter necessary
	 * to construct and read the object.
	 **/

	public BioSubclass (Metadata metadata, BioType bioSuperClass, BioType bioClass,
	                    String classTypeAttrib, RelationshipType bioRel, boolean isLeftToRight) {
		super (metadata, bioClass.getName());

		_bioSuperClass = bioSuperClass;
		_bioClass = bioClass;
		_relationship = bioRel;
		_classTypeAttrib = classTypeAttrib;
		_leftToRightFlag = isLeftToRight;
	}


	public BioSubclass (Metadata metadata, GUID key, BioType bioSuperClass, BioType bioClass,
	                    String classTypeAttrib, RelationshipType bioRel, boolean isLeftToRight) {
		super(metadata, key, bioClass.getName());

		_bioClass = bioClass;
		_bioSuperClass = bioSuperClass;
		_relationship = bioRel;
		_classTypeAttrib = classTypeAttrib;
		_leftToRightFlag = isLeftToRight;
	}

	/**
	 * Stores this subclass in the bio_subclass table.
	 **/
	public void insert() throws EpiException {
		// The bio_superclass_id column holds the ID of the BioSuperclass registered under the
		// superclass bio type's name, not the ID of that BioType itself, so that superclass must
		// already be registered under the same name when insert runs.
		BioSuperclass bs = getMetadata().getBioSuperClass(_bioSuperClass.getName());
        // Quotes in the attribute value are doubled so the SQL literal stays intact.
        String classTypeAttrib = _classTypeAttrib == null ? null : _classTypeAttrib.replace("'", "''");
        StringBuffer sql = new StringBuffer();
        sql.append("insert into bio_subclass(bio_subclass_id, bio_superclass_id, ");
        sql.append("bio_class_id, class_type_attribute_value, relationship_id, ");
        sql.append("left_to_right_flag) values(");
        sql.append("'" + this.getID() + "',");
        sql.append("'" + bs.getID() + "',");
        sql.append("'" + _bioClass.getID() + "',");
        sql.append("'" + classTypeAttrib + "',");
        sql.append("'" + _relationship.getID() + "',");
        // The flag is written unquoted, as the number returned by getIntValue.
        sql.append(getIntValue(_leftToRightFlag) + ")");

		getMetadata().executeStatement(sql.toString());
	}

    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
        throws EpiException, MetadataException {
            String[] columns = {"bio_subclass_id", "bio_superclass_id", "bio_class_id",
                "class_type_attribute_value", "relationship_id", "left_to_right_flag"};
            int[] columnTypes = {6, 6, 6, 1,
                6, 3};

            checkLoaderNotNull(loader);
            ArrayList rows =  loader.loadMetadata(columns, columnTypes, "bio_subclass");

            // Create each bio subclass
            int len = rows.size();
            for(int i=0; i<len; i++) {
                ArrayList row = (ArrayList)rows.get(i);
                try {
                    // Columns are read by position, in the order of the columns array above.
                    GUID bioSubClassID = (GUID)row.get(0);
                    GUID bioSuperClassID = (GUID)row.get(1);
                    GUID bioClassID = (GUID)row.get(2);
                    String classTypeAttribValue = (String)row.get(3);
                    GUID relationshipID = (GUID)row.get(4);
		            Boolean leftToRightFlag = (Boolean)row.get(5);

                    BioType bioClass = (BioType)metadata.lookup(bioClassID);
                    BioSuperclass bsc = (BioSuperclass)metadata.lookup(bioSuperClassID);
                    // Only the superclass's BioType is kept, which matches how insert later
                    // resolves it back to the BioSuperclass by name.
                    BioType bioSuperClass = bsc.getBioType();
                    RelationshipType rel = (RelationshipType)metadata.lookup(relationshipID);
                    BioSubclass bc = new BioSubclass(metadata, bioSubClassID, bioSuperClass, bioClass,
                        classTypeAttribValue, rel, leftToRightFlag.booleanValue());

                    metadata.addBioSubClass(bc);
                }
                catch (Exception ex) {
                    throw new EpiException("EXP_METADATA_LOAD_ERROR02",
                    "An error occured while loading metadata (run FKChecks and scrutiny)", ex);
                }
            }
        }

       /**
         * Returns the name of the subclass' bio class.
         **/
        public String getName() {
            return _bioClass.getName();
        }
    }
