package com.quaretec.shr.slice;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.tools.patch.IntrospectEnvironment;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.config.IRegistryHelper;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SimpleTimeZone;

/**
 * Static helpers for slices, replicas and agents; the class keeps no state beyond the logger and
 * three name constants.
 */
public class SliceUtils {


	static String  APP_MODULE_ID_MASTER    = "Master";
	static String  INSTALL_ROOT            = "install.root";
	static String  SHARED_ROOT             = "shared.root";
    private static ILoggerCategory _log    = LoggerFactory.getInstance(SliceUtils.class);

	/**
	 * Returns the replica with the given agent name, adding a new MOBILE replica
	 * (not yet saved) if none exists.
	 */
	public static Replica getReplica(UnitOfWork pUOW, String pAgentId, String pAgentName) throws EpiException {
		// Lookup is by agent name only; pAgentId is used just to build the prefix of a new
		// replica.
		Replica replica = Replica.getReplica(pUOW, pAgentName);
		if (replica != null)
			return replica;
		else {
			String type = "MOBILE";
			Metadata md = Metadata.getInstance();
			GUID id = md.getGUID();
			
			String prefix = genPrefix(pAgentId, type);
			// The prefix is the current replica's prefix plus a free three-letter suffix, e.g.
			// master "M" with "MAAA" taken gives "MAAB".
			replica = Replica.addReplica(pUOW,id,pAgentName,null,type," "," ",true,APP_MODULE_ID_MASTER,prefix);
			return replica;
		}
	}

	
	/*******************************************************************************************************
	 * Return a list of lookup guids suitable for use in an SQL in clause for lookups which are
	 * tagged with a lookup type of "downline", "direct_report", "alias" or "alias_downline"
	 * 
	 * @return  A string of comma seaparated guid strings, including the proper format specifications for db2 oracle and sql server
	 *******************************************************************************************************/

	public static String getDownlineAndDirectReportsLookups(Connection pConn)  throws  SQLException {
		String sql = "SELECT lookup_id FROM lookup WHERE lookup_category_name = 'agent_relationship_role' AND code_string IN ( 'downline', 'direct_report','alias','alias_downline')" ;
		SQLFactory factory = SQLFactory.getInstance(pConn.getMetaData());
		String dbProductName= factory.getDbProductName();
		boolean isDb2 = false;
		boolean isOracle = false;
		// The product name picks the literal form of each GUID: DB2 x'...', Oracle a quoted
		// string, any other database 0x....
		if (dbProductName.equals(DBDatabaseMetaData.DB2_PRODUCT_NAME))
		{
			isDb2 = true;
		}
		else if (dbProductName.equals(DBDatabaseMetaData.ORACLE_PRODUCT_NAME))
		{
			isOracle = true;
		}
		Statement stmt = null ;
		ResultSet rs = null ;
		StringBuffer lookupGUIDS = new StringBuffer();
		boolean firstTime = true;
		try {
			stmt = pConn.createStatement() ;
			rs = stmt.executeQuery(sql) ;
			
			// Commas go only between items, e.g. two rows on DB2 give x'<g1>',x'<g2>'. No rows
			// give an empty string, which callers building an IN list must handle.
			while (rs.next()) {
				String guid = rs.getString(1) ;
					
					if (firstTime)
						firstTime = false;
					else
						lookupGUIDS.append(",");
					
					if (isDb2)
					{
						lookupGUIDS.append("x'").append(guid).append("'");
					}
					else if (isOracle) 
					{
						lookupGUIDS.append("'").append(guid).append("'");
					}
					else
					{
						lookupGUIDS.append("0x").append(guid);
					}
			}
		} finally {
		    SQLFactory.safeClose(rs);
	        SQLFactory.safeClose(stmt);
		}
		return lookupGUIDS.toString();

	}
	
	/*******************************************************************************************************
	 * Format a guid string as an SQL literal for the database of the given factory.
	 * 
	 * @return  The guid string, including the proper format specifications for db2 oracle and sql server
	 *******************************************************************************************************/

	public static String toSQLString(String pGUID, SQLFactory pFactory)  {
		// Same dispatch as getDownlineAndDirectReportsLookups; pGUID goes in unchanged, so it must
		// already be in hex form.
		String dbProductName= pFactory.getDbProductName();
		boolean isDb2 = false;
		boolean isOracle = false;
		if (dbProductName.equals(DBDatabaseMetaData.DB2_PRODUCT_NAME))
		{
			isDb2 = true;
		}
		else if (dbProductName.equals(DBDatabaseMetaData.ORACLE_PRODUCT_NAME))
		{
			isOracle = true;
		}
		StringBuffer buf = new StringBuffer();
		if (isDb2)
		{
			return buf.append("x'").append(pGUID).append("'").toString();
		}
		else if (isOracle) 
		{
			return buf.append("'").append(pGUID).append("'").toString();
		}
		else
		{
			return buf.append("0x").append(pGUID).toString();
		}

	}
/*************************************************************************************
	 * Gets the slice id 
	 * 
	 * We are passing Connection to fetch  the Slice id form database
	 * 
	 *************************************************************************************/
	public static String getSliceId(Connection pConn) throws EpiException {
		Statement stmt = null;
		ResultSet rs = null;
		try {
	        stmt = pConn.createStatement();
	        // Only the first row is read; an empty table gives null.
	        rs = stmt.executeQuery("select e_slice_id from e_slice");
			if (!rs.next())  {
				return null;
			} else {
				return rs.getString(1);
			}
		} catch (SQLException e) {
			throw new EpiException("EXP_SLICEUTILS_GETSLICEID", "Exception while retrieving slice id", SuggestedCategory.SLICER, e);
		} finally {
			SQLFactory.safeClose(stmt);
			SQLFactory.safeClose(rs);
		}
	}
/*************************************************************************************
	 * Gets the single Slice bio for this database
	 * 
	 * @return the e_slice Bio associated with this db, or null if 
	 *   no slice exists.
	 * 
	 *************************************************************************************/
	public static Bio getSlice(BioService pBioService) throws EpiException {
		UnitOfWork uow = pBioService.getUnitOfWork();
		Query query = new Query("e_slice", null, null);
		BioCollection collection = uow.findByQuery(query);
		// Only the first e_slice is returned; a second one is not detected.
		if (collection.size() == 0) {
			return null;
		} else {
			return collection.elementAt(0);
		}
	}

	
	/**
	 * Gets the slice bio for the given slice Bio GUID.
	 * 
	 * @param pSliceId
	 *            the GUID whose the e_slice Bio is returned
	 * @return the e_slice bio associated with the given slice ID, or null if
	 *         no slice exists.
	 * 
	 */
	public static Bio getSlice(UnitOfWork uow,GUID pSliceId) throws EpiException {
		// pSliceId must not be null; its toString() is compared as a string in the query filter.
		Query query = new Query("e_slice", new StringBuffer().append(
				"e_slice.e_slice_id='").append(pSliceId.toString()).append("'").toString(), null);
		BioCollection collection = uow.findByQuery(query);
		if (collection.size() == 0) {
			return null;
		} else {
			return collection.elementAt(0);
		}
	}
/*******************************************************************************************************************
	 * Given the GUID for a replica return the corresponding replica bean object
	 * @param pReplicaId - The guid (primary key) for this replica we're looking for
	 * @return the replica bean object
	 *******************************************************************************************************************/
	

	public static Replica getReplica(GUID pReplicaId) throws EpiException {
		    SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
		    return mgr.getReplica(pReplicaId);
		    
	}
		
	/********************************************************************
	 * Create a new prefix for a "new" replica of this type.
	 * 
	 * @param pAgentId   Id of the agent we are generating prefix for.
	 * @param pType      Type of replica we are generating for.
	 ********************************************************************/
	
	protected static String genPrefix(String pAgentId, String pType) throws EpiException {
	  	SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();

          	// New prefixes are nested under the prefix of the current replica.
          	Replica masterReplica = mgr.getCurrentReplica().getCurrentReplica();
  		String masterPrefix = masterReplica.getPrefix();
    	int masterPrefixLength = 0;
  		String sql = new StringBuffer(
				"select replica_prefix from replica where replica_type_id='").append(
						  pType).append("' ").toString();

		// With no master prefix there is no LIKE filter, and an empty prefix keeps the length
		// arithmetic below at zero.
		if (masterPrefix != null) {
		   masterPrefixLength = masterPrefix.length();
		   sql = new StringBuffer(
				sql).append(" AND replica_prefix like '").append(
						  masterPrefix).append("%' ").toString();
		} else {
			masterPrefix = "";
	    }
		
		sql = new StringBuffer(sql).append(" order by replica_prefix asc").toString();

		Metadata md = Metadata.getInstance();
		
		// MOBILE, in any case, gets a three-letter suffix; every other type gets one letter.
		int length = 1;
		if (pType.equalsIgnoreCase("MOBILE"))
			length = 3;
			
		Connection conn = null;
		Statement stmt  = null;
		ResultSet rs    = null;
		Map prefixes = new HashMap(10);
		
		int totalLength = masterPrefixLength + length;
		try {
			conn = md.createNewMetadataConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String prefix = rs.getString(1);
				// Only rows exactly as long as the master prefix plus the suffix count. With
				// master "M" and MOBILE, totalLength is 4, so "MAAB" is kept as "AAB" and "MA" is
				// skipped.
				if (prefix.length() != totalLength)
					continue;
				else {
					// The map serves as a set of taken suffixes; key and value are the same.
					prefixes.put(prefix.substring(masterPrefixLength),prefix.substring(masterPrefixLength));
				}
			}
		} catch (SQLException e) {
			throw new EpiException(
				"EXP_SLICEBIOEXTENSION_SQLEXCEPTION",
				"Encountered sql exception in SliceBioExtension",
				e);
		} finally {
			// This method opens its own metadata connection, so it also closes it here.
			SQLFactory.safeClose(rs, stmt, conn);
		}

		// If every suffix is taken, nextPrefix returns null, which StringBuffer appends as the
		// text "null".
		return new StringBuffer().append(masterPrefix).append(nextPrefix(prefixes,length == 1 ? "A" : "AAA")).toString();
	}

	/**
	 * Returns pStartPrefix or its first successor that is not a key of pPrefixes, stepping with
	 * incrementPrefix. It returns null once the sequence passes all Z's, e.g. keys {"A","B"} with
	 * start "A" give "C".
	 */
	public static String nextPrefix(Map pPrefixes, String pStartPrefix) {
		
		String myPrefix = null;
		
		myPrefix = pStartPrefix;
		while (pPrefixes.containsKey(myPrefix)) {
			myPrefix = incrementPrefix(myPrefix);
			if (myPrefix == null)
				break;
		}
		
		return myPrefix;
	}

    /**
     * Works as a base-26 counter over 'A'..'Z' with the rightmost character lowest. Characters
     * outside A-Z are just raised by one; an empty string returns null.
     */
    public static String incrementPrefix(String pPrefix) {
    	/**
		this code will take a prefix like "AAA" and return "AAB" or
		"AAZ" as "ABA" or "BAA" as "BAB". It will also increment single
		letter prefixes in a similar way.
	**/
        int[] codes = new int[pPrefix.length()];
        boolean carry = true;  // so we carry 1 for the "increment".
        for(int i = pPrefix.length()-1; i >= 0; i--){
            char c = pPrefix.charAt(i);
            if (carry) {
                // Z wraps to A, and the carry moves one place left.
                if(c == 'Z'){
                    codes[i] = 'A';
					carry = true;
                } else {
                    codes[i] = c+1;
					carry = false;
				}
            } else {
				codes[i] = c;
			}
		}
		
		// A carry left after the leftmost character means every character was Z, e.g. "ZZZ"; the
		// same holds for an empty string.
		if (carry){
            System.out.println("Overflow!");
            return null;
		}
		
        StringBuffer buf = new StringBuffer(codes.length);
        for (int i=0; i< codes.length; i++){
            buf.append((char)codes[i]);
		}
		
        return buf.toString();
    }

		/**
		 * Get the login user name of an agent
		 *
		 * @@param pUOW  unit of work corresponding to a db connection where agent information is available
		 * @@param pAgentGUID  agent id of an agent whose user name is requested.
		 * @@return  user name
		 */

	public static String getUserName(UnitOfWork pUOW, String pAgentGUID) throws EpiException {
		// Exactly one agent must match. No match, several matches, missing user_data or an empty
		// user name each throw a distinct EpiException.
		Query query = new Query("agent",
			new StringBuffer().append("agent.agent_id='").append(
				QueryHelper.escape(pAgentGUID)).append("'").toString(),
			null);
		BioCollection collection = pUOW.findByQuery(query);
		if (collection.size() == 0)
			throw new EpiException(
				"EXP_SLICECREATOR_NOAGENTGUID",
				new StringBuffer().append("Got no agents when doing a find by id=").append(
					pAgentGUID).toString());
		else if (collection.size() != 1) {
			throw new EpiException(
				"EXP_SLICECREATOR_NONUNIQUEAGENTGUID",
				new StringBuffer().append("Got more than 1 agent when doing a find by id=").append(
					pAgentGUID).toString());
		}
		Bio agent = collection.elementAt(0);
		Bio userData = agent.getBio("user_data");
		if (userData == null)
			throw new EpiException(
				"EXP_SLICECREATOR_NOUSERDATAFORAGENT",
				new StringBuffer().append("no user data for agent id=").append(
					pAgentGUID).toString());

		String userName = userData.getString("user_name");
		if (userName == null || userName.length() == 0)
			throw new EpiException(
				"EXP_SLICECREATOR_NOUSERNAME",
				new StringBuffer().append("No user name for agent id=").append(
					pAgentGUID).toString());
		return userName;
	}

		/**
		 * Get agent id given the agent's login user name
		 *
		 * @@param pUOW  unit of work corresponding to a db connection where agent information is available
		 * @@param pUserName  login user name of an agent whose id is to be returned
		 */

	public static String getAgentId(UnitOfWork pUOW, String pUserName) throws EpiException  {
		// Unlike getUserName, this returns null when no user matches or the user has no agent;
		// with several matches only the first is used.
		Query query =
			new Query("user_data",
				new StringBuffer().append("user_data.user_name='").
							append(QueryHelper.escape(pUserName)).append("'").toString(),
				null);

		BioCollection collection = pUOW.findByQuery(query);
		if (collection.size() == 0)
			return null;
		Bio user = collection.elementAt(0);
		Bio agent = user.getBio("agent");
		if (agent == null)
			return null;
		return agent.getString("agent_id");
	}

		/**
		 * Get collection of Slice bios of a particular agent
		 *
		 * @@param pUOW  unit of work corresponding to a db connection where agent information is available
		 * @@param pAgentId  id of the agent whose slices are returned
		 * @@param pState  slice state to filter on, or null for all states
		 * @@param sliceTypes  slice types to filter on, or null/empty for all types
		 * @@param orderBy  e_slice column to sort descending by, date_created if null
		 */

	public static BioCollection getSliceBiosForAgent(UnitOfWork pUOW, String pAgentId, SliceState pState, List sliceTypes, String orderBy) throws EpiException
	{
		StringBuffer buf;
		// pState's string value is appended unquoted.
		String sql = new StringBuffer().append("e_slice.agent_id='").append(QueryHelper.escape(pAgentId)).append("'").toString();
		if (pState != null)
			sql = new StringBuffer().append(sql).append(" and e_slice.state=").append(pState.getStringValue()).toString();

		// A null or empty list means no type filter. Items are joined as they are, so each must
		// already be an SQL literal.
		if (sliceTypes != null && !sliceTypes.isEmpty())
		{
			buf = new StringBuffer();
			Algorithms.join(sliceTypes, ",", buf);
			sql = new StringBuffer().append(sql).append(" and e_slice.slice_type IN (").append(buf.toString()).append(")").toString();
		}

		if (orderBy == null)
			orderBy = "date_created";

		// orderBy must be an e_slice column; sorting is always descending.
		Query query = new Query("e_slice", sql, new StringBuffer().append("e_slice.").append(orderBy).append(" DESC").toString());
		return pUOW.findByQuery(query);

	}
		/****
		 *	Get current date in GMT.
		 * ****/

	public static Calendar getCurrentDate()  {
   	    // GMT is used regardless of the server's default time zone.
   	    GregorianCalendar cal = new GregorianCalendar(SimpleTimeZone.getTimeZone("GMT"));
		cal.setTime(new Date());
		return cal;
	}

	/**
	 * Returns the number of rows updated. A null pSliceId leaves out the WHERE clause, so every
	 * e_slice row gets the new state.
	 */
	public static int updateSliceState(Connection pConn, String pSliceId, SliceState pState) throws EpiException {
		Statement stmt = null;
			String sql = new StringBuffer().append("update e_slice set state=").append(pState.getValue().intValue()).toString();
			try {
				stmt = pConn.createStatement();
				
				if(pSliceId != null)
				{
					// The id is put straight into the SQL text, so only hex digits are accepted;
					// anything else throws IllegalArgumentException, not EpiException.
					if (!isHexString(pSliceId))
						throw new IllegalArgumentException("Invalid slice id: " + pSliceId);
					SQLFactory factory = SQLFactory.getInstance(pConn.getMetaData());
					// "state !=" skips rows already in this state, so the count includes only real
					// changes.
					if (factory.getDbProductName().equalsIgnoreCase(DBDatabaseMetaData.MSSQL_PRODUCT_NAME))
						sql = new StringBuffer().append(sql).append(" WHERE e_slice_id=0x").append(pSliceId).append(" AND state !=").append(pState.getValue()).toString();
					else
					{				
						if (factory.getDbProductName().equalsIgnoreCase(DBDatabaseMetaData.DB2_PRODUCT_NAME))
							sql = new StringBuffer().append(sql).append(" WHERE e_slice_id=x'").append(pSliceId).append("'").append(" AND state !=").append(pState.getValue()).toString();
						else
							sql = new StringBuffer().append(sql).append(" WHERE e_slice_id='").append(pSliceId).append("'").append(" AND state !=").append(pState.getValue()).toString();
					}
				}
				return stmt.executeUpdate(sql);
			} catch (SQLException e) {
				throw new EpiException(
					"EXP_SLICEUTILS_UPDATESLICESTATE",
					"Encountered sql exception while updating slice state",
					SuggestedCategory.SLICER,
					e);
			} finally {
				SQLFactory.safeClose(stmt);
			}
	}

	/**
	 * An empty string passes, since the loop never runs. Upper and lower case hex digits are both
	 * accepted.
	 */
	private static boolean isHexString(String pValue) {
		for (int i = 0; i < pValue.length(); i++) {
			if (Character.digit(pValue.charAt(i), 16) == -1)
				return false;
		}
		return true;
	}
	
	 /*************************************************************
	  * Given the application name, search for the application's 
	  * install.root on the registry. If the application can not be found on the 
	  * registry, then fall back to the "service" directory next to shared.root.
	  * @param appName : application name.
	  * @return installLoc : install.root of the application
	  ***********************************************************************/
	 public static String getInstallRoot(String appName){
			String installLoc = null;		
			try {
					IRegistryHelper rh = null;
					try {
						// The helper class is loaded by name, so this class does not need it to
						// compile.
						rh =	(IRegistryHelper)Class.forName("com.calravio.cs.util.config.RegistryHelper").newInstance();
					}
					catch (ClassNotFoundException cnfe) {
						throw new EpiRuntimeException("EXP_SLICEUTILS_REGISTRY_ERROR_1", "Registry Error, class {0} not found", cnfe, new Object[]{"com.calravio.cs.util.config.RegistryHelper"});
					}catch (InstantiationException ie) {
						throw new EpiRuntimeException("EXP_SLICEUTILS_REGISTRY_ERROR_2", "Registry Error, class {0}  instantiation error", ie, new Object[]{"com.calravio.cs.util.config.RegistryHelper"});
					}catch (IllegalAccessException iaa) {
						throw new EpiRuntimeException("EXP_SLICEUTILS_REGISTRY_ERROR_3", "Registry Error, class{0} illegalAccess error", iaa, new Object[]{"com.calravio.cs.util.config.RegistryHelper"});
					}
					if (rh != null)
						installLoc = rh.getInstallLocation(appName);
				}catch (RuntimeException e){
					// Runtime failures from the registry are logged only above version 6.5.4 and
					// otherwise dropped; the fallback below applies either way. A version string
					// that isVersionBeyond654 cannot parse throws out of this handler.
					if (isVersionBeyond654(IntrospectEnvironment.getCurrentApplicationVersion())){
						_log.error("LOG_SLICEUTILS_GETINSTALLROOT_ERR", "Encountered run-time exception while getting install root for application {0}.", e, new Object[]{appName});
					}
				}
				if(installLoc == null){
				
					// Fallback example: shared.root "/x/shared" gives "/x/shared/../service". The
					// separator is added only if missing.
					installLoc = System.getProperty(SHARED_ROOT);
					if (installLoc == null) {
						// With shared.root unset, the method returns null after logging.
						_log.error("LOG_SLICEUTILS_NO_SHARED_ROOT", "No shared.root system property defined.  Please check your installer properties or run-time variables.", SuggestedCategory.SLICER);
					} else {
						if(!installLoc.endsWith(File.separator))
							installLoc = new StringBuffer().append(installLoc).append(File.separator).toString();
						installLoc = new StringBuffer().append(installLoc).append("..").append(File.separator).append("service").toString();
					}
				}
					
			return installLoc;
		} /* End getInstallRoot() */
// Validate if the given application version is beyond 6.5.4 or not
	 private static boolean isVersionBeyond654(String version){
		// Each part must be a single digit at positions 0, 2 and 4, e.g. "6.5.5" gives true and
		// "6.5.4" gives false. A shorter string or a non-digit at those positions throws.
		int primaryDigit = Integer.parseInt(version.substring(0,1));
		int secondaryDigit = Integer.parseInt(version.substring(2,3));
		int tertiaryDigit = Integer.parseInt(version.substring(4,5));
		if (primaryDigit > 6 || (primaryDigit==6 && secondaryDigit > 5) ||
			(primaryDigit==6 && secondaryDigit==5 && tertiaryDigit>4)) {
			return true;
		}
		return false;
	 }
    /**
     * replace ${install.root} with actual installation root for this application 
     */
    public static String resolveInstallRootInPath(String installLoc, String path) throws EpiException
    {
        // The check looks for the bare name, so any path that mentions install.root, with or
        // without ${...}, needs a non-null installLoc.
        if (path.indexOf(INSTALL_ROOT) == -1)
            return path;
        
        if(installLoc == null)
        {
            throw new EpiException("EXP_SLICEUTILS_NULLINSTALLLOCATIONFORSALESAPP", "Trying to resolve path {0}, install location cannot be null {0}", 
                    new Object[]{path});
        }
        
        Properties props = new Properties();
        props.put(INSTALL_ROOT, installLoc);

        // Only names written as ${name} are replaced, and install.root is the only property
        // supplied.
        return StringAlgorithms.doPropertySubstitution("${", '}', path, props);
    }
	/**
	 * Same single-match rules as getUserName, but agent_name is read from the agent row itself.
	 */
	public static String getAgentName(UnitOfWork pUOW, String pAgentGUID) throws EpiException
	{
		Query query = new Query("agent",new StringBuffer().append("agent.agent_id='").append(QueryHelper.escape(pAgentGUID)).append("'").toString(),null);
		BioCollection collection = pUOW.findByQuery(query);
		if(collection.size() == 0)
		{
			throw new EpiException("SLICEUtilS_NoAgentGUID", new StringBuffer().append("Got no agents when doing a find by id=").append(pAgentGUID).toString());
		}
		else
		if(collection.size() != 1)
		{
			throw new EpiException("SLICEUTILS_NonUniqueAgentGUID", new StringBuffer().append("Got more than 1 agent when doing a find by id=").append(pAgentGUID).toString());
		}
		com.quaretec.shr.data.bio.Bio agent = collection.elementAt(0);
		String agentName = agent.getString("agent_name");
		if(agentName == null || agentName.length() == 0)
		{
			throw new EpiException("SLICEUTILS_NoAgentName", new StringBuffer().append("No agent name for agent id=").append(pAgentGUID).toString());
		}
		else
		{
			return agentName;
		}
	}

	/**
	 * Manual check that needs one argument. With only "Z" taken, the start "A" is free, so "A" is
	 * printed.
	 */
	public static void main(String args[])  {
		String prefix = args[0];
		System.out.println("Increment " + prefix + " becomes " + incrementPrefix(prefix));

		Map prefixes = new HashMap(10);
		prefixes.put("Z","Z");
		
		System.out.println("next prefix is " + nextPrefix(prefixes, "A"));
	}

}
