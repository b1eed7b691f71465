/*
 * Turns a classification result into a supplier of category bio refs. Each ref can be paired with
 * one score, which is exposed as the temporary attribute CLS_SCORE_ATTR. The refs come from a
 * model evaluator's scores, trimmed by a top-N limit and a cutoff, or from arrays the caller
 * passes in, or from a ref string written by getRefStringInternal. The two arrays stay
 * index-aligned: getBioRefs, getBioRef and size read the refs, and getTempAttributeValues reads
 * the score at the same index. The static createBioCollection helpers build a supplier and hand it
 * to a unit of work, which fetches the matching bio collection.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioRefSupplier;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;

public class ClassificationBioRefSupplier extends BioRefSupplier {

  protected static ILoggerCategory _log = LoggerFactory.getInstance(ClassificationBioRefSupplier.class);

  protected BioRef[] _categoryBioRefs;
  protected Double[] _scores;

  /**
   * The single temporary attribute name. A supplier passes it to the superclass only when it has
   * scores, so getTempAttributeValues returns exactly one value to match it.
   */
  protected static final String[] TEMP_MAPPED_ATTRIBUTE_WITH_SCORE = new String[] {IClassificationConstants.CLS_SCORE_ATTR};

  public ClassificationBioRefSupplier(ModelEvaluator modelEvaluator, double cutoffScore, int topNCategories) {
    super(IClassificationConstants.CLS_CATEGORY_BIO, TEMP_MAPPED_ATTRIBUTE_WITH_SCORE);
    processScores(modelEvaluator.getScores(), topNCategories, cutoffScore);
  }

  public ClassificationBioRefSupplier(BioRef[] categoryBioRefs, Double[] scores) {
    // Scores are optional here; a null scores array means the superclass gets no temporary
    // attribute and hasScores is false.
    super(IClassificationConstants.CLS_CATEGORY_BIO, (scores != null ? TEMP_MAPPED_ATTRIBUTE_WITH_SCORE : null));
    _categoryBioRefs = categoryBioRefs;
    _scores = scores;
  }

  /**
   * Keeps at most numCategories leading categories, and a topNCategories of 0 means all of them.
   * With 5 categories, a limit of 3 gives 3 and a limit of 10 gives 5. A null scores object leaves
   * both arrays null, so size returns 0.
   */
  protected void processScores(Scores modelScores, int topNCategories, double cutoffScore) {
    if (modelScores == null) {
      return;
    }
    int numCategories = (topNCategories == 0 ? modelScores.getNumCategories() : Math.min(topNCategories, modelScores.getNumCategories()));
    ArrayList refsAL = new ArrayList();
    ArrayList scoresAL = new ArrayList();
    for(int i = 0; i < numCategories; i++) {
      BioRef categoryBioRef = modelScores.getCategoryBioRefAt(i);
      Score score = modelScores.getScoreForCategoryBioRef(categoryBioRef);
      // The loop ends at the first category whose score is zero or below cutoffScore. Any later
      // category is dropped even if its own score would pass.
      if (score.getScore() == 0.0 || score.getScore() < cutoffScore) {
        break;
      }
      refsAL.add(categoryBioRef);
      scoresAL.add(new Double(score.getScore()));
    }
    BioRef[] categoryBioRefs = (BioRef[])refsAL.toArray(new BioRef[refsAL.size()]);
    Double[] scores = (Double[])scoresAL.toArray(new Double[scoresAL.size()]);
    _categoryBioRefs = categoryBioRefs;
    _scores = scores;
  }

  /**
   * Returns a copied window of the refs, shortened at the end of the array. With 4 refs,
   * startIndex 2 and numRefs 5 yield the 2 refs at indexes 2 and 3, while startIndex 4 yields an
   * empty array.
   */
  public BioRef[] getBioRefs(int startIndex, int numRefs) {
    if (_categoryBioRefs == null || startIndex >= _categoryBioRefs.length) {
      return new BioRef[0];
    }
    if (numRefs + startIndex > _categoryBioRefs.length) {
      numRefs = _categoryBioRefs.length - startIndex;
    }
    BioRef bioRefs[] = new BioRef[numRefs];
    for (int i=0; i < numRefs; i++) {
      bioRefs[i] = _categoryBioRefs[startIndex+i];
    }
    return bioRefs;
  }

  public BioRef getBioRef(int index) {
    if (_categoryBioRefs == null || index >= _categoryBioRefs.length) {
      return null;
    }
    else {
      return _categoryBioRefs[index];
    }
  }

  public int size() {
    if (_categoryBioRefs == null) {
      return 0;
    }
    else {
      return _categoryBioRefs.length;
    }
  }

  /**
   * Throws when the supplier was built without scores. Otherwise it wraps the score at index in a
   * one-element array aligned with TEMP_MAPPED_ATTRIBUTE_WITH_SCORE.
   */
  public Object[] getTempAttributeValues(int index) {
    if (_scores == null) {
      throw new EpiRuntimeException("EXP_CLASSIFICATION_BIO_REF_SUPPLIER_HAS_NO_SCORES", "No scores in this ClassificationBioRefSupplier.");
    }
    return new Object[] { _scores[index] };
  }

  public BioRefSupplier filter(Query query) {
    throw new EpiRuntimeException("EXP_BIO_COLLECTION_FILTERING_NOT_SUPPORTED", "ClassificationBioRefSupplier does not support bio collection filtering.");
  }

  protected boolean hasScores() {
    return _scores != null;
  }

  /**
   * Rebuilds a supplier from the form written by getRefStringInternal. The superclass gets the
   * score attribute only when the string starts with "true", which matches the flag written first.
   * Every field, the last one included, must be followed by "@", since each read asserts that the
   * delimiter is present.
   */
  public ClassificationBioRefSupplier(String refString) {
    super(IClassificationConstants.CLS_CATEGORY_BIO, (refString.startsWith("true") ? TEMP_MAPPED_ATTRIBUTE_WITH_SCORE : null));

    // read refString: hasScores@count@(bioRef@[score@])*
    int delimIndex = refString.indexOf("@");
    Assert.assertCondition(delimIndex != -1);
    boolean hasScores = Boolean.valueOf(refString.substring(0, delimIndex)).booleanValue();
    refString = refString.substring(delimIndex + "@".length());

    delimIndex = refString.indexOf("@");
    Assert.assertCondition(delimIndex != -1);
    int numBioRefs = Integer.parseInt(refString.substring(0, delimIndex));
    refString = refString.substring(delimIndex + "@".length());

    // A count of 0, as written for a supplier with no refs, leaves both arrays null.
    if (numBioRefs > 0) {
      _categoryBioRefs = new BioRef[numBioRefs];
      if (hasScores) {
        _scores = new Double[numBioRefs];
      }
      for(int i = 0; i < numBioRefs; i++) {
        delimIndex = refString.indexOf("@");
        Assert.assertCondition(delimIndex != -1);
        String bioRefStr = refString.substring(0, delimIndex);
        _categoryBioRefs[i] = BioRef.createBioRefFromString(bioRefStr);
        refString = refString.substring(delimIndex + "@".length());

        if (hasScores) {
          delimIndex = refString.indexOf("@");
          Assert.assertCondition(delimIndex != -1);
          String scoreStr = refString.substring(0, delimIndex);
          _scores[i] = new Double(scoreStr);
          refString = refString.substring(delimIndex + "@".length());
        }
      }
    }
  }

  protected String getRefStringInternal() {
    StringBuffer buf = new StringBuffer();
    if (_categoryBioRefs != null) {
      buf.append(hasScores())
         .append("@");
      buf.append(_categoryBioRefs.length)
         .append("@");
      for(int i = 0; i < _categoryBioRefs.length; i++) {
        BioRef bioRef = _categoryBioRefs[i];
        buf.append(bioRef.getKeyString())
           .append("@");
        if (_scores != null) {
          buf.append(_scores[i])
             .append("@");
        }
      }
    } else {
      // With no refs the output is false@0@, which the string constructor reads back as an empty
      // supplier.
      buf.append(false).append("@");
      buf.append(0).append("@");
    }
    return buf.toString();
  }

  /**
   * The evaluator's scores are trimmed as processScores describes before the unit of work fetches
   * the collection.
   */
  public static BioCollection createBioCollection(UnitOfWork uow, ModelEvaluator modelEvaluator, double cutoffScore, int topNCategories) throws EpiDataException {
    BioRefSupplier bioRefSupplier = new ClassificationBioRefSupplier(modelEvaluator, cutoffScore, topNCategories);
    BioCollection bioCollection = uow.fetchBioCollection(bioRefSupplier);
    return bioCollection;
  }

  /**
   * Builds a supplier without scores, so the collection carries no score attribute.
   */
  public static BioCollection createBioCollection(UnitOfWork uow, BioRef[] categoryBioRefs) throws EpiDataException {
    return createBioCollection(uow, categoryBioRefs, null);
  }

  public static BioCollection createBioCollection(UnitOfWork uow, BioRef[] categoryBioRefs, Double[] scores) throws EpiDataException {
    BioRefSupplier bioRefSupplier = new ClassificationBioRefSupplier(categoryBioRefs, scores);
    BioCollection bioCollection = uow.fetchBioCollection(bioRefSupplier);
    return bioCollection;
  }

}
