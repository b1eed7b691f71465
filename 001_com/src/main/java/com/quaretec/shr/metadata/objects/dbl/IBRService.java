/*
 * Evaluates one node of a DBL expression tree to a service object. It finds a service instance
 * definition in the metadata by its stored id, then asks the service manager for the service with
 * that instance's name. The id is the node's only state. It is stored as object_id in a
 * dbl_expression row, written to XML under two attributes, and read back from the attribute-id
 * attribute.
 */
package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.exceptions.EpiServiceAcquisitionException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import org.w3c.dom.Element;

public class IBRService extends DBLExpression
{
	static final String StrAttributeId = "attribute-id";

	static final String StrSubType = "subtype";

	static String XMLType = "service-instance";

	// BEGIN PRIVATE MEMBERS
	private String _attributeId;

	// END PRIVATE MEMBERS

	public IBRService(Metadata metadata, GUID id, String name, String attributeId)
	{
		super(metadata, id, name);
		_attributeId = attributeId;
	}

	public Object evaluate(DBLContext context) throws EpiException
	{
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		
		// A missing id and an id the metadata does not know both abort evaluation with an
		// EpiException. The message lists the extension, statement and predicate details from the
		// context, in placeholder order.
		if (_attributeId==null)
		{
			throw new EpiException(
				"EXP_IBR_SERVICE_NULL_SERVICE_ID",
				"EpiExtension error: An IBRService " +
				"function " +
				"was constructed with no service definition." +
				"  Name of UI object or type of bio object that the extension is registered on: {1}." +
				"  Type of extension being run: {2}." +
				"  Name of the statement being run: {3}." +
				"  Due to success of predicate number: {4}." +
				"  ID of this IBRService: {5}." +
				"  ID of the statement being run: {6}.",
				new String[]
	                {context.getETOName(),
	                 context.getExtensionType(),
	                 context.getStatementName(),
	                 context.getPredNumAsString(),
	                 String.valueOf(getID()),
	                 context.getStatementID()});
		}
		
		ServiceInstance si = getMetadata().getServiceById(_attributeId);
		if (si==null)
		{
			throw new EpiException(
				"EXP_IBR_SERVICE_NULL_SERVICE",
				"EpiExtension error: An service can not " +
				"be located with the given ID {1}." +
				"  Name of UI object or type of bio object that the extension is registered on: {2}." +
				"  Type of extension being run: {3}." +
				"  Name of the statement being run: {4}." +
				"  Due to success of predicate number: {5}." +
				"  ID of this IBRService: {6}." +
				"  ID of the statement being run: {7}.",
				new String[]
	                {
					String.valueOf(_attributeId),
	                context.getETOName(),
	                 context.getExtensionType(),
	                 context.getStatementName(),
	                 context.getPredNumAsString(),
	                 String.valueOf(getID()),
	                 context.getStatementID()});
		}

		Object svc = null;
		
		// The local service is tried first. Only an EpiServiceAcquisitionException leads to the
		// startup service, and anything the startup lookup throws is not caught here.
		try
		{
			// First attempt: the local service
			svc = mgr.getLocalService(si.getServiceInstanceName());
		}
		catch (EpiServiceAcquisitionException exc)
		{
			// Otherwise fall back to the startup service
			svc = mgr.getStartupService(si.getServiceInstanceName());
		}
		return svc;
	}

	public void insert() throws EpiException
	{
		// There is no sub-expression, so sub_expression_id is not written; the id goes into
		// object_id with object_type_id service_instance.
		insert("dbl_expression", new String[]
		{ "dbl_expression_id", "dbl_expression_name", "dbl_expression_type", "object_id", "object_type_id" },
				new Object[]
				{ getID(), getName(), "SERVICE_INSTANCE", _attributeId, "service_instance" });
	}

	/**
	 * @see com.quaretec.shr.metadata.objects.dbl.StringSummarizable#toString(com.quaretec.shr.dbl.DBLContext,
	 *      java.lang.StringBuffer, int)
	 */
	public StringBuffer toString(DBLContext context, StringBuffer text, int depth)
	{
		// When the metadata has no instance for the id, the summary reads service-instance:unknown
		// instead of failing.
		ServiceInstance si = getMetadata().getServiceById(_attributeId);
		String siName = si==null ? "unknown" : si.getServiceInstanceName();
		text
			.append(getXMLType())
			.append(":").append(siName);
		return super.toString(context, text, depth);
	}

	/**
	 * @return Returns the XMLType.
	 */
	protected String getXMLType()
	{
		return XMLType;
	}

	protected void serialize2XMLSub(Element expr)
	{
		// The same id is written under both attribute-id and subtype; serializeFromXML reads only
		// attribute-id.
		if (_attributeId != null)
		{
			expr.setAttribute(StrAttributeId, _attributeId);
			expr.setAttribute(StrSubType, _attributeId);
		}
	}

	static GUID serializeFromXML(Element expr, Metadata readMeta, String exprName, GUID exprGUID,
			Metadata writeMeta, XMLGUIDMapper mapper) throws EpiException
	{

		String attributeID = expr.getAttribute(StrAttributeId);
		// An empty attribute becomes null, so evaluating the rebuilt node throws the
		// missing-service-id exception.
		if ("".equals(attributeID))
		{
			attributeID = null;
		}
		IBRService rw = new IBRService(writeMeta, exprGUID, exprName, attributeID);
		writeMeta.addDBLExpression(rw);
		return rw.getID();
	}
}
