package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.dbl.exception.EpiEmptyExpressionException;
import com.quaretec.shr.dbl.exception.EpiInvalidExpressionException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.PropertiedTable;
import com.quaretec.shr.metadata.objects.dbl.edialogs.DBLASUChainParameter;
import com.quaretec.shr.metadata.objects.dbl.edialogs.DBLASUNodeVariable;
import com.quaretec.shr.metadata.objects.dbl.edialogs.DBLASUPotentialAnswer;
import com.quaretec.shr.metadata.objects.dbl.edialogs.DBLASUSessionVariable;
import com.quaretec.shr.metadata.objects.dbl.edialogs.DBLASUSubmittedAnswer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Base class of all DBL expressions stored in the metadata.
 */
public abstract class DBLExpression extends PropertiedTable implements DBLEvaluatable, XMLSerializable,
		StringSummarizable {

	/**
	 * Marker interface for short-cached expressions.
	 */
	public interface DBLShortCacheExpression {
	}

	public static final String XP_NULL_ARG = "EXP_IBR_FN_NULL_ARGUMENT";

	public static final String XP_INVALID_ARG = "EXP_IBR_FN_INVALID_ARGUMENT";

	public static final String XP_INVALID_ARGS = "EXP_IBR_FN_INVALID_ARGUMENTS";

	public static final String XP_INVALID_LIST = "EXP_IBR_FN_INVALID_LIST";

	public static final ILoggerCategory _log = LoggerFactory.getInstance(DBLExpression.class);

	// DBL logging category
	public static final long DBLLogCategory = SuggestedCategory.DBL;

	// Expression properties
	public static final String StrName = "name";
	public static final String StrId = "id";
	public static final String StrPVTId = "pvt-id";
	public static final String StrLabels = "labels";
	public static final String strExpression = "expression";

	/**
	 * Head of the sub-expression chain; null ends it. toString and update1 follow the chain
	 * through the metadata until they reach an expression whose id is null.
	 */
	protected GUID _subExpressionId = null;

	/**
	 * Private and set only by markDirty; nothing in this class resets it to false.
	 */
	private boolean dirty = false;

	public DBLExpression(Metadata m, GUID id, String name) {
		super(m, id, name, m.getObjectType("DBL_EXPRESSION"));
	}

	public DBLExpression(Metadata m, String name) {
		super(m, name, m.getObjectType("DBL_EXPRESSION"));
	}

	/**
	 * Builds an expression with no metadata and a freshly generated GUID, so anything that goes
	 * through getMetadata() has no model to work with.
	 */
	protected DBLExpression() {
		super(null, new GUID(), null);
	}

	public boolean isDirty() {
		return dirty;
	}

	@Override
	public String getObjectTypeName() {
		return "dbl_expression";
	}

	/**
	 * Adds a child element to the specified node.
	 * 
	 * @param parent the parent Node - cannot be null
	 * @return an element added to the parent with the specified tag name
	 */
	public static Element createChildNode(Node parent, String tagName) {
		return DBLAction.createChildNode(parent, tagName);
	}

	public static Text createChildText(Node parent, String value) {
		return DBLAction.createChildText(parent, value);
	}

	public void markDirty() {
		dirty = true;
	}

	/**
	 * Validates the XML expression by serializing it into the metadata without
	 * committing the change.
	 * 
	 * @param doc     XML Expression
	 * @param m_model Metadata Model containing expression
	 * @param map     GUIDs to preserve from XML file
	 * @throws EpiException
	 * @throws EpiEmptyExpressionException   Thrown if no expression exists
	 * @throws EpiInvalidExpressionException Thrown if the expression is drilled down
	 *                                       to nothing
	 */
	public static void validate(Document doc, ApplicationModule m_model, XMLGUIDMapper map)
			throws EpiException, EpiEmptyExpressionException, EpiInvalidExpressionException {
		// Validation is a dry run: the XML is parsed into an uncommitted writer and the result is
		// thrown away, so only the exceptions it raises matter.
		DBLExpression.serializeXMLtoMetaWithoutCommit(doc, m_model, map);
	}

	/**
	 * DBL Expression Serialization: enclosing expression element
	 * 
	 * @param xmlNode    the XML expression node to be serialized
	 * @param metadata_r metadata that contains the existing metadata information
	 * @param metadata_w metadata that contains the new metadata changes
	 * @param map        GUID mapping from the XML expression
	 * @return the GUID of the top expression XML node
	 * @throws EpiException Thrown from the constructor class
	 */
	public static GUID serializeFromExpressionXML(Node xmlNode, Metadata metadata_r, Metadata metadata_w,
			XMLGUIDMapper map) throws EpiException {
		// A missing node yields a null GUID, which the serializeXMLtoMeta variants turn into a
		// null result.
		if (xmlNode == null)
			return null;
		// The root element is a representation of the expression
		Element elemExpr = (Element) xmlNode;

		// The child of the expression is a representation of the sub
		// expression
		Element elemSubExpr = (Element) elemExpr.getLastChild();

		// This check runs before the tag check and outside the try below, so a childless root
		// reports "empty" whatever its tag. Only an empty expression found deeper down is turned
		// into "invalid".
		if (elemSubExpr == null)
			throw new EpiEmptyExpressionException("EXP_IBR_EMPTY_EXPRESSION", "This expression is empty");

		Element actionXMLNode = (Element) xmlNode;
		// The root must be an "expression" element.
		XMLUtil.assertXML(actionXMLNode, strExpression);

		// Pass the parent's id and, if present, its name on to the child
		GUID exp_GUID = map.getGUID(actionXMLNode, StrId);
		// Copying the outer id and name onto the child makes the stored sub-expression take the
		// expression's GUID, which is the value this method returns.
		elemSubExpr.setAttribute(StrId, exp_GUID.toString());
		if (actionXMLNode.getAttributeNode(StrName) != null)
			elemSubExpr.setAttribute(StrName, actionXMLNode.getAttribute(StrName));
		try {
			// Handle the sub expression
			GUID sub_GUID = serializeFromXML(elemSubExpr, metadata_r, metadata_w, map);
			DBLExpression exp = (DBLExpression) metadata_w.getDBLObject(sub_GUID);
			// store the labels, if any
			if (StrLabels.equals(actionXMLNode.getFirstChild().getNodeName())) {
				Node labels = actionXMLNode.getFirstChild();
				exp.serializeLabelsFromXML(labels, metadata_r);
			}

			return sub_GUID;
		} catch (EpiEmptyExpressionException e) {
			throw new EpiInvalidExpressionException("EXP_IBR_INVALID_EXPRESSION", "This expression is invalid");
		}
	}

	/**
	 * Serializes nodes from the XML to the metadata DB.
	 * 
	 * @param xmlNode    the XML node to be serialized
	 * @param metadata_r metadata that contains the existing metadata information
	 * @param metadata_w metadata that contains the new metadata changes
	 * @param map        GUID mapping from the XML expression
	 * @return the GUID of the top expression XML node
	 * @throws EpiException Thrown from the constructor class
	 */
	public static GUID serializeFromXML(Node xmlNode, Metadata metadata_r, Metadata metadata_w, XMLGUIDMapper map)
			throws EpiException {
		// get the name and id directly from the XML node and dispatch on the
		// element's tag name
		GUID exp_GUID = null;
		String name = null;
		// Only element nodes can be dispatched on; anything else throws a RuntimeException with no
		// message.
		if (xmlNode.getNodeType() != Node.ELEMENT_NODE)
			throw new RuntimeException();
		Element elem = (Element) xmlNode;
		name = elem.getAttribute(StrName);
		// For an absent attribute, DOM getAttribute returns an empty string, so the attribute node
		// is checked to make a missing name null.
		if (elem.getAttributeNode(StrName) == null)
			name = null;
		exp_GUID = map.getGUID(elem, StrId);
		String type = elem.getTagName();
		GUID retGUID = null;

		// Dispatches on the tag name to each type's own reader. Some tags are matched by literal
		// strings, and the ASU, blank, widget-value and navigation readers take narrower argument
		// lists. An unknown tag throws a RuntimeException naming it.
		if (IBRService.XMLType.equals(type))
			retGUID = IBRService.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w, map);
		else if (IBRRuntimeWidget.XMLType.equals(type))
			retGUID = IBRRuntimeWidget.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w, map);
		else if (IBRRuntimeForm.XMLType.equals(type))
			retGUID = IBRRuntimeForm.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w, map);
		else if ("bio-ref".equals(type))
			retGUID = DBLBioReference.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w, map);
		else if (DBLEvent.XMLType.equals(type))
			retGUID = DBLEvent.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w, map);
		else if (DBLFunction.XMLType.equals(type))
			retGUID = DBLFunction.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w, map);
		else if (DBLLiteral.XMLType.equals(type))
			retGUID = DBLLiteral.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w, map);
		else if ("parameter_value".equals(type))
			retGUID = DBLParameter.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w, map);
		else if (DBLUserContext.XMLType.equals(type))
			retGUID = DBLUserContext.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w, map);
		else if (DBLUserPreference.XMLType.equals(type))
			retGUID = DBLUserPreference.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w, map);
		else if (DBLGlobalConstant.XMLType.equals(type))
			retGUID = DBLGlobalConstant.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w, map);
		else if (DBLWFProcessVariable.XMLType.equals(type))
			retGUID = DBLWFProcessVariable.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w, map);
		else if (DBLWFActivityVariable.XMLType.equals(type))
			retGUID = DBLWFActivityVariable.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w, map);
		else if (DBLWidgetValue.XMLType.equals(type))
			retGUID = DBLWidgetValue.serializeFromXML(elem, metadata_r, name, exp_GUID, metadata_w);
		else if (DBLASUChainParameter.XMLType.equals(type))
			retGUID = DBLASUChainParameter.serializeFromXML(elem, metadata_w, name, exp_GUID, map);
		else if (DBLASUSessionVariable.XMLType.equals(type))
			retGUID = DBLASUSessionVariable.serializeFromXML(elem, metadata_w, name, exp_GUID, map);
		else if (DBLASUPotentialAnswer.XMLType.equals(type))
			retGUID = DBLASUPotentialAnswer.serializeFromXML(elem, metadata_w, name, exp_GUID, map);
		else if (DBLASUSubmittedAnswer.XMLType.equals(type))
			retGUID = DBLASUSubmittedAnswer.serializeFromXML(elem, metadata_w, name, exp_GUID, map);
		else if (DBLASUNodeVariable.XMLType.equals(type))
			retGUID = DBLASUNodeVariable.serializeFromXML(elem, metadata_w, name, exp_GUID, map);
		else if ("blank".equals(type))
			retGUID = DBLBlank.serializeFromXML(elem, metadata_w, name, exp_GUID, map);
		else if ("navigation_type".equals(type))
			retGUID = DBLNavigationType.serializeFromXML(elem, name, exp_GUID, metadata_w, map);
		else
			throw new RuntimeException("Invalid type:" + type);
		return retGUID;
	}

	/**
	 * Serializes an XML document containing a Expression into metadata.
	 *
	 * @param xmlDoc the XML document
	 * @param m      information for connecting to the metadata database
	 * @param map    GUID mapping from the XML expression
	 * @return a DBLExpression object
	 * @throws EpiException Thrown from the constructor class
	 */
	public static DBLExpression serializeXMLtoMeta(Document xmlDoc, ApplicationModule m, XMLGUIDMapper map)
			throws EpiException {
		// References are resolved against the module's own metadata. The overload below takes the
		// read metadata from the caller instead.
		Metadata metadata_r = m.getMetadata();
		MetadataForChanges metadata_w = null;
		try {
			metadata_w = MetadataForChanges.getInstance(m);
			Element elem = (Element) xmlDoc.getFirstChild();
			GUID rootId = serializeFromExpressionXML(elem, metadata_r, metadata_w, map);
			// With no root node the method returns before update(), so nothing is committed; the
			// finally block still closes the writer.
			if (rootId == null)
				return null;
			DBLExpression exp = (DBLExpression) metadata_w.getDBLObject(rootId);
			// The object is fetched before update() and close(), and it is returned after the
			// writer is closed.
			metadata_w.update();
			return exp;
		} finally {
			if (metadata_w != null)
				metadata_w.close();
		}
	}

	/**
	 * Serializes an XML document containing a Expression into metadata.
	 *
	 * @param xmlDoc     the XML document
	 * @param m          information for connecting to the metadata database
	 * @param metadata_r metadata information to resolve references
	 * @return a DBLExpression object
	 * @throws EpiException Thrown from the constructor class
	 */
	public static DBLExpression serializeXMLtoMeta(Document xmlDoc, Metadata metadata_r, ApplicationModule m,
			XMLGUIDMapper map) throws EpiException {
		MetadataForChanges metadata_w = null;
		try {
			metadata_w = MetadataForChanges.getInstance(m);
			Element elem = (Element) xmlDoc.getFirstChild();
			GUID rootId = serializeFromExpressionXML(elem, metadata_r, metadata_w, map);
			if (rootId == null)
				return null;
			DBLExpression exp = (DBLExpression) metadata_w.getDBLObject(rootId);
			metadata_w.update();
			return exp;
		} finally {
			if (metadata_w != null)
				metadata_w.close();
		}
	}

	/**
	 * Serializes an XML document containing a Expression into metadata but without
	 * committing the database/metadata model. As the method name indicates, the
	 * metadata change is not committed.
	 *
	 * @param xmlDoc      XML containing the expression
	 * @param m           Metadata model from which info to resolve references is
	 *                    gathered
	 * @param guidMapping GUIDs to preserve from the XML document
	 * @return The saved DBLExpression object
	 * @throws EpiException Thrown from the constructor class
	 */
	public static DBLExpression serializeXMLtoMetaWithoutCommit(Document xmlDoc, ApplicationModule m,
			XMLGUIDMapper guidMapping) throws EpiException {
		Metadata metadata_r = m.getMetadata();
		MetadataForChanges metadata_w = null;
		try {
			// No update() follows, so the parsed expression is never committed; the writer is
			// closed before the object reaches the caller.
			metadata_w = MetadataForChanges.getInstance(m, Metadata.getInstance(), false);
			Element elem = (Element) xmlDoc.getFirstChild();
			GUID rootId = serializeFromExpressionXML(elem, metadata_r, metadata_w, guidMapping);
			DBLExpression saved = ((DBLExpression) metadata_w.getDBLObject(rootId));
			return saved;
		} finally {
			if (metadata_w != null)
				metadata_w.close();
		}
	}

	/**
	 * Serializes a DBLExpression to XML. The type will fall under the
	 * DBLExpression interface in the XSD.
	 *
	 * @param parent the parent of this node - the node may have other properties
	 *               e.g. "position" and others
	 */
	public void serialize2ExpressionXML(Node parent) {

		Element exp = createChildNode(parent, strExpression);
		// populate the attributes for this exp
		// Add the name and the id for the expression. These apply to all
		// expressions.
		if (getName() != null)
			exp.setAttribute(StrName, getName());
		exp.setAttribute(StrId, getID().toString());
		// The DBL namespace is written as a plain attribute on the expression element.
		exp.setAttribute("xmlns", "urn:epiphany-com:dbl");

		// Add the labels for this expression
		Map labels = getMetadata().getLabels(getID());
		// A labels element is written only when the map has at least one key.
		if (labels != null && labels.keySet().iterator().hasNext()) {
			Element labelsXML = createChildNode(exp, StrLabels);
			XMLUtil.addLabels(labels, labelsXML);
		}

		// This must come after the labels element. serializeFromExpressionXML reads labels from
		// the first child and the sub-expression from the last.
		serialize2XML(exp);
	}

	public void serialize2XML(Node parent) {
		// The tag from getXMLType must be one that serializeFromXML dispatches on, or the XML
		// cannot be read back.
		Element exp = createChildNode(parent, getXMLType());

		// Add the name for the expression, if any
		if (getName() != null)
			exp.setAttribute(StrName, getName());
		serialize2XMLSub(exp);
	}

	@Override
	public String toString() {
		return toString(null, null);
	}

	public String toString(DBLContext context) {
		return toString(context, null);
	}

	/**
	 * Produces, for example, 'Statement: calc <id>\n[ k:v ] ( ... ) ="42" '. A null result_in
	 * prints as "null", and idx++ passes 0.
	 */
	public String toString(DBLContext pxt, Object result_in) {
		int idx = 0;
		StringBuffer buffer = new StringBuffer();
		buffer.append("Statement: ").append(getName()).append(" ").append(getID()).append("\n");
		toString(pxt, buffer, idx++);
		buffer.append("=\"");
		buffer.append(result_in);
		buffer.append("\" ");
		return buffer.toString();
	}

	/**
	 * Appends to the caller's buffer and returns that same buffer, recursing once per
	 * sub-expression with idx + 1. A sub-expression's result is shown only when the context holds
	 * one for its id.
	 */
	public StringBuffer toString(DBLContext pxt, StringBuffer buffer_in, int idx) {
		StringBuffer buffer = buffer_in;
		Iterator it = iterateDefinedProperties();
		if (it.hasNext()) {
			buffer.append("[ ");
			while (it.hasNext()) {
				String key = (String) it.next();
				Object value = getProperty(key);
				buffer.append(key).append(":").append(value).append(" ");
			}
			buffer.append("] ");
		}
		if (_subExpressionId != null) {
			DBLExpression subExpression = (DBLExpression) getMetadata().getDBLObject(_subExpressionId);
			buffer.append("( ");
			subExpression.toString(pxt, buffer, idx + 1);
			buffer.append(" ) ");
			if (pxt != null && pxt.hasExpressionResult(subExpression.getID())) {
				buffer.append("=\"");
				buffer.append(pxt.getExpressionResult(subExpression.getID()));
				buffer.append("\" ");
			}
		}
		return buffer;
	}

	/**
	 * Serialize to the XML expression node.
	 *
	 * @param parent the node to create children in
	 */
	public void serializeMeta2XML(Node parent) {
		serialize2ExpressionXML(parent);
	}

	/**
	 * Serializes the specific expressions information into XML.
	 *
	 * @param elem to serialize into
	 */
	protected abstract void serialize2XMLSub(Element elem);

	/**
	 * Returns a specific XML tag type for this expression.
	 *
	 * @return the type
	 */
	protected abstract String getXMLType();

	/**
	 * Deletes the rows of this expression and of its chain of sub-expressions
	 * from the metadata database.
	 *
	 * @throws EpiException Thrown by the metadata DML execution
	 */
	protected void update1() throws EpiException {
		// Wipe the various levels of this expression
		StringBuffer sqlDelete = new StringBuffer();
		// Removes this expression's row, then walks the chain deleting each sub-expression's row.
		// Each object is looked up after its row is deleted, to read the next id in the chain.
		sqlDelete.append("delete from DBL_EXPRESSION where DBL_EXPRESSION_ID").append("='").append(getID()).append("'");
		getMetadata().executeDML(sqlDelete.toString());

		DBLExpression f = this;
		while (f._subExpressionId != null) {
			sqlDelete = new StringBuffer();
			sqlDelete.append("delete from DBL_EXPRESSION where DBL_EXPRESSION_ID").append("='")
					.append(f._subExpressionId).append("'");
			getMetadata().executeDML(sqlDelete.toString());

			f = getMetadata().lookupDBLExpression(f._subExpressionId.getStringForInsert());
		}
	}

	/**
	 * Writes the current state through insert(); update1 is the step that clears the old rows of
	 * the chain.
	 */
	protected void update2() throws EpiException {
		insert();
	}

	/**
	 * Adds each label element below the given node to this expression.
	 * 
	 * @param parent the node to retrieve labels from
	 * @throws EpiException thrown from super method
	 */
	private void serializeLabelsFromXML(Node parent, Metadata metadata) throws EpiException {
		// Every child node is cast to Element, so the labels element must contain only element
		// children.
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); ++i) {
			addLabelFromXML((Element) list.item(i), metadata);
		}
	}

}
