package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;
import java.util.HashMap;

/** 
 * For a given model, constructs close categories for every category, 
 * looking at closeness related to other categories.  The closeness 
 * calculation is up to the category - the Category interface has a getCloseness()
 * method.
 */
public class ModelCloseCategories implements Serializable {

  protected static ILoggerCategory _log = LoggerFactory.getInstance(
      ModelCloseCategories.class);

  /**
   * Maps each category BioRef to the Scores of its closest other categories.
   */
  protected HashMap _catBioRefToCloseCatScores = new HashMap();
  protected BioRef _catBioRefs[];

  public ModelCloseCategories(Bio modelBio) throws EpiException {

    // Rejected before a Model is created from the bio.
    if (!Model.isBuiltModel(modelBio)) {
      throw new EpiException("EXP_KMS_CLASSIFICATION_MODEL_NOT_BUILT", "Model used to create ModelCloseCategories has not been built.");
    }
    Model model = Model.createModelFromBio(modelBio);
    createCloseCategories(model);
  }

  /*
   * Create ModelCloseCategories using a model.  This is used internally.
   * The public constructor takes the modelBio, creates a model, then calls 
   * this method to create the ModelCloseCategories.
   */
  protected ModelCloseCategories(Model model) throws EpiException {
    createCloseCategories(model);
  }

  protected void createCloseCategories(Model model) throws EpiException {
    
    // Make sure the model has text classifiers.
    if (!model.hasTextClassifiers()) {
      throw new EpiException("EXP_KMS_CLASSIFICATION_MODEL_NO_MODIFIERS", "Model used to create ModelCloseCategories doesn't have any text classifiers.");    
    }
    
    Category[] categories = model.getCategoriesWithScores(true); // <- true gets the categories with their text classifiers

    _catBioRefs = new BioRef[categories.length];

    // Every ordered pair is scored separately, giving n*(n-1) getCloseness calls. For example, 20
    // categories take 380 calls.
    for (int i=0; i<categories.length; i++) {

      Category category = categories[i];
      BioRef categoryBioRef = category.getCategoryBioRef();
      _catBioRefs[i] = categoryBioRef;

      Scores scores = new Scores();

      for (int j=0; j<categories.length; j++) {

        Category categoryInner = categories[j];
        // Identity comparison, so only the same Category object is skipped as its own neighbour.
        if (categoryInner != category) {

          double score = category.getCloseness(categoryInner);
          // Closeness below 0.1 is dropped, so a category can end up with an empty Scores.
          if (score >= 0.1) {
            scores.addScore(categoryInner, score);
          }
        }
      }

      // Keeps at most 5 close categories per category.
      scores.sortAndTrim(5);

      _catBioRefToCloseCatScores.put(categoryBioRef, scores);
    }
  }

  /**
   * Returns the internal array, in the order the model returned its categories.
   */
  public BioRef[] getCategories() {
    return _catBioRefs;
  }

  public Scores getCloseCategories(BioRef categoryBioRef) {
    // Returns null for a BioRef that was not among the model's categories.
    return (Scores) _catBioRefToCloseCatScores.get(categoryBioRef);
  }

  /**
   * The model passed in is expected to contain every category and close category recorded here.
   */
  public void logResults(Model model) throws EpiException {

    for (int i=0; i<_catBioRefs.length; i++) {

      BioRef categoryBioRef = _catBioRefs[i];
      Category category = model.getCategory(categoryBioRef);

      if (_log.isDebugEnabled()) {
        _log.debug("LOG_KMS_MODEL_CLOSE_CATEGORIES_EVAL_CATS", "Evaluating category {0}", SuggestedCategory.KMS, category.getCategoryName());
      }
      Scores scores = getCloseCategories(categoryBioRef);
      for (int j=0; j<scores.getNumCategories(); j++) {

        BioRef closeCategoryBioRef = scores.getCategoryBioRefAt(j);
        model.getCategory(closeCategoryBioRef); // result is not used
        Score score = scores.getScoreForCategoryBioRef(closeCategoryBioRef);

        if (_log.isDebugEnabled()) {
          _log.debug("LOG_KMS_MODEL_CLOSE_CATEGORIES_SCORE_4_CAT", "score {0} is for category {1}", SuggestedCategory.KMS, 
                  Double.toString(score.getScore()), category.getCategoryName());
        }
      }
    }
  }

}
