/*
 * Generates ten XML Schema files from bio metadata: domain enumerations, attribute union types,
 * entity complex types, two extended entity variants and four test base types. init opens the
 * files, writes each XML prolog directly and seeds include lines. The overriding hooks then record
 * schema lines into one HashMap per file, keyed by strings whose lexical order decides where each
 * line lands. end sorts each map's keys, prints the lines and closes the schema. Indentation is
 * held per file in _offsets and fixed when a line is recorded, so header and footer calls must
 * nest in the same order their keys sort.
 */
package com.quaretec.shr.tf.adapters.metadata;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Test;
import com.quaretec.shr.tf.util.Reporter;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;

public class MetaExporterXSD extends MetaExporter {

	//blocks
	    public static final String _OFFSET = " ";
	    
	//keys
	    public static final String _BASE_DATA  = "_baseData";
	    public static final String _BASE_SET   = "_baseSet";
	    public static final String _BASE_TEST  = "_baseTest";
	    public static final String _BASE_X_DATA  = "_baseXData";
	    /**
	     * HEADER_KEY and FOOTER_KEY prefix the include, header and footer lines. Since keys are
	     * sorted as Java strings, "AAAAA…" lines print before, and "zzzzz…" lines after, every key
	     * that sorts between them.
	     */
	    public static final String HEADER_KEY  = "AAAAA";
	    public static final String FOOTER_KEY  = "zzzzz";
	    
	//paths
	    public static final String EXPORTED_METADATA_PATH = "templates/model/exported/";
		/**
		 * Both paths are written into schemaLocation as given, so they are resolved relative to
		 * the generated file's folder, not to _rootPath.
		 */
		public static final String TEST_HELPER_PATH = "../../test/testHelper.xsd";
		public static final String TEST_DOMAINS_PATH = "../../test/testDomains.xsd";
		
	//names
	    public static final String XS_BOOLEAN          = "xs:boolean";
	    public static final String XS_NON_NEGATIVE_INTEGER  = "xs:nonNegativeInteger";
	    public static final String XS_POSITIVE_INTEGER = "xs:positiveInteger";
	    
	//indices 
	    public static final int DOMAINS_INDEX      = 0;
	    public static final int EMPTY_DOMAINS_INDEX = 1;
	    public static final int ATTRIBUTES_INDEX   = 2;
	    public static final int ENTITIES_INDEX     = 3;
	    public static final int X_ENTITIES_INDEX   = 4;
	    public static final int XOP_INDEX          = 5;
	    public static final int DATA_INDEX         = 6;
	    public static final int SET_INDEX          = 7;
	    public static final int TEST_INDEX         = 8;
	    public static final int XDATA_INDEX        = 9;
	    
	/**
	 * Constructor for MetaExporterXSD.
	 */
	public MetaExporterXSD(String root, String modelPath, Test test) {
		super(root, modelPath, test);
	}
		
	/**
	 * Returns false when _rootPath is null or when any file cannot be opened. An exception stops
	 * the loop partway, leaving later _outs and _data slots null.
	 */
	protected boolean init() {
		boolean isOk  = false;
		if (_rootPath != null) {
			try {
				isOk = true;
				for (int i = DOMAINS_INDEX; i <= XDATA_INDEX; i++) {
					_files[i] = new File (_rootPath + _filePaths[i]);
					if (_files[i] != null) {
						// FileWriter without an append flag truncates any existing schema file.
						_outs[i] = new PrintWriter(new FileWriter(_files[i]));
						_data[i] = new HashMap();
						// The prolog goes straight to the stream rather than into _data, so it
						// precedes every sorted line printed later by write.
						addXSDHeader(i);
						if (i == ATTRIBUTES_INDEX) {
							addAttributesHeader();
						}
						else if (i == ENTITIES_INDEX) {
							addEntitiesHeader();
						}
						else if ((i == X_ENTITIES_INDEX) || (i == XOP_INDEX)) {
							addXHeader(i);
						}
						else if (i >= DATA_INDEX) {
							addTestHeader(i);
						}
					}
					else {
						isOk = false;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				isOk = false;
			}
		}
		// The root path and the result are concatenated with no separator into one trace argument.
		_test.report("TF_LOG_TRACE_META_EXPORT_OPEN", _rootPath + new Boolean(isOk).toString(), _test.getLevel() + 1, _log);
		return isOk;
	}
	
	/**
	 * Order matters here: write must run before addXSDFooter so that the closing schema tag
	 * follows all recorded lines, and each stream is closed only after its footer.
	 */
	protected boolean end() {
		super.end();
		boolean isOk  = false;
		// write also appends the test footers for the four test files before sorting.
		write();
		try {
			for (int i = DOMAINS_INDEX; i <= XDATA_INDEX; i++) {
				addXSDFooter(i);
				_outs[i].close();
			}
			isOk = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		_test.report("TF_LOG_TRACE_META_EXPORT_CLOSE", new Boolean(isOk).toString(), _test.getLevel() + 1, _log);
		return isOk;
	}

	protected boolean isFirstClassBio(BioType sourceBioType) {
		return (sourceBioType.isGlobalSearchEnabled() || isMenuActionBioType(sourceBioType.getName()));
	}
	
	/**
	 * A null bio passes the filter. Otherwise abstract, interface, superclass and non-creatable
	 * bios are all excluded.
	 */
	protected boolean filterBio(BioType sourceBioType) {
		boolean isOk = true;
		if (sourceBioType != null) {
			if (sourceBioType.isAbstract() || sourceBioType.isInterface() || sourceBioType.isSuperclass() ||!sourceBioType.isCreateable()) {
				isOk = false;
			}
		}
		return isOk;
	}

	protected boolean filterBioAttribute(AttributeType sourceAttributeType, String parentName, BioType targetBioType, String appModuleName) {
		boolean isOk = false;	
		// Only bio-valued attributes qualify. A pseudo attribute is accepted only when it is the
		// target's own superclass attribute.
		if (sourceAttributeType.isBio() && (!sourceAttributeType.isPseudo() || (targetBioType.getSuperclassAttributeType() == sourceAttributeType))) {
			BioType sourceBioType = sourceAttributeType.getTargetBioType();
			// Rejects a target bio that is missing, or that is a supertype or subtype of the
			// target, so inheritance links are not exported as relationships.
			if((sourceBioType != null) && !targetBioType.isSuperclassOrSuperInterface(sourceBioType)&& !targetBioType.isSubclassType(sourceBioType)){
				isOk = true;
			}
		}
		return isOk;
	}

	/**
	 * Entities that processManyToManyRelationship marked with a "_linked" reference are skipped
	 * here, so linking entities are not processed as module entities.
	 */
	protected void completeEntity(Info entity) {
		if (entity.findLink("_linked") == null) {
			processModuleEntity(entity);
		}
	}
	
	/**
	 * Returns true when a target name is known and either bForce is set or all checks pass. The
	 * checks are: the target is an app-module bio, filterBio accepts it, the attribute is neither
	 * BIO_TYPE nor BIOREF_TYPE, and a superclass source is not pointing at one of its own
	 * subclasses.
	 */
	protected boolean filterRelationship(BioType sourceBioType, AttributeType sourceAttributeType, String sourceAttributeName, 
										 String entityRelationshipName, BioType targetBioType, 
										 String targetBioName, String appModuleName,
										 boolean bForce) {
		boolean isOk = false;
		// A non-null targetBioType overrides the targetBioName argument.
		if (targetBioType != null) {
			targetBioName = targetBioType.getName();
		}
		if (targetBioName != null) {
			if (bForce || 
			   (isAppModuleBio(appModuleName, targetBioName, true) && 
			   	(targetBioType != null) && filterBio(targetBioType) && (sourceAttributeType != null) &&
				(sourceAttributeType.getAttributeType() != BioAttributeTypes.BIO_TYPE) &&
				(sourceAttributeType.getAttributeType() != BioAttributeTypes.BIOREF_TYPE) &&
			    (!sourceBioType.isSuperclass() || !targetBioType.isSubclassType(sourceBioType)))) {
				isOk = true;
			}
			else {
				// Skipped relationships are reported only when tracing is on. A missing target
				// name returns false silently.
				if (_test.isTraceOn()) {
					_test.report("TF_LOG_SET_REL_SKIP", Reporter.compose(((sourceBioType != null)?sourceBioType.getName():null), 
																					  Info.composePath(entityRelationshipName, sourceAttributeName), 
																					  ((targetBioType != null)?targetBioType.getName():null),
																					  null, null), 
																					  _test.getLevel() + 1, _log);
				}
			}
		}
		return isOk;
	}

	/**
	 * Records linkedEntity under linkingEntity's "_linked" reference at most once. The duplicate
	 * check uses indexOfReference, so a repeated call for the same pair changes nothing.
	 */
	protected void processManyToManyRelationship(Info sourceEntity, Info sourceEntityRelationship, AttributeType sourceRelationshipAttributeType, 
												 Info linkingEntity, BioType linkingBioType, AttributeType linkingAttributeType, 
												 Info linkedEntity, BioType linkedBioType, AttributeType linkedAttributeType, HashMap domains, boolean bLeft) {
		Info existingLinkedEntity = linkingEntity.findLink("_linked");
		if ((existingLinkedEntity == null) || (existingLinkedEntity.indexOfReference(linkedEntity) == -1)) {
			linkingEntity.addReference("_linked", linkedEntity, null);
			// Only the non-left side copies the linked bio's attribute types into the linking
			// entity. This keeps the copy to a single pass per linked pair even though both sides
			// call this method.
			if (!bLeft) {
				propagateBioAttributeTypes(linkedBioType, null, linkingBioType, linkingEntity, getAugmentEntity(linkingEntity.getLink()), linkingEntity.getLink(), domains, 
									  	   linkedEntity.getLink(), linkedAttributeType, linkedBioType.getName(), linkedEntity.getLink(), false, false);
			}
		}
	}
	
	/**
	 * The three includes use suffixes $1, $2 and $3 after HEADER_KEY, which fixes their printed
	 * order at the top of xAttributes.xsd.
	 */
	protected void addAttributesHeader () {
		String l_testHelper = "<xs:include schemaLocation=\"" + TEST_HELPER_PATH + "\"/>";
		String l_domains  = "<xs:include schemaLocation=\"" + _fileNames[DOMAINS_INDEX] + "\"/>";
		String l_testDomains  = "<xs:include schemaLocation=\"" + TEST_DOMAINS_PATH + "\"/>";
		add(ATTRIBUTES_INDEX, HEADER_KEY + "$1", l_testHelper);
		add(ATTRIBUTES_INDEX, HEADER_KEY + "$2", l_domains);
		add(ATTRIBUTES_INDEX, HEADER_KEY + "$3", l_testDomains);	
	}


	/**
	 * Declares the attribute's type as a union whose memberTypes list holds two space-separated
	 * names: the module name and "_attribute". It always returns null.
	 */
	protected Info xAttribute (String targetAttributeName, String targetModuleName) {
		if (targetAttributeName != null) {
			addXSDSimpleTypeUnion(targetAttributeName + "$11", targetAttributeName, targetModuleName + " " + "_attribute", ATTRIBUTES_INDEX);
		}
		return null;
	}

	/**
	 * Empty domains go to emptyDomains.xsd. The returned name is the handle that
	 * attributeDomainValue later casts back to a String.
	 */
	protected Object attributeDomainHeader (String postfix, String targetAttributeName, boolean bEmpty) {
		addXSDSimpleTypeHeader(targetAttributeName + "$11", targetAttributeName, (bEmpty?EMPTY_DOMAINS_INDEX:DOMAINS_INDEX));
		return targetAttributeName;
	}

	/**
	 * The closing keys use postfix + "$31"…"$34". These sort after the header ("$11") and the
	 * values ("$21…") only when postfix is the same name that was passed to attributeDomainHeader.
	 */
	protected Info attributeDomainFooter (String postfix, boolean bEmpty) {
		if (!bEmpty) {
			addXSDEnumeration(postfix + "$31", "_autoValue", DOMAINS_INDEX);
			addXSDEnumeration(postfix + "$32", "_currentValue", DOMAINS_INDEX);
			addXSDEnumeration(postfix + "$33", "_nextValue", DOMAINS_INDEX);
		}
		addXSDSimpleTypeFooter(postfix + "$34", (bEmpty?EMPTY_DOMAINS_INDEX:DOMAINS_INDEX));
		return null;
	}
	
	/**
	 * Each value's key is name + "$21" + value. A repeated value overwrites its earlier entry, and
	 * enumerations print in value order; for example, values "b" then "a" give keys X$21a before
	 * X$21b.
	 */
	protected Info attributeDomainValue (Object simpleTypeObject, String value) {
		String targetAttributeName = (String)simpleTypeObject;
		addXSDEnumeration(targetAttributeName + "$21" + value, value, DOMAINS_INDEX);
		return null;
	}
	
	protected void addEntitiesHeader () {
		String l_xAttributes = "<xs:include schemaLocation=\"" + _fileNames[ATTRIBUTES_INDEX] + "\"/>";
		add(ENTITIES_INDEX, HEADER_KEY + "$1", l_xAttributes);
	}

	/**
	 * Opens the entity's complex type at key module$11 and adds an optional boolean _SKIP
	 * attribute at module$21_SKIP, which sorts among the other attributes before the module$32
	 * footer.
	 */
	protected void entityHeader (Info entity, String targetModuleName, String targetAttributeName, BioType targetBioType) {
		addXSDComplexTypeHeader(targetModuleName + "$11", targetModuleName, ENTITIES_INDEX);
		addXSDAttribute(targetModuleName + "$21" + "_SKIP", "_SKIP", XS_BOOLEAN, true, ENTITIES_INDEX);
	}

	protected Info entityFooter (String targetModuleName) {
		addXSDComplexTypeFooter(targetModuleName + "$32", ENTITIES_INDEX);
		return null;
	}
	
	/**
	 * When sourceAttributeType is null the attribute is always written. Otherwise foreign-key
	 * attributes are left out of the entity type.
	 */
	protected void entityAttribute (String targetModuleName, Info sourceEntityAttribute, AttributeType targetAttributeType, 
								   AttributeType sourceAttributeType, String targetAttributeName) {
		if ((sourceAttributeType == null) || !BioAdapter.isKey("_foreignKey", 
															   sourceEntityAttribute, sourceAttributeType, 
															   true, null, (_test.getLevel() + 1), _test)) {
			String entityAttributeName = sourceEntityAttribute.getLink();
			addXSDAttribute(targetModuleName + "$21" + entityAttributeName, entityAttributeName, targetAttributeName, true, ENTITIES_INDEX);
		}
	}

	/**
	 * The key rebuilt here from sourceEntity.getLink() must match the targetModuleName + "$21" +
	 * name key used by entityAttribute, or the line stays in the schema.
	 */
	protected void removeEntityAttribute(Info sourceEntity, Info sourceEntityAttribute) {
		sourceEntityAttribute.remove(null);
		removeXSDAttribute(sourceEntity.getLink()+ "$21" + sourceEntityAttribute.getLink(), ENTITIES_INDEX);
	}
	
	protected void addXHeader (int index) {
		String l_entities = "<xs:include schemaLocation=\"" + _fileNames[ENTITIES_INDEX] + "\"/>";
		add(index, HEADER_KEY + "$1", l_entities);
	}

	/**
	 * Extended types are emitted only for the "All" app module. The entity's "_relationship" value
	 * is returned either way.
	 */
	protected Info xEntityHeader(Info sourceEntity, String targetModuleName, String targetAttributeName, String appModuleName, String moduleName) {
		if ("All".equals(appModuleName)) {
			XHeader(sourceEntity, targetModuleName, targetAttributeName, moduleName, X_ENTITIES_INDEX);
			XHeader(sourceEntity, targetModuleName, targetAttributeName, moduleName, XOP_INDEX);
		}
		return sourceEntity.get("_relationship", null);
	}
	
	/**
	 * Creates one extended type in xEntities.xsd (named "_" + module) or xop.xsd (named "__" +
	 * module), extending baseName with an open choice. The related-entity elements keyed
	 * module$21… sort inside that choice, before xFooter's module$32.
	 */
	protected void XHeader (Info sourceEntity, String targetModuleName, String baseName, String moduleName,  int index) {
		addXSDComplexTypeHeader(targetModuleName + "$11", ((index == XOP_INDEX)?"__":"_") + targetModuleName, index);
		addXSDBaseTypeHeader(targetModuleName + "$12", baseName, index);
		addXSDChoiceHeader(targetModuleName + "$13", "0", "unbounded", index);
		if (index == X_ENTITIES_INDEX) {
			xop_limits(targetModuleName + "$14", index);
		}
		else if (index == XOP_INDEX) {
			attributeRoleGroups(targetModuleName + "$15", baseName, index);
		}
	}
	
	/**
	 * Mirrors xEntityHeader: it closes both variants only for the "All" app module, so headers and
	 * footers stay paired.
	 */
	protected Info xEntityFooter(String targetModuleName, String sourceSubtypeName, String roleName, String appModuleName) {
		if ("All".equals(appModuleName)) {
			xFooter(targetModuleName, sourceSubtypeName, roleName, X_ENTITIES_INDEX);
			xFooter(targetModuleName, sourceSubtypeName, roleName, XOP_INDEX);
		}
		return null;
	}

	/**
	 * The XOP variant carries extra optional control attributes after the choice. Both variants
	 * then add _role and _subtype typed by the given names, and close the extension and complex
	 * type at $45 and $46.
	 */
	protected void xFooter (String targetModuleName, String sourceSubtypeName, String roleName,  int index) {
		addXSDChoiceFooter(targetModuleName + "$32", index);
		if (index == XOP_INDEX) {
			addXSDAttribute(targetModuleName + "$33", "_xop", "_xop", true, index);
			addXSDAttribute(targetModuleName + "$34", "_repeat", XS_POSITIVE_INTEGER, true, index);
			addXSDAttribute(targetModuleName + "$35", "_from", XS_POSITIVE_INTEGER, true, index);
			addXSDAttribute(targetModuleName + "$36", "_to", XS_POSITIVE_INTEGER, true, index);
			addXSDAttribute(targetModuleName + "$37", "_attributeChoice", "_attributeChoice", true, index);
			addXSDAttribute(targetModuleName + "$38", "_fromAttribute", XS_POSITIVE_INTEGER, true, index);
			addXSDAttribute(targetModuleName + "$39", "_repeatAttribute", XS_POSITIVE_INTEGER, true, index);
			addXSDAttribute(targetModuleName + "$40", "_valueChoice", "_valueChoice", true, index);
			addXSDAttribute(targetModuleName + "$41", "_relatedChoice", "_relatedChoice", true, index);
			addXSDAttribute(targetModuleName + "$42", "_currentValue", XS_BOOLEAN, true, index);
		}
		addXSDAttribute(targetModuleName + "$43", "_role", roleName, true, index);
		addXSDAttribute(targetModuleName + "$44", "_subtype", sourceSubtypeName, true, index);
		addXSDBaseTypeFooter(targetModuleName + "$45", index);
		addXSDComplexTypeFooter(targetModuleName + "$46", index);
	}
	
	/**
	 * Runs when there is no target attribute type, or, for the "All" app module, for any
	 * relationship other than "superclass". The reverse relationship is found through the
	 * "_target" reference.
	 */
	protected void relatedEntity(String targetModuleName, AttributeType targetEntityAttributeType, Info sourceEntityRelationship, Info sourceRelatedEntity, String appModuleName) {
		if ((targetEntityAttributeType == null) || 
			("All".equals(appModuleName) && !"superclass".equals(sourceEntityRelationship.getLink()))) {
			Info sourceEntityReverseRelationship = Info.byReference(sourceEntityRelationship, "_target");
			if (sourceEntityReverseRelationship != null) {
				// A reverse relationship that carries "_linked" belongs to a many-to-many linking
				// entity, so no related element is written for it.
				Info sourceEntity = sourceEntityReverseRelationship.findLink("_linked");
				if (sourceEntity == null) {
					String sourceBioName = sourceEntityReverseRelationship.getLink();
					String targetAttributeName = sourceEntityRelationship.getLink();
					String entityRelationshipName = targetAttributeName;
					String minOccurs = sourceEntityRelationship.getValue("_minOccurence");
					String maxOccurs = sourceEntityRelationship.getValue("_maxOccurence");
					String roleName    = getEntityDomainName(sourceEntityReverseRelationship.getLink());
					String subtypeName = getEntitySubtypeGroupName(sourceBioName);
					relatedEntity(targetModuleName, targetEntityAttributeType, sourceEntityRelationship, sourceRelatedEntity, targetAttributeName, 
								  entityRelationshipName, sourceBioName, subtypeName, appModuleName, minOccurs, maxOccurs, roleName, X_ENTITIES_INDEX);
					relatedEntity(targetModuleName, targetEntityAttributeType, sourceEntityRelationship, sourceRelatedEntity, targetAttributeName, 
								  entityRelationshipName, sourceBioName, subtypeName, appModuleName, minOccurs, maxOccurs, roleName, XOP_INDEX);
				}
			}
		}
	}

	/**
	 * Writes one nested element per relationship under keys module$21<relationship>$11 through
	 * $29, with occurrence limits taken from the relationship's _minOccurence and _maxOccurence
	 * values. Because $21 follows module$13 and precedes module$32, the element lands inside the
	 * choice opened by XHeader.
	 */
	protected void relatedEntity(String targetModuleName, AttributeType targetEntityAttributeType, Info sourceEntityRelationship, 
									  Info sourceRelatedEntity, String targetAttributeName, String entityRelationshipName, 
									  String sourceBioName, String subtypeName, String appModuleName, String minOccurs, String maxOccurs, String roleName, int index) {
		addXSDComplexElementHeader(targetModuleName + "$21" + entityRelationshipName + "$11", entityRelationshipName, null, minOccurs, maxOccurs, index);
		addXSDBaseTypeHeader(targetModuleName + "$21" + entityRelationshipName + "$12", sourceBioName, index);
		// Only xEntities.xsd gets the sequence holding the _xopc limits element. xop.xsd gets
		// control attributes instead.
		if (index == X_ENTITIES_INDEX) {
			addXSDSequenceHeader(targetModuleName + "$21" + entityRelationshipName + "$13", null, null, index);
		}
		if (index == X_ENTITIES_INDEX) {
			xopc_limits(targetModuleName + "$21" + entityRelationshipName + "$15", index);
			addXSDSequenceFooter(targetModuleName + "$21" + entityRelationshipName + "$16", index);
		}
		else if (index == XOP_INDEX) {
			addXSDAttribute(targetModuleName + "$21" + entityRelationshipName + "$17", "_xopc", "_xopc", true, index);
			addXSDAttribute(targetModuleName + "$21" + entityRelationshipName + "$18", "_repeat", XS_POSITIVE_INTEGER, true, index);
			addXSDAttribute(targetModuleName + "$21" + entityRelationshipName + "$19", "_from", XS_POSITIVE_INTEGER, true, index);
			addXSDAttribute(targetModuleName + "$21" + entityRelationshipName + "$20", "_to", XS_POSITIVE_INTEGER, true, index);
			addXSDAttribute(targetModuleName + "$21" + entityRelationshipName + "$21", "_relatedChoice", "_relatedChoice", true, index);
			addXSDAttribute(targetModuleName + "$21" + entityRelationshipName + "$22", "_valueChoice", "_valueChoice", true, index);
			addXSDAttribute(targetModuleName + "$21" + entityRelationshipName + "$23", "_subtype", subtypeName, true, index);
		}
		addXSDAttribute(targetModuleName + "$21" + entityRelationshipName + "$27", "_role", roleName, true, index);
		addXSDBaseTypeFooter(targetModuleName + "$21" + entityRelationshipName + "$28", index);
		addXSDComplexElementFooter(targetModuleName + "$21" + entityRelationshipName + "$29", index);
	}

	/**
	 * Nests inside the XOP choice a repeatable choice of three elements, __set, __verify and
	 * __key, each extending the attribute type.
	 */
	protected void attributeRoleGroups (String destinationKey, String targetAttributeName, int index) {
		addXSDChoiceHeader(destinationKey + "$1", "0", "unbounded", index) ;	
		attributeRoleGroup(destinationKey + "$2", "__set", targetAttributeName, true, index);
		attributeRoleGroup(destinationKey + "$3", "__verify", targetAttributeName, true, index);
		// __key gets no control attributes, unlike __set and __verify.
		attributeRoleGroup(destinationKey + "$4", "__key", targetAttributeName, false, index);
		addXSDChoiceFooter(destinationKey + "$5", index) ;
	}
	
	protected void attributeRoleGroup (String destinationKey, String targetModuleName, String targetAttributeName, boolean bControlData, int index) {
		addXSDComplexElementHeader(destinationKey + "$1", targetModuleName, null, null, null, index) ;
		addXSDBaseTypeHeader(destinationKey + "$2", targetAttributeName, index);
		if (bControlData) {
			addXSDAttribute(destinationKey + "$3", "_fromAttribute", XS_POSITIVE_INTEGER, true, index);
			addXSDAttribute(destinationKey + "$4", "_repeatAttribute", XS_POSITIVE_INTEGER, true, index);
			addXSDAttribute(destinationKey + "$5", "_valueChoice", "_valueChoice", true, index);
			addXSDAttribute(destinationKey + "$6", "_currentValue", XS_BOOLEAN, true, index);
		}
		addXSDBaseTypeFooter(destinationKey + "$7", index);
		addXSDComplexElementFooter(destinationKey + "$8", index) ;	
	}
	
	/**
	 * Adds an optional, repeatable _xop element that has a required _xop attribute and an optional
	 * non-negative _repeat. xopc_limits below is the same shape for _xopc.
	 */
	protected void xop_limits(String destinationKey, int index) {
		addXSDComplexElementHeader(destinationKey + "$1", "_xop", null, "0", "unbounded", index);
		addXSDAttribute(destinationKey + "$2", "_xop", "_xop", false, index);
		addXSDAttribute(destinationKey + "$3", "_repeat", XS_NON_NEGATIVE_INTEGER, true, index);
		addXSDComplexElementFooter(destinationKey + "$4", index);
	}

	protected void xopc_limits(String destinationKey, int index) {
		addXSDComplexElementHeader(destinationKey + "$1", "_xopc", null, "0", "unbounded", index);
		addXSDAttribute(destinationKey + "$2", "_xopc", "_xopc", false, index);
		addXSDAttribute(destinationKey + "$3", "_repeat", XS_NON_NEGATIVE_INTEGER, true, index);
		addXSDComplexElementFooter(destinationKey + "$4", index);
	}

	/**
	 * Seeds the four test schemas. The first include is entities.xsd for data and set,
	 * xEntities.xsd for xData, and xop.xsd for test.
	 */
	protected void addTestHeader (int index) {		
		String l_xEntities = (index == DATA_INDEX || index == SET_INDEX)?"<xs:include schemaLocation=\"" + _fileNames[ENTITIES_INDEX] + "\"/>":
							 (index == XDATA_INDEX)?"<xs:include schemaLocation=\"" + _fileNames[X_ENTITIES_INDEX] + "\"/>":
							  "<xs:include schemaLocation=\"" + _fileNames[XOP_INDEX] + "\"/>";
		add(index, HEADER_KEY + "$1", l_xEntities);
		l_xEntities = "<xs:include schemaLocation=\"" + _fileNames[XOP_INDEX] + "\"/>";
		add(index, HEADER_KEY + "$2", l_xEntities);
		if (index == DATA_INDEX) {
			addXSDComplexTypeHeader(HEADER_KEY + "$2", _BASE_DATA, index);
		}
		else if (index == SET_INDEX) {
			addXSDComplexTypeHeader(HEADER_KEY + "$2", _BASE_SET, index);
			addXSDSequenceHeader(HEADER_KEY + "$3", null, null, index);
		}
		else if (index == TEST_INDEX) {
			addXSDComplexTypeHeader(HEADER_KEY + "$2", _BASE_TEST, index);
		}
		else if (index == XDATA_INDEX) {
			addXSDComplexTypeHeader(HEADER_KEY + "$2", _BASE_X_DATA, index);
		}
			
		// Set types allow a single choice, wrapped in a sequence that later takes _from and _to.
		// The other three test types allow any number of choice items.
		addXSDChoiceHeader(HEADER_KEY + "$4", null, ((index == SET_INDEX)?null:"unbounded"), index);
	}

	/**
	 * Called from write just before sorting, so it runs once per test file after all entities have
	 * been recorded. The FOOTER_KEY prefix places these lines after the entity elements.
	 */
	protected void addTestFooter (int index) {		
		addXSDChoiceFooter(FOOTER_KEY + "$1", index);
		if (index == DATA_INDEX) {
			addXSDComplexTypeFooter(FOOTER_KEY + "$2", index);
		}
		else if (index == SET_INDEX) {
			addXSDElement(FOOTER_KEY + "$2", "_from", XS_POSITIVE_INTEGER, "0", null, index);
			addXSDElement(FOOTER_KEY + "$3", "_to", XS_POSITIVE_INTEGER, "0", null, index);
			addXSDSequenceFooter(FOOTER_KEY + "$4", index);
			addXSDComplexTypeFooter(FOOTER_KEY + "$5", index);
		}
		else if (index == TEST_INDEX) {
			addXSDComplexTypeFooter(FOOTER_KEY + "$2", index);
		}
		else if (index == XDATA_INDEX) {
			addXSDComplexTypeFooter(FOOTER_KEY + "$2", index);
		}
	}
	
	/**
	 * Uses the module name alone as the key, so within each test file elements sort by module name
	 * between the header and footer.
	 */
	protected Info entityElement(String targetModuleName, boolean bFirstClass) {
		addXSDElement(targetModuleName, targetModuleName, targetModuleName, null, null, DATA_INDEX);
		addXSDElement(targetModuleName, targetModuleName, getEntityDomainName(targetModuleName), null, null, SET_INDEX);
		if (bFirstClass) {
			// First-class entities also get xData and test elements. These refer to the "_" and
			// "__" prefixed types that XHeader builds in xEntities.xsd and xop.xsd.
			addXSDElement(targetModuleName, targetModuleName, "_" + targetModuleName, null, null, XDATA_INDEX);
			addXSDElement(targetModuleName, targetModuleName, "__" + targetModuleName, null, null, TEST_INDEX);
		}
		return null;
	}
	
	protected void addXSDHeader (int i) {
		_outs[i].println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		_outs[i].println("<!-- edited with XMLSPY v5 rel. 4 (http://www.xmlspy.com) by Testing Framework (Example Corp) -->");
		_outs[i].println("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" elementFormDefault=\"qualified\" attributeFormDefault=\"unqualified\">");
		// Resets indentation to one _OFFSET. Lines recorded later start at this depth.
		_offsets[i] = _OFFSET;
		_outs[i].println(_offsets[i] + "<xs:annotation>");
		_outs[i].println(_offsets[i] + "<xs:documentation>" + "</xs:documentation>");
		_outs[i].println(_offsets[i] + "</xs:annotation>");
	}
	
	/**
	 * Prints at whatever indentation the last recorded line left, not at a reset depth.
	 */
	protected void addXSDFooter (int index) {
		_outs[index].println(_offsets[index] + "</xs:schema>");
	}
	
	/**
	 * Two-line header: the simpleType line at the current depth and the restriction line one level
	 * deeper, under keys key$1 and key$2.
	 */
	protected void addXSDSimpleTypeHeader (String key, String name, int index) {
		add(true, key, "<xs:simpleType name=\"" + name + "\">", "<xs:restriction base=\"xs:string\">", index);
	}	

	protected void addXSDEnumeration (String key, String value, int index) {
		add(false, false, key, "<xs:enumeration value=\"" + value + "\"/>", index);
	}
	
	protected void addXSDSimpleTypeFooter (String key, int index) {
		add(false, key, "</xs:restriction>", "</xs:simpleType>", index);
	}
	
	protected void addXSDSimpleTypeUnion (String key, String typeName, String memberTypes, int index) {
		// Suffixes "$1", "2" and "3" still sort in that order because '$' precedes the digits.
		add(true, false, key + "$1", "<xs:simpleType name=\"" + typeName + "\">", index);
		add(false, false, key + "2", "<xs:union memberTypes=\"" + memberTypes + "\"/>", index);
		add(false, true, key + "3", "</xs:simpleType>", index);
	}

	protected void addXSDComplexTypeHeader (String key, String name, int index) {
		add(true, false, key, "<xs:complexType" + ((name != null)?" name=\"" + name + "\"":"") + ">", index);
	}

	protected void addXSDComplexTypeFooter (String key, int index) {
		add(false, true, key, "</xs:complexType>", index);
	}
	
	protected void addXSDBaseTypeHeader (String key, String baseType, int index) {
		add(true, key, "<xs:complexContent>", "<xs:extension base=\"" + baseType + "\">", index);
	}
	
	protected void addXSDBaseTypeFooter (String key, int index) {
		add(false, key, "</xs:extension>", "</xs:complexContent>", index);
	}
	
	protected void addXSDComplexElementHeader (String key, String name, String type, String minOccurs, String maxOccurs, int index) {
		add(true, key, "<xs:element name=\"" + name + "\"" + ((type != null)?(" type=\"" + type + "\""):"") +
			 											 	 ((minOccurs != null)?(" minOccurs=\"" + minOccurs + "\""):"") +
			 											 	 ((maxOccurs != null)?(" maxOccurs=\"" + maxOccurs + "\""):"") + ">",		
		 							    "<xs:complexType>", index);
	}

	protected void addXSDComplexElementFooter (String key, int index) {
		add(false, key, "</xs:complexType>", "</xs:element>", index);
	}
	
	protected void addXSDElementRef (String key, String ref, String minOccurs, String maxOccurs, int index) {
		add(false, false, key, "<xs:element ref=\"" + ref + "\"" +  ((minOccurs != null)?(" minOccurs=\"" + minOccurs + "\""):"") +
			 										   ((maxOccurs != null)?(" maxOccurs=\"" + maxOccurs + "\""):"") + "/>", index);
	}
	
	protected void addXSDElement (String key, String name, String type, String minOccurs, String maxOccurs, int index) {
		add(false, false, key, "<xs:element name=\"" + name + "\"" + ((type != null)?(" type=\"" + type + "\""):"") +
			 										   ((minOccurs != null)?(" minOccurs=\"" + minOccurs + "\""):"") +
			 										   ((maxOccurs != null)?(" maxOccurs=\"" + maxOccurs + "\""):"") + "/>", index);
	}

	/**
	 * bOptional true gives use="optional", and false gives "required".
	 */
	protected void addXSDAttribute (String key, String name, String type, boolean bOptional, int index) {
		add(false, false, key, "<xs:attribute name=\"" + name + "\" type=\"" + type + "\" use=\"" + ((bOptional)?"optional":"required") + "\"/>", index);
	}
	
	protected void removeXSDAttribute(String key, int index) {
		remove(index, key);
	}
	
	protected void addXSDChoiceHeader (String key, String minOccurs, String maxOccurs, int index) {
		add(true, false, key, "<xs:choice" + ((minOccurs != null)?(" minOccurs=\"" + minOccurs + "\""):"") +
			 				 			   	  ((maxOccurs != null)?(" maxOccurs=\"" + maxOccurs + "\""):"") + ">",		
		 							    index);
	}

	protected void addXSDChoiceFooter (String key, int index) {
		add(false, true, key, "</xs:choice>", index);
	}
	
	protected void addXSDSequenceHeader (String key, String minOccurs, String maxOccurs, int index) {
		add(true, false, key, "<xs:sequence" + ((minOccurs != null)?(" minOccurs=\"" + minOccurs + "\""):"") +
			 				 			   	  ((maxOccurs != null)?(" maxOccurs=\"" + maxOccurs + "\""):"") + ">",		
		 							    index);
	}

	protected void addXSDSequenceFooter (String key, int index) {
		add(false, true, key, "</xs:sequence>", index);
	}

	/**
	 * Single-line form: a footer first drops one indent level, a header raises it after being
	 * recorded. For example, a choice header at depth 2 is stored at 2 and the next line is stored
	 * at 3.
	 */
	protected void add (boolean bHeader, boolean bFooter, String key, String value, int index) {
		if (bFooter) {
			decrementOffset(index);
		}
		add(index, key, value);
		if (bHeader) {
			incrementOffset(index);
		}
	}

	protected void add (boolean bHeader, String key, String header, String footer, int index) {
		if (!bHeader) {
			decrementOffset(index);
		}
		add(index, key + "$1", header);
		if (bHeader) {
			incrementOffset(index);
		}
		else {
			decrementOffset(index);
		}
		add(index, key + "$2", footer);
		if (bHeader) {
			incrementOffset(index);
		}
	}

	/**
	 * The current offset is baked into the stored line. Indentation therefore follows call order,
	 * while print order follows key order.
	 */
	protected void add (int index, String key, String line) {
		_data[index].put(key, _offsets[index] + line);
	}

	protected void remove (int index, String key) {
		_data[index].remove(key);
	}

	protected void incrementOffset (int index) {
		_offsets[index] += _OFFSET;
	}
	
	/**
	 * Never drops below one _OFFSET, so an unbalanced closer leaves the line at minimum
	 * indentation instead of failing.
	 */
	protected void decrementOffset (int index) {
		if (_offsets[index].length() > _OFFSET.length()) {
			_offsets[index] = _offsets[index].substring(0, _offsets[index].length() - _OFFSET.length());
		}
	}

	/**
	 * Lines print in sorted key order. The HashMap keeps no insertion order, so keys alone decide
	 * each line's position.
	 */
	protected void write() {
		for (int i = DOMAINS_INDEX; i <= XDATA_INDEX; i++) {
			if (i >= DATA_INDEX) {
				addTestFooter(i);
			}
			Object[] keyArray = _data[i].keySet().toArray();
			int n = keyArray.length;
			String[] keys = new String[n];
			for (int index = 0; index < n; index++) {
				keys[index] = (String)keyArray[index];
			}
			// Keys are compared as Java strings, so "$" sorts before digits and uppercase letters
			// sort before "_" and lowercase letters.
			Arrays.sort(keys);
			for (int index = 0; index < n; index++) {
				_outs[i].println((String)_data[i].get(keys[index]));
			}
		}
	}
	
	/**
	 * Positions match the index constants, and the names are also reused in the include lines.
	 */
	public static final String[] _fileNames = new String[] { "domains.xsd", "emptyDomains.xsd", "xAttributes.xsd", "entities.xsd", "xEntities.xsd", "xop.xsd", "baseData.xsd", "baseSet.xsd", "baseTest.xsd", "baseXData.xsd" };
	public static final String[] _filePaths = new String[] { EXPORTED_METADATA_PATH + _fileNames[DOMAINS_INDEX],  EXPORTED_METADATA_PATH + _fileNames[EMPTY_DOMAINS_INDEX], EXPORTED_METADATA_PATH + _fileNames[ATTRIBUTES_INDEX], EXPORTED_METADATA_PATH + _fileNames[ENTITIES_INDEX],  EXPORTED_METADATA_PATH + _fileNames[X_ENTITIES_INDEX], EXPORTED_METADATA_PATH + _fileNames[XOP_INDEX], EXPORTED_METADATA_PATH + _fileNames[DATA_INDEX], EXPORTED_METADATA_PATH + _fileNames[SET_INDEX], EXPORTED_METADATA_PATH + _fileNames[TEST_INDEX], EXPORTED_METADATA_PATH + _fileNames[XDATA_INDEX] };
	
	/**
	 * All four arrays have ten slots, one per index from DOMAINS_INDEX to XDATA_INDEX. init fills
	 * them.
	 */
	protected File[] _files = new File[10];
	protected PrintWriter[] _outs = new PrintWriter[10];
	protected HashMap[] _data = new HashMap[10];
	protected String[] _offsets = new String[10];
}
