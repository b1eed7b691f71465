/*
 * Builds dropdown options for a bio attribute domain. It queries distinct label and value
 * attribute pairs of one bio type and folds the sorted rows into nested dropdown contents, one
 * level for each definition record in the hierarchy. Public lookups either reuse a delegate built
 * once for the whole hierarchy or run a fresh filtered query. Each query uses the context's unit
 * of work, or opens a temporary one and releases it afterwards. Rows are grouped by runs of equal
 * consecutive values, so the sort order must keep equal parent values next to each other.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.BioAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.HierarchicalDropdownContentsBase;
import com.quaretec.shr.ui.metadata.LabelTranslator;
import com.quaretec.shr.ui.metadata.LiteralLabelTranslator;
import com.quaretec.shr.ui.metadata.StaticDropdownContents;
import com.quaretec.shr.ui.metadata.StaticHierarchicalDropdownContents;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BioAttributeDropdownContents extends HierarchicalDropdownContentsBase {
	/**
	 * BioAttributeDomainDef records, one per dropdown level; index 0 is the top level and supplies
	 * the bio type for every query.
	 */
	private final List _hierarchy;
	private final BioAttributeDomain _attributeDomain;
	/**
	 * Built once by getDelegate from the first context that asks, then reused, so later calls see
	 * the rows from that first query.
	 */
	private DropdownContents _delegate;
	private final BioAttributeDropdownContents[] _levels;

	public BioAttributeDropdownContents(BioAttributeDomain attributeDomain, List hierarchy) {
		super(attributeDomain.getID());
		_hierarchy = hierarchy;
		_attributeDomain = attributeDomain;
		_levels = new BioAttributeDropdownContents[hierarchy.size()];
	}
	
	/**
	 * The first call runs the query through getDelegate and later calls reuse the cached contents.
	 */
	protected List[] getBaseValuesAndLabels(DropdownContentsContext ctxt) throws EpiException {
		return getDelegate(ctxt).getValuesAndLabels(ctxt);
	}
	
	public List[] getBaseValuesAndLabels(DropdownContentsContext ctxt, List filter) throws EpiException {
		// The delegate is cast to the hierarchical base so the caller's filter list can be passed
		// on to it.
		return ((HierarchicalDropdownContentsBase)getDelegate(ctxt)).getBaseValuesAndLabels(ctxt, filter);
	}
	
	public int getDepth() {
		return _hierarchy.size();
	}
	
	public DropdownContents getDropdownContents(int depth) {
		// Wraps a one-element sublist, so the new instance queries only that level's label and
		// value pair; for example, depth 1 of a three-level hierarchy queries only the second
		// definition.
		return new BioAttributeDropdownContents(_attributeDomain, _hierarchy.subList(depth, depth + 1));
	}

	private DropdownContents getDelegate(DropdownContentsContext ctxt) throws EpiException {
		// The outer test skips locking once the delegate exists, and the inner test under the lock
		// keeps two threads from both running the query.
		if (_delegate == null) {
			synchronized(this) {
				if (_delegate == null) {
					_delegate = getDropdownContents(ctxt, _hierarchy);
				}
			}
		}
		return _delegate;
	}
	
	private DropdownContents getDropdownContents(DropdownContentsContext ctxt, List hierarchy) throws EpiException {
		return getDropdownContents(ctxt, hierarchy, null);
	}
	
	/**
	 * Column layout of the query: for level i the label attribute sits at 2*i and the value
	 * attribute at 2*i+1, with "__obsolete" appended last when the primary key record set allows
	 * logical delete. For example, two levels with logical delete give five columns: label0,
	 * value0, label1, value1, __obsolete.
	 */
	private DropdownContents getDropdownContents(DropdownContentsContext ctxt, List hierarchy, String filter) throws EpiException {
		DropdownContents retval = null;
		Assert.assertCondition(hierarchy != null && hierarchy.size() >= 1, 
				"Bio attribute domain has no definition records.");
		Metadata metadata = _attributeDomain.getMetadata();
		BioAttributeDomain.BioAttributeDomainDef firstDef = (BioAttributeDomain.BioAttributeDomainDef) hierarchy.get(0);
		AttributeType firstAttrType = metadata.lookupAttributeType(firstDef.getLabelBioAttributeID());
		BioType bioType = firstAttrType.getBioType();
		boolean checkLogicalDelete = bioType.getPrimaryKeyRecordSetType().allowsLogicalDelete();
		String[] attributes = new String[hierarchy.size() * 2 + (checkLogicalDelete ? 1 : 0)];
		int index = 0;
		StringBuffer sortOrders = new StringBuffer();
		for (Iterator defs = hierarchy.iterator(); defs.hasNext(); ) {
			BioAttributeDomain.BioAttributeDomainDef def = 
				(BioAttributeDomain.BioAttributeDomainDef) defs.next();
			AttributeType labelsAttrType = metadata.lookupAttributeType(def.getLabelBioAttributeID());
			// The query runs against a single bio type, so each label attribute, value attribute
			// and sort element must belong to the first definition's bio type.
			Assert.assertCondition(
				labelsAttrType.getBioType().equals(bioType),
				"Bio attribute domain must be based on a single bio type.");
			attributes[index] = labelsAttrType.getName();
			AttributeType valuesAttrType = metadata.lookupAttributeType(def.getBioAttributeID());
			Assert.assertCondition(
				valuesAttrType.getBioType().equals(bioType),
				"Bio attribute domain must be based on a single bio type.");
			attributes[index + 1] = valuesAttrType.getName();
			index += 2;
			// A level with a sorting adds each of its tuples as "Type.attr ASC" or "Type.attr
			// DESC". A level without one sorts by its label attribute with no direction. Entries
			// are comma-separated across levels in hierarchy order.
			if (def.getBioSortingID() != null) {
				BioSorting sorting = (BioSorting) metadata.lookup(def.getBioSortingID());
				for (Iterator elems = sorting.getBioSortingTuples().iterator(); elems.hasNext(); ) {
					if (sortOrders.length() > 0) {
						sortOrders.append(", ");
					}
					BioSorting.BioSortingElement elem = (BioSorting.BioSortingElement) elems.next();
					AttributeType elemAttrType = elem.getAttributeType();
					Assert.assertCondition(
						elemAttrType.getBioType().equals(bioType),
						"Bio attribute domain must be based on a single bio type.");
					sortOrders.append(bioType.getName());
					sortOrders.append(".").append(elemAttrType.getName());
					sortOrders.append(elem.isDescending()
						? " DESC" : " ASC");
				}
			} else {
				if (sortOrders.length() > 0) {
					sortOrders.append(", ");
				}
				sortOrders.append(bioType.getName());
				sortOrders.append(".").append(labelsAttrType.getName());
			}
		}
		if (checkLogicalDelete) {
			attributes[attributes.length - 1] = "__obsolete";
		}
		// The domain's query expression and the caller's filter are each wrapped in parentheses
		// and joined with AND, and a blank caller filter is ignored. For example, "a" and "b" give
		// "(a) AND (b)", and if both are absent the filter is empty.
		StringBuffer filterBuffer = new StringBuffer();
		String queryExpression = _attributeDomain.getQueryExpression();
		if (queryExpression != null) {
			filterBuffer.append("(").append(queryExpression).append(")");
		}
		if (filter != null && filter.trim().length() != 0) {
			if (filterBuffer.length() > 0) {
				filterBuffer.append(" AND ");
			}
			filterBuffer.append("(").append(filter).append(")");
		}
		Query query = new Query(bioType.getName(), filterBuffer.toString(), sortOrders.toString(), false);
		// Without a unit of work in the context, get one from the bio service and release it afterwards
		BioService bioService = null;
		UnitOfWork uow = ctxt.getUnitOfWork();
		try {
			// A temporary service is opened only when the context has none, and the finally block
			// closes and cleans up only in that case, so a caller-owned unit of work stays open.
			if (uow == null) {
				bioService = BioServiceUtil.getBioService(metadata.getApplicationName(), UnitOfWork.TRANSACTION_TEMP);
				uow = bioService.getUnitOfWork();
			}
			// queryDistinct may return a two-dimensional array or a flat array of row arrays; the
			// else branch copies each row into the two-dimensional form used below.
			Object[] distinctResult = uow.queryDistinct(attributes, query, _attributeDomain.getSizeLimit());
			Object result[][];
			if (distinctResult instanceof Object[][]) {
				result = (Object[][]) distinctResult;
			} else {
				result = new Object[distinctResult.length][];
				for (int i = 0; i < distinctResult.length; i++) {
					result[i] = (Object[]) distinctResult[i];
				}
			}
			// A row count equal to the limit counts as reaching it. For example, with a limit of
			// 500, a result of 500 rows goes to the domain's size-limit handling.
			if (result.length >= _attributeDomain.getSizeLimit()) {
				_attributeDomain.throwSizeLimitReachedException();
			}
			// No rows gives empty hierarchical contents with no values, labels or dependents.
			if (result == null || result.length == 0) {
				List noValues = Collections.EMPTY_LIST;
				List noLabels = Collections.EMPTY_LIST;
				retval = new StaticHierarchicalDropdownContents(
					_objectID,
					noValues,
					new LiteralLabelTranslator(noValues, noLabels),
					Collections.EMPTY_MAP);
			} else {
				// Folds all rows from the top level down to the last level, index hierarchy.size()
				// - 1.
				retval = getDropdownContents(result, 0, result.length, 0, hierarchy.size() - 1, checkLogicalDelete);
			}
			return retval;
		} finally {
			if (bioService != null) {
				if (uow != null) {
					uow.close();
				}
				bioService.cleanup();
			}
		}
	}
	
	/**
	 * Rows startRow up to but not including endRow share the same values on every level above
	 * level. The last level becomes flat contents. Any other level is split into runs of equal
	 * value, and each run becomes a child contents stored under its value in the dependents map.
	 */
	private DropdownContents getDropdownContents(Object[][] rows, int startRow, int endRow, int level, int maxLevel, boolean checkLogicalDelete) {
		List labels = new ArrayList();
		List values = new ArrayList();
		List allValues = new ArrayList();
		String nullValueLabel = _attributeDomain.getNullValueLabel();
		// When the domain defines a null-value label, a null entry comes first at every level,
		// nested levels included.
		if (nullValueLabel != null) {
			values.add(null);
			labels.add(nullValueLabel);
			allValues.add(null);
		}
		if (level == maxLevel) {
			for (int rowIdx = startRow; rowIdx < endRow; rowIdx++) {
				Object[] row = rows[rowIdx];
				// castToString turns empty strings into null, so rows with a blank label or value
				// are dropped here.
				String label = castToString(row[level * 2]);
				String value = castToString(row[level * 2 + 1]);
				boolean obsolete = checkLogicalDelete
					? castToBoolean(row[row.length - 1], false)
					: false;
				if (label != null && value != null) {
					labels.add(label);
					// An obsolete entry keeps its label and its place in allValues, so the
					// translator can still label it, but it is not offered as a selectable value;
					// labels run parallel to allValues, not to values.
					if (!obsolete) {
						values.add(value);
					}
					allValues.add(value);
				}
			}
			return new StaticDropdownContents(_objectID, values, getLabelTranslator(allValues, labels));
		} else {
			HashMap dependents = new HashMap();
			String lastValue;
			String lastLabel;
			int lastIdx = 0;
			Object[] firstRow = rows[startRow];
			lastValue = castToString(firstRow[level * 2 + 1]);
			lastLabel = castToString(firstRow[level * 2]);
			boolean lastObsolete = checkLogicalDelete
				? castToBoolean(firstRow[firstRow.length - 1], false)
				: false;
			// Tracks the current run from lastIdx and closes it when the value at this level
			// changes. For example, level values A, A, B, C emit A for rows 0–1 at row 2 and B for
			// row 2 at row 3, and C is closed after the loop.
			for (int rowIdx = startRow; rowIdx < endRow; rowIdx++) {
				Object[] row = rows[rowIdx];
				String currLabel = castToString(row[level * 2]);
				String currValue = castToString(row[level * 2 + 1]);
				boolean currObsolete = checkLogicalDelete
					? castToBoolean(row[row.length - 1], false)
					: false;
				// While the current run has no value or label, the run restarts at this row, so
				// leading rows with missing keys are not grouped under any entry.
				if (lastValue == null || lastLabel == null) {
					lastValue = currValue;
					lastLabel = currLabel;
					lastIdx = rowIdx;
				} else if (!lastValue.equals(currValue)) {
					DropdownContents dc = getDropdownContents(rows, lastIdx, rowIdx, level + 1, maxLevel, checkLogicalDelete);
					dependents.put(lastValue, dc);
					if (!lastObsolete) {
						values.add(lastValue);
					}
					allValues.add(lastValue);
					labels.add(lastLabel);
					lastValue = currValue;
					lastLabel = currLabel;
					lastObsolete = currObsolete;
					lastIdx = rowIdx;
				}
			}
			// The final run, from lastIdx to endRow, is closed here using the last row's value,
			// label and obsolete flag.
			Object[] lastRow = rows[endRow - 1];
			lastValue = castToString(lastRow[level * 2 + 1]);
			lastLabel = castToString(lastRow[level * 2]);
			lastObsolete = checkLogicalDelete ? castToBoolean(lastRow[lastRow.length - 1], false) : false;
			// The final run is left out when the last row's value or label is blank.
			if (lastValue != null && lastLabel != null) {
				DropdownContents dc =
					getDropdownContents(rows, lastIdx, endRow, level + 1, maxLevel, checkLogicalDelete);
				dependents.put(lastValue, dc);
				if (!lastObsolete) {
					values.add(lastValue);
				}
				allValues.add(lastValue);
				labels.add(lastLabel);
			}
			return new StaticHierarchicalDropdownContents(
				_objectID,
				values,
				getLabelTranslator(allValues, labels),
				dependents);
		}
	}
	
	/**
	 * Looks up the label for a single value at the top level only. It filters on the value
	 * attribute and returns the first row's label column, or null when no row matches.
	 */
	protected String getObsoleteLabel(DropdownContentsContext ctxt, String value) throws EpiException {
		DropdownContents retval = null;
		if (value == null) {
			return null;
		}
		Assert.assertCondition(_hierarchy != null && _hierarchy.size() >= 1, 
		"Bio attribute domain has no definition records.");
		Metadata metadata = _attributeDomain.getMetadata();
		String[] attributes = new String[2];
		BioAttributeDomain.BioAttributeDomainDef def = 
			(BioAttributeDomain.BioAttributeDomainDef) _hierarchy.get(0);
		AttributeType labelsAttrType = metadata.lookupAttributeType(def.getLabelBioAttributeID());
		BioType bioType = labelsAttrType.getBioType();
		attributes[0] = labelsAttrType.getName();
		AttributeType valuesAttrType = metadata.lookupAttributeType(def.getBioAttributeID());
		Assert.assertCondition(
			valuesAttrType.getBioType().equals(bioType),
			"Bio attribute domain must be based on a single bio type.");
		attributes[1] = valuesAttrType.getName();
		StringBuffer filterBuffer = new StringBuffer();
		// For example, bio type T with value attribute code and value 7 gives the filter "T.code =
		// '7'", after QueryHelper has escaped the value.
		String queryExpression = new StringBuffer().append(bioType.getName()).append(".").append(
				valuesAttrType.getName()).append(" = '").append(QueryHelper.escape(value)).append("'").toString();
		if (queryExpression != null) {
			filterBuffer.append("(").append(queryExpression).append(")");
		}
		Query query = new Query(bioType.getName(), filterBuffer.toString(), null, true);
		// Without a unit of work in the context, get one from the bio service and release it afterwards
		BioService bioService = null;
		UnitOfWork uow = ctxt.getUnitOfWork();
		try {
			if (uow == null) {
				bioService = BioServiceUtil.getBioService(metadata.getApplicationName(), UnitOfWork.TRANSACTION_TEMP);
				uow = bioService.getUnitOfWork();
			}
			Object[] distinctResult = uow.queryDistinct(attributes, query, _attributeDomain.getSizeLimit());
			Object result[][];
			// Both result shapes are handled; only the first row is read, and column 0 holds the
			// label.
			if (distinctResult instanceof Object[][]) {
				result = (Object[][]) distinctResult;
				if (result.length == 0) {
					return null;
				}
				return (String) result[0][0]; // result[0][1] should == value
			} else {
				if (distinctResult.length == 0) {
					return null;
				}
				result = new Object[distinctResult.length][];
				result[0] = (Object[]) distinctResult[0];
				return (String) result[0][0]; // result[0][1] should == value
			}
		} finally {
			if (bioService != null) {
				if (uow != null) {
					uow.close();
				}
				bioService.cleanup();
			}
		}
	}

	private LabelTranslator getLabelTranslator(List values, List labels) {
		return new LiteralLabelTranslator(values, labels);
	}
	
	/**
	 * Both null and the empty string become null, so blank attributes are treated as missing when
	 * the rows are folded.
	 */
	private static String castToString(Object object) {
		String string = null;
		if (object != null) {
			string = object.toString();
			string = string.length() > 0 ? string : null;
		}
		return string;
	}
	
	/**
	 * Integer values map to true when nonzero, and Boolean values pass through. Any other type,
	 * null included, fails the assertion, and if the assertion does not stop execution the result
	 * is false.
	 */
	private static boolean castToBoolean(Object object, boolean defaultValue) {
		if (object instanceof Integer)
			return object != null ? ((Integer) object).intValue() != 0 : defaultValue;
		if (object instanceof Boolean)
			return object != null ? ((Boolean) object).booleanValue() : defaultValue;
		Assert.assertCondition(false, "Unrecognized type: " + (object == null ? null : object.getClass().getName()));
		return false;
	}
	
	/**
	 * Matches the value against the top-level value attribute, not the label attribute, with
	 * equals, then lets the base class pick the label out of the returned pairs.
	 */
	public String getLabel(DropdownContentsContext ctxt, String value)
		throws EpiException {
		if (value == null) {
			return null;
		}
		BioAttributeDomain.BioAttributeDomainDef def = 
			(BioAttributeDomain.BioAttributeDomainDef) _hierarchy.get(0);
		GUID attributeTypeID = def.getBioAttributeID();
		List[] matchingValueAndLabelPair = getValuesAndLabelsMatchingAttributeType(
			ctxt, new String[]{value}, MATCH_OPERATOR_EQUALS, attributeTypeID);
		return getLabelFromListOfValuesAndLabels(ctxt, matchingValueAndLabelPair, value);
	}
	
	/**
	 * Matches against the top-level label attribute, with any of the match operators.
	 */
	public List[] getValuesAndLabelsMatching(
		DropdownContentsContext ctxt,
		String[] labelsToMatch,
		int matchOp)
		throws EpiException {
		BioAttributeDomain.BioAttributeDomainDef def = 
			(BioAttributeDomain.BioAttributeDomainDef) _hierarchy.get(0);
		GUID attributeTypeID = def.getLabelBioAttributeID();
		return getValuesAndLabelsMatchingAttributeType(ctxt, labelsToMatch, matchOp, attributeTypeID);
	}
	
	/**
	 * Each match string is escaped and compared against "BioType.attr", and several strings are
	 * joined with AND so all must hold. For example, EQUALS with "x" on T.name gives "T.name =
	 * 'x'". Starts-with uses "~=" with a trailing %, and contains wraps the string in %. An
	 * unknown operator adds no clause, but the AND separator is still inserted.
	 */
	private List[] getValuesAndLabelsMatchingAttributeType(
		DropdownContentsContext ctxt,
		String[] matchAttributes,
		int matchOp,
		GUID attributeTypeID)
		throws EpiException {
		Metadata metadata = _attributeDomain.getMetadata();
		AttributeType labelsAttrType = metadata.lookupAttributeType(attributeTypeID);
		String bioType = labelsAttrType.getBioType().getName();
		String labelAttr = labelsAttrType.getName();
		String attributePath = new StringBuffer().append(bioType).append(".").append(labelAttr).toString();
		StringBuffer filter = new StringBuffer();
		for (int i = 0; i < matchAttributes.length; i++) {
			String escapedAttribute = QueryHelper.escape(matchAttributes[i]);
			if (i != 0) {
				filter.append(" AND ");
			}
			switch (matchOp) {
				case MATCH_OPERATOR_EQUALS :
					filter.append(attributePath).append(" = '").append(escapedAttribute).append("'");
					break;
				case MATCH_OPERATOR_NOT_EQUALS :
					filter.append(attributePath).append(" != '").append(escapedAttribute).append("'");
					break;
				case MATCH_OPERATOR_GREATER_THAN :
					filter.append(attributePath).append(" > '").append(escapedAttribute).append("'");
					break;
				case MATCH_OPERATOR_LESS_THAN :
					filter.append(attributePath).append(" < '").append(escapedAttribute).append("'");
					break;
				case MATCH_OPERATOR_GREATER_THAN_EQUALS :
					filter.append(attributePath).append(" >= '").append(escapedAttribute).append("'");
					break;
				case MATCH_OPERATOR_LESS_THAN_EQUALS :
					filter.append(attributePath).append(" <= '").append(escapedAttribute).append("'");
					break;
				case MATCH_OPERATOR_STARTS_WITH :
					filter.append(attributePath).append(" ~= '").append(escapedAttribute).append("%'");
					break;
				case MATCH_OPERATOR_CONTAINS :
					filter.append(attributePath).append(" ~= '%").append(escapedAttribute).append("%'");
					break;
				case MATCH_OPERATOR_DOES_NOT_CONTAIN :
					filter.append("NOT (").append(attributePath).append(" ~= '%").append(escapedAttribute).append("%')");
					break;
				// Keeps rows whose label equals the string exactly. Only when no row of the bio
				// type has that exact label does it fall back to labels starting with the string.
				case MATCH_OPERATOR_STARTS_WITH_EXACT : // exact match, otherwise starts with
					filter.append(attributePath).append(" = '").append(escapedAttribute).append("'");
					filter.append(" OR (NOT EXISTS l in ").append(bioType).append(": (l.");
					filter.append(labelAttr).append(" = '").append(escapedAttribute).append("') AND ");
					filter.append(attributePath).append(" ~= '").append(escapedAttribute).append("%')");
					break;
				case MATCH_OPERATOR_CONTAINS_EXACT : // exact match, otherwise contains
					filter.append(attributePath).append(" = '").append(escapedAttribute).append("'");
					filter.append(" OR (NOT EXISTS l in ").append(bioType).append(": (l.");
					filter.append(labelAttr).append(" = '").append(escapedAttribute).append("') AND ");
					filter.append(attributePath).append(" ~= '%").append(escapedAttribute).append("%')");
					break;
				default :
					break;
			}
		}
		// Re-queries the whole hierarchy with this filter instead of using the cached delegate,
		// then flattens the result into value and label lists.
		DropdownContents dc = getDropdownContents(ctxt, _hierarchy, filter.toString());
		return dc.getValuesAndLabels(ctxt);
	}
}
