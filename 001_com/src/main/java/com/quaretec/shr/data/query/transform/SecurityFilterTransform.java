package com.quaretec.shr.data.query.transform;

import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.dp.query.DPAndQueryExpression;
import com.quaretec.shr.data.dp.query.DPComparisionExpression;
import com.quaretec.shr.data.dp.query.DPExistsExpression;
import com.quaretec.shr.data.dp.query.DPNotQueryExpression;
import com.quaretec.shr.data.dp.query.DPOrQueryExpression;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.query.DPSpecificExpression;
import com.quaretec.shr.data.dp.util.DPIdentity;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.ArithmeticExpression;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.ExistsExpression;
import com.quaretec.shr.data.query.NotQueryExpression;
import com.quaretec.shr.data.query.OrQueryExpression;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.QueryString;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMapping;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Applies filters to the query based on the read permissions requirements for the
 * bio types and attributes referenced by the query. This is done in the following
 * steps:
 * 
 * <ol>
 * <li>Record the set of filters that need to be applied by each node. This is
 * done by an AccessRecorder transform.</li>
 * <li>Move filters shared by child nodes to their parent and drop filters
 * already assumed by an enclosing node. This is done by the Optimizer.</li>
 * <li>Apply the filters to any nodes that require them. This is done by the
 * FilterTransform, which inserts a new QueryExpression that applies the filter.</li>
 * </ol>
 * 
 * Top level accesses are kept under a null node and are merged into the root
 * node's accesses before the filters are applied.
 */
public class SecurityFilterTransform
{
	private UserInfo _userInfo;
	private Map _securityAccessRecordsByNode;
	private Metadata _metadata;
	private Map _queryExpressionCache = new HashMap();
	
	protected final static ILoggerCategory _log = LoggerFactory.getInstance(SecurityFilterTransform.class);
    protected static final long LOGCAT = SuggestedCategory.DATA_MAPPING;
	
	/**
	 * Prepare to apply "security filters": the top level bio type is registered
	 * as accessed (permissions to read the top level bio type are subject to
	 * security filters).
	 */
	public SecurityFilterTransform(UserInfo userInfo, BioType topLevelBioType, Metadata metadata) throws EpiDataException
	{
		_userInfo = userInfo;
		_metadata = metadata;
		_securityAccessRecordsByNode = new HashMap();
		// The top-level bio type is registered under the null node, scoped by its own name, with
		// an empty relationship list.
		registerSecurityAccess(topLevelBioType.getName(), null, topLevelBioType, null, new ArrayList());
	}

	/**
	 * Records the accesses of the query and moves the accesses recorded for the
	 * query node itself to the top level.
	 * 
	 * @param qe the query to record the accesses of
	 * @return the given query
	 * @throws EpiDataException
	 */
	public QueryString recordTopLevelAccess(QueryString qe) throws EpiDataException
	{
		// record accesses at all levels
		recordAccess(qe);
		
		// get the records associated with the query node and clear them
		Set newFilters = (Set)_securityAccessRecordsByNode.remove(getIdentity(qe));
		
		// Records of the node passed in are moved to the null key because applyFilters later
		// merges that key into whatever node is the root at that time.
		if (newFilters != null) {
			// move the records to the top most level
			Set topLevelFilters = (Set)_securityAccessRecordsByNode.get(null);
	
			if (topLevelFilters == null)
			{
				topLevelFilters = new HashSet();
				_securityAccessRecordsByNode.put(null, topLevelFilters);
			}
			
			topLevelFilters.addAll(newFilters);
		}
			
		return qe;
	}
	
	/**
	 * Runs the access recorder transform on the query
	 * 
	 * @param qe
	 * @return the result of the access recorder transform - for applying the filters, see applyFilters()
	 * @throws EpiDataException
	 */
	public QueryString recordAccess(QueryString qe) throws EpiDataException
	{
		// A null query fails the assertion, the same as a non-transformable one.
		if (qe != null && qe instanceof TransformableQueryExpression) {
			TransformableQueryExpression tqe = (TransformableQueryExpression)qe;
			qe = tqe.transform(new AccessRecorder());
		} else if (qe != null && qe instanceof TransformableQueryElement) {
			TransformableQueryElement tqe = (TransformableQueryElement)qe;
			qe = tqe.transform(new AccessRecorder());
		} else {
			Assert.assertCondition(false, "Attempt to record security accesses on a non-transformable expression.");
		}
		
		return qe;
	}
	
	/**
	 * Applies security filters to the entire tree that were previously recorded.
	 * 
	 * Reoptimize the tree to minimize the filtering logic and then perform
	 * the filtering.
	 * 
	 * @param qe the root node of the query to apply the filters to
	 * @return the new query with filter logic applied
	 * @throws EpiDataException
	 */
	public QueryExpression applyFilters(QueryExpression qe) throws EpiDataException
	{
		// merge the top level filters into the filters of the root node
		Set topLevelFilters = (Set)_securityAccessRecordsByNode.get(null);
		if (topLevelFilters != null) {
			if (_log.isDebugEnabled()) {
				_log.debug("LOG_QUERY_SECURITY_APPLY_FILTERS_TOP_LEVEL",
						"There are {0} top level filters for the query.",
						LOGCAT,
						new Integer(topLevelFilters.size())
				);
			}
			// If the root has no records of its own, the top-level set object itself is put under
			// the root key and is then held under both keys.
			Set filters = (Set)_securityAccessRecordsByNode.get(getIdentity(qe));
			if (filters != null) {
				filters.addAll(topLevelFilters);
			} else {
				_securityAccessRecordsByNode.put(getIdentity(qe), topLevelFilters);
			}
		}

		if (_log.isDebugEnabled()) {
			Set filters = (Set)_securityAccessRecordsByNode.get(getIdentity(qe));
			_log.debug("LOG_QUERY_SECURITY_APPLY_FILTERS_TOP_LEVEL_POST_1",
					"There are {0} top level filters for the query.",
					LOGCAT,
					new Integer(filters != null ? filters.size() : 0)
			);
		}
		
		// The Optimizer must run before FilterTransform: filters are inserted at the nodes that
		// hold the records once they have been moved.
		if (qe != null) {
			// optimize the placement of the filters in the tree
			
			TransformableQueryExpression tempQE = qe;
			qe = tempQE.transform(new Optimizer());
			
			if (_log.isDebugEnabled()) {
				Set filters = (Set)_securityAccessRecordsByNode.get(getIdentity(qe));
				_log.debug("LOG_QUERY_SECURITY_APPLY_FILTERS_TOP_LEVEL_POST",
						"There are {0} top level filters for the query.",
						LOGCAT,
						new Integer(filters != null ? filters.size() : 0)
				);
			}
			
			// now apply the security filters everywhere they're needed
			tempQE = qe;
			qe = tempQE.transform(new FilterTransform());
		} else {
			// special case - no predicate in query
			FilterTransform t = new FilterTransform();
			// With no predicate, the records under the null key become the whole query: their
			// filters ANDed together, or null if there are none.
			qe = t.transform((QueryExpression)null);
		}
		
		return qe;
	}
	
	/**
	 * Register access to a bio type within the context of a specific query string
	 * element.
	 * 
	 * @param scopeID the name of the variable in a predicate (scoping expression)
	 * @param attrPathFragment the attribute path to the bio type, relative to the scope
	 * @param bioTypeAccessed the bio type that is being accessed
	 * @param node the node (query string) where the access takes place
	 * @param rtes the list of relationship type elements that must be traversed to get to the bio type being accessed
	 * @throws EpiDataException
	 */
	private void registerSecurityAccess(String scopeID, String attrPathFragment, BioType bioTypeAccessed, QueryString node, List rtes) throws EpiDataException
	{
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_QUERY_SECURITY_REGISTER_BIO_ACCESS_ENTER",
					"Registering security access for bio type {0}.",
					LOGCAT,
					bioTypeAccessed.getName());
		}
		
		QueryExpression filter = getFilter(bioTypeAccessed);
		
		if (filter != null) {
			registerSecurityAccess(new SecurityAccessRecord(scopeID, attrPathFragment, bioTypeAccessed, filter, rtes), node);
		}
		
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_QUERY_SECURITY_REGISTER_BIO_ACCESS_EXIT",
					"Done registering security access for bio type.",
					LOGCAT);
		}
	}
	
	/**
	 * Register access to a field within the context of a specific query string
	 * element.
	 * 
	 * @param scopeID
	 * @param attrPathFragment
	 * @param attrTypeAccessed
	 * @param node
	 * @param rtes
	 * @throws EpiDataException
	 */
	private void registerSecurityAccess(String scopeID, String attrPathFragment, AttributeType attrTypeAccessed, QueryString node, List rtes) throws EpiDataException
	{
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_QUERY_SECURITY_REGISTER_ATTR_ACCESS_ENTER",
					"Registering security access for attr type {0}.",
					LOGCAT,
					attrTypeAccessed.getName());
		}
		
		QueryExpression filter = getFilter(attrTypeAccessed);
		
		if (filter != null) {
			registerSecurityAccess(new SecurityAccessRecord(scopeID, attrPathFragment, attrTypeAccessed, filter, rtes), node);
		}

		if (_log.isDebugEnabled()) {
			_log.debug("LOG_QUERY_SECURITY_REGISTER_ATTR_ACCESS_EXIT",
					"Done registering security access for attr type.",
					LOGCAT);
		}
	}
	
	/**
	 * Get the filter expression that corresponds to the security filter expression
	 * for the attribute type, if it exists.
	 * 
	 * @param attrType the attribute type to the filter for
	 * @return the query expression, null if not found
	 * @throws EpiDataException
	 */
	private QueryExpression getFilter(AttributeType attrType) throws EpiDataException
	{
		return getFilter(attrType, null);
	}
	
	/**
	 * Get the filter expression that corresponds to the security filter expression
	 * for the bio type, if it exists
	 * 
	 * @param bioType the bio type to get the filter for
	 * @return the query expression, null if not found
	 * @throws EpiDataException
	 */
	private QueryExpression getFilter(BioType bioType) throws EpiDataException
	{
		return getFilter(null, bioType);
	}
	
	/**
	 * Get the filter expression that corresponds to the IBioQueryExpression
	 * 
	 * @param attrType the attribute type to the filter for (if bioType is null)
	 * @param bioType the bio type to the filter for (if non-null)
	 * @return the query expression, null if not found
	 * @throws EpiDataException
	 */
	private QueryExpression getFilter(AttributeType attrType, BioType bioType) throws EpiDataException
	{
		// bioType wins when both are given; attrType must be non-null when bioType is null.
		IBioQueryExpression bioQueryExpression = bioType != null ? bioType.getReadPermissionsFilter() : attrType.getReadPermissionsFilter();
		
		if (bioQueryExpression == null) {
			return null;
		}

		// containsKey is used because null results are also cached, so a filter that builds to
		// null is not built again. The cache belongs to this instance and holds expressions built
		// with this user's context.
		QueryExpression exp = (QueryExpression)_queryExpressionCache.get(bioQueryExpression);
		
		// cache the query expression built for each IBioQueryExpression
		
		if (!_queryExpressionCache.containsKey(bioQueryExpression)) {
			String bioTypeName = bioType != null ? bioType.getName() : attrType.getBioType().getName();
			exp = (bioQueryExpression != null) ? bioQueryExpression.getQueryExpression(bioTypeName, _userInfo.getUserContext()) : null;
			_queryExpressionCache.put(bioQueryExpression, exp);
		}

		return exp;
	}
	
	/**
	 * Register a security access at a node. Records of the node that are covered
	 * by the new record are dropped.
	 * 
	 * @param sar the access record to process
	 * @param node the node to apply the record to
	 */
	private void registerSecurityAccess(SecurityAccessRecord sar, QueryString node)
	{
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_QUERY_SECURITY_REGISTER_ACCESS_ENTER",
					"Register security access: scope={0}, attrPathFragment={1}, bioTypeName={2}, filter={3}, node={4}",
					LOGCAT,
					new Object[]{
						sar.scopeID,
						sar.attrPathFragment,
						sar.getBioTypeName(),
						QueryString.getStringSafe(sar.filter),
						QueryString.getStringSafe(node)
					}
			);
		}
		
		// A null node is the top level, kept under the null key.
		Set filters = (Set)_securityAccessRecordsByNode.get(getIdentity(node));
		
		if (filters == null) {
			filters = new HashSet();
		}
		
		// Records the new one covers are dropped before it is added. A record equal to one already
		// in the set is not added a second time.
		Iterator i = filters.iterator();
		
		while (i.hasNext()) {
			SecurityAccessRecord candidateSar = (SecurityAccessRecord)i.next();
			
			// do we cover one of the records in the filters set?
			if (sar.covers(candidateSar)) {
				// yes, remove it!
				i.remove();
			}
		}
		
		// add the new security access record
		filters.add(sar);
		_securityAccessRecordsByNode.put(getIdentity(node), filters);
		
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_QUERY_SECURITY_REGISTER_ACCESS_EXIT",
					"Done registering security access.",
					LOGCAT
			);
		}
	}
	
	/**
	 * Copies the access records of an existing node to a new node.
	 * 
	 * @param existingNode
	 * @param newNode
	 */
	private void inheritSecurityHistory(QueryString existingNode, QueryString newNode)
	{
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_QUERY_SECURITY_INHERIT_HISTORY_ENTER",
					"Inheriting security access history: oldNode={0} newNode={1}",
					LOGCAT,
					QueryString.getStringSafe(existingNode),
					QueryString.getStringSafe(newNode)
			);
		}
		
		Set existingAccessRecords = (Set)_securityAccessRecordsByNode.get(getIdentity(existingNode));
		
		if (existingAccessRecords != null)
		{
			if (_log.isDebugEnabled()) {
				_log.debug("LOG_QUERY_SECURITY_INHERIT_HISTORY",
						"Inheriting {0} existing access records.",
						LOGCAT,
						new Integer(existingAccessRecords.size()));
			}
			
			
			// The records are copied so that later removals at one node do not change the other.
			// Any records already at the new node are replaced; nothing happens if the old node
			// has none.
			_securityAccessRecordsByNode.put(getIdentity(newNode), new HashSet(existingAccessRecords));
		}
		
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_QUERY_SECURITY_INHERIT_HISTORY_EXIT",
					"Done inheriting security access history.",
					LOGCAT
			);
		}
	}
	
	/**
	 * Called when nodes of the query are replaced, so that the access records
	 * follow the new nodes.
	 * 
	 * @param queryChanges a Map keyed by the identity of the old query string and
	 * 			containing the new query string values. Prior security access
	 * 			information is copied to the new query string.
	 */
	public void inheritSecurityHistory(Map queryChanges)
	{
		Iterator i = queryChanges.entrySet().iterator();
		
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry)i.next();
			DPIdentity oldQSRef = (DPIdentity)entry.getKey();
			// The map is keyed by identity, so the old node is taken from the identity itself.
			QueryString oldQS = (QueryString)oldQSRef.getSelf();
			QueryString newQS = (QueryString)entry.getValue();
			inheritSecurityHistory(oldQS, newQS);
		}
	}
	
	/**
	 * The given filters are assumed by the parent node: they are removed from
	 * the children and added to the parent's own records.
	 * 
	 * @param parent the logical parent of children
	 * @param children the children to remove the security accesses from
	 * @param commonFilters the collection of filters that must be assumed by
	 * 			the parent
	 */
	private void minimizeFilters(QueryExpression parent, QueryString[] children, Set commonFilters)
	{
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_QUERY_SECURITY_OPTIMIZER_MINIMIZE_ENTER",
					"Minimize filters for: {0}",
					LOGCAT,
					QueryString.getStringSafe(parent));
		}
		
		if (commonFilters != null && !commonFilters.isEmpty())
		{
			if (_log.isDebugEnabled()) {
				_log.debug("LOG_QUERY_SECURITY_OPTIMIZER_MINIMIZE_COUNT",
						"Parent is assuming {0} security accesses for children: {1}",
						LOGCAT,
						new Integer(commonFilters.size()),
						QueryString.getStringSafe(parent));
			}
			
			for (int i = 0; i < children.length; i++) {
				Set childFilters = (Set)_securityAccessRecordsByNode.get(getIdentity(children[i]));
				
				if (childFilters != null) {
					// Children are left with only the records they need on their own; children
					// left with none are removed from the map, so the containsKey checks treat
					// them as having none.
					childFilters.removeAll(commonFilters);
					
					if (childFilters.isEmpty()) {
						_securityAccessRecordsByNode.remove(getIdentity(children[i]));
					}
				}
			}
			
			if (_log.isDebugEnabled()) {
				Iterator i = commonFilters.iterator();
				
				while (i.hasNext()) {
					SecurityAccessRecord sar = (SecurityAccessRecord)i.next();
					_log.debug("LOG_QUERY_SECURITY_OPTIMIZER_MINIMIZE_RECORD",
							"Parent assuming security access: scope={0}, attrPathFragment={1}, bioTypeName={2}, filter={3}",
							LOGCAT,
							new Object[]{
								sar.scopeID,
								sar.attrPathFragment,
								sar.getBioTypeName(),
								QueryString.getStringSafe(sar.filter)
							}
					);
				}
			}
			
			Set parentFilters = (Set)_securityAccessRecordsByNode.get(getIdentity(parent));
			
			if (parentFilters != null)
			{
				if (_log.isDebugEnabled()) {
					_log.debug("LOG_QUERY_SECURITY_OPTIMIZER_MINIMIZE_PARENT_COUNT",
							"Parent already has {0} access records",
							LOGCAT,
							new Integer(parentFilters.size()));
				}
	
				// The parent's existing records join the hoisted ones, and this combined set
				// replaces the parent's set after any record covered by another is dropped.
				commonFilters.addAll(parentFilters);
			}
			
			removeCoveredFilters(commonFilters);
			
			_securityAccessRecordsByNode.put(getIdentity(parent), commonFilters);
		}
		
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_QUERY_SECURITY_OPTIMIZER_MINIMIZE_EXIT",
					"Done minimiinge filters.",
					LOGCAT);
		}
	}
	
	/**
	 * Removes from the set every access record that is covered by another
	 * record of the set.
	 *  
	 * @param allFiltersSet the set to reduce in place
	 */
	private void removeCoveredFilters(Set allFiltersSet) 
	{
		// schedule covered security access records for deletion by marking entries
		// in the list as null
		
		List allFilters = new ArrayList(allFiltersSet);
		
		Collections.sort(allFilters, new Comparator()
				{
					public int compare(Object arg0, Object arg1) {
						SecurityAccessRecord sar1 = (SecurityAccessRecord)arg0;
						SecurityAccessRecord sar2 = (SecurityAccessRecord)arg1;
						return new Integer(sar1.rtes.size()).compareTo(new Integer(sar2.rtes.size()));
					}
				}
		);
		
		// Each entry is compared only with later entries. covers needs the covering record to have
		// at least as many rtes, so after the ascending sort no earlier entry can cover a later
		// one.
		for (int i = 0; i < allFilters.size(); i++)
		{
			SecurityAccessRecord sar = (SecurityAccessRecord)allFilters.get(i);
			
			// is this SAR covered by one of the subsequent ones? only those
			// at most one relationship deeper are checked
			
			for (int j = i + 1; j < allFilters.size(); j++)
			{
				SecurityAccessRecord candidateSar = (SecurityAccessRecord)allFilters.get(j);
				
				// Only records at most one level deeper are tried. Example: with depths 0, 1, 1
				// and 3, the depth-0 record is checked against the two depth-1 records and the
				// loop stops at the depth-3 one.
				if (candidateSar.rtes.size() > (sar.rtes.size() + 1))
				{
					// the list is sorted by depth, so the rest are deeper still
					break;
				}
				
				if (candidateSar.covers(sar))
				{
					// yes, mark the covered element for deletion and break
					// from coverage detection loop
					allFilters.set(i, null);
					break;
				}
			}
		}
		
		// remove covered elements from the set itself
		allFiltersSet.retainAll(allFilters);
	}
	
	/**
	 * The intersection of the filters is returned because each child node may
	 * use the filter independent of the other nodes.
	 * 
	 * @param children the child nodes of the logical parent node
	 * @return the common filters across all children nodes, null if the first child has none
	 */
	private Set findCommonFilters(QueryString[] children)
	{
		Set commonFilters = null;
		
		// children must not be empty. Returns null, not an empty set, when the first child has no
		// records.
		if (_securityAccessRecordsByNode.containsKey(getIdentity(children[0]))) {
			// A copy, so the intersection never changes the first child's own set. It stops early
			// once empty, and a child with no records clears it.
			commonFilters = new HashSet((Set)_securityAccessRecordsByNode.get(getIdentity(children[0])));
			
			for (int i = 1; !commonFilters.isEmpty() && i < children.length; i++) {
				Set filters = (Set)_securityAccessRecordsByNode.get(getIdentity(children[i]));
				
				if (filters != null) {
					commonFilters.retainAll(filters);
				} else {
					commonFilters.clear();
				}
			}
		}
		
		return commonFilters;
	}
	
	/**
	 * All filters from each of the child nodes are needed so we just horizontally
	 * agglomerate all of them.
	 * 
	 * @param children the child nodes of the logical parent node
	 * @return the union of the filters of all children nodes, empty if none
	 */
	private Set findAllFilters(QueryString[] children)
	{
		// A new set, so the union shares no set object with any child.
		Set allFilters = new HashSet();

		for (int i = 0; i < children.length; i++) {
			if (_securityAccessRecordsByNode.containsKey(getIdentity(children[i]))) {
				allFilters.addAll((Set)_securityAccessRecordsByNode.get(getIdentity(children[i])));
			}
		}
		
		return allFilters;
	}
	
	/**
	 * Returns the key under which the access records of a node are kept. The
	 * top level accesses are kept under the null key.
	 * 
	 * @param node
	 * @return the identity to use a the key of the given node for the map of
	 * 			security records
	 */
	private static DPIdentity getIdentity(QueryString node)
	{
		// Nodes are keyed by identity, so structurally equal nodes keep separate records.
		return node == null ? null : node.identity();
	}
	
	/**
	 * The relationship between a node in the parse tree and a filter that has
	 * to be applied at that point, together with the access information.
	 */
	private static class SecurityAccessRecord
	{
		final String scopeID;
		final String attrPathFragment;
		final BioType bioType;
		final AttributeType attrType;
		final QueryExpression filter;
		final List rtes;
		
		SecurityAccessRecord(String aScopeID, String aAttrPathFragment, BioType aBioType, QueryExpression aFilter, List rtes)
		{
			this(aScopeID, aAttrPathFragment, aBioType, null, aFilter, rtes);
		}
		
		SecurityAccessRecord(String aScopeID, String aAttrPathFragment, AttributeType aAttrType, QueryExpression aFilter, List rtes)
		{
			this(aScopeID, aAttrPathFragment, null, aAttrType, aFilter, rtes);
		}
		
		SecurityAccessRecord(String aScopeID, String aAttrPathFragment, BioType aBioType, AttributeType aAttrType, QueryExpression aFilter, List aRtes)
		{
			this.scopeID = aScopeID;
			// The scope is always the first part of the path. Example: scope "o" with fragment
			// "customer" gives "o.customer"; a null fragment gives just "o". FilterTransform
			// substitutes this path for the bio type name in the filter.
			this.attrPathFragment = aAttrPathFragment != null ? this.scopeID+"."+aAttrPathFragment : this.scopeID;
			this.attrType = aAttrType;
			this.bioType = aBioType;
			this.filter = aFilter;
			this.rtes = aRtes;
		}
		
		String getBioTypeName()
		{
			return bioType != null ? bioType.getName() : attrType.getBioType().getName();
		}
		
		public boolean equals(Object o)
		{
			if (this == o) {
				return true;
			}
			
			if (o == null || !(o instanceof SecurityAccessRecord)) {
				return false;
			}
			
			SecurityAccessRecord r = (SecurityAccessRecord)o;
			// Equality and hashCode ignore rtes and filter. Records with the same scope, path and
			// type therefore count as one in the sets, whatever their relationship path.
			return (this.scopeID == r.scopeID || this.scopeID.equals(r.scopeID)) &&
					(this.attrPathFragment == r.attrPathFragment || this.attrPathFragment.equals(r.attrPathFragment)) &&
					(bioType == null ? 
							r.bioType == null :
							this.bioType.equals(r.bioType)) && 
					(attrType == null ?
							r.attrType == null :
							this.attrType.equals(r.attrType));
		}
		
		/**
		 * True if both records are bio type accesses of the same scope, the other
		 * record's relationship type elements are a prefix of this one's and every
		 * extra element has its permissions inherited by the source record.
		 * 
		 * @param r
		 * 
		 * @return whether this record covers the other one
		 */
		public boolean covers(SecurityAccessRecord r)
		{
			// can't cover attr types
			
			if (bioType == null || r.bioType == null) {
				return false;
			}
			
			// they must be from the same scope (variable name)
			
			if (this.scopeID != r.scopeID && !this.scopeID.equals(r.scopeID)) {
				return false;
			}
			
			/*
			 * we can cover the other security access if all of the relationship type
			 * elements in the other are a prefix of this one; any extra must all be
			 * RelationshipTypeElements whose permissions are inherited by the
			 * source record.
			 */
			
			if (this.rtes.size() < r.rtes.size() || !rtes.subList(0, r.rtes.size()).equals(r.rtes)) {
				return false;
			}
			
			for (int i = r.rtes.size(); i < rtes.size(); i++)
			{
				RelationshipTypeElement rte = (RelationshipTypeElement)rtes.get(i);
				
				if (!rte.arePermsInheritedBySourceRecord()) {
					return false;
				}
			}
			
			return true;
		}
		
		public int hashCode()
		{
			return scopeID.hashCode()+attrPathFragment.hashCode()+ 
					(bioType != null ? bioType.hashCode() : 0) +
					(attrType != null ? attrType.hashCode() : 0);
		}
	}
	
	/**
	 * This transform looks up the records registered against each node and
	 * inserts the required filtering logic there.
	 */
	private class FilterTransform
		implements QueryTransform
	{
		private boolean _isLogicInverted = false;
		private List _isLogicInvertedStack = null;
		
		/**
		 * {@inheritDoc}
		 */
		public void preTransform(QueryElement qe) throws EpiDataException
		{
			/*
			 * there's nothing to do
			 */
		}

		/**
		 * {@inheritDoc}
		 */
		public void preTransform(QueryExpression qe)
			throws EpiDataException
		{
			if (qe instanceof DPNotQueryExpression) {
				_isLogicInverted = !_isLogicInverted;
			} else if (qe instanceof DPExistsExpression) {
				if (_isLogicInvertedStack == null) {
					_isLogicInvertedStack = new ArrayList();
				}
				
				// A subquery under EXISTS is evaluated on its own, so the inversion state is saved
				// and reset here and restored in postTransform. The stack is only created once the
				// first EXISTS is met.
				_isLogicInvertedStack.add(new Boolean(_isLogicInverted));
				_isLogicInverted = false;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public QueryElement transform(QueryElement qe)
		{
			return qe;
		}

		/**
		 * {@inheritDoc}
		 */
		public QueryExpression transform(QueryExpression exp)
		throws EpiDataException
		{
			QueryExpression result = exp;

			Set securityAccessRecords = (Set)_securityAccessRecordsByNode.get(getIdentity(exp));
			
			if (securityAccessRecords == null) {
				return result;
			}

			Iterator i = securityAccessRecords.iterator();
			
			while (i.hasNext()) {
				SecurityAccessRecord sar = (SecurityAccessRecord)i.next();
				
				Map substitutions = new HashMap();
				substitutions.put(sar.getBioTypeName(), sar.attrPathFragment);

				// Each record gets its own clone, so the path substitution never alters the cached
				// filter shared through _queryExpressionCache by every record of the same
				// IBioQueryExpression.
				QueryExpression filter = (QueryExpression)sar.filter.clone();
				filter = filter.transform(new PathSubstitutionTransform(_metadata, substitutions));

				// Apply the same logic inversion we are in to the filter expression
				if (_isLogicInverted) {
					filter = new NotQueryExpression(filter);
				}
				
				// Several records at one node chain left to right, e.g. two records on exp give
				// ((exp AND f1) AND f2). A null exp, as for a query without a predicate, starts
				// from the first filter alone.
				if (result != null) {
					QueryExpression[] children = new QueryExpression[]{result, filter};
					if (!_isLogicInverted) {
						result = new AndQueryExpression(children);
					} else {
						result = new OrQueryExpression(children);
					}
				} else {
					result = filter;
				}
			}
			
			return result;
		}

		/**
		 * {@inheritDoc}
		 */
		public void postTransform(QueryElement qe) throws EpiDataException 
		{
			/*
			 * nothing to do
			 */
		}

		/**
		 * {@inheritDoc}
		 */
		public void postTransform(QueryExpression qe)
			throws EpiDataException
		{
			if (qe instanceof DPNotQueryExpression) {
				_isLogicInverted = !_isLogicInverted;
			} else if (qe instanceof DPExistsExpression) {
				// Pops the state pushed by preTransform for this same EXISTS node; pre and post
				// calls must come in matching pairs.
				_isLogicInverted = ((Boolean)_isLogicInvertedStack.get(_isLogicInvertedStack.size() - 1)).booleanValue();
				_isLogicInvertedStack.remove(_isLogicInvertedStack.size() - 1);
			}
		}
	}
	
	/**
	 * This optimizer moves security access records of child nodes up to their
	 * parent and drops records that an enclosing node already assumes.
	 */
	private class Optimizer
		implements QueryTransform
	{
		private List _parentSecurityAccessStack = new ArrayList();

		/**
		 * {@inheritDoc}
		 */
		public void preTransform(QueryElement qe) throws EpiDataException
		{
			/*
			 * there's nothing to do
			 */
		}

		/**
		 * {@inheritDoc}
		 */
		public void preTransform(QueryExpression qe)
		throws EpiDataException
		{
			Set newParentAccesses;
			
			// Each stack entry is a copy of the one below plus this node's own records, so it
			// holds every record of the enclosing nodes. postTransform pops it.
			if (!_parentSecurityAccessStack.isEmpty()) {
				newParentAccesses = new HashSet((Collection)_parentSecurityAccessStack.get(_parentSecurityAccessStack.size() - 1));
			} else {
				newParentAccesses = new HashSet();
			}

			if (_securityAccessRecordsByNode.containsKey(getIdentity(qe))) {
				if (_log.isDebugEnabled()) {
					_log.debug("LOG_QUERY_SECURITY_OPTIMIZE_PARENT_STACK",
							"Adding parent accesses to the stack",
							LOGCAT);
				}
				
				newParentAccesses.addAll((Collection)_securityAccessRecordsByNode.get(getIdentity(qe)));
			}
			
			_parentSecurityAccessStack.add(newParentAccesses);
		}

		/**
		 * The records of the left and right sides of an arithmetic expression
		 * are moved to the arithmetic expression itself.
		 * 
		 * {@inheritDoc}
		 */
		public QueryElement transform(QueryElement qe)
		{
			if (qe instanceof ArithmeticExpression) {
				ArithmeticExpression ae = (ArithmeticExpression)qe;
				Set leftFilters = (Set)_securityAccessRecordsByNode.remove(getIdentity((QueryString)ae.getLeftSide()));
				Set rightFilters = (Set)_securityAccessRecordsByNode.remove(getIdentity((QueryString)ae.getRightSide())); 
				Set allFilters = new HashSet();
				
				if (leftFilters != null) {
					allFilters.addAll(leftFilters);
				}
				
				if (rightFilters != null) {
					allFilters.addAll(rightFilters);
				}
				
				// An empty union is not stored, so the containsKey checks elsewhere keep treating
				// the node as having no records.
				if (!allFilters.isEmpty()) {
					_securityAccessRecordsByNode.put(getIdentity(ae), allFilters);
				}
			}
			
			return qe;
		}

		/**
		 * {@inheritDoc}
		 */
		public QueryExpression transform(QueryExpression qe)
		{
			QueryString[] children = null;
			Set commonFilters = null;
			
			if (qe instanceof DPAndQueryExpression) {
				DPAndQueryExpression exp = (DPAndQueryExpression)qe;
				children = (QueryString[])exp.getQueryExpressions();
				commonFilters = findAllFilters(children);
			} else if (qe instanceof DPOrQueryExpression) {
				DPOrQueryExpression exp = (DPOrQueryExpression)qe;
				children = (QueryString[])exp.getQueryExpressions();
				// For an OR only the records shared by every branch may move up. A filter ANDed
				// onto the OR would also restrict the branches that never needed it, while for
				// AND, (A AND f) AND B equals (A AND B) AND f.
				commonFilters = findCommonFilters(children);
			} else if (qe instanceof DPComparisionExpression) {
				DPComparisionExpression exp = (DPComparisionExpression)qe;
				children = new QueryString[]{(QueryString)exp.getLeftSide(), (QueryString)exp.getRightSide()};
				commonFilters = findAllFilters(children);
			} else if (qe instanceof DPNotQueryExpression) {
				DPNotQueryExpression exp = (DPNotQueryExpression)qe;
				children = new QueryString[]{(QueryString)exp.getQueryExpression()};
				commonFilters = findAllFilters(children);
			} else if (qe instanceof ExistsExpression) {
				ExistsExpression exp = (ExistsExpression)qe;
				children = new QueryString[]{(QueryString)exp.getCondition(), exp.getQueryElement()};
				commonFilters = findAllFilters(children);
				
				// the records scoped to the EXISTS variable are not moved up
				Iterator i = commonFilters.iterator();
				
				while (i.hasNext()) {
					SecurityAccessRecord sar = (SecurityAccessRecord)i.next();
					
					if (exp.getVariableName().equals(sar.scopeID)) {
						i.remove();
					}
				}
			} else if (qe instanceof DPSpecificExpression) {
				DPSpecificExpression exp = (DPSpecificExpression)qe;
				List childList = new ArrayList();
				
				for (Iterator i = exp.getExpressionWithFieldElements().iterator(); i.hasNext(); )
				{
					Object o = i.next();
					
					// Only DPQueryElement items count as children here; other items of the
					// expression carry no records.
					if (o instanceof DPQueryElement) {
						childList.add(o);
					}
				}
				
				children = (QueryString[])childList.toArray(new QueryString[0]);
				commonFilters = findAllFilters(children);
			}
			
			// For node types not handled above, children and commonFilters are both null and
			// minimizeFilters changes nothing.
			minimizeFilters(qe, children, commonFilters);
			
			// these filter access records are already being assumed by the parent
			
			if (!_parentSecurityAccessStack.isEmpty()) {
				Set parentsParentFilters = (Set)_parentSecurityAccessStack.get(_parentSecurityAccessStack.size() - 1);
				Set parentFilters = (Set)_securityAccessRecordsByNode.get(getIdentity(qe));
				
				if (parentsParentFilters != null && parentFilters != null) {
					parentFilters.removeAll(parentsParentFilters);
				}
			}
			
			return qe;
		}

		/**
		 * {@inheritDoc}
		 */
		public void postTransform(QueryElement qe) throws EpiDataException {
			/*
			 * nothing required
			 */
		}

		/**
		 * {@inheritDoc}
		 */
		public void postTransform(QueryExpression qe)
		throws EpiDataException
		{
			_parentSecurityAccessStack.remove(_parentSecurityAccessStack.size() - 1);
		}
	}

	/**
	 * This access recorder registers the filters at the node where the access
	 * takes place.
	 */
	private class AccessRecorder
	implements QueryTransform
	{
		public void preTransform(QueryElement qe) throws EpiDataException {
			// nothing to do
		}

		public void preTransform(QueryExpression qe) throws EpiDataException {
			// nothing to do
		}

		/**
		 * {@inheritDoc}
		 */
		public QueryElement transform(QueryElement qe) throws EpiDataException
		{
			/*
			 * we must keep track of all bio types that are accessed so that we know if
			 * there exists any filters to be enforced
			 */
			if (qe instanceof AttributeElement) {
				if (_log.isDebugEnabled()) {
					_log.debug("LOG_QUERY_SECURITY_ACCESS_RECORDER_QUERY_ELEM_ENTER",
							"Registering security access for QueryElement: {0}",
							LOGCAT,
							QueryString.getStringSafe(qe));
				}
				
				AttributeElement ae = (AttributeElement)qe;
				FieldMapping fm = ae.getFieldMapping();
				
				if (fm != null) {
					List attributeTypes = fm.getAttributeTypes();
					List rtes = Collections.EMPTY_LIST;
					List rtesByAttr = fm.getRelationshipTypeElementsByAttributeType();
	
					if (rtesByAttr == null) {
						rtesByAttr = Collections.nCopies(attributeTypes.size(), Collections.EMPTY_LIST);
					}
					
					for (int i = 0; i < attributeTypes.size(); i++) {
						rtes = (List)rtesByAttr.get(i);
						SecurityFilterTransform.this.registerSecurityAccess(ae.getTopBioTypeName(),
								FieldMapping.getAttributePathAsString(fm.getAttributePathForAttributeType(i)),
								(AttributeType)attributeTypes.get(i),
								ae,
								rtes
						);
					}
	
					// register access to each bio type along the path
					List bioTypes = fm.getBioTypes();
					 
					// Bio type i is registered with the rtes of attribute type i - 1. The top
					// bio type is registered with no relationships. bioTypes must have
					// at least as many entries as attributeTypes.
					rtes = Collections.EMPTY_LIST;
					for (int i = 0; i < attributeTypes.size(); i++) {
						SecurityFilterTransform.this.registerSecurityAccess(ae.getTopBioTypeName(),
								FieldMapping.getAttributePathAsString(fm.getAttributePathForBioType(i)),
								(BioType)bioTypes.get(i),
								ae,
								rtes
						);
						
						// After the loop rtes is the list of the last attribute type, which is
						// then used for its target bio type.
						rtes = (List)rtesByAttr.get(i);
					}
					
					// The target bio type of a bio-valued last attribute is also an access, except
					// through a many-to-many mapped attribute.
					if (fm.getLastAttributeType().isBio() && !(fm.getLastAttributeType() instanceof ManyToManyRelMappedAttributeType)) {
						SecurityFilterTransform.this.registerSecurityAccess(ae.getTopBioTypeName(),
								FieldMapping.getAttributePathAsString(fm.getAttributePath()),
								fm.getLastAttributeType().getTargetBioType(),
								ae,
								rtes
						);
					}
				} else {
					/*
					 * no field mapping exists - register access to the top level bio type
					 */
					if (_log.isDebugEnabled()) {
						_log.debug("LOG_QUERY_SECURITY_ACCESS_RECORDER_QUERY_ELEM_NO_FM",
								"No field mapping.",
								LOGCAT);
					}
					
					// Without a field mapping only the top bio type is registered, with no
					// relationships to traverse.
					SecurityFilterTransform.this.registerSecurityAccess(ae.getTopBioTypeName(),
							ae.getAttributePathWithoutBioType(),
							ae.getTopBioType(),
							ae,
							Collections.EMPTY_LIST
					);
				}
				
				if (_log.isDebugEnabled()) {
					_log.debug("LOG_QUERY_SECURITY_ACCESS_RECORDER_QUERY_ELEM_EXIT",
							"Done registering security access for QueryElement.",
							LOGCAT);
				}
			}
			
			return qe;
		}

		public QueryExpression transform(QueryExpression qe)
			throws EpiDataException
		{
			if (qe instanceof ExistsExpression) {
				if (_log.isDebugEnabled()) {
					_log.debug("LOG_QUERY_SECURITY_ACCESS_RECORDER_EXISTS_ENTER",
							"Registering security access for ExistsExpression: {0}",
							LOGCAT,
							QueryString.getStringSafe(qe));
				}
				
				ExistsExpression sqe = (ExistsExpression)qe;
				
				sqe.getQueryElement();
	
				if (_log.isDebugEnabled()) {
					_log.debug("LOG_QUERY_SECURITY_ACCESS_RECORDER_EXISTS_EXIT",
							"Registering security access for ExistsExpression.",
							LOGCAT);
				}
			}
	
			return qe;
		}

		public void postTransform(QueryElement qe) throws EpiDataException
		{
			// nothing to do
		}

		public void postTransform(QueryExpression qe) throws EpiDataException
		{
			// nothing to do
		}
	}
}
