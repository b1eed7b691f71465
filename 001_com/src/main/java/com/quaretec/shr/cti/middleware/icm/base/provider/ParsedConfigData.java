package com.quaretec.shr.cti.middleware.icm.base.provider;

import com.cisco.cti.ctios.cil.Arguments;
import com.cisco.cti.ctios.util.CtiOs_IKeywordIDs;
import com.quaretec.shr.cti.util.CtiConfig;

/**
 * class for parsed configuration data for ICM CTIOS connections
 */
class ParsedConfigData implements CtiOs_IKeywordIDs
{
	private String _ctiosA;
  private String _ctiosB;
  private int    _portA;
  private int    _portB;
  private int    _peripheralID;
  private int    _heartBeat;
  private int    _maxHeartBeats;
  private String _cilLogFile;
  private int    _cilTraceMask;

  /**
   * Class constructor,
   *
   * @param cfg configuration
   * @param cfgBaseKey base configuration key
   */
  public ParsedConfigData(CtiConfig cfg, String cfgBaseKey)
  {
    parseFrom(cfg, cfgBaseKey);
  }

  /**
   * Parses a config, generally only used in the constructor
   *
   * @param cfg configuration
   * @param cfgBaseKey base configuration key
   */
  public void parseFrom(CtiConfig cfg, String cfgBaseKey)
  {
    // Clearing first stops keys missing from this config from keeping values from an earlier
    // parse.
    clear();
    // get config values from CtiConfig object
    Object hostObjA     = cfg.getValue(cfgBaseKey + "CtiosA");
    Object portObjA     = cfg.getValue(cfgBaseKey + "PortA");
    Object hostObjB     = cfg.getValue(cfgBaseKey + "CtiosB");
    Object portObjB     = cfg.getValue(cfgBaseKey + "PortB");
    Object periphIDObj  = cfg.getValue(cfgBaseKey + "PeripheralID");
    Object cilLogFileObj  = cfg.getValue(cfgBaseKey + "CilLogFile");
    Object cilTraceMaskObj  = cfg.getValue(cfgBaseKey + "CilTraceMask");
    Object heartBeatObj = cfg.getValue(cfgBaseKey + "Heartbeat");
    Object maxHeartBeatsObj = cfg.getValue(cfgBaseKey + "MaxHeartBeats");

    if (hostObjA != null)        _ctiosA = hostObjA.toString();
    // Ports, heartbeat and max heartbeats must be stored as Integer, or a ClassCastException is
    // thrown. Peripheral ID is parsed from its string form instead.
    if (portObjA != null)        _portA  = ((Integer)portObjA).intValue();
    // Side B falls back to side A when unset, so a one-server config sends the same host and port
    // for both. This needs A to be read first.
    if (hostObjB != null)        _ctiosB = hostObjB.toString();
    else _ctiosB = _ctiosA;
    if (portObjB != null)        _portB  = ((Integer)portObjB).intValue();
    else _portB = _portA;
    if (periphIDObj != null)     _peripheralID = Integer.parseInt(periphIDObj.toString());
    if (cilLogFileObj != null)   _cilLogFile = cilLogFileObj.toString();
    // The mask is hex text parsed as a long, then narrowed to int, so values up to FFFFFFFF are
    // accepted. For example, "FFFFFFFF" becomes -1. Text that is not hex throws
    // NumberFormatException.
    if (cilTraceMaskObj != null) _cilTraceMask = (int) Long.parseLong(cilTraceMaskObj.toString(),16);
    if (heartBeatObj != null)    _heartBeat = ((Integer)heartBeatObj).intValue();
    else _heartBeat = 0;
    if (maxHeartBeatsObj != null)_maxHeartBeats = ((Integer)maxHeartBeatsObj).intValue();
    else _maxHeartBeats = 0;
  }

  /**
   * Clears all config variables
   *
   */
  public void clear()
  {
    _ctiosB       = null;
    _ctiosA       = null;
    _portB        = 0;
    _portA        = 0;
    _peripheralID = 0;
    _cilLogFile   = null;
    _cilTraceMask = 0;
    _heartBeat    = 0;
    _maxHeartBeats= 0;
  }

  /**
   * Class constructor, default constructor
   *
   */
  public ParsedConfigData()
  {
  }

  /**
   * Gets the _portB address
   *
   * @return int port
   */
  public int getPortB()
  {
    return _portB;
  }

  /**
   * Gets _portA address
   *
   * @return int port
   */
  public int getPortA()
  {
    return _portA;
  }
  
  /**
   * Gets the peripheral ID
   *
   * @return int peripheral ID
   */
  public int getPeripheralID()
  {
    return _peripheralID;
  }

  /**
   * Gets CIL log file name
   *
   * @return String CIL log file name
   */
  public String getCilLogFile()
  {
    return _cilLogFile;
  }

  /**
   * Gets CIL Trace Mask
   *
   * @return int cilTraceMask
   */
  public int getCilTraceMask()
  {
    return _cilTraceMask;
  }

  /**
   * Gets Heartbeat interval
   *
   * @return int heart beat interval
   */
  public int getHeartBeat()
  {
    return _heartBeat;
  }

  /**
   * Gets max number of heartbeats
   *
   * @return int max heartbeats
   */
  public int getMaxHeartBeats()
  {
    return _maxHeartBeats;
  }
  
  /**
   * Gets _ctiosB address
   *
   * @return String _ctiosB address *
   */
  public String getCtiosB()
  {
    return _ctiosB;
  }
  /**
   * Gets _ctiosA address
   *
   * @return String _ctiosA address
   */
  public String getCtiosA()
  {
    return _ctiosA;
  }

  /**
   * Prepares connection arguments to CTIOS
   *
   * @return Arguments CTIOS connection arguments
   */
  public Arguments prepareConnectionArgs()
  {
    // Only hosts, ports and heartbeat go into the connection arguments. Peripheral ID, log file,
    // trace mask and max heartbeats are not included here.
    Arguments retV = new Arguments();
    retV.SetValue(529, _ctiosA);
    retV.SetValue(530, _ctiosB);
    retV.SetValue(531, _portA);
    retV.SetValue(532, _portB);
    retV.SetValue(533, _heartBeat);
    return retV;
  }
}
