package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class KMSClassificationResultHelper 
{

    public static ILoggerCategory _log = LoggerFactory.getInstance(KMSClassificationResultHelper.class);
    
    /** 
     * Constants to pass as parameters to some of the APIs below
     */
    public static final int ALL_RESULTS = 0;
    public static final int ONLY_TRUE_RESULTS = 1;
    public static final int ONLY_FALSE_RESULTS = 2;
    protected static int NUM_SUGGESTED_CATEGORIES = -1;
    protected static int NUM_ACTUAL_CATEGORIES = -1; 

    public static final int getNumSuggestedCategories(UnitOfWork uow)
    {
        // Both counts are cached in statics, with -1 meaning "not yet read". The first caller's
        // application metadata decides the value for every later call, whatever UnitOfWork is
        // passed.
        if (NUM_SUGGESTED_CATEGORIES == -1)
        {
            // Update the info about how many suggested categories we can have per 
            // result bio
            
            Metadata metadata = Metadata.getInstance(uow.getApplicationName());
            BioType bioType = metadata.getBioType("km_classification_result");
            
            int i = 1;
            // Slots are numbered from 1 and counted only while both the category and its score
            // attribute exist, so a gap ends the count. Example: with _1.._3 present and _4
            // absent, the loop stops at i=4 and the count is 3.
            while (bioType.hasAttribute("km_suggested_category_" + i) &&
                   bioType.hasAttribute("km_suggested_category_score_" + i))
                i++;
                
            NUM_SUGGESTED_CATEGORIES = i -1;
        }
        
        return NUM_SUGGESTED_CATEGORIES;
    }

    public static final int getNumActualCategories(UnitOfWork uow)
    {
        if (NUM_ACTUAL_CATEGORIES == -1)
        {
            // Update the info about how many actual categories we can have per 
            // result bio
            
            Metadata metadata = Metadata.getInstance(uow.getApplicationName());
            BioType bioType = metadata.getBioType("km_classification_result");
            
            int i = 1;
            // Same 1-based contiguous scan as for suggested categories, but only the category
            // attribute is required.
            while (bioType.hasAttribute("km_actual_category_" + i))
                i++;
                
            NUM_ACTUAL_CATEGORIES = i -1;
        }
        
        return NUM_ACTUAL_CATEGORIES;
    }
    
    /**
     * Creates a new km_classification_result instance.
     * 
     * @param uow
     * @param document
     * @param model
     * @param suggestedCategories
     * @return
     * @throws EpiException
     */
    public static Bio createResultBio(UnitOfWork uow, Bio document, Bio model, BioCollection suggestedCategories)
    	throws EpiException
    {
        // Create the new KM Classification Result Bio
        Bio resultBio = uow.createBio("km_classification_result");

        // Set the kmdoc for the Classification Result
        resultBio.set("kmdoc", document);
        
        // Set the model for the Classification Result
        resultBio.set("km_model", model);
    	
        resultBio.set("km_processed_flag", Boolean.FALSE);
        
        if (_log.isDebugEnabled())
            _log.debug("LOG_CREATING_CLASSIFICATION_RESULT_0",
                "Creating classification result for kmdoc {0}. Model {1}.",
	        	SuggestedCategory.KMS, 
	        	document.getString("km_title"), model.getString("km_model_name"));
        
        if (suggestedCategories != null)
        {
        	int numSuggestedCategories = getNumSuggestedCategories(uow); 
	        Bio[] suggestedCategoriesArray = BioUtil.expandBioCollection(suggestedCategories); 
	        
	        if (suggestedCategoriesArray != null)
	        {
		        // Add the first numSuggestedCategories suggested categories into the km_classification_result bio.
		        for (int i=0; i < suggestedCategoriesArray.length && i<numSuggestedCategories; i++)
		        {
		            Bio suggestedCategory = suggestedCategoriesArray[i];
		            Object score = suggestedCategory.get("km_score");

	            	// The score was read above from the passed-in bio before any re-fetch. The
	            	// category itself is re-fetched so that the reference stored on the result
	            	// belongs to this unit of work.
	            	if (uow != suggestedCategory.getUnitOfWork())
	            		suggestedCategory = uow.fetchBio(suggestedCategory.getBioRef());
		            
	                resultBio.set("km_suggested_category_" + (i+1), suggestedCategory);
	                resultBio.set("km_suggested_category_score_" + (i+1), score);
	                
	                if (_log.isDebugEnabled())
	                    _log.debug("LOG_CREATING_CLASSIFICATION_RESULT_1",
	                        "Setting suggested category to {0}. Score was {1}",
	    	        		SuggestedCategory.KMS, 
	    	        		suggestedCategory.getString("km_name"), score);
		        }
	        }
        }
        
        return resultBio;
    }
    
    /**
     * Opens its own service and unit of work, saves, and returns only a BioRef because the Bio
     * belongs to the unit of work closed below. If anything throws, nothing is saved.
     */
    public static BioRef createResultBio(BioRef documentBioRef, BioRef modelBioRef, BioCollection suggestedCategories) 
    	throws EpiException
    {
    	BioService bioService = null;
    	UnitOfWork uow = null;
    	
    	try
    	{
    		bioService = BioUtil.getBioService();
	        uow = BioUtil.getUOW(bioService);
    		
    		// Retrieve the doc
    		Bio document = uow.fetchBio(documentBioRef);
    		
    		// Retrieve the model
    		Bio model = uow.fetchBio(modelBioRef);
    		
    		Bio feedback = createResultBio(uow, document, model, suggestedCategories);
    		
	        uow.save();
    
	        return feedback.getBioRef();
    	}
    	finally
    	{
    		// The unit of work is closed before the service is cleaned up. Both are null-checked
    		// because either acquisition may have failed.
    		if (uow != null)
    			uow.close();
    		
    		if (bioService != null)
    			bioService.cleanup();
    	}
    }
    
    /**
     * Copies kmdoc, the processed flag and every actual and suggested slot, but points the copy at
     * newModelBio. The new bio is not saved here.
     */
    public static Bio copyResultBio(UnitOfWork uow, Bio resultBioToCopy, Bio newModelBio) throws EpiException
    {
    	// Create a new one from scratch
        Bio resultBio = uow.createBio("km_classification_result");
    	
        // Set the kmdoc for the Classification Result
        resultBio.set("kmdoc", resultBioToCopy.get("kmdoc"));

        // Set the model for the Classification Result
        resultBio.set("km_model", newModelBio);

        // Set the processing flag
        resultBio.set("km_processed_flag", resultBioToCopy.get("km_processed_flag"));
         
        // Copy the actual categories
        int numActualCategories = getNumActualCategories(uow);
        
        for (int i=0; i<numActualCategories; i++)
        {
            String attrName = "km_actual_category_" + (i+1);
            resultBio.set(attrName, resultBioToCopy.get(attrName));
        }
        
        // Copy the suggested categories
        int numSuggestedCategories = getNumSuggestedCategories(uow);
    	
		for (int i=0; i<numSuggestedCategories; i++)
		{
		    String attrName = "km_suggested_category_" + (i+1);
		    resultBio.set(attrName, resultBioToCopy.get(attrName));
		    
		    attrName = "km_suggested_category_score_" + (i+1);
		    resultBio.set(attrName, resultBioToCopy.get(attrName));
		}
		
		return resultBio;
    }
	
    public static Bio findResultBio(UnitOfWork uow, Bio document, Bio model) throws EpiException
    {
        // Generate a query to fetch all the existing results for this document
        HelperBio queryBio = uow.createHelperBio("km_classification_result");
        queryBio.useForQBE();
        queryBio.set("kmdoc", document);
        
        // A null model matches results of any model. Only the first match is returned.
        if (model != null)
            queryBio.set("km_model", model);
        
        BioCollection col = uow.findByQuery(queryBio.getQuery());

        return BioUtil.getFirstBioCollectionBio(col);
    }
    
    public static boolean updateResultBio(Bio result, Bio actualCategory) throws EpiException
    {
        // Find the first empty actual category slot
        int numActualCategories = getNumActualCategories(result.getUnitOfWork());
        int i;
        for (i=0; i<numActualCategories; i++)
        {
            // A slot that was never loaded throws EpiDataReadUninitializedException; it is treated
            // as empty, the same as null.
            try
            {
                Object o = result.get("km_actual_category_" + (i+1));
                if (o == null)
                    break;
            }
            catch (EpiDataReadUninitializedException ex)
            {
                break;
            }
        }
        
        if (_log.isDebugEnabled())
        {
            Bio document = result.getBio("kmdoc");
            
            _log.debug("LOG_UPDATING_CLASSIFICATION_RESULT",
		            "Updating classification result for kmdoc {0}. Actual category {1}. Slot {2}",
		            SuggestedCategory.KMS, 
		            document.getString("km_title"), actualCategory.getString("km_name"), 
		            (i == NUM_ACTUAL_CATEGORIES ? "<no empty slots left>" : i + ""));
        }

        
        // Slot index i equals the slot count only when the loop found no null or uninitialized
        // slot. In that case the result is left unchanged and false is returned. The log above
        // shows i as a 0-based index, while the attribute name uses i+1.
        if (i == NUM_ACTUAL_CATEGORIES)
            {
            // There's no empty actual category slot available in the bio, return false
            return false;
            }
        
        result.set("km_actual_category_" + (i+1), actualCategory);
        
        return true;
    }
    
    // Update the given classification result bio with the given actual (true) category. 
    // Returns <i>false</i> if there is no empty actual category slot left in the result bio and <i>true</i> otherwise.
    public static boolean updateResultBio(BioRef resultBioRef, BioRef actualCategoryBioRef) throws EpiException
    {
    	BioService bioService = null;
    	UnitOfWork uow = null;
    	
    	try
    	{
    		bioService = BioUtil.getBioService();
	        uow = BioUtil.getUOW(bioService);
    		
    		// Retrieve the result bio
    		Bio result = uow.fetchBio(resultBioRef);
    		
    		Bio actualCategory = uow.fetchBio(actualCategoryBioRef);
    		
	        boolean updateResult = updateResultBio(result, actualCategory);
	        
	        uow.save();

	        return updateResult;
    	}
    	finally
    	{
    		if (uow != null)
    			uow.close();
    		
    		if (bioService != null)
    			bioService.cleanup();
    	}
    }
    
    // Update the given classification result bio with the given actual (true) categories. 
    // Returns <i>false</i> if there is no empty actual category slot left in the result bio and <i>true</i> otherwise.
    public static boolean updateResultBio(Bio result, BioCollection actualCategories) throws EpiException
    {
        // Each category is placed in the first free slot at the time it is added.
        Bio[] actualCategoriesArray = BioUtil.expandBioCollection(actualCategories);

        if (actualCategoriesArray != null)
        	{
	        // Stops at the first category that finds no free slot. Categories before it stay set
	        // on the result. An empty or null collection returns true.
	        for (int i=0; i<actualCategoriesArray.length; i++)
	            {
	        	Bio actualCategory = actualCategoriesArray[i];
		            
	            if (!updateResultBio(result, actualCategory))
	        		// There's no empty actual category slot available in the bio, return false
	        		return false;
	            }
        	}
        
        return true;
    }
    
    public static BioCollection getResults(
            UnitOfWork uow, 
            Bio model, 
            Bio actualCategory, 
            int processedType, 
            int completeType, 
            int correctlyClassifiedType) throws EpiException
    {
    	// Get the number of actual categories the bio has
        int numActualCategories = getNumActualCategories(uow);
        
        // Nothing to report
        if (numActualCategories <= 0)
        	return null;
        
    	// Get the number of suggested categories the bio has
        int numSuggestedCategories = getNumSuggestedCategories(uow); 

        // Generate a query to fetch the existing results matching the given filters
        // We want to omit the results that still don't have any kmdoc associated with them.
        StringBuffer queryBuf = new StringBuffer();
        
        String classificationResultModelName = "km_classification_result";
        
        // Results with no kmdoc are always excluded. Example filter for a model with two actual
        // slots and processedType ONLY_FALSE_RESULTS: NOT (km_classification_result.kmdoc_bio_id
        // is null) AND km_classification_result.km_model=@bio['...'] AND
        // km_classification_result.km_processed_flag=0.
        queryBuf.append("NOT (").append(classificationResultModelName).append(".").append("kmdoc").append("_bio_id is null)"); 

        if (model != null)
            queryBuf.append(" AND ").append(classificationResultModelName).append(".").append("km_model").append("=@bio['").append(model.getBioRef().getBioRefString()).append("']");
            
        if (actualCategory != null)
        {
            queryBuf.append(" AND (");
            	
            for (int i=0; i<numActualCategories; i++)
            	{
            	if (i != 0)
                    queryBuf.append(" OR ");
            	
            	queryBuf.append(classificationResultModelName).append(".").append("km_actual_category")
            		.append("_").append(i+1).append("=@bio['").append(actualCategory.getBioRef().getBioRefString()).append("']");
            	}
            
            queryBuf.append(")");
        }
        
        // ALL_RESULTS, or any other value, adds no processed-flag clause.
        switch (processedType)
        {
            case ONLY_TRUE_RESULTS:
                queryBuf.append(" AND ").append(classificationResultModelName).append(".").append("km_processed_flag").append("=1");
                break;
            case ONLY_FALSE_RESULTS:
                queryBuf.append(" AND ").append(classificationResultModelName).append(".").append("km_processed_flag").append("=0");
                break;
        }
            
        if (completeType == ONLY_TRUE_RESULTS || completeType == ONLY_FALSE_RESULTS)
            {
            // With ONLY_TRUE_RESULTS this becomes NOT (slot_1 is null AND slot_2 is null), meaning
            // at least one actual category is set. ONLY_FALSE_RESULTS keeps only results with
            // every slot empty.
            queryBuf.append(completeType == ONLY_TRUE_RESULTS ? " AND NOT (" : " AND (");
            
            for (int i=0; i<numActualCategories; i++)
            	{
            	if (i != 0)
            		queryBuf.append(" AND ");
            		
            	queryBuf.append("(").append(classificationResultModelName).append(".").append("km_actual_category")
								  .append("_").append(i+1).append(" is null)");
            	}
            
            queryBuf.append(")");
            }
        
        // Correct means some actual slot equals suggested slot 1. The clause is skipped when no
        // suggested slots exist, because km_suggested_category_1 could not be referenced.
        if ((correctlyClassifiedType == ONLY_TRUE_RESULTS || correctlyClassifiedType == ONLY_FALSE_RESULTS) && numSuggestedCategories > 0)
        {
            queryBuf.append(correctlyClassifiedType == ONLY_TRUE_RESULTS ? " AND (" : " AND NOT (");
           
            for (int i=0; i<numActualCategories; i++)
            	{
            	if (i != 0)
            		queryBuf.append(" OR ");

            	queryBuf.append(classificationResultModelName).append(".").append("km_actual_category")
				  						  .append("_").append(i+1).append(" = ").append(classificationResultModelName)
				  						  .append(".").append("km_suggested_category").append("_1");
            	}
            
            queryBuf.append(")");
        }
        
        Query query = new Query(classificationResultModelName, queryBuf.toString(), null);
        return uow.findByQuery(query);
    }
    
    /**
     * Add classification feedback (misclassifications) into the given model. 
     * 
     * @param uow
     * @param model
     * @param addOnlyMisclassifiedResults
     * @throws EpiException
     */
    public static void addFeedbackIntoModel(UnitOfWork uow, Bio model, boolean addOnlyMisclassifiedResults) throws EpiException
    {
        // Log the fact we're adding feedback into the model if in debugging mode
        if (_log.isDebugEnabled())
            _log.debug("LOG_ADDING_FEEDBACK_INTO_MODEL",
                    "Including misclassified result for model {0}.",
                    SuggestedCategory.KMS, 
                    model.getString("km_model_name"));
            
    	// Get the number of actual categories the bio has
        int numActualCategories = getNumActualCategories(uow);
        
        // Nothing to report
        if (numActualCategories <= 0)
        	return;
        
        // Find all the classification result bios of this model that haven't been processed yet
        BioCollection col = getResults(uow, model, null, ONLY_FALSE_RESULTS, ALL_RESULTS, ALL_RESULTS);
        
        // Expand the BioCollection 
        Bio[] classificationResults = BioUtil.expandBioCollection(col);
        
        // If empty collection, log it in the debug log and return
        if (classificationResults == null || classificationResults.length <= 0)
        	{
            // Log the fact that we found no misclassifications for this model only if we're in the debugging mode
            if (_log.isDebugEnabled())
                _log.debug("LOG_ADDING_FEEDBACK_INTO_CATEGORY_3",
                        "Found no misclassified results for model {0}",
    		        	SuggestedCategory.KMS, 
    		        	model.getString("km_model_name"));
            
            return;
        	}
        
        if (_log.isDebugEnabled())
            _log.debug("LOG_ADDING_FEEDBACK_INTO_MODEL_1",
                    "Found {0} results for model {1}",
    	        	SuggestedCategory.KMS, 
    	        	new Integer(classificationResults.length), model.getString("km_model_name"));
           
        // Mapping of category bioref to scored category bio. The mapping will
        // likely find use because the other categories might appear again and again
        // in the result bios.
        HashMap categoryBioRefToScoredCategoryMap = new HashMap(); 
        
        for (int i=0; i<classificationResults.length; i++)
        {
        	Bio classificationResult = classificationResults[i];
        	
            // If this classification result has been processed before, skip it
            Boolean processed = (Boolean) classificationResult.get("km_processed_flag");
            if (processed)
                continue;
            
        	Bio kmdoc = classificationResult.getBio("kmdoc");
        	
        	Bio topCategory = classificationResult.getBio("km_suggested_category_" + "1");
        	
        	// Okay, for each actual category found, determine if we should add feedback
        	for (int j=0; j<numActualCategories; j++)
        		{
            	Bio actualCategory = classificationResult.getBio("km_actual_category_" + (j+1));
            	
            	// If no such column, ignore
            	if (actualCategory == null)
            		continue;
            	
            	BioRef actualCategoryBioRef = actualCategory.getBioRef();
            	
                // If only adding misclassified results or default
                if (!addOnlyMisclassifiedResults || topCategory == null || !actualCategoryBioRef.equals(topCategory.getBioRef()))
                	{
	        		Bio scoredCategoryBio = null;
	        		
	        		// containsKey rather than a null check on get, so categories with no scored
	        		// category are cached as null and not looked up again.
	        		if (categoryBioRefToScoredCategoryMap.containsKey(actualCategoryBioRef))
	        			{
	        			scoredCategoryBio = (Bio) categoryBioRefToScoredCategoryMap.get(actualCategoryBioRef);
	        			}
	        		else
	        			{
	                    scoredCategoryBio = BioUtil.findScoredCategory(model, actualCategory, uow);
	                    
	        			categoryBioRefToScoredCategoryMap.put(actualCategoryBioRef, scoredCategoryBio);
	        			}
	        		
	        		if (scoredCategoryBio == null)
	        			{
	                    if (_log.isDebugEnabled())
	                        _log.debug("LOG_ADDING_FEEDBACK_INTO_MODEL_2",
	                                "Scored category doesn't exist for category {0} when adding feedback into the model. ",
	                                SuggestedCategory.KMS, 
	                                actualCategory.getString("km_name"));
	                    
	                    // Only this category is skipped; the result is still flagged as processed
	                    // below.
	                    continue;
	        			}
	        		
        			// Membership is created only if the kmdoc is not already a member, so
        			// re-running does not duplicate it.
        			if (!BioUtil.isDocMemberOfScoredCategory(uow, kmdoc, scoredCategoryBio))
        			    {
        				if (_log.isDebugEnabled())
		            		_log.debug("LOG_ADDING_FEEDBACK_INTO_MODEL_3",
		            				"Including misclassified result for kmdoc {0}. Actual category {1}. Top category {2} with score {3}.",
		            				SuggestedCategory.KMS, 
		            				kmdoc.getString("km_title"), actualCategory.getString("km_name"), 
		            				(topCategory != null ? topCategory.getString("km_name") : null), classificationResult.get("km_suggested_category_score_" + "1"));
        				
                        BioUtil.createCorpusMembership(uow, scoredCategoryBio, kmdoc, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE);
        			    }
	        		else if (_log.isDebugEnabled())
		    		    _log.debug("LOG_ADDING_FEEDBACK_INTO_MODEL_4",
		    				"Membership to kmdoc {0} and suggested category for category category {1} already exists. ",
		    				SuggestedCategory.KMS, 
		    				kmdoc.getString("km_title"), actualCategory.getString("km_name"));
                	}
        		}
        	
            // Don't forget to set the processing flag for the classification result bio. 
            classificationResult.set("km_processed_flag", Boolean.TRUE);
        }
    }
    
    /**
     * Calculate the accuracy of the given model based on the classification results.  
     * 
     * @param uow
     * @param model
     * @return
     * @throws EpiException
     */
    public static double getModelResultsAccuracy(UnitOfWork uow, Bio model) throws EpiException
    {
        // Find all these classification result bios
        BioCollection allProcessedResults = getResults(uow, model, null, ALL_RESULTS, ONLY_TRUE_RESULTS, ALL_RESULTS);
        
        if (allProcessedResults == null)
            return 0;
        
        int allProcessedResultsSize = allProcessedResults.size(false);
        
        if (allProcessedResultsSize == 0)
        	return 0;
        
        // Find all the correctly classified results, this is, results 
        // for which the top category suggested by the
        // model matches at least one of the manually specified ones. 
        BioCollection correctlyClassifiedResults = getResults(uow, model, null, ALL_RESULTS, ONLY_TRUE_RESULTS, ONLY_TRUE_RESULTS);

        if (correctlyClassifiedResults == null)
            return 0;
        
        int correctlyClassifiedResultsSize = correctlyClassifiedResults.size(false);

        if (correctlyClassifiedResultsSize == 0)
        	return 0;
        
        // Both queries count only results with at least one actual category, ignoring the
        // processed flag. Example: 3 correct out of 4 gives 0.75. If no result qualifies, the
        // method returns 0 rather than dividing by zero.
        return (double) correctlyClassifiedResultsSize / (double) allProcessedResultsSize;
    }
    
    /**
     * Calculate the accuracy of the given category based on the classification results.  
     * 
     * @param uow
     * @param category
     * @return
     * @throws EpiException
     */
    public static double getCategoryResultsAccuracy(UnitOfWork uow, Bio category) throws EpiException
    {
        // Find all these classification result bios
        BioCollection allProcessedResults = getResults(uow, null, category, ALL_RESULTS, ONLY_TRUE_RESULTS, ALL_RESULTS);
        
        if (allProcessedResults == null)
            return 0;
        
        int allProcessedResultsSize = allProcessedResults.size(false);
        
        if (allProcessedResultsSize == 0)
        	return 0;
        
        // Find all the correctly classified results, this is, results 
        // for which the top category suggested by the
        // model matches at least one of the manually specified ones. 
        BioCollection correctlyClassifiedResults = getResults(uow, null, category, ALL_RESULTS, ONLY_TRUE_RESULTS, ONLY_TRUE_RESULTS);

        if (correctlyClassifiedResults == null)
            return 0;
        
        int correctlyClassifiedResultsSize = correctlyClassifiedResults.size(false);

        if (correctlyClassifiedResultsSize == 0)
        	return 0;
        
        // Same ratio as the model accuracy, restricted to results whose actual slots include this
        // category.
        return (double) correctlyClassifiedResultsSize / (double) allProcessedResultsSize;
    }
    
    /**
     * Remove the classification results matching the given filters. Before deleting, the usage counters 
     * of the scored categories of all actual categories in those results are incremented, with an accurate 
     * usage counted when the actual category is also the top suggested category. 
     * Model-level usage counters will be updated accordingly. 
     * 
     * @param uow
     * @param model If specified, delete all results for this model
     * @param actualCategory If specified, delete results that have this category among the actual categories.
     * @param processedType Filter on the processed flag (ALL_RESULTS, ONLY_TRUE_RESULTS or ONLY_FALSE_RESULTS).
     * @param completeType Filter on whether the results have actual categories.
     * @param correctlyClassifiedType Filter on whether the top suggested category matches an actual category.
     * @return The number of result bios deleted.
     * @throws EpiException
     */
    public static int deleteResults(UnitOfWork uow, 
            Bio model, 
            Bio actualCategory, 
            int processedType, 
            int completeType, 
            int correctlyClassifiedType) throws EpiException
    {
        if (_log.isDebugEnabled())
            _log.debug("LOG_DELETING_CLASSIFICATION_RESULTS",
                    "Deleting classification results for model {0} or category {1}.",
                    SuggestedCategory.KMS, 
                    (model != null ? model.getString("km_model_name") : null), 
                    (actualCategory != null ? actualCategory.getString("km_name") : null));
            
        // Find all these classification result bios
        BioCollection col = getResults(uow, model, actualCategory, processedType, completeType, correctlyClassifiedType);
        
        // Expand the BioCollection 
        Bio[] results = BioUtil.expandBioCollection(col);
        
        // Number of results to delete
        int size = (results != null ? results.length : 0);
        
        if (_log.isDebugEnabled())
            _log.debug("LOG_DELETING_CLASSIFICATION_RESULTS_1",
                    "Found {0} classification results to delete for model {1} or category {2}.",
    	        	SuggestedCategory.KMS, 
    	        	new Integer(size), 
                    (model != null ? model.getString("km_model_name") : null), 
                    (actualCategory != null ? actualCategory.getString("km_name") : null));
            
        // Mapping of category bioref to scored category bio. The mapping will
        // likely find use because the other categories might appear again and again
        // in the result bios.
        HashMap categoryBioRefToScoredCategoryMap = new HashMap(); 
        
        int numActualCategories = getNumActualCategories(uow);
        
        for (int i=0; i<size; i++)
        {
        	Bio resultBio = results[i];
        	Bio modelBio = resultBio.getBio("km_model");
        	
           	Bio suggestedCategoryBio = resultBio.getBio("km_suggested_category_" + "1");

        	boolean oneAccurateUsageFound = false;
        	
           	// For each actual category with a scored category, the counter is incremented with
           	// false once. When that category also equals suggested slot 1, it is incremented with
           	// true as well, so a match adds two calls.
           	for (int j=0; j<numActualCategories; j++)
           		{
                	Bio actualCategoryBio = resultBio.getBio("km_actual_category_" + (j+1));
                	
                	// If no such column, ignore
                	if (actualCategoryBio == null)
                		continue;
                	
                	BioRef actualCategoryBioRef = actualCategoryBio.getBioRef();
            		
            		Bio scoredCategoryBio = null;
            		
            		// Results may belong to different models, so the cache key includes the model.
            		List scoredCategoryKey = Arrays.asList(new Object[] { modelBio.getBioRef(), actualCategoryBioRef });
            		
            		if (categoryBioRefToScoredCategoryMap.containsKey(scoredCategoryKey))
            			{
            			scoredCategoryBio = (Bio) categoryBioRefToScoredCategoryMap.get(scoredCategoryKey);
            			}
            		else
            			{
                        scoredCategoryBio = BioUtil.findScoredCategory(modelBio, actualCategoryBio, uow);
                        
                        categoryBioRefToScoredCategoryMap.put(scoredCategoryKey, scoredCategoryBio);
            			}
            		
            		if (scoredCategoryBio != null)
            			{
            			// See if this actual category also happens to be the most relevant suggested category
            			if (suggestedCategoryBio != null && actualCategoryBioRef.equals(suggestedCategoryBio.getBioRef()))
            				{
            				// If yes, then mark that one of the useful usages was found
            				oneAccurateUsageFound = true;
            				
            				// Increment the usage counters for the scoredcategory
                            BioUtil.incrementUsageCounter(scoredCategoryBio, true);
            				}
            			
        				// Increment the usage counters for the scoredcategory
                        BioUtil.incrementUsageCounter(scoredCategoryBio, false);
            			}
           		}
            
           	// Increment the usage counters for the model
            BioUtil.incrementUsageCounter(modelBio, oneAccurateUsageFound);
            
        	// Now delete the result bio
        	resultBio.delete();
        }
        
        // This is the number of results found and deleted. It is 0 when the query returned null.
        return size;
    }
    
    // Delete all results bios for the given model
    public static int deleteResults(UnitOfWork uow, Bio model) throws EpiException
    {
        // 0 is ALL_RESULTS for all three filters, so every result of the model is deleted, or
        // every result when model is null.
        return deleteResults(uow, model, null, 0, 0, 0);
    }
}
