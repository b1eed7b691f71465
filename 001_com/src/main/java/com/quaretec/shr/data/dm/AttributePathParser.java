/*
 * Reads attribute path strings into item objects and writes items back into path text. parsePath
 * drives a small recursive-descent parser: next() scans one token at a time into the shared fields
 * _kind, _image and _tokenStart; item() consumes the tokens of one dot-separated element and
 * builds the matching AttributeItem subclass; and expect() checks a token's kind and then moves
 * on. Token kinds for names, numbers, quoted strings and the @ keywords come from
 * AttributePathParserConstants, whose tokenImage also supplies the keyword spellings and error
 * text. convertToString goes the other way, and each item writes its own syntax through
 * appendString.
 */
package com.quaretec.shr.data.dm;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses attribute paths such as "household.city.@LABEL(state)" into a list of items, one per
 * dot-separated element. The item types are:
 * <pre>
 * 0 attribute                         name
 * 1 label of an attribute             @LABEL(name)
 * 2 bio attribute cast to a bio type  @CAST(name, bioType)
 * 3 filtered collection element       @FILTER(name, 'query', 'sort', @FIRST | @LAST | @UNIQUE)
 * 4 collection element by position    @INDEX(name, 0)
 * 5 collection aggregate              @AGGREGATE(name, @SIZE | @MIN | @MAX | @AVG | @SUM [, attr])
 * 6 reverse of a rel mapped attribute @REV_REL(bioType, attr)
 * </pre>
 */
public class AttributePathParser implements AttributePathParserConstants
{
    /** Item kinds of the punctuation, following the last entries of tokenImage. */
    private static final int DOT = 25, LPAREN = 26, COMMA = 27, RPAREN = 28;

    /** The "@" keywords, indexed by token kind. */
    private static final int[] KEYWORDS = {LABEL, CAST, FILTER, FIRST, LAST, UNIQUE, INDEX, AGGOP, SIZE, SUM, MIN, MAX, AVG, REVREL};

    /** An element of a parsed path. Item type 0 is a plain attribute. */
    public static class AttributeItem
    {
        protected final String _attributeName;

        public AttributeItem(String attributeName)
        {
            _attributeName = attributeName;
        }

        public int getItemType()
        {
            return 0;
        }

        public String getAttributeName()
        {
            return _attributeName;
        }

        /** Writes the item in the syntax parsePath reads. */
        protected void appendString(StringBuffer sb)
        {
            // A plain item is just its name with no keyword, so next() reads it back as a single
            // ATTRIBUTENAME token.
            sb.append(_attributeName);
        }
    }

    public static class LabelItem extends AttributeItem
    {
        public LabelItem(String attributeName)
        {
            super(attributeName);
        }

        public int getItemType()
        {
            return 1;
        }

        protected void appendString(StringBuffer sb)
        {
            sb.append("@LABEL(").append(_attributeName).append(")");
        }
    }

    public static class CastItem extends AttributeItem
    {
        private final String _bioTypeName;

        public CastItem(String attributeName, String bioTypeName)
        {
            super(attributeName);
            _bioTypeName = bioTypeName;
        }

        public int getItemType()
        {
            return 2;
        }

        public String getBioTypeName()
        {
            return _bioTypeName;
        }

        protected void appendString(StringBuffer sb)
        {
            sb.append("@CAST(").append(_attributeName).append(", ").append(_bioTypeName).append(")");
        }
    }

    /** Filter type 0 takes the first element, 1 the last, 2 the only one. */
    public static class FilterItem extends AttributeItem
    {
        private final String _qExpr;
        private final String _sortOrder;
        private final int _filterType;

        public FilterItem(String attributeName, String qExpr, String sortOrder, int filterType)
        {
            super(attributeName);
            _qExpr = qExpr;
            _sortOrder = sortOrder;
            _filterType = filterType;
        }

        public int getItemType()
        {
            return 3;
        }

        public String getQExpr()
        {
            return _qExpr;
        }

        public String getSortOrder()
        {
            return _sortOrder;
        }

        public int getFilterType()
        {
            return _filterType;
        }

        protected void appendString(StringBuffer sb)
        {
            sb.append("@FILTER(").append(_attributeName).append(", ");
            appendQuoted(sb, _qExpr);
            sb.append(", ");
            appendQuoted(sb, _sortOrder);
            // Any filter type other than 0 or 1 is written as @UNIQUE, so only the values 0, 1 and
            // 2 read back unchanged.
            sb.append(", ").append(_filterType == 0 ? "@FIRST" : _filterType == 1 ? "@LAST" : "@UNIQUE").append(")");
        }
    }

    public static class IndexItem extends AttributeItem
    {
        private final int _index;

        public IndexItem(String attributeName, int index)
        {
            super(attributeName);
            _index = index;
        }

        public int getItemType()
        {
            return 4;
        }

        public int getIndex()
        {
            return _index;
        }

        protected void appendString(StringBuffer sb)
        {
            sb.append("@INDEX(").append(_attributeName).append(", ").append(_index).append(")");
        }
    }

    /** Aggregate operation 0 is the size, 1 min, 2 max, 3 avg, 4 sum; the attribute may be null. */
    public static class AggItem extends AttributeItem
    {
        /**
         * Indexed by _aggOp, so the operation must lie in 0..4, in the same order item() assigns
         * the numbers.
         */
        private static final String[] OPS = {"@SIZE", "@MIN", "@MAX", "@AVG", "@SUM"};
        private final int _aggOp;
        private final String _aggAttr;

        public AggItem(String attributeName, int aggOp, String aggAttr)
        {
            super(attributeName);
            _aggOp = aggOp;
            _aggAttr = aggAttr;
        }

        public int getItemType()
        {
            return 5;
        }

        public int getAggOp()
        {
            return _aggOp;
        }

        public String getAggAttr()
        {
            return _aggAttr;
        }

        protected void appendString(StringBuffer sb)
        {
            sb.append("@AGGREGATE(").append(_attributeName).append(", ").append(OPS[_aggOp]);
            if (_aggAttr != null) {
                sb.append(", ").append(_aggAttr);
            }
            sb.append(")");
        }
    }

    /** The attribute name is the rel mapped attribute of the named bio type that is reversed. */
    public static class RevRelItem extends AttributeItem
    {
        private final String _bioTypeName;

        public RevRelItem(String bioTypeName, String attributeName)
        {
            super(attributeName);
            _bioTypeName = bioTypeName;
        }

        public int getItemType()
        {
            return 6;
        }

        public String getBioTypeName()
        {
            return _bioTypeName;
        }

        protected void appendString(StringBuffer sb)
        {
            // Writes the bio type before the attribute, the order item() reads them in; the
            // missing space after the comma does not matter because next() skips whitespace.
            sb.append("@REV_REL(").append(_bioTypeName).append(",").append(_attributeName).append(")");
        }
    }

    /**
     * Scanner state shared by next(), expect(), string() and error(). _pos is the index of the
     * next unread character, _kind and _image describe the current token, and _tokenStart is where
     * that token began, which is used for error columns.
     */
    private final String _path;
    private int _pos;
    private int _kind;
    private String _image;
    private int _tokenStart;

    private AttributePathParser(String path)
    {
        _path = path;
    }

    /**
     * Parses the path into its items. A path that is a single plain attribute name gives null, so
     * callers take the string itself as the attribute name.
     */
    public static List parsePath(String attrPath) throws ParseException
    {
        AttributePathParser parser = new AttributePathParser(attrPath);
        // Primes the first token: every parse step inspects _kind as the current, not yet
        // consumed, token.
        parser.next();
        List items = new ArrayList();
        items.add(parser.item());
        // Each dot starts another element, so "a.b.@LABEL(c)" yields three items.
        while (parser._kind == DOT) {
            parser.next();
            items.add(parser.item());
        }
        // Any token left after the last element, such as a stray ')' or a second name, fails here
        // with ParseException.
        parser.expect(EOF);
        // For example "city" gives one type-0 item and so null, while "@LABEL(city)" gives a
        // one-item list.
        if (items.size() == 1 && ((AttributeItem) items.get(0)).getItemType() == 0) {
            return null;
        }
        return items;
    }

    /**
     * Writes the items back as a path that parsePath reads into the same items.
     */
    public static String convertToString(List pathList)
    {
        // An empty list gives the empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pathList.size(); i++) {
            if (i > 0) {
                sb.append(".");
            }
            ((AttributeItem) pathList.get(i)).appendString(sb);
        }
        return sb.toString();
    }

    private AttributeItem item() throws ParseException
    {
        // The opening keyword is saved before next() moves past it, because the branches below
        // still need to know which keyword started the element.
        int kind = _kind;
        if (kind == ATTRIBUTENAME) {
            return new AttributeItem(expect(ATTRIBUTENAME));
        }
        // Only keywords that open an element are accepted here. Argument keywords such as @FIRST
        // or @SIZE, punctuation, or EOF report that a name was expected, so an empty path fails
        // here.
        if (kind != LABEL && kind != CAST && kind != FILTER && kind != INDEX && kind != AGGOP && kind != REVREL) {
            throw error(ATTRIBUTENAME);
        }
        next();
        expect(LPAREN);
        // Every keyword takes a plain name first. For @REV_REL that first name is the bio type, so
        // RevRelItem receives it as its bio type and the second name as the attribute.
        String name = expect(ATTRIBUTENAME);
        AttributeItem item;
        if (kind == LABEL) {
            item = new LabelItem(name);
        }
        else {
            expect(COMMA);
            if (kind == CAST) {
                item = new CastItem(name, expect(ATTRIBUTENAME));
            }
            else if (kind == REVREL) {
                item = new RevRelItem(name, expect(ATTRIBUTENAME));
            }
            else if (kind == INDEX) {
                // NUMBER tokens hold only digits, so the index is never negative. A digit run
                // beyond the int range makes parseInt throw NumberFormatException rather than
                // ParseException.
                item = new IndexItem(name, Integer.parseInt(expect(NUMBER)));
            }
            else if (kind == FILTER) {
                String qExpr = string();
                expect(COMMA);
                String sortOrder = string();
                expect(COMMA);
                // The filter type is the distance of the keyword's kind from FIRST, so
                // FilterItem's 0, 1, 2 meaning holds only while LAST and UNIQUE are the two kinds
                // right after FIRST.
                int filterType = _kind - FIRST;
                if (_kind != FIRST && _kind != LAST && _kind != UNIQUE) {
                    throw error(FIRST);
                }
                next();
                item = new FilterItem(name, qExpr, sortOrder, filterType);
            }
            else {
                int op = _kind == SIZE ? 0 : _kind == MIN ? 1 : _kind == MAX ? 2 : _kind == AVG ? 3 : _kind == SUM ? 4 : -1;
                if (op == -1) {
                    // Anything other than the five operation keywords, a plain name included, is
                    // reported with @SIZE as the expected token.
                    throw error(SIZE);
                }
                next();
                String aggAttr = null;
                // The aggregated attribute is optional: "@AGGREGATE(items, @SIZE)" leaves aggAttr
                // null.
                if (_kind == COMMA) {
                    next();
                    aggAttr = expect(ATTRIBUTENAME);
                }
                item = new AggItem(name, op, aggAttr);
            }
        }
        expect(RPAREN);
        return item;
    }

    /** A quoted string; returns its value with the escapes resolved. */
    private String string() throws ParseException
    {
        if (_kind != STRCONST && _kind != STRCONST2) {
            throw error(STRCONST);
        }
        // Drops the opening and closing quote. The token 'a\'b' keeps a\'b inside, and unescape
        // turns that into a'b.
        String value = unescape(_image.substring(1, _image.length() - 1));
        next();
        return value;
    }

    private String expect(int kind) throws ParseException
    {
        if (_kind != kind) {
            throw error(kind);
        }
        String image = _image;
        next();
        return image;
    }

    private ParseException error(int expected)
    {
        // The column is 1-based, so a bad token at the very start is reported at column 1.
        return new ParseException("Encountered " + (_kind == EOF ? tokenImage[EOF] : "\"" + _image + "\"")
            + " at column " + (_tokenStart + 1) + " of \"" + _path + "\". Was expecting " + tokenImage[expected]);
    }

    private void next()
    {
        // Spaces, tabs and line breaks between tokens are ignored everywhere, including around
        // dots and commas.
        while (_pos < _path.length() && " \t\n\r".indexOf(_path.charAt(_pos)) >= 0) {
            _pos++;
        }
        _tokenStart = _pos;
        if (_pos >= _path.length()) {
            _kind = EOF;
            // At EOF the image is empty, so error() prints tokenImage[EOF] instead of quoting it.
            _image = "";
            return;
        }
        char c = _path.charAt(_pos);
        // Names start with a letter or underscore and digits start a NUMBER. So "2nd" scans as
        // NUMBER "2" followed by the name "nd", and parsing then fails.
        if (Character.isLetter(c) || c == '_') {
            while (_pos < _path.length() && (Character.isLetterOrDigit(_path.charAt(_pos)) || _path.charAt(_pos) == '_')) {
                _pos++;
            }
            _kind = ATTRIBUTENAME;
        }
        else if (Character.isDigit(c)) {
            while (_pos < _path.length() && Character.isDigit(_path.charAt(_pos))) {
                _pos++;
            }
            _kind = NUMBER;
        }
        else if (c == '@') {
            _pos++;
            // Underscores belong to the keyword so that @REV_REL scans as one token. The word is
            // upper-cased and wrapped in double quotes to compare with the tokenImage spellings,
            // so keywords match in any letter case, for example @label.
            while (_pos < _path.length() && (Character.isLetter(_path.charAt(_pos)) || _path.charAt(_pos) == '_')) {
                _pos++;
            }
            String word = "\"" + _path.substring(_tokenStart, _pos).toUpperCase() + "\"";
            _kind = -1;
            for (int i = 0; i < KEYWORDS.length; i++) {
                if (tokenImage[KEYWORDS[i]].equals(word)) {
                    _kind = KEYWORDS[i];
                }
            }
            // An unknown keyword, or a lone "@", is a TokenMgrError rather than a ParseException.
            if (_kind == -1) {
                throw lexicalError(_tokenStart);
            }
        }
        else if (c == '\'' || c == '"') {
            _pos++;
            while (_pos < _path.length() && _path.charAt(_pos) != c) {
                // A backslash skips the character after it, so an escaped quote does not end the
                // string. This also ensures every backslash in the quoted content is followed by a
                // character, which unescape relies on.
                _pos += (_path.charAt(_pos) == '\\') ? 2 : 1;
            }
            if (_pos >= _path.length()) {
                // An unclosed quote, or one closed only by an escaped quote, runs off the end and
                // reports <EOF>.
                throw lexicalError(_path.length());
            }
            _pos++;
            _kind = (c == '\'') ? STRCONST : STRCONST2;
        }
        else if (".(,)".indexOf(c) >= 0) {
            _pos++;
            // Kinds follow the order of ".(,)": the comma is at index 2, giving DOT + 2 = 27 =
            // COMMA.
            _kind = DOT + ".(,)".indexOf(c);
        }
        else {
            throw lexicalError(_pos);
        }
        // The image is the raw source text, so a string token still includes its quotes and
        // escapes.
        _image = _path.substring(_tokenStart, _pos);
    }

    private TokenMgrError lexicalError(int at)
    {
        return new TokenMgrError("Lexical error at column " + (at + 1) + " of \"" + _path + "\". Encountered: "
            + (at < _path.length() ? "\"" + _path.charAt(at) + "\"" : "<EOF>"));
    }

    /** Resolves the backslash escapes \n \t \b \r \f \\ \' \" of a quoted string. */
    private String unescape(String s)
    {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                // Pairs each escape letter with the character at the same index of the second
                // string, so "\t" becomes a tab. Any other letter after a backslash is an error.
                int k = "ntbrf\\'\"".indexOf(s.charAt(++i));
                if (k == -1) {
                    throw new TokenMgrError("Lexical error in \"" + _path + "\". Bad escape \\" + s.charAt(i));
                }
                c = "\n\t\b\r\f\\'\"".charAt(k);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** Writes value in single quotes, escaping quotes and backslashes. */
    private static void appendQuoted(StringBuffer sb, String value)
    {
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only quotes and backslashes are escaped. Other characters, such as newlines, are
            // written raw, and next() still accepts them inside quotes. The value must be
            // non-null.
            if (c == '\'' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        sb.append('\'');
    }
}
