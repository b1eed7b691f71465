/*
 * Holds the settings for a test run, starting from built-in defaults that processArgs overwrites
 * from flag/value pairs in the array given to the constructor. Callers construct the object with
 * the array, call processArgs and then read the getters; before processArgs runs, the getters
 * return the defaults. The flag names come from ITestArgConstants. toString and printArgs render
 * most settings back as flag/value lines with the password masked.
 */
package com.quaretec.shr.tf.util;

import com.quaretec.td.intg.exec.data.TestDescriptor;
import com.quaretec.td.intg.exec.data.TestDescriptorFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Serializable;

public class TestArgs implements ITestArgConstants, Serializable
  {
  // private data members
  private String[] _args ;

  // constructor to initialise the set of arguments
  public TestArgs (String[] aArgs)
    {
    // Keeps the caller's array without copying it; processArgs reads it later, and a null array
    // makes processArgs throw.
    _args = aArgs;
    }
  private String   _viewPath = "";
  private String   _sessionGroupPath = "_test";
  private boolean  _isCluster = false;
  private boolean  _isInServer = true;
  private long     _timeout = 300;
  private long     _waitTime = 10;;
  private long     _interval = 5;
  private boolean  _isReportModel = false;
  private boolean  _isHeaderFooterOnly = false;
  private boolean  _isTraceOn = false;
  /**
   * Stays null until a descriptor flag parses successfully.
   */
  private TestDescriptor _testDescriptor = null;

  private String   _appSvrName = "weblogic";
  private String   _svrHostName = "localhost";
  private String   _appSvrPort = "8000";
  private String   _usrNameCred = "EXAMPLEDOMAIN\\demo";
  private String   _passwdCred = "PASSWORD_PLACEHOLDER";
  private String   _srcRoot = "S:\\Shared\\Services";

  private boolean  _isServerMode = false;
  
  public String getViewPath()             {  return _viewPath;    }
  public void setViewPath(String viewPath) { _viewPath = viewPath; }
  public String getSessionGroupPath()     {  return _sessionGroupPath;  }
  public boolean isCluster()              {  return _isCluster;   }
  public boolean isInServer()             {  return _isInServer;  }
  public long getTimeout()                {  return _timeout;     }
  public long getWaitTime()               {  return _waitTime;    }
  public long getInterval()               {  return _interval;    }
  public boolean isReportModel()          {  return _isReportModel; }
  public boolean isHeaderFooterOnly()     {  return _isHeaderFooterOnly; }
  public boolean isTraceOn()              {  return _isTraceOn; }
  public TestDescriptor getTestDescriptor()        {  return _testDescriptor; }

  public String getAppSvrName() { return _appSvrName; }
  public String getSvrHostName() { return _svrHostName; }
  public String getAppSvrPort() { return _appSvrPort;  }
  public String getUsernameCredential() { return _usrNameCred; }
  public String getPasswordCredential() { return _passwdCred; }
  public String getSrcRoot() { return _srcRoot; }

  public boolean isServerMode() {  return _isServerMode; }
  
  // process the input arguments
  // each argument should have a flag and value
  public void processArgs()
    {
    // Each recognised flag consumes the next element through ++i, so its value is never examined
    // as a flag. An unrecognised element is skipped alone, so an unknown flag's value is then
    // checked as if it were a flag. A recognised flag in the last position throws
    // ArrayIndexOutOfBoundsException, and a repeated flag keeps its last value.
    for ( int i=0; i< _args.length; i++ )
      {
      if ( _args[i].equals(ARG_FLAG_VIEW_PATH))
        _viewPath = _args[++i];
      else if ( _args[i].equals(ARG_FLAG_SESSION_GRP_PATH))
        _sessionGroupPath = _args[++i];
      else if ( _args[i].equals(ARG_FLAG_CLUSTER))
        _isCluster = (new Boolean(_args[++i])).booleanValue();
      else if ( _args[i].equals(ARG_FLAG_IN_SERVER))
        _isInServer = (new Boolean(_args[++i])).booleanValue();
      else if ( _args[i].equals(ARG_FLAG_TIMEOUT))
        _timeout = Long.parseLong(_args[++i]);
      else if ( _args[i].equals(ARG_FLAG_WAIT_TIME))
        _waitTime = Long.parseLong(_args[++i]);
      else if ( _args[i].equals(ARG_FLAG_INTERVAL))
        _interval = Long.parseLong(_args[++i]);
      else if ( _args[i].equals(ARG_FLAG_RPRT_MODEL ))
        _isReportModel = (new Boolean(_args[++i])).booleanValue();
      else if ( _args[i].equals(ARG_FLAG_RPRT_HEADER_FOOTER_ONLY ))
        _isHeaderFooterOnly = (new Boolean(_args[++i])).booleanValue();
      else if ( _args[i].equals(ARG_FLAG_TRACE ))
        _isTraceOn = (new Boolean(_args[++i])).booleanValue();
      else if ( _args[i].equals(ARG_FLAG_TST_DESC))
        {
        try 
          {
          // Any exception from the factory is swallowed, leaving the previous descriptor in place;
          // ++i has already skipped the value either way.
          _testDescriptor = TestDescriptorFactory.newDescriptorInstance(_args[++i]);
          }
        catch (Exception ex)
          { }
        }
      else if ( _args[i].equals(ARG_FLAG_TST_DESC_FILE))
        {
        try
          {
          // A missing or unreadable file throws from FileReader and is swallowed in the same way,
          // after the path has already been skipped.
          BufferedReader br = new BufferedReader(new FileReader(_args[++i]));
          _testDescriptor = TestDescriptorFactory.newDescriptorInstance(br);
          }
        catch (Exception ex)
          { }
        }
      else if ( _args[i].equals(ARG_FLAG_APP_SVR ))
        _appSvrName = _args[++i];
      else if ( _args[i].equals(ARG_FLAG_SVR_HOST ))
        _svrHostName = _args[++i];
      else if ( _args[i].equals(ARG_FLAG_APP_SVR_PORT ))
        _appSvrPort = _args[++i];
      else if ( _args[i].equals(ARG_FLAG_USER_NAME_CRED ))
        _usrNameCred = _args[++i];
      else if ( _args[i].equals(ARG_FLAG_PASSWD_CRED ))
        _passwdCred = _args[++i];
      else if ( _args[i].equals(ARG_FLAG_SRC_ROOT ))
        _srcRoot = _args[++i];
      else if ( _args[i].equals(ARG_FLAG_SERVER_MODE ))
        _isServerMode = (new Boolean(_args[++i])).booleanValue();
      }
    }
  // print the input arguments
  public void printArgs()
    {
    // Writes the toString listing to standard output.
    System.out.println(toString());
    }
  /**
   * Lists sixteen settings as flag and value lines, leaving out the test descriptor and server
   * mode.
   */
  public String toString()
    {
    StringBuffer sb = new StringBuffer();
    sb.append(ARG_FLAG_VIEW_PATH);  
    sb.append(" ");  
    sb.append(getViewPath());  
    sb.append("\n");  

    sb.append(ARG_FLAG_SESSION_GRP_PATH);  
    sb.append(" ");  
    sb.append(getSessionGroupPath());  
    sb.append("\n");  

    sb.append(ARG_FLAG_CLUSTER);  
    sb.append(" ");  
    sb.append(isCluster());  
    sb.append("\n");  

    sb.append(ARG_FLAG_IN_SERVER);  
    sb.append(" ");  
    sb.append(isInServer());  
    sb.append("\n");  

    sb.append(ARG_FLAG_TIMEOUT);  
    sb.append(" ");  
    sb.append(getTimeout());  
    sb.append("\n");  

    sb.append(ARG_FLAG_WAIT_TIME);  
    sb.append(" ");  
    sb.append(getWaitTime());  
    sb.append("\n");  

    sb.append(ARG_FLAG_INTERVAL);  
    sb.append(" ");  
    sb.append(getInterval());  
    sb.append("\n");  

    sb.append(ARG_FLAG_RPRT_MODEL);  
    sb.append(" ");  
    sb.append(isReportModel());  
    sb.append("\n");  

    sb.append(ARG_FLAG_RPRT_HEADER_FOOTER_ONLY);  
    sb.append(" ");  
    sb.append(isHeaderFooterOnly());  
    sb.append("\n");  

    sb.append(ARG_FLAG_TRACE);  
    sb.append(" ");  
    sb.append(isTraceOn());  
    sb.append("\n");  
    
    sb.append(ARG_FLAG_APP_SVR);
    sb.append(" ");
    sb.append(getAppSvrName());
    sb.append("\n");

    sb.append(ARG_FLAG_SVR_HOST);
    sb.append(" ");
    sb.append(getSvrHostName());
    sb.append("\n");

    sb.append(ARG_FLAG_APP_SVR_PORT);
    sb.append(" ");
    sb.append(getAppSvrPort());
    sb.append("\n");    
    
    sb.append(ARG_FLAG_USER_NAME_CRED);
    sb.append(" ");
    sb.append(getUsernameCredential());
    sb.append("\n");

    sb.append(ARG_FLAG_PASSWD_CRED);
    sb.append(" ");
    // the password is masked so that it is not printed
    sb.append("********");
    sb.append("\n");

    sb.append(ARG_FLAG_SRC_ROOT);
    sb.append(" ");
    sb.append(getSrcRoot());
    sb.append("\n");

    return sb.toString();
    }
  }
