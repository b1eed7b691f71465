/*
 * Turns query text into the query tree objects: an expression, a single element, a list of sort
 * orders, or a copy of the text with the first element of paths renamed. Each public entry point
 * first calls start(), which reads the whole Reader and has the Lexer link every token into a
 * chain behind a leading EOF token. The recursive-descent methods then walk that chain through
 * next(), consume() and expect(), with _token always holding the last token taken. Backtracking
 * only moves _token. Metadata and substitutions must be set before the entry point is called,
 * because the tree constructors and path() read them while parsing.
 */
package com.quaretec.shr.data.query.qeparser;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.dm.AlignmentID;
import com.quaretec.shr.data.dm.BioRefImpl;
import com.quaretec.shr.data.query.AgentBioElement;
import com.quaretec.shr.data.query.AlignmentIDListExpression;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.ArithmeticExpression;
import com.quaretec.shr.data.query.ArithmeticOperator;
import com.quaretec.shr.data.query.AttributeDomainLookupElement;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.DataProviderSpecificExpression;
import com.quaretec.shr.data.query.ExistsExpression;
import com.quaretec.shr.data.query.FieldElement;
import com.quaretec.shr.data.query.ForAllExpression;
import com.quaretec.shr.data.query.InQueryExpression;
import com.quaretec.shr.data.query.NamedDateElement;
import com.quaretec.shr.data.query.NotQueryExpression;
import com.quaretec.shr.data.query.OptimizedDownlineExpression;
import com.quaretec.shr.data.query.OrQueryExpression;
import com.quaretec.shr.data.query.ParseDetail;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.QueryListElement;
import com.quaretec.shr.data.query.QueryListableElement;
import com.quaretec.shr.data.query.SortOrder;
import com.quaretec.shr.data.query.StaticAttributeElement;
import com.quaretec.shr.data.query.UserBioElement;
import com.quaretec.shr.data.query.UserContextElement;
import com.quaretec.shr.data.query.VariableElement;
import com.quaretec.shr.metadata.Metadata;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Parses query expressions such as "lineitem.total > 8000 AND name = 'x'" into the query tree of
 * com.quaretec.shr.data.query, reading the forms the tree's getString() writes back.
 * <pre>
 * expression := or
 * or         := and (OR and)*     (each OR and AND joins two operands, left to right)
 * and        := not (AND not)*
 * not        := NOT not | primary (@VIEW[recordSet, view, ...])*
 * primary    := ( expression )
 *             | EXISTS var IN element : not        | FOR ALL var IN path : not   ("()" is no condition)
 *             | DPE('type', 'expression')
 *             | @OPTIMIZED_DOWNLINE(path, n, @AgentBio.a, @AgentBio.b, @AgentBio.c, 'attr', expression)
 *             | element (= | != | &gt; | &gt;= | &lt; | &lt;= | ~=) element
 *             | element IS NULL | element IN list | path @INALIGNMENTLIST list
 * list       := ( element, ... ) | $variable | @UserContext.name
 * element    := concatenation (&amp;&amp;), addition (+ -), multiplication (* / %), unary minus of:
 *               ( element ) | number | 'string' | "string" | true | false | $variable
 *             | path                       a.b.@REV_REL(type,attr).c; may start with @BIOTYPE or @REL
 *             | @THIS[.path] | @BIO['ref'][.path] | @BIO['type', 'key'][.path] | @ME
 *             | @UserContext.name | @UserBio[.path] | @AgentBio[.path]
 *             | @BIOREF['ref'] | @BIOREF['type', 'key'] | @DATE['millis'] | @DATE['format', 'date']
 *             | @DATE_RANGE(name [, timeZone] [, @DATE_OFFSET(DAY, -1, ...)])
 *             | @VALUE_TO_LABEL['bio', 'attr', 'x'] and the other five lookups (the last may be a number)
 *             | @ALIGNMENTID(recordSet, key, ...) | XX_DP_FIELD_ELEMENT:recordSet:field
 * </pre>
 * Keywords are case-insensitive. Strings take the escapes \n \t \b \r \f \\ \' \". A substitution
 * whose key is the first element of a path (as written, or upper case) replaces that element by
 * its value, a String or a List of elements.
 */
public class QueryExpressionParser implements QueryExpressionParserConstants
{
    /** Kind of ".", the last entry of tokenImage. */
    private static final int DOT = 69;

    /** "@" keywords by upper-case image. */
    private static final Map AT_KEYWORDS = new HashMap();
    /** Word keywords by upper-case image; "FOR ALL" and "IS NULL" are read as one token each. */
    private static final Map WORD_KEYWORDS = new HashMap();

    static {
        // Token images are kept with their surrounding double quotes, so an image beginning with a
        // quote and "@" marks an "@" keyword. substring(1, length - 1) drops the quotes, and the
        // upper-cased text becomes the key that scan() looks up.
        for (int kind = 0; kind < tokenImage.length; kind++) {
            String image = tokenImage[kind];
            if (image.startsWith("\"@")) {
                AT_KEYWORDS.put(image.substring(1, image.length() - 1).toUpperCase(), new Integer(kind));
            }
        }
        // Only these seven kinds become word keywords. TRUE, FALSE, FOR ALL and IS NULL are
        // recognised directly in scan(), and every other word lexes as ATTRIBUTENAME. For that
        // reason ASC and DESC arrive as attribute names and are matched by their image in
        // parseSortOrders.
        int[] words = {AND, OR, NOT, EXISTS, FIELD, DPE, IN};
        for (int i = 0; i < words.length; i++) {
            String image = tokenImage[words[i]];
            WORD_KEYWORDS.put(image.substring(1, image.length() - 1).toUpperCase(), new Integer(words[i]));
        }
    }

    /**
     * Read to its end by start() on each entry-point call. A second call on the same reader
     * therefore continues where the first stopped, and an exhausted reader parses as empty input.
     */
    private Reader _in;
    /**
     * Passed unchanged, null included, to SortOrder, DataProviderSpecificExpression and
     * AlignmentID.
     */
    private Metadata _metadata;
    /**
     * Keys are the first path element, either as written or upper-cased. Values are a String or a
     * List of path elements; path() is the only reader.
     */
    private Map _substitutions;
    /** The last token read; it starts as a token of its own before the first one. */
    private Token _token;

    /**
     * Nothing is read here; the input is read only when an entry point runs start().
     */
    public QueryExpressionParser(Reader in)
    {
        _in = in;
    }

    public void setMetadata(Metadata metadata)
    {
        _metadata = metadata;
    }

    public void setSubstitutions(Map substitutions)
    {
        _substitutions = substitutions;
    }

    /**
     * Parses the whole input as one query expression. Empty input gives null.
     */
    public QueryExpression parse() throws ParseException
    {
        // The whole input is tokenized before parsing starts. A lexical error anywhere, even after
        // a valid expression, therefore surfaces as a TokenMgrError before any ParseException can.
        start();
        // Empty or whitespace-only input gives EOF as the first real token.
        if (next().kind == EOF) {
            return null;
        }
        QueryExpression qe = or();
        // Rejects trailing tokens. For example, "a = 1 b" parses "a = 1" and then fails at "b".
        expect(EOF);
        return qe;
    }

    /**
     * Parses the whole input as one query element, e.g. "B.@REV_REL(A,r)".
     */
    public QueryElement parseElement() throws ParseException
    {
        start();
        // Unlike parse(), empty input is an error here: primaryElement() reaches EOF and throws.
        QueryElement qe = element();
        expect(EOF);
        return qe;
    }

    /**
     * Parses a comma-separated list of sort orders, each an element optionally followed by ASC or
     * DESC, e.g. "cust.lastname DESC, cust.firstname", into SortOrder objects added to sortOrders.
     * Empty input adds none.
     */
    public void parseSortOrders(Vector sortOrders) throws ParseException
    {
        start();
        if (next().kind == EOF) {
            return;
        }
        while (true) {
            QueryElement qe = element();
            int order = SortOrder.ORDER_ASCENDING;
            // The order word is recognised only by its image, ignoring case. So "a desc" becomes
            // path a in descending order, and an element directly followed by an attribute named
            // asc or desc is read the same way.
            if (next().kind == ATTRIBUTENAME && next().image.equalsIgnoreCase("DESC")) {
                consume();
                order = SortOrder.ORDER_DESCENDING;
            }
            else if (next().kind == ATTRIBUTENAME && next().image.equalsIgnoreCase("ASC")) {
                consume();
            }
            sortOrders.add(new SortOrder(null, _metadata, qe, order));
            // The first token that is not a comma ends the list; expect(EOF) then rejects anything
            // left over.
            if (next().kind != COMMA) {
                break;
            }
            consume();
        }
        expect(EOF);
    }

    /**
     * Writes the input to out with every attribute path whose first element is oldStart starting
     * with newStart instead, e.g. "request.cust.request = 'x'" with "request" to "blah.request"
     * gives " blah.request.cust.request = 'x'". Each token is written after one space, except
     * that a path is written without spaces inside it.
     * @throws ParseException when the brackets of the input do not pair up
     */
    public void convertTopElement(String oldStart, String newStart, StringBuffer out) throws ParseException
    {
        start();
        List open = new ArrayList();
        // t walks the chain on its own, but consume() is also called once per token, so _token
        // always stays one token behind t. That lets inPath look at the previous token.
        for (Token t = next(); t.kind != EOF; t = t.next) {
            // A token is part of a path when it or the token before it is a dot. In "a.b" neither
            // "." nor "b" gets a space, so the path is copied as "a.b". The first token follows
            // the EOF start token, so the output always begins with a space.
            boolean inPath = (_token.kind == DOT) || (t.kind == DOT);
            if (!inPath) {
                out.append(' ');
            }
            // revRel() consumes through the closing ")" and returns the normalised
            // "@REV_REL(type,attr)". Resetting t to _token makes the loop's t = t.next resume
            // after the ")". These brackets never reach the open stack, and a malformed @REV_REL
            // throws ParseException.
            if (t.kind == REVREL) {
                consume();
                out.append(revRel());
                t = _token;
                continue;
            }
            // Only the head of a path is replaced. A plain word must equal oldStart exactly, while
            // @BIOTYPE and @REL heads match ignoring case, as keywords do. In
            // "request.cust.request" the first "request" is the head and is replaced; the last one
            // follows a dot and is kept.
            boolean isHead = !inPath && (t.kind == ATTRIBUTENAME || t.kind == BIOTYPE || t.kind == REL);
            out.append(isHead && t.image.equalsIgnoreCase(oldStart) && (t.kind != ATTRIBUTENAME || t.image.equals(oldStart))
                ? newStart : t.image);
            // open is a stack of "(" and "[" tokens, and each closer must match the top one. "(a]"
            // throws at "]" because the top is "(". error() names t, since t is still the next
            // token at this point.
            if (t.kind == LBRACE || t.kind == LBRACKET) {
                open.add(t);
            }
            else if (t.kind == RBRACE || t.kind == RBRACKET) {
                int expected = (t.kind == RBRACE) ? LBRACE : LBRACKET;
                if (open.isEmpty() || ((Token) open.remove(open.size() - 1)).kind != expected) {
                    throw error();
                }
            }
            consume();
        }
        // A bracket still open at the end throws, and error() then reports EOF.
        if (!open.isEmpty()) {
            throw error();
        }
    }

    // ---------------------------------------------------------------- expressions

    private QueryExpression or() throws ParseException
    {
        // Operands are joined left to right: "p OR q OR r" becomes ((p OR q) OR r). Each OR node
        // carries the ParseDetail of the first token, here the start of p.
        Token first = next();
        QueryExpression qe = and();
        while (next().kind == OR) {
            consume();
            qe = new OrQueryExpression(new QueryExpression[] {qe, and()}, pd(first));
        }
        return qe;
    }

    private QueryExpression and() throws ParseException
    {
        // and() parses the operands of or(), so AND binds tighter: "p OR q AND r" is p OR (q AND
        // r).
        Token first = next();
        QueryExpression qe = not();
        while (next().kind == AND) {
            consume();
            qe = new AndQueryExpression(new QueryExpression[] {qe, not()}, pd(first));
        }
        return qe;
    }

    private QueryExpression not() throws ParseException
    {
        // NOT applies only to the next not() or primary, so "NOT a = 1 AND b = 2" is (NOT a = 1)
        // AND b = 2. "NOT NOT x" nests two nodes.
        if (next().kind == NOT) {
            Token t = consume();
            return new NotQueryExpression(not(), pd(t));
        }
        QueryExpression qe = primary();
        while (next().kind == VIEW) {
            consume();
            // Hints already on qe are added to and then set back. Several @VIEW blocks therefore
            // merge, and a record set named again takes the later view.
            Map hints = qe.getViewHints() != null ? qe.getViewHints() : new HashMap();
            expect(LBRACKET);
            do {
                String recordSetName = name();
                expect(COMMA);
                hints.put(recordSetName, name());
            } while (next().kind == COMMA && consume() != null);
            expect(RBRACKET);
            qe.setViewHints(hints);
        }
        return qe;
    }

    private QueryExpression primary() throws ParseException
    {
        Token t = next();
        switch (t.kind) {
            // EXISTS and FOR ALL share their syntax. The separator after the element is ':', which
            // scan() returns as the SEMICOLON kind.
            case EXISTS:
            case FORALL: {
                consume();
                String variableName = expect(ATTRIBUTENAME).image;
                expect(IN);
                Token elementToken = next();
                QueryElement qe = element();
                expect(SEMICOLON);
                QueryExpression condition = null;
                // Two-token lookahead: "()" right after the colon means no condition, so condition
                // stays null. Otherwise the condition is one not(), so "EXISTS x IN a.b : x.c = 1
                // AND d = 2" puts only x.c = 1 inside the EXISTS; the AND joins it with d = 2
                // outside.
                if (next().kind == LBRACE && next().next.kind == RBRACE) {
                    consume();
                    consume();
                }
                else {
                    condition = not();
                }
                if (t.kind == EXISTS) {
                    return new ExistsExpression(variableName, qe, condition, pd(t));
                }
                // Checked after the condition has been parsed. The exception therefore carries
                // elementToken rather than the last token read, so the message points at the
                // element.
                if (!(qe instanceof AttributeElement)) {
                    throw new ParseException(elementToken, "FOR ALL needs an attribute path at line "
                        + elementToken.beginLine + ", column " + elementToken.beginColumn + ".");
                }
                return new ForAllExpression(variableName, (AttributeElement) qe, condition, pd(t));
            }
            case DPE: {
                consume();
                expect(LBRACE);
                // Both the type and the expression must be quoted strings; a bare word fails in
                // string().
                String type = string();
                expect(COMMA);
                String expression = string();
                expect(RBRACE);
                return new DataProviderSpecificExpression(type, expression, _metadata, pd(t));
            }
            case OPTIMIZED_DOWNLINE: {
                consume();
                expect(LBRACE);
                AttributeElement agentIdAttribute = path();
                expect(COMMA);
                // The image of a NUMBER token holds only digits. A value beyond the int range
                // makes Integer.parseInt throw NumberFormatException instead of ParseException.
                int downlineThreshold = Integer.parseInt(expect(NUMBER).image);
                expect(COMMA);
                AgentBioElement agentIdElement = agentBio();
                expect(COMMA);
                AgentBioElement downlineSizeAttrElement = agentBio();
                expect(COMMA);
                AgentBioElement downlineCollectionElement = agentBio();
                expect(COMMA);
                String agentIdAttrInDLColl = string();
                expect(COMMA);
                // Parsed with or(), so the default expression may use AND and OR without brackets;
                // it ends at the closing ")".
                QueryExpression defaultExpression = or();
                expect(RBRACE);
                return new OptimizedDownlineExpression(agentIdAttribute, downlineThreshold, agentIdElement,
                    downlineSizeAttrElement, downlineCollectionElement, agentIdAttrInDLColl, defaultExpression, pd(t));
            }
            case LBRACE: {
                // Either a bracketed expression or a comparison whose left element starts with a
                // bracket, as in "(a + 1) > 2": the first reading that parses wins.
                Token before = _token;
                // The token chain never changes, so backtracking only needs the saved _token.
                ParseException asExpression;
                try {
                    consume();
                    QueryExpression qe = or();
                    expect(RBRACE);
                    return qe;
                }
                catch (ParseException ex) {
                    asExpression = ex;
                }
                _token = before;
                try {
                    return comparison();
                }
                catch (ParseException ex) {
                    // When both readings fail, the error that got further into the input is
                    // thrown. In "(a + 1) > 2" the expression reading fails at ")" because a + 1
                    // has no operator, and the comparison reading succeeds. If both errors stop at
                    // the same token, the comparison's error is thrown.
                    throw isBefore(ex.currentToken, asExpression.currentToken) ? asExpression : ex;
                }
            }
            default:
                return comparison();
        }
    }

    private QueryExpression comparison() throws ParseException
    {
        Token first = next();
        QueryElement left = element();
        Token t = next();
        // The comparison kinds are taken as a contiguous range from EQUALS to LIKE. The offset of
        // the token's kind from EQUALS is the code handed to BooleanOperator.createOperator.
        if (t.kind >= EQUALS && t.kind <= LIKE) {
            consume();
            return new ComparisonExpression(left, BooleanOperator.createOperator(t.kind - EQUALS), element(), pd(first));
        }
        switch (t.kind) {
            // The lexer makes IS NULL a single token, and there is no right-hand element.
            case ISNULL:
                consume();
                return new ComparisonExpression(left, BooleanOperator.IS_NULL, pd(first));
            case IN:
                consume();
                return new InQueryExpression(left, list(), pd(first));
            case INALIGNMENTLIST:
                // Checked before the keyword is consumed, so error() reports the @INALIGNMENTLIST
                // token itself.
                if (!(left instanceof AttributeElement)) {
                    throw error();
                }
                consume();
                return new AlignmentIDListExpression((AttributeElement) left, list(), pd(first));
            default:
                throw error();
        }
    }

    private QueryListableElement list() throws ParseException
    {
        Token t = next();
        if (t.kind == VARNAME) {
            consume();
            // The variable token's image includes the "$", which substring(1) removes.
            return new VariableElement(t.image.substring(1), pd(t));
        }
        if (t.kind == USRCTXT) {
            consume();
            expect(DOT);
            return new UserContextElement(expect(ATTRIBUTENAME).image, true, pd(t));
        }
        // A bracketed list needs at least one element. "()" fails in primaryElement() at ")".
        expect(LBRACE);
        List values = new ArrayList();
        values.add(element());
        while (next().kind == COMMA) {
            consume();
            values.add(element());
        }
        expect(RBRACE);
        return new QueryListElement(values);
    }

    // ---------------------------------------------------------------- elements

    private QueryElement element() throws ParseException
    {
        // Precedence from loosest to tightest: && concatenation, then + and -, then *, / and %,
        // then unary minus. So "a + b * c && 'x'" is ((a + (b * c)) && 'x'), each level
        // associating to the left.
        Token first = next();
        QueryElement qe = addition();
        while (next().kind == CONCAT) {
            consume();
            qe = new ArithmeticExpression(qe, ArithmeticOperator.CONCAT, addition(), pd(first));
        }
        return qe;
    }

    private QueryElement addition() throws ParseException
    {
        Token first = next();
        QueryElement qe = multiplication();
        while (next().kind == ADD || next().kind == SUB) {
            // consume() returns the operator token itself, and its kind selects ADD or SUB.
            ArithmeticOperator op = (consume().kind == ADD) ? ArithmeticOperator.ADD : ArithmeticOperator.SUB;
            qe = new ArithmeticExpression(qe, op, multiplication(), pd(first));
        }
        return qe;
    }

    private QueryElement multiplication() throws ParseException
    {
        Token first = next();
        QueryElement qe = unary();
        while (next().kind == MUL || next().kind == DIV || next().kind == MOD) {
            int kind = consume().kind;
            ArithmeticOperator op = (kind == MUL) ? ArithmeticOperator.MUL
                : (kind == DIV) ? ArithmeticOperator.DIV : ArithmeticOperator.MOD;
            qe = new ArithmeticExpression(qe, op, unary(), pd(first));
        }
        return qe;
    }

    private QueryElement unary() throws ParseException
    {
        // A minus is never folded into a constant: "-5" becomes a NEG node around 5, and "--1"
        // nests two NEG nodes.
        if (next().kind == SUB) {
            Token t = consume();
            return new ArithmeticExpression(unary(), ArithmeticOperator.NEG, pd(t));
        }
        return primaryElement();
    }

    private QueryElement primaryElement() throws ParseException
    {
        Token t = next();
        switch (t.kind) {
            // Brackets here group only an element. A comparison inside them fails, which is why
            // primary() also tries the expression reading.
            case LBRACE: {
                consume();
                QueryElement qe = element();
                expect(RBRACE);
                return qe;
            }
            case NUMBER:
            case DECIMAL:
            case FLOAT:
                consume();
                return new ConstantElement(number(t), pd(t));
            case STRCONST:
            case STRCONST2:
                // string() consumes the token itself and resolves the escapes.
                return new ConstantElement(string(), pd(t));
            case BOOLEAN:
                consume();
                // The lexer gives BOOLEAN only for TRUE or FALSE in any case, so the lower-cased
                // image always gives the matching Boolean.
                return new ConstantElement(Boolean.valueOf(t.image.toLowerCase()), pd(t));
            case VARNAME:
                consume();
                return new VariableElement(t.image.substring(1), pd(t));
            case ATTRIBUTENAME:
            case BIOTYPE:
            case REL:
            case REVREL:
                // path() reads the head token itself.
                return path();
            case THIS:
                consume();
                // A bare @THIS gives a null path.
                return new StaticAttributeElement(dotPath(), pd(t));
            case BIO: {
                consume();
                BioRef bioRef = bioRef();
                return new StaticAttributeElement(bioRef, dotPath(), pd(t));
            }
            case BIOREF:
                consume();
                return new ConstantElement(bioRef(), pd(t));
            case DATE:
                consume();
                return new ConstantElement(date(), pd(t));
            case DATERANGE:
                consume();
                return dateRange(t);
            case USRCTXT:
                consume();
                expect(DOT);
                return new UserContextElement(expect(ATTRIBUTENAME).image, false, pd(t));
            case ME:
                consume();
                return new UserContextElement(UserContextElement.METHOD_NAME_GETUSER, false, pd(t));
            case USRBIO:
                consume();
                return new UserBioElement(dotPath(), pd(t));
            case AGNTBIO:
                return agentBio();
            case VALUE_TO_LABEL:
            case LABEL_TO_VALUE:
            case CODE_STRING_TO_LOOKUP_ID:
            case CODE_INT_TO_LOOKUP_ID:
            case LOOKUP_ID_TO_CODE_STRING:
            case LOOKUP_ID_TO_CODE_INT: {
                consume();
                expect(LBRACKET);
                String bioName = string();
                expect(COMMA);
                String attrName = string();
                expect(COMMA);
                // The third argument may be an unquoted whole number, which is kept as its text:
                // 42 is passed as "42". DECIMAL or FLOAT values are not accepted here.
                String toConvert = (next().kind == NUMBER) ? consume().image : string();
                expect(RBRACKET);
                // The six lookup kinds are taken as consecutive in the order listed above. The
                // offset from VALUE_TO_LABEL is the lookup type given to
                // AttributeDomainLookupElement.
                return new AttributeDomainLookupElement(t.kind - VALUE_TO_LABEL, bioName, attrName, toConvert);
            }
            case ALIGNMENTID: {
                consume();
                expect(LBRACE);
                String recordSetName = name();
                List keyValues = new ArrayList();
                // Every key value follows a comma. Numbers are converted by number(), anything
                // else must be a quoted string, and a bare word fails. "@ALIGNMENTID(r)" gives an
                // empty key list.
                while (next().kind == COMMA) {
                    consume();
                    Token v = next();
                    if (v.kind == NUMBER || v.kind == DECIMAL || v.kind == FLOAT) {
                        consume();
                        keyValues.add(number(v));
                    }
                    else {
                        keyValues.add(string());
                    }
                }
                expect(RBRACE);
                return new AlignmentID(recordSetName, keyValues, _metadata, pd(t));
            }
            case FIELD: {
                consume();
                // The colons of "XX_DP_FIELD_ELEMENT:recordSet:field" lex as SEMICOLON. Both names
                // must be bare words.
                expect(SEMICOLON);
                String recordSetName = expect(ATTRIBUTENAME).image;
                expect(SEMICOLON);
                String fieldName = expect(ATTRIBUTENAME).image;
                return new FieldElement(recordSetName, fieldName, pd(t));
            }
            default:
                throw error();
        }
    }

    /**
     * An attribute path; a substitution for its first element is applied here.
     */
    private AttributeElement path() throws ParseException
    {
        Token t = next();
        List path = new ArrayList();
        String head;
        if (t.kind == REVREL) {
            consume();
            head = revRel();
        }
        else if (t.kind == ATTRIBUTENAME || t.kind == BIOTYPE || t.kind == REL) {
            consume();
            // Keyword heads are upper-cased, so "@biotype" becomes "@BIOTYPE". Plain attribute
            // names keep their case, and an @REV_REL head comes back normalised from revRel().
            head = (t.kind == ATTRIBUTENAME) ? t.image : t.image.toUpperCase();
        }
        else {
            throw error();
        }
        Object substitution = null;
        if (_substitutions != null) {
            // The head is looked up as written, then in upper case. With {"CUST" ->
            // "order.customer"}, "cust.name" misses on "cust", hits on "CUST" and gives
            // ["order.customer", "name"]. A dotted String stays one path element, while a List
            // puts each of its items in the path.
            substitution = _substitutions.get(head);
            if (substitution == null) {
                substitution = _substitutions.get(head.toUpperCase());
            }
        }
        if (substitution instanceof List) {
            path.addAll((List) substitution);
        }
        else {
            path.add(substitution != null ? substitution.toString() : head);
        }
        // Only the head is substituted; each later element is a word or an @REV_REL.
        while (next().kind == DOT) {
            consume();
            path.add(pathElement());
        }
        return new AttributeElement(path, pd(t));
    }

    /** The ".a.b" after @THIS, @BIO[...] or @UserBio as "a.b", or null when there is none. */
    private String dotPath() throws ParseException
    {
        // null rather than "" when no dot follows, so callers can tell a bare @THIS, @BIO[...] or
        // @UserBio apart.
        if (next().kind != DOT) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // "@UserBio.a.@REV_REL(T,x).b" gives "a.@REV_REL(T,x).b".
        while (next().kind == DOT) {
            consume();
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(pathElement());
        }
        return sb.toString();
    }

    private String pathElement() throws ParseException
    {
        if (next().kind == REVREL) {
            consume();
            return revRel();
        }
        return expect(ATTRIBUTENAME).image;
    }

    /** The "(type, attr)" after @REV_REL, given back as "@REV_REL(type,attr)". */
    private String revRel() throws ParseException
    {
        expect(LBRACE);
        // Both names must be bare words. Spaces are dropped, so "@REV_REL( Order , cust )" gives
        // "@REV_REL(Order,cust)".
        String bioTypeName = expect(ATTRIBUTENAME).image;
        expect(COMMA);
        String attrName = expect(ATTRIBUTENAME).image;
        expect(RBRACE);
        return "@REV_REL(" + bioTypeName + "," + attrName + ")";
    }

    private AgentBioElement agentBio() throws ParseException
    {
        // In primaryElement() the @AgentBio token is still unread when this is called, so expect()
        // takes it. In @OPTIMIZED_DOWNLINE the same call makes sure each argument has that form.
        Token t = expect(AGNTBIO);
        return new AgentBioElement(dotPath(), pd(t));
    }

    /** The "['ref']" or "['type', 'key']" after @BIO or @BIOREF. */
    private BioRef bioRef() throws ParseException
    {
        expect(LBRACKET);
        String first = string();
        BioRef bioRef;
        // Two strings are a type and a key; one string is a whole reference read by
        // BioRef.createBioRefFromString.
        if (next().kind == COMMA) {
            consume();
            bioRef = BioRefImpl.createBioRef(first, string());
        }
        else {
            bioRef = BioRef.createBioRefFromString(first);
        }
        expect(RBRACKET);
        return bioRef;
    }

    /** The "['millis']" or "['format', 'date']" after @DATE. */
    private Calendar date() throws ParseException
    {
        expect(LBRACKET);
        Token t = next();
        String first = string();
        // Calendar.getInstance() uses the default time zone and locale, so a formatted date is
        // read in that zone.
        Calendar cal = Calendar.getInstance();
        try {
            if (next().kind == COMMA) {
                consume();
                // t now marks the date string, so a failure after the comma is reported at that
                // token rather than at the format.
                t = next();
                cal.setTime(new SimpleDateFormat(first).parse(string()));
            }
            else {
                cal.setTimeInMillis(Long.parseLong(first));
            }
        }
        catch (java.text.ParseException ex) {
            throw new ParseException(t, "Bad date " + t.image + " at line " + t.beginLine + ", column " + t.beginColumn + ".");
        }
        catch (IllegalArgumentException ex) {
            throw new ParseException(t, "Bad date " + t.image + " at line " + t.beginLine + ", column " + t.beginColumn + ".");
        }
        expect(RBRACKET);
        return cal;
    }

    private NamedDateElement dateRange(Token t) throws ParseException
    {
        expect(LBRACE);
        String name = name();
        String timeZone = null;
        // Two-token lookahead: a comma before @DATE_OFFSET starts the offsets, and any other comma
        // starts the time zone. "@DATE_RANGE(TODAY, @DATE_OFFSET(DAY, -1))" therefore has no time
        // zone.
        if (next().kind == COMMA && next().next.kind != DATEOFFSET) {
            consume();
            timeZone = name();
        }
        NamedDateElement nde = new NamedDateElement(name, timeZone, pd(t));
        if (next().kind == COMMA) {
            consume();
            expect(DATEOFFSET);
            expect(LBRACE);
            do {
                String offsetName = expect(ATTRIBUTENAME).image;
                expect(COMMA);
                // An optional minus is applied after parsing, so "DAY, -1" adds -1. Only whole
                // NUMBER tokens are accepted as offsets.
                boolean negative = (next().kind == SUB) && consume() != null;
                int offset = Integer.parseInt(expect(NUMBER).image);
                nde.addOffset(offsetName, negative ? -offset : offset);
            } while (next().kind == COMMA && consume() != null);
            expect(RBRACE);
        }
        expect(RBRACE);
        return nde;
    }

    /** A name written as a word or as a string. */
    private String name() throws ParseException
    {
        // Keywords such as AND do not lex as ATTRIBUTENAME, so a name that is also a keyword must
        // be quoted.
        if (next().kind == ATTRIBUTENAME) {
            return consume().image;
        }
        return string();
    }

    /** A quoted string; returns its value with the escapes resolved. */
    private String string() throws ParseException
    {
        Token t = next();
        if (t.kind != STRCONST && t.kind != STRCONST2) {
            throw error();
        }
        consume();
        StringBuffer sb = new StringBuffer();
        // The loop skips the opening and closing quote. After a backslash, the escape letter's
        // position in "ntbrf\\'\"" picks the character at the same position in the first string:
        // "\t" is at index 1 and gives a tab. The lexer has already rejected every other escape,
        // so indexOf never returns -1 here.
        for (int i = 1; i < t.image.length() - 1; i++) {
            char c = t.image.charAt(i);
            if (c == '\\') {
                c = "\n\t\b\r\f\\'\"".charAt("ntbrf\\'\"".indexOf(t.image.charAt(++i)));
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** A whole number is an Integer (a BigDecimal past the int range); others are Doubles. */
    private static Object number(Token t)
    {
        if (t.kind == NUMBER) {
            BigDecimal value = new BigDecimal(t.image);
            // A NUMBER image has no sign, so only the upper bound matters. "2147483647" gives an
            // Integer, and "2147483648" stays a BigDecimal.
            return value.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0 ? value : new Integer(value.intValue());
        }
        String image = t.image;
        // A type suffix is dropped before conversion, so "10f" gives 10.0. DECIMAL and FLOAT
        // tokens both become Doubles.
        if ("fFdD".indexOf(image.charAt(image.length() - 1)) >= 0) {
            image = image.substring(0, image.length() - 1);
        }
        return Double.valueOf(image);
    }

    // ---------------------------------------------------------------- tokens

    private static ParseDetail pd(Token t)
    {
        // Tokens from the lexer count row and column from 1; the EOF start token has row and
        // column 0.
        return new ParseDetail(t.image, t.beginLine, t.beginColumn);
    }

    private Token next()
    {
        // The chain ends at the EOF token, whose next is null, so callers look past a token only
        // after checking that it is not EOF.
        return _token.next;
    }

    private Token consume()
    {
        _token = _token.next;
        return _token;
    }

    private Token expect(int kind) throws ParseException
    {
        // On a mismatch nothing is consumed.
        if (next().kind != kind) {
            throw error();
        }
        return consume();
    }

    private ParseException error()
    {
        Token t = next();
        // currentToken is the last token taken, and the message names the one after it. At EOF the
        // message uses tokenImage[EOF] instead of the empty image.
        return new ParseException(_token, "Encountered " + (t.kind == EOF ? tokenImage[EOF] : "\"" + t.image + "\"")
            + " at line " + t.beginLine + ", column " + t.beginColumn + ".");
    }

    private static boolean isBefore(Token a, Token b)
    {
        // Strictly before: two tokens at the same line and column give false.
        return a.beginLine < b.beginLine || (a.beginLine == b.beginLine && a.beginColumn < b.beginColumn);
    }

    /**
     * Reads the input and splits it into the chain of tokens, ending with EOF.
     */
    private void start()
    {
        StringBuffer sb = new StringBuffer();
        try {
            char[] buf = new char[1024];
            // The whole input is collected in memory in chunks of up to 1024 characters.
            for (int n = _in.read(buf); n != -1; n = _in.read(buf)) {
                sb.append(buf, 0, n);
            }
        }
        catch (IOException ex) {
            // The IOException is wrapped in TokenMgrError, an Error, so it passes through methods
            // that declare only ParseException.
            throw new TokenMgrError("Error reading the query expression: " + ex);
        }
        // Start token of kind EOF with an empty image. next() from it is the first real token, and
        // in convertTopElement its kind is not DOT, so the first token gets a space.
        _token = new Token(EOF, "", 0, 0);
        new Lexer(sb.toString()).tokenize(_token);
    }

    private static class Lexer
    {
        private final String _s;
        private int _pos;
        /**
         * Lines are counted from 1. _lineStart is the offset of the current line's first
         * character, and a column is offset - _lineStart + 1.
         */
        private int _line = 1;
        private int _lineStart;

        Lexer(String s)
        {
            _s = s;
        }

        void tokenize(Token last)
        {
            while (true) {
                skipWhitespace();
                int start = _pos;
                int kind = _pos < _s.length() ? scan() : EOF;
                // Whitespace is skipped first, so each token's line and column are those of its
                // first character. At the end, the EOF token gets an empty image at the end
                // position.
                last.next = new Token(kind, _s.substring(start, _pos), _line, start - _lineStart + 1);
                last = last.next;
                if (kind == EOF) {
                    return;
                }
            }
        }

        private void skipWhitespace()
        {
            // Only space, tab, LF and CR count as whitespace, and only LF starts a new line.
            while (_pos < _s.length() && " \t\n\r".indexOf(_s.charAt(_pos)) >= 0) {
                if (_s.charAt(_pos) == '\n') {
                    _line++;
                    _lineStart = _pos + 1;
                }
                _pos++;
            }
        }

        /** Reads one token from _pos on and gives its kind. */
        private int scan()
        {
            char c = _s.charAt(_pos);
            // A word starts with a letter or an underscore and may go on with digits, so "a1_b" is
            // one word.
            if (Character.isLetter(c) || c == '_') {
                String word = word();
                String upper = word.toUpperCase();
                if (upper.equals("TRUE") || upper.equals("FALSE")) {
                    return BOOLEAN;
                }
                if (upper.equals("FOR") || upper.equals("IS")) {
                    // "FOR ALL" and "IS NULL" are single tokens.
                    int end = _pos;
                    while (_pos < _s.length() && " \t\n\r".indexOf(_s.charAt(_pos)) >= 0) {
                        _pos++;
                    }
                    int wordStart = _pos;
                    String second = word().toUpperCase();
                    if (wordStart > end && upper.equals("FOR") && second.equals("ALL")) {
                        return FORALL;
                    }
                    if (wordStart > end && upper.equals("IS") && second.equals("NULL")) {
                        return ISNULL;
                    }
                    _pos = end;
                }
                Integer kind = (Integer) WORD_KEYWORDS.get(upper);
                return kind != null ? kind.intValue() : ATTRIBUTENAME;
            }
            if (Character.isDigit(c)) {
                // Numbers start with a digit, so ".5" lexes as a dot followed by 5.
                return number();
            }
            switch (c) {
                case '@': {
                    int start = _pos++;
                    word();
                    // The "@" and the word after it are looked up together, upper-cased, so
                    // "@this" and "@THIS" give the same kind. An unknown keyword is reported at
                    // its "@".
                    Integer kind = (Integer) AT_KEYWORDS.get(_s.substring(start, _pos).toUpperCase());
                    if (kind == null) {
                        throw error(start);
                    }
                    return kind.intValue();
                }
                case '$': {
                    _pos++;
                    // "$" must be followed by a letter or an underscore. The token keeps the "$",
                    // which the parser removes.
                    if (_pos >= _s.length() || !(Character.isLetter(_s.charAt(_pos)) || _s.charAt(_pos) == '_')) {
                        throw error(_pos);
                    }
                    word();
                    return VARNAME;
                }
                case '\'':
                case '"':
                    // Both quote kinds accept the same escapes, and the other quote character may
                    // appear unescaped inside.
                    string(c);
                    return c == '\'' ? STRCONST : STRCONST2;
                case ':': _pos++; return SEMICOLON;
                case '(': _pos++; return LBRACE;
                case ')': _pos++; return RBRACE;
                case '[': _pos++; return LBRACKET;
                case ']': _pos++; return RBRACKET;
                case ',': _pos++; return COMMA;
                case '.': _pos++; return DOT;
                case '=': _pos++; return EQUALS;
                case '+': _pos++; return ADD;
                case '-': _pos++; return SUB;
                case '*': _pos++; return MUL;
                case '/': _pos++; return DIV;
                case '%': _pos++; return MOD;
                // ">" and "<" may stand alone or take "=". "!", "~" and "&" need their second
                // character, so "a & b" fails at the space after "&". A single "=" is EQUALS, and
                // "==" lexes as two EQUALS tokens.
                case '>': return follows("=") ? GREATER_THAN_EQUALS : GREATER_THAN;
                case '<': return follows("=") ? LESS_THAN_EQUALS : LESS_THAN;
                case '!': return expectNext("=", NOT_EQUALS);
                case '~': return expectNext("=", LIKE);
                case '&': return expectNext("&", CONCAT);
                default:
                    throw error(_pos);
            }
        }

        /** Reads the one-character operator at _pos and, if it follows, the second character. */
        private boolean follows(String second)
        {
            // The first character is always consumed, so on a miss _pos already points at the
            // character expectNext reports.
            _pos++;
            if (_s.startsWith(second, _pos)) {
                _pos++;
                return true;
            }
            return false;
        }

        private int expectNext(String second, int kind)
        {
            if (!follows(second)) {
                throw error(_pos);
            }
            return kind;
        }

        private String word()
        {
            int start = _pos;
            while (_pos < _s.length() && (Character.isLetterOrDigit(_s.charAt(_pos)) || _s.charAt(_pos) == '_')) {
                _pos++;
            }
            return _s.substring(start, _pos);
        }

        /** NUMBER 12, DECIMAL 1.5, FLOAT 1e5, 1.5E-3, 10f or 10d. */
        private int number()
        {
            int kind = NUMBER;
            digits();
            // The fraction is read only when a digit follows the dot, so "1." lexes as NUMBER then
            // DOT.
            if (_pos + 1 < _s.length() && _s.charAt(_pos) == '.' && Character.isDigit(_s.charAt(_pos + 1))) {
                _pos++;
                digits();
                kind = DECIMAL;
            }
            // The exponent is taken only when digits follow. "2e" rewinds to the "e", giving
            // NUMBER "2" and then the word "e", while "1.5E-3" gives a FLOAT.
            if (_pos < _s.length() && (_s.charAt(_pos) == 'e' || _s.charAt(_pos) == 'E')) {
                int mark = _pos++;
                if (_pos < _s.length() && (_s.charAt(_pos) == '+' || _s.charAt(_pos) == '-')) {
                    _pos++;
                }
                if (_pos < _s.length() && Character.isDigit(_s.charAt(_pos))) {
                    digits();
                    kind = FLOAT;
                }
                else {
                    _pos = mark;
                }
            }
            // A trailing f, F, d or D makes any number a FLOAT, e.g. "10d".
            if (_pos < _s.length() && "fFdD".indexOf(_s.charAt(_pos)) >= 0) {
                _pos++;
                kind = FLOAT;
            }
            return kind;
        }

        private void digits()
        {
            while (_pos < _s.length() && Character.isDigit(_s.charAt(_pos))) {
                _pos++;
            }
        }

        /** A string up to the closing quote; only the escapes \n \t \b \r \f \\ \' \" are known. */
        private void string(char quote)
        {
            _pos++;
            while (true) {
                // A string may not span lines. A string cut off by the end of input is reported
                // there as <EOF>.
                if (_pos >= _s.length() || _s.charAt(_pos) == '\n' || _s.charAt(_pos) == '\r') {
                    throw error(_pos);
                }
                char c = _s.charAt(_pos++);
                if (c == quote) {
                    return;
                }
                if (c == '\\') {
                    // Any other escaped character, or a backslash at the very end, is a lexical
                    // error at the character after the backslash.
                    if (_pos >= _s.length() || "ntbrf\\'\"".indexOf(_s.charAt(_pos)) == -1) {
                        throw error(_pos);
                    }
                    _pos++;
                }
            }
        }

        private TokenMgrError error(int at)
        {
            int line = _line;
            int lineStart = _lineStart;
            // The counters cover text only up to _pos, so newlines between _pos and the error
            // position are counted here. For a position at or before _pos the loop does not run.
            for (int i = _pos; i < at && i < _s.length(); i++) {
                if (_s.charAt(i) == '\n') {
                    line++;
                    lineStart = i + 1;
                }
            }
            return new TokenMgrError("Lexical error at line " + line + ", column " + (at - lineStart + 1)
                + ". Encountered: " + (at < _s.length() ? "\"" + _s.charAt(at) + "\"" : "<EOF>"));
        }
    }
}
