/*
 * Holds the knowledge-management mapping metadata in memory and answers lookups against it. load
 * hands this instance to the IndexFieldTable, ParentMappingTable and KMMappingTable loaders, then
 * groups document type ids by MIME type. The add* methods fill the instance maps, and each entry
 * is also keyed by its id in _objects. Mapping, parent and index-field queries read those maps
 * directly. Extractor and tokenizer queries resolve GUIDs through ExtensionManager. clear empties
 * every instance map but leaves the static types table alone.
 */
package com.quaretec.shr.metadata;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.kms.mapping.IndexStruct;
import com.quaretec.shr.kms.mapping.MappingStruct;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.generated.np.DocumentType;
import com.quaretec.shr.metadata.objects.kms.AttributeKMMappingTable;
import com.quaretec.shr.metadata.objects.kms.BioTypeKMMappingTable;
import com.quaretec.shr.metadata.objects.kms.IndexFieldTable;
import com.quaretec.shr.metadata.objects.kms.KMMappingTable;
import com.quaretec.shr.metadata.objects.kms.ParentMappingTable;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.StringTokenizer;

public class KMSMetadata implements IMetadataManager{
	
	/**
	 * Maps data type id strings to integer codes. DECIMAL and FLOAT share code 4, so a code cannot
	 * be turned back into a single id.
	 */
	public static final HashMap types = new HashMap();
	public static final String BINARY_DATA_TYPE_ID = "DATA_TYPE_BINARY"; 
	public static final String BOOLEAN_DATA_TYPE_ID = "DATA_TYPE_BOOLEAN";
	public static final String DATE_DATA_TYPE_ID = "DATA_TYPE_DATE";
	public static final String DECIMAL_DATA_TYPE_ID = "DATA_TYPE_DECIMAL";
	public static final String FLOAT_DATA_TYPE_ID = "DATA_TYPE_FLOAT";
	public static final String GUID_DATA_TYPE_ID = "DATA_TYPE_GUID";
	public static final String INT_DATA_TYPE_ID = "DATA_TYPE_INT";
	public static final String STRING_DATA_TYPE_ID = "DATA_TYPE_STRING";
	
	private static ILoggerCategory _log;
	
	static{
		types.put(BINARY_DATA_TYPE_ID, new Integer(7));
		types.put(BOOLEAN_DATA_TYPE_ID, new Integer(3));
		types.put(DATE_DATA_TYPE_ID, new Integer(5));
		types.put(DECIMAL_DATA_TYPE_ID, new Integer(4));
		types.put(FLOAT_DATA_TYPE_ID, new Integer(4));
		types.put(GUID_DATA_TYPE_ID, new Integer(6));
		types.put(INT_DATA_TYPE_ID, new Integer(2));
		types.put(STRING_DATA_TYPE_ID, new Integer(1));
		
		_log = LoggerFactory.getInstance(KMSMetadata.class);
	}
	
	/**
	 * Unknown or null ids give null, because this is a plain HashMap get.
	 */
	public static final Integer getDataTypeMapping(String dataTypeId){
		return (Integer) types.get(dataTypeId);
		
	}
	/**
	 * Every registered table row is stored here under its own id, so lookup(GUID) can return any
	 * of them whatever its kind.
	 */
	protected HashMap _objects = new HashMap();
	HashMap _attributeIndexMap = new HashMap();
	HashMap _bioTypeIndexMap = new HashMap();
	/**
	 * Child BioType to a HashSet of two-element lists, each holding the parent BioType at index 0
	 * and the AttributeType at index 1.
	 */
	HashMap _parentMap = new HashMap();
	HashSet _indexOnlyAsChild = new HashSet();
	ArrayList _indexFields = new ArrayList();
	HashMap _indexFieldMap = new HashMap();
	/**
	 * MIME type string to an ArrayList of document type GUIDs, kept in the order the document type
	 * factory returned them.
	 */
	HashMap _mimeTypeMap = new HashMap();
	
	public static final String KMS_LOGGING_PROPERTY_NAME = "KMSLoggingEnabled";
	public static final String MODULE_NAME = "km";
	
	public void init(Metadata metadata){
	}

	public Metadata getMetadata() {
		return Metadata.getInstance();
	}

	/**
	 * This method loads the KMS metadata into the Metadata cache.
	 */
	public void load(MetadataLoader loader) {
		// The steps run in this order, and any exception is logged with its stack trace rather
		// than rethrown. A failure part-way therefore leaves whatever entries the earlier steps
		// already added.
		try{
			IndexFieldTable.LoadMetadata(loader, this);
			ParentMappingTable.LoadMetadata(loader, this);
			KMMappingTable.LoadMetadata(loader, this);
			loadTextExtractorMetadata();
		}catch (Exception ex){
			StringWriter sw = new StringWriter();				
			ex.printStackTrace(new PrintWriter(sw));

			_log.error("KMS METADATA LOAD FAILED", "Failed to load KMS metadata. Tables: km_mapping, km_parent_mapping, km_index_field. The detailed error is \n" + sw.toString(), SuggestedCategory.KMS, null);
		}
	}

	public ArrayList getIndexFields() {
		return _indexFields;
	}
	
	public IndexStruct getFieldInfo(String fieldName){
		return (IndexStruct) _indexFieldMap.get(fieldName);
	}

	/**
	 * Clears the cached metadata.
	 */
	public void clear() {
		_objects.clear();
		_attributeIndexMap.clear();
		_bioTypeIndexMap.clear();
		_parentMap.clear();
		_indexOnlyAsChild.clear();
		_indexFields.clear();
		_indexFieldMap.clear();
		_mimeTypeMap.clear();
	}

	public Object lookup(GUID guid) {
		return _objects.get(guid);
	}
	
	/**
	 * Unlike the GUID overload, this always returns null without consulting _objects.
	 */
	public Object lookup(String guid){
		return null;
	}
	
	public HashSet getParents(BioType bioType){
		return (HashSet) _parentMap.get(bioType);
	}

	public MappingStruct getMapping(BioType bioType) throws EpiException{
		KMMappingTable mapping = (KMMappingTable)_bioTypeIndexMap.get(bioType);
		return getMappingHelper(mapping);
	}
	
	public MappingStruct getMapping(AttributeType attributeType) throws EpiException{
		KMMappingTable mapping = (KMMappingTable)_attributeIndexMap.get(attributeType);
		return getMappingHelper(mapping);
	}
	
	/**
	 * Returns null for an unmapped type. When the mapping has no bio or attribute GUID, the struct
	 * is returned untouched. Otherwise the mapping's transformer is copied onto the struct the
	 * first time only. Because the same struct object is returned each time, later callers see the
	 * transformer already set.
	 */
	protected MappingStruct getMappingHelper(KMMappingTable mapping) throws EpiException{
		if (mapping == null)
			return null;
			
		GUID bioOrAttributeGUID = mapping.getBioOrAttributeGUID();
		MappingStruct struct = mapping.getStruct();
		if (bioOrAttributeGUID == null){
			return struct;
		}else{
			if (struct.getTransformer() != null){
				return struct;	
			}else{
				struct.setTransformer(mapping.getTransformer());
				return struct;
			}			
		}
		
	}
	
	public boolean indexOnlyAsChild(BioType bioType){
		return _indexOnlyAsChild.contains(bioType);
	}
	
	public boolean mappingExists(AttributeType attributeType){
		return _attributeIndexMap.containsKey(attributeType);
	}
	
	public boolean mappingExists(BioType bioType){
		return _bioTypeIndexMap.containsKey(bioType);
	}
	
	public void refresh(String appName, Metadata.RefreshInfo info) {
	}

	public void save(String appModuleId) {
	}

	public int getPriority() {
		return 0;
	}

	public String getName() {
		return "KMSMetadata"; 
	}
	
	public static Class getJavaTypeForBioType(String bioType){
		return null;
	}
	
	public static String getBioTypeForJavaType(Class aClass){
		return null;
	}

	public void addAttributeKMMapping(AttributeType aAttributeType, AttributeKMMappingTable aAttrTable ) throws EpiException {		
		_objects.put(aAttrTable.getID(), aAttrTable);
		_attributeIndexMap.put(aAttributeType, aAttrTable);
		Object[] args = {aAttributeType.getName()};
		_log.info("ATTRIBUTE MAPPING ADDED", "Attribute KMMapping added for the Bio Attribute {0}", SuggestedCategory.KMS, args);		
	}

	public void addBioTypeKMMapping(BioType aBioType, BioTypeKMMappingTable aKMTable ) throws EpiException {
		_objects.put(aKMTable.getID(), aKMTable);
		_bioTypeIndexMap.put(aBioType, aKMTable);
		
		// Bio types flagged here are reported by indexOnlyAsChild; the flag is only ever added,
		// never removed by a later mapping.
		if (aKMTable.mapIfChildOnly())
			_indexOnlyAsChild.add(aBioType);

		Object[] args = {aBioType.getName()};
		_log.info("BIO_TYPE MAPPING ADDED", "BioType KMMapping added for the Bio type {0}", SuggestedCategory.KMS, args);
	}
	
	/**
	 * Registers a child to parent mapping; each parent entry is a list of the parent type and the attribute.
	 * @param pat the parent mapping
	 */
	public void addKMParentMapping(ParentMappingTable pat) {		
		_objects.put(pat.getID(),pat);	
		
		BioType child = pat.getChildBioType();
		BioType parent = pat.getParentBioType();
		AttributeType attr = pat.getAttributeType();
		
		// An existing set for the child is reused so that several parents accumulate under it.
		// ArrayList equality compares elements, so an identical parent and attribute pair
		// registered twice collapses into one entry.
		HashSet parents = (HashSet) _parentMap.get(child);
		if(parents == null)
			parents = new HashSet();
		
		ArrayList arr = new ArrayList(2);
		arr.add(0, parent);
		arr.add(1, attr);
		parents.add(arr);
		_parentMap.put(child, parents);
		
		Object[] args = {child.getName(), parent.getName()};
		_log.info("PARENT MAPPING ADDED", "Parent KMMapping added for the child Bio type {0} and Parent Bio Type {1}", SuggestedCategory.KMS, args);		
	}

	/**
	 * The list keeps every field in insertion order, while the map is keyed by name. A duplicate
	 * name therefore appears twice in getIndexFields, but getFieldInfo returns only the later
	 * struct.
	 */
	public void addIndexField(IndexFieldTable indexField) {
		_objects.put(indexField.getIndexFieldId(), indexField);
		IndexStruct indexFieldStruct = new IndexStruct(indexField.getName(), indexField.getDataType());
		_indexFields.add(indexFieldStruct);
		_indexFieldMap.put(indexField.getName(), indexFieldStruct);
		Object[] args = {indexField.getName()};
		_log.info("INDEX FIELD ADDED", "Index Field added. Field name is {0}", SuggestedCategory.KMS, args);		
	}
	
	private void loadTextExtractorMetadata() {
		DocumentType[] documentTypes = Metadata.getInstance().getMetaFactory().getDocumentTypeFactory().getAll();		
		for(int i=0; i<documentTypes.length; i++) {
			DocumentType type = documentTypes[i];
			String mimeType =type.getMimeType();
			GUID documentTypeId = type.getIDasGUID();	
			// Ids for the same MIME type are appended to one list. Nothing here empties the map
			// first, so calling load again without clear appends the ids a second time.
			if (_mimeTypeMap.containsKey(mimeType)){
				ArrayList arr = (ArrayList) _mimeTypeMap.get(mimeType);
				arr.add(documentTypeId);
			}else{
				ArrayList ids = new ArrayList();
				ids.add(documentTypeId);
				_mimeTypeMap.put(mimeType, ids);
			}			
		}		
	}
	
	/**
	 * Tries the document type ids for the MIME type in order and returns the first non-null
	 * category-32 extension. An exception on one id is logged and the next id is tried. A null id
	 * ends the search at once with null, and skips the final log line.
	 */
	public IExtension getExtractorForMimeType(String mimeType){		
		ArrayList docIds = (ArrayList) _mimeTypeMap.get(mimeType);
		if (docIds == null){
			return null;
		}
		
		for(int i=0; i < docIds.size(); i++) {
			GUID docId = (GUID) docIds.get(i);	
			if (docId == null){
				return null;
			}			
			try{			 
				IExtension iExtension = getExtension(docId, 32);
				if (iExtension == null)
					continue;
				
				return iExtension;
			}catch(Exception e){						
				Object[] args = {docId};
				_log.info("NO EXTRACTOR FOUND FOR FILE EXTENSION", "Failed to load an Extractor for the file extension {0}. An Extractor is not defined in studio for this file extension", SuggestedCategory.KMS, args);				
			}
		}
		Object[] args = {mimeType};
		_log.info("NO EXTRACTOR FOUND FOR MIME TYPE", "Failed to load an Extractor for the mimetype {0}. An Extractor is not defined in studio for this mime type", SuggestedCategory.KMS, args);
		return null;
	}

	/**
	 * Extensions are requested only when ExtensionManager reports at least one instance GUID for
	 * this id and category. Otherwise null is returned without the second call.
	 */
	protected IExtension getExtension(GUID extensionId,int category) {
		if (extensionId == null)
			return null;		
		GUID[] guids = ExtensionManager.getExtensionInstanceGUIDs(extensionId, category, 0);
		if (guids == null || guids.length == 0)
			return null;		
		
		return ExtensionManager.getExtensions(extensionId, true);
	}

	
	/**
	 * Falls back through progressively shorter locale strings. For "de_DE": try "de_DE", then
	 * "de_DE_EURO", then "de". For "de_DE_X": try "de_DE_X", then "de_DE", then "de". A one-token
	 * locale such as "de" gets only the first attempt, then the default branch returns null.
	 */
	public IExtension getTokenizerForLocale(Locale locale) {
		String localeString = locale.toString();
		// First try with the full locale string
		IExtension tokenizer = getTokenizerForLocaleHelper(localeString);
		if (tokenizer != null) 
			return tokenizer;
		StringTokenizer tok = new StringTokenizer(localeString, "_");
		int cnt = tok.countTokens();
		switch (cnt) {
			case 2 :				
				// Then try with the default variant (area)
				tokenizer = getTokenizerForLocaleHelper(localeString + "_EURO");
				if (tokenizer != null) 
					return tokenizer;
				// Try with the language only
				String first = tok.nextToken();
				tokenizer = getTokenizerForLocaleHelper(first);
				if (tokenizer != null) 
					return tokenizer;
				break;
			case 3 :				
				// Try with language and country
				first = tok.nextToken();
				tokenizer = getTokenizerForLocaleHelper(first + "_" + tok.nextToken());
				if (tokenizer != null) 
					return tokenizer;
				// Try with the language only
				tokenizer = getTokenizerForLocaleHelper(first);
				if (tokenizer != null) 
					return tokenizer;
				break;
			default :
				// 0, 1 or more than 3
				return null;
		}		
		// Reached only after a switch branch breaks with every attempt failed, so tokenizer is
		// null here.
		return tokenizer;
	}
	
	private IExtension getTokenizerForLocaleHelper(String localeString){
		// The locale string is resolved to an EpnyLocale, whose id is then used as the extension
		// id for category 33. An unknown locale is logged at debug level and yields null, which
		// lets the caller move on to its next fallback.
		EpnyLocale epnyLocale = Metadata.getInstance().getRealLocale(localeString);
		if (epnyLocale == null){
			Object[] args = {localeString};
			_log.debug("NO EPNYLOCALE FOUND FOR GIVEN LOCALE", "Failed to load an EpnyLocale for the given locale {0}. Accurate KM Tokenizer may not be returned", SuggestedCategory.KMS, args);
			return null;
		}		
		
		GUID epnyLocaleId = epnyLocale.getID();		
		try{			 
			IExtension iExtension = getExtension(epnyLocaleId, 33);
			return iExtension;			
		}catch(Exception e){		
			_log.error("ERROR_WHILE_GETTING_LOCALE", "Error ocurred while extracting locales. Accurate KM Tokenizer may not be returned", SuggestedCategory.KMS, e);
			return null;
		}		
	}	
}
