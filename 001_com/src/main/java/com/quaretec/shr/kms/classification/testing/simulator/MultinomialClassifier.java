/*
 * Scores one document against every category as a separate two-way multinomial naive Bayes test:
 * category c against all other documents. classify() computes smoothed priors, then per-term
 * likelihoods from category and corpus counts summed in log space. From these it gets a posterior
 * per category and passes it to createSortIndex. outputResults and confidenceForDesiredCategory
 * read the arrays filled by classify(), so it must run first.
 */
package com.quaretec.shr.kms.classification.testing.simulator;

import com.quaretec.shr.util.logging.ILoggerCategory;

import java.io.IOException;
import java.util.Iterator;

public class MultinomialClassifier extends Classifier 
{

	/**
	 * Each array has one entry per category, at the same index as _categories.
	 */
	protected double[]		_psOfC;
	protected double[]		_psOfNotC;
	protected double[]		_psOfXGivenC;
	protected double[]		_psOfXGivenNotC;
	protected double[]		_pOfDocInC;
	protected double[]		_pOfDocNotInC;
	
	public MultinomialClassifier(String fileToClassify,
					  			 boolean categoryInfoFromDirectory,
					  			 CategoryManager categoryManager,
					  			 Corpus corpus,
								 ILoggerCategory logger)
		throws IOException
	{
		super(fileToClassify,
			  categoryInfoFromDirectory,
			  categoryManager,
			  corpus,
			  logger);
	}
	
	public void classify()
		throws SimulatorException
	{
        double			termCountInDoc;
        double			termCountInCorpus;
        double			termCountInCat;
		double			logOfPOfXGivenC;
		double			logOfPOfXGivenNotC;
        double          numDocsInCat;
        double          numTermsInCat;
        double          numWordsInCat;
        double          pOfXSubIGivenC;
        double          pOfXSubIGivenNotC;
        double          logOfPsOfC;
        double          logOfPsOfNotC;

		Iterator		tvi;
        Category        category;
        String          term;
		        
		// Calculate probabilities of 'c' and 'not-c'
		_psOfC = new double[(int)_numCategories];
		_psOfNotC = new double[(int)_numCategories];
		for(int i=0; i<_numCategories; i++)
		{
			category = _categories[i];
			numDocsInCat = category.getNumDocs();
			
			// Add-one smoothing over the two outcomes keeps the prior above 0 and below 1.
			// Example: 10 of 100 documents gives 11/102 ≈ 0.108, and not-c gets 0.892.
			_psOfC[i] = (numDocsInCat + 1.0) / 
						 (_numDocsInCorpus + 2.0);
			
			_psOfNotC[i] = 1.0 - _psOfC[i];

		}
		
		// Calculate probabilities of 'x' given 'c' and 'not-c'
		_psOfXGivenC = new double[(int)_numCategories];
		_psOfXGivenNotC = new double[(int)_numCategories];
		double[] logsOfXGivenC = new double[(int)_numCategories];
		double[] logsOfXGivenNotC = new double[(int)_numCategories];
		for(int i=0; i<_numCategories; i++)
		{
			category = _categories[i];

			numDocsInCat = category.getNumDocs();
            numTermsInCat = category.getTermVector().getNumTerms();
			numWordsInCat = category.getTermVector().getTotalNumberOfWords();

            logOfPOfXGivenC = 0;
            logOfPOfXGivenNotC = 0;
			
			logOfPsOfC = LogConstants.getLog(_psOfC[i]);
			logOfPsOfNotC = LogConstants.getLog(_psOfNotC[i]);

			tvi = _tv.getTermIterator();
			while ( tvi.hasNext() )
			{
				term = (String)tvi.next();
                termCountInDoc = _tv.getCountForTerm(term);
				termCountInCorpus = (double)_corpusTV.getCountForTerm(term);
                termCountInCat = (double)category.getTermVector().getCountForTerm(term);
				// Terms missing from the corpus vector, such as those pruned as rare, add nothing
				// to either likelihood.
				if ( termCountInCorpus == 0 )
					continue;
				
                // Add-one smoothing over the category's vocabulary. Example: a term seen 3 times
                // in a category with 1000 words and 200 distinct terms gives 4/1200 ≈ 0.00333, and
                // a term the category lacks still gets 1/1200.
                pOfXSubIGivenC = (termCountInCat + 1.0) / 
                                 (numWordsInCat + 
                                  numTermsInCat);

                // prob in corpus minus prob in cat, over # not in cat
                pOfXSubIGivenNotC = (termCountInCorpus - 
                                                                termCountInCat + 1.0) /
                                         (_numWordsInCorpus - numWordsInCat + 
                                          _numTermsInCorpus - numTermsInCat);

                // A term seen k times contributes k log-probabilities. getLog truncates its
                // argument to a 1/100000 step, so 0.00333 is looked up at index 333.
                logOfPOfXGivenC += (termCountInDoc * 
									LogConstants.getLog(pOfXSubIGivenC));
				logOfPOfXGivenNotC += (termCountInDoc * 
									   LogConstants.getLog(pOfXSubIGivenNotC));
			}
			
			// For long documents these products can underflow to 0; they are only printed, and the
			// posterior below uses the log sums instead.
			_psOfXGivenC[i] = Math.exp(logOfPOfXGivenC);
			_psOfXGivenNotC[i] = Math.exp(logOfPOfXGivenNotC);
			logsOfXGivenC[i] = logOfPOfXGivenC;
			logsOfXGivenNotC[i] = logOfPOfXGivenNotC;

		}
		
		// Calculate probabilities of the document being in 'c' and 'not-c'
		_pOfDocInC = new double[(int)_numCategories];
		_pOfDocNotInC = new double[(int)_numCategories];
		for(int i=0; i<_numCategories; i++)
		{
			// Computes P(c|doc) = P(doc|c)P(c) / (P(doc|c)P(c) + P(doc|not c)P(not c)) as a
			// logistic of the log difference, which avoids underflow. Example: logInC -100 and
			// logNotInC -102 give 1/(1+e^-2) ≈ 0.881.
			double logInC = logsOfXGivenC[i] + Math.log(_psOfC[i]);
			double logNotInC = logsOfXGivenNotC[i] + Math.log(_psOfNotC[i]);
			_pOfDocInC[i] = 1.0 / (1.0 + Math.exp(logNotInC - logInC));

			// The mirror of the line above, so the two values add up to 1: 0.119 in the example.
			_pOfDocNotInC[i] = 1.0 / (1.0 + Math.exp(logInC - logNotInC));
		}

        // Sort index...
        createSortIndex(_pOfDocInC);
	}
	
	public void outputResults()
	{
		int					index;
        Category            category;
        
		log("");       			
		log("Doc " + _fileToClassify + " should be in '" + _desiredCategory.getCategoryName() + "'.");
		log("Results:");
        // Walks from the last slot down, so categories print best score first.
        for(int i=(int)_numCategories-1; i>=0; i--)
        {
			index = _sortedIndex[i];
            category = _categories[index];
            log("Category '" + category.getCategoryName() + "':  " + _pOfDocInC[index]);
			log("_pOfDocNotInC:" + _pOfDocNotInC[index] + " / 1 - _pOfDocInC: " + (1.0 - _pOfDocInC[index]) );
            log("  pOfXC: " + _psOfXGivenC[index] + " / _pOfXNotC: " + 
				  _psOfXGivenNotC[index] );
            log("    pOfC: " + _psOfC[index] + " / _pOfNotC: " +
				  _psOfNotC[index] );

        }			

		// The table stores -100 for 0, while Math.log(0) is negative infinity, so these lines show
		// how far the lookup differs from the exact log.
		log("Log of 0 = " + LogConstants.getLog(0) + " / " + Math.log(0));
		log("Log of 0.25 = " + LogConstants.getLog(0.25) + " / " + Math.log(0.25));
		log("Log of 0.5 = " + LogConstants.getLog(0.5) + " / " + Math.log(0.5));
		log("Log of 1 = " + LogConstants.getLog(1) + " / " + Math.log(1));
	}
	
    public double confidenceForDesiredCategory()
    {
        int                 index;
        Category            category;

        // Returns the desired category's posterior, or 0 when it is not among the categories.
        for(int i=(int)_numCategories-1; i>=0; i--)
        {
			index = _sortedIndex[i];
            category = _categories[index];
            if ( category.equals(_desiredCategory) )
                return _pOfDocInC[index];
        }
        return 0;
    }
}
