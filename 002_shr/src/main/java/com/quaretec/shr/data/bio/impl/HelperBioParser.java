/*
 * Turns a query-by-example expression for one attribute into AttributeValue entries on a
 * HelperBio. The constructor sets up a StreamTokenizer over the expression. parse reads its tokens
 * into the shared stack list, where each recognised operator is its own entry and the text between
 * operators is gathered into single entries; it then calls checkExpression. checkExpression walks
 * stack from the front, maps each entry to an operator code with
 * HelperBioParserConstants.getOperator (-1 means not an operator) and calls hbio.set(attrName,
 * ...) for each condition it builds. The process* helpers take an index into stack and return the
 * index just past the entries they consumed, so the walk continues from there.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The helperbio parser class
 */
public class HelperBioParser
{
	/**
	 * Tokenizer over r, set up in the constructor; parse drains it once and closes r afterwards,
	 * so parse can only run once per instance.
	 */
	private StreamTokenizer st			= null;
	private Reader r        			= null;
	/**
	 * Key used in every hbio.set call and argument {0} in every error message.
	 */
	private String attrName 			= null;
	/**
	 * Stays -1 unless the String constructor supplies it; values 2, 3 and 4 switch on the
	 * detection of operator characters at the start of an implicit value in checkExpression.
	 */
	private int attrType				= -1;
	/**
	 * Filled by parse and read by index in checkExpression and the process* helpers; every entry
	 * is a String, either one operator or a run of accumulated text.
	 */
	private List stack 					= new LinkedList();
	/**
	 * Used only as argument {1} of error messages; stays null when the Reader constructor is used
	 * directly.
	 */
	private String parseString			= null;
    
	/**
	 * Main for testing only
	 */
	public static void main(String args[])
	{
		// Expects args[0] as the attribute name, args[1] as an integer attribute type for
		// HelperBioImpl and an optional args[2] expression; without args[2] a built-in sample
		// expression is used.
		String qStr = null;
		if (args.length > 2)
		{
			qStr = args[2];
		}
		else
		{
			qStr = ">= @DATE 10/01/2003 10:00:00 PDT @OR @DATE 10/01/2004 10:00:00 PDT @OR @DATERANGE (abcd, @DATE_OFFSET(MONTH,1))";
		}
		// args[0] is read outside the try, so running with no arguments ends main with an uncaught
		// exception.
		String attrname = args[0];
		try
        {
			System.out.println("Query string = "+qStr);
            // The parser gets attrType -1 here, so the operator-prefix checks for types 2, 3 and 4
            // are not exercised by this test run, even though args[1] is passed to HelperBioImpl.
            HelperBioParser hParser 	= new HelperBioParser(attrname, qStr, -1);

            ArrayList alnames = new ArrayList();
            alnames.add(attrname);

            ArrayList altypes = new ArrayList();
            // args[1] must parse as an integer, otherwise the NumberFormatException is caught and
            // printed below.
            altypes.add(new Integer(args[1]));            
            HelperBio hbio 		   		= new HelperBioImpl("individual_customer", alnames, altypes);
            hbio.useForQBE();
            // parse fills the bio through hbio.set, so the two get calls below show the parsed
            // result.
            hParser.parse(hbio);
            System.out.println("hbio.get = "+hbio.get(attrname));
            System.out.println("hbio.getQuery = "+hbio.getQuery().getQueryExpression());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
	}
    
    /**
     * Constructor
     */
	HelperBioParser(String attrname, Reader r)
	{
		this.r  = r;
		// A StreamTokenizer by default treats letters as word characters, quotes as string
		// delimiters, '/' as a comment start and digits, '.' and '-' as number parts; each
		// ordinaryChar call below removes that meaning so the character comes back as its own
		// one-character token.
		st 		= new StreamTokenizer(r);
		attrName= attrname;
		// Space and tab would otherwise be skipped as whitespace; making them ordinary lets parse
		// see each space, which is what ends an operator such as '@OPR ' or '>= '. Line breaks and
		// other control characters stay whitespace and are dropped.
		st.ordinaryChar(' ');
		st.ordinaryChar('\t');
		st.ordinaryChar('(');
		st.ordinaryChar('#');
		st.ordinaryChar('$');
		st.ordinaryChar('^');
		st.ordinaryChar('&');
		st.ordinaryChar('*');
		st.ordinaryChar(')');
		st.ordinaryChar(',');
		st.ordinaryChar('<');
		st.ordinaryChar('>');
		st.ordinaryChar('!');
		st.ordinaryChar('=');
		st.ordinaryChar('-');
		st.ordinaryChar('_');
		st.ordinaryChar(':');
		st.ordinaryChar(';');
		// Without this, '/' would start a comment and a date such as 10/01/2003 would lose
		// everything after the first slash.
		st.ordinaryChar('/');
		st.ordinaryChar('+');
		st.ordinaryChar('{');
		st.ordinaryChar('}');
		st.ordinaryChar('[');
		st.ordinaryChar(']');
		st.ordinaryChar('.');
		st.ordinaryChar('?');
		st.ordinaryChar(',');
		// Quote characters lose their string-delimiter role, so a quoted value keeps its quote
		// marks as plain characters in the buffer.
		st.ordinaryChar('\'');
		st.ordinaryChar('\"');
		st.ordinaryChar('~');
		st.ordinaryChar('`');
		st.ordinaryChar('%');
		// Making the digits ordinary (together with '.' and '-' above) stops number parsing, so
		// "10/01/2003" reaches the buffer digit by digit as text and not as a double.
		st.ordinaryChar('0');
		st.ordinaryChar('1');
		st.ordinaryChar('2');
		st.ordinaryChar('3');
		st.ordinaryChar('4');
		st.ordinaryChar('5');
		st.ordinaryChar('6');
		st.ordinaryChar('7');
		st.ordinaryChar('8');
		st.ordinaryChar('9');
	}

	/**
	 * Constructor
	 */
	HelperBioParser(String attrname, String expression, int attrType) throws IOException
	{
        // Wraps the expression in a StringReader and delegates the tokenizer setup to the other
        // constructor.
        this(attrname, new StringReader(expression));
		parseString		= expression;
		this.attrType	= attrType;
	}
    
    /**
     * Parse & build the stack from StreamTokenizer
     */
	public void parse(HelperBio hbio) throws EpiException, IOException
	{
		// Accumulates the text between operators; it is pushed to stack as one entry whenever an
		// operator is found, and once more at the end.
		StringBuffer sb = new StringBuffer();
        try
        {
    		// The loop condition stops at TT_EOF, so the TT_EOF label in the switch below is never
    		// the reason the loop body runs.
    		while (st.nextToken() != StreamTokenizer.TT_EOF)
            {
    			switch (st.ttype)
                {
                    case StreamTokenizer.TT_WORD:
        				    // Only runs of letters arrive as words, because digits and punctuation
        				    // were made ordinary; they are appended with nothing between them.
        				    sb.append(st.sval);
            				break;

                    case StreamTokenizer.TT_NUMBER:
            				// Keeps only the text before the decimal point of the number's string
            				// form, so 12.0 becomes "12".
            				StringTokenizer stknzr = new StringTokenizer(String.valueOf(st.nval), ".");
            				sb.append(stknzr.nextToken());
            				break;

                    case StreamTokenizer.TT_EOF:
                    // TT_EOL only appears if end-of-line is made significant, which the
                    // constructor does not do; such tokens are dropped.
                    case StreamTokenizer.TT_EOL:
                        break;

                    default:
            				// The @OPR or @OPRLABEL switch case
    					if (st.ttype == '@')
                        {
    						// An '@' counts only when letters follow it directly; "@DATE" becomes
    						// the candidate operator "@DATE".
    						if (st.nextToken() == StreamTokenizer.TT_WORD)
                            {
                				String operator = "@"+st.sval;
                        		// Unknown '@' words stay part of the value text, so an email-like
                        		// "x@host" is kept whole.
                        		if (HelperBioParserConstants.getOperator(operator) == -1)
                                {
                    				// not a valid operator so add the token and continue
                    				sb.append(operator);
                        			break;
                        		}
    							// A known operator counts only when a space follows it; if a word,
    							// digit, punctuation or the end of input follows, the token is
    							// pushed back and the operator text is treated as value text. An
    							// operator at the very end of the expression is therefore never
    							// pushed as an operator.
    							boolean validOperator = false;
    							// so far, it looks like a valid operator. Now, check the char on the other side
    							// for space & EOL and EOF
    							if (st.nextToken() != StreamTokenizer.TT_EOF)
    							{
    								switch (st.ttype)
    								{
    									case StreamTokenizer.TT_WORD:
    									case StreamTokenizer.TT_NUMBER:
    									case StreamTokenizer.TT_EOL:
    										st.pushBack();
    										break;
    									default:
    										// The space that ends the operator is consumed here
    										// and not pushed back, so it never reaches the buffer.
    										if (st.ttype == ' ') validOperator = true;
    										else st.pushBack();
    										break;
    								}
    							}
    							// Example: for "10/01/2003 PDT @OR " the buffer holds "10/01/2003
    							// PDT " when '@' arrives; if "@OR" is a known operator, one
    							// trailing space is cut, "10/01/2003 PDT" is pushed, then "@OR".
    							if (validOperator)
    							{
    								// push any previous tokens as well
    								String sbstr = sb.toString();
    								int len = sbstr.length();
    								// Only one trailing space is removed; text before it is left
    								// as it is.
    								if (len > 0 && sbstr.charAt(len-1) == ' ') sbstr = sbstr.substring(0, len-1);
    								if (sbstr.length() != 0)
    								{
    									stack.add(sbstr);
    									sb = new StringBuffer();
    								}
    								// push the valid operator
    								stack.add(operator);
    							}
    							else
    							{
    								// push all tokens as is
    								sb.append(operator);
    							}
    						}
    						else
    						{
    							// keep the '@' in the buffer and push back the token that followed it
    							sb.append('@');
        						// The token after a bare '@' is pushed back so the next loop pass
        						// handles it normally.
        						st.pushBack();
    						}
    					}
    					else if (st.ttype == ' ')
    					{
    						// It either was something like '@OPR' in which case space means the end of the operator
    						// or just non-operator space, either way we should flush the token in the stack.
    						String sbstr = sb.toString().trim();
    						// Symbol operators such as ">=" are built up one character at a time
    						// in the buffer; a following space flushes the buffer only when its
    						// whole trimmed text is an operator. Symbols written directly against
    						// a value, such as ">=5", stay in one entry and are examined later in
    						// the default case of checkExpression.
    						if (sbstr.length() != 0 && HelperBioParserConstants.getOperator(sbstr) != -1)
    						{
    							stack.add(sbstr);
    							sb = new StringBuffer();
    						}
    						// The space is appended even after a flush, so the next buffered value
    						// begins with a space.
    						sb.append((char)st.ttype);
    					}
    					else
    					{
                            // this is enclosed in the switch because this is basically a fall through case.
                            // no token is consumed here. only added to the StringBuffer
    						sb.append((char)st.ttype);
    					}
        		    }
    		} // while end
        }
        finally
        {
    		// Runs even when tokenizing throws, so stack and the reader are always finalised; the
    		// last buffer is pushed untrimmed.
    		if (sb.toString().length() != 0) stack.add(sb.toString());
    		r.close();
        }
	    // Reached only when tokenizing finished without an exception.
	    checkExpression(hbio);
	}
    
    /**
     * Walks the stack and sets the parsed attribute values on the helper bio
     */
	public void checkExpression(HelperBio hbio) throws EpiException
	{
		// Cursor into stack; each branch advances it past the operands it uses, so the loop
		// resumes at the next unread entry.
		int i					= 0;
		Object token			= null;
		AttributeValue av		= null;
        boolean domain			= false;
		try
		{
			// Each pass handles one operator and its operands, and each condition found is passed
			// to hbio.set with the same attribute name; whether a later set replaces or adds to an
			// earlier one depends on HelperBio.
			while (i < stack.size())
			{
				// The cast assumes every stack entry is a String, which parse guarantees.
				token 				= (String)stack.get(i++);
				int opr				= HelperBioParserConstants.getOperator(token);
				
				// see what we have here
				switch (opr)
				{
					// if relop, then the subsequent object is the value
					case 0:
					// Codes 0 to 7 are the relational operators and all need an operand in the
					// next entry.
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
                    case 6:
                    case 7:
						
						if (i >= stack.size())
							throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});

						// next token
						token = stack.get(i++);
                        
						// The operand may itself be a function operator (codes 17, 18, 26) whose
						// operands follow it.
						int tokenOpr = HelperBioParserConstants.getOperator(token);
						
                        // a plain value, not a function
                        if (tokenOpr == -1)
                        {
                            // For code 4 followed by operators[30] and a name, the value is a
                            // domain label, e.g. [op4, "Monday", op30, "days"] goes to
                            // processAttrDomain with label "Monday". The check needs two more
                            // entries after the value to look ahead.
                            if (opr == 4 && (i + 1 < stack.size())) //Day month default adl value
                            {
                                String adOper = (String)stack.get(i);
                                if (HelperBioParserConstants.operators[30].equals(adOper.trim()))
                                {
                                    i++;
                                    i = processAttrDomain(i, opr, (String)token, hbio, false);
                                    continue;
                                }
                            }// If there is something after, then check it's not a attribute domain label
                            else if (opr != 4 && (i + 1 < stack.size()))
                            {
                                String adOper = (String)stack.get(i);
                                if (HelperBioParserConstants.operators[30].equals(adOper.trim()))
                                {
                                    throw new EpiDataException("EXP_QBE_PARSE_FAILURE_INVALID_OPERATOR", "Unable to parse expression {1} for attribute {0} due to invalid operator {2}", new Object[] {attrName, parseString, token});
                                }                            
                            }
                            av = new AttributeValue(attrName, token);
                            // Every plain-value relational condition is marked as an exclusion,
                            // whichever of codes 0 to 7 it uses.
                            av._isExclusion = true;
                            av._operator = opr;
                            hbio.set(attrName, av);
                            continue;
                        }
						// so, its still the same operator. check the custom operators
						switch (tokenOpr)
						{
							// The relational code becomes the main operator and the function code
							// the second operator; processDate takes one operand and
							// processDateRange takes every following non-operator entry.
							case 17:
								i = processDate(i, opr, 17, hbio);
								break;
							case 18:
								i = processDateRange(i, opr, 18, hbio);
								break;
							case 26:
								// A day range is refused with code 4 but accepted with the other
								// relational codes.
								if (opr == 4)
								{
									throw new EpiDataException("EXP_QBE_INVALID_OPERATOR", "Unable to parse expression {1} for attribute {0}: Invalid operator", new Object[] {attrName, parseString});
								}
								i = processDayRange(i, opr, 26, hbio);
								break;
							default:
								throw new EpiDataException("EXP_QBE_PARSE_FAILURE_INVALID_OPERATOR", "Unable to parse expression {1} for attribute {0} due to invalid operator {2}", new Object[] {attrName, parseString, token});
						}
                        break;
					
                    // the = sign + wildcard + operators get mapped to these conditions
                    case 8:
                    case 10:
                        String adName = null;
                        if (i >= stack.size())
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        token  = (String) stack.get(i++);
                        if (HelperBioParserConstants.getOperator(token) != -1)
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        if (i + 1 < stack.size())
                        {   
                            String adOper = (String) stack.get(i);
                            // Unlike the relational branch, this check compares operator codes and
                            // does not compare trimmed text against operators[30].
                            if (HelperBioParserConstants.getOperator(adOper) == 30)
                            {
                                i++;
                                if (i >= stack.size())
                                {
                                    throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                                }
                                adName = (String)stack.get(i++);
                            }
                        }
                        if (adName != null)
                        {
                            av = new AttributeValue(attrName);
                            String locale= null;
                            // The locale comes from the current user context and falls back to
                            // "en"; the factory result must be an EpnyServiceManagerServer or the
                            // cast fails and the failure is wrapped below.
                            EpnyServiceManager esm = EpnyServiceManagerFactory.getInstance();
                            EpnyUserContext eus = ((EpnyServiceManagerServer)esm).getUserContext();
                            if (eus != null)
                                locale = eus.getLocale();

                            if (locale == null)
                                locale = "en";

                            AttributeDomainLabel adl = new AttributeDomainLabel(opr, adName, locale, (String)token);
                            av._value = adl;                            
                        }
                        else
                        {
                            av = new AttributeValue(attrName, token);                        
                        }
                        av._startsWith = true;
                        av._operator = opr;
                        if (opr == 10)
                        {
                            av._isExclusion = true;
                        }
                        // A domain label with exclusion (code 10) is refused before anything is
                        // set on the bio.
                        if (av._value instanceof AttributeDomainLabel && av._isExclusion)
                        {
                            throw new EpiDataException("EXP_QBE_UNSUPP_FUNCTION", "Unsupported operator for attribute {0} in expression {1}", new Object[] {attrName, parseString});                        
                        }
                        hbio.set(attrName, av);
                    break;
                    
                    // Codes 9 and 11 build an ends-with match; 11 is the excluding form. An
                    // operator in place of the value is refused.
                    case 9:
                    case 11:
                        if (i >= stack.size())
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        token  = (String) stack.get(i++);
                        if (HelperBioParserConstants.getOperator(token) != -1)
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        av = new AttributeValue(attrName, token);                        
                        av._endsWith = true;
                        av._operator = opr;
                        if (opr == 11)
                        {
                            av._isExclusion = true;
                        }
                        hbio.set(attrName, av);
                    break;
                    
                    // Codes 12 and 13 read "start connector end". Each bound is a plain value or a
                    // date function (17 takes one entry, 18 gathers entries up to the next
                    // operator), e.g. [op12, "5", opX, "9"] gives Range("5", "9").
                    case 12:
                    case 13:
                        if (i >= stack.size())
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        token  = (String) stack.get(i++);

                        Object start = null;
                        Object end = null;
                        // Only the start bound's function code is recorded on the range; a
                        // function on the end bound is not recorded.
                        int rangeOpr = -1;
                        
                        tokenOpr = HelperBioParserConstants.getOperator(token);
                        
                        if (tokenOpr == -1)
                        {
                            start = token;
                        }
                        else
                        {
                            StringBuffer datesb = new StringBuffer();
                            switch (tokenOpr)
                            {
                                case 17:
                                    i = processDate(i, datesb);
                                    rangeOpr = tokenOpr;
                                    break;
                        
                                case 18:
                                    i = processDateRange(i, datesb);
                                    rangeOpr = tokenOpr;
                                    break;
                                    
                                default:
                                    throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                            }
                            start = datesb.toString();
                        }
                        
                        // --------------------- check for "and"
                        if (i >= stack.size())
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        token  = (String) stack.get(i++);
                        // The connector between the bounds must be an operator, but which operator
                        // is not checked.
                        if (HelperBioParserConstants.getOperator(token) == -1)
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }

                        if (i >= stack.size())
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        token  = (String) stack.get(i++);
                        tokenOpr = HelperBioParserConstants.getOperator(token);
                        
                        if (tokenOpr == -1)
                        {
                            end = token;
                        }
                        else
                        {
                            StringBuffer datesb = new StringBuffer();
                            switch (tokenOpr)
                            {
                                case 17:
                                    i = processDate(i, datesb);
                                    break;
                        
                                case 18:
                                    i = processDateRange(i, datesb);
                                    break;
                                default:
                                    throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                            }
                            end = datesb.toString();
                        }
   
                        Range rng = null;
                        // Code 13 passes an extra true flag to Range; code 12 uses the
                        // four-argument form.
                        if (opr == 13)
                        {
                            rng = new Range(start,end, true, true, true);
                        }
                        else
                        {
                            rng = new Range(start,end, true, true);
                        }
                        rng.operator = rangeOpr;
                        av = new AttributeValue(attrName, rng);
                        av._operator = opr;
                        hbio.set(attrName, av);
                    break;
                    
                    // Codes 14 and 15 take no operand and consume nothing; the value is null.
                    case 14:
                    case 15:
                        av = new AttributeValue(attrName, null);
                        av._operator = opr;
                        av._value = null;
                        hbio.set(attrName, av);
                    break;

                    // boolean flags
                    case 16:
                    case 25:
                        av = new AttributeValue(attrName, token);
                        av._operator = opr;
                        if (opr == 25)
                        {
                        	av._isExclusion = true;
                        }
                        
                        hbio.set(attrName, av);
                    break;

                    case 17:
                        // A date function with no relational operator in front gets main code -1,
                        // which processDate turns into implicit code 4.
                        i = processDate(i, -1, opr, hbio);
                    break;

                    case 18:
                        i = processDateRange(i, -1, opr, hbio);
                    break;
                    
                    // These codes are skipped and the walk moves to the next entry.
                    case 19:
                    case 22:
                    case 24:
                        // ignore
                    break;
                    
                    // value lists
                    case 20:
                    case 21:
                        if (i >= stack.size())
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        List values = new LinkedList();
                        av = new AttributeValue(attrName, values);
                        do
                        {
                            token  = (String) stack.get(i);
                            if (HelperBioParserConstants.getOperator(token) != -1)
                            {
                                break;
                            }
                            values.add(token);
                            i++;
                        }
                        while (i < stack.size());
                        
                        av._operator = opr;
                        if (opr == 21)
                        {
                        	av._isExclusion = true;
                        }

                        av._value = values;
                        hbio.set(attrName, av);
                    break;
                    
                    // A standalone day range reads "start, operator 27, end"; unlike
                    // processDayRange it sets no second operator.
                    case 26:
                        if (i >= stack.size())
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        String daystart = (String) stack.get(i++);
                        if (i >= stack.size())
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        String toOpr = (String) stack.get(i++);
                        if (HelperBioParserConstants.getOperator(toOpr) != 27)
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        if (i >= stack.size())
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        String dayend = (String) stack.get(i++);
                        DayRange dr = new DayRange(daystart, dayend);
                        av = new AttributeValue(attrName, dr);
                        av._operator = opr;
                        hbio.set(attrName, av);
                    break;
                    
                    // Codes 28 and 29 read "label, operator, domain name"; any operator is
                    // accepted between label and name, not only code 30.
                    case 28:
                    case 29:
                    {
                        adName = null;
                        if (i >= stack.size())
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        String label = (String) stack.get(i++);
                        if (i >= stack.size())
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }
                        String adOper = (String)stack.get(i++);
                        if (HelperBioParserConstants.getOperator(adOper) == -1 || i >= stack.size())
                        {
                            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                        }    
                        adName = (String)stack.get(i++);
                        av = new AttributeValue(attrName);
                        String locale= null;
                        EpnyServiceManager esm = EpnyServiceManagerFactory.getInstance();
                        EpnyUserContext eus = ((EpnyServiceManagerServer)esm).getUserContext();
                        if (eus != null)
                            locale = eus.getLocale();

                        if (locale == null)
                            locale = "en";

                        // The operator code, domain name, user locale (default "en") and label
                        // together form the domain label value.
                        AttributeDomainLabel adl = new AttributeDomainLabel(opr,adName,locale,label);
                        av._operator = opr;
                        av._value = adl;
                        hbio.set(attrName, av);
                    }
                    break;    						
                    
                    // implicit operators
					default:
                        // Wildcards pick the implicit operator: "abc*" or "abc%" gives 8 (starts
                        // with), "*abc" gives 9 (ends with), "*abc*" gives 20 (list) and plain
                        // "abc" gives 4; a lone "%" counts as both and gives 20. The wildcard
                        // characters stay in the stored value.
                        int defOpr          = 4;
                        boolean startsWith = ((String)token).startsWith("%");
                        if (!startsWith) startsWith = ((String)token).startsWith("*");
                        boolean endsWith = ((String)token).endsWith("%");
                        if (!endsWith) endsWith = ((String)token).endsWith("*");
                        
                        if (startsWith && endsWith) defOpr = 20;
                        if (startsWith && !endsWith) defOpr = 9;
                        if (!startsWith && endsWith) defOpr = 8;
                        
						// Day month default adl value
						if(i+1 < stack.size())
						{
							String adOper = (String)stack.get(i);
							if(HelperBioParserConstants.operators[30].equals(adOper.trim()))
							{
								i++;
								i = processAttrDomain(i,defOpr,(String)token, hbio, true);
								break;
							}
						}
						// add an implicit operator
                        av = new AttributeValue(attrName, token);
                        av._operator = defOpr;
                        av._isImplicit = true;
                        
                        String tokObj = (String)token;
                        
                        // For these attribute types an operator written directly against the value
                        // is detected, e.g. ">=5": if ">=" is an operator its code replaces the
                        // implicit one and the value keeps the ">=" characters. Two-character
                        // operators win over one-character ones.
                        if (attrType == 3 || attrType == 2 || attrType == 4)
                        {
                            int tokenLen = tokObj.length();
                            switch(tokenLen)
                            {
                                case 0:
                                    // An empty value cannot be checked for operators and is
                                    // refused.
                                    throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});                                            
                                case 1:
                                    // A value that is a one-character operator on its own has no
                                    // operand and is refused.
                                    if (HelperBioParserConstants.getOperator(tokObj) != -1)
                                    {
                                        throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
                                    }
                                    break;
                                case 2:
                                {
                                    int one_char_oper = HelperBioParserConstants.getOperator(tokObj.substring(0,1));
                                    if (one_char_oper != -1)
                                    {
                                        av._operator = one_char_oper;
                                        av._isImplicit = false;
                                        av._isOperPartOfToken = true;
                                    }
                                    break;
                                }
                                default:
                                    int two_char_oper = HelperBioParserConstants.getOperator(tokObj.substring(0,2));
                                    int one_char_oper = HelperBioParserConstants.getOperator(tokObj.substring(0,1));
                                    if (two_char_oper != -1)
                                    {
                                        av._operator = two_char_oper;
                                        av._isImplicit = false;
                                        av._isOperPartOfToken = true;
                                    }
                                    else if (one_char_oper != -1)
                                    {
                                        av._operator = one_char_oper;
                                        av._isImplicit = false;
                                        av._isOperPartOfToken = true;
                                    }
                                    break;
                            }
                        }
                        
                        hbio.set(attrName, av);
                    break;
				}
			}
		}
        catch (Exception ex)
        {
            // Every failure in the walk, including the specific EpiDataExceptions thrown above and
            // cast or index errors, is rethrown as EXP_QBE_PARSE_EXCEPTION with the original as
            // its cause.
            throw new EpiDataException("EXP_QBE_PARSE_EXCEPTION", "Unable to parse expression {1} for attribute {0} with error: {2}", new Object[] {attrName, parseString, ""}, ex);
        }    
	}
    
    /**
     * Process the day range
     */
    public int processDayRange(int idx, int mainOpr, int secondOpr, HelperBio hbio) throws EpiDataException
    {
        // idx points just past the day-range operator; exactly three entries are consumed: start,
        // operator 27 and end.
        if (idx >= stack.size())
        {
            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
        }
        String daystart = (String) stack.get(idx++);
        if (idx >= stack.size())
        {
            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
        }
        String toOpr = (String) stack.get(idx++);
        if (HelperBioParserConstants.getOperator(toOpr) != 27)
        {
            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
        }
        if (idx >= stack.size())
        {
            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
        }
        String dayend = (String) stack.get(idx++);
        DayRange dr = new DayRange(daystart, dayend);
        AttributeValue av = new AttributeValue(attrName, dr);
        av._operator = mainOpr;
        // The caller's relational operator is kept as main operator and the day-range code as
        // second operator.
        av._secondOperator = secondOpr;
        hbio.set(attrName, av);
        return idx;
    }
    
    /**
     * Process the SDT
     */
    public int processDate(int idx, int mainOpr, int secondOpr, HelperBio hbio) throws EpiDataException
    {
        // Consumes exactly one entry, the date text that follows the function operator, and stores
        // it unchanged.
        if (idx >= stack.size())
        {
            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
        }

        Object token = stack.get(idx++);
        AttributeValue av = new AttributeValue(attrName, token);
        
        // Main code -1 means the date function stood alone; it is then recorded as implicit code
        // 4.
        if (mainOpr == -1)
        {
            av._isImplicit = true;
            av._operator = 4;
        }
        else
        {
            av._operator = mainOpr;
        }
        av._secondOperator = secondOpr;
        hbio.set(attrName, av);
        return idx;
    }
    
    /**
     * Process the SDT
     */
    public int processDate(int idx, StringBuffer sb) throws EpiDataException
    {
        if (idx >= stack.size())
        {
            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
        }

        sb.append(stack.get(idx++));
        return idx;
    }

    /**
     * Process the attribute domain
     */
    public int processAttrDomain(int idx, int mainOpr, String label, HelperBio hbio, boolean isOperImplicit) throws EpiDataException
    {
        // idx points just past operator 30; the single entry there is the domain name, and the
        // label is the value that came before the operator.
        String adName = null;
        if (idx >= stack.size())
        {
            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
        }
        adName = (String)stack.get(idx++);
        AttributeValue av = new AttributeValue(attrName);
        String locale= null;
        EpnyServiceManager esm = EpnyServiceManagerFactory.getInstance();
        // Same locale lookup as in checkExpression: the user context's locale, or "en" if there is
        // no context or locale.
        EpnyUserContext eus = ((EpnyServiceManagerServer)esm).getUserContext();
        if (eus != null)
            locale = eus.getLocale();

        if (locale == null)
            locale = "en";

        AttributeDomainLabel adl = new AttributeDomainLabel(mainOpr,adName,locale,label);
        av._operator = mainOpr;
        av._value = adl;
        av._isImplicit = isOperImplicit;
        hbio.set(attrName, av);        
        return idx;
    }
            
    /**
     * Process the SDTRANGE
     */
    public int processDateRange(int idx, int mainOpr, int secondOpr, HelperBio hbio) throws EpiDataException
    {
        // Joins every entry up to the next operator with no separator, e.g. ["abcd", "x"] followed
        // by an operator gives "abcdx"; idx is left on that operator so the main walk handles it
        // next.
        StringBuffer sb = new StringBuffer();
        Object token = null;
        if (idx >= stack.size())
        {
            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
        }
        // The first entry is appended even if it is an operator only when it is not; an operator
        // right after the function gives an empty value.
        do
        {
            token  = (String) stack.get(idx);
            if (HelperBioParserConstants.getOperator(token) != -1)
            {
                break;
            }
            sb.append(token);
            idx++;
        }
        while (idx < stack.size());
        
        AttributeValue av = new AttributeValue(attrName, sb.toString());
        
        // Main code -1 comes from a standalone date range and becomes implicit code 4, as in
        // processDate.
        if (mainOpr == -1)
        {
            av._isImplicit = true;
            av._operator = 4;
        }
        else
        {
            av._operator = mainOpr;
        }        
        av._secondOperator = secondOpr;
        hbio.set(attrName, av);
        
        return idx;
    }

    /**
     * Process the SDTRANGE
     */
    public int processDateRange(int idx, StringBuffer sb) throws EpiDataException
    {
        Object token = null;
        if (idx >= stack.size())
        {
            throw new EpiDataException("EXP_QBE_PARSE_FAILURE", "Unable to parse expression {1} for attribute {0}: Missing operand after operator", new Object[] {attrName, parseString});
        }
        do
        {
            token  = (String) stack.get(idx);
            if (HelperBioParserConstants.getOperator(token) != -1)
            {
                return idx;
            }
            sb.append(token);
            idx++;
        }
        while (idx < stack.size());
        
        return idx;
    }
}
