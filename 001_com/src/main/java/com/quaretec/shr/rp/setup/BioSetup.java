package com.quaretec.shr.rp.setup;

import com.quaretec.shr.metadata.Bio;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.ComputedBioRefType;
import com.quaretec.shr.util.GUID;

/**
 * Base class for code that defines bios in metadata. Subclasses put their definitions in init.
 */
public abstract class BioSetup {
	protected static final String TABLE_KEY = "_id";
	
	protected static final boolean AUTO_GENERATE_PRIMARY_KEY = true;

	protected Metadata _metadata = null;
	
	public BioSetup(Metadata metadata) throws Exception {
		_metadata = metadata;
		// init runs inside this constructor, before the subclass constructor body and field
		// initializers. Subclass fields that init reads still hold their defaults; only _metadata
		// is set at that point.
		init();
	}
	
	/**
	 * Method where the bio specific setup occurs.
	 * Will be called when this object is instantiated.
	 */
	public abstract void init() throws Exception;
	
	/**
	 * Method to create a Bio object and add primary key column
	 * @param bioName Name of the bio and its record set
	 * @param primaryKey Name of the primary key column
	 * @return The created Bio
	 * @throws Exception
	 */
	protected Bio createBio(String bioName, String primaryKey) throws Exception {
		// Create Bio
		Bio customerBio = _metadata.createBio(bioName);
		
		// The record set takes the bio's name, and the getRecordSetType(bioName) calls below
		// depend on that.
		customerBio.createRecordSetType(bioName, true);
		// Both flags take the same constant, so primary key values are generated automatically.
		customerBio.getRecordSetType(bioName).setIsAutomaticPrimaryKey(AUTO_GENERATE_PRIMARY_KEY);
		customerBio.getRecordSetType(bioName).setIsAutomaticPrimaryKeyDMGenerated(AUTO_GENERATE_PRIMARY_KEY);
		
		// Add the primary key to the Bio
		customerBio.createFieldMappedAttributeType(bioName, primaryKey, Type.PRIMARY_KEY);
		customerBio.createPrimaryKeyColumn(primaryKey);

		return customerBio;
	}
	
	/**
	 * Method to create a Bio object whose primary key is named [bioName]_id
	 * @param bioName Name of the bio and its record set
	 * @return The created Bio
	 * @throws Exception
	 */
	protected Bio createBio(String bioName) throws Exception {
		// For example, "customer" gives the primary key column "customer_id".
		String primaryKey = bioName + TABLE_KEY;
		return createBio(bioName, primaryKey);
	}
	
	/**
	 * Method to create a BioRef attribute within the Bio.
	 * @param bio Bio to which the BioRef is added
	 * @param bioRefAttributeName BioRef name
	 * @throws Exception
	 */
	protected void createBioRefAttribute(Bio bio, String bioRefAttributeName, String bioRefColumnName, String foreignKeyColumnName) throws Exception {
		
		//add columns to store bio_ref_type and foreign key
		bio.createFieldMappedAttributeType(bio.getName(), bioRefColumnName, Type.STRING);	
		// Both columns are plain strings. The ComputedBioRefType below refers to them by these
		// names as its bio_ref_type and foreign key columns.
		bio.createFieldMappedAttributeType(bio.getName(), foreignKeyColumnName, Type.STRING);
		
		// Create BioRef
		//guids are generated automatically
		GUID attributeId = new GUID();
		GUID bioRefId = new GUID();
		GUID computedId = new GUID();
		// Every call uses new GUIDs for the attribute, computed and BioRef ids.
		ComputedBioRefType bioRefCT = new ComputedBioRefType(_metadata
				,attributeId
				,computedId
				,bioRefId
				,bio.getBioType()
				,bioRefAttributeName
				,12
				,null ,"com.quaretec.shr.data.dm.BioRefComputedAttribute"
				,true
				,bioRefColumnName  //bio_ref_type column
				,foreignKeyColumnName //foreign key column
				,true
				,true
				,true
				);

		bioRefCT.insert();		
	}
	
	/**
	 * Method to add standard columns to a bio
	 * @param bio
	 * @throws Exception
	 */
	protected void addCommonColumns(Bio bio) throws Exception {
		// Through the Type constants, both columns are stored as INT.
		bio.createFieldMappedAttributeType(bio.getName(), "revision_number", Type.REVISION_NUMBER);
		bio.createFieldMappedAttributeType(bio.getName(), "obsolete_flag", Type.BOOLEAN_FLAG);
	}

	/**
	 * Method to add foreign key columns and field set to a bio.
	 * @param bio The Bio to which the foreign key is added.
	 * @param fieldSetName Base name of the foreign key field set; the field set is named [FIELDSETNAME]_FK.
	 * @param foreignTableKeyName The name of the foreign key column.
	 * @throws Exception
	 */
	protected void addForeignKey(Bio bio, String fieldSetName, String foreignTableKeyName) throws Exception {
		// For example, "order" gives the field set "ORDER_FK". createRelationship builds this name
		// the same way, so it must be given the same fieldSetName.
		String fieldSetNameFK = fieldSetName.toUpperCase() + "_FK";
		
		bio.createFieldMappedAttributeType(bio.getName(), foreignTableKeyName, Type.FOREIGN_KEY);
		bio.createFieldSet(fieldSetNameFK, "FOREIGN_KEY", foreignTableKeyName);
	}
	
	/**
	 * Method to add Business Key columns to a bio.
	 * @param bio The Bio to which the business key is added.
	 * @param lookupKeyName The name of the column to be mapped to the lookup key.
	 * @throws Exception
	 */
	protected void addLookupKey(Bio bio, String lookupKeyName) throws Exception {
		bio.createFieldMappedAttributeType(bio.getName(), lookupKeyName, Type.LOOKUP);
	}
	
	/**
	 * Method to create the relationship and linked bios for two bios. The relationship
	 * joins the [FIELDSETNAME]_FK field set of the many bio to the [ONEBIONAME]_PK
	 * field set of the one bio.
	 * 
	 * Only 1:M relationships are created; nothing is done when isOneToOne is true.
	 */
	@SuppressWarnings("unused")
	protected void createRelationship(String fieldSetName,
			Bio oneBio,
			Bio manyBio,
			String oneLinkName,
			String manyLinksName,
			boolean isOneToOne) throws Exception {

		// When isOneToOne is true, the call silently creates no relationship and no linked bio.
		if( !isOneToOne ) {
			// NOTE: These methods actual create the same relationship. The only difference is that once it is created,
			//		the oneBio will always be the one side of the relationship and the manyBio will always be the many side.
			// Names of the relationships, which will actually exist only once (it is created twice in SHR, but is really one relationship).
			String oneRelationshipName = oneBio.getName() + "_" + manyBio.getName() + "s_rel";
			String manyRelationshipName = manyBio.getName() + "_" + oneBio.getName() + "_rel";
			// The primary and foreign key names for the relationship. The foreign key field is the same in both of these methods.
			String fieldSetNamePK = oneBio.getName().toUpperCase() + "_PK";
			// For example, oneBio "customer", manyBio "order" and fieldSetName "customer" give the
			// relationship "customer_orders_rel" and the field sets "CUSTOMER_PK" and
			// "CUSTOMER_FK".
			String fieldSetNameFK = fieldSetName.toUpperCase() + "_FK";
	
			// Create the RelationshipType and MappedBios needed for the oneBio and its many side of the relationship.
			manyBio.createRelationshipType(oneRelationshipName, fieldSetNameFK, oneBio, fieldSetNamePK, Bio.RELATIONSHIP_ONE_TO_ONE);
			// The many side is registered first, with a 1:1 link back to the one bio. Both sides
			// use the same relationship name, so it is the same relationship seen from each end.
			manyBio.createRelMappedBio(oneBio, oneLinkName, Bio.RELATIONSHIP_ONE_TO_ONE);
	
			// Create the relationship and MappedBios for the manyBio and its one side of the relationship
			oneBio.createRelationshipType(oneRelationshipName, fieldSetNamePK, manyBio, fieldSetNameFK, Bio.RELATIONSHIP_ONE_TO_MANY);
			oneBio.createRelMappedBio(manyBio, manyLinksName, Bio.RELATIONSHIP_ONE_TO_MANY);
		}
	}

	/**
	 * Method to create the relationship and linked bios for two bios, using the name
	 * of the one bio as the foreign key field set name.
	 * 
	 * Only 1:M relationships are created; nothing is done when isOneToOne is true.
	 */
	protected void createRelationship(Bio oneBio, Bio manyBio,
			String oneLinkName,
			String manyLinksName,
			boolean isOneToOne) throws Exception {
		
		// The many bio's foreign key field set must then be named [ONEBIONAME]_FK, which is what
		// addForeignKey(manyBio, oneBio.getName(), ...) produces.
		String fieldSetName = oneBio.getName();
		createRelationship(fieldSetName, oneBio, manyBio, oneLinkName, manyLinksName, isOneToOne);
	}
	
	/**
	 * Defines static variables for the types for Bio attributes.
	 */
	public class Type {
		/**
		 * The values are storage type names, and several constants share one value. For example,
		 * PRIMARY_KEY, FOREIGN_KEY and LOOKUP are all "STRING", so a value alone does not identify
		 * the constant it came from.
		 */
		public static final String PRIMARY_KEY = "STRING";
		public static final String FOREIGN_KEY = "STRING";
		public static final String DATE = "DATE";
		public static final String BOOLEAN_FLAG = "INT";
		public static final String LOOKUP = "STRING";
		public static final String STRING = "STRING";
		public static final String NUMBER_INT = "INT";
		public static final String NUMBER_FLOAT = "FLOAT";
		public static final String REVISION_NUMBER = "INT";
		public static final String VERSION_NUMBER = "STRING";
		public static final String REFERENCE_CODE = "STRING";
	}
}
