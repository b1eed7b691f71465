package com.quaretec.shr.kms.testing.simulator;

import java.util.Random;

/**
 * In theory we could do all sorts of distributions (such as Poisson), but for
 * the sake of simplicity we create a
 * NormalDistribution - i.e. a bell curve whose peak is centered directly
 * in the middle of the range of available terms.  So with 21,000 terms,
 * the peak is at 10,500.
 */
public class NormalDistribution extends Distribution
{

   public NormalDistribution(int numAvailableTerms)
   {
     super(numAvailableTerms);
     // The mean is the middle index and sigma is a third of it, so mean plus or minus three sigma
     // spans the whole range. 21000 terms gives mu 10500 and sigma 3500.
     _mu = numAvailableTerms / 2;
     _sigma = (_mu) / 3.0d;
     // sqrt(2 pi) times sigma is the denominator of the normal density, computed once here.
     _cSigma = C * _sigma;
   }


  /**
   * The Distribution method - this one returns the next available term index
   * randomly according to the normal distribution.  In other words, most of
   * the time a term in the middle of the available terms will be returned.
   * Values falling outside the available range are discarded and redrawn.
   *
   * @return                         An index value [0..<code>getNumAvailableTerms()</code>)
   */

  public int getTermIndex()
  {
    double r = 0;
    double theta = 0;
    int res = 0;

    // The Box-Muller transformation generates numbers from a Normal distribution
    do
    {
      r = Math.sqrt(-2.0 * Math.log(_rand.nextDouble()));
      theta = 2.0 * Math.PI * _rand.nextDouble();
      // Only the cosine half of each Box-Muller pair is used; the cast truncates toward zero.
      res = (int)((_mu) + _sigma * r * Math.cos(theta));
    }
    while(res < 0 || res >= _numAvailableTerms);

    // Draws outside [0, numAvailableTerms) are redrawn. With zero terms no draw is accepted, and
    // the loop never ends.
    return res;
  }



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
   public int expectedNumPerDoc(int termIndex, int termsPerDoc)
   {
     double z = ((double)termIndex - _mu) / _sigma;
     double termProb = Math.exp((-z*z) / 2.0) / _cSigma;
     // This is the density at termIndex times termsPerDoc, truncated. At the peak with sigma 3500,
     // 1/(2.5066*3500) is about 0.000114, so 10000 words gives 1.
     return (int)(termProb * (double)termsPerDoc);
   }




  public static final double C = Math.sqrt(2.0 * Math.PI);

  protected Random _rand = new Random();

  protected double _mu;

  protected double _sigma;

  protected double _cSigma;

}
