/*
 * Entry point of the DBL2 layer: it turns keys or XML text into evaluatables, builds contexts and
 * evaluator chains, and runs evaluations. Lookups try a named cache first and otherwise build from
 * metadata by GUID, wrapping expressions as ExpressionImpl and statements as StatementImpl.
 * prepareEvaluatable parses XML into an expression and is the only method here that adds cache
 * entries; delete removes them. Each evaluate call builds a new chain in which a logging layer
 * wraps a performance layer, which wraps the actual evaluator.
 */
package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.data.util.Cache;
import com.quaretec.shr.dbl.DBL2Category;
import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2EvaluatableState;
import com.quaretec.shr.dbl.DBL2Evaluator;
import com.quaretec.shr.dbl.DBL2Expression;
import com.quaretec.shr.dbl.DBL2Factory;
import com.quaretec.shr.dbl.DBL2Statement;
import com.quaretec.shr.dbl.exception.EpiInvalidExpressionException;
import com.quaretec.shr.dbl.exception.EpiUnknownEvaluatableException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.dbl.DBLEvaluatable;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Internal implementation of DBL2Factory.
 */
public class FactoryImpl implements DBL2Factory
{

    /*************************************************************************
     * Public Constants
     *************************************************************************/

    public static final String DBL2_DEFAULT_APPLICATION_MODULE = "Unassigned";


    /*************************************************************************
     * Private Constants
     *************************************************************************/

   /** Log */
   private static ILoggerCategory _log = LoggerFactory.getInstance(FactoryImpl.class);
    
    /**
     * Character encoding used when the XML text given to prepareEvaluatable is turned into a DOM
     * document.
     */
    private static final String     DBL2_XML_ENCODING               = "UTF-8";
    private static final String     DBL2_EVALUATABLE_CACHE          = "DBL2EvaluatableCache";

    /**
     * Equals 86400 (24*60*60) and is passed to the cache as the time to live of each entry.
     */
    private static final int        DBL2_EVALUATABLE_TTL            = 24*60*60;     // time to live of a cache entry

    /*************************************************************************
     * Public methods
     *************************************************************************/

    /**
     * Constructs a factory with caching enabled.
     */
    public FactoryImpl()
    {
        this(false);
    }


    /**
     * Constructs a factory, and turn off caching when testing.
     */
    public FactoryImpl(boolean testing)
    {
        cache = new Cache(DBL2_EVALUATABLE_CACHE,   // name
                DBL2_EVALUATABLE_TTL,         // timetolive
                -1, 
                0,
                testing? 0 : 1);      // options
    }

    public DBL2Expression createExpression(DBL2Category cat) throws EpiException
    {
        return null;
    }


    public DBL2Statement createStatement(DBL2Category cat) throws EpiException
    {
        return null;
    }
    
    public void delete(Serializable key) throws EpiException
    {
        // Removes only the cached entry. The next findEvaluatable for this key falls back to
        // metadata, and prepareEvaluatable reparses its XML if that lookup also fails.
        cache.removeKey(key);
    }

    public boolean edgeTriggerEvaluate(DBL2Evaluatable evaluatable, DBL2Context context) throws EpiException
    {
        // Follows the same path as evaluate, but uses the edge-triggered chain and asks it for a
        // boolean predicate result.
        DBL2Evaluator evaluator = getEdgeTriggeredEvaluator();

        return (evaluator.evaluatePredicate(context, evaluatable));
    }


    public boolean edgeTriggerEvaluate(Serializable key, DBL2Context context) throws EpiException
    {
        DBL2Evaluatable evaluatable = findEvaluatable(key);

        return edgeTriggerEvaluate(evaluatable, context);
    }


    public Object evaluate(DBL2Evaluatable evaluatable, DBL2Context context) throws EpiException
    {
        DBL2Evaluator evaluator = getEvaluator();

        return evaluator.evaluate(context, evaluatable);
    }


    public Object evaluate(Serializable key, DBL2Context context) throws EpiException
    {
        DBL2Evaluatable evaluatable = findEvaluatable(key);

        return evaluate(evaluatable, context);
    }


    public DBL2Evaluatable findEvaluatable(Serializable key) throws EpiUnknownEvaluatableException
    {
        DBL2Evaluatable evaluatable;

        // The cache is checked with the key exactly as given, before any conversion from String to
        // GUID.
        evaluatable = (DBL2Evaluatable) cache.get(key);

        if (evaluatable == null)
        {
            // a string key is accepted and converted to a GUID
            if (key instanceof String)
                key = new GUID((String) key);

            // A key that is neither a String nor a GUID leaves evaluatable null and ends in the
            // exception below. So does a GUID that resolves to neither an expression nor a
            // statement.
            if (key instanceof GUID)
            {
                DBLEvaluatable ev2 = Metadata.getInstance().getDBLEvaluatable((GUID)key);
                // Wrappers built here are returned without being cached, so each lookup that
                // misses the cache builds a new wrapper.
                if (ev2 instanceof DBLExpression)
                {
                    evaluatable = new ExpressionImpl((DBLExpression)ev2);
                }
                else if(ev2 instanceof DBLStatement)
                {
                    evaluatable = new StatementImpl((DBLStatement)ev2);
                }
            }
        }

        if (evaluatable == null)
        {
            throw new EpiUnknownEvaluatableException("EXP_DBL2_UNKNOWN_EVALUATABLE",
                    "No evaluatable can be found for the given key");
        }

        return evaluatable;
    }


    public DBL2Context getContext(DBL2Category cat, DBL2EvaluatableState state, Map parameters)
    {
        return new ContextImpl(cat, state, parameters);
    }


    public DBL2Context getContext(DBL2Category cat, DBL2Evaluatable evaluatable, Map parameters, boolean saveOldValues) throws EpiUnknownEvaluatableException
    {
        return new ContextImpl(cat, evaluatable, parameters, saveOldValues);
    }


    public DBL2Context getContext(DBL2Category cat, Serializable key, Map parameters, boolean saveOldValues) throws EpiUnknownEvaluatableException
    {
        // Throws EpiUnknownEvaluatableException before any context is created if the key resolves
        // to nothing.
        return getContext(cat, findEvaluatable(key), parameters, saveOldValues);
    }


    public DBL2Evaluator getDebugEvaluator(DBL2Evaluator evaluator)
    {
        return null;
    }


    public DBL2Evaluator getEdgeTriggeredEvaluator()
    {
        // A fresh chain is built on every call. A call enters the logging layer, passes through
        // the performance layer and reaches the edge-triggered evaluator last.
        DBL2Evaluator evaluator = new EdgeTriggeredEvaluatorImpl();

        evaluator = new PerfEvaluatorImpl(evaluator);

        evaluator = new LoggingEvaluatorImpl(evaluator);

        return evaluator;
    }


    public DBL2Evaluator getEvaluator()
    {
        // Create an evaluator using the default implementation
        DBL2Evaluator evaluator = new DefaultEvaluatorImpl();

        // Add a cascaded PerfEvaluatorImpl, which collects performance
        // statistics when monitoring is enabled
        evaluator = new PerfEvaluatorImpl(evaluator);

        // Add a cascaded LoggingEvaluatorImpl, which logs the evaluation
        // steps at debug level
        evaluator = new LoggingEvaluatorImpl(evaluator);

        return evaluator;
    }


    public DBL2Category getTopCategory()
    {
        return CategoryFactory.getTopLevelCategory();
    }


    public boolean isEmptyExpression(String xmlString)
    {
        // This is a text test, not a parse. The expression counts as empty when it has no function
        // element, with or without the dbl prefix. It also counts as empty when it contains an
        // unprefixed function whose two children are both blank. Text containing "<dbl:function"
        // and no blank pattern is not empty, while any text containing
        // "<function><blank/><blank/></function>" is empty even if other functions are present.
        if ((xmlString.indexOf("<function") == -1 && xmlString.indexOf("<dbl:function") == -1)
                || xmlString.indexOf("<function><blank/><blank/></function>") != -1)
        {
            return true;
        }

        return false;
    }


    /**
     * If the object we are looking for is found in the cache, useExisting is true,
     * and key is not null, the object found in the cache (if it is one of ExpressionImpl
     * or StatementImpl) will not have its fields refreshed, and thus may be outdated.
     * A client wishing to refresh the cache may simply drop a pre-existing entry
     * from the cache via a call to delete(Key) before calling this method.
     */
    public DBL2Evaluatable prepareEvaluatable(Serializable key, String xmlString, boolean useExisting) throws EpiInvalidExpressionException
    {
        // The whole sequence of lookup, parse and cache runs under the factory's own lock, so
        // concurrent prepareEvaluatable calls on one factory run one at a time.
        synchronized (this)
        {
            try
            {
                if (useExisting)
                {
                    return findEvaluatable(key);
                }
            }
            catch (EpiUnknownEvaluatableException e)
            {
                // A failed lookup is not an error here: it is only logged at debug level, and the
                // method goes on to parse the XML.
                if (_log.isDebugEnabled())
                    _log.debug(e.getErrorName(), e.getErrorMessage(), SuggestedCategory.DBL, e);
            }

            try
            {
                Document                doc             = XMLUtil.createDocumentFromString(xmlString, DBL2_XML_ENCODING);
                ApplicationModule       applicationModule
                                                        =
                                                        Metadata.getInstance().getApplicationModule(DBL2_DEFAULT_APPLICATION_MODULE);

                // The parsed expression is attached to the default application module, and a new
                // XMLGUIDMapper is created for each parse.
                DBLExpression           expression      = DBLExpression.serializeXMLtoMetaWithoutCommit(doc, applicationModule, new XMLGUIDMapper());
                DBL2Evaluatable         evaluatable     = new ExpressionImpl(expression);

                // Every successful parse is cached under the caller's key, whether or not
                // useExisting was set.
                cache.add(key, evaluatable);

                return evaluatable;
            }
            catch (IOException ioe)
            {
                // Each failure kind maps to its own error name. All of them are wrapped as
                // EpiInvalidExpressionException, the only checked exception this method declares.
                throw new EpiInvalidExpressionException("EXP_DBL2_PREP_IO",
                        "EpiExtension error: Problems reading or writing an expression", ioe);
            }
            catch (SAXException se)
            {
                throw new EpiInvalidExpressionException("EXP_DBL2_PREP_SAX",
                        "EpiExtension error: Problems reading or writing an expression", se);
            }
            catch (ParserConfigurationException ee)
            {
                throw new EpiInvalidExpressionException("EXP_DBL2_PREP_PARSER_CONFIG",
                        "EpiExtension error: Incorrectly configured parser", ee);
            }
            catch (EpiException ee)
            {
                throw new EpiInvalidExpressionException("EXP_DBL2_PREP_EE",
                        "EpiExtension error: Problems reading or writing an expression", ee);
            }

        }
    }


    /*************************************************************************
     * Instance variables
     *************************************************************************/

    private Cache   cache;


}
