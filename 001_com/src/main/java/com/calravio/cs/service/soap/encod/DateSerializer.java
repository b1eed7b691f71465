/*
 * Converts dates to and from xsd:dateTime text with one fixed pattern: marshall writes a typed
 * element holding the formatted text, and unmarshall parses the trimmed text back into a Date.
 */
package com.calravio.cs.service.soap.encod;

import com.calravio.cs.service.Bean;
import com.calravio.cs.service.DeSerializer;
import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.service.xml.QName;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a java.util.Date as an xsd:dateTime in UTC, e.g.
 * 2004-03-01T12:30:00.000Z, and reads it back.
 */
public class DateSerializer implements Serializer, DeSerializer
{
    private static SimpleDateFormat newFormat()
    {
        // Creates a new formatter on every call, because SimpleDateFormat keeps mutable state and
        // cannot be shared across threads.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Z is a literal in the pattern, so the zone must be set to UTC for the text to mean UTC.
        // Text with another offset such as +01:00, or without milliseconds, does not parse.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    public void marshall(String inScopeEncStyle, Class javaType, Object src, Object context,
                         Node sink, NameSpaceStack nsStack, XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException, IOException
    {
        nsStack.pushScope();
        Element el = SoapEncUtils.generateStructureHeader(xjmr.queryElementType(javaType, inScopeEncStyle),
                                                          context, sink, nsStack);
        el.appendChild(el.getOwnerDocument().createTextNode(newFormat().format((Date)src)));
        nsStack.popScope();
    }

    public Bean unmarshall(String inScopeEncStyle, QName elementType, Node src, XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException
    {
        String text = DOMUtils.getChildCharacterData((Element)src).trim();
        try
        {
            return new Bean(Date.class, newFormat().parse(text));
        }
        catch (ParseException e)
        {
            // The ParseException becomes the IllegalArgumentException that this method declares.
            throw new IllegalArgumentException("Invalid dateTime value '" + text + "'");
        }
    }
}
