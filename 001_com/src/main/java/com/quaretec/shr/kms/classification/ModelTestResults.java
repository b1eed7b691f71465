package com.quaretec.shr.kms.classification;

import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.jdom.output.XMLOutputter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class captures the result of running the given model.
 * Results include the number of times each position had the same positive category as the actual
 * positive category for a document.  Whenever there is one position where this is the case, we consider
 * the classification of that document correct.  Note that there can be more than one position
 * where the two agree.
 * <p>
 * Zero or more category stats can be attached to this object.
 * <p/>
 *
 */

public class ModelTestResults implements Serializable {

	/**
	 * Document-level results are kept as a position vector; category-level results are kept as
	 * CategoryStats keyed by category name.
	 */
	protected static ILoggerCategory _log = LoggerFactory.getInstance(ModelTestResults.class);

	/**
	 * Vector indexed by score category in the test results. Each position contains a number
	 * indicating the number of times a category which was marked for testing
	 * and which was actually marked as a positive category got a score which put
	 * that category in a particular position.
	 */
	private int[] _positivePositions;

	/**
	 * Sizes the position vector, so any position recorded or read back must be below this count.
	 */
	private int _numCategories;
	/**
	 * Denominator for every overall accuracy figure. Documents whose actual category was never
	 * ranked still count here.
	 */
	private int _numDocsToClassify;
	/**
	 * Holds stats only for categories that were an actual or top category at least once, or that
	 * were read back from XML.
	 */
	private HashMap _catNameToStats;
	private long _executionTime;

    protected static final String[] xmlAttrNames = new String[] {"num_categories", "docs_to_classify", "execution_time", "pos_vector", "version"};

	protected static final char POS_SEPARATOR = ' ';

	/**
	 * Creates a new results structure to store results.
	 *
	 * @param numCategories    - number of categories that can be scored
	 * @param numDocsToClassify - number of documents that will be classified
	 */

	protected ModelTestResults(int numCategories, int numDocsToClassify) {
		_positivePositions = new int[numCategories];
		_catNameToStats = new HashMap();
		_numCategories = numCategories;
		_numDocsToClassify = numDocsToClassify;
	}

	/**
	 * Constructor for deserialization.
	 */
	protected ModelTestResults(int numCategories, int numDocsToClassify, long executionTime, int[] positivePositions) {
		_numCategories = numCategories;
		_numDocsToClassify = numDocsToClassify;
		_executionTime = executionTime;
		_positivePositions = positivePositions;
		_catNameToStats = new HashMap();
	}

	/**
	 * Each time the model is scoring a document it adds the results.
	 *
	 * @param positivePosition position of the actual category in the ranking, negative if it was not ranked
	 */

	protected void addResult(int positivePosition, Category actualCategory, Category topCategory) {
		// A negative position means the actual category was not ranked, so only the per-category
		// counts below change. A position at or beyond the number of categories throws
		// ArrayIndexOutOfBoundsException.
		if (positivePosition >= 0) {
			_positivePositions[positivePosition]++;
		}

		// Without an actual category there is no one to credit or blame, so only the position
		// vector is updated.
		if (actualCategory != null) {
			String actualCategoryName = actualCategory.getCategoryName();
			CategoryStats actualCS = (CategoryStats) _catNameToStats.get(actualCategoryName);
			if (actualCS == null) {
				actualCS = new CategoryStats(actualCategoryName);
				_catNameToStats.put(actualCategoryName, actualCS);
			}

			actualCS._numTimesActual++;
			// Position 0 means the actual category scored highest, so it is both the top category
			// and a correct top for this document.
			if (positivePosition == 0) {
				actualCS._numTimesCorrectTop++;
				actualCS._numTimesTop++;
			} else if (topCategory != null) {
				String topCategoryName = topCategory.getCategoryName();
				CategoryStats topCS = (CategoryStats) _catNameToStats.get(topCategoryName);
				if (topCS == null) {
					topCS = new CategoryStats(topCategoryName);
					_catNameToStats.put(topCategoryName, topCS);
				}

				topCS._numTimesTop++;

				actualCS.addStolenDocument(topCategoryName);
			}
		}

	}

	/**
	 * Replaces any stats already held under the same category name; used when reading results back
	 * from XML.
	 */
	protected void addResult(CategoryStats categoryStats) {
		_catNameToStats.put(categoryStats.getCategoryName(), categoryStats);
	}

	public int getNumCategories() {
		return _numCategories;
	}

	public int getNumDocsToClassify() {
		return _numDocsToClassify;
	}

	public int getNumDocsToClassifyForCategory(String categoryName) {
		CategoryStats cs = (CategoryStats) _catNameToStats.get(categoryName);
		return cs == null ? 0 : cs._numTimesActual;
	}


	/**
	 * Calculates the accuracy of the model run.  This is calculated as the number of times
	 * the actual category was in the top position.  Note that there can be only one entry
	 * in the top position.
	 *
	 * @return accuracy as float between 0 and 1
	 */

	public double getAccuracy() {
		return getAccuracyForTopN(1);
	}

	/**
	 * Calculates the accuracy of the model in the top N positions.  This is calculated
	 * as the number of times the actual category of a document was in the first N positions,
	 * which may never be higher than the number of categories, and which must be more than zero.
	 *
	 * @param n - up to how many positions to add up.
	 * @return accuracy as float between 0 and 1
	 */

	public double getAccuracyForTopN(int n) {
		// With no documents, report zero instead of dividing by zero.
		if (_numDocsToClassify == 0) {
			return 0;
		}

		// Sums the first n position counts. For counts [6, 3, 1] over 20 documents, n = 2 gives 9
		// / 20 = 0.45. n must be between 1 and the number of categories: a larger n indexes past
		// the array, and n of zero or less still counts position 0.
		int totalCorrectDocs = _positivePositions[0];
		for (int i = 1; i < n; i++) {
			totalCorrectDocs += _positivePositions[i];
		}

		return (double) totalCorrectDocs / _numDocsToClassify;
	}


	/**
	 * Baseline accuracy is the accuracy obtained by a dumb strategy which
	 * just randomly picks the categories for each document.  This is the
	 * accuracy of the model as compared to this dumb strategy.
	 * The answers are assumed to be spread randomly over all the positions.
	 *
	 * @return baseline accuracy value
	 */

	public double getBaselineAccuracy() {
		// With four categories this is 0.25. Zero categories yields Infinity, since this is double
		// division.
		return 1.0 / _numCategories;
	}

	/**
	 * Baseline accuracy in the top N positions.  This is calculated as N/_numCategories.
	 *
	 * @param n
	 * @return baseline accuracy value
	 */

	public double getBaselineAccuracyForTopN(int n) {
		// For n = 3 over 10 categories this is 0.3; an n above the category count gives a value
		// over 1.
		return (double) n / _numCategories;
	}

	/**
	 * Recall for the model, calculated for the given category.
	 * This is usually defined as the number of times the category
	 * was selected / number of times the document belongs to the category.
	 * Roughly, this measure says how many times the system recalled the correct category.
	 * <p/>
	 * This is calculated as the total count of documents scored for this
	 * category which were correctly classified / the total number of documents in this category.
	 *
	 * @param categoryName
	 * @return value between 0-1
	 */

	public double getRecall(String categoryName) throws EpiException {
		CategoryStats cs = (CategoryStats) _catNameToStats.get(categoryName);
		if (cs == null) {
			throw new EpiException("EXP_KMS_INVALID_CATEGORY_NAME", "Invalid category name {0}", new Object[]{categoryName});
		}

		return cs.getRecall();
	}


	/**
	 * Precision for the model, calculated for the given category.
	 * This is usually defined as the number of times the category
	 * was correctly selected / the number of times the category was selected.
	 * Roughly, this measure says how many times a selection of a category made by the model was correct.
	 * <p/>
	 * This is calculated as the total count of documents scored for this
	 * category which were correctly classified / the total number of documents marked with this
	 * category.
	 *
	 * @return value between 0-1
	 */

	public double getPrecision(String categoryName) throws EpiException {
		CategoryStats cs = (CategoryStats) _catNameToStats.get(categoryName);
		if (cs == null) {
			throw new EpiException("EXP_KMS_INVALID_CATEGORY_NAME", "Invalid category name {0}", new Object[]{categoryName});
		}

		return cs.getPrecision();
	}


	public void logResults() {
		_log.info("LOG_KMS_MODEL_TEST_RESULTS_OUTPUT1", "Model execution results: ", SuggestedCategory.KMS);
		_log.info("LOG_KMS_MODEL_TEST_RESULTS_OUTPUT2", "Docs: {0}", SuggestedCategory.KMS, Integer.toString(_numDocsToClassify));
		_log.info("LOG_KMS_MODEL_TEST_RESULTS_OUTPUT3", "Categories: {0}", SuggestedCategory.KMS, Integer.toString(_numCategories));

		// Without categories the position vector is empty and the baseline would divide by zero,
		// so only the counts are logged.
		if (_numCategories <= 0)
			return;

		for (int i = 0; i < _positivePositions.length; i++) {
			_log.info("LOG_KMS_MODEL_TEST_RESULTS_OUTPUT4", "Position: {0} count {1}", SuggestedCategory.KMS, Integer.toString(i), Integer.toString(_positivePositions[i]));
		}

		_log.info("LOG_KMS_MODEL_TEST_RESULTS_OUTPUT5", "Overall accuracy {0}", SuggestedCategory.KMS, Double.toString(getAccuracy()));

		// Top-3 figures need at least three positions; getAccuracyForTopN(3) would otherwise index
		// past the vector.
		if (_numCategories >= 3) {
			_log.info("LOG_KMS_MODEL_TEST_RESULTS_OUTPUT6", "Overall accuracy in top 3: {0}", SuggestedCategory.KMS, Double.toString(getAccuracyForTopN(3)));
		}

		_log.info("LOG_KMS_MODEL_TEST_RESULTS_OUTPUT7", "Blind accuracy: {0}", SuggestedCategory.KMS, Double.toString(getBaselineAccuracy()));

		if (_numCategories >= 3) {
			_log.info("LOG_KMS_MODEL_TEST_RESULTS_OUTPUT8", "Blind accuracy in top 3: {0}", SuggestedCategory.KMS, Double.toString(getBaselineAccuracyForTopN(3)));
		}


		HashMap stolenDocs;
		Integer theftCount;
		Iterator iStats = _catNameToStats.values().iterator();
		while (iStats.hasNext()) {
			CategoryStats cs = (CategoryStats) iStats.next();

			_log.info("LOG_KMS_MODEL_TEST_RESULTS_OUTPUT9", "Category {0} precision {1} recall {2} numTimesTop {3} numTimesCorrectTop {4}  numTimesActual: {5} ",
			          SuggestedCategory.KMS, new String[]{cs.getCategoryName(), Double.toString(cs.getPrecision()), Double.toString(cs.getRecall()),
			          Integer.toString(cs.getTestTopCount()), Integer.toString(cs.getTestCorrectTopCount()), Integer.toString(cs.getActualCount())});

			// Lists, for each category that took this category's documents, how many it took.
			stolenDocs = cs.getStolenDocuments();
			Iterator iCatNames = stolenDocs.keySet().iterator();
			while (iCatNames.hasNext()) {
				String catName = (String) iCatNames.next();
				theftCount = (Integer) stolenDocs.get(catName);
				_log.info("LOG_KMS_MODEL_TEST_RESULTS_OUTPUT10", "\tCategory {0} stole {1} documents", SuggestedCategory.KMS, catName, Integer.toString(theftCount.intValue()));
			}
		}
	}

	protected void setExecutionTime(long executionTime) {
		_executionTime = executionTime;
	}

	public long getExecutionTime() {
		return _executionTime;
	}

    // XML

    /**
     * Generate XML representation.
     *
     * @return String XML String representation.
     */
    public String toXML() throws EpiException {
        try {
            org.w3c.dom.Document document = XMLUtil.createDocument();
            appendToXML(document);
            // The DOM built by appendToXML is converted to JDOM so XMLOutputter can turn it into a
            // string.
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

    protected void appendToXML(Node node)
            throws EpiException {

        // Values line up by index with xmlAttrNames.
        Object[] xmlAttrValues = new Object[xmlAttrNames.length];
        xmlAttrValues[0] = new Integer(getNumCategories());
        xmlAttrValues[1] = new Integer(getNumDocsToClassify());
        xmlAttrValues[2] = new Long (getExecutionTime());
        xmlAttrValues[3] = IntegerConstants.getInteger(1);

        StringBuffer buf = new StringBuffer();
        // Each count is followed by the separator, including the last: [6, 3, 1] becomes "6 3 1 ".
        // convertFromXML reads a value only when a separator follows it, so the trailing one must
        // stay.
        for (int i = 0; i < _positivePositions.length; i++) {
            buf.append(_positivePositions[i]).append(POS_SEPARATOR);
        }
        xmlAttrValues[3] = buf.toString();

        // Create an XML element to encapsulate all the CategoryStats for this result.
        Element elem = XMLUtil.addElementToNode ("model_test_results", xmlAttrNames, xmlAttrValues, node);

        // Add each CategoryStats tag.
        Iterator iStats = _catNameToStats.values().iterator();
        // One test_category_stats child per category, in HashMap iteration order.
        while (iStats.hasNext()) {
            CategoryStats cs = (CategoryStats) iStats.next();
            cs.appendToXML (elem);
        }
    }


    /**
     * Parses a string produced by toXML. Parser failures are rethrown as EpiException with the
     * input text as the message argument.
     */
    public static ModelTestResults fromXML (String xml)
            throws EpiException {

        try {
            org.w3c.dom.Document xmlDoc = XMLUtil.createDocumentFromString(xml);
            Element root = xmlDoc.getDocumentElement();
            return convertFromXML (root);
        } catch (ParserConfigurationException pce) {
            throw new EpiException("EXP_KMS_CONVERT_FROM_FROM_XML", "Exception while processing xml: {0}.", pce, new Object [] {xml});
        } catch (IOException ioe) {
            throw new EpiException("EXP_KMS_CONVERT_FROM_FROM_XML", "Exception while processing xml: {0}.", ioe, new Object [] {xml});
        } catch (org.xml.sax.SAXException saxe) {
            throw new EpiException("EXP_KMS_CONVERT_FROM_FROM_XML", "Exception while processing xml: {0}.", saxe, new Object [] {xml});
        }

    }

    protected static ModelTestResults convertFromXML (Element elem) throws EpiException {

        // The root must be model_test_results; any other root is rejected before any attribute is
        // read.
        if (elem == null || !elem.getTagName().equals ("model_test_results")) {
            throw new EpiException("EXP_KMS_FROM_XML_EXPECTED_TAG_NOT_FOUND", "Expected tag {0}.", new Object [] {"model_test_results"});
        }

        int numCategories = XMLUtil.getXMLInt(elem, "num_categories", true);
        int docsToClassify = XMLUtil.getXMLInt(elem, "docs_to_classify", true);
        int executionTime = XMLUtil.getXMLInt(elem, "execution_time", true);

        // The vector is sized from num_categories, so pos_vector must hold no more values than
        // that; missing trailing values stay zero.
        int[] positivePositions = new int[numCategories];
        String text = XMLUtil.getXMLString(elem, "pos_vector");
        int index;
        int counter = 0;
        // Splits pos_vector at each separator. Text after the last separator is not parsed, which
        // is why appendToXML ends the string with one.
        while (true) {
            index = text .indexOf(POS_SEPARATOR);
            if (index == -1) {
                break;
            }
            positivePositions[counter++] = Integer.parseInt(text.substring(0, index));

            if (index == text.length()) {
                break;
            }

            text = text.substring(index + 1);
        }

        ModelTestResults modelTestResults = new ModelTestResults (numCategories, docsToClassify, executionTime, positivePositions);

        NodeList children = elem.getChildNodes();
        CategoryStats catStats;

        // Only element children are checked, so whitespace text between tags is skipped. Any
        // element other than test_category_stats aborts the read.
        for (int i = 0; i < children.getLength(); i++ ) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element child = (Element) children.item(i);
                String tagName = child.getTagName();
                if (tagName.equals ("test_category_stats"))  {
                    catStats = CategoryStats.convertFromXML (child);
                    modelTestResults.addResult (catStats);
                } else {
                    throw new EpiException("EXP_KMS_FROM_XML_UNKNOWN_TAG", "Unknown XML tag {0}.", new String [] {tagName});
                }
            }
        }

        return modelTestResults;
    }


    /**
	 *  Class used to keep track on how a category is performing against
	 *  this model.
	 */
	public static class CategoryStats implements Serializable {
		protected String _categoryName;
		/**
		 * _numTimesTop counts documents where this category scored highest, right or wrong.
		 * _numTimesCorrectTop counts those where it scored highest and was also the actual
		 * category. _numTimesActual counts those whose actual category it was.
		 */
		protected int _numTimesTop;
		protected int _numTimesCorrectTop;
		protected int _numTimesActual;
		protected HashMap _stolenDocuments;  //  Maps names of categories that got the top score for documents of our category (and hence "stole" them) to how many times this happened.

		protected CategoryStats(String categoryName) {
			_categoryName = categoryName;
			_stolenDocuments = new HashMap();
		}

        protected CategoryStats(String categoryName, int numTimesTop, int numTimesCorrectTop, int numTimesActual) {
            _categoryName = categoryName;
			_stolenDocuments = new HashMap();
            _numTimesTop = numTimesTop;
            _numTimesCorrectTop = numTimesCorrectTop;
            _numTimesActual = numTimesActual;
		}

		/**
		 * Counts one more document taken by the named category: a first theft stores 1, a later
		 * one stores the old count plus 1.
		 */
		protected void addStolenDocument(String thievingCategoryName) {
			Integer theftCount = (Integer) _stolenDocuments.get(thievingCategoryName);
			if (theftCount == null) {
				theftCount = IntegerConstants.getInteger(1);
			} else {
				theftCount = IntegerConstants.getInteger(1 + theftCount.intValue());
			}

			_stolenDocuments.put(thievingCategoryName, theftCount);
		}

        /**
         * Sets the count outright rather than adding to it, so a repeated name keeps only the last
         * value.
         */
        protected void addStolenDocument(String thievingCategoryName, Integer theftCount) {
			_stolenDocuments.put(thievingCategoryName, theftCount);
		}


		public String getCategoryName() {
			return _categoryName;
		}

		/**
		 * Share of this category's top placements that were correct. Top 10 times with 7 correct
		 * gives 0.7; never on top gives 0.
		 */
		public double getPrecision() {
			if (_numTimesTop == 0) {
				return 0;
			}

			return (double) _numTimesCorrectTop / _numTimesTop;
		}

		/**
		 * Share of this category's documents it won. 7 correct tops out of 14 actual documents
		 * gives 0.5; no actual documents gives 0.
		 */
		public double getRecall() {
			if (_numTimesActual == 0) {
				return 0;
			}

			return (double) _numTimesCorrectTop / _numTimesActual;
		}

		public int getActualCount() {
			return _numTimesActual;
		}

		public int getTestTopCount() {
			return _numTimesTop;
		}

		public int getTestCorrectTopCount() {
			return _numTimesCorrectTop;
		}

		/**
		 * Returns the live map, so changes made by callers show up in logging and in the XML.
		 */
		public HashMap getStolenDocuments() {
			return _stolenDocuments;
		}

        protected static final String[] xmlAttrNames = new String[] {"category_name", "actual_count", "test_top_count", "test_correct_top_count"};
        protected static final String[] xmlAttrNamesStolen = new String[] {"category_name", "theft_count"};
		
        protected void appendToXML(Node node) throws EpiException {
                    
            Object[] xmlAttrValues = new Object[xmlAttrNames.length];
            xmlAttrValues[0] = getCategoryName();
            xmlAttrValues[1] = new Integer (getActualCount());
            xmlAttrValues[2] = new Integer (getTestTopCount());
            xmlAttrValues[3] = new Integer (getTestCorrectTopCount());

            // Create an XML element to encapsulate this category's stats.
            Element elem = XMLUtil.addElementToNode ("test_category_stats", xmlAttrNames, xmlAttrValues, node);

            Iterator iCatNames = _stolenDocuments.keySet().iterator();
            // The same value array is refilled for each theft_info element.
            Object[] xmlAttrValuesStolen = new Object[xmlAttrNamesStolen .length];
            while (iCatNames.hasNext()) {
                String catName = (String) iCatNames.next();
                Integer theftCount = (Integer) _stolenDocuments.get(catName);
                xmlAttrValuesStolen[0] = catName;
                xmlAttrValuesStolen[1] = theftCount;
                XMLUtil.addElementToNode ("theft_info", xmlAttrNamesStolen, xmlAttrValuesStolen, elem);
            }
        }

        protected static CategoryStats convertFromXML (Element elem) throws EpiException {

            // The element must be test_category_stats; anything else is rejected before attributes
            // are read.
            if (elem == null || !elem.getTagName().equals ("test_category_stats")) {
                throw new EpiException("EXP_KMS_FROM_XML_EXPECTED_TAG_NOT_FOUND", "Expected tag {0}.", new Object [] {"test_category_stats"});
            }

            String categoryName = XMLUtil.getXMLString(elem, "category_name", true);
            int actualCount = XMLUtil.getXMLInt(elem, "actual_count", true);
            int numTimesTop = XMLUtil.getXMLInt(elem, "test_top_count", true);
            int numTimesCorrectTop = XMLUtil.getXMLInt(elem, "test_correct_top_count", true);

            // Arguments follow the constructor's order, not the XML attribute order, which lists
            // actual_count first.
            CategoryStats catStats = new CategoryStats(categoryName, numTimesTop, numTimesCorrectTop, actualCount);

            NodeList children = elem.getChildNodes();

            // Only theft_info elements may appear as children; whitespace text is skipped and any
            // other element aborts the read.
            for (int i = 0; i < children.getLength(); i++ ) {
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element child = (Element) children.item(i);
                    String tagName = child.getTagName();
                    if (tagName.equals ("theft_info")) {
                        String thievingCategoryName = XMLUtil.getXMLString(child, "category_name", true);
                        Integer theftCount = XMLUtil.getXMLInteger(child, "theft_count", true);
                        catStats.addStolenDocument (thievingCategoryName, theftCount);
                    } else  {
                        throw new EpiException("EXP_KMS_FROM_XML_UNKNOWN_TAG", "Unknown XML tag {0}.", new String [] {tagName});
                    }
                }
            }

            return catStats;
        }


	}

}

// end ModelTestResults
