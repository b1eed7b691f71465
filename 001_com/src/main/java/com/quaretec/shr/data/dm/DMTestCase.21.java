package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.bio.computed.QueryableComputedAttributeSupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.properties.DPProperties;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.sql.SQLDataProviderImpl;
import com.quaretec.shr.data.dp.util.DPQueryResult;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.SortOrder;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioQueryExpression;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.EpnyUserContextImpl;
import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;
import junit.framework.TestCase;

public class DMTestCase extends TestCase {

    public static class TestComputedAttributeDomain extends AttributeDomainExtensionBase {

        private static List sizes = Arrays.asList(new String[] { "Large", "Medium", "Small" });

        private static List colors = Arrays.asList(new String[] { "Blue", "Red", "Green" });

        private static List options = Arrays.asList(new String[] { "Sunroof", "Siren", "Glovebox" });

        protected int execute(DropdownContentsContext context, List values, List labels) 
            throws EpiException {
            values.addAll(sizes);
            labels.addAll(sizes);
            return 0;
        }

        /**
         * The filter is positional: one element is a size and picks colors, two or more are size
         * then color and pick options. Elements past the second are ignored. A null or empty
         * filter falls back to the plain size list.
         */
        protected int execute(DropdownContentsContext context, List values, List labels, List filter) throws EpiException {
            if (filter == null || filter.size() == 0) {
                return execute(context, values, labels);
            } 
            if (filter.size() == 1) {
                String filterString = (String) filter.get(0);
                // Large gives all three colors, Medium gives Blue and Red (subList(0, 2)), and
                // Small gives Red and Green (subList(1, 3)). An unrecognised size adds nothing.
                if (filterString.equals("Large")) {
                    values.addAll(colors);
                } else if (filterString.equals("Medium")) {
                    values.addAll(colors.subList(0, 2));
                } else if (filterString.equals("Small")) {
                    values.addAll(colors.subList(1, 3));
                }
            } else {
                String sizeFilter = (String) filter.get(0);
                String colorFilter = (String) filter.get(1);
                // Large gives every option whatever the color. Otherwise Red gives only Siren, and
                // any other color gives only Glovebox.
                if (sizeFilter.equals("Large")) {
                    values.addAll(options);
                } else if (colorFilter.equals("Red")) {
                    values.addAll(options.subList(1, 2));
                } else {
                    values.addAll(options.subList(2, 3));
                }
            }
            // Labels always mirror the values added by this call, so each dropdown entry shows its
            // own value.
            labels.addAll(values);
            return 0;
        }
    }

    /**
     * Counts are static, so they are shared by every instance and keyed by record set type name.
     */
    public static class TestQueryCountingSQLDataProviderImpl extends SQLDataProviderImpl {

        private final static int NUM_OPS = 2;
        private final static int QUERY = 0;
        private final static int UPDATE = 1;

        /**
         * Each value is an int[NUM_OPS], indexed by QUERY or UPDATE.
         */
        private static Map queryCounts = new Hashtable();
        private static boolean countQueries = false;
    
        /**
         * Clearing here makes each counting run start from zero.
         */
        public static void startCountingQueries() {
            countQueries = true;
            queryCounts.clear();
        }
    
        /**
         * Also clears, so every count reads 0 once counting stops.
         */
        public static void stopCountingQueries() {
            countQueries = false;
            queryCounts.clear();
        }
    
        /**
         * An unseen record set name reads as 0 rather than failing.
         */
        public static int getQueryCount(String recordSetName) {
            int[] counts = (int[]) queryCounts.get(recordSetName);
            return (counts != null ? counts[QUERY] : 0);
        }
    
        public static int getUpdateCount(String recordSetName) {
            int[] counts = (int[]) queryCounts.get(recordSetName);
            return (counts != null ? counts[UPDATE] : 0);
        }
    
        /**
         * op must be QUERY or UPDATE, or the array index is out of bounds. Nothing is recorded
         * while counting is off.
         */
        public static void incrementOp(String recordSetName, int op) {
            if(countQueries) {
                int[] counts = (int[]) queryCounts.get(recordSetName);
                if(counts == null) {
                    counts = new int[NUM_OPS];
                    queryCounts.put(recordSetName, counts);
                }
                counts[op]++;
            }
        }
        /**
         * Counts the query for the record set, then executes it.
         *
         * @return    DPQueryResult
         *
         */  
        public DPQueryResult query(DPConnection conn,
            DPRecordSet recordSet,
            DPQuery query) throws DPException
        {
            // The count is taken before delegating, so a query that throws is still counted.
            incrementOp(recordSet.getRecordSetType().getName(), QUERY);
            return super.query(conn, recordSet, query);
        }
    
        public int update(DPConnection conn,
                          DPRecord record,
                          DPUpdateSpecification updateSpec) throws DPException {
            // Counted before delegating, as in query.
            incrementOp(record.getRecordSetType().getName(), UPDATE);
            return super.update(conn, record, updateSpec);
        }
    }

    public static class TestSortingNotSupportedDataProviderImpl extends SQLDataProviderImpl {

        public DPProperties getProperties(DataSource config) {
            // The superclass runs first so that the reset on _props is applied last, before it is
            // returned.
            super.getProperties(config);
            _props.reset(7);
            return _props;
        }

        public DPQueryResult query(DPConnection conn,
            DPRecordSet recordSet,
            DPQuery query)
            throws DPException {
            // Any query that carries sort orders fails with the sorts listed in the message
            // instead of running.
            if (query.hasDPSortOrders()) throw new DPException("TestSortingNotSupportedDataProviderImpl found following sorts: "+
                    SortOrder.getSortOrderString((SortOrder[]) query.getDPSortOrders()));
        
            return super.query(conn, recordSet, query);
        }

    }

    public static class DummyContext extends EpnyServiceContextImpl {
	String _user;
	String[] _roles;
	boolean _allPerms = false;
	boolean _disableExemptPerms = false;
	String _locale = "en";
	private EpnyUserContext _uCtxt = null;
	HashMap _perms = new HashMap();

	/**
	 * This constructor grants every permission.
	 */
	public DummyContext (String user, String[] roles) {
	    this (user,roles,true);
	}

	public DummyContext (String user, String[] roles, boolean enableAllPermissions) {
	    super(null);
	    _user = user;
	    _roles = roles;
	    _allPerms = enableAllPermissions;
	}
	
	public String getUserName() { return _user; }

	public String[] getAllRolesForCurrentUser() { return _roles; }

        /**
         * Created once on first use with the locale at that moment, then reused.
         */
        public EpnyUserContext getUserContext () {
            if (_uCtxt == null)
                _uCtxt = new DummyUserContext(_locale);
            return _uCtxt;
        }

	public void enableAllPerms() { _allPerms = true; }

	public void disableExemptPerms() { _disableExemptPerms = true; }
	
	/**
	 * Grants EXEMPT on every BioQueryExpression ID in the metadata. These grants only matter when
	 * all-permissions is off.
	 */
	public void enableRowPermPerms(Metadata metadata) {
	    Iterator i = metadata.getBioQueryExpressions();
	    while (i.hasNext()) {
		BioQueryExpression bqe = (BioQueryExpression)i.next();
		addPermission(bqe.getID(),"EXEMPT");
	    }
	}
	    
	/**
	 * Adding the same guid and type twice replaces the entry, so it has no further effect.
	 */
	public void addPermission(GUID guid, String permType) {
	    println ("Adding perm for " + guid + " " + permType);
	    DummyPerm dp = new DummyPerm(guid,permType);
	    _perms.put(dp,dp);
	}

	/**
	 * The checks run in this order so that disableExemptPerms wins over _allPerms. With both set,
	 * EXEMPT is refused and every other type is granted.
	 */
	public boolean hasPermission(GUID guid, String permType) {
	    if (_disableExemptPerms && permType.equals("EXEMPT")) return false;
	    if (_allPerms) return true;
	    println ("Asking perm for " + guid + " " + permType);
	    return _perms.containsKey(new DummyPerm(guid,permType));
	}

	public EpnyStartupService getStartupService (String svcName)
	    throws EpiException
	{
	    if (svcName == "SyncTransactionManagerProxyService")
		return null;

	    return super.getStartupService(svcName);
	}

	protected static class DummyUserContext extends EpnyUserContextImpl {
	    String _application = null;
	    String _myLocale = null;
	    DummyUserContext (String locale) { _myLocale = locale; }
	    public String getLocale () { return _myLocale; }
	    /**
	     * language_sorting follows the locale and time_zone is fixed; any other preference is
	     * null.
	     */
	    public String getPreference (String prefName) {
		if (prefName.equals("language_sorting")) {
		    return _myLocale;
		}
		else if (prefName.equals("time_zone")) {
		    return "PST";
		}
		return null;
	    }
	    public void setApplication (String app) { _application = app; }
	    public String getApplication () { return _application; }
	}

	/**
	 * Map key for a granted permission. equals and hashCode both use the guid and the type, so a
	 * fresh instance finds a stored grant. A null guid or type throws in hashCode.
	 */
	protected static class DummyPerm {
	    GUID      _guid;
	    String    _permType;

	    DummyPerm (GUID guid, String permType) {
		_guid = guid;
		_permType = permType;
	    }
	    
	    public int hashCode () {
		return _guid.hashCode() ^ _permType.hashCode();
	    }

	    public boolean equals (Object o) {
		if (! (o instanceof DummyPerm)) return false;
		DummyPerm d = (DummyPerm)o;
		return _guid.equals(d._guid) && _permType.equals(d._permType);
	    }
	}
    }

    /**
     * Both query paths always throw; every other operation is inherited unchanged.
     */
    public static class TestQueryErrorDataProviderImpl extends SQLDataProviderImpl {

        /**
         * Executes aggregate queries on other record sets.  This method throws a DPException to test the error handling.
         * @see SQLDataProviderImpl#aggregateQuery(DPConnection, RecordSetType, DPQuery, DPQueryElement[], DPQuery, DPQueryElement[])
         */
        public Object[][] aggregateQuery(DPConnection conn,
                                         RecordSetType recordSetType,
                                         DPQuery whereQuery,
                                         DPQueryElement[] selectList,
                                         DPQuery havingQuery,
                                         DPQueryElement[] groupList) throws DPException {
            throw new DPException("TestQueryErrorDataProviderImpl");
        }
        
        /**
         * Executes queries against other record sets.  This method throws a DPException to test the error handling.
         * @see SQLDataProviderImpl#query(DPConnection, DPRecordSet, DPQuery)
         */
        public DPQueryResult query(DPConnection conn,
                                   DPRecordSet recordSet,
                                   DPQuery query) throws DPException {
            throw new DPException("TestQueryErrorDataProviderImpl");
        }
        
    }

    public static class TestTimeoutDataProviderImpl extends SQLDataProviderImpl {
        /**
         * Milliseconds, so each call waits 20 seconds before delegating.
         */
        public static final long TIMEOUT = 20000;

        /**
         * Executes aggregate queries on other record sets.  This method sleeps
         * for a time period to test for timeout.
         * @see SQLDataProviderImpl#aggregateQuery(DPConnection, RecordSetType, DPQuery, DPQueryElement[], DPQuery, DPQueryElement[])
         */
        public Object[][] aggregateQuery(DPConnection conn,
                                         RecordSetType recordSetType,
                                         DPQuery whereQuery,
                                         DPQueryElement[] selectList,
                                         DPQuery havingQuery,
                                         DPQueryElement[] groupList) throws DPException {
            // An interrupt ends the wait early and the query still runs.
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) { }
            return super.aggregateQuery(conn,
                                        recordSetType,
                                        whereQuery,
                                        selectList,
                                        havingQuery,
                                        groupList);
        }
        
        /**
         * Executes queries against other record sets.  This method sleeps for a
         * time period to test for timeout.
         * @see SQLDataProviderImpl#query(DPConnection, DPRecordSet, DPQuery)
         */
        public DPQueryResult query(DPConnection conn,
                                   DPRecordSet recordSet,
                                   DPQuery query) throws DPException {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) { }
            return super.query(conn,
                               recordSet,
                               query);
        }
        
    }

    public static class TestComputedAttribute implements ComputedAttributeSupport {

        public static final String REV_FN = "reverseFN";
        public static final String REV_LN = "reverseLN";
        public static final String REV_LN2 = "reverseLN2";
        /**
         * Gets the underlying attribute name that contains the value we want to reverse.
         * For example: for reverseFN, the underlying attribute is firstname.
         * @param bio The bio whose type is checked.
         * @param attributeName The name of the computed attribute.
         * @return The name of the underlying attribute.
         */
        private String getReverseAttrName (Bio bio, String attributeName) {
            // Fails the running test with an AssertionFailedError for any type and attribute pair
            // that supportsSet rejects.
            Assert.assertTrue(supportsSet(bio.getTypeName(),attributeName));
            // REV_LN and REV_LN2 both map to lastname; only REV_FN maps to firstname.
            return (attributeName.equalsIgnoreCase(REV_FN) ? "firstname" : "lastname");
        }
    
        /**
         * Reverses the given string.  The string is treated as an array of characters
         * and a reversed version is created in place and returned.
         * @param s The string to reverse.
         * @return The reversed string.
         */
        private final static String reverse(String s){
            // Swaps from both ends toward the middle, so only len / 2 swaps are needed. For
            // "abcde" the loop runs twice, swapping a/e and b/d, and the middle 'c' stays put. An
            // empty string gives an empty string.
            int len = s.length();
            char[] b = new char[len];
            s.getChars(0, len, b, 0);
            for(int i=0,j=len-1;i < len / 2;i++,j--) {
                char x = b[i];
                b[i] = b[j];
                b[j] = x;
            }
            return new String(b);
        }
    
        /**
         * This Computed Attribute, if accessed, returns the reverse of its underlying first or last name.
         * @see ComputedAttributeSupport#get(Bio, String, boolean)
         */
        public Object get(Bio src, String attributeName, boolean oldValue) throws EpiDataException {
            // The underlying attribute must hold a non-null String, because reverse dereferences
            // it.
            return reverse((String)src.get(getReverseAttrName(src, attributeName)));
        }
    
        /** 
         * This Computed Attribute supports the "cust" and "customer_no_sort" Bio types.
         * @see ComputedAttributeSupport#supportsSet(String, String)
         */
        public boolean supportsSet(String bioType, String attributeName) {
            return (bioType.equalsIgnoreCase("cust") || bioType.equalsIgnoreCase("customer_no_sort")) && (attributeName.equalsIgnoreCase(REV_FN)||attributeName.equalsIgnoreCase(REV_LN)||attributeName.equalsIgnoreCase(REV_LN2));
        }
    
        public void set(Bio src, String attributeName, Object val, boolean oldValue) throws EpiDataException {
            // Stores the reversed value, so get reverses it again and returns what was set. For
            // example, "Smith" is stored as "htimS" and reads back as "Smith".
            src.set(getReverseAttrName(src, attributeName), reverse(val.toString()), oldValue);
        }
    }

    public static class TestQueryableComputedAttribute implements QueryableComputedAttributeSupport {

        public Object get(Bio src, String attributeName, boolean oldValue) throws EpiDataException
        {
            Integer quantity = (Integer)src.get("quantity");
            Double price = (Double)src.get("price");
    
            // If price or quantity is missing the result is 0.0 rather than null. For example,
            // quantity 3 and price 2.5 give 7.5.
            return ((price != null && quantity != null) ?
                    new Double(price.doubleValue()*quantity.intValue()) :
                    new Double(0));
        }
    
        /**
         * The attribute is read-only, so set below deliberately does nothing.
         */
        public boolean supportsSet(String bioType, String attributeName) {
            return false;
        }
        public void set(Bio src, String attributeName, Object val,
                        boolean oldValue) throws EpiDataException
        {}

        /**
         * This is the query-side form of get and must stay in step with it. For containerName "o"
         * it yields "o.quantity *o.price". bioType and conversionPoint are not used.
         */
        public String expression(String containerName, BioType bioType, String conversionPoint) {
            return containerName + ".quantity *" + containerName + ".price";
        }
    
        /**
         * Claims an expression for every type and attribute, not just the ones get understands.
         */
        public boolean supportsExpression(String bioType, String attributeName) {
            return true;
        }
    }

}
