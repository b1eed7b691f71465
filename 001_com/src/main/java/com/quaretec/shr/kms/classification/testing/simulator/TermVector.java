/*
 * Keeps a map from each term to its frequency and document counts, plus a running total of word
 * occurrences. addTerm and removeTerm keep that total in step with the map, and the pruning
 * methods remove terms only through removeTerm. A vector is read from and written to a text file
 * with one "frequency documents term" line per term; the file name set by the constructor or by
 * save(String) is reused by save().
 */
package com.quaretec.shr.kms.classification.testing.simulator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TermVector {

    /**
     * Keys are terms and values are CountTuple. Iteration order is the HashMap's, so saved files
     * list terms in no fixed order.
     */
    protected HashMap _termToCount = new HashMap();
    protected String _fileName = null;
    /**
     * Sum of the frequency counts of the stored terms.
     */
    protected int _totalNumberOfWords = 0;
    
    public TermVector()
    {

    }
    
    /**
     * FileReader throws FileNotFoundException for a missing file. The name is kept so that save()
     * later overwrites the same file.
     */
    public TermVector(String fileName) throws IOException
    {
        _fileName = fileName;
        
        FileReader fileReader = new FileReader(_fileName);
        BufferedReader reader = new BufferedReader(fileReader);
        
        try
        {
            load(reader);
        }
        finally
        {
            reader.close();
        }
    }
    
    protected class CountTuple
    {
        /**
         * _freqCount is the term's total number of occurrences; _docCount is the number of
         * documents it appears in.
         */
        protected int _freqCount = 0;
        protected int _docCount = 0;
    }
  
    /** 
     * Remove entries from vector that are less than or equal to prune.
     * Returns number of terms pruned.
     */      
    protected int pruneVector(int pruneNumber)
    {
        // Terms are gathered first and removed afterwards; removing them during the keySet
        // iteration would throw ConcurrentModificationException. For example, pruneVector(2) drops
        // terms with frequency 1 or 2 and keeps those with 3 or more.
        ArrayList termsToRemove = new ArrayList();
        
        Iterator termIterator = getTermIterator();
        while (termIterator.hasNext())
        {
            String term = (String) termIterator.next();
            int count = getCountForTerm(term);
            if (count <= pruneNumber)
                termsToRemove.add(term);
        }
        
        for (int i = 0; i < termsToRemove.size(); i++)
            removeTerm((String) termsToRemove.get(i));
        
        return termsToRemove.size();
    }
    
    /**
     * Removes terms from vector that are not in the presence vector.
     * returns number of terms removed.
     */
    protected int pruneVector(TermVector presenceVector)
    {
        ArrayList termsToRemove = new ArrayList();
        
        Iterator termIterator = getTermIterator();
        while (termIterator.hasNext())
        {
            String term = (String) termIterator.next();
            // A term is removed if it is absent from the presence vector or present there with
            // frequency 0.
            if (presenceVector.getCountForTerm(term) == 0)
                termsToRemove.add(term);
        }
        
        for (int i = 0; i < termsToRemove.size(); i++)
            removeTerm((String) termsToRemove.get(i));
        
        return termsToRemove.size();
    }
    
    public void addVector(TermVector tv)
    {
        Iterator termIterator = tv.getTermIterator();
        while (termIterator.hasNext())
        {
            String term = (String) termIterator.next();
            CountTuple tuple = tv.getTermTuple(term);
            
            // Counts are added to any existing entry, so merging the same vector twice doubles
            // them.
            if (tuple != null)
                addTerm(term, tuple._freqCount, tuple._docCount, false);
        }
    }
    
    public void addTerm(String term, int freqIncr, int docIncr, boolean startCountAtOneIfDoesntExist)
    {
        // Null and empty terms are ignored without changing any count.
        if (term == null || term.length() == 0)
            return;
            
        CountTuple tuple = getTermTuple(term);
        if (tuple == null)
        {
            tuple = new CountTuple();
            _termToCount.put(term, tuple);  
            // With the flag set, a new term starts at one document before docIncr is added:
            // docIncr 0 gives 1 and docIncr 1 gives 2. Existing terms are unchanged by the flag.
            if (startCountAtOneIfDoesntExist)
                tuple._docCount = 1;
        }

        tuple._freqCount += freqIncr;
        tuple._docCount += docIncr;
        this._totalNumberOfWords += freqIncr;
    }
    
    public void addTerm(String term, CountTuple tuple)
    {
        // Stores the given tuple object itself, so later changes through either vector show in
        // both. An existing entry is replaced without subtracting its old frequency, so this is
        // meant for terms not yet present.
        _termToCount.put(term, tuple);
        this._totalNumberOfWords += tuple._freqCount;
    }
    
    public void removeTerm(String term)
    {
        if (term == null || term.length() == 0)
            return;
        
        // The frequency is read before removal so the total drops by exactly that amount; an
        // absent term subtracts 0.
        int count = getCountForTerm(term);
        
        _termToCount.remove(term);
        this._totalNumberOfWords -= count;
    }
    
    public int getNumTerms()
    {
        return _termToCount.size();
    }
    
    public Iterator getTermIterator()
    {
        return _termToCount.keySet().iterator();
    }
    
    /**
     * Returns null if term not present in vector.
     */
    public CountTuple getTermTuple(String term)
    {
        return (CountTuple) _termToCount.get(term);
    }
                 
    public boolean termAppearsInVector(String term)
    {
        return _termToCount.containsKey(term);
    }
    
    /**
     * Returns zero if term not present in vector.
     */
    public int getCountForTerm(String term)
    {
        CountTuple tuple = getTermTuple(term);
        if (tuple == null)
            return 0;
            
        return tuple._freqCount; 
    }
    
    public int getCountDocsForTerm(String term)
    {
        CountTuple tuple = getTermTuple(term);
        if (tuple == null)
            return 0;
            
        return tuple._docCount; 
    }
            
    protected void load(BufferedReader reader) throws IOException
    {
        while (true)
        {
            String line = reader.readLine();
            if (line == null)
                break;
            
            // First number is number of occurences in the corpus.      
            int index = line.indexOf(' ');
            // A line needs at least two spaces; otherwise indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException, as it does for a blank line.
            String counterStr = line.substring(0, index);
            int freqCount = (Integer.parseInt(counterStr));
            
            // Second number is the number of docs the term appears in.
            int index2 = line.indexOf(' ', index + 1);
            counterStr = line.substring(index + 1, index2);
            int docCount = (Integer.parseInt(counterStr));
            
            // Rest is the token. 
            String term = line.substring(index2 + 1);
        
            // Loaded counts are added to any already held for the term.
            addTerm(term, freqCount, docCount, false);
        }
    }
    
    public void save(String fileName) throws IOException
    {
        _fileName = fileName;
        save();
    }
    
    public void save() throws IOException
    {
        // A vector made with the no-argument constructor has no file name until save(String) is
        // called.
        if (_fileName == null)
            throw new IOException("Filename is not set.");
        
        FileWriter fileWriter = new FileWriter(_fileName);
        BufferedWriter writer = new BufferedWriter(fileWriter);
        
        save(writer);
        
        // Closing the buffered writer flushes it; the file is overwritten, not appended to.
        writer.close();
        fileWriter.close();
    }
    
    protected void save(BufferedWriter writer) throws IOException
    {
        Iterator termIterator = getTermIterator();
        while (termIterator.hasNext())
        {
            String term = (String)termIterator.next();
            CountTuple tuple = getTermTuple(term);
            
            // Each line: frequency count, document count, term.
            writer.write(tuple._freqCount + " " + tuple._docCount + " " + term + "\r\n");
        }
    }
    
    public int getTotalNumberOfWords()
    {
        return _totalNumberOfWords;
    }
}
