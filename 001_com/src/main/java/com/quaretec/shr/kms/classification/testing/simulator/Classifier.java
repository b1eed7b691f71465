/*
 * Holds the state shared by every classifier that ranks one document against all categories. The
 * constructor reads and tokenizes the file, looks up its expected category and caches corpus and
 * category counts. A subclass's classify() computes one score per category and hands the scores to
 * createSortIndex. isCorrectlyClassified, isClassifiedInTopN and getSlotPosition then read that
 * ranking, treating the last slot of _sortedIndex as the best category, so classify() must run
 * before any of them.
 */
package com.quaretec.shr.kms.classification.testing.simulator;

import com.quaretec.shr.util.logging.ILoggerCategory;

import java.io.IOException;

public abstract class Classifier 
{

	protected String 		_fileToClassify;
	protected TermVector	_tv;
	protected TermVector	_corpusTV;
	protected CategoryManager _categoryManager;
	protected ILoggerCategory 		_logger;

	// Category that the file actually belongs to.
	protected Category		_desiredCategory;

    // Number of categories...
    protected double        _numCategories;
    protected double        _numDocsInCorpus;
    protected double        _numWordsInCorpus;
    protected double        _numTermsInCorpus;
    /**
     * Positions in this array are the values stored in _sortedIndex, so both must come from the
     * same CategoryManager call order.
     */
    protected Category[]    _categories;

    // Sort index...
    protected int[]         _sortedIndex;

	/**
	 * The document file is read here, so an unreadable file fails construction with IOException.
	 * The counts are kept as doubles and cast back to int wherever they index an array.
	 */
	public Classifier(String fileToClassify,
					  boolean categoryInfoFromDirectory,
					  CategoryManager categoryManager,
					  Corpus corpus,
					  ILoggerCategory logger)
		throws IOException
	{
		_fileToClassify = fileToClassify;
		_categoryManager = categoryManager;
		_corpusTV = corpus.getCorpusTermVector();
		_logger = logger;

        _numCategories = _categoryManager.getNumCategories();
        _numDocsInCorpus = corpus.getNumDocsInCorpus();
        _numWordsInCorpus = corpus.getCorpusTermVector().getTotalNumberOfWords();
        _categories = _categoryManager.getCategories();

        Document docToClassify = new Document(_fileToClassify,
                                              categoryInfoFromDirectory,
                                              _logger);
        docToClassify.readFile();
        _tv = docToClassify.getTermVector();
        // A document with no category line or folder reports "NO CATEGORY", so the result depends
        // on how the CategoryManager treats that name.
        _desiredCategory = _categoryManager.getCategory(docToClassify.getCategoryName());
	}

    public abstract void classify()
        throws SimulatorException;

    public abstract void outputResults();

    // Is it correctly classified?
    public boolean isCorrectlyClassified()
    {
        int                 index;
        Category            category;

        // The top-ranked category sits in the last slot: with 4 categories this reads
        // _sortedIndex[3].
        index = _sortedIndex[(int)_numCategories - 1];
        category = _categories[index];
        return category.equals(_desiredCategory);
    }

    // Is it correctly classified if we pick one out of the top N?
    public boolean isClassifiedInTopN(int n)
    {
        int                 index;
        Category            category;
        int                 topBound;
        int                 bottomBound;

        if ( _numCategories <= n )
            return true;

        // Example: 5 categories and n=2 gives topBound 4 and bottomBound 2, so slots 4 and 3 are
        // checked.
        topBound = (int)_numCategories - 1;
        bottomBound = topBound - n;
        for(int i=topBound; i>bottomBound; i--) {
            index = _sortedIndex[i];
            category = _categories[index];
            if ( category.equals(_desiredCategory) )
                return true;
        }
        return false;
    }

    // How many categories down was it picked (0 = rightmost, this is when
    // a doc is 'correctly classified')
    public int getSlotPosition()
    {
        int                 index;
        Category            category;

        // Scans from the lowest-ranked slot up. With 5 categories a match at i=4 returns 0, and a
        // match at i=2 returns 2.
        for(int i=0; i<_numCategories; i++) {
            index = _sortedIndex[i];
            category = _categories[index];
            if ( category.equals(_desiredCategory) )
                return (int)_numCategories - 1 - i;
        }
        return 0;
    }

    // What confidence value was assigned to the expected category?
    public abstract double confidenceForDesiredCategory();

    public void log(String s)
    {
        System.out.println(s);
    }

    // Create a 'sort index' from p
    public void createSortIndex(double[] p)
    {
        CategorySort    cs;

        // p needs one score per entry of _categories, and each entry of the resulting index is a
        // position in _categories.
        cs = new CategorySort(p);
        _sortedIndex = cs.getSortedIndex();
    }
}
