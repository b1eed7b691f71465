package com.quaretec.shr.kms.testing.simulator;

/**
 * A simple base class that represents a particular distribution.  It is used
 * for determining which terms are chosen to be part of a Document based on
 * what this distribution suggests.  Concrete subclasses will implement the
 * actual distribution function. For example the "NormalDistribution"
 * and "LinearDistribution" subclasses.
 */
public abstract class Distribution
{

  /**
   * Constructor for use by subclasses.
   *
   * @param numAvailableTerms         Total number of terms that will be
   *                                  distributed throughout a set of Documents.
   */
  public Distribution(int numAvailableTerms)
  {
    // Nothing checks the count here; with zero terms there is no valid index for getTermIndex to
    // return.
    _numAvailableTerms = numAvailableTerms;
  }



  /**
   * Convenience method to get the number of available terms that was used
   * when this class was constructed.
   *
   * @return                          Number of available terms.
   */
  public int getNumAvailableTerms()
  {
    return _numAvailableTerms;
  }


  /**
   * Abstract method that returns the "next" term index - this method must be
   * implemented in any subclass of this class.
   *
   * An example might be that it returns + or - the mean from a uniform
   * distribution, or that it picks between indexes 1 to 1000 generally, but
   * 2 to 200 exactly 70% of the time.  It is up to the Distribution function
   * to meet the needs of the caller and it is also up to the caller to
   * take responsibility for understanding what that distribution function
   * is.
   *
   * @return                          Index into a Terms object (which provides
   *                                  a list of strings) that the caller can
   *                                  min off of to create a Document.
   */
  public abstract int getTermIndex();



   /**
    * For a given total number of terms per document, what is the expected
    * number of <code>termIndex</code> terms will show up in a document?
    *
    * @param termIndex                  Index of the term we are asking about
    *
    * @param termsPerDoc                Number of total terms to use when
    *                                   computong the expected answer.
    *
    * @return                           The expected number of times
    *                                   <code>termIndex</code> is expected to
    *                                   appear in a document that has
    *                                   <code>termsPerDoc</code> words.
    */
   public abstract int expectedNumPerDoc(int termIndex, int termsPerDoc);



  /**
   * Subclasses read this directly. Terms passes each drawn index straight to ArrayList.get, so
   * getTermIndex must return a value in [0, _numAvailableTerms) or the caller gets an
   * IndexOutOfBoundsException.
   */
  protected int _numAvailableTerms;

}
