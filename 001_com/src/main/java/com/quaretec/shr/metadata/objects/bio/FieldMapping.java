package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is a utility for simplifying the Bio->DM mapping process. Given an
 * attribute path (such as 'orgName.orgName'), the DM fields needed to fulfill
 * this mapping, the sequence of AttributeTypes and bios, and any relationship
 * element Fields which get traversed in the process, the FieldMapping object
 * will compute for the caller. As iterative computation is needed for mapping
 * many types of Bio attributes, this class stores that state and allow easy
 * access to it.
 * 
 */
public class FieldMapping {
	/**
	 * Each addMapping call overwrites this, so only the field from the last call remains. Null
	 * means no field has ended the mapping.
	 */
	private Field _targetField = null;
	private ArrayList _relationshipTypeElements = null;
	private List _attributePath = null;
	private List _bioTypes = null;
	private List _attributeTypes = null;

	/**
	 * Parallel to _attributeTypes. Entry i is the size of _attributePath just before attribute i
	 * was added. Example: adding "a" and then "b" stores 0 and 1.
	 */
	private List _attributePathsByAttributeType = null;

	/**
	 * Holds one entry per relationship type element: the path size after its owning attribute was
	 * added. Example: adding "a" with two elements stores 1, 1.
	 */
	private List _attributePathsByRelationshipTypeElement = null;

	/**
	 * _relationshipTypeElementsByAttributeType
	 * List of Lists of rel type ele
	 */
	private List _relationshipTypeElementsByAttributeType;

	/**
	 * Once true, any further addMapping call fails its assertion.
	 */
	private boolean _isLastAttributeTerminal = false;
	private List _remainingAttributePath = null;
	private List _originalAttributePath = null;

	/**
	 * The attribute named explicitly in the path that was resolved most recently. It is not
	 * necessarily the last one appended by getFieldMapping().
	 */
	private AttributeType _lastExplicitAttributeType = null;

	/**
	 * Constructor
	 */
	private FieldMapping() {
	}

	/**
	 * isTerminated.
	 * 
	 * @return boolean
	 */
	public boolean isTerminated() {
		// && binds tighter than ||. The mapping counts as terminated when the last attribute was
		// added as terminal, when a target field is set, or when the last attribute is not a bio.
		// An empty mapping with no field is not terminated.
		return _isLastAttributeTerminal || _targetField != null
				|| getLastAttributeType() != null && !getLastAttributeType().isBio();
	} // FM.isTerminated()

	/**
	 * Returns the last AttributeType in the attribute path.
	 * 
	 * @return AttributeType May return null if this is empty
	 */
	public AttributeType getLastAttributeType() {
		if (_attributeTypes == null || _attributeTypes.size() == 0)
			return null;

		return (AttributeType) _attributeTypes.get(_attributeTypes.size() - 1);
	} // FM.getLastAttributeType()

	/**
	 * getLastExplicitAttributeType.
	 * 
	 * @return AttributeType
	 */
	public AttributeType getLastExplicitAttributeType() {
		return _lastExplicitAttributeType;
	} // FM.getLastExplicitAttributeType()

	/**
	 * Get the Field not covered by the attribute path
	 * 
	 * @return Field May be null if all Fields are covered
	 */
	public Field getTargetField() {
		return _targetField;
	} // FM.getTargetField()

	/**
	 * Get a list of RelationshipTypeElements covered by the FieldMaping. The list
	 * <includeCall> _relationshipTypeElementsByAttributeType </includeCall> is more
	 * accurate and should be used instead.
	 * 
	 * @return ArrayList May be null if none are covered
	 */
	public ArrayList getRelationshipTypeElements() {
		return _relationshipTypeElements;
	} // FM.getRelationshipTypeElements()

	/**
	 * Return a list, by attribute type, of the rel type elements covered in the
	 * mapping.
	 * 
	 * @return List may be null.
	 */
	public List getRelationshipTypeElementsByAttributeType() {
		return _relationshipTypeElementsByAttributeType;
	} // FM.getRelationshipTypeElementsByAttributeType()

	/**
	 * Get an array of AttributeType names which comprise all BioClasses covered by
	 * the array
	 * 
	 * @return List May be null if no AttributeTypes are covered
	 */
	public List getAttributePath() {
		return _attributePath;
	} // FM.getAttributePath()

	/**
	 * getOriginalAttributePath.
	 * 
	 * @return List
	 */
	public List getOriginalAttributePath() {
		return _originalAttributePath;
	} // FM.getOriginalAttributePath()

	/**
	 * getAttributePathAsString.
	 * 
	 * @param attributePath
	 *            List
	 * @return String
	 */
	public static String getAttributePathAsString(List attributePath) {
		// Build a string for this attribute path
		StringBuffer sb = new StringBuffer();
		// A null or empty path gives null, not "". Example: ["a", "b"] gives "a.b".
		if (attributePath != null && attributePath.size() != 0) {

			sb.append((String) attributePath.get(0));
			for (int i = 1; i < attributePath.size(); i++)
				sb.append(".").append((String) attributePath.get(i));

			return sb.toString();
		}
		return null;
	} // FM.getAttributePathAsString()

	/**
	 * getBioTypes.
	 * 
	 * @return List
	 */
	public List getBioTypes() {
		return _bioTypes;
	} // FM.getBioTypes()

	/**
	 * getAttributeTypes.
	 * 
	 * @return List
	 */
	public List getAttributeTypes() {
		return _attributeTypes;
	} // FM.getAttributeTypes()

	/**
	 * addMapping. This adds the attribute to the list - the attribute is considered
	 * terminal.
	 * 
	 * @param at
	 *            AttributeType
	 */
	public void addMapping(AttributeType at) {
		addMapping(at, null, null, false, true);
	} // FM.addMapping()

	/**
	 * addMapping. This adds the attribute to the list - the attribute is considered
	 * non-terminal.
	 * 
	 * @param at
	 *            AttributeType
	 * @param relationshipTypeElements
	 *            List
	 */
	public void addMapping(AttributeType at, List relationshipTypeElements) {
		addMapping(at, relationshipTypeElements, null, false, false);
	} // FM.addMapping()

	/**
	 * Add a indirect starting attribute to the mapping.
	 * 
	 * @param at
	 *            AttributeType
	 */
	public void addIndirectMapping(AttributeType at) {
		addMapping(at, null, null, true, false);
	} // FM.addIndirectMapping()

	/**
	 * addMapping.
	 * 
	 * @param at
	 *            AttributeType
	 * @param field
	 *            Field
	 */
	public void addMapping(AttributeType at, Field field) {
		addMapping(at, null, field, false, false);
	} // FM.addMapping()

	/**
	 * addMapping.
	 * 
	 * @param at
	 *            AttributeType
	 * @param relationshipTypeElements
	 *            List
	 * @param field
	 *            Field
	 */
	public void addMapping(AttributeType at, List relationshipTypeElements, Field field) {
		addMapping(at, relationshipTypeElements, field, false, false);
	} // FM.addMapping()

	/**
	 * private helper. This is for adding an attribute we are traversing IN to
	 * (getting the mapping).
	 * 
	 * @param at
	 *            AttributeType
	 * @param relationshipTypeElements
	 *            List
	 * @param field
	 *            Field
	 * @param isIndirect
	 *            boolean
	 * @param isAttributeTerminal
	 *            boolean
	 */
	private void addMapping(AttributeType at, List relationshipTypeElements, Field field, boolean isIndirect,
			boolean isAttributeTerminal) {

		// Nothing can be appended after a terminal attribute.
		Assert.assertCondition(!_isLastAttributeTerminal, "End of field mapping already reached!");

		_isLastAttributeTerminal = isAttributeTerminal;

		// If this is the first mapping objects
		if (_attributeTypes == null) {
			_attributeTypes = new ArrayList(5);
			_bioTypes = new ArrayList(5);
			_attributePath = new ArrayList(5);

			_attributePathsByAttributeType = new ArrayList(5);
			_attributePathsByRelationshipTypeElement = new ArrayList(5);
			_relationshipTypeElementsByAttributeType = new ArrayList(5);
		}

		// The size is taken before the name is added. An indirect attribute adds no name, so it
		// shares its prefix with the attribute that follows.
		Integer size = new Integer(_attributePath.size());
		if (!isIndirect) {
			_attributePath.add(at.getName());
		}

		_attributeTypes.add(at);
		_attributePathsByAttributeType.add(size);

		BioType bt = at.getBioType();
		_bioTypes.add(bt);

		// Have to update the size because the attribute
		// path count is now larger.
		size = new Integer(_attributePath.size());
		// unmodifiableList returns a view, so later changes the caller makes to its list still
		// show through here.
		_relationshipTypeElementsByAttributeType.add(relationshipTypeElements != null
				? Collections.unmodifiableList(relationshipTypeElements) : Collections.EMPTY_LIST);
		if (relationshipTypeElements != null) {
			if (_relationshipTypeElements == null) {
				_relationshipTypeElements = new ArrayList(5);
			}
			_relationshipTypeElements.addAll(relationshipTypeElements);
			for (int i = 0; i < relationshipTypeElements.size(); i++) {
				_attributePathsByRelationshipTypeElement.add(size);

			}
		}

		// Replaced on every call, and cleared when the call passes no field.
		_targetField = field;

	} // FM.addMapping()

	/**
	 * getRemainingAttributePath.
	 * 
	 * @return List
	 */
	public List getRemainingAttributePath() {
		return new ArrayList(_remainingAttributePath);
	} // FM.getRemainingAttributePath()

	/**
	 * getAttributePathForBioType. The ith bio type is created from a certain
	 * attribute path this method tells you which elements compose those attributes.
	 * 
	 * @param index
	 *            int
	 * @return List
	 */
	public List getAttributePathForBioType(int index) {
		// Returns the path prefix that leads to attribute i, without its own name. Example: with
		// path [a, b], index 1 gives [a].
		Integer pathIndex = (Integer) _attributePathsByAttributeType.get(index);

		// Get a sublist based upon the start and count it calculated previously.
		return new ArrayList(_attributePath.subList(0, pathIndex.intValue()));
	}

	/**
	 * getAttributePathForAttributeType. The ith attribute type is found via a
	 * certain attribute path this method tells you which elements compose the
	 * attribute path.
	 * 
	 * @param index
	 *            int
	 * @return List
	 */
	public List getAttributePathForAttributeType(int index) {

		Integer pathIndex = (Integer) _attributePathsByAttributeType.get(index);

		// Get a sublist based upon the start and count it calculated previously
		List result = new ArrayList(_attributePath.subList(0, pathIndex.intValue()));

		// Add our attributeType
		AttributeType attrType = (AttributeType) _attributeTypes.get(index);
		// The name is appended even for indirect attributes, whose names are never stored in
		// _attributePath.
		result.add(attrType.getName());

		return result;
	} // FM.getAttributePathForAttributeType()

	/**
	 * getAttributePathForRelationshipTypeElement. The ith relationshipTypeElement
	 * is encountered following a certain attribute path this method tells you which
	 * elements compose those attributes.
	 * 
	 * @param index
	 *            int The index of the relationshipTypeElement being requested
	 * @return List
	 */
	public List getAttributePathForRelationshipTypeElement(int index) {
		Integer pathIndex = (Integer) _attributePathsByRelationshipTypeElement.get(index);

		// Get a sublist based upon the start and count it calculated previously.
		return new ArrayList(_attributePath.subList(0, pathIndex.intValue()));
	} // FM.getAttributePathForRelationshipTypeElement()

	/**
	 * getFieldMapping.
	 * 
	 * @param attrType
	 *            AttributeType
	 * @return FieldMapping
	 */
	public static FieldMapping getFieldMapping(AttributeType attrType) {
		// The attribute type decides how it fills in a fresh mapping.
		return attrType.getFieldMapping(new FieldMapping());
	} // FM.getFieldMapping()

	/**
	 * getFieldMapping. This is just an alias.
	 * 
	 * @param fieldMapping
	 *            FieldMapping
	 * @param attributePath
	 *            List
	 * @return FieldMapping
	 * @throws EpiException
	 */
	public static FieldMapping getFieldMapping(FieldMapping fieldMapping, List attributePath) throws EpiException {
		// Continues from the target bio type of the last attribute added, so the mapping must not
		// be empty.
		return getFieldMapping(fieldMapping, fieldMapping.getLastAttributeType().getTargetBioType(), attributePath);
	} // FM.getFieldMapping()

	/**
	 * getFieldMapping.
	 * 
	 * @param bioType
	 *            BioType
	 * @param attributePath
	 *            List
	 * @return FieldMapping
	 * @throws EpiException
	 */
	public static FieldMapping getFieldMapping(BioType bioType, List attributePath) throws EpiException {
		return getFieldMapping(new FieldMapping(), bioType, attributePath);
	} // FM.getFieldMapping()

	/**
	 * getFieldMapping.
	 * 
	 * @param fieldMapping
	 *            FieldMapping
	 * @param bioType
	 *            BioType
	 * @param attributePath
	 *            List
	 * @return FieldMapping
	 * @throws EpiException
	 */
	protected static FieldMapping getFieldMapping(FieldMapping fieldMapping, BioType bioType, List attributePath)
			throws EpiException {
		// A null argument or an empty path fails the assertion.
		if (bioType == null || fieldMapping == null || attributePath == null || attributePath.size() == 0)
			Assert.assertCondition(false, "Invalid arguments to getFieldMapping.");

		// An already terminated mapping is returned unchanged. Its remaining and original paths
		// are not updated in that case.
		if (fieldMapping.isTerminated())
			return fieldMapping;

		BioType lastBioType = bioType;
		// This is a copy, because names are inserted and removed below and the caller's list must
		// stay as it was.
		List remainingPath = new ArrayList(attributePath);

		while (remainingPath.size() > 0 && !fieldMapping.isTerminated()) {
			Assert.assertCondition(remainingPath.get(0) instanceof String,
					"Attribute path contains non string class.");

			String attributeName = (String) remainingPath.get(0);
			// "name#BioType" picks an implementing bio type. The attribute found must then be a
			// RelMappedIfcAttributeType, since it is cast to one further down.
			int implementerIndex = attributeName.indexOf('#');
			BioType implementingBioType = null;
			if (implementerIndex != -1) {
				String implementingBioTypeName = attributeName.substring(implementerIndex + 1);
				attributeName = attributeName.substring(0, implementerIndex);
				Metadata metadata = bioType.getMetadata();
				implementingBioType = metadata.getBioType(implementingBioTypeName);
			}

			AttributeType attrType = null;
			boolean revRelElem = false;
			// The form is "@REV_REL(bioType,collAttr)": the reverse of collAttr on bioType. If the
			// bio type is missing, or collAttr is neither kind of rel-mapped attribute, attrType
			// stays null and the exception below is thrown.
			if (attributeName.startsWith("@REV_REL")) {
				revRelElem = true;
				int startIndex = attributeName.indexOf('(');
				Assert.assertCondition(startIndex != -1);
				int commaIndex = attributeName.indexOf(',');
				Assert.assertCondition(commaIndex != -1);
				int endIndex = attributeName.indexOf(')', commaIndex);
				Assert.assertCondition(endIndex != -1);
				String bioTypeName = attributeName.substring(startIndex + 1, commaIndex);
				String collAttrName = attributeName.substring(commaIndex + 1, endIndex);

				BioType nextBioType = lastBioType.getMetadata().getBioType(bioTypeName);
				if (nextBioType != null) {
					AttributeType collAttrType = nextBioType.getAttributeType(collAttrName);
					if (collAttrType instanceof RelMappedAttributeType) {
						attrType = ((RelMappedAttributeType) collAttrType).getReverseAttributeType();
					} else if (collAttrType instanceof RelMappedIfcAttributeType) {
						attrType = ((RelMappedIfcAttributeType) collAttrType).getReverseAttributeType(lastBioType);
					}
				}
			} else {
				// A depth above 0 means the attribute is inherited. "superclass" is pushed in
				// front and the loop runs again, with each pass moving lastBioType up one level
				// until the depth is 0.
				int depth = lastBioType.getDepth(attributeName);

				// If we have to go one extra superclass level to find the attribute
				// add it to the path
				if (depth > 0) {
					remainingPath.add(0, "superclass");
					// Try again. As long as we don't get
					// recursive we should be ok.
					continue;
				} else {
					attrType = lastBioType.getAttributeType(attributeName);
					// A path-mapped head is expanded in place, and nothing is added to the mapping
					// on this pass. Example: head p with path [x, y] and mapped attribute z turns
					// [p, q] into [x, y, z, q].
					if (attrType instanceof PathMappedAttributeType) {
						PathMappedAttributeType pmat = (PathMappedAttributeType) attrType;
						List path = pmat.getPathAttributes();
						List newRemainingPath = new ArrayList(path.size() + remainingPath.size());
						for (int i = 0; i < path.size(); i++) {
							newRemainingPath.add(((AttributeType) path.get(i)).getName());
						}
						newRemainingPath.add(pmat.getMappedAttributeType().getName());
						for (int i = 1; i < remainingPath.size(); i++) {
							newRemainingPath.add(remainingPath.get(i));
						}
						remainingPath = newRemainingPath;
						continue;
					}
				}
			}

			if (implementingBioType != null) {
				attrType = ((RelMappedIfcAttributeType) attrType).getDef(implementingBioType);
			}

			if (attrType == null)
				throw new EpiException("EXP_METADATA_INVALID_ATTRIBUTE",
						"No attribute {0} was found for Bio type {1} in attribute path {2}.",
						new Object[] { attributeName, lastBioType.getName(), getAttributePathAsString(attributePath) });

			fieldMapping._lastExplicitAttributeType = attrType;

			// Get the mapping
			fieldMapping = attrType.getFieldMapping(fieldMapping, revRelElem);

			// Remove the first item now that we've processed it.
			remainingPath.remove(0);

			AttributeType lastAttributeType = fieldMapping.getLastAttributeType();
			// The next name is resolved against the target bio type of whatever attribute was
			// appended last.
			lastBioType = lastAttributeType.getTargetBioType();

		} // end while

		// The loop stops when the path is used up or the mapping is terminated. Any names not yet
		// resolved stay here for the caller.
		fieldMapping._remainingAttributePath = remainingPath;
		fieldMapping._originalAttributePath = new ArrayList(attributePath);

		return fieldMapping;

	} // FM.getFieldMapping()

	/**
	 * This method provides a copy of the FieldMapping object with copied lists.
	 * 
	 * @return Object
	 */
	public Object clone() {

		// Lists are copied shallowly. Elements are shared, including the inner unmodifiable lists
		// of relationship type elements.
		FieldMapping fieldMapping = new FieldMapping();

		fieldMapping._attributePath = _attributePath != null ? new ArrayList(_attributePath) : null;
		fieldMapping._attributeTypes = _attributeTypes != null ? new ArrayList(_attributeTypes) : null;
		fieldMapping._bioTypes = _bioTypes != null ? new ArrayList(_bioTypes) : null;

		fieldMapping._targetField = _targetField;

		fieldMapping._relationshipTypeElements = _relationshipTypeElements != null
				? new ArrayList(_relationshipTypeElements) : null;
		fieldMapping._relationshipTypeElementsByAttributeType = _relationshipTypeElementsByAttributeType != null
				? new ArrayList(_relationshipTypeElementsByAttributeType) : null;
		fieldMapping._isLastAttributeTerminal = _isLastAttributeTerminal;

		fieldMapping._attributePathsByAttributeType = new ArrayList(_attributePathsByAttributeType);
		fieldMapping._attributePathsByRelationshipTypeElement = new ArrayList(_attributePathsByRelationshipTypeElement);
		fieldMapping._remainingAttributePath = new ArrayList(_remainingAttributePath);

		fieldMapping._originalAttributePath = new ArrayList(_originalAttributePath);

		fieldMapping._lastExplicitAttributeType = _lastExplicitAttributeType;

		return fieldMapping;
	} // clone()

} // enc class
