/*
 * Holds the metadata for one bio attribute: its data type code, owning and target bio types, query
 * and update flags, localization settings, attribute domain, permission filters and optional
 * parameters. Static loaders read rows from the metadata tables and create or enrich instances.
 * LoadMetadata runs the subclass loaders, then the interface attributes, then path-mapped
 * attributes, then the polymorphic links. loadAdditionalMetadata and loadPolymorphicAttribute only
 * update types already registered, which they find by id. The domain, the localized-data-type
 * attribute, the global search mode, the lookup relationship and the combined permission filters
 * are all resolved on first use and cached. insert writes the core columns back as one SQL
 * statement.
 */
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.ParameterizedHelper;
import com.quaretec.shr.metadata.objects.PropertiedTable;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.DefaultValue;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** attribute type metadata object.
 */
public class AttributeType extends PropertiedTable implements IConstants, BioAttributeTypes, Parameterized {

  // globalSearchType
  private static final String GLOBAL_SEARCH_PROP = "GlobalSearchType";
  public static final int GLOBAL_SEARCH_UNINITIALIZED = -1; // haven't checked metadata yet
  /**
   * The four search modes that initGlobalSearchType can store in _globalSearchType. Property text
   * reaches them only through GLOBAL_SEARCH_MAP.
   */
  public static final int GLOBAL_SEARCH_NONE = 0;
  public static final int GLOBAL_SEARCH_STARTSWITH = 1;
  public static final int GLOBAL_SEARCH_CONTAINS = 2;
  public static final int GLOBAL_SEARCH_EQUALS = 3;
  
	// map external values to internal values
  private static Hashtable GLOBAL_SEARCH_MAP = new Hashtable();

  // cache value
  protected int _globalSearchType = GLOBAL_SEARCH_UNINITIALIZED;
  
  /**
   * Index into TYPE_STRINGS, as produced by lookupType(String). isBio, isBioCollection and the
   * canBeConverted checks compare it against the type constants.
   */
  protected int _attributeType;
  protected BioType _bioType;
  protected BioType _targetBioType;
  protected boolean _visible;
  protected boolean _queryable;
  protected boolean _updateable;
  protected TimeZoneInMeta _timeZone;
  protected EpnyLocale _currencyLocale;
  protected boolean _auditFlag = false;
  /**
   * Comes from the masked_attribute column, and is 0 when that column is null. Both
   * permission-inheritance getters read it.
   */
  protected int _maskedAttr= 0;
  protected static final int MA_INHERIT_SYNCONLY       =1;
  protected static final int MA_INHERIT_SYNCANDPERM    =2;
  /**
   * Set during loadAdditionalMetadata. The matching _attributeDomain stays null until
   * getAttributeDomain resolves it.
   */
  protected GUID _attributeDomainID;
  protected AttributeDomain _attributeDomain;  
  protected int _localizedDataType; // 0  -> none
                                    // 1  -> TIMEZONE
                                    // 2  -> VARIABLE_TIMEZONE
                                    // 3  -> CURRENCY
                                    // 4  -> VARIABLE_CURRENCY
  protected GUID _ldtAttrTypeID;
  protected AttributeType _ldtAttrType;
  /**
   * Filters collect here while metadata loads. The first call to the matching getter ANDs them
   * into one expression and sets the list to null, so every add call must come before that first
   * get.
   */
  private List _readPermissionsFilterList = new ArrayList();
  private List _updatePermissionsFilterList = new ArrayList();
  private IBioQueryExpression _readPermissionsFilter = null;
  private IBioQueryExpression _updatePermissionsFilter = null;
  private boolean _isPseudo = false;
  
  /**
   * Built and cached by getRelationshipToLookup. It stays null whenever the domain is not a lookup
   * domain or the data sources differ, and in those cases each call checks again.
   */
  private RelationshipType _relationshipToLookup;

  // caching the read metadata pieces
  private Map _bioAttributeMetadataImplCache = new HashMap();

  public static final String SORT_LOCALE = "SORT_LOCALE";
  
  /**
   * Stores the identity and flags given by the caller. A null key is replaced by a fresh GUID from
   * the metadata, so the object still gets an id. The defaults step runs only after every field is
   * set.
   */
  protected AttributeType(Metadata metadata, GUID key, BioType bioType, String name,
			  int attributeType, BioType targetBioType, String validationMethod,
                          boolean visible, boolean updateable, boolean queryable) {
    super(metadata, key, name);
    if(key == null)
    {
      if(MetadataLoader.getLog().isDebugEnabled())
        MetadataLoader.getLog().debug("LOG_BIOATTRNULLKEYLOADED", 
                                      "Key is null for attribute {0} in bio {1}", 
                                      524544L, name, bioType != null ? bioType.getName() : null);
                                            
      GUID id = getMetadata().getGUID();
      setID(id);
    }
  
    _bioType = bioType;
    _targetBioType = targetBioType;
    _attributeType = attributeType;
    _visible = visible;
    _queryable = queryable;
    _updateable = updateable;
    this.setDefaults(this, null);
  }

  // the domain itself is looked up lazily in getAttributeDomain()
  protected void setAttributeDomainID(GUID id)
  {
    _attributeDomainID = id;
  }

  /**
   * Returns null when no domain id was loaded. Otherwise it looks the domain up in the metadata
   * once and keeps it. If that lookup yields null, the next call tries again.
   */
  public AttributeDomain getAttributeDomain()
  {
    if(_attributeDomainID == null)
      return null;
    if(_attributeDomain == null)
      _attributeDomain = (AttributeDomain) getMetadata().lookup(_attributeDomainID);
    return _attributeDomain;
  }  
  
  protected void setLocalizedDataType(int val)
  {
    _localizedDataType = val;
  }

  public int getLocalizedDataType()
  {
    return _localizedDataType;
  }  

  protected void setAuditFlag()
  {
    _auditFlag = true;
  }

  protected void setMaskedAttr(int val)
  {
    _maskedAttr = val;
    // Calls the subclass hook on every change, including a change to 0, so that derived permission
    // data always follows the current mask.
    initRelationshipPermissionInheritanceInfo();
  }

  // hook for subclasses; does nothing here
  protected void initRelationshipPermissionInheritanceInfo()
  {
  }

  public boolean getAuditFlag()
  {
    return _auditFlag;
  }  
  
  // the attribute type itself is looked up lazily in getLocalizedDataTypeAttributeType()
  protected void setLocalizedDataTypeAttributeTypeID(GUID id)
  {
    _ldtAttrTypeID = id;
  }

  /**
   * Resolves the linked attribute type on first request and caches it. Returns null when no link
   * was loaded by loadPolymorphicAttribute.
   */
  public AttributeType getLocalizedDataTypeAttributeType()
  {
    if(_ldtAttrTypeID == null)
      return null;
    if(_ldtAttrType == null)
    {
      _ldtAttrType = (AttributeType) getMetadata().lookup(_ldtAttrTypeID);
    }
    return _ldtAttrType;
  }

  public String getObjectTypeName()
  {
    return "BIO_ATTRIBUTE";
  }
  
  public int getAttributeType()
  {
    return _attributeType;
  }
  
  public BioType getBioType()
  {
    return _bioType;
  }
	
  public BioType getTargetBioType()
  {
    return _targetBioType;
  }
  
  public boolean isBio()
  {
    return getAttributeType() == BIO_TYPE;
  }
  
  public boolean isBioCollection()
  {
    return getAttributeType() == BIOCOLLECTION_TYPE;
  }
  
  // Called by getDefaultValue() when no default value property is set;
  // override, as needed, in subclasses.
  public Object getTargetDefaultValue(DefaultEvaluatorContext ctxt) throws EpiException
  {
    return null;
  }
  
  /**
   * An explicit "Default Value" property takes precedence and is evaluated in the given context.
   * Without one, the target default is used, which is null here unless a subclass overrides it.
   */
  public Object getDefaultValue(DefaultEvaluatorContext ctxt) throws EpiException
  {
    DefaultValue dv = (DefaultValue)getProperty("Default Value");
    Object retval = null;
    if(dv != null)
    {
      retval = dv.evaluate(ctxt);
    }
    else
    {
      retval = getTargetDefaultValue(ctxt);
    }
    return retval;
  }
  
  public String getAttributeTypeLabel(EpnyLocale locale)
  {
    return getLabel("label", locale);
  }
  
  //caching and retrieving bio attribute metadata per locale
  public synchronized Object getBioAttributeMetadata(EpnyLocale locale)
  {
    return _bioAttributeMetadataImplCache.get(locale);
  }
  
  public synchronized void putBioAttributeMetadata(EpnyLocale locale, Object bioAttributeMetadata)
  {
    _bioAttributeMetadataImplCache.put(locale, bioAttributeMetadata);
  }
  
  static {
    // map external values to internal values
    GLOBAL_SEARCH_MAP.put("NONE", new Integer(GLOBAL_SEARCH_NONE));
    // The "true" and "false" entries added below let older boolean property values keep working:
    // "true" becomes CONTAINS and "false" becomes NONE.
    GLOBAL_SEARCH_MAP.put("STARTSWITH", new Integer(GLOBAL_SEARCH_STARTSWITH));
    GLOBAL_SEARCH_MAP.put("CONTAINS", new Integer(GLOBAL_SEARCH_CONTAINS));
    GLOBAL_SEARCH_MAP.put("EQUALS", new Integer(GLOBAL_SEARCH_EQUALS));
    // convert boolean values
    GLOBAL_SEARCH_MAP.put("true", new Integer(GLOBAL_SEARCH_CONTAINS));
    GLOBAL_SEARCH_MAP.put("false", new Integer(GLOBAL_SEARCH_NONE));
  }
  
  /**
   * True for STARTSWITH, CONTAINS and EQUALS, and false only for NONE.
   */
  public boolean isGlobalSearchEnabled() {
    initGlobalSearchType();
    return _globalSearchType != GLOBAL_SEARCH_NONE;
  }
  
  public int getGlobalSearchType() {
    initGlobalSearchType();
    return _globalSearchType;
  }
  /**
   * Reads the GlobalSearchType property only once, while the cache still holds -1. A missing
   * property means NONE. Otherwise the text must match a map key exactly, including case. For
   * example, "true" gives 2 (CONTAINS), while "Contains" fails the assertion.
   */
  private void initGlobalSearchType() {
    if (_globalSearchType == GLOBAL_SEARCH_UNINITIALIZED) {
      String prop = (String)getProperty(GLOBAL_SEARCH_PROP);
      if (prop == null) {
        _globalSearchType = GLOBAL_SEARCH_NONE;
      } else {
        Integer internalValue = (Integer)GLOBAL_SEARCH_MAP.get(prop);
        com.quaretec.shr.qa.Assert.assertCondition(internalValue != null, 
          "Illegal value for property " + GLOBAL_SEARCH_PROP + 
          " of Bio Attribute " + getName() + ": " + prop);
        _globalSearchType = internalValue.intValue();
      }
    }
  }
  protected void setPseudo()
  {
    this._isPseudo = true;
  }
  public List getValidationRules()
  {
	  // Not cached. Each call asks the metadata for the rules registered under this attribute's
	  // id.
	  return this.getMetadata().getVRules(this.getID());
  }
  public boolean isPseudo()
  {
	  return this._isPseudo;
  }
  /**
   * For an attribute whose domain is a lookup domain, builds a relationship from the attribute's
   * mapped target field to the lookup table. The lookup side is chosen by the domain's data type:
   * GUID uses the lookup primary key, INT uses the integer code field set and STRING uses the
   * string code field set. Nothing is built when there is no target field or when it lives in a
   * different data source.
   */
  public RelationshipType getRelationshipToLookup() {
    if(_relationshipToLookup==null){
      AttributeDomain ad = getAttributeDomain();
      if(ad instanceof LookupAttributeDomain) {
        LookupAttributeDomain lad = (LookupAttributeDomain)ad;
        DataSource.LookupTablesHelper lookupHelper =
          lad.getLookupCategory().getDataSource().getLookupTablesHelper();
        FieldMapping fm = FieldMapping.getFieldMapping(this);
        Field target = fm.getTargetField();
        // restrict to same data source
        if(target!=null && 
            lad.getLookupCategory().getDataSource().equals(target.getRecordSetType().getDataSource())){
          // source fieldset
          GUID guid = new GUID();
          // A single-field source field set wrapping the mapped column. It is named by a new GUID,
          // so each build produces a distinct object.
          FieldSet fs = new FieldSet(target.getMetadata(), guid.toString(), 
              target.getRecordSetType(), 2, false);
          fs.addField(target);
          FieldSet lookupFS = null;
          switch(lad.getDataType()){
            case LookupAttributeDomain.DATA_TYPE_GUID:
              lookupFS = lookupHelper._lookupPK;
              break;
            case LookupAttributeDomain.DATA_TYPE_INT:
              lookupFS = lookupHelper._lookupFKCodeInt;
              break;
            case LookupAttributeDomain.DATA_TYPE_STRING:
              lookupFS = lookupHelper._lookupFKCodeString;
              break;
            default:
              // Any other data type fails the assertion, and lookupFS is then left unassigned.
              com.quaretec.shr.qa.Assert.assertCondition(false, 
                  "Unknown lookup datatype: " + lad.getDataType());
          }
          // rel type
          guid = new GUID();
          _relationshipToLookup = new RelationshipType(
              this.getMetadata(), fs, lookupFS, guid.toString(), true, true, false, false);
          // Limits the join to rows whose category-name field equals this domain's lookup
          // category. This way one shared lookup table can serve many categories.
          _relationshipToLookup.addConstraint(new RelationshipConstraint(
              this.getMetadata(), new GUID(), lookupHelper._lookupFieldCatName, lad.getLookupCategory().getName(), 0, null, false));
        }
      }        
    }
    return _relationshipToLookup;
  }
  
  public boolean canBeConvertedToString() {
    return canBeConvertedToString(this.getAttributeType());
  }
  
  /**
   * Accepts STRING, INT, BINARY and GUID. Unlike canBeConvertedToString, it rejects FLOAT, DECIMAL
   * and BOOLEAN but accepts BINARY.
   */
  public static boolean canBeConvertedToBinary(int dataType){
    switch(dataType){
      case STRING_TYPE:
      case INT_TYPE:
      case BINARY_TYPE:
      case GUID_TYPE:
        return true;
      default:
        return false;
    }    
  }

  /**
   * Accepts scalar types that have a text form. BINARY and any code not listed, including bio
   * references, return false.
   */
  public static boolean canBeConvertedToString(int dataType){
    switch(dataType){
      case STRING_TYPE:
      case INT_TYPE:
      case FLOAT_TYPE:
      case DECIMAL_TYPE:
      case BOOLEAN_TYPE:
      case GUID_TYPE:
        return true;
      default:
        return false;
    }    
  }

  public boolean isVisible() {
    return _visible;
  }
  
  public boolean isQueryable(){
  	return _queryable;
  }

  /**
   * Sorting is allowed on exactly the attributes that can be queried.
   */
  public boolean isSortable(){
    return isQueryable();
  }
  
  /**
   * True only when the attribute is queryable, its bio type has a primary key record set type, and
   * that type's query properties for its data source report flag 7 as false. With no primary key
   * record set type the result is false.
   */
  protected boolean isSortableOnlyWhenSortingInBioLayer(){
    return  isQueryable() &&
      (_bioType._primaryKeyRecordSetType!=null && 
       (!_bioType._primaryKeyRecordSetType.getQueryInstance().getProperties(
          _bioType._primaryKeyRecordSetType.getDataSource()).get(7)));  

  }
  
  public boolean isUpdateable(){
  	return _updateable;
  }
  
  public TimeZoneInMeta getTimeZone()
  {
    return _timeZone;
  }
  
  public EpnyLocale getCurrencyLocale()
  {
    return _currencyLocale;
  }
  
  public void setTimeZone(TimeZoneInMeta tz)
  {
    _timeZone = tz;
  }

  public void setCurrencyLocale(EpnyLocale currencyLocale)
  {
    _currencyLocale = currencyLocale;
  }
  
  /**
   * The base class returns 0. insert passes this code to lookupMappingType, which accepts only 1
   * to 5, 8 and 9.
   */
  public int getMappingType(){
    return 0;
  }
  
  public void addReadPermissionsFilter(IBioQueryExpression bqe) {
    _readPermissionsFilterList.add(bqe);
  }

  public void addUpdatePermissionsFilter(IBioQueryExpression bqe) {
    _updatePermissionsFilterList.add(bqe);
  }

  /**
   * On the first call, every collected filter is combined with AND through BioType.getAndQuery and
   * the result is cached. Later calls return that same expression. The method is synchronized so
   * that two first calls cannot both combine the list.
   */
  public synchronized IBioQueryExpression getReadPermissionsFilter() {
    if(_readPermissionsFilterList != null) {
      _readPermissionsFilter = BioType.getAndQuery(_readPermissionsFilterList);
      _readPermissionsFilterList = null;
    }
    return _readPermissionsFilter;
  }

  public synchronized IBioQueryExpression getUpdatePermissionsFilter() {
    if(_updatePermissionsFilterList != null) {
      _updatePermissionsFilter = BioType.getAndQuery(_updatePermissionsFilterList);
      _updatePermissionsFilterList = null;
    }
    return _updatePermissionsFilter;
  }
  /**
   * Both inheritance checks read the mask stored by setMaskedAttr, using index arguments 3 and 2.
   * Before loadAdditionalMetadata runs, the mask is 0.
   */
  public boolean permissionsInheritedByAttribute()
  {
    return getAttribute(_maskedAttr, 3);
  }

  public boolean areReadPermissionsInheritedByAttribute()
  {
    return getAttribute(_maskedAttr, 2);
  }
  
  /**
   * Loads attributes through a query that outer-joins the target bio class and bio_interface, so
   * both the destination and the interface id may be null. The second array gives the loader a
   * column type code for each selected column. Each new type is visible, has no validation method,
   * and is added to its bio type. It is also registered in the metadata only when its class
   * belongs to an interface.
   */
  public static void loadInterfaceAttributeTypes(MetadataLoader loader, 
                                        Metadata metadata) 
          throws MetadataException, EpiException {
    com.quaretec.shr.qa.Assert.assertCondition(loader != null && metadata != null, 
            "Illegal argument for loadAttributeTypes.");
    
    // second array holds the loader's column type codes
 		ArrayList rows = loader.loadMetadata(new String[] 
	  { "ba.bio_attribute_name", "ba.bio_attribute_id", "ba.bio_attribute_type",
		  "bc.bio_class_name", "bc2.bio_class_name", "ba.queryable_flag", "ba.updateable_flag", "bi.bio_interface_id" }, 
                                     new int[]    { 1, 6, 1, 1, 129, 3, 3, 134 },
                                     "((bio_attribute ba LEFT OUTER JOIN bio_class bc2 " +
																		" ON ba.destination_bio_id = bc2.bio_class_id) LEFT OUTER JOIN bio_interface bi " +
                                     "ON ba.bio_class_id = bi.bio_class_id), bio_class bc", "ba.bio_class_id=bc.bio_class_id");
    int len = rows.size();
    for(int i=0; i<len; i++) {
      ArrayList row = (ArrayList)rows.get(i);
      String attributeTypeName = (String)row.get(0);
      GUID attributeTypeID = (GUID)row.get(1);
      String attributeTypeStr = (String)row.get(2);
      String bioTypeName = (String)row.get(3);
      String destBioTypeName = (String)row.get(4);
      Boolean queryableFlag = (Boolean)row.get(5);
			Boolean updateableFlag = (Boolean)row.get(6);
      GUID bioInterfaceID = (GUID)row.get(7);
      BioType bioType = metadata.getBioType(bioTypeName);
      if(bioType.isInterface())
        com.quaretec.shr.qa.Assert.assertCondition(bioType != null, 
                "BioType not found for attribute '" + attributeTypeName + "', guid '" + 
                attributeTypeID + "'");
			// A null destination class name, from the outer join, leaves the target bio type null.
			BioType destBioType = (destBioTypeName != null) ? metadata.getBioType(destBioTypeName) : null;
			// An unknown type string maps to index 0, because lookupType(String) returns 0 when
			// nothing matches.
			AttributeType attributeType = new AttributeType(metadata, attributeTypeID,
						bioType, attributeTypeName, lookupType(attributeTypeStr), destBioType, null, true, 
						updateableFlag.booleanValue(), queryableFlag.booleanValue());
      bioType.addAttributeType(attributeType);
      if(bioInterfaceID != null)
        metadata.addAttributeType(attributeType);
    }
  }

  /**
   * Enriches attribute types that are already registered, finding them by id. A row with an
   * unknown id is logged at debug level and otherwise skipped. The localized data type text maps
   * to TIMEZONE 1, VARIABLE_TIMEZONE 2, CURRENCY 3 and VARIABLE_CURRENCY 4, and any other text or
   * null gives 0.
   */
  public static void loadAdditionalMetadata(MetadataLoader loader, 
                                            Metadata metadata) 
          throws MetadataException, EpiException {

    com.quaretec.shr.qa.Assert.assertCondition(loader != null && metadata != null, 
            "Illegal argument for loadAttributeTypes.");
    
    ArrayList rows = loader.loadMetadata(new String[] 
       { "ba.bio_attribute_id", "ba.attribute_domain_id", "ba.localized_data_type",
         "ba.timezone_id", "ba.currency_locale_id", "ba.field_level_audit_flag", "ba.masked_attribute" },
       new int[] { 6, 134, 129, 134, 134, 3, 130 },
       "bio_attribute ba");
    
    int len = rows.size();
    for(int i=0; i<len; i++) {
      ArrayList row = (ArrayList) rows.get(i);
      GUID attributeTypeID = (GUID)row.get(0);
      GUID domainID = (GUID)row.get(1);
      String localizedDataType = (String)row.get(2);
      GUID timezoneID = (GUID)row.get(3);
      GUID currencyLocaleID = (GUID)row.get(4); 
      Boolean auditFlag = (Boolean)row.get(5);
      Integer maskedAttrInteger = (Integer)row.get(6);
      // A null masked_attribute column is treated as mask 0.
      int maskedAttr = (maskedAttrInteger != null) ? maskedAttrInteger.intValue() : 0;

      AttributeType attributeType = metadata.lookupAttributeType(attributeTypeID);
      if(attributeType == null)
      {
        if(MetadataLoader.getLog().isDebugEnabled())
          MetadataLoader.getLog().debug("LOG_ATTRTYPENOTFOUNDLOADADDITIONAL", 
                                        "AttributeType.loadAdditionalMetadata could not find an attribute type object for id {0}", 
                                        524544L, attributeTypeID);
                                      }
      // This step only logs. The mask itself is applied further down, together with the other
      // fields.
      if(attributeType != null && maskedAttr != 0)
      {
        if(MetadataLoader.getLog().isDebugEnabled())
          MetadataLoader.getLog().debug("LOG_ATTRTYPESETMASKEDATTR", 
                                      "Setting masked attribute for {0}.{1} to {2}",
                                        524544L, attributeType.getBioType().getName(), 
                                        attributeType.getName(), 
                                        IntegerConstants.getInteger(maskedAttr));
      }
      TimeZoneInMeta tz = timezoneID != null ? metadata.getTimeZoneInMetaByID(timezoneID) : null;
      EpnyLocale currencyLocale = currencyLocaleID != null ? (EpnyLocale) metadata.lookup(currencyLocaleID) : null;
      int localizedDataTypeInt = 0;
      if(localizedDataType != null){
        if(localizedDataType.equals("TIMEZONE"))
          localizedDataTypeInt = 1;
        else if(localizedDataType.equals("CURRENCY"))
          localizedDataTypeInt = 3;
        else if(localizedDataType.equals("VARIABLE_TIMEZONE"))
          localizedDataTypeInt = 2;
        else if(localizedDataType.equals("VARIABLE_CURRENCY"))
          localizedDataTypeInt = 4;          
      }
      if(attributeType != null){
        attributeType.setAttributeDomainID(domainID);
        attributeType.setLocalizedDataType(localizedDataTypeInt);
        attributeType.setTimeZone(tz);
        attributeType.setCurrencyLocale(currencyLocale);
        attributeType.setMaskedAttr(maskedAttr);
        // The audit flag can only be switched on. A false value leaves any flag set earlier in
        // place.
        if (auditFlag.booleanValue())
          attributeType.setAuditFlag();
      }
    }

  }

  /**
   * Records, for each listed attribute, the id of the attribute that carries its data type.
   * Resolution waits until getLocalizedDataTypeAttributeType is called, so load order between the
   * two does not matter. Ids with no registered attribute are ignored.
   */
  public static void loadPolymorphicAttribute(MetadataLoader loader,
                                              Metadata metadata) 
          throws MetadataException, EpiException {

    com.quaretec.shr.qa.Assert.assertCondition(loader != null && metadata != null, 
            "Illegal argument for loadAttributeTypes.");
    
    ArrayList rows = loader.loadMetadata(new String[] 
      {"pba.bio_attribute_id", "pba.data_type_bio_attribute_id"}, 
      new int[] { 134, 134 }, 
      "polymorphic_bio_attribute pba");

    int len = rows.size();
    for(int i = 0; i < len; ++i)
    {
      ArrayList row = (ArrayList) rows.get(i);
      GUID attributeTypeID = (GUID)row.get(0);
      GUID ldtAttrTypeID = (GUID)row.get(1);
      AttributeType attributeType = metadata.lookupAttributeType(attributeTypeID);
      if(attributeType != null)
      {
        attributeType.setLocalizedDataTypeAttributeTypeID(ldtAttrTypeID);
      }     
    }
  }
    
  /**
   * Runs each mapping-kind loader in a fixed order. Polymorphic links come last because they look
   * up, by id, attribute types created in the earlier steps.
   */
  public static void LoadMetadata(MetadataLoader loader, 
                                  Metadata metadata) 
          throws MetadataException, EpiException
  {
    com.quaretec.shr.qa.Assert.assertCondition(loader != null && metadata != null, 
            "Illegal argument for loadAttributeTypes.");

    FieldMappedAttributeType.LoadMetadata(loader, metadata);
    ComputedAttributeType.LoadMetadata(loader, metadata);
    IndirectFieldMappedAttributeType.LoadMetadata(loader, metadata);
    RelMappedAttributeType.LoadMetadata(loader, metadata);
    QueryMappedAttributeType.LoadMetadata(loader, metadata);
    TempMappedAttributeType.LoadMetadata(loader, metadata);
		loadInterfaceAttributeTypes(loader, metadata);
    PathMappedAttributeType.LoadMetadata(loader, metadata);
    loadPolymorphicAttribute(loader, metadata);
  }
  
  /**
   * Builds one insert statement by concatenating quoted values. A missing target bio type becomes
   * SQL null. The two flags are converted with getIntValue, and the mapping code is turned into
   * its name by lookupMappingType.
   */
  public void insert() throws EpiException
  {
    StringBuffer sql = new StringBuffer();
    sql.append("insert into bio_attribute(bio_attribute_id, bio_class_id, bio_attribute_name, bio_attribute_type, destination_bio_id,");
    sql.append("queryable_flag, updateable_flag, mapping_type) values (");
    sql.append("'" + this.getID() + "',");
    sql.append("'" + this._bioType.getID() + "',");
    sql.append("'" + this.getName() + "',");
    sql.append("'" + AttributeType.lookupType(this._attributeType) + "',");
    if (_targetBioType==null) 
      sql.append("null,");
		else 
      sql.append("'" + _targetBioType.getID() + "',");
    sql.append(getIntValue(_queryable) + ",");
		sql.append(getIntValue(_updateable) + ",");
    sql.append("'" + lookupMappingType(getMappingType()) + "')");

    getMetadata().executeStatement(sql.toString());
  }

    /**
     * Searches the whole TYPE_STRINGS table, ignoring case.
     */
    public static int lookupType(String typeName)
    {
			return lookupType(typeName, -1);
    }
	  
    /**
     * Compares only the first maxType names, and -1 or an oversized limit means the whole table. A
     * null name, or no match, returns 0. For example, lookupType("string", 3) checks indexes 0 to
     * 2 only.
     */
    public static int lookupType(String typeName, int maxType)
    {
			int retval = 0;
    	if(typeName != null)
    	{
				if(maxType == -1 || maxType > TYPE_STRINGS.length)
					maxType = TYPE_STRINGS.length;
				for(int i = 0; i < maxType; i++)
				{
					if(typeName.equalsIgnoreCase(TYPE_STRINGS[i]))
					{
						retval = i;
						break;
					}
				}
    	}
    	return retval;
    }

    /**
     * The inverse of lookupType(String). -1, or any index at or past the table length, yields
     * "UNKNOWN_TYPE".
     */
    public static String lookupType(int typeNum)
    {
			String retval = "UNKNOWN_TYPE";
    	if(typeNum != -1 && typeNum < TYPE_STRINGS.length)
    		retval = TYPE_STRINGS[typeNum];
    	return retval; 
    }

    /**
     * Turns a mapping code into the name stored in bio_attribute.mapping_type. Codes 4 and 5 both
     * become "RELATION". Any other code fails the assertion and yields null.
     */
    public static String lookupMappingType(int mappingTypeNum) {
      switch(mappingTypeNum){
        case 8:
          return "COMPUTED";
        case 1:
          return "DIRECT";
        case 2:
          return "INDIRECT";
        case 9:
          return "QUERY";
        case 4:
        case 5:
          return "RELATION";
        case 3:
          return "PATH";
        default:
          com.quaretec.shr.qa.Assert.assertCondition(false, 
            "Unknown Bio mapping type: " + mappingTypeNum);
          return null;
      }
    }
    
  /**
   * Registers this attribute with the given mapping and returns the same mapping so calls can be
   * chained.
   */
  protected FieldMapping getFieldMapping(FieldMapping fieldMapping){
    fieldMapping.addMapping(this);
		return fieldMapping;
  }
  
  /**
   * A plain attribute can never be a reverse element. The assertion enforces this before it
   * delegates to the single-argument form.
   */
  protected FieldMapping getFieldMapping(FieldMapping fm, boolean isRevElem){
  	com.quaretec.shr.qa.Assert.assertCondition(!isRevElem);
    return getFieldMapping(fm);
  }

  /**
   * Created by the first setParameter call. Until then, the getters report no parameters: an empty
   * iterator, a null type and default, and not required.
   */
  private ParameterizedHelper _params = null;
  public Iterator iterateParameterNames()
  {
    if(_params == null)
      return new HashMap().keySet().iterator();
    else
      return _params.iterateParameterNames();
  }
  public PropertyValueType getParameterDataType(String parameterName)
  {
    if(_params == null)
      return null;
    else
      return _params.getParameterDataType(parameterName);
  }

  public Object getDefaultValue(String parameterName)
  {
    if(_params == null)
      return null;
    else
      return _params.getDefaultValue(parameterName);
  }

  public boolean isParameterRequired(String parameterName)
  {
    if(_params == null)
      return false;
    else
      return _params.isParameterRequired(parameterName);
  }

  /**
   * Synchronized so that concurrent first calls create only one helper. The getters read _params
   * without locking.
   */
  public synchronized void setParameter(String parameterName, PropertyValueType type,
                                        Object defaultValue, boolean isRequired)
  {
    if(_params == null)
      _params = new ParameterizedHelper();
    _params.setParameter(parameterName, type, defaultValue, isRequired);
  }

}
