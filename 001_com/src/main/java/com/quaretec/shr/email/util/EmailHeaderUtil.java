package com.quaretec.shr.email.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility to retrieve, set and manipulate message headers.
 *
 */
public class EmailHeaderUtil
{
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(EmailHeaderUtil.class);

    private static void construct(HashMap headers, Bio messageBio)
        throws EmailException
    {
        try
        {
            if ((headers == null) || headers.isEmpty())
            {
                messageBio.set("header", null);
                return;
            }

            Object[] keys = headers.keySet().toArray();
            Object[] values = headers.values().toArray();
            Document doc = XMLUtil.createDocument();
            Element header = XMLUtil.createElement(doc, "header");
            for (int i = 0; i < keys.length; i++)
            {
                XMLUtil.setValue(header, (String)keys[i], (String)values[i]);
            }

            String strxmlHeaders = XMLUtil.convertDocumentToString(doc);
            messageBio.set("header", strxmlHeaders);
        }
        catch(EpiDataException e)
        {
            throw new EmailException("EXP_DATA_CONSTRUCT_HEADER",
                "Data exception contructing headers", null /*detail*/, e);
        }            
        catch(Exception e)
        {
            throw new EmailException("EXP_CONSTRUCT_HEADERS",
                "Exception on contructing headers", null /*detail*/, e);
        }

    }

    /**
     * Returns the number of headers.
     *
     * @param messageBio
     * @return int
     * @throws EmailException
     */
    public static int size(Bio messageBio) throws EmailException
    {
        HashMap hm = getAll(messageBio);
        return hm.size();
    }

    /**
     * Returns true if there are no headers. 
     *
     * @param messageBio
     * @return boolean
     * @throws EmailException
     */
    public static boolean isEmpty(Bio messageBio) throws EmailException
    {
        HashMap hm = getAll(messageBio);
        return hm.isEmpty();
    }

    /**
     * Returns true if a hearder with a particular name exists. 
     *
     * @param header
     * @param messageBio
     * @return boolean
     * @throws EmailException
     */
    public static boolean contains(String header, Bio messageBio) 
        throws EmailException
    {
        HashMap hm = getAll(messageBio);
        return storedName(header, hm) != null;
    }

    // Stored names keep the case they were added or received with, so they are
    // matched ignoring case.
    private static String storedName(String header, HashMap hm)
    {
        Object[] keys = hm.keySet().toArray();
        for (int i = 0; header != null && i < keys.length; i++)
        {
            if (header.equalsIgnoreCase((String)keys[i]))
                return (String)keys[i];
        }
        return null;
    }

    /**
     * Adds headers from a hashmap. 
     *
     * @param headers
     * @param messageBio
     * @throws EmailException
     */
    public static void add(HashMap headers, Bio messageBio)
        throws EmailException
    {
        HashMap hm = getAll(messageBio);
        hm.putAll(headers);
        construct(hm, messageBio);        
    }

    /**
     * Add a header by name and value. 
     *
     * @param header
     * @param headerValue
     * @param messageBio
     * @throws EmailException
     */
    public  static void add(String header, String headerValue, Bio messageBio)
        throws EmailException
    {
        HashMap hm = getAll(messageBio);
        hm.put(header.toLowerCase(), headerValue);
        construct(hm, messageBio);
    }

    /**
     * Removes a header by name. If the header is not present return null,
     * otherwise the existing header value. 
     *
     * @param header
     * @param messageBio
     * @return String
     * @throws EmailException
     */
    public static String remove(String header, Bio messageBio)
        throws EmailException
    {
        HashMap hm = getAll(messageBio);
        String value = (String)hm.remove(storedName(header, hm));
        construct(hm, messageBio);
        return value;
    }

    /**
     * Removes all headers.
     *
     * @param messageBio
     * @throws EmailException
     */
    public static void removeAll(Bio messageBio) throws EmailException
    {
        construct(null, messageBio);
    }
       
    /**
     * Returns the value of a header with a particular name. If no
     * such header exists, returns null. If multiple instances of a 
     * header exist, it returns one.
     *
     * @param header
     * @param messageBio
     * @return String
     * @throws EmailException
     */
    public static String get(String header, Bio messageBio)
        throws EmailException
    {
        if (header == null || messageBio == null)
        {
            return null;
        }

        HashMap hm = getAll(messageBio);
        String value = null;

        value = (String)hm.get(storedName(header, hm));

        return value;
    }

    /**
     * Retrieve all headers into a HashMap.
     */
    public static HashMap getAll(Bio messageBio) throws EmailException
    {
        HashMap hashMap = new HashMap();
        String strHeaders = null;
        boolean xmlOK = true;
        if (messageBio == null)
            return hashMap;

        try
        {
            strHeaders = (String) messageBio.get("header");
        }
        catch (EpiDataReadUninitializedException e)
        {
            // Exception not thrown because of error; exception
            // is thrown if the value has not been set for this
            // bio. It can happen when no headers are set and
            // there is no reason to log the fact
            strHeaders = null;
        }
        catch (EpiDataException e)
        {
            throw new EmailException("EXP_READ_MESSAGE_HEADERS",
                "Cannot read message header",
                null, e); 
        }

        if (strHeaders == null)
        {
            return hashMap;
        }

        Document doc = null;
        try
        {
            // this can throw exception if headers are not of type xml
            doc = XMLUtil.createDocumentFromString(strHeaders);
        }
        catch (Exception e)
        {
            _log.warn("LOG_CREATEXMLDOC_ERROR_GETHEADERS",
                "Fail to create XML document, " +
                "header may be in old format",
                0L /*eventId*/);
            xmlOK = false;
        }

        if (xmlOK)
        {
            try
            {
                // Get the document element. This will always be root
                Element elem = doc.getDocumentElement();
                // Get each header
                NodeList nodes = elem.getChildNodes();
                int n = nodes.getLength();
                for (int i = 0; i < n; i++)
                {
                    Node childNode =  nodes.item(i);
                    hashMap.put(childNode.getNodeName(), 
                                XMLUtil.getValue(
                                    childNode.getNodeName(), elem));
                }
            }
            catch(Exception e)
            {
                throw new EmailException("EXP_GETTING_XML_HEADERS",
                    "Error in getting headers", null /*detail*/, e);
            }

        }
        else
        {       
            // Old format: "name=value" lines separated by CRLF
            int eoln = 0;
            int eolnOld = 0;
            while (eoln != -1)
            {
                eoln = strHeaders.indexOf('\n', eolnOld);
                String line;
                if (eoln == -1)
                {
                    line = strHeaders.substring(
                        eolnOld, strHeaders.length());
                }
                else
                {
                    line =  strHeaders.substring(
                        eolnOld, eoln-1);
                }
                eolnOld = eoln + 1;
                int equ = line.indexOf('=');
                if (equ == -1)
                {
                    continue;
                }
                String key = line.substring(0, equ);
                String value = line.substring(equ + 1, line.length());
                key = key.trim();
                value = value.trim();
                hashMap.put(key, value);
            }
        }
        return hashMap;
    }
}
