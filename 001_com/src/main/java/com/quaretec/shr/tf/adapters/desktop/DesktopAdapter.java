package com.quaretec.shr.tf.adapters.desktop;

import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.tf.adapters.desktop.ie.InternetExplorer;
import com.quaretec.shr.tf.process.Router;
import com.quaretec.shr.tf.process.Test;
import com.quaretec.shr.tf.util.Reporter;

import java.io.FileOutputStream;
import java.rmi.Naming;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This is the adapter for Desktop devices that are running
 * Microsoft Internet Explorer browser.
 * 
 */
public class DesktopAdapter
{
  /**
   * All state here is static, so every adapter instance shares it, and the last call to init
   * configures all of them.
   */
  protected static Object _log = Reporter.getLog(DesktopAdapter.class);
  /**
   * These two names are matched exactly with equals. Any other action or field name must have the
   * form attributeName=attributeValue.
   */
  public static final String _CLOSE_BROWSER = "_closeBrowser";
  public static final String _OPEN_BROWSER = "_openBrowser";

  // The prefix for building the whole URL, it is in the format like http://host.example:port/[app.url]/app/
  private static String _urlPrefix;

  // The suffix for building the whole URL
  private static String _urlSuffix = ".ctrl";

  // The test this adapter is registered with 
  private static Test _test;
  
  // The router used by this adapter
  private static Router _router;

  // A map of all the target managers
  private static HashMap _targetManagerMap = new HashMap();

  /**
   * Push the value specified by fieldValue to a field designated by 
   * the given field name, in response to the given interaction ID.
   * Note that userName is used to determine which browser is to be driven,
   * and the interaction ID is used as the target address of the remote
   * manager that takes care of the remote browser.
   * If the field name is <code>_openBrowser</code>, this method will open a new
   * Internet Explorer browser window with URL <code>fieldValue</code>,
   * if it starts with "http", or a URL composed of <code>urlPrefix</code>,
   * <code>fieldValue</code> and <code>urlSuffix</code>.
   * 
   * @param userName The login for the simulated user.
   * @param interactionID The interaction ID, used as the target address
   *    of the remote manager.
   * @param dest The push destination (not used).
   * @param fieldName The name of the field whose value is set.
   * @param fieldValue The value to be set on the given field.
   * @return Whether the value is successfully set.
   */
  public boolean pushDirtyValue(String userName, String interactionID, PushDestination dest, String fieldName, String fieldValue)
  {
    // This stays false when userName or fieldName is null, when no browser is found, or when
    // fieldName has no usable '='. postFeedback still runs in each of these cases.
    boolean isOk = false;
    // At most ten attempts are made, and the count is reported as 10 - retryCount. Success on the
    // first try leaves 9, which reports 1. Ten failures leave -1 because the failing test still
    // decrements, which reports 11. A fieldName without '=' leaves 10, which reports 0.
    int retryCount = 10;

    try
    {
      if (userName != null && fieldName != null)
      {
        // For _openBrowser, fieldValue holds the application name or the full URL, not a widget
        // value.
        if (_OPEN_BROWSER.equals(fieldName))
        {
          isOk = openBrowser(userName, interactionID, fieldValue);
        }
        else
        {
          InternetExplorer ie = getInternetExplorer(userName, interactionID);
          if (ie != null)
          {
            String attrName = null;
            String attrValue = null;
            int eqIndex = fieldName.indexOf("=");
            // A non-empty name and a non-empty value are required on each side of the first '='.
            // "id=login" gives attrName "id" and attrValue "login". "=x" and "id=" are never tried
            // and end as an error. Any later '=' characters stay in the value.
            if (eqIndex > 0 && eqIndex < fieldName.length() - 1)
            {
              attrName = fieldName.substring(0, eqIndex);
              attrValue = fieldName.substring(eqIndex + 1);
              // Retry once per second for 'retryCount' times, incase there is pop-up window or loading
              while (!isOk && (retryCount-- > 0))
              {
                isOk = ie.setWidgetValue("input", new String[]{attrName}, new String[]{attrValue}, fieldValue);
                // The one-second pause follows every attempt, including a successful one, so each
                // field costs at least a second.
                Thread.sleep(1000);
              }
            }

            if (isOk)
            {
              _test.reportTrace("TF_LOG_TRACE_DESKTOP_VALUE", null, userName, String.valueOf(10 - retryCount), attrValue, fieldValue, _test.getLevel() + 1, _log);
            }
            else
            {
              _test.reportError("TF_LOG_DESKTOP_VALUE_ERROR", Reporter.compose(null, userName, String.valueOf(10 - retryCount), attrValue, fieldValue), _test.getLevel() + 1, _log);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any exception, including an interrupted sleep or a null _test before init, ends as false
      // instead of propagating.
      e.printStackTrace();
      isOk = false;
    }
    
    // This is outside the try so the client gets feedback on every outcome. _router must already
    // be set by init, or this line throws.
    postFeedback(userName);
    return isOk;  
  }

  /**
   * Push the the fields and values specified by values to fields and values in response to the given interaction ID.
   * Note that userName is used to determine which browser is to be driven,
   * and the interaction ID is used as the target address of the remote
   * manager that takes care of the remote browser.
   * 
   * @param userName The login for the simulated user.
   * @param interactionID The interaction ID, used as the target address
   *    of the remote manager.
   * @param dest The push destination (not used).
   * @param fieldsAndValues The collection of fields and values to set.
   * @return Whether the value is successfully set.
   */
  public boolean pushDirtyValues(String userName, String interactionID, PushDestination dest, HashMap fieldsAndValues)
  {
    // An empty map leaves this false. Otherwise it takes the first entry's result and is ANDed
    // with each later one. One failed field therefore fails the whole call, while the remaining
    // fields are still attempted.
    boolean isOk = false;
    boolean isFirst = true;
    
    String fieldName = null;
    String attrName = null;
    String attrValue = null;
    String fieldValue = null;
    
    try
    {
      if (userName != null && fieldsAndValues != null)
      {
        InternetExplorer ie = getInternetExplorer(userName, interactionID);
        if (ie != null)
        {
          // The page is waited for once, before the first field. There is no waiting between
          // fields.
          waitTillLoaded(ie);

          // HashMap gives no fixed order, so fields are filled in an order unrelated to how they
          // were added.
          Iterator i = fieldsAndValues.keySet().iterator();
          while (i.hasNext())
          {
            boolean isCurrentOk = false;
            // This is reset for each field, so every field gets its own ten attempts.
            int retryCount = 10;
            
            // Keys and values must be Strings, or the cast throws and the whole call ends as
            // false.
            fieldName = (String)i.next();
            int eqIndex = fieldName.indexOf("=");
            if (eqIndex > 0 && eqIndex < fieldName.length() - 1)
            {
              attrName = fieldName.substring(0, eqIndex);
              attrValue = fieldName.substring(eqIndex + 1);
              fieldValue = (String)fieldsAndValues.get(fieldName);

              // Retry once per second for 'retryCount' times, incase there is pop-up window or loading
              while (!isCurrentOk && retryCount-- > 0)
              {
                isCurrentOk = ie.setWidgetValue("input", new String[]{attrName}, new String[]{attrValue}, fieldValue);
                Thread.sleep(1000);
              }
            }

            if (isCurrentOk)
            {
              _test.reportTrace("TF_LOG_TRACE_DESKTOP_VALUES", null, userName, String.valueOf(10 - retryCount), attrValue, fieldValue, _test.getLevel() + 1, _log);
            }
            else
            {
              _test.reportError("TF_LOG_DESKTOP_VALUES_ERROR", Reporter.compose(null, userName, String.valueOf(10 - retryCount), attrValue, fieldValue), _test.getLevel() + 1, _log);
            }
            
            if (isFirst)
            {
              isFirst = false;
              isOk = isCurrentOk;
            }
            else
            {
              isOk = isOk && isCurrentOk;
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      isOk = false;
    }
    
    postFeedback(userName);
    return isOk;  
  }

  /**
   * Push click to the widget specified by the action name,
   * in response to the given interaction ID.
   * Note that userName is used to determine which browser is to be driven,
   * and the interaction ID is used as the target address of the remote
   * manager that takes care of the remote browser.
   * If actionName is <code>_closeBrowser</code>, this method will close the current
   * Internet Explorer browser specified by userName.
   * 
   * @param userName The login for the simulated user.
   * @param interactionID The interaction ID, used as the target address
   *    of the remote manager.
   * @param dest The push destination (not used).
   * @param actionName The widget to click, in the form
   *    <code>attributeName=attributeValue</code>, or
   *    <code>_closeBrowser</code>.
   * @return Whether the click is successfully pushed.
   */
  public boolean pushClick(String userName, String interactionID, PushDestination dest, String actionName)
  {
    boolean isOk = false;
    int retryCount = 10;

    try
    {
      if (userName != null && actionName != null)
      {
        if (_CLOSE_BROWSER.equals(actionName))
        {
          isOk = close(userName, interactionID);
        }
        else
        {
          InternetExplorer ie = getInternetExplorer(userName, interactionID);
          if (ie != null)
          {
            String attrName = null;
            String attrValue = null;
            int eqIndex = actionName.indexOf("=");
            if (eqIndex > 0 && eqIndex < actionName.length() - 1)
            {
              attrName = actionName.substring(0, eqIndex);
              attrValue = actionName.substring(eqIndex + 1);
              // Retry up to 'retryCount' times, incase there is pop-up window or loading
              while (!isOk && (retryCount-- > 0))
              {
                isOk = ie.clickWidget("input", new String[]{attrName}, new String[]{attrValue});
              }
            }

            if (isOk)
            {
              // Successful clicks are traced only when tracing is on. Failures are always
              // reported.
              if (_test.isTraceOn())
              {
                _test.reportTrace("TF_LOG_TRACE_DESKTOP_CLICK", null, userName, String.valueOf(10 - retryCount), attrName, attrValue, _test.getLevel() + 1, _log);
              }
            }
            else
            {
              _test.reportError("TF_LOG_DESKTOP_CLICK_ERROR", Reporter.compose(null, userName, String.valueOf(10 - retryCount), attrName, attrValue), _test.getLevel() + 1, _log);
            }

            // This runs whether or not the click succeeded, so control returns only after any page
            // load the click started, up to the test's wait time.
            waitTillLoaded(ie);
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      isOk = false;
    }

    postFeedback(userName);
    return isOk;
  }

  private static void postFeedback(String userName)
  {
    // The response is addressed to "user" + userName, for example "userbob" for bob.
    _router.post("Client", "_uiActionResponse_Feedback", "user"+userName, null);
  }

  /**
   * Open the IE browser specific by userName and navigate to the right URL.
   * @param userName The user name of the browser to operate on.
   * @param target The target host string where the browser is running on.
   * @param appName The correct application name that specifies the URL the browser opens.
   * @return Whether open is successful.
   * @throws Exception
   */
  private boolean openBrowser(String userName, String target, String appName)
     throws Exception
  {
    // openNew swallows its own failures. Success is decided only by whether an IE can afterwards
    // be fetched for userName.
    openNew(userName, target);

    InternetExplorer ie = getInternetExplorer(userName, target);
    if (ie != null)
    {
      // Any value starting with "http" is used as is, so https URLs pass too. Otherwise "home"
      // becomes _urlPrefix + "home.ctrl". A null appName throws here, and pushDirtyValue reports
      // false.
      if (appName.startsWith("http"))
      {
        ie.navigate(appName);
      }
      else
      {
        ie.navigate(_urlPrefix + appName + _urlSuffix);
      }
      waitTillLoaded(ie);
      return true;
    }
    
    return false;
  }

  /**
   * Open a new IE browser on the desktop.
   * @param userName The user name of the browser to operate on.
   * @param target The target host string where the browser is running on.
   */
  private void openNew(String userName, String target)
  {
    DesktopManager mgr = getDesktopManager(target);
    if (mgr != null)
    {
      try
      {
        mgr.openNewIE(userName);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Close the browser on the desktop specific by userName.
   * @param userName The user name of the browser to operate on.
   * @param target The target host string where the browser is running on.
   */
  private boolean close(String userName, String target)
  {
    DesktopManager mgr = getDesktopManager(target);
    if (mgr != null)
    {
      try
      {
        return mgr.closeIE(userName);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }

  /**
   * Wait until the remote IE browser completes post loading.  
   * Basically, the thread is put to sleep every a second when 
   * querying whether the status text of the remote browser is
   * "Done", until the time waited for the completion exceeds 
   * the wait time of the current test.
   * 
   * @param ie The remote IE browser to monitor.
   */
  private static void waitTillLoaded(InternetExplorer ie)
  {
    // waitTime is compared with millisecond differences, so it is read as milliseconds. A waitTime
    // of zero or less skips the wait entirely.
    long waitTime = _test.getWaitTime();
    long startTime = Calendar.getInstance().getTime().getTime();
    long currentTime = startTime;
    while (currentTime - startTime < waitTime)
    {
      try
      {
        // Only the exact text "Done" ends the wait early. A null status text throws here, and the
        // catch below stops waiting as if the page had loaded.
        if (!ie.getStatusText().equals("Done"))
        {
          // So that the next query issued by getStatusText
          // is commanded to the underlying IE from the Java
          // server thread to the COM thread that serves the
          // remote browser
          Thread.sleep(1000);

          // Get the current time
          currentTime = Calendar.getInstance().getTime().getTime();
        }
        else
        {
          // Last query said it is done
          break;
        }
      }
      catch (Exception e)
      {
        break;
      }
    }
  }
  
  /**
   * Capture the image of the desktop on which the specified browser
   * is running, and then save it to the file specified by the
   * <code>snapshot</code> parameter.
   * 
   * @param userName The user name of the browser to operate on.
   * @param target The target host string where the browser is running on.
   * @param snapshot The name of the file to which the snapshot is saved.
   */
  public void captureSnapshot(String userName, String target, String snapshot)
  {
    try
    {
      DesktopManager mgr = getDesktopManager(target);
      if (mgr != null)
      {
        // The bytes are written as received, with no format conversion, and an existing file is
        // overwritten. Errors are only printed and are not reported to the test.
        byte[] b = mgr.getImage();
        FileOutputStream fos = new FileOutputStream(snapshot);
        fos.write(b);
        fos.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /* =========================================================================
   * InternetExplorer related methods
   * ======================================================================= */
  /**
   * Get the corresponding InternetExplorer interface of the one associated with the
   *    user whose login is userName.
   * @param userName
   * @param target The target host string where the browser is running on.
   * @return The <code>InternetExplorer</code> which is associated with userName, or
   *    null if there is anything wrong.
   */
  private InternetExplorer getInternetExplorer(String userName, String target)
  {
    DesktopManager mgr = getDesktopManager(target);
    if (mgr != null)
    {
      try
      {
        return mgr.getIE(userName);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }
    
    return null;
  }

  /* =========================================================================
   * DesktopManager related methods
   * ======================================================================= */
  /**
   * Get the DesktopManager instance associated with the target indicated 
   * 
   * @param target The target address in format like host:port
   * @return The desktop manager instance.
   */
  private synchronized DesktopManager getDesktopManager(String target)
  {
    // Managers are cached per target string until init clears the map. A failed lookup is not
    // cached, so the next call tries again.
    DesktopManager mgr = (DesktopManager)_targetManagerMap.get(target);
    if (mgr == null)
    {
      try
      {
        mgr = (DesktopManager)Naming.lookup("rmi://" + target + "/DesktopManagerService");
        _targetManagerMap.put(target, mgr);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    
    return mgr;
  }

  /**
   * Initialize the whole DesktopAdapter.
   * 
   * @param test The starting test case invocation.
   */
  public static void init(Test test)
  {
    try
    {
      // This must run before any push, because the push methods and postFeedback use _test and
      // _router without null checks.
      _test = test;
      _router = test.getRouter();
      if ("mobileserver".equalsIgnoreCase(System.getProperty("server.mode")))
      {
        _urlPrefix = "http://" + System.getProperty("web.server") + ":" + System.getProperty("web.port") + "/app/";
      }
      else
      {
        _urlPrefix = "http://" + System.getProperty("web.server") + ":" + System.getProperty("web.port") + "/" + System.getProperty("app.url") + "/app/";
      }
      
      // Dropping the cached managers makes each target get looked up again after
      // re-initialisation.
      _targetManagerMap.clear();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
