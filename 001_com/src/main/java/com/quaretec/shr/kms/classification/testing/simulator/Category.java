package com.quaretec.shr.kms.classification.testing.simulator;

import com.quaretec.shr.util.logging.ILoggerCategory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Category object representing a category of categorized documents. This
 * class contains the metrics required to describe a category. The documents
 * in the directory for the category is loaded with the category. The metrics
 * include the terms in the category, with the following term stats:
 *  Documents per Term - the number of documents the term exists in
 *  Occurrences per Term - the total number of times the term occurs in all the documents. 
 */
public class Category
{  
    protected String _fileName;
    protected TermVector _termVector = new TermVector();
    protected ArrayList _docs = new ArrayList();
    protected String _categoryName;
    protected int _numWordsNotInCategory = 0;
    protected boolean _performFeatureSelection  = true;
    protected ILoggerCategory _logger;
    
    /**
     * The cap applies only when feature selection is on.
     */
    protected static final int MAX_TERMS_PER_CATEGORY = 1000; // keep the 1000 highest value terms for the category    
    /**
     * Marks, in the saved file, the line between the document file names and the term vector.
     */
    protected static final String TERM_VECTOR_SEPARATOR = "===TERM_VECTOR===";
    
    public Category( String categoryName, boolean performFeatureSelection, ILoggerCategory logger )
    {
        _categoryName = categoryName;
        _performFeatureSelection = performFeatureSelection;
        _logger = logger;
    }
    
    protected void addDocument( Document doc )
    {
        _docs.add( doc );
    }

    protected ArrayList getDocs()
    {
        return _docs;
    }
  
    /**
     * Every document must already have its term vector, and the corpus term vector must be
     * complete. Call once per category, since both _termVector and _numWordsNotInCategory
     * accumulate.
     */
    protected void computeTermVector( Corpus corpus )
    {
        // for each doc in this category, aggregate the counts in this category's
        // term vector. The individual documents have already been vectorized.
        for ( int i = 0; i < _docs.size(); i++ )
        {
            Document doc = (Document) _docs.get( i );
            TermVector docTermVector = doc.getTermVector();
            _termVector.addVector( docTermVector );
        }
        
        // Prune the "long tail" of low-weight terms by their Zipf weight
        // against the corpus term vector.
        int numPruned = _termVector.pruneVector( corpus.getCorpusTermVector() );
        
        log( new StringBuffer().append( "Category " ).append( getCategoryName() ).append( " now has " ).append( _termVector.getNumTerms() ).append( " terms. " ).append( numPruned ).append( " were filtered based on Zipfs." ).toString() );
        
        // Without feature selection this returns before _numWordsNotInCategory is computed, so it
        // keeps its prior value.
        if ( !_performFeatureSelection )
            return;
            
        // TODO can we optimize by chopping out terms that don't make the top 1000 early on.
        
        // now that we have the total number of occurrences of the terms in the categories,
        // if there are more unique terms in this than the adjustment value, then use
        // "feature selection" to pick the top-n terms.
       
        // Note: compute the number of words in all documents minus the number of words in this category
        // as we iterate over the term vector. We can only do this if we are doing feature selection.
        // first run will be to figure out the feature selection if needed.
        
        TermVector corpusTV = corpus.getCorpusTermVector();
        
        if ( _termVector.getNumTerms() > MAX_TERMS_PER_CATEGORY )
        {
            // get some numbers for the corpus
            double numDocsInCategory = getNumDocs();
            double numDocs = corpus.getNumDocsInCorpus();
            // Counts are held as doubles so that the probability divisions below are floating
            // point.
            double numDocsNotInCategory = numDocs - numDocsInCategory;
            double numTermsInCategory = _termVector.getNumTerms();
            double numTerms = corpusTV.getNumTerms(); // look at all terms
                        
            // get a mutual information vector so that the "most interesting"
            // words in the category can be found. So sort the local
            // _termVector residing on this category by mutual information
            // or MI.
            double[] MI = new double[(int) numTermsInCategory];
            String[] terms = new String[(int) numTermsInCategory];
            
            // walk the term
            Iterator termI = _termVector.getTermIterator();
            int i = 0;
            while ( termI.hasNext() )
            {
                // get the term
                String term = (String) termI.next();
                
                // get the number of docs with this word
                // in the category
                double numDocsWithTermInCategory = _termVector.getCountDocsForTerm( term );
                double numDocsWithoutTermInCategory = numDocsInCategory - numDocsWithTermInCategory;
                
                // get the number of docs with this word
                // in the corpus
                double numDocsWithTerm = corpusTV.getCountDocsForTerm( term );
                double numDocsWithTermNotInCategory = numDocsWithTerm - numDocsWithTermInCategory;
                double numDocsWithoutTermNotInCategory = numDocsNotInCategory - numDocsWithTermNotInCategory;
                
                // compute the MI (mutual information) score for the term in this category.
                // Add 1.0 to each count and 2.0 to each total so that no
                // probability is zero.
                
                // prob of this category occuring
                double pOfC = ( numDocsInCategory + 1.0 ) / ( numDocs + 2.0 );
                double pOfNotC = 1.0 - pOfC;

                // prob of term
                double pOfX = ( numDocsWithTerm + 1.0 ) / ( numDocs + 2.0 );
                double pOfNotX = 1.0 - pOfX;
                
                // prob of term appearing in this category
                double pOfXGivenC = ( numDocsWithTermInCategory + 1.0 ) / ( numDocsInCategory + 2.0 );

                // prob of term appearing in NOT this category
                double pOfXGivenNotC = ( numDocsWithTermNotInCategory + 1.0 ) / ( numDocsNotInCategory + 2.0 );
                double pOfNotXGivenC = ( numDocsWithoutTermInCategory + 1.0 ) / ( numDocsInCategory + 2.0 );
                double pOfNotXGivenNotC = ( numDocsWithoutTermNotInCategory + 1.0 ) / ( numDocsNotInCategory + 2.0 );
                     
                // compute MI
                MI[i] += pOfXGivenC * pOfC * ( LogConstants.getLog( pOfXGivenC ) - LogConstants.getLog( pOfX ) );
                MI[i] += pOfXGivenNotC * pOfNotC * ( LogConstants.getLog( pOfXGivenNotC ) - LogConstants.getLog( pOfX ) );
                MI[i] += pOfNotXGivenC * pOfC * ( LogConstants.getLog( pOfNotXGivenC ) - LogConstants.getLog( pOfNotX ) );
                MI[i] += pOfNotXGivenNotC * pOfNotC * ( LogConstants.getLog( pOfNotXGivenNotC ) - LogConstants.getLog( pOfNotX ) );
                                  
                // save the word
                terms[i] = term;
                
                // advance the index
                i++;
            }
            
            // Perch out the top N words and remove the rest.
            
            // Sort the terms on MI
            ObjectSort os = new ObjectSort( MI, terms );
            Object[] sortedTerms = os.getSortedObjects();
            
            // create a new term vector
            TermVector newTermVector = new TermVector();
            
            // progress note
            log( new StringBuffer().append( "Category " ).append( getCategoryName() ).append( " now has " ).append( MAX_TERMS_PER_CATEGORY ).append( " terms based on MI. " ).toString() );
                        
            // get the final terms as the MAX_TERMS_PER_CATEGORY top MI values
            int upperBound = sortedTerms.length - 1;
            int lowerBound = upperBound - MAX_TERMS_PER_CATEGORY;
            for ( i = upperBound; i > lowerBound; i-- )
            {
                 String term = (String) sortedTerms[i];
                 
                 TermVector.CountTuple tuple = _termVector.getTermTuple( term );
                 // Kept terms keep their original counts from the old vector.
                 newTermVector.addTerm( term, tuple );
            }
            
            //
            // SWAP - after this call it is scorched earth all the way back
            // to beginning of this method.
            //
            _termVector = newTermVector;
        }
         
        // compute _numWordsNotInCategory
        Iterator termI = _termVector.getTermIterator();
        while ( termI.hasNext() )
        {
            String term = (String) termI.next();
            int numInCorpus = corpusTV.getCountForTerm( term );
                        
            _numWordsNotInCategory += numInCorpus;
        }
        _numWordsNotInCategory -= _termVector.getTotalNumberOfWords();
        
        log( new StringBuffer().append( "Number of words not in category " ).append( getCategoryName() ).append( " is now " ).append( _numWordsNotInCategory ).toString() );
    }
    
    public TermVector getTermVector()
    {
        return _termVector;
    }
    
    public String getCategoryName()
    {
        return _categoryName;
    }
    
    public int getNumDocs()
    {
        return _docs.size();
    }
    
    public int getNumWordsNotInCategory()
    {
        return _numWordsNotInCategory;
    }
    
    public boolean featureSelectionPerformed()
    {
        return _performFeatureSelection;
    }
    
    public void log( String s )
    {
        System.out.println( s );
    }
    
    /**
     * File layout: category name, words-not-in-category count, feature-selection flag, one
     * document file name per line, the separator line, then the term vector.
     */
    public static Category createCategoryFromFile( String fileName, ILoggerCategory logger )
        throws IOException
    {
        // read the category file written by save()
        FileReader fileReader = new FileReader( fileName );
        BufferedReader reader = new BufferedReader( fileReader );        
        
        // init the category and the doc vector
        String categoryName = reader.readLine();
        int numWordsNotInCategory = Integer.parseInt( reader.readLine() );
        // Any text other than "true" (case ignored) reads as false.
        boolean performFeatureSelection = ( Boolean.valueOf( reader.readLine() ) ).booleanValue();
        
        // init the category object
        Category category = new Category( categoryName, performFeatureSelection, logger );
        category._numWordsNotInCategory = numWordsNotInCategory;
        
        // for each doc in the list, add it
        for ( ;; )
        {
            String line = reader.readLine();
            // The separator line must be present. Without it readLine returns null and this throws
            // NullPointerException.
            if ( line.startsWith( TERM_VECTOR_SEPARATOR ) )
                break;
            
            // create a document
            Document doc = new Document( line, logger );
            category.addDocument( doc );
        }
        
        // get the term vector
        category._fileName = fileName;
        category._termVector = new TermVector();
        category._termVector.load( reader );
        
        reader.close();
        fileReader.close();
        
        return category;
    }
    
    public void save( String fileName )
        throws IOException
    {
        // The name is kept, so later save() calls write to the same file.
        _fileName = fileName;
        save();
    }
    
    /**
     * Writes the layout read by createCategoryFromFile, with CRLF line ends. The category name
     * must not contain a line break.
     */
    public void save()
        throws IOException
    {
        if ( _fileName == null )
            throw new IOException( "Filename is not set." );
            
        // write category to passed in filename
        FileWriter fileWriter = new FileWriter( _fileName );
        BufferedWriter writer = new BufferedWriter( fileWriter );
        
        // put the props on top so we can read the file and init the category and the doc vector
        writer.write( _categoryName );
        writer.write( "\r\n" );
        writer.write( new StringBuffer().append( _numWordsNotInCategory ).append( "" ).toString() );
        writer.write( "\r\n" );
        writer.write( new StringBuffer().append( _performFeatureSelection ).append( "" ).toString() );
        writer.write( "\r\n" );
        
        // for each doc in the list write out the filename
        for ( int i = 0; i < _docs.size(); i++ )
        {
            Document doc = (Document) _docs.get( i );
            writer.write( doc.getFileName() );
            writer.write( "\r\n" );
        }
        
        // The separator is written even when there are no documents.
        writer.write( TERM_VECTOR_SEPARATOR );
        writer.write( "\r\n" );
        
        // write the term vector
        _termVector.save( writer );
        
        writer.close();
        fileWriter.close();
    }
}
