package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.data.dp.eai.EAIDataTypes;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exchange.ns.DAVNS;
import com.quaretec.shr.eai.exchange.ns.DTNS;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Helpers of the Exchange WebDAV producers and consumers: the DAV date format, the XML of
 * PROPFIND/PROPPATCH requests, and reading the properties of a multistatus response into EAI
 * record sets. Properties are named by their physical name: namespace URI + property name
 * (e.g. "urn:schemas:httpmail:subject"), as the record set mapper keys them.
 */
public class WebDAVUtils
{
	/** Exchange's dateTime.tz format (always UTC). */
	private static final String DAV_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	/** The date forms accepted when reading: extended and basic ISO 8601, in UTC. */
	private static final String[] DAV_DATE_PARSE_FORMATS = {
		"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm'Z'",
		"yyyyMMdd'T'HHmmss'Z'", "yyyyMMdd'T'HHmmss", "yyyy-MM-dd'T'HH:mm:ss", "yyyyMMdd", "yyyy-MM-dd" };

	private static final TimeZone UTC = TimeZone.getTimeZone("GMT");

	/**
	 * The calendar's instant in Exchange's dateTime.tz form, e.g. "2003-06-26T20:00:00.000Z".
	 */
	public static String calendarToDAVDate(Calendar cal)
	{
		if (cal == null)
			return null;
		SimpleDateFormat format = new SimpleDateFormat(DAV_DATE_FORMAT);
		format.setTimeZone(UTC);
		return format.format(cal.getTime());
	}

	/**
	 * Reads a DAV (or iCalendar) UTC date such as "2003-06-26T20:00:00.000Z" or
	 * "20031231T235959Z" into a calendar. Text in no such form is an IllegalArgumentException.
	 */
	public static Calendar DAVDateToCalendar(String value)
	{
		if (value == null)
			return null;
		String text = value.trim();
		for (int i = 0; i < DAV_DATE_PARSE_FORMATS.length; i++)
		{
			SimpleDateFormat format = new SimpleDateFormat(DAV_DATE_PARSE_FORMATS[i]);
			format.setTimeZone(UTC);
			format.setLenient(false);
			try
			{
				Date date = format.parse(text);
				Calendar cal = Calendar.getInstance(UTC);
				cal.setTime(date);
				return cal;
			}
			catch (ParseException pe)
			{
				// try the next form
			}
		}
		throw new IllegalArgumentException("Cannot read the WebDAV date " + value);
	}

	/**
	 * Throws when a field an operation needs is missing (null or empty).
	 */
	public static void checkRequiredInputField(String operation, String fieldName, Object value) throws EAIError
	{
		if (value == null || (value instanceof String && ((String) value).length() == 0))
			throw new EAIError("EXP_WEBDAV_REQUIRED_FIELD_MISSING", "The {0} operation requires the field {1}", SuggestedCategory.EAI_FRAMEWORK,
				new Object[] { operation, fieldName });
	}

	/**
	 * Encodes a name for use as a segment of a WebDAV URL (UTF-8, a space as %20).
	 */
	public static String URLEncode(String name)
	{
		try
		{
			StringBuffer sb = new StringBuffer();
			String encoded = URLEncoder.encode(name, "UTF-8");
			for (int i = 0; i < encoded.length(); i++)
			{
				char c = encoded.charAt(i);
				if (c == '+')
					sb.append("%20");
				else
					sb.append(c);
			}
			return sb.toString();
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * The namespaces used in the tree under root (its own and the declared ones), keyed by URI.
	 * The first prefix met for a URI is kept.
	 */
	public static HashMap getElementNamespaces(Element root)
	{
		HashMap nsMap = new HashMap();
		collectNamespaces(root, nsMap);
		return nsMap;
	}

	private static void collectNamespaces(Element elem, HashMap nsMap)
	{
		addNamespace(nsMap, elem.getNamespace());
		List additional = elem.getAdditionalNamespaces();
		for (int i = 0; additional != null && i < additional.size(); i++)
			addNamespace(nsMap, (Namespace) additional.get(i));
		List children = elem.getChildren();
		for (int i = 0; i < children.size(); i++)
			collectNamespaces((Element) children.get(i), nsMap);
	}

	private static void addNamespace(HashMap nsMap, Namespace ns)
	{
		if (ns != null && ns.getURI() != null && ns.getURI().length() > 0 && !nsMap.containsKey(ns.getURI()))
			nsMap.put(ns.getURI(), ns);
	}

	/**
	 * The namespace of uri in the request, declared on root with the next free prefix (nsPrefix
	 * holds it and is advanced) when the request does not use it yet.
	 */
	private static Namespace getNamespace(HashMap nsMap, char[] nsPrefix, Element root, String uri)
	{
		Namespace ns = (Namespace) nsMap.get(uri);
		if (ns == null)
		{
			ns = Namespace.getNamespace(String.valueOf(nsPrefix[0]), uri);
			nsPrefix[0]++;
			nsMap.put(uri, ns);
			root.addNamespaceDeclaration(ns);
		}
		return ns;
	}

	/**
	 * The child of parent with the name in the DAV namespace, created when missing.
	 */
	private static Element getDAVChild(HashMap nsMap, char[] nsPrefix, Element parent, Element root, String name)
	{
		Namespace davNS = getNamespace(nsMap, nsPrefix, root, DAVNS.URN);
		Element child = parent.getChild(name, davNS);
		if (child == null)
		{
			child = new Element(name, davNS);
			parent.addContent(child);
		}
		return child;
	}

	/**
	 * Adds the property to the DAV:prop of a PROPFIND request (root is DAV:propfind).
	 */
	public static void insertExchangeFindProperty(HashMap nsMap, char[] nsPrefix, Element root, Property prop)
	{
		if (prop == null || prop.getNS() == null)
			return;
		Element davProp = getDAVChild(nsMap, nsPrefix, root, root, "prop");
		Namespace ns = getNamespace(nsMap, nsPrefix, root, prop.getNS());
		davProp.addContent(new Element(prop.getPropName(), ns));
	}

	/**
	 * Adds a field to a PROPPATCH request (root is DAV:propertyupdate): a value is set under
	 * DAV:set/DAV:prop with its dt type, a null value removed under DAV:remove/DAV:prop. A field
	 * whose name has no namespace is no WebDAV property: nothing is added and null is returned.
	 *
	 * @param name the field's physical name, e.g. "urn:schemas:httpmail:subject"
	 * @param type the field's EAI data type (EAIDataTypes)
	 */
	public static Property insertExchangeProperty(HashMap nsMap, char[] nsPrefix, Element root, String name, String type, Object value)
	{
		Property prop = new Property(name);
		if (prop.getNS() == null)
			return null;

		Element action = getDAVChild(nsMap, nsPrefix, root, root, value == null ? "remove" : "set");
		Element davProp = getDAVChild(nsMap, nsPrefix, action, root, "prop");
		Namespace ns = getNamespace(nsMap, nsPrefix, root, prop.getNS());
		Element propElem = new Element(prop.getPropName(), ns);
		if (value != null)
		{
			String dtType = null;
			String text;
			if (value instanceof Calendar)
			{
				dtType = DTNS.DATETIME;
				text = calendarToDAVDate((Calendar) value);
			}
			else if (value instanceof Date)
			{
				Calendar cal = Calendar.getInstance(UTC);
				cal.setTime((Date) value);
				dtType = DTNS.DATETIME;
				text = calendarToDAVDate(cal);
			}
			else if (value instanceof Boolean)
			{
				dtType = DTNS.BOOLEAN;
				text = ((Boolean) value).booleanValue() ? "1" : "0";
			}
			else if (EAIDataTypes.INT.equals(type) || value instanceof Integer)
			{
				dtType = DTNS.INT;
				text = value.toString();
			}
			else if (EAIDataTypes.FLOAT.equals(type) || EAIDataTypes.DECIMAL.equals(type) || value instanceof Number)
			{
				dtType = DTNS.R8;
				text = value.toString();
			}
			else
			{
				text = value.toString();
			}
			if (dtType != null)
				propElem.setAttribute("dt", dtType, getNamespace(nsMap, nsPrefix, root, DTNS.URN));
			propElem.setText(text);
		}
		davProp.addContent(propElem);
		return prop;
	}

	/**
	 * Reads one DAV:response of a multistatus reply into the record set: its DAV:href as the
	 * "href" (the item, or a folder's whole href) and "folder_href" fields, and each property the mapper knows, typed after the
	 * mapper's data type, under its physical name. Properties of a propstat whose status is not
	 * 200 were not found and are skipped.
	 */
	public static void getPropertyResponse(HashMap nsMap, RecordSetMapper recordSetMapper, Element responseElem, EAIRecordSet recordSet) throws EAIError
	{
		Namespace davNS = (Namespace) nsMap.get(DAVNS.URN);
		Element hrefElem = responseElem.getChild("href", davNS);
		if (hrefElem != null)
		{
			HRefProperty hRef = new HRefProperty(hrefElem.getTextTrim());
			// an item is named within its folder; a folder (no item part) by its whole href
			recordSet.addDataField("href", EAIDataTypes.STRING, hRef.getItemHRef() != null ? hRef.getItemHRef() : hRef.getHRef());
			recordSet.addDataField("folder_href", EAIDataTypes.STRING, hRef.getFolderHRef());
		}

		List propStats = responseElem.getChildren("propstat", davNS);
		for (int i = 0; i < propStats.size(); i++)
		{
			Element propStat = (Element) propStats.get(i);
			String status = propStat.getChildTextTrim("status", davNS);
			if (status != null && status.indexOf(" 200") < 0)
				continue;
			List props = propStat.getChildren("prop", davNS);
			for (int j = 0; j < props.size(); j++)
			{
				List values = ((Element) props.get(j)).getChildren();
				for (Iterator it = values.iterator(); it.hasNext();)
				{
					Element valueElem = (Element) it.next();
					String physicalName = valueElem.getNamespaceURI() + valueElem.getName();
					if (recordSetMapper.findMappedAttribute(valueElem.getNamespaceURI(), valueElem.getName()) == null)
						continue;
					String type = recordSetMapper.getAttribDataType(physicalName);
					recordSet.addDataField(physicalName, type, toTypedValue(valueElem.getText(), type));
				}
			}
		}
	}

	/**
	 * The text of a property as a value of the EAI data type; empty text is null.
	 */
	public static Object toTypedValue(String text, String type) throws EAIError
	{
		if (text == null || text.trim().length() == 0)
			return null;
		try
		{
			if (EAIDataTypes.DATE.equals(type))
				return DAVDateToCalendar(text);
			if (EAIDataTypes.INT.equals(type))
				return new Integer(text.trim());
			if (EAIDataTypes.FLOAT.equals(type))
				return new Double(text.trim());
			if (EAIDataTypes.DECIMAL.equals(type))
				return new BigDecimal(text.trim());
			if (EAIDataTypes.BOOLEAN.equals(type))
				return Boolean.valueOf("1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim()));
		}
		catch (IllegalArgumentException iae)
		{
			throw new EAIError("EXP_WEBDAV_VALUE_FORMAT", "Cannot read the WebDAV value {0} as {1}", SuggestedCategory.EAI_FRAMEWORK, iae, new Object[] { text, type });
		}
		return text;
	}
}
