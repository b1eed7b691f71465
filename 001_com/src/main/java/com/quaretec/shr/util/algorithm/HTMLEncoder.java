package com.quaretec.shr.util.algorithm;

/**
 * Encodes text for the places a page writes it: HTML text and attribute values, and JavaScript
 * string literals, either in a script block or inside an HTML attribute such as onclick.
 * <p>
 * The methods are static; getInstance gives an object for templates, which call them through it.
 * Null input gives null.
 */
public class HTMLEncoder
{
    private static final HTMLEncoder _instance = new HTMLEncoder();

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    protected HTMLEncoder()
    {
    }

    public static HTMLEncoder getInstance()
    {
        return _instance;
    }

    /**
     * HTML text or attribute value: &amp;, &lt;, &gt;, &quot; and ' become entities, so
     * "a<b & 'c'" gives "a&lt;b &amp; &#39;c&#39;".
     */
    public static String encode(String s)
    {
        return encode(s, false);
    }

    /**
     * As encode(String); with allAscii every character above 127 also becomes a numeric
     * character reference, so "caf\u00e9" gives "caf&#233;".
     */
    public static String encode(String s, boolean allAscii)
    {
        if (s == null)
            return null;
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (allAscii && i + 1 < s.length() && Character.isSurrogatePair(c, s.charAt(i + 1)))
            {
                buf.append("&#").append(s.codePointAt(i)).append(';');
                i++;
            }
            else
                appendHtml(buf, c, allAscii);
        }
        return buf.toString();
    }

    /**
     * Body of a JavaScript string literal in a script block, in single or double quotes:
     * backslash, both quotes, line ends and other control characters are escaped, and '<', '>'
     * and '&' are written as \x3C, \x3E and \x26 so the text cannot close the script element.
     * "it's\n" gives "it\'s\n" (with a backslash and an n).
     */
    public static String encodeJavaScriptStringInScript(String s)
    {
        return encodeJavaScriptStringInScript(s, false);
    }

    /**
     * As encodeJavaScriptStringInScript(String); with allAscii every character above 127 is
     * also written as a \\uXXXX escape.
     */
    public static String encodeJavaScriptStringInScript(String s, boolean allAscii)
    {
        if (s == null)
            return null;
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            appendJavaScript(buf, s.charAt(i), allAscii);
        }
        return buf.toString();
    }

    /**
     * Body of a JavaScript string literal that sits inside an HTML attribute (onclick='...') or
     * HTML text: the JavaScript escaping of encodeJavaScriptStringInScript, then the HTML
     * encoding of encode, since the browser decodes the HTML before it runs the script.
     */
    public static String encodeJavaScriptStringInHtml(String s)
    {
        return encodeJavaScriptStringInHtml(s, false);
    }

    public static String encodeJavaScriptStringInHtml(String s, boolean allAscii)
    {
        if (s == null)
            return null;
        StringBuffer js = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // '<', '>' and '&' are left for the HTML step, which turns them into entities.
            if (c == '<' || c == '>' || c == '&')
                js.append(c);
            else
                appendJavaScript(js, c, allAscii);
        }
        return encode(js.toString(), allAscii);
    }

    private static void appendHtml(StringBuffer buf, char c, boolean allAscii)
    {
        switch (c)
        {
            case '&':  buf.append("&amp;");  break;
            case '<':  buf.append("&lt;");   break;
            case '>':  buf.append("&gt;");   break;
            case '"':  buf.append("&quot;"); break;
            case '\'': buf.append("&#39;");  break;
            default:
                if (allAscii && c > 127)
                    buf.append("&#").append((int) c).append(';');
                else
                    buf.append(c);
        }
    }

    private static void appendJavaScript(StringBuffer buf, char c, boolean allAscii)
    {
        switch (c)
        {
            case '\\': buf.append("\\\\"); break;
            case '\'': buf.append("\\'");  break;
            case '"':  buf.append("\\\""); break;
            case '\n': buf.append("\\n");  break;
            case '\r': buf.append("\\r");  break;
            case '\t': buf.append("\\t");  break;
            case '\b': buf.append("\\b");  break;
            case '\f': buf.append("\\f");  break;
            case '<':  buf.append("\\x3C"); break;
            case '>':  buf.append("\\x3E"); break;
            case '&':  buf.append("\\x26"); break;
            default:
                // Other control characters, the line and paragraph separators (which end a
                // JavaScript line), and with allAscii everything above 127.
                if (c < 0x20 || c == '\u2028' || c == '\u2029' || (allAscii && c > 127))
                {
                    buf.append("\\u")
                       .append(HEX[(c >> 12) & 0xF]).append(HEX[(c >> 8) & 0xF])
                       .append(HEX[(c >> 4) & 0xF]).append(HEX[c & 0xF]);
                }
                else
                {
                    buf.append(c);
                }
        }
    }
}
