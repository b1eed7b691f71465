/*
 * Converts a reference to a collection of bios between a typed in-memory form and a flat string,
 * and resolves it to a live BioCollection inside a unit of work. Each constructor fixes one of six
 * kinds in _refType and fills only the fields that kind uses. getRefStr and initFromRefStr switch
 * on that kind to encode or decode those fields with "@" between parts, so getBioCollectionRef and
 * the BioCollectionRef constructor form a round trip. getBioCollection switches on the same kind
 * to fetch the collection and then applies any filter queries in order. Relationship metadata is
 * carried as record trees of IDs and flags, so it can be written as text and looked up again from
 * Metadata.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioRefSupplier;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.StringArrayUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.TableLookup;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationship;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipTypeElement;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

class BioCollectionRefImpl {

	
	/**
	 * Text form of a RelationshipTypeElement: the relationship type's ID as a string, its
	 * direction and its additional constraints. Constraints may hold further elements, so the two
	 * record classes form a tree that getRelationshipTypeElementRefStr writes and
	 * getRelationshipTypeElementRecordFromRefStr reads back.
	 */
	static class RelationshipTypeElementRecord {
		boolean isLeftToRight;
		String relationshipID;
		/**
		 * Null when the element has no additional constraints; an empty constraint list is also
		 * stored as null.
		 */
		RelationshipConstraintRecord[] constraints;
		public RelationshipTypeElementRecord(String relationshipID, boolean leftToRight, RelationshipConstraintRecord[] constraints){
			isLeftToRight = leftToRight;
			this.relationshipID = relationshipID;
			this.constraints = constraints;
		}
	}
	
	/**
	 * Text form of a RelationshipConstraint: the constrained field's ID as a string, the value's
	 * toString form or null, any nested relationship type elements, and whether the field is on
	 * the left side.
	 */
	static class RelationshipConstraintRecord {
		String fieldID;
		String value;
		RelationshipTypeElementRecord[] rtes;
	    boolean isLeftSideField;
	
		public RelationshipConstraintRecord (String fieldID, String value, RelationshipTypeElementRecord[] rtes, boolean leftSideField){
			this.fieldID = fieldID;
			this.value = value;
			this.rtes = rtes;
			isLeftSideField = leftSideField;
		}

	}
	
	/**
	 * Separator for every level of the encoded string, nested parts included; decoding depends on
	 * StringArrayUtil.splitArray giving back exactly the elements that combineArray joined.
	 */
	private static final String DELIM = "@";

	protected String _bioTypeName;
	/**
	 * One of the BCREF_TYPE_* values; it decides which fields below are set and which branch each
	 * switch takes. The number travels with the ref string through
	 * createBioCollectionRefFromTypeString and comes back through getRefType, so changing a
	 * constant would make earlier strings decode as another kind.
	 */
	protected int _refType;
	// reference type
	protected static final int BCREF_TYPE_QUERY = 0;
	protected static final int BCREF_TYPE_COLL = 1;
	protected static final int BCREF_TYPE_LIST = 2;
	protected static final int BCREF_TYPE_SUPPLIER = 3;
	protected static final int BCREF_TYPE_MANY_TO_MANY = 4;
	protected static final int BCREF_TYPE_RELATIONSHIP = 5;
	protected BioRef _parentBioRef;
	protected String _attrName;

	protected Query _query;
	protected BioRef[] _bioRefs = null;
	protected BioRefSupplier _supplier = null;
	/**
	 * Parent record key as chars made from the bytes of the relationship's source field set, so it
	 * can sit inside the ref string; set only for the relationship kind.
	 */
	protected String _parentKeyStr;
	protected RelationshipTypeElementRecord _rter;
	
	/**
	 * Extra queries applied one after another to the fetched collection, with null entries
	 * skipped; the many-to-many kind never sets them.
	 */
	protected Query[] _filters = null;
	protected boolean _isLeftToRight = false;
	/**
	 * Role name of the many-to-many element, or null when the element has no role; together with
	 * _isLeftToRight and _bcRef it is all the many-to-many kind stores.
	 */
	protected String _roleName = null; 
	/**
	 * Source collection for the many-to-many kind; its bio type name is also the key used to find
	 * the ManyToManyRelationship again.
	 */
	protected BioCollectionRef _bcRef = null;

	/**
	 * Query kind: the bio type comes from the query itself.
	 */
	BioCollectionRefImpl(Query q, Query[] filters) {
		_parentBioRef = null;
		_attrName = null;
		_bioTypeName = q.getBioTypeName();
		_refType = BCREF_TYPE_QUERY;
		_query = q;
		_filters = filters;
	}

	BioCollectionRefImpl(Query q) {
		this(q, null);
	}

	/**
	 * List kind: an explicit array of bio refs of the named type.
	 */
	BioCollectionRefImpl(String bioTypeName, BioRef[] bioRefs) {
		this(bioTypeName, bioRefs, null);
	}

	BioCollectionRefImpl(String bioTypeName, BioRef[] bioRefs, Query[] filters) {
		_bioTypeName = bioTypeName;
		_parentBioRef = null;
		_attrName = null;
		_refType = BCREF_TYPE_LIST;
		_bioRefs = bioRefs;
		_filters = filters;
	}

	BioCollectionRefImpl(String bioTypeName, BioRef parentBioRef, String attrName) {
		this(bioTypeName, parentBioRef, attrName, null);
	}

	/**
	 * Attribute kind: the collection held under attrName on the parent bio.
	 */
	BioCollectionRefImpl(
		String bioTypeName,
		BioRef parentBioRef,
		String attrName,
		Query[] filters) {
		_bioTypeName = bioTypeName;
		_refType = BCREF_TYPE_COLL;
		_parentBioRef = parentBioRef;
		_attrName = attrName;
		_filters = filters;

	}
	/**
	 * Supplier kind: the bio type comes from the supplier.
	 */
	BioCollectionRefImpl(BioRefSupplier supplier, Query[] filters) {
			_bioTypeName = supplier.getBioTypeName();
			_refType = BCREF_TYPE_SUPPLIER;
			_supplier = supplier;
			_filters = filters;

		}
	/**
	 * Rebuilds a reference from its encoded form. The kind comes from bcRef.getRefType, and the
	 * fields are decoded from bcRef.getRefObjects, which must follow the layout that getRefStr
	 * writes for that kind.
	 */
	BioCollectionRefImpl(BioCollectionRef bcRef) throws EpiDataException {
			_bioTypeName = bcRef.getBioTypeName();
			_refType = bcRef.getRefType();
			initFromRefStr(bcRef.getRefObjects());
		}
	
	/**
	 * Many-to-many kind: only the direction, the role name and the source collection ref are kept,
	 * and the bio type is the target type of the element's destination attribute; the relationship
	 * itself is looked up again in getBioCollection.
	 */
	BioCollectionRefImpl(ManyToManyRelationshipTypeElement relTypeElement, BioCollectionRef bcRef) {
		_bcRef = bcRef;
		_bioTypeName = relTypeElement.getDestinationAttributeType().getTargetBioType().getName();
		_isLeftToRight = relTypeElement.isLeftToRight();
		ManyToManyRelationshipRole role = relTypeElement.getRole();
		_roleName = role != null ? role.getName() : null;
		_refType = BCREF_TYPE_MANY_TO_MANY;
	}
	
	/**
	 * Relationship kind: the element becomes a record tree and the parent key becomes chars using
	 * the element's source field set, the same set getBioCollection uses to read the key back.
	 */
	BioCollectionRefImpl(BioDescriptor desc, RelationshipTypeElement rte, RecordKey parentKey, Query[] filters) {
		_bioTypeName = desc.getBioType().getName();
		_rter = getRelationshipTypeElementRecord(rte);
		_parentKeyStr = new String(BioRef.convertBytesToChars(BioRefImpl.getBytesFromRecordKey(parentKey, rte.getSourceFieldSet())));
		_filters = filters;
		_refType = BCREF_TYPE_RELATIONSHIP;
		
	}
	
	/**
	 * Copies one constraint and recurses into its nested elements; a null or empty nested list
	 * becomes null.
	 */
	private static RelationshipConstraintRecord getRelationshipConstraintRecord(RelationshipConstraint constraint){
		List rtes = constraint.getRelationshipTypeElements();
		RelationshipTypeElementRecord[] rteRecords = null;
		if (rtes != null && !rtes.isEmpty()){
			rteRecords = new RelationshipTypeElementRecord[rtes.size()];
			for (int i = 0; i < rtes.size(); i++){
				RelationshipTypeElement rte = (RelationshipTypeElement) rtes.get(i);
				rteRecords[i] = getRelationshipTypeElementRecord(rte);
			}
			
		}
		return new RelationshipConstraintRecord(constraint.getField().getID().toString(), constraint.getValue() != null ? constraint.getValue().toString() : null, rteRecords, constraint.isLeftSideField());
	}
	
	/**
	 * Starts the mutual recursion with getRelationshipConstraintRecord that turns an element and
	 * all its constraints into records.
	 */
	protected static RelationshipTypeElementRecord getRelationshipTypeElementRecord(RelationshipTypeElement rte){
		List constraints = rte.getAdditionalConstraints();
		RelationshipConstraintRecord[] constraintRecords = null;
		if (constraints != null && !constraints.isEmpty()){
			constraintRecords = new RelationshipConstraintRecord[constraints.size()];
			for (int i = 0; i < constraints.size(); i++){
				RelationshipConstraint constraint = (RelationshipConstraint) constraints.get(i);
				constraintRecords[i] = getRelationshipConstraintRecord(constraint);
			}
		}
		return new RelationshipTypeElementRecord(rte.getRelationshipType().getID().toString(), rte.isLeftToRight(), constraintRecords);
	}
	
	/**
	 * Inverse of getRelationshipTypeElementRecord: looks up the relationship type by ID and picks
	 * the element for the stored direction. When constraints were recorded, it wraps that element
	 * in a new one carrying the rebuilt constraints; otherwise it returns the looked-up element as
	 * is.
	 */
	protected static RelationshipTypeElement getRelationshipTypeElement(Metadata metadata, RelationshipTypeElementRecord record){
		RelationshipTypeElement rte = metadata.lookupRelationshipType(record.relationshipID).getElement(record.isLeftToRight);
		if (record.constraints != null && record.constraints.length > 0){
			List constraints = new ArrayList(record.constraints.length);
			for (int i = 0; i < record.constraints.length; i++){
				RelationshipConstraintRecord rcr = record.constraints[i];
				RelationshipConstraint constraint = getRelationshipConstraint(metadata, rcr);
				constraints.add(constraint);
			}
			rte = new RelationshipTypeElement(rte, constraints);
		}
		return rte;
		
		
	}

	/**
	 * Rebuilds a constraint from its record; the value comes back as its String form, and nested
	 * elements are rebuilt through getRelationshipTypeElement.
	 */
	private static RelationshipConstraint getRelationshipConstraint(Metadata metadata, RelationshipConstraintRecord record){
		ArrayList rtes = null;
		if (record.rtes != null && record.rtes.length > 0){
			rtes = new ArrayList(record.rtes.length);
			for (int i = 0; i < record.rtes.length; i++){
				RelationshipTypeElementRecord rter = record.rtes[i];
				rtes.add(getRelationshipTypeElement(metadata, rter));
			}
		}
		return new RelationshipConstraint(metadata, 
				null, 
				metadata.getField(new GUID(record.fieldID)),
				record.value, 
				0,
				rtes,
				record.isLeftSideField);
	}

	/**
	 * Encodes this reference; the kind number goes alongside the string so the reverse constructor
	 * knows which decoder to run.
	 */
	BioCollectionRef getBioCollectionRef() {
		return BioCollectionRef.createBioCollectionRefFromTypeString(_bioTypeName, getRefStr(), _refType);
	}

	/**
	 * Resolves the reference in the given unit of work. Each kind maps to one fetch call, and
	 * every kind except many-to-many falls through to the filter step.
	 */
	BioCollection getBioCollection(UnitOfWorkImpl uow) throws EpiDataException {
		BioCollection bc = null;
		switch (_refType) {
			case BCREF_TYPE_QUERY :
				bc = uow.findByQuery(_query);
				break;

			case BCREF_TYPE_COLL :
				Bio parentBio = uow.fetchBio(_parentBioRef);
				bc = parentBio.getBioCollection(_attrName);
				break;

			case BCREF_TYPE_LIST :
				bc = uow.fetchBioCollection(_bioTypeName, _bioRefs);
				break;

			case BCREF_TYPE_SUPPLIER :
				bc = uow.fetchBioCollection(_supplier);
				break;
			// Returns at once, so no filters are applied; neither the many-to-many constructor nor
			// its decoder sets _filters.
			case BCREF_TYPE_MANY_TO_MANY: 
				Metadata metadata = uow.getApplication().getMetadata();
				TableLookup lookup = metadata.getTableLookup(ManyToManyRelationship.class);
				// The relationship is found by the source collection's bio type name, then rebuilt
				// as an element with the stored role and direction.
				ManyToManyRelationship rel = (ManyToManyRelationship) lookup.get(_bcRef.getBioTypeName());
				ManyToManyRelationshipRole role = _roleName != null ? rel.getRole(_roleName) : null;
				return new ManyToManyBioCollectionImpl(uow, new ManyToManyRelationshipTypeElement(rel, role, _isLeftToRight), (BioCollectionInternal) uow.fetchBioCollection(_bcRef));
				
			case BCREF_TYPE_RELATIONSHIP:
				metadata = uow.getApplication().getMetadata();
				BioDescriptor desc = BioImpl.getBioTypeFromName(_bioTypeName, uow).getBioDescriptor();
				RelationshipTypeElement rte = getRelationshipTypeElement(metadata, _rter);
				// The key is decoded with the same source field set used when the constructor
				// encoded it; a null key string passes a null char array to convertCharsToBytes.
				bc = uow.getBioCollection(desc, rte, BioRefImpl.getRecordKeyFromBytes(rte.getSourceFieldSet(), BioRef.convertCharsToBytes(_parentKeyStr != null ? _parentKeyStr.toCharArray() : null)), true);
				break;
			default :
				// If the assertion returns, bc stays null, so null is returned.
				Assert.assertCondition(false, "Unknown ref type " + _refType);
		}

		// Each filter runs on the result of the previous one; for filters [A, null, B] the result
		// is bc.filter(A).filter(B).
		if(bc != null && _filters != null) {
		    for(int i = 0; i < _filters.length; i++) {
		        if(_filters[i] != null)
		            bc = bc.filter(_filters[i]);
		    }
		}
		return bc;
	}

	/**
	 * Decoding counterpart of getRefStr; _refType must already be set before this is called.
	 */
	private void initFromRefStr(String refStr) throws EpiDataException {
		switch (_refType) {
			case BCREF_TYPE_QUERY:
				initQueryFromRefStr(refStr);
				break;
			case BCREF_TYPE_COLL:
				initCollFromRefStr(refStr);
				break;
			case BCREF_TYPE_LIST:
				initBioRefsFromRefStr(refStr);
				break;
			case BCREF_TYPE_SUPPLIER:
				initBRSFromRefStr(refStr);
				break;
			case BCREF_TYPE_MANY_TO_MANY:
				initManyToManyFromRefStr(refStr);
				break;
			case BCREF_TYPE_RELATIONSHIP:
				initRelationshipFromRefStr(refStr);
				break;
			default:
				Assert.assertCondition(false, "Invalid bio collection ref type: " + _refType);
				
		}
	}
	
	private String getRefStr() {
		switch (_refType) {
			case BCREF_TYPE_QUERY:
				return getQueryRefStr();
			case BCREF_TYPE_COLL:
				return getCollRefStr();
			case BCREF_TYPE_LIST:
				return getBioRefsRefStr();
			case BCREF_TYPE_SUPPLIER:
				return getBRSRefStr();
			case BCREF_TYPE_MANY_TO_MANY:
				return getManyToManyRefStr();
			case BCREF_TYPE_RELATIONSHIP:
				return getRelationshipRefStr();
		}
		Assert.assertCondition(false, "Invalid bio collection ref type: " + _refType);
		return null;
	}	
	
	/**
	 * Layout: the element record string, the parent key chars and the filters string, decoded by
	 * position in initRelationshipFromRefStr.
	 */
	private String getRelationshipRefStr(){
			return StringArrayUtil.combineArray(new String[]{getRelationshipTypeElementRefStr(_rter), _parentKeyStr, getFiltersRefStr(_filters)}, DELIM);
		
	}
	
	/**
	 * Null stays null; otherwise each constraint string becomes one element of the joined result.
	 */
	private static String getRelationshipConstraintsRefStr(RelationshipConstraintRecord[] constraintRecords){
		if (constraintRecords == null) return null;
		String[] elems = new String[constraintRecords.length];
		for (int i = 0; i < constraintRecords.length; i++){
			elems[i] = getRelationshipConstraintRefStr(constraintRecords[i]);
		}
		return StringArrayUtil.combineArray(elems, DELIM);
	}
	
	/**
	 * Layout: field ID, value, nested elements string, then "1" or "0" for the left-side flag;
	 * getRelationshipConstraintRecordFromRefStr reads these four positions back.
	 */
	private static String getRelationshipConstraintRefStr(RelationshipConstraintRecord constraintRecord){
		return StringArrayUtil.combineArray(new String[]{constraintRecord.fieldID, constraintRecord.value, getRelationshipTypeElementsRefStr(constraintRecord.rtes), constraintRecord.isLeftSideField ? "1" : "0"}, DELIM);
	}
	
	private static String getRelationshipTypeElementsRefStr(RelationshipTypeElementRecord[] rteRecords){
		if (rteRecords == null) return null;
		String[] elems = new String[rteRecords.length];
		for (int i = 0; i < rteRecords.length; i++){
			elems[i] = getRelationshipTypeElementRefStr(rteRecords[i]);
		}
		return StringArrayUtil.combineArray(elems, DELIM);
	}

	
	/**
	 * Layout: relationship ID, "1" for left to right or "0" otherwise, then the constraints
	 * string; an element with ID X, left to right and no constraints gives the elements [X, "1",
	 * null].
	 */
	protected static String getRelationshipTypeElementRefStr(RelationshipTypeElementRecord rteRecord){
		return StringArrayUtil.combineArray(new String[]{rteRecord.relationshipID, rteRecord.isLeftToRight ? "1" : "0", getRelationshipConstraintsRefStr(rteRecord.constraints)}, DELIM);
	}
	
	/**
	 * Reads the three positions written by getRelationshipTypeElementRefStr; null or empty input
	 * means no element.
	 */
	protected static RelationshipTypeElementRecord getRelationshipTypeElementRecordFromRefStr(String s) {
		if (s == null || s.length() == 0) return null;
		String[] strs = StringArrayUtil.splitArray(s, DELIM);
		return new RelationshipTypeElementRecord(strs[0], "1".equals(strs[1]), getRelationshipConstraintRecordsFromRefStr(strs[2])); 	
	}
	

	/**
	 * Each element of the split is one constraint string; null or empty input means no
	 * constraints.
	 */
	private static RelationshipConstraintRecord[] getRelationshipConstraintRecordsFromRefStr(String s){
		if (s == null || s.length() == 0) return null;
		String[] elems = StringArrayUtil.splitArray(s, DELIM);
		RelationshipConstraintRecord[] constraints = new RelationshipConstraintRecord[elems.length];
		for (int i = 0; i < elems.length; i++){
			constraints[i] = getRelationshipConstraintRecordFromRefStr(elems[i]);
		}
		return constraints;
	}
	
	private static RelationshipConstraintRecord getRelationshipConstraintRecordFromRefStr(String s){
		if (s == null || s.length() == 0) return null;
		String[] strs = StringArrayUtil.splitArray(s, DELIM);
		return new RelationshipConstraintRecord(strs[0], strs[1], getRelationshipTypeElementRecordsFromRefStr(strs[2]), "1".equals(strs[3]));	
	}
	
	private static RelationshipTypeElementRecord[] getRelationshipTypeElementRecordsFromRefStr(String s){
		if (s == null || s.length() == 0) return null;
		String[] elems = StringArrayUtil.splitArray(s, DELIM);
		RelationshipTypeElementRecord[] rtes = new RelationshipTypeElementRecord[elems.length];
		for (int i = 0; i < elems.length; i++){
			rtes[i] = getRelationshipTypeElementRecordFromRefStr(elems[i]);
		}
		return rtes;
	}
	
	/**
	 * Positions 0, 1 and 2 match the order in getRelationshipRefStr.
	 */
	private void initRelationshipFromRefStr(String s){
		String[] relStrs = StringArrayUtil.splitArray(s, DELIM);
		_rter = getRelationshipTypeElementRecordFromRefStr(relStrs[0]);
		_parentKeyStr = relStrs[1];
		_filters = getFiltersFromRefStr(relStrs[2]);
		
	}

	/**
	 * Layout: bio type, role name, direction flag, and the source collection's own ref string
	 * nested as the last element.
	 */
	private String getManyToManyRefStr() {
		return StringArrayUtil.combineArray(new String[] { _bioTypeName,
				 _roleName, _isLeftToRight ? "1" : "0", _bcRef.getBioCollectionRefString()}, DELIM);
	}

	/**
	 * Restores the four positions written by getManyToManyRefStr, overwriting the bio type set
	 * earlier from the outer ref.
	 */
	private void initManyToManyFromRefStr(String s) {
		String[] collStrs = StringArrayUtil.splitArray(s, DELIM);
		_bioTypeName = collStrs[0];
		_roleName = collStrs[1];
		_isLeftToRight = "1".equals(collStrs[2]);
		_bcRef = BioCollectionRef.createBioCollectionRefFromString(collStrs[3]);
	}
	
	/**
	 * Layout: the query string, then the filters string.
	 */
	private String getQueryRefStr() {
		return StringArrayUtil.combineArray(new String[] { getQueryRefStr(_query), getFiltersRefStr(_filters)}, DELIM);
	}

	/**
	 * Query layout: bio type, expression, sort orders; getQueryFromRefStr passes them back to the
	 * Query constructor in that order.
	 */
	private static String getQueryRefStr(Query query) {
		if(query == null)
			return null;
		return StringArrayUtil.combineArray(new String[] { query.getBioTypeName(), query.getQueryExpression(), query.getSortOrders()}, DELIM);
	}

	/**
	 * Each filter is encoded as a query string; a null array gives null, and null decodes back to
	 * null.
	 */
	private static String getFiltersRefStr(Query[] filters) {
		if(filters == null)
			return null;
		String[] elems = new String[filters.length];
		for(int i = 0; i < filters.length; i++)
			elems[i] = getQueryRefStr(filters[i]);
		return StringArrayUtil.combineArray(elems, DELIM);
	}
	
	private String getBioRefsRefStr() {
		return StringArrayUtil.combineArray(new String[] { getBioRefsRefStr(_bioRefs), getFiltersRefStr(_filters)}, DELIM);
	}

	/**
	 * Each ref contributes its getBioRefString; a null array gives null.
	 */
	private static String getBioRefsRefStr(BioRef[] bioRefs) {
		if (bioRefs == null)
			return null;
		
		List argsList = new ArrayList();
		for (int i = 0; i < bioRefs.length; i++) {
			argsList.add(bioRefs[i].getBioRefString());
		}
		return StringArrayUtil.combineArray(
			(String[]) argsList.toArray(new String[0]),
			DELIM);

	}

	/**
	 * Positions match getBioRefsRefStr: refs first, then filters.
	 */
	private void initBioRefsFromRefStr(String s) {
		String[] strs = StringArrayUtil.splitArray(s, DELIM);
		_bioRefs = getBioRefsFromRefStr(strs[0]);
		_filters = getFiltersFromRefStr(strs[1]);
	}

	/**
	 * Null or empty input means no refs, so _bioRefs stays null.
	 */
	private static BioRef[] getBioRefsFromRefStr(String s) {
		if (s == null || s.length() == 0)
			return null;
		String[] bioRefStrs = StringArrayUtil.splitArray(s, DELIM);
			BioRef[] bioRefs = new BioRef[bioRefStrs.length];
		for (int i = 0; i < bioRefStrs.length; i++) {
				bioRefs[i] = BioRef.createBioRefFromString(bioRefStrs[i]);
			}
		return bioRefs;
	}

	private void initQueryFromRefStr(String s) {
		String[] qstrs = StringArrayUtil.splitArray(s, DELIM);
		_query = getQueryFromRefStr(qstrs[0]);
		_filters = getFiltersFromRefStr(qstrs[1]);
	}

	/**
	 * Null or empty input means no query.
	 */
	private static Query getQueryFromRefStr(String s) {
		if(s == null || s.length() == 0)
			return null;
		String[] qstrs = StringArrayUtil.splitArray(s, DELIM);
		return new Query(qstrs[0],qstrs[1],qstrs[2]);
	}

	private static Query[] getFiltersFromRefStr(String s) {
		if(s == null || s.length() == 0)
			return null;
		String[] elems = StringArrayUtil.splitArray(s, DELIM);
		Query[] filters = new Query[elems.length];
		for(int i = 0; i < elems.length; i++)
			filters[i] = getQueryFromRefStr(elems[i]);
		return filters;
	}

	/**
	 * Layout: parent ref string, attribute name, filters string.
	 */
	private String getCollRefStr() {
		return StringArrayUtil.combineArray(
			new String[] {
			 _parentBioRef.getBioRefString(),
				_attrName, getFiltersRefStr(_filters) },
			DELIM);
	}

	private void initCollFromRefStr(String s) {
		String[] collStrs = StringArrayUtil.splitArray(s, DELIM);
		_parentBioRef = BioRef.createBioRefFromString(collStrs[0]);
		_attrName = collStrs[1];
		_filters = getFiltersFromRefStr(collStrs[2]);
	}
	/**
	 * Layout: supplier ref string, then filters string.
	 */
	private String getBRSRefStr() {
			return StringArrayUtil.combineArray(
				new String[] { _supplier.getRefString(), getFiltersRefStr(_filters) }, DELIM);
	}

	/**
	 * The only decoder that declares EpiDataException; the exception propagates through
	 * initFromRefStr to the reverse constructor.
	 */
	private void initBRSFromRefStr(String s) throws EpiDataException {
			String[] collStrs = StringArrayUtil.splitArray(s, DELIM);
			_supplier = BioRefSupplier.createBioRefSupplier(collStrs[0]);
			_filters = getFiltersFromRefStr(collStrs[1]);
	}
	

}
