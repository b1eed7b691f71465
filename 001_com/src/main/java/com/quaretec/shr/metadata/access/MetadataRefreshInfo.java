package com.quaretec.shr.metadata.access;

import java.io.Serializable;

/**
  * Class which contains all metadata refresh information. What the listeners will receive as part of the notification
  * so it can determine the (restricted) scope of metadata that changed.
  */
public final class MetadataRefreshInfo implements Serializable {
	
	/**
	 * False until doCompleteReload() is called. Nothing in this class sets it back.
	 */
	private Boolean _isCompleteReload = Boolean.FALSE;
	
	public MetadataRefreshInfo() {
	}
	
	public void doCompleteReload() {
		_isCompleteReload = Boolean.TRUE;
	}
	
	public boolean isCompleteReload() {
		return _isCompleteReload.booleanValue();
	}
}
