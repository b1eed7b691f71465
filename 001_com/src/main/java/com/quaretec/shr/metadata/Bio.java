package com.quaretec.shr.metadata;

import com.quaretec.shr.metadata.objects.BioDisplay;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioSubclass;
import com.quaretec.shr.metadata.objects.bio.BioSuperclass;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.IndirectFieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.QueryMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.DpImplClassType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents system metadata for the BOBJ layer.
 */
public class Bio {
  /**
   * Pass as the oneToOne argument of createRelationshipType or createRelMappedBio; true marks a
   * one-to-one relationship, false one-to-many.
   */
  public static boolean RELATIONSHIP_ONE_TO_ONE = true;
  public static boolean RELATIONSHIP_ONE_TO_MANY = false;
  /**
   * the name of the bio
   */
  private String _name;
  /**
   * the bio type
   */
  private BioType _bio;
  /**
   * the bio superclass
   */
  private BioSuperclass _super;
  /**
   * the bio subclass
   */
  private BioSubclass _sub;
  /**
   * the attribute types associated with this bio, hashed by name
   */
  private HashMap _attributes = new HashMap();
  /**
   * the bio displays associated with this bio, hashed by name
   */
  private HashMap _bioDisplays = new HashMap();
  /**
   * the forms associated with this bio, hashed by name
   */
  private HashMap _forms = new HashMap();
  /**
   * the indirect mapped attributes associated with this bio, hashed by name
   */
  private HashMap _indirectMappedAttributes = new HashMap();
  /**
   * the recordset types associated with this bio, hashed by name
   */
  private HashMap _recordsets = new HashMap();
  /**
   * the data fields associated with this bio, hashed by name
   */
  private HashMap _data_fields = new HashMap();
  /**
   * the relationship types associated with this bio
   */
  private ArrayList _relationships = new ArrayList();
  /**
   * the relationship mapped attribute types associated with this bio,
   * hashed by attribute name
   */
  private HashMap _relMappedBios = new HashMap();
  /**
   * the fieldsets associated with this bio, hashed by name
   */
  private HashMap _fieldSets = new HashMap();
  /**
   * the query mapped attributes associated with this bio, hashed by name
   */
  private HashMap _queryMappedAttributes = new HashMap();
  /**
   * the Metadata context for this Bio
   */
  private Metadata _metadata;

  /**
   * constructor that creates a new bio
   *
   * @param context The metadata context for this bio
   * @param name    The Bio name
   *
   */
  Bio(Metadata context, String name) throws EpiException {
    // The BioType is registered with the context at once and has no primary record set yet. save()
    // throws until createRecordSetType is called with primary set to true.
    _name = name;
    _metadata = context;
    _bio = new BioType(context, name, null);
    _metadata.addBioType(_bio);
  }

  /**
   * constructor that creates a new bio from a key
   *
   * @param context            The metadata context for this bio
   * @param key                the key
   * @param name               bio name
   * @param primaryRecordSet   primary RecordSetType
   * @param createableFlag     createableFlag
   *
   */
  Bio(Metadata context, GUID key, String name, RecordSetType primaryRecordSet,
         boolean createableFlag
        ) throws EpiException {
      // The key and primary record set go straight to the BioType. The BioType is registered with
      // the context the same way as in the name-only constructor.
      _name = name;
      _metadata = context;
      _bio = new BioType(context, name, primaryRecordSet, key);
      _metadata.addBioType(_bio);
  }

  /**
   * Get the name of this Bio.
   *
   * @return the name of this Bio
   */
  public String getName() {
    return _name;
  }

  /**
   * Get the associated BioType (for SHR).
   *
   * @return the associated BioType
   */
  public BioType getBioType() {
    return _bio;
  }

  /**
   * Gets the relationship types associated with this Bio.
   *
   * @return a List of the relationship types associated with this Bio.
   */
  public List getRelationshipTypes() {
    return _relationships;
  }

  /**
   * Gets the AttributeType with the specified name.
   *
   * @param name the name of the AttributeType
   *
   * @return the AttributeType with the specified name.
   */
  public AttributeType getAttributeType(String name) {
    // Keys in _attributes are upper-cased, so the lookup ignores case. A null name throws
    // NullPointerException rather than returning null.
    return(AttributeType)_attributes.get(name.toUpperCase());
  }

  /**
   * Gets the field with the specified name.
   *
   * @param name the name of the field
   *
   * @return the field with the specified name.
   */
  public Field getField(String name) {
    return(Field)_data_fields.get(name.toUpperCase());
  }

  /**
   * Gets the RecordSetType with the specified name.
   *
   * @param name the name of the RecordSetType
   *
   * @return the RecordSetType with the specified name.
   */
  public RecordSetType getRecordSetType(String name) {
    return(RecordSetType)_recordsets.get(name.toUpperCase());
  }

  /**
   * Adds an AttributeType to this Bio.
   *
   * @param ba the new attribute
   */
  public void addAttributeType(AttributeType ba) {
    // Stored under the upper-cased name. A second attribute whose name differs only in case
    // replaces the first in this map.
    _attributes.put(ba.getName().toUpperCase(), ba);
    _bio.addAttributeType(ba);
  }

  /**
   * Adds a BioDisplay to this Bio.
   *
   * @param bd the new BioDisplay
   */
  public void addBioDisplay(BioDisplay bd) {
    // Unlike createBioDisplay, this only records the display on this Bio; the metadata context is
    // not told about it.
    _bioDisplays.put(bd.getName().toUpperCase(), bd);
  }

  /**
   * Get a FieldSet by name.
   *
   * @param name the name of the FieldSet
   *
   * @return the FieldSet with the given name
   */
  public FieldSet getFieldSet(String name) {
    // _fieldSets keys keep the name as given, not upper-cased, so a case-insensitive match needs
    // this scan. The first match wins, and null means no fieldset has that name.
    Iterator i = _fieldSets.values().iterator();

    while (i.hasNext()) {
      FieldSet fs =(FieldSet) i.next();

      if (fs.getName().equalsIgnoreCase(name)) {
        return fs;
      }
    }

    return null;
  }

  /**
   * make this Bio a superclass
   *
   * @param classTypeAttrib the attribute to contain the classTypeId
   * representing the subclass
   *
   * @param isAbstract a boolean to flag whether this class is abstract or not
   */
  public void makeSuperClass(String classTypeAttrib, boolean isAbstract) {
    // Calling this again replaces the earlier superclass on this Bio; save() writes only the one
    // held last.
    _super = new BioSuperclass(_metadata, _bio, classTypeAttrib, isAbstract);
    _metadata.addBioSuperClass(_super);
  }

  /**
   * make this Bio a subclass of the given superClass
   *
   * @param superClass the superclass
   *
   * @param classTypeAttrib the attribute to contain the classTypeId
   * representing the subclass
   *
   * @param rolename the role describing the relationship
   *
   * @param isLeftToRight a boolean to flag whether the relationship-> superclass
   * is left to right or not
   */
  public void makeSubClass(BioType superClass, String classTypeAttrib,
                              String rolename, boolean isLeftToRight)
  {
    // Role names match case-sensitively. bioRel is null when no relationship with that role has
    // been created yet, so create relationships before calling this.
    RelationshipType bioRel = getRelationshipType(rolename);

    _sub = new BioSubclass(_metadata, superClass, _bio, classTypeAttrib, bioRel, isLeftToRight);
    _metadata.addBioSubClass(_sub);
  }

  /**
   * Alternative method for creating a BioDisplay.
   *
   * @param bioDisplayName the BioDisplay name
   *
   * @return the new BioDisplay
   */
  public BioDisplay createBioDisplay(String bioDisplayName) {
    BioDisplay bd = new BioDisplay(_metadata, bioDisplayName, _bio);

    _bioDisplays.put(bioDisplayName.toUpperCase(), bd);
    _metadata.addBioDisplay(bd);

    return bd;
  }

  /**
   * Creates a new RecordSetType.
   *
   * @param recordSetName the name of the RecordSetType
   * @param primary flag indicating whether the this RecordSetType is the
   * primary RecordSetType for this recordset
   */
  public void createRecordSetType(String recordSetName, boolean primary) {
    createRecordSetType(recordSetName, primary, false);
  }

  /**
   * Creates a new RecordSetType.
   *
   * @param recordSetName the name of the RecordSetType
   * @param primary flag indicating whether the this RecordSetType is the
   * primary RecordSetType for this recordset
   * @param autoset flag indicating whether the primary key is to be
   *        automatically generated using a metadata mechanism.
   */
  public void createRecordSetType(String recordSetName, boolean primary, boolean autoset) {
      // The default data provider and data source are looked up by the ids "SQLDataProviderImpl"
      // and "SQL".
      DpImplClassType dp = _metadata.getMetaFactory().getDpImplClassTypeFactory().
				getById("SQLDataProviderImpl");
      DataSource ds = _metadata.getMetaFactory().getDataSourceFactory().getById("SQL");
    createRecordSetType(recordSetName, primary, autoset, dp, ds);
  }

  /**
   * Creates a new RecordSetType.
   *
   * @param recordSetName the name of the RecordSetType
   * @param primary flag indicating whether the this RecordSetType is the
   * primary RecordSetType for this recordset
   * @param dp the DpImplClassType
   * @param ds the data source
   */
  public void createRecordSetType(String recordSetName, boolean primary,
                                     DpImplClassType dp, DataSource ds) {
    createRecordSetType(recordSetName, primary, false, dp, ds);
  }

  /**
   * Creates a new RecordSetType.
   *
   * @param recordSetName the name of the RecordSetType
   * @param primary flag indicating whether the this RecordSetType is the
   * primary RecordSetType for this recordset
   * @param autoset flag indicating whether the primary key is to be
   *        automatically generated using a metadata mechanism.
   * @param dp the DpImplClassType
   * @param ds the data source
   */
  public void createRecordSetType(String recordSetName, boolean primary, boolean autoset,
                                     DpImplClassType dp, DataSource ds) {
    // The record set is keyed by its upper-cased name, so reusing a name replaces the earlier one
    // in this Bio's map. When primary is true, it is handed to the BioType as its primary-key
    // record set.
    RecordSetType d = new RecordSetType(_metadata, recordSetName, ds, dp);
    d.setIsAutomaticPrimaryKey(autoset);
    _recordsets.put(recordSetName.toUpperCase(), d);
    _metadata.addRecordSetType(d);

    if (primary) {
      _bio.setPrimaryKeyRecordSetType(d);
    }
  }

  /**
   * Creates a primary key on this Bio
   *
   * @param colName the column name (field name)
   */
  public void createPrimaryKeyColumn(String colName) throws EpiException {
    // Each call adds one column to the fieldset named <bio name>_PK, so a composite key is built
    // with one call per column. The field must already exist from createFieldMappedAttributeType,
    // and a primary record set must already be set.
    boolean found = false;
    FieldSet fkf = null;

    Iterator i = _fieldSets.values().iterator();   // check for primary key PK
                                                   // fieldset existence

    while (i.hasNext()) {
      fkf =(FieldSet) i.next();

      // The name is matched ignoring case, so a fieldset created earlier under any casing of
      // <bio>_PK is reused.
      if (fkf.getName().equalsIgnoreCase(_bio.getName() + "_PK")) {
        found = true;
        break;
      }
    }

    Field d =(Field) _data_fields.get(colName.toUpperCase());

    if (d == null) {
      throw new EpiException("EXP_RECORDSET_NOT_FOUND", "{0} not found in recordset",
                                new String[] { colName });
    }

    RecordSetType rst = _bio.getPrimaryKeyRecordSetType();

    // The new fieldset is named with the upper-cased bio name. For a bio called Order this gives
    // ORDER_PK, which getFieldSet and the check above then find.
    if (!found) {   // create a new PK fieldset
      fkf = new FieldSet(_metadata, _bio.getName().toUpperCase() +
                                    "_PK", rst, 1,
                            false);
      fkf.addField(d);
      d.addFieldSet(fkf);

      rst.addFieldSet(fkf);
      _fieldSets.put(fkf.getName(), fkf);
      _metadata.addFieldSet(fkf);
    } else {   // fkf already exists
      fkf.addField(d);
      d.addFieldSet(fkf);
      rst.addFieldSet(fkf);
    }
  }

  /**
   * Creates a fieldset on this Bio.
   *
   * @param name the fieldset name
   * @param type indicates if the fieldset was a PK or not
   * @param column the field name (column)
   */
  public void createFieldSet(String name, String type,
                                String column) throws EpiException {
    String[] columns = { column };
    createFieldSet(name, type, columns);
  }

  /**
   * Creates a fieldset on this Bio.
   *
   * @param name the fieldset name
   * @param type indicates if the fieldset was a PK or not
   * @param columns the column (or field) names
   */
  public void createFieldSet(String name, String type,
                                String[] columns) throws EpiException {
    // The record set comes from the first column's field. Columns must be non-empty, and its first
    // entry must name an existing field, or this line throws.
    RecordSetType rst = getField(columns[0]).getRecordSetType();

    // The type string is converted to a key type by FieldSet.lookupKeyType.
    FieldSet f = new FieldSet(_metadata, name, rst,
                                 FieldSet.lookupKeyType(type), false);
    rst.addFieldSet(f);

    for (int i = 0; i < columns.length; i++) {
      Field d =(Field) _data_fields.get(columns[i].toUpperCase());

      if (d == null) {
        throw new EpiException("EXP_RECORDSET_NOT_FOUND02", "{0} not found in recordset",
                                  new String[] { columns[i] });
      }

      f.addField(d);
      d.addFieldSet(f);
    }

    // Kept under the name as given, not upper-cased, which is why getFieldSet scans instead of
    // using a direct lookup.
    _fieldSets.put(f.getName(), f);
    _metadata.addFieldSet(f);
  }

  /**
   * Creates an indirect mapped attribute type (slightly shorter method sig).
   *
   * @param destinationBio the Bio object we are mapping to
   * @param destattributeName the name of the attribute type to map to
   * (should use a 1-1 relationship for the associated relationship metadata).
   * @param attributeName the name of the indirect attribute
   */
  public void createIndirectMappedAttributeType(Bio destinationBio,
            String destattributeName, String attributeName) throws EpiException {
      // Picks the first one-to-one relationship on this Bio whose right record set has the
      // destination's primary record set name, ignoring case. That relationship must already be
      // created with createRelationshipType.
      RelationshipType r = null;
      for (Iterator i = _relationships.iterator(); i.hasNext();) {
          RelationshipType candidate = (RelationshipType)i.next();
          if (destinationBio.getBioType().
              getPrimaryKeyRecordSetType().getName().equalsIgnoreCase(candidate.getRightRecordSetType().getName()) &&
              candidate.isOneOne()) {
              r = candidate;
              break;
          }
      }
      Assert.assertCondition(r != null,
          "Cannot created indirect mapped attribute: no relationship between " + destinationBio.getName() +
          " and " + getName());

      List relationshipsToFollow = new ArrayList();
      relationshipsToFollow.add(r);
      createIndirectMappedAttributeType(destinationBio, destattributeName, attributeName,
                                        relationshipsToFollow);
  }

  /**
   * Creates an indirect mapped attribute type.
   *
   * @param destinationBio the Bio object we are mapping to
   * @param destattributeName the name of the attribute type to map to
   * @param attributeName the name of the indirect attribute
   * @param relationshipsToFollow a List of RelatioshpType objects that
   * is the path to follow to map to the indirect attribute type
   */
  public void createIndirectMappedAttributeType(Bio destinationBio,
                                                   String destattributeName,
                                                   String attributeName,
                                                   List relationshipsToFollow) throws
    EpiException {
    // The destination attribute must exist, or this throws. Its numeric type is turned into a type
    // name here and back into a type code below.
    String type = AttributeType.lookupType(destinationBio.getAttributeType(destattributeName).getAttributeType());

    IndirectFieldMappedAttributeType ifmat =
      new IndirectFieldMappedAttributeType(_metadata, _bio, attributeName,
                                              AttributeType.lookupType(type),
                                              destinationBio.getField(destattributeName), false,
                                              true, true, true);
    addAttributeType(ifmat);
    _indirectMappedAttributes.put(attributeName.toUpperCase(), ifmat);
    _metadata.addAttributeType(ifmat);

    // Relationships are followed in list order, each traversed left to right.
    for (Iterator i = relationshipsToFollow.iterator(); i.hasNext(); ) {
      RelationshipType r =(RelationshipType) i.next();

      RelationshipTypeElement rte =
        new RelationshipTypeElement(r, true);
      ifmat.addRelationshipTypeElement(rte);
    }
  }

  /**
   * Creates a query mapped attribute type.
   *
   * @param attributeName the name of the attributeType
   * @param destBio the final destination Bio object
   * @param expression the query expression
   * @param bioSorting the sorting rules to apply for the query results
   * @param type the DataType (string, long, etc.)
   */
  public void createQueryMappedAttributeType(String attributeName,
                                                BioType destBio,
                                                String expression,
                                                BioSorting bioSorting,
                                                String type) throws
    EpiException {
    // Like the other attribute kinds, it is registered in three places: this Bio, its query-mapped
    // map, and the metadata context.
    QueryMappedAttributeType qmat =
      new QueryMappedAttributeType(_metadata, _bio, attributeName,
                                      AttributeType.lookupType(type), destBio,
                                      expression,
                                      bioSorting, true, true, true);
    addAttributeType(qmat);
    _queryMappedAttributes.put(attributeName.toUpperCase(), qmat);
    _metadata.addAttributeType(qmat);
  }

  /**
   * Creates a field mapped attribute type (same value for both names).
   *
   * @param recordsetName the physical recordset name
   * @param attributeName the logical attribute name
   * @param type the DataType (string, long, etc.)
   * @exception EpiException
   */
  public void createFieldMappedAttributeType(String recordsetName,
                                                String attributeName,
                                                String type) throws
    EpiException {
    // The attribute name doubles as the logical field name.
    createFieldMappedAttributeType(recordsetName, attributeName, attributeName,
                                      type);
  }

  /**
   * Creates a field mapped attribute type (attributeName and fieldName can have
   * different values).
   *
   * @param recordsetName the physical recordset name
   * @param fieldName the logical name of the field
   * @param attributeName the logical attribute name
   * @param type the DataType (string, long, etc.)
   */
  public void createFieldMappedAttributeType(String recordsetName,
                                                String fieldName,
                                                String attributeName,
                                                String type) throws
    EpiException {
    // The physical field name is the same as the logical field name.
    createFieldMappedAttributeType(recordsetName, fieldName, fieldName,
                                      attributeName, type);
  }

  /**
   * Creates a field mapped attribute type (physical recordset fieldName can
   * be distinct from the logical attributeName, which can be distinct
   * from the logical fieldName.
   *
   * @param recordsetName the physical recordset name
   * @param fieldName the logical name of the field
   * @param physicalFieldName fieldname of the record
   * @param attributeName the logical attribute name
   * @param type the DataType (string, long, etc.)
   */
  public void createFieldMappedAttributeType(String recordsetName,
                                                String fieldName,
                                                String physicalFieldName,
                                                String attributeName,
                                                String type) throws
    EpiException {
    // The record set must already exist through createRecordSetType; the lookup ignores case.
    RecordSetType recordset =
      (RecordSetType)_recordsets.get(recordsetName.toUpperCase());

    if (recordset == null) {
      throw new EpiException("EXP_RECORDSET_NOT_FOUND03", "specified recordset not found!");
    }

    // The field is keyed by its logical name, upper-cased, not by physicalFieldName. Reusing a
    // field name replaces the earlier field in _data_fields.
    Field field = new Field(_metadata, fieldName, physicalFieldName, recordset,
                                 _metadata.getDataType(type));
    FieldMappedAttributeType fmat =
      new FieldMappedAttributeType(_metadata, _bio, attributeName,
                                      AttributeType.lookupType(type), field, true, true, true);
    addAttributeType(fmat);
    _data_fields.put(fieldName.toUpperCase(), field);
    _metadata.addField(field);
    _metadata.addAttributeType(fmat);
  }

  /**
   * Creates a Relationship.
   *
   * @param roleName the name of the relationship
   * @param sourceFieldSet the name of the FieldSet defined for this
   *        relationship on this Bio object
   * @param destinationBio the Bio object we are mapping to
   * @param destFieldSet the name of the FieldSet define on
   *        destinationBio's associateds RecordTypeSet
   * @param oneToOne flag indicating whether this relationship is one-to-one
   */
  public void createRelationshipType(String roleName,
                                        String sourceFieldSet,
                                        Bio destinationBio, String destFieldSet,
                                        boolean oneToOne) throws EpiException {
    // Fieldset names match ignoring case. The destination fieldset is searched on the destination
    // Bio, so it must be created there first.
    FieldSet leftFieldSet = getFieldSet(sourceFieldSet);
    FieldSet rightFieldSet = destinationBio.getFieldSet(destFieldSet);

    Assert.assertCondition(leftFieldSet != null,
      "Failed to get field set " + sourceFieldSet + " in bio " + getName());
    Assert.assertCondition(rightFieldSet != null,
      "Failed to get field set " + destFieldSet + " in bio " + destinationBio.getName());
    RelationshipType r = new RelationshipType(_metadata,
      leftFieldSet, rightFieldSet, roleName, false, false,
    oneToOne, false);
    // The relationship is kept only on this (left) Bio. saveRelationshipMetadata on this Bio is
    // what writes it.
    _relationships.add(r);
    _metadata.addRelationshipType(r);
  }

  /**
   * Finds the RelationshipType with the given role name.
   *
   * @param role the name of the RelationshipType to find.
   * @return the RelationshipType
   */
  public RelationshipType getRelationshipType(String role) {
    if (_relationships != null) {
      for (int i = 0; i < _relationships.size(); i++) {
        RelationshipType r =(RelationshipType)_relationships.get(i);

        // Unlike the other lookups in this class, the role name is compared case-sensitively.
        if (r.getName().equals(role)) {
          return r;
        }
      }
    }

    return null;
  }

  /**
   * Finds the RelationshipType going from this BioType to the BioType with
   * the specified right RecordSetType name (necessary if there are multiple
   * relationships between two BioType objects).
   *
   * We also allow searching only for 1-1 relationships.
   *
   * @param rightPKRecordSetTypeName the name of the destination pkrecordset
   * @param onlyFindOneToOne boolean flag indicating whether or not to restrict
   * the search to only 1-1 relationships
   * @return the RelationshipType
   */
  private RelationshipType getRelationshipTo(String rightPKRecordSetTypeName,
                                                boolean onlyFindOneToOne) {
    // Returns the first match in creation order. With onlyFindOneToOne false, a relationship of
    // any cardinality matches.
    for (Iterator i = _relationships.iterator(); i.hasNext(); ) {
      RelationshipType r =(RelationshipType) i.next();

      if ((onlyFindOneToOne && r.isOneOne()) || !onlyFindOneToOne) {
        if (!rightPKRecordSetTypeName.equalsIgnoreCase(r.getRightRecordSetType().
                                                           getName())) {
          continue;
        }

        return r;
      }
    }

    return null;
  }

  /**
   * Create a RelMappedAttributeType.
   *
   * @param rightSideBio the related, RIGHT side BioType we're mapping to
   * @param attributeName the name of the attribute type
   * @param oneToOne flag indicating whether this is a one-to-one
   * relationship
   */
  public void createRelMappedBio(Bio rightSideBio, String attributeName,
                                    boolean oneToOne) throws EpiException {
    // This Bio is searched first. Only in the one-to-one case does the search fall back to a
    // relationship of any cardinality defined on the right Bio and pointing back at this Bio's
    // primary record set; that one is traversed right to left. For example, if B defines a
    // relationship to A and A has none to B, then A.createRelMappedBio(B, "x", true) uses B's
    // relationship with leftToRight false.
    boolean leftToRight = true;
    RelationshipType r = getRelationshipTo(rightSideBio.getBioType()
                                               .getPrimaryKeyRecordSetType()
                                               .getName(), oneToOne);

    if ((r == null) && oneToOne) {   // look for it on the right side bio
      r = rightSideBio.getRelationshipTo(_bio.getPrimaryKeyRecordSetType().getName(),
                                            /*onlyFindOneToOne*/false);
      leftToRight = false;
    }

    if (r == null) {
      String[] args = { oneToOne ? "1-to-1" : "N-to-1", getName(),
                        rightSideBio.getName() };
      throw new EpiException("EXP_RELATIONSHIP_NOT_FOUND", "{0} relationship between {1} and {2} not found!",
                                args);
    }

    // relationship mapped attribute type code: 10 for one-to-one, 11 for a collection
    int type =(oneToOne) ? 10
                         : 11;
    // Only the collection code 11 makes the attribute a collection.
    boolean isBioCollection = (type == 11);

    RelationshipTypeElement rte =
      new RelationshipTypeElement(r, leftToRight);
    RelMappedAttributeType rmat =
      new RelMappedAttributeType(_metadata, _bio, attributeName, type, rte,
                                       rightSideBio.getBioType(),
                                       isBioCollection, false, true, true, true);
    addAttributeType(rmat);
    // Keyed by the attribute name as given, not upper-cased, unlike the other attribute maps.
    _relMappedBios.put(attributeName, rmat);
    _metadata.addAttributeType(rmat);
  }

  /**
   * Saves this Bio's metadata to the database.
   *
   */
  public void save() throws EpiException {
    // Once setSaved or saveRelMapped has run, the whole save is skipped; save() itself never sets
    // the flag. Order of writes: record sets, the bio, superclass, subclass, attributes, fields,
    // then field sets.
    if (!_saved) {
      for (Iterator recsets = _recordsets.keySet().iterator();
               recsets.hasNext(); ) {
        String name =(String) recsets.next();
        RecordSetType dr =
          (RecordSetType)_recordsets.get(name.toUpperCase());
        dr.addToDB();
      }

      if (_bio.getPrimaryKeyRecordSetType() == null) {
        throw new EpiException("EXP_PRIMARY_DATASET_NOT_SPECIFIED" , "you must specify a primary data recordset");
      }

      _bio.insert();

      if (_super != null) {
        _super.addToDB();
      }

      if (_sub != null) {
        _sub.addToDB();
      }

      Iterator i = _attributes.keySet().iterator();
      while (i.hasNext()) {
        String name =(String) i.next();
        AttributeType attr =(AttributeType)_attributes.get(name.toUpperCase());
        attr.addToDB();
      }

      i = _data_fields.keySet().iterator();
      while (i.hasNext()) {
        String name =(String) i.next();
        Field df =(Field)_data_fields.get(name.toUpperCase());
        df.addToDB();
      }

      RecordSetType prst = _bio.getPrimaryKeyRecordSetType();
      // The primary record set must hold a primary-key fieldset, normally from
      // createPrimaryKeyColumn. This is checked after fields are written and before any fieldset
      // is.
      FieldSet fs = prst.getPrimaryKeyFieldSet();

      if (fs == null) {
      	String[] args = {_name};
        throw new EpiException("EXP_PRIMARY_ID_MISSING", "{0} does not have a primary ID in the primary recordset",
                                  args);
      }

      for (i = _fieldSets.values().iterator(); i.hasNext(); ) {
        FieldSet f =(FieldSet) i.next();
        f.addToDB();
      }
    }
  }

  /**
   * Sets a save flag to prevent saving this Bio's metadata a second time.
   */
  public void setSaved() {
    // After this, save and saveRelationshipMetadata do nothing.
    _saved = true;
  }

  /**
   * a save flag used to prevent saving a second time for this Bio's metadata
   */
  private boolean _saved = false;

  /**
   * Save the relationship metadata to the database.
   */
  public void saveRelationshipMetadata() throws EpiException {
    // Relationships are written separately from save(). This is also skipped once the saved flag
    // is set, so call it before setSaved or saveRelMapped.
    if (!_saved) {
      for (Iterator i = _relationships.iterator(); i.hasNext(); ) {
        RelationshipType rel =(RelationshipType) i.next();
        rel.insert();
      }
    }
  }

  /**
   * Marks this Bio's metadata as saved; related object metadata is not saved here.
   */
  public void saveRelMapped() throws EpiException {
  	// Sets the same flag as setSaved.
  	_saved = true;
  }
}
