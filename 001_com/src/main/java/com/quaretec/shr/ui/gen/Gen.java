package com.quaretec.shr.ui.gen;

import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.xml.XMLUtil;
import com.calravio.cs.util.config.RegistryHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * An executable class that builds the ear file from the gen xml files.
 */

public class Gen {
  
  private static final String TAG_GEN = "gen";
  private static final String TAG_DIR = "dir"; 
  private static final String TAG_FILE = "file";
    
  private static final String TAG_GEN_ATTR_NAME = "name";
  private static final String TAG_DIR_ATTR_PATH = "path";
  private static final String TAG_DIR_ATTR_NEW_LOCAL_DIR = "newLocalDir";
  private static final String TAG_DIR_ATTR_TOUCH_FILES_SUFFIX = "touchFilesSuffix";
      
  private static final String TAG_FILE_ATTR_PATH = "path";
  private static final String TAG_FILE_ATTR_NEW_LOCAL_DIR = "newLocalDir";
  private static final String TAG_FILE_ATTR_TOUCH_FILE = "touchFile"; 
  
  private static final String TEMP_DIR = "_tmp";
  
  // The output location; the temp directory is created below it.
  private String _location;
  
  // The last used buffered jar output stream.
  private BufferedOutputStream _bufferedOutputStream;
  
  private static final String TAG_MANIFEST_FILE = "manifestFile";
  private static final String TAG_MANIFEST_FILE_ITEM = "manifestFileItem";
  private static final String PLATFORM_XML_FILE = "oa.xml";
  private static final String PUSH_XML_FILE = "pushgen.xml";
  private static final String GENERATE_ROOT_MANIFEST = "generateRootManifest";
    
  /**
   * Backslashes become '/' so Windows and Unix output paths are handled the same way. install.root
   * is captured here so setInstallRootProperty can restore it when a registry lookup fails.
   */
  public Gen(String location) {
    _location = location;
    _location = _location.replace('\\', '/');
    _bufferedOutputStream = null;
    defaultInstallRoot = System.getProperty("install.root");
  }

  /**
   * Dispatches one config element. manifestFile and manifestFileItem are skipped because run reads
   * them separately. Any other tag aborts the build with a message-less Exception.
   */
  public void processElement(Element element, JarOutputStream jarOutputStream)
      throws Exception {
    
    String tagName = element.getTagName();
    
    // Gen Element
    if (tagName.equals(Gen.TAG_GEN)) {
      processTagGen(element, jarOutputStream);
    }
    
    // Dir Element
    else if (tagName.equals(Gen.TAG_DIR)) {
      processTagDir(element, jarOutputStream);
    }
    
    // File Element 
    else if (tagName.equals(Gen.TAG_FILE)) {  
      processTagFile(element, jarOutputStream);
    }
    
    // Skip processing for these elements as they are processed separately
    else if (tagName.equals(Gen.TAG_MANIFEST_FILE) || tagName.equals(Gen.TAG_MANIFEST_FILE_ITEM)) {
    // Do nothing
    } 
    else { 
      throw new Exception(); 
    }
    
  }  
  
  /**
   * Only element children are processed, so text, whitespace and comment nodes between tags are
   * ignored. Children are handled in document order, which becomes the jar entry order.
   */
  public void processElementChildren(Element element, JarOutputStream jarOutputStream) 
      throws Exception {
    
    if (element.hasChildNodes() == true) {
      
      int numberOfChildNodes = element.getChildNodes().getLength();
      
      for (int index = 0; index < numberOfChildNodes; index++ ) {
        Node childNode = element.getChildNodes().item(index);
        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
          processElement ((Element) childNode, jarOutputStream);
        }
      }
    }
    
  }

  /**
   * Builds a nested jar in the temp directory, then adds it as one entry at the root of the parent
   * jar. The temp directory must already exist, and run creates it.
   */
  public void processTagGen(Element element, JarOutputStream jarOutputStream)
      throws Exception {
    
    File genFile = null;
    JarOutputStream subJarOutputStream = null;
    BufferedOutputStream subBufferedOutputStream = null;
    
    try {
      
      // get the attributes
      String genFileName = element.getAttribute(Gen.TAG_GEN_ATTR_NAME);
      genFileName = replace(genFileName);
      
      genFile = new File(_location + File.separator + Gen.TEMP_DIR +
                         File.separator + genFileName);
      subBufferedOutputStream = new BufferedOutputStream(
                                  new FileOutputStream(genFile));
      subJarOutputStream = new JarOutputStream(subBufferedOutputStream, createManifest());
          
      // recursively process the children
      processElementChildren(element, subJarOutputStream);
      
      // The nested jar must be closed before it is copied, or its central directory is not yet
      // written. The references are then nulled so the finally block does not close them a second
      // time.
      subJarOutputStream.close();
      subBufferedOutputStream.close();
      
      subJarOutputStream = null;
      subBufferedOutputStream = null;
      
      processFile(genFile, jarOutputStream, false);
    
    } 
    catch(Exception e) {
      throw e;
    }
    finally {
      if(subJarOutputStream != null) subJarOutputStream.close();
      if(subBufferedOutputStream != null) subBufferedOutputStream.close();
      // The temp file is deleted whether or not the copy succeeded.
      if(genFile != null) genFile.delete();
    }

  }

  /**
   * getAttribute returns an empty string for an absent attribute. An empty newLocalDir places the
   * directory's own files at the jar root. An empty touchFilesSuffix touches no files.
   */
  public void processTagDir(Element element, JarOutputStream jarOutputStream)
      throws Exception {
    
    // get the path attribute
    String directoryPath = element.getAttribute(Gen.TAG_DIR_ATTR_PATH);
    directoryPath = replace(directoryPath);
    directoryPath = directoryPath.replace('\\', '/');
    
    // get the touchFilesSuffix attribute
    String touchFilesSuffix = element.getAttribute(Gen.TAG_DIR_ATTR_TOUCH_FILES_SUFFIX);
    touchFilesSuffix = replace(touchFilesSuffix);
    
    // get the newLocalDir attribute
    String newLocalPath = element.getAttribute(Gen.TAG_DIR_ATTR_NEW_LOCAL_DIR);
    newLocalPath = replace(newLocalPath);
    
    // recursive call
    File directory = new File(directoryPath);
    processDirectory(directory, jarOutputStream, newLocalPath, touchFilesSuffix);
    
  }
  
  public void processTagFile(Element element, JarOutputStream jarOutputStream)
      throws Exception {
    
    // get the path attribute
    String filePath = element.getAttribute(Gen.TAG_FILE_ATTR_PATH);
    filePath = replace(filePath);
    filePath = filePath.replace('\\', '/');
    
    // get the touchFile attribute
    String touchFileString= element.getAttribute(Gen.TAG_FILE_ATTR_TOUCH_FILE);
    touchFileString = replace(touchFileString); 
    
    // get the newLocalDir attribute
    String newLocalPath = element.getAttribute(Gen.TAG_FILE_ATTR_NEW_LOCAL_DIR);
    newLocalPath = replace(newLocalPath);
    
    // default is false
    boolean touchFile = false;
    if(touchFileString.length() > 0) {
      // Boolean.valueOf gives true only for "true" in any letter case. Any other non-empty value
      // means false.
      touchFile = Boolean.valueOf(touchFileString).booleanValue();
    }
    
    // add the file
    File file = new File(filePath);
    processFile(file, jarOutputStream, newLocalPath, touchFile);
    
  }
      
  /*
   * Adds the file at the root of the jar.
   */
  public void processFile(File file, 
                          JarOutputStream jarOutputStream,
                          boolean touchFile) 
      throws Exception {
        
    processFile(file, jarOutputStream, null, touchFile);
      
  }
  
  /**
   * Entry name is localPath + "/" + file name, or just the file name when localPath is null or
   * empty. For example, "web\\jsp" with "a.jsp" gives "web/jsp/a.jsp". Two entries with the same
   * name make putNextEntry throw a ZipException.
   */
  public void processFile(File file,
                          JarOutputStream jarOutputStream,
                          String localPath,
                          boolean touchFile) 
      throws Exception {

    String filePath = file.getAbsolutePath();
    filePath = filePath.replace('\\', '/');
    
    JarEntry entry = null;
    if( localPath != null && localPath.length() > 0) {
      
      // Replace all '\' with '/' in the new localPath
      localPath = localPath.replace('\\', '/'); 
      
      entry = new JarEntry(localPath + "/" + file.getName());
    } else {
      entry = new JarEntry(file.getName());
    }
    
    // Get the time
    long lastModified = file.lastModified();
    
    // If the touch file flag is set then use a fixed time
    if(touchFile == true) {
      // Touched files get a constant time, so matching files carry the same timestamp in every
      // build. The value is 20*365 days with leap days ignored: 630,720,000,000 ms. The 1000L
      // forces long arithmetic, since the full product overflows an int.
      lastModified = ((1990 - 1970) * 365 * 24 * 60 * 60 * 1000L);
    }
    
    entry.setTime(lastModified);
    
    // Add the new entry
    jarOutputStream.putNextEntry(entry);

    FileInputStream fileInputStream = new FileInputStream(filePath);
    BufferedInputStream bufferedInputStream = 
      new BufferedInputStream(fileInputStream);
    
    int length;
    byte byteBuffer[] = new byte[1024];
    
    while((length = bufferedInputStream.read(byteBuffer)) != -1) {
      jarOutputStream.write(byteBuffer, 0, length);	
    }

    // Close the output stream entry
    jarOutputStream.closeEntry();
    
    fileInputStream.close();
    bufferedInputStream.close();

  }
  
  /**
   * localPath and touchFilesSuffix must not be null. If directory is not a readable directory,
   * list() returns null and the loop throws NullPointerException.
   */
  public void processDirectory(File directory, 
                               JarOutputStream jarOutputStream, 
                               String localPath,
                               String touchFilesSuffix) 
      throws Exception {
        
    // now process the files contained in the directory
    String directoryPath = directory.getAbsolutePath();
    directoryPath = directoryPath.replace('\\', '/');
    
    // Get the list
    String[] directoryItemNames = directory.list();
    
    for(int index = 0; index < directoryItemNames.length; index++) {
      
      File directoryItem = new File(directoryPath, directoryItemNames[index]); 

      // With an empty localPath, a subdirectory "lib" maps to "lib", and its subdirectory "x" maps
      // to "lib" + File.separator + "x". processFile turns any '\\' separator into '/'.
      if(directoryItem.isDirectory() == true) {
      
        // If a local path is set, the nested directory goes below it
        if(localPath.length() > 0) {
          
          // build the local path
          String newDirLocalPath = localPath + File.separator + directoryItem.getName();

          processDirectory(directoryItem, jarOutputStream, newDirLocalPath, touchFilesSuffix);
      
        }
        else {
        
          // local path does not exist. It means for this path we always
          // want to create the local path as the directory name we are processing
          processDirectory(directoryItem, jarOutputStream, directoryItem.getName(), touchFilesSuffix);
        }
      
      }
      else {
        // Process the file
        boolean touchFile = false;

        // If the touch file is set and if the file in the directory matches the suffix then set the touch file flag
        if((touchFilesSuffix.length() > 0) && (directoryItem.getName().endsWith(touchFilesSuffix))) {
          touchFile =  true;
        }
         
        processFile(directoryItem, jarOutputStream, localPath, touchFile);
      
      }
      
    }

  }
  
  /*
   * This method creates a new manifest file without the Class-Path attribute
   */
  public Manifest createManifest() {
	   Manifest manifest = new Manifest();
	   
	   Attributes attributes = manifest.getMainAttributes();
	   attributes.putValue(Attributes.Name.MANIFEST_VERSION.toString(), "1.0");	   
	   return manifest;
  }
  
  /*
   * This method performs the environment variable substitution if required.
   */
  public String replace(String inputString) {

    String outputString = inputString;
    
    if( inputString.length() > 0 ) {
      outputString = StringAlgorithms.doPropertySubstitution("${", '}', inputString);
    }
    
    return outputString;
    
  }
  
  /**
   * This method will set the install_root property if the application name
   * can be found in the registry, the install_root from install_setenv will
   * be used if the application can not be found in the registry.
   * 
   * @param xmlFileName
   */
  private void setInstallRootProperty(String xmlFileName) {
    File xmlFile = new File(xmlFileName);
    String fileName = xmlFile.getName();
    
    if(!fileName.equalsIgnoreCase(PUSH_XML_FILE)) {
      String appName = fileName.substring(0, fileName.indexOf(".xml"));
      try {
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        String installLoc = registryHelper.getInstallLocation(appName);
        if(installLoc != null) {
          System.setProperty("install.root", installLoc);
        } else if (defaultInstallRoot != null) {
          System.setProperty("install.root", defaultInstallRoot);
        }
      } catch (Exception e) {
        System.out.println("Application '" + appName + "' not found in registry, using " + 
            "install.root as set in install_setenv");
        if (defaultInstallRoot != null) System.setProperty("install.root", defaultInstallRoot);
      } 
    }
  }
  
  /**
   * This method will find and move the oa.xml to position 0 in
   * list of xmlFileNames.
   */
  private void reorderXmlFileNames(ArrayList xmlFileNames) {
    for(int i=0; i < xmlFileNames.size(); i++) {
      File xmlFile = new File((String) xmlFileNames.get(i));
      if(xmlFile.getName().equalsIgnoreCase(PLATFORM_XML_FILE)) {
        xmlFileNames.add(0,(String)xmlFileNames.remove(i));
        break;
      }
    }
  }
  
  /**
   * 
   * This method will iterate over list of xml files and return
   * a list of Element's as a result of parsing each of the xml files.
   * 
   * @param xmlFileNames
   * @return ArrayList
   */
  private ArrayList parseXmlFilesAndReturnDocElements(ArrayList xmlFileNames) throws Exception{
    ArrayList docElementsList = new ArrayList();
    Document document = null;
    Element docElement = null;
    
    for (int i = 0; i < xmlFileNames.size(); i++) {
      document = XMLUtil.createDocumentFromFile((String) xmlFileNames.get(i));
      docElement = document.getDocumentElement();
      File xmlFile = new File((String) xmlFileNames.get(i));
      docElementsList.add(docElement);
    }
    return docElementsList;
  }
  
  /**
   * This method will parse the docElements for leaf level 'manifestFileItem' and will
   * gather the entries for the root level manifest jar file, it has certain assumptions like
   *  - topLevelManifestFileElem is the first 'manifestFile' element found
   *  - all the other manifestFileItem's are leaf nodes
   * @param docElements
   */
  private void gatherManifestItems(ArrayList docElements) {
    Element docElement = null;
    
    for(int j=0;j<docElements.size();j++) {
      docElement = (Element) docElements.get(j);
 
      //If topLevelManifestFileElem is not yet set, take the first manifestFile element found
      if(topLevelManifestFileElem == null) {
        NodeList nodeList = docElement.getElementsByTagName(TAG_MANIFEST_FILE);
        if(nodeList.getLength()  > 0) {
          topLevelManifestFileElem = (Element)nodeList.item(0);
        }
      }
      
      //For each docElement list the leaf level manifestFileItem attribute
      NodeList nodelist = docElement.getElementsByTagName(TAG_MANIFEST_FILE_ITEM);
      int size = nodelist.getLength();
      Element itemElem = null;
  
      for(int i=0;i<size;i++) {
        itemElem = (Element)nodelist.item(i);
        manifestItemsStrBuffer.append(" ").append(itemElem.getAttribute("entry"));
      }
    }
  }
  
  /**
   * Writes a jar that holds only a manifest, at the manifestFile element's path attribute. Nothing
   * is written when no manifestFile element was found.
   */
  private void generateAndPersistRootManifestJar() throws Exception {
    
    if(topLevelManifestFileElem != null) {
    
      // get the path attribute
      String filePath = topLevelManifestFileElem.getAttribute(Gen.TAG_DIR_ATTR_PATH);
      filePath = replace(filePath);
      File manifestJarFile = new File(filePath);

      //Generate the jar file with root manifest
      Manifest jarFileManifest = createManifest(manifestItemsStrBuffer.toString());
      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(manifestJarFile));
      JarOutputStream jos = new JarOutputStream(bos, jarFileManifest);
      jos.close();
    }
    
  }
  
  private Manifest createManifest(String classPath) {
    Manifest manifest = new Manifest();
    
    Attributes attributes = manifest.getMainAttributes();
    attributes.putValue(Attributes.Name.MANIFEST_VERSION.toString(), "1.0");
    attributes.putValue(Attributes.Name.CLASS_PATH.toString(), classPath);
    return manifest;
  }
  
  /**
   * Exceptions are rethrown after the partial output file is removed, so main can tell a failed build
   * from a successful one. delete() removes the temp directory only if it is empty.
   */
  public void run(ArrayList xmlFileNames) throws Exception {
    
    File tempDirectory = null;
    File mainGenFile = null;
    boolean failed = false;
    JarOutputStream jarOutputStream = null;
    
    try {

      // The temp directory used for multi-level nested jaring
      tempDirectory = new File(_location + File.separator + 
                                 Gen.TEMP_DIR);
      
      tempDirectory.mkdir();

      reorderXmlFileNames(xmlFileNames);
      ArrayList docElements = parseXmlFilesAndReturnDocElements(xmlFileNames);
      
      //If generateRootManifest is set to true,
      //Gather the leaf level manifest item information and generate root manifest jar
      if(this.generateRootManifest) {
        gatherManifestItems(docElements);
        generateAndPersistRootManifestJar();
      }

      for(int i=0; i < docElements.size(); i++) {

        Element documentElement = (Element) docElements.get(i);
        
        String mainGenFileName = documentElement.getAttribute(Gen.TAG_GEN_ATTR_NAME);
        // The gen name is resolved before install.root is set for this file.
        mainGenFileName = replace(mainGenFileName);
        
        //Ensure the outer most gen file is built only once using the first element attribute as file name
        if(mainGenFile == null) {
          
          // Only the first document's gen name names the output file. The children of later
          // documents are appended to the same outer jar.
          mainGenFile = new File(_location + File.separator + mainGenFileName);
          
          // The outer most file to which the whole ear is generated
          _bufferedOutputStream = new BufferedOutputStream( new FileOutputStream(mainGenFile));
          
          // Create the main jar output
          jarOutputStream = new JarOutputStream(_bufferedOutputStream, createManifest());

        }
        
        //For each xml file set the appropriate install root as the user variable 'install.root'
        setInstallRootProperty((String) xmlFileNames.get(i));
        // install.root is set just before each file's children are processed, so each file's
        // attributes resolve against their own value.
        processElementChildren(documentElement, jarOutputStream);

      }
    
    } 
    catch (Exception e) {
      failed = true;
      throw e;
    }
    finally {
      
      // Ensure that all the resources are closed       
      if(jarOutputStream != null) jarOutputStream.close();
      if(_bufferedOutputStream != null) _bufferedOutputStream.close();
      
      // deleting the temp directory
      if(tempDirectory != null) tempDirectory.delete();
      
      // a failed build must not leave a partial output file behind
      if(failed && mainGenFile != null) mainGenFile.delete();

    }
    
  }
  
  /**
   * Fewer than three arguments, or an unknown mode, prints usage and exits with status 0.
   * generateRootManifest is honoured only in -directory mode, as args[3]. A non-directory path
   * makes listFiles return null, and the resulting exception is printed.
   */
  public static void main(String args[]) {
    
    // there should be at least 3 -- outputDir xmlFilePath1 ...
    if(args.length < 3) { 
      Gen.usage();
      System.exit(0);
    }
    
    Gen gen = new Gen(args[0]);
    
    try {
            
      if( args[1].equals("-files") ) {
        
        ArrayList files = new ArrayList();
        for(int i = 2; i < args.length; i++) {
          files.add( args[i] );
        }
        
        gen.run(files);
              
      } else if( args[1].equals("-directory") ) {
        
        // Get all the xml files in the specified directory
        File fileDirectory = new File(args[2]);
        File[] filesInDirectory = fileDirectory.listFiles();
        
        ArrayList files = new ArrayList();
        for(int i = 0; i < filesInDirectory.length; i++) {
          
          // Add only the .xml files
          if(filesInDirectory[i].getName().endsWith(".xml") == true) {
            files.add(filesInDirectory[i].getAbsolutePath());
          }
          
        }

        //Check for generate root manifest flag
        if(args.length > 3 && args[3].equalsIgnoreCase(GENERATE_ROOT_MANIFEST)) {
          gen.generateRootManifest = true;
        }
        gen.run(files);
       
      } else {
        
        Gen.usage();
        System.exit(0);
        
      }
      
    } catch (Exception e) {
 
      e.printStackTrace();
      System.exit(1);
      
    }
    
  }
    
  public static void usage() {  	
    
    String usage = 
    "Usage: Gen outputPath (-files xmlFile1 {xmlFile2 ...}) | (-directory directoryContainingXmls [generateRootManifest]) \n\n" +
    "       Example: Gen c:\\myoutdir -files c:\\myconfigdir\\myconfig1.xml { c:\\myconfigdir\\myconfig2.xml ... }\n" +
    "       Example: Gen c:\\myoutdir -directory c:\\myconfigdir\n" +
    "       Example: Gen c:\\myoutdir -directory c:\\myconfigdir generateRootManifest\n" +
    "       \n" +
    "       Config File Example: \n" +
    "       \n" +
    "       <gen name=\"outerFile.ear\"> \n" +
    "           < file path=\"c:\\file1.txt\"/> \n" +
    "           < file path=\"c:\\file2.txt\" newLocalDir=\"newLocalDir\"/> \n" +
    "           < file path=\"c:\\file3.txt\" touchFile=\"true\"/> \n" +
    "           <dir path=\"c:\\dir1\"/> \n" +
    "           <dir path=\"c:\\dir2\" newLocalDir=\"newLocalDir\"/> \n" +
    "           <dir path=\"c:\\dir3\" touchFilesSuffix=\".jsp\"/> \n" +
    "           <gen name=\"innerFile.jar\"> \n" +
    "               < file path=\"c:\\file4.txt\"/> \n" +
    "               <dir path=\"c:\\dir4\"/> \n" +
    "           </gen> \n" +
    "       </gen> \n" +
    "       \n";
    
    System.out.println(usage);
    
  }
  
  private boolean generateRootManifest = false;
  private Element topLevelManifestFileElem = null;
  private StringBuffer manifestItemsStrBuffer = new StringBuffer();
  private String defaultInstallRoot = "";
  
}
