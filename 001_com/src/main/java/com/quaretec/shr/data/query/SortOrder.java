package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.BioAttributeComparator;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPSortOrder;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataUserException;
import com.quaretec.shr.data.query.exception.InterfaceQueryException;
import com.quaretec.shr.data.query.qeparser.ParseException;
import com.quaretec.shr.data.query.qeparser.QueryExpressionParser;
import com.quaretec.shr.data.query.transform.AttributeMappingTransform;
import com.quaretec.shr.data.query.transform.SecurityFilterTransform;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.algorithm.Algorithms;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class is used in sort expressions to specify the field you wish to sort 
 * results on and the order to sort them.
 * 
 * @epidoc.nondeferrable 
 *
 */
public class SortOrder extends QueryString implements DPSortOrder {
	/**
	 * Ascending order indicates that the field's values will be sorted in 
	 * ascending order (Starting at 'A' and ending with 'Z') 
	 */
	public static final int ORDER_ASCENDING  = 0;
	/**
	 * Descending order indicates that the field's values will be sorted in 
	 * descending order (starting with 'Z' anding with 'A') 
	 */
	public static final int ORDER_DESCENDING = 1;
	
	/**
	 * _compiledElement stays null until compile() succeeds, and once it is set compile() does
	 * nothing more. Equality, hashing and the text form are built from the source element, not the
	 * compiled one.
	 */
	protected int          _order;
	protected QueryElement _queryElement;
	protected FieldElement _compiledElement;
	protected Metadata     _metadata;
	protected UnitOfWork   _uow;
	
	/**
	 * Constructs a SortOrder for sorting in the default ordering.
	 * @param uow The Unit of Work this sort order is used in
	 * @param attributePath A string representing the attribute you want to 
	 *      sort the query on in the following format.  [SCOPE].[ENTITY].[ATTRIBUTE]
	 *      example: contact.name.lastName
	 * @param metadata The Metadata cache to use to resolve the attribute.
	 */
	public SortOrder(UnitOfWork uow, String attributePath, Metadata metadata) {
		this(uow, attributePath, metadata, ORDER_ASCENDING);
	}
	/**
	 * Constructs a SortOrder based on the parameters provided
	 * @param uow The Unit of Work this sort order is used in
	 * @param attributePath A string representing the attribute you want to 
	 *      sort the query on in the following format.  [SCOPE].[ENTITY].[ATTRIBUTE]
	 *      example: contact.name.lastName
	 * @param metadata The Metadata cache to use to resolve the attribute.
	 * @param order The constant indicating the order you want the field sorted
	 *      in.  Use ascending for A-Z or 1-10, descending for Z-A or 10-1.
	 */
	public SortOrder(UnitOfWork uow, String attributePath, Metadata metadata, int order) {
		this(uow, metadata, new AttributeElement(attributePath), order);
	}
	/**
	 * Constructs a SortOrder for sorting in the default ordering.  Should only call 
	 * this constructor in unusual cases, use the one with the String element to 
	 * construct your sort orders.
	 * @param uow The Unit of Work this sort order is used in
	 * @param metadata The Metadata cache to use.
	 * @param queryElement A QueryElement of the Field you want to sort on.
	 */
	public SortOrder(UnitOfWork uow, Metadata metadata, QueryElement queryElement) {
		this(uow, metadata, queryElement, ORDER_ASCENDING);
	}
	/**
	 * Constructs a SortOrder based on the parameters provided.  Should only call 
	 * this constructor in unusual cases, use the one with the String element to 
	 * construct your sort orders.
	 * @param uow The Unit of Work this sort order is used in
	 * @param metadata metadata The Metadata cache to use.
	 * @param queryElement A QueryElement of the Field you want to sort on.
	 * @param order The constant indicating the order you want the field sorted
	 *      in. Use {@link #ORDER_ASCENDING} for Ascending for A-Z or 1-10, descending for Z-A or 10-1.
	 */
	public SortOrder(UnitOfWork uow, Metadata metadata, QueryElement queryElement, int order) {
		_metadata = metadata;
		_queryElement = queryElement;
		_order = order;
		_uow = uow;
	}
	
	protected SortOrder getOppositeDirectionSortOrder() {
		// The flipped copy shares this query element and reuses the already compiled field, so it
		// does not need to be compiled again. Its order is always a valid constant, even when this
		// one's is not.
		SortOrder so = new SortOrder(
				_uow, 
				_metadata, 
				_queryElement, 
				_order == ORDER_ASCENDING ? ORDER_DESCENDING : ORDER_ASCENDING);
		so._compiledElement = _compiledElement;
		return so;
	}
	protected void compile(UserInfo userInfo) throws EpiDataException {
		// With no bio type the attribute is resolved against an empty BioStack, and no mapping or
		// security transform is applied.
		compile(null, null, null, userInfo);
	}
	protected void compile(BioType bioType, AttributeMappingTransform amt, SecurityFilterTransform sft, UserInfo userInfo) throws EpiDataException {
		// Compilation happens only once. Later calls with a different bio type or different
		// transforms leave the first result in place.
		if (_compiledElement == null) {
			validate(); // Make sure this is a valid input
			
			QueryElement result = _queryElement;
			
			// The mapping transform runs before resolution, so the lookup check below sees the
			// mapped attribute and not the one that was written.
			if(null != amt){
				result = _queryElement.transform(amt);
			}
			
			LookupAttributeDomain lad = null;
			RelationshipType relationToLookup = null;
			// Only plain attribute elements are checked for a lookup domain. Any other element
			// goes straight to compilation with no lookup rewrite.
			if (result instanceof AttributeElement) {
				BioStack bioStack = new BioStack();
				if (bioType != null) {
					bioStack.pushToStack(bioType.getName(), bioType);
				}

				AttributeElement attrElem = (AttributeElement) result;
				attrElem.resolve(bioStack, _metadata);

				AttributeType lastAttributeType = attrElem.getFieldMapping().getLastAttributeType();

				// Attributes of mapping type 10 cannot be compiled here yet
				if (lastAttributeType.getMappingType() == 10) {
					// This early return leaves _compiledElement null. getFieldElement() then
					// returns null, and the next compile call runs the whole path again.
					return;
				}
				AttributeDomain ad = lastAttributeType.getAttributeDomain();
				if (ad instanceof LookupAttributeDomain) {
					lad = (LookupAttributeDomain)ad;
					relationToLookup = lastAttributeType.getRelationshipToLookup();
				}
			}
			// Top-level access is recorded after the lookup details are captured and before
			// compilation, so the recorded element is the one that gets compiled.
			if (sft != null) {
				result = (QueryElement) sft.recordTopLevelAccess(result);
			}
			CompilationContext ctxt = new CompilationContext(_uow, _metadata, userInfo);
			result = result.compile(ctxt);
			// This check comes before the general field check so that InterfaceQueryException is
			// thrown. The comparator catches that exception to fall back to an uncompiled
			// comparator.
			if (result instanceof IfcBranchingAttributeElement) {
				throw new InterfaceQueryException(
					"EXP_DATA_QUERY_IFC_IN_SORT_ORDER",
					"A sort order ''{0}'' contains a relation mapped inteface.",
					new Object[] { getString() });
			}
			if (!(result instanceof FieldElement)) {
				// Sorting is only supported on fields
				throw new EpiDataException("EXP_DATA_SORT_COMPILE_NOT_A_FIELD",
					"A sort order ''{0}'' could not be compiled to a field.",
					new Object[] { getString() });
			}
			FieldElement fe = (FieldElement)result;
			
			// If field element is lookup keycode, and it's configured to use text in current language 
			// sort by text in current langauge instead.  This is only being done at the SortOrder level to 
			// ensure field elements as part of sort order are sorted correctly, while allowing Field and 
			// Criterias query elements to function with lookup keycode as expected 
			if (lad != null && relationToLookup != null) {
				// The user's "language_sorting" preference wins when it names a known locale;
				// otherwise the session locale is used.
				EpnyLocale locale = getUserSortLocale(userInfo, _metadata); 
				
				// Now get the lowest installed locale if this is not null
				if (locale != null) {
					locale = locale.getLowestInstalledLocale();
				}
				
				DataSource.LookupTablesHelper helper = lad.getLookupCategory().getDataSource().getLookupTablesHelper();
				// The relationship path is copied so that appending the lookup hops does not
				// change the path of the field that was compiled.
				ArrayList rtes = new ArrayList(fe.getRelationshipTypeElementsToFollow());
				rtes.add(relationToLookup.getElement(true));
			
				// A lookup keycode is sorted either by its label text in the chosen locale or by
				// the lookup's list order. List order is also used whenever no locale can be
				// found.
				if (lad.sortByLabels() && locale != null) {
					rtes.add(helper.getTextRelationship(locale).getElement(false));
					// The scope ID is carried over, so the rewritten field still belongs to the
					// original query scope.
					result = new FieldElement(helper._lookupTextFieldText, rtes, fe.getScopeID());
				} else {
					result = new FieldElement(helper._lookupFieldListOrder, rtes, fe.getScopeID());
				}
			}
			_compiledElement = (FieldElement) result;
		}
	}
	protected void validate() throws EpiDataException {
		if (_queryElement == null) {
			throw new EpiDataException(
				"EXP_DATA_INVALID_SORT_ORDER1", 
				"Sort order ''{0}'' has a null attribute element.",
				new Object[] {getString()});
		}
		// Only 0 and 1 are accepted. Because the check runs here and not in the constructor, an
		// order of 2 builds without error and fails only when compiled.
		if (_order != ORDER_ASCENDING && _order != ORDER_DESCENDING) {
			throw new EpiDataException(
				"EXP_DATA_INVALID_SORT_ORDER2", 
				"Sort order ''{0}'' has an invalid constant for order: {1}.",
				new Object[] {getString(), IntegerConstants.getInteger(_order)});
		}
	}

	/**
	 * Returns whether this sort order is ascending
	 * @return true if this sort order is ascending, false if it is descending
	 */
	public boolean isAscending() {
		// For an order value outside the two constants, both isAscending() and isDescending()
		// return false.
		return _order == ORDER_ASCENDING;
	}
	
	/**
	 * Returns whether this sort order is descending
	 * @return true if this sort order is descending, false if it is ascending
	 */
	public boolean isDescending() {
		return _order == ORDER_DESCENDING;
	}
	
	/**
	 * Returns the field element of this sort order
	 * @return the field element
	 */
	public DPFieldElement getFieldElement() {
		// This is null before compile() and also after a compile that returned early.
		return _compiledElement;
	}
	
	/**
	 * Returns the query element of this sort order
	 * @return the query element
	 */
	public QueryElement getQueryElement() {
		return _queryElement;
	}

	public static SortOrder[] parseSortOrders(String sortOrders, Metadata metadata)
		throws EpiDataException
	{
		return parseSortOrders(sortOrders, null, metadata);
	}

	/**
	 * Parses a string representation of an array of sort orders into an array
	 * of SortOrder objects
	 * @param sortOrders represents sort orders
	 * @param substitutions to substitute into sort orders
	 * @param metadata to use when compiling sort order objects
	 * @return an array of sort orders
	 * @throws EpiDataException if the string cannot be parsed properly or
	 *      the the metadata cannot be accessed
	 */
	public static SortOrder[] parseSortOrders(String sortOrders, Map substitutions, Metadata metadata)
		throws EpiDataException
	{
		// Both null input and a string that parses to no sort orders give null, never an empty
		// array.
		if (sortOrders == null) {
			return null;
		}
		Vector sortOrdersV = new Vector();
		StringReader in = new StringReader(sortOrders);
		QueryExpressionParser parser = new QueryExpressionParser(in);
		parser.setMetadata(metadata);
		parser.setSubstitutions(substitutions);
		try {
			parser.parseSortOrders(sortOrdersV);
		} catch (ParseException ex) {
			// Syntax errors are reported as a user exception, with the ParseException kept as the
			// cause.
			throw new EpiDataUserException(
				"EXP_DATA_SO_PARSE_ERROR",
				"Error during parsing the sort order",
				null, ex);
		}
		
		int size = sortOrdersV.size();
		if (size == 0) {
			return null;
		}
		
		SortOrder [] sortOrdersA = new SortOrder[size];
		for (int i = 0; i < size; ++i) {
			sortOrdersA[i] = (SortOrder)sortOrdersV.elementAt(i);
		}

		return sortOrdersA;
	}
	
	/**
	 * The pieces are joined with ", ". For example, two orders give "a.b ASC, c.d DESC". Null or
	 * empty input gives null.
	 */
	public static String getSortOrderString(SortOrder [] sortOrders) {
		if (sortOrders == null || sortOrders.length == 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		for (int i=0; i<sortOrders.length; ++i) {
			sortOrders[i].appendString(sb);
			if (i < sortOrders.length - 1) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	public void appendString(StringBuffer sb) {
		// The source element is preferred, so the text stays in the form the parser accepts.
		// "null" is written only when there is neither a source nor a compiled element.
		if (_queryElement != null) {
			_queryElement.appendString(sb);
		}
		else if (_compiledElement != null){
			_compiledElement.appendString(sb);
		}
		else {
			sb.append("null");
		}
		// Any order value other than DESCENDING is written as ASC.
		sb.append(" ").append((_order == ORDER_DESCENDING? "DESC" : "ASC"));
	}
	
	public String toString() {
		return new StringBuffer()
			.append("Attribute element: ")
			.append(_queryElement != null ? _queryElement : _compiledElement)
			.append(" / direction: ")
			.append(isAscending() ? "Ascending" : "Descending")
			.toString();
	}
	
	/**
	 * This uses the same three fields as equals(). The unit of work and the compiled element are
	 * left out, so a compiled order and an uncompiled one can be equal.
	 */
	public int hashCode() {
		return _order + 
			(_metadata != null ? _metadata.hashCode() : 0) +
			(_queryElement != null ? _queryElement.hashCode() : 0);
	}
	public boolean equals(Object o) {
		// An exact class match is required, so an instance of a subclass never equals a plain
		// SortOrder.
		if (o == null || !this.getClass().equals(o.getClass())) {
			return false;
		}
		if (o == this) {
			return true;
		}
		SortOrder so = (SortOrder)o;
		boolean result = 
			_order == so._order &&
			(_metadata == null ? so._metadata == null : _metadata.equals(so._metadata)) &&
			(_queryElement == null ? so._queryElement == null : _queryElement.equals(so._queryElement));
		return result;
	}
	
	public static String getSortOrdersAsString(SortOrder [] sortOrders) {
		if (sortOrders == null || sortOrders.length == 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		for (int i=0; i<sortOrders.length; ++i) {
			sortOrders[i].appendString(sb);
			if (i < sortOrders.length - 1) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}
	
	public static EpnyLocale getUserSortLocale(UserInfo userInfo, Metadata metadata)
	{
	    // userInfo and its nested user contexts must not be null. A preference ID that metadata
	    // does not know falls back to the session locale, just as a missing preference does.
	    String userSortLocaleID = userInfo.getUserContext().getUserContext().getPreference("language_sorting");
        EpnyLocale userSortLocale = null;
	    if (userSortLocaleID != null ) {
            userSortLocale = metadata.getLocale(userSortLocaleID);
        }
        if (userSortLocale == null) { // locale not set as a user preference, so use current locale from context
            userSortLocale = userInfo.getUserEpnyLocale();
        }
        return userSortLocale;
        
	}
	/**
	 * A comparator used to compare two <code>Bio</code> objects.  The objects
	 * are compared by evaluating the attributes that are part of the supplied 
	 * <code>SortOrders</code> object.
	 * 
	 * This class is used internally by the implementation of the SHR Data Management
	 * Interface.  This class would typically be used when sorting a List of Bio 
	 * objects based on sort information contained in a SortOrders object.
	 *
	 */
	public static class SortOrderBioComparator implements Comparator {
		/**
		 * _comparators[i] is paired with _sortOrders[i]. Both arrays must keep the same length and
		 * order.
		 */
		protected final Metadata    _metadata;
		protected final SortOrder[] _sortOrders;
		protected BioAttributeComparator[] _comparators;
		private final EpnyLocale _defaultSortLocale;
		private final UserInfo _userInfo;
		private final String _topVarName;
		private boolean _reverseSorting;
		private boolean _sortingAttributes;
		
		/**
		 * Default constructor that creates an initalizes a SortOrderBioComparator
		 * with the Metadata layer the list being sorted was retrieved from and
		 * the sort orders that define how the list will be sorted.
		 * 
		 * @param metadata - The metadata layer being used for this list.
		 * @param sortOrders - The sort orders used for this list.
		 * @param defaultSortLocale the default locale to sort these results against
		 * @param userInfo the user info for the sort
		 * @throws EpiDataException EpiDataException
		 */
		public SortOrderBioComparator(
			Metadata  metadata, 
			SortOrder[] sortOrders,
			EpnyLocale defaultSortLocale,
			UserInfo userInfo)
		  throws EpiDataException
		{
			this(metadata, sortOrders, defaultSortLocale, userInfo, true, null);
		}
		
		/**
		 * Secondary constructor creates an initalizes a SortOrderBioComparator
		 * with the Metadata layer the list being sorted was retrieved from, the 
		 * sort orders that define how the list will be sorted, and flag indicating
		 * whether to pre-compile the attribute elements in the sort orders.
		 * The flag should be set to false if the <code>SortOrderBioComparator</code>
		 * is used to compare <code>Bio</code> objects that are members of a 
		 * <code>BioProxyList</code>.
		 *  
		 * @param metadata - The metadata layer being used for this list.
		 * @param sortOrders - The sort orders used for this list.
		 * @param defaultSortLocale the default locale to sort these results against
		 * @param userInfo the user info for the sort
		 * @param compileAttributeElements flag indicating whether AttributeElements
		 *   in the supplied SortOrders should be compiled against the meta data 
		 *   model or not
		 * @param topVarName top level var name in a Bio proxy list
		 * 
		 * @throws EpiDataException EpiDataException
		 */
		public SortOrderBioComparator(
			Metadata  metadata, 
			SortOrder[] sortOrders,
			EpnyLocale defaultSortLocale,
			UserInfo userInfo,
			boolean compileAttributeElements,
			String topVarName
			)
			throws EpiDataException
		{
			this(metadata, sortOrders, defaultSortLocale, userInfo, compileAttributeElements, topVarName, false);
		}
		/**
		 * Full constructor that takes: 1) The Metadata layer the list being sorted 
		 * was retrieved from, 2) the sort orders that define how the list will 
		 * be sorted, 3) flag indicating whether to pre-compile the attribute 
		 * elements in the sort orders, and 4) the top level var name of the 
		 * bio the sort order is based upon
		 * 
		 * The flag should be set to false if the Bio objects being sorted are
		 * members of a BioProxyList.
		 * 
		 * @param metadata - The metadata layer being used for this list.
		 * @param sortOrders - The sort orders used for this list.
		 * @param defaultSortLocale the default locale to sort these results against
		 * @param userInfo the user info for the sort
		 * @param compileAttributeElements flag indicating whether AttributeElements in the supplied SortOrder's
		 * should be precompiled.
		 * @param topVarName the bio var name for the Bio's being sorted (should be valid for all so a proxy is pointless)
		 * @param reverseSorting if true, sort the list in reverse
		 * @throws EpiDataException EpiDataException
		 */
		public SortOrderBioComparator(
			Metadata  metadata, 
			SortOrder[] sortOrders,
			EpnyLocale defaultSortLocale,
			UserInfo userInfo,
			boolean compileAttributeElements,
			String topVarName,
			boolean reverseSorting
			)
			throws EpiDataException
		{
			_metadata    = metadata;
			_sortOrders  = sortOrders;
			_comparators = null;
			_defaultSortLocale = defaultSortLocale;
			_userInfo = userInfo;
			_topVarName = topVarName;
			_reverseSorting = reverseSorting;
			// The evaluation flag is always the opposite of the compile flag, so uncompiled
			// comparators evaluate in attribute-sorting mode.
			_sortingAttributes = !compileAttributeElements; 
			createBioAttributeComparators(compileAttributeElements);
		}
		
		/**
		 * Compares its two Bio arguments for order.  Returns a negative integer,
		 * zero, or a positive integer as the first argument is less than, equal
		 * to, or greater than the second.
		 * 
		 * @param obj1 The first object to be compared.
		 * @param obj2 The second object to be compared.
		 * @return A negative integer, zero, or a positive integer as the first 
		 * 	 argument is less than, equal to, or greater than the second.
		 * @throws ClassCastException If obj1 or obj2 are not instances of type 
		 *   Bio.
		 */
		public int compare(Object obj1, Object obj2)	
		{
			int retval = 0;
		
			// With no sort orders every pair compares equal. A stable sort then keeps the input
			// order.
			if (_sortOrders == null) {
				return retval;
			}

			//Cast the objects to type Bio
			Bio operandA = (Bio) obj1;
			Bio operandB = (Bio) obj2;

			Map bioMap = new HashMap();
			// Without a top var name the key is taken from the first operand's type. Both operands
			// are bound under that one key, each put replacing the previous one.
			String typeName = (_topVarName != null) ?  _topVarName : operandA.getTypeName();

			for( int i=0; i < _sortOrders.length; ++i) {
				SortOrder sortOrder = _sortOrders[i];
				
				// Evaluate this sort order for each of the operands
				try {
					bioMap.put(typeName, operandA);

					// Both evaluations use operandA's unit of work.
					EvaluationContext ctxt = new EvaluationContext(
						(UnitOfWorkImpl) operandA.getUnitOfWork(), bioMap, false, false, _userInfo, _sortingAttributes);
					Object valueA = sortOrder._queryElement.getValue(ctxt);

					bioMap.put(typeName, operandB);
					ctxt = new EvaluationContext(
						(UnitOfWorkImpl) operandA.getUnitOfWork(), bioMap, false, false, _userInfo, _sortingAttributes);
					Object valueB = sortOrder._queryElement.getValue(ctxt);
				
					// Using our pre-created comparators, compare the two values
					retval = _comparators[i].compare(valueA, valueB);
				}
				catch (EpiDataException ede) {
					// compare() cannot throw a checked exception, so data errors surface as the
					// unchecked EpiDataError.
					throw new EpiDataError(ede);
				}
				
				// if not equal, we're done.
				if (retval != 0) {
					// The sign is flipped once for a descending order and once for reverse
					// sorting. For example, with a raw result of 3, descending with reverse gives
					// 3, while only one of the two gives -3.
					return retval * (sortOrder.isAscending() ? 1 : -1) * (_reverseSorting ? -1 : 1) ;
				}
			} // for

			return retval;
		}

		/**
		 * Changing this while a sort is running makes earlier and later comparisons disagree.
		 */
		public void setReverseSorting(boolean val) {_reverseSorting = val;}
		
		private void createBioAttributeComparators(boolean compileAttributeElements) throws EpiDataException 
		{
			// The comparators are built once per instance.
			if( _comparators == null && _sortOrders != null )
			{
				_comparators = new BioAttributeComparator[_sortOrders.length];
			
				for( int i=0; i < _sortOrders.length; i++)
				{
					// Default to current session locale
					EpnyLocale sortLocale = _defaultSortLocale;
					
					SortOrder sortOrder = _sortOrders[i];
					
					BioAttributeComparator bac = null;
					if (compileAttributeElements) {
						try {
							sortOrder.compile(_metadata.getBioType(_topVarName), null, null, _userInfo);
							
							boolean useBinarySort = false;
							boolean caseSensitive = false;
							boolean accentSensitive = false;
							boolean kanaSensitive = false;
							boolean widthSensitive = false;
							
							// If there is an element, let's get the optimal search
							// setting associated with the field.
							if (null != sortOrder._compiledElement)
							{
								DataSource ds = sortOrder._compiledElement.getTargetField().getRecordSetType().getDataSource();
								
								// First, get the binary sort optimization
								useBinarySort = sortOrder._compiledElement.useBinarySort();
								
								// Sensitivity settings come from the field's record set data source
								caseSensitive = Algorithms.getBooleanValueFromObjectValue(ds.getProperty("caseSensitive"), false);
								accentSensitive = Algorithms.getBooleanValueFromObjectValue(ds.getProperty("accentSensitive"), false);
								kanaSensitive = Algorithms.getBooleanValueFromObjectValue(ds.getProperty("kanaSensitive"), false);
								widthSensitive = Algorithms.getBooleanValueFromObjectValue(ds.getProperty("widthSensitive"), false);
								// A field that needs case-insensitive search overrides the data
								// source's caseSensitive setting.
								if (sortOrder._compiledElement.getTargetField().needCaseInsensitiveSearch()) {
									caseSensitive = false;
								}
							}
							
							// A binary sort ignores both the locale and every sensitivity setting.
							if(!useBinarySort) {
								bac = BioAttributeComparator.getInstance(
								   sortLocale != null ? sortLocale.getJavaLocale() : null, 
								   caseSensitive, 
								   accentSensitive, 
								   kanaSensitive,
								   widthSensitive);
							}
							else {
								bac = BioAttributeComparator.getInstance();
							}
						} catch (InterfaceQueryException e) {
							// cannot compile sort order, so we will 
							// have to create compator that does not require compiled intance
							compileAttributeElements = false;
						}
					}

					if (!compileAttributeElements) {
						// The fallback comparator is locale-aware with every sensitivity turned
						// off.
						bac = BioAttributeComparator.getInstance(sortLocale != null ? sortLocale.getJavaLocale() : null, false, false, false, false);
					}
					
					_comparators[i] = bac;
				} // for
			}
		}
	}
}
