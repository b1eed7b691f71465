package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.qeparser.ParseException;
import com.quaretec.shr.data.query.qeparser.QueryExpressionParser;
import com.quaretec.shr.data.query.qeparser.Token;
import com.quaretec.shr.data.query.qeparser.TokenMgrError;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryElement;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.qa.Assert;

import java.io.StringReader;
import java.util.Map;

/**
 * Top-level abstract base class for all query elements. Implements common 
 * functionality for query elements.
 * @see QueryExpression
 */
public abstract class QueryElement extends QueryString implements DPQueryElement, TransformableQueryElement
{
	/**
	 * Default constructor to be used by sub-classes.
	 */
	protected QueryElement()
	{
	}
	
	/**
	 * Default constructor to be used by sub-classes.
	 * @param parseDetail ParseDetail object that description from, line, column of the 
	 * query expression if it was parsed.
	 */
	protected QueryElement(ParseDetail parseDetail)
	{
		// parseDetail may be null for elements built in code rather than parsed.
		super(parseDetail);
	}

	/**
	 * Compile method that creates sub-query instances if required.
	 */
	protected QueryElement compile(CompilationContext ctxt) throws EpiDataException
	{
		// By default, do nothing.
		return this;
	}

	/**
	 * Retrieve the element's type.
	 * @return Element type as an integer constant; 0 by default.
	 */
	public int getType()
	{
		// Subclasses with a real type override this, and 0 means no type.
		return 0;
	}

	/**
	 * Retrieve the timezone in which this element is to be interpreted. 
	 * Applies only to {@link java.util.Date} type.
	 * @return <code>TimezoneInMeta</code> with which the value of this 
	 * element is associated.
	 */
	public TimeZoneInMeta getTimeZone()
	{
		return null;
	}

	/**
	 * Whether the element is to be sorted in a binary manner.
	 * @return True if the element is to be sorted in a binary manner, otherwise false
	 */
	public boolean useBinarySort()
	{
		return false;
	}

	/**
	 * Retrieve the sort locale of this element.
	 * @return <code>EpnyLocale</code> metadata object
	 */
	public EpnyLocale getSortLocale()
	{
		return null;
	}

	/** 
	 * Convenience method to determine whether a case insensitive comparison
	 * should be used, if applicable.
	 * @param bioMap Map of in-memory bios
	 * @return True if a case insensisitve comparison should be used
	 * @throws EpiDataException
	 */
	boolean useCaseInsensitiveComparison(Map bioMap) throws EpiDataException
	{
		return false;
	}
	
	/**
	 * Retrieve the value of this element. Elements give no value by default.
	 */
	public Object getValue(EvaluationContext ctxt) throws EpiDataException
	{
		// Only elements that override this may be asked for a value, and reaching this base
		// version counts as a programming error.
		Assert.assertCondition(false, "This element should never give a value.");
		return null;
	}
	
	/**
	 * Set any variables that this element refers to.
	 * @param variableName Variable name
	 * @param value Value of the variable
	 */
	protected void setVariable(String variableName, Object value)
	{
	}

	/**
	 * Default clone method is disabled here.
	 */
	public Object clone()
	{
		// Elements that can be copied must override clone, and calling this base version counts as
		// a programming error.
		Assert.assertCondition(false, "This element should never be cloned.");
		return null;
	}
	
	/**
	 * Method for parsing a string expression into a query element.
	 */	
	public static QueryElement parseQueryElement(String expression, Application app) throws EpiDataException
	{
		// app must be non-null, because its metadata is read straight away.
		return parseQueryElement(expression, app.getMetadata());
	}
	
	/**
	 * Unlike parseQueryExpression, this parses a single element, takes no substitutions and throws
	 * a plain EpiDataException without the parser exception attached.
	 */
	public static QueryElement parseQueryElement(String expression, Metadata metadata) throws EpiDataException
	{
		// A null expression gives a null element rather than an error.
		if(expression == null)
			return null;
		StringReader in = new StringReader(expression);
		QueryExpressionParser parser = new QueryExpressionParser(in);
		parser.setMetadata(metadata);
		try{
			QueryElement qe = parser.parseElement();
			return qe;
		}catch(ParseException ex){
			// The reported line and column are those of the last token read before the failure,
			// not of the offending text itself.
			Token t = ex.currentToken;
			throw new EpiDataException("EXP_DATA_QE_PARSER", "A parse error was encountered after token ''{0}'' at line {1}, column {2}. \n {3}",new Object[]{t.image, new Integer(t.beginLine), new Integer(t.beginColumn), expression});
		}catch(TokenMgrError tme){
			// A lexical error has no token, so only the full expression text is reported.
			throw new EpiDataException("EXP_DATA_QE_PARSER_TOKEN_MGR", "A lexical error was encountered during query parsing. \n{0}",
					new String[]{expression});
		}
	}

	/**
	 * Default transform method returns the element unchanged.
	 * Subclasses that wish to transform override this.
	 * @throws EpiDataException
	 */
	public QueryElement transform(QueryTransform queryTransform) throws EpiDataException
	{
		// Leaf elements return themselves, and composite elements override this to transform their
		// parts.
		return this;
	}
}
