/*
 * Represents one deployment jar on either side of a transfer. The export constructor wraps a
 * JarOutputStream that the add methods write into, while the other constructors read an existing
 * jar from a stream, a byte array or a file. Reading constructors build a DeploymentManifest, copy
 * its name, id and cluster flags, decide whether servers must stop, and then load parameter values
 * keyed by the unit id, so the id must be set before populateParameterPropertyValueMap runs. Entry
 * lookups use the in-memory jarEntries map when one was built, otherwise deploymentUnitFile on
 * disk. The static createResultingDeploymentUnit methods assemble a new jar from ordered manifest
 * elements, renumbering list orders from 1 and embedding a newly serialized export definition.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.RecordNotFoundException;
import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.ExportDeploymentException;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.xml.ObjectSerializer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Each constructor sets a different subset of the fields below, and any field a constructor leaves
 * alone keeps its declared default.
 */
public class DeploymentUnit implements IDeploymentUnit {

  /**
   * Shared by all instances and by the static builders for error and info reporting.
   */
  private static ILoggerCategory deploymentUnitLogging = LoggerFactory.getInstance(DeploymentUnit.class);

  /**
   * Set only by the export constructor, and the addFileEntry methods write into it, so those
   * methods need an instance built that way.
   */
  private JarOutputStream jarOutputStream = null;

  /**
   * Null after the export constructor, and after the stream constructors when they are given a
   * null stream. Otherwise it is built from the parsed entries or from the jar file.
   */
  private DeploymentManifest deploymentManifest;

  /**
   * The source that construction parses into jarEntries. The byte-array and stream constructors
   * create it over their input.
   */
  private JarInputStream jarInputStream = null;

  /**
   * Taken from the manifest on the reading side; the export constructor leaves it null.
   */
  private String deploymentUnitName = null;

  /**
   * True when the manifest asks for a stop, or when the unit carries JSPs, either as a "jsps/"
   * entry or as elements listed in the JSP manifest.
   */
  private boolean server_stopping_required = false;

  private boolean has_shared_in_cluster = false;

  /**
   * Raw jar bytes, kept only by the byte-array constructor and returned as they are by
   * getDeploymentUnit.
   */
  private byte[] deploymentUnit = null;

  /**
   * Maps each jar entry name to its bytes. It stays null for the file-based constructor, which
   * makes getDeploymentJarEntryByName open the file instead.
   */
  private HashMap jarEntries = null;

  private boolean server_stopping_applied = false;

  private boolean is_success = false;

  private boolean is_deployment_unit_readonly = false;

  /**
   * Keys the meta_property_value lookup in populateParameterPropertyValueMap. On export it is the
   * export definition id; otherwise it is the manifest's id.
   */
  private String deploymentUnitId = null;

  /**
   * Backs both hasClusterNodeSpecific and isClusterNodeSpecific.
   */
  private boolean hasClusterNodeSpecific = false;

  /**
   * Maps a parameter name to an ArrayList of values. It is filled by
   * populateParameterPropertyValueMap and is not cleared before filling, so a later row with the
   * same parameter name replaces an earlier one.
   */
  private HashMap parameterPropertyValueMap = new HashMap();
  
  /**
   * Either a temporary copy of an incoming stream or an external file passed in;
   * getDeploymentUnitAsStream reads from it.
   */
  private File deploymentUnitFile = null;

  /**
   * The stream that the byte-array and stream constructors read from.
   */
  private InputStream deploymentUnitStream = null;

  /**
   * Package-private. Becomes true once the property-value query returns any row, even a row that
   * yields no value.
   */
  boolean hasDeploymentLevelProperties = false;
  
  /**
   * Export side: no manifest is read, so only the id and the parameter map are set. A failure
   * while loading parameters is logged, and the object can still be used for writing.
   */
  public DeploymentUnit(JarOutputStream jarOutputStream, String exportDefinitionId) {
    this.jarOutputStream = jarOutputStream;
    deploymentUnitId = exportDefinitionId;
    try { 
      populateParameterPropertyValueMap();
    } 
    catch(DeploymentException de) {
      deploymentUnitLogging.error(de);
    }
  }

  /**
   * Reads the whole jar through DeploymentUtil into jarEntries first, because the manifest is
   * built from that map. The id is copied before populateParameterPropertyValueMap, which queries
   * by it, and a DeploymentException from either step propagates.
   */
  public DeploymentUnit(JarInputStream jarInputStream) throws DeploymentException {
    this.jarInputStream = jarInputStream;
    jarEntries = DeploymentUtil.parseDeploymentUnit(jarInputStream);
    deploymentManifest = new DeploymentManifest(jarEntries);
    deploymentUnitId = deploymentManifest.getDeploymentUnitId();
    populateParameterPropertyValueMap();

    deploymentUnitName = deploymentManifest.getDeploymentName();
    has_shared_in_cluster = deploymentManifest.hasSharedInCluster();
    server_stopping_required = deploymentManifest.serverStopRequired();
    // Any entry whose name starts with this prefix, such as "jsps/index.jsp", forces a server
    // stop. The scan stops at the first match and is skipped when the manifest already asks for a
    // stop.
    String jsp_element_name = "jsps/"; // NOTRANS
    if (!server_stopping_required) {
      if (jarEntries != null) {
        Iterator iter = jarEntries.keySet().iterator();
        while (iter.hasNext()) {
          String jarEntryName = (String) iter.next();
          if (jarEntryName.startsWith(jsp_element_name)) {
            server_stopping_required = true;
            break;
          }
        }
      }
    }
    hasClusterNodeSpecific = deploymentManifest.hasClusterNodeSpecific();
  }

  /**
   * Wraps the bytes in a JarInputStream, then follows the JarInputStream constructor's steps. The
   * differences are that the manifest is built through the three-argument form carrying the slice
   * flag, and that the parameter map is filled after the JSP check.
   */
  public DeploymentUnit(byte[] deploymentUnit, boolean isSliceDeploymentUnit) throws DeploymentException {
    this.deploymentUnit = deploymentUnit;
    // With null bytes no JarInputStream is created, and the null field is handed to the parser as
    // it is.
    if (deploymentUnit != null) {
      InputStream inStream = new ByteArrayInputStream(deploymentUnit);
      deploymentUnitStream = inStream;
      try {
        this.jarInputStream = new JarInputStream(inStream);
      } catch (IOException ioe) {
        deploymentUnitLogging.error("EXP_CREATION_OF_JAR_INPUTSTREAM_FAILED", "Failed creating Jar input Stream", ioe); // NOTRANS
        // Rethrown after logging, so unreadable bytes end construction instead of producing a
        // unit.
        throw new DeploymentException("EXP_CREATION_OF_JAR_INPUTSTREAM_FAILED", "Failed creating Jar input Stream", ioe); // NOTRANS
      }
    }

    jarEntries = DeploymentUtil.parseDeploymentUnit(jarInputStream);
    deploymentManifest = new DeploymentManifest(null, jarEntries, isSliceDeploymentUnit);
    deploymentUnitName = deploymentManifest.getDeploymentName();
    has_shared_in_cluster = deploymentManifest.hasSharedInCluster();
    server_stopping_required = deploymentManifest.serverStopRequired();
    // Same "jsps/" prefix rule as the JarInputStream constructor.
    String jsp_element_name = "jsps/"; // NOTRANS
    if (!server_stopping_required) {
      if (jarEntries != null) {
        Iterator iter = jarEntries.keySet().iterator();
        while (iter.hasNext()) {
          String jarEntryName = (String) iter.next();
          if (jarEntryName.startsWith(jsp_element_name)) {
            server_stopping_required = true;
            break;
          }
        }
      }
    }
    // Must come before the next call, which looks up property values by this id.
    deploymentUnitId = deploymentManifest.getDeploymentUnitId();
    populateParameterPropertyValueMap();
    hasClusterNodeSpecific = deploymentManifest.hasClusterNodeSpecific();
  }
  
  
  /**
   * Writes the deployment unit stream to a temporary jar file and reads its entries from there.
   */
  public DeploymentUnit(InputStream deploymentUnitInputStream , String deploymentUnitName, boolean isSliceDeploymentUnit) throws DeploymentException {
    
    // With a null stream nothing is set, and the manifest, id and name all stay null.
    if(deploymentUnitInputStream != null) {
      // store this as a file object and make that as deploymentUnit
      OutputStream deploymentUnitOutputStream = null;
      JarFile jarFile = null;
      try {
        // The unit name is the temp-file prefix, so File.createTempFile rejects a name shorter
        // than three characters with IllegalArgumentException.
        deploymentUnitFile = File.createTempFile(deploymentUnitName, ".jar", new File(AdminServiceConstants.TEMP_FILE_DIRECTORY)); // NOTRANS
        /**
         * Assigning full permissions on the temporary deployment unit file.
         */
        if(deploymentUnitFile != null) {
          DeploymentUtil.assignFullFilePermissionsOnUnix(deploymentUnitFile);
          deploymentUnitOutputStream = new BufferedOutputStream(new FileOutputStream(deploymentUnitFile));
          // Copies in 5 KB chunks until read returns -1 at the end of the stream.
          byte[] buffer = new byte[5 * 1024];
          int read = 0;
          while ((read = deploymentUnitInputStream.read(buffer)) != -1) {
            deploymentUnitOutputStream.write(buffer, 0, read);
          }
        }
      } // try block ends
      catch(IOException ioe) {
        // A copy failure is only logged. Construction continues and then reads the jar from
        // whatever was written.
        deploymentUnitLogging.error(
            "EXP_FAILED_CREATING_DEPLOYMENT_UNIT_FILE_ON_DISK",
            "Failed creating a deloyment unit with name {0} on disk", 
            ioe,
            new Object[] { deploymentUnitName });
      }
      finally {
          // From here the constructor owns the caller's stream and closes it whether or not the
          // copy succeeded. Closing the buffered output also flushes its last bytes into the file
          // before JarFile opens it.
          try {
            if(deploymentUnitInputStream != null) {
              deploymentUnitInputStream.close();
              deploymentUnitInputStream = null;
            }
            if(deploymentUnitOutputStream != null) {
              deploymentUnitOutputStream.close();
              deploymentUnitOutputStream = null;
            }
          }
          catch(IOException ioe) {
            deploymentUnitLogging.error(
                "EXP_FAILED_CLOSING_FILES",
                "Failed closing file {0}",
                 ioe,
                   new Object[] { deploymentUnitName });
          }
      }
      try {
      // Reads each entry of the written file into jarEntries, so later lookups come from memory.
      jarFile = JarUtil.getJarFile(deploymentUnitFile);
      Enumeration entries = jarFile.entries();
      while(entries.hasMoreElements()) {
              ZipEntry zipFileEntry = null;
              byte[] jarEntryContent = null;
              String name = null;
              zipFileEntry = (ZipEntry)entries.nextElement();
              if(zipFileEntry != null) {
                  name = zipFileEntry.getName();
                  jarEntryContent = JarUtil.getJarEntryAsBytes(jarFile, name);
              }
              // create the jarEntries hashMap for further processing.
              if (jarEntries != null && name != null && jarEntryContent != null) {
                  jarEntries.put(name, jarEntryContent);
              }
              else if(name != null && jarEntryContent != null) {
                  jarEntries = new HashMap();
                  jarEntries.put(name, jarEntryContent);
              }
          }
      }
      catch(Exception e) {
          // Parse errors are logged and swallowed, and jarEntries keeps whatever entries were read
          // before the failure.
          deploymentUnitLogging.error(
              "EXP_FAILED_PARSING_THE_DEPLOYMENT_UNIT_1", 
              "Failed parsing the deployment unit {0}", 
              0L,
              new Object[] { deploymentUnitFile != null ? deploymentUnitFile.getAbsolutePath() : null },
              e);
      }

      // Now we have the jarEntries in hash map.
      deploymentManifest = new DeploymentManifest(null, jarEntries, isSliceDeploymentUnit);
      this.deploymentUnitName = deploymentManifest.getDeploymentName();
      has_shared_in_cluster = deploymentManifest.hasSharedInCluster();
      server_stopping_required = deploymentManifest.serverStopRequired();
      // Same "jsps/" prefix rule as the other reading constructors, applied to the map read from
      // the temp file.
      String jsp_element_name = "jsps/"; // NOTRANS
      if (!server_stopping_required) {
        if (jarEntries != null) {
          Iterator iter = jarEntries.keySet().iterator();
          while (iter.hasNext()) {
            String jarEntryName = (String) iter.next();
            if (jarEntryName.startsWith(jsp_element_name)) {
              server_stopping_required = true;
              break;
            }
          }
        }
      }
      deploymentUnitId = deploymentManifest.getDeploymentUnitId();
      // Unlike the file-only constructor, a DeploymentException here propagates to the caller.
      populateParameterPropertyValueMap();
      hasClusterNodeSpecific = deploymentManifest.hasClusterNodeSpecific();
    }
  }

  
  // The content to deploymentUnitContent is the new content which is effectively going to be deployed
  public DeploymentUnit(InputStream deploymentUnitContent, boolean isSliceDeploymentUnit) throws DeploymentException {

    // A null stream leaves every field at its default, including a null manifest.
    if (deploymentUnitContent != null) {
      if (deploymentUnitContent != null) {
        // The caller's stream is kept, and the parser reads it to its end; this constructor does
        // not close it.
        deploymentUnitStream = deploymentUnitContent;
        try {
          this.jarInputStream = new JarInputStream(deploymentUnitContent);
        } catch (IOException ioe) {
          deploymentUnitLogging.error("EXP_CREATION_OF_JAR_INPUTSTREAM_FAILED", "Failed creating Jar input Stream", ioe); // NOTRANS
          throw new DeploymentException("EXP_CREATION_OF_JAR_INPUTSTREAM_FAILED", "Failed creating Jar input Stream", ioe); // NOTRANS
        }
      }
      
      // From here the steps match the byte-array constructor: parse, build the manifest with the
      // slice flag, apply the JSP rule, then load parameters by id.
      jarEntries = DeploymentUtil.parseDeploymentUnit(jarInputStream);
      deploymentManifest = new DeploymentManifest(null, jarEntries, isSliceDeploymentUnit);
      deploymentUnitName = deploymentManifest.getDeploymentName();
      has_shared_in_cluster = deploymentManifest.hasSharedInCluster();
      server_stopping_required = deploymentManifest.serverStopRequired();
      // Same "jsps/" prefix rule as the other reading constructors.
      String jsp_element_name = "jsps/"; // NOTRANS
      if (!server_stopping_required) {
        if (jarEntries != null) {
          Iterator iter = jarEntries.keySet().iterator();
          while (iter.hasNext()) {
            String jarEntryName = (String) iter.next();
            if (jarEntryName.startsWith(jsp_element_name)) {
              server_stopping_required = true;
              break;
            }
          }
        }
      }
      deploymentUnitId = deploymentManifest.getDeploymentUnitId();
      populateParameterPropertyValueMap();
      hasClusterNodeSpecific = deploymentManifest.hasClusterNodeSpecific();
    }
  }

  
  // deploymentUnitInputStream is written to a temporary jar file; without a stream,
  // externalDeploymentUnitFile is used as the deployment unit file.
  public DeploymentUnit(InputStream deploymentUnitInputStream , File externalDeploymentUnitFile, String deploymentUnitName) 
          throws DeploymentException {
    // deploymentUnitFile is still null on entry, so the stream alone selects this branch. When
    // both a stream and a file are given, the stream wins and the external file is ignored.
    if(deploymentUnitInputStream != null && deploymentUnitFile == null) {
      // store this as a file object and make that as deploymentUnit
      OutputStream deploymentUnitOutputStream = null;
      try {
        // The same three-character prefix rule applies to the temp file here as in the stream
        // constructor that takes the slice flag.
        deploymentUnitFile = File.createTempFile(deploymentUnitName, ".jar", new File(AdminServiceConstants.TEMP_FILE_DIRECTORY)); // NOTRANS
        /**
         * Assigning full permissions on the temporary deployment unit file.
         */
        if(deploymentUnitFile != null) {
          DeploymentUtil.assignFullFilePermissionsOnUnix(deploymentUnitFile);
          deploymentUnitOutputStream = new BufferedOutputStream(new FileOutputStream(deploymentUnitFile));
        }
        // Copies the whole stream in 5 KB chunks; an IOException is only logged and can leave a
        // truncated file.
        byte[] buffer = new byte[5 * 1024];
        int read = 0;
        while ((read = deploymentUnitInputStream.read(buffer)) != -1) {
          deploymentUnitOutputStream.write(buffer, 0, read);
        }
      } // try block ends
      catch(IOException ioe) {
        deploymentUnitLogging.error(
            "EXP_FAILED_CREATING_DEPLOYMENT_UNIT_FILE_ON_DISK",
            "Failed creating a deloyment unit with name {0} on disk", 
            ioe,
            new Object[] { deploymentUnitName });
      }
      finally {
          try {
            // Closes the caller's stream, and flushes the output into the file before the manifest
            // reads it.
            if(deploymentUnitInputStream != null) {
              deploymentUnitInputStream.close();
              deploymentUnitInputStream = null;
            }
            if(deploymentUnitOutputStream != null) {
              deploymentUnitOutputStream.close();
              deploymentUnitOutputStream = null;
            }
          }
          catch(IOException ioe) {
            deploymentUnitLogging.error(
                "EXP_FAILED_CLOSING_FILES",
                "Failed closing file {0}",
                 ioe,
                   new Object[] { deploymentUnitName });
          }
      }
    } // if block (when deploymentUnitInputStream is not null) ends
    else if(deploymentUnitInputStream == null && externalDeploymentUnitFile != null) {
      // if input stream is null and file is there, simply store that as deployment unit file.
      deploymentUnitFile = externalDeploymentUnitFile;
    }
    
      // With neither a stream nor a file, nothing below runs, and the unit has no manifest, id or
      // parameters. Here the manifest reads the file directly, so jarEntries stays null and
      // getDeploymentJarEntryByName reads from disk.
      if(deploymentUnitFile != null) {
    deploymentManifest = new DeploymentManifest(deploymentUnitFile);
      deploymentUnitId = deploymentManifest.getDeploymentUnitId();
      this.deploymentUnitName = deploymentManifest.getDeploymentName();
      has_shared_in_cluster = deploymentManifest.hasSharedInCluster();
          hasClusterNodeSpecific = deploymentManifest.hasClusterNodeSpecific();
      server_stopping_required = deploymentManifest.serverStopRequired();
      String jspManifestEntryName = null;
      ArrayList jspElements = null;
      byte[] jspcontentData = null;
      if (!server_stopping_required) {
        // (1) get the jar file from the file object deploymentUnitFile
        // (2) check if the jar file has jspmanifest.xml
        // (3) if it lists jsp elements, set server_stopping_required to true.
        if(deploymentUnitFile.isFile()) {
          jspManifestEntryName = "manifest/jspmanifest.xml"; // NOTRANS
        if (jspManifestEntryName != null) {
          try {
            // Opens the jar a second time only to fetch the JSP manifest. An IOException is logged
            // and leaves the content null, so no stop is forced.
            jspcontentData = JarUtil.getJarEntryAsBytes(JarUtil.getJarFile(deploymentUnitFile), jspManifestEntryName);
          } catch (IOException ioe) {
            deploymentUnitLogging
              .error(
                "EXP_FAILED_GETTING_BYTES_FOR_JSP_MANIFEST",
                "Failed getting jspManifest {0} bytes from jar {1}", 
                0L,
                new Object[] { jspManifestEntryName, deploymentUnitFile != null ? deploymentUnitFile.getAbsolutePath() : null},
                ioe);
          }
          if(jspcontentData != null) {
            // The manifest bytes are decoded with the platform default charset. A non-empty
            // element list, even a single listed JSP, forces a server stop.
            jspElements = new DeploymentUtil().getElementsFromJSPManifest(new String(jspcontentData));
            if (jspElements != null && jspElements.size() > 0) {
              server_stopping_required = true;
            }
          }
        }
      }
    }
    // Here a failure while loading parameters is logged rather than thrown, unlike in the
    // byte-array and stream constructors.
    try { 
        populateParameterPropertyValueMap();

    } 
    catch(DeploymentException de) {
      deploymentUnitLogging.error(de);
    }
    
   }
    
  }
  
  public String getDeploymentUnitName() {
    return deploymentUnitName;
  }

  public DeploymentManifest getDeploymentManifest() {
    return deploymentManifest;
  }

  /**
   * Null for file-backed units; callers then use getDeploymentJarEntryByName or
   * getDeploymentUnitAsStream.
   */
  public HashMap getDeploymentJarContents() {
    return jarEntries;
  }

  public boolean isServerStoppingRequired() {
    return server_stopping_required;
  }

  public boolean hasSharedInCluster() {
    return has_shared_in_cluster;
  }

  /**
   * Only the byte-array constructor sets this; other instances return null.
   */
  public byte[] getDeploymentUnit() {
    return deploymentUnit;
  }

  /**
   * Opens a new buffered stream on each call, which the caller must close. Returns null when the
   * unit has no file or the file is gone. The local variable hides the field of the same name, so
   * streams held by the other constructors are never returned here.
   */
  public InputStream getDeploymentUnitAsStream() {
    InputStream deploymentUnitStream = null;
    if(deploymentUnitFile != null) {
      try {
        deploymentUnitStream = new BufferedInputStream(new FileInputStream(deploymentUnitFile));
      }
      catch(FileNotFoundException fnfe) {
        deploymentUnitLogging.error(
            "EXP_FILE_NOT_FOUND_1",
            "File {0} not found",
            fnfe,
            new Object[] { deploymentUnitFile.getAbsolutePath()});
      }
    }
    return deploymentUnitStream;
  }
  public File getDeploymentUnitFile() {
    return deploymentUnitFile;
  }


  /**
   * The serverName argument is not consulted; the result is one flag for the whole unit.
   */
  public boolean didDeploymentUnitSucceed(String serverName) {
    return is_success;
  }

  /**
   * Returns the same per-unit flag whatever serverName is passed.
   */
  public boolean isServerStoppingApplied(String serverName) {
    return server_stopping_applied;
  }

  public boolean isDeploymentUnitReadOnly() {
    return is_deployment_unit_readonly;
  }

  public boolean hasClusterNodeSpecific() {
    return hasClusterNodeSpecific;
  }

  public String getDeploymentUnitId() {
    return deploymentUnitId;
  }

  /**
   * Same value as hasClusterNodeSpecific.
   */
  public boolean isClusterNodeSpecific() {
    return hasClusterNodeSpecific;
  }

  /**
   * Needs the export constructor's JarOutputStream. Both failure types are logged and rethrown as
   * ExportDeploymentException naming the entry, and what happens to an existing entry is decided
   * inside JarUtil.
   */
  public void addFileEntryDoNothingIfExists(File file, String entryName) throws ExportDeploymentException {
    try {
      JarUtil.addEntryDoNothingIfExists(jarOutputStream, file, entryName);
    } catch (EpiException ee) {
      deploymentUnitLogging.error(ee);
      throw new ExportDeploymentException("EXP_FAILED_TO_ADD_FILE_ELEMENT_IN_EXPORTED_DEPLOYMENT_JAR", "Failed to add element {0} to the exported deployment jar", // NOTRANS
          ee, new Object[] { entryName });
    } catch (IOException ioe) {
      deploymentUnitLogging.error("EXP_FAILED_TO_ADD_FILE_ELEMENT_IN_EXPORTED_DEPLOYMENT_JAR", "Failed to add element {0} to the exported deployment jar", // NOTRANS
          ioe, new Object[] { entryName });
      throw new ExportDeploymentException("EXP_FAILED_TO_ADD_FILE_ELEMENT_IN_EXPORTED_DEPLOYMENT_JAR", "Failed to add element {0} to the exported deployment jar", // NOTRANS
          ioe, new Object[] { entryName });
    }

  }

  /**
   * Same failure handling as addFileEntryDoNothingIfExists, but delegates to JarUtil.addEntry.
   */
  public void addFileEntry(File file, String entryName) throws ExportDeploymentException {
    try {
      JarUtil.addEntry(jarOutputStream, file, entryName);
    } catch (EpiException ee) {
      deploymentUnitLogging.error(ee);
      throw new ExportDeploymentException("EXP_FAILED_TO_ADD_FILE_ELEMENT_IN_EXPORTED_DEPLOYMENT_JAR", "Failed to add element {0} to the exported deployment jar", // NOTRANS
          ee, new Object[] { entryName });
    } catch (IOException ioe) {
      deploymentUnitLogging.error("EXP_FAILED_TO_ADD_FILE_ELEMENT_IN_EXPORTED_DEPLOYMENT_JAR", "Failed to add element {0} to the exported deployment jar", // NOTRANS
          ioe, new Object[] { entryName });
      throw new ExportDeploymentException("EXP_FAILED_TO_ADD_FILE_ELEMENT_IN_EXPORTED_DEPLOYMENT_JAR", "Failed to add element {0} to the exported deployment jar", // NOTRANS
          ioe, new Object[] { entryName });
    }
  }

  /**
   * Writes the stream's content under entryName. Only IOException is caught here, and whether the
   * stream gets closed depends on JarUtil.
   */
  public void addFileEntry(InputStream file, String entryName) throws ExportDeploymentException {
    try {
      JarUtil.addEntryAsStream(jarOutputStream, entryName, file);
    } catch (IOException ioe) {
      deploymentUnitLogging.error("EXP_FAILED_TO_ADD_FILE_ELEMENT_IN_EXPORTED_DEPLOYMENT_JAR", "Failed to add element {0} to the exported deployment jar", // NOTRANS
          ioe, new Object[] { entryName });
      throw new ExportDeploymentException("EXP_FAILED_TO_ADD_FILE_ELEMENT_IN_EXPORTED_DEPLOYMENT_JAR", "Failed to add element {0} to the exported deployment jar", // NOTRANS
          ioe, new Object[] { entryName });
    }
  }

  /**
   * Prefers the in-memory map: when jarEntries exists, a missing name returns null without
   * touching disk. Otherwise the jar file is opened for this one lookup, and an open or read
   * failure is logged and returns null.
   */
  public byte[] getDeploymentJarEntryByName(String elementName) {
    byte[] content = null;
    if (jarEntries != null) {
      content = (byte[]) jarEntries.get(elementName);
    }
    else {
      JarFile deploymentJarFile = null;
      try {
        deploymentJarFile = new JarFile(deploymentUnitFile);
      }
      catch(IOException ioe) {
        deploymentUnitLogging.error(
          "EXP_FAILED_GETTING_DEPLOYMENT_JAR_FILE_3",
          "Failed getting deployment jar file from file {0}",
          0L,
          new Object[] 
          {
           deploymentUnitFile != null ? deploymentUnitFile.getAbsolutePath() : null
          },
          ioe);
      }
      if(deploymentJarFile != null) {
        try {
          content = JarUtil.getJarEntryAsBytes(deploymentJarFile, elementName);
        } catch (IOException ioe) {
          deploymentUnitLogging.error(
            "EXP_FAILED_GETTING_BYTES_FOR_DEPLOYMENT_JAR_4",
            "Failed getting bytes for element {0} bytes from jar {1}",
            0L,
            new Object[] 
            {
             elementName,
             deploymentUnitFile != null ? deploymentUnitFile.getAbsolutePath() : null
            },
            ioe);
        }
      }
    }
    return content;
  }

  /**
   * Returns a value only when the parameter has exactly one. For a list such as ["a", "b"] the
   * result is null, so multi-valued parameters need getDeploymentUnitPropertyValueAsArray.
   */
  public String getDeploymentUnitPropertyValue(String parameterName) {
    String propertyValue = null;
    if (parameterPropertyValueMap.get(parameterName) != null) {
      ArrayList list = (ArrayList) parameterPropertyValueMap.get(parameterName);
      if (list != null && list.size() == 1) {
        propertyValue = (String) list.get(0);
      }
    }
    return propertyValue;
  }
  
  /**
   * Returns a new empty list when the parameter is unknown or has no values. Otherwise it returns
   * the stored list itself, so changes made by the caller alter this unit's map.
   */
  public ArrayList getDeploymentUnitPropertyValueAsArray(String parameterName) {
    ArrayList propertyValues = new ArrayList();
    if (parameterPropertyValueMap.get(parameterName) != null) {
      ArrayList list = (ArrayList) parameterPropertyValueMap.get(parameterName);
      if (list != null && list.size() > 0) {
        propertyValues = list;
      }
    }
    return propertyValues;
  }

  /**
   * Builds a jar at resultantDeploymentUnitFile and returns its bytes. Manifest elements are
   * written in list order with list_order renumbered from 1, each linked to a new dummy export
   * definition. The definition's XML, carrying every renumbered element, is added after them, and
   * then both JSP maps are copied in. jbossJSPs and jbossCompiledJSPs must be non-null, because
   * their key sets are iterated directly. The file stays on disk afterwards.
   */
  public static byte[] createResultingDeploymentUnit(File resultantDeploymentUnitFile, 
                                               LinkedList manifestLinkedList,
                                               HashMap deploymentUnitElementsOriginal,
                                               UnitOfWork uow,
                                               String target,
                                               String deploymentUnitName,
                                               Boolean serverStopRequired,
                                               HashMap jbossJSPs,
                                               HashMap jbossCompiledJSPs) throws DeploymentException {
    
    HashMap deploymentUnitElements = new HashMap();

    JarOutputStream jarStream = null;
    InputStream inStream = null;
    Document deploymentUnitDocument = null;
    byte[] content = null;
    try {
      // Opening the output truncates any existing file at this path.
      jarStream = new JarOutputStream(new FileOutputStream(resultantDeploymentUnitFile));
      
    }
    catch (IOException ioe) {
      deploymentUnitLogging.error("EXP_CREATION_OF_JAR_STREAM_FAILED_WHILE_CREATING_RESULTING_DEPLOYEMNT_UNIT",
          "Failed creating a jar stream, while creating a resulting deployment unit", ioe); // NOTRANS  
      throw new DeploymentException("EXP_CREATION_OF_JAR_STREAM_FAILED_WHILE_CREATING_RESULTING_DEPLOYEMNT_UNIT",
          "Failed creating a jar stream, while creating a resulting deployment unit", ioe); // NOTRANS  
    }
    
    
    // Create the new export definition xml from a dummy export definition.
    // Its export elements get renumbered list orders as they are
    // added into the resulting deployment unit jar file.

    deploymentUnitDocument = createDummyDeploymentDefinition(uow,deploymentUnitName, null);
    Element rootElement = deploymentUnitDocument.getRootElement();
    Element deploymentDefinitionElement = rootElement.getChild("meta_export_definition"); // NOTRANS
    deploymentDefinitionElement.setAttribute("object-type", "meta_export_definition"); // NOTRANS
    // The dummy's id becomes the export_definition_id of every element added below.
    String deploymentDefinitionId = deploymentDefinitionElement.getAttributeValue("id"); // NOTRANS
    Element exportElementCollection = deploymentDefinitionElement.getChild("export_elements__export_definition_id");   // NOTRANS
    exportElementCollection.setAttribute("attr-type", "COLLECTION");  // NOTRANS
    exportElementCollection.setAttribute("is-ref", "false"); // NOTRANS
    // Counts elements in iteration order, so the caller's list order decides the new numbers, for
    // example after sorting with ManifestComparator.
    int counterListOrder = 1;
    if(manifestLinkedList != null) {
        Iterator it = manifestLinkedList.iterator();
        while(it.hasNext()) {
            DeploymentManifest.ManifestElement manifestElement = (DeploymentManifest.ManifestElement) it.next();
            // When the content comes back null, the element is still listed in the definition, but
            // no jar entry is written for it.
            byte[] associatedContent = manifestElement.getAssociatedContentFromFile(resultantDeploymentUnitFile);
            int listOrderOrig = manifestElement.getListOrder();
            Element exportElementManifest = manifestElement.getManifestElement();
            Element exportDefinition = exportElementManifest.getChild("export_definition__export_definition_id");
            if(exportDefinition != null) {
                exportDefinition = null;
            }
            Element exportDefinitionID = exportElementManifest.getChild("export_definition_id");
            
            // The old list_order is kept as text because the bio entry name is searched for it
            // below.
            String existingListOrder = exportElementManifest.getChildText("list_order");
            Element childListOrder = exportElementManifest.getChild("list_order");
            String newListOrder = new Integer(counterListOrder).toString();
            // The text is set before cloning so that the appended clone carries the new order.
            childListOrder.setText(new Integer(counterListOrder).toString());
            if(exportDefinitionID != null) {
              exportDefinitionID.setText(deploymentDefinitionId);
            }

            // A JDOM element can have only one parent, so a clone is appended rather than the
            // original.
            Element exportElementManifestClone = (Element)exportElementManifest.clone();
            JDOMUtils.appendNewJdomElement(exportElementCollection, exportElementManifestClone);
            
            String fileTypeName = manifestElement.getFileTypeName();
            String jarEntryFileFullPath = manifestElement.getJarEntryFilePath();
            String bioEntryName = manifestElement.getBioElementName();
            serverStopRequired = new Boolean(manifestElement.isServerStopRequired());
            String jarEntryName = null;
              
              // A file path takes precedence here: an element with both a file path and a bio name
              // is written under the file path unchanged.
              if(jarEntryFileFullPath != null) {
                jarEntryName = jarEntryFileFullPath; 
                  try {
                    if(associatedContent != null) {
                        JarUtil.addEntryAsBytes(jarStream, jarEntryName, associatedContent);
                    }
                  }
                  catch(Exception e) {
                    deploymentUnitLogging.error("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
                          "Adding jar element failed, while creating resulting deployment unit", e);  
                    throw new DeploymentException("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
                          "Adding jar element failed, while creating resulting deployment unit", e);
                  }
              }
              else if(bioEntryName != null) {
                int indexBio = bioEntryName.indexOf(".xml"); 
                // Cuts the name at the first occurrence of the old list order and appends the new
                // one, so "bio_7.xml" with old 7 and new 3 becomes "bio_3.xml". If the old number
                // appears earlier in the name, as in "bio7_7.xml", the cut falls there and gives
                // "bio3.xml". A name without the old number makes substring throw, and this line
                // sits outside the try.
                String tempEntryName = bioEntryName.substring(0,bioEntryName.indexOf(existingListOrder)); 
                jarEntryName = new StringBuffer().append(tempEntryName).append(newListOrder).append(".xml").toString();
                  try {
                    if(associatedContent != null) {
                        JarUtil.addEntryAsBytes(jarStream, jarEntryName, associatedContent);
                    }
                  }
                  catch(Exception e) {
                    deploymentUnitLogging.error("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
                          "Adding jar element failed, while creating resulting deployment unit", e);
                    throw new DeploymentException("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
                          "Adding jar element failed, while creating resulting deployment unit", e);
                  }
              }

              // Every element uses up a number, including one with neither a file path nor a bio
              // name.
              counterListOrder++;
        }
    }
    // Add the export definition xml to the jar file
    String entryName = "manifest/meta_export_definition.xml";
    try {
      // Serialized after the loop, so the definition includes every renumbered element.
      byte[] contentData = JDOMUtils.createStringForm(deploymentUnitDocument).getBytes("UTF-8");
      if(contentData != null) {
        JarUtil.addEntryAsBytesIfExistsDoNothing(jarStream, entryName, contentData);
      }
    }
    catch(Exception e) {
      deploymentUnitLogging.error("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
            "Adding jar element failed, while creating resulting deployment unit", e); // NOTRANS 
      throw new DeploymentException("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
            "Adding jar element failed, while creating resulting deployment unit", e); // NOTRANS
    }
    
    String jbossJSPEntryName = null;
    // Each map key becomes the jar entry name and its value the bytes; null values are skipped.
    Iterator iterJbossJSP = jbossJSPs.keySet().iterator();
    while(iterJbossJSP.hasNext()) {
        jbossJSPEntryName = (String)iterJbossJSP.next();
        try {
              byte[] contentData = (byte[])jbossJSPs.get(jbossJSPEntryName);
              if(contentData != null) {
                JarUtil.addEntryAsBytesIfExistsDoNothing(jarStream, jbossJSPEntryName, contentData);
              }
            }
            catch(Exception e) {
              deploymentUnitLogging.error("EXP_ADDING_JBOSS_JSP_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
                    "Adding jboss jsp  element failed, while creating resulting deployment unit", e); // NOTRANS 
              throw new DeploymentException("EXP_ADDING_JBOSS_JSP_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
                    "Adding jboss jsp  element failed, while creating resulting deployment unit", e); // NOTRANS
            }
    }

    String jbossCompiledJSPEntryName = null;
    // Compiled JSPs are added last, in the same way.
    Iterator iterCompiledJbossJSP = jbossCompiledJSPs.keySet().iterator();
    while(iterCompiledJbossJSP.hasNext()) {
        jbossCompiledJSPEntryName = (String)iterCompiledJbossJSP.next();
        try {
              byte[] contentData = (byte[])jbossCompiledJSPs.get(jbossCompiledJSPEntryName);
              if(contentData != null) {
                JarUtil.addEntryAsBytesIfExistsDoNothing(jarStream, jbossCompiledJSPEntryName, contentData);
              }
            }
            catch(Exception e) {
              deploymentUnitLogging.error("EXP_ADDING_JBOSS_COMPILED_JSP_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
                    "Adding jboss compiled jsp  element failed, while creating resulting deployment unit", e); // NOTRANS 
              throw new DeploymentException("EXP_ADDING_JBOSS_COMPILED_JSP_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
                    "Adding jboss compiled jsp  element failed, while creating resulting deployment unit", e); // NOTRANS
            }
    }

    try {
      // Closing writes the jar's central directory, so the file is a complete archive only after
      // this, and this must happen before the bytes are read back.
      jarStream.close();
    }
    catch(IOException ioe) {
      deploymentUnitLogging.error("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
            "Adding jar element failed, while creating resulting deployment unit", ioe);  
      throw new DeploymentException("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
            "Adding jar element failed, while creating resulting deployment unit", ioe);
    }

    // Get byte array from the deployment unit file
    try {
      inStream = new FileInputStream(resultantDeploymentUnitFile);
    }
    catch(FileNotFoundException fnfe) {
      deploymentUnitLogging.error("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
            "Adding jar element failed, while creating resulting deployment unit", fnfe);  
      throw new DeploymentException("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
            "Adding jar element failed, while creating resulting deployment unit", fnfe);
    }
    // Reads the finished file in 4 KB chunks, so the whole jar is held in memory as one array.
    ByteArrayOutputStream manualBuffer = new ByteArrayOutputStream();

    byte[] mbuffer = new byte[4096];
    int rrn;
    try {
      while ((rrn = inStream.read(mbuffer)) != -1) {
        manualBuffer.write(mbuffer, 0, rrn);
      }
      content = manualBuffer.toByteArray();
    }
    catch(IOException ioe) {
      deploymentUnitLogging.error("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
            "Adding jar element failed, while creating resulting deployment unit", ioe);  
      throw new DeploymentException("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
            "Adding jar element failed, while creating resulting deployment unit", ioe);
    }
    finally {
      // A close failure here also becomes a DeploymentException, in place of any result.
      try {
        if(inStream != null) {
          inStream.close();
          inStream = null;
        }
        if(manualBuffer != null) {
          manualBuffer.close();
          manualBuffer = null;
        }
      }
      catch(IOException ioe) {
        deploymentUnitLogging.error("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
            "Adding jar element failed, while creating resulting deployment unit", ioe);  
        throw new DeploymentException("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
            "Adding jar element failed, while creating resulting deployment unit", ioe);
      }
    }
    return content;
  }

  /**
   * Works on a directory: resultantDeploymentUnitFilePath names an aggregation directory that
   * already holds the plain file entries. Bio entries are written into it under renumbered names,
   * and the export definition is written with property values copied from
   * resultantPropertyValueDeploymentUnitID. The directory is then jarred up and deleted, and the
   * jar is reopened as a file-backed DeploymentUnit.
   */
  public static IDeploymentUnit createResultingDeploymentUnit(String resultantDeploymentUnitFilePath, 
                                               LinkedList manifestLinkedList,
                                               UnitOfWork uow,
                                               String deploymentUnitName,
                                               String resultantPropertyValueDeploymentUnitID,
                                               Boolean serverStopRequired) throws DeploymentException {
    
    HashMap deploymentUnitElements = new HashMap();

    Document deploymentUnitDocument = null;
    deploymentUnitDocument = createDummyDeploymentDefinition(uow,deploymentUnitName, resultantPropertyValueDeploymentUnitID);
    Element rootElement = deploymentUnitDocument.getRootElement();
    Element deploymentDefinitionElement = rootElement.getChild("meta_export_definition"); // NOTRANS
    deploymentDefinitionElement.setAttribute("object-type", "meta_export_definition"); // NOTRANS
    String deploymentDefinitionId = deploymentDefinitionElement.getAttributeValue("id"); // NOTRANS
    Element exportElementCollection = deploymentDefinitionElement.getChild("export_elements__export_definition_id");   // NOTRANS
    exportElementCollection.setAttribute("attr-type", "COLLECTION");  // NOTRANS
    exportElementCollection.setAttribute("is-ref", "false"); // NOTRANS
    int counterListOrder = 1;
    if(manifestLinkedList != null) {
        Iterator it = manifestLinkedList.iterator();
        while(it.hasNext()) {
            DeploymentManifest.ManifestElement manifestElement = (DeploymentManifest.ManifestElement) it.next();
            // Each element's content comes back as a file inside the directory, or null when there
            // is none.
            File associatedContent = manifestElement.getAssociatedContentAsFileFromDirectory(resultantDeploymentUnitFilePath);
            Element exportElementManifest = manifestElement.getManifestElement();
            Element exportDefinition = exportElementManifest.getChild("export_definition__export_definition_id");
            if(exportDefinition != null) {
                exportDefinition = null;
            }
            Element exportDefinitionID = exportElementManifest.getChild("export_definition_id");
            
            String existingListOrder = exportElementManifest.getChildText("list_order");
            Element childListOrder = exportElementManifest.getChild("list_order");
            String newListOrder = new Integer(counterListOrder).toString();
            childListOrder.setText(new Integer(counterListOrder).toString());
            if(exportDefinitionID != null) {
              exportDefinitionID.setText(deploymentDefinitionId);
            }

            Element exportElementManifestClone = (Element)exportElementManifest.clone();
            JDOMUtils.appendNewJdomElement(exportElementCollection, exportElementManifestClone);
            
            String fileTypeName = manifestElement.getFileTypeName();
            String jarEntryFileFullPath = manifestElement.getJarEntryFilePath();
            String bioEntryName = manifestElement.getBioElementName();
            serverStopRequired = new Boolean(manifestElement.isServerStopRequired());
            String jarEntryName = null;
              
            // Unlike the byte-returning builder, a bio name wins here when both are set.
            if(jarEntryFileFullPath != null && bioEntryName == null) {
              // plain file entries are already in the aggregated directory
              jarEntryName = jarEntryFileFullPath; 
             }
              else if(bioEntryName != null) {
                int indexBio = bioEntryName.indexOf(".xml"); 
                // Same renaming rule as the byte-returning builder: the old list order is cut at
                // its first occurrence and replaced, so "bio_7.xml" becomes "bio_3.xml" for the
                // third element.
                String tempEntryName = bioEntryName.substring(0,bioEntryName.indexOf(existingListOrder)); 
                jarEntryName = new StringBuffer().append(tempEntryName).append(newListOrder).append(".xml").toString();
                  try {
                    if(associatedContent != null) {
                    	BufferedInputStream bf = null;
                        byte[] contentOfAssociatedContentAsBytes = null;
                        try {
                        	bf = new BufferedInputStream(new FileInputStream(associatedContent));
                        	// A read failure is printed rather than thrown, and insertJarFileEntry
                        	// is still called with null content.
                        	contentOfAssociatedContentAsBytes = DeploymentUtil.getBytesFromStream(bf);
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        } finally {
                        	if(bf != null) {
                        		// A failure while closing here reaches the outer catch and becomes
                        		// a DeploymentException.
                        		bf.close();
                        		bf = null;
                        	}
                        }
                        DeploymentUnitAggregation.insertJarFileEntry(resultantDeploymentUnitFilePath, jarEntryName, null, contentOfAssociatedContentAsBytes, null);
                    }
                  }
                  catch(Exception e) {
                    deploymentUnitLogging.error("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
                          "Adding jar element failed, while creating resulting deployment unit", e);
                    throw new DeploymentException("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
                          "Adding jar element failed, while creating resulting deployment unit", e);
                  }
              }
              // Advances even when nothing is written for the element, so the numbers follow list
              // positions.
              counterListOrder++;
        }
    }
        // Write the export definition xml into the aggregated directory
        String exportDefinitionEntryName = "manifest/meta_export_definition.xml";
        try {
          byte[] contentData = JDOMUtils.createStringForm(deploymentUnitDocument).getBytes("UTF-8");
          if(contentData != null) {
            // Written after the loop, so the definition lists every renumbered element.
            DeploymentUnitAggregation.updateJarFileEntry(resultantDeploymentUnitFilePath, null, contentData, null, null, null, exportDefinitionEntryName);
          }
        }
        catch(Exception e) {
          deploymentUnitLogging.error("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
                "Adding jar element failed, while creating resulting deployment unit", e); // NOTRANS 
          throw new DeploymentException("EXP_ADDING_JAR_ELEMENT_FAILED_WHILE_CREATING_RESULTING_DEPLOYMENT_UNIT",
                "Adding jar element failed, while creating resulting deployment unit", e); // NOTRANS
        }
    
    String jspManifestEntryName = "manifest/jspmanifest.xml"; // NOTRANS
    ArrayList jspElements = null;
    String jspManifestContent = null;
    // return as instance of DeploymentUnit
    File deploymentUnitFileFinal = DeploymentUnitAggregation.jarUpFileContents(resultantDeploymentUnitFilePath);
    File aggregatedTempDirectory = new File(resultantDeploymentUnitFilePath);
    if(aggregatedTempDirectory != null && aggregatedTempDirectory.isDirectory()) {
        DeploymentUtil.deleteRecurse(aggregatedTempDirectory);
    }
    // A null stream selects the external-file branch, so the new unit is backed by the jar file
    // and jarEntries is left null.
    return new DeploymentUnit(null,deploymentUnitFileFinal, deploymentUnitName);
    	  
  }

  /**
   * Produces export definition XML without keeping a database record. A meta_export_definition bio
   * is created with a new GUID id, the given name and the app module named deployment_app. It is
   * serialized as lightweight XML without the save path and module attributes, then deleted.
   * Property values whose object_id equals propertyValueDeploymentUnitID are serialized separately
   * and grafted into the definition with their object_id set to the new GUID. Returns null when no
   * bio was created.
   */
  private static Document createDummyDeploymentDefinition(UnitOfWork uow, String deploymentUnitName, String propertyValueDeploymentUnitID) throws DeploymentException {
    String deploymentDefinitionSerializedString = null;
    String propertyValueString = null;
    Document exportDefinitionDocument = null;
    Bio dummyExportDefinitionBio = null;
    BioCollection deploymentUnitPropertyValues = null;
    Query propertyValuequery = null;
    String dummyDeploymentUnitID = null;
    // Only the first matching app module is used.
    Query deploymentAppModuleQuery = new Query("meta_app_module","meta_app_module.app_module_name='deployment_app'", null);
    try {
      BioCollection deploymentAppModuleBioCollection = uow.findByQuery(deploymentAppModuleQuery);
      Bio deploymentAppModuleBio = null;
      if(deploymentAppModuleBioCollection != null && deploymentAppModuleBioCollection.size() > 0) {
        deploymentAppModuleBio = deploymentAppModuleBioCollection.elementAt(0);
      }
      dummyExportDefinitionBio = uow.createBio("meta_export_definition");
      dummyDeploymentUnitID = (new GUID()).getStringForInsert();
      dummyExportDefinitionBio.set("export_definition_id", dummyDeploymentUnitID);
      dummyExportDefinitionBio.set("name", deploymentUnitName);
      dummyExportDefinitionBio.set("app_module_id", deploymentAppModuleBio.get("app_module_id"));
      dummyExportDefinitionBio.set("app_module__app_module_id", deploymentAppModuleBio);

      // With a null id, as passed by the byte-returning builder, the condition compares object_id
      // with the text null.
      propertyValuequery = new Query("meta_property_value", (new StringBuffer().append("meta_property_value.object_id=\'").append(propertyValueDeploymentUnitID).append("\'").toString()), null);

    }
    catch(EpiDataException ede) {
      deploymentUnitLogging.error("EXP_CREATION_OF_DUMMY_EXPORT_DEFINITION_FAILED",
            "Creation of a dummy export definition failed", ede); // NOTRANS 
      throw new DeploymentException("EXP_CREATION_OF_DUMMY_EXPORT_DEFINITION_FAILED",
            "Creation of a dummy export definition failed", ede); // NOTRANS
    }
    if(dummyExportDefinitionBio != null) {
      ObjectSerializer objectSerializer = new ObjectSerializer();
      objectSerializer.setDoLightweightXML(true);
      objectSerializer.addSuppressAttr("meta_export_definition","server_save_path");  
      objectSerializer.addSuppressAttr("meta_export_definition", "app_module__app_module_id");
      objectSerializer.addSuppressAttr("meta_export_definition", "app_module_id");

      try {
        // The record is deleted right after serialization, so only the XML string outlives this
        // call. A failure in either step is reported under the delete message.
        deploymentDefinitionSerializedString = objectSerializer.serializeThrowExceptions(dummyExportDefinitionBio);
        // delete the dummy record again.
        dummyExportDefinitionBio.delete();
      }
      catch(EpiException ede) {
        deploymentUnitLogging.error(ede);
        throw new DeploymentException("EXP_FAILED_DELETING_UPTODATE_DEPLOYMENTUNIT_DEFINITION", "Failed to delete uptodate deployment unit definition"); // NOTRANS
      }
    }

    try {
      ObjectSerializer objectSerializer = new ObjectSerializer();
      objectSerializer.setDoLightweightXML(true);
      objectSerializer.addSuppressAttr("meta_property_value", "parameter__parameter_id");
      // A serialization failure is ignored and leaves propertyValueString null.
      propertyValueString = objectSerializer.serializeThrowExceptions(propertyValuequery);
    }
    catch(EpiException ee) {
    }
    
    InputStream exportDefinitionInputStream = null;
    InputStream propertyValueInputStream = null;
    if(deploymentDefinitionSerializedString != null) {
      // getBytes here uses the platform default charset, while the callers encode the finished
      // document as UTF-8.
      exportDefinitionInputStream = new ByteArrayInputStream(deploymentDefinitionSerializedString.getBytes());
    }
    if(propertyValueString != null) {
      propertyValueInputStream = new ByteArrayInputStream(propertyValueString.getBytes());
    }

    if(exportDefinitionInputStream != null) {
      try {
        exportDefinitionDocument = new SAXBuilder().build(exportDefinitionInputStream);
        Document propertyValueDocument = new SAXBuilder().build(propertyValueInputStream);

        Element propertyValueElementCollection = null;
        Element exportDefinition = null;
        if(exportDefinitionDocument != null) {
          Element rootElement = exportDefinitionDocument.getRootElement();
          if(rootElement != null) {
            exportDefinition = rootElement.getChild("meta_export_definition");
            if(exportDefinition != null) {
              // Grafting happens only when the serialized definition has a
              // property_values__object_id child and the query returned rows.
              propertyValueElementCollection = exportDefinition.getChild("property_values__object_id");
            }
          }
        }

        if(propertyValueDocument != null && propertyValueElementCollection != null) {
          Element propertyValueRootElement = propertyValueDocument.getRootElement();
          if(propertyValueRootElement != null) {
            Element propertyValue = null;
            List propertyValueElements = propertyValueRootElement.getChildren();
            if(propertyValueElements != null && propertyValueElements.size() > 0 ) {
              propertyValueElementCollection.setAttribute("attr-type", "COLLECTION");   //NOTRANS
              propertyValueElementCollection.setAttribute("is-ref", "false");   //NOTRANS
              Iterator iter = propertyValueElements.iterator();
              while(iter.hasNext()) {
                propertyValue = (Element)iter.next();
                // Each row is cloned, tagged with object_type, and pointed at the dummy id, so the
                // values follow the new definition rather than the unit they were read from.
                Element propertyValueClone = (Element)propertyValue.clone();
                propertyValueClone.setAttribute("object_type", "meta_property_value"); //NOTRANS
                Element objectIDElement = propertyValueClone.getChild("object_id"); // NOTRANS
                if(objectIDElement != null) {
                  objectIDElement.setText(dummyDeploymentUnitID);
                }
                JDOMUtils.appendNewJdomElement(propertyValueElementCollection, propertyValueClone);
              }
            }
          }
        }
      } 
      catch(JDOMException | IOException jdome) {
        deploymentUnitLogging.error("EXP_CREATION_OF_DUMMY_EXPORT_DEFINITION_FAILED_UNDABLE_TO_BUILD_EXPORT_DEFINITION_DOCUMENT",
            "Creation of a dummy export definition failed, unable to build export definition document", jdome); // NOTRANS 
        throw new DeploymentException("EXP_CREATION_OF_DUMMY_EXPORT_DEFINITION_FAILED_UNDABLE_TO_BUILD_EXPORT_DEFINITION_DOCUMENT",
            "Creation of a dummy export definition failed, unable to build export definition document", jdome); // NOTRANS
      }
    }

    return exportDefinitionDocument;
  }

  
  /**
   * Queries meta_property_value rows whose object_id equals the escaped deploymentUnitId. For each
   * row it maps the linked parameter's name to its value list, falling back to the parameter's
   * default when no value is found. Lookup failures are logged, and in finally the bio service and
   * unit of work are released whenever they were obtained.
   */
  public void populateParameterPropertyValueMap() throws DeploymentException {
    Query query = new Query("meta_property_value",new StringBuffer().append("meta_property_value.object_id='").append(QueryHelper.escape(deploymentUnitId)).append("'").toString(),null); // NOTRANS
    BioService bs = null;
    UnitOfWork uow = null;
    try {
        bs = DeploymentUtil.getBioService();
        uow = DeploymentUtil.getUOWForSerialization(bs);
      BioCollection propertyValuesBioCollection = uow.findByQuery(query);
      if(propertyValuesBioCollection != null && propertyValuesBioCollection.size() > 0) {
        for(int i = 0; i < (propertyValuesBioCollection.size()); i++) {
          // Set inside the loop, so the flag reflects rows found rather than values stored.
          hasDeploymentLevelProperties = true;
          Bio propertyValueBio = propertyValuesBioCollection.elementAt(i);
          if(propertyValueBio != null) {
            Bio parameter = propertyValueBio.getBio("parameter__parameter_id");
            if(parameter != null) {
              try {
                String parameterName = parameter.getString("parameter_name");
                ArrayList propertyValue = DeploymentUtil.getPropertyValue(parameter,propertyValueBio);
                if(propertyValue == null) {
                  propertyValue = DeploymentUtil.getDefaultValue(parameter);
                }
                // A parameter without a name or without any value stays out of the map, so lookups
                // for it return null or an empty list.
                if(propertyValue != null && parameterName != null) {
                  parameterPropertyValueMap.put(parameterName, propertyValue);
                }
              }
              catch(RecordNotFoundException rnfe) {
                // A row whose parameter cannot be read is logged at info level and skipped, and
                // the other rows still load.
                deploymentUnitLogging.info("EXP_PARAMETER_FOR_PROP_NOT_FOUND", "Parameter from properyvalue not found", null); // NOTRANS
              }
            }
          }
        }
      }
    }
    catch(EpiException ee) {
      deploymentUnitLogging.error("EXP_POPULATING_PROPERTY_VALUE_MAP_7","Failed populating property value map", ee); // NOTRANS
    }
    finally {
      // Cleanup runs after success or failure, and the unit of work is closed after the service
      // cleanup.
      if(bs != null) {
        bs.cleanup();
      }
      if(uow != null) {
        uow.close();
      }
    }
  }

  public boolean hasDeploymentLevelProperties() {
      return hasDeploymentLevelProperties;
  }
  
  /**
   * Orders manifest elements ascending by list order, so 2 comes before 5, and equal orders
   * compare as equal. Comparing instead of subtracting keeps very large or negative orders from
   * overflowing.
   */
  public static class ManifestComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      DeploymentManifest.ManifestElement element1 = (DeploymentManifest.ManifestElement) o1;
      DeploymentManifest.ManifestElement element2 = (DeploymentManifest.ManifestElement) o2;
      int listorder1 = element1.getListOrder();
      int listorder2 = element2.getListOrder();
      if (listorder1 < listorder2) {
        return -1;
      } else if (listorder1 > listorder2) {
        return 1;
      } else {
        return 0;
      }
    }
  }
  
}
