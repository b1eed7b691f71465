/*
 * Command-line driver that builds or loads a classification model and then exercises it. The
 * constructor parses the arguments into fields and exits the process on bad input. simulate() then
 * runs simulateRun() once, or nine times in auto-split report mode with test split ratios from 0.1
 * to 0.9. Each run either generates the model from stored settings or loads it by name, and logs
 * its statistics. It then classifies one document or runs the auto-split test, and can dump the
 * model to XML or log close categories. The loaded or built model is kept in _model and shared by
 * all later steps.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

/**
 * Simulator for running the auto categorization model. Simulates
 * the creation and execution of a model based on command line arguments.
 */

public class Simulator {
	/**
	 * One shared logger for all instances; every message goes through log().
	 */
	protected static ILoggerCategory _log = LoggerFactory.getInstance(Simulator.class);
	protected boolean _generate = false;
	protected boolean _scaleDataset = false;
	protected boolean _autoSplitAndTest = false;
	protected boolean _autoSplitReportMode = false;	
	protected boolean _performFeatureSelection = true;
	protected boolean _showCloseCategories = false;
	protected double _datasetScaleRatio = 1.0;
	protected double _trainTestSplitRatio = 0.0;
	protected String _topCategoryName;
	protected String _docTitleToClassify;
	protected String _modelName;
	protected String _dumpFileName;
	protected Model _model;
	protected Long _seed;
	/**
	 * These limits default to 1000 and 1 unless overridden on the command line; parseArgs rejects
	 * non-positive limits and a negative pruning factor.
	 */
	protected Integer _maxFeaturesPerCategory = new Integer(1000);
	protected Integer _maxTrainingDocsPerCategory = new Integer(1000);
	protected Integer _maxTestingDocsPerCategory = new Integer(1000);
	protected Integer _pruningFactor = new Integer(1);
	protected int _autoSplitIteration = 0;
	protected Metadata _metadata;

    
    /**
     * Constructor.
     * @param args command line arguments
     */
    public Simulator(String[] args) {
    	// Parsing can end the JVM through System.exit on missing, unknown or inconsistent
    	// arguments, so a constructed Simulator always has a model name.
    	parseArgs(args);
    }
    
    public static void main(String[] args) {
        Simulator simulator = new Simulator(args);
        try {
        	simulator.simulate();
        } catch (EpiException ex) {
        	// Simulation failures are only printed, so the process ends normally even when a run
        	// fails.
        	ex.printStackTrace();
        }
    }
    
    public void simulate() throws EpiException {
        try {
			// A Metadata set before simulate() is kept; otherwise the shared instance is fetched.
			if (_metadata == null) {
				_metadata = Metadata.getInstance();
			}
			log("Starting simulation");
			long st = System.currentTimeMillis();
			
			// Report mode forces testing on and overrides any -a value: i runs 10, 20, ..., 90,
			// giving ratios 0.1 to 0.9 and nine runs that each regenerate and test the model.
			if (_autoSplitReportMode) {				
				_autoSplitAndTest = true;
				for (int i = 10; i < 100; i += 10) {
					_trainTestSplitRatio = (double)i / 100;
					printSimulationParameters();
					simulateRun();
					_autoSplitIteration++;
				}    		
			} else {
	            printSimulationParameters();
				simulateRun();
			}			
						
            long et = System.currentTimeMillis();
            log("Execution took " + (et - st) + " milliseconds.");
        } catch (Exception ex) {
            throw new EpiException("EXP_KMS_CLASSIFICATION_SIMULATOR_ERROR",
                                   "Error during simulation", ex);
        }        
	}
	
	protected void simulateRun()  throws EpiException {        
        // Either branch must leave _model set, because everything after the if/else dereferences
        // it.
        if (_generate) {
            generateModel();
        } else {
            BioService bioService = null;
            UnitOfWork uow = null;    
            try {
                bioService = BioUtil.getBioService();
                uow = BioUtil.getUOW(bioService);
                // The model is rebuilt in memory from the stored Bio found by name; the unit of
                // work and service are released in the finally block whether or not this succeeds.
                _model = Model.createModelFromBio(BioUtil.findModel(_modelName, uow));
            } finally {
               if (uow != null) uow.close();
               if (bioService != null) bioService.cleanup();
            }
        }        
        log("Model corpus has " + _model.getNumTrainingDocs() + " documents.");        
            
        TermVector corpusTV = _model.getCorpusTermVector();
        // The corpus term vector may be missing, so word counts are logged only when it exists.
        if (corpusTV != null) {
        	log("Model corpus has " + corpusTV.getTotalNumberOfWords() + 
        		" words (" + corpusTV.getNumTerms() + " unique).");
        }
        log("Model has " + _model.getNumCategoriesWithScores() + " categories.");
        Iterator iCatBioRefs = _model.getCategoriesIterator();  
        int counter = 1;        
        // Logs each category with a 1-based counter and its document count.
        while (iCatBioRefs.hasNext()) {
        	BioRef catBioRef = (BioRef)iCatBioRefs.next();
        	Category category = _model.getCategory(catBioRef);
        	log("Category " + counter++ + ": " + category.getCategoryName() + 
        			    " has " + category.getNumTextClassifierDocs() + " documents.");  
		}
        
        // A document title takes precedence; parseArgs already rejects -d together with -a.
        if (_docTitleToClassify != null) {
            classify();        	
        } else if (_autoSplitAndTest) {
			classifyAutoSplit();
        }        

        // Dumping runs after any classification, so it sees the model in the same state the tests
        // used.
        if (_dumpFileName != null) {
        	dumpModel();
        }
        
        if (_showCloseCategories) {
			ModelCloseCategories modelCloseCategories = new ModelCloseCategories(_model);
			modelCloseCategories.logResults(_model);
        }         
    }
    
    protected void classify() throws EpiException {
        BioService bioService = null;
        UnitOfWork uow = null;    
        try {
            bioService = BioUtil.getBioService();
            uow = BioUtil.getUOW(bioService);
			// Looks up the document by title and then its stored category, which becomes the
			// expected answer wrapped into the Document.
			Bio docToClassifyBio = BioUtil.findKMDoc(_docTitleToClassify, uow);
			Bio categoryBio = BioUtil.findCategoryForKMDoc(docToClassifyBio, uow);
			Category actualCategory = _model.getCategory(categoryBio.getBioRef());
			Document docToClassify = new Document(docToClassifyBio, actualCategory);
			
			// Runs the model on the single document; the evaluator carries the scores and the
			// execution time logged below.
			ModelEvaluator modelEvaluator = 
				KMSModelExecutionServiceBean.executeModel(_model, docToClassify);
			
			modelEvaluator.logResults();
			
            log("Doc to classify " + docToClassifyBio.getString("km_title") + ".");
            log("Should have been in category " + docToClassify.getActualCategory().getCategoryName());
            Scores scores = modelEvaluator.getScores();
			// Scores are listed in their stored order, one line per category with its score.
			if (scores != null) {
				for (int i = 0; i < scores.getNumCategories(); i++) {
					BioRef closeCategoryBioRef = scores.getCategoryBioRefAt(i);
					Category category = _model.getCategory(closeCategoryBioRef);
					Score score = scores.getScoreForCategoryBioRef(closeCategoryBioRef);
                    log(" " + score.getScore() + " for category " + category.getCategoryName());
				}
			} else {
                log("No classification results.");
			}                      

            log("Classification took " + modelEvaluator.getExecutionTime() + " milliseconds.");
        } finally {
           if (uow != null) uow.close();
           if (bioService != null) bioService.cleanup();
        }        
    }
    
	public void classifyAutoSplit() throws EpiException {	    		    		   		
		// Tests the generated model on its held-out split and derives overall and baseline
		// accuracy, for the top answer and for the top three.
		ModelTestResults modelTestResults = KMSModelBuildingServiceBean.testModel(_model);
		
		double overallPrecision = modelTestResults.getAccuracy();
		// The top-N count is capped by the number of categories, so a model with 2 categories
		// measures top-2 accuracy here.
		double overallPrecisionInTop3 = modelTestResults.getAccuracyForTopN(Math.min(3, modelTestResults.getNumCategories()));
		double blindPrecision = modelTestResults.getBaselineAccuracy();
		double blindPrecisionInTop3 = modelTestResults.getBaselineAccuracyForTopN(3);
		   		
		modelTestResults.logResults();
		if (_autoSplitReportMode) {
			// Appends one tab-separated line per run: training docs, docs classified, accuracy,
			// top-3 accuracy, baseline accuracy, baseline top-3 accuracy, ended by CRLF.
			autoSplitReport(_model.getNumTrainingDocs() + "\t" +
			                      modelTestResults.getNumDocsToClassify() + "\t" +
								  overallPrecision + "\t" +
								  overallPrecisionInTop3 + "\t" +
								  blindPrecision + "\t" +
								  blindPrecisionInTop3 + "\r\n");
		}
	}    
    
    protected void generateModel() throws EpiException {
        BioService bioService = null;
        UnitOfWork uow = null;    
        try {
            bioService = BioUtil.getBioService();
            uow = BioUtil.getUOW(bioService);
            // The third argument false is used wherever a model may not exist yet, and a null
            // result is handled below.
            Bio modelBio = BioUtil.findModel(_modelName, uow, false);
            boolean modelRequiresRecreate = true;
            if (modelBio != null) {
                // An existing model is reused only if its stored scaling ratio equals the
                // requested one; for example a stored "0.5" with -s 50 (0.5) keeps it, while any
                // other ratio forces a delete and recreate.
                double curDatasetScaleRatio = new Double(modelBio.getString("km_dataset_scaling_ratio")).doubleValue();
                if (curDatasetScaleRatio == _datasetScaleRatio) {
                    modelRequiresRecreate = false;
                }
            }
            
            // Recreating deletes the old model and then attaches scored categories found under the
            // named top category.
            if (modelRequiresRecreate) {
                BioUtil.deleteModel(_modelName, uow);
            	modelBio = BioUtil.createModel(uow , _modelName);
                Bio topCategoryBio = BioUtil.findCategory(_topCategoryName, uow);
            	BioUtil.addScoredCategoriesForRootCategory(uow, modelBio, topCategoryBio, false, true);            
            } 
            
            // The settings are written on every run, even when the existing model is reused, so
            // the build below always sees the current command-line values.
            modelBio.set("km_perform_feature_selection", new Boolean(_performFeatureSelection));            
            modelBio.set("km_dataset_scaling_ratio", new Double(_datasetScaleRatio));            
            modelBio.set("km_test_split_ratio", new Double(_trainTestSplitRatio));            
            modelBio.set("km_max_terms_per_classifier", _maxFeaturesPerCategory);
            modelBio.set("km_max_training_docs_per_category", _maxTrainingDocsPerCategory);
            modelBio.set("km_max_testing_docs_per_category", _maxTestingDocsPerCategory);
            modelBio.set("km_pruning_factor", _pruningFactor);
                
            if (_seed != null) {
            	modelBio.set("km_seed", _seed);
            }	
			
            // Saves and releases the first unit of work, then opens a fresh one and looks the
            // model up again, so the build starts from the saved state.
            uow.save();
            if (uow != null) uow.close();
            uow = null;
            if (bioService != null) bioService.cleanup();
            bioService = null;
            
            bioService = BioUtil.getBioService();
            uow = BioUtil.getUOW(bioService);
			modelBio = BioUtil.findModel(_modelName, uow, false);
            // In report mode the built model is not saved, and the build gets false as its second
            // argument; otherwise it gets true and the unit of work is saved.
            if (_autoSplitReportMode) {
            	_model = null;
            	_model = KMSModelBuildingServiceBean.buildModel(modelBio, false, true);
            } else {
            	_model = KMSModelBuildingServiceBean.buildModel(modelBio, true, true);
            	uow.save();
            }
        } finally {
           if (uow != null) uow.close();
           if (bioService != null) bioService.cleanup();
        } 
        
    }
    
	/**
	 * Returns the value that follows a flag, or prints usage and exits with status 1 when the flag
	 * is the last argument; for example "-m" alone gives which == args.length.
	 */
	private static String safeGetArg(String[] args, int which, String gettingFor) {
		if (which < 0 || which >= args.length) {
			System.out.println("No value specified for " + gettingFor);
			printUsage();
			System.exit(1);
		}

		return args[which];
	}    
    
    /**
     * Flags are matched case-insensitively; value flags move i past their value through ++i or
     * i++. A non-numeric value makes the Integer or Long constructor throw out of the constructor.
     */
    public void parseArgs(String[] args) {   
        if (args != null) {
            for (int i = 0 ; i < args.length; i++) {
                String arg = args[i];
                if (arg.equalsIgnoreCase("-g")) {
                    _generate = true;
                } else if (arg.equalsIgnoreCase("-noMI")) {
                    _performFeatureSelection = false;                    
                } else if (arg.equalsIgnoreCase("-a")) {
                    _autoSplitAndTest = true;
                    // The percentage is an integer divided by 100.0; for example "-a 25" gives a
                    // split ratio of 0.25.
                    _trainTestSplitRatio = ((new Integer(safeGetArg(args, ++i, "-a"))).intValue()/100.0);
                } else if (arg.equalsIgnoreCase("-autoSplitReport")) {
                    _autoSplitReportMode = true;                    
                } else if (arg.equalsIgnoreCase("-s")) {
                    _scaleDataset = true;
                    _datasetScaleRatio = ((new Integer(safeGetArg(args, ++i, "-s"))).intValue()/100.0);                
                } else if (arg.equalsIgnoreCase("-seed")) {
                	_seed = new Long(safeGetArg(args, ++i, "-seed"));
                } else if (arg.equalsIgnoreCase("-features")) {
                	_maxFeaturesPerCategory = new Integer(safeGetArg(args, ++i, "-features"));
				} else if (arg.equalsIgnoreCase("-maxTrainingDocsPerCategory")) {
					_maxTrainingDocsPerCategory = new Integer(safeGetArg(args, ++i, "-maxTrainingDocsPerCategory"));
				} else if (arg.equalsIgnoreCase("-maxTestingDocsPerCategory")) {
					_maxTestingDocsPerCategory = new Integer(safeGetArg(args, ++i, "-maxTestingDocsPerCategory"));
				} else if (arg.equalsIgnoreCase("-pruningfactor")) {
					_pruningFactor = new Integer(safeGetArg(args, ++i, "-pruningfactor"));
                } else if (arg.equalsIgnoreCase("-c")) {
                    i++;
                    _topCategoryName = safeGetArg(args, i, "-c");                	
                } else if (arg.equalsIgnoreCase("-m")) {
                    i++;
                    _modelName = safeGetArg(args, i, "-m");                
                } else if (arg.equalsIgnoreCase("-dumpmodel")) {
                    i++;
                    _dumpFileName = safeGetArg(args, i, "-dumpmodel");
                } else if (arg.equalsIgnoreCase("-showCloseCategories")) {
                    _showCloseCategories = true;
                } else if (arg.equalsIgnoreCase("-d")) {                
                    i++;
                    _docTitleToClassify = safeGetArg(args, i, "-d");   
                } else {
                    System.out.println("Unknown argument: " + arg);                    
                    printUsage();
                    System.exit(1);
                }
            }
        } else {
            // With no argument array at all, usage is printed and the process exits with status 0.
            printUsage();                
			System.exit(0);        
        }
        
        // perform integrity checks on arguments
        if (_modelName == null) {
            System.out.println("Model name must be specified.");  
            printUsage();                
            System.exit(1);        		
        } else if (_topCategoryName == null && _generate) {
            System.out.println("Top category name must be specified when generating a model.");  
            printUsage();                
            System.exit(1);        		
        } else if (!_generate && _autoSplitAndTest) {
            System.out.println("Auto split requires -g flag to be on.");  
            printUsage();                
            System.exit(1);        		
        } else if (_autoSplitAndTest && _docTitleToClassify != null) {
            System.out.println("Auto split -a flag and -d document to classify flag are mutually exclusive.");  
            printUsage();                
            System.exit(1);        		
        } else if (_autoSplitAndTest && (_trainTestSplitRatio < 0.01 || _trainTestSplitRatio > 0.99)) {
            System.out.println("Auto split value is not between 1 and 99.");  
            printUsage();                
            System.exit(1);
        } else if (_scaleDataset && (_datasetScaleRatio < 0.01 || _datasetScaleRatio > 1.0)) {
            System.out.println("Data set scale value is not between 1 and 100.");  
            printUsage();                    
            System.exit(1);
        } else if (_seed != null && _seed.longValue() < 0) {
            System.out.println("Seed cannot be negative.");
			printUsage();
            System.exit(1);
        } else if (_maxFeaturesPerCategory != null && _maxFeaturesPerCategory.intValue() <= 0) {
            System.out.println("Number of features has to be positive.");
			printUsage();
			System.exit(1);
		} else if (_maxTrainingDocsPerCategory != null && _maxTrainingDocsPerCategory.intValue() <= 0) {
            System.out.println("Number of max training docs per category has to be positive.");
			printUsage();
			System.exit(1);
		} else if (_maxTestingDocsPerCategory != null && _maxTestingDocsPerCategory.intValue() <= 0) {
            System.out.println("Number of max testing docs per category has to be positive.");
			printUsage();
			System.exit(1);
		} else if (_pruningFactor != null && _pruningFactor.intValue() < 0) {
            System.out.println("Pruning factor must be non-negative.");
			printUsage();
			System.exit(1);
        }    
        
		// Report mode writes the raw argument line as a header before the per-run lines that
		// classifyAutoSplit appends.
		if (_autoSplitReportMode) {
			StringBuffer buf = new StringBuffer();
			buf.append("\r\nRun parameters: ");
			for (int i = 0; i < args.length; i++) {
				buf.append(args[i]).append(" ");
			}
			buf.append("\r\n");
			autoSplitReport(buf.toString());
		}    
    }

    protected static void printUsage() {
        System.out.println("Simulator [-g -c <top category name> [-s <scale data set>] [-noMI]");
		System.out.println("             [-a <split ratio to test>] [-autoSplitReport] [-seed <seed>] ]");
		System.out.println("          -m <model name> [-d <doc title to classify>] [-dumpmodel <fileName>]");
		System.out.println("          [-showCloseCategories] [-features <num_features>] [-pruningfactor <pruningfactor>]");
		System.out.println("          [-maxTrainingDocsPerCategory <max_docs>] [-maxTestingDocsPerCategory <max_docs>]");
		
    }
    
    protected void printSimulationParameters() {
        log("Simulation parameters.");
        log("Generate flag: " + _generate);
        log("Scale dataset: " + _scaleDataset);
        if (_scaleDataset) {
            log("Percent of docs to consider for dataset: " + _datasetScaleRatio);
        }
        log("Automatically split and test flag: " + _autoSplitAndTest);
        if (_autoSplitAndTest) {
            log("Percent of docs to use for testing: " + _trainTestSplitRatio);
        }
		log("Automatically split report mode : " + _autoSplitReportMode);
        log("Perform feature selection: " + _performFeatureSelection);
        if (_maxFeaturesPerCategory != null) {
			log("Max features per category: " + _maxFeaturesPerCategory);
        }
		if (_maxTrainingDocsPerCategory != null) {
			log("Max training docs per category: " + _maxTrainingDocsPerCategory);
		}
		if (_maxTestingDocsPerCategory != null) {
			log("Max testing docs per category: " + _maxTestingDocsPerCategory);
		}
		if (_pruningFactor != null) {
			log("Pruning factor: " + _pruningFactor);
		}		
        if (_seed != null) {
        	log("Repeatable seed : " + _seed);
        }
        if (_topCategoryName != null) {
            log("Top category name: " + _topCategoryName);    
        }
        log("Model name: " + _modelName);
        if (_docTitleToClassify != null) {
			log("Doc to classify: " + _docTitleToClassify);
        }
    }
    
    /**
     * Opens the report file in append mode on each call, so lines from every run and every
     * invocation accumulate; any IOException exits the process with status 1.
     */
    protected void autoSplitReport(String s) {       
        try {
            FileWriter writer = new FileWriter("u:\\autoSplitReport.txt", true);
            writer.write(s);
            writer.close();    
        } catch (IOException ex) {
            System.out.println("Could not write to auto split report.");
            System.exit(1);
        }
    }
    
    protected void dumpModel() {
        try {
        	long st = System.currentTimeMillis();
        	// Times XML serialization, writes the XML to the dump file, and then times parsing the
        	// same string back with Model.fromXML, whose result is discarded.
        	String modelXML = _model.toXML();
        	long et = System.currentTimeMillis();
        	System.out.println("Creating XML model took " + (et - st));
            Writer writer = new FileWriter(_dumpFileName);
            writer.write(modelXML);
            writer.close();   
            // test out the XML to model converter
            st = System.currentTimeMillis();
            Model.fromXML(modelXML);
            et = System.currentTimeMillis();
            System.out.println("Creating model from XML took " + (et - st));
        } catch (Exception ex) {
        	ex.printStackTrace();
            System.out.println("Could not dump model.");
            System.exit(1);
        }    	
    }
    
    protected void log(String s) {
        // Every message is logged at info level under one message key, with the text filled into
        // the pattern's {0} placeholder and the KMS category.
        _log.info("LOG_CLASSIFICATION_SIMULATOR", 
                  "test: {0}", 
                  SuggestedCategory.KMS, 
                  s);
    }
}
