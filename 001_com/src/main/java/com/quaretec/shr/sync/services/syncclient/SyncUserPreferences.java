package com.quaretec.shr.sync.services.syncclient;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilter;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.services.common.SyncPushService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SyncUserPreferences
 * Used to encapsulate sync client user preferences passed to the sync()
 * method for sync control
 */

public class SyncUserPreferences {

	public static final String REF_AUTO_SYNC_UP = "datasync_sync_up";
	public static final String REF_AUTO_SYNC_DOWN = "datasync_sync_down";
	public static final String REF_CLOCKSKEW_LIMIT = "datasync_clock_skew_tolerance";
	public static final String REF_NUM_TX = "datasync_num_tx";
	public static final String REF_CHUNK_SIZE = "datasync_tx_chunk_size";
	public static final String REF_AUTO_PURGE = "datasync_auto_purge";
	public static final String REF_DISPLAY_OPTIONS_PAGE = "datasync_display_sync_options_page";
	public static final String REF_INCLUDE_SKIPPED = "datasync_include_skipped_tx";
	public static final String REF_SKIP_ERROR = "datasync_skip_error_tx";
	public static final String BOOLEAN_TRUE = "BOOLEAN_true";
	public static final String TRUE = "true";
	public static final String BOOLEAN_FALSE = "BOOLEAN_false";

	/**
	 * The name of user requesting synchronization
	 */
	private String _userName;

	/**
	 * The list of transaction IDs which are to be played up
	 **/
	private List _txPlayUpList;

	/**
	 * The list of transaction IDs which are to be played down
	 */
	private List _txPlayDownList;
	
	/**
	 * The filter list
	 */
	private List _filterList;

	/**
	 * The transaction size
	 **/
	private int _txSizeValue = -1;

	/**
	 * The flag indicating whether skipped playdown transactions are retrieved
	 */
	private boolean _retrievePlaydownSkipped;
	
	/**
	 * The clock skew amount
	 */
	private int  _clockSkew = -1;

	/**
	 * Whether transactions are to be played-up
	 */

	private boolean _playUp = false;

	/**
	 * Whether transactions are to be played-down
	 */

	private boolean _playDown = false;

	/**
	 * The number of playdown transactions.
	 */
	private int _numPlayDownTx = 0;

	/**
	 * The list of component:GUID entries. It is a list of objects that will be synced
	 */
	private List _objectList;

	/**
	 * The remote proxy to the sync push service 
	 */
	private SyncPushService _sps;

	/**
	 * The remote proxy to the sync push service 
	 */
	private SyncPushService _spsImage;

	/**
	 * The single signon token for the application user who initiated the sync process
	 */
	private String _ssoToken;

	/**
	 * Flag whether the options page should be displayed.
	 */
	private boolean _displayOptionsPage = false;

	/**
	 * Flag whether the auto-purge of transactions should be turned on
	 */
	private boolean _autoPurge = false;

	/**
	 * Flag whether the skipping error transactions should be turned on
	 */
	private boolean _skipError = false;

	/**
	 * The list store the list of sync invocation results.
	 */
	private List _resultsList;

	/**
	 * The file name of the sync client results.
	 */
	private File _resultsFileName;
	
	/**
	 * Sync status codes 
	 */
	private String _overallStatusCode;

	/**
	 * The flag indicating if we want to be in test mode.
	 */
	private boolean _testMode = false;

	/**
	 * Contains the replica ID that the user wants to replicate.
	 */
	private String _replicaID;
	
	/**
	 * Contains the force bootstrap flag
	 */
	private boolean _forceBootstrap = false;
	
	
	/**
	 * The starting tx ID
	 */
	private int _startingTxID  = -1;
	
	/**
	 * Contains special instructions that apply to the sync action.
	 */
	private String _instructions = new String();		
	
	/**
	 * Add an Object to the object(Component:guid) list
	 * 
	 * @param p_component
	 * @param p_objectGUID
	 */
	public void add_objectList(String p_component, GUID p_objectGUID)
	{
		if (_objectList == null)
			_objectList = new ArrayList();
		// Each entry is stored as component, a colon, then the GUID's insert string. The list is
		// created on first use. p_objectGUID must not be null.
		_objectList.add(p_component + ":" + p_objectGUID.getStringForInsert());
	}
	
	/**
	 * Add a transaction GUID to dependent tx list
	 * 
	 * @param p_transactionGUID
	 */
	public void add_txPlayDownList(GUID p_transactionGUID)
	{
		if (_txPlayDownList == null)
			_txPlayDownList = new ArrayList();
		// The list is created on first use. Entries are insert strings, not GUID objects.
		// p_transactionGUID must not be null.
		_txPlayDownList.add(p_transactionGUID.getStringForInsert());
	}

	/**
	 * Add a transaction GUID to tx list
	 * 
	 * @param p_transactionGUID
	 */
	public void add_txPlayUpList(GUID p_transactionGUID)
	{
		if (_txPlayUpList == null)
			_txPlayUpList = new ArrayList();
		// The list is created on first use. Entries are insert strings, not GUID objects.
		// p_transactionGUID must not be null.
		_txPlayUpList.add(p_transactionGUID.getStringForInsert());
	}

	/**
	 * get the ObjectList
	 * @return List
	 */
	public List get_objectList() {
		return _objectList;
	}

	/**
	 * Return the objectList as a HashMap
	 * @param p_objectList
	 * @return HashMap
	 */
	public static HashMap get_objectListMap(List p_objectList) {
		// A null or empty list yields null, not an empty map, so callers must check for null. Each
		// entry is both key and value, so duplicates collapse. For example, two equal entries give
		// a map of size 1.
		HashMap hm = new HashMap();
		if (p_objectList == null || p_objectList.size() == 0)
			return null;

		for (int i = 0; i < p_objectList.size(); i++)
			hm.put(p_objectList.get(i), p_objectList.get(i));
		return hm;
	}

	/**
	 * get the filterList
	 */
	public List get_filterList() {
		return _filterList;
	}
	
	/**
	 * Returns the special instructions that apply to the sync action
	 */
	public String get_instructions() {
		return _instructions;
	}

	/**
	 * get the transaction IDs list
	 */
	public List get_txPlayUpList() {
		return _txPlayUpList;
	}

	/**
	 * get the transaction IDs list
	 */
	public List get_txPlayDownList() {
		return _txPlayDownList;
	}

	/**
	 * Get the Transaction size 
	 */
	public int get_txSizeValue() {
		return _txSizeValue;
	}

	/**
	 * get the user name
	 */
	public String get_userName() {
		return _userName;
	}

	/**
	 * Gets the clock skew value
	 */
	public int get_clockSkew() {
		return _clockSkew;
	}
	
	/**
	 * get the number of playdown transactions
	 */
	public int get_numPlayDownTx() {
		return _numPlayDownTx;
	}
	
	/**
	 * Return the value of the retrieve playdown skipped flag
	 */
	public boolean is_retrievePlaydownSkipped()
	{
		return _retrievePlaydownSkipped;
	}

	/**
	 * is playDown true or false
	 * @return boolean
	 */
	public boolean is_playDown() {
		return _playDown;
	}

	/**
	 * is playUp true or false
	 * @return boolean
	 */
	public boolean is_playUp() {
		return _playUp;
	}

	/**
	 * set the user name
	 * @param _userName String
	 */
	public void set_userName(String _userName) {
		this._userName = _userName;
	}

	/**
	 * set the boolean play down request
	 * @param p_playDown boolean
	 */
	public void set_playDown(boolean p_playDown) {
		_playDown = p_playDown;
	}

	/**
	 * set the boolean play up request
	 * @param p_playUp boolean
	 */
	public void set_playUp(boolean p_playUp) {
		_playUp = p_playUp;
	}

	/**
	 * set the transaction IDs
	 * @param p_txPlayUpList List
	 */
	public void set_txPlayUpList(List p_txPlayUpList) {
		// The given list is stored by reference. Later add_txPlayUpList calls append to the
		// caller's list.
		_txPlayUpList = p_txPlayUpList;
	}
	
	/**
	 * set the filter list
	 * @param p_filterList
	 */
	public void set_filterList(List p_filterList)
	{
		// The given list is stored by reference. Setting a list before setUserPreferences keeps
		// the SkipLastError filter out.
		_filterList = p_filterList;
	}

	/**
	 * Set the retrieve playdown skipped transactions flag
	 * @param p_retrievePlaydownSkipped
	 */
	public void set_retrievePlaydownSkipped(boolean p_retrievePlaydownSkipped)
	{
		_retrievePlaydownSkipped = p_retrievePlaydownSkipped;
	}
	
	/**
	 * Set the transaction size value
	 * @param p_txSizeValue
	 */
	public void set_txSizeValue(int p_txSizeValue) {
		_txSizeValue = p_txSizeValue;
	}

	/**
	 * Set the transaction IDs for playdown in list form
	 * @param p_txPlayDownList List
	 */
	public void set_txPlayDownList(List p_txPlayDownList) {
		// The given list is stored by reference. Later add_txPlayDownList calls append to the
		// caller's list.
		_txPlayDownList = p_txPlayDownList;
	}

	/**
	 * Set the special action instructions
	 * 
	 * @param _instructions
	 */
	public void set_instructions(String _instructions) {
		this._instructions = _instructions;
	}
	
	/**
	 * Set the clock skew value
	 * @param _clockSkew
	 */
	public void set_clockSkew(int _clockSkew) {
		this._clockSkew = _clockSkew;
	}

	/**
	 * Set the number of playdown tx
	 * @param _numPlayDownTx
	 */
	public void set_numPlayDownTx(int _numPlayDownTx) {
		this._numPlayDownTx = _numPlayDownTx;
	}

	public SyncPushService get_SyncPushService() {
		return _sps;
	}

	public void set_SyncPushService(SyncPushService _sps) {
		this._sps = _sps;
	}

	public SyncPushService get_spsImage() {
		return _spsImage;
	}

	public void set_spsImage(SyncPushService _spsImage) {
		this._spsImage = _spsImage;
	}

	/**
	 * The given list is stored by reference. Later add_objectList calls append to the caller's
	 * list.
	 */
	public void set_objectList(List _objectList) {
		this._objectList = _objectList;
	}

	public String get_ssoToken() {
		return _ssoToken;
	}

	public void set_ssoToken(String _ssoToken) {
		this._ssoToken = _ssoToken;
	}
	
	public boolean is_autoPurge() {
		return _autoPurge;
	}
	public boolean is_displayOptionsPage() {
		return _displayOptionsPage;
	}
	public void set_autoPurge(boolean _autoPurge) {
		this._autoPurge = _autoPurge;
	}
	public void set_displayOptionsPage(boolean _displayOptionsPage) {
		this._displayOptionsPage = _displayOptionsPage;
	}
	
	public List get_resultsList() {
		return _resultsList;
	}
	public void set_resultsList(List _resultsList) {
		this._resultsList = _resultsList;
	}
		
	public File get_resultsFile() {
		return _resultsFileName;
	}
	public void set_resultsFile(File _resultsFileName) {
		this._resultsFileName = _resultsFileName;
	}
		
	public boolean is_skipError() {
		return _skipError;
	}
	public void set_skipError(boolean _skipError) {
		this._skipError = _skipError;
	}

	/**
	 * Read user options from User properties to initialize sync client options/values
	 */
	public void setUserPreferences(UserDataBio p_user) {

		// get the clock skew
		String skewStr = p_user.getPreference(REF_CLOCKSKEW_LIMIT);
		// The clock skew and tx count preferences are applied only when present and parseable as
		// integers. Otherwise the current values are kept, and the preferences after them are
		// still read.
		this.set_clockSkew(Algorithms.parseInt(skewStr, this.get_clockSkew()));

		// get the number of txs to play at a time
		String numTxStr = p_user.getPreference(REF_NUM_TX);
		this.set_txSizeValue(Algorithms.parseInt(numTxStr, this.get_txSizeValue()));

		// whether the client is to auto-purge sync transactions
		String autoPurgeStr = p_user.getPreference(REF_AUTO_PURGE);
		// Only the exact string BOOLEAN_true turns auto-purge on. Any other value leaves the
		// current flag as it is and never clears it.
		if (autoPurgeStr != null && SyncUserPreferences.BOOLEAN_TRUE.equals(autoPurgeStr))
			this.set_autoPurge(true);
		 
		// there is an option to auto-skip the last tx that couldn't be successfully applied
		String skipErrorStr = p_user.getPreference(REF_SKIP_ERROR);
		// Skip-error accepts both BOOLEAN_true and plain true, unlike auto-purge. Other values
		// leave the flag as it is.
		if (skipErrorStr != null && (SyncUserPreferences.BOOLEAN_TRUE.equals(skipErrorStr) || SyncUserPreferences.TRUE.equals(skipErrorStr))) {
			
			this.set_skipError(true);
			
			// Exclude the last failed transaction from playdown using the SkipLastError filter
			if (_filterList == null) {
				SyncMetadataManager smdm = SyncMetadataUtils.getSyncMetadataManager(Metadata.getInstance());
				SyncFilter sf = smdm.getSyncFilter("SkipLastError");
				_filterList = new ArrayList();
				// The filter is stored by its ID's insert string, matching the string entries of
				// the other lists.
				_filterList.add(sf.getID().getStringForInsert());
			}			
		}
	}

	public String get_replicaID()
	{
		return _replicaID;
	}
	
	public void set_replicaID(String replicaID)
	{
		_replicaID = replicaID;
	}


	public int get_startingTxID()
	{
		return _startingTxID;
	}
	
	public void set_startingTxID(int startingTxID)
	{
		_startingTxID = startingTxID;
	}
	
	
	public boolean is_testMode()
	{
		return _testMode;
	}
	
	public void set_testMode(boolean enable)
	{
		_testMode = enable;
	}


	public boolean is_forceBootstrap()
	{
		return _forceBootstrap;
	}
	
	public void set_forceBootstrap(boolean enable)
	{
		_forceBootstrap = enable;
	}
	
	public String getOverallStatusCode()
	{
		return _overallStatusCode;
	}
	
	public void setOverallStatusCode(String statusCode)
	{
		_overallStatusCode = statusCode;
	}
	
}
