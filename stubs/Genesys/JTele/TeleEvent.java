// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// one event from the telephony server, carrying the event type, the reference ID of the request it
// answers, the DNs and queues involved, the connection IDs and the attached call data.
package Genesys.JTele;

public class TeleEvent implements java.io.Serializable
{
    private TeleEventType eventType;
    private int callID;
    private int errorCode;
    private int referenceID;
    private int nodeID;
    private int networkCallID;
    private int networkNodeID;
    private int otherTrunk;
    private int thirdPartyTrunk;
    private int thisTrunk;
    private int timeout;
    private int xReferenceID;
    private int fileHandle;
    private String aNI;
    private String accessNumber;
    private String agentID;
    private String cLID;
    private String callingLineName;
    private String collectedDigits;
    private String customerID;
    private String dNIS;
    private String errorMessage;
    private String homeLocation;
    private String otherDN;
    private String otherQueue;
    private String place;
    private String serverVersion;
    private String thirdPartyDN;
    private String thirdPartyQueue;
    private String thisDN;
    private String thisQueue;
    private TeleCallState callState;
    private TeleCallType callType;
    private TeleAddressStatusInfoType infoStatus;
    private TeleAddressInfoType infoType;
    private TeleDNRole otherDNRole;
    private TeleRouteType routeType;
    private TeleServerRole serverRole;
    private TeleDNRole thirdPartyDNRole;
    private TeleDNRole thisDNRole;
    private TeleTreatmentType treatmentType;
    private TeleAgentWorkMode workMode;
    private TeleXRouteType xRouteType;
    private TeleTKVList extensions;
    private TeleTKVList reasons;
    private TeleTKVList treatmentParameters;
    private TeleTKVList userData;
    private TeleConnectionID connID;
    private TeleConnectionID previousConnID;
    private TeleCallHistoryInfo teleCallHistoryInfo;
    private TeleEventMask teleEventMask;
    private TeleLocationInfoType teleLocationInfoType;
    private TeleMediaType teleMediaType;
    private TeleMonitorNextCallType teleMonitorNextCallType;
    private TeleTimeStamp teleTimeStamp;

    public TeleEvent()
    {
    }

    public TeleEvent(TeleEventType eventType)
    {
        this.eventType = eventType;
    }

    /** The name of the event type, without the trailing space of its toString. */
    public String getName()
    {
        return eventType == null ? null : eventType.toString().trim();
    }

    public TeleEventType getEventType()
    {
        return eventType;
    }

    public void setEventType(TeleEventType eventType)
    {
        this.eventType = eventType;
    }

    public int getCallID()
    {
        return callID;
    }

    public void setCallID(int callID)
    {
        this.callID = callID;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public int getReferenceID()
    {
        return referenceID;
    }

    public void setReferenceID(int referenceID)
    {
        this.referenceID = referenceID;
    }

    public int getNodeID()
    {
        return nodeID;
    }

    public void setNodeID(int nodeID)
    {
        this.nodeID = nodeID;
    }

    public int getNetworkCallID()
    {
        return networkCallID;
    }

    public void setNetworkCallID(int networkCallID)
    {
        this.networkCallID = networkCallID;
    }

    public int getNetworkNodeID()
    {
        return networkNodeID;
    }

    public void setNetworkNodeID(int networkNodeID)
    {
        this.networkNodeID = networkNodeID;
    }

    public int getOtherTrunk()
    {
        return otherTrunk;
    }

    public void setOtherTrunk(int otherTrunk)
    {
        this.otherTrunk = otherTrunk;
    }

    public int getThirdPartyTrunk()
    {
        return thirdPartyTrunk;
    }

    public void setThirdPartyTrunk(int thirdPartyTrunk)
    {
        this.thirdPartyTrunk = thirdPartyTrunk;
    }

    public int getThisTrunk()
    {
        return thisTrunk;
    }

    public void setThisTrunk(int thisTrunk)
    {
        this.thisTrunk = thisTrunk;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    public int getXReferenceID()
    {
        return xReferenceID;
    }

    public void setXReferenceID(int xReferenceID)
    {
        this.xReferenceID = xReferenceID;
    }

    public void setFileHandle(int fileHandle)
    {
        this.fileHandle = fileHandle;
    }

    public String getANI()
    {
        return aNI;
    }

    public void setANI(String aNI)
    {
        this.aNI = aNI;
    }

    public String getAccessNumber()
    {
        return accessNumber;
    }

    public String getAgentID()
    {
        return agentID;
    }

    public void setAgentID(String agentID)
    {
        this.agentID = agentID;
    }

    public String getCLID()
    {
        return cLID;
    }

    public void setCLID(String cLID)
    {
        this.cLID = cLID;
    }

    public String getCallingLineName()
    {
        return callingLineName;
    }

    public void setCallingLineName(String callingLineName)
    {
        this.callingLineName = callingLineName;
    }

    public String getCollectedDigits()
    {
        return collectedDigits;
    }

    public void setCollectedDigits(String collectedDigits)
    {
        this.collectedDigits = collectedDigits;
    }

    public String getCustomerID()
    {
        return customerID;
    }

    public void setCustomerID(String customerID)
    {
        this.customerID = customerID;
    }

    public String getDNIS()
    {
        return dNIS;
    }

    public void setDNIS(String dNIS)
    {
        this.dNIS = dNIS;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public String getHomeLocation()
    {
        return homeLocation;
    }

    public void setHomeLocation(String homeLocation)
    {
        this.homeLocation = homeLocation;
    }

    public String getOtherDN()
    {
        return otherDN;
    }

    public void setOtherDN(String otherDN)
    {
        this.otherDN = otherDN;
    }

    public String getOtherQueue()
    {
        return otherQueue;
    }

    public void setOtherQueue(String otherQueue)
    {
        this.otherQueue = otherQueue;
    }

    public String getPlace()
    {
        return place;
    }

    public void setPlace(String place)
    {
        this.place = place;
    }

    public String getServerVersion()
    {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion)
    {
        this.serverVersion = serverVersion;
    }

    public String getThirdPartyDN()
    {
        return thirdPartyDN;
    }

    public void setThirdPartyDN(String thirdPartyDN)
    {
        this.thirdPartyDN = thirdPartyDN;
    }

    public String getThirdPartyQueue()
    {
        return thirdPartyQueue;
    }

    public void setThirdPartyQueue(String thirdPartyQueue)
    {
        this.thirdPartyQueue = thirdPartyQueue;
    }

    public String getThisDN()
    {
        return thisDN;
    }

    public void setThisDN(String thisDN)
    {
        this.thisDN = thisDN;
    }

    public String getThisQueue()
    {
        return thisQueue;
    }

    public void setThisQueue(String thisQueue)
    {
        this.thisQueue = thisQueue;
    }

    public TeleCallState getCallState()
    {
        return callState;
    }

    public void setCallState(TeleCallState callState)
    {
        this.callState = callState;
    }

    public TeleCallType getCallType()
    {
        return callType;
    }

    public void setCallType(TeleCallType callType)
    {
        this.callType = callType;
    }

    public TeleAddressStatusInfoType getInfoStatus()
    {
        return infoStatus;
    }

    public void setInfoStatus(TeleAddressStatusInfoType infoStatus)
    {
        this.infoStatus = infoStatus;
    }

    public TeleAddressInfoType getInfoType()
    {
        return infoType;
    }

    public void setInfoType(TeleAddressInfoType infoType)
    {
        this.infoType = infoType;
    }

    public TeleDNRole getOtherDNRole()
    {
        return otherDNRole;
    }

    public void setOtherDNRole(TeleDNRole otherDNRole)
    {
        this.otherDNRole = otherDNRole;
    }

    public TeleRouteType getRouteType()
    {
        return routeType;
    }

    public void setRouteType(TeleRouteType routeType)
    {
        this.routeType = routeType;
    }

    public TeleServerRole getServerRole()
    {
        return serverRole;
    }

    public void setServerRole(TeleServerRole serverRole)
    {
        this.serverRole = serverRole;
    }

    public TeleDNRole getThirdPartyDNRole()
    {
        return thirdPartyDNRole;
    }

    public void setThirdPartyDNRole(TeleDNRole thirdPartyDNRole)
    {
        this.thirdPartyDNRole = thirdPartyDNRole;
    }

    public TeleDNRole getThisDNRole()
    {
        return thisDNRole;
    }

    public void setThisDNRole(TeleDNRole thisDNRole)
    {
        this.thisDNRole = thisDNRole;
    }

    public TeleTreatmentType getTreatmentType()
    {
        return treatmentType;
    }

    public void setTreatmentType(TeleTreatmentType treatmentType)
    {
        this.treatmentType = treatmentType;
    }

    public TeleAgentWorkMode getWorkMode()
    {
        return workMode;
    }

    public void setWorkMode(TeleAgentWorkMode workMode)
    {
        this.workMode = workMode;
    }

    public TeleXRouteType getXRouteType()
    {
        return xRouteType;
    }

    public void setXRouteType(TeleXRouteType xRouteType)
    {
        this.xRouteType = xRouteType;
    }

    public TeleTKVList getExtensions()
    {
        return extensions;
    }

    public void setExtensions(TeleTKVList extensions)
    {
        this.extensions = extensions;
    }

    public TeleTKVList getReasons()
    {
        return reasons;
    }

    public void setReasons(TeleTKVList reasons)
    {
        this.reasons = reasons;
    }

    public void setTreatmentParameters(TeleTKVList treatmentParameters)
    {
        this.treatmentParameters = treatmentParameters;
    }

    public TeleTKVList getUserData()
    {
        return userData;
    }

    public void setUserData(TeleTKVList userData)
    {
        this.userData = userData;
    }

    public TeleConnectionID getConnID()
    {
        return connID;
    }

    public void setConnID(TeleConnectionID connID)
    {
        this.connID = connID;
    }

    public TeleConnectionID getPreviousConnID()
    {
        return previousConnID;
    }

    public void setPreviousConnID(TeleConnectionID previousConnID)
    {
        this.previousConnID = previousConnID;
    }

    public void setTeleCallHistoryInfo(TeleCallHistoryInfo teleCallHistoryInfo)
    {
        this.teleCallHistoryInfo = teleCallHistoryInfo;
    }

    public TeleEventMask getTeleEventMask()
    {
        return teleEventMask;
    }

    public void setTeleEventMask(TeleEventMask teleEventMask)
    {
        this.teleEventMask = teleEventMask;
    }

    public TeleLocationInfoType getTeleLocationInfoType()
    {
        return teleLocationInfoType;
    }

    public void setTeleLocationInfoType(TeleLocationInfoType teleLocationInfoType)
    {
        this.teleLocationInfoType = teleLocationInfoType;
    }

    public TeleMediaType getTeleMediaType()
    {
        return teleMediaType;
    }

    public void setTeleMediaType(TeleMediaType teleMediaType)
    {
        this.teleMediaType = teleMediaType;
    }

    public TeleMonitorNextCallType getTeleMonitorNextCallType()
    {
        return teleMonitorNextCallType;
    }

    public void setTeleMonitorNextCallType(TeleMonitorNextCallType teleMonitorNextCallType)
    {
        this.teleMonitorNextCallType = teleMonitorNextCallType;
    }

    public void setTeleTimeStamp(TeleTimeStamp teleTimeStamp)
    {
        this.teleTimeStamp = teleTimeStamp;
    }

    public String toString()
    {
        return getName() + " (thisDN " + thisDN + ", referenceID " + referenceID
            + (connID == null ? "" : ", connID " + connID.connIDtoString()) + ")";
    }
}
