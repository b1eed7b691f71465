/*
 * Keeps one process-wide, size-bounded cache of published classification models keyed by model
 * name, and evicts the least recently used entry when the cache is full. getModel first checks the
 * map; on a miss it loads the model record through BioUtil, builds a Model and caches it.
 * Unpublished models are either returned without caching or rejected with an exception. A linked
 * list records access order alongside the map, and both change together under the map's lock.
 * Removal can be done locally or sent through the distributed invoker, which is given
 * triggerRemoveModel by name.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.LinkedList;

public class ModelCache {

  protected static ILoggerCategory _log = LoggerFactory.getInstance(ModelCache.class);

  /**
   * The single instance, built lazily by getOrCreateInstance; it stays null until the first
   * request.
   */
  protected static ModelCache _instance;
  protected static Object _creationLock = new Object();

  public static final String MODEL_CACHE_SIZE = "ModelCacheSize";
  public static final int DEFAULT_MODEL_CACHE_SIZE = 10;

  protected int _modelCacheSize = DEFAULT_MODEL_CACHE_SIZE;
  protected HashMap _modelCache = new HashMap();
  /**
   * Holds the cached model names in access order, most recent first, so the last element is the
   * next one evicted.
   */
  protected LinkedList _usageList = new LinkedList();

  // Protected Constructor - use getInstance()
  protected ModelCache(EpnyServiceConfig configService) throws EpiException {
    init(configService);
  }

  public static ModelCache getInstance() throws EpiException {
    // Passing a null config makes init keep the default size of 10, unless an earlier call already
    // built the instance.
    return getOrCreateInstance(null);
  }

  protected static ModelCache getOrCreateInstance(EpnyServiceConfig configService)
      throws EpiException {
    // Unsynchronized fast path. The second null check inside the lock stops two threads that both
    // saw null from each building an instance.
    if (_instance != null)
      return _instance;

    synchronized (_creationLock) {
      if (_instance == null) {
        _instance = new ModelCache(configService);
      }
      return _instance;
    }
  }

  protected void init(EpnyServiceConfig configService) throws EpiException {
    if (configService != null) {
      Object modelCacheSizeProperty = configService.getProperty(MODEL_CACHE_SIZE);
      if (modelCacheSizeProperty != null) {
        // The configured value must be an Integer; any other type throws ClassCastException.
        _modelCacheSize = ((Integer)modelCacheSizeProperty).intValue();
      }
    }
    if (_log.isInfoEnabled()) {
      _log.info("LOG_KMS_MODEL_CACHE_CREATED", "Created classification model cache of size {0}",
          SuggestedCategory.KMS, new Integer(_modelCacheSize));
    }
  }

  public Model getModel(String modelName, UnitOfWork uow) throws EpiException {
    return getModel(modelName, false, uow);
  }

  public Model getModel(String modelName, boolean allowUnpublishedModels, UnitOfWork uow) throws EpiException {
    String key = modelName;
    Model model = null;
    synchronized (_modelCache) {
      // Removing the key here and adding it back at the front at the end moves a hit to
      // most-recent. On a miss the remove changes nothing.
      _usageList.remove(key);
      model = (Model) _modelCache.get(key);

      if (model == null) {
        Bio modelBio = BioUtil.findModel(modelName, uow);

        // Unpublished models are never cached; they are only returned when allowed
        Boolean publishedFlag = (Boolean) modelBio.get("km_published_flag");
        // A missing flag is treated as unpublished.
        if (publishedFlag == null || !publishedFlag) {
          if (allowUnpublishedModels) {
            if (_log.isDebugEnabled()) {
              _log.debug("LOG_KMS_MODEL_CACHE_SKIPPING_UNPUBLISHED_MODEL",
                      "Skipping unpublished model {0} in cache", SuggestedCategory.KMS, key);
            }
            // Returns before the key is added back to the usage list, so this name is left out of
            // both the list and the map.
            return Model.createModelFromBio(modelBio);
          } else {
            if (_log.isDebugEnabled()) {
              _log.debug("LOG_KMS_MODEL_CACHE_ATTEMPTING_EXECUTION_ON_UNPUBLISHED_MODEL",
                      "Attempting execution on unpublished model {0}. Throwing ExecutionOnUnPublishedModelException", SuggestedCategory.KMS,
                      key);
            }
            throw new ExecutionOnUnPublishedModelException(modelName);
          }
        } else {
          model = Model.createModelFromBio(modelBio);
          int modelsInCache = numModelsInCache();
          int cacheSize = getCacheSize();
          // Example: with size 10 and 10 models cached, the tail name is evicted first, giving 9,
          // and the put brings the count back to 10.
          if (modelsInCache >= cacheSize) {
            Object keyToKick = _usageList.removeLast();
            if (_log.isDebugEnabled()) {
              _log.debug("LOG_KMS_MODEL_CACHE_REMOVING_MODEL", "Removing model {0} from cache. Cached: {1} max: {2}", SuggestedCategory.KMS,
                      keyToKick, new Integer(modelsInCache), new Integer(cacheSize));
            }
            _modelCache.remove(keyToKick);
          }
          if (_log.isDebugEnabled()) {
            _log.debug("LOG_KMS_MODEL_CACHE_ADDING_MODEL", "Adding model {0} to cache", SuggestedCategory.KMS, key);
          }
          _modelCache.put(key, model);
        }
      } else {
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_KMS_MODEL_CACHE_FOUND_MODEL", "Model {0} found in cache", SuggestedCategory.KMS, key);
        }
      }
      _usageList.addFirst(key);
      return model;
    }
  }
  
  /**
   * Returns true if the model with model name is in the model cache.
   * 
   * @param modelName
   * @return true if the model is in the cache.
   */
  public boolean isModelInCache(String modelName) {
    
    // Checks the usage list, which getModel and the removal methods keep holding the same names as
    // the map.
    return _usageList.contains(modelName);
  }

  public void removeModel(String modelName) throws EpiException {
    synchronized (_modelCache) {
      if (_log.isDebugEnabled()) {
        _log.debug("LOG_KMS_MODEL_CACHE_REMOVE_MODEL", "Removing model {0} from cache", SuggestedCategory.KMS, modelName);
      }
      _usageList.remove(modelName);
      _modelCache.remove(modelName);
    }        
  }

  public void removeAll() {
    synchronized (_modelCache) {
      if (_log.isDebugEnabled()) {
        _log.debug("LOG_KMS_MODEL_CACHE_REMOVING_ALL_MODELS", "Removing all models from cache", SuggestedCategory.KMS);
      }
      _usageList.clear();
      _modelCache.clear();
    }
  }

  public static void triggerRemoveModel(String modelName) throws EpiException {
    // Does nothing when this process never created a cache, so a broadcast remove never builds
    // one.
    if (_instance==null)
      return;
    _instance.removeModel(modelName);
  }
    
  public static void callDistributedRemoveModel(String modelName) throws EpiException {
    if (_log.isDebugEnabled()) {
      _log.debug("LOG_PUBLISH_MODEL_DISTRIBUTED_INVOKE", "Calling distributed remove of the model {0} from the model cache.", SuggestedCategory.KMS, modelName);
    }
    // Reaches triggerRemoveModel by reflection-style name, with the model name as its only
    // argument.
    DistributedInvokerListener.globalCall(ModelCache.class, "triggerRemoveModel", new Object[] {modelName}, false);
  }
          
  public int numModelsInCache() {
    // getModel compares this count with getCacheSize before inserting.
    return _modelCache.size();
  }

  public int getCacheSize() {
    return _modelCacheSize;
  }

}
