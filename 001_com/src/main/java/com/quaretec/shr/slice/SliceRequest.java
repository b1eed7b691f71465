/*
 * Holds the settings of one slice request and moves them to and from an e_slice Bio, whose
 * attribute names are the constants below. copyFrom checks the Bio's type and then fills the
 * fields from it, and copyTo writes them back. The per-type getters derive meta or source values
 * by adding "_m" or "_s" to the stored root values. The slice type decides which of the two
 * database names getDbNames returns, and static helpers read or save a Bio's state and type
 * directly.
 */
package com.quaretec.shr.slice;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.List;

public class SliceRequest {
	/**
	 * Slice type codes, where META_AND_SRC means both databases; the per-type getters below accept
	 * only META and SRC.
	 */
	public static final int META = 0;
	public static final int SRC = 1;
	public static final int META_AND_SRC = 2;
	
	/**
	 * Appended to the root database name, user name and password to tell the meta database from
	 * the source one; isMetaFile and isSourceFile test the same suffixes followed by ".mdf".
	 */
	public static final String META_DB_NAME_SUFFIX = "_m";
	public static final String SRC_DB_NAME_SUFFIX = "_s";

	public static final String SLICE_BIO_NAME = "e_slice";	
	public final static String SLICE_ID_ATTR = "e_slice_id";
	public final static String STATE_BIO_ATTR = "state";
  public final static String SLICETYPE_BIO_ATTR = "slice_type";
	public final static String DB_FILE_PATH_BIO_ATTR = "db_file_path";
	public final static String DATE_CREATED_BIO_ATTR = "date_created";
	public final static String DATE_REQUESTED_BIO_ATTR = "date_requested";
	public final static String AGENT_ID_BIO_ATTR = "agent_id";
	public final static String DB_USER_BIO_ATTR = "db_user_name";
	public final static String DB_PASSWORD_BIO_ATTR = "db_password";
	public final static String DB_NAME_BIO_ATTR = "db_name";
	public final static String REPLICA_ID_BIO_ATTR = "replica_id";
	public final static String ERROR_DESC_BIO_ATTR = "error_description";
  public final static String DATE_DOWNLOADED_ATTEMPT_BIO_ATTR = "date_downloaded_attempt";
  public final static String SLICE_PKG_SIZE_BIO_ATTR = "slice_pkg_size";
  public final static String APP_SERVER_NAME = "app_server_name";
  public final static String SLICING_TIME = "slicing_time";
  public final static String DS_NAME_BIO_ATTR = "ds_name";

	String _sliceId;
	String _dbName;
 String _dsName;
	String _dbUserPassword;
	String _dbUserName;
	String _dbFilePath;
	String _agentId;
	GUID _replicaId = null;
	String _prefix = null;
	long _slicePkgSize = 0;
	long _slicingTime = 0;
	String _dbFileLocation;

	/**
	 * Defaults to META_AND_SRC, and copyFrom keeps this default when the Bio has no slice type.
	 */
	int _sliceType = 2;
	
	public SliceRequest(){}

	public SliceRequest( Bio pSliceBio ) throws EpiException {
		copyFrom( pSliceBio );
	}

	public static boolean isMetaFile(String pFileName){
		return pFileName.endsWith("_m.mdf");
	}
	
	public static boolean isSourceFile(String pFileName){
		return pFileName.endsWith("_s.mdf");
	}

	/**
	 * Sets the state attribute first and then saves the Bio's unit of work, so the new state is
	 * persisted within the same call.
	 */
	public static void updateBioState( Bio pBio, SliceState pNewState ) 
		throws EpiDataException {		
		pBio.set( STATE_BIO_ATTR, pNewState.getValue() );
		pBio.getUnitOfWork().save();
	}
	
	/**
	 * Reads the state attribute as an Integer and maps it to one of the shared SliceState
	 * instances; a number outside 0 to 5 raises EpiException.
	 */
	public static SliceState getState( Bio pBio ) throws EpiException {
		return SliceState.getState( (Integer)pBio.get(STATE_BIO_ATTR) );
	}

	public static Object getSliceType(Bio pBio) throws EpiException {
		return pBio.get( SLICETYPE_BIO_ATTR );
	}

	public void setSlicePkgSize(long pSize) {
		_slicePkgSize = pSize;
	}
	
	public long getSlicePkgSize() {
		return _slicePkgSize;
	}

	public GUID getReplicaId(){
		return _replicaId;
	}
	
	public void setReplicaId( GUID pReplicaId ){
		_replicaId = pReplicaId;
	}
	
	public String getSliceId(){
		return _sliceId;
	}

	public void setSliceId( String pSliceId ){
		_sliceId = pSliceId;
	}

	public int getSliceType(){
		return _sliceType;
	}

	public void setSliceType( int pSliceType ){
		_sliceType = pSliceType;
	}

	public String getRootDbName(){
		return _dbName;
	}
	
	/**
	 * Adds the suffix for one type, so a root name "sales" gives "sales_m" for META and "sales_s"
	 * for SRC; META_AND_SRC or any other code returns null.
	 */
	public String getDbName( int pSliceType ) {
		switch( pSliceType ) {
			case META:
				return getRootDbName()+META_DB_NAME_SUFFIX;
			case SRC:
				return getRootDbName()+SRC_DB_NAME_SUFFIX;
		}
		return null;
	}
	
	public void setDbName( String pDBName ){
		_dbName = pDBName;
	}

	/**
	 * Applies the same suffix rule as getDbName to the stored password, so a value "pw" becomes
	 * "pw_m" or "pw_s"; other codes return null.
	 */
	public String getDbUserPassword( int pSliceType ){
		switch( pSliceType ) {
			case META:
				return _dbUserPassword + META_DB_NAME_SUFFIX;
			case SRC:
				return _dbUserPassword + SRC_DB_NAME_SUFFIX;
		}
		return null;
	}
	
	public void setDbUserPassword( String dbUserPassword ){
		_dbUserPassword = dbUserPassword;
	}

	public String getDbUserName( int pSliceType ){
		switch( pSliceType ) {
			case META:
				return _dbUserName + META_DB_NAME_SUFFIX;
			case SRC:
				return _dbUserName + SRC_DB_NAME_SUFFIX;
		}
		return null;
	}
	
	public void setDbUserName( String dbUserName ){
		_dbUserName = dbUserName;
	}
	
	public String getAgentId(){
		return _agentId;
	}
	
	public void setAgentId( String agentId ){
		_agentId = agentId;
	}

	public String getFilePath(){
		return _dbFilePath;	
	}

	public void setFilePath( String pFilePath ){
		_dbFilePath = pFilePath;
	}

	/**
	 * Joins the stored path and the suffixed name with no separator, so "dir/" and root "sales"
	 * with SRC give "dir/sales_s"; the stored path must already end with its own separator.
	 */
	public String getFilePath( int pSliceType ){
		switch( pSliceType ) {
			case META:
			case SRC:
				return getFilePath() + getDbName(pSliceType);
		}
		return null;
	}

	/**
	 * Follows the current slice type: META_AND_SRC gives the meta name then the source name, a
	 * single type gives one name, and any other code gives an empty list.
	 */
	public List getDbNames(){
		List dbNames = new ArrayList( 2 );
		if(_sliceType == META || _sliceType == META_AND_SRC)
			dbNames.add( getDbName(META) );
		if(_sliceType == SRC || _sliceType == META_AND_SRC)
			dbNames.add( getDbName(SRC) );
		return dbNames;
	}
	
	public void setSlicingTime(long pSlicingTime){
		_slicingTime = pSlicingTime;
	}

  public String getDsName() { return _dsName; }

  public void setDsName(String name) { this._dsName = name; }

  public String getDbFileLocation() {
    return _dbFileLocation;
  }

  public void setDbFileLocation(String dbFileLocation) {
     this._dbFileLocation = dbFileLocation;
  }

  /**
   * The Bio's actual type name must be e_slice, or EpiException is thrown before any field
   * changes.
   */
  public void copyFrom( Bio pSliceBio ) throws EpiException {
		// make sure we're copying from a valid slice request bio
		if( ! pSliceBio.getActualTypeName().equals( SLICE_BIO_NAME ) )
			throw new EpiException( "NOT_A_SLICE_REQUEST_BIO", "SliceRequest.copyFrom:  input is not a slice request bio" );
		setSliceId((String)pSliceBio.get(SLICE_ID_ATTR));
		setAgentId((String)pSliceBio.get( AGENT_ID_BIO_ATTR ));
		setDbUserName( (String)pSliceBio.get( DB_USER_BIO_ATTR ));
		setDbUserPassword((String)pSliceBio.get( DB_PASSWORD_BIO_ATTR ) );
		setDbName( (String)pSliceBio.get(DB_NAME_BIO_ATTR) );
		setFilePath(  (String)pSliceBio.get(DB_FILE_PATH_BIO_ATTR) );
		setReplicaId( (GUID)pSliceBio.get( REPLICA_ID_BIO_ATTR ) );
    setDsName((String) pSliceBio.get(SliceRequest.DS_NAME_BIO_ATTR));
		// A missing slice type leaves _sliceType as it was instead of resetting it.
		Object o = getSliceType(pSliceBio);
		if(o != null) 
			setSliceType((Integer)o);
	}
	
	/**
	 * Writes seven attributes; slice id, ds name, state, package size and slicing time are not set
	 * here.
	 */
	public void copyTo( Bio pSliceBio ) throws EpiDataException{
		pSliceBio.set(AGENT_ID_BIO_ATTR, _agentId);
		pSliceBio.set(DB_USER_BIO_ATTR, _dbUserName);
		pSliceBio.set(DB_PASSWORD_BIO_ATTR, _dbUserPassword);
		pSliceBio.set(DB_NAME_BIO_ATTR, _dbName);
		pSliceBio.set(DB_FILE_PATH_BIO_ATTR, _dbFilePath);
		pSliceBio.set(REPLICA_ID_BIO_ATTR, _replicaId);
		pSliceBio.set(SLICETYPE_BIO_ATTR, new Integer(_sliceType) );
	
	}
	
	/**
	 * True for META and META_AND_SRC, the same test getDbNames applies to the instance's own type.
	 */
	public static boolean sliceMeta(int slice_type){
		return (slice_type==META || slice_type==META_AND_SRC);
	}
	
	public static boolean sliceSource(int slice_type){
		return (slice_type==SRC || slice_type==META_AND_SRC);
	}
	
}
