/*
 * Keeps, once per JVM, a map from product context ids to server licenses. The constructor gets the
 * license manager and runs the meta_app_application query. It records each row's url value against
 * its context id and requests a server license for that context, then requests one for the
 * platform context. For each stored license whose token differs from "AAAA" it starts a
 * ServerLicenseTimer. Each run of the timer requests licenses for products that still lack one and
 * renews licenses inside their expiration window. The two maps are shared by the constructor, the
 * public lookups and the timer threads.
 */
package com.quaretec.shr.slm;

import com.baan.bclm.LongRef;
import com.baan.bclm.SLM;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.slm.exception.CRBLicenseManagerException;
import com.quaretec.shr.slm.exception.CRBLicenseManagerRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.calravio.cs.common.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CRBServerLicenseHelper
{
  private static ILoggerCategory logger = LoggerFactory.getInstance(CRBServerLicenseHelper.class);
  /**
   * Host and port come from the app.server and app.port system properties, read once at class
   * load, and are null when a property is unset; every license request and log message in this
   * class uses them.
   */
  private static final String appserver = System.getProperty("app.server");
  private static final String appport = System.getProperty("app.port");
  private static CRBServerLicenseHelper serverLicense = null;

  public ICRBLicenseManager licenseManager = null;

  /**
   * Maps context id to License; written by the constructor and the timer task, read by the public
   * lookups and by CRBUserLicenseHelper.
   */
  private Map serverLicenseMap = new HashMap();
  /**
   * Maps each application row's url attribute to its context id; filled only in the constructor,
   * and read by the timer to find products that still lack a license.
   */
  private HashMap productToProductCtxMap = new HashMap();

  /**
   * Lazily builds the single instance. The second null check inside the class lock stops two
   * threads that both saw null from each running the constructor, which would request licenses and
   * start timers twice.
   */
  public static CRBServerLicenseHelper getInstance()
  {
    if (serverLicense == null) {
      synchronized (CRBServerLicenseHelper.class) {
        if (serverLicense == null) {
          serverLicense = new CRBServerLicenseHelper();
        }
      }
    }
    return serverLicense;
  }

  private CRBServerLicenseHelper() {
    CRBLicenseManagerFactory crblmf = CRBLicenseManagerFactory.getInstance();

    try
    {
      // If this fails, licenseManager stays null and every later server license request returns
      // null instead of throwing.
      this.licenseManager = crblmf.getLicenseManager("EPIPHANY_APPS");
    }
    catch (CRBLicenseManagerException crblme) {
      logger.error("EXP_CRBSLH4", "Failed to initialize the license manager", crblme);
    }

    BioService bioService = null;
    UnitOfWork uow = null;
    try
    {
      bioService = DeploymentUtil.getBioService();
      uow = DeploymentUtil.getUOW(bioService);
      Query query = new Query("meta_app_application", null, null);

      BioCollection appApplicationCollection = uow.findByQuery(query);
      String[] attributesList = { 
        "app_application_name", 
        "url", 
        "context_id" };
      if (appApplicationCollection != null) {
        Object[] values = appApplicationCollection.getAttributes(attributesList);
        if ((values != null) && (values.length > 0)) {
          for (int i = 0; i < values.length; ++i) {
            // Each element holds one row's attributes in the order of attributesList, so index 0
            // is the name, 1 the url and 2 the context id.
            Object[] innerValues = (Object[])values[i];

            if (innerValues != null) {
              String applicationName = (String)innerValues[0];
              String productName = (String)innerValues[1];
              String ctxId = (String)innerValues[2];
              // Rows without a context id are neither mapped nor licensed.
              if (ctxId != null) {
                this.productToProductCtxMap.put(productName, ctxId);
                tryToGetServerLicense(productName, ctxId);
              }
            }
          }
        }
      }
    }
    catch (EpiDataException ede)
    {
      logger.error("EXP_CRBSLH1", "Failed to retrive the app_application Bio or its related attributes", ede);
    }
    finally
    {
      // Runs whether or not the query failed.
      if (bioService != null)
        bioService.cleanup();
    }
    try
    {
      // The platform license is requested after the per-product pass and stored only when it has a
      // token; while it is absent, CRBUserLicenseHelper refuses every new user license.
      License oalicense = getServerLicense("/solutions/Technology/Platform", appserver, appport);
      if ((oalicense != null) && (oalicense.getToken() != null)) {
        this.serverLicenseMap.put("/solutions/Technology/Platform", oalicense);
      }
    }
    catch (CRBLicenseManagerException slme)
    {
      logger.error(slme);
    }

    Iterator iter = this.serverLicenseMap.values().iterator();
    while (iter.hasNext()) {
      License license = (License)iter.next();
      // Each qualifying license starts its own Timer, and every such Timer runs the same task over
      // all products.
      if (!license.getToken().equals("AAAA"))
      {
        // First check after 10% of the license lifetime, then every 90% of it.
        long timeIntervalToSleep = license.getExpirationTimeInSeconds();
        Timer timer = new Timer();
        // Example: an expiration of 3600 seconds gives a first run after 360000 ms and then one
        // every 3240000 ms.
        timer.scheduleAtFixedRate(new ServerLicenseTimer(this), new Double(timeIntervalToSleep * 0.1D * 1000.0D).longValue(), new Double(timeIntervalToSleep * 0.9D * 1000.0D).longValue());
      }
    }
  }

  public Map getServerLicenseMap()
  {
    return this.serverLicenseMap;
  }

  /**
   * Chains the two lookups; for an unknown name, a null context id is passed on to the registry
   * lookup.
   */
  public Long getProductIdByProductName(String productName)
  {
    String ctxId = getProductCtxByProductName(productName);
    return getProductIdByContextId(ctxId);
  }

  public String getProductCtxByProductName(String productName)
  {
    return ((String)this.productToProductCtxMap.get(productName));
  }

  public Long getProductIdByContextId(String contextId)
  {
    return new Long(Utils.getProductIDFromRegistry(contextId));
  }

  /**
   * Product id 0 returns 9999 without calling SLM. For other ids, SLM fills the first reference
   * with the type; the two other references are not read here.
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

  public boolean serverLicenseExists(String contextId) {
    return this.serverLicenseMap.containsKey(contextId);
  }

  public boolean oaLicenseExists() {
    return serverLicenseExists("/solutions/Technology/Platform");
  }

  public License getServerLicense(String contextId)
  {
    return ((License)this.serverLicenseMap.get(contextId));
  }

  /**
   * Returns null when the registry gives -1 for the context, when no manager was obtained, or when
   * the type is 0 or anything other than 3 or 9999. Otherwise it asks the manager for a license
   * with host and port and a null user, and manager exceptions propagate.
   */
  private License getServerLicense(String ctxId, String appServerName, String appPort)
    throws CRBLicenseManagerException
  {
    if (Utils.getProductIDFromRegistry(ctxId) == -1L) {
      logger.info("EXP_CRBLSCFG", "OA Platform on server {0} and port {1} is not configured for licensing.  Please contact your Administrator", 2251799813685248L, new Object[] { appserver, appport });

      return null;
    }

    long licenseType = 0L;
    License license = null;
    long lProductID = Utils.getProductIDFromRegistry(ctxId);
    if (this.licenseManager != null) {
      long lProductLicenseType = getLicenseType(lProductID);
      if (lProductLicenseType == 0L) {
        logger.info("EXP_CRBSLH7", "No license available for product {0}", 2251799813685248L, new Object[] { Long.toString(lProductID) });
      }
      else {
        licenseType = getLicenseType(lProductID);
        if ((licenseType == 3L) || (licenseType == 9999L)) {
          license = this.licenseManager.getLicense(lProductID, appServerName, appPort, null);
        }
      }
    }

    return license;
  }

  /**
   * Uses renewal type 1 for server licenses; without a manager, the given license is returned
   * unchanged.
   */
  private License renewServerLicense(License license) throws CRBLicenseManagerException
  {
    if (this.licenseManager != null)
      license = this.licenseManager.renewLicense(license, 1);

    return license;
  }

  /**
   * Failures are logged at info level and swallowed, so one product that cannot be licensed does
   * not stop the constructor or the timer from handling the rest. Only licenses with a token are
   * stored, and the product name is set on the stored object.
   */
  private void tryToGetServerLicense(String productName, String ctxId)
  {
    if (Utils.getProductIDFromRegistry(ctxId) == -1L) {
      return;
    }
    try {
      License license = getServerLicense(ctxId, appserver, appport);

      if ((license != null) && (license.getToken() != null)) {
        this.serverLicenseMap.put(ctxId, license);
        ((LicenseImpl)license).setProductName(productName);
      }
    }
    catch (CRBLicenseManagerException crblme)
    {
      logger.info("EXP_CRBSLH8", "No server license available for product {0} on server {1} and port {2} ", 2251799813685248L, new Object[] { Long.toString(Utils.getProductIDFromRegistry(ctxId)), appserver, appport });
    }
  }

  /**
   * A failed renewal drops the context's entry and rethrows as a runtime exception. When this
   * happens inside the timer task, it ends that Timer's thread, and that Timer runs no more.
   */
  private void tryToRenewServerLicense(License license, String ctxId)
  {
    if (Utils.getProductIDFromRegistry(ctxId) == -1L) {
      return;
    }
    try {
      license = renewServerLicense(license);
      if ((license != null) && (license.getToken() != null)) {
        this.serverLicenseMap.put(ctxId, license);
      }
    } catch (CRBLicenseManagerException crbme) {
      logger.error("EXP_CRBSLH6", "Failed getting server license", crbme);
      this.serverLicenseMap.remove(ctxId);
      throw new CRBLicenseManagerRuntimeException("EXP_CRBSLH6", "Failed getting server license", crbme);
    }
  }

  public static class ServerLicenseTimer extends TimerTask
  {
    private final CRBServerLicenseHelper helper;

    public ServerLicenseTimer(CRBServerLicenseHelper helper)
    {
      this.helper = helper;
    }

    /**
     * Pass one requests licenses for mapped products whose context has none, so a product that
     * failed at startup is retried on every run. Pass two renews only licenses inside their
     * expiration window.
     */
    public void run() {
      Iterator iter = this.helper.productToProductCtxMap.keySet().iterator();
      while (iter.hasNext()) {
        String productName = (String)iter.next();

        String ctxId = (String)this.helper.productToProductCtxMap.get(productName);

        if ((ctxId != null) && (!this.helper.serverLicenseMap.containsKey(ctxId))) {
          this.helper.tryToGetServerLicense(productName, ctxId);
        }
      }

      Iterator iter1 = this.helper.serverLicenseMap.keySet().iterator();
      while (iter1.hasNext()) {
        String ctxId = (String)iter1.next();
        License license = (License)this.helper.serverLicenseMap.get(ctxId);
        if ((license == null) || (!license.isWithinExpirationWindow()))
          continue;
        this.helper.tryToRenewServerLicense(license, ctxId);
      }
    }
  }
}
