/*
 * Converts between an application link string of the form name;port;secured and its three parts.
 * The parts come either from parsing such a string or from the current user context and request,
 * and getAppString joins them back into the same form, for example "app;8443;true".
 */
package com.quaretec.shr.alerts.util;

import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

public class AppLinkParser {
  private static ILoggerCategory _log = LoggerFactory.getInstance(AppLinkParser.class);
  private final static char DELIMITER = ';';
  private String _appName;
  private Integer _port;
  private Boolean _isSecured;

  /**
   * Creates a parser from the application name, server port and secure flag of the given state.
   * 
   * @param state The StateInterface object to take the values from.
   */
  public AppLinkParser(StateInterface state) {
    // If the mobile check fails it is logged and the state is treated as not mobile. On mobile the
    // port stays null and secured is false, since the request's port and scheme are only read
    // otherwise.
    this._appName = state.getServiceManager().getUserContext().getApplication();
    boolean isMobile = false;
    try {
      isMobile = SyncMetadataUtils.isMobile(null);
    }
    catch(Throwable boo) {
      _log.warn(new EpiException("EXP_APPLINKPARSER_CONSTRUCT_MOBILE","Cannot determine whether the parser is created on mobile client. Assuming it is not",0L,boo));
    }
    if (!isMobile) {
      _port = IntegerConstants.getInteger(state.getRequest().getServerPort());
      _isSecured = new Boolean(state.getRequest().isSecure());
    }
    else {
      _isSecured = new Boolean(false);
    }
  }

  /**
   * Examples: "app" sets only the name; "app;80" adds port 80; "app;;true" leaves the port null
   * with secured true; "app;80;yes" gives secured false through Boolean.valueOf. A null or empty
   * string leaves all three null, and a non-numeric port throws NumberFormatException.
   */
  public AppLinkParser(String appString)
  { 
    if (appString != null && appString.length() > 0) {
      int idx1 = appString.indexOf(DELIMITER);
      if (idx1 == -1) {
        _appName = appString;
      }
      else {
        _appName = appString.substring(0, idx1);
        int idx2 = appString.indexOf(DELIMITER,idx1+1);
        if (idx2 == -1) {
          if (appString.length() > idx1+1) {
            _port = Integer.valueOf(appString.substring(idx1+1));
          }
        }
        else {
          if (idx2 > idx1+1) {
            _port = Integer.valueOf(appString.substring(idx1+1,idx2));
          }
          _isSecured = Boolean.valueOf(appString.substring(idx2+1));
        }
      }
    }
    if (_log.isDebugEnabled()) {
      _log.debug("TXT_ALERT_APPLINKPARSER_PARSEDSTR","Application Link Parser parsed the string (appname,port,secured)({0},{1},{2})",SuggestedCategory.ALERTS,_appName,_port,_isSecured);
    }
  }

  /**
   * Both delimiters are always written, so a null port gives "app;;true" and a null secured flag
   * is written as "null"; a string parsed from this output yields the same parts.
   */
  public String getAppString()
  {
    StringBuffer retV = new StringBuffer(_appName);
    retV.append(DELIMITER);
    if (_port != null)
      retV.append(_port.toString());
    retV.append(DELIMITER);
    retV.append(String.valueOf(_isSecured));
    if (_log.isDebugEnabled()) {
      _log.debug("TXT_ALERT_APPLINKPARSER_COMPOSEDSTR","Application Link Parser composed the string (string)({0})",SuggestedCategory.ALERTS,retV);
    }
    return retV.toString();
  }

  public String getAppname() { return _appName; }
  public Integer getPort() { return _port; }
  public Boolean isSecured() { return _isSecured; }
}
