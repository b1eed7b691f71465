package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;

import org.jdom.output.XMLOutputter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is intended to hold a model where a model consists of an analysis of one or more sets of categories
 */

public class Model {
    
    /** log category */
    protected static ILoggerCategory _log = LoggerFactory.getInstance(
	Model.class);
    
    /** the name of the model */
    protected String _modelName;
    
    /** the default pruning factor -- this is the Zipf's law alpha value. The greater this value is the fewer terms will be kept in the term vector */
    protected static final int DEFAULT_PRUNING_FACTOR = 1;
    
    /** the maximum number of terms per classifier */
    protected static final int DEFAULT_MAX_TERMS_PER_CLASSIFIER = 1000;
    
    /** the maximum number of training docs per category */
    protected static final int DEFAULT_MAX_TRAINING_DOCS_PER_CATEGORY = 1000;
    
    /** the maximum number of testing docs per category */
    protected static final int DEFAULT_MAX_TESTING_DOCS_PER_CATEGORY = 1000;
	    
    /** whether the model was built with an random dataset split between training and testing documents */
    protected boolean _randomModelBuild = true;
    
    /** whether feature selection was performed */
    protected boolean _performFeatureSelection = true;
    
    /** the ratio of datasets to use for building, if random sampling is used */
    protected double _dataSetScalingRatio = 1.0;

    /** the split ratio files for random build */
    protected double _testSplitRatio = 0.0;
        
    /** the pruning factor of the model -- this is the Zipf's law alpha value. The greater this value is the fewer terms will be kept in the term vector */
    protected int _pruningFactor = DEFAULT_PRUNING_FACTOR;
    
    /** the maximum number of terms per classifier */
    protected int _maxTermsPerClassifier = DEFAULT_MAX_TERMS_PER_CLASSIFIER;
    
    /** the maximum number of training docs per category */
    protected int _maxTrainingDocsPerCategory = DEFAULT_MAX_TRAINING_DOCS_PER_CATEGORY;
    
    /** the maximum number of testing docs per category */
    protected int _maxTestingDocsPerCategory = DEFAULT_MAX_TESTING_DOCS_PER_CATEGORY;
    
    /** the random number generator seed */
    private Long _seed;
    
    /** the random number generator */
    private Random _rand = new Random();

    /** All of the categories in the model */
    protected HashMap _categories = new HashMap();

    /** the corpus wide term vector for all categories */
    protected TermVector _corpusTV;
        
    /** the bio ref of the model itself */
    protected BioRef _modelBioRef;
    
    /** The number of training documents */
    protected int _numTrainingDocs = 0;

    /** 
     * the number of categories that have training docs and therefore
     * text classifiers
     */
    protected int _numCategoriesWithTextClassifier;

    /** 
     * the number of categories that have keyword rules and therefore
     * keyword classifiers ((disabled) or enabled)
     */
    protected int _numCategoriesWithKeywords;
    
    /** the number of the enabled categories */
    protected int _numCategoriesWithScores;
    
    /** Cache for categories with scores */
    protected Category[] _categoriesWithScores;
    
    /** Cache for categories with text classifiers*/
    protected Category[] _categoriesWithTextClassifiers;

    /** list of the documents that are used for testing the categorizer */
    protected ArrayList _testingDocuments;

    /* XML attributes */
    protected static final String[] xmlAttrNames = { "model_bio_ref",
						     "perform_feature_selection",
						     "dataset_scaling_ratio",
						     "test_split_ratio",
						     "pruning_factor", 
						     "max_terms_per_classifier",
						     "seed",
						     "num_training_docs",
						     "num_testing_docs",
						     "random_model_build",
						     "max_training_docs_per_category",
						     "max_testing_docs_per_category",
						     "version" };

    /**
     * Constructor -- construct an empty model
     */

    private Model() {
    }

    /**
     * Constructor -- construct an empty model from the given model bio
     * @param modelBio the model bio
     */

    protected Model(Bio modelBio) throws EpiException {
	_modelName = (String) getModelAttribute(modelBio, "km_model_name");
	
	Boolean randomModelBuild = (Boolean)getModelAttribute(modelBio, "km_random_model_build_flag");
	
	// Every attribute missing from the bio leaves the field at its declared default.
	if (randomModelBuild != null) {
	    setRandomModelBuild(randomModelBuild.booleanValue());
	}
	
	Boolean performFeatureSelection = (Boolean) getModelAttribute(modelBio, "km_perform_feature_selection");
	
	if (performFeatureSelection != null) {
	    setPerformFeatureSelection(performFeatureSelection.booleanValue());
	}
	
	Double dataSetScalingRatio = (Double) getModelAttribute(modelBio, "km_dataset_scaling_ratio");
	
	if (dataSetScalingRatio != null) {
	    setDataSetScalingRatio(dataSetScalingRatio.doubleValue());
	}
	
	Double testSplitRatio = (Double) getModelAttribute(modelBio, "km_test_split_ratio");
	
	if (testSplitRatio != null) {
	    setTestSplitRatio(testSplitRatio.doubleValue());
	}
	
	Integer pruningFactor = (Integer) getModelAttribute(modelBio, "km_pruning_factor");
	
	if (pruningFactor != null) {
	    setPruningFactor(pruningFactor.intValue());
	}
	
	Integer maxTermsPerClassifier = (Integer) getModelAttribute(modelBio, "km_max_terms_per_classifier");
	
	if (maxTermsPerClassifier != null) {
	    setMaxTermsPerClassifier(maxTermsPerClassifier.intValue());
	}
	
	Integer maxTrainingDocsPerCategory = (Integer) getModelAttribute(modelBio, "km_max_training_docs_per_category");
	
	if (maxTrainingDocsPerCategory != null) {
	    setMaxTrainingDocsPerCategory(maxTrainingDocsPerCategory.intValue());
	}
	
	Integer maxTestingDocsPerCategory = (Integer) getModelAttribute(modelBio, "km_max_testing_docs_per_category");
	
	if (maxTestingDocsPerCategory != null) {
	    setMaxTestingDocsPerCategory(maxTestingDocsPerCategory.intValue());
	}
	
	String seedStr = (String) getModelAttribute(modelBio, "km_seed");
	
	// An empty seed string counts as no seed. A non-numeric string makes the Long constructor
	// throw NumberFormatException.
	if (seedStr != null && seedStr.length() > 0) { 
	    _seed = new Long(seedStr);
	}
	else {
	    // With no stored seed, a seed is drawn from the unseeded generator and then kept. The
	    // generator is rebuilt from that seed, and the seed is written out by appendToXML, so a
	    // random build can be repeated from the saved value.
	    _seed = new Long(_rand.nextLong());
	}
	    
	_rand = new Random(_seed.longValue());
	
	_modelBioRef = modelBio.getBioRef();
    }

    /**
     * This is a factory method that constructs a new model from the
     * given model bio, and if the bio contains a compact model form, it will read the
     * compact model form, otherwise it will construct an empty model
     */

    protected static Model createModelFromBio(Bio modelBio) throws EpiException {
	// Whether km_binary_model is present decides between a saved built model and a fresh model
	// read from the bio attributes; isBuiltModel applies the same test.
	byte[] modelBytes = (byte[])getModelAttribute(modelBio, "km_binary_model");

	if (modelBytes == null) {
	    return new Model(modelBio);
	}
	
	// The bytes are decoded with the platform default charset, so they must have been encoded the
	// same way from the string toXML returned.
	return Model.fromXML(new String(modelBytes));
    }

    /**
     * This returns true if the model bio stored the built model, otherwise false
     */

    protected static boolean isBuiltModel(Bio modelBio) throws EpiException {
	Object attribute = getModelAttribute(modelBio, "km_binary_model");
	
	return (attribute != null);
    }
    
    /** 
     * This returns the name of the model
     */

    protected String getModelName() {
	return _modelName;
    }
    
    /**
     * This method sets the Random Model Build flag
     */

    public void setRandomModelBuild(boolean randomModelBuild) {
	_randomModelBuild = randomModelBuild;
    }
    
    /**
     * This method returns the Random Model Build flag
     */

    public boolean getRandomModelBuild() {
	return _randomModelBuild;
    }

    /**
     * This method sets the Perform Feature Selection flag
     */

    public void setPerformFeatureSelection(boolean performFeatureSelection) {
	_performFeatureSelection = performFeatureSelection;
    }
    
    /**
     * This method returns the Perform Feature Selection flag
     */

    public boolean performFeatureSelection() {
	return _performFeatureSelection;
    }
    
    /**
     * This method sets the ratio to use when training datasets are randomly sampled
     */

    public void setDataSetScalingRatio(double dataSetScalingRatio) {
	_dataSetScalingRatio = dataSetScalingRatio;
    }
    
    /**
     * This method gets the ratio to use when training datasets are randomly sampled
     */

    public double getDataSetScalingRatio() {
	return _dataSetScalingRatio;
    }

    /**
     * This method sets the ratio to use when randomly splitting datasets for test and training
     */

    public void setTestSplitRatio(double testSplitRatio) {
	_testSplitRatio = testSplitRatio;
    }
    
    /**
     * This method gets the ratio to use when randomly splitting datasets for test and training
     */

    public double getTestSplitRatio() {
	return _testSplitRatio;
    }

    /**
     * This method sets the pruning factor, which is the Zipfs law alpha value,
     * where the higher the alpha value, the fewer the terms
     */

    public void setPruningFactor(int pruningFactor) {
	_pruningFactor = pruningFactor;
    }
    
    /**
     * This method gets the pruning factor, which is the Zipfs law alpha value,
     * where the higher the alpha value, the fewer the terms will be kept
     */

    public int getPruningFactor() {
	return _pruningFactor;
    }

    /**
     * This method sets the maximum number of terms per text
     * classifier
     */

    public void setMaxTermsPerClassifier(int maxTermsPerClassifier) {
	_maxTermsPerClassifier = maxTermsPerClassifier;
    }
    
    /**
     * This method gets the maximum number of terms per text classifier
     */

    public int getMaxTermsPerClassifier() {
	return _maxTermsPerClassifier;
    }

    /**
     * This method sets the maximum number of training documents per category
     */

    public void setMaxTrainingDocsPerCategory(int maxTrainingDocsPerCategory) {
	_maxTrainingDocsPerCategory = maxTrainingDocsPerCategory;
    }
    
    /**
     * This method gets the maximum number of training documents per category
     */

    public int getMaxTrainingDocsPerCategory() {
	return _maxTrainingDocsPerCategory;
    }

    /**
     * This method sets the maximum number of testing documents per category
     */

    public void setMaxTestingDocsPerCategory(int maxTestingDocsPerCategory) {
	_maxTestingDocsPerCategory = maxTestingDocsPerCategory;
    }
    
    /**
     * This method gets the maximum number of testing documents per category
     */

    public int getMaxTestingDocsPerCategory() {
	return _maxTestingDocsPerCategory;
    }

    /**
     * This method sets the seed
     */
    
    public void setSeed(Long seed) {
	if (seed != null) {
	    _seed = seed;

	    // Reseeding replaces any generator installed through setRandom.
	    _rand = new Random(_seed.longValue());
	}
    }
    
    /**
     * This method sets the random number generator
     */

    public void setRandom(Random rand) {
	if (rand != null) {
	    // The seed is left unchanged, so getSeed no longer describes this generator.
	    _rand = rand;
	}
    }

    /**
     * This method gets the seed
     */

    public Long getSeed() {
	return _seed;
    }
    
    /**
     * This method gets the random number generator
     */

    public Random getRandom() {
	return _rand;
    }

    /**
     * Get the BioRef of this Model
     */

    public BioRef getModelBioRef() {
	return _modelBioRef;
    }
    
    /**
     * If not there, then returns null.
     */

    private static Object getModelAttribute(Bio bio, String attributeName) 
	throws EpiException {
	
	// Only an uninitialized attribute is turned into null. Any other EpiException from the bio
	// still propagates to the caller.
	try {
	    return bio.get(attributeName);
	    
	} catch (EpiDataReadUninitializedException ex) {
	    return null;
	}
    }

    /**
     * This method outputs the model in XML, so that the built model can be saved
     */

    public String toXML() 
	throws EpiException {
	
	try {
	    org.w3c.dom.Document document = XMLUtil.createDocument();

	    appendToXML(document);

	    XMLOutputter converter = new XMLOutputter();

	    return converter.outputString(JDOMUtils.convertDomToJdom(document));

	} catch (ParserConfigurationException pce) {
	    throw new EpiException("EXP_KMS_CONVERT_TO_XML", "Exception while creating xml.", pce);
	} catch (IOException ioe) {
	    throw new EpiException("EXP_KMS_CONVERT_TO_XML", "Exception while creating xml.", ioe);	    
	} catch (SAXException saxe) {
	    throw new EpiException("EXP_KMS_CONVERT_TO_XML", "Exception while creating xml.", saxe);
	} 
    }

    protected void appendToXML(Node node) throws EpiException {
	// Each value must sit at the same index as its name in xmlAttrNames, so adding an attribute
	// means changing both arrays together. For example, index 6 "seed" takes _seed, which may be
	// null.
	Object[] xmlAttrValues = new Object[ xmlAttrNames.length];
	// A bio ref is required here; both the bio constructor and convertFromXML set one.
	xmlAttrValues[0] = (_modelBioRef.getBioRefString());
	xmlAttrValues[1] = new Boolean(_performFeatureSelection);
	xmlAttrValues[2] = new Double(_dataSetScalingRatio);
	xmlAttrValues[3] = new Double(_testSplitRatio);
	xmlAttrValues[4] = new Integer(_pruningFactor);
	xmlAttrValues[5] = new Integer(_maxTermsPerClassifier);
	xmlAttrValues[6] = _seed;
	xmlAttrValues[7] = new Integer(getNumTrainingDocs());
	// The testing documents themselves are not written, and convertFromXML does not read this
	// count back. A model loaded from XML therefore reports 0 testing documents until more are
	// added.
	xmlAttrValues[8] = new Integer(getNumTestingDocuments());
	xmlAttrValues[9] = new Boolean(_randomModelBuild);
	xmlAttrValues[10] = new Integer(_maxTrainingDocsPerCategory);
	xmlAttrValues[11] = new Integer(_maxTestingDocsPerCategory);
	// The format version written is always 1; convertFromXML does not read it.
	xmlAttrValues[12] = IntegerConstants.getInteger(1);
  	
	Element elem = XMLUtil.addElementToNode("model", xmlAttrNames, xmlAttrValues, node);

	XMLUtil.addTextElementToNode("model_name", _modelName, elem);

	// The corpus vector exists only after buildModel, or after loading XML that contained a
	// term_vector element. Without it, no term_vector element is written.
	if (_corpusTV != null) {
	    _corpusTV.appendToXML(elem);
	}
	
	// HashMap iteration order is not defined, so category elements may come out in any order;
	// convertFromXML does not depend on that order.
	Iterator catIterator = getCategoriesIterator();
	
	while (catIterator.hasNext()) {
	    BioRef catBioRef = (BioRef)catIterator.next();
	    
	    Category category = getCategory(catBioRef);

	    category.appendToXML(elem);
	}
    }

    public static Model fromXML(String xml) throws EpiException {
	try {
	    org.w3c.dom.Document xmlDoc = XMLUtil.createDocumentFromString(xml);
	    
	    Element root = xmlDoc.getDocumentElement();
	    
	    return convertFromXML(root);
	} catch (ParserConfigurationException pce) {
	    // The message carries the whole XML text, which can be large.
	    throw new EpiException("EXP_KMS_CONVERT_FROM_FROM_XML", "Exception while processing xml: {0}.", pce, new Object[] {xml});
	} catch (IOException ioe) {
	    throw new EpiException("EXP_KMS_CONVERT_FROM_FROM_XML", "Exception while processing xml: {0}.", ioe, new Object[] {xml});
	} catch (SAXException saxe) {
	    throw new EpiException("EXP_KMS_CONVERT_FROM_FROM_XML", "Exception while processing xml: {0}.", saxe, new Object[] {xml});
	}
    }

    protected static Model convertFromXML(Element elem) throws EpiException {
	// Fields not read below keep their declared defaults, and the counters start at zero.
	Model model = new Model();
	
	// A null element or a root tag other than "model" is rejected.
	if ((elem != null) && (elem.getTagName().equals("model"))) {
	    model._modelBioRef = BioRef.createBioRefFromString(XMLUtil.getXMLString(elem, "model_bio_ref", true));
	    model._performFeatureSelection = XMLUtil.getXMLBoolean(elem, "perform_feature_selection", true);
	    model._dataSetScalingRatio = XMLUtil.getXMLDouble(elem, "dataset_scaling_ratio", true);
	    model._testSplitRatio = XMLUtil.getXMLDouble(elem, "test_split_ratio", true);
	    model._pruningFactor = XMLUtil.getXMLInteger(elem, "pruning_factor", true);
	    model._maxTermsPerClassifier = XMLUtil.getXMLInteger(elem, "max_terms_per_classifier", true);	    
	    // setSeed ignores null. A model saved without a seed keeps the unseeded default generator,
	    // and _seed stays null.
	    model.setSeed(XMLUtil.getXMLLong(elem, "seed")); // Seed can be empty
	    model._numTrainingDocs = XMLUtil.getXMLInteger(elem, "num_training_docs", true);
	    model._randomModelBuild = XMLUtil.getXMLBoolean(elem, "random_model_build", true);
	    model._maxTrainingDocsPerCategory = XMLUtil.getXMLInteger(elem, "max_training_docs_per_category", true);
	    model._maxTestingDocsPerCategory = XMLUtil.getXMLInteger(elem, "max_testing_docs_per_category", true);
	    
	    NodeList children = elem.getChildNodes();
	    
	    
	    // Only element children are examined, so whitespace text between tags is skipped. Any
	    // unexpected element aborts the whole load, and a repeated term_vector or model_name
	    // element overwrites the earlier one.
	    for (int i = 0; i < children.getLength(); i++) {
		if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
		    Element child = (Element)children.item(i);
	    
		    String tagName = child.getTagName();
		    
		    if (tagName.equals("term_vector")) {
			model._corpusTV = TermVector.convertFromXML(child);
		    }
		    else if (tagName.equals("scored_category")) {
			// The category counters are not stored in the XML; they are rebuilt here through
			// addCategory.
			model.addCategory(Category.convertFromXML(child));
		    }
		    else if (tagName.equals("model_name")) {
			model._modelName = XMLUtil.getXMLValue(child, true);			    
		    }
		    else {
			throw new EpiException("EXP_KMS_FROM_XML_UNKNOWN_TAG", "Unknown XML tag {0}.", new String[] { tagName });
		    }	    
		}
 	    }
	}
	else {
	    throw new EpiException("EXP_KMS_FROM_XML_EXPECTED_TAG_NOT_FOUND", "Expected tag {0}.", new Object[] { "model"} );
	}
	
	return model;
    }

    /**
     * The three counters are separate: one category can raise several of them, or none. Nothing
     * shown here decrements them.
     */
    protected void addCategory(Category category) {
	_categories.put(category.getCategoryBioRef(), category);
	
	if (category.hasTextClassifier()) {
	    _numCategoriesWithTextClassifier++;
	}
	
	if (category.enabled()) {
	    _numCategoriesWithScores++;
	}
	
	if (category.hasKeywordRule()) {
	    _numCategoriesWithKeywords++;
	}
    }
    
    /**
     * This computes the term vectors of all of the categories and the corpus term vector
     */

    protected void buildModel() 
	throws EpiException {
	if (_log.isDebugEnabled()) {
	    _log.debug("LOG_KMS_MODEL_BUILD_MODEL", "Building model {0}",
		       SuggestedCategory.KMS, _modelName);
	}
		
	// First compute the corpus term vector from each category vector
	_corpusTV = new TermVector();

	Iterator catIterator = getCategoriesIterator();
	
	while (catIterator.hasNext()) {
	    BioRef catBioRef = (BioRef)catIterator.next();
	    
	    Category cat = getCategory(catBioRef);
	    
	    // The term vector must be computed before hasTermVector is checked and before it is merged
	    // into the corpus.
	    cat.computeTermVector();

	    if (cat.hasTermVector()) {
		_corpusTV.addVector(cat.getTermVector());
	    }
	}

	if (_log.isDebugEnabled()) {
	    _log.debug("LOG_KMS_CORPUS_TERMS_BEFORE_DISGARDING", 
		       "Corpus has {0} terms before pruning.",
		       SuggestedCategory.KMS,
		       new Integer(_corpusTV.getNumTerms()));
	}

	// A pruning factor of 0 turns off Zipf's law pruning of the corpus. Any other value is passed
	// to pruneVector as the alpha.
	if (getPruningFactor() != 0) {
	    int termsFiltered = _corpusTV.pruneVector(getPruningFactor());
	    
	    if (_log.isDebugEnabled()) {
		_log.debug("LOG_KMS_CORPUS_ZIPFS_LAW_PRUNING", 
			   "Corpus has {0} terms after pruning. Removed {1} terms based on Zipfs law.",
			   SuggestedCategory.KMS,
			   new Integer(_corpusTV.getNumTerms()),
			   new Integer(termsFiltered));
	    }
	}
	else {
	    if (_log.isDebugEnabled()) {
		_log.debug("LOG_KMS_CORPUS_NO_PRUNING", "No prunning", 
			   SuggestedCategory.KMS);
	    }
	}
	
	// This second pass must run after the corpus has been pruned, because each category vector is
	// cut back against the pruned corpus. Only categories with a text classifier are pruned here.
	catIterator = getCategoriesIterator();
	
	while (catIterator.hasNext()) {
	    BioRef catBioRef = (BioRef)catIterator.next();
	    
	    Category cat = getCategory(catBioRef);

	    if (cat.hasTextClassifier()) {
		cat.pruneTermVector(_corpusTV);
	    }	    
	}

	// There is no break here, so every category with a text classifier gets its
	// performFeatureSelection() call, whatever the earlier calls returned.
	if (performFeatureSelection()) {
	    catIterator = getCategoriesIterator();
	    boolean featuresReduced = false;

	    while (catIterator.hasNext()) {
		BioRef catBioRef = (BioRef)catIterator.next();
		
		Category cat = getCategory(catBioRef);

		if (cat.hasTextClassifier() && cat.performFeatureSelection()) {
		    featuresReduced = true;
		}
	    }

	    if (featuresReduced) {
		// The corpus is rebuilt as the union of the terms still left in the category vectors. A
		// term kept by no category drops out of the corpus. A term shared by several categories is
		// added once, with its tuple taken from the corpus vector built above.
		TermVector newCorpusTV = new TermVector();
		
		catIterator = getCategoriesIterator();
		
		while (catIterator.hasNext()) {
		    BioRef catBioRef = (BioRef)catIterator.next();
		    
		    Category cat = getCategory(catBioRef);

		    if (cat.hasTermVector()) {
			TermVector catTV = cat.getTermVector();

			Iterator termI = catTV.getTermIterator();

			while (termI.hasNext()) {
			    String term = (String)termI.next();
			    
			    if (!newCorpusTV.termAppearsInVector(term)) {
				newCorpusTV.addTerm(term, _corpusTV.getTermTuple(term));
			    }
			}
		    }
		}
	
		_corpusTV = newCorpusTV;

		if (_log.isDebugEnabled()) {
		    _log.debug("LOG_KMS_CORPUS_TERMS", 
			       "Corpus has {0} terms after feature selection.",
			       SuggestedCategory.KMS,
			       new Integer(_corpusTV.getNumTerms()));
		}
	    }
	}
    }

    /**
     * Get the number or training docs
     */

    public int getNumTrainingDocs() {
	return _numTrainingDocs;
    }

    /**
     * This returns the term vector of the corpus
     */

    public TermVector getCorpusTermVector() {
	return _corpusTV;
    }
    
 
    /**
     * This returns the total number of categories
     */

    public int getTotalNumCategories() {
	return _categories.size();
    }
    
    /**
     * This returns the number of enabled categories
     */

    public int getNumCategoriesWithScores() {
	return _numCategoriesWithScores;
    }

    /**
     * This returns the number of categories with text classifiers
     */

    public int getNumCategoriesWithTextClassifier() {
	return _numCategoriesWithTextClassifier;
    }

    /**
     * This returns true if there is any categories that have text classifiers
     */

    public boolean hasTextClassifiers() {
	return (_numCategoriesWithTextClassifier > 0);
    }
    
    /**
     * This returns true if there is any categories that have keyword classifiers
     */

    public boolean hasKeywordClassifiers() {
	return (_numCategoriesWithKeywords > 0);
    }
    
    /**
     * Return iterator for categories
     * @return iterator over category BioRefs
     */

    public Iterator getCategoriesIterator() {
	return _categories.keySet().iterator();
    }

    /**
     * This returns the enabled categories that have model scores,
     * enabled text classifiers and keyword classifiers
     */

    public Category[] getCategoriesWithScores(boolean onlyCategoriesWithTextClassifiers) {
	// The cached array is returned as is on every later call, so all callers share one array.
	// Nothing shown here clears the caches, and the null result for zero categories is not cached.
	if (onlyCategoriesWithTextClassifiers && _categoriesWithTextClassifiers != null) {
	    return _categoriesWithTextClassifiers;
	} else if (!onlyCategoriesWithTextClassifiers && _categoriesWithScores != null) {
	    return _categoriesWithScores;
	}
	
	// Without the flag the array is sized by the enabled count and every enabled category fills a
	// slot. With the flag it is sized by all categories with a text classifier, but only enabled
	// ones are stored, so the array is cut down to the number of categories stored.
	int numCategories = (onlyCategoriesWithTextClassifiers ? getNumCategoriesWithTextClassifier() : getNumCategoriesWithScores());
	
	if (numCategories > 0) {
	    Category[] categories = new Category[numCategories];
	    
	    Iterator catIterator = getCategoriesIterator();   
	    int counter = 0;
	    
	    while (catIterator.hasNext()) {
		Category category = getCategory((BioRef)catIterator.next());
		
		if (category.enabled() && 
		    ((onlyCategoriesWithTextClassifiers && category.hasTextClassifier()) ||
		     (!onlyCategoriesWithTextClassifiers))) {
		    categories[counter++] = category;
		}
	    }

	    if (counter < numCategories) {
		Category[] stored = new Category[counter];
		System.arraycopy(categories, 0, stored, 0, counter);
		categories = stored;
	    }

	    if (_categoriesWithScores == null && !onlyCategoriesWithTextClassifiers) {
		_categoriesWithScores = categories;
	    }
	    
	    if (_categoriesWithTextClassifiers == null && onlyCategoriesWithTextClassifiers) {
		_categoriesWithTextClassifiers = categories;
	    }

	    return categories;
	}
	
	return null;
    }
    
    /**
     * Get a particular Category
     */
    
    public Category getCategory(BioRef categoryBioRef) {
	return (Category)_categories.get(categoryBioRef);
    }

    /**
     * This method adds a training document to this model
     */

    protected void addTrainingDocument(Bio kmdocBio, Category category) 
	throws EpiException {
	// Every call counts, including repeats of the same document.
	_numTrainingDocs++;

	category.addDocumentForTextClassifier(kmdocBio);
    }

    /**
     * This method adds a testing document to this model
     */

    public void addTestingDocument(Bio kmdocBio, Category category) 
	throws EpiException {
	BioRef kmdocBioRef = kmdocBio.getBioRef();
	
	// The list is created on first use, so getTestingDocuments returns null until a testing
	// document has been added.
	if (_testingDocuments == null) {
	    _testingDocuments = new ArrayList();
	}
	
	_testingDocuments.add(new Document(kmdocBioRef, category));
    }
    
    /**
     * This returns a list of testing documents
     */

    public ArrayList getTestingDocuments() throws EpiException {
	return _testingDocuments;
    }

    /**
     * This returns the number of testing docs
     */

    public int getNumTestingDocuments() {
	int numTestingDocs = 0;
	
	// A list that was never created counts as zero documents.
	if (_testingDocuments != null) {
	    numTestingDocs += _testingDocuments.size();
	}
	
	return numTestingDocs;
    }


    
    /**
     * This method prints out various model statistics for the purpose of debugging
     */

    public void logModel() {
	Iterator catIterator = getCategoriesIterator();   
	
	// Categories are numbered from 1 in the log.
	int counter = 1;

	while (catIterator.hasNext()) {
	    BioRef catBioRef = (BioRef)catIterator.next();
	    
	    Category category = getCategory(catBioRef);
	    
	    _log.debug("LOG_KMS_MODEL_OUTPUT", 
		       "Category {0} : {1} has {2} documents",
		       SuggestedCategory.KMS,
		       new String[] {Integer.toString(counter++), 
				     category.getCategoryName(),
				     Integer.toString(category.getNumTextClassifierDocs())});
	}
    }
}
