package com.quaretec.shr.util.hotspotparser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the hot spot listing a profiler writes, one row per method:
 * <pre>
 *   41.63% - 2859 ms - com.foo.Bar.run()
 * </pre>
 * Each row gives its time in milliseconds and the dotted method name, split at the dots into the
 * method path ([com, foo, Bar, run]). The percentage is read but not kept; HotspotParserDriver
 * works the shares out again from the times.
 */
public class HotspotOutputParser implements HotspotOutputParserConstants
{
    /** Kinds of "%", "-", "()" and ".", the last entries of tokenImage. */
    private static final int PERCENT = 13, DASH = 14, PARENS = 15, DOT = 16;

    /** One parsed row. */
    public static class HotspotRow
    {
        List _methodPathList;
        double _msTime;

        HotspotRow(List methodPathList, double msTime)
        {
            _methodPathList = methodPathList;
            _msTime = msTime;
        }
    }

    /** The rows read by parse(), in file order. */
    List _rows = new ArrayList();

    private final String _fileName;
    private String _text;
    private int _pos;
    private int _kind;
    private String _image;
    private int _tokenStart;

    public HotspotOutputParser(String fileName)
    {
        _fileName = fileName;
    }

    /**
     * Reads the whole file into _rows.
     * @throws ParseException at the first token that does not fit a row; its offset is the
     * character position in the file.
     */
    public void parse() throws IOException, ParseException
    {
        StringBuffer sb = new StringBuffer();
        Reader in = new FileReader(_fileName);
        try {
            char[] buf = new char[8192];
            for (int n = in.read(buf); n != -1; n = in.read(buf)) {
                sb.append(buf, 0, n);
            }
        }
        finally {
            in.close();
        }
        _text = sb.toString();
        _pos = 0;
        next();
        while (_kind != EOF) {
            expectNumber();
            expect(PERCENT);
            expect(DASH);
            double ms = Double.parseDouble(expectNumber());
            expect(MS);
            expect(DASH);
            List path = new ArrayList();
            path.add(expect(ATTRIBUTENAME));
            while (_kind == DOT) {
                next();
                path.add(expect(ATTRIBUTENAME));
            }
            expect(PARENS);
            _rows.add(new HotspotRow(path, ms));
        }
    }

    private String expectNumber() throws ParseException
    {
        return _kind == DECIMAL ? expect(DECIMAL) : expect(NUMBER);
    }

    private String expect(int kind) throws ParseException
    {
        if (_kind != kind) {
            throw new ParseException("Encountered " + (_kind == EOF ? tokenImage[EOF] : "\"" + _image + "\"")
                + " at offset " + _tokenStart + " of " + _fileName + ". Was expecting " + tokenImage[kind], _tokenStart);
        }
        String image = _image;
        next();
        return image;
    }

    /**
     * Reads the next token into _kind and _image.
     */
    private void next() throws ParseException
    {
        while (_pos < _text.length() && " \t\n\r".indexOf(_text.charAt(_pos)) >= 0) {
            _pos++;
        }
        _tokenStart = _pos;
        if (_pos >= _text.length()) {
            _kind = EOF;
            _image = "";
            return;
        }
        char c = _text.charAt(_pos);
        if (Character.isDigit(c)) {
            while (_pos < _text.length() && Character.isDigit(_text.charAt(_pos))) {
                _pos++;
            }
            _kind = NUMBER;
            if (_pos + 1 < _text.length() && _text.charAt(_pos) == '.' && Character.isDigit(_text.charAt(_pos + 1))) {
                _pos++;
                while (_pos < _text.length() && Character.isDigit(_text.charAt(_pos))) {
                    _pos++;
                }
                _kind = DECIMAL;
            }
        }
        else if (isNameChar(c)) {
            while (_pos < _text.length() && (isNameChar(_text.charAt(_pos)) || Character.isDigit(_text.charAt(_pos)))) {
                _pos++;
            }
            _kind = "ms".equals(_text.substring(_tokenStart, _pos)) ? MS : ATTRIBUTENAME;
        }
        else if (_text.startsWith("()", _pos)) {
            _pos += 2;
            _kind = PARENS;
        }
        else if (c == '%' || c == '-' || c == '.') {
            _pos++;
            _kind = (c == '%') ? PERCENT : (c == '-') ? DASH : DOT;
        }
        else {
            throw new ParseException("Lexical error at offset " + _pos + " of " + _fileName
                + ". Encountered: \"" + c + "\"", _pos);
        }
        _image = _text.substring(_tokenStart, _pos);
    }

    /** Letters, '_' and '$' (inner classes); '<' and '>' for constructors such as "<init>". */
    private static boolean isNameChar(char c)
    {
        return Character.isLetter(c) || c == '_' || c == '$' || c == '<' || c == '>';
    }
}
