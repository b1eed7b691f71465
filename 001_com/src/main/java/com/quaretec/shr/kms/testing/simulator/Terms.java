package com.quaretec.shr.kms.testing.simulator;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.algorithm.IntegerConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple class that stores a list of terms and keeps track of usesages -
 * it also picks terms according to a Distribution that is set on it.
 */
public class Terms
{

  public Terms()
  {
  }


  /**
   * Set the Distribution method.
   *
   * @param distribution             The Distribution we will use in future methods
   *                                 it it impacts what terms are used.
   */
  protected void setDistribution(Distribution distribution)
  {
    _distribution = distribution;
  }



  /**
   * Adds a new term to the list of available terms.
   *
   * @param term                    A new term to add - will be initialized
   *                                with a usage count of 0.
   */
  public void addTerm(String term)
  {
    // Duplicates are ignored so each term keeps its first index and a single usage counter.
    if(_termToIndex.containsKey(term))
    {
      return;
    }
    // The new index is the current size, which keeps _terms, _termUsage and _termToIndex aligned
    // position for position.
    _termToIndex.put(term, IntegerConstants.getInteger(_terms.size()));
    _terms.add(term);
    _termUsage.add(IntegerConstants.getInteger(0));
  }



  /**
   * Returns a new term that is based on the internal distribution
   * function that this class has.  Also increments the usage count
   * of the term we return.
   *
   * @return                        The next term according to Distribution.
   */
  public String useTerm()
  {
    _terms.size();
    Assert.assertCondition(_distribution != null, "Distribution function not set.");

    // The index goes straight to ArrayList.get, so the distribution must have been built for this
    // term count.
    int termIndex = _distribution.getTermIndex();
    String term = (String)_terms.get(termIndex);

    // Several populate threads share one Terms. The lock makes reading and incrementing a count
    // one step, so no increments are lost.
    synchronized(_termUsage)
    {
      int termUsage = ((Integer)_termUsage.get(termIndex)).intValue();
      _termUsage.set(termIndex, IntegerConstants.getInteger(termUsage + 1));
    }
    return term;
  }


  /**
   * Pick a new term at random from the list of available terms
   * based on its internal Distribution.  This does not impact
   * terms usage at all.
   *
   * @return                        A random term that is based on the internal distribution
   */
  public String getRandomTerm()
  {
    // Unlike useTerm, this has no assertion and leaves the usage counts unchanged.
    int termIndex = _distribution.getTermIndex();
    return (String)_terms.get(termIndex);
  }


  /**
   * How many times has <code>term</code> been "used" against this
   * object using the "useTerm" method?
   *
   * @param term                     term you care about.
   *
   * @return                         Number of times it has been used in docs (or -1 if it
   *                                 does not exist).
   */
  public int getTermUsage(String term)
  {
    Integer indexI = (Integer)_termToIndex.get(term);
    if(indexI == null)
    {
      // -1 marks a term that was never added.
      return -1;
    }
    int index = indexI.intValue();
    return getTermUsage(index);
  }


  /**
   * How may times has the term identified by <code>termIndex</code> been used?
   *
   * @param termIndex               Index of the term you want to know the usage for.
   *
   * @return                        Numer of times it has been used.
   */
  public int getTermUsage(int termIndex)
  {
    Assert.assertCondition((termIndex >= 0) && (termIndex < _termUsage.size()),
                           "Index when getting term usage was out of bounds.");

    return ((Integer)_termUsage.get(termIndex)).intValue();
  }


  /**
   * How many terms does this object know about?
   *
   * @return                       Number of terms used for this object.
   */
  public int getNumTerms()
  {
    return _terms.size();
  }


  protected ArrayList _terms = new ArrayList();

  protected HashMap _termToIndex = new HashMap();

  protected ArrayList _termUsage = new ArrayList();

  protected Distribution _distribution = null;

}
