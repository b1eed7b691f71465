/*
 * Exposes document classification as a service. Each public entry point wraps its input (a bio or
 * a plain string) in a Document. The protected overload then looks up the model in the shared
 * ModelCache, runs a ModelEvaluator over the document and turns the scores into a bio collection.
 * The result-bio variants classify first, then fetch the model's own bio and combine document,
 * model and results into one result bio. _modelCache must be set by startup or init before any
 * executeModel call, and startup reads its config handle from _ctx, so setServiceContext has to
 * run before startup.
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
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class KMSModelExecutionServiceBean
        implements EpnyServiceBean, KMSModelExecutionService, EpnyEJBServiceStartup {
    
    /**
     * Shared by all instances; each debug call is guarded by isDebugEnabled so the Double and
     * Integer arguments are only boxed when debug logging is on.
     */
    public static ILoggerCategory _log = LoggerFactory.getInstance(KMSModelExecutionServiceBean.class);
    
    private EpnyServiceContext _ctx;
    
    private ModelCache _modelCache;
    
    public void startup() throws EpiException {
        // Uses _ctx, so if setServiceContext has not been called yet this throws a
        // NullPointerException.
        _modelCache = ModelCache.getOrCreateInstance(_ctx.getConfigHandle());
        
    }
    
    public void init() throws EpiException {
        // Unlike startup, passes no configuration handle and only asks for the cache instance.
        _modelCache = ModelCache.getInstance();
    }

    public void setServiceContext(EpnyServiceContext ctx) {
        _ctx = ctx;
        
    }

    public void cleanup() {
        
    }
    
    public BioCollection executeModel(String modelName, Bio documentToClassifyBio)
            throws EpiException {
        // Defaults: cutoff 0.0, topNCategories 0, and unpublished models are not allowed.
        return executeModel(modelName, documentToClassifyBio, 0.0, 0, false);
    }
    
    public BioCollection executeModel(String modelName, Bio documentToClassifyBio,  double cutoffScore, int topNCategories, boolean allowUnpublishedModel) throws EpiException {
        
        if (_log.isDebugEnabled()) {
            _log.debug("LOG_KMS_MODEL_EXECUTE_SERVICE_EXECUTE_MODEL",
            "KMSModelExecutionService.executeModel. modelName:{0} " +
            "string/document ToClassify:{1} cutoffScore:{2} topNCategories:{3}",
            SuggestedCategory.KMS,  modelName, documentToClassifyBio.getBioRef(),
            new Double(cutoffScore), new Integer(topNCategories));
        }
        
        
        Document docToClassify = new Document(documentToClassifyBio);
        // Uses the bio's own unit of work, so the results live in the same unit of work as the
        // document.
        return executeModel(modelName, docToClassify,  documentToClassifyBio.getUnitOfWork(), 
                cutoffScore,  topNCategories, allowUnpublishedModel);
        
    }
    
    
    public BioCollection executeModel(String modelName, 
            String stringtoClassify, UnitOfWork uow) throws EpiException {
            // Same defaults as the bio overload; the string has no unit of work of its own, so the
            // caller must supply one.
            return executeModel(modelName, stringtoClassify, uow, 0.0, 0, false);
        }
    
    public BioCollection executeModel(String modelName, String stringToClassify, 
            UnitOfWork uow, double cutoffScore, int topNCategories, 
            boolean allowUnpublishedModel) throws EpiException {
        if (_log.isDebugEnabled()) {
            _log.debug("LOG_KMS_MODEL_EXECUTE_SERVICE_EXECUTE_MODEL",
            "KMSModelExecutionService.executeModel. modelName:{0} " +
            "string/document ToClassify:{1} cutoffScore:{2} topNCategories:{3}",
            SuggestedCategory.KMS,  modelName, stringToClassify,
            new Double(cutoffScore), new Integer(topNCategories));
        }
        
        Document docToClassify = new Document(stringToClassify);
        return executeModel(modelName, docToClassify, uow, cutoffScore, 
                topNCategories, allowUnpublishedModel);
}
    
    /**
     * Classifies the document with the named model and collects the results.
     *
     * @param modelName name of the model to look up in the model cache
     * @param documentToClassify document to classify
     * @param uow unit of work used to fetch the model and build the results
     * @param cutoffScore minimum score for a category to be included
     * @param topNCategories number of top categories to include
     * @param allowUnpublishedModel whether an unpublished model may be used
     * @return bio collection with the classification results
     * @throws EpiException
     */
    protected BioCollection executeModel(String modelName, 
            Document documentToClassify, UnitOfWork uow, 
            double cutoffScore, int topNCategories, 
            boolean allowUnpublishedModel) throws EpiException {
        // Whether an unpublished model may be returned is decided by the cache through
        // allowUnpublishedModel.
        Model model = _modelCache.getModel(modelName,allowUnpublishedModel, uow);
        
        ModelEvaluator modelEvaluator = executeModel(model, documentToClassify);
        
        // Neither cutoffScore nor topNCategories is used during classification; both are passed on
        // only at this point, where the results are built.
        return ClassificationBioRefSupplier.createBioCollection(uow, modelEvaluator, cutoffScore, topNCategories);
       
    }

    /**
     * Runs the given model against the document.
     *
     * @param model model to evaluate
     * @param docToClassify document to classify
     * @return the evaluator after classification
     * @throws EpiException
     */
    protected static ModelEvaluator executeModel(Model model, Document docToClassify) throws EpiException {
        ModelEvaluator modelEvaluator = new ModelEvaluator(docToClassify, model);
        // Must run before the evaluator is returned, because createBioCollection reads the
        // evaluator's classification results.
        modelEvaluator.classify();
        return modelEvaluator;
    }
    public Bio executeModelAndCreateResultBio(String modelName, 
            Bio documentToClassifyBio) throws EpiException {
        return executeModelAndCreateResultBio(modelName, documentToClassifyBio, 0.0, false);
        }
    
    public Bio executeModelAndCreateResultBio(String modelName,
            Bio documentToClassifyBio, double cutoffScore, boolean allowUnpublishedModel) throws EpiException {
        // topNCategories is fixed at 0 here, so cutoffScore is the only limit the caller controls.
        BioCollection results = executeModel(modelName, documentToClassifyBio, cutoffScore, 0, allowUnpublishedModel);
        UnitOfWork uow = documentToClassifyBio.getUnitOfWork();
        // Looks the model up a second time because the classification path above returns only
        // results, not the model, and its bio ref is needed.
        Model model = _modelCache.getModel(modelName, allowUnpublishedModel, uow);
        
        // Fetched in the document's unit of work so the result bio is built within the same unit
        // of work as the document and results.
        Bio modelBio = uow.fetchBio(model.getModelBioRef());
        
        return KMSClassificationResultHelper.createResultBio(uow, 
                documentToClassifyBio, modelBio, results);
        
    }

    public BioRef executeModelAndCreateResultBio(String modelName, BioRef documentToClassifyBioRef) throws EpiException {
        return executeModelAndCreateResultBio(modelName, documentToClassifyBioRef, 0.0, false);
    }
  
    public BioRef executeModelAndCreateResultBio(String modelName, 
            BioRef documentToClassifyBioRef, double cutoffScore,
            boolean allowUnpublishedModel) throws EpiException {
        BioService bioService = null;
        UnitOfWork uow = null;
        try {
            // Both are acquired inside the try block so the finally block releases whatever was
            // obtained if a later step throws.
            bioService = BioUtil.getBioService();
            uow = BioUtil.getUOW(bioService);
            Bio documentBio = uow.fetchBio(documentToClassifyBioRef);
            
            Bio resultBio = executeModelAndCreateResultBio(modelName, documentBio, cutoffScore, allowUnpublishedModel);
            // Reached only when classification succeeds; if it throws, save is skipped and the
            // unit of work is simply closed.
            uow.save();
            // Only the ref leaves this method, because the unit of work holding the bio is closed
            // in the finally block.
            return resultBio.getBioRef();
        } finally {
            
            // Closed before the bio service is cleaned up, since the unit of work was obtained
            // from that service.
            if (uow != null) {
                uow.close();
            }
            
            if (bioService != null) {
                bioService.cleanup();
            }
        }
    }
}
