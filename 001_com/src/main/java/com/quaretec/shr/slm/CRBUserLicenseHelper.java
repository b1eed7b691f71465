/*
 * Decides per request whether a user may use a product, combining server licenses held by
 * CRBServerLicenseHelper with per-user licenses from the license manager. checkLicense looks up
 * the license cached on the UserBean under the product id derived from the request's app URL key.
 * If there is none, it gets a new one; a cached license outside its expiration window is accepted
 * as is; one inside the window is renewed. Licenses can also be rebuilt from request cookies whose
 * joined value splits on "##" into licenses and on "|" into fields.
 */
package com.quaretec.shr.slm;

import com.baan.bclm.LongRef;
import com.baan.bclm.SLM;
import com.quaretec.shr.slm.exception.CRBLicenseManagerException;
import com.quaretec.shr.ui.controller.field.RequestFields;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.algorithm.URIDecoder;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.calravio.cs.common.utils.Utils;
import com.calravio.cs.util.algorithm.StringAlgorithms;
import com.calravio.cs.util.exception.SSAException;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class CRBUserLicenseHelper
{
  private static ILoggerCategory logger = LoggerFactory.getInstance(CRBUserLicenseHelper.class);
  private static CRBUserLicenseHelper userLicense = null;

  public ICRBLicenseManager licenseManager = null;

  /**
   * Same lazy double-checked creation as the server helper; the constructor only fetches the
   * license manager.
   */
  public static CRBUserLicenseHelper getInstance()
  {
    if (userLicense == null) {
      synchronized (CRBUserLicenseHelper.class) {
        if (userLicense == null) {
          userLicense = new CRBUserLicenseHelper();
        }
      }
    }
    return userLicense;
  }

  private CRBUserLicenseHelper() {
    CRBLicenseManagerFactory crblmf = CRBLicenseManagerFactory.getInstance();

    try
    {
      // On failure, licenseManager stays null and getUserLicense returns null for every request.
      this.licenseManager = crblmf.getLicenseManager("EPIPHANY_APPS");
    }
    catch (CRBLicenseManagerException crblme) {
      logger.error("EXP_CRBULH1", "Failed to retrive the license manager ", crblme);
    }
  }

  /**
   * Returns null for an unconfigured context (registry gives -1), a null user name, a missing
   * manager, or a license type of 0 or less; product id 0 reports type 9999 and so passes. Manager
   * failures are logged with user and product, then rethrown.
   */
  public License getUserLicense(String ctxId, String userName) throws CRBLicenseManagerException {
    if (Utils.getProductIDFromRegistry(ctxId) == -1L) {
      logger.info("EXP_CRBLUCFG", "The Product you are trying to access is not configured for licensing. Please contact your Administrator", 2251799813685248L);

      return null;
    }

    License license = null;
    long lProductID = Utils.getProductIDFromRegistry(ctxId);
    if (userName != null) {
      try { if (this.licenseManager != null) {
          long lProductLicenseType = getLicenseType(lProductID);
          if (lProductLicenseType > 0L) {
            license = this.licenseManager.getLicense(lProductID, null, null, userName);
          }

        }

      }
      catch (CRBLicenseManagerException crblme)
      {
        logger.error("EXP_CRBULH3", "Failed to get the user license for user {0} and product {1} ", crblme, new Object[] { userName, new Long(lProductID) });

        throw crblme;
      }
    }

    return license;
  }

  /**
   * Uses renewal type 2 for user licenses, against 1 in the server helper.
   */
  public License renewUserLicense(License license)
    throws CRBLicenseManagerException
  {
    return this.licenseManager.renewLicense(license, 2);
  }

  public void releaseUserLicense(License license) throws CRBLicenseManagerException {
    this.licenseManager.releaseLicense(license);
  }

  /**
   * On a mobile server, every call succeeds without checking licenses. Otherwise, no cached
   * license leads to getNewLicense for the product's context, a cached license outside its window
   * counts as valid, and one inside the window is renewed.
   */
  public boolean checkLicense(EpnyControllerState state, String productName) throws CRBLicenseManagerException
  {
    boolean validLicenseExists = false;
    UserBean user = state.getUserBean();
    if (ConfigService.getInstance().isMobileServer()) {
      validLicenseExists = true;
    } else {
      License license = getExistingLicense(state);
      if (license == null)
      {
        String productCtx = CRBServerLicenseHelper.getInstance().getProductCtxByProductName(productName);

        validLicenseExists = getNewLicense(state, productCtx);
      }
      else if (!license.isWithinExpirationWindow())
      {
        validLicenseExists = true;
      }
      else {
        validLicenseExists = tryToRenewUserLicense(license, user);
      }
    }

    return validLicenseExists;
  }

  /**
   * Fails at once while the platform server license is missing, and succeeds without a user
   * license when the context holds a server license. Otherwise it requests a user license that
   * must have a token and stores it on the user bean.
   */
  public boolean getNewLicense(EpnyControllerState state, String ctxId)
    throws CRBLicenseManagerException
  {
    if (!CRBServerLicenseHelper.getInstance().oaLicenseExists()) {
      return false;
    }

    UserBean userBean = state.getUserBean();

    // A server license for the product covers every user.
    if (CRBServerLicenseHelper.getInstance().serverLicenseExists(ctxId)) {
      return true;
    }

    License license = getUserLicense(ctxId, userBean.getName());
    if ((license == null) || (license.getToken() == null)) {
      return false;
    }

    HttpServletRequest request = state.getRequest();
    String productName = null;
    if (request != null) {
      productName = RequestFields.getAppUrlKeyFromRequest(request);
    }

    // Product id 0 gets the product name "AAAA"; any other id gets the request's app URL key, or
    // null when the state has no request.
    if (CRBServerLicenseHelper.getInstance().getProductIdByContextId(ctxId).intValue() == 0)
    {
      ((LicenseImpl)license).setProductName("AAAA");
    }
    else {
      ((LicenseImpl)license).setProductName(productName);
    }

    userBean.setLicense(license);
    return true;
  }

  /**
   * Resolves app URL key, then context id, then product id through the server helper, and looks
   * that id up on the user bean; returns null when the state has no request.
   */
  public License getExistingLicense(EpnyControllerState state) throws CRBLicenseManagerException
  {
    License license = null;
    HttpServletRequest request = state.getRequest();
    if (request != null) {
      String productName = RequestFields.getAppUrlKeyFromRequest(request);
      String productCtx = CRBServerLicenseHelper.getInstance().getProductCtxByProductName(productName);

      Long productId = CRBServerLicenseHelper.getInstance().getProductIdByContextId(productCtx);
      license = state.getUserBean().getLicense(productId);
    }
    return license;
  }

  /**
   * Returns an empty map for a null request. Each cookie value is URI-decoded before joining, and
   * a splitting error is logged and wrapped in CRBLicenseManagerException.
   */
  public Map getLicenseMapFromCookie(HttpServletRequest request, String userName) throws CRBLicenseManagerException
  {
    Map licenseMap = new HashMap();
    if (request == null) {
      return licenseMap;
    }
    Map licenseTokens = new TreeMap();
    Cookie[] cookies = request.getCookies();
    if ((cookies != null) && (cookies.length > 0)) {
      for (int i = 0; i < cookies.length; ++i) {
        Cookie cookie = cookies[i];
        if ((cookie == null) || (cookie.getName() == null) || (!cookie.getName().startsWith("license_token")))
        {
          continue;
        }
        licenseTokens.put(cookie.getName(), URIDecoder.decode(cookie.getValue()));
      }

    }

    // The license string is split over cookies license_token_0, license_token_1, ...
    int i = 0;
    String licenseString = "";
    // Joining stops at the first missing or empty index, so with only license_token_0 and
    // license_token_2 present, just license_token_0 is used. Example: "a|t|60|1000##b" and
    // "|u|30|2000" join to "a|t|60|1000##b|u|30|2000", which splits on ## into two license
    // strings.
    while (true) {
      String licenseToken = (String)licenseTokens.get(new StringBuffer().append("license_token_").append(i).toString());
      if ((licenseToken == null) || (licenseToken.equals(""))) {
        break;
      }
      licenseString = new StringBuffer().append(licenseString).append(licenseToken).toString();
      ++i;
    }

    try
    {
      String[] licenseStrings = StringAlgorithms.simpleSplit(licenseString, "##");

      licenseMap = getLicenseMapFromString(licenseStrings, userName);
    } catch (SSAException ssae) {
      logger.error(ssae.getErrorName(), ssae.getErrorMessage(), ssae, ssae.getErrorArguments());
      throw new CRBLicenseManagerException(ssae);
    }
    return licenseMap;
  }

  /**
   * Builds one license per usable string, keyed by product id, so a later string for the same
   * product replaces an earlier one. Null strings and strings with fewer than four sections are
   * skipped, and extra sections are ignored.
   */
  public Map getLicenseMapFromString(String[] licenseStrings, String userName)
    throws SSAException
  {
    HashMap licenseMap = new HashMap();
    if (licenseStrings != null) {
      for (int i = 0; i < licenseStrings.length; ++i) {
        if (licenseStrings[i] == null) {
          continue;
        }
        // Format: productName|token|expirationSeconds|creationMillis
        String[] licenseSections = StringAlgorithms.simpleSplit(licenseStrings[i], "|");

        if ((licenseSections == null) || (licenseSections.length < 4)) {
          continue;
        }
        String productName = licenseSections[0];
        String token = licenseSections[1];
        String expirationDateInSeconds = licenseSections[2];
        String createDateInMilliseconds = licenseSections[3];

        String productCtx = CRBServerLicenseHelper.getInstance().getProductCtxByProductName(productName);

        Long productId = CRBServerLicenseHelper.getInstance().getProductIdByContextId(productCtx);
        if ((productId == null) || (token == null) || (expirationDateInSeconds == null) || (createDateInMilliseconds == null))
        {
          continue;
        }
        GregorianCalendar creationDate = new GregorianCalendar();
        // A non-numeric creation or expiration field makes new Long throw NumberFormatException,
        // which is not caught here.
        creationDate.setTime(new Date(new Long(createDateInMilliseconds).longValue()));
        License license = new LicenseImpl(token, creationDate, -1L, userName, new Long(expirationDateInSeconds).longValue(), productId, productName, null, null);

        licenseMap.put(productId, license);
      }
    }
    return licenseMap;
  }

  /**
   * The product id is read before renewal so the bean entry can still be removed when renewal
   * returns null or a license without a token. A failed renewal also removes the entry and throws
   * a new exception naming the user.
   */
  private boolean tryToRenewUserLicense(License license, UserBean user)
    throws CRBLicenseManagerException
  {
    long productId = license.getProductId();
    try {
      license = renewUserLicense(license);
      if ((license != null) && (license.getToken() != null)) {
        user.setLicense(license);
        return true;
      }
      user.removeLicense(new Long(productId));
      return false;
    } catch (CRBLicenseManagerException crbme) {
      logger.error("EXP_CRBSLH6", "Failed getting server license", crbme);
      user.removeLicense(new Long(productId));
      throw new CRBLicenseManagerException("EXP_ACTION3", "Failed to renew the license for user {0}", new Object[] { user.getName() });
    }
  }

  /**
   * Same as the server helper's method: id 0 yields 9999, and other ids ask SLM.
   */
  public long getLicenseType(long lProductID)
  {
    if (lProductID == 0L)
    {
      return 9999L;
    }

    LongRef licenseType = new LongRef();
    LongRef nLicenseOne = new LongRef();
    LongRef nLicenseTwo = new LongRef();
    SLM.ProductLicense(licenseType, lProductID, nLicenseOne, nLicenseTwo);
    return licenseType.getValue();
  }
}
