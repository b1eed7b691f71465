/*
 * Holds the metadata for one bio class: its attribute types keyed by name, the record set that
 * carries its primary key, its superclass and subclass links, the interfaces it declares or
 * implements, and its permission filters. The static loaders fill instances in phases.
 * LoadMetadata creates and registers one BioType per bio_class row. loadBioInheritance records
 * superclass and subclass rows and then resolves subclass attribute types and values.
 * loadIfcInheritance records interface data and converts class-type values. Most derived arrays
 * and maps are built lazily under the instance lock and cached. Equality and hashing use the
 * upper-cased name only.
 */
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.data.dm.BioDescriptor;
import com.quaretec.shr.data.dm.BioPermsImpl;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.PropertiedTable;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * BioType is the class used to represent BIO classes.
 */
public final class BioType extends PropertiedTable implements IConstants {
    /**
     * Returned by getObjectTypeName to identify this kind of metadata object.
     */
    public static final String OBJECT_TYPE_NAME = "BIO_CLASS";
    public static final String PERM_READ        = "READ";
    public static final String PERM_UPDATE      = "UPDATE";
    public static final String PERM_CREATE      = "CREATE";
    public static final String PERM_DELETE      = "DELETE";

    /**
     * Variable name placed after the "$" in the m-slice filter query that
     * getMSlicePermissionsFilterBasic builds.
     */
    public static final String ALIGNMENT_LIST_VARNAME = "AList";

    /**
     * Property names read with getProperty. The global search flag is read from this type's own
     * properties. The three query-in-parallel names are read from the interface record in
     * initializeInterfaceProps.
     */
    private static final String GLOBAL_SEARCH_PROP = "GlobalSearchEnabled";
    private static final String QUERY_IN_PARALLEL = "QueryInParallel";
    private static final String QUERY_IN_PARALLEL_TIMEOUT = "QueryInParallelTimeout";
    private static final String PARTIAL_RESULTS_ON_ERROR = "PartialResultsOnError";

    /**
     * Assign through setPrimaryKeyRecordSetType so the record set also learns of this bio. It may
     * stay null when the bio_class row has no data record set.
     */
    protected RecordSetType _primaryKeyRecordSetType = null;

    // maps attribute name to A TreeMap of attribute types, key is the attribute name
    protected TreeMap _attrTypes;
    /**
     * Merged map of this class's and every ancestor's attributes, built once by
     * initAllAttributeTypes; a name defined closer to this class replaces the ancestor's entry.
     */
    protected TreeMap _allAttrTypes = null;
    /**
     * Cached names of this class's own non-pseudo attributes, rebuilt by getRealAttributeNames
     * when the attribute count changes.
     */
    protected Collection _realAttrTypes = null;
    /**
     * Size of _attrTypes when _realAttrTypes was built; a different current size tells
     * getRealAttributeNames to rebuild.
     */
    private int _numAttrsWhenRealAttrWasCreated;
    /**
     * Names of the non-pseudo attributes in _allAttrTypes, built alongside it and cached with it.
     */
    protected Collection _allRealAttrTypes = null;

    //
    // The BioDescriptor -- has a map of attribute name to attribute descriptor
    //
    protected BioDescriptor _bioDescriptor;

    // This is a list of relationship paths (RelationshipTypeElements []) that is used to create
    // the alignment list for the m-slice permission filter
    private List _alignmentPaths = new ArrayList(2); // Collection(RelationshipTypeElement[])

    /**
     * Filled by addNoPermsAlignmentPath, which appends each path as an array without comparing it
     * to earlier entries.
     */
    private List _noPermsAlignmentPaths = new ArrayList(2); // Collection(RelationshipTypeElement[])

    /**
     * Built on the first call to getGlobalSearchAttributes and returned unchanged after that.
     */
    private AttributeType[] _globalSearchAttributes = null;

    /**
     * Upper-cased name backing equals, so two BioTypes whose names differ only in case are equal.
     */
    private final String _nameUpper;
    /**
     * Precomputed from _nameUpper so equal instances always report the same hash.
     */
    private final int _hashCode;

    /**
     * Property holder keyed by the bio_interface id with the BIO_INTERFACE object type. It exists
     * only to read interface properties and is dropped once initializeInterfaceProps has copied
     * them into fields.
     */
    private static class Interface extends PropertiedTable {
        public Interface(Metadata metadata, GUID key) {
            super(metadata, key, null, metadata.getObjectType("BIO_INTERFACE"));
        }
    }
    /**
     * Lazy caches for getPKAttributeTypes, getFKAttributeTypes and getAKAttributeTypes. Null means
     * not yet computed; an empty array means computed with nothing found.
     */
    private FieldMappedAttributeType[] _pkAttributeTypes = null;
    private FieldMappedAttributeType[][] _fkAttributeTypes = (FieldMappedAttributeType[][]) null;
    private FieldMappedAttributeType[][] _akAttributeTypes = (FieldMappedAttributeType[][]) null;

    //**************************************************************
    // OO related fields
    //*** Superclass
    private GUID _bioSuperClassID = null;   // The bio_superclass_id from the bio_superclass table
    /**
     * Set by setSuperclassInformation; computeSuperclassInformation resolves it into
     * _subclassAttributeType, possibly from an ancestor.
     */
    private String _subclassAttributeName = null; // The Name of the Attribute
    /**
     * Non-null only after resolution, and isSuperclass tests exactly this field.
     */
    private AttributeType _subclassAttributeType = null;// The AttributeType
    private boolean _isAbstract = false;

    /**
     * Created only in setSuperclassInformation, so it stays null on bios that never appear as a
     * superclass. Keys are converted subclass attribute values, such as an Integer rather than its
     * string form.
     */
    private HashMap _subclasses = null; // Mapping from subclass attr value to subclass (direct sub-classes)
    /**
     * Used as a set: each key maps to itself. It covers direct subclasses and all of their
     * descendants.
     */
    private HashMap _allSubclasses = null; // Mapping from subclass bio type to subclass bio type (recursive - all subclasses of subclasses)


    //*** Subclass
    private GUID _bioSubClassID = null;   // The bio_subclass_id from the bio_subclass table
    /**
     * Its target bio type is the superclass, so getSuperclass and isSubclass both derive from this
     * field.
     */
    private RelMappedAttributeType _superclassAttributeType = null; // Note that this can be a "self" attribute kinda
    /**
     * Set when the subclass row names no relationship and the subclass reaches its superclass
     * through its own primary key.
     */
    private boolean _isSelfReference = false; // True when the superclass attribute uses the primary key to itself
    /**
     * Raw value from the bio_subclass row. computeSubclassInformation converts it into
     * _subclassAttributeValue using the superclass's subclass attribute type.
     */
    private String _subclassAttributeValueStr = null; // Unconverted value, converted to the type of the subclass attribute later
    private Object _subclassAttributeValue = null;

    /**
     * Loaded from createable_flag in LoadMetadata and written back by insert.
     */
    private boolean _isCreateable = true;
    /**
     * Loaded from masked_attributes in LoadMetadata; stays 0 when that column is null.
     */
    private int _maskedAttrs = 0;

    // interfaces
    private boolean _isInterface = false;
    /**
     * Attribute whose value tells implementers apart; null when the interface row names no
     * class-type attribute.
     */
    private AttributeType _implClassAttributeType = null;
    /**
     * Keys are implementing bio types. Each value's _ifc field also points at the implementing
     * class, not at this interface.
     */
    private HashMap _implementers = null; // Mapping from implementing bio type to ImplementedInterface object.
    /**
     * Array form of the _implementers keys, built once by getImplementers.
     */
    private BioType[] _implementerList = null;
    /**
     * Non-null means the interface properties have not been read yet; the lazy getters test this
     * before returning.
     */
    private Interface _interface = null;  // used as a temp poohbah in loading data (external property loading)
    /**
     * Defaults stay in effect until initializeInterfaceProps runs. The timeout is in milliseconds
     * once loaded.
     */
    private boolean _queryInParallel = false;
    private boolean _partialResultsOnError = false;
    private long _queryInParallelTimeout = -1;

    /**
     * Taken from row_level_audit_flag in LoadMetadata; the shorter constructors pass false.
     */
    private boolean _auditFlag = true;

    // Interfaces related fields
    private HashMap _implementedInterfaces = null; // Mapping from bio type - b - to ImplementedInterface object. 'b' is an interface type and this is the set of interfaces implemented by this bio type.

    /**
     * One link between a class and an interface, holding both the raw class-type value and the
     * value converted by convertValues.
     */
    private static class ImplementedInterface {
        private BioType _ifc;  // For a class it's an interface, for an interface it would be the class that implements it
        private String _classTypeAttributeValueStr; // Unconverted class type attribute value
        private Object _classTypeAttributeValue;
    }


    // Filter related fields
    // Need a list of permissions filters to get ANDed together
    private List _syncPermissionsFilterBasicList = new ArrayList();
    /**
     * Each list gathers basic filters until its get...PermissionsFilterBasic method combines it
     * and sets it to null.
     */
    private List _readPermissionsFilterBasicList = new ArrayList();
    private List _updatePermissionsFilterBasicList = new ArrayList();
    private List _deletePermissionsFilterBasicList = new ArrayList();

    // filter that includes the ANDed list of the permission filters above, but NOT direct's FILTER_PERMISSION filter
    private IBioQueryExpression _syncPermissionsFilterBasic = null;
    /**
     * Combined basic filters, computed by getAndQuery on first access of the matching getter.
     */
    private IBioQueryExpression _readPermissionsFilterBasic = null;
    private IBioQueryExpression _updatePermissionsFilterBasic = null;
    private IBioQueryExpression _deletePermissionsFilterBasic = null;

    // filter that includes the ANDed list of the permission filters above, and includes the directs' FILTER_PERMISSION filter
    private IBioQueryExpression _syncPermissionsFilter = null;
    /**
     * Effective filters stored by the protected setters; the getters return them as stored.
     */
    private IBioQueryExpression _readPermissionsFilter = null;
    private IBioQueryExpression _updatePermissionsFilter = null;
    private IBioQueryExpression _deletePermissionsFilter = null;
    private IBioQueryExpression _mslicePermissionsFilter = null;

    // locale specific cache
    // NOTE: Currently usuing this for storing BioAttributeMetadataImpl for each local
    private Map _bioAttributeMetadataImplCache = new HashMap();

    /**
     * Registers the record set, then adds the pseudo attributes BioRef, BioRefWithState and Bio to
     * every bio. It adds __obsolete only when the record set allows logical delete.
     */
    public BioType(Metadata metadata, String name, RecordSetType primaryKeyRecordSetType, boolean auditFlag, GUID guid) {
        super(metadata, guid, name);

        // Derived once here because the name is fixed for the life of the object and equals and
        // hashCode depend on it.
        _nameUpper = name.toUpperCase();
        _hashCode = _nameUpper.hashCode();

        // Goes through the synchronized setter so the record set records this bio as an
        // implementer.
        setPrimaryKeyRecordSetType(primaryKeyRecordSetType);

        _auditFlag = auditFlag;

        // Add Some standard attributes
        ComputedAttributeType bioRefType = new ComputedAttributeType(metadata, this, "BioRef",
                                                                     12, null,
                                                                     "com.quaretec.shr.data.dm.BioRefAttribute",
                                                                     false, true, false, false);
        // Pseudo attributes are skipped by getRealAttributeNames and initAllAttributeTypes when
        // they build name lists.
        bioRefType.setPseudo();
        addAttributeType(bioRefType);

        ComputedAttributeType bioRefWithStateType = new ComputedAttributeType(metadata, this, "BioRefWithState",
                                                                               12, null,
                                                                               "com.quaretec.shr.data.dm.BioRefAttribute",
                                                                               false, true, false, false);
        bioRefWithStateType.setPseudo();
        addAttributeType(bioRefWithStateType);
        ComputedAttributeType bioType = new ComputedAttributeType(metadata, this, "Bio",
                                                                  10, null,
                                                                  "com.quaretec.shr.data.dm.BioRefAttribute",
                                                                  false, true, false, false);
        bioType.setPseudo();
        addAttributeType(bioType);

        // The __obsolete attribute maps onto the record set's logical-delete field, found by the
        // index the record set reports.
        if (primaryKeyRecordSetType != null && primaryKeyRecordSetType.allowsLogicalDelete()) {
            Field logicalDeleteField = primaryKeyRecordSetType.getField(primaryKeyRecordSetType.getLogicalDeleteFieldIndex());

            FieldMappedAttributeType logicalDelete =
                new FieldMappedAttributeType(metadata, this, "__obsolete",
                                             7,
                                             logicalDeleteField, false,
                                             true, true);
            logicalDelete.setPseudo();
            addAttributeType(logicalDelete);
        }
    }

    /**
     * Delegates with the audit flag set to false.
     */
    public BioType(Metadata metadata, String name, RecordSetType primaryKeyRecordSetType, GUID guid) {
        this(metadata, name, primaryKeyRecordSetType, false, guid);
    }

    /**
     * Delegates with no GUID and the audit flag set to false.
     */
    public BioType(Metadata metadata, String name, RecordSetType primaryKeyRecordSetType) {
        this (metadata, name, primaryKeyRecordSetType, null);
    }

    /**
     * Stores the attribute under its name, then adds pseudo relationship attributes for
     * many-to-many attributes. Because every constructor adds attributes, _attrTypes is non-null
     * after construction, which lets other methods read it without a null check.
     */
    public void addAttributeType(AttributeType attrType) throws EpiDataError {
        Assert.assertCondition(attrType != null && attrType.getName() != null);

        // Created on first use; the first call comes from the constructor.
        if (_attrTypes == null) {
            _attrTypes = new TreeMap();
        }

        // An already loaded attribute is kept unless its mapping type is 0
        AttributeType loadedAttr = (AttributeType)_attrTypes.get(attrType.getName());
        // An existing entry with a non-zero mapping type wins. For example, adding a second "Name"
        // when the stored "Name" has mapping type 3 returns without change; a stored mapping type
        // of 0 is replaced.
        if (loadedAttr != null && loadedAttr.getMappingType() != 0) {
            return;
        }

        _attrTypes.put(attrType.getName(), attrType);

        // Add a relationship element attribute for every m-toM relationship type
        if (attrType instanceof ManyToManyRelMappedAttributeType) {
            // For a many-to-many attribute "Tags", a pseudo attribute "mtm_relsrc_Tags" is added.
            // It follows the reverse of the source element from the relationship bio back to this
            // bio.
            ManyToManyRelMappedAttributeType m2mat = (ManyToManyRelMappedAttributeType)attrType;
            ManyToManyRelationshipTypeElement relElem = m2mat.getRelationshipElement();

            RelMappedAttributeType rmat = new RelMappedAttributeType(getMetadata(), this,
                                                                     "mtm_relsrc_" + m2mat.getName(),
                                                                     11,
                                                                     relElem.getSourceRelationshipTypeElement(this).
                                                                         getReverseElement(),
                                                                     relElem.getRelationshipBioType(), true,
                                                                     m2mat.isCascadeDelete(), false, true, true);
            // Added through this same method, so the keep-existing rule above also applies to the
            // generated attribute.
            rmat.setPseudo();
            addAttributeType(rmat);

            // Special case for same-same m-to-m's where the source and destination BIOs are the same. In this
            // case we also want to create a reverse relationship attribute
            BioType targetBioType = m2mat.getTargetBioType();


            // The target may also be an interface implemented by this bio
            if (targetBioType.equals(this) || (targetBioType.isInterface() && implementsInterface(targetBioType))) {
                // Add the reverse relationship
                RelMappedAttributeType inverseRMAT = new RelMappedAttributeType(getMetadata(), this,
                                                                                "mtm_reldst_" + m2mat.getName(),
                                                                                11,
                                                                                relElem.getDestinationRelationshipTypeElement(this).
                                                                                    getReverseElement(),
                                                                                relElem.getRelationshipBioType(), true,
                                                                                m2mat.isCascadeDelete(), false, true, true);
                // Reached only when the target is this bio, or an interface this bio implements.
                // "mtm_reldst_<name>" covers the destination side of the same relationship.
                inverseRMAT.setPseudo();
                addAttributeType(inverseRMAT);
            }
        }
    }

    /**
     * Rules come from the metadata registry, keyed by this bio's id.
     */
    public List getValidationRules() {
        return getMetadata().getVRules(getID());
    }

    /**
     * Converts the path to an array and skips it when an equal array is already stored.
     * Arrays.equals compares element by element, so separate lists with the same elements count as
     * duplicates.
     */
    protected void addAlignmentPath(List path) {
        RelationshipTypeElement[] array = (RelationshipTypeElement[])path.toArray(new RelationshipTypeElement[0]);
        for (int i = 0; i < _alignmentPaths.size(); i++) {
            if (Arrays.equals((RelationshipTypeElement[])_alignmentPaths.get(i), array)) {
                return;
            }
        }
        _alignmentPaths.add(array);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getAlignmentPaths() {
        return _alignmentPaths;
    }

    protected void addNoPermsAlignmentPath(List path) {
        // Stores the path as an array, as addAlignmentPath does, but without checking for an equal
        // path already present.
        _noPermsAlignmentPaths.add(path.toArray(new RelationshipTypeElement[0]));
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getNoPermsAlignmentPaths() {
        return _noPermsAlignmentPaths;
    }

    /**
     * Sets up superclass information of ONLY this bio type
     */
    private void setSuperclassInformation(GUID bioSuperClassID, String subclassAttributeName, boolean isAbstract) throws EpiDataError {
        // Records only the raw superclass data. The attribute type is resolved later by
        // computeSuperclassInformation, once every bio's attributes are loaded.
        _bioSuperClassID = bioSuperClassID;
        _subclassAttributeName = subclassAttributeName;
        _isAbstract = isAbstract;
        // A fresh map receives subclasses as computeSubclassInformation registers them through
        // addSubclass.
        _subclasses = new HashMap(5);
    }

    /**
     * Computes superclass information
     */
    synchronized private void computeSuperclassInformation() throws EpiDataError {
        // Runs only while the attribute name is known and the type is still unresolved, so repeat
        // calls do nothing.
        if (_subclassAttributeType == null && _subclassAttributeName != null) {

            AttributeType attrType = null;

            // The attribute can be defined in a superclass instead - so look at ancestors
            BioType bioType = this;
            // Checks each class's own attributes, starting here and moving up the chain. Each
            // visited class first gets its subclass value computed, which also makes its
            // superclass link ready.
            while (attrType == null && bioType != null) {
                attrType = bioType.getAttributeType(_subclassAttributeName);
                bioType.computeSubclassInformation();
                bioType = bioType.getSuperclass();
            }

            // Fails loading when no class in the chain defines the named attribute.
            Assert.assertCondition(attrType != null,
                                   "Invalid attribute used to identify subclasses " + getName() + "." + _subclassAttributeName);
            _subclassAttributeType = attrType;
        }
    }

    /**
     * Keys by the converted value. A second subclass with an equal value replaces the first.
     */
    private void addSubclass(BioType subBioType) {
        _subclasses.put(subBioType._subclassAttributeValue, subBioType);
    }

    /**
     * Sets up subclass information of ONLY this bio type
     */
    private void setSubclassInformation(Metadata metadata, GUID bioSubClassID, BioType supBioType,
                                        String subclassAttributeValue,
                                        RelationshipTypeElement relTypeElement) throws EpiDataError {
        // Builds the pseudo "superclass" attribute that links this subclass to supBioType, and
        // keeps the raw subclass value for later conversion.
        _bioSubClassID = bioSubClassID;

        boolean isSuperclassUpdateable = true;
        // With no relationship given, a SELF relationship from this bio's primary-key field set to
        // itself stands in. The attribute is then not updateable.
        if (relTypeElement == null) { // Self-Reference
            // use the primarykey - primary key relation for the superclass attribute
            relTypeElement = new RelationshipType(metadata,
                                                  getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet(),
                                                  getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet(),
                                                  "SELF", false, false, true, false).getElement(true);
            isSuperclassUpdateable = false;
            _isSelfReference = true;
        }

        // Superclass Attribute (In a subclass bio the superclass attribute is created based on the relationship specified)
        _superclassAttributeType = new RelMappedAttributeType(metadata, this, "superclass",
                                                              10,
                                                              relTypeElement,
                                                              supBioType,
                                                              false, false, true, isSuperclassUpdateable, true);
        // Marked pseudo so it stays out of the real attribute name lists.
        _superclassAttributeType.setPseudo();
        addAttributeType(_superclassAttributeType);

        // Left unconverted because the superclass's subclass attribute type may not be resolved
        // yet.
        _subclassAttributeValueStr = subclassAttributeValue;
    }

    /**
     * Computes subclass information
     */
    synchronized private void computeSubclassInformation() throws EpiDataError {

        // Runs once per subclass: a converted value, once set, blocks re-entry.
        if (_subclassAttributeValueStr != null && _subclassAttributeValue == null) {
            BioType supBioType = getSuperclass();
            String value = _subclassAttributeValueStr;

            Assert.assertCondition(value != null,
                                   "Null value specified as subclass identification attribute value for class " + getName());

            // The superclass's subclass attribute type must be resolved before its type code can
            // drive the conversion below.
            supBioType.computeSuperclassInformation();  // Must ensure that the superclass is fully loaded

            // The conversion follows the superclass attribute's type code; for example, code 2
            // with raw value "5" stores Integer 5, which then becomes the key in the superclass's
            // _subclasses map.
            _subclassAttributeValue = convert(supBioType.getSubclassAttributeType().getAttributeType(), value,
                                              supBioType.getName() + "." + supBioType.getSubclassAttributeType().getName());

            // Registers this bio with the superclass under the converted value, so getSubclassType
            // can find it.
            supBioType.addSubclass(this);
        }
    }

    /**
     * Turns a raw string into the object form for the given attribute type code. A null value
     * yields null. Type codes without a case raise EpiDataError naming attrName and the type.
     */
    private Object convert(int type, String value, String attrName){
        if(value==null){
            return null;
        }
        switch(type){

            // Codes 1 and 6 keep the string unchanged. Codes 2 and 3 parse numbers and throw
            // NumberFormatException on text that does not parse.
            case 1:
                return value;

            case 2:
                return new Integer(value);

            case 3:
                return new Double(value);

            case 6:
                return value;

            // Boolean(String) gives true only for "true" in any letter case; any other text gives
            // false.
            case 7:
                return new Boolean(value);

            // Code 9 builds a GUID from the text.
            case 9:
                return new GUID(value);

            default:
                throw new EpiDataError("EPI_DATA_INVALID_SUBCLASS_ATTR_TYPE", "Invalid attribute used for subclassing {0}. Attribute type is {1}. It needs to be one of String, int, float, date, boolean, guid.", new Object[]{attrName, AttributeType.lookupType(type)});
        }
    }

    public GUID getGUID() {
        return getID();
    }

    public RecordSetType getPrimaryKeyRecordSetType() {
        return _primaryKeyRecordSetType;
    }

    /**
     * Accepts null; a non-null record set is told that this bio uses it as an implementing bio.
     */
    synchronized public void setPrimaryKeyRecordSetType(RecordSetType rst) {
        _primaryKeyRecordSetType = rst;
        if(rst!=null){
            rst.addToImplementingBios(this);
        }
    }

    /**
     * Looks up the "label" entry for the given locale.
     */
    public String getBioTypeLabel(EpnyLocale locale) {
        return getLabel("label", locale);
    }

    /**
     * Per-locale cache filled by putBioAttributeMetadata; returns null until something is stored
     * for that locale.
     */
    synchronized public Object getBioAttributeMetadata(EpnyLocale locale) {
        return _bioAttributeMetadataImplCache.get(locale);
    }

    synchronized public void putBioAttributeMetadata(EpnyLocale locale, Object bioAttributeMetadata) {
        _bioAttributeMetadataImplCache.put(locale, bioAttributeMetadata);
    }

    /**
     * Both conditions must hold: at least one attribute, own or inherited, is search enabled, and
     * the property reads as true. With no property set the default is false.
     */
    public boolean isGlobalSearchEnabled() {
        return getGlobalSearchAttributes().length > 0 &&
            Algorithms.getBooleanValueFromObjectValue(getProperty(GLOBAL_SEARCH_PROP), false);
    }

    /**
     * Scans getAllAttributeTypes, so inherited attributes count. The array is built on the first
     * call and reflects the attributes present then.
     */
    synchronized public AttributeType[] getGlobalSearchAttributes() {
        if (_globalSearchAttributes == null) {
            ArrayList l = new ArrayList();
            for (Iterator iter = getAllAttributeTypes().iterator(); iter.hasNext();) {
                AttributeType attrType = (AttributeType)iter.next();
                if (attrType.isGlobalSearchEnabled()) {
                    l.add(attrType);
                }
            }

            _globalSearchAttributes = (AttributeType[])l.toArray(new AttributeType[0]);



        }

        return _globalSearchAttributes;

    }
    /**
     * For each primary-key field in field-set order, takes the first own attribute mapped to that
     * exact Field object. Fields with no mapped attribute are skipped. With key fields (A, B) and
     * only A mapped, the result has one element.
     */
    synchronized public FieldMappedAttributeType[] getPKAttributeTypes() {
        if (_pkAttributeTypes == null) {
            ArrayList pkAttributeTypes = new ArrayList();
            RecordSetType rs = getPrimaryKeyRecordSetType();
            if (rs != null) {
                FieldSet pkFS = rs.getPrimaryKeyFieldSet();
                if (pkFS != null) {
                    for (Iterator fields = pkFS.getFields(); fields.hasNext();) {
                        Field field = (Field)fields.next();
                        // The labelled break leaves only the inner scan, so each field contributes
                        // at most one attribute.
                        find:
                        for (Iterator attributeTypes = getAttributeTypes().iterator(); attributeTypes.hasNext();) {
                            AttributeType attributeType = (AttributeType)attributeTypes.next();
                            if (attributeType instanceof FieldMappedAttributeType &&
                                (((FieldMappedAttributeType)attributeType).getField() == field)) {
                                pkAttributeTypes.add(attributeType);
                                break find;
                            }
                        }
                    }
                }
            }
            // Cached even when empty, so a bio without a record set or key field set is not
            // rescanned.
            _pkAttributeTypes = (FieldMappedAttributeType[])pkAttributeTypes.toArray(new FieldMappedAttributeType[0]);
        }
        return _pkAttributeTypes;
    }


    /**
     * Produces one array per alternate-key field set of the record set, holding its fields' own
     * mapped attributes in field order.
     */
    synchronized public FieldMappedAttributeType[][] getAKAttributeTypes() {
        if (_akAttributeTypes == null) {
            ArrayList akAttributeTypeArrays = new ArrayList();
            RecordSetType rs = getPrimaryKeyRecordSetType();
            if (rs != null) {
                ArrayList akFSs = rs.getFieldSets();
                for (int i = 0, size = akFSs.size(); i < size; i++) {
                    FieldSet fs = (FieldSet)akFSs.get(i);
                    if (fs.isAlternateKey()) {
                        ArrayList akAttributeTypes = new ArrayList();
                        for (Iterator fields = fs.getFields(); fields.hasNext();) {
                            Field field = (Field)fields.next();
                            find:
                            for (Iterator attributeTypes = getAttributeTypes().iterator(); attributeTypes.hasNext();) {
                                AttributeType attributeType = (AttributeType)attributeTypes.next();
                                if (attributeType instanceof FieldMappedAttributeType &&
                                    (((FieldMappedAttributeType)attributeType).getField() == field)) {
                                    akAttributeTypes.add(attributeType);
                                    break find;
                                }
                            }
                        }
                        // A field set with no mapped attributes adds nothing, so indexes in the
                        // result need not match the field-set order.
                        if (!akAttributeTypes.isEmpty()) {
                            akAttributeTypeArrays.add(akAttributeTypes.toArray(new FieldMappedAttributeType[0]));
                        }
                    }
                }
            }
            // Cached even when empty; later calls return this array without rescanning.
            _akAttributeTypes =
                (FieldMappedAttributeType[][])akAttributeTypeArrays.toArray(new FieldMappedAttributeType[0][]);

        }
        return _akAttributeTypes;
    }

    /**
     * Same scan as getAKAttributeTypes but over foreign-key field sets, producing one array per
     * foreign key that has at least one mapped attribute.
     */
    synchronized public FieldMappedAttributeType[][] getFKAttributeTypes() {
        if (_fkAttributeTypes == null) {
            ArrayList fkAttributeTypeArrays = new ArrayList();
            RecordSetType rs = getPrimaryKeyRecordSetType();
            if (rs != null) {
                ArrayList fkFSs = rs.getFieldSets();
                for (int i = 0, size = fkFSs.size(); i < size; i++) {
                    FieldSet fs = (FieldSet)fkFSs.get(i);
                    if (fs.isForeignKey()) {
                        ArrayList fkAttributeTypes = new ArrayList();
                        for (Iterator fields = fs.getFields(); fields.hasNext();) {
                            Field field = (Field)fields.next();
                            find:
                            for (Iterator attributeTypes = getAttributeTypes().iterator(); attributeTypes.hasNext();) {
                                AttributeType attributeType = (AttributeType)attributeTypes.next();
                                if (attributeType instanceof FieldMappedAttributeType &&
                                    (((FieldMappedAttributeType)attributeType).getField() == field)) {
                                    fkAttributeTypes.add(attributeType);
                                    break find;
                                }
                            }
                        }
                        if (!fkAttributeTypes.isEmpty()) {
                            fkAttributeTypeArrays.add(fkAttributeTypes.toArray(new FieldMappedAttributeType[0]));
                        }
                    }
                }
            }
            // Cached even when empty; later calls return this array without rescanning.
            _fkAttributeTypes =
                (FieldMappedAttributeType[][])fkAttributeTypeArrays.toArray(new FieldMappedAttributeType[0][]);
        }
        return _fkAttributeTypes;
    }


    /**
     * Built from this bio on the first call and reused afterwards.
     */
    public BioDescriptor getBioDescriptor() {
        if(_bioDescriptor == null) {
            _bioDescriptor = new BioDescriptor(this);
        }
        return _bioDescriptor;
    }

    public boolean isCreateable() {
        return _isCreateable;
    }

    public int getMaskedAttributes() {
        return _maskedAttrs;
    }

    private void setCreateableFlag(boolean val) {
        _isCreateable = val;
    }

    private void setMaskedAttributes(int val) {
        _maskedAttrs = val;
    }

    /**
     * Searches only this class's own attributes.
     */
    public AttributeType getAttributeType(String attrName) {
        return getAttributeType(attrName, false);
    }

    /**
     * When lookInSuperclass is true and the name is missing here, the lookup recurses up the
     * chain. The closest class that defines the name wins.
     */
    public AttributeType getAttributeType(String attrName, boolean lookInSuperclass) {
        Assert.assertCondition(attrName != null);

        // Guards the case where no attribute has been added yet.
        AttributeType attrType = (_attrTypes != null) ? (AttributeType)_attrTypes.get(attrName) : null;
        if (attrType == null && lookInSuperclass) {
            BioType superclass = getSuperclass();
            if (superclass != null) {
                return superclass.getAttributeType(attrName, lookInSuperclass);
            }
        }
        return attrType;
    }

    /**
     * Returns the live key set of this class's own attributes, in name order because the map is a
     * TreeMap.
     */
    public Set getAttributeNames() {
        return _attrTypes.keySet();
    }

    /**
     * Rebuilds when nothing is cached or when the attribute count changed since the last build.
     * Adding an attribute therefore invalidates the list.
     */
    public synchronized Collection getRealAttributeNames() {
        if (_realAttrTypes == null || (_attrTypes.size() != _numAttrsWhenRealAttrWasCreated)) {
            ArrayList list = new ArrayList(_attrTypes.size());
            for (Iterator iter = _attrTypes.values().iterator(); iter.hasNext();) {
                AttributeType attr = (AttributeType)iter.next();
                if (!attr.isPseudo()) {
                    list.add(attr.getName());
                }
            }
            _numAttrsWhenRealAttrWasCreated = _attrTypes.size();
            _realAttrTypes = list;
        }
        return _realAttrTypes;
    }
    /**
     * Returns a live view of this class's own attribute types, in name order.
     */
    public Collection getAttributeTypes(){
        return _attrTypes.values();
    }

    /**
     * Names include inherited ones; the list is built once with the merged map.
     */
    public Collection getAllRealAttributeNames() {
        initAllAttributeTypes();
        return _allRealAttrTypes;
    }

    public Collection getAllAttributeTypes() {
        initAllAttributeTypes();
        return _allAttrTypes.values();
    }

    /**
     * Collects the chain from this class up to the root, copies the root's map, then overlays each
     * descendant down to this class. If the root maps "name" to X and this class maps "name" to Y,
     * the result holds Y.
     */
    synchronized private void initAllAttributeTypes() {
        if (_allAttrTypes == null || _allRealAttrTypes == null) {
            List classList = new ArrayList(2);
            BioType bioType = this;
            while (bioType != null) {
                classList.add(bioType);
                bioType = bioType.getSuperclass();
            }
            // The last list entry is the root, the topmost ancestor.
            TreeMap tmap = new TreeMap(((BioType)classList.get(classList.size() - 1))._attrTypes);

            // Add the attributes from the ancestor (superclass) in the right order
            for (int i = classList.size() - 2; i >= 0; i--) {
                tmap.putAll(((BioType)classList.get(i))._attrTypes);
            }
            _allAttrTypes = tmap;

            // Keeps only non-pseudo names, in the TreeMap's name order.
            ArrayList list = new ArrayList(_allAttrTypes.size());
            for (Iterator iter = _allAttrTypes.values().iterator(); iter.hasNext();) {
                AttributeType attr = (AttributeType)iter.next();
                if (!attr.isPseudo()) {
                    list.add(attr.getName());
                }
            }
            _allRealAttrTypes = list;
        }

    }

    public boolean getAuditFlag() {
        return _auditFlag;
    }

    protected int getNumAttributes() {
        return _attrTypes.size();
    }

    /**
     * Adds the own-attribute counts along the chain. A name defined in both a class and its
     * superclass counts twice here but appears once in getAllAttributeTypes.
     */
    public int getNumAllAttributes() {
        int numAttrs = 0;

        BioType bioType = this;
        while (bioType != null) {
            numAttrs += bioType.getNumAttributes();
            bioType = bioType.getSuperclass();
        }

        return numAttrs;
    }

    /**
     * Checks own attributes, then recurses through each superclass.
     */
    public boolean hasAttribute(String attrName) {
        if (getAttributeType(attrName) != null) {
            return true;
        }
        BioType superclass = getSuperclass();
        return (superclass != null) ? superclass.hasAttribute(attrName) : false;
    }

    /**
     * Returns 0 when this class defines the name, 1 when the direct superclass does, and so on; -1
     * when no class in the chain does. If only the grandparent has it, the grandparent returns 0,
     * the parent 1, and this class 2.
     */
    public int getDepth(String attrName) {
        if (getAttributeType(attrName) != null) {
            return 0;
        } else {
            BioType superclass = getSuperclass();
            if (superclass == null) {
                return -1;
            } else {
                int supDepth = superclass.getDepth(attrName);
                return supDepth == -1 ? -1 : supDepth + 1;
            }
        }
    }

    /**
     * True only after computeSuperclassInformation has resolved the subclass attribute type.
     */
    public boolean isSuperclass() {
        return (_subclassAttributeType != null);
    }

    public AttributeType getSubclassAttributeType() {
        return _subclassAttributeType;
    }

    /**
     * Looks only at direct subclasses. The key must be the converted value, for example Integer 5
     * rather than "5".
     */
    public BioType getSubclassType(Object subclassAttributeValue) {
        return (BioType)_subclasses.get(subclassAttributeValue);
    }


    public boolean isAbstract() {
        return _isAbstract;
    }

    /**
     * True when either type lies on the other's inheritance chain, including when both are the
     * same type.
     */
    public boolean canBeCastTo(BioType bioType) {
        return isSuperclassType(bioType) || isSubclassType(bioType);
    }

    /**
     * Walks up from this type. The loop stops early on a match, so a non-null cursor means bioType
     * is this type or one of its ancestors.
     */
    public boolean isSuperclassType(BioType bioType) {
        BioType superclass = this;
        while (superclass != null) {
            if (superclass.equals(bioType)) break;
            superclass = superclass.getSuperclass();
        }
        return (superclass != null);
    }

    /**
     * Returns a new list of all descendants, or null for a bio that is not a superclass.
     */
    public List getSubclasses() {
        if (isSuperclass()) {
            initAllSubclasses();
            return new ArrayList(_allSubclasses.values());
        }
        return null;
    }

    /**
     * True for the type itself, or for any descendant found in the recursive subclass set.
     */
    public boolean isSubclassType(BioType bioType) {
        if (equals(bioType)) {
            return true;
        } else if (isSuperclass()) {
            initAllSubclasses();
            return _allSubclasses.containsKey(bioType);
        } else {
            return false;
        }
    }

    /**
     * Each direct subclass adds itself and, if it is a superclass, all of its descendants,
     * computed recursively and then cached.
     */
    synchronized private void initAllSubclasses() {
        if (_allSubclasses == null) {
            _allSubclasses = new HashMap(5);
            for (Iterator subclasses = _subclasses.values().iterator(); subclasses.hasNext();) {
                BioType b = (BioType)subclasses.next();
                if (b.isSuperclass()) {
                    b.initAllSubclasses();
                    for (Iterator keys = b._allSubclasses.keySet().iterator(); keys.hasNext();) {
                        Object o = keys.next();
                        _allSubclasses.put(o, o);

                    }
                }
                _allSubclasses.put(b, b);
            }
        }
    }

    /**
     * A non-null superclass attribute exists exactly when setSubclassInformation has run for this
     * bio.
     */
    public boolean isSubclass() {
        return (_superclassAttributeType != null);
    }

    public RelMappedAttributeType getSuperclassAttributeType() {
        return _superclassAttributeType;
    }

    public GUID getBioSuperClassID() {
        return _bioSuperClassID;
    }

    /**
     * The superclass is the target bio of the pseudo superclass attribute, or null for a root
     * class.
     */
    public BioType getSuperclass() {
        return (_superclassAttributeType != null) ? _superclassAttributeType.getTargetBioType() : null;
    }

    public Object getSubclassAttributeValue() {
        return _subclassAttributeValue;
    }


    // interface related methods
    public boolean isInterface() {
        // Set only by setInterfaceInfo during loadIfcInheritance.
        return _isInterface;
    }

    public AttributeType getImplClassAttributeType() {
        return _implClassAttributeType;
    }

    /**
     * Reads the pending interface properties first, so the flag reflects them the first time it is
     * asked for.
     */
    public boolean isQueryInParallel() {
        if (_interface != null) { // just-in-time loading.
            initializeInterfaceProps();
        }
        return _queryInParallel;
    }

    /**
     * Forces the lazy load before assigning, so a later load cannot overwrite the value set here.
     */
    public void setQueryInParallel(boolean queryInParallel) {
        isQueryInParallel();
        _queryInParallel = queryInParallel;
    }

    /**
     * In milliseconds, with Long.MAX_VALUE meaning no limit, once the interface properties are
     * loaded.
     */
    public long getQueryInParallelTimeout() {
        if (_interface != null) { // just-in-time loading.
            initializeInterfaceProps();
        }
        return _queryInParallelTimeout;
    }

    /**
     * Same lazy load as the other interface getters; defaults to false.
     */
    public boolean isPartialResultsOnError() {
        if (_interface != null) { // just-in-time loading.
            initializeInterfaceProps();
        }
        return _partialResultsOnError;
    }

    /**
     * Computes permissions for each implementer in the caller's context, and keeps those whose
     * isAccessAllowed(0, -1) check passes. The order follows getImplementers.
     */
    public BioType[] getImplementersForUser(EpnyServiceContext ctxt) throws EpiDataException {
        final BioType[] allImpls = getImplementers();
        List impls = new ArrayList(allImpls.length);
        for (int i = 0; i < allImpls.length; i++) {
            BioType bioType = allImpls[i];
            BioPermsImpl perms = new BioPermsImpl(bioType.getBioDescriptor());
            perms.computePerms(0, ctxt);
            if (perms.isAccessAllowed(0, -1)) {
                impls.add(bioType);
            }
        }

        return (BioType[])impls.toArray(new BioType[0]);
    }

    /**
     * Built once from the keys of _implementers. HashMap iteration gives no fixed order, and
     * implementers registered after the first call are not included.
     */
    synchronized public BioType[] getImplementers() {
        if (_implementerList == null) {
            _implementerList = (BioType[])_implementers.keySet().toArray(new BioType[0]);
        }
        return _implementerList;
    }

    /**
     * True when bioType is an interface implemented here or higher up the chain, or when it is
     * this type or one of its ancestors.
     */
    public boolean isSuperclassOrSuperInterface(BioType bioType) {
        return (bioType.isInterface() && implementsInterface(bioType)) || isSuperclassType(bioType);
    }

    /**
     * Lists only interfaces declared directly on this class, not those inherited through
     * superclasses. Returns null when none were declared.
     */
    public List getImplementedInterfaces() {
        if (_implementedInterfaces != null) {
            List implementedInterfaces = new ArrayList(5);
            for (Iterator i = _implementedInterfaces.values().iterator(); i.hasNext();) {
                implementedInterfaces.add(((ImplementedInterface)i.next())._ifc);
            }
            return implementedInterfaces;
        }
        return null;
    }

    /**
     * Checks the interfaces declared here, then the superclass's; a non-interface argument is
     * always false.
     */
    public boolean implementsInterface(BioType ifc) {
        if (!ifc.isInterface()) {
            return false;
        } else if (_implementedInterfaces != null && _implementedInterfaces.containsKey(ifc)) {
            return true;
        } else if (isSubclass()) {
            return getSuperclass().implementsInterface(ifc);
        } else {
            return false;
        }
    }

    /**
     * Returns the converted class-type value for an interface this class declares itself;
     * convertValues must have run first.
     */
    public Object getImplClassAttributeValue(BioType ifcType) {
        return ((ImplementedInterface)_implementedInterfaces.get(ifcType))._classTypeAttributeValue;
    }

    /**
     * Marks this bio as an interface and creates its implementer map. It registers a property
     * holder with the metadata so interface properties can be read later.
     */
    protected void setInterfaceInfo(AttributeType implClassAttributeType, GUID bioInterfaceId) {
        _isInterface = true;
        _implClassAttributeType = implClassAttributeType;
        _implementers = new HashMap(5);

        // The interface properties are read lazily in initializeInterfaceProps
        _interface = new Interface(getMetadata(), bioInterfaceId);
        getMetadata().addOther(_interface);
    }

    /**
     * Copies the three interface properties into fields, then unregisters and drops the holder.
     * Later calls return at once.
     */
    synchronized private void initializeInterfaceProps() {
        if (_interface == null) return;

        _queryInParallel = Algorithms.getBooleanValueFromObjectValue(_interface.getProperty(QUERY_IN_PARALLEL), false);

        // Converts seconds to milliseconds: 30 becomes 30000. A missing or non-positive value
        // becomes Long.MAX_VALUE.
        Integer timeout = (Integer)_interface.getProperty(QUERY_IN_PARALLEL_TIMEOUT);
        if (timeout == null || timeout.intValue() <= 0) {
            _queryInParallelTimeout = Long.MAX_VALUE;
        } else {
            _queryInParallelTimeout = timeout.intValue() * 1000;
        }

        _partialResultsOnError = Algorithms.getBooleanValueFromObjectValue(_interface.getProperty(PARTIAL_RESULTS_ON_ERROR), false);

        // Setting the holder to null afterwards is what the lazy getters test, so the load happens
        // only once.
        getMetadata().removeOther(_interface);
        _interface = null;
    }

    // interface is implemented by classes
    protected void addImplementedIfc(BioType bioType, String attrValueStr) {
        // Called on an interface. The entry's _ifc is the implementing class, and the map is keyed
        // by that class.
        ImplementedInterface impl = new ImplementedInterface();
        impl._ifc = bioType;
        impl._classTypeAttributeValueStr = attrValueStr;
        _implementers.put(bioType, impl);
    }

    // class implements interfaces
    protected void setInterfaceImplInfo(BioType ifc, String attrValueStr) {
        // Called on an implementing class. The entry's _ifc is the interface, and the map is keyed
        // by that interface.
        if (_implementedInterfaces == null) {
            _implementedInterfaces = new HashMap(5);
        }

        final ImplementedInterface implIfc = new ImplementedInterface();
        implIfc._ifc = ifc;
        implIfc._classTypeAttributeValueStr = attrValueStr;
        _implementedInterfaces.put(ifc, implIfc);
    }

    /**
     * On a class, converts each declared interface's value with that interface's class-type
     * attribute.
     */
    protected void computeInterfaceImplInfo() {
        convertValues(_implementedInterfaces, false);
    }

    /**
     * On an interface, converts each implementer's value with this interface's own class-type
     * attribute.
     */
    protected void computeInterfaceInfo() {
        convertValues(_implementers, true);
    }

    /**
     * Converts the stored raw strings in place. With no class-type attribute, the raw string
     * itself becomes the value. For example, raw "7" with an attribute of type code 2 becomes
     * Integer 7. Null raw values stay null.
     */
    private void convertValues(HashMap hm, boolean ifcConversion) {
        if (hm != null) {
            for (Iterator iter = hm.values().iterator(); iter.hasNext();) {
                ImplementedInterface implIfc = (ImplementedInterface)iter.next();
                final AttributeType classTypeAttr = ifcConversion? getImplClassAttributeType() : implIfc._ifc.getImplClassAttributeType();
                if (implIfc._classTypeAttributeValueStr != null) {
                    if (classTypeAttr != null) {
                        implIfc._classTypeAttributeValue = convert(classTypeAttr.getAttributeType(),
                                                                   implIfc._classTypeAttributeValueStr,
                                                                   getName() + "." + classTypeAttr.getName());
                    } else {
                        implIfc._classTypeAttributeValue = implIfc._classTypeAttributeValueStr;
                    }
                }
            }
        }
    }

    /**
     * Registers this class's ancestors, then its descendants, as secondary bios on this class's
     * primary-key record set. Each comes with the relationship elements that lead to it from this
     * class's record.
     */
    public void addSecondaryBioToRST()
    {
        List rtesToReachPRecord = new ArrayList(2);
        BioType bioType = this;
        int secondaryBioType=-1;
        while (true) {
            // The helper always runs against this class's record set and attributes. On the first
            // pass the path is empty, so only the indirect attributes are told about this class
            // itself.
            addSecondaryBioHelper(bioType, rtesToReachPRecord, secondaryBioType);
            BioType sup = bioType.getSuperclass();
            if (sup == null) break;
            // Prepends the reverse of the current class's superclass element. For a grandparent
            // the path is [parent-to-grandparent reverse, this-to-parent reverse].
            rtesToReachPRecord.add(0,
                                   bioType._superclassAttributeType.getRelationshipTypeElement().getReverseElement());
            bioType = sup;
            // Ancestors reached from the second pass on are registered with secondary type 1.
            secondaryBioType = 1;
        }

        // Starts the downward walk with an empty path and this class as the record owner.
        addSubclassBasedSecondaryBiosToRST(new ArrayList(2), this);
    }

    /**
     * Walks down through direct subclasses, extending the path at each level. Every descendant is
     * registered with type 2 on the record set of the class that began the walk.
     */
    private void addSubclassBasedSecondaryBiosToRST(List rtesToReachPRecord, BioType bioType)
    {
        // Skipped at the start of the walk, when the path is empty and the current class is the
        // owner itself.
        if (rtesToReachPRecord.size() > 0) {
            bioType.addSecondaryBioHelper(this, rtesToReachPRecord, 2);
        }

        if (_subclasses == null) return;
        for (Iterator iter = _subclasses.values().iterator(); iter.hasNext();) {
            BioType subclassBioType = (BioType)iter.next();
            List newRtes = new ArrayList(rtesToReachPRecord.size() + 1);
            // Puts the subclass's superclass element first. For a grandchild the path is
            // [grandchild element, child element].
            newRtes.add(subclassBioType._superclassAttributeType.getRelationshipTypeElement());
            newRtes.addAll(rtesToReachPRecord);
            subclassBioType.addSubclassBasedSecondaryBiosToRST(newRtes, bioType);
        }
    }

    /**
     * Uses this class's own record set and attributes. A non-empty path registers bioType there,
     * and each indirect field-mapped attribute is told about bioType and the path as well.
     */
    private void addSecondaryBioHelper(BioType bioType, List rtesToReachPRecord, int secondaryBioType)
    {
        if (rtesToReachPRecord.size() > 0) {
            getPrimaryKeyRecordSetType().addSecondaryBio(rtesToReachPRecord, bioType, secondaryBioType);
        }

        for (Iterator iter = getAttributeTypes().iterator(); iter.hasNext();) {
            AttributeType attrType = (AttributeType)iter.next();
            if (attrType instanceof IndirectFieldMappedAttributeType) {
                ((IndirectFieldMappedAttributeType) attrType).addSecondaryBioToRST(bioType, rtesToReachPRecord);
            }
        }
    }

    /**
     * Logs the filter query at debug level before storing it; a null filter is stored without
     * logging.
     */
    protected void setSyncPermissionsFilter(IBioQueryExpression bqe) {
        if (bqe != null && MetadataLoader.getLog().isDebugEnabled()) {
            MetadataLoader.getLog().debug("LOG_BIOEFFECTIVESYNCPERM",
                                          "Effective SYNC perm filter for bio {0} is {1}",
                                          524544L,
                                          getName(), bqe.getQueryString());
        }

        _syncPermissionsFilter = bqe;
    }

    protected void setReadPermissionsFilter(IBioQueryExpression bqe) {
        if (bqe != null && MetadataLoader.getLog().isDebugEnabled()) {
            MetadataLoader.getLog().debug("LOG_BIOEFFECTIVEREADPERM",
                                          "Effective READ perm filter for bio {0} is {1}",
                                          524544L,
                                          getName(), bqe.getQueryString());
        }

        _readPermissionsFilter = bqe;
    }

    protected void setUpdatePermissionsFilter(IBioQueryExpression bqe) {
        if (bqe != null && MetadataLoader.getLog().isDebugEnabled()) {
            MetadataLoader.getLog().debug("LOG_BIOEFFECTIVEUPDATEPERM",
                                          "Effective UPDATE perm filter for bio {0} is {1}",
                                          524544L,
                                          getName(), bqe.getQueryString());
        }

        _updatePermissionsFilter = bqe;
    }

    /**
     * Stores the filter without the debug logging done by the other setters.
     */
    protected void setDeletePermissionsFilter(IBioQueryExpression bqe) {
        _deletePermissionsFilter = bqe;
    }

    protected void setMSlicePermissionsFilter(IBioQueryExpression bqe) {
        _mslicePermissionsFilter = bqe;
    }

    public IBioQueryExpression getSyncPermissionsFilter() {
        return _syncPermissionsFilter;
    }

    public IBioQueryExpression getReadPermissionsFilter() {
        return _readPermissionsFilter;
    }

    public IBioQueryExpression getUpdatePermissionsFilter() {
        return _updatePermissionsFilter;
    }

    public IBioQueryExpression getDeletePermissionsFilter() {
        return _deletePermissionsFilter;
    }

    public IBioQueryExpression getMSlicePermissionsFilter() {
        return _mslicePermissionsFilter;
    }

    /**
     * The add...Basic methods collect filters before the matching get...Basic call consolidates
     * them. After that call the list is null, so these methods must not be called again for the
     * same kind.
     */
    protected void addSyncPermissionsFilterBasic(IBioQueryExpression bqe) {
        _syncPermissionsFilterBasicList.add(bqe);
    }

    protected void addReadPermissionsFilterBasic(IBioQueryExpression bqe) {
        _readPermissionsFilterBasicList.add(bqe);
    }

    protected void addUpdatePermissionsFilterBasic(IBioQueryExpression bqe) {
        _updatePermissionsFilterBasicList.add(bqe);
    }

    protected void addDeletePermissionsFilterBasic(IBioQueryExpression bqe) {
        _deletePermissionsFilterBasicList.add(bqe);
    }

    // These assume that only called after all permissions (basic or effective) are already set
    synchronized protected IBioQueryExpression getSyncPermissionsFilterBasic() {
        // Null the lists after setting the filters because this is the last place that the lists will get accessed
        if (_syncPermissionsFilterBasicList != null) {
            // The first call combines the collected filters and releases the list. Every later
            // call returns the cached result, which is null when nothing was added.
            _syncPermissionsFilterBasic = getAndQuery(_syncPermissionsFilterBasicList);
            _syncPermissionsFilterBasicList = null;
        }
        return _syncPermissionsFilterBasic;
    }

    synchronized protected IBioQueryExpression getReadPermissionsFilterBasic() {
        // Null the lists after setting the filters because this is the last place that the lists will get accessed
        if (_readPermissionsFilterBasicList != null) {
            // The first call combines the collected filters and releases the list. Every later
            // call returns the cached result.
            _readPermissionsFilterBasic = getAndQuery(_readPermissionsFilterBasicList);
            _readPermissionsFilterBasicList = null;
        }
        return _readPermissionsFilterBasic;
    }

    synchronized protected IBioQueryExpression getUpdatePermissionsFilterBasic() {
        // Null the lists after setting the filters because this is the last place that the lists will get accessed
        if (_updatePermissionsFilterBasicList != null) {
            // The first call combines the collected filters and releases the list. Every later
            // call returns the cached result.
            _updatePermissionsFilterBasic = getAndQuery(_updatePermissionsFilterBasicList);
            _updatePermissionsFilterBasicList = null;
        }
        return _updatePermissionsFilterBasic;
    }

    synchronized protected IBioQueryExpression getDeletePermissionsFilterBasic() {
        // Null the lists after setting the filters because this is the last place that the lists will get accessed
        if (_deletePermissionsFilterBasicList != null) {
            // The first call combines the collected filters and releases the list. Every later
            // call returns the cached result.
            _deletePermissionsFilterBasic = getAndQuery(_deletePermissionsFilterBasicList);
            _deletePermissionsFilterBasicList = null;
        }
        return _deletePermissionsFilterBasic;
    }

    /**
     * No filters gives null, one filter is returned as is, and two or more are wrapped in a
     * BioQueryExpressionList over the given list.
     */
    protected static IBioQueryExpression getAndQuery(List qes) {
        if (qes.size() == 0) {
            return null;
        } else if (qes.size() == 1) {
            return (IBioQueryExpression)qes.get(0);
        } else {
            return new BioQueryExpressionList(qes, false);
        }
    }

    protected IBioQueryExpression getMSlicePermissionsFilterBasic() {
        return (getSyncPermissionsFilterBasic() != null) ?
            new BioQueryExpression(getMetadata(), getName() + " @INALIGNMENTLIST $" + ALIGNMENT_LIST_VARNAME) : null;
    }

    /**
     * Produces "Name: X/ Attribute types: (a|b|)" followed by CRLF, listing own attributes in name
     * order.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Name: ").append(getName());
        Iterator eAttributeNames = getAttributeNames().iterator();
        if (eAttributeNames != null) {
            buf.append("/ Attribute types: (");
            while (eAttributeNames.hasNext()) {
                buf.append(getAttributeType((String)eAttributeNames.next())).append("|");
            }
            buf.append(")");
        }

        buf.append("\r\n");
        return buf.toString();
    }

    /**
     * Creates one BioType per bio_class row and registers it. Every later loader looks these
     * instances up, so this must run first.
     */
    static public void LoadMetadata(MetadataLoader loader, Metadata metadata)
        throws com.quaretec.shr.metadata.MetadataException, com.quaretec.shr.util.exceptions.EpiException {
        if (loader == null || metadata == null) {
            throw new MetadataException("EXP_DMMETA_ILLEGAL_LOAD_BT", "Illegal argument for loadBioTypes.");
        }

        // The left outer join keeps bio classes that have no data record set; their record set id
        // comes back null.
        final ArrayList a =
            loader.loadMetadata(new String[] {"bc.bio_class_name", "dr.data_recordset_id", "bc.bio_class_id", "bc.row_level_audit_flag", "bc.createable_flag", "bc.masked_attributes"},
                                new int[] {1, 134, 6, 3, 3, 130},
                                "bio_class bc LEFT OUTER JOIN data_recordset dr ON\n" +
                                "\tbc.data_recordset_id=dr.data_recordset_id");

        final int len = a.size();

        for (int i = 0; i < len; i++) {
            final ArrayList row = (ArrayList)a.get(i);
            final String bioTypeName = (String)row.get(0);
            final GUID recordSetID = (GUID)row.get(1);
            final GUID bioClassKey = (GUID)row.get(2);
            final Boolean auditFlag = (Boolean)row.get(3);
            final Boolean createableFlag = (Boolean)row.get(4);
            final Integer maskedAttributes = (Integer)row.get(5);
            // A null record-set id yields a bio without a primary-key record set, and no
            // __obsolete attribute is added.
            final RecordSetType recordSetType = (recordSetID != null) ? metadata.getRecordSetType(recordSetID) : null;

            // The audit and createable columns are unboxed directly, so rows must carry both
            // values.
            final BioType bioType =
                new BioType(metadata, bioTypeName, recordSetType, auditFlag.booleanValue(), bioClassKey);
            bioType.setCreateableFlag(createableFlag.booleanValue());
            // masked_attributes is optional; null leaves the default of 0.
            if (maskedAttributes != null) {
                bioType.setMaskedAttributes(maskedAttributes.intValue());
            }

            if (MetadataLoader.getLog().isDebugEnabled())
                MetadataLoader.getLog().debug("LOG_BIOTYPEREADBIO", "Loaded bio - {0}, Recordset {1}", 524544L, bioTypeName, recordSetType != null ? recordSetType.getName() : "No recordset");

            // Registration makes the bio reachable through lookupBioType, getBioType and
            // getBioTypes.
            metadata.addBioType(bioType);
        }
    }

    /**
     * Runs in three phases: record superclass rows, record subclass rows, then resolve types and
     * values for every bio. It looks up bios created by LoadMetadata.
     */
    public static void loadBioInheritance(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException {
        if (loader == null || metadata == null) {
            throw new MetadataException("EXP_DMMETA_ILLEGAL_LOAD_BINH", "Illegal argument for loadBioInheritance");
        }

        // Remember that we have already created the bio-type instances for all of the bio-types during LoadMetadata
        // Now that we know that all the attributes are here, we can initialize the attribute types for superclassing

        // Note: We have two fields corresponding to this attribute
        // This is a java field of type string storing the attribute name
        // This is a java field of type AttributeType
        ArrayList a = loader.loadMetadata(new String[] {"bs.bio_superclass_id", "bs.bio_class_id",
                                          "ba.bio_attribute_name", "bs.is_abstract_flag"},
                                          new int[] {6, 6, 1, 3},
                                          "bio_superclass bs, bio_attribute ba",
                                          "bs.class_type_attribute_id = ba.bio_attribute_id");

        // First phase: only the raw superclass data is stored, since the named attribute may live
        // in an ancestor not yet linked.
        for (int i = 0; i < a.size(); i++) {
            ArrayList row = (ArrayList)a.get(i);
            GUID bioSuperClassID = (GUID)row.get(0);
            GUID bioTypeID = (GUID)row.get(1);
            String subclassAttributeName = (String)row.get(2);
            Boolean isAbstract = (Boolean)row.get(3);

            // Bios are found by their GUID string here, whereas loadIfcInheritance finds them by
            // name.
            BioType bioType = metadata.lookupBioType(bioTypeID.getStringForInsert());

            MetadataLoader.getLog().debug("LOG_BIOTYPESUPERCLASS", "Loaded superclass: bio - {0}, class identification attribute - {1}, isAbstract - {2} ", 524544L,
                                          bioType.getName(), subclassAttributeName, isAbstract);

            // A null abstract flag is treated as false.
            bioType.setSuperclassInformation(bioSuperClassID, subclassAttributeName,
                                             (isAbstract != null) ? isAbstract.booleanValue() : false);
        }

        // Second phase: one row per subclass, joined to its superclass row to get the superclass
        // bio id.
        a = loader.loadMetadata(new String[] {"sub.bio_class_id", "sub.class_type_attribute_value", "sub.relationship_id", "sub.left_to_right_flag",
                                "sup.bio_class_id", "sub.bio_subclass_id"},
                                new int[] {6, 1, 134, 3, 6, 6},
                                "bio_superclass sup, bio_subclass sub",
                                "sub.bio_superclass_id = sup.bio_superclass_id");

        for (int i = 0; i < a.size(); i++) {
            ArrayList row = (ArrayList)a.get(i);
            GUID subBioTypeID = (GUID)row.get(0);
            String subclassAttributeValue = (String)row.get(1);
            GUID relationshipKey = (GUID)row.get(2); // can be null (for self references)
            Boolean isLeftToRightFlag = (Boolean)row.get(3);
            GUID supBioTypeID = (GUID)row.get(4);
            GUID bioSubClassID = (GUID)row.get(5);

            BioType subBioType = metadata.lookupBioType(subBioTypeID.getStringForInsert());
            BioType supBioType = metadata.lookupBioType(supBioTypeID.getStringForInsert());
            RelationshipTypeElement rte = null;

            // With a relationship, it must be one-to-one, and the left-to-right flag picks which
            // element leads from the subclass to its superclass.
            if (relationshipKey != null) {
                RelationshipType relationshipType = (RelationshipType)metadata.lookup(relationshipKey);

                // Subclassing requires a one-to-one relationship
                Assert.assertCondition(relationshipType.isOneOne(), "Invalid metadata - Using a many-one relationship for subclassing\n" +
                                       "\tSubclass name - " + subBioType.getName());
                // Without a relationship, both bios must share one primary-key record set, since
                // the link is then made through the primary key itself.
                rte = relationshipType.getElement(isLeftToRightFlag.booleanValue());
            } else {
                // Without a relationship, subclass and superclass must share the primary key record set
                Assert.assertCondition(subBioType.getPrimaryKeyRecordSetType().equals(supBioType.getPrimaryKeyRecordSetType()), "Invalid metadata - No relationship specified between superclass " +
                                       supBioType.getName() + " and subclass " + subBioType.getName());
            }

            MetadataLoader.getLog().debug("LOG_BIOTYPESUBCLASS", "Loaded subclass: bio - {0}, superclass - {1}, attr value - {2} ", 524544L,
                                          subBioType.getName(), supBioType.getName(),
                                          subclassAttributeValue);

            // Creates the superclass attribute here, so every subclass link exists before the
            // third phase walks the chains.
            subBioType.setSubclassInformation(metadata, bioSubClassID, supBioType, subclassAttributeValue, rte);
        }

        // Compute the superclass and subclass information of each bio already loaded
        Iterator iter = metadata.getBioTypes();
        // Third phase: each bio resolves its subclass attribute type and converts its subclass
        // value. Both methods do nothing once their results are set, so the order of bios does not
        // matter.
        while (iter.hasNext()) {
            BioType bioType = (BioType)iter.next();

            bioType.computeSuperclassInformation();
            bioType.computeSubclassInformation();
        }
    }

    /**
     * Writes a bio_class row, then a bio_subclass row if this is a subclass, then a bio_superclass
     * row if this is a superclass. Values are built into the SQL text in quotes. The primary-key
     * record set must be set.
     */
    public void insert() throws EpiException {
        StringBuffer sql = new StringBuffer();
        sql.append("insert into bio_class(bio_class_id, bio_class_name, data_recordset_id, createable_flag) values(");
        sql.append("'" + getID() + "',");
        sql.append("'" + getName() + "',");
        sql.append("'" + _primaryKeyRecordSetType.getID() + "',");
        sql.append(getIntValue(_isCreateable) + ")");

        getMetadata().executeStatement(sql.toString());

        if (_bioSubClassID != null) {
            sql = new StringBuffer();
            sql.append("insert into bio_subclass(bio_subclass_id, bio_superclass_id, bio_class_id, " +
                       "class_type_attribute_value, relationship_id, left_to_right_flag) values(");
            sql.append("'" + _bioSubClassID + "',");
            sql.append("'" + getSuperclass().getBioSuperClassID() + "',");
            sql.append("'" + getID() + "',");

            // The raw string is written, not the converted value.
            sql.append("'" + _subclassAttributeValueStr + "',");

            RelationshipTypeElement rte = _superclassAttributeType.getRelationshipTypeElement();
            // A self-referencing subclass stores a null relationship id; the left-to-right flag
            // still comes from the generated SELF element.
            sql.append(_isSelfReference ? "null," : "'" + rte.getRelationshipType().getID() + "',");
            sql.append(getIntValue(rte.isLeftToRight()) + ")");

            getMetadata().executeStatement(sql.toString());
        }

        // The subclass attribute type must already be resolved by computeSuperclassInformation,
        // since its id is written here.
        if (_bioSuperClassID != null) {
            sql = new StringBuffer();
            sql.append("insert into bio_superclass(bio_superclass_id, bio_class_id, class_type_attribute_id, is_abstract_flag) values(");
            sql.append("'" + _bioSuperClassID + "',");
            sql.append("'" + getID() + "',");
            sql.append("'" + _subclassAttributeType.getID() + "',");
            sql.append(getIntValue(_isAbstract) + ")");


            getMetadata().executeStatement(sql.toString());
        }
    }

    /**
     * Runs in three phases: mark interface bios, link implementers in both directions, then
     * convert the class-type values. Bios must already exist from LoadMetadata.
     */
    public static void loadIfcInheritance(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException {
        if (loader == null || metadata == null) {
            throw new MetadataException("EXP_DMMETA_ILLEGAL_LOAD_BINH", "Illegal argument for loadBioInheritance");
        }

        // Remember that we have already created the bio-type instances for all of the bio-types during LoadMetadata
        ArrayList a = loader.loadMetadata(new String[] { "bc.bio_class_name", "ba.bio_attribute_name", "bi.bio_interface_id"},
                                          new int[] { 1, 129, 6},
                                          "(bio_class bc JOIN bio_interface bi ON bc.bio_class_id = bi.bio_class_id) " +
                                          "LEFT OUTER JOIN bio_attribute ba ON bi.class_type_attribute_id = ba.bio_attribute_id");

        // Each row marks one bio as an interface. The class-type attribute name may be null
        // because of the outer join.
        for (int i = 0; i < a.size(); i++) {
            ArrayList row = (ArrayList)a.get(i);
            String bioTypeName = (String)row.get(0);
            String subclassAttributeName = (String)row.get(1);
            GUID bioInterfaceId = (GUID)row.get(2);

            BioType bioType = metadata.getBioType(bioTypeName);

            MetadataLoader.getLog().debug("LOG_BIOTYPEINTERFACE", "Loaded interface: bio - {0}, class identification attribute - {1}", 524544L,
                                          bioType.getName(), subclassAttributeName);

            // The attribute is looked up among the interface's own attributes only, without
            // walking superclasses.
            bioType.setInterfaceInfo(subclassAttributeName != null ? bioType.getAttributeType(subclassAttributeName) : null,
                                     bioInterfaceId);
        }

        a = loader.loadMetadata(new String[] { "bc.bio_class_name", "imp.class_type_attribute_value", "bc2.bio_class_name"},
                                new int[] { 1, 129, 1},
                                "bio_class bc, bio_interface_impl imp, bio_interface ifc, bio_class bc2",
                                "bc.bio_class_id = imp.bio_class_id AND ifc.bio_interface_id = imp.bio_interface_id AND " +
                                    "ifc.bio_class_id = bc2.bio_class_id");

        // Each row links one implementing class to one interface. Both sides receive an entry
        // holding the same raw value.
        for (int i = 0; i < a.size(); i++) {
            ArrayList row = (ArrayList)a.get(i);
            String impBioTypeName = (String)row.get(0);
            String impAttributeValue = (String)row.get(1);
            String ifcBioTypeName = (String)row.get(2);

            final BioType impBioType = metadata.getBioType(impBioTypeName);
            final BioType ifcBioType = metadata.getBioType(ifcBioTypeName);

            MetadataLoader.getLog().debug("LOG_BIOTYPEIFCIMPL", "Loaded interface implementer: bio - {0}, interface - {1}, attr value - {2}", 524544L,
                                          impBioType.getName(), ifcBioType.getName(),
                                          impAttributeValue);

            impBioType.setInterfaceImplInfo(ifcBioType, impAttributeValue);
            ifcBioType.addImplementedIfc(impBioType, impAttributeValue);
        }

        // Conversion runs only after every link is recorded, so each interface's class-type
        // attribute is known by then.
        Iterator iter = metadata.getBioTypes();
        while (iter.hasNext()) {
            BioType bt = (BioType)iter.next();

            bt.computeInterfaceImplInfo();
            bt.computeInterfaceInfo();
        }
    }

    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }

    // Override the equals method to take advantage of the internal id(name)
    public boolean equals(Object o) {
        // Compares upper-cased names, so "order" and "ORDER" are equal. This matters because bios
        // serve as keys in the implementer, interface and subclass maps.
        return (o == this) || ((o instanceof BioType) && ((BioType)o)._nameUpper.equals(_nameUpper));
    }

    /**
     * Matches equals because it hashes the same upper-cased name.
     */
    public int hashCode() {
        return _hashCode;
    }
}
