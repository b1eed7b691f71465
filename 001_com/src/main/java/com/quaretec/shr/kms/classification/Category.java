/*
 * Holds one category of a classification model: its bio ref, flags, optional keyword rule, and,
 * for text classification, a list of training documents and the term vector built from them.
 * computeTermVector streams each training document's text through a BoundedBioFetcher into the
 * category's term vector. pruneTermVector and performFeatureSelection then shrink that vector; the
 * latter keeps the terms at the upper end of a sort by mutual information against the model's
 * corpus vector. appendToXML and convertFromXML write and read the same fields, and
 * getNumTextClassifierDocs keeps the document count consistent across that round trip.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.classification.keyword.KeywordRule;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Contains information about categories. The category has a name and an
 * associated category bio ref. In addition, the category may have a
 * keyword rule for keyword categories or a TermVector and Training
 * Documents for text based categories, or both.
 */

public class Category {
  
  protected static ILoggerCategory _log = LoggerFactory.getInstance(Category.class);

  protected String _categoryName;
  protected Model _model;
  protected BioRef _categoryBioRef;
  
  /**
   * Read from km_has_text_classifier; when false, computeTermVector does nothing and getCloseness
   * throws.
   */
  protected boolean _hasTextClassifier;
  
  protected boolean _enabled;
  protected String _keywordRuleStr;
  /**
   * Built from _keywordRuleStr whenever that string is non-null, both in the constructor and in
   * convertFromXML.
   */
  protected KeywordRule _keywordRule;
  /**
   * Created lazily by addTermVector, so it stays null until a non-null document vector is added or
   * one is read from XML.
   */
  protected TermVector _termVector;
  /**
   * Holds Document objects; null until the first addDocumentForTextClassifier call.
   */
  protected ArrayList _trainingDocuments;
  protected int _numWordsNotInCategory = 0;  // computed by performFeatureSelection() or read from XML
  /**
   * Documents counted apart from the training documents held in memory. getNumTextClassifierDocs()
   * adds the training documents held in memory.
   */
  protected int _numTextClassifierDocs = 0;
  
  // attribute names used when writing these fields to XML.
  protected static final String[] xmlAttrNames = {"category_bioref",
                                                  "has_text_classifier",
                                                  "enabled",
                                                  "num_words_not_in_category",
                                                  "num_docs"};

  /**
   * Initialize a category from a scored category bio. The category
   * may include a keyword rule, a set of documents for text classification,
   * or both (or neither). 
   * 
   * Note that the term vector for the category is NOT computed by this
   * constructor; see computeTermVector().
   */
  public Category(Bio scoredCategoryBio, Model model) throws EpiException {
    
    _categoryName = scoredCategoryBio.getString("km_category_name");
    _keywordRuleStr = scoredCategoryBio.getString("km_keyword_rule");
    if (_keywordRuleStr != null) {
      _keywordRule = KeywordRule.createKeyword(_keywordRuleStr);
    }
    // Boolean.valueOf gives true only for the string "true" in any letter case, so a null or any
    // other value leaves the flag false.
    _hasTextClassifier = Boolean.valueOf(scoredCategoryBio.getString("km_has_text_classifier")).booleanValue();
    _enabled = Boolean.valueOf(scoredCategoryBio.getString("km_enabled")).booleanValue();
    _categoryBioRef = scoredCategoryBio.getBio("km_category").getBioRef();
    _model = model;
    
  } 
  
  protected Category(String categoryName) {
    _categoryName = categoryName;
  }
  
  // for use in convertFromXML method.
  protected Category() { }
  
  /**
   * Sums the term vectors of every training document into _termVector. It returns early without a
   * text classifier or training documents, so the vector can then stay null.
   */
  protected void computeTermVector() throws EpiException {
   
    if (!hasTextClassifier()) { return; }
    
    if (_log.isDebugEnabled()) {
      _log.debug("LOG_KMS_CATEGORY_COMPUTE_TERM_VECTOR",
               "Computing category vector for category {0}",
               SuggestedCategory.KMS, _categoryName);
    }
    
    if (_trainingDocuments == null) {
      if (_log.isWarnEnabled()) {
        _log.warn("LOG_KMS_CLASSIFICATION_NO_TRAINING_DOCS_FOR_TEXT_CLASSIFIER", 
                "Category {0} has no documents. Text classifier cannot be build.",
                SuggestedCategory.KMS, new Object[] {_categoryName});
      }
      return;
    }
    
    // The fetcher is closed in the finally block, so its unit of work and bio service are released
    // even when loading a document throws.
    BoundedBioFetcher fetcher = null;
    try {
    
      fetcher = new BoundedBioFetcher();
      
      int numDocsToTrainOn = _trainingDocuments.size();
      if (_log.isDebugEnabled()) {
        _log.debug("LOG_KMS_CATEGORY_COMPUTE_TERM_VECTOR_NUM_DOCS",
                 "Adding {0} documents to category vector for category {1}",
                 SuggestedCategory.KMS, new Integer(numDocsToTrainOn), _categoryName);
      }
      
      for (int i=0; i < numDocsToTrainOn; i++) {
        Document doc = (Document) _trainingDocuments.get(i); 
        Bio kmdocBio = fetcher.fetchBio(doc.getDocBioRef());
        // Text is loaded only to build this document's vector and is unloaded again before the
        // next document is fetched.
        doc.loadTextFromBio(kmdocBio);
        addTermVector(doc.getTermVector());
        doc.unloadText();
      }
    } finally {
      if (fetcher != null) { fetcher.close(); }
    }

    if (_log.isDebugEnabled()) {
      _log.debug(
          "LOG_KMS_CATEGORY_NUM_TERMS",
          "Classifier for category {0} has {1} terms. ",
          SuggestedCategory.KMS,
          getCategoryName(), new Integer(_termVector.getNumTerms()));
    }
  }
  
  /**
   * Null document vectors are ignored; the first non-null one creates _termVector, and later ones
   * are merged into it by addVector.
   */
  protected void addTermVector(TermVector docTermVectorToAdd) {
    if(docTermVectorToAdd == null) { return; }
    if (_termVector == null) { _termVector = new TermVector(); }
    _termVector.addVector(docTermVectorToAdd);
  }
  
  /**
   * Removes terms by comparing the category vector with presenceVector through pruneVector, whose
   * result is the number of removed terms; a null or empty vector only logs a warning.
   */
  public void pruneTermVector(TermVector presenceVector) {
    if (_termVector != null && _termVector.getNumTerms() > 0) {
      int termsFiltered = _termVector.pruneVector(presenceVector);
      
      if (_log.isDebugEnabled()) {
        _log.debug(
            "LOG_KMS_CATEGORY_NUM_TERMS_AFTER_PRUNING",
            "Classifier for category {0} has {1} terms after prunning. "
                + "{2} were removed based on corpus presense.",
            SuggestedCategory.KMS,
            getCategoryName(), new Integer(_termVector.getNumTerms()),
            new Integer(termsFiltered));
      }      
    } else {
      if (_log.isWarnEnabled()) {
        _log.warn("LOG_KMS_CLASSIFICATION_NO_TERM_VECTOR_FOR_TEXT_CLASSIFIER_FOR_PRUNING",
            "Category {0} has an empty term vector. Pruning aborted.",
            SuggestedCategory.KMS, new Object[] { _categoryName });
      }
    }
  }
  
  /**
   * Returns false at once when the model turns feature selection off. Otherwise a vector with more
   * than maxTermsPerClassifier terms is cut down to that many, and in either case
   * _numWordsNotInCategory is recomputed for the vector that remains.
   */
  protected boolean performFeatureSelection() throws EpiException {
    if(!_model.performFeatureSelection()) { return false; }
    
    if (_log.isDebugEnabled()) {
      _log.debug("LOG_KMS_CATEGORY_PERFORMING_FEATURE_SELECTION", 
                   "Performing feature selection on category {0}",
                   SuggestedCategory.KMS, _categoryName);
    }
    
    if (_termVector != null && _termVector.getNumTerms() > 0) {
     
      int maxTermsPerClassifier = _model.getMaxTermsPerClassifier();
      TermVector corpusTV = _model.getCorpusTermVector();
      
      if (_termVector.getNumTerms() > maxTermsPerClassifier) {
        // Counts are doubles so the ratios below use floating-point division; documents outside
        // the category are the model's training total minus this category's count.
        double numDocsInCategory = getNumTextClassifierDocs();
        double numDocs = _model.getNumTrainingDocs();
        double numDocsNotInCategory = numDocs - numDocsInCategory;
        
        double numTermsInCategory = _termVector.getNumTerms();
        double numTerms = corpusTV.getNumTerms();
        
        // Both arrays are indexed by the iteration position i, so MI[i] belongs to terms[i]; Java
        // starts MI at zeros, which the += steps below build on.
        double [] MI = new double [(int)numTermsInCategory];
        String [] terms = new String[(int)numTermsInCategory];
        
        Iterator termI = _termVector.getTermIterator();
        int i=0;
        while(termI.hasNext()) {
          String term = (String) termI.next();
          
          double numDocsWithTermInCategory = _termVector.getCountDocsForTerm(term);
          double numDocsWithoutTermInCategory = numDocsInCategory - numDocsWithTermInCategory;
          
          double numDocsWithTerm = corpusTV.getCountDocsForTerm(term);
          double numDocsWithTermNotInCategory = numDocsWithTerm - numDocsWithTermInCategory;
          
          double numDocsWithoutTermNotInCategory = numDocsNotInCategory - numDocsWithTermNotInCategory;
          
          // Each probability is add-one smoothed: one is added to the count and two to the total,
          // so no estimate is 0 or 1 and no log is taken of zero. With 98 training documents of
          // which 48 are in the category, pOfC is 49/100 = 0.49.
          double pOfC = (numDocsInCategory + 1.0) / (numDocs + 2.0);
          double pOfNotC = 1.0 - pOfC;
          
          double pOfX = (numDocsWithTerm + 1.0) / (numDocs + 2.0);
          double pOfNotX = 1.0 - pOfX;
          
          double pOfXGivenC = (numDocsWithTermInCategory + 1.0) / (numDocsInCategory + 2.0);
          double pOfXGivenNotC = (numDocsWithTermNotInCategory + 1.0) / (numDocsNotInCategory + 2.0);
          double pOfNotXGivenC = (numDocsWithoutTermInCategory + 1.0) / (numDocsInCategory + 2.0);
          double pOfNotXGivenNotC = (numDocsWithoutTermNotInCategory + 1.0) / (numDocsNotInCategory + 2.0);
          
          // The four lines add up the mutual information between term presence and category
          // membership: each multiplies a joint probability such as P(X|C)·P(C) by the log of
          // P(X|C) over P(X), one line for each presence and membership pair.
          MI[i] += pOfXGivenC * pOfC * (LogConstants.getLog(pOfXGivenC) - LogConstants.getLog(pOfX));
          MI[i] += pOfXGivenNotC * pOfNotC * (LogConstants.getLog(pOfXGivenNotC) - LogConstants.getLog(pOfX));
          MI[i] += pOfNotXGivenC * pOfC * (LogConstants.getLog(pOfNotXGivenC) - LogConstants.getLog(pOfNotX));
          MI[i] += pOfNotXGivenNotC * pOfNotC * (LogConstants.getLog(pOfNotXGivenNotC) - LogConstants.getLog(pOfNotX));
          
          terms[i] = term;          
          
          i++;
        }
        
        ObjectSort os = new ObjectSort(MI,terms);
        Object [] sortedTerms = os.getSortedObjects();
        
        TermVector newTermVector = new TermVector();
        
        if (_log.isDebugEnabled()) {
          _log.debug(
              "LOG_KMS_CATEGORY_NUM_TERMS_AFTER_FEATURE_SELECTION",
              "Classifier for category {0} now has {1} terms based on feature selection. ",
              SuggestedCategory.KMS,
              getCategoryName(), new Integer(maxTermsPerClassifier));          
        }
        
        // The loop copies the last maxTermsPerClassifier entries of the sorted order. With 5000
        // terms and a limit of 1000, upperBound is 4999 and lowerBound 3999, so c runs from 4999
        // down to 4000, exactly 1000 terms; since this branch needs more terms than the limit,
        // lowerBound is never below zero.
        int upperBound = sortedTerms.length - 1;
        int lowerBound = upperBound - maxTermsPerClassifier;
 
        for (int c=upperBound;c>lowerBound;c--)
        {
          String term = (String) sortedTerms[c];
          // Each kept term carries its counts over from the old vector through its CountTuple.
          TermVector.CountTuple tuple = _termVector.getTermTuple(term);
          newTermVector.addTerm(term,tuple);      
        }
        
        _termVector = newTermVector;
      }
      // finally update _numWordsNotInCategory
      Iterator termI = _termVector.getTermIterator();
      // Reset before summing, so a value read from XML or left by an earlier call is replaced.
      _numWordsNotInCategory = 0;
      while(termI.hasNext()) {
        String term = (String) termI.next();
        _numWordsNotInCategory += corpusTV.getCountForTerm(term);
      }
      // Subtracts the category vector's word total from the corpus counts of its terms: with
      // corpus counts 10 and 5 for two kept terms and 6 words in the category vector, the result
      // is 15 - 6 = 9.
      _numWordsNotInCategory -= _termVector.getTotalNumberOfWords();
      if (_log.isDebugEnabled()) {
        _log.debug("LOG_KMS_CATEGORY_NUM_WORDS_NOT_IN_CATEGORY", 
                     "Classifier for category {0} now has {1} words not in category. ",
                     SuggestedCategory.KMS, getCategoryName(), new Integer(_numWordsNotInCategory));
      }      
      // True when the vector now holds exactly maxTermsPerClassifier terms, including a vector
      // that already had exactly that many; a smaller vector returns false.
      return _termVector.getNumTerms() == maxTermsPerClassifier;
    } else {
      if (_log.isWarnEnabled()) {
        _log.warn("LOG_KMS_CLASSIFICATION_NO_TERM_VECTOR_FOR_TEXT_CLASSIFIER_FOR_FEATURE_SELECTION",
            "Category {0} has an empty term vector. Feature selection aborted.",
            SuggestedCategory.KMS, new Object[] { _categoryName });
      }
    }
    return false;
  }
  
  public String getCategoryName() { return _categoryName; }
  
  public KeywordRule getKeywordRule() { return _keywordRule; }
  
  public boolean hasKeywordRule() { return !(_keywordRuleStr == null); }
  
  public String getKeywordRuleStr() { return _keywordRuleStr; }
  
  public boolean hasTextClassifier() { return _hasTextClassifier; }
  
  public boolean enabled() { return _enabled; }
  
  public BioRef getCategoryBioRef() { return _categoryBioRef; }
  
  public TermVector getTermVector() { return _termVector; }
  
  public boolean hasTermVector() { return _termVector != null; }
  
  /**
   * The total is the count read from XML plus the documents held in _trainingDocuments;
   * convertFromXML lowers the former so listed documents are not counted twice.
   */
  public int getNumTextClassifierDocs() {
    int numTextClassifierDocs = _numTextClassifierDocs;
    // documents counted from XML plus any training documents added since
    if (_trainingDocuments != null) {
      numTextClassifierDocs += _trainingDocuments.size();
    }
    return numTextClassifierDocs;
  }
  
  public int getNumWordsNotInCategory() {
    return _numWordsNotInCategory;
  }
  
  /**
   * Wraps the bio's ref in a new Document tied to this category; only the ref is kept here, and
   * the text is fetched later by computeTermVector.
   */
  protected void addDocumentForTextClassifier(Bio kmdocBio) throws EpiException {
    
    BioRef kmdocBioRef = kmdocBio.getBioRef();
    addDocumentForTextClassifier(new Document(kmdocBioRef,this));
  }

  protected void addDocumentForTextClassifier(Document trainingDoc) throws EpiException {
    if (_trainingDocuments == null) {
      _trainingDocuments = new ArrayList();
    }
    _trainingDocuments.add(trainingDoc);
  }
  
  protected void appendToXML(Node node) throws EpiException {
    
    // Values are filled by index, so their order must match xmlAttrNames; num_docs is written as
    // the full getNumTextClassifierDocs total.
    Object[] xmlAttrValues = new Object[xmlAttrNames.length];
    
    xmlAttrValues[0] = _categoryBioRef.getBioRefString();
    xmlAttrValues[1] = new Boolean(_hasTextClassifier);
    xmlAttrValues[2] = new Boolean(_enabled);
    xmlAttrValues[3] = new Integer(_numWordsNotInCategory);
    xmlAttrValues[4] = new Integer(getNumTextClassifierDocs());
    
    Element elem = XMLUtil.addElementToNode("scored_category",xmlAttrNames,xmlAttrValues,node);
    XMLUtil.addTextElementToNode("category_name",_categoryName,elem);
    XMLUtil.addTextElementToNode("keyword_rule_str",_keywordRuleStr,elem);
    if (_termVector != null) { _termVector.appendToXML(elem); }
    
    // The docs element is written even when empty, and convertFromXML reads each doc child back
    // into _trainingDocuments.
    Element docElem = XMLUtil.createElement(elem,"docs");
    if (_trainingDocuments != null) {
      for (int i=0; i < _trainingDocuments.size(); i++) {
        Document doc = (Document) _trainingDocuments.get(i);
        doc.appendToXML(docElem);
      }
    }
  }
  
  /**
   * Rebuilds a category from a scored_category element written by appendToXML. Attributes set the
   * flags and counts; child elements set the name, keyword rule, term vector and documents, and
   * any other child tag throws.
   */
  protected static Category convertFromXML(Element elem) throws EpiException {
    Category category;
    
    if (elem == null || !elem.getTagName().equals("scored_category")) {
      throw new EpiException("EXP_KMS_FROM_XML_EXPECTED_TAG_NOT_FOUND",
          "Expected tag {0}.", new Object[] { "scored_category" });
    }
    category = new Category();
    
    category._categoryBioRef = BioRef.createBioRefFromString(XMLUtil.getXMLString(elem,"category_bioref",true));
    category._hasTextClassifier = XMLUtil.getXMLBoolean(elem,"has_text_classifier",true);
    category._enabled = XMLUtil.getXMLBoolean(elem,"enabled",true);
    category._numWordsNotInCategory = XMLUtil.getXMLInt(elem,"num_words_not_in_category");
    category._numTextClassifierDocs = XMLUtil.getXMLInt(elem,"num_docs");
    
    NodeList children = elem.getChildNodes();
    
    for (int i=0;i<children.getLength();i++)
    {
      // Only element children are handled, so text and whitespace nodes between tags are skipped.
      if (children.item(i).getNodeType() == Node.ELEMENT_NODE) // checking if its an element
      {
        Element child = (Element) children.item(i);
        String tagName = child.getTagName();

        if (tagName.equals("category_name")) {
          category._categoryName = XMLUtil.getXMLValue(child,true);
        } else if (tagName.equals("keyword_rule_str")) {
          category._keywordRuleStr = XMLUtil.getXMLValue(child,true);
          category._keywordRule = KeywordRule.createKeyword(category._keywordRuleStr);
        } else if (tagName.equals("term_vector")) {
          category._termVector = TermVector.convertFromXML(child);
        } else if (tagName.equals("docs")) {
          NodeList docChildren = child.getChildNodes();
          for (int j=0;j< docChildren.getLength();j++) {
            if (docChildren.item(j).getNodeType() == Node.ELEMENT_NODE) {
              Element docChild = (Element) docChildren.item(j);
              String docTagName = docChild.getTagName();
              if (docTagName.equals("doc")) {
                category.addDocumentForTextClassifier(Document.convertFromXML(docChild));
              } else {
                throw new EpiException("EXP_KMS_FROM_XML_UNKNOWN_TAG",
                    "Unknown XML tag {0}.", new String[] { docTagName });
              }
            }
          }
        } else {
          throw new EpiException("EXP_KMS_FROM_XML_UNKNOWN_TAG",
              "Unknown XML tag {0}.", new String[] { tagName });
        }
      }
    }
    // num_docs already counts the listed documents, which were added again above.
    if (category._trainingDocuments != null) {
      // Example: num_docs 7 with three doc elements leaves the field at 4, and
      // getNumTextClassifierDocs again returns 4 + 3 = 7, the value that was written.
      category._numTextClassifierDocs -= category._trainingDocuments.size();
    }
    return category;
    }
  
  /**
   * Compute the cosine closeness between the vectors for this category and 
   * the other category
   * @param otherCategory The other category to compute the closeness to
   * @return the cosine of the two term vectors, or 0 if either term vector is missing
   * @throws EpiException if one of the categories does not have a text classifier
   */
  public double getCloseness(Category otherCategory) throws EpiException {
    // Both categories must have the text classifier flag set, even though a missing term vector
    // only yields 0 below.
    if( !hasTextClassifier() || !otherCategory.hasTextClassifier())
    	throw new EpiException("EXP_KMS_CLASSIFICATION_NO_TEXT_CLASSIFIER",
    			"To find closeness both categories have to have text classifiers");
    TermVector t1 = getTermVector();
    TermVector t2 = otherCategory.getTermVector();
    if (t1 == null || t2 == null) return 0;
    double d1 = t1.getDistance();
    double d2 = t2.getDistance();
    double crossProduct = t1.crossProduct(t2);
    // The cross product of the two vectors is divided by the product of their getDistance values,
    // giving the cosine the method comment describes.
    return crossProduct/(d1 * d2); 
  }
}
