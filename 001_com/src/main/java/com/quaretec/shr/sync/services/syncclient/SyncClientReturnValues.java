package com.quaretec.shr.sync.services.syncclient;

import java.io.File;
import java.util.List;

/**
 * Holds the return values from the sync method
 */

public class SyncClientReturnValues {

	/**
	 * The Invocation ID of the sync down.
	 */
	private int	_syncDownInvocationID = -1;

	/**
	 * The Invocation ID of the sync up.
	 */
	private int _syncUpInvocationID = -1;
	
	/**
	 * The status code of the sync invocation
	 */
	private String _syncStatus = null;

	/**
	 * The list of the InvocationResults
	 */
	private List _ir;

	/**
	 * The resultsZip file.
	 */
	private File _resultsZip;

	/**
	 * The invocation ID stays -1 until a setter runs, so -1 means no sync down was recorded.
	 */
	public int get_syncDownInvocationID() {
		return _syncDownInvocationID;
	}

	/**
	 * The invocation ID stays -1 until a setter runs, so -1 means no sync up was recorded.
	 */
	public int get_syncUpInvocationID() {
		return _syncUpInvocationID;
	}

	public void set_syncDownInvocationID(int _syncDownInvocationID) {
		this._syncDownInvocationID = _syncDownInvocationID;
	}

	public void set_syncUpInvocationID(int _syncUpInvocationID) {
		this._syncUpInvocationID = _syncUpInvocationID;
	}

	/**
	 * The stored list is returned and replaced by reference, with no copy on either side.
	 */
	public List get_ir() { return _ir; }
	public void set_ir(List _ir) { this._ir = _ir; }

	public File get_resultsZip() { return _resultsZip; }
	public void set_resultsZip(File _resultsZip) { this._resultsZip = _resultsZip; }

	/**
	 * The status stays null until it is set.
	 */
	public String get_syncStatus() {
		return _syncStatus;
	}

	public void set_syncStatus(String _syncStatus) {
		this._syncStatus = _syncStatus;
	}
}
