/*
 * Scores one document against each category of a model. The constructor copies corpus and category
 * statistics. classify computes a smoothed naive Bayes log odds per category, shifts them so the
 * lowest is zero, turns them into shares of their sum, rescales them by _adjConstant, and adds one
 * score per category to the Scores object. logResults reads the arrays that classify fills, so
 * classify must have run past its early return first.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Iterator;

public class TextModelEvaluator
{

  protected static ILoggerCategory _log =
    LoggerFactory.getInstance(TextModelEvaluator.class);

  protected Document _docToClassify;
  protected TermVector _docTV;

  protected Model _model;

  protected double _numCategories;

  protected Category[] _categories;

  protected Scores _scores = new Scores();

  protected TermVector _corpusTV;

  protected double _numDocsInCorpus;
  protected double _numWordsInCorpus;
  protected double _numTermsInCorpus;

  //naive bayes variables
  protected double[] _psOfC;
  protected double[] _psOfNotC;

  //log odds variables
  protected double[] _logOdds;
  protected double _minLogOdd;
  protected double _weights[];
  protected double _sumWeights;

  protected double _sumLOs;
  protected double _RSLO[];
  protected double _ARSLO[];

  protected double _maxRSLO;
  protected double _adjConstant;

  protected TextModelEvaluator(Document docToClassify, Model model) {
    _docToClassify = docToClassify;
    _model = model;
    _corpusTV = model.getCorpusTermVector();
    _numDocsInCorpus          = model.getNumTrainingDocs();
    // A null corpus vector gives 0 words, which makes classify return before _corpusTV is used.
    _numWordsInCorpus         = ((_corpusTV != null) ? _corpusTV.getTotalNumberOfWords() : 0);
    _categories               = _model.getCategoriesWithScores(true);
    _numCategories            = ((_categories != null) ? _categories.length : 0);
    _docTV = docToClassify.getTermVector();
  }

  public void classify() throws EpiException {
	  
    // Returns without adding any score when there is nothing to compare. Passing this check also
    // guarantees that _corpusTV is non-null below.
    if((_numCategories == 0) || (_numDocsInCorpus == 0) || (_numWordsInCorpus == 0) ||
       (_docTV == null || _docTV.getNumTerms() == 0))
      return;

    _psOfC = new double[(int)_numCategories];
    _psOfNotC = new double[(int)_numCategories];
    for(int i=0; i<_numCategories; i++) {
      Category category = _categories[i];
      int numDocsInCategory    = category.getNumTextClassifierDocs();
      // Add-one prior over two outcomes: with 3 category documents and 10 corpus documents, P(C) =
      // 4/12 ≈ 0.33 and P(not C) ≈ 0.67. The double denominator prevents integer division.
      _psOfC[i] = (numDocsInCategory + 1) / (_numDocsInCorpus + 2);
      _psOfNotC[i] = 1 - _psOfC[i];
    }

    _logOdds = new double[(int)_numCategories];
    for(int i=0; i<_numCategories; i++) {
      Category category = _categories[i];
      TermVector categoryTV = category.getTermVector();
      // A category with no terms is skipped, so its log odds keep the array default of 0.
      if((categoryTV == null) || (categoryTV.getNumTerms() <= 0)) {
        continue;
      }

      double numDocsInCat      = category.getNumTextClassifierDocs();
      double numTermsInCat     = categoryTV.getNumTerms();
      double numWordsInCat = categoryTV.getTotalNumberOfWords();

      double numTermsInCorpus = 0;
      double numWordsNotInCat = 0;
      // With feature selection, the vocabulary size and the word count outside the category come
      // from the category itself; otherwise they come from the whole corpus.
      if(_model.performFeatureSelection()) {
        numTermsInCorpus = category.getTermVector().getNumTerms();
        numWordsNotInCat = category.getNumWordsNotInCategory(); //used for feature selection
      }
      else {
        numTermsInCorpus = _corpusTV.getNumTerms();
        numWordsNotInCat = _numWordsInCorpus - numWordsInCat;
      }

      double logPOfXGivenC = 0;
      double logPOfXGivenNotC = 0;
      double logPOfC = LogConstants.getLog(_psOfC[i]);
      double logPOfNotC = LogConstants.getLog(_psOfNotC[i]);

      Iterator termI = _docTV.getTermIterator();
      while(termI.hasNext()) {
        String term = (String)termI.next();

        if(_model.performFeatureSelection()) {
          if(!categoryTV.termAppearsInVector(term)) {
            continue;
          }
        }
        else {
          if(!_corpusTV.termAppearsInVector(term)) {
            continue;
          }
        }

        int termCountInDoc = _docTV.getCountForTerm(term);
        double termCountInCorpus = _corpusTV.getCountForTerm(term);
        double termCountInCat = categoryTV.getCountForTerm(term);

        // Add-one estimate within the category: 2 occurrences among 100 category words with a
        // vocabulary of 50 give 3/150 = 0.02.
        double pOfXSubIGivenC =
          (termCountInCat + 1) / (numWordsInCat + numTermsInCorpus);

        // The same estimate for everything outside the category, using the corpus count minus the
        // category count: with 5 corpus occurrences the numerator is 5 − 2 + 1 = 4.
        double pOfXSubIGivenNotC =
          (termCountInCorpus - termCountInCat + 1) /
          (numWordsNotInCat + numTermsInCorpus);

        // Weighting by the term's count in the document gives a multinomial log likelihood.
        logPOfXGivenC += (double)termCountInDoc * LogConstants.getLog(pOfXSubIGivenC);

        try {
        logPOfXGivenNotC += (double)termCountInDoc * LogConstants.getLog(pOfXSubIGivenNotC);
        }
        catch(java.lang.ArrayIndexOutOfBoundsException ex) {
          log("Classification exception related to log function is about to occur.");
          log("Term:" + term);
          log("Category:" + category.getCategoryName());
          log("pOfXSubIGivenNotC=" + pOfXSubIGivenNotC);
          log("termCountInCorpus=" + termCountInCorpus);
          log("termCountInCat=" + termCountInCat);
          log("numWordsInCorpus=" + _numWordsInCorpus);
          log("numWordsInCat=" + numWordsInCat);
          log("numWordsNotInCat=" + numWordsNotInCat);
          log("numTermsInCorpus=" + numTermsInCorpus);
          throw ex;
        }

      }
      _logOdds[i] = logPOfXGivenC - logPOfXGivenNotC +
        logPOfC - logPOfNotC;
    }


    _minLogOdd = Double.POSITIVE_INFINITY;

    //calculate weight
    _weights = new double[(int)_numCategories];
    for(int i=0; i<_numCategories; i++) {
      _sumLOs += _logOdds[i];
      if(_minLogOdd > _logOdds[i])
        _minLogOdd = _logOdds[i];
    }

    for(int j=0; j<_numCategories; j++) {
      // Shifting by the minimum makes every weight non-negative and gives the weakest category a
      // weight of 0.
      _weights[j] = _logOdds[j] - _minLogOdd;
    }

    _sumWeights = 0;
    for(int k=0; k<_numCategories; k++) {
      _sumWeights += _weights[k];
    }

    _RSLO = new double[(int)_numCategories];
    for(int i=0; i<_numCategories; i++) {
      // When all log odds are equal, every weight is 0, and this guard avoids 0/0.
      if(_sumWeights == 0)
        _RSLO[i] = 0.0;
      else
        _RSLO[i] = _weights[i] / _sumWeights;
    }

    _ARSLO = new double[(int)_numCategories];
    _maxRSLO = Double.NEGATIVE_INFINITY;

    //find the highest rslo
      for(int i=0; i < _numCategories; i++) {
        if(_maxRSLO < _RSLO[i]) {
          _maxRSLO = _RSLO[i];
        }
      }

    // Sets the top score: a product above 2 maps it to 1.0, a product below 1 maps it to 0.5, and
    // otherwise it is half the product. With 4 categories, maxRSLO 0.7 gives 2.8, so the factor is
    // 1/0.7 and the top score is 1.0. maxRSLO 0.4 gives 1.6, so the factor is 2.0 and the top
    // score is 0.8. A product of 0 leaves every score at 0.
    _adjConstant = _maxRSLO * _numCategories;

    if(_adjConstant != 0.0) {
    if(_adjConstant > 2.0) {
      _adjConstant = 1.0 / _maxRSLO;
    }
    else if (_adjConstant < 1.0) {
      _adjConstant = 0.5 / _maxRSLO;
    }
    else
      _adjConstant = (_adjConstant * 0.5) / _maxRSLO;
    }

    double sumRSLOs = Math.abs((_numCategories / _sumLOs));

    for(int i=0; i<_numCategories; i++) {
     _ARSLO[i] = _RSLO[i]  * _adjConstant;
    }

    //add results to the scores
    for(int i=0; i<_numCategories; i++) {
      // Every category is added, including skipped ones, and the weakest one always scores 0.
      _scores.addScore(_categories[i], _ARSLO[i]);
    }
  }

  public void logResults() {
    log("");
    BioRef docBioRef = _docToClassify.getDocBioRef();
    if(docBioRef != null) {
      log("Doc to classify BioRef " + docBioRef + ".");
    }
    else {
      log("Doc to classify string " + _docToClassify.getStringText() + ".");
    }
    log("Should have been in category " + _docToClassify.getActualCategory().
      getCategoryName());

    log("Results:");
    log("");

    log("minLogOdd " + _minLogOdd);
    log("sumWeight " + _sumWeights);
    log("adjConstant " + _adjConstant);

    for(int i=0; i<_numCategories; i++) {
      Category category = _categories[i];
      log("Category '" + category.getCategoryName());
      log("  ARSLO "+ _ARSLO[i]);
      log("  RSLO "+ _RSLO[i]);
      log("  LO " + _logOdds[i]);
    }
    log("");

  }

  public Model getModel() {
    return _model;
  }

  /**
   * Output goes to debug level under the KMS category, with the text placed into {0}.
   */
  protected void log(String s) {
    _log.debug("LOG_KMS_TEXT_MODEL_EVALUATOR_OUTPUT",
            "ModelEvaluator statistics. {0}", SuggestedCategory.KMS, s);
  }

  public Scores getScores() {
    return _scores;
  }
}
