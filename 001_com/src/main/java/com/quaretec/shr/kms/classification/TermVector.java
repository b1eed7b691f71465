/*
 * Keeps a map from each term to its frequency and document counts, plus a running total of word
 * occurrences that addTerm and removeTerm adjust by each term's frequency. Vectors are built term
 * by term or merged with addVector, trimmed by the pruneVector methods, and saved to and read back
 * from a "term_vector" XML element whose text holds space-separated frequency, document count and
 * term triples. crossProduct and getDistance treat the vector as a plain set of terms.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TermVector {
  protected static ILoggerCategory _log =
    LoggerFactory.getInstance(TermVector.class);
  protected HashMap _termToCount = new HashMap();
  /**
   * Grows by each frequency increment and shrinks by a removed term's frequency.
   */
  protected int _totalNumberOfWords = 0;
  /**
   * convertFromXML splits the text on this character, so a stored term is expected to contain no
   * space.
   */
  protected static final char TV_SEPARATOR = ' ';
  /**
   * getTermTuple hands out the stored instance, so changing its counts directly leaves
   * _totalNumberOfWords unchanged.
   */
  protected class CountTuple {
    protected int _freqCount = 0;
    protected int _docCount = 0;
  }
  /**
   * appendToXML relies on this order: slot 0 gets the term count and slot 1 gets the total word
   * count.
   */
  protected static final String[] xmlAttrNames = { "num_terms","total_num_words" };

  protected Double _distance;

  /**
   * Removes each term whose frequency is at or below pruneNumber and returns how many were
   * removed. For example, with pruneNumber 1, terms counted 0 or 1 go and a term counted 2 stays.
   * Terms are collected first and removed after the loop, because removing from the HashMap during
   * key iteration would make the iterator fail.
   */
  protected int pruneVector(int pruneNumber) {
    ArrayList termsToRemove = new ArrayList();
    Iterator termIterator = getTermIterator();
    while(termIterator.hasNext()) {
      String term = (String)termIterator.next();
      int count = getCountForTerm(term);
      if(count <= pruneNumber) {
        termsToRemove.add(term);
      }
    }

    for(int i=0; i < termsToRemove.size(); i++) {
      removeTerm((String)termsToRemove.get(i));
    }

    return termsToRemove.size();
  }

  /**
   * Keeps only terms that have a nonzero frequency in presenceVector; returns the number removed.
   */
  protected int pruneVector(TermVector presenceVector) {
    ArrayList termsToRemove = new ArrayList();
    Iterator termIterator = getTermIterator();
    while(termIterator.hasNext()) {
      String term = (String)termIterator.next();
      if(presenceVector.getCountForTerm(term) == 0) {
        termsToRemove.add(term);
      }
    }

    for(int i=0; i < termsToRemove.size(); i++) {
      removeTerm((String)termsToRemove.get(i));
    }

    return termsToRemove.size();
  }


  /**
   * Adds the other vector's frequency and document counts term by term, so the total grows by that
   * vector's summed frequencies. A null argument is ignored.
   */
  public void addVector(TermVector tv) {
    if(tv == null) {
      return;
    }
    Iterator termIterator = tv.getTermIterator();
    while(termIterator.hasNext()) {
      String term = (String)termIterator.next();
      CountTuple tuple = tv.getTermTuple(term);
      if(tuple != null) {
        addTerm(term, tuple._freqCount, tuple._docCount, false);
      }
    }
  }

  /**
   * A new term gets an entry first, and then both increments are applied. With the flag set, a new
   * term's document count starts at 1 before docIncr is added, so ("x", 3, 1, true) gives
   * frequency 3 and document count 2. Null or empty terms are ignored.
   */
  public void addTerm(String term, int freqIncr, int docIncr, boolean startCountAtOneIfDoesntExist) {
    if(term == null || term.length() == 0) {
      return;
    }

    CountTuple tuple = getTermTuple(term);
    if(tuple == null) {
      tuple = new CountTuple();
      _termToCount.put(term, tuple);
      if(startCountAtOneIfDoesntExist) {
        tuple._docCount = 1;
      }
    }
    tuple._freqCount += freqIncr;
    tuple._docCount += docIncr;
    _totalNumberOfWords += freqIncr;
  }

  public void addTerm(String term, CountTuple tuple) {
    // The tuple is stored by reference, not copied.
    _termToCount.put(term, tuple);
    _totalNumberOfWords += tuple._freqCount;
  }

  /**
   * An absent term reads as count 0, so removing it leaves the total unchanged.
   */
  public void removeTerm(String term) {
    if(term == null || term.length() == 0) {
      return;
    }

    int count = getCountForTerm(term);
    _termToCount.remove(term);
    _totalNumberOfWords -= count;
  }

  public int getNumTerms() {
    return _termToCount.size();
  }

  public Iterator getTermIterator() {
    return _termToCount.keySet().iterator();
  }

  public CountTuple getTermTuple(String term) {
    return (CountTuple)_termToCount.get(term);
  }

  public boolean termAppearsInVector(String term) {
    return _termToCount.containsKey(term);
  }

  public int getCountForTerm(String term) {
    CountTuple tuple = getTermTuple(term);
    if(tuple == null) {
      return 0;
    }
    return tuple._freqCount;
  }

  public int getCountDocsForTerm(String term) {
    CountTuple tuple = getTermTuple(term);
    if(tuple == null) {
      return 0;
    }
    return tuple._docCount;
  }

  public int getTotalNumberOfWords() {
    return _totalNumberOfWords;
  }

  protected void appendToXML(Node node) throws EpiException {
    Object[] xmlAttrValues = new Object[xmlAttrNames.length];
    xmlAttrValues[0] = new Integer(getNumTerms());
    xmlAttrValues[1] = new Integer(getTotalNumberOfWords());
    Element elem = XMLUtil.addElementToNode("term_vector", xmlAttrNames,
      xmlAttrValues, node);
    // Each term is written as "freq docs term " with a trailing separator, so frequency 3, 2
    // documents and cell become "3 2 cell ". convertFromXML needs that trailing space to find
    // where the last term ends.
    StringBuffer buf = new StringBuffer();
    Iterator termIterator = getTermIterator();
    while(termIterator.hasNext()) {
      String term = (String)termIterator.next();
      CountTuple tuple = getTermTuple(term);
      buf.append(tuple._freqCount);
      buf.append(TV_SEPARATOR);
      buf.append(tuple._docCount);
      buf.append(TV_SEPARATOR);
      buf.append(term);
      buf.append(TV_SEPARATOR);
    }
    XMLUtil.createTextSection(elem, buf.toString());
  }

  /**
   * The total is rebuilt from the frequencies through addTerm, and the total_num_words attribute
   * is not read. A wrong or missing element throws EpiException, null text returns null, and text
   * with no separator gives an empty vector.
   */
  protected static TermVector convertFromXML(Element elem) throws EpiException {
    TermVector termVector = new TermVector();

    if(elem == null || !elem.getTagName().equals("term_vector")) {
      throw new EpiException("EXP_KMS_FROM_XML_EXPECTED_TAG_NOT_FOUND",
        "Expected tag {0}.", new Object []
          { "term_vector" });
    }
    String text = XMLUtil.getXMLValue(elem);
    if(text != null) {
      int index = text.indexOf(TV_SEPARATOR);
      int lastIndex = 0;
      // Each pass reads one triple. For "3 2 cell 1 1 gene ", the first pass reads 3, 2 and cell
      // and leaves index at 10, the space after the next frequency.
      while(index != -1) {
        String freqCountStr = text.substring(lastIndex, index);
        int freqCount = Integer.parseInt(freqCountStr);
        lastIndex = index + 1;

        index = text.indexOf(TV_SEPARATOR, lastIndex);
        String docCountStr = text.substring(lastIndex, index);
        int docCount = Integer.parseInt(docCountStr);
        lastIndex = index + 1;

        index = text.indexOf(TV_SEPARATOR, lastIndex);
        String term = text.substring(lastIndex, index);
        termVector.addTerm(term, freqCount, docCount, false);
        lastIndex = index + 1;

        index = text.indexOf(TV_SEPARATOR, lastIndex);
      }
    }
    else {
      return null;
    }
    return termVector;
  }

  /**
   * This is the vector's length when every term weighs 1, which matches crossProduct counting
   * shared terms.
   */
  public double getDistance() {
    return Math.sqrt(getNumTerms());

  }
  // Counts the terms that appear in both vectors.
  public double crossProduct(TermVector otherTermVector) {
    TermVector tSmall, tLarge;

    // The loop iterates the smaller vector and probes the larger one, which keeps it short. When
    // the sizes are equal, the other vector is iterated.
    if ( getNumTerms() < otherTermVector.getNumTerms())
    {
      tSmall = this;
      tLarge = otherTermVector;
    } else
    {
      tSmall = otherTermVector;
      tLarge = this;
    }

    int numSharedTerms = 0;
    Iterator termIterator = tSmall.getTermIterator();
    while(termIterator.hasNext()) {
      String term = (String)termIterator.next();
      if(tLarge.termAppearsInVector(term)) {
        numSharedTerms++;
      }
     }

    return (double)numSharedTerms;
  }
}
