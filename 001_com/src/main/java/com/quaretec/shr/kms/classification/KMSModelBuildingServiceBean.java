/*
 * Builds a text classification model from a model Bio, can test it, and flips its published flag.
 * buildModel creates a Model and, for each scored category, addDocumentsToCategory picks training
 * and testing documents and writes the membership flags back; it then calls model.buildModel and,
 * when asked, stores the XML bytes, seed and status. buildAndTestModel must build with testing
 * documents before testModel can classify them. Each status change is written to both the
 * in-memory Bio and its BioRef. The async methods queue a runnable on a clustered pool, which
 * fetches the Bio in its own unit of work, calls the local service and saves.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.MemoryProfiler;
import com.quaretec.shr.util.threadpool.SerializableRunnable;
import com.quaretec.shr.util.threadpool.ThreadPoolManager;
import com.quaretec.shr.util.threadpool.ThreadPoolService;

import java.util.ArrayList;
import java.util.Random;

public class KMSModelBuildingServiceBean
  implements EpnyServiceBean, KMSModelBuildingService, EpnyEJBServiceStartup
{
  /**
   * Static so the nested runnable can log through it too.
   */
  public static ILoggerCategory _log =
    LoggerFactory.getInstance(KMSModelBuildingServiceBean.class);
  private EpnyServiceContext _ctx;
  
  public KMSModelBuildingServiceBean() {}
  
  public void startup() throws EpiException {}
  
  public void init() {}
  
  public void setServiceContext(EpnyServiceContext ctx)
  {
    _ctx = ctx;
  }
  
  public void cleanup() {}
  
  /**
   * The testing documents are left out here, so the returned Model is not needed and is dropped.
   */
  public void buildModel(Bio modelBio) throws EpiException
  {
    buildModel(modelBio, true, false);
  }
  
  public ModelTestResults buildAndTestModel(Bio modelBio) throws EpiException
  {
    // Passing true for the test flag fills the model's testing list, which testModel then walks.
    Model model = buildModel(modelBio, true, true);
    
    BioUtil.setModelStatus(modelBio, "testing_after_build");
    BioUtil.setModelStatus(modelBio.getBioRef(), "testing_after_build");
    
    ModelTestResults testResults = null;
    try
    {
      testResults = testModel(model);
      modelBio.set("km_model_test_results", testResults.toXML());
    }
    catch (EpiException ex)
    {
      // A failure while recording the failure status is swallowed, so the caller still gets the
      // original test exception.
      try
      {
        BioUtil.setModelStatus(modelBio, "test_failture");
        BioUtil.setModelStatus(modelBio.getBioRef(), "test_failture");
      }
      catch (EpiException ex2) {}
      _log.error("EXP_ERROR_DURING_MODEL_TEST", "Error during model test", ex);
      
      throw ex;
    }
    // Reached only when testing succeeded, since the catch always rethrows.
    BioUtil.setModelStatus(modelBio, "built_and_tested");
    BioUtil.setModelStatus(modelBio.getBioRef(), "built_and_tested");
    
    return testResults;
  }
  
  public void publishModel(BioRef modelBioRef)
    throws EpiException
  {
    changePublishStatus(modelBioRef, true);
  }
  
  public void unpublishModel(BioRef modelBioRef)
    throws EpiException
  {
    changePublishStatus(modelBioRef, false);
  }
  
  /**
   * Opens its own BioService and UnitOfWork rather than using the caller's, so the change is saved
   * straight away. The finally block closes the unit of work before cleaning up the service, the
   * reverse of the order they were opened.
   */
  protected void changePublishStatus(BioRef modelBioRef, boolean publishFlag)
    throws EpiException
  {
    if (_log.isDebugEnabled()) {
      _log.debug(
        "LOG_KMS_BUILD_SERVICE_PUBLISH_MODEL", 
        "KMSModelBuildingService.changePublishStatus. Model name: {0}  Publish: {1}", SuggestedCategory.KMS, modelBioRef, publishFlag ? Boolean.TRUE : Boolean.FALSE);
    }
    BioService bioService = null;
    UnitOfWork uow = null;
    try
    {
      bioService = BioUtil.getBioService();
      uow = BioUtil.getUOW(bioService);
      
      Bio modelBio = uow.fetchBio(modelBioRef);
      
      modelBio.set("km_published_flag", publishFlag ? Boolean.TRUE : Boolean.FALSE);
      
      // The name is read before the save so it can be used for the cache eviction afterwards.
      String modelName = modelBio.getString("km_model_name");
      
      uow.save();
      
      modelBioRef = modelBio.getBioRef();
      
      // Runs only after a successful save, because an exception from save skips it. The model is
      // evicted by name because the published flag has changed.
      ModelCache.callDistributedRemoveModel(modelName);
    }
    finally
    {
      if (uow != null) {
        uow.close();
      }
      if (bioService != null) {
        bioService.cleanup();
      }
    }
  }
  


  /**
   * With performBioSets false, the Bio's model fields and status are not written; only the
   * membership flags set in addDocumentsToCategory change. addTestDocumentsToTheModel decides
   * whether testing documents join the model.
   */
  protected static Model buildModel(Bio modelBio, boolean performBioSets, boolean addTestDocumentsToTheModel)
    throws EpiException
  { 
    
    
    String modelName = modelBio.getString("km_model_name");
    
    long st = System.currentTimeMillis();
    // Created only under debug, and ended by the matching debug-gated block further down.
    MemoryProfiler memProf = null;
    if (_log.isDebugEnabled())
    {
      memProf = MemoryProfiler.createMemoryProfiler("KMSModelBuild");
      _log.debug("LOG_KMS_MODEL_BUILD_SERVICE_BUILD_MODEL", 
        "KMSModelBuildingService.buildModel. modelName:{0} performBioSets:{1}", SuggestedCategory.KMS, modelName, new Boolean(performBioSets));
    }
    if (performBioSets)
    {
      BioUtil.setModelStatus(modelBio, "building");
      BioUtil.setModelStatus(modelBio.getBioRef(), "building");
    }
    try
    {
      Model model = new Model(modelBio);
      
      if (_log.isDebugEnabled()) {
        _log.debug(
          "LOG_KMS_MODEL_BUILD_PROCESS_SCORED_CATEGORIES", "Processing scored categories.", SuggestedCategory.KMS);
      }
      BioCollection col = modelBio.getBioCollection("km_scored_categories");
      Bio[] scoredCategories = BioUtil.expandBioCollection(col);
      // A null expansion skips the category loop, and the model is still built with no categories.
      if (scoredCategories != null) {
        for (int i = 0; i < scoredCategories.length; i++)
        {
          Bio childCategoryBio = scoredCategories[i];
          addDocumentsToCategory(childCategoryBio, model, addTestDocumentsToTheModel);
        }
      }

      // Called only after every category and document has been added.
      model.buildModel();
      if (performBioSets)
      {
        byte[] modelBytes = model.toXML().getBytes();
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_KMS_BINARY_MODEL_SIZE", "Built a binary model of size {0}.", SuggestedCategory.KMS, new Integer(modelBytes.length));
        }
        modelBio.set("km_binary_model", modelBytes);
        
        // Results from any earlier test are cleared, since they were produced against the previous
        // model.
        modelBio.set("km_model_test_results", null);
        Long seed = model.getSeed();
        if (seed != null) {
          // Stored as a decimal string, e.g. a seed of 42 becomes "42".
          modelBio.set("km_seed", seed.longValue() + "");
        }
        BioUtil.setModelStatus(modelBio, "built");
        BioUtil.setModelStatus(modelBio.getBioRef(), "built");
        
        // Evicts any cached model under this name.
        ModelCache.triggerRemoveModel(model.getModelName());
      }
      long et = System.currentTimeMillis();
      if (_log.isInfoEnabled()) {
        _log.info("LOG_KMS_MODEL_BUILT_MODEL", "Model {0} built in {1} milliseconds.", SuggestedCategory.KMS, modelName, new Long(et - st));
      }
      if (_log.isDebugEnabled())
      {
        long memDelta = memProf.endMemoryProfiler();
        _log.debug("LOG_KMS_BUILD_SERVICE_MODEL_BUILD_MEM_USAGE", "KMSModelBuildingService.buildModel used {0} memory", SuggestedCategory.KMS, new Long(memDelta));
      }
      return model;
    }
    catch (EpiException ex)
    {
      // Only EpiException is caught here, so other exceptions leave the status at "building".
      try
      {
        if (performBioSets)
        {
          BioUtil.setModelStatus(modelBio, "build_failure");
          BioUtil.setModelStatus(modelBio.getBioRef(), "build_failure");
        }
      }
      catch (Exception exNested) {}
      _log.error("EXP_ERROR_DURING_MODEL_BUILD", "Error during model build", ex);
      
      throw ex;
    }
  }
  



  /**
   * Creates the Category and registers it with the model before checking anything. Documents are
   * only chosen when km_has_text_classifier is TRUE, because null counts as false. The chosen
   * training and testing flags are then written back to each membership Bio.
   */
  private static void addDocumentsToCategory(Bio scoredCategoryBio, Model model, boolean addTestDocumentsToTheModel)
    throws EpiException
  {
    String categoryName = scoredCategoryBio.getString("km_category_name");
    if (_log.isDebugEnabled()) {
      _log.debug(
        "LOG_KMS_MODEL_BUILD_PROCESS_SCORED_CATEGORY", "Processing category {0}.", SuggestedCategory.KMS, categoryName);
    }
    Category category = new Category(scoredCategoryBio, model);
    model.addCategory(category);
    
    Boolean hasTextClassifier = (Boolean)scoredCategoryBio.get("km_has_text_classifier");
    

    scoredCategoryBio.getString("km_keyword_rule");
    if ((hasTextClassifier != null) && (hasTextClassifier.booleanValue()))
    {
      if (_log.isDebugEnabled()) {
        _log.debug("LOG_KMS_MODEL_BUILD_CREATING_TEXT_CLASSIFIER", "Creating text classifier for scored category {0}.", SuggestedCategory.KMS, categoryName);
      }
      double testSplitRatio = model.getTestSplitRatio();
      double datasetScaleRatio = model.getDataSetScalingRatio();
      Random rand = model.getRandom();
      boolean randomModelBuild = model.getRandomModelBuild();
      int maxTrainingDocs = model.getMaxTrainingDocsPerCategory();
      int curTrainingDocs = 0;
      int maxTestingDocs = model.getMaxTestingDocsPerCategory();
      int curTestingDocs = 0;
      
      BioCollection col = scoredCategoryBio.getBioCollection("km_corpus_memberships");
      
      Bio[] memberships = BioUtil.expandBioCollection(col);
      // The category stays in the model even though it has no documents.
      if ((memberships == null) || (memberships.length < 1))
      {
        if (_log.isWarnEnabled()) {
          _log.warn("LOG_KMS_MODEL_BUILD_NO_TEXT_DOCS_FOR_TEXT_CLASSIFIER", "Scored category {0} has no documents. ", SuggestedCategory.KMS, categoryName);
        }
        return;
      }
      for (int i = 0; i < memberships.length; i++)
      {
        Bio membershipBio = memberships[i];
        

        Boolean usedInTrainingBoolean = (Boolean)membershipBio.get("km_used_in_training_set");
        boolean usedInTraining = usedInTrainingBoolean != null ? usedInTrainingBoolean.booleanValue() : false;
        Boolean usedInTestingBoolean = (Boolean)membershipBio.get("km_used_in_testing_set");
        boolean usedInTesting = usedInTestingBoolean != null ? usedInTestingBoolean.booleanValue() : false;
        




        boolean useInTesting = false;
        boolean useInTraining = false;
        // Random mode draws a fresh split and puts a membership in at most one set. For example,
        // with scale 0.5 and split 0.2, about half the memberships are kept and about 20% of those
        // go to testing. Otherwise the stored flags are reused, so one document can be in both
        // sets.
        if (randomModelBuild)
        {
          // A ratio of exactly 1.0 skips the draw, so fewer random numbers are taken from the
          // shared generator.
          if ((datasetScaleRatio == 1.0D) || (rand.nextDouble() <= datasetScaleRatio)) {
            if (testSplitRatio > 0.0D)
            {
              if (rand.nextDouble() <= testSplitRatio) {
                useInTesting = true;
              } else {
                useInTraining = true;
              }
            }
            else {
              useInTraining = true;
            }
          }
        } else {
          if (usedInTraining) {
            useInTraining = true;
          }
          if (usedInTesting)
          {
            useInTesting = true;
          }
        }
        if (useInTraining)
        {
          // Caps are applied in array order. With a maximum of 100 and 150 candidates, the first
          // 100 are used, and the other 50 drop out with their training flag cleared.
          if (curTrainingDocs < maxTrainingDocs)
          {
            curTrainingDocs++;
            Bio kmdocBio = membershipBio.getBio("kmdoc");
            BioRef kmdocBioRef = kmdocBio.getBioRef();
            model.addTrainingDocument(kmdocBio, category);
            if (_log.isDebugEnabled()) {
              _log.debug("LOG_KMS_MODEL_BUILD_ADDED_TRAINING_DOC", "Added training doc {0} for category {1}.", SuggestedCategory.KMS, kmdocBioRef.getBioRefString(), categoryName);
            }
          }
          else {
            useInTraining = false;
          }
        }
        if (useInTesting) {
          // When testing documents are not wanted, useInTesting is forced false. The write-back
          // below then clears km_used_in_testing_set on every membership that had it.
          if ((curTestingDocs < maxTestingDocs) && (addTestDocumentsToTheModel))
          {
            curTestingDocs++;
            Bio kmdocBio = membershipBio.getBio("kmdoc");
            BioRef kmdocBioRef = kmdocBio.getBioRef();

            model.addTestingDocument(kmdocBio, category);
            if (_log.isDebugEnabled()) {
              _log.debug("LOG_KMS_MODEL_BUILD_ADDED_TESTING_DOC", "Added testing doc {0} for category {1}.", SuggestedCategory.KMS, kmdocBioRef.getBioRefString(), categoryName);
            }
          }
          else
          {
            useInTesting = false;
          }
        }
        // Each flag is written only when it differs from its stored value, so the flags always
        // match what was actually used.
        if ((useInTraining) && (!usedInTraining)) {
          membershipBio.set("km_used_in_training_set", Boolean.TRUE);
        } else if ((!useInTraining) && (usedInTraining)) {
          membershipBio.set("km_used_in_training_set", Boolean.FALSE);
        }
        if ((useInTesting) && (!usedInTesting)) {
          membershipBio.set("km_used_in_testing_set", Boolean.TRUE);
        } else if ((!useInTesting) && (usedInTesting)) {
          membershipBio.set("km_used_in_testing_set", Boolean.FALSE);
        }
      }
      if (_log.isDebugEnabled()) {
        _log.debug("LOG_KMS_MODEL_BUILD_TEXT_CLASSIFIER_DOCS_ADDED", "Added {0} documents to training set for category {1}. Category has {2} training docs. Model now has {3} testing docs", SuggestedCategory.KMS, new Integer(category.getNumTextClassifierDocs()), categoryName, new Integer(model.getNumTrainingDocs()), new Integer(model.getNumTestingDocuments()));
      }
    }
  }
  

  /**
   * Classifies every testing document through KMSModelExecutionServiceBean.executeModel and adds
   * each result to one ModelTestResults. A document's text is loaded just before it is classified
   * and unloaded right after.
   */
  protected static ModelTestResults testModel(Model model)
    throws EpiException
  {
    String modelName = model.getModelName();
    if (_log.isDebugEnabled()) {
      _log.debug(
        "LOG_KMS_MODEL_BUILD_SERVICE_TEST_MODEL", "KMSModelBuildingService.testModel. modelName:{0}", SuggestedCategory.KMS, modelName);
    }
    MemoryProfiler memProf = null;
    if (_log.isDebugEnabled()) {
      memProf = MemoryProfiler.createMemoryProfiler("KMSTestModel");
    }
    long st = System.currentTimeMillis();
    
    ArrayList testDocuments = model.getTestingDocuments();
    // A null testing list counts as zero documents, which gives empty results with only the
    // execution time set.
    int numDocsToClassify = testDocuments != null ? testDocuments.size() : 0;
    
    ModelTestResults modelTestResults = new ModelTestResults(model.getNumCategoriesWithTextClassifier(), numDocsToClassify);
    
    BoundedBioFetcher fetcher = null;
    try
    {
      // The fetcher is closed in the finally block even if a classification throws.
      fetcher = new BoundedBioFetcher();
      for (int i = 0; i < numDocsToClassify; i++)
      {
        Document doc = (Document)testDocuments.get(i);
        Bio kmdocBio = fetcher.fetchBio(doc.getDocBioRef());
        doc.loadTextFromBio(kmdocBio);
        
        ModelEvaluator modelEvaluator = KMSModelExecutionServiceBean.executeModel(model, doc);
        
        doc.unloadText();
        

        modelEvaluator.createTestResult(modelTestResults);
      }
    }
    finally
    {
      if (fetcher != null)
        fetcher.close();
    }
    long et = System.currentTimeMillis();
    // The time covers fetching and loading the text as well as classifying.
    modelTestResults.setExecutionTime(et - st);
    if (_log.isInfoEnabled()) {
      _log.info("LOG_KMS_MODEL_TESTED_MODEL", "Model {0} tested in {1} milliseconds.", SuggestedCategory.KMS, modelName, new Long(modelTestResults.getExecutionTime()));
    }
    if (_log.isDebugEnabled())
    {
      long memDelta = memProf.endMemoryProfiler();
      _log.debug("LOG_KMS_BUILD_SERVICE_TEST_MODEL_MEM_USAGE", "KMSModelBuildingService.buildAndTestModel used {0} memory", SuggestedCategory.KMS, new Long(memDelta));
    }
    return modelTestResults;
  }
  
  /**
   * Returns once the work is queued; build errors are only logged by the runnable.
   */
  public void buildModelAsync(BioRef modelBioRef)
    throws EpiException
  {
    ThreadPoolService tps = ThreadPoolManager.getClusteredThreadPoolService();
    
    tps.placeInPool("ModelBuildingThreadPool", new AsyncBuildSerializableRunnable(modelBioRef, false));
  }
  
  public void buildAndTestModelAsync(BioRef modelBioRef)
    throws EpiException
  {
    ThreadPoolService tps = ThreadPoolManager.getClusteredThreadPoolService();
    
    tps.placeInPool("ModelBuildingThreadPool", new AsyncBuildSerializableRunnable(modelBioRef, true));
  }
  
  /**
   * Holds only the BioRef and the test flag. The Bio is fetched again inside run so that it
   * belongs to the runnable's own unit of work.
   */
  protected static class AsyncBuildSerializableRunnable
    implements SerializableRunnable
  {
    private BioRef _modelBioRef;
    private boolean _test;
    
    AsyncBuildSerializableRunnable(BioRef modelBioRef, boolean test)
    {
      _modelBioRef = modelBioRef;
      _test = test;
    }
    
    public void run()
    {
      BioService bioService = null;
      UnitOfWork uow = null;
      try
      {
        bioService = BioUtil.getBioService();
        uow = BioUtil.getUOW(bioService);
        
        Bio modelBio = uow.fetchBio(_modelBioRef);
        
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        // Looked up by name through the service manager, so the work goes through the registered
        // service instance.
        KMSModelBuildingService modelBuildingService = (KMSModelBuildingService)mgr.getLocalService("KMSModelBuildingService");
        if (_test)
        {
          modelBuildingService.buildAndTestModel(modelBio);
        }
        else
        {
          modelBuildingService.buildModel(modelBio);
        }
        // Only reached after a successful build, so on EpiException the unit of work is closed
        // without saving.
        uow.save();
      }
      catch (EpiException ex)
      {
        KMSModelBuildingServiceBean._log.error("EXP_ERROR_DURING_ASYNC_MODEL_BUILD", "Error during async model build", ex);
        return;
      }
      finally
      {
        if (uow != null) {
          uow.close();
        }
        if (bioService != null) {
          bioService.cleanup();
        }
      }
    }
  }
}
