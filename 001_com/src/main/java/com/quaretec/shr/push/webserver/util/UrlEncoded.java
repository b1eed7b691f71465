package com.quaretec.shr.push.webserver.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * URL (form) encoding as the push HTTP server reads and writes it.
 */
public class UrlEncoded
{
    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Encodes a string for a URL query or a cookie value (a space as '+').
     * @param charset the charset of the bytes that are escaped; null means UTF-8
     */
    public static String encodeString1(String string, String charset)
    {
        if (string == null)
            return null;
        try
        {
            return URLEncoder.encode(string, charset == null ? DEFAULT_CHARSET : charset);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Decodes an encoded string.
     * @param charset null means UTF-8
     */
    public static String decodeString(String encoded, String charset)
    {
        if (encoded == null)
            return null;
        try
        {
            return URLDecoder.decode(encoded, charset == null ? DEFAULT_CHARSET : charset);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
        catch (IllegalArgumentException e)
        {
            // a stray '%' is taken literally
            return encoded;
        }
    }

    /**
     * Adds the parameters of a query string or form body ("a=1&b=2&a=3") to params, name to
     * List of values, in order.
     */
    public static void decodeTo(String content, Map params, String charset)
    {
        if (content == null)
            return;
        StringTokenizer st = new StringTokenizer(content, "&");
        while (st.hasMoreTokens())
        {
            String pair = st.nextToken();
            int eq = pair.indexOf('=');
            String name = decodeString(eq < 0 ? pair : pair.substring(0, eq), charset);
            String value = eq < 0 ? "" : decodeString(pair.substring(eq + 1), charset);
            if (name.length() == 0)
                continue;
            List values = (List) params.get(name);
            if (values == null)
            {
                values = new ArrayList();
                params.put(name, values);
            }
            values.add(value);
        }
    }

    public static Map decode(String content, String charset)
    {
        Map params = new HashMap();
        decodeTo(content, params, charset);
        return params;
    }
}
