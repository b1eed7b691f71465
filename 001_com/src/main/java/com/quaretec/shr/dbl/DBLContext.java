package com.quaretec.shr.dbl;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dbl.extension.EpiCCFHelper;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.view.RenderableObject;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.perf.PerformanceMonitor;
import com.quaretec.shr.util.profiling.PerfMonitor;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Runtime context that a DBL expression or statement runs in. Which fields are set depends on the
 * constructor: an extension, action, form, widget, CCF, predicate, workflow, ASU session, plain
 * bio or helper bio. Event category 1 marks extension and predicate contexts, 2 action, 6 form, 7
 * CCF and 11 widget.
 */
public class DBLContext implements Cloneable
{
	private ActionContext _actionContext;

	private ActionResult _actionResult;

	private Bio _bio;

	/**
	 * Set while iterating and cleared by clearIterBio. It is null outside an iteration.
	 */
	private Bio IterBio;

	private HelperBio _helperBio;

	private Bio _WFActivity;

	private Bio _WFProcess;

	private Bio _WFTask;

	private DBLASUSession _asuSession;

	private DataBean _dataBean;

	private EpnyServiceContext _epnyServiceContext;

	private ExtensionBaseclass _sourceExtension;

	private HashMap _ccfEventParams;

	/**
	 * Only the constructors that take a map of old values, and setSavedBioAttrs, set this;
	 * otherwise it is null.
	 */
	private Map savedBioAttrs = null;

	private RuntimeFormInterface _form;

	private RuntimeFormWidgetInterface _widget;

	private StateInterface _formState;

	/**
	 * Holds the four-letter string "null", not a null reference, until a statement sets it.
	 * Compare with equals.
	 */
	private String statementGUID = "null";

	/**
	 * Same convention as statementGUID: the string "null" means no statement is running.
	 */
	private String statementName = "null";

	private StringBuffer _ccfUDTN;

	private String _attributeName;

	private boolean _isOldValue;

	private boolean _alwaysUseOldValue;

	private Object _result;

	private UnitOfWork _uow = null;

	private UnitOfWorkBean _uowb = null;

	private Object[] _argsToEvent;

	private int _eventCategory;

	private int _eventCode;

	private int predicateNumber = 0;

	private static final String APPLICATION_MODULE_ID = "UNASSIGNED";
	private static final ILoggerCategory _log = LoggerFactory.getInstance(DBLContext.class);

	protected static final TimeZone GMT_TZ = TimeZone.getTimeZone("GMT");

	private static final DateFormat DATE_FORMAT;
	static
	{
		DateFormat df = DateFormat.getDateTimeInstance();
		df.setTimeZone(GMT_TZ);
		DATE_FORMAT = df;
	}

	/**
	 * Per-context cache of expression results keyed by GUID. It is shared with clones made by
	 * copyContext.
	 */
	private Map expressionResultMap = new HashMap();

	private Metadata _metadata;

	/**
	*  Constructor for running against a focus Bio within an extension.
	*
	*@param  ext         The extension that is running this business rule.
	*@param  context     The epnyServiceContext
	*@param  focus       the business object we're running against
	*@param  eventCode   The eventCode of the running extension, or -1 if the call
	*                    does not come from an extension.
	*/
	public DBLContext(
			ExtensionBaseclass ext,
			EpnyServiceContext context,
			Bio focus,
			int eventCode)
	{
		// The chained constructor sets category 1 and args {context}. The args are then replaced
		// to append the focus.
		this(ext, context, eventCode); //extension, context, eventCode
		_bio = focus;
		if (_bio != null)
		{
			// The unit of work comes only from the focus bio and stays null without one.
			_uow = _bio.getUnitOfWork();
		}
		// The event args become {context, focus}, with focus possibly null.
		_argsToEvent = new Object[]{
				context, focus};
	}

	/**
	*  Constructor that also carries the saved old values.
	*
	*@param  ext         The extension that is running this business rule.
	*@param  context     The epnyServiceContext
	*@param  focus       the business object we're running against
	*@param  eventCode   The eventCode of the running extension, or -1 if the call
	*                    does not come from an extension.
	*@param  m           Map of saved old values
	*/
	public DBLContext(
			ExtensionBaseclass ext,
			EpnyServiceContext context,
			Bio focus,
			int eventCode,
			Map m)
	{

		this(ext, context, focus, eventCode);
		savedBioAttrs = m;
	}

	public DBLContext(
			ExtensionBaseclass ext,
			EpnyServiceContext context,
			Bio focus,
			int eventCode,
			Map m,
			boolean alwaysUseOldValue)
	{

		this(ext, context, focus, eventCode, m);
		_alwaysUseOldValue = alwaysUseOldValue;
	}

	/**
	*  Constructor
	*
	*@param  ext          The extension that is running this business rule.
	*@param  context      the EpnyServiceContext
	*@param  eventCode    The eventCode of the running extension, or -1 if the call
	*                     does not come from an extension.
	*/
	public DBLContext(
			ExtensionBaseclass ext,
			EpnyServiceContext context,
			int eventCode)
	{

		_sourceExtension = ext;
		_epnyServiceContext = context;
		_eventCode = eventCode;
		_argsToEvent = new Object[]{
				context};
		_eventCategory = 1;
	}

	/**
	*  this is used for events within an action
	*
	*@param  ext          the extension that we're running
	*@param  context1     the ActionContext
	*@param  result       the ActionResult
	*/
	public DBLContext(
			ExtensionBaseclass ext,
			ActionContext context1,
			ActionResult result)
	{

		// The state is read twice and must be non-null, as must result. The action fields are set
		// after this call because this(...) has to come first.
		this(
				ext,
				context1.getState(),
				context1.getState().getCurrentRuntimeForm(),
				context1.getSourceWidget(),
				result.getFocus(),
				new Object[]{
						context1, result},
				2,
				0);

		_actionContext = context1;
		_actionResult = result;
	}

	/**
	*  Constructor for when a rule is running in the context of a form
	*
	*@param  ext          the extension that we're running
	*@param  state        the State
	*@param  form         the Form we're running on
	*/
	public DBLContext(
			ExtensionBaseclass ext,
			StateInterface state,
			RuntimeFormInterface form)
	{

		// form must be non-null. There is no widget, and the focus comes from the form.
		this(
				ext,
				state,
				form,
				null,
				form.getFocus(),
				new Object[]{
						state, form},
				6,
				0);
	}

	/**
	*  Constructor for when a rule is running in the context of a widget
	*
	*@param  ext          the extension that called this context
	*@param  state        the State
	*@param  widget       the Widget we're running on
	*/
	public DBLContext(
			ExtensionBaseclass ext,
			StateInterface state,
			RuntimeFormWidgetInterface widget)
	{

		// The widget's form must be non-null. The form's focus becomes the data bean.
		this(
				ext,
				state,
				widget.getForm(),
				widget,
				widget.getForm().getFocus(),
				new Object[]{
						state,
						widget},
				11,
				0);
	}

	/**
	*  Constructor for CCF rules, which run without a state.
	*
	*@param  ext          the extension that we're running
	*@param  form1        the Form we're running on
	*@param  widget       the Widget we're running on
	*@param  params       the CCF event parameters
	*/
	public DBLContext(
			ExtensionBaseclass ext,
			RuntimeFormInterface form1,
			RuntimeFormWidgetInterface widget,
			HashMap params)
	{

		// No state, so the unit-of-work bean comes from the form's focus. Category 7 enables the
		// CCF branches of setProperty and setValue.
		this(
				ext,
				null,
				form1,
				widget,
				form1.getFocus(),
				new Object[]{
						form1,
						widget,
						params},
				7,
				0);

		_ccfEventParams = params;
		// A fresh buffer for each CCF context, shared with any clones.
		_ccfUDTN = new StringBuffer();
	}

	/**
	*  This is a Predicate constructor.
	*
	*@param  appBio       The bio when running in the context of a predicate
	*@param  attributeName     This is the string name of the entity attribute
	*@param  isOldValue  True if the old value of the attribute is meant
	*/
	public DBLContext(
			Bio appBio,
			String attributeName,
			boolean isOldValue)
	{

		// A predicate context has no extension and no service context, so getUserLocale returns
		// null unless a form state is set later.
		_eventCode = 0;
		_argsToEvent = new Object[]{
				appBio,
				attributeName,
				new Boolean(isOldValue)}; // appBio, attributeName, isOldValue
		_eventCategory = 1;

		_bio = appBio;
		if (_bio != null)
		{
			_uow = _bio.getUnitOfWork();
		}

		_attributeName = attributeName;
		_isOldValue = isOldValue;
	}

	/**
	* Creates a context for a workflow task, activity or process bio and the
	* application bio, then evaluates the expression in it.
	*
	* @param taskActOrProcBio the workflow task, activity or process bio, may be null
	* @param bio the application bio
	* @param expr the expression to evaluate
	* @return the result of the expression
	* @exception EpiException
	*/
	public static Object evaluate(
			Bio taskActOrProcBio,
			Bio bio,
			DBLExpression expr)
					throws EpiException
	{
		DBLContext context =
			new DBLContext(taskActOrProcBio, bio);
		return context.evaluate(expr);
	}

	/**
	* frontend to run a DBL expression on a helper bio.
	*
	* @param  hBio         -- the helper bio data to run on
	* @param  expr         -- the expression to run
	* @return the results of the DBLExpression
	* @exception  EpiException    Multiple types of exceptions that can be thrown
	*/
	public static Object evaluate(HelperBio hBio, DBLExpression expr)
			throws EpiException
	{
		DBLContext context = new DBLContext(hBio);
		return context.evaluate(expr);
	}

	/**
	* Static frontend to running a DBL Expression. A context without an
	* extension is created for the bio.
	*
	*@param  bio                  the BioBean we're running on
	*@param  expr                 the expression to evaluate
	*@return                      The results of the expression
	*@exception  EpiException  Multiple types of exceptions that can be thrown
	*/

	public static Object evaluate(
			Bio bio,
			DBLExpression expr)
					throws EpiException
	{
		DBLContext context = new DBLContext(bio);
		return context.evaluate(expr);
	}

	/**
	*  <code>evaluate</code> creates a context and runs the XML passed in as a
	*  serialized expression against it
	*
	*@param  bio              the BioBean to run the expression on
	*@param  xmlExpr          the expression
	*@return                  the result of running the expression
	*@exception  EpiException  Multiple types of exceptions that can be thrown
	*/

	public static Object evaluate(
			Bio bio,
			String xmlExpr)
					throws EpiException
	{
		DBLContext context = new DBLContext(bio);
		return context.evaluate(xmlExpr);
	}

	/**
	* evaluate(ASUSession asuSession, expr) creates a context corresponding to an ASUSession and then evaluates the expression in this context.
	*
	* @param asuSession
	* @param expr
	* @return Object -- the object that the expression returns
	* @exception EpiException
	*/
	public static Object evaluate(DBLASUSession asuSession, DBLExpression expr)
			throws EpiException
	{

		DBLContext context =
			new DBLContext(asuSession);
		return context.evaluate(expr);
	}

	/**
	*  <code>evaluate</code> creates a context from the EpnyServiceContext then runs the
	*  expression
	*
	*@param  context          This is the Services Context.
	*@param  bio              the BioBean to run the expression on
	*@param  oldValues        A map of old values
	*@param  expr             the expression
	*@return                  the value of the expression
	*@exception  EpiException  Multiple types of exceptions that can be thrown
	*/

	public static Object evaluate(
			EpnyServiceContext context,
			Bio bio,
			HashMap oldValues,
			DBLExpression expr)
					throws EpiException
	{

		// Event code -1 and no extension mark a call that does not come from an extension.
		DBLContext dblcontext =
			new DBLContext(null, context, bio, -1, oldValues);
		return dblcontext.evaluate(expr);
	}

	/**
	* Static frontend to running a DBL Statement. A context without an
	* extension is created for the bio.
	*
	* @param bio the BioBean we're running the statement on
	* @param st the statement to execute
	* @return the result of executing the statement
	* @exception EpiException
	*/
	public static int execute(Bio bio, DBLStatement st)
			throws EpiException
	{
		DBLContext context = new DBLContext(bio);
		return context.execute(st);
	}

	/*
	 * simple utility method to make a copy of the context
	 */
	public static DBLContext copyContext(DBLContext context)
	{
		try
		{
			// Object.clone is shallow, so the copy shares the result cache, saved old values,
			// event args and UDTN buffer with the original. A result cached through either context
			// is visible in both.
			DBLContext contextCopy = (DBLContext)context.clone();
			return contextCopy;
		}
		catch (CloneNotSupportedException e)
		{
			// Reached only if a clone override throws, since this class implements Cloneable.
			throw new EpiRuntimeException(
					"EXP_IBR_CONTEXT_COPY",
					"EpiExtension error: A DBL context could not be copied.  Name of UI object that the extension is registered on: {0}.  Type of extension being run: {1}.",
					e,
					new String[]{
							context.getETOName(),
							context.getExtensionType()});
		}
	}

	//regular methods====================================================================================
	/*
	 * Caches an expression result keyed by the expression GUID.
	 */
	public void addExpressionResult(GUID exprGUID, Object value)
	{
		expressionResultMap.put(exprGUID, value);
	}

	/*
	 * Method to clone the current context
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	*  converts from an attribute in string form to the
	*  corresponding Object
	*
	*@param  attributeType  The attributeType constant
	*@param  obj            The string form of the attribute
	*@return                The converted value, or the string itself for unknown types
	*/
	public Object convertToAttributeType(int attributeType, Object obj)
	{
		// obj must be a String or null; any other type throws ClassCastException. For most types a
		// null value fails in the parse call.
		String value = (String)obj;
		if (7 == attributeType)
		{
			Boolean b = new Boolean(true);
			// Case-insensitive match on "true": "TRUE" gives true, while "yes" or "1" gives false.
			if (value.toLowerCase().equals(b.toString()))
			{
				return b;
			}
			else
			{
				return new Boolean(false);
			}
		}
		else if (3 == attributeType)
		{
			// Types 3, 2 and 4 throw NumberFormatException on text that does not parse. For
			// example, "5.0" fails as type 2 but not as type 3.
			return Double.valueOf(value);
		}
		else if (2 == attributeType)
		{
			return Integer.valueOf(value);
		}
		else if (1 == attributeType)
		{
			return value;
		}
		else if (6 == attributeType)
		{
			try
			{
				return (BioAttributeFormatter.parseDate(value));
			}
			catch (UserException e)
			{
				// An unparsable date comes back as the original string, so callers of type 6 may
				// get either a parsed value or a String.
				return value;
			}
		}
		else if (4 == attributeType)
		{
			return new BigDecimal(value);
		}
		else if (9 == attributeType)
		{
			return new GUID(value);
		}
		else if (12 == attributeType)
		{
			return BioRef.createBioRefFromString(value);
		}
		else
		{
			// Unknown attribute types return the input unchanged.
			return value;
		}
	}

	/**
	*  Evaluates an expression given in XML serialized form.
	*
	*@param  ibrXML       the expression to evaluate, in XML serialized form
	*@return              the result
	*@exception  EpiException  Multiple types of errors that can be returned
	*@see                      #execute(DBLStatement st)
	*/
	public Object evaluate(String ibrXML)
			throws EpiException
	{
		Document doc = null;

		try
		{
			// A null ibrXML throws a NullPointerException before parsing.
			doc = XMLUtil.createDocumentFromString(
					ibrXML.toString(),
					"UTF-8");
			// The module id is stamped into the document before the module is looked up from that
			// same document.
			UISupport.setAppModuleId(doc, APPLICATION_MODULE_ID);
			ApplicationModule applicationModule =
				UISupport.getAppModule(doc);
			DBLExpression expression =
				DBLExpression.serializeXMLtoMetaWithoutCommit(
						doc,
						applicationModule,
						new XMLGUIDMapper());
			// The metadata is set before evaluating, so the expression sees it. It stays on this
			// context after the call returns.
			this.setMetadata(applicationModule.getMetadata());
			return evaluate(expression);
		}
		catch (IOException ioe)
		{
			// No particular data to report
			throw new EpiException(
					"EXP_IBR_EVAL_IO",
					"EpiExtension error: Problems reading or writing an expression",
					ioe);
		}
		catch (SAXException se)
		{
			// No particular data to report
			throw new EpiException(
					"EXP_IBR_EVAL_SAX",
					"EpiExtension error: Problems reading or writing an expression",
					se);
		}
		catch (ParserConfigurationException ee)
		{
			// No particular data to report
			throw new EpiException(
					"EXP_IBR_EVAL_PARSER_CONFIG",
					"EpiExtension error: Incorrectly configured parser",
					ee);
		}
	}

	//============================================================================================
	/**
	* DBLExpression evaluate.
	*
	* @param expr
	* @return The result of the expression.
	* @exception EpiException
	*/
	public Object evaluate(DBLExpression expr)
			throws EpiException
	{
		// The handle is -1 when monitoring is off. stopEvent still runs in the finally block, on
		// success and on exception alike.
		int hndl = PerfMonitor.isEnabled()
		? PerfMonitor.startEvent(
				expr.getClass(),
				"evaluating expr " +
				expr.getName() +
				" id = " +
				expr.getID().toString())
				: -1;
		try
		{
			Object result = null;

			PerformanceMonitor pm = PerformanceMonitor.getInstance();
			PerformanceMonitor.StatHandle eventHandle = null;
			// pm.end is reached only on the success path, so a failed evaluation is begun but
			// never ended in the profile.
			if (pm.isProfilingEnabled())
			{
				eventHandle = pm.begin();
			}

			try
			{
				// The debug check avoids building the expression's string form when debug logging
				// is off.
				if (_log.isDebugEnabled())
					_log.debug(
							"LOG_IBR_CONTEXT_EVALUATE",
							"{0}",
							SuggestedCategory.DBL,
							expr.toString());

				result =
					expr.evaluate(this);

			}
			catch (EpiException e)
			{
				if (_log.isDebugEnabled())
					_log.debug(
							"LOG_IBR_CONTEXT_EVALUATE_EXCEPTION",
							"{0}",
							SuggestedCategory.DBL,
							expr.toString(this, e));
				// The exception is rethrown unchanged after the optional debug log.
				throw (e);
			}


			if (pm.isProfilingEnabled())
			{
				String name = expr.getName();
				// An unnamed expression is profiled under "Expr " plus its id.
				if (name == null || name.length() == 0)
				{
					name = "Expr " + expr.getID().toString();
				}
				pm.end("Intelligent Business Rule Expressions", name, eventHandle);
			}
			if (_log.isDebugEnabled())
				_log.debug(
						"LOG_IBR_CONTEXT_EVALUATE_RESULT",
						"{0}",
						SuggestedCategory.DBL,
						expr.toString(this, result));


			return result;
		}
		finally
		{
			PerfMonitor.stopEvent(hndl, null, null);
		}
	}

	/**
	*  execute the statement
	*
	*@param  st                the statement to execute
	*@return                   the result of executing the statement
	*@exception  EpiException  Multiple types of error codes that can be thrown
	*/
	public int execute(DBLStatement st)
			throws EpiException
	{

		// The same monitoring and profiling pattern as evaluate, except that the statement name is
		// used without a null or empty check.
		int tthnd =
			PerfMonitor.isEnabled()
				? PerfMonitor.startEvent(
					st.getClass(),
					"executing " + st.getName())
				: -1;

		try
		{
			int result = 0;
			PerformanceMonitor pm = PerformanceMonitor.getInstance();
			PerformanceMonitor.StatHandle eventHandle = null;
			if (pm.isProfilingEnabled())
			{
				eventHandle = pm.begin();
			}
			try
			{
				if (_log.isDebugEnabled())
					_log.debug(
							"LOG_IBR_CONTEXT_EXECUTE",
							"{0}",
							SuggestedCategory.DBL,
							st.toString());

				result = st.execute(this);
			}
			catch (EpiException e)
			{
				if (_log.isDebugEnabled())
					_log.debug(
							"LOG_IBR_CONTEXT_EXECUTE_EXCEPTION",
							"{0}",
							SuggestedCategory.DBL,
							st.toString(this));
				throw (e);
			}
			if (pm.isProfilingEnabled())
			{
				pm.end("Intelligent Business Rules", st.getName(), eventHandle);
			}
			if (_log.isDebugEnabled())
				_log.debug(
						"LOG_IBR_CONTEXT_EXECUTE_RESULT",
						"{0}",
						SuggestedCategory.DBL,
						st.toString(this));
			return result;
		}
		finally
		{
			PerfMonitor.stopEvent(tthnd, null, null);
		}
	}

	//Property accessors
	/**
	 * DBLASUSession getASUSession
	 *
	 * @return DBLASUSession the session of this context
	 */
	public DBLASUSession getASUSession()
	{
		return _asuSession;
	}

	/* To get the action context
	 */
	public ActionContext getActionContext()
	{
		return _actionContext;
	}

	/* To get the action result
	 */
	public ActionResult getActionResult()
	{
		return _actionResult;
	}

	/**
	*  return the active activity
	*
	*@return    A reference to activity in question
	*/
	public Bio getActivityBio()
	{
		return (_WFActivity);
	}

	/*
	 * Returns the cached result for the expression, or null if
	 * there is no result cached for it.
	 */
	public Object getExpressionResult(GUID exprGUID)
	{
		// Returns null both for an uncached GUID and for a cached null. Use hasExpressionResult to
		// tell them apart.
		return expressionResultMap.get(exprGUID);
	}

	/**
	*  <code>getBio</code> returns the focus Bio
	*
	*@return                         The bio which is the context for this DBL Expression
	*@exception  EpiException
	*/
	public Bio getBio()
			throws EpiException
	{
		return _bio;
	}

	/**
	* getHelperBio - implemented to support
	* HelperBIOs.
	*
	*@return                         The helper bio which is the context for this DBL Expression
	*@exception  EpiException
	*/
	public HelperBio getHelperBio()
			throws EpiException
	{
		return _helperBio;
	}

	/**
	*  This method returns the CCF event parameters, if running in the context of CCF.
	*
	*@return    The parameters used to run a CCF class
	*/
	public HashMap getCCFEventParams()
	{
		return _ccfEventParams;
	}

	/**
	*  gets the formData to run
	*
	*@return    The dataBean the rule is running against
	*/
	public DataBean getDataBean()
	{
		return _dataBean;
	}

	/**
	*  This method returns the name of the UI object that this extension is attached to,
	*  or the type names of the focus bio if there is none.
	*
	*@return    The name
	*/
	public String getETOName()
	{
		String bioOrWidgetName;
		if (_widget != null)
		{
			// With both a form and a widget the name reads like "OrderForm / Qty". A widget alone
			// gives just its name.
			bioOrWidgetName = (_form != null ? _form.getName() + " / " : "") + _widget.getName();
		}
		else if (_form != null)
		{
			bioOrWidgetName = _form.getName();
		}
		else
		{
			try
			{
				Bio b = this.getBio();
				if (b != null)
				{
					bioOrWidgetName = b.getTypeName() + " / " + b.getActualTypeName();
				}
				else
				{
					// The literal string "null" is returned when there is no UI object and no bio,
					// and an empty string if reading the bio fails.
					bioOrWidgetName = "null";
				}
			}
			catch (EpiException e)
			{
				bioOrWidgetName = "";
			}
		}
		return bioOrWidgetName;
	}

	/**
	*  returns the EpnyServiceContext
	*
	*@return    The epnyServiceContext
	*/
	public EpnyServiceContext getEpnyServiceContext()
	{
		return _epnyServiceContext;
	}

	/**
	*  returns the values of the args
	*
	*@return    An array of the event args in order
	*/
	public Object[] getEventArgs()
	{
		return _argsToEvent;
	}

	/**
	 * getEventCat - the kind of context, e.g.
	 * 1 extension, 2 action, 6 form, 7 CCF, 11 widget
	 *
	 * @return the category of this context
	 */
	public int getEventCat()
	{
		return _eventCategory;
	}

	/**
	*  the event to execute
	*
	*@return    the event code
	*/
	public int getEventCode()
	{
		return _eventCode;
	}

	/**
	*  This is mainly used to differentiate extensions from statements
	*
	*@return    The extension class name, or "no extension"
	*/

	public String getExtensionType()
	{
		return _sourceExtension == null
		? "no extension"
				: _sourceExtension.getClass().getName();
	}

	/**
	* returns the current Form if one was in the context
	*
	* @return the form
	*/
	public RuntimeFormInterface getForm()
	{
		return _form;
	}

	/**
	*  returns the value of a property on the form.
	*
	*@param  propName  The name of the property
	*@return           its value.
	*/

	public Object getFormProperty(String propName)
	{
		return _form == null ? null : _form.getProperty(propName);
	}

	/**
	* returns the form state if one was in the context
	*
	* @return StateInterface
	*/
	public StateInterface getFormState()
	{
		return _formState;
	}//end getFormState

	/*
	 * Method to find out if there is an expression result
	 * registered in the DBLContext for the expression.
	 */

	public boolean hasExpressionResult(GUID exprGUID)
	{
		// Unlike getExpressionResult, this tells a cached null result from no entry, because
		// HashMap keeps null values.
		return expressionResultMap.containsKey(exprGUID);
	}

	/**
	*  The following sets the IterationBio to the one passed in
	*
	*@param  b                 The Bio that we're going to iterate over
	*
	*/
	public void setIterBio(Bio b)
	{
		IterBio = b;
	}

	/**
	*  Gets the current bio that is being iterated over
	*
	*@return                  the Bio that is currently being iterated over
	*/
	public Bio getIterBio()
	{
		return IterBio;
	}

	/**
	  *  Gets the metadata
	  *
	  *@return                  the Metadata object
	  */
	public Metadata getMetadata()
	{
		return _metadata;
	}

	/**
	 *  Sets the metadata
	 *
	 *@param  meta              the Metadata object
	 */

	public void setMetadata(Metadata meta)
	{
		_metadata = meta;
	}

	/**
	*  convert the predicate number (an int) to a string
	*
	*@return             String predicate number
	*/
	public String getPredNumAsString()
	{
		// For example, predicate number 3 gives "3".
		return (new Integer(predicateNumber)).toString();
	}

	/**
	*  Sets the predicate number
	*
	*@param  n         the predicatenumber
	*/
	public void setPredicateNumber(int n)
	{
		predicateNumber = n;
	}

	/**
	 * Sets a property on a UI object. In a CCF context, for a widget
	 * on the current form, the change goes through the CCF helper;
	 * otherwise it is set on the object directly.
	 *
	 * @param ro - the UI object whose property you want set.
	 * @param parameter - name of the parameter (e.g. label)
	 * @param value - the value you want the attribute set to
	 */

	public void setProperty(RenderableObject ro, String parameter, Object value)
	{
		// In a CCF context the widget's form and the current form are matched by name. The source
		// extension must then be an EpiCCFHelper and value must be non-null, because value is
		// passed as value.toString().
		if (
				this.getEventCat() == 7 &&
						ro instanceof RuntimeFormWidgetInterface &&
						((RuntimeFormWidgetInterface)ro)
						.getForm()
						.getName()
						.equals(this
								.getForm()
								.getName()))
		{

			((EpiCCFHelper)this.getSourceExtension()).setProperty(
					(RuntimeFormWidgetInterface)ro,
					parameter,
					value.toString());

		}
		else
		{

			ro.setProperty(parameter, value);
		}
	}

	/**
	 * set the value of the Widget. In a CCF context, for a widget on
	 * the current form, the value is converted to a string and set
	 * through the CCF helper; otherwise it is set on the widget directly.
	 *
	 * @param widget - the widget whose value you want set.
	 * @param obj - the value to set
	 */

	public void setValue(RuntimeFormWidgetInterface widget, Object obj)
	{
		// Unlike setProperty, this matches the form by reference and checks the extension's type
		// before taking the CCF path.
		if (
				this.getEventCat() == 7 &&
						widget.getForm() == this.getForm() &&
						this.getSourceExtension() instanceof EpiCCFHelper)
		{
			//the only cases that would need special handling:
			if (obj instanceof Calendar)
			{
				obj = ((Calendar)obj).getTime();
			}
			if (obj instanceof Date)
			{
				obj = BioAttributeFormatter.getUIDateFormat().format(obj);
			}
			if (!(obj instanceof String))
			{
				// A null value becomes the four-letter string "null".
				obj = String.valueOf(obj);
			}
			((EpiCCFHelper)this.getSourceExtension()).setValue(
					widget,
					(String)obj);
		}
		else
		{
			if (obj instanceof Calendar)
			{
				widget.setCalendarValue((Calendar)obj);
			}
			else
			{
				// A widget with attribute type -1 takes the string through setValue. Any other
				// type gets it through setDisplayValue.
				if (widget.getAttributeType() == -1)
				{
					widget.setValue(String.valueOf(obj));
				}
				else
				{
					widget.setDisplayValue(String.valueOf(obj));
				}
			}
		}
	}

	/**
	 *  Get the predicate number
	 *
	 *@return             the int predicate number
	 */
	public int getPredicateNumber()
	{
		return predicateNumber;
	}

	/**
	  *  returns the Process Bio at the time
	  *
	  *@return    The reference to process in question
	  */

	public Bio getProcessBio()
	{
		return (_WFProcess);
	}

	/**
	*  gets the saved old values put in this context
	*
	*@return   The value of oldValues put in DBLContext
	*/

	public Map getSavedBioAttrs()
	{
		return savedBioAttrs;
	}

	/**
	*  sets the saved old values
	*
	*@param  savedBioAttrs  The new oldValues value
	*/
	protected void setSavedBioAttrs(Map savedBioAttrs)
	{
		this.savedBioAttrs = savedBioAttrs;
	}

	/**
	*  gets the extension we're running in
	*
	*@return    The sourceExtension value
	*/
	public ExtensionBaseclass getSourceExtension()
	{
		return _sourceExtension;
	}

	/**
	*  set the current running statement id.  Mostly internal use
	*
	*@param  n  The StatementID
	*/

	public void setStatementID(String n)
	{
		statementGUID = n;
	}

	/**
	*  sets the bio in case the current bio is no longer valid
	*
	*@param  b  The Bio
	*/
	public void setBio(Bio b)
	{
		_bio = b;
	}

	/* Switches to another form. Unless the current widget is on the new form,
	 * the widget is cleared and the data bean and bio are taken from the new
	 * form's focus.
	 */
	public void setForm(RuntimeFormInterface form)
	{
		// Requires a form to be set already, or this throws a NullPointerException. Forms are
		// compared by name, so a different instance with the same name changes nothing.
		if (_form.getName().equals(form.getName()))
		{
			return;
		}
		_form = form;
		// If the current widget's form has the new form's name, the widget, data bean and bio are
		// kept and only the form reference changes.
		if (_widget != null && _widget.getForm().getName().equals(form.getName()))
		{
			return;
		}
		_widget = null;
		_dataBean = form.getFocus();
		// A focus that is not a Bio leaves _bio pointing at the previous form's bio while
		// _dataBean moves on.
		if (_dataBean != null && _dataBean instanceof Bio)
		{
			_bio = (Bio)_dataBean;
		}
	}

	/**
	*  Sets the current widget.
	*
	*@param  widget  Sets the current Widget
	*/
	public void setWidget(RuntimeFormWidgetInterface widget)
	{
		_widget = widget;
	}

	/**
	*  Gets the result of the running of the expression
	*
	*@return    The result of the expression
	*/
	public Object getResult()
	{
		return _result;
	}

	/**
	*  Sets the result associated with the Expression
	*
	*@param  result  The result of the expression
	*/
	public void setResult(Object result)
	{
		_result = result;
	}

	/**
	*  gets the statementGUID that is currently executing
	*  if it is executing, and 'null' otherwise
	*
	*@return    The statementIdentifier
	*/

	public String getStatementID()
	{
		return statementGUID;
	}

	/**
	*  sets the statement name. Useful in checking if a given statement is being
	*  executed, for statement recursion checking
	*
	*@param  n  The new statementName value
	*/
	public void setStatementName(String n)
	{
		this.statementName = n;
	}

	/**
	*  returns the statementName of the statement being executed, or 'null' if
	*  not currently executing a statement.
	*
	*@return    The statementName value
	*/
	public String getStatementName()
	{
		return this.statementName;
	}

	/**
	*  simple accessor to return the latest task being worked on.
	*
	*@return    A reference to task in question
	*/
	public Bio getTaskBio()
	{
		return (_WFTask);
	}

	/**
	* the UDTN buffer of a CCF context
	*
	* @return StringBuffer the list of UDTNs that have value changes
	*/
	public StringBuffer getUDTN()
	{
		return _ccfUDTN;
	}

	/**
	 * returns the current UOW of this context
	 *
	 * @return UnitOfWork
	 */
	public UnitOfWork getUnitOfWork()
	{
		return _uow;
	}

	/**
	 * Returns the current UOW Bean of this context
	 *
	 * @return UOWB
	 */
	public UnitOfWorkBean getUnitOfWorkBean()
	{
		return _uowb;
	}

	/**
	 * getUserLocale - gets the user locale from the EpnyServiceContext
	 * if there is one, else from the form state's user.
	 *
	 * @return LocaleInterface, or null if neither is set
	 */
	public LocaleInterface getUserLocale()
	{
		// The service context wins over the form state. Without a source extension the locale is
		// taken from the service context's user directly.
		if (_epnyServiceContext != null)
		{
			return _sourceExtension != null ? _sourceExtension.getUserLocale(_epnyServiceContext)
					: Metadata.getInstance().getLocale(_epnyServiceContext.getUserContext().getLocale());
		}
		else if (_formState != null)
		{
			// The form state's user must be non-null.
			return _formState.getUser().getLocale();
		}
		else
		{
			return null;
		}
	}

	/* Get the current widget
	 */
	public RuntimeFormWidgetInterface getWidget()
	{
		return _widget;
	}

	/**
	*  returns the value of a property on the widget.
	*
	*@param  propName  The name of the property
	*@return           its value.
	*/

	public Object getWidgetProperty(String propName)
	{
		return _widget == null ? null : _widget.getProperty(propName);
	}

	/**
	*  clears the iteration bio so the expression runs against the original context
	*/
	public void clearIterBio()
	{
		this.IterBio = null;
	}

	/**
	 * False unless set through the six-argument constructor or setAlwaysUseOldValues.
	 */
	public boolean alwaysUseOldValue()
	{
		return _alwaysUseOldValue;
	}

	public void setAlwaysUseOldValues(boolean useOldValues)
	{
		_alwaysUseOldValue = useOldValues;
	}

	//internal constructors=================================================================================
	/**
	*  Constructor for form, widget, action and CCF contexts
	*
	*@param  ext          The extension that is running this business rule
	*@param  state        The State (where the form came from)
	*@param  form         the Form that the UI Object is on
	*@param  widget       The widget
	*@param  bean         The focus
	*@param  eventArgs    The event arguments
	*@param  eventCat     The event category
	*@param  eventCode    The event code
	*/
	DBLContext(
			ExtensionBaseclass ext,
			StateInterface state,
			RuntimeFormInterface form,
			RuntimeFormWidgetInterface widget,
			DataBean bean,
			Object[] eventArgs,
			int eventCat,
			int eventCode)
	{
		// Sets only the source extension. Every other field is assigned below.
		this(ext);
		_formState = state;
		_form = form;
		_widget = widget;
		_dataBean = bean;
		if (bean != null && bean instanceof Bio)
		{
			_bio = (Bio)bean;
		}
		_argsToEvent = eventArgs;
		// The state's default unit of work takes precedence. CCF contexts pass no state, so theirs
		// comes from the focus bean.
		if (state != null)
		{
			_uowb = state.getDefaultUnitOfWork();
		}
		else if (bean != null)
		{
			_uowb = bean.getUnitOfWorkBean();
		}
		if (_uowb != null)
		{
			// Left null when neither the state nor the bean supplies a unit-of-work bean.
			_uow = _uowb.getUOW();
		}

		_eventCategory = eventCat; // e.g. 6 form, 7 CCF, 11 widget
		_eventCode = eventCode;

		if (_log.isDebugEnabled())
		{
			_log.debug(
					"LOG_IBR_DBLCONTEXT_INIT",
					"EpiExtension error: DBLContext initialized with ext {0}, state {1}, form {2}, widget {3}, databean {4}",
					SuggestedCategory.DBL,
					ext,
					state,
					form,
					widget,
					bean);
		}

	}

	/**
	*  Just a simple internal constructor that sets up the essentials.
	*
	* @param ext  The extension associated with the context, might be null
	*/
	DBLContext(ExtensionBaseclass ext)
	{
		_sourceExtension = ext;
	}

	/**
	*  Constructor used when running an expression in an ASU session
	*
	*@param  asuSession
	*/
	DBLContext(DBLASUSession asuSession)
	{
		// asuSession must be non-null.
		this._bio = asuSession.getRelatedBio();
		if (_bio != null)
		{
			_uow = _bio.getUnitOfWork();
		}
		this._asuSession = asuSession;
	}

	/**
	*  Constructor for a rule running against an application bio, with the
	*  workflow process, activity and task taken from the given workflow bio.
	*  A task yields its activity and process, an activity its process.
	*
	*@param  taskActOrProcBio  The 'active' task, activity or process, may be null
	*@param  appBio            The appBio we're operating on
	*@exception  EpiException
	*/
	DBLContext(Bio taskActOrProcBio, Bio appBio)
			throws EpiException
	{
		this._bio = appBio;
		if (_bio != null)
		{
			_uow = _bio.getUnitOfWork();
		}

		// Without a workflow bio only the application bio and its unit of work are set.
		if (taskActOrProcBio == null)
		{
			return;
		}
		// Matching is on the actual type name. Any other type leaves all three workflow fields
		// null.
		if (taskActOrProcBio.getActualTypeName().equals("workflow_process"))
		{
			_WFProcess = taskActOrProcBio;
		}
		else if (
				taskActOrProcBio.getActualTypeName().equals("workflow_activity"))
		{
			this._WFActivity = taskActOrProcBio;
			_WFProcess = taskActOrProcBio.getBio("ProcessLink");
		}
		else if (taskActOrProcBio.getActualTypeName().equals("workflow_task"))
		{
			this._WFTask = taskActOrProcBio;
			// The activity is read before the process is taken from it. A task without an
			// ActivityLink bio throws a NullPointerException here.
			this._WFActivity = _WFTask.getBio("ActivityLink");
			this._WFProcess = _WFActivity.getBio("ProcessLink");
		}
	}

	/**
	*  this is used from rules context
	*
	*@param  appBio       The Bio which the rule is being run on
	*/
	DBLContext(Bio appBio)
	{
		// Sets no unit of work, unlike the other bio constructors, so getUnitOfWork returns null.
		this._bio = appBio;
	}

	/**
	*  this is used from rules context
	*
	*@param  hBio         The helperBio which the rule is being run on
	*/
	DBLContext(HelperBio hBio)
	{
		// Only the helper bio is set, so getBio returns null.
		this._helperBio = hBio;
	}

}//end DBLContext
