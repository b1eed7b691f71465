/*
 * Scores one document against every category with a naive Bayes log-odds model using add-one
 * smoothing, then turns the scores into relative shares for ranking. The inherited state supplies
 * the inputs: the categories, the document term vector _tv, the corpus term vector and the word
 * and document counts. classify must run before outputResults or confidenceForDesiredCategory,
 * because it fills the per-category arrays and the sort index that both read. Every result array
 * is indexed like _categories.
 */
package com.quaretec.shr.kms.classification.testing.simulator;

import com.quaretec.shr.util.logging.ILoggerCategory;

import java.io.IOException;
import java.util.Iterator;

/**
 * Classifier that scores each category by its log odds for the document
 * and ranks the categories by their relative share of the shifted log
 * odds (RSLO).
 */
public class RSLOClassifier
extends Classifier {

	protected double[] _psOfC;	
	protected double[] _psOfNotC;
	protected double[] _logOdds;
	protected double _minLogOdd;
	protected double[] _weights;
	protected double _sumWeights;
	protected double _sumLOs;
	protected double[] _RSLO;
	protected double[] _ARSLO;
	protected double[] _MLO;
	protected double _maxRSLO;
	protected double _adjConstant;

    public RSLOClassifier(
    		String fileToClassify,
    		boolean categoryInfoFromDirectory,
    		CategoryManager categoryManager,
    		Corpus corpus,
    		ILoggerCategory logger)
    throws IOException {
    	super(
    		fileToClassify, 
    		categoryInfoFromDirectory, 
    		categoryManager, 
    		corpus, 
    		logger
	    );
    }	
	
	public void classify()
	throws SimulatorException {



		
		// Calculate P(C) and P(not C) for each category
		_psOfC = new double[(int)_numCategories]; 
		_psOfNotC = new double[(int)_numCategories];
		
		for (int i = 0; i < _numCategories; i++) {
			Category category = _categories[i];
			int numDocsInCategory = category.getNumDocs();
			// Add-one smoothed prior, so it is never 0 or 1 and both logs stay finite: 4 documents
			// in a 10-document corpus give (4+1)/(10+2) ≈ 0.417, and P(not C) ≈ 0.583.
			_psOfC[i] = ( (double)numDocsInCategory + 1.0 ) /
				( _numDocsInCorpus + 2.0 );
			_psOfNotC[i] = 1.0 - _psOfC[i];
		}
		
		// Calculate log odds
		_logOdds = new double[(int)_numCategories];

		for (int i = 0; i < _numCategories; i++) {	
			
			Category category = _categories[i];
			TermVector categoryTV = category.getTermVector();
			double numDocsInCat = (double)category.getNumDocs();
			double numTermsInCat = (double) categoryTV.getNumTerms();
			double numWordsInCat =
				(double) categoryTV.getTotalNumberOfWords();
			
			double numTermsInCorpus = 0.0;
			double numWordsNotInCat = 0.0;
			// With feature selection, the vocabulary size and the out-of-category word count come
			// from the category itself; otherwise they come from the whole corpus.
			if ( category.featureSelectionPerformed() ) {
				numTermsInCorpus = 
					(double)category.getTermVector().getNumTerms(); 
				numWordsNotInCat = category.getNumWordsNotInCategory();
			}
			else {
				numTermsInCorpus = (double)_corpusTV.getNumTerms(); 
				numWordsNotInCat = _numWordsInCorpus - numWordsInCat;
			}	
			
			double logOfPOfXGivenC = 0.0;
			double logOfPOfXGivenNotC = 0.0;
			double logPOfC = LogConstants.getLog(_psOfC[i]);
			double logPOfNotC = LogConstants.getLog(_psOfNotC[i]);	
			
			//For each term in the vector...
			Iterator termI = _tv.getTermIterator();

            while ( termI.hasNext() ) {
                String term = (String) termI.next();
                double termCountInDoc = _tv.getCountForTerm(term);
                double termCountInCorpus = _corpusTV.getCountForTerm( term );
                double termCountInCat = categoryTV.getCountForTerm( term );

				// skip if required
				if ( 
				     category.featureSelectionPerformed() ?
				     !categoryTV.termAppearsInVector(term) :
				     !_corpusTV.termAppearsInVector(term)
				) {
					continue;
				}
				
				//Calculate P(Xi|C) and P(Xi|not C)
				double pOfXSubIGivenC =
					( termCountInCat + 1.0 ) /
					( numWordsInCat + numTermsInCorpus );
				// Occurrences outside the category are the corpus count minus the category count.
				double pOfXSubIGivenNotC =
					( termCountInCorpus - termCountInCat + 1.0 ) /
					( numWordsNotInCat + numTermsInCorpus );
				
				//Add multiplier for factorial part
				double logFactorialMultiplier = LogConstants.getLog(1.0);
				for ( int j = 2; j <= (int) termCountInDoc; j++ ) {
					logFactorialMultiplier += Math.log( (double)j );
				}
	
				//Multiply result by number of instances of term
				logOfPOfXGivenC +=
					termCountInDoc * LogConstants.getLog(pOfXSubIGivenC);
				
				// If LogConstants.getLog throws, the inputs of the failing probability are printed
				// before the exception propagates.
				try { 
					logOfPOfXGivenNotC +=
						 termCountInDoc *
						 LogConstants.getLog(pOfXSubIGivenNotC);
				}
				catch ( ArrayIndexOutOfBoundsException ex ) {
					System.out.println("Term:" + term);
					System.out.println("Category:" + category.getCategoryName());
					System.out.println(
						"pOfXSubIGivenNotC=" + pOfXSubIGivenNotC
					);
					System.out.println(
						"termCountInCorpus=" + termCountInCorpus
					);
					System.out.println(
						"termCountInCat=" + termCountInCat
					);
					System.out.println(
						"numWordsInCorpus=" + _numWordsInCorpus
					);
					System.out.println(
						"numWordsInCat=" + numWordsInCat
					);
					System.out.println(
						"numWordsNotInCat=" + numWordsNotInCat
					);
					System.out.println(
						"numTermsInCorpus=" + numTermsInCorpus
					);
					// re-throw the exception
					throw ex;
				}
					
			}

			//Calculate log odds for this category
			_logOdds[i] =
				(logOfPOfXGivenC - logOfPOfXGivenNotC) + logPOfC - logPOfNotC;					
			
		}
		
		//Find minimum log odd and calculate weights
		_minLogOdd = Double.POSITIVE_INFINITY;
		_weights = new double[(int)_numCategories];
		for (int i = 0; i < _numCategories; i++) {
			_sumLOs += _logOdds[i];
			if (_minLogOdd > _logOdds[i]) {
				_minLogOdd = _logOdds[i];
			}	
		}
		// Shifting by the minimum makes every weight nonnegative, with the lowest category at 0:
		// log odds -5, -2 and 1 give weights 0, 3 and 6, a sum of 9, and RSLO values of 0, 1/3 and
		// 2/3.
		for (int i = 0; i < _numCategories; i++) {
			_weights[i] = _logOdds[i] - _minLogOdd;
		}		
		
		//Sum the weights
		_sumWeights = 0;
		for (int i = 0; i < _numCategories; i++) {
			_sumWeights += _weights[i];
		}

		//Calculate RSLO for each category as its share of the summed weights
		_RSLO = new double[(int)_numCategories];
		for (int i = 0; i < _numCategories; i++) {
			// The sum is zero when all log odds are equal, and then every RSLO is set to 0 instead
			// of dividing by zero.
			if ( _sumWeights == 0.0 ) {
				_RSLO[i] = 0.0;
			}
			else {	
				_RSLO[i] = _weights[i] / _sumWeights;
			}	
		}
		
		//Calculate adjustedRSLO (ARSLO) and MLO for each category
		_ARSLO = new double[(int)_numCategories];
		_MLO = new double[(int)_numCategories];
		_maxRSLO = Double.NEGATIVE_INFINITY;

		//Calculate maximum RSLO over all categories
		for (int i = 0; i < _numCategories; i++) {
			if (_maxRSLO < _RSLO[i]) {
				_maxRSLO = _RSLO[i];
			}		
		}
		
		//Calculate the adjustment constant
		_adjConstant = _maxRSLO * _numCategories;
		if (_adjConstant !=0) {
			if (_adjConstant > 2) {
				_adjConstant = 1 / _maxRSLO;
			}	
			else if (_adjConstant < 1) {
				_adjConstant = 0.5 / _maxRSLO;
			}	
			else {
				_adjConstant = 0.5*_adjConstant / _maxRSLO;
			}	
		}
			
		//Calculate ARSLO and MLO
		double K = Math.abs(_numCategories / _sumLOs);
		for (int i = 0; i < _numCategories; i++) {	
			_ARSLO[i] = _RSLO[i] * _adjConstant;
			_MLO[i] = 1 / (1+Math.pow(Math.E, -K*_logOdds[i]));
		}			

		// ARSLO is RSLO times one constant that is never negative, so ranking by RSLO also orders
		// ARSLO.
		createSortIndex(_RSLO);
	
	}


	public void outputResults() {

        log("");
        log( 	"Doc " + _fileToClassify + " should be in '" +
              	_desiredCategory.getCategoryName() + "'."
        );
		log("Results:");	
		log("");	
		
		log("Tobrin RSLO (Really Slow) statistic!!!");
		log("minLogOdd " + _minLogOdd);
		log("sumWeight " + _sumWeights);
		log("adjConstant " + _adjConstant);
	
		// The loop walks the sorted index from its last position down to its first.
		for (int i=(int)_numCategories-1; i >= 0; i--) {
			int index = _sortedIndex[i];
			Category category = _categories[index];
			log("Category '" + category.getCategoryName());
			log("  RSLO " + _RSLO[index]);
			log("  ARSLO " + _ARSLO[index]);
			log("  MLO " + _MLO[index]);
			log("  LO " + _logOdds[index]);
		}
		log("");

	}


	/**
	 * Returns the ARSLO of the category that equals the desired one, or 0.0 if none matches.
	 */
	public double confidenceForDesiredCategory() {
		for ( int i = (int)_numCategories - 1; i >= 0; i-- ) {
			int index = _sortedIndex[i];
			Category category = _categories[index];
			if ( category.equals( _desiredCategory ) ) {
				return _ARSLO[index];
			}
		}	
		return 0.0;
	}

}
