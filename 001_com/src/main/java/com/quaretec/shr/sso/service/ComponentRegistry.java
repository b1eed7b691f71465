package com.quaretec.shr.sso.service;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.UserAuthSessionHelper;
import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.common.Cipher;
import com.quaretec.shr.sso.common.ClientIdentity;
import com.quaretec.shr.sso.common.ISecureHash;
import com.quaretec.shr.sso.common.MD5SecureHash;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.GUIDFactory;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.Security;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;

/**
 * The ComponentRegistry holds slots for objects that implement particular well-known
 * interfaces (like UserAuth, UserSet or RoleSet).
 */

public class ComponentRegistry implements IDirectorySpec {

  private static com.quaretec.shr.util.logging.ILoggerCategory _log =
    LoggerFactory.getInstance(
      ComponentRegistry.class);

  /**
   *  Used as what the strings are encoded with.
   */
  public static final String defaultEncoding = "UTF-8";

  /**
   * The default session duration is 30 minutes.
   */
  public static final int DEFAULT_SESSION_DURATION = 30;

  /**
   * The default cookie domain
   */
  public static final String DEFAULT_COOKIE_DOMAIN = ".crmportal.example";

  /**
   * The default cookie path is /
   */
  public static final String DEFAULT_COOKIE_PATH = "/";

  /**
   * The default encoding used when parsing the configuration file
   */
  public static final String defaultXMLConfigurationFileEncoding = "UTF-8";

  /**
   * The header used when writing the sso server keys property file
   */
  public static final String serverKeysPropertyFileHeader =
    "SSO Server Certificates";

  private String ConfigurationLocation = null;

  // JNDI-related information
  public static final String myJNDIContext = "epimem://epiphany";
  public static final String myJNDIName = "SSOComponentRegistry";
  public static final String myJNDIFullName =
    "epimem://epiphany/SSOComponentRegistry";
  public static final String myJNDIURLPkg =
    "com.quaretec.shr.sso.service:";
  /**
   * The delegate that comes from the outside
   */
  private IDirectorySpec _directory = null;

  /**
   * The one instance of the auth session helper
   */
  private UserAuthSessionHelper _theUserAuthSessionHelper = null;

  /**
   * The hash engine handed to the session helpers
   */
  private ISecureHash _theHash = new MD5SecureHash();

  /**
   * How long a user session should last (30 minutes = 1800)
   */
  private long _defaultSessionDuration = 1800;

  /**
   * The default cookie domain
   */
  private String _cookieDomain = ".crmportal.example";

  /**
   * The default cookie path
   */
  private String _cookiePath = "/";

  /**
   * Name of the SSO administrator role
   */
  private String _administratorRole = "Administrators";

  /**
   * Where the server keys get stored for DES and the shared secret
   */
  private String _serverKeysFileName =
    System.getProperty("shared.root")
      + File.separator
      + "etc"
      + File.separator
      + "sso_server_keys.properties";

  private boolean _bypassAppHardcodedKeys  = false;

  private Hashtable _appPublicKeys = new Hashtable();

  private String _configurationXML;

  /**
   * Used to digitally sign stuff
   */
  private byte[] _theSharedSecret = new byte[0];

  /**
   * Used to address ourselves to someone using public key encryption
   */
  private byte[] _theServerPublicKey = new byte[0];

  private byte[] _theServerPrivateKey = new byte[0];

  /**
   * Used to encrypt stuff we send over the wire to ourselves
   */
  private byte[] _theServerDESKey = new byte[0];

  private Hashtable _clients = new Hashtable();

  /**
   * Names and sizes used in the server keys property file
   */
  public static final int DEFAULT_SHARED_SECRET_SIZE = 1024;

  public static final String SHARED_SECRET_PROPERTY_NAME =
    "com.quaretec.shr.sso.ss";
  public static final String DES_KEY_PROPERTY_NAME =
    "com.quaretec.shr.sso.ek";
  public static final String CLIENT_KEY_PROPERTY_NAME_PREFIX =
    "com.quaretec.shr.sso.client.";

  public ComponentRegistry() {
    _serverKeysFileName = findResourceFileName("sso_server_keys.properties");
    try {
      _theServerDESKey = "DES_KEY_PLACEHOLDER".getBytes(defaultEncoding);
    } catch (java.io.UnsupportedEncodingException Ex) {
      ;
    }
    try {
      final Random rand = new Random();
      Security.addProvider(Security.getProvider("SunJCE"));
      _theServerPublicKey = "ServerPublicKey".getBytes(defaultEncoding);
      _theServerPrivateKey = "ServerPrivateKey".getBytes(defaultEncoding);
      _theSharedSecret = "theSharedSecret".getBytes(defaultEncoding);
    }
    catch (Exception Ex) {
      _log.error( new EpiException( "EXP_COMP_REG_INIT_001",
         "Unable to generate default server public/private keys and/or shared secret",
         SuggestedCategory.SSO, Ex ) );
    }
  }

  // general purpose accessors
  public UserAuth getUserAuthImplementation() {
    if (_directory == null)
      return null;
    else
      return _directory.getUserAuthImplementation();
  }
  public UserAuthSessionHelper getUserAuthSessionHelperImplementation() {
    if (_directory == null)
      return null;
    else
      return new UserAuthSessionHelperImplementation(
        _theHash,
        _theSharedSecret,
        _defaultSessionDuration,
        _directory.getUserAuthImplementation());
  }

  public UserSet getUserSetImplementation() {
    if (_directory == null)
      return null;
    else
      return _directory.getUserSetImplementation();
  }

  public RoleSet getRoleSetImplementation() {
    if (_directory == null)
      return null;
    else
      return _directory.getRoleSetImplementation();
  }

  public RoleMembershipSet getRoleMembershipSetImplementation() {
    if (_directory == null)
      return null;
    else
      return _directory.getRoleMembershipSetImplementation();
  }

  public UserAttributes getUserAttributeImplementation() {
    if (_directory == null)
      return null;
    else
      return _directory.getUserAttributeImplementation();
  }
  public RoleAttributes getRoleAttributeImplementation() {
    if (_directory == null)
      return null;
    else
      return _directory.getRoleAttributeImplementation();
  }

  // Named accessors
  public UserAuth getUserAuthImplementation(String searchOrder) {
    if (_directory == null)
      return null;
    else
      return _directory.getUserAuthImplementation(searchOrder);
  }
  public UserAuthSessionHelper getUserAuthSessionHelperImplementation(String searchOrder) {
    if (_directory == null)
      return new UserAuthSessionHelperImplementation(
        _theHash,
        _theSharedSecret,
        _defaultSessionDuration,
        null);
    else
      return new UserAuthSessionHelperImplementation(
        _theHash,
        _theSharedSecret,
        _defaultSessionDuration,
        _directory.getUserAuthImplementation(searchOrder));
  }

  public UserSet getUserSetImplementation(String searchOrder) {
    if (_directory == null)
      return null;
    else
      return _directory.getUserSetImplementation(searchOrder);
  }

  public RoleSet getRoleSetImplementation(String searchOrder) {
    if (_directory == null)
      return null;
    else
      return _directory.getRoleSetImplementation(searchOrder);
  }

  public RoleMembershipSet getRoleMembershipSetImplementation(
    String searchOrder) {
    if (_directory == null)
      return null;
    else
      return _directory.getRoleMembershipSetImplementation(searchOrder);
  }

  public UserAttributes getUserAttributeImplementation(String searchOrder) {
    if (_directory == null)
      return null;
    else
      return _directory.getUserAttributeImplementation(searchOrder);
  }
  public RoleAttributes getRoleAttributeImplementation(String searchOrder) {
    if (_directory == null)
      return null;
    else
      return _directory.getRoleAttributeImplementation(searchOrder);
  }

  public IDirectorySpec getDirectory() {
    return _directory;
  }

  public void setDirectory(IDirectorySpec a_directory) {
    _directory = a_directory;
    if (_directory == null) {
      throw new RuntimeException(
        "Unable to obtain directory implementation from JNDI. Check startup logic");
    }

  }

  // Finishes init once everything is wired up
  public void finishInit() {

    readServerKeys();

    if (_directory != null) {
      _theUserAuthSessionHelper =
        new UserAuthSessionHelperImplementation(
          _theHash,
          _theSharedSecret,
          _defaultSessionDuration,
          _directory.getUserAuthImplementation());
    } else
      _theUserAuthSessionHelper =
        new UserAuthSessionHelperImplementation(
          _theHash,
          _theSharedSecret,
          _defaultSessionDuration,
          null);

  }

  public void addPortal() {
  }
  public void setExternalSSO() {
  }
  public void setHashAlgorithm() {
  }

  public String getConfigurationXML() {
    if (_configurationXML == null) {
      throw new NullPointerException();
    }
    return _configurationXML;
  }

  public byte[] getSharedSecret() {
    return _theSharedSecret;
  }

  public byte[] getServerPublicKey() {
    return _theServerPublicKey;
  }

  public byte[] getServerPrivateKey() {
    return _theServerPrivateKey;
  }

  public byte[] getServerDESKey() {
    return _theServerDESKey;
  }

  /**
   * Load the configuration information from a UTF-8 encoded stream
   */
  public void setConfigurationXMLLocation(InputStream is) {
    try
    {
      InputStreamReader configIs = new InputStreamReader(is, defaultEncoding);
      setConfigurationXMLLocation(configIs);
    }
    catch (UnsupportedEncodingException uee)
    {
      _log.error( new EpiException( "EXP_FAILED_ENCODING_STREAM",
                  "Unable to encode the stream", SuggestedCategory.SSO, uee ) );
    }
  }

  /**
   * Load the configuration information from a reader
   */
  public void setConfigurationXMLLocation(InputStreamReader is) {
    try {

      InputStreamReader configIs = is;

      StringBuffer buf = new StringBuffer();
      char[] charArray = new char[1024];
      int charsRead = configIs.read(charArray);
      while (charsRead > 0) {
        buf.append(charArray, 0, charsRead);
        charsRead = configIs.read(charArray);
      }
      _configurationXML = buf.toString();
      _log.debug("LOG_CONFIG_XML_LOADED","ComponentRegistry.setConfigurationXMLLocation - Configuration information loaded", SuggestedCategory.SSO );
    } catch (Exception Ex) {
      _log.error( new EpiException( "EXP_COMP_REG_XML_NOT_LOADED",
         "Unable to load SSO configuration information",
         SuggestedCategory.SSO, Ex ) );
    }
  }

  public long getDefaultSessionDuration() {
    return _defaultSessionDuration;
  }

  public void setDefaultSessionDuration(long Value) {
    _defaultSessionDuration = Value;
  }

  public String getCookieDomain() {
    return _cookieDomain;
  }

  public void setCookieDomain(String Value) {
    _cookieDomain = Value;
  }

  public String getCookiePath() {
    return _cookiePath;
  }

  public void setCookiePath(String Value) {
    _cookiePath = Value;
  }

  public String getServerKeysFileName() {
    return _serverKeysFileName;
  }

  public String getAdministratorRole() {
    return _administratorRole;
  }

  public void setAdministratorRole(String Value) {
    _administratorRole = Value;
  }

  /**
   * Read the server keys from the server keys path.
   */
  public void readServerKeys() {
    // Shortcut if the flag is set
    if ( ConfigService.getInstance().isComponentFlagSet( "fast_sso_startup" ) ) {
      GUIDFactory factory = GUIDFactory.getInstance();
      _theSharedSecret = factory.getGUID().getBytes();
      _theServerDESKey = factory.getGUID().getBytes();
      return;
    }

    try {
      File fileObj = new File(_serverKeysFileName);
      if (!fileObj.exists()) {
        _log.error("LOG_COMP_KEYS_NOT_LOADED",
          "ComponentRegistry:readServerKeys Unable to read SSO server keys. File not found: {0}",
          SuggestedCategory.SSO, _serverKeysFileName);
        throw new SSORuntimeException("EXP_COMP_KEYS_NOT_LOADED_AS_FILE_NOT_FOUND_CR1",
          "ComponentRegistry:readServerKeys Unable to read SSO server keys. File not Found {0} ",
          new Object[ ] { _serverKeysFileName });
      }
      InputStream is = new FileInputStream(fileObj);
      Properties serverProps = new Properties();
      serverProps.load(is);
      String ss = (String)serverProps.get(SHARED_SECRET_PROPERTY_NAME);
      String ek = (String)serverProps.get(DES_KEY_PROPERTY_NAME);
      if (ss == null || ek == null) {
        _log.error("LOG_COMP_KEYS_NOT_RETRIEVED",
           "ComponentRegistry:readServerKeys Unable to retrieve SSO server keys from file. {0}",
           SuggestedCategory.SSO, _serverKeysFileName );
        throw new SSORuntimeException("EXP_COMP_KEYS_NOT_RETRIEVED_CR2",
           "Unable to retrieve server keys from file {0}",
           new Object[ ] { _serverKeysFileName });
      }

      // Decrypt the stored keys with a hash of the built-in id
      MD5SecureHash sh = new MD5SecureHash();
      byte[] hash = sh.secureHash(Cipher.id1024, 0, Cipher.id1024.length, Cipher.id1024);

      _theSharedSecret = Cipher.decrypt(ss.getBytes(defaultEncoding), hash);
      _theServerDESKey = Cipher.decrypt(ek.getBytes(defaultEncoding), hash);

      // Loop through all of the client keys
      Enumeration e = serverProps.propertyNames();
      while (e.hasMoreElements()) {
        String key = (String)e.nextElement();
        if (key.startsWith(CLIENT_KEY_PROPERTY_NAME_PREFIX)) {
          String clientName = key.substring(CLIENT_KEY_PROPERTY_NAME_PREFIX.length());
          String clientKeyStr = serverProps.getProperty(key);
          byte[] clientKey = Cipher.decrypt(clientKeyStr.getBytes(defaultEncoding), hash);
          _clients.put(clientName, clientKey);
          _log.debug("LOG_COMP_ADDED_CLIENT","Added client. {0}",
            SuggestedCategory.SSO, clientName  );
        }
      }
      is.close();
      _log.debug("LOG_COMP_DONE_READING_SERVER_KEYS",
         "Done reading server keys from file {0}", SuggestedCategory.SSO, _serverKeysFileName  );
    } catch (Exception Ex) {
      Object[ ] args = new Object[1];
      args[0] = _serverKeysFileName;
      _log.error( new EpiException( "EXP_COMP_KEYS_NOT_RETRIEVED",
         "ComponentRegistry:readServerKeys Unable to retrieve SSO server keys from file. {0}",
         SuggestedCategory.SSO, Ex, args ) );
    }
  }

  /**
   * Checks the client identity
   */
  public boolean checkClientIdentity(String a_clientIdentity) {
    boolean isWebsphere5 = false;
    boolean isWebsphere6 = false;
    String currServer = System.getProperty("epny.appsvr");
    try {
      isWebsphere5 = System.getProperty("epny.appsvr.version").equals("5.0");
      isWebsphere6 = System.getProperty("epny.appsvr.version").equals("6.0");
    } catch (Exception e) {
      ;
    }
    if ("websphere".equals(currServer)
      && (isWebsphere5 || isWebsphere6)) {
      return true;
    }

    ClientIdentity ck = new ClientIdentity(a_clientIdentity);
    byte[] key = (byte[])_clients.get(ck.getName());
    if (key == null && !_bypassAppHardcodedKeys)
      key = (byte[])_appPublicKeys.get(ck.getName());
    if (key != null)
      return ck.verifyIdentity(key);
    throw new SSORuntimeException("EXP_NO_CLIENT_REGISTERED_WITH_SERVER_CR3",
      "No such client {0} has been registered with the server",
      new Object[ ] { a_clientIdentity });
  }

  public void setBypassApplicationKeys(boolean val) {
    _bypassAppHardcodedKeys = val;
  }

  /**
   * Encrypt a message using a DES key
   *
   * @param message The message we are going to encrypt
   * @return Secure version of message
   */
  public String encrypt(String message)
  {
    try
    {
      byte[] msg = message.getBytes( defaultEncoding );
      byte[] ret = encrypt( msg );
      return new String( ret, defaultEncoding );
    }
    catch (java.io.UnsupportedEncodingException Ex)
    {
      return null;
    }
  }

  /**
   * Decrypt a message using a DES key
   *
   * @param message The secure message we are going to decrypt
   * @return Decrypted version of message
   */
  public String decrypt(String message) throws InvalidData
  {
    try
    {
      byte[] msg = message.getBytes( defaultEncoding );
      byte[] ret = decrypt( msg );
      return new String( ret, defaultEncoding );
    }
    catch (java.io.UnsupportedEncodingException Ex)
    {
      return null;
    }
  }

  /**
   * Encrypt a message using a DES key
   *
   * @param message The message we are going to encrypt
   * @return Secure version of message
   */
  public byte[] encrypt(byte[] message)
  {
    return Cipher.encrypt(message, _theServerDESKey);
  }

  /**
   * Decrypt a message using a DES key
   *
   * @param message The secure message we are going to decrypt
   * @return Decrypted version of message
   */
  public byte[] decrypt(byte[] message) throws InvalidData
  {
    try {
      return Cipher.decrypt(message, _theServerDESKey);
    }
    catch (Exception Ex) {
      EpiException ee = new EpiException( "EXP_COMP_CIP_DEC", "Error decrypting message", SuggestedCategory.SSO, Ex );
      _log.error( ee );
      throw new InvalidData( ee );
    }
  }

  public void encrypt(Hashtable AuthData) {
    Cipher.encrypt(AuthData, _theServerDESKey);
  }

  public void decrypt(Hashtable AuthData) throws InvalidData
  {
    try {
      Cipher.decrypt(AuthData, _theServerDESKey);
    }
    catch (Exception Ex) {
      EpiException ee = new EpiException( "EXP_COMP_CIP_DEC_HSH", "Error decrypting hashtable", SuggestedCategory.SSO, Ex );
      _log.error( ee );
      throw new InvalidData( ee );
    }
  }

  /**
   * Determine if we are initialized
   */
  public boolean isInitialized() {
    return (_theUserAuthSessionHelper != null);
  }

  /**
   * Find a resource for a given file name or system id. We first try the system id as a URL. If it is
   * successfully loaded, we return the InputStream. If not, we try the alternate name as a file in the
   * shared.root\etc directory. After that, we look up the system id with our classLoader chain and then
   * the system classLoader. As a last resort, we look up the alternate name with our classLoader chain
   * and then the system classLoader.
   */
  public static InputStream findResource(
    String systemId,
    String alternameFileName) {

    try
    {
      URL url = new URL(systemId);
      InputStream is = url.openStream();
      if (is != null) {
        _log.debug("EXP_LOG_RSFIS1","SSOStartup:findResource - Found {0}  as URL {1}",
          SuggestedCategory.SSO, alternameFileName, systemId);
        return is;
      }
    }
    catch (Exception Ex) {
      ;
    }

    try
    {
      String sharedRoot = System.getProperty("shared.root");
      if (sharedRoot != null)
      {
        String sharedRootFileName =
          sharedRoot
            + File.separator
            + "etc"
            + File.separator
            + alternameFileName;
        File fileObj = new File(sharedRootFileName);
        if (fileObj.exists())
        {
          _log.debug("LOG_RSFIS2","SSOStartup:findResource - Found {0}  in shared root",
            SuggestedCategory.SSO, alternameFileName);
          return new BufferedInputStream(new FileInputStream(fileObj));
        }
      }
    }
    catch (Exception Ex)
    {
      ;
    }

    try
    {
      ClassLoader cl =
        ComponentRegistry.class
          .getClassLoader();
      while (cl != null)
      {
        InputStream is = cl.getResourceAsStream(systemId);
        if (is != null) {
          _log.debug("LOG_RSFIS5","SSOStartup:findResource - Found {0} using classLoader",
            SuggestedCategory.SSO, systemId);
          return is;
        }
        cl = cl.getParent();
      }
    }
    catch (Exception Ex)
    {
      ; // Try again
    }

    try
    {
      InputStream is = ClassLoader.getSystemResourceAsStream(systemId);
      if (is != null) {
        _log.debug("LOG_RSFIS6","SSOStartup:findResource - Found {0} using system classLoader",
          SuggestedCategory.SSO, systemId);
        return is;
      }
    }
    catch (Exception Ex)
    {
      ; // Try again
    }

    try
    {
      ClassLoader cl =
        ComponentRegistry.class
          .getClassLoader();
      while (cl != null)
      {
        InputStream is = cl.getResourceAsStream(alternameFileName);
        if (is != null) {
          _log.debug("LOG_RSFIS7","SSOStartup:findResource - Found {0} using classLoader",
            SuggestedCategory.SSO, alternameFileName);
          return is;
        }
        cl = cl.getParent();
      }
    }
    catch (Exception Ex)
    {
      ; // Try again
    }



    try
    {
      InputStream is =
        ClassLoader.getSystemResourceAsStream(alternameFileName);
      if (is != null) {
        _log.debug("LOG_RSFIS8","SSOStartup:findResource - Found {0} using system classLoader",
          SuggestedCategory.SSO, alternameFileName);
        return is;
      }
    }
    catch (Exception Ex)
    {
      ; // Try again
    }

    _log.warn("LOG_RSFIS9","SSOStartup:findResource - Could not find resource {0}",
      SuggestedCategory.SSO, alternameFileName);
    return null;
  }

  public static InputStreamReader findResourceAsInputStreamReader(
    String systemId,
    String alternameFileName) {
    // get the encoding
    String fileEncoding = System.getProperty("file.encoding");
    if (fileEncoding == null)
    {
      fileEncoding = defaultEncoding;
    }

    // try to get the resourse via URL
    try
    {
      URL url = new URL(systemId);
      InputStream is = url.openStream();
      if (is != null)
      {
        _log.debug("EXP_LOG_RSFIS1","SSOStartup:findResource - Found {0}  as URL {1}",
          SuggestedCategory.SSO, alternameFileName, systemId);
        return new InputStreamReader(is, fileEncoding);
      }
    }
    catch (Exception Ex)
    {
      ;
    }

    // try to get the resource in etc directory
    try
    {
      String sharedRoot = System.getProperty("shared.root");
      if (sharedRoot != null)
      {
        String sharedRootFileName =
          sharedRoot
            + File.separator
            + "etc"
            + File.separator
            + alternameFileName;
        File fileObj = new File(sharedRootFileName);
        if (fileObj.exists())
        {
          _log.debug("LOG_RSFIS2","SSOStartup:findResource - Found {0}  in shared root",
            SuggestedCategory.SSO, alternameFileName);
          InputStream inStream = new FileInputStream(fileObj);
          return new InputStreamReader(inStream, fileEncoding);
        }
      }
    }
    catch (Exception Ex)
    {
      ;
    }

    // try with key name with the current classloader
    try
    {
      ClassLoader cl =
        ComponentRegistry.class
          .getClassLoader();
      while (cl != null)
      {
        InputStream is = cl.getResourceAsStream(systemId);
        if (is != null) {
          _log.debug("LOG_RSFIS5","SSOStartup:findResource - Found {0} using classLoader",
            SuggestedCategory.SSO, systemId);
          return new InputStreamReader(is, fileEncoding);
        }
        cl = cl.getParent();
      }
    }
    catch (Exception Ex)
    {
      ; // Try again
    }

    // try to find resource with systemID as resource name with
    // system classloader
    try
    {
      InputStream is = ClassLoader.getSystemResourceAsStream(systemId);
      if (is != null) {
        _log.debug("LOG_RSFIS6","SSOStartup:findResource - Found {0} using system classLoader",
          SuggestedCategory.SSO, systemId);
        return new InputStreamReader(is, fileEncoding);
      }
    }
    catch (Exception Ex)
    {
      ; // Try again
    }

    // try to find resource with fileName with current classLoader
    try
    {
      ClassLoader cl =
        ComponentRegistry.class
          .getClassLoader();
      while (cl != null)
      {
        InputStream is = cl.getResourceAsStream(alternameFileName);
        if (is != null) {
          _log.debug("LOG_RSFIS7","SSOStartup:findResource - Found {0} using classLoader",
            SuggestedCategory.SSO, alternameFileName);
          return new InputStreamReader(is, fileEncoding);
        }
        cl = cl.getParent();
      }
    }
    catch (Exception Ex)
    {
      ; // Try again
    }



    // try to find resource with fileName with system classLoader
    try
    {
      InputStream is =
        ClassLoader.getSystemResourceAsStream(alternameFileName);
      if (is != null) {
        _log.debug("LOG_RSFIS8","SSOStartup:findResource - Found {0} using system classLoader",
          SuggestedCategory.SSO, alternameFileName);
        return new InputStreamReader(is, fileEncoding);
      }
    }
    catch (Exception Ex)
    {
      ; // Try again
    }

    // generate error message if resource is not found
    _log.warn("LOG_RSFIS9","SSOStartup:findResource - Could not find resource {0}",
      SuggestedCategory.SSO, alternameFileName);

    return null;
  }

  /**
   * Find the fully qualified name of a resource by looking for the file in shared.root\etc.
   * Returns null if it is not found there.
   */
  public static String findResourceFileName(String fileName) {
    try
    {
      String sharedRoot = System.getProperty("shared.root");
      if (sharedRoot != null)
      {
        String sharedRootFileName =
          sharedRoot
            + File.separator
            + "etc"
            + File.separator
            + fileName;
        File fileObj = new File(sharedRootFileName);
        if (fileObj.exists())
        {
          _log.debug("LOG_RSFFILE1","SSOStartup:findResourceFileName - Found {0} in shared.root",
            SuggestedCategory.SSO, fileName);
          return sharedRootFileName;
        }
      }
    }
    catch (Exception Ex)
    {
      ;
    }
    _log.warn("LOG_RSFFILE4","SSOStartup:findResourceFileName - Unable to find resource whose file name is {0}",
      SuggestedCategory.SSO, fileName);
    return null;
  }

}
