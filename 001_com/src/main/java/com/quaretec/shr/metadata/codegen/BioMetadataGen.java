/*
 * Converts a table schema, with its columns, primary keys and parent/child relationships, into one
 * XML module file of metadata rows. The rows cover data recordsets and fields, bio classes and
 * their attributes, field-to-attribute mappings, PK and FK field sets, relationships, and
 * relation-mapped attributes. generateBioMetadata runs the create passes in a fixed order, because
 * each later pass finds earlier objects in the shared instance HashMaps under "meta_" plus the
 * table name. createModule then totals the rows and prints everything through the PrintWriter
 * given to setWriter, so that writer must be set before generation starts. Every id is a fresh
 * GUID string, so two runs give different ids for the same schema.
 */
package com.quaretec.shr.metadata.codegen;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.util.GUID;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

public class BioMetadataGen {

	/**
	 * Source of the TableMeta array. Every create pass calls getTables and walks the tables in
	 * that array's order.
	 */
	private Schema metadataSchema = null;
	
	/**
	 * Maps keyed by name use BIO_PREFIX plus the table name; for a table ORDERS the key is
	 * "meta_ORDERS". Later passes find a table's class or recordset through that key.
	 */
	private HashMap bioClassesByID = new HashMap();
	private HashMap bioClassesByName = new HashMap();
	private HashMap dataRecordsetsByID = new HashMap();
	private HashMap dataRecordsetsByName = new HashMap();
	/**
	 * Keyed by role_name, so a second relationship with the same role name replaces the first. The
	 * written relationship count is the number of distinct role names.
	 */
	private HashMap bioRelationships = new HashMap();
	private HashMap bioRelationshipsByIds = new HashMap();
	/**
	 * Set in createModule before anything is printed, then written as the app_module_id value of
	 * every object.
	 */
	private String moduleID = null;
	
	/**
	 * Serves as the output file's base name and as the text of every app_module_id attribute.
	 */
	public static final String moduleName = "BIO_METADATA_GEN";
	public static final String BIO_PREFIX = "meta_";
	
	/**
	 * Row totals filled by getRowCounts. It adds to them with += instead of assigning, so each
	 * further call adds the same totals again.
	 */
	private int bioAttributeRows = 0;
	private int fieldMappedAttributeRows = 0;
	private int relMappedBioRows = 0;
	private int dataFieldRows = 0;
	private int fieldSetRows = 0;
	private int relRows = 0;
	private int fieldSetDefRows = 0;
	private int moduleRowCount = 0;
	
	/**
	 * Stays null until setWriter is called. createModule and every write method print to it.
	 */
	private PrintWriter pw = null;
	
	/**
	 * Reads the command-line options, builds the Schema from the two XML files, and writes
	 * BIO_METADATA_GEN.ebm into the output directory.
	 */
	public static void main(String[] args) {
		String erwinXmlFilename = null;
		String customXmlFilename = null;
		String outputPath = null; 
		boolean createPartialModule = false;
		//read arguments 
		for(int i=0;i<args.length;i++) {
			if(args[i].equalsIgnoreCase("-erwinXMLFile")) {
				erwinXmlFilename = args[++i];
			}else if(args[i].equalsIgnoreCase("-customXMLFile")) {
				customXmlFilename = args[++i];
			}else if(args[i].equalsIgnoreCase("-outdir")) {
				outputPath = args[++i];
			}else if(args[i].equalsIgnoreCase("-partial")){
				// Besides setting the flag, this also steps over the argument that follows
				// -partial.
				createPartialModule = true;
				++i;
			} else {
				// Any other argument prints a message and ends the run with exit status 0.
				System.out.println("Unsupported argument:" + args[i]);
				System.exit(0);
			}
		}

		// Both XML files are required. If either is missing, main returns without output or
		// message. outputPath may stay null, and then java.io.File resolves the file name against
		// the working directory.
		if(erwinXmlFilename == null || customXmlFilename == null)
			return;

		// Parsing of both XML inputs happens here, before the try, so an exception thrown here is
		// not caught by the handler below.
		Schema schema = new Schema(erwinXmlFilename, customXmlFilename,false);
		
		// An exception from opening the file or from generation is printed as a stack trace. A
		// failure inside a create pass usually calls System.exit instead and ends the JVM.
		try {
			//start module file generation
			BioMetadataGen bmg = new BioMetadataGen(schema);
			// The output file is BIO_METADATA_GEN.ebm in the directory. Any existing file is
			// overwritten.
			FileOutputStream fos = new FileOutputStream(new java.io.File(outputPath, BioMetadataGen.moduleName + ".ebm"), false);
			PrintWriter pw = new PrintWriter(fos);
			bmg.setWriter(pw);
			// Partial mode only suppresses the app_module object in writeModuleSummary. The module
			// element and each app_module_id attribute are still written.
			if(createPartialModule) {
				System.out.println("Setting no module entry");
				bmg.setNoModuleEntry();
			}
			bmg.generateBioMetadata();
			// PrintWriter buffers its text, and close flushes the buffer to the file and closes
			// the stream.
			pw.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only stores the schema. Nothing is built until generateBioMetadata runs.
	 */
	public BioMetadataGen(Schema sch) {
		metadataSchema = sch;
	}
	
	/**
	 * When true, writeModuleSummary skips the app_module object.
	 */
	private boolean noModuleEntry = false;
	
	public void setNoModuleEntry() {
		noModuleEntry = true;
	}
	public void setWriter(PrintWriter writer) {
		pw = writer;
	}
	
	/**
	 * The passes depend on one another in this order. Recordsets must exist before classes, which
	 * copy the recordset id. Data fields must exist before attributes and field sets, which look
	 * fields up by column name. PRIMARY_KEY field sets must exist before either relationship pass
	 * reads them. The parent-to-child pass fills in child FK field sets that the child-to-parent
	 * pass then reads.
	 */
	public void generateBioMetadata() {

		createDataRecordSets();
		
		createBioClasses();
		
		// Must come after createDataRecordSets, because each field is added to its table's
		// recordset found by prefixed name.
		createDataFields();
		
		createBioAttributes();
		
		// A relationship whose parent or child table has no PK columns gets no PRIMARY_KEY field
		// set and fails at the null lookups in the relationship passes.
		createPrimaryKey();
		
		createForeignKeyFieldSets();
		
		// Runs before the child-to-parent pass, so any FK field set it creates through
		// createMissingFieldSet is there when that pass reads it.
		createParentToChildContainedRelationship();
		
		createChildToParentNonContainedRelationships();
		
		// Writing happens only here, after every in-memory map has been filled.
		createModule();
		
	}
	
	/**
	 * For each table with PK columns, creates one PRIMARY_KEY field set and one field set def
	 * pointing at the first PK column's data field. Both are stored on the table's class under the
	 * literal key "PRIMARY_KEY".
	 */
	public void createPrimaryKey() {
		TableMeta[] objects = metadataSchema.getTables();
		for(int i=0;i<objects.length;i++) {
			TableMeta tm = objects[i];
			String pkAttrs[] = tm.getPKColumns();
			// A null or empty PK list skips the table, so its class has no PRIMARY_KEY entry.
			if(pkAttrs == null || pkAttrs.length<=0)
				continue;
			//first is the Primary key - we ignore remaining if any
			String attrName = pkAttrs[0];
			FieldSet fs = new FieldSet();
			fs.field_set_id = new GUID().getStringForInsert();
			fs.data_recordset_id = ((DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+tm.getTableName())).data_recordset_id;
			fs.data_recordset_name = ((DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+tm.getTableName())).data_recordset_name;
			// The field set name is built from the table name; for table ORDERS it is
			// "PK__ORDERS".
			fs.field_set_name = "PK__" + tm.getTableName();
			fs.index_flag = 0;
			fs.key_type = "PRIMARY_KEY";
			
			BioClass bc = (BioClass)bioClassesByName.get(BIO_PREFIX+tm.getTableName());
			// There is one "PRIMARY_KEY" slot per class, so a second put for the same class would
			// replace the first.
			bc.fieldSets.put("PRIMARY_KEY", fs);
			
			FieldSetDef fsd = new FieldSetDef();
			fsd.field_set_def_id = new GUID().getStringForInsert();
			DataRecordSet drs = (DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+tm.getTableName());
			DataField df = (DataField)drs.dataFieldsByName.get(attrName);
			// The PK column must be one of the table's columns. If it is not, the run prints the
			// table and column and exits with status 2.
			if(df==null) {
				System.out.println("i = " + i + " data field for '" + attrName + "' not found for table = " + tm.getTableName());
				System.exit(2);
			}
			fsd.data_field_id = df.data_field_id;
			// The set holds a single column, so the list order is 1.
			fsd.field_set_def_listorder = 1;
			fsd.field_set_id = fs.field_set_id;
			
			bc.fieldSetDefs.put("PRIMARY_KEY", fsd);			
		}
	}
	
	/**
	 * For every parent relationship of every table where the child holds the FK, creates an FK
	 * field set on that child (the current table). The set is keyed by the FK column name and has
	 * a one-column def on that column's data field.
	 */
	public void createForeignKeyFieldSets() {
		TableMeta[] objects = metadataSchema.getTables();
		for(int i=0;i<objects.length;i++) {
			TableMeta tm = objects[i];
			Relationship[] parents = tm.getParentRelationships();
			for(int j=0;j<parents.length;j++) {
				//create a field set for fk column in child
				Relationship relation = parents[j];
				// Relationships where the child holds no FK get no field set here. The
				// parent-to-child pass handles the contained ones.
				if(!relation.childHasFK()) {
					continue;
				}

				relation.getFKColumnName();
				FieldSet fs = new FieldSet();
				fs.field_set_id = new GUID().getStringForInsert();
				fs.data_recordset_id = ((DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+tm.getTableName())).data_recordset_id;;
				fs.data_recordset_name = ((DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+tm.getTableName())).data_recordset_name;;
				// Appending the field set id keeps names distinct when one child references the
				// same parent more than once; for parent CUSTOMER the name is "FK__CUSTOMER"
				// followed by the GUID string.
				fs.field_set_name = "FK__" + relation.getTableParent().getTableName() + fs.field_set_id;
				fs.index_flag = 0;
				fs.key_type = "FOREIGN_KEY";
				
				BioClass bc = (BioClass)bioClassesByName.get(BIO_PREFIX+tm.getTableName());
				// Keyed by FK column, so two relationships on the same FK column of one child
				// share one entry and the later set replaces the earlier.
				bc.fieldSets.put(relation.getFKColumnName(), fs);
				
				FieldSetDef fsd = new FieldSetDef();
				fsd.field_set_def_id = new GUID().getStringForInsert();
				DataRecordSet drs = (DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+tm.getTableName());
				// The FK column must exist as a data field of the child's recordset. Otherwise df
				// is null and the next line throws NullPointerException.
				DataField df = (DataField)drs.dataFieldsByName.get(relation.getFKColumnName());
				fsd.data_field_id = df.data_field_id;
				fsd.field_set_def_listorder = 1;
				fsd.field_set_id = fs.field_set_id;
				
				bc.fieldSetDefs.put(relation.getFKColumnName(), fsd);			
			}
		}
	}
	
	
	/**
	 * This builds the same FK field set as createForeignKeyFieldSets for one child column.
	 * fkColumn must name a data field in the child's recordset, and the result is stored in the
	 * child class under fkColumn.
	 */
	public void createMissingFieldSet(TableMeta parent, TableMeta child, String fkColumn, String fkRelName) {
		
		FieldSet fs = new FieldSet();
		fs.field_set_id = new GUID().getStringForInsert();
		fs.data_recordset_id = ((DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+child.getTableName())).data_recordset_id;;
		fs.data_recordset_name = ((DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+child.getTableName())).data_recordset_name;;
		// The name uses the parent table, matching the FK names from createForeignKeyFieldSets.
		fs.field_set_name = "FK__" + parent.getTableName() + fs.field_set_id;
		fs.index_flag = 0;
		fs.key_type = "FOREIGN_KEY";
		
		BioClass bc = (BioClass)bioClassesByName.get(BIO_PREFIX+child.getTableName());
		// The field set and its def are stored under the same fkColumn key, which is where the
		// caller reads the field set back.
		bc.fieldSets.put(fkColumn, fs);
		
		FieldSetDef fsd = new FieldSetDef();
		fsd.field_set_def_id = new GUID().getStringForInsert();
		DataRecordSet drs = (DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+child.getTableName());
		DataField df = (DataField)drs.dataFieldsByName.get(fkColumn);
		fsd.data_field_id = df.data_field_id;
		fsd.field_set_def_listorder = 1;
		fsd.field_set_id = fs.field_set_id;
		
		bc.fieldSetDefs.put(fkColumn, fsd);			
	}
	
	/**
	 * For each non-contained parent relationship, builds a one-to-one relationship with the
	 * child's FK field set on the left and the parent's PRIMARY_KEY field set on the right. It
	 * also adds a BIO attribute on the child that points at the parent class, and a RelMappedBio
	 * linking that attribute to the relationship.
	 */
	public void createChildToParentNonContainedRelationships() {
		TableMeta[] objects = metadataSchema.getTables();
		for(int i=0;i<objects.length;i++) {
			TableMeta tm = objects[i];
			Relationship[] parentRels = tm.getParentRelationships();
			for(int j=0;j<parentRels.length;j++) {
				Relationship parentRel = parentRels[j];
				// Contained relationships are built from the parent's side in
				// createParentToChildContainedRelationship.
				if(parentRel.isContained())
					continue;
				if(parentRel.getTableParent().getTableName().equals(parentRel.getTableChild().getTableName())) {
				}

				TableMeta parentTable = parentRel.getTableParent();
				BioClass parentClass = (BioClass)bioClassesByName.get(BIO_PREFIX+parentTable.getTableName());
				BioClass childClass = (BioClass)bioClassesByName.get(BIO_PREFIX+tm.getTableName());
					
				BioRelationship br = new BioRelationship();
				br.enforced_constraints_flag = 0;
				// Every relationship from this pass is one-to-one with unenforced constraints, so
				// the cascade_delete_flag set below is always 0 here.
				br.is_one_one_flag = 1;
				br.relationship_id = new GUID().getStringForInsert();
				// Example: child ORDER_LINE, parent ORDERS and FK column ORDER_ID give
				// "ORDER_LINE_ORDERS_ORDER_ID_rel".
				br.role_name = tm.getTableName() + "_" + parentRel.getTableParent().getTableName() + "_" + parentRel.getFKColumnName() + "_rel";
				br.left_unjoined_flag = 0;
				br.right_unjoined_flag = 0;
				if(bioRelationships.containsKey(br.role_name)) {
				}
				// Stored by role name, so the relationship and its attribute's mapped_field share
				// one key.
				bioRelationships.put(br.role_name, br);
				bioRelationshipsByIds.put(br.relationship_id, br);
				
				// This needs the parent's PRIMARY_KEY field set from createPrimaryKey. It also
				// needs the child's FK field set keyed by the FK column, made either by
				// createForeignKeyFieldSets or, when the parent-to-child pass ran first, by
				// createMissingFieldSet.
				FieldSet pfs = (FieldSet)parentClass.fieldSets.get("PRIMARY_KEY");
				FieldSet cfs = (FieldSet)childClass.fieldSets.get(parentRel.getFKColumnName());
				
				// The right side is the parent's key and the left side is the child's FK. A null
				// cfs or pfs here throws NullPointerException.
				br.right_side_field_set_id = pfs.field_set_id;
				br.left_side_field_set_id = cfs.field_set_id;
				br.left_side_field_set_name = cfs.field_set_name;
				br.right_side_field_set_name = pfs.field_set_name;
				
				BioAttribute ba = new BioAttribute();
				ba.bio_attribute_id = new GUID().getStringForInsert();
				ba.bio_class_id = childClass.bio_class_id;
				// Example: parent ORDERS with FK ORDER_ID gives "ORDERS__ORDER_ID", a
				// single-valued BIO reference to the parent class.
				ba.bio_attribute_name = parentRel.getTableParent().getTableName() + "__" + parentRel.getFKColumnName();
				ba.bio_attribute_type = "BIO";
				ba.destination_bio_id = parentClass.bio_class_id;
				ba.destination_bio_name = parentClass.bio_class_name;
				ba.mapping_type = "RELATION";
				// The mapped_field holds the role name, which is the key of the relationship in
				// bioRelationships.
				ba.mapped_field = br.role_name;
				
				if(childClass.bioAttributesByName.containsKey(ba.bio_attribute_name)) {
				}
				// An attribute with the same name replaces the earlier one in the by-name map. The
				// by-ID map keeps both entries.
				childClass.bioAttributesByName.put(ba.bio_attribute_name, ba);
				childClass.bioAttributesByID.put(ba.bio_attribute_id, ba);					
				
				RelMappedBio rmb = new RelMappedBio();
				rmb.rel_mapped_bio_id = new GUID().getStringForInsert();
				rmb.bio_attribute_id = ba.bio_attribute_id;
				rmb.bio_attribute_name = ba.bio_attribute_name;
				// Cascade delete follows enforced_constraints_flag, which this pass sets to 0.
				if(br.enforced_constraints_flag == 1)
					rmb.cascade_delete_flag = 1;
				else
					rmb.cascade_delete_flag = 0;
				// The attribute sits on the child, whose field set is the left side, so the flag
				// is 1. The parent-to-child pass puts its attribute on the parent and uses 0.
				rmb.left_to_right_flag = 1;
				rmb.relationship_id = br.relationship_id;
				rmb.relationship_name = br.role_name;
				childClass.relMappedBios.put(rmb.rel_mapped_bio_id, rmb);
			}
		}
	}
	
	/**
	 * Walks each table's child relationships and keeps the contained ones, with tm as the parent.
	 * For each one it builds an enforced relationship, a BIO or BIOCOLLECTION attribute on the
	 * parent pointing at the child class, and a RelMappedBio with cascade delete set.
	 */
	public void createParentToChildContainedRelationship() {
		TableMeta[] objects = metadataSchema.getTables();
		for(int i=0;i<objects.length;i++) {
			TableMeta tm = objects[i];
			Relationship[] childRels = tm.getChildRelationships();
			for(int j=0;j<childRels.length;j++) {
				Relationship rel = childRels[j];
				// Non-contained relationships are left to
				// createChildToParentNonContainedRelationships.
				if(!rel.isContained())
					continue;
				if(rel.getTableParent().getTableName().equals(rel.getTableChild().getTableName())) {
				}
	
				TableMeta childTable = rel.getTableChild();
				BioClass childClass = (BioClass)bioClassesByName.get(BIO_PREFIX+childTable.getTableName());
				// Non-contained relationships were skipped above, so a missing child class takes
				// the first branch: it prints the error and exits with status 2.
				if(childClass == null) { 
					//most likely a non contained relationship - create it in child to parent relationships
					if(rel.isContained()) {
						System.out.println("Error: For Parent '" + rel.getTableParent().getTableName() + "' child table '" + childTable.getTableName() + "' not found");
						System.exit(2);
					} else {
						continue;
					}
				}
				
				BioRelationship br = new BioRelationship();
				//first one is containment
				if(rel.isContained())
					br.enforced_constraints_flag = 1;
				// A cardinality of 1 gives is_one_one_flag 0 and a BIOCOLLECTION attribute. Any
				// other value gives 1 and a single BIO attribute.
				if(rel.getCardinality() == 1)
					br.is_one_one_flag = 0;
				else
					br.is_one_one_flag = 1;

				if(br.is_one_one_flag == 1) {
					// For a one-to-one relationship whose child holds no FK, the FK field set is
					// created on the parent (tm). It is keyed by the FK column name, but its def
					// points at the parent's data field named by getRelColumnName.
					if(!rel.childHasFK()) { //need to create FK attribute

						FieldSet fs = new FieldSet();
						fs.field_set_id = new GUID().getStringForInsert();
						fs.data_recordset_id = ((DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+tm.getTableName())).data_recordset_id;;
						fs.data_recordset_name = ((DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+tm.getTableName())).data_recordset_name;;
						// The name carries the child table plus the new id, for example
						// "FK__ORDER_LINE" followed by the GUID string.
						fs.field_set_name = "FK__" + rel.getTableChild().getTableName() + fs.field_set_id;
						fs.index_flag = 0;
						fs.key_type = "FOREIGN_KEY";
						
						BioClass bc = (BioClass)bioClassesByName.get(BIO_PREFIX+tm.getTableName());
						bc.fieldSets.put(rel.getFKColumnName(), fs);
						
						FieldSetDef fsd = new FieldSetDef();
						fsd.field_set_def_id = new GUID().getStringForInsert();
						DataRecordSet drs = (DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+tm.getTableName());
						// The lookup uses the relationship column name, while the maps below use
						// the FK column name as key. The two names may differ.
						DataField df = (DataField)drs.dataFieldsByName.get(rel.getRelColumnName());
						fsd.data_field_id = df.data_field_id;
						fsd.field_set_def_listorder = 1;
						fsd.field_set_id = fs.field_set_id;
						
						bc.fieldSetDefs.put(rel.getFKColumnName(), fsd);	
					}
				}
				br.relationship_id = new GUID().getStringForInsert();
				// Built the same way as in the child-to-parent pass: child, parent, FK column and
				// "_rel".
				br.role_name = childTable.getTableName() + "_" + rel.getTableParent().getTableName() + "_" + rel.getFKColumnName() + "_rel";
				if(bioRelationships.containsKey(br.role_name)) {
				}
				br.left_unjoined_flag = 0;
				br.right_unjoined_flag = 0;
				
				//get fieldsets of parent and child
				BioClass bClass = (BioClass)bioClassesByName.get(BIO_PREFIX+tm.getTableName());
				FieldSet pfs = null;
				FieldSet cfs = null;
				// In the one-to-one case without a child FK, the parent's new FK set is the right
				// side and the child's PRIMARY_KEY is the left side. In every other case the
				// parent's PRIMARY_KEY is the right side and the child's FK set is the left side.
				if(br.is_one_one_flag==1 && !rel.childHasFK()) {
					pfs = (FieldSet)bClass.fieldSets.get(rel.getFKColumnName());
					cfs = (FieldSet)childClass.fieldSets.get("PRIMARY_KEY");
					// A child without PK columns has no PRIMARY_KEY field set, which ends the run
					// with status 2.
					if(cfs == null) {
						System.out.println("if: Child field set not found for fkname = " + rel.getFKColumnName() + " childClass = " + childClass.bio_class_name);
						System.exit(2);
					}
				} else {
					pfs = (FieldSet)bClass.fieldSets.get("PRIMARY_KEY");
					cfs = (FieldSet)childClass.fieldSets.get(rel.getFKColumnName());
					if(cfs == null) {
						// The child FK field set is made on demand when createForeignKeyFieldSets
						// did not make one, and is then read back under the same FK column key.
						createMissingFieldSet(rel.getTableParent(), rel.getTableChild(), rel.getFKColumnName(), rel.getRelColumnName());
						cfs = (FieldSet)childClass.fieldSets.get(rel.getFKColumnName());
					}
				}
				// pfs may be null if the parent has no PRIMARY_KEY set, which throws
				// NullPointerException here.
				br.right_side_field_set_id = pfs.field_set_id;
				br.left_side_field_set_id = cfs.field_set_id;
				br.left_side_field_set_name = cfs.field_set_name;
				br.right_side_field_set_name = pfs.field_set_name;
				
				BioAttribute ba = new BioAttribute();
				ba.bio_attribute_id = new GUID().getStringForInsert();
				ba.bio_class_id = bClass.bio_class_id;
				// Collection names add "s" after the child table; child ORDER_LINE with FK
				// ORDER_ID gives "ORDER_LINEs__ORDER_ID", while the single form is
				// "ORDER_LINE__ORDER_ID".
				if(br.is_one_one_flag == 0) {
					ba.bio_attribute_name = childTable.getTableName() + "s__" + rel.getFKColumnName();
					ba.bio_attribute_type = "BIOCOLLECTION";
				} else {
					ba.bio_attribute_name = childTable.getTableName() + "__" + rel.getFKColumnName();
					ba.bio_attribute_type = "BIO";
				}
				// The destination is the child class, already checked non-null above.
				ba.destination_bio_id = ((BioClass)bioClassesByName.get(BIO_PREFIX+childTable.getTableName())).bio_class_id;
				ba.destination_bio_name = ((BioClass)bioClassesByName.get(BIO_PREFIX+childTable.getTableName())).bio_class_name;
				ba.mapping_type = "RELATION";
				ba.mapped_field = br.role_name;
				if(bClass.bioAttributesByName.containsKey(ba.bio_attribute_name)) {
				}
				bClass.bioAttributesByName.put(ba.bio_attribute_name, ba);
				bClass.bioAttributesByID.put(ba.bio_attribute_id, ba);					
				
				RelMappedBio rmb = new RelMappedBio();
				rmb.rel_mapped_bio_id = new GUID().getStringForInsert();
				rmb.bio_attribute_id = ba.bio_attribute_id;
				rmb.bio_attribute_name = ba.bio_attribute_name;
				if(br.enforced_constraints_flag == 1)
					rmb.cascade_delete_flag = 1;
				else
					rmb.cascade_delete_flag = 0;
				// The attribute lives on the parent, the right side in the default case, so
				// left_to_right_flag is 0.
				rmb.left_to_right_flag = 0;
				rmb.relationship_id = br.relationship_id;
				rmb.relationship_name = br.role_name;
				bClass.relMappedBios.put(rmb.rel_mapped_bio_id, rmb);
			
				
				// A relationship from the other pass with the same role name would be replaced, or
				// would replace this one, depending on which pass runs later.
				bioRelationships.put(br.role_name, br);
				bioRelationshipsByIds.put(br.role_name, br);
			}
		}
	}
	
	/**
	 * Creates one class per table named "meta_" plus the table name. It reads that recordset's id,
	 * so createDataRecordSets must have run first.
	 */
	public void createBioClasses() {
		TableMeta[] objects = metadataSchema.getTables();
		for(int i=0;i<objects.length;i++) {
			TableMeta tm = objects[i];
			BioClass bioClass = new BioClass();
			bioClass.bio_class_id = new GUID().getStringForInsert();
			bioClass.bio_class_name = BIO_PREFIX + tm.getTableName();
			bioClass.createable_flag = 1;
			bioClass.data_recordset_id = ((DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+tm.getTableName())).data_recordset_id;
			bioClass.row_level_audit_flag = 0;
			// Each class is stored under both its GUID and its prefixed name.
			bioClassesByID.put(bioClass.bio_class_id, bioClass);
			bioClassesByName.put(bioClass.bio_class_name,bioClass);
		}
	}
	
	/**
	 * For each table column, creates a DIRECT attribute named after the column, plus a
	 * FieldMappedAttribute tying that attribute to the data field of the same name.
	 */
	public void createBioAttributes() {
		TableMeta[] objects = metadataSchema.getTables();
		for(int i=0;i<objects.length;i++) {
			TableMeta tm = objects[i];
			String[] attrs = tm.getColumnNames();
			DataType[] attrTypes = tm.getColumnTypes();
			BioClass bc = (BioClass)bioClassesByName.get(BIO_PREFIX+tm.getTableName());
			for(int j=0;j<attrs.length;j++) {
				BioAttribute ba = new BioAttribute();
				ba.bio_attribute_id = new GUID().getStringForInsert();
				ba.bio_attribute_name = attrs[j];
				// The type string is TYPE_STRINGS indexed by the column type's bio attribute type,
				// with GUID written as STRING, the same mapping createDataFields applies to
				// fields.
				String attrType = BioAttributeTypes.TYPE_STRINGS[attrTypes[j].getBioAttributeType()];
				if(attrType.equals("GUID")) {
					ba.bio_attribute_type = "STRING";
				}else {
					ba.bio_attribute_type = attrType;
				}
				ba.bio_class_id = bc.bio_class_id;
				ba.mapped_field = attrs[j];
				ba.mapping_type = "DIRECT";
				
				bc.bioAttributesByID.put(ba.bio_attribute_id, ba);
				// Relationship attributes added later go into these same maps, which
				// writeBioAttributes and getRowCounts read through the by-name map.
				bc.bioAttributesByName.put(ba.bio_attribute_name, ba);
				
				FieldMappedAttribute fma = new FieldMappedAttribute();
				fma.bio_attribute_id = ba.bio_attribute_id;
				
				DataRecordSet drs = (DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+tm.getTableName());
				// The lookup relies on createDataFields having added every column name. A missing
				// name makes df null and the next line throws.
				DataField df = (DataField)drs.dataFieldsByName.get(ba.bio_attribute_name);
				fma.data_field_id = df.data_field_id;
				fma.bio_attribute_name = ba.bio_attribute_name;
				fma.field_mapped_attribute_id = new GUID().getStringForInsert();
				
				// Keyed by the mapping's own new GUID, so each column adds one entry even when
				// names repeat.
				bc.fieldMappedAttrs.put(fma.field_mapped_attribute_id, fma);
			}
		}
	}
	
	public void createDataRecordSets() {
		TableMeta[] objects = metadataSchema.getTables();
		for(int i=0;i<objects.length;i++) {
			TableMeta tm = objects[i];
			DataRecordSet drs = new DataRecordSet();
			drs.data_recordset_id = new GUID().getStringForInsert();
			drs.data_recordset_name = BIO_PREFIX + tm.getTableName();
			drs.data_source_id = "0B19D419E8E1443BBC6031D873BCF769";
			drs.recordset_physical_name = tm.getTableName();
			drs.delete_method_class_id = "SQLDataProviderImpl";
			drs.fetch_method_class_id = "SQLDataProviderImpl";
			drs.insert_method_class_id = "SQLDataProviderImpl";
			drs.query_method_class_id = "SQLDataProviderImpl";
			drs.update_method_class_id = "SQLDataProviderImpl";
			drs.locking_strategy = "none";
			drs.supports_logical_delete = 0;
			drs.is_logical_delete_default = 0;
			drs.caching_type = "uow";
			drs.has_pk_flag = 1;
			drs.cache_expiration_period = 0;
			drs.auto_pk_dm_gen_flag = 1;
			drs.primary_key_auto_flag = 1;
			
			// Stored under id and under prefixed name. Later passes use the name map.
			dataRecordsetsByID.put(drs.data_recordset_id, drs);
			dataRecordsetsByName.put(drs.data_recordset_name, drs);
		}
		
	}
	
	/**
	 * Creates one DataField per column and registers it in the table's recordset by name and by
	 * id. The columns, names and types arrays are read in parallel by index j.
	 */
	public void createDataFields() {
		TableMeta[] objects = metadataSchema.getTables();
		for(int i=0;i<objects.length;i++) {
			TableMeta tm = objects[i];
			ColumnMeta[] cm = tm.getColumns();
			String[] attrs = tm.getColumnNames();
			DataType[] attrTypes = tm.getColumnTypes();
			for(int j=0;j<attrs.length;j++) {
				// Any exception for a column, such as a type index outside TYPE_STRINGS or a
				// columns array shorter than the names array, prints the table, column, index and
				// type count, then exits with status 2.
				try {
				DataField df = new DataField();
				df.data_field_id = new GUID().getStringForInsert();
				df.data_field_name = attrs[j];
				df.data_type = BioAttributeTypes.TYPE_STRINGS[attrTypes[j].getBioAttributeType()];
				if(df.data_type.equals("GUID")) {
					df.data_type = "STRING";
				}
				
				// The type id is the type string with a prefix, for example "DATA_TYPE_STRING".
				df.data_type_id = "DATA_TYPE_" + df.data_type;
				df.default_flag = 0;
				df.default_value = null;
				df.field_physical_name = attrs[j];
				df.lazy_load_flag = 0;
				df.logical_delete_flag = 0;
				df.queryable_flag = 0;
				df.max_length = 0;
				df.updateable_flag = 1;
				// A nullable column gives required_flag 0 and a non-nullable one gives 1.
				if(cm[j].isNullable()) {
					df.required_flag = 0;
				}else
					df.required_flag = 1;
				df.revision_flag = 0;
				df.timezone_id = null;
				
				DataRecordSet drs = (DataRecordSet)dataRecordsetsByName.get(BIO_PREFIX+tm.getTableName());
				df.data_recordset_id = drs.data_recordset_id;
				// A repeated column name replaces the earlier field in the by-name map, which is
				// the map that writers and lookups use.
				drs.dataFieldsByName.put(df.data_field_name, df);
				drs.dataFieldsByID.put(df.data_field_id, df);
				
				} catch(Exception ex) {
					System.out.println("table = " + tm.getTableName() + " attrname = " + attrs[j] + " j = " + j + " type = " + attrTypes[j] + " totalattrs = " + attrTypes.length);
					System.exit(2);
				}
			}
		}
	}
	
	/**
	 * Writes the whole module: the XML declaration, the module element with its total row count,
	 * the summary, each class followed by its child rows, each recordset followed by its fields,
	 * and finally the relationships.
	 */
	public void createModule() {
		
		// The totals must be computed before the module element, whose row_count attribute is
		// printed first.
		getRowCounts();
		moduleID = "bio_metadata_gen";
		pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		pw.println("<root>");
		//print module summary
		pw.println("<module name=\"" + moduleName + "\" id=\"" + moduleID + "\" version=\"227\" row_count=\"" + moduleRowCount + "\" module-type=\"0\">");
		writeModuleSummary();
		
		writeBioClasses();
		writeDataRecordSets();
		writeRelationships();
		
		pw.println("</module></root>");
	}
	
	/**
	 * Sums the rows that will be written. Example: two tables of three columns each, both with PKs
	 * and no relationships, give 6 attributes, 6 mappings, 0 rel-mapped, 2 field sets and 2 defs,
	 * so 16. Adding 6 data fields, 2 classes, 2 recordsets and 0 relationships gives a
	 * moduleRowCount of 26.
	 */
	public void getRowCounts() {
		Iterator itr = bioClassesByName.keySet().iterator();
		while(itr.hasNext()) {
			String bioClassName = (String)itr.next();
			BioClass bc = (BioClass)bioClassesByName.get(bioClassName);
			// Counting uses the by-name attribute map, so attributes replaced under the same name
			// count once, matching what writeBioAttributes prints.
			bioAttributeRows += bc.bioAttributesByName.keySet().size();
			fieldMappedAttributeRows += bc.fieldMappedAttrs.keySet().size();
			relMappedBioRows += bc.relMappedBios.keySet().size();
			fieldSetRows += bc.fieldSets.keySet().size();
			fieldSetDefRows += bc.fieldSetDefs.keySet().size();
		}
		moduleRowCount += (bioAttributeRows + fieldMappedAttributeRows + relMappedBioRows + fieldSetRows + fieldSetDefRows);
		Iterator itr1 = dataRecordsetsByName.keySet().iterator();
		while(itr1.hasNext()) {
			String drname = (String)itr1.next();
			DataRecordSet drs = (DataRecordSet)dataRecordsetsByName.get(drname);
			dataFieldRows += drs.dataFieldsByName.keySet().size();
		}
		// Relationships are counted as distinct role names, matching what writeRelationships
		// iterates.
		moduleRowCount += (dataFieldRows + bioClassesByName.size() + dataRecordsetsByName.size() + bioRelationships.size());
		
	}
	/**
	 * Prints per-type row totals from getRowCounts, so it must run after that method. The column
	 * counts are fixed literals.
	 */
	public void writeModuleSummary() {
		pw.println("<module-summary>");
		pw.println("      <bio_class rows=\"" + bioClassesByName.size() + "\" columns=\"6\"/>");
		pw.println("      <bio_attribute rows=\"" + bioAttributeRows + "\" columns=\"16\"/>");
		pw.println("      <data_field rows=\"" + dataFieldRows + "\" columns=\"16\"/>");
		pw.println("      <data_recordset rows=\"" + dataRecordsetsByName.size() + "\" columns=\"18\"/>");
		pw.println("      <field_mapped_attribute rows=\"" + fieldMappedAttributeRows + "\" columns=\"4\"/>");
		pw.println("      <field_set rows=\"" + fieldSetRows + "\" columns=\"6\"/>");
		pw.println("      <field_set_def rows=\"" + fieldSetDefRows + "\" columns=\"5\"/>");
		pw.println("      <relationship rows=\"" + bioRelationships.size() + "\" columns=\"9\"/>");
		pw.println("      <rel_mapped_bio rows=\"" + relMappedBioRows + "\" columns=\"6\"/>");
		pw.println("</module-summary>");
		// Skipped in partial mode, set by setNoModuleEntry.
		if(!noModuleEntry) {
			pw.println("<object type=\"app_module\" primary-key=\"app_module_id\" primary-key-value=\"" + moduleID + "\">");
			pw.println("      <attribute name=\"app_module_id\" value=\"" + moduleID + "\" text=\"" + moduleName + "\"/>");
			pw.println("      <attribute name=\"app_module_name\" value=\"" + moduleName + "\" text=\"" + moduleName + "\"/>");
			pw.println("      <attribute name=\"is_system_module_flag\" value=\"0\" text=\"0\"/>");
			pw.println("      <attribute name=\"module_version\" value=\"600030000\" text=\"600030000\"/>");
			pw.println("      <attribute name=\"masked_attribute\" value=\"\" text=\"\"/>");
			pw.println("      <attribute name=\"folder_name\" value=\"\" text=\"\"/>");
			pw.println("      <attribute name=\"transaction_id\" value=\"\" text=\"\"/>");
			pw.println("</object>");
		}
	}

	/**
	 * Iterates a HashMap, so classes come out in hash order, not table order. Each class object is
	 * followed directly by its attributes, mappings, rel-mapped bios, field sets and defs.
	 */
	public void writeBioClasses() {
		Iterator itr = bioClassesByName.keySet().iterator();
		while(itr.hasNext()) {
			String bioClassName = (String)itr.next();
			BioClass bc = (BioClass)bioClassesByName.get(bioClassName);
			pw.println("<object type=\"bio_class\" primary-key=\"bio_class_id\" primary-key-value=\"" + bc.bio_class_id + "\">");
			pw.println("      <attribute name=\"bio_class_id\" value=\"" + bc.bio_class_id + "\" text=\"" + bioClassName + "\"/>");
			pw.println("      <attribute name=\"bio_class_name\" value=\"" + bioClassName + "\" text=\"" + bioClassName + "\"/>\t");
			pw.println("      <attribute name=\"data_recordset_id\" value=\"" + bc.data_recordset_id + "\" text=\"" + bioClassName + "\"/>");
			pw.println("      <attribute name=\"createable_flag\" value=\"1\" text=\"1\"/>");
			pw.println("      <attribute name=\"row_level_audit_flag\" value=\"1\" text=\"1\"/>");
			pw.println("      <attribute name=\"app_module_id\" value=\"" + moduleID + "\" text=\"" + moduleName + "\"/>");
			pw.println("</object>");
			
			writeBioAttributes(bc);
			writeFieldMappedAttributes(bc);
			writeRelMappedBios(bc);
			writeFieldSets(bc);
			writeFieldSetDefs(bc);
		}		
	}
	
	/**
	 * Iterates recordsets in hash order and writes each recordset's fields right after it.
	 */
	public void writeDataRecordSets() {
		Iterator itr = dataRecordsetsByName.keySet().iterator();
		while(itr.hasNext()) {
			String drname = (String)itr.next();
			DataRecordSet drs = (DataRecordSet)dataRecordsetsByName.get(drname);
			pw.println("<object type=\"data_recordset\" primary-key=\"data_recordset_id\" primary-key-value=\"" + drs.data_recordset_id + "\">");
			pw.println("      <attribute name=\"data_recordset_id\" value=\"" + drs.data_recordset_id + "\" text=\"" + drs.data_recordset_id + "\"/>");
			pw.println("      <attribute name=\"data_source_id\" value=\"" + drs.data_source_id + "\" text=\"ServicesSQL\"/>");
			pw.println("      <attribute name=\"data_recordset_name\" value=\"" + drs.data_recordset_name + "\" text=\"" + drs.data_recordset_name + "\"/>");
			pw.println("      <attribute name=\"recordset_physical_name\" value=\"" + drs.recordset_physical_name + "\" text=\"" + drs.recordset_physical_name + "\"/>");
			pw.println("      <attribute name=\"locking_strategy\" value=\"" + drs.locking_strategy + "\" text=\"" + drs.locking_strategy + "\"/>");
			pw.println("      <attribute name=\"supports_logical_delete\" value=\"" + drs.supports_logical_delete + "\" text=\"" + drs.supports_logical_delete + "\"/>");
			pw.println("      <attribute name=\"is_logical_delete_default\" value=\"" + drs.is_logical_delete_default + "\" text=\"" + drs.is_logical_delete_default + "\"/>");
			pw.println("      <attribute name=\"fetch_method_class_id\" value=\"" + drs.fetch_method_class_id + "\" text=\"" + drs.fetch_method_class_id + "\"/>");
			pw.println("      <attribute name=\"query_method_class_id\" value=\"" + drs.query_method_class_id + "\" text=\"" + drs.query_method_class_id + "\"/>");
			pw.println("      <attribute name=\"update_method_class_id\" value=\"" + drs.update_method_class_id + "\" text=\"" + drs.update_method_class_id + "\"/>");
			pw.println("      <attribute name=\"insert_method_class_id\" value=\"" + drs.insert_method_class_id + "\" text=\"" + drs.insert_method_class_id + "\"/>");
			pw.println("      <attribute name=\"delete_method_class_id\" value=\"" + drs.delete_method_class_id + "\" text=\"" + drs.delete_method_class_id + "\"/>");
			pw.println("      <attribute name=\"caching_type\" value=\"" + drs.caching_type + "\" text=\"" + drs.caching_type + "\"/>");
			pw.println("      <attribute name=\"cache_expiration_period\" value=\"" + drs.cache_expiration_period + "\" text=\"" + drs.cache_expiration_period + "\"/>");;
			pw.println("      <attribute name=\"has_pk_flag\" value=\"" + drs.has_pk_flag + "\" text=\"" + drs.has_pk_flag + "\"/>");;
			pw.println("      <attribute name=\"primary_key_auto_flag\" value=\"1\" text=\"1\"/>");
			pw.println("      <attribute name=\"auto_pk_dm_gen_flag\" value=\"1\" text=\"1\"/>");
			pw.println("      <attribute name=\"app_module_id\" value=\"" + moduleID + "\" text=\"" + moduleName + "\"/>");
			pw.println("</object>");
			
			writeDataFields(drs);
		}
	}

	/**
	 * Prints one data_field object per entry of the by-name map.
	 */
	public void writeDataFields(DataRecordSet drs) {
		Iterator itr = drs.dataFieldsByName.keySet().iterator();
		while(itr.hasNext()) {
			String fieldName = (String)itr.next();
			DataField df = (DataField)drs.dataFieldsByName.get(fieldName);
			
			pw.println("<object type=\"data_field\" primary-key=\"data_field_id\" primary-key-value=\"" + df.data_field_id + "\">");
			pw.println("      <attribute name=\"data_field_id\" value=\"" + df.data_field_id + "\" text=\"" + df.data_field_id + "\"/>");
			pw.println("      <attribute name=\"data_recordset_id\" value=\"" + df.data_recordset_id + "\" text=\"" + drs.data_recordset_name + "\"/>");
			pw.println("      <attribute name=\"data_field_name\" value=\"" + df.data_field_name + "\" text=\"" + df.data_field_name + "\"/>");
			pw.println("      <attribute name=\"field_physical_name\" value=\"" + df.field_physical_name + "\" text=\"" + df.field_physical_name + "\"/>");
			pw.println("      <attribute name=\"data_type_id\" value=\"" + df.data_type_id + "\" text=\"" + df.data_type + "\"/>");
			// createDataFields sets max_length to 0, so as generated every field takes the
			// empty-value branch.
			if(df.max_length!=0)
				pw.println("      <attribute name=\"max_length\" value=\"" + df.max_length + "\" text=\"" + df.max_length + "\"/>");
			else
				pw.println("      <attribute name=\"max_length\" value=\"\" text=\"\"/>");
			pw.println("      <attribute name=\"required_flag\" value=\"" + df.required_flag + "\" text=\"" + df.required_flag + "\"/>");
			pw.println("      <attribute name=\"default_flag\" value=\"" + df.default_flag + "\" text=\"" + df.default_flag + "\"/>");
			pw.println("      <attribute name=\"default_value_str\" value=\"\" text=\"\"/>");
			pw.println("      <attribute name=\"updateable_flag\" value=\"1\" text=\"1\"/>");
			pw.println("      <attribute name=\"queryable_flag\" value=\"1\" text=\"1\"/>");
			pw.println("      <attribute name=\"lazy_load_flag\" value=\"0\" text=\"0\"/>");
			pw.println("      <attribute name=\"logical_delete_flag\" value=\"0\" text=\"0\"/>");
			pw.println("      <attribute name=\"revision_flag\" value=\"0\" text=\"0\"/>");
			pw.println("      <attribute name=\"timezone_id\" value=\"\" text=\"\"/>");
			pw.println("      <attribute name=\"app_module_id\" value=\"" + moduleID + "\" text=\"" + moduleName + "\"/>");
			pw.println("</object>");
		}
	}
	
	/**
	 * Prints one bio_attribute object per entry of the class's by-name map, using the map key as
	 * both name and text.
	 */
	public void writeBioAttributes(BioClass bc) {
		Iterator itr = bc.bioAttributesByName.keySet().iterator();
		while(itr.hasNext()) {
			String attrName = (String)itr.next();
			BioAttribute ba = (BioAttribute)bc.bioAttributesByName.get(attrName);
			
			pw.println("<object type=\"bio_attribute\" primary-key=\"bio_attribute_id\" primary-key-value=\"" + ba.bio_attribute_id + "\">");
			pw.println("      <attribute name=\"bio_attribute_id\" value=\"" + ba.bio_attribute_id + "\" text=\"" + attrName + "\"/>");
			pw.println("      <attribute name=\"bio_class_id\" value=\"" + bc.bio_class_id + "\" text=\"" + bc.bio_class_name + "\"/>");
			pw.println("      <attribute name=\"bio_attribute_name\" value=\"" + attrName + "\" text=\"" + attrName + "\"/>\t");
			pw.println("      <attribute name=\"bio_attribute_type\" value=\"" + ba.bio_attribute_type + "\" text=\"" + ba.bio_attribute_type + "\"/>");
			pw.println("      <attribute name=\"attribute_type_class\" value=\"\" text=\"\"/>");
			pw.println("      <attribute name=\"localized_data_type\" value=\"\" text=\"\"/>");
			// DIRECT attributes keep the field default of null and print an empty destination.
			// Relation attributes print the target class id with its name as text.
			if(ba.destination_bio_id == null)
				pw.println("      <attribute name=\"destination_bio_id\" value=\"\" text=\"\"/>");
			else
				pw.println("      <attribute name=\"destination_bio_id\" value=\"" + ba.destination_bio_id + "\" text=\"" + ba.destination_bio_name + "\"/>");
			pw.println("      <attribute name=\"mapping_type\" value=\"" + ba.mapping_type + "\" text=\"" + ba.mapping_type + "\"/>");
			pw.println("      <attribute name=\"mapped_field\" value=\"" + ba.mapped_field + "\" text=\"" + ba.mapped_field + "\"/>");
			pw.println("      <attribute name=\"queryable_flag\" value=\"1\" text=\"1\"/>");
			pw.println("      <attribute name=\"updateable_flag\" value=\"1\" text=\"1\"/>");
			pw.println("      <attribute name=\"currency_locale_id\" value=\"\" text=\"\"/>");
			pw.println("      <attribute name=\"timezone_id\" value=\"\" text=\"\"/>");
			pw.println("      <attribute name=\"attribute_domain_id\" value=\"\" text=\"\"/>");
			pw.println("      <attribute name=\"field_level_audit_flag\" value=\"0\" text=\"0\"/>");
			pw.println("      <attribute name=\"app_module_id\" value=\"" + moduleID + "\" text=\"" + moduleName + "\"/>");
			pw.println("</object>");
		}
	}

	/**
	 * Prints each relationship in bioRelationships. Each side's field set id is shown with that
	 * field set's name as text.
	 */
	public void writeRelationships() {
		Iterator itr = bioRelationships.keySet().iterator();
		while(itr.hasNext()) {
			String relId = (String)itr.next();
			BioRelationship br = (BioRelationship)bioRelationships.get(relId);
			
			pw.println("<object type=\"relationship\" primary-key=\"relationship_id\" primary-key-value=\"" + br.relationship_id + "\">");
			pw.println("      <attribute name=\"relationship_id\" value=\"" + br.relationship_id + "\" text=\"" + br.relationship_id + "\"/>");
			pw.println("      <attribute name=\"left_side_field_set_id\" value=\"" + br.left_side_field_set_id + "\" text=\"" + br.left_side_field_set_name + "\"/>");
			pw.println("      <attribute name=\"right_side_field_set_id\" value=\"" + br.right_side_field_set_id + "\" text=\"" + br.right_side_field_set_name + "\"/>");
			pw.println("      <attribute name=\"role_name\" value=\"" + br.role_name + "\" text=\"" + br.role_name + "\"/>");
			pw.println("      <attribute name=\"left_unjoined_flag\" value=\"" + br.left_unjoined_flag + "\" text=\"" + br.left_unjoined_flag + "\"/>");
			pw.println("      <attribute name=\"right_unjoined_flag\" value=\"" + br.right_unjoined_flag + "\" text=\"" + br.right_unjoined_flag + "\"/>");
			pw.println("      <attribute name=\"enforced_constraints_flag\" value=\"" + br.enforced_constraints_flag + "\" text=\"" + br.enforced_constraints_flag + "\"/>");
			pw.println("      <attribute name=\"is_one_one_flag\" value=\"" + br.is_one_one_flag + "\" text=\"" + br.is_one_one_flag + "\"/>");
			pw.println("      <attribute name=\"app_module_id\" value=\"" + moduleID + "\" text=\"" + moduleName + "\"/>");
			pw.println("</object>");
		}
	}

	/**
	 * The map key is "PRIMARY_KEY" or an FK column name, not an id. The printed id comes from the
	 * FieldSet itself.
	 */
	public void writeFieldSets(BioClass bc) {
		Iterator itr = bc.fieldSets.keySet().iterator();
		while(itr.hasNext()) {
			String fsId = (String)itr.next();
			FieldSet fsd = (FieldSet)bc.fieldSets.get(fsId);
			
			pw.println("<object type=\"field_set\" primary-key=\"field_set_id\" primary-key-value=\"" + fsd.field_set_id + "\">");
			pw.println("      <attribute name=\"field_set_id\" value=\"" + fsd.field_set_id + "\" text=\"" + fsd.field_set_id + "\"/>");
			pw.println("      <attribute name=\"data_recordset_id\" value=\"" + fsd.data_recordset_id + "\" text=\"" + fsd.data_recordset_name + "\"/>");
			pw.println("      <attribute name=\"field_set_name\" value=\"" + fsd.field_set_name + "\" text=\"" + fsd.field_set_name + "\"/>");
			pw.println("      <attribute name=\"key_type\" value=\"" + fsd.key_type + "\" text=\"" + fsd.key_type + "\"/>");
			pw.println("      <attribute name=\"index_flag\" value=\"" + fsd.index_flag + "\" text=\"" + fsd.index_flag + "\"/>");
			pw.println("      <attribute name=\"app_module_id\" value=\"" + moduleID + "\" text=\"" + moduleName + "\"/>");
			pw.println("</object>");
		}
	}

	/**
	 * Keyed like fieldSets. Each def's field_set_id links it to the field set stored under the
	 * same key.
	 */
	public void writeFieldSetDefs(BioClass bc) {
		Iterator itr = bc.fieldSetDefs.keySet().iterator();
		while(itr.hasNext()) {
			String fsId = (String)itr.next();
			FieldSetDef fsd = (FieldSetDef)bc.fieldSetDefs.get(fsId);
			
			pw.println("<object type=\"field_set_def\" primary-key=\"field_set_def_id\" primary-key-value=\"" + fsd.field_set_def_id + "\">");
			pw.println("      <attribute name=\"field_set_def_id\" value=\"" + fsd.field_set_def_id + "\" text=\"" + fsd.field_set_def_id + "\"/>");
			pw.println("      <attribute name=\"data_field_id\" value=\"" + fsd.data_field_id + "\" text=\"" + fsd.data_field_id + "\"/>");
			pw.println("      <attribute name=\"field_set_id\" value=\"" + fsd.field_set_id + "\" text=\"" + fsd.field_set_id + "\"/>");
			pw.println("      <attribute name=\"field_set_def_listorder\" value=\"" + fsd.field_set_def_listorder + "\" text=\"" + fsd.field_set_def_listorder + "\"/>");
			pw.println("      <attribute name=\"app_module_id\" value=\"" + moduleID + "\" text=\"" + moduleName + "\"/>");
			pw.println("</object>");
		}
	}

	/**
	 * One object per column mapping, keyed by its own id.
	 */
	public void writeFieldMappedAttributes(BioClass bc) {
		Iterator itr = bc.fieldMappedAttrs.keySet().iterator();
		while(itr.hasNext()) {
			String fieldId = (String)itr.next();
			FieldMappedAttribute fma = (FieldMappedAttribute)bc.fieldMappedAttrs.get(fieldId);
			
			pw.println("<object type=\"field_mapped_attribute\" primary-key=\"field_mapped_attribute_id\" primary-key-value=\"" + fma.field_mapped_attribute_id + "\">");
			pw.println("      <attribute name=\"field_mapped_attribute_id\" value=\"" + fma.field_mapped_attribute_id + "\" text=\"" + fma.field_mapped_attribute_id + "\"/>");
			pw.println("      <attribute name=\"bio_attribute_id\" value=\"" + fma.bio_attribute_id + "\" text=\"" + fma.bio_attribute_name + "\"/>");
			pw.println("      <attribute name=\"data_field_id\" value=\"" + fma.data_field_id + "\" text=\"" + fma.data_field_id + "\"/>");
			pw.println("      <attribute name=\"app_module_id\" value=\"" + moduleID + "\" text=\"" + moduleName + "\"/>");
			pw.println("</object>");
		}
	}

	/**
	 * One object per relation attribute, keyed by its own id.
	 */
	public void writeRelMappedBios(BioClass bc) {
		Iterator itr = bc.relMappedBios.keySet().iterator();
		while(itr.hasNext()) {
			String relId = (String)itr.next();
			RelMappedBio rmb = (RelMappedBio)bc.relMappedBios.get(relId);
			
			pw.println("<object type=\"rel_mapped_bio\" primary-key=\"rel_mapped_bio_id\" primary-key-value=\"" + rmb.rel_mapped_bio_id + "\">");
			pw.println("      <attribute name=\"rel_mapped_bio_id\" value=\"" + rmb.rel_mapped_bio_id + "\" text=\"" + rmb.rel_mapped_bio_id + "\"/>");
			pw.println("      <attribute name=\"bio_attribute_id\" value=\"" + rmb.bio_attribute_id + "\" text=\"" + rmb.bio_attribute_name + "\"/>");
			pw.println("      <attribute name=\"relationship_id\" value=\"" + rmb.relationship_id + "\" text=\"" + rmb.relationship_id + "\"/>");
			pw.println("      <attribute name=\"left_to_right_flag\" value=\"" + rmb.left_to_right_flag + "\" text=\"" + rmb.left_to_right_flag + "\"/>");
			pw.println("      <attribute name=\"cascade_delete_flag\" value=\"" + rmb.cascade_delete_flag + "\" text=\"" + rmb.cascade_delete_flag + "\"/>");
			pw.println("      <attribute name=\"app_module_id\" value=\"" + moduleID + "\" text=\"" + moduleName + "\"/>");
			pw.println("</object>");
		}
	}

	/**
	 * One class per table. The package-private maps hold the rows that the create passes attach to
	 * it and that the write methods print after the class.
	 */
	public static class BioClass {
		public String bio_class_id;
		public String bio_class_name;
		public String data_recordset_id;
		public int createable_flag;
		public int row_level_audit_flag;
		
		/**
		 * fieldSets and fieldSetDefs are filled in pairs under the same key, "PRIMARY_KEY" or an
		 * FK column name, by each pass that creates them.
		 */
		HashMap bioAttributesByID = new HashMap();
		HashMap bioAttributesByName = new HashMap();
		HashMap fieldMappedAttrs = new HashMap();
		HashMap relMappedBios = new HashMap();
		HashMap fieldSets = new HashMap();
		HashMap fieldSetDefs = new HashMap();
		
		/**
		 * Defaults both flags to 1. createBioClasses then sets row_level_audit_flag to 0.
		 */
		public BioClass() {
			bio_class_id = null;
			bio_class_name = null;
			createable_flag = 1;
			row_level_audit_flag = 1;
		}
	}
	
	/**
	 * One per table. Holds the recordset settings and the DataField rows that are written after
	 * it.
	 */
	public static class DataRecordSet {
		public String data_recordset_id;
		public String data_source_id;
		public String data_recordset_name;
		public String recordset_physical_name;
		public String locking_strategy;
		public int supports_logical_delete;
		public int is_logical_delete_default;
		public String fetch_method_class_id;
		public String query_method_class_id;
		public String update_method_class_id;
		public String insert_method_class_id;
		public String delete_method_class_id;
		public String caching_type;
		public int cache_expiration_period;
		public int has_pk_flag;
		public int primary_key_auto_flag;
		public int auto_pk_dm_gen_flag;
		
		/**
		 * Both maps hold the same DataField objects, under their id and under their column name.
		 */
		public HashMap dataFieldsByID = new HashMap();
		public HashMap dataFieldsByName = new HashMap();
		
	}
	
	/**
	 * data_type holds the bare type string and data_type_id holds it with the "DATA_TYPE_" prefix.
	 */
	public static class DataField { 
		public String data_field_id;
		public String data_recordset_id;
		public String data_field_name;
		public String field_physical_name;
		public String data_type_id;
		public int max_length;
		public int required_flag;
		public int default_flag;
		public String default_value;
		public int updateable_flag;
		public int queryable_flag;
		public int lazy_load_flag;
		public int logical_delete_flag;
		public int revision_flag;
		public String timezone_id;
		public String data_type;
	}

	/**
	 * destination_bio_id and destination_bio_name are set only for RELATION attributes. DIRECT
	 * ones leave them null.
	 */
	public static class BioAttribute {
		public String bio_attribute_id;
		public String bio_class_id;
		public String bio_attribute_name;
		public String bio_attribute_type;
		public String attribute_type_class = null;
		public String localized_data_type = null;
		public String destination_bio_id = null;
		public String destination_bio_name;
		public String mapping_type;
		public String mapped_field;
		public int queryable_flag = 1;
		public int updateable_flag = 1;
		public String currency_locale_id = null;
		public String timezone_id = null;;
		public String attribute_domain_id = null;
		public int field_level_audit_flag = 0;
		
	}
	
	/**
	 * Left side and right side hold the field set ids and names joined by the relationship.
	 * role_name is the key in bioRelationships.
	 */
	public static class BioRelationship {
		public String relationship_id;
		public String left_side_field_set_id;
		public String right_side_field_set_id;
		public String role_name;
		public String left_side_field_set_name;
		public String right_side_field_set_name;
		public int left_unjoined_flag;
		public int right_unjoined_flag;
		public int enforced_constraints_flag;
		public int is_one_one_flag;
		
		/**
		 * Starts with all flags at 0. The relationship passes set the ones they need.
		 */
		public BioRelationship() {
			left_unjoined_flag = 0;
			right_unjoined_flag = 0;
			enforced_constraints_flag = 0;
			is_one_one_flag = 0;
			left_side_field_set_name = null;
			right_side_field_set_name = null;
		}
	}
	
	/**
	 * Describes a PK or FK key over one recordset. The recordset name is kept only to serve as the
	 * written text.
	 */
	public static class FieldSet {
		public String field_set_id;
		public String data_recordset_id;
		public String field_set_name;
		public String key_type;
		public int index_flag;
		public String data_recordset_name;
	}
	
	/**
	 * Ties one data field to a field set at a list position. The passes always use position 1.
	 */
	public static class FieldSetDef {
		public String field_set_def_id;
		public String field_set_id;
		public String data_field_id;
		public int field_set_def_listorder;
	}
	
	/**
	 * Links a DIRECT attribute to the data field of the same column.
	 */
	public static class FieldMappedAttribute {
		public String field_mapped_attribute_id;
		public String bio_attribute_id;
		public String data_field_id;
		public String bio_attribute_name;
	}
	
	/**
	 * Links a relation attribute to its relationship. relationship_name holds the role name.
	 */
	public static class RelMappedBio {
		public String rel_mapped_bio_id;
		public String bio_attribute_id;
		public String relationship_id;
		public int left_to_right_flag;
		public int cascade_delete_flag;
		public String bio_attribute_name;
		public String relationship_name;
		
		/**
		 * Both flags start at 0 and are set by the relationship passes.
		 */
		public RelMappedBio() {
			left_to_right_flag = 0;
			cascade_delete_flag = 0;
		}
	}
}
