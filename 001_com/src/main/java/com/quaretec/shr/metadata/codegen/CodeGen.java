/*
 * Generates source files from templates and then writes Windows batch scripts that bring the
 * generated files under version control. Arguments name an XML config file. Each application
 * element in it becomes an ArgSet holding a merged Schema and its generation configs. Each config
 * merges one template into a single file or into one file per table. Every target path goes
 * through CCWriter, which records it in static sets. Only after all generation has run does
 * createDoAllFile compare those sets with the history and log files in the scripts directory. It
 * then writes add, remove, check-in, uncheckout and directory scripts, plus a driver script that
 * calls them in order.
 */
package com.quaretec.shr.metadata.codegen;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.template.Template;
import com.quaretec.shr.util.template.TemplateContext;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Execute;
import org.apache.tools.ant.taskdefs.optional.clearcase.CCCheckout;
import org.apache.tools.ant.types.Commandline;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is the entry point into the code generation framework.
 */
public class CodeGen
{
    /** Logging Definitions **/
  protected static ILoggerCategory _log = LoggerFactory.getInstance(CodeGen.class);
  /**
   * Category value passed to every log call in this class and in CCWriter.
   */
  protected static long LOGCAT = SuggestedCategory.METADATA;
  
  /**
   * Built lazily by getLastState: the history file's paths, plus the log's '+' entries, minus its
   * '-' entries. It is then cached for the rest of the process.
   */
  private static HashSet _lastState = null;
  /**
   * Lines of the history file, read once by getLastCCState and cached. Callers clone it before
   * changing it.
   */
  private static HashSet _lastCCState = null;
  /**
   * Paths marked '*' in an earlier log. It is filled only as a side effect of getLastState, so it
   * is empty until createLogFile has run.
   */
  private static HashSet _completeCOList = new HashSet();

  /**
   * Runs every config of every ArgSet in config-file order, printing each description first.
   * Script creation then uses only the first ArgSet's scripts directory, while the file sets it
   * reads span all sets.
   */
  public static void main(String[] args)
  {
    // May end the JVM on a bad argument or config, before the template system starts.
    ArrayList argSets = processArguments(args);

    // start the template system
    Template.start(true);

    Iterator argSetIter = argSets.iterator();
    while (argSetIter.hasNext())
    {
      ArgSet set = (ArgSet)argSetIter.next();

      Iterator configIter = set.configs.iterator();
      while (configIter.hasNext())
      {
        ArgConfig argConfig = (ArgConfig)configIter.next();
        System.out.println(argConfig.description);
        // forEachTable selects one output file per table; otherwise the whole schema goes into a
        // single file.
        if (argConfig.forEachTable)
          processForEachTable(set.schema, argConfig);
        else
          process(set.schema, argConfig);
      }
    }
    
    try
    {
      // Must follow all generation, because it reads the file and checkout sets that CCWriter
      // filled. Any exception here is logged rather than rethrown.
      createDoAllFile ((ArgSet)argSets.get(0));
    }
    catch (Exception e)
    {
      _log.error("EXP_CODEGEN_UNHANDLED_EXCEPTION1", "Unhandled Exception", LOGCAT, e);
    }
  }

  /**
   Process schema using a template
  */
  private static void process(Schema schema, ArgConfig config)
  {
    // The template sees the schema and the configured package name.
    TemplateContext context = new TemplateContext();
    context.put("schema", schema);
    context.put("package", config.packageName);

    // Here the suffix is the whole file name. For example, outdir "gen" and suffix "All.java" give
    // "gen" + separator + "All.java".
    String filename = config.outputPath + File.separator + config.suffix;
    
    // An existing file is kept when overriding is off. skipFile still records the path so that it
    // counts as generated and is not scheduled for deletion.
    if ((!config.overrideIfExists) && (new File (filename)).exists())
    {
      CCWriter.skipFile (filename);
      return;
    }

    try 
    {
      CCWriter fw = new CCWriter(filename);
      Template.merge(config.templateName, config.templatePath, context, fw);
      // close() on a CCWriter is the step that compares buffered content and checks out a
      // read-only file, so it must be called.
      fw.flush();
      fw.close();
    } catch (Exception e) {
        _log.error("EXP_CODEGEN_UNHANDLED_EXCEPTION_PROCESS", "Unhandled Exception", LOGCAT, e);
    }
  }

  /**
   Process schema using a template, once for each table
  */
  private static void processForEachTable(Schema schema, ArgConfig config)
  {
    // One context is shared by all tables; "table" and "methods" are overwritten on each pass.
    TemplateContext context = new TemplateContext();
    context.put("schema", schema);
    context.put("package", config.packageName);

    try {
      TableMeta[] tables = schema.getTables();
      for (int i=0; i<tables.length; i++)
      {
        // For example, a table whose object name is "Order", with suffix "Dao.java" and outdir
        // "gen", gives "gen" + separator + "OrderDao.java".
        String filename = config.outputPath + File.separator + tables[i].getObjectName() + config.suffix;
        
        if ((!config.overrideIfExists) && (new File (filename)).exists())
        {
          CCWriter.skipFile (filename);
          continue;
        }

        CCWriter fw = new CCWriter(filename);
        context.put("table", tables[i]);
        context.put("methods", tables[i].getMethods());
        Template.merge(config.templateName, config.templatePath, context, fw);
        // No flush is needed first: CCWriter.close flushes a direct writer itself and compares a
        // buffered one.
        fw.close();
      }
    } catch (Exception e) {
        // A failure on any table ends the loop, so later tables get no file while files already
        // written stay.
        e.printStackTrace();
        _log.error("EXP_CODEGEN_UNHANDLED_EXCEPTION3", "Unhandled Exception", LOGCAT, e);

    }
  }

  /**
   Process Command Line Arguments
  */
  private static ArrayList processArguments(String[] args)
  {
    // Returns one ArgSet per application element in the config file. It calls System.exit(0) on an
    // unknown argument, a missing config file name, or an incomplete generation element.
    String erwinXmlFilename = null, customXmlFilename = null;
    String configFile = null;
    String scriptDir= null;
    boolean ignoreCustomizations = false;
    
    ArrayList ccsDirs = new ArrayList();

    ArrayList argSetList = new ArrayList();

    for (int i=0; i<args.length; ++i)
    {
      // Matching ignores case, so the "-configfile" shown by printSyntax is accepted; the
      // following argument is taken as the file name.
      if (args [i].equalsIgnoreCase ("-configFile"))
      {
        configFile = args [++i];
      }
      else if (args [i].equalsIgnoreCase ("-ignoreCustomizations"))
      {
        _log.info("INFO_CODEGEN_IGNORING_CUSTOMIZATIONS", "Ignoring customizations", LOGCAT);
        ignoreCustomizations = true;
      }
      else
      {
        // Any other argument prints the syntax and exits with status 0.
        System.out.println("Unsupported argument:" + args[i]);
        CodeGen.printSyntax();
        System.exit(0);
      }
    }

    if (configFile == null)
    {
      System.out.println("Error: -configfile <filename> argument must be specified");
      printSyntax();
      System.exit(0);
    }

    NodeList appNodes = null, children = null, grands = null;
    Node appNode = null, child =  null, grand = null;
    
    Document configDoc = null;
    try
    {
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
          dbFactory.setNamespaceAware(true);
          // keep external entities and DTDs out of the configuration
          dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
          dbFactory.setExpandEntityReferences(false);
          DocumentBuilder db = dbFactory.newDocumentBuilder();

      // Parse errors are only printed to standard error.
      configDoc = db.parse(configFile);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Only direct children of the root element are read. Names other than erwinfile, ccs and
    // application, including whitespace text nodes, are ignored.
    appNodes = configDoc.getDocumentElement().getChildNodes();
    
    for (int i=0; i<appNodes.getLength(); ++i)
    {
      appNode = appNodes.item(i);
      // The model file name is captured when an application element is reached. An erwinfile
      // element therefore affects only application elements that come after it.
      if ("erwinfile".equalsIgnoreCase(appNode.getNodeName()))
        erwinXmlFilename = appNode.getFirstChild().getNodeValue();
      else if ("ccs".equalsIgnoreCase(appNode.getNodeName()))
      {
          // Likewise, the scripts directory is copied into each ArgSet when it is built, so ccs
          // must precede the application elements that rely on it.
          grands = appNode.getChildNodes();
          for (int j=0; j<grands.getLength(); ++j)
          {
            grand = grands.item(j);
            if ("scriptsdir".equalsIgnoreCase(grand.getNodeName()))
              scriptDir = grand.getFirstChild().getNodeValue();
            else if (("monitor".equalsIgnoreCase(grand.getNodeName())) && ("dir".equalsIgnoreCase(grand.getNodeName())))
              ccsDirs.add(grand.getFirstChild().getNodeValue());
          }
      }
      else if ("application".equalsIgnoreCase(appNode.getNodeName()))
      {
        // Each customfile element adds one schema that ArgSet merges; their order decides which
        // schema is the base.
        ArrayList customFilenames = new ArrayList();
        children = appNode.getChildNodes();

        ArrayList configs = new ArrayList();
        for (int j=0; j<children.getLength(); ++j)
        {
          child = children.item(j);
          if ("customfile".equalsIgnoreCase(child.getNodeName()))
          {
            customXmlFilename = child.getFirstChild().getNodeValue();
            customFilenames.add(customXmlFilename);
          }
          else if ("generation".equalsIgnoreCase(child.getNodeName()))
          {
            grands = child.getChildNodes();
            String desc=null, tmpl=null, pkg=null, out=null, suffix=null;
            // Defaults when the elements are absent: one file for the whole schema, and existing
            // files are overwritten.
            boolean eachTbl=false, override=true;
            for (int k=0; k<grands.getLength(); ++k)
            {
              grand = grands.item(k);
              if ("description".equalsIgnoreCase(grand.getNodeName()))
                desc = grand.getFirstChild().getNodeValue();
              else if ("template".equalsIgnoreCase(grand.getNodeName()))
                tmpl = grand.getFirstChild().getNodeValue();
              else if ("package".equalsIgnoreCase(grand.getNodeName()))
                pkg = grand.getFirstChild().getNodeValue();
              else if ("outdir".equalsIgnoreCase(grand.getNodeName()))
                out = grand.getFirstChild().getNodeValue();
              else if ("suffix".equalsIgnoreCase(grand.getNodeName()))
                suffix = grand.getFirstChild().getNodeValue();
              else if ("foreachtable".equalsIgnoreCase(grand.getNodeName()))
                eachTbl = Boolean.valueOf(grand.getFirstChild().getNodeValue()).booleanValue();
              else if ("overrideifexists".equalsIgnoreCase(grand.getNodeName()))
                override = Boolean.valueOf(grand.getFirstChild().getNodeValue()).booleanValue();
            }
            // The five text settings are required. If any is missing, the values are printed and
            // the program exits with status 0.
            if ((desc == null) || (tmpl == null) || (pkg == null) || (out == null) || (suffix == null))
            {
              System.out.println("Config File Error: one of the generation parameters is null");
              System.out.println("description=" + desc  +
                                   "  template=" + tmpl  +
                                    "  package=" + pkg   +
                                     "  outdir=" + out   +
                                     "  suffix=" + suffix);
              System.exit(0);
            }
            // Boolean.valueOf gives true only for "true" in any letter case, so any other text for
            // foreachtable or overrideifexists means false.
            ArgConfig config = new ArgConfig (desc, tmpl, pkg, out, suffix, eachTbl, override); 
            configs.add (config);
          }
        }
        // The ArgSet constructor builds the schemas at once, so the model files are read during
        // argument processing.
        ArgSet set = new ArgSet (erwinXmlFilename, customFilenames, scriptDir, configs, ignoreCustomizations);
        argSetList.add(set);
      }
    }
  
    return argSetList;
  }

  /**
   Print the argument syntax specification to the console
  */
  public static void printSyntax()
  {
    // Also printed before every exit caused by an argument error.
    System.out.println("Syntax: CodeGen -configfile <filename> [-ignoreCustomizations]");
  }

  /**
   * Inputs of one application element together with the Schema merged from all of its custom
   * files.
   */
  public static class ArgSet
  {
    public String erwinXmlFilename, scriptDir;
    public ArrayList customXmlFilename;
    public Schema schema;
    public boolean ignoreCustomizations;
    public ArrayList configs = new ArrayList();

    public ArgSet (String erwinXmlFilename, ArrayList customXmlFilename, String scriptDir, ArrayList configs, boolean ignoreCustomizations)
    {
      this.erwinXmlFilename = erwinXmlFilename;
      this.customXmlFilename = customXmlFilename;
      this.configs = configs;
      this.scriptDir = scriptDir;
      this.ignoreCustomizations = ignoreCustomizations;
      
      // The first custom file's schema becomes the base and each later one is merged into it.
      // schema stays null when the list is empty.
      Iterator custIter = customXmlFilename.iterator();
      while (custIter.hasNext())
      {
        String custFile = (String)custIter.next();
        // Every Schema uses the same model file, paired with a different custom file.
        Schema newSchema = new Schema(this.erwinXmlFilename, custFile, ignoreCustomizations);
        if (schema == null)
          schema = newSchema;
        else
          schema.merge(newSchema);
      }
    }
  }

  /**
   * One generation element. The template setting is split into the name and directory passed to
   * Template.merge.
   */
  public static class ArgConfig
  {
    public String description, template, packageName, outputPath, suffix;
    public boolean forEachTable, overrideIfExists;
    /**
     * Derived in the constructor from template.
     */
    public String templateName, templatePath;

    public ArgConfig (String description, String template, String packageName, String outputPath, String suffix, boolean forEachTable, boolean overrideIfExists)
    {
      this.description = description;
      this.template = template;
      this.packageName = packageName;
      this.outputPath = outputPath;
      this.suffix = suffix;
      this.forEachTable = forEachTable;
      this.overrideIfExists = overrideIfExists;

      // split the template into a template name and path
      StringBuffer sb = new StringBuffer();
      // Both slash and backslash separate parts. For example, "tmpl/java\Dao.vm" gives
      // templatePath "tmpl" + separator + "java" and templateName "Dao.vm"; a bare "Dao.vm" gives
      // an empty path.
      StringTokenizer st = new StringTokenizer(template, "\\/");

      while (st.hasMoreTokens())
      {
        String token=st.nextToken();

        // Only the last token becomes the name; every earlier token is joined into the path with a
        // trailing separator.
        if (st.hasMoreTokens())
        {
          sb.append(token);
          sb.append(File.separator);
        }
        else
        {
          templateName = token;
          templatePath = sb.toString();
          // Removes the trailing separator added after the last directory token.
          if (templatePath.length() > 0)
            templatePath = templatePath.substring(0, templatePath.length()-1);
        }
      }
    }
  }
  
  /**
   * Appends one line per change to the log: '+' for a path generated now but absent from the last
   * state, '-' for a path in the last state not generated now, and '*' for each file checked out
   * this run. Every '-' path is also added to filesToDelete.
   */
  private static String createLogFile (ArgSet arg, HashSet filesToDelete) throws IOException
  {
    String logFilename = arg.scriptDir + File.separator + CCWriter.CCS_LOG_FILE;
    BufferedWriter logWriter=null;
    String file=null;
    // The clone keeps the removals below from changing the cached _lastState.
    HashSet currentState = (HashSet) getLastState(arg).clone();
    Iterator filesToDeleteIter;
    
    File f = new File (logFilename);
    if (!CodeGen.createParentDirs(f))
      throw new IOException ("Cannot create parent directory for file " + logFilename);
    // The log is opened in append mode, so entries build up across runs until the driver script
    // deletes it.
    logWriter = new BufferedWriter(new FileWriter(logFilename, true));

    Iterator allFilesIter = CCWriter.getAllFilesList().iterator();
    while (allFilesIter.hasNext())
    {
      file = (String)allFilesIter.next();
      // For example, last state {A, B} and this run {B, C}: B is matched and removed, C is written
      // as "+C", and A is left for "-A".
      if (currentState.contains(file))
        currentState.remove(file);
      else
      {
        logWriter.write('+' + file);
        logWriter.newLine();
      }
    }

    // files known before but not generated this run are to be deleted
    filesToDeleteIter = currentState.iterator();
    while (filesToDeleteIter.hasNext())
    {
      file = (String)filesToDeleteIter.next();
      filesToDelete.add(file);
      logWriter.write('-' + file);
      logWriter.newLine();
    }

    Iterator filesToCIIter = CCWriter.getCheckoutList().iterator();
    while (filesToCIIter.hasNext())
    {
      file = (String)filesToCIIter.next();
      logWriter.write('*' + file);
      logWriter.newLine();
    }

    logWriter.flush();
    logWriter.close();

    return logFilename;
  }
  
  /**
   * Replays the log over the history to rebuild the set of files known after earlier, possibly
   * unfinished, runs.
   */
  private static HashSet getLastState (ArgSet arg) throws IOException
  {
    if (_lastState == null)
    {
      String line=null, file=null;
      String logFilename = arg.scriptDir + File.separator + CCWriter.CCS_LOG_FILE;
      BufferedReader logReader=null;
      
      // Reading the history first also fills _lastCCState, which the add and remove scripts later
      // compare against.
      _lastState = (HashSet) getLastCCState(arg).clone();

      File logFile = new File(logFilename);
      if (!createParentDirs(logFile))
        throw new IOException ("Cannot create parent directory for file " + logFilename);
      // With no log file, the last state is just the history.
      if (logFile.exists())
      {
        logReader = new BufferedReader(new FileReader(logFilename));
        line = logReader.readLine();
        while (line != null)
        {
          // The first character is the operation and the rest is the path, so "+gen/X.java" adds
          // "gen/X.java".
          file = line.substring(1, line.length());
          switch (line.charAt(0))
          {
            case '-' : _lastState.remove(file);
                       break;
            case '+' : _lastState.add(file);
                       break;
            // Files checked out in an earlier run are remembered so that createCINFile checks them
            // in too.
            case '*' : _completeCOList.add (file);
                       break;
          }
          line = logReader.readLine();
        }
        logReader.close();
      }
    } // if (_lastState == null)
    
    return _lastState;
  }

  /**
   * Reads the history file, one path per line, into a set cached on first call.
   */
  private static  HashSet getLastCCState (ArgSet arg) throws IOException
  {
    if (_lastCCState == null)
    {
      String histFilename = arg.scriptDir + File.separator + CCWriter.CCS_HISTORY_FILE;
      File f = new File (histFilename);
      if (!createParentDirs(f))
        throw new IOException ("Cannot create parent directory for file " + histFilename);

      // The history file must already exist; a missing file makes FileReader throw
      // FileNotFoundException, which reaches main's handler.
      BufferedReader histReader = new BufferedReader(new FileReader(histFilename));
      String line = histReader.readLine();
      _lastCCState = new HashSet();

           while (line != null)
           {
              _lastCCState.add(line);
              line = histReader.readLine();
           }
    } // if _lastCCState == null
    
    return _lastCCState;
  }
       

  /**
   * Order matters here. createLogFile fills _completeCOList, which createCINFile reads.
   * createAddFile and createRemFile fill addList and remList, which the directory scripts need.
   */
  private static String createDoAllFile (ArgSet arg) throws IOException
  {
    String logFilename, filename = arg.scriptDir + File.separator + CCWriter.CCS_DO_ALL_SCRIPT;
    ArrayList addList=null, remList=null;
    
    HashSet filesToDelete = new HashSet();

    System.out.println("Creating log file");
    logFilename = createLogFile (arg, filesToDelete);
    
    System.out.println("Deleting files");
    // Deletes generated files that were known before but not produced this run; a file that is
    // already gone is skipped.
    Iterator dIter = filesToDelete.iterator();
    while (dIter.hasNext())
    {
      String file2Del= (String)dIter.next();
      File f = new File (file2Del);
      if (f.exists())
      {
        if (f.delete())
          System.out.println("Deleted file " + file2Del);
        else
          System.out.println("Unable to delete file " + file2Del);
      }
    }
    
    System.out.println("Creating CI file");
    String ciFilename = createCINFile (arg);
    System.out.println("Creating ADD file");
    // The lists are created inline so that the same instances can be passed on to createDirCOFile
    // and createDirCIFile.
    String addFilename = createAddFile (arg, addList=new ArrayList());
    System.out.println("Creating REM file");
    String remFilename = createRemFile (arg, remList=new ArrayList());
    System.out.println("Creating DirCO file");
    String dirCOFilename= createDirCOFile (arg, addList, remList);
    System.out.println("Creating NEWHIST file");
    // The new history is this run's full file set, including skipped files.
    String newHistFilename=createNewHistoryFile(arg);
    String oldHistFilename = arg.scriptDir + File.separator + CCWriter.CCS_HISTORY_FILE;
    System.out.println("Creating DIRCI file");
    String dirCIFilename = createDirCIFile(arg, addList, remList);
    System.out.println("Creating UNCO file");
    String uncoFilename = createUNCOFile(arg);

    File f = new File(filename);
    if (!CodeGen.createParentDirs(f))
      throw new IOException ("Cannot create parent directory for file " + filename);
    BufferedWriter writer = new BufferedWriter(new FileWriter(f));

    // do a checkout on all dirs and ci
    writer.write("call " + dirCOFilename + " %1");
    writer.newLine();
    writer.write("call " + ciFilename + " %1");
    writer.newLine();
    writer.write("call " + addFilename + " %1");
    writer.newLine();
    writer.write("call " + remFilename + " %1");
    writer.newLine();
    // Undoes checkouts of files not generated this run; the history file is then replaced by
    // checking it out, moving the new one over it and checking it in.
    writer.write("call " + uncoFilename);
    writer.newLine();
    writer.write("cleartool co -c %1 -unreserved " + oldHistFilename);
    writer.newLine();
    writer.write("move /Y " + newHistFilename + " " + oldHistFilename);
    writer.newLine();
    writer.write("cleartool ci -c %1 " + oldHistFilename);
    writer.newLine();

    // Directories are checked in last, after names in them have been added or removed.
    writer.write("call " + dirCIFilename + " %1");
    writer.newLine();

    // The cleanup deletes the log and every generated script, including this one, so the next run
    // starts from the history alone.
    writer.write("del " + logFilename);
    writer.newLine();
    writer.write("del " + dirCOFilename);
    writer.newLine();
    writer.write("del " + ciFilename);
    writer.newLine();
    writer.write("del " + addFilename);
    writer.newLine();
    writer.write("del " + remFilename);
    writer.newLine();
    writer.write("del " + dirCIFilename);
    writer.newLine();
    writer.write("del " + uncoFilename);
    writer.newLine();
    writer.write("del " + filename);
    writer.newLine();

    writer.flush();
    writer.close();
    return filename;
  }
  
  /**
   * Writes the path of every file generated or skipped this run, one per line, into a file named
   * "new" + the history name.
   */
  private static String createNewHistoryFile (ArgSet arg) throws IOException
  {
    String filename = arg.scriptDir + File.separator + "new" + CCWriter.CCS_HISTORY_FILE;
    File f = new File (filename);
    if (!CodeGen.createParentDirs(f))
      throw new IOException ("Cannot create parent directory for file " + filename);
    BufferedWriter bw = new BufferedWriter(new FileWriter (f));
    Iterator files = CCWriter.getAllFilesList().iterator();
    while (files.hasNext())
    {
      bw.write((String)files.next());
      bw.newLine();
    }
    bw.flush();
    bw.close();
    return filename;
  }
  
  /**
   * Lists files in the history but not generated now, and scripts an rmname for each. For example,
   * history {A, B} and run {B, C} give A.
   */
  private static String createRemFile (ArgSet arg, ArrayList remList) throws IOException
  {
    // The clone protects the cached history set.
    HashSet lastCC = (HashSet) getLastCCState(arg).clone();

    Iterator thisCC = CCWriter.getAllFilesList().iterator();
    String file=null;
    while (thisCC.hasNext())
    {
      file = (String)thisCC.next();
      lastCC.remove(file);
    }

    Iterator lastCCIter = lastCC.iterator();
    while (lastCCIter.hasNext())
      remList.add(lastCCIter.next());

    String filename = arg.scriptDir + File.separator + CCWriter.CCS_REM_SCRIPT;
    return genericCCSFileCreator (new String[]{"rmname"}, filename, lastCC.iterator());
  }
  
  /**
   * Each distinct parent directory of an added or removed file gets one check-in line.
   */
  private static String createDirCIFile (ArgSet arg, ArrayList addedFiles, ArrayList deletedFiles) throws IOException
  {
    Iterator fIter = mergeLists (addedFiles.iterator(), deletedFiles.iterator()).iterator();
    Iterator dirs = getDirs (fIter);
    String filename = arg.scriptDir + File.separator + CCWriter.CCS_DIR_CI_SCRIPT;

    return genericCCSFileCreator (new String[]{"ci -c %1"}, filename, dirs);
  }
  
  /**
   * Set union: duplicates collapse and the input order is lost.
   */
  private static HashSet mergeLists (Iterator a, Iterator b)
  {
    HashSet uniq = new HashSet();
    while (a.hasNext())
      uniq.add(a.next());
    while (b.hasNext())
      uniq.add(b.next());
    
    return uniq;
  }
  
  /**
   * Returns the distinct parent directories. A path with no parent is printed and skipped.
   */
  private static Iterator getDirs (Iterator files)
  {
    HashSet dirs = new HashSet();
    while (files.hasNext())
    {
      try 
      {
        String filename = (String)files.next();
        File f = new File(filename);
        String parent = f.getParent();
        if (parent != null)
          dirs.add (parent);
        else System.out.println(filename + " has no parent");
      } 
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return dirs.iterator();
  }

  /**
   * Same directory set as the check-in script, but checked out so that rmname and mkelem can
   * change them.
   */
  private static String createDirCOFile (ArgSet arg, ArrayList addedFiles, ArrayList deletedFiles) throws IOException
  {
    Iterator fIter = mergeLists (addedFiles.iterator(), deletedFiles.iterator()).iterator();
    Iterator dirs = getDirs (fIter);
    String filename = arg.scriptDir + File.separator + CCWriter.CCS_DIR_CO_SCRIPT;

    return genericCCSFileCreator (new String[]{"co -c %1"}, filename, dirs);
  }

  /**
   * Lists files generated now but absent from the history; each gets mkelem and then a check-in.
   */
  private static String createAddFile (ArgSet arg, ArrayList addList) throws IOException
  {
    Iterator lastCC = getLastCCState(arg).iterator();
    // The clone keeps the removals below from changing CCWriter's shared file set.
    HashSet thisCC = (HashSet) CCWriter.getAllFilesList().clone();
    String file=null;
    while (lastCC.hasNext())
    {
      file = (String)lastCC.next();
      thisCC.remove(file);
    }
    
    Iterator thisCCIter = thisCC.iterator();
    while (thisCCIter.hasNext())
      addList.add(thisCCIter.next());

    String filename = arg.scriptDir + File.separator + CCWriter.CCS_ADD_SCRIPT;

    // Both commands are written for each file, in this order.
    return genericCCSFileCreator (new String[] {"mkelem -c %1",new String("ci -c %1")}, filename, thisCC.iterator());
  }
  
  /**
   * Checkout task that runs the assembled command line directly through Ant's Execute instead of
   * its inherited run.
   */
  public static class MyCCCheckout extends CCCheckout {
    /**
     * Executes the given cleartool command, returning the exit code from the command.
     * The command is run in the current working directory.
     *
     * @see org.apache.tools.ant.taskdefs.optional.clearcase.CCTask#run(Commandline cmd)
     */
    protected int run(Commandline cmd) {
      try {
        Project aProj = getProject();
        Execute exe = new Execute();
        exe.setAntRun (aProj);
        exe.setWorkingDirectory(new File(""));
        exe.setCommandline(cmd.getCommandline());
        // Returns the command's exit code; an IOException becomes a BuildException carrying the
        // task location.
        return exe.execute();
      } catch (IOException e) {
        throw new BuildException(e, location);
      }
    }
  }
        
  /**
   * Scripts an unco for every file checked out this run whose path is missing from the generated
   * set.
   */
  private static String createUNCOFile (ArgSet arg) throws IOException
  {
    ArrayList list = new ArrayList();
    HashSet all = CCWriter.getAllFilesList();
    String file=null;

    Iterator coListIter = CCWriter.getCheckoutList().iterator();
    while (coListIter.hasNext())
    {
      file = (String)coListIter.next();
      if (!all.contains(file))
        list.add(file);
    }

    String filename = arg.scriptDir + File.separator + CCWriter.CCS_UNCO_SCRIPT;
    return genericCCSFileCreator (new String[] {"unco"}, filename, list.iterator());
  }
  
  /**
   * Checks in this run's checkouts plus those logged by earlier runs, keeping only paths generated
   * now; the rest are printed.
   */
  private static String createCINFile (ArgSet arg) throws IOException
  {
    ArrayList list = new ArrayList();
    HashSet all = CCWriter.getAllFilesList();
    String file=null;

    Iterator coListIter= mergeLists(CCWriter.getCheckoutList().iterator(), _completeCOList.iterator()).iterator();
    System.out.println("ALL size:" + all.size());
    System.out.println("CO size:" + CCWriter.getCheckoutList().size());
    while (coListIter.hasNext())
    {
      file = (String)coListIter.next();
      if (all.contains(file))
        list.add(file);
      else System.out.println("File " + file + " not found in all list");
    }

    String filename = arg.scriptDir + File.separator + CCWriter.CCS_CIN_SCRIPT;
    return genericCCSFileCreator (new String[] {"ci -c %1"}, filename, list.iterator());
  }
  
  /**
   * Overwrites filename with one "cleartool <command> <path>" line per command per path. For
   * example, the commands {"mkelem -c %1", "ci -c %1"} and path X give two lines. It returns the
   * absolute path.
   */
  private static String genericCCSFileCreator (String[] commands, String filename, Iterator filenames) throws IOException
  {
    BufferedWriter bw=null;
    String fName;
    File f=null;
    
    f = new File (filename);

    if (!CodeGen.createParentDirs(f))
       throw new IOException ("Cannot create parent directory for file " + filename);

    bw = new BufferedWriter(new FileWriter(f));
    
    while (filenames.hasNext())
    {
      fName = (String)filenames.next();
      
      for (int i=0; i<commands.length; ++i)
      {
        bw.write("cleartool " + commands[i] + " " + fName);
        bw.newLine();
      }
    }
    bw.flush();
    bw.close();
    
    return f != null ? f.getAbsolutePath() : filename;
  }
 
  /**
   * Writer for every generated file. It records each path in static sets that the script creators
   * read after generation.
   */
  public static class CCWriter extends Writer
  {
    public static final String
          CCS_COMMENT = "Checked out by CodeGeneration Framework",
          CCS_CIN_SCRIPT = "checkinGenerated.bat",
          CCS_ADD_SCRIPT = "addGenerated.bat",
          CCS_DIR_CO_SCRIPT = "checkoutDirs.bat",
          CCS_DIR_CI_SCRIPT = "checkinDirs.bat",
          CCS_REM_SCRIPT = "removeDeleted.bat",
          CCS_DO_ALL_SCRIPT = "doAll.bat",
          CCS_HISTORY_FILE = "catalog.txt",
          CCS_UNCO_SCRIPT = "uncheckout.bat",
          CCS_LOG_FILE = "log.txt";

    /**
     * True for an existing read-only file, whose output is buffered and compared on close.
     */
    private boolean useCCSupport = false;
    private String filename = null;
    private Writer writer = null;
  
    /**
     * Paths of all files generated or skipped during this process, across all writers.
     */
    private static HashSet allFileList = new HashSet();
    /**
     * Paths actually checked out by close.
     */
    private static HashSet checkoutList = new HashSet();
    /**
     * Paths that did not exist when their writer was opened.
     */
    private static ArrayList addToSourceList = new ArrayList();

    /**
     * Read-only existing files are buffered in memory and only checked out
     * when the new content differs; other files are written directly.
     */
    public CCWriter(String fullfilename) throws IOException
    {
        this.filename = fullfilename;
        // Recorded before any write, so a path counts as generated even if merging it fails later.
        allFileList.add(this.filename);

        File outFile = new File(fullfilename);
        if (!createParentDirs(outFile))
          throw new IOException ("Cannot create parent directories for file " + fullfilename);

        // An existing file that cannot be written is only buffered in memory; the disk copy stays
        // unchanged until close decides.
        if (outFile.exists() && !outFile.canWrite())
        {
          this.useCCSupport = true;
          writer = new StringWriter();
        }
        else
        {
          // Recorded as new before FileWriter creates the file.
          if (!outFile.exists())
            addToSourceList.add(this.filename);
          writer = new BufferedWriter(new FileWriter(fullfilename));
        }
    }

    public static void skipFile (String fullfilename)
    {
    	// Registers a file left untouched so that it is not treated as deleted.
    	allFileList.add(fullfilename);
    }

    /**
     * Compares buffered content with the existing file; on any difference the
     * file is checked out and overwritten.
     */
    public void close() throws IOException
    {
        if(this.useCCSupport) 
        {
            // The buffered text is read back character by character against the file on disk.
            String newContent = ((StringWriter) this.writer).getBuffer().toString();
            StringReader sr = new StringReader(newContent);

            File f = new File(this.filename);
            if (!CodeGen.createParentDirs(f))
              throw new IOException ("Cannot create parent directories for file " + this.filename);

            BufferedReader fr = new BufferedReader(new FileReader(f));

            // The loop stops once the new content ends with every character matched. A difference,
            // including one side ending first, triggers the checkout. For example, new "abc"
            // against file "abcd" differs at the fourth read, -1 against 'd'.
            int srVal = -1, fVal = -1;
            do {
                    srVal = sr.read();
                    fVal = fr.read();
                    if(srVal != fVal) {
                        // The reader is closed before the checkout and the overwrite.
                        fr.close();
                        // The checkout must come before FileWriter so that the file is writable;
                        // identical content leaves the file untouched and not checked out.
                        checkout(this.filename);
                        BufferedWriter bw = new BufferedWriter(new FileWriter(this.filename));
                        bw.write(newContent);
                        bw.flush();
                        bw.close();
                        return;
                    }
                  }while(srVal != -1);
            fr.close();
        }
        else 
        {
              // Direct path: the file was already being written, so only flush and close remain.
              this.writer.flush();
              this.writer.close();
        }
    }
    public void flush() throws IOException
    {
        this.writer.flush();
    }

    public void write(char[] cbuf, int off, int len) throws IOException
    {
        this.writer.write(cbuf,off,len);
    }

    private void checkout(String filename) throws IOException
    {
        MyCCCheckout chkOut;
        try 
        {
            chkOut = new MyCCCheckout();
            // An unreserved checkout with a fixed comment on the single file path.
            chkOut.setReserved(false);
            chkOut.setViewPath(filename);
            chkOut.setComment(CCS_COMMENT);
        
            chkOut.execute();
            // Recorded only when execute returns without a BuildException.
            checkoutList.add(filename);
        } catch(BuildException be) {
            _log.error("EXP_CODEGEN_ERROR_CHECKING_OUT_FILE", "Error while checking out file {0}", LOGCAT, be, new String[] {filename});
            // Rethrown as an IOException so that close fails and the generator's catch logs it.
            throw new IOException("ERROR checking out file " + filename);
        }
    }

    public static HashSet getCheckoutList  ()
    {
      return checkoutList;
    }

    public static ArrayList getAddToSourceList ()
    {
      return addToSourceList;
    }

    public static HashSet getAllFilesList()
    {
    	return allFileList;
    }
  }

  /**
   * Returns true if the file exists, has no parent, or its parent exists or is created by mkdirs.
   * It returns false for null or when mkdirs fails.
   */
  private static boolean createParentDirs (File f)
  {
    if (f == null) return false;
    else if (f.exists()) return true;

    File pFile = f.getParentFile();
    if (pFile == null) return true;
    if (pFile.exists()) return true;
    return pFile.mkdirs();
  }
}
