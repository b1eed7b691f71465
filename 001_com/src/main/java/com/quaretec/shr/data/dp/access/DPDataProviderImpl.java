package com.quaretec.shr.data.dp.access;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.properties.DPProperties;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 *
 * Base class for data provider implementations, with logging helpers.
 *
 */
public class DPDataProviderImpl{

	/**
		Properties set (if any) to customize behaviour of data provider for this
		particular data source.
	 */
	protected DPProperties _props = null;

	static public final String NEWLINE = System.getProperty("line.separator");
	/**
	 * Prefixes a carriage return to the platform separator; where that separator is "\r\n" the
	 * result is "\r\r\n".
	 */
	static public final String FILENEWLINE = "\r"+NEWLINE;

	/**
	 * Read once at class load; true only when the system property is set to "true", ignoring case.
	 */
	public static final boolean _printStackTrace =
		Boolean.getBoolean(
			"com.quaretec.shr.data.dp.access.DPDataProviderImpl.printStackTrace");

	/**
	 * DPDataProvider's class name. Subclass implementation should set this in its
	 * constructor to make debugging easier.
	 */
	protected String _name = "DPDataProviderImpl";

	 /** 
	Log category specific to data providers. */
	public static ILoggerCategory _log =
		LoggerFactory.getInstance(DPDataProviderImpl.class);

	/**
	 * Replaces the shared static logger for all instances; the factory logger is used only until
	 * the first construction.
	 */
	public DPDataProviderImpl(String dataProviderImplName) {

		_log = DMLogger.getDataProviderLogger();
		_name = dataProviderImplName;
	}
	
	
	/**
	 * Retrieves the unique name of this data provider.
	 * @return DataProvider name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Guarded so the message string is not built when debug is off. Messages carry _name followed
	 * by two spaces.
	 */
	protected void infoDebugPrint(String arg) {
		if (_log.isDebugEnabled())
			_log.debug(
				"DATA_PROVIDER_IMPL",	_name + "  " + arg,
				SuggestedCategory.DATA_PROVIDER);
	}

	protected void infoDebugPrint(String msgkey, Object arg1) {
		if (_log.isDebugEnabled())
			_log.debug(
				"DATA_PROVIDER_IMPL",	_name + "  " + msgkey,
				SuggestedCategory.DATA_PROVIDER,
				arg1);
	}

	protected void infoDebugPrint(String msgkey, Object arg1, Object arg2) {
		if (_log.isDebugEnabled())
			_log.debug(
				"DATA_PROVIDER_IMPL",	_name + "  " + msgkey,
				SuggestedCategory.DATA_PROVIDER,
				arg1, arg2);
	}

	protected void infoDebugPrintOnNewLine1(String message, String msgkey) {
		if (_log.isDebugEnabled()) {
			_log.debug(
				"DATA_PROVIDER_IMPL",	FILENEWLINE + message + msgkey,
				SuggestedCategory.DATA_PROVIDER);
			// Logs a new DPException only to record the current call stack; needs both debug
			// logging and the system property.
			if (_printStackTrace) {
				_log.debug( 
					"DATA_PROVIDER_IMPL", 
					"Info on stack trace", 
					new DPException ("Stack trace"));
			}
		}
	}
	
	protected void infoDebugPrintOnNewLine(String msgkey) {
		if (_log.isDebugEnabled()) {
			// The provider name goes on its own log line before the message.
			_log.debug(
				"DATA_PROVIDER_IMPL", _name, SuggestedCategory.DATA_PROVIDER);
			_log.debug(
				"DATA_PROVIDER_IMPL",
				FILENEWLINE + msgkey,
				SuggestedCategory.DATA_PROVIDER);
		}
	}

	protected void infoDebugPrintOnNewLine(String msgkey, Object arg1) {
		if (_log.isDebugEnabled()) {
			_log.debug("DATA_PROVIDER_IMPL", _name, SuggestedCategory.DATA_PROVIDER);
			_log.debug(
				"DATA_PROVIDER_IMPL",
				FILENEWLINE + msgkey,
				SuggestedCategory.DATA_PROVIDER,
				arg1);
		}
	}

	protected void infoDebugPrintOnNewLine(
		String msgkey,
		Object arg1,
		Object arg2) {
		if (_log.isDebugEnabled()) {
			_log.debug("DATA_PROVIDER_IMPL", _name, SuggestedCategory.DATA_PROVIDER);
			_log.debug(
				"DATA_PROVIDER_IMPL",
				FILENEWLINE + msgkey,
				SuggestedCategory.DATA_PROVIDER,
				arg1,
				arg2);
		}
	}

	/**
	 * Only this overload logs at info level; the overloads taking arguments log at debug, without
	 * a level check.
	 */
	protected void infoLogPrint(String message) {
		_log.info(
			"DATA_PROVIDER_IMPL", (_name + "  " + message), SuggestedCategory.DATA_PROVIDER);
	}

	protected void infoLogPrint(String message, Object arg1) {
		_log.debug(
			"DATA_PROVIDER_IMPL",
			_name + "  " + message,
			SuggestedCategory.DATA_PROVIDER,
			arg1);
	}

	protected void infoLogPrint(String message, Object arg1, Object arg2) {
		_log.debug(
			"DATA_PROVIDER_IMPL",
			_name + "  " + message,
			SuggestedCategory.DATA_PROVIDER,
			arg1,
			arg2);
	}

	protected void infoLogPrintOnNewLine(String message) {
		_log.debug("DATA_PROVIDER_IMPL", _name, SuggestedCategory.DATA_PROVIDER);
		_log.debug(
			"DATA_PROVIDER_IMPL",
			FILENEWLINE + message,
			SuggestedCategory.DATA_PROVIDER);
	}

	protected void infoLogPrintOnNewLine(String message, Object arg1) {
		_log.debug("DATA_PROVIDER_IMPL", _name, SuggestedCategory.DATA_PROVIDER);
		_log.debug(
			"DATA_PROVIDER_IMPL",
			FILENEWLINE + message,
			SuggestedCategory.DATA_PROVIDER,
			arg1);
	}

	protected void infoLogPrintOnNewLine(
		String message,
		Object arg1,
		Object arg2) {
		_log.debug("DATA_PROVIDER_IMPL", _name, SuggestedCategory.DATA_PROVIDER);
		_log.debug(
			"DATA_PROVIDER_IMPL",
			FILENEWLINE + message,
			SuggestedCategory.DATA_PROVIDER,
			arg1,
			arg2);
	}

	protected void errorLogException(EpiException ex) {
		_log.error(ex);
	}

	/**
	 * Wraps any Throwable in an EpiException, so the logger receives a single exception type.
	 */
	protected void errorLogException(Throwable ex) {
		_log.error(
			new EpiException(
				"EXP_TODO",
				"Exception in data provider {0}",
				SuggestedCategory.DATA_PROVIDER,
				ex));
	}

	 /** 
	Retrieves the values of any properties that were used to configure
	 * the behavior of this data provider or can be used to help make
	 * run-time decisions. Will instantiate <code>DPProperties</code> if necessary.
	 * 
	 * @returns Properties
	 */
	public DPProperties getProperties(DataSource dataSource) {
		// initialize properties for this data source
		if (_props == null) {
			// Checked again under the lock, so concurrent first callers create only one
			// DPProperties.
			synchronized (this) {
				if (_props == null) {
					_props = new DPProperties();
					_props.set(DPProperties.TRANSACTION_SERIALIZABLE);
				}
			}
		}
		return _props;
	}

	/**
	 * Called each time a logical session is started.
	 * @param recordSetType a <i>read-only</i> object
	 * @return session ID, or null if none
	 */
	public String beginSession(RecordSetType recordSetType) {
		// Default is no session; subclasses that need one override this.
		return null;
	}
	/**
	 * Called when a session ends.
	 * @param sessionId
	 */ 
		public void endSession(String sessionId) {
		return;
	}
}
