/*
 * Static helpers for the sync layer. They render values as SQL literals and fixed-pattern date
 * strings, and answer questions about the current replica and per-component sync settings from the
 * sync metadata manager. They also locate the data source and connections for sync logs, convert
 * values to and from their sync string form, run single SQL statements, and read JDBC result sets
 * into lists of rows. Two shared SimpleDateFormat instances, one in local time and one in UTC, are
 * locked around each use; serialize and deserialize both use the local one, so a Calendar written
 * by one is read back by the other. The sync-log data source is found once and cached in a static
 * field for all later callers. Replica lookups take an optional Metadata, fall back to the
 * singleton when it is null, and mostly turn lookup errors into a null or false result.
 */
package com.quaretec.shr.sync.metadata.utils;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.objects.bio.BioQueryExpression;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponent;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implementing SyncConstants and IMetadataConstants brings their constants into scope; every
 * member here is static and the class holds no instance state.
 */
public class SyncMetadataUtils implements SyncConstants, IMetadataConstants {

    /***************************************************************************
     * Variables
     **************************************************************************/

    private static final String DATE_FORMAT = "dd-MMM-yyyy HH:mm:ss.SSS";

    /**
     * Shared by every method here that formats or parses in the JVM's default time zone; since
     * SimpleDateFormat is not thread-safe, any outside caller using it directly has to synchronize
     * on it as these methods do.
     */
    public static final SimpleDateFormat df = new SimpleDateFormat( DATE_FORMAT, Locale.US );
    // Same format as df, but in the UTC time zone.
    public static final SimpleDateFormat dfUTC = new SimpleDateFormat( DATE_FORMAT, Locale.US );
    
    static {
    	// Runs once when the class loads, so dfUTC is already in UTC before any method can format
    	// or parse with it.
    	dfUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Cached sync-log data source, set by the first successful getSyncLogDataSource(Metadata)
     * lookup and then returned to every caller, whichever Metadata they pass.
     */
    private static DataSource _ds = null;

    private static final ILoggerCategory _log = LoggerFactory.getInstance( SyncMetadataUtils.class );


    /***************************************************************************
     * Static Methods
     **************************************************************************/

    public static String getSQLString( GUID g )
    {
        // Returns the GUID's string representation, surrounded by single quotes,
        // or the string NULL if the specified GUID is null.
        //
        // Param: GUID g         - GUID to convert to a string.
        // Return:     String       - String representation of the GUID.

        if ( g == null )
        {
            // Returned without quotes so it stands in SQL as the null literal rather than as the
            // text 'NULL'.
            return "NULL";
        }
        else
        {
            // getStringForInsert supplies the text; only the surrounding single quotes are added
            // here.
            return "'" + g.getStringForInsert() + "'";
        }

    }


    public static String getSQLString( Date d )
    {
        // Returns a Date's string form, surrounded by single quotes.
        //
        // Param: Date d         - Date to convert to a string.
        // Return:     String       - String representation of the date.

        if ( d == null )
        {
            return "NULL";
        }
        else
        {
            // SimpleDateFormat modifies its internal state while formatting.
            // Therefore, this must be synchronized.
            synchronized ( df )
            {
                // Formatted in the JVM's default time zone; getSQLStringUTC gives the UTC
                // rendering of the same instant.
                return "'" + df.format( d ) + "'";
            }
        }

    }


    public static String getSQLStringUTC( Date d )
    {
        // Returns a Date's UTC string form, surrounded by single quotes.
        //
        // Param: Date d         - Date to convert to a string.
        // Return:     String       - UTC String representation of the date.

        if ( d == null )
        {
            return "NULL";
        }
        else
        {
            // toUTCString takes its own lock on dfUTC, so none is needed here.
            return "'" + toUTCString(d) + "'";
        }
    }
    
    /**
     * Null gives the bare keyword NULL; any other string is passed with the flag true to
     * SQLCreator.EscapeQuote, which builds the literal.
     */
    public static String getSQLString(String s) {
    	if (s == null) {
    		return "NULL";
    	} else {
    		return SQLCreator.EscapeQuote(s, true);
    	}
    }

    /**
     * The calendar's UTC zone only serves to obtain the current instant; the UTC rendering itself
     * comes from dfUTC, whose lock keeps concurrent callers apart.
     */
    public static String getCurrentDateStringUTC()
    {
    	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    	Date curr = cal.getTime();
    	
        synchronized ( dfUTC )
        {
            return dfUTC.format( curr );
        }
    }

    /**
     * Zone of a default Calendar, which is the JVM's default time zone.
     */
    public static TimeZone getCurrentTimeZone()
    {
    	return Calendar.getInstance().getTimeZone();
    }
    
    /**
     * The Date returned holds only the current instant; the calendar's UTC zone is not kept, so it
     * equals new Date() and shows as UTC only when formatted through dfUTC.
     */
    public static Date getCurrentDateUTC()
    {
    	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    	return cal.getTime();
    }
    
    /**
     * Each call builds a new Calendar, so callers may change it without affecting others.
     */
    public static Calendar getCurrentCalendarUTC()
    {
    	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    	return cal;
    }
    
    public static Calendar getCurrentCalendar()
    {
    	Calendar cal = Calendar.getInstance();
    	return cal;
    }
    
    /**
     * Turns a date into a SQL constant for the database behind conn: the SQL dialect comes from
     * the normalized product name in the connection's metadata, and the date is placed in a UTC
     * calendar before formatting. A null date gives null, and so does any failure such as an error
     * reading the metadata, so callers cannot tell the two apart.
     */
    public static String getDateString(Connection conn, Date date) 
    {
    	try {
    		if (date == null)
    		{
    			return null;
    		}
    		Calendar cal = getCurrentCalendarUTC();
    		cal.setTime(date);
	    	return SQLCreator.formatConstantForSQL(cal, 
	    			SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData())));
    	} catch (Exception e) {
    		return null;
    	}
    }

    public static String toString( Date d )
    {
        // Returns a Date's string form.
        //
        // Param: Date d         - Date to convert to a string.
        // Return:     String       - String representation of the date.

        if ( d == null )
        {
            return null;
        }
        else
        {
            // SimpleDateFormat modifies its internal state while formatting.
            // Therefore, this must be synchronized.
            synchronized ( df )
            {
                // Written in the pattern that toDate reads, both through df in the local zone.
                return df.format( d );
            }
        }
    }
    

    public static String toString( Calendar c )
    {
        // Returns a Calendar's string form.
        //
        // Param: Calendar c         - Calendar to convert to a string.
        // Return:     String       - String representation of the calendar's time.

        if ( c == null )
        {
            return null;
        }
        else
        {
            // SimpleDateFormat modifies its internal state while formatting.
            // Therefore, this must be synchronized.
            synchronized ( df )
            {
                // Only the calendar's instant is used; its own time zone is ignored and the text
                // is in df's local zone.
                return df.format( c.getTime() );
            }
        }
    }


    public static String toUTCString( Date d )
    {
        // Returns a Date's UTC string form.
        //
        // Param: Date d         - Date to convert to a string.
        // Return:     String       - String representation of the date in UTC timezone.

        if ( d == null )
        {
            return null;
        }
        else
        {
            // SimpleDateFormat modifies its internal state while formatting.
            // Therefore, this must be synchronized.
            synchronized ( dfUTC )
            {
                // Same instant as toString(Date) but rendered in UTC, so the two strings differ by
                // the local zone offset.
                return dfUTC.format( d );
            }
        }
    }

    public static Date toDate( String s ) throws ParseException
    {
        // Parses a date string.
        //
        // Param: String s         - String to convert to a Date.
        // Return:     Date       - The parsed Date.

        if ( s == null )
        {
            return null;
        }
        else
        {
            // The dateFormat.parse method modifies its internal state.
            // Therefore, this must be synchronized.
            synchronized ( df )
            {
                // SimpleDateFormat is lenient by default and that is not changed here, so
                // out-of-range fields roll over instead of failing, e.g. day 32 of January becomes
                // the 1st of February; text that does not fit the pattern throws ParseException.
                return df.parse( s );
            }
        }

    }

    public static Date toUTCDate( String s ) throws ParseException
    {
        // Parses a date string given in UTC.
        //
        // Param: String s         - String to convert to a Date.
        // Return:     Date       - The parsed Date.

        if ( s == null )
        {
            return null;
        }
        else
        {
            // The dateFormat.parse method modifies its internal state.
            // Therefore, this must be synchronized.
            synchronized ( dfUTC )
            {
                // Reading the same text as toDate gives an instant shifted by the local offset;
                // strings written by toUTCString or getCurrentDateStringUTC read back to their
                // original instant here.
                return dfUTC.parse( s );
            }
        }

    }
    
    /**
     * Looks the manager up by its registered name in the given Metadata; a null md throws
     * NullPointerException and a manager of another class fails the cast.
     */
    public static SyncMetadataManager getSyncMetadataManager( Metadata md )
    {
        SyncMetadataManager smm = ( SyncMetadataManager ) md.getManager( SyncMetadataManager.name() );
        return smm;
    }


	/**
	 * Uses the Metadata singleton; any failure, including a failed cast, is rethrown as
	 * EpiException EXP_SYNC_METADATA_EXCEPTION, so callers see only that type.
	 */
	public static SyncMetadataManager getSyncMetadataManager() throws EpiException {
		try {
			final Metadata md = Metadata.getInstance();
			final SyncMetadataManager smm = (SyncMetadataManager) md.getManager(SyncMetadataManager.name());
			return smm;
		} catch (final Exception ex) {
			throw new EpiException(
					"EXP_SYNC_METADATA_EXCEPTION",
							"An error occurred obtaining an instance of the Sync meta-data cache",
							ex);
		}
	}
	

    /**
     * Logs LOG_SYNC_OP_DB1 and returns null when the Metadata singleton cannot be obtained;
     * otherwise the result is that of getSyncLogDataSource(Metadata), cache included.
     */
    public static DataSource getSyncLogDataSource() {

        DataSource ds = null;
        Metadata md = null;

        try {

            md = Metadata.getInstance();

            return getSyncLogDataSource(md);

        } catch (Exception ex) {
        	
            _log.error("LOG_SYNC_OP_DB1", "Error getting Data Source for sync logs: " + ex.getMessage(), SuggestedCategory.METADATA);
        }
        return ds;
    }


    /**
     * The answer comes from the mobile-server setting in ConfigService.
     */
    public static boolean isMobile( Metadata md ) throws EpiException
    {
        return ConfigService.getInstance().isMobileServer();
    }


    /**
     * Follows the current replica to its replica and then to the replica type, and returns that
     * type's name. A null md means the singleton Metadata. A missing manager or current replica
     * gives null, and so does any exception along the chain.
     */
    public static String getCurrentReplicaName( Metadata md ) throws EpiException
    {
        SyncMetadataManager smm = null;

        if ( md != null ) {
            smm = getSyncMetadataManager( md );
        } else {
            // A failure to find the manager is thrown to the caller rather than turned into null.
            smm = getSyncMetadataManager();
        }

        if ( smm == null )
        {
            return null;
        }

        CurrentReplica currentReplica = smm.getCurrentReplica();
        if ( currentReplica != null )
        {
            try
            {
                return currentReplica.getCurrentReplica().getReplicaType().getName();
            }
            catch ( Exception ex1 )
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }


    /**
     * Same lookup chain as getCurrentReplicaName, but answers the replica type's isReplica flag;
     * each missing link or exception gives false.
     */
    public static boolean isReplica( Metadata md ) throws EpiException
    {
        SyncMetadataManager smm = null;

        if ( md != null ) {
            smm = getSyncMetadataManager( md );
        } else {
            smm = getSyncMetadataManager();
        }

        if ( smm == null )
        {
            return false;
        }

        CurrentReplica currentReplica = smm.getCurrentReplica();
        if ( currentReplica != null )
        {
            try
            {
                return currentReplica.getCurrentReplica().getReplicaType().isReplica();
            }
            catch ( Exception ex1 )
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }


    /**
     * Same chain again, answering isMaster, with false for every missing link or exception.
     */
    public static boolean isMaster( Metadata md ) throws EpiException
    {
        SyncMetadataManager smm = null;

        if ( md != null ) {
            smm = getSyncMetadataManager( md );
        } else {
            smm = getSyncMetadataManager();
        }

        if ( smm == null )
        {
            return false;
        }

        CurrentReplica currentReplica = smm.getCurrentReplica();
        if ( currentReplica != null )
        {
            try
            {
                return currentReplica.getCurrentReplica().getReplicaType().isMaster();
            }
            catch ( Exception ex1 )
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }


    /**
     * Same chain with different fallbacks: no manager gives false, no current replica gives true,
     * and an exception while reading the type is wrapped as EXP_METADATA_REPLICA_TYPE_EXCEPTION
     * instead of being swallowed.
     */
    public static boolean isStandalone( Metadata md ) throws EpiException
    {
    	
		SyncMetadataManager smm = null;

		if ( md != null ) {
		    smm = getSyncMetadataManager( md );
		} else {
		    smm = getSyncMetadataManager();
		}

		if ( smm == null )
		{
		    return false;
		}

		CurrentReplica currentReplica = smm.getCurrentReplica();
		if ( currentReplica != null )
		{
		    try
		    {
		        return currentReplica.getCurrentReplica().getReplicaType().isStandalone();
		    }
		    catch ( Exception ex1 )
		    {
                throw new EpiException(
                "EXP_METADATA_REPLICA_TYPE_EXCEPTION",
                              "An error occurred while determining the replica type",
                              ex1 );
		    }
		}
		else
		{
		    //if we don't have a current replica assume its standalone.
		    return true;
		}
    }


    /**
     * Returns the ID of the current replica's replica, or null for a missing manager, a missing
     * current replica or any exception in between.
     */
    public static GUID getCurrentReplicaId( Metadata md ) throws EpiException
    {
        SyncMetadataManager smm = null;

        if ( md != null ) {
            smm = getSyncMetadataManager( md );
        } else {
            smm = getSyncMetadataManager();
        }

        if ( smm == null )
        {
            return null;
        }

        CurrentReplica currentReplica = smm.getCurrentReplica();
        if ( currentReplica != null )
        {
            try
            {
                return currentReplica.getCurrentReplica().getID();
            }
            catch ( Exception ex1 )
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }
   
    /**
     * Returns the current replica's prefix with the same null fallbacks as getCurrentReplicaId.
     */
    public static String getReplicaPrefix( Metadata md ) throws EpiException
    {
        SyncMetadataManager smm = null;

        if ( md != null ) {
            smm = getSyncMetadataManager( md );
        } else {
            smm = getSyncMetadataManager();
        }

        if ( smm == null )
        {
            return null;
        }

        CurrentReplica currentReplica = smm.getCurrentReplica();
        if ( currentReplica != null )
        {
            try
            {
                return currentReplica.getCurrentReplica().getPrefix();
            }
            catch ( Exception ex1 )
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Passes null, so the singleton Metadata is used.
     */
    public static String getReplicaPrefix() throws EpiException
    {
    	return getReplicaPrefix(null);
    }


    /**
     * Passes null, so the singleton Metadata is used.
     */
    public static boolean isSynced( String componentName, String componentType ) throws EpiException
    {
        return isSynced( componentName, componentType, null );
    }


    /**
     * The component type sets a default, true only when the type is both synced and logged by
     * default; a component entry with the same name and type then replaces that default outright.
     * Example: a type with isSynced true and shouldLogByDefault false gives false, but a component
     * marked synced turns it to true; with neither defined the result is false. A missing manager
     * throws EXP_METADATA_NO_SMM rather than giving false.
     */
    public static boolean isSynced( String componentName, String componentType, Metadata md ) throws EpiException
    {
        boolean ret = false;

        SyncMetadataManager smm = null;

        if ( md != null ) {
            smm = getSyncMetadataManager( md );
        } else {
            smm = getSyncMetadataManager();
        }

        if ( smm == null )
        {
            throw new EpiException(
                    "EXP_METADATA_NO_SMM",
                    "No sync meta found" );
        }

        SyncComponentType syncComponentType = smm.getSyncComponentType( componentType );
        if ( syncComponentType != null )
        {
            // Component Type defined, use its default log setting.
            ret = ( syncComponentType.isSynced() && syncComponentType.shouldLogByDefault() );
        }

        // Checked after the type so the component's own value wins, whether true or false.
        SyncComponent syncComponent = smm.getSyncComponent( componentName, componentType );
        if ( syncComponent != null )
        {
            ret = syncComponent.isSynced();
        }

        return ret;
    }


    /**
     * Null whenever getParent finds nothing, including every failure it hides.
     */
    public static String getParentURL( Metadata md )
    {
    	String url = null;
    	Replica r = getParent(md);
    	if (r != null) {
    		url = r.getUrl();
    	}
    	return url;
    }
    
    /**
     * Any exception, such as a NullPointerException when the manager has no current replica, is
     * swallowed and gives null, as does a missing manager.
     */
    public static Replica getParent( Metadata md )
    {
    	Replica r = null;
		try 
		{
			SyncMetadataManager smm = null;
	
	        if ( md != null ) {
	            smm = getSyncMetadataManager( md );
	        } else {
	            smm = getSyncMetadataManager();
	        }
	        
	        if (smm != null) {
	        	r = smm.getCurrentReplica().getParentReplica();
	        }
		} catch (Exception e) {		
		}
		
		return r;
    }


    /**
     * The search runs only while the cache is empty; once _ds is set, md is not consulted at all.
     * If neither a matching source nor one named SQL exists, _ds stays null and the search repeats
     * on the next call. A null md with an empty cache throws inside the try, which is logged and
     * gives null.
     */
    public static DataSource getSyncLogDataSource( Metadata md ) {

        DataSource ds = null;

        try {

            //If already cached, use this
            if ( _ds == null )
            {
                // Use the first data source whose masked attributes have bit 4 set, else the one named SQL.
                Iterator it = md.getDataSources();
                while ( it.hasNext() )
                {
                    DataSource current = ( DataSource ) it.next();
                    // A null mask counts as 0 and never matches. Example: a mask of 6 gives 6 & 4
                    // = 4 and is chosen; a mask of 3 gives 0 and is skipped.
                    int atts = ( current.getMaskedAttributes() == null ) ? 0 : current.getMaskedAttributes().intValue();
                    if ( ( atts & 4 ) == 4 )
                    {
                        _ds = current;
                        // Stops at the first match, so iteration order decides between several
                        // matching sources.
                        break;
                    }
                }

                if ( _ds == null )
                {
                    // Fallback by name, taken only when no source matched the mask.
                    _ds = md.getDataSource( "SQL" );
                }

                return _ds;

            } else {

                return _ds;
            }

        } catch (Exception ex) {
        	ex.printStackTrace();            
        	
            _log.error("LOG_SYNC_OP_DB1", "Error getting Data Source for sync logs: " + ex.getMessage(), SuggestedCategory.METADATA);
        }


        return ds;
    }

    /**
     * Singleton version; logs LOG_SYNC_OP_DB2 and returns null if Metadata cannot be obtained.
     */
    public static SQLDPConnectionFactory getSyncLogDataConnectionFactory() {

        Metadata md = null;

        try {

            md = Metadata.getInstance();

            return getSyncLogDataConnectionFactory(md);

        } catch (Exception ex) {
            _log.error("LOG_SYNC_OP_DB2", "Error getting SQL Connection Factory for sync logs: " + ex.getMessage(), SuggestedCategory.METADATA);
        }
        return null;
    }



    /**
     * Builds a new factory on every call, initialised with the cached or freshly found sync-log
     * data source. Any exception from the lookup or from init is logged as LOG_SYNC_OP_DB2 and
     * gives null.
     */
    public static SQLDPConnectionFactory getSyncLogDataConnectionFactory( Metadata md ) {


        try {

	        DataSource ds = getSyncLogDataSource(md);
	
	        SQLDPConnectionFactory connFactory = new SQLDPConnectionFactory();
	        connFactory.init(ds);
	
	
	        return connFactory;
	
	
	
        } catch (Exception ex) {
            _log.error("LOG_SYNC_OP_DB2", "Error getting SQL Connection Factory for sync logs: " + ex.getMessage(), SuggestedCategory.METADATA);
        }

        return null;
    }

    /**
     * Takes one connection from a new factory and returns it open; nothing here closes it. A null
     * factory makes getConnection throw NullPointerException, which is caught like any other
     * failure, logged as LOG_SYNC_OP_DB3, and null is returned.
     */
    public static SQLDPConnection getSyncLogDataConnection() {


        try
        {

        	SQLDPConnectionFactory connFactory =  getSyncLogDataConnectionFactory();

            SQLDPConnection conn = (SQLDPConnection) connFactory.getConnection();

            return conn;

        } catch (Exception ex) {
            _log.error("LOG_SYNC_OP_DB3", "Error getting SQL Connection for sync logs: " + ex.getMessage(), SuggestedCategory.METADATA);
        }

        return null;
    }

    /**
     * Same as the no-argument form, but the data source is resolved through md.
     */
    public static SQLDPConnection getSyncLogDataConnection( Metadata md ) {


        try
        {

        	SQLDPConnectionFactory connFactory =  getSyncLogDataConnectionFactory(md);

            SQLDPConnection conn = (SQLDPConnection) connFactory.getConnection();

            return conn;

        } catch (Exception ex) {
            _log.error("LOG_SYNC_OP_DB3", "Error getting SQL Connection for sync logs: " + ex.getMessage(), SuggestedCategory.METADATA);
        }

        return null;
    }


    /**
     * Does nothing on a mobile server; otherwise asks the manager to refresh sync replica data
     * across the cluster, passing null.
     */
    public static void refreshSyncMetadataInCluster() throws EpiException {

        // Nothing to do if we're on mobile.
        if (isMobile(null)) {
            return;
        }

        SyncMetadataManager.triggerClusterWideSyncReplicaRefresh( null );
    }

    /**
     * Looks up the named query expression in the singleton Metadata and asks the service context
     * for the EXEMPT permission on its ID. Any exception, such as a null context or an expression
     * that fails the cast, is logged as a warning and the user is treated as not exempt.
     */
    public static boolean isUserExempt( EpnyServiceContext ec, String username, String exemptExpressionName )
    {
        boolean exempt = false;
        try {
            Metadata md1 = Metadata.getInstance();
            BioQueryExpression exemptExpression = (BioQueryExpression) md1.getBioQueryExpression( exemptExpressionName );
            exempt = ec.hasPermission(exemptExpression.getID(), "EXEMPT");
        } catch (Exception ex) {
            _log.warn("EXP_SYNC_EXEMPT",  "Error determing exempt status for user, continuing as if NOT exempt: ", SuggestedCategory.SYNCHRONIZATION, ex.getMessage());
        }
        return exempt;
    }

    /**
     * Maps an operator string to a byte code 0 to 8 in the order tested. Matching is exact and
     * case-sensitive: "IN" gives 6 but "in" gives -1, and "<>" or "NOT  IN" with two spaces also
     * give -1, as does null.
     */
    public static byte getFilterOperator( String op ) {
        if ( op == null )
        {
            return -1;
        }
        if ( op.equals( "=" ) )
        {
            return 0;
        }
        else if ( op.equals( ">" ) )
        {
            return 1;
        }
        else if ( op.equals( ">=" ) )
        {
            return 2;
        }
        else if ( op.equals( "<" ) )
        {
            return 3;
        }
        else if ( op.equals( "<=" ) )
        {
            return 4;
        }
        else if ( op.equals( "!=" ) )
        {
            return 5;
        }
        else if ( op.equals( "IN" ) )
        {
            return 6;
        }
        else if ( op.equals( "NOT IN" ) )
        {
            return 7;
        }
        else if ( op.equals( "LIKE" ) )
        {
            return 8;
        }
        // if none of the above, its invalid
        return -1;
    }

    /**
     * Strings and byte arrays pass through unchanged, GUIDs use their insert string without
     * quotes, numbers and booleans use toString, Calendars use toString(Calendar) in the local
     * zone, and Bio objects and collections use the string of their reference. Example: Integer 42
     * becomes "42", which deserialize("42", 2) turns back into Integer 42.
     */
    public static Object serialize( Object value ) throws SyncException
    {
        if ( value == null ) // serialized value is always null
        {
            return null;
        }

        try
        {

            if ( value instanceof String )
            {
                return value;
            }
            else if ( value instanceof GUID )
            {
                return ( ( GUID ) value ).getStringForInsert();
            }
            else if ( value instanceof byte[] )
            {
                return value;
            }
            else if ( value instanceof Integer )
            {
                return (( Integer ) value).toString();
            }
            else if ( value instanceof Double )
            {
                return (( Double ) value).toString();
            }
            else if ( value instanceof BigDecimal )
            {
                return (( BigDecimal ) value).toString();
            }
            else if ( value instanceof Boolean )
            {
                return ( (Boolean) value).toString();
            }
            else if ( value instanceof Calendar )
            {
                return toString( ( Calendar )value );
            }
            else if ( value instanceof BioRef )
            {
                return ( (BioRef) value).getBioRefString();
            }
            else if ( value instanceof BioCollectionRef )
            {
                return ( (BioCollectionRef) value).getBioCollectionRefString();
            }
            else if ( value instanceof Bio ) {
            	return ( (Bio)value).getBioRef().getBioRefString();
            }
            else if ( value instanceof BioCollection ) {
            	return ( (BioCollection)value).getBioCollectionRef().getBioCollectionRefString();
            }
            else
            {
                // Any other type is rejected with EXP_DATA_SERIALIZE naming its class.
                throw new SyncException(
                        "EXP_DATA_SERIALIZE",
                        "Data type {0} not supported by Sync. Error serializing..",
                        new Object[] { value.getClass().toString() }
                                       );
            }
        }
        catch ( SyncException ex ) {
            // Rethrown as is so the unsupported-type error is not wrapped again by the generic
            // handler below.
            throw ex;
        }
        catch ( Exception ex2 )
        {
            throw new SyncException(
                    "EXP_DATA_TYPE_SER",
                    "An error occurred while serializing data value {0}",
                    ex2,
                    new Object[] {value}
                                   );
        }
    }

    /**
     * Reverses serialize, with bioType choosing the result type. Null stays null and byte arrays
     * pass through whatever bioType says; any other non-string value is rejected before the
     * switch.
     */
    public static Object deserialize( Object value, int bioType ) throws SyncException
    {
        if ( value == null ) // serialized value is always null
        {
            return null;
        }

        if ( value instanceof byte[] )
        {
            // byte arrays are passed through as they are
            return value;
        }

        if ( !(value instanceof String) )
        {
            throw new SyncException(
                    "EXP_DATA_TYPE_DESER",
                    "An error occurred while deserializing data value {0}",
                    new Object[] { value }
                                   );
        }

        try
        {
            String strValue = (String) value;
            switch ( bioType )
            {
            	// Codes 0 and 1 both return the string unchanged.
            	case 0:
            	{
                    return value;
            	}
                case 1:
                {
                    return strValue;
                }
                case 2:
                {
                	// Text such as "4.5" under code 2 throws NumberFormatException, which is
                	// wrapped below as EXP_DATA_TYPE_DESER2.
                	return Integer.valueOf(strValue);
                }
                case 3:
                {
                    return Double.valueOf( strValue );
                }
                case 4:
                {
                    return new BigDecimal( strValue );
                }
                case 5:
                {
                    // Encodes with the platform default charset, so the bytes depend on the JVM
                    // setting.
                    byte [] bArray = strValue.getBytes();
                    return bArray;
                }
                case 6:
                {
                    // Parsed with df in the local zone, matching how serialize writes a Calendar;
                    // the result is a new local-zone Calendar.
                    Calendar retval = Calendar.getInstance();
                    java.util.Date dateval = toDate( strValue );
                    retval.setTime( dateval );
                    return retval;
                }
                case 7:
                {
                    return Boolean.valueOf( strValue );
                }
                case 9:
                {
                    GUID g = new GUID( strValue );
                    return g;
                }
                // Codes 10 and 12 both produce a BioRef; code 8 and any code not listed fall to
                // default and throw.
                case 10:
                case 12:
                {
                	BioRef retval = BioRef.createBioRefFromString(strValue);
                	return retval;
                }
                case 11:
                {
                	BioCollectionRef retval = BioCollectionRef.createBioCollectionRefFromString(strValue);
                	return retval;
                }
                default:
                    throw new SyncException(
                            "EXP_DATA_TYPE_CONVERSION1",
                            "Unrecognized data type during de-serialization"
                                           );
            }
        }
        catch ( SyncException ex ) {
            throw ex;
        }
        catch ( Exception ex2 )
        {
            throw new SyncException(
                    "EXP_DATA_TYPE_DESER2",
                    "An error occurred while deserializing data value {0}: {1}",
                    ex2,
                    new Object[] {value, ex2.getMessage()}
                                   );
        }
    }


    /**
     * Turns the string form of a field value into the field's type: date fields become a local
     * Calendar parsed from the string, every other listed type keeps the string, and an unlisted
     * field type throws EXP_DATA_TYPE_CONVERSION2.
     */
    public static Object convertDataType(String value, Field fd, int origDataType, boolean isUTC) throws EpiException {
    	
        try {  		
        	switch ( fd.getDataType() )
        	{
        	// Types kept as their string value.
        	case BioAttributeTypes.UNKNOWN_TYPE:
        	case BioAttributeTypes.STRING_TYPE:
        	case BioAttributeTypes.INT_TYPE:
        	case BioAttributeTypes.FLOAT_TYPE:
        	case BioAttributeTypes.DECIMAL_TYPE:
        	case BioAttributeTypes.BINARY_TYPE:
        	case BioAttributeTypes.BOOLEAN_TYPE:
        	case BioAttributeTypes.GUID_TYPE:
        	case BioAttributeTypes.OTHER_TYPE:
        	{
        		return value;
        	}
        	// Case where the serialized metadata type is a Date.
        	case BioAttributeTypes.DATE_TYPE:
        	{
        		Calendar retval = Calendar.getInstance();
        		Date dateval = null;
        		// isUTC chooses the parser; the same text read with dfUTC gives an instant shifted
        		// by the local offset compared with df.
        		if ( isUTC ) {
        			dateval = toUTCDate(value);
        		} else {
        			dateval = toDate(value);
        		}     
        		retval.setTime(dateval);
        		return retval;
        	}
        	default:
        		throw new EpiException(
        				"EXP_DATA_TYPE_CONVERSION2", 
        				"Unrecognized data type during conversion"
        		);
        	}
        } catch ( EpiException ex1 ){
        	// Rethrown unchanged so the CONVERSION2 error is not wrapped as CONVERSION3.
        	throw ex1;
        } catch ( Exception ex2 )
        {
        	throw new EpiException(
        			"EXP_DATA_TYPE_CONVERSION3", 
        			"An error occurred while converting data value {0}: {1}",
        			ex2,
        			new Object[] {value, ex2.getMessage()}
        	);
        }
    }

    /**
     * Maps an original type code to one of STRING, NCHAR, BINARY, GUID or CONSTANT. The field is
     * read only for its Actual Data Type property, and a null field skips that property.
     */
    public static String getSyncDataType(Field fd, int origDataType) throws EpiException {
    	try {
        	Object propvalue = null;
        	String dataType = null;
        	if ( fd != null ) {
    			propvalue = fd.getProperty("Actual Data Type");
    		}
        	switch ( origDataType )
        	{
    			// String value; NCHAR when the actual column type is a national character type.
    			case 1:
    			{
    				dataType = "STRING";
    				// Compared in upper case so any case matches. Example: "nvarchar(50)" becomes
    				// "NVARCHAR(50)", which fails the NCHAR prefix but passes the NVARCHAR one, so
    				// the type is NCHAR; "varchar(50)" stays STRING.
    				if (propvalue != null && (propvalue.toString().toUpperCase().startsWith("NCHAR") || propvalue.toString().toUpperCase().startsWith("NVARCHAR"))){
    					dataType = "NCHAR";
    				}
    				break;
    			}
    			// Codes 10, 11 and 12, which deserialize turns into references, travel as STRING
    			// with no NCHAR check.
    			case 10:
    			case 11:
    			case 12:
    			{
    				dataType = "STRING";
    				break;
    			}
    			// Case where the serialized metadata type is a byte array.
    			case 5:
    			case 8:
    			{
    				dataType = "BINARY";
    				break;
    			}
    			case 9:
    			{
    				dataType = "GUID";
    				break;
    			}
    			case 2:
    			case 3:
    			case 4:
    			case 6:
    			case 7:
    			case 13:
    			{
    				dataType = "CONSTANT";
    				break;
    			}
    			// Any code not listed, e.g. 0, throws EXP_DATA_TYPE_CONVERSION4, which the first
    			// catch passes through unchanged.
    			default:
    				throw new EpiException(
    						"EXP_DATA_TYPE_CONVERSION4", 
    						"Unrecognized data type during conversion"
    				);
        	}
        	return dataType;
    	} catch ( EpiException ex1 ){
    		throw ex1;
    	} catch ( Exception ex2 )
    	{
    		throw new EpiException(
    				"EXP_DATA_TYPE_CONVERSION5", 
    				"An error occurred while converting data type for {0}: {1}",
    				ex2,
    				new Object[] {fd.getName(), ex2.getMessage()}
    		);
    	}
    }

    /**
     * Runs one SQL statement on the connection wrapped by sqlconn; a null sqlconn or sql does
     * nothing. Only the statement is closed here; the connection stays open for the caller.
     */
    public static void executeDML( SQLDPConnection sqlconn, String sql )throws EpiException
    {
    	if (sqlconn == null || sql == null)
            return;

        java.sql.Statement stmt = null;

        final Connection conn = sqlconn.getConnection();
        try {
        	stmt = conn.createStatement();
        	// execute accepts any kind of statement; its result flag and any update count are
        	// discarded.
        	stmt.execute(sql);
        } catch ( java.sql.SQLException sqlex )
        {
            // SQL failures become EXP_SQL_EXCEPTION10 carrying the driver message, and the finally
            // block still closes the statement.
            throw new EpiException(
                    "EXP_SQL_EXCEPTION10",
                    "An error occurred issuing the DML against the database: {0}.",
                    sqlex,
                    new String[] {sqlex.getMessage()}
                                  );
        }
        finally {
            SQLFactory.safeClose( stmt );
        }

    }

    /**
     * Same as the SQLDPConnection form on a plain JDBC connection, with error code
     * EXP_SQL_EXCEPTION11; conn stays open for the caller.
     */
    public static void executeDML( Connection conn, String sql )throws EpiException
    {
        if (conn == null || sql == null)
            return;

        java.sql.Statement stmt = null;

        try {
            stmt = conn.createStatement();
            stmt.execute(sql);
        } catch ( java.sql.SQLException sqlex )
        {
            throw new EpiException(
                    "EXP_SQL_EXCEPTION11",
                    "An error occurred issuing the DML against the database: {0}.",
                    sqlex,
                    new String[] {sqlex.getMessage()}
                                  );
        }
        finally {
            SQLFactory.safeClose( stmt );
        }

    }

    /**
     * Opens its own metadata connection, runs the statement, and closes both statement and
     * connection in finally. There is no null check here: a null md throws NullPointerException,
     * which neither catch wraps.
     */
    public static void executeDML( Metadata md, String sql )throws EpiException
    {
        Connection conn = null;
        java.sql.Statement stmt = null;

        try {
        	conn = md.createNewMetadataConnection();
            stmt = conn.createStatement();
            stmt.execute(sql);
        } catch (MetadataException mex) {
            throw new EpiException(
                    "EXP_METADATA_EXCEPTION2",
                    "An error occurred obtaining meta-data connection: {0} ",
                    mex,
                          new String[] {mex.getMessage()}
                                  );
        } catch ( java.sql.SQLException sqlex )
        {
            throw new EpiException(
                    "EXP_SQL_EXCEPTION12",
                    "An error occurred issuing the DML against the database: {0}.",
                    sqlex,
                    new String[] {sqlex.getMessage()}
                                  );
        }
        finally {
            SQLFactory.safeClose( stmt );
            SQLFactory.safeClose( conn );
        }

    }

    /**
     * SQL state 23000, the standard SQLSTATE for an integrity constraint violation, decides by
     * itself, compared without case. Otherwise the message is searched for "duplicate" in any
     * case, but only when a state was given: state "42000" with message "Duplicate entry" gives
     * true, while a null state gives false whatever the message says.
     */
    public static boolean isDuplicateConstraintError( String stateSQL, String SQLmsg )
	// This method checks the given SQL state and message for indication that a duplicate key
	// exception has occurred.
    {
        boolean isDupError = false;

        if (stateSQL != null )
        {
            if("23000".equalsIgnoreCase(stateSQL))
            {
                isDupError = true;
            } else if (SQLmsg != null) {
            	// Just in case we don't have the right SQL state but message contains message...
            	if (SQLmsg.toLowerCase().indexOf("duplicate") > -1) {
            		isDupError = true;
            	}
            }

        }


        return isDupError;
    }

    /**
     * Reads every remaining row of rs into a list of rows, each holding one value per entry of
     * types, read from column i + 1 because JDBC columns start at 1. The low seven bits of a type
     * pick the reader and bit 0x80 allows null. columns supplies names only for the error message
     * and needs an entry for each column whose null is rejected.
     */
    public static ArrayList readResults( ResultSet rs,
            String[] columns,
            int[] types )
    throws SQLException , EpiException, IllegalArgumentException
    {
        ArrayList results = new ArrayList();
        int len = types.length;

        int rowCount = 0;
        while ( rs.next() )
        {
        	rowCount++;
            ArrayList row = new ArrayList( len );
            Object next = null;

            for ( int i = 0; i < len; i++ )
            {
                // The remainder drops the 0x80 flag. Example: 130 % 128 = 2, so the column is read
                // as an Integer and may be null; plain 2 uses the same reader, but then a null
                // throws. A negative or unknown code reaches default and throws
                // IllegalArgumentException.
                switch ( types[ i ] % 128 )
                {
                    case 1:
                        next = rs.getString( i + 1 );
                        break;
                    case 2:
                        // getInt returns 0 for SQL NULL, so only the wasNull check below tells a
                        // null from a real 0.
                        next = new Integer( rs.getInt( i + 1 ) );
                        break;
                    case 3:
                        // Any non-zero integer reads as TRUE; a SQL NULL reads as 0 here and is
                        // caught by wasNull.
                        next = ( rs.getInt( i + 1 ) == 0 )
                               ? Boolean.FALSE : Boolean.TRUE;
                        break;
                    case 4:
                        next = new Double( rs.getDouble( i + 1 ) );
                        break;
                    case 5:
                        next = rs.getTimestamp( i + 1 );
                        break;
                    case 6: // Read directly from a byte array
                        byte[] guidBytes = rs.getBytes( i + 1 );
                        next = new GUID( guidBytes );
                        break;
                    case 7: // Read as a string
                        next = readBinaryAsString( rs, i + 1 );
                        break;
                    case 8: // Read as a byte array
                        next = readBinaryAsData( rs, i + 1 );
                        break;
                    default:
                        throw new IllegalArgumentException(
                                "Illegal result type " + types[ i ] );
                }

                // Either test marks a null: wasNull covers readers that turn NULL into 0, and next
                // == null covers readers and helpers that return null.
                if ( rs.wasNull() || next == null )
                {
                    // Bit 0x80 marks a column that may be null.
                    if ( ( types[ i ] & 0x80 ) <= 0 )
                    {
                        // The row number in the message is 1-based, counting the rows read so far.
                        throw new EpiException(
                        		"EXP_ELEMENTNOTNULL1",
                        		"Element is null when it is not nullable. Rowcount: {0}\nColumn: {1}",
                        		new Object[] { String.valueOf(rowCount), columns[i] }
                        );
                    }
                    else
                    {
                        // Null is stored so the row keeps one entry per column and positions still
                        // line up with types.
                        next = null;
                    }
                }

                row.add( next );
            }

            results.add( row );
        }

        // The result set is closed here once all rows are read, so the caller cannot read from it
        // afterwards.
        rs.close();

        return results;
    }

    /**
     * Reads a column as text whatever the driver returns: CLOB columns come through a character
     * stream and all others through getObject, then byte arrays, byte streams, readers and strings
     * are converted. Any other class throws EXP_READRESULTSETEXCEPTION1 with the column's type
     * name. Bytes are decoded with the platform default charset.
     */
    private static String readBinaryAsString( ResultSet rs, int index )
    throws EpiException
    {
        try
        {
            Object value = null;
            if ( java.sql.Types.CLOB == rs.getMetaData().getColumnType( index ) )
            {
                value = rs.getCharacterStream( index );
            }
            else
            {
                value = rs.getObject( index );
            }
            if ( value == null )
            {
                return null;
            }
            if ( value instanceof byte[] )
            {
                return new String( ( byte[] ) value );
            }
            if ( value instanceof java.io.InputStream )
            {
                java.io.InputStream in = ( java.io.InputStream ) value;
                java.io.ByteArrayOutputStream bOut = new java.io.ByteArrayOutputStream();
                try
                {
                    byte[] buffer = new byte[ 10240 ];
                    int b = 0;
                    // b starts at 0 so the first read happens; chunks of up to 10240 bytes are
                    // copied until read returns -1, so a 25000-byte stream takes three reads plus
                    // the final -1.
                    while ( b > -1 )
                    {
                        b = in.read( buffer );
                        if ( b > -1 )
                        {
                            bOut.write( buffer, 0, b );
                        }
                    }
                    byte[] databytes = bOut.toByteArray();
                    return new String( databytes );
                }
                finally
                {
                    bOut.close();
                }
            }
            if ( value instanceof java.io.Reader )
            {
                java.io.Reader in = ( java.io.Reader ) value;
                try
                {
                    StringBuffer buf = new StringBuffer( 5120 );
                    int c = 0;
                    // Reads one char at a time until -1; the reader is closed in finally even if a
                    // read fails.
                    while ( c > -1 )
                    {
                        c = in.read();
                        if ( c > -1 )
                        {
                            buf.append( ( char ) c );
                        }
                    }
                    return buf.toString();
                }
                finally
                {
                    in.close();
                }
            }
            if ( value instanceof String )
            {
                return ( String ) value;
            }

            throw new EpiException(
                    "EXP_READRESULTSETEXCEPTION1",
                    "Unsupported datatype: {0}",
                    new Object[] { rs.getMetaData().getColumnTypeName( index ) }
                                  );
        }
        catch ( EpiException epi )
        {
            // Rethrown unchanged so the unsupported-type error keeps its code.
            throw epi;
        }
        catch ( Exception ex )
        {
            // Other failures, such as SQLException or IOException, are wrapped as
            // EXP_READRESULTSETIOEXCEPTION10 with their message.
            throw new EpiException(
                    "EXP_READRESULTSETIOEXCEPTION10",
                    "An error occured while loading metadata: {0}",
                    ex,
                    new String[] {ex.getMessage()}
                                  );
        }
    }

    /**
     * Byte counterpart of readBinaryAsString: BLOB columns come through a binary stream and other
     * values through getObject. Character data from a reader or a string is encoded with the
     * platform default charset to give bytes.
     */
    private static byte[] readBinaryAsData( ResultSet rs, int index )
    throws EpiException
    {
        try
        {
            Object value = null;
            if ( java.sql.Types.BLOB == rs.getMetaData().getColumnType( index ) )
            {
                value = rs.getBinaryStream( index );
            }
            else
            {
                value = rs.getObject( index );
            }
            if ( value == null )
            {
                return null;
            }
            if ( value instanceof byte[] )
            {
                return ( byte[] ) value;
            }
            if ( value instanceof java.io.InputStream )
            {
                java.io.InputStream in = ( java.io.InputStream ) value;
                java.io.ByteArrayOutputStream bOut = new java.io.ByteArrayOutputStream();
                try
                {
                    // Same 10240-byte chunked copy as in readBinaryAsString.
                    byte[] buffer = new byte[ 10240 ];
                    int b = 0;
                    while ( b > -1 )
                    {
                        b = in.read( buffer );
                        if ( b > -1 )
                        {
                            bOut.write( buffer, 0, b );
                        }
                    }
                    byte[] databytes = bOut.toByteArray();
                    return databytes;
                }
                finally
                {
                    bOut.close();
                }
            }
            if ( value instanceof java.io.Reader )
            {
                java.io.Reader in = ( java.io.Reader ) value;
                try
                {
                    StringBuffer buf = new StringBuffer( 5120 );
                    int c = 0;
                    while ( c > -1 )
                    {
                        c = in.read();
                        if ( c > -1 )
                        {
                            buf.append( ( char ) c );
                        }
                    }
                    // Characters are gathered first, then encoded once as a whole.
                    return buf.toString().getBytes();
                }
                finally
                {
                    in.close();
                }
            }
            if ( value instanceof String )
            {
                return ( ( String ) value ).getBytes();
            }

            throw new EpiException(
                    "EXP_READRESULTSETEXCEPTION1",
                    "Unsupported datatype: {0}",
                    new Object[] { rs.getMetaData().getColumnTypeName( index ) }
                                  );
        }
        catch ( EpiException epi )
        {
            throw epi;
        }
        catch ( Exception ex )
        {
            throw new EpiException(
                    "EXP_READRESULTSETIOEXCEPTION10",
                    "An error occured while loading metadata: {0}",
                    ex,
                    new String[] {ex.getMessage()}
                                  );
        }
    }

    /**
     * Asks the manager which replica type names a target type applies to and checks, ignoring
     * case, whether the current replica type is among them. A null list gives false, and so does a
     * missing current replica name, since equalsIgnoreCase(null) is false. Example: list
     * ["Master", "Replica"] with current name "MASTER" gives true.
     */
    public static boolean isTargetedToCurrentEnvironment(String targetType) throws EpiException {
        java.util.ArrayList replicaNameList = getSyncMetadataManager().getReplicaTypesForTarget(targetType);
        String replicaName = SyncMetadataUtils.getCurrentReplicaName(null);
        if(replicaNameList != null) {
            java.util.Iterator iter = replicaNameList.iterator();
            while (iter.hasNext()) {
                String replicaNameInList = (String)iter.next();
                if(replicaNameInList.equalsIgnoreCase(replicaName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the sync direction for the component, or 0 if no sync component
     * is defined for it.
     */
    public static int getSyncDirection( String componentName, String componentType ) throws EpiException
    {
        // Passes null, so the singleton Metadata is used.
        return getSyncDirection( componentName, componentType, null );
    }

    /**
     * Returns the sync direction for the component, or 0 if no sync component
     * is defined for it.
     */
    public static int getSyncDirection( String componentName, String componentType, Metadata md ) throws EpiException
    {

        SyncMetadataManager smm = null;

        if ( md != null ) {
            smm = getSyncMetadataManager( md );
        } else {
            smm = getSyncMetadataManager();
        }

        // A missing manager is an error here, not a zero result.
        if ( smm == null )
        {
            throw new EpiException(
                    "EXP_METADATA_NO_SMM",
                    "No sync meta found" );
        }

        // Only a component matching both name and type counts; the component type's own settings
        // play no part, unlike in isSynced.
        SyncComponent syncComponent = smm.getSyncComponent( componentName, componentType );
        if ( syncComponent != null )
        {
            return syncComponent.getDirectionOfSync();
        }

        return 0;
    }
    /**
     * Returns the sync replay limitations for the component, or 0 if no sync
     * component is defined for it.
     */
    public static int getSyncReplayLimitation( String componentName, String componentType, Metadata md ) throws EpiException
    {

        SyncMetadataManager smm = null;

        if ( md != null ) {
            smm = getSyncMetadataManager( md );
        } else {
            smm = getSyncMetadataManager();
        }

        // As in getSyncDirection, a missing manager throws instead of giving 0.
        if ( smm == null )
        {
            throw new EpiException(
                    "EXP_METADATA_NO_SMM",
                    "No sync meta found" );
        }

        // Looked up by exact name and type; the component type alone never supplies a limitation.
        SyncComponent syncComponent = smm.getSyncComponent( componentName, componentType );
        if ( syncComponent != null )
        {
            return syncComponent.getSyncReplayLimitation();
        }

        return 0;
    }
}
