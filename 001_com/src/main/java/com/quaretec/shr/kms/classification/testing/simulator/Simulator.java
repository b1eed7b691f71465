/*
 * Command-line driver that builds, loads and tests a text classifier over a directory of
 * documents, or stores those documents as records through units of work. main builds the object,
 * whose constructor parses flags into the protected fields and then seeds the random generator.
 * simulate then picks a mode: create records, repeat auto-split runs at nine test ratios, or run
 * once. Each run either regenerates classifier files from the corpus or loads them, prints corpus
 * statistics, and then classifies one file or the held-out auto-split documents. The corpus and
 * category manager are recreated before every run and shared by all methods of that run.
 */
package com.quaretec.shr.kms.classification.testing.simulator;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class Simulator {
    /**
     * These flags are set only by parseArgs (-g, -s, -a, -autoSplitReport, and -noMI clearing
     * feature selection), except that simulate forces _autoSplitAndTest on in report mode.
     */
    protected boolean _generate = false;
    protected boolean _scaleDataset = false;
    protected boolean _autoSplitAndTest = false;
    protected boolean _autoSplitReportMode = false;
    protected boolean _performFeatureSelection = true;

    /**
     * Absolute paths of files held out for testing. readInDocs fills it and classifyAutoSplit
     * reads it; report mode replaces it with a new list before each run.
     */
    protected ArrayList _autoSplitTestDocuments = new ArrayList();
    /**
     * Both ratios are the flag value divided by 100, so -s 40 gives 0.4; parseArgs rejects
     * anything outside 0.01 to 0.99.
     */
    protected double _datasetScaleRatio = 0;
    protected double _trainTestSplitRatio = 0;
    
    protected String _classifierDirectory;
    protected String _fileToClassify;
    protected String _corpusDirectory;

    protected boolean _categoryInfoFromDirectory = false;
    protected boolean _createBios = false;
    
    protected ILoggerCategory _logger;
    protected CategoryManager _categoryManager;
    protected Corpus          _corpus;
    /**
     * Null unless -seed is given; a fixed seed makes the scale and split draws repeat for the same
     * file listing order.
     */
    protected Long _seed;
    protected Random _rand;

    public Simulator(String[] args)
    {
        // Arguments must be parsed first because the Random below depends on _seed.
        parseArgs(args);
        _logger = LoggerFactory.getInstance("kmsclassificationlog");
        _rand = (_seed != null) ? new Random(_seed.longValue()) : new Random();
    }


    public void generateClassifier() throws SimulatorException, IOException
    {
        // First clear out old classifier files.
        File classifierDirectory = new File(_classifierDirectory);
        // The directory check comes before listFiles, so the arrays below are not null for this
        // reason.
        if (!classifierDirectory.isDirectory())
            throw new IOException("Argument -d was not a valid directory");

        // First delete all old classifier files.
        File[] filesToDelete = classifierDirectory.listFiles(new ExtensionFileNameFilter(".CAT"));
        for (int i = 0; i < filesToDelete.length; i++)
            filesToDelete[i].delete();

        filesToDelete = classifierDirectory.listFiles(new ExtensionFileNameFilter(".TV"));
        for (int i = 0; i < filesToDelete.length; i++)
            filesToDelete[i].delete();

        filesToDelete = classifierDirectory.listFiles(new ExtensionFileNameFilter(".CLS"));
        for (int i = 0; i < filesToDelete.length; i++)
            filesToDelete[i].delete();
            
        // Read in corpus documents.
        readInDocs(_corpusDirectory, true);
        // The corpus vector is built first and the categories then compute their vectors from that
        // corpus; categories are saved before the corpus vector is reduced below.
        _corpus.computeTermVector();
        _categoryManager.computeAllTermVectors(_corpus);
        _categoryManager.saveCategories();
        
        // Now prune corpus term vector. 
        // TODO: what about categories that have the same word but in different documents. 
        // Should that corpus word still be removed?
        TermVector corpusTV = _corpus.getCorpusTermVector();
        // The new corpus vector keeps only terms that appear in at least one category's term
        // vector, reusing the corpus counts for each.
        TermVector newCorpusTV = new TermVector();
        
        Iterator iCatRefBef = _categoryManager.getCategoriesIterator();
        while (iCatRefBef.hasNext())
        {
            String catName = (String) iCatRefBef.next();
            Category cat = _categoryManager.getCategory(catName);
            if (cat.getTermVector() != null)
            {
                TermVector catTV = cat.getTermVector();
                Iterator termI = catTV.getTermIterator();
                while (termI.hasNext())
                {
                    String term = (String) termI.next();
                    // A term shared by several categories is added once; addTerm(String,
                    // CountTuple) adds the tuple's frequency to the running total on every call,
                    // so a repeat would inflate it.
                    if (!newCorpusTV.termAppearsInVector(term))
                        newCorpusTV.addTerm(term, corpusTV.getTermTuple(term));
                }
            }
        }        
                    
        // The field is replaced directly so that save writes the reduced vector rather than the
        // full one.
        _corpus._corpusTV = newCorpusTV;
        _corpus.save();
    }


    /** 
    * Loads files from a directory into a category (if catFromDir is true)
    * Otherwise just loads docs for the corpus.
    * 
    * If auto split and test is set will only add docs during training to the corpus.
    */
    protected void readInDocs(String directoryName, boolean tokenize) throws SimulatorException, IOException
    {
        Document doc;
        File directory = new File(directoryName);
        if (!directory.isDirectory())
            throw new SimulatorException("Argument -corpus was not a valid directory", null);

        File[] files = directory.listFiles();
        // listFiles returns null on an I/O error. A subdirectory reached by recursion that is
        // empty also throws here, which aborts the whole read.
        if (files == null || files.length < 1)
            throw new SimulatorException("Argument " + _corpusDirectory + " is an empty directory", null);
    
        int i = 0;
        for (i = 0; i < files.length; i++)
        {
            File file = files[i];
            if (file.isFile())
            {
                String fileName = file.getAbsolutePath();
                // Don't add the classification file as an example!!
                if (!fileName.equals(_fileToClassify))
                {
                    // Scaling keeps a file only when its draw is at most the ratio, e.g. with -s
                    // 40 a draw of 0.55 skips the file and 0.30 keeps it.
                    if (_scaleDataset)
                    {
                        double random = _rand.nextDouble();
                        if (random > _datasetScaleRatio)
                            continue;
                    }

                    // This draw is taken after the scaling draw, so a kept file consumes one or
                    // two random values. With -a 25, a draw of 0.20 holds the file out for testing
                    // and 0.70 sends it to training.
                    if (_autoSplitAndTest)
                    {
                        // In training mode, then skip the docs used in testing.
                        double random = _rand.nextDouble();
                        if (random <= _trainTestSplitRatio)
                        {
                            // Held-out files are only recorded by path; they are not read, so they
                            // add nothing to the corpus or categories.
                            _autoSplitTestDocuments.add(fileName);
                            continue;
                        }
                    }
                
                    // tokenize is true when generating a classifier and false when populateBios
                    // reads the corpus.
                    doc = new Document(fileName, _categoryInfoFromDirectory, _logger);
                    doc.readFile(_categoryManager, tokenize);
                    _corpus.addDocument(doc);
                }
            }
            else if (file.isDirectory() && _categoryInfoFromDirectory)
            {
                // Note that if _catFromDir is false, then a category containing sub-categories is not supported.
                String dirName = file.getAbsolutePath();
                printAndLog("Recursing into: " + dirName);
                // The recursive call shares the corpus, random generator and held-out list; each
                // level logs its own total.
                readInDocs(dirName, tokenize);
            }
        }
        
        // At this point i equals files.length, so the total counts every directory entry,
        // including skipped files and subdirectories.
        printAndLog("Processed total of " + i + " documents");    
    }


    public void loadClassifier() throws SimulatorException, IOException
    {
        // The corpus is loaded before the categories.
        _corpus.load();    
        _categoryManager.loadCategories();
    }


    public Classifier createClassifierForFile(String fileName) throws SimulatorException, IOException
    {
        // Each call builds a new classifier bound to the shared category manager and corpus.
        return new RSLOClassifier(fileName, _categoryInfoFromDirectory, _categoryManager, _corpus, _logger);
    }


    public void classify() throws SimulatorException, IOException
    {
        Classifier classifier = createClassifierForFile(_fileToClassify);
        
        // The timing covers classify only; printing the results is excluded.
        long st = System.currentTimeMillis();
        classifier.classify();
        long et = System.currentTimeMillis();
        classifier.outputResults();
        printAndLog("Classification took " + (et - st) + " milliseconds.");
    }


    public void classifyAutoSplit() throws SimulatorException, IOException
    {
        int numDocsToClassify = _autoSplitTestDocuments.size();
        
        // One counter per rank. _positions[r] counts test documents whose true category the
        // classifier put at rank r.
        int[] _positions = new int[_categoryManager.getNumCategories()];
        
        for (int i = 0; i < numDocsToClassify; i++)
        {
            String fileName = (String) _autoSplitTestDocuments.get(i);
            Classifier classifier = createClassifierForFile(fileName);
            classifier.classify();

            // The slot position is used as an index, so it must lie between 0 and the category
            // count minus one.
            _positions[classifier.getSlotPosition()]++;
        }

        // Rank 0 counts as correct; the top-3 sum stops at the array length when there are fewer
        // than three categories.
        int classifiedCorrectly = _positions[0];
        int classifiedCorrectlyInTop3 = 0;
        for (int i = 0; i < 3 && i < _positions.length; i++)
            classifiedCorrectlyInTop3 += _positions[i];
        // With no held-out documents both ratios are 0 divided by 0 and print as NaN.
        double overallCorrectness = (double)classifiedCorrectly/numDocsToClassify;
        double overallCorrectnessInTop3 = (double)classifiedCorrectlyInTop3/numDocsToClassify;
                                
        // Baselines for guessing at random, e.g. 8 categories give 1/8 = 0.125 and 3/8 = 0.375.
        double blindCorrectness = 1.0/_categoryManager.getNumCategories();
        double blindInTop3Correctness = 3.0/_categoryManager.getNumCategories();

        printAndLog("Docs to classify: " + numDocsToClassify);
        for (int i = 0; i < _positions.length; i++)
            printAndLog("Pos: " + i + " count: " + _positions[i]);
            
        printAndLog("Overall correctness: " + overallCorrectness);
        printAndLog("Overall correctness in top 3: " + overallCorrectnessInTop3);
        printAndLog("Blind correctness: " + blindCorrectness);
        printAndLog("Blind correctness in top 3: " + blindInTop3Correctness);
        
        // The report line is tab-separated: corpus documents, test documents, correctness, top-3
        // correctness, blind and blind top-3, ending in CRLF.
        if (_autoSplitReportMode)
            autoSplitReport(_corpus.getNumDocsInCorpus() + "\t" + numDocsToClassify + "\t" + overallCorrectness + "\t" +
                overallCorrectnessInTop3 + "\t" + blindCorrectness + "\t" + blindInTop3Correctness + "\r\n");
    }


    protected void autoSplitReport(String s) throws IOException
    {
        // The writer opens in append mode, so lines from every run and every program invocation
        // build up in the same file.
        FileWriter writer = new FileWriter(_classifierDirectory + File.separator + "autoSplitReport2.txt", true);
        writer.write(s);
        writer.close();
    }


    public void simulate() throws SimulatorException
    {
        try
        {
            long st = System.currentTimeMillis();
        
            // Record creation takes precedence over report mode and never calls simulateRun, so no
            // classifier is built or tested.
            if (_createBios)
            {
                printSimulationParameters();
                _corpus = new Corpus(_classifierDirectory, _logger);
                _categoryManager = new CategoryManager(_classifierDirectory, _performFeatureSelection, _logger);
                populateBios();
            }
            else if (_autoSplitReportMode)
            {
                _autoSplitAndTest = true;
                // Nine runs with test ratios 0.1, 0.2 through 0.9. Each run gets a fresh corpus,
                // category manager and held-out list, while the random generator carries on, so
                // each run draws its own split.
                for (int i = 10; i < 100; i+=10)
                {              
                    _trainTestSplitRatio = (double)i/100;
                    _autoSplitTestDocuments = new ArrayList();

                    printSimulationParameters();
                    _corpus = new Corpus(_classifierDirectory, _logger);
                    _categoryManager = new CategoryManager(_classifierDirectory, _performFeatureSelection, _logger);

                    simulateRun();
                }
            }
            else
            {
                printSimulationParameters();
                _corpus = new Corpus(_classifierDirectory, _logger);
                _categoryManager = new CategoryManager(_classifierDirectory, _performFeatureSelection, _logger);
                simulateRun();
            }

            long et = System.currentTimeMillis();
            printAndLog("Execution took " + (et - st) + " milliseconds.");
        }
        catch (Exception ex)
        {
            // Every exception, checked or runtime, is wrapped; SimulatorException.printStackTrace
            // prints it as the underlying exception.
            throw new SimulatorException("Error during simulation", ex);
        }
    }


    protected void simulateRun() throws SimulatorException, IOException
    {
        // Without -g the classifier must already exist in the classifier directory for
        // loadClassifier to read.
        if (_generate)
            generateClassifier();
        else
            loadClassifier();
    
        TermVector corpusTV = _corpus.getCorpusTermVector();

        printAndLog("Corpus has " + _corpus.getNumDocsInCorpus() + " documents.");
        printAndLog("Corpus has " + _categoryManager.getNumCategories() + " categories.");
        _categoryManager.logCategories();
        printAndLog("Corpus has " + corpusTV.getTotalNumberOfWords() + " words (" + corpusTV.getNumTerms() + " unique).");
        
        // A named file takes precedence; otherwise auto-split testing runs only if it is enabled,
        // and if neither holds the run only prints statistics.
        if (_fileToClassify != null)
            classify();
        else if (_autoSplitAndTest)
            classifyAutoSplit();
    }


    protected static UnitOfWork getUOW()
    {  
         // Each call builds a new unit of work with optimistic transactions under a fixed dummy
         // user and role.
         UnitOfWork uow = new UnitOfWorkImpl(Metadata.getInstance().getApplicationName(), UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String[]{"dummy_role"}));
         return uow;
    }
    
    protected void populateBios() throws Exception
    {
        // First populate the corpus.
        readInDocs(_corpusDirectory, false);
        
        UnitOfWork uow = getUOW();

        // The top-level category is named after the text following the last '/' of the corpus
        // path, e.g. "/data/news" gives "news"; a path without '/' is used whole.
        Bio topLevelCategory = uow.createBio("km_category");
        int index = _corpusDirectory.lastIndexOf("/");
        topLevelCategory.set("km_name", _corpusDirectory.substring(index + 1));
        uow.save();
        BioRef topLevelCategoryBioRef = topLevelCategory.getBioRef();
        
        Iterator iCat = _categoryManager.getCategoriesIterator();
        while (iCat.hasNext())
        {
            String catName = (String) iCat.next();
            Category category = _categoryManager.getCategory(catName);
       
            // Create category.
            uow = getUOW();
    
            // Each category is saved in its own unit of work, and only its BioRef carries over to
            // the next unit.
            Bio categoryBio = uow.createBio("km_category");
            categoryBio.set("km_name", category.getCategoryName());
            uow.save();
            BioRef categoryBioRef = categoryBio.getBioRef();
            
            // Create category category relationship. 
            // For now assume categories are flat (just one level).
            uow = getUOW();
            // The relationship unit fetches both categories by reference into its own unit before
            // linking them as child and parent.
            Bio categoryCatRelBio = uow.createBio("km_category_cat_rel");
            categoryCatRelBio.set("km_child_category", uow.fetchBio(categoryBioRef));
            categoryCatRelBio.set("km_parent_category", uow.fetchBio(topLevelCategoryBioRef));
            
            uow.save();
            
            // create content
       
            ArrayList docs = category.getDocs();
            // Document records are created in the same unit as the relationship and stored by the
            // single save after the loop.
            for (int i = 0; i < docs.size(); i++)
            {
                Document doc = (Document) docs.get(i);
                 
                Bio contentData = uow.createBio("content_data");
                // Each content_data record and each content record gets its own new GUID.
                contentData.set("content_data_id", new GUID());

                byte[] bytes = doc.getBytes();
                contentData.set("data", bytes);
                
                Bio content = uow.createBio("content");
                String fileName = doc.getFileName();
                // The name is the category plus the text after the last backslash, e.g. "sports"
                // and "C:\docs\sports\a.txt" give "sports:a.txt"; a path without a backslash is
                // kept whole.
                index = fileName.lastIndexOf("\\");
                content.set("content_name", category.getCategoryName() + ":" + fileName.substring(index + 1));
                content.set("content_id", new GUID());
                content.set("content_data", contentData);
                    
                Bio membership = uow.createBio("km_membership");
                membership.set("km_category", categoryBio);
                membership.set("kmdoc", content);
            }    
            
            uow.save();
        }
    }
    
  
    private static String safeGetArg(String[] args, int which, String gettingFor)
    {
        // A flag that expects a value but comes last ends the program with status 1.
        if (which < 0 || which >= args.length)
        {
            String msg = "No value specified for " + gettingFor;
            System.out.println(msg);
            printUsage();
            System.exit(1);    
        }
        return args[which];
    }


    /**
     * Flags are matched without regard to case. Flags that take a value advance i through
     * safeGetArg, so the value is not read again as a flag.
     */
    public void parseArgs(String[] args)
    {
        if (args != null)
        {
            for (int i = 0; i < args.length; i++)
            {
                String arg = args[i];
                if (arg.equalsIgnoreCase("-g"))
                    _generate = true;

                else if (arg.equalsIgnoreCase("-catFromDir"))
                    _categoryInfoFromDirectory = true;

                else if (arg.equalsIgnoreCase("-noMI"))
                    _performFeatureSelection = false;
            
                else if (arg.equalsIgnoreCase("-a"))
                {
                    _autoSplitAndTest = true;
                    // e.g. "-a 25" gives 0.25. A non-numeric value makes the Integer constructor
                    // throw NumberFormatException.
                    _trainTestSplitRatio = (double)(new Integer(safeGetArg(args, ++i, "-a")).intValue())/100;
                }

                else if (arg.equalsIgnoreCase("-autoSplitReport"))
                    _autoSplitReportMode = true;

                else if (arg.equalsIgnoreCase("-s"))
                {
                    _scaleDataset = true;
                    _datasetScaleRatio = (double)(new Integer(safeGetArg(args, ++i, "-s")).intValue())/100;
                }

                else if (arg.equalsIgnoreCase("-seed"))
                    _seed = new Long(safeGetArg(args, ++i, "-seed"));

                else if (arg.equalsIgnoreCase("-d"))
                    _classifierDirectory = safeGetArg(args, ++i, "-d");
                    
                 else if (arg.equalsIgnoreCase("-f"))
                      _fileToClassify = safeGetArg(args, ++i, "-f");

                 else if (arg.equalsIgnoreCase("-corpus"))
                      _corpusDirectory = safeGetArg(args, ++i, "-corpus");
                      
                 else if (arg.equalsIgnoreCase("-createBios"))
                      _createBios = true;
                 
                 else
                 {
                     System.out.println("Unknown argument: " + arg);
                     printUsage();
                     System.exit(1); 
                 }
            }
        }
        else
        {
            // With no argument array the usage is printed and the program exits with status 0.
            printUsage();
            System.exit(0);
        }
        
        // The checks form one else-if chain, so only the first failing rule is reported before
        // exit.
        if (_corpusDirectory == null && _generate)
        {
            System.out.println("Corpus directory must be specified.");
            printUsage();
            System.exit(1); 
        }
        else if (_corpusDirectory == null && _classifierDirectory == null && _fileToClassify != null)
        {
            System.out.println("Corpus directory or classifier directory must be specified to classify a file.");
            printUsage();
            System.exit(1); 
        }
        else if (!_generate && _autoSplitAndTest)
        {
            System.out.println("Auto split requires -g flag to be on.");
            printUsage();
            System.exit(1); 
        }
        else if (_autoSplitAndTest && _fileToClassify != null)
        {
            System.out.println("Auto split -a flag and -f file to classify flag are mutually exclusive.");
            printUsage();
            System.exit(1); 
        }
        else if (_autoSplitAndTest && (_trainTestSplitRatio < .01 || _trainTestSplitRatio > .99))
        {
            System.out.println("Auto split value is not between 1 and 99.");
            printUsage();
            System.exit(1); 
        }
        else if (_scaleDataset && (_datasetScaleRatio < .01 || _datasetScaleRatio > .99))
        {
            System.out.println("Data set scale value is not between 1 and 99.");
            printUsage();
            System.exit(1);
        }
        
        // Report mode writes the argument list to the report file before any run appends its
        // results.
        if (_autoSplitReportMode)
        {
            // Print out parameters to file.
            StringBuffer buf = new StringBuffer();
            buf.append("\r\nRun parameters: ");
            for (int i = 0; i < args.length; i++)
            {
                buf.append(args[i]).append(" ");
            }
            
            buf.append("\r\n");
                
            try
            {
                autoSplitReport(buf.toString());
            }    
            catch (IOException ex)
            {
                System.out.println("Could not write out auto split report parameters.");
                System.exit(1);
            }
        }
    }


    protected static void printUsage()
    {
        System.out.println("Simulator [-g [-a <split ratio to test>] [-autoSplitReport] [-s [scale data set]] [-corpus <corpus directory>] [-f < file to classify>]");
        System.out.println("          -d <clasifier directory> [-catFromDir] [-noMI] [-seed <seed>] [-createBios]");
    }

    protected void printSimulationParameters()
    {
        printAndLog("Simulation parameters.");

        printAndLog("Generate flag: " + _generate);
            
        printAndLog("Scale dataset: " + _scaleDataset);
        if (_scaleDataset)
            printAndLog("Percent of docs to consider for dataset: " + _datasetScaleRatio);
            
        printAndLog("Automatically split and test flag: " + _autoSplitAndTest); 
        if (_autoSplitAndTest)
            printAndLog("Percent of docs to use for testing: " + _trainTestSplitRatio);

        printAndLog("Automatically split report mode : " + _autoSplitReportMode);            
            
        printAndLog("Repeatable seed : " + _seed);

        printAndLog("Perform feature selection: " + _performFeatureSelection);

        printAndLog("Category information from directory flag: " + _categoryInfoFromDirectory);

        if (_corpusDirectory != null)
            printAndLog("Corpus directory: " + _corpusDirectory);
                        
        if (_classifierDirectory != null)
           printAndLog("Classifier directory: " + _classifierDirectory);
   
        if (_fileToClassify != null)
              printAndLog("File to classify: " + _fileToClassify);
    }


    /**
     * Needs _logger, which the constructor sets only after parseArgs; parseArgs writes to
     * System.out directly and does not call this method.
     */
    protected void printAndLog(String s)
    {
        System.out.println(s);
        _logger.info("KMSCLASSIFICATION_SIMULATOR", s, SuggestedCategory.KMS);
    }
    
    public static void main(String[] args)
    {
        // Invalid arguments end the process inside the constructor, before simulate runs.
        Simulator simulator = new Simulator(args);
        
        try { simulator.simulate(); }
        catch (SimulatorException ex) { ex.printStackTrace(); }
    }
}
