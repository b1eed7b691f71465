package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.classification.keyword.KeywordRule;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * ModelEvaluator is responsible for taking a document and a model containing categories and 
 * evaluating each category in the model to build up a score for the document 
 * against each category. <P> 
 *
 * Text classification is delegated to a TextModelEvaluator, created when the
 * model has text classifiers.
 */

public class ModelEvaluator {

  protected static ILoggerCategory _log = LoggerFactory.getInstance(ModelEvaluator.class);


  protected Document _docToClassify;
  protected TermVector _tv;
  protected Model _model;
  protected long _executionTime;

  protected Scores _scores;
  protected TextModelEvaluator _textModelEvaluator;

  /**
   * _textModelEvaluator stays null when the model has no text classifiers.
   */
  protected ModelEvaluator(Document docToClassify, Model model) {

    _docToClassify = docToClassify;
    _model = model;
    _tv = docToClassify.getTermVector();

    if (_model.hasTextClassifiers()) {
      _textModelEvaluator = new TextModelEvaluator(docToClassify, model);
    }
  }

  public void classify() throws EpiException {

    long st = System.currentTimeMillis();

    // Let the text evaluator finish scoring so that its scores are available.
    if (_textModelEvaluator != null) {
      _textModelEvaluator.classify();
    }

    // With keyword classifiers, a new Scores is built. Without them, the text evaluator's own
    // Scores object is shared, so the sort below also reorders it. With neither kind, _scores
    // stays null.
    if (_model.hasKeywordClassifiers()) {
      _scores = new Scores();
      processKeywordRules();
    } else if (_model.hasTextClassifiers()) {
      // Just use the scores from the textModelEvaluator if there is no 
      // keyword rule evaluators.  We can just copy the reference.
      _scores = _textModelEvaluator.getScores();
    }

    if (_scores != null) {
      _scores.sort();
    }

    long et = System.currentTimeMillis();
    // Wall-clock milliseconds, and it includes the text classification time.
    _executionTime = et - st;
  }

  /*
   * Evaluates the keyword rules for each category in the scores.  If there is a rule,
   * then the result is used to determine the score.  If the category also has a text 
   * classifier, then tv has to pass a rule (result == true) and the score from the 
   * textModelEvaluator is used.
   */
  protected void processKeywordRules() {
    
    Category[] categories = _model.getCategoriesWithScores(false); // false means don't need the text classifier.
    
    if (categories == null) {
      return; // no scores to process.
    }

    for (int i=0; i<categories.length; i++) {

      Category category = categories[i];

      // Without a keyword rule the result counts as true and the score as 0.0. Such a category
      // gets the text score if it has a text classifier, and 0.0 otherwise.
      boolean keywordRuleResult = true;
      double  keywordRuleScoreDouble = 0.0;
      
      if (category.hasKeywordRule()) {
        
        KeywordRule keywordRule = category.getKeywordRule();
        keywordRuleResult = category.getKeywordRule().evaluate(_tv);
        keywordRuleScoreDouble = (keywordRuleResult ? keywordRule.getTrueScore() : keywordRule.getFalseScore());
      }

      Score score = null;

      // A failed keyword rule overrides any text score with the rule's false score.
      if (category.hasTextClassifier() && keywordRuleResult) {

        score = _textModelEvaluator.getScores().getScoreForCategory(category);
      } else {

        score = new Score(category, keywordRuleScoreDouble);
      }

      _scores.addScore(score);
    }
  }


  public Scores getScores() {
    return _scores;
  }

  public Model getModel() {
    return _model;
  }

  public Document getDocToClassify() {
    return _docToClassify;
  }

  protected void createTestResult(ModelTestResults testResults) {

    if (_scores != null) {
      Category actualCategory = _docToClassify.getActualCategory();
      // -1 marks a document that has no actual category.
      int positivePosition = (actualCategory != null ? _scores.getPositionForCategory(actualCategory) : -1);
      // Index 0 is the top category only after classify has sorted the scores. It is null when no
      // category was scored.
      BioRef topCategoryBioRef = (_scores.getNumCategories() > 0 ? _scores.getCategoryBioRefAt(0) : null);
      Category topCategory = (topCategoryBioRef != null ? _model.getCategory(topCategoryBioRef) : null);
      testResults.addResult(positivePosition, actualCategory, topCategory);
    }
  }

  public void logResults() {

    if (_textModelEvaluator != null) {
      _textModelEvaluator.logResults();
    }

    if (_log.isDebugEnabled()) {
      _log.debug("LOG_KMS_MODEL_EVALUATOR_RESULTS", "Execution time {0}", SuggestedCategory.KMS, Long.toString(getExecutionTime()));
    }
  }

  public long getExecutionTime() {
    return _executionTime;
  }

}
