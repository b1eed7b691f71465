/*
 * Holds the bookkeeping for one call: its call ID, the ID it had before, a secondary ID, the DN,
 * an integer status and a DeviceState, each set and read through plain accessors.
 */
package com.quaretec.shr.cti.middleware.icm.base.provider;

class CallState
{
    private String _callID;
    private String _DN;
    private String _oldCallID;
    private String _callSecID;
    public void setDnState(DeviceState inDnState) { _dnState = inDnState; }
    public DeviceState getDnState() { return _dnState; }
    private DeviceState _dnState;
    public void setCallStatus(int inCallStatus) { _callStatus = inCallStatus; }
    public int getCallStatus() { return _callStatus; }
    private int _callStatus;
    public void setCallSecID(String inCallSecID) { _callSecID = inCallSecID; }
    public String getCallSecID() { return _callSecID; }
    public void setOldCallID(String inOldCallID) { _oldCallID = inOldCallID; }
    public String getOldCallID() { return _oldCallID; }
    public void setDN(String inDN) { _DN = inDN; }
    public String getDN() { return _DN; }
    public void setCallID(String inCallID) { _callID = inCallID; }
    public String getCallID() { return _callID; }
    /**
     * Every String field and the DeviceState start as null and the status starts at zero until the
     * matching setter is called.
     */
    public CallState() { }
}
