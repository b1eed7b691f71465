/*
 * Holds one text document as a term vector of tokens, together with its bio ref and the category
 * it actually belongs to. Terms come either from a bio, mapped to a record whose text fields are
 * tokenized, or from plain text, which also keeps the text and has no bio ref. XML round-tripping
 * keeps only the bio ref. A document read back therefore has no terms, no text and a null
 * category.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.mapping.KSMapping;
import com.quaretec.shr.kms.search.Record;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.kms.search.service.RecordMetadata;
import com.quaretec.shr.kms.tokenizers.KMSTokenIterator;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.xml.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Generic class encapsulating a text document, that happens to have
 * an associated BioRef; for example, (i) a Knowledge Document, or (ii) a search query.
 */
public class Document {

  protected TermVector _terms;
  protected Category   _actualCategory;
  protected BioRef     _docBioRef;
  protected String     _stringText;

  /**
   * Marks documents whose actual category is not known. It is the default for the single-bio and
   * plain-text constructors.
   */
  protected static final Category NO_CATEGORY = new Category("<NO ACTUAL CATEGORY");

  /**
   * Attribute names for the doc element, filled by position. appendToXML and convertFromXML use
   * the same positions, so names and values must stay in this order.
   */
  protected static final String[] xmlAttrNames = new String[1];
  static {
    int atPosition = 0;
    xmlAttrNames[atPosition++] = "doc_bioref";
  }

  /**
   * Used by convertFromXML.
   */
  private Document() {
  }

  protected Document(Bio kmdocBio) throws EpiException {
    this(kmdocBio, NO_CATEGORY);
  }

  /**
   * Leaves the term vector null, so getTermVector returns null until loadTextFromBio or
   * createTermVector runs.
   */
  protected Document(BioRef kmdocBioRef, Category actualCategory) {
    _docBioRef = kmdocBioRef;
    _actualCategory = actualCategory;
  }

  protected Document(Bio kmdocBio, Category actualCategory) throws EpiException {
    _docBioRef = kmdocBio.getBioRef();
    _stringText = null;
    _actualCategory = actualCategory;
    loadTextFromBio(kmdocBio);
  }

  // builds a bio-less document from plain text
  protected Document(String stringText) throws EpiException {
    _docBioRef = null;
    _stringText = stringText;
    _actualCategory = NO_CATEGORY;
    createTermVector(new Text(stringText, null));
  }

  /**
   * Starts a new vector and adds the tokens of every record field whose type code is 1, the text
   * fields, into that one vector.
   */
  protected void loadTextFromBio(Bio kmdocBio) throws EpiException {
    Record record = KSMapping.convert(kmdocBio);
    _terms = new TermVector();
    for (int i=0; i < RecordMetadata.getNumFields(); i++) {
      // text fields only
      if (RecordMetadata.getFieldType(i) == 1) {
        addTermsFromText(record.getTextField(i));
      }
    }
  }

  // adds the tokens of txt to the current term vector
  private void addTermsFromText(Text txt) throws EpiException {
    KMSTokenIterator tokenIterator = KSMapping.getKMSIterator(txt);
    while (tokenIterator.hasNext()) {
      _terms.addTerm(tokenIterator.next().getToken(), 1, 0, true);    // count of 1;
    }                                                                 // no category.
  }

  /**
   * Afterwards getTermVector returns null, the same effect as resetTermVector.
   */
  protected void unloadText() {
    _terms = null;
  }

  protected void createTermVector(Text txt) throws EpiException {
    _terms = new TermVector();
    addTermsFromText(txt);
  }

  // appends this doc as a "doc" element to the given node
  protected void appendToXML(Node node) throws EpiException {

    // Needs a non-null bio ref, which the plain-text constructor does not set. Only the ref string
    // is written, not the terms or the category.
    Object[] xmlAttrValues = new Object[xmlAttrNames.length];

    int atPosition = 0;
    xmlAttrValues[atPosition++] = getDocBioRef().getBioRefString();

    // create the "doc" node and append it to the given node
    XMLUtil.addElementToNode("doc", xmlAttrNames, xmlAttrValues, node);
  }

  /**
   * Accepts only an element tagged doc and throws EpiException otherwise, including for a null
   * element. The result holds just the bio ref.
   */
  protected static Document convertFromXML(Element elem) throws EpiException {

    Document document = null;
    if (elem == null || !elem.getTagName().equals("doc")) {
      throw new EpiException("EXP_KMS_FROM_XML_EXPECTED_TAG_NOT_FOUND",
                             "Expected tag {0}.",
                             new Object[] { "doc" });
    }
    document = new Document();
    int atPosition = 0;
    document._docBioRef = BioRef.createBioRefFromString(
                                    XMLUtil.getXMLString(elem, xmlAttrNames[atPosition++], true));

    return document;
  }

  public TermVector getTermVector() {
    return _terms;
  }

  public BioRef getDocBioRef() {
    return _docBioRef;
  }

  public String getStringText() {
    return _stringText;
  }

  public Category getActualCategory() {
    return _actualCategory;
  }

  protected void resetTermVector() {
    _terms = null;
  }

  protected static ILoggerCategory _log = LoggerFactory.getInstance(Document.class);

}
