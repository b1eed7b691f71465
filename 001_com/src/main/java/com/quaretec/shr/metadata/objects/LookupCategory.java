package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;
import com.quaretec.shr.util.sql.SearchCondition;
import com.quaretec.shr.util.sql.SelectStatement;
import com.quaretec.shr.util.sql.TableReference;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/** A lookup category: a named set of lookup values loaded from its data source.
 */
public class LookupCategory extends Table {

	/**
	 * These constants are the attributeCode values accepted by getLookups, sort and the conversion
	 * methods. Any other value fails the assertion.
	 */
	public static final int CODE_INT = 1;
	public static final int CODE_STRING = 2;
	public static final int LOOKUP_ID = 0;

	/** Comparator for Lookup IDs. */
	private final Comparator LOOKUP_ID_COMPARATOR = new LookupIDComparator();

	/** Comparator for Lookup code strings. */
	private final Comparator LOOKUP_CODE_STRING_COMPARATOR = new LookupCodeStringComparator();

	/** Comparator for Lookup code ints. */
	private final Comparator LOOKUP_CODE_INT_COMPARATOR = new LookupCodeIntComparator();

	private DataSource _dataSource;
	private GUID _parentLookupCategoryID;
	private transient LookupCategory _parentLookupCategory;

	private Map _lookupsByID;
	private Map _lookupsByCodeInt;
	private Map _lookupsByCodeString;
	private Map _lookupsByParentLookupID; // keys = parent IDs, values = ArrayLists of child lookups
	private boolean _parentMapIncludesObsolete; // whether _lookupsByParentLookupID holds obsolete lookups

	private ArrayList _lookups;

	private Map     _labelsByLocale;		// keys = locale, values == labels (list of strings)

	public class Lookup implements Comparable	{
		private final GUID _lookupID;
		private final String _codeString;
		private final int _codeInt;
		private final GUID _parentLookupID;
		private final boolean _isObsolete;
		private final int _listOrder;

		protected Lookup(GUID lookupID, String codeString, int codeInt, GUID parentLookupID, int listOrder, boolean isObsolete) {
			_lookupID = lookupID;
			_codeString = codeString;
			_codeInt = codeInt;
			_parentLookupID = parentLookupID;
			_listOrder = listOrder;
			_isObsolete = isObsolete;
		}

		public int getCodeInt()	{
			return _codeInt;
		}

		public String getCodeString()	{
			return _codeString;
		}

		public GUID getLookupID()	{
			return _lookupID;
		}

		public GUID getParentLookupID()	{
			return _parentLookupID;
		}

		public int getListOrder() {
			return _listOrder;
		}

		public boolean isObsolete() {
			return _isObsolete;
		}

		/** Compares based on listOrder. */
		public int compareTo(Object o) {
			Lookup lookup = (Lookup)o;
			// List orders are non-negative row indices, so this subtraction cannot overflow.
			return (_listOrder - lookup._listOrder);
		}
	}

	public LookupCategory(Metadata metadata, GUID lookupCategoryID, String name, DataSource dataSource, GUID parentLookupCategoryID) {
		super(metadata, lookupCategoryID, name);
		_dataSource = dataSource;
		_parentLookupCategoryID = parentLookupCategoryID;
	}

	/**	Clear any cached lookup data. */
	public synchronized void clearLookups() {
		// All caches are dropped together, so the next accessor reloads the lookups and their
		// default labels from the data source.
		_lookupsByID = null;
		_lookupsByCodeInt = null;
		_lookupsByCodeString = null;
		_lookupsByParentLookupID = null;
		_labelsByLocale = null;
		_lookups = null;
	}

	/**
	 * Loads the labels for one locale, and on the first call also the lookups themselves. Results
	 * are cached per locale until clearLookups() runs. The null locale stands for the lookups' own
	 * default text.
	 */
	private void loadLookupsForLocale(EpnyLocale locale) throws EpiException {
		if ((_labelsByLocale != null) && (_labelsByLocale.containsKey(locale)))	{
			// already got labels for this locale
			return;
		}

		Statement st = null;
		Connection con = null;
		ResultSet	rs = null;

		try	{
			// Captured before anything is assigned, because _lookups is created later in this
			// method when it is still null.
			boolean areLookupsLoaded = (_lookups != null);

			// create a SQL connection to this data source
			SQLDPConnection dpCon = (SQLDPConnection) _dataSource.getConnectionFactory().getConnection();
			con = dpCon.getConnection();

			// now get the database metadata and build a SQL factory
			SQLFactory fac = SQLFactory.getInstance(con.getMetaData());

			// create statement
			st = con.createStatement();

			SelectStatement stmt = fac.newSelect(st);

			stmt.addDotCol("l", "lookup_id");

			// add column for text string for each locale, defaulting to the lookup's own text
			StringBuffer label = new StringBuffer();
            TableReference from = fac.newTabRef("lookup", "l");

			// join up a table reference to each lookup text table for this locale
            int aliasCounter = 0;
            int numLocaleColumns = 0;
            EpnyLocale parentLocale = locale;
            // Walks from the requested locale up through its parent locales. For a locale with one
            // parent the label becomes COALESCE(lt0.text_string, lt1.text_string, l.text_string),
            // so the most specific translation wins and the lookup's own text is the last
            // fallback. A null locale skips the loop entirely.
            while (parentLocale != null)    {
            	numLocaleColumns++;
				String localeKey = parentLocale.getName().toString();
                parentLocale = parentLocale.getParentLocale();
                String ltAlias = new StringBuffer().append("lt").append(aliasCounter).toString();
                aliasCounter++;
				label.append(ltAlias).append(".text_string, ");
		        SearchCondition join = fac.newSearch("l", "lookup_id", "=", ltAlias, "lookup_id");
		        // Each locale in the chain gets its own left outer join, so a missing translation
		        // yields NULL in that column and the row itself is still returned.
		        SearchCondition localeCondition = fac.newSearch(ltAlias, "locale_id", "=", "", toSqlLiteral(localeKey), false, true);
				from = from.leftOuterJoin(fac.newTabRef("lookup_text", ltAlias), join.and(localeCondition));				
            }            
            numLocaleColumns++;
            label.append("l.text_string");
            // With a null locale only l.text_string is present (numLocaleColumns is 1), so the
            // plain column is used instead of a one-argument COALESCE.
            stmt.addCol(numLocaleColumns > 1 ? stmt.addCOALESCE(label.toString()) : label.toString());

			stmt.from(from);

			ArrayList defaultLabels = null;

			// Only initialize _lookups table and add to defaultLabels table if needed
			if (!areLookupsLoaded) {
				_lookups = new ArrayList(5);
				defaultLabels = new ArrayList(5);

				// Columns 3 to 7 are added only on the first load and must stay in this order,
				// because the result-set reads below use fixed positions 1 to 7. Columns 1 and 2
				// are always the lookup ID and the label.
				stmt.addDotCol("l", "code_string");
				stmt.addDotCol("l", "code_int");
				stmt.addDotCol("l", "text_string");
				stmt.addDotCol("l", "parent_lookup_id");
				stmt.addDotCol("l", "obsolete_flag");
			}

			// add lookup category condition
			SearchCondition where = fac.newSearch("l", "lookup_category_name", "=", "",  toSqlLiteral(getName()),	false, true);

			stmt.where(where);

			// The row order fixes each lookup's list order, and every locale's labels are stored
			// in that same order. getLabel indexes a label list with getListOrder(), so every
			// query here must return rows in the same sequence.
			stmt.addOrderByCol("l", "listorder", true);

			rs = stmt.executeQuery();

			ArrayList labelsForLocale = (_lookups != null) ? new ArrayList(_lookups.size()) : new ArrayList(5);

			while (rs.next())	{
				GUID lookupID = getGUID(rs, 1);
				String labelForLocale = getString(rs, 2);

				if (areLookupsLoaded) {
					getLookup(lookupID);
				}
				else {
					String codeString = getString(rs, 3);
					int codeInt = rs.getInt(4);
					String defaultLabel = getString(rs, 5);
					GUID parentLookupID = getGUID(rs, 6);
					boolean obsoleteFlag = getBoolean(rs, 7);

					// List order is the zero-based row index, not the stored listorder value. It
					// is both the lookup's sort key and its index into every label list.
					int listorder = _lookups.size();
					Lookup lookup = new Lookup(lookupID, codeString, codeInt, parentLookupID, listorder, obsoleteFlag);
					_lookups.add(lookup);
					defaultLabels.add(defaultLabel);
				}
				labelsForLocale.add(labelForLocale);
			}

			addLabels(locale, labelsForLocale);

			if (!areLookupsLoaded) {
				_lookups.trimToSize();	// TRICK! Do not add any more elements to _lookups after this point
				defaultLabels.trimToSize();	// TRICK! Do not add any more defaultLabels after this point
				addLabels(null, defaultLabels);
			}
		}
		catch (SQLException sex)	{
			throw new EpiException("EXP_LOOKUP_CATEGORY_ERROR", "There was an error loading lookup category {0} for locale {1}.",
								   SuggestedCategory.METADATA, sex, new Object[] {super.getName(), (locale != null) ? locale.getName() : null});
		}
		finally	{
			SQLFactory.safeClose(rs, st, con);
		}
	}

	private void addLabels(EpnyLocale locale, ArrayList labels)	{
		labels.trimToSize();
		if (_labelsByLocale == null)    {
			_labelsByLocale = new HashMap(4);
		}
		_labelsByLocale.put(locale, labels);
	}

	public LookupCategory getParentLookupCategory() {
		if ((_parentLookupCategory == null) && (_parentLookupCategoryID != null))	{
			// Resolved through the metadata on first use. The field is transient, so it is
			// resolved again after deserialization.
			_parentLookupCategory = (LookupCategory) super.getMetadata().lookup(_parentLookupCategoryID);
		}
		return _parentLookupCategory;
	}

	/**	Gets the data source associated with this lookup category. */
	public DataSource getDataSource() {
		return _dataSource;
	}

	private int getNumLookups() throws EpiException	{
		// Counts only non-obsolete lookups.
		return getLookups().size();
	}

	/** Converts a list of lookup values to code string values. */
	public List getCodeStrings(List values, int attributeCode) throws EpiException {
		List result = getLookups(values, attributeCode);

		for (ListIterator li = result.listIterator() ; li.hasNext() ; ) {
			Lookup lookup = (Lookup)li.next();
			li.set(lookup.getCodeString());
		}
		return result;
	}

	/** Converts a list of lookup values to code int values. */
	public List getCodeInts(List values, int attributeCode) throws EpiException {
		List result = getLookups(values, attributeCode);

		for (ListIterator li = result.listIterator() ; li.hasNext() ; ) {
			Lookup lookup = (Lookup)li.next();
			li.set(new Integer(lookup.getCodeInt()));
		}
		return result;
	}

	/** Gets the map of child lookups keyed by parent lookup ID, building it on first use. */
	private synchronized Map getLookupsByParentLookupID(boolean includeObsolete) throws EpiException {
		loadLookupsForLocale(null);

		if ((_lookupsByParentLookupID == null) || (_parentMapIncludesObsolete != includeObsolete)) {
			_parentMapIncludesObsolete = includeObsolete;
			LookupCategory parentLookupCategory = getParentLookupCategory();
			// Initial capacity is the parent category's count of non-obsolete lookups, or 1 when
			// there is no parent category.
			_lookupsByParentLookupID = new HashMap( (parentLookupCategory != null) ? parentLookupCategory.getNumLookups() : 1 );

			for (Iterator i=_lookups.iterator() ; i.hasNext() ; )	{
				Lookup lookup = (Lookup)i.next();

				// Skip obsolete look-ups if include obsolete is false
				if (!includeObsolete && lookup.isObsolete()) {
					continue;
				}

				List lookups = (List)_lookupsByParentLookupID.get(lookup.getParentLookupID());

				// Child look-ups indexed by parent look-up ID
				if (lookups == null) {
					lookups = new ArrayList(5);
					_lookupsByParentLookupID.put(lookup.getParentLookupID(), lookups);
				}
				lookups.add(lookup);
			}

			// Trim lists in the map.
			for (Iterator i=_lookupsByParentLookupID.values().iterator() ; i.hasNext() ; )	{
				((ArrayList)i.next()).trimToSize();
			}
		}

		return _lookupsByParentLookupID;
	}

	/**	Gets the parent lookup IDs. */
	public Set getParentLookupIDs() throws EpiException {
		Map lookupsByParentLookupID = getLookupsByParentLookupID(false);

		Set keySet = lookupsByParentLookupID.keySet();
		// Returns a copy, so callers cannot change the cached map through its key set.
		Set parentLookupIDs = new HashSet(keySet.size());
		parentLookupIDs.addAll(keySet);
		return parentLookupIDs;
	}

	/**	Gets the lookups corresponding to the given parent lookup ID. Null values
	 *  are allowed and map to a parent ID of null.
	 */
	public List getLookupsByParentLookupID(GUID parentLookupID) throws EpiException {
		return getLookupsByParentLookupID(parentLookupID, false);
	}

	/**	Gets the lookups corresponding to the given parent lookup ID. Null values
	 *  are allowed and map to a parent ID of null. Optionally allow for obsolete
	 *  look-ups.
	 */
	public List getLookupsByParentLookupID(GUID parentLookupID, boolean includeObsolete) throws EpiException {
		List lookups = (List)getLookupsByParentLookupID(includeObsolete).get(parentLookupID);
		// Returns null, not an empty list, when the parent has no children. The list is read-only
		// because it is shared with the cached map.
		return (lookups != null) ? Collections.unmodifiableList(lookups) : null;
	}

	/** Looks up the Lookup object corresponding to the given ID. */
	public synchronized Lookup getLookup(GUID lookupID) throws EpiException {
		loadLookupsForLocale(null);

		if (_lookupsByID == null) {
			// Sized at 1.25 times the lookup count, so 8 lookups request a capacity of 10. If code
			// strings repeat, the lookup later in list order replaces the earlier one here.
			_lookupsByID = new HashMap((int) (_lookups.size() * 1.25));
			for (Iterator i = _lookups.iterator() ; i.hasNext() ; ) {
				Lookup lookup = (Lookup)i.next();
				_lookupsByID.put(lookup.getLookupID(), lookup);
			}
		}
		return (Lookup)_lookupsByID.get(lookupID);
	}

	/** Looks up the Lookup object corresponding to the code string. */
	public synchronized Lookup getLookup(String codeString) throws EpiException {
	    loadLookupsForLocale(null);

		if (_lookupsByCodeString == null) {
	        _lookupsByCodeString = new HashMap((int) (_lookups.size() * 1.25));
			for (Iterator i = _lookups.iterator() ; i.hasNext() ; ) {
				Lookup lookup = (Lookup)i.next();
				// Duplicate code strings resolve to the lookup with the highest list order.
				_lookupsByCodeString.put(lookup.getCodeString(), lookup);
			}
		}
		return (Lookup)_lookupsByCodeString.get(codeString);
	}

	/** Gets the Lookup corresponding to the given code int. */
	public synchronized Lookup getLookup(Integer codeInt) throws EpiException {
	    loadLookupsForLocale(null);

	    _lookupsByCodeInt = new HashMap((int) (_lookups.size() * 1.25));
		for (Iterator i = _lookups.iterator() ; i.hasNext() ; ) {
			Lookup lookup = (Lookup)i.next();
			_lookupsByCodeInt.put(new Integer(lookup.getCodeInt()), lookup);
		}
		return (Lookup)_lookupsByCodeInt.get(codeInt);
	}

	/**	Gets the label corresponding to the given lookup. If the lookup
	 *  passed in is null, null will be returned.
	 *  @param lookup The lookup whose label should be returned.
	 *  @param locale The locale for which label should be returned.
	 *  @return The lookup label for this lookup and locale. Null if lookup is null.
	 */
	public synchronized String getLabel(Lookup lookup, EpnyLocale locale) throws EpiException {
		// The labels for the locale are loaded even when lookup is null, so the assertion below
		// always sees loaded labels.
		loadLookupsForLocale(locale);

		List labels = (List)_labelsByLocale.get(locale);

		Assert.assertCondition(labels != null, "Labels not loaded for locale.");

		return (lookup != null) ? (String)labels.get(lookup.getListOrder()) : null;
	}

	public List getLabels(List values, int attributeCode, EpnyLocale locale) throws EpiException {
		List result = getLookups(values, attributeCode);

		for (ListIterator li = result.listIterator() ; li.hasNext() ; ) {
			Lookup lookup = (Lookup)li.next();
			li.set(getLabel(lookup, locale));
		}
		return result;
	}

	/** Gets all of the Lookups in this category. */
	public List getLookups() throws EpiException {
		return getLookups(false);
	}

	/** Gets all of the Lookups in this category. */
	public synchronized List getLookups(boolean includeObsolete) throws EpiException {
		loadLookupsForLocale(null);

		List list = new ArrayList(_lookups.size());
		for (Iterator i = _lookups.iterator() ; i.hasNext() ; ) {
			Lookup lookup = (Lookup)i.next();
			if (lookup.isObsolete() && (!includeObsolete)) {
				continue;
			}
			list.add(lookup);
		}
		return list;
	}

	/** Gets all of the Lookup code ints. */
	public List getCodeInts() throws EpiException {
		return getCodeInts(false);
	}

	/** Gets all of the Lookup code ints. */
	public synchronized List getCodeInts(boolean includeObsolete) throws EpiException {
		loadLookupsForLocale(null);

		List result = new ArrayList(_lookups.size());
		for (Iterator i = _lookups.iterator() ; i.hasNext() ; ) {
			Lookup lookup = (Lookup)i.next();
			if (lookup.isObsolete() && (!includeObsolete)) {
				continue;
			}
			result.add(new Integer(lookup.getCodeInt()));
		}
		return result;
	}

	/** Gets all of the Lookup code strings. */
	public List getCodeStrings() throws EpiException {
		return getCodeStrings(false);
	}

	/** Gets all of the Lookup code strings. */
	public synchronized List getCodeStrings(boolean includeObsolete) throws EpiException	{
		loadLookupsForLocale(null);

		List result = new ArrayList(_lookups.size());
		for (Iterator i = _lookups.iterator() ; i.hasNext() ; ) {
			Lookup lookup = (Lookup)i.next();
			if (lookup.isObsolete() && (!includeObsolete)) {
				continue;
			}
			result.add(lookup.getCodeString());
		}
		return result;
	}

	/** Gets all of the Lookup IDs. */
	public List getLookupIDs() throws EpiException {
		return getLookupIDs(false);
	}
	/** Gets all of the Lookup IDs. */
	public synchronized List getLookupIDs(boolean includeObsolete) throws EpiException {
		loadLookupsForLocale(null);

		{
			List result = new ArrayList(_lookups.size());
			for (Iterator i = _lookups.iterator() ; i.hasNext() ; )	{
				Lookup lookup = (Lookup)i.next();
				if (lookup.isObsolete() && (!includeObsolete)) {
					continue;
				}
				// IDs are returned as Strings here, while getLookups(values, src, LOOKUP_ID)
				// returns GUID objects.
				result.add(lookup.getLookupID().toString());
			}
			return result;
		}
	}

/**	General method to translate a list of lookup values from one type to another.  Allowable values for
 *  srcAttrCode and trgAttrCode are LOOKUP_ID, CODE_STRING and CODE_INT.
 */
	public List getLookups(List values, int srcAttrCode, int trgAttrCode) throws EpiException	{
		List lookups = getLookups(values, srcAttrCode);

		for (ListIterator i=lookups.listIterator(); i.hasNext();)	{
			Lookup lookup = (Lookup)i.next();
			Object lookupValue = null;

			if (lookup != null)	{
				switch (trgAttrCode)	{
					case LOOKUP_ID:
						lookupValue = lookup.getLookupID();
						break;
					case CODE_INT:
						lookupValue = new Integer(lookup.getCodeInt());
						break;
					case CODE_STRING:
						lookupValue = lookup.getCodeString();
						break;
					default:
						Assert.assertCondition(false, "Invalid attribute code.");
				}
			}
			// A null lookup stays null in the output, so positions still line up with the input
			// values.
			i.set(lookupValue);
		}
		return lookups;
	}


	/** Looks up the Lookup objects corresponding to the given values. Values may be
	 *  lookup IDs, code strings, or code ints, as indicated by the attributeCode.
	 */
	public List getLookups(List values, int attributeCode) throws EpiException	{
		// Values must be Strings whatever the attribute code, and each one is cast. The result
		// keeps the size and order of values. A null value or one with no match gives a null entry
		// in its place.
		List result = new ArrayList(values.size());
		for (Iterator i=values.iterator(); i.hasNext();)	{
			Lookup lookup = null;
			String value = (String)i.next();

			switch (attributeCode)	{
				case LOOKUP_ID:
					lookup = getLookup((value != null) ? new GUID(value) : null);
					result.add(lookup);
					break;
				case CODE_INT:
					lookup = getLookupByCodeInt(value);
					result.add(lookup);
					break;
				case CODE_STRING:
					lookup = getLookup(value);
					result.add(lookup);
					break;
				default:
					Assert.assertCondition(false, "Invalid attribute code.");
			}
		}
		return result;
	}

	public Lookup getLookupByCodeInt(String codeInt) throws EpiException {
		try	{
			// Integer.decode also accepts hex and octal forms: "0x1F" and "#1F" both give 31, and
			// "010" gives 8, not 10. Text that is not a number is rethrown as an EpiException.
			Lookup lookup = getLookup((codeInt != null) ? Integer.decode(codeInt) : null);
			return lookup;
		}
		catch (NumberFormatException nfe)	{
			throw new EpiException("EXP_LOOKUP_CATEGORY_INVALID_NUMBER_FORMAT", "Invalid number format for lookup code int.",
								   SuggestedCategory.METADATA, nfe);
		}
	}

	/** Sort a list of lookup values. The list items may be lookup IDs, code strings, or code ints, as specified
     *  by the attribute code.
	 */
	public void sort(List values, int attributeCode) throws EpiException {
		Comparator comp = null;
		switch (attributeCode)	{
			case LOOKUP_ID:
				comp = LOOKUP_ID_COMPARATOR;
				break;
			case CODE_INT:
				comp = LOOKUP_CODE_INT_COMPARATOR;
				break;
			case CODE_STRING:
				comp = LOOKUP_CODE_STRING_COMPARATOR;
				break;
			default:
				Assert.assertCondition(false, "Invalid attribute code.");
		}
		// Entries are ordered by the lookups' list order, not by the value text. Values that
		// resolve to no lookup sort before all resolved values.
		Collections.sort(values, comp);
	}

    
    private GUID getGUID(ResultSet rs, int column)  throws SQLException
    {
        byte[] bytes = null;

        // Informix returns the ID as text. Other databases return raw bytes, which are hex-encoded
        // before being parsed as a GUID.
        if(SQLUtils.chkIsInformix(rs.getStatement())){
			String strDat = rs.getString(column);
			return ((strDat!= null) ? new GUID(strDat) : null);
		}else{
			bytes = rs.getBytes(column);
			return ((bytes != null) ? new GUID(new String(Algorithms.binHex(bytes))) : null);
		}
	}


    private String getString(ResultSet rs, int column)  throws SQLException
    {
        String value = rs.getString(column);
        // A column that is SQL NULL is always returned as Java null.
        if (rs.wasNull())	{
        	value = null;
        }
        return value;
    }


    private boolean getBoolean(ResultSet rs, int column)  throws SQLException
    {
        boolean flag = rs.getBoolean(column);
        if (rs.wasNull())	{
        	// A NULL obsolete flag counts as not obsolete.
        	flag = false;
        }
        return flag;
    }


    /** Quotes a value as a SQL string literal, doubling embedded single quotes. */
    private static String toSqlLiteral(String value)
    {
        // For example, O'Brien becomes 'O''Brien'. A null value is rendered as the literal 'null'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }


	/** Compares based on listOrder. */
	private class LookupCodeStringComparator extends LookupComparator {
		protected int compare(String s1, String s2) throws EpiException {
			Lookup lookup1 = getLookup(s1);
			Lookup lookup2 = getLookup(s2);

			if (lookup1 == null && lookup2 == null)
			{
			    return 0;
			}
			else if (lookup1 == null && lookup2 != null)
			{
			    return -1;
			}
			else if(lookup1 != null && lookup2 == null)
			{
			    return 1;
			}
			else		
			    return lookup1.compareTo(lookup2);
		}
	}

	private class LookupCodeIntComparator extends LookupComparator {
		protected int compare(String s1, String s2) throws EpiException {
			Lookup lookup1 = getLookupByCodeInt(s1);
			Lookup lookup2 = getLookupByCodeInt(s2);

			if (lookup1 == null && lookup2 == null)
			{
			    return 0;
			}
			else if (lookup1 == null && lookup2 != null)
			{
			    return -1;
			}
			else if(lookup1 != null && lookup2 == null)
			{
			    return 1;
			}
			else		
			    return lookup1.compareTo(lookup2);
		}
	}

	private class LookupIDComparator extends LookupComparator {
		protected int compare(String s1, String s2) throws EpiException {
			Lookup lookup1 = getLookup((s1 != null) ? new GUID(s1) : null);
			Lookup lookup2 = getLookup((s2 != null) ? new GUID(s2) : null);

			if (lookup1 == null && lookup2 == null)
			{
			    return 0;
			}
			else if (lookup1 == null && lookup2 != null)
			{
			    return -1;
			}
			else if(lookup1 != null && lookup2 == null)
			{
			    return 1;
			}
			else		
			    return lookup1.compareTo(lookup2);
		}
	}


	private abstract class LookupComparator implements Comparator {
		abstract protected int compare(String s1, String s2) throws EpiException;

		public boolean equals(Object o) {
			// Two comparators are equal only if they are the same instance.
			return this == o;
		}

		public int compare(Object o1, Object o2) {
			try {
				int retval = compare((String)o1, (String)o2);
				return retval;
			}
			catch(EpiException e) {
			    throw new EpiRuntimeException("EXP_LOOKUP_CATEGORY_COMPARATOR_ERROR",
			    							  "There was an error sorting by lookup category {0}.",
			    							  SuggestedCategory.METADATA, e, new Object[] {getName()});
			}
		}
	}


	////////////////////////////////////////////////////////////////////////////////////////
	// Metadata Loading
	////////////////////////////////////////////////////////////////////////////////////////

	private static final TableColumnDescriptor[] G_COLS =
	{
		new TableColumnDescriptor("lookup_category_id",	  		GUID.class, true),
		new TableColumnDescriptor("lookup_category_name",  		String.class, true),
		new TableColumnDescriptor("data_source_id",				String.class, true),
		new TableColumnDescriptor("parent_lookup_category_id",	GUID.class, false),
		DESCRIPTOR_APP_MODULE_ID
	};

	/**
	 * Empty instance, used only to drive tableEasyLoad. Each loaded row becomes its own instance
	 * through tableProcessOneRow.
	 */
	private LookupCategory(Metadata metadata) {
		this(metadata, null, null, null, null);
	}

	public String getTableName() {
		return "lookup_category";
	}

	public TableColumnDescriptor[] getTableColumns() {
		return G_COLS;
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
	    new LookupCategory(metadata).tableEasyLoad(metadata, loader);
	}

	public Table tableProcessOneRow(Metadata metadata, Object[] row) {
		// get data source
		DataSource ds = metadata.getMetaFactory().getDataSourceFactory().getById((String) row[2]);

		// Row indices follow the order of G_COLS: 0 is the category ID, 1 the name, 2 the data
		// source ID and 3 the parent category ID.
		return new LookupCategory(metadata, (GUID) row[0], (String) row[1],
								  ds, (GUID) row[3]);
	}

}
