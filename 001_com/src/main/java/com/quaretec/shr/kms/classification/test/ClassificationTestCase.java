/*
 * Runs JUnit 3 functional tests against the KMS classification services, using BioUtil helpers
 * inside BioService and UnitOfWork sessions. The tests share fixed model, category and document
 * names through static fields, so they depend on order. testModelBuild loads content when the root
 * category is missing, then builds and publishes ClassificationTestModel. The execute and copy
 * tests look that model up by name and never create it, which is why suite() adds testModelBuild
 * first. Each test opens a session, closes and reopens it around builds and publishes, and
 * releases in its finally block whatever is still open.
 */
package com.quaretec.shr.kms.classification.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.kms.classification.BioUtil;
import com.quaretec.shr.kms.classification.ExecutionOnUnPublishedModelException;
import com.quaretec.shr.kms.classification.KMSClassificationResultHelper;
import com.quaretec.shr.kms.classification.KMSModelBuildingService;
import com.quaretec.shr.kms.classification.KMSModelExecutionService;
import com.quaretec.shr.kms.classification.ModelCache;
import com.quaretec.shr.kms.classification.ModelTestResults;
import com.quaretec.shr.kms.classification.loadcontent.Document;
import com.quaretec.shr.kms.classification.loadcontent.KnowledgeDocument;
import com.quaretec.shr.kms.classification.loadcontent.LoadContent;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.ArrayList;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The test harness for KMS classification functional testing.
 */
public class ClassificationTestCase extends ServerSideEpnyTestCase
{
  protected static ILoggerCategory _log = LoggerFactory.getInstance(ClassificationTestCase.class);
  public static String _applicationName;

  /**
   * Root category for the loaded content. testModelBuild loads content under it only when it is
   * absent. testIncrementalBuildWithFeedback deletes it first, so that run always reloads a
   * smaller share of the data.
   */
  public static String TC_ROOT_CATEGORY_NAME = "20news-18828";
  public static String TC_DOC_TITLE = "rec.sport.baseball:102594";
  public static String TC_MODEL_NAME = "ClassificationTestModel";
  /**
   * Evaluates to "Copy of ClassificationTestModel". testModelCopyAndBuild deletes any model with
   * this name before copying, so a rerun starts from a fresh copy.
   */
  public static String TC_COPY_MODEL_NAME = "Copy of " + TC_MODEL_NAME;

  public static String KC_ROOT_CATEGORY_NAME = "KeywordRootCategory";
  /**
   * Same title as TC_DOC_TITLE, so testKeywordModel scores a document from the content
   * testModelBuild loads; testKeywordModel loads no content of its own.
   */
  public static String KC_DOC_TITLE = "rec.sport.baseball:102594";
  public static String KC_MODEL_NAME = "KeywordModel";

  /**
   * testModelExecuteOnString passes when at least one of rec.motorcycles, rec.sport.baseball or
   * soc.religion.christian ranks in the top three for this text.
   */
  public static String STRING_TO_SCORE = "Marlins ESPN team ball baseball inning base game ride motorcycles bikes helmet God churches Jesus hell";

  /**
   * Prefix for the cache test's model names, giving names such as "CacheModelTest published 0" and
   * "CacheModelTest non-published ". The cleanup queries are built from this prefix.
   */
  public static String TCACHE_MODEL_NAME = "CacheModelTest";

  public static String MIXED_MODEL_NAME = "KBContentModel";
  public static String MIXED_ROOT_CATEGORY_NAME = "KBContent";
  public static String MIXED_APPSERVER_CATEGORY_NAME = "AppServer";
  public static String MIXED_CLARITY_CATEGORY_NAME = "Clarity";
  /**
   * Document whose AppServer and Clarity scores testMixedModel checks against the keyword rules it
   * sets.
   */
  public static String MIXED_DOC_TITLE = "AppServer:10.txt";

  /**
   * Constructor used when invoked by junit.
   * 
   * @param anyName
   *            String name to use for test case name.
   */
  public ClassificationTestCase(String anyName)
  {
    // JUnit 3 runs the public method whose name equals anyName, which is how suite() picks each
    // test.
    super(anyName);
  }

  /**
   * Method to prepare test before run method is invoked
   * 
   * @throws java.lang.Exception
   */
  public void setUp() throws Exception
  {
    super.setUp();
  }

  /**
   * Method to clean up after run method of test is invoked
   * 
   * @throws java.lang.Exception
   */
  public void tearDown() throws Exception
  {
    super.tearDown();
  }

  /**
   * Sends text to the KMS logger category under a fixed message key, with the value filling the
   * {0} slot. anyToOut must not be null, because toString is called on it.
   */
  protected void log(Object anyToOut)
  {
    _log.info("LOG_KMS_CLASSIFICATION_TEST_CASE_OUTPUT", "{0}", SuggestedCategory.KMS, anyToOut.toString());
  }
  
  /**
   * 
   * @throws Exception
   */
  public void testModelBuild() throws Exception
  {
    BioService bs = null;
    UnitOfWork uow = null;

    try
    {
      // cleanup old instance of test data
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);
      BioUtil.deleteModel(TC_MODEL_NAME, uow);

      // The false argument appears only on this first lookup; the lookup after loading content
      // omits it.
      Bio topLevelCategoryBio = BioUtil.findCategory(TC_ROOT_CATEGORY_NAME, uow, false);
      // If the top level category bio isn't found, the content hasn't been loaded.
      if (topLevelCategoryBio == null)
      {
        LoadContent lc = new LoadContent("k:\\20news-18828", TC_ROOT_CATEGORY_NAME, null, "knowledge_document", null, new Double(0.1),
            new Long(0), null, null);
        // After loading, the session is closed and reopened so the category lookup below runs in a
        // fresh UnitOfWork. Setting each reference to null after closing keeps the finally block
        // from closing it a second time.
        lc.loadContent();
        uow.close();
        uow = null;
        bs.cleanup();
        bs = null;
        bs = BioUtil.getBioService();
        uow = BioUtil.getUOW(bs);
        topLevelCategoryBio = BioUtil.findCategory(TC_ROOT_CATEGORY_NAME, uow);
      }

      Bio modelBio = BioUtil.createModel(uow, TC_MODEL_NAME, null, new Double(0.1), new Long(0));
      modelBio.set("km_max_training_docs_per_category", new Integer(150));
      BioUtil.addScoredCategoriesForRootCategory(uow, modelBio, topLevelCategoryBio, false, true);

      // The new model is saved before its status is checked and before the building service sees
      // it; a fresh model must report not_built.
      uow.save();

      assertTrue("Model build status is not not_built. Was " + BioUtil.getLabelStatus(modelBio),
          BioUtil.getLabelStatus(modelBio).equals("not_built"));

      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
      KMSModelBuildingService modelBuildingService = (KMSModelBuildingService)mgr.getLocalService("KMSModelBuildingService");
      // buildAndTestModel works on the Bio held by this session. Its status change reaches storage
      // only through the save that follows.
      ModelTestResults mtr = modelBuildingService.buildAndTestModel(modelBio);
      mtr.logResults();

      // the model testing should update the status of the model.
      uow.save();

      assertTrue("Model build status is not built_and_tested. Was " + BioUtil.getLabelStatus(modelBio),
          BioUtil.getLabelStatus(modelBio).equals("built_and_tested"));
      
      // The counts must be consistent. Training and testing must both be positive, approved
      // feedback must be zero because this test adds none, and the total must equal training plus
      // testing. For example, 1200 training and 300 testing docs require km_num_docs to be 1500.
      Integer numTrainingDocs = (Integer)modelBio.get("km_num_docs_used_in_training");
      assertTrue("Num training docs was unexpected.", numTrainingDocs != null && numTrainingDocs.intValue() > 0);
      log("Built a model " + TC_MODEL_NAME + " with " + numTrainingDocs + " training docs.");
      
      Integer numTestingDocs = (Integer)modelBio.get("km_num_docs_used_in_testing");
      assertTrue("Num testing docs was unexpected.", numTestingDocs != null && numTestingDocs.intValue() > 0);
      log("Built a model " + TC_MODEL_NAME + "  with " + numTestingDocs + " testing docs.");

      Integer numApprovedFeedbackDocs = (Integer)modelBio.get("km_num_docs_from_approved_feedback");
      assertTrue("Num testing docs was unexpected.", numApprovedFeedbackDocs != null && numApprovedFeedbackDocs.intValue() == 0);
      log("Built a model " + TC_MODEL_NAME + "  with " + numApprovedFeedbackDocs + " approved from feedback docs.");

      Integer numTotalDocs = (Integer)modelBio.get("km_num_docs");
      assertTrue("Num testing docs was unexpected.", numTotalDocs != null && numTotalDocs.intValue() == (numTrainingDocs.intValue() + numTestingDocs.intValue()));
      log("Built a model " + TC_MODEL_NAME + "  with " + numTotalDocs + " total docs.");
      
      // The BioRef outlives the session. It is used to fetch the model again in each new
      // UnitOfWork below.
      BioRef modelBioRef = modelBio.getBioRef();

      uow.close();
      uow = null;
      bs.cleanup();
      bs = null;

      // reload the model from the db.
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);
      modelBio = uow.fetchBio(modelBioRef);
 
      // Check that the selected model seed is being stored
      String seed = modelBio.getString("km_seed");
      // The expected "0" is the same value passed as the last argument of createModel above.
      assertTrue("Model seed not 0.", seed != null && seed.equals("0"));
      
      // The results read back from storage must match the in-memory results exactly, since
      // accuracy is compared with == rather than a tolerance.
      ModelTestResults modelTestResults = BioUtil.getModelTestResults(modelBio); 
      assertTrue("Model test results are not set.", modelTestResults != null);
      assertTrue("Accuracy of model test results obtained from XML is not the same",
          mtr.getAccuracy() == modelTestResults.getAccuracy());
     
      // clear the seed value and disable random model building.
      modelBio.set("km_seed",null);
      // With the seed cleared and random building turned off, the rebuild below must reproduce the
      // stored accuracy exactly. The assertion compares the two values with ==.
      modelBio.set("km_random_model_build_flag", Boolean.FALSE);
      uow.save();
      Integer numTrainingDocsAfterRebuild = (Integer)modelBio.get("km_num_docs_used_in_training");
      assertTrue("Number of training docs have changed after rebuild",
          numTrainingDocs.equals(numTrainingDocsAfterRebuild));

      // build and test the model again.
      ModelTestResults modelTestResultsAfterRebuild = modelBuildingService.buildAndTestModel(modelBio);

      assertTrue("Accuracy of model test results after rebuild is not the same "+ modelTestResultsAfterRebuild.getAccuracy()+"<>"+modelTestResults.getAccuracy(),
          modelTestResultsAfterRebuild.getAccuracy() ==modelTestResults.getAccuracy());

      uow.close();
      uow = null;
      bs.cleanup();
      bs = null;

      // Now test asynchronous model building. Start asynch process, then check for completion.
      modelBuildingService.buildAndTestModelAsync(modelBioRef);

      // Now check every second for up to 2 minutes to see if the model was built yet.
      int counter = 0;
      while (true)
      {
        // Each poll sleeps one second, opens a fresh session to read the status, and closes that
        // session before acting on the status, so no session stays open across the sleeps.
        Thread.sleep(1000);

        bs = BioUtil.getBioService();
        uow = BioUtil.getUOW(bs);
        modelBio = uow.fetchBio(modelBioRef);

        String status = BioUtil.getLabelStatus(modelBio);

        uow.close();
        uow = null;
        bs.cleanup();
        bs = null;

        // Once the status reads built_and_tested, the model is published and then re-read in a new
        // session to confirm km_published_flag is true.
        if (status.equals("built_and_tested"))
        {
          // you're done!

          // now publish.
          modelBuildingService.publishModel(modelBioRef);

          // now check again and see if the model was published.
          bs = BioUtil.getBioService();
          uow = BioUtil.getUOW(bs);
          modelBio = uow.fetchBio(modelBioRef);

          Boolean publishFlag = (Boolean)modelBio.get("km_published_flag");
          assertTrue("Model is not published.", (publishFlag != null) && publishFlag.booleanValue());

          // The session opened for the publish check is still open at this break; the finally
          // block closes it.
          break;
        }
        else if (++counter > 120)
        {
          // The counter is checked only on polls that have not reached built_and_tested. The test
          // fails on the 121st such poll, roughly two minutes after the async build started.
          fail("Didn't get to the right model build status after 2 minutes of async building. Current state is :" + status);
        }
      }
    }
    catch (Exception e)
    {
      // The stack trace is printed and the exception rethrown, so JUnit still reports the test as
      // an error.
      e.printStackTrace();
      throw e;
    }
    finally
    {
      // The UnitOfWork is closed before its BioService is cleaned up, reversing the order in which
      // they were obtained. Null checks skip resources already released inside the try block.
      if (uow != null)
        uow.close();

      if (bs != null)
        bs.cleanup();
    }
  }

  /**
   * 
   * @throws Exception
   */
  public void testModelExecute() throws Exception
  {
    BioService bs = null;
    UnitOfWork uow = null;
    BioService bs2 = null;
    UnitOfWork uow2 = null;

    try
    {
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);

      // The document, its expected category and the model must already exist; this test creates
      // none of them and relies on testModelBuild having run.
      Bio docToClassifyBio = BioUtil.findKMDoc(TC_DOC_TITLE, uow);
      Bio categoryBio = BioUtil.findCategoryForKMDoc(docToClassifyBio, uow);
      Bio modelBio = BioUtil.findModel(TC_MODEL_NAME,uow);
      
      long st = System.currentTimeMillis();
      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
      KMSModelExecutionService modelExecutionService = (KMSModelExecutionService)mgr.getLocalService("KMSModelExecutionService");
      BioCollection scoredCategories = modelExecutionService.executeModel(TC_MODEL_NAME, docToClassifyBio);
      long et = System.currentTimeMillis();
      log("Model execution time " + (et - st));

      assertNotNull("Got no results from model execution.", scoredCategories);
      assertTrue("Got no results from model execution.", scoredCategories.size() > 0);
      
      log("Scored doc " + TC_DOC_TITLE + " that should be in " + categoryBio.get("km_name"));
      for (int i = 0; i < scoredCategories.size(); ++i)
      {
        Bio scoredCatBio = scoredCategories.elementAt(i);
        log(scoredCatBio.get("km_score") + " for " + scoredCatBio.get("km_name"));
      }

      // check the first scored category 
      assertTrue("Classified into wrong category. Expected "+categoryBio.get("km_name")+" Got "+scoredCategories.elementAt(0).get("km_name"),
          categoryBio.getBioRef().equals(scoredCategories.elementAt(0).getBioRef()));
      
      // OK, actual model execution is working, let's test the saving of the classification result bio.
      BioRef resultBioRef = KMSClassificationResultHelper.createResultBio(docToClassifyBio.getBioRef(), modelBio.getBioRef(), scoredCategories);
      KMSClassificationResultHelper.updateResultBio(resultBioRef, categoryBio.getBioRef());
      // reload the classification result bio in a new uow and double-check all the attributes.
      bs2 = BioUtil.getBioService();
      uow2 = BioUtil.getUOW(bs2);
      Bio resultBio = KMSClassificationResultHelper.findResultBio(uow2, docToClassifyBio, modelBio);
      assertTrue("No classification result bio found.", resultBio != null);

      BioCollection suggestedCategories = resultBio.getBioCollection("km_suggested_categories");
      assertTrue("No suggested categories found in classification result bio", (suggestedCategories != null && suggestedCategories.size() > 0));
      // Compares the two lists position by position, so the stored suggestions must keep the order
      // and the BioRefs of the execution results. Scores only need to agree within 0.01.
      for (int i = 0; i < suggestedCategories.size(); ++i)
      {
        Bio suggestedCategory = suggestedCategories.elementAt(i);
        Double suggestedCategoryScore = (Double)suggestedCategory.get("km_score");
        Bio scoredCategoryFromModelExecution = scoredCategories.elementAt(i);
        Double scoredCategoryFromModelExecutionScore = (Double)scoredCategoryFromModelExecution.get("km_score");
        
        assertTrue("Suggested categories in the classification result bio didn't correpond to model execution results.",
            suggestedCategory.getBioRef().equals(scoredCategoryFromModelExecution.getBioRef())
                && Math.abs(suggestedCategoryScore.doubleValue() - scoredCategoryFromModelExecutionScore.doubleValue()) < 0.01);

      }
      
      BioCollection actualCategories = resultBio.getBioCollection("km_actual_categories");
      assertTrue("No actual categories found in classification result bio", (actualCategories != null && actualCategories.size() > 0));
      // Exactly one actual category is expected, namely the one passed to updateResultBio above.
      assertTrue("More than one actual category found in classification result bio. Number was " + actualCategories.size(),
          (actualCategories.size() == 1));

      Bio actualCategory = actualCategories.elementAt(0);
      assertTrue("Actual category in classification result didn't match category for this doc.", 
          categoryBio.getBioRef().equals(actualCategory.getBioRef()));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (uow != null)
        uow.close();
      if (bs != null)
        bs.cleanup();

      if (uow2 != null)
        uow2.close();
      if (bs2 != null)
        bs2.cleanup();

    }
  }
  
  /**
   * 
   * @throws Exception
   */
  public void testModelExecuteOnString() throws Exception
  {
    BioService bs = null;
    UnitOfWork uow = null;

    try
    {
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);

      BioUtil.findModel(TC_MODEL_NAME, uow);

      // execute the model on the string to score.
      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
      KMSModelExecutionService modelExecutionService = (KMSModelExecutionService)mgr.getLocalService("KMSModelExecutionService");
      BioCollection scoredCategories = null;

      // This overload scores raw text rather than a document bio and takes the current UnitOfWork.
      scoredCategories = modelExecutionService.executeModel(TC_MODEL_NAME, STRING_TO_SCORE, uow);
      assertTrue("Got back an empty biocollection of categories with scores", (scoredCategories != null && scoredCategories.size() > 0));

      log("Scored string: " + STRING_TO_SCORE);
      boolean correctlyClassifiedInTop3 = false;
      for (int i = 0; i < scoredCategories.size(); ++i)
      {
        Bio catBioWithScore = scoredCategories.elementAt(i);
        String catName = catBioWithScore.getString("km_name");
        Double score = (Double)catBioWithScore.get("km_score");
        log(score + " for " + catName);

        // Only ranks 0 to 2 are examined, and one match among them is enough. For example, a
        // ranking of X, rec.sport.baseball, Y sets the flag even though the other two expected
        // names are missing.
        if (i < 3)
        {
          if ((catName.equals("rec.motorcycles")) || (catName.equals("rec.sport.baseball")) || (catName.equals("soc.religion.christian")))
          {
            correctlyClassifiedInTop3 = true;
          }
        }

      }
      assertTrue("The top3 categories didn't contain the categories expected.", correctlyClassifiedInTop3);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (uow != null)
        uow.close();
      if (bs != null)
        bs.cleanup();

    }
  }

  /**
   * 
   * @throws Exception
   */
  public void testModelCopyAndBuild() throws Exception
  {
    BioService bs = null;
    UnitOfWork uow = null;

    try
    {
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);

      // The copy is deleted first, so repeated runs do not fail on an existing name. The source
      // model must already exist from testModelBuild.
      BioUtil.deleteModel(TC_COPY_MODEL_NAME, uow);
      Bio modelBioToCopy = BioUtil.findModel(TC_MODEL_NAME, uow);
      Bio modelBio = BioUtil.copyModel(uow, modelBioToCopy, TC_COPY_MODEL_NAME);

      uow.save();

      // build and test the model.
      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
      KMSModelBuildingService modelBuildingService = (KMSModelBuildingService)mgr.getLocalService("KMSModelBuildingService");
      ModelTestResults mtr = modelBuildingService.buildAndTestModel(modelBio);
      mtr.logResults();

      // the model testing should update the status of the model.
      uow.save();

      Bio docToClassifyBio = BioUtil.findKMDoc(TC_DOC_TITLE, uow);
      Bio categoryBio = BioUtil.findCategoryForKMDoc(docToClassifyBio, uow);

      KMSModelExecutionService modelExecutionService = (KMSModelExecutionService)mgr.getLocalService("KMSModelExecutionService");
      // The copy is executed by its name right after building, without a separate publish step.
      // The test asserts only that some scores come back; the loop below just logs them.
      BioCollection scoredCategories = modelExecutionService.executeModel(TC_COPY_MODEL_NAME, docToClassifyBio, 0.0, 0, true);
      assertTrue("Got back an empty biocollection of categories with scores", (scoredCategories != null && scoredCategories.size() > 0));

      log("Scored doc " + TC_DOC_TITLE + " that should be in " + categoryBio.get("km_name"));
      for (int i = 0; i < scoredCategories.size(); ++i)
      {
        Bio catBioWithScore = scoredCategories.elementAt(i);
        String catName = catBioWithScore.getString("km_name");
        Double score = (Double)catBioWithScore.get("km_score");
        log(score + " for " + catName);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (uow != null)
        uow.close();
      if (bs != null)
        bs.cleanup();
    }
  }

  /**
   * 
   * @throws Exception
   */
  public void testKeywordModel() throws Exception
  {
    BioService bs = null;
    UnitOfWork uow = null;

    try
    {
      // cleanup old instance of test data
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);
      BioUtil.deleteModel(KC_MODEL_NAME, uow);

      // Keyword model with seven hand-written rules on categories A to G, all under a newly
      // created root category. The test requires no training content of its own beyond the scored
      // document.
      Bio modelBio = BioUtil.createModel(uow, KC_MODEL_NAME);

      BioType bioType = Metadata.getInstance().getBioType("knowledge_document");

      // create top level category bio.
      Bio topLevelCategoryBio = BioUtil.createCategory(uow, KC_ROOT_CATEGORY_NAME, null, bioType, -1);

      // category A
      Bio aCategoryBio = BioUtil.createCategory(uow, "A", topLevelCategoryBio, bioType, 1);
      // This will score 0.5 if doc contains marlins and 0.55 if it doesn't.
      BioUtil.createScoredCategory(uow, modelBio, aCategoryBio, "! marlins ? 0.55 : 0.5", false);

      // category B
      Bio bCategoryBio = BioUtil.createCategory(uow, "B", topLevelCategoryBio, bioType, 1);
      // The assertions below expect only A, B, D and G in the results, with A at 0.5 and the
      // others at 1.0. The rules for C, E and F must therefore produce no entry for this document,
      // or the test fails.
      BioUtil.createScoredCategory(uow, modelBio, bCategoryBio, "! foobar", false);

      // category C
      Bio cCategoryBio = BioUtil.createCategory(uow, "C", topLevelCategoryBio, bioType, 1);
      BioUtil.createScoredCategory(uow, modelBio, cCategoryBio, "foobar", false);

      // category D
      Bio dCategoryBio = BioUtil.createCategory(uow, "D", topLevelCategoryBio, bioType, 1);
      BioUtil.createScoredCategory(uow, modelBio, dCategoryBio, "(math logic) || marlins", false);

      // category E
      Bio eCategoryBio = BioUtil.createCategory(uow, "E", topLevelCategoryBio, bioType, 1);
      BioUtil.createScoredCategory(uow, modelBio, eCategoryBio, "marlins math logic", false);

      // category F
      Bio fCategoryBio = BioUtil.createCategory(uow, "F", topLevelCategoryBio, bioType, 1);
      BioUtil.createScoredCategory(uow, modelBio, fCategoryBio, "foo bar 9k9", false);

      // category G
      Bio gCategoryBio = BioUtil.createCategory(uow, "G", topLevelCategoryBio, bioType, 1);
      BioUtil.createScoredCategory(uow, modelBio, gCategoryBio, "ESPN and marlins", false);

      uow.save();

      // Now perform a build and test operation on the model.
      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
      KMSModelBuildingService modelBuildingService = (KMSModelBuildingService)mgr.getLocalService("KMSModelBuildingService");
      ModelTestResults mtr = modelBuildingService.buildAndTestModel(modelBio);
      mtr.logResults();

      // The reference is captured before the session closes so publishModel can work from it
      // without an open UnitOfWork.
      BioRef modelBioRef = modelBio.getBioRef();

      // save and close the UOW.
      uow.save();
      uow.close();
      uow = null;
      bs.cleanup();
      bs = null;

      // Publish the model. This is necessary because execution occurs using the published model.
      modelBuildingService.publishModel(modelBioRef);

      // Get a new uow so that all references from the prior uow are flushed.
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);

      Bio docToClassifyBio = BioUtil.findKMDoc(KC_DOC_TITLE, uow);
      modelBio = BioUtil.findModel(KC_MODEL_NAME,uow);

      KMSModelExecutionService modelExecutionService = (KMSModelExecutionService)mgr.getLocalService("KMSModelExecutionService");
      BioCollection scoredCategories = modelExecutionService.executeModel(KC_MODEL_NAME, docToClassifyBio);
      assertTrue("Got back an empty biocollection of categories with scores", (scoredCategories != null && scoredCategories.size() > 0));

      log("Scoring doc " + KC_DOC_TITLE);
      for (int i = 0; i < scoredCategories.size(); ++i)
      {
        Bio catBioWithScore = scoredCategories.elementAt(i);
        String catName = catBioWithScore.getString("km_name");
        Double score = (Double)catBioWithScore.get("km_score");
        log(score + " for " + catName);
        // Every returned category name is checked. A must score exactly 0.5, G, B and D exactly
        // 1.0, and any other name fails the test at once.
        if (catName.equals("A"))
        {
          assertTrue("Expected score for category " + catName + " was 0.5, but got " + score.doubleValue() + " instead",
              (score.doubleValue() == 0.5));
        }
        else if (!catName.equals("G") && !catName.equals("B") && !catName.equals("D"))
        {
          fail("Didn't expect to find category " + catName + ".");
        }
        else
        {
          assertTrue("Expect score for category " + catName + " was 1.0.", (score.doubleValue() == 1.0));
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (uow != null)
        uow.close();
      if (bs != null)
        bs.cleanup();
    }
  }

  /**
   * Test model cache functionality
   * 
   * @throws Exception
   */
  public void testModelCache() throws Exception
  {
    BioService bs = null;
    UnitOfWork uow = null;

    try
    {
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);

      ModelCache modelCache = ModelCache.getInstance();
      // At least two slots are needed so that models 0 and 1 can each be evicted in turn while the
      // rest stay cached.
      int cacheSize = modelCache.getCacheSize();

      assertTrue("Model size is too small for this test. Min cache size required is 2", (cacheSize >= 2));

      // Removes leftovers from an earlier run: every km_model whose name matches the pattern built
      // from TCACHE_MODEL_NAME.
      Query query = new Query("km_model", "km_model.km_model_name ~=\"" + TCACHE_MODEL_NAME + "%%\"", null);
      BioCollection col = uow.findByQuery(query);

      // delete the models if they exist
      for (int i = 0; i < col.size(); ++i)
      {
        col.elementAt(i).delete();
      }

      uow.save();
      uow.close();
      uow = null;
      bs.cleanup();
      bs = null;

      // Refresh the session.
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);

      // Create one more published model than the cache size
      ArrayList publishedModels = new ArrayList();
      // Creates cacheSize + 1 published models, one more than the cache holds, so that loading the
      // last one forces an eviction.
      for (int i = 0; i < cacheSize + 1; ++i)
      {
        Bio modelBio = uow.createBio("km_model");
        modelBio.set("km_model_name", TCACHE_MODEL_NAME + " published " + i);
        modelBio.set("km_published_flag", Boolean.TRUE);
        publishedModels.add(modelBio);
      }

      // Create a non-published model
      Bio unPublishedModel = uow.createBio("km_model");
      unPublishedModel.set("km_model_name", TCACHE_MODEL_NAME + " non-published ");
      uow.save();

      // Clear the cache and load to fill it up
      modelCache.removeAll();
      assertTrue("Unexpected number of models 0", modelCache.numModelsInCache() == 0);
      // Loads models 0 to cacheSize-1 in order, and the count must grow by one per load. With
      // cacheSize 2, loading p0 then p1 gives counts 1 and 2.
      for (int i = 0; i < cacheSize; ++i)
      {
        Bio modelBio = (Bio)publishedModels.get(i);
        String modelName = modelBio.getString("km_model_name");
        Object result = modelCache.getModel(modelName, uow);
        assertNotNull("result of getModel was null", result);
        assertTrue("Model wasn't added to the cache", modelCache.isModelInCache(modelName));
        assertTrue("Unexpected number of models " + modelCache.numModelsInCache() + "!=" + (i + 1),
            (modelCache.numModelsInCache() == i + 1));
      }

      // Make sure that all the models are in the cache
      for (int i = 0; i < cacheSize; ++i)
      {
        Bio modelBio = (Bio)publishedModels.get(i);
        String modelName = modelBio.getString("km_model_name");
        assertTrue("Model was not found in the cache", modelCache.isModelInCache(modelName));
      }

      // Loading an unpublished model without the force flag must fail
      Bio tempModelBio = unPublishedModel;
      String tempModelName = tempModelBio.getString("km_model_name");
      try
      {
        modelCache.getModel(tempModelName, uow);
        fail("ExecutionOnUnPublishedModelException was not thrown.");
      }
      catch (ExecutionOnUnPublishedModelException ex)
      {
      }

      // Loading an unpublished model with the force flag must not cache it
      Object result = modelCache.getModel(tempModelName, true, uow);
      assertTrue("Model was not expected in the cache", !modelCache.isModelInCache(tempModelName));
      assertTrue("Unexpected number of models " + modelCache.numModelsInCache(), (modelCache.numModelsInCache() == cacheSize));

      // Load a published model that is already cached
      tempModelBio = (Bio)publishedModels.get(publishedModels.size() - 2);
      tempModelName = tempModelBio.getString("km_model_name");
      result = modelCache.getModel(tempModelName, uow);
      assertNotNull("Result was expected to be null since model is not published", result);

      // The cached models must be unchanged
      assertTrue("Unexpected number of models " + modelCache.numModelsInCache(), (modelCache.numModelsInCache() == cacheSize));
      for (int i = 0; i < cacheSize; ++i)
      {
        Bio modelBio = (Bio)publishedModels.get(i);
        String modelName = modelBio.getString("km_model_name");
        assertTrue("Model was not found in the cache", modelCache.isModelInCache(modelName));
      }

      // Load the published model that is not cached yet
      tempModelBio = (Bio)publishedModels.get(publishedModels.size() - 1);
      tempModelName = tempModelBio.getString("km_model_name");
      result = modelCache.getModel(tempModelName, uow);
      assertNotNull("Result was expected to be null since model is not published", result);

      // Model 0 must be evicted, models 1 to cacheSize must be cached
      assertTrue("Unexpected number of models " + modelCache.numModelsInCache(), (modelCache.numModelsInCache() == cacheSize));
      tempModelBio = (Bio)publishedModels.get(0);
      tempModelName = tempModelBio.getString("km_model_name");
      assertTrue("Model was found in the cache", !modelCache.isModelInCache(tempModelName));
      for (int i = 1; i < cacheSize + 1; ++i)
      {
        Bio modelBio = (Bio)publishedModels.get(i);
        String modelName = modelBio.getString("km_model_name");
        assertTrue("Model was not found in the cache", modelCache.isModelInCache(modelName));
      }

      // Reload model 0, which should evict model 1
      tempModelBio = (Bio)publishedModels.get(0);
      tempModelName = tempModelBio.getString("km_model_name");
      result = modelCache.getModel(tempModelName, uow);
      assertNotNull("Result was expected to be null since model is not published", result);

      // All models except model 1 must be cached
      assertTrue("Unexpected number of models " + modelCache.numModelsInCache(), (modelCache.numModelsInCache() == cacheSize));
      tempModelBio = (Bio)publishedModels.get(1);
      tempModelName = tempModelBio.getString("km_model_name");
      assertTrue("Model was found in the cache", !modelCache.isModelInCache(tempModelName));
      for (int i = 0; i < publishedModels.size(); ++i)
      {
        if (i == 1)
          continue;
        Bio modelBio = (Bio)publishedModels.get(i);
        String modelName = modelBio.getString("km_model_name");
        assertTrue("Model was not found in the cache", modelCache.isModelInCache(modelName));
      }

      // Remove all test models from the cache
      for (int i = 0; i < publishedModels.size(); ++i)
      {
        Bio modelBio = (Bio)publishedModels.get(i);
        String modelName = modelBio.getString("km_model_name");
        modelCache.removeModel(modelName);
      }
      assertTrue("Unexpected number of models 0", modelCache.numModelsInCache() == 0);

      // Removed the test models from the system
      query = new Query("km_model", "km_model.km_model_name ~=\"" + TCACHE_MODEL_NAME + "%%\"", null);
      col = uow.findByQuery(query);

      // delete the models if they exist
      for (int i = 0; i < col.size(); ++i)
      {
        col.elementAt(i).delete();
      }
      uow.save();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (uow != null)
        uow.close();
      if (bs != null)
        bs.cleanup();
    }
  }

  /**
   * 
   * @throws Exception
   */
  public void testMixedModel() throws Exception
  {
    BioService bs = null;
    UnitOfWork uow = null;

    try
    {
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);

      // Content loading and model setup run only when the model is missing. When it already
      // exists, the keyword rules stored earlier are reused unchanged.
      Bio modelBio = BioUtil.findModel(MIXED_MODEL_NAME, uow,false);
      if (modelBio == null)
      {
          LoadContent lc = new LoadContent("k:\\KBContent", MIXED_ROOT_CATEGORY_NAME, null, "KBArticle", null, null,
            new Long(0), null, null);
          lc.loadContent();    
          Bio topLevelCategoryBio = BioUtil.findCategory(MIXED_ROOT_CATEGORY_NAME, uow);          

          modelBio = BioUtil.createModel(uow,MIXED_MODEL_NAME,null,new Double(0.1),new Long(0));
          BioUtil.addScoredCategoriesForRootCategory(uow, modelBio, topLevelCategoryBio, false, true);
          
          uow.save();
          
          Bio scoredCategoryBio = BioUtil.findScoredCategory(MIXED_APPSERVER_CATEGORY_NAME,uow);
          // With the condition true, AppServer scores 1 and Clarity 1; otherwise they score 0.1
          // and 0. The assertions below expect 0.1 and 0, so the condition term must not hold for
          // MIXED_DOC_TITLE.
          scoredCategoryBio.set("km_keyword_rule", "quiqibo ? 1 : 0.1");
          
          scoredCategoryBio = BioUtil.findScoredCategory(MIXED_CLARITY_CATEGORY_NAME,uow);
          scoredCategoryBio.set("km_keyword_rule", "quiqibo ? 1 : 0");
          
          uow.save();
      }
      // Now perform a build and test operation on the model.
      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
      KMSModelBuildingService modelBuildingService = (KMSModelBuildingService)mgr.getLocalService("KMSModelBuildingService");
      ModelTestResults mtr = modelBuildingService.buildAndTestModel(modelBio);
      mtr.logResults();

      // save and close the UOW.
      uow.save();
      BioRef modelBioRef = modelBio.getBioRef();
      uow.close();
      uow = null;
      bs.cleanup();
      bs = null;

      // Publish the model. This is necessary because execution occurs using the published model.
      modelBuildingService.publishModel(modelBioRef);

      // Get a new uow so that all references from the prior uow are flushed.
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);

      Bio docToClassifyBio = BioUtil.findKMDoc(MIXED_DOC_TITLE, uow);
      modelBio = BioUtil.findModel(MIXED_MODEL_NAME,uow);

      KMSModelExecutionService modelExecutionService = (KMSModelExecutionService)mgr.getLocalService("KMSModelExecutionService");
      BioCollection scoredCategories = modelExecutionService.executeModel(MIXED_MODEL_NAME, docToClassifyBio);
      assertTrue("Got back an empty biocollection of categories with scores", (scoredCategories != null && scoredCategories.size() > 0));
      log("Scoring doc " + MIXED_DOC_TITLE);
      for (int i = 0; i < scoredCategories.size(); ++i)
      {
        Bio catBioWithScore = scoredCategories.elementAt(i);
        String catName = catBioWithScore.getString("km_name");
        Double score = (Double)catBioWithScore.get("km_score");
        log(score + " for " + catName);
        // Only AppServer and Clarity are checked, with exact equality. Other categories in the
        // results are only logged.
        if (catName.equals(MIXED_APPSERVER_CATEGORY_NAME))
        {
          assertTrue(score.doubleValue() == 0.1);
        }
        if (catName.equals(MIXED_CLARITY_CATEGORY_NAME))
        {
          assertTrue(score.doubleValue() == 0);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (uow != null)
        uow.close();
      if (bs != null)
        bs.cleanup();
    }
  }

  public void testIncrementalBuildWithFeedback() throws Exception
  {
    // Only 5% of the content is loaded for the first build. The documents skipped by the load
    // serve as unseen documents to classify in later iterations.
    double percentDataForInitialTraining = 0.05; // 5%
    double percentDataToClassify = 0.50; // 50%

    int totalIterations = 10; // we are doing 10 iterations.
    // 10 / 0.50 gives a step of 20. Iteration i classifies skipped docs i, i+20, i+40 and so on,
    // so ten iterations cover offsets 0 to 9 of each block of 20, which is half of the skipped
    // docs.
    int docStepPerIteration = (int)(totalIterations / percentDataToClassify); 

    String dataSetName = "k:\\20news-18828";
    String bioType = "knowledge_document";

    BioService bs = null;
    UnitOfWork uow = null;

    try
    {
      // Cleanup any old instances of the data
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);
      BioUtil.deleteModel(TC_MODEL_NAME, uow);
      BioUtil.deleteCategory(TC_ROOT_CATEGORY_NAME, uow);

      // Load the content data - but only a small percentage of it this time.
      LoadContent lc = new LoadContent(dataSetName, TC_ROOT_CATEGORY_NAME, null, bioType, null, new Double(
          percentDataForInitialTraining), new Long(0), null, null);
      // Skipped-document collection must be switched on before loadContent, or getSkippedDocs has
      // nothing to return. The entries are used below as file names.
      lc.setCollectSkippedDocs(true);
      lc.loadContent();
      ArrayList skippedDocs = lc.getSkippedDocs();
      lc = null;

      uow.close();
      uow = null;
      bs.cleanup();
      bs = null;

      // Refresh the session.
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);

      Bio topLevelCategoryBio = BioUtil.findCategory(TC_ROOT_CATEGORY_NAME, uow);
      Bio modelBio = BioUtil.createModel(uow, TC_MODEL_NAME, null, null, new Long(0));

      BioUtil.addScoredCategoriesForRootCategory(uow, modelBio, topLevelCategoryBio, false, true);
      uow.save();

      // now build the model.
      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
      KMSModelBuildingService modelBuildingService = (KMSModelBuildingService)mgr.getLocalService("KMSModelBuildingService");
      // buildModel only builds, with no test pass, unlike buildAndTestModel in the other tests.
      modelBuildingService.buildModel(modelBio);
      uow.save();

      // Refresh the session and reload the model bio.
      BioRef modelBioRef = modelBio.getBioRef();
      uow.close();
      uow = null;
      bs.cleanup();
      bs = null;
      // Publish the model. This is necessary because execution occurs using the published model.
      modelBuildingService.publishModel(modelBioRef);

      mgr = EpnyServiceManagerFactory.getInstance();
      KMSModelExecutionService modelExecutionService = (KMSModelExecutionService)mgr.getLocalService("KMSModelExecutionService");

      // Now clasify the specified number of docs
      for (int i = 0; i < totalIterations; ++i)
      {
        bs = BioUtil.getBioService();
        uow = BioUtil.getUOW(bs);

        modelBio = uow.fetchBio(modelBioRef);

        int j;
        // The loop stops once j + i passes the list. With 45 skipped docs, iteration 0 uses
        // indexes 0, 20 and 40 and ends at j = 60, so 60 / 20 logs 3 results. Iteration 9 uses 9
        // and 29 and logs 2.
        for (j = 0; (j + i) < skippedDocs.size(); j += docStepPerIteration)
        {
          String filename = (String)skippedDocs.get(j + i);

          Document doc = new KnowledgeDocument(filename, LoadContent.DEFAULT_LOCALE, LoadContent.DEFAULT_DOCUMENT_STATUS, null);
          Bio docBio = doc.createDocBio(uow);
          doc.postSave();

          Bio actualCategory = null;

          // Execute the model and create a result bio for this doc. 
          Bio resultBio = modelExecutionService.executeModelAndCreateResultBio(TC_MODEL_NAME, docBio);
          assertTrue("Result bio was null", resultBio != null);
          // Set the correct category for the doc.
          KMSClassificationResultHelper.updateResultBio(resultBio, actualCategory);

          // get the actual and suggested categories.
          BioCollection actualCategories = resultBio.getBioCollection("km_actual_categories");
          for (int k = 0; k < actualCategories.size(); ++k)
          {
            Bio c = actualCategories.elementAt(k);
          }

          BioCollection suggestedCategories = resultBio.getBioCollection("km_suggested_categories");
          for (int k = 0; k < suggestedCategories.size(); ++k)
          {
            Bio c = suggestedCategories.elementAt(k);
          }
        } // for each doc we are suppose to classify this iteration.

        uow.save();
        uow.close();
        uow = null;
        bs.cleanup();
        bs = null;

        log("Created " + (j / docStepPerIteration) + " classification results.");

        bs = BioUtil.getBioService();
        uow = BioUtil.getUOW(bs);
        modelBio = uow.fetchBio(modelBioRef);

        // Now, for each classification result that was suitable for feedback, add it into the feedback model.
        KMSClassificationResultHelper.addFeedbackIntoModel(uow, modelBio, true);
        uow.save();

        double resultsAccuracy = KMSClassificationResultHelper.getModelResultsAccuracy(uow, modelBio);
        log("Iteration #" + i + " results accuracy: " + resultsAccuracy);
        
        // Now delete all the classification result bios for this model.
        int deletedResults = KMSClassificationResultHelper.deleteResults(uow, modelBio);
        log("Deleted " + deletedResults + " classification results.");

        uow.save();
        uow.close();
        uow = null;
        bs.cleanup();
        bs = null;

        // Get a new BioService and UOW
        bs = BioUtil.getBioService();
        uow = BioUtil.getUOW(bs);
        modelBio = uow.fetchBio(modelBioRef);

        // And now rebuild the model.
        modelBuildingService.buildModel(modelBio);
        // The usage and accuracy counters are read from the session's Bio after buildModel
        // returns, before that session is saved.
        log("Model stats are. Usage:" + modelBio.get("km_usage_counter") + " accuracy " + modelBio.get("km_accuracy_counter"));
        uow.save();
        uow.close();
        uow = null;
        bs.cleanup();
        bs = null;

        // Publish the model each iteration. This is necessary because execution occurs using the published model.
        modelBuildingService.publishModel(modelBioRef);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (uow != null)
        uow.close();
      if (bs != null)
        bs.cleanup();
    }
  }

  /**
   * Runs a membership query for documents in the category named foo and saves the session. It
   * asserts nothing, so it passes whenever the query and the save do not throw.
   */
  public void testTest() throws Exception
  {
    BioService bs = null;
    UnitOfWork uow = null;

    try
    {
      bs = BioUtil.getBioService();
      uow = BioUtil.getUOW(bs);
      // Now find all the docs that belong to this category.

      Query query = new Query("kmdoc", "exists x in km_membership : (x.km_category.km_name='foo' AND x.kmdoc=kmdoc)", null);
      BioCollection col = uow.findByQuery(query);
      uow.save();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (uow != null)
        uow.close();
      if (bs != null)
        bs.cleanup();
    }
  }

  /**
   * Main test suite. Junit executes this
   * method to accumulate and run all test cases.
   * 
   * @return TestSuite object which will be used to test the business logic.
   */
  public static Test suite()
  {
    // Seven tests run, in this order. testIncrementalBuildWithFeedback and testTest are not added
    // here, so they run only when invoked by name. testModelBuild comes first because the execute
    // and copy tests use the model it builds and publishes.
    TestSuite testSuite = new TestSuite();
    testSuite.addTest(new ClassificationTestCase("testModelBuild"));
    testSuite.addTest(new ClassificationTestCase("testModelExecute"));
    testSuite.addTest(new ClassificationTestCase("testModelExecuteOnString"));
    testSuite.addTest(new ClassificationTestCase("testKeywordModel"));
    testSuite.addTest(new ClassificationTestCase("testModelCache"));
    testSuite.addTest(new ClassificationTestCase("testMixedModel"));
    testSuite.addTest(new ClassificationTestCase("testModelCopyAndBuild")); 
    
    return testSuite;
  }

}
