package com.quaretec.shr.qa.fist.proto;

/**
 * Public constants for FIST runtime use.
 */
public interface IFistConstants
{
	///////////////////////////////////////////////////////////////////////////
	// Static Variables
	///////////////////////////////////////////////////////////////////////////

	/** The FIST service name. */
	public static final String FIST_SVC_NAME = "FistService";

	/** the token used in tuples to separate name and value pairs */
	public static final String TUPLE_DELIMITER = ";";

	/** property for FIST properties override */
	public static final String PROP_FIST_PROP_FILE = "fist.propfile";

	/** Property to allow indicating that the FIST service should be reinitialized */
	public static final String PROP_FIST_RE_INIT_SVC = "fist.svc.reinit";

	/** Scenario input file property: the name of the scenario input file */
	public static final String PROP_SCENARIO_INFILE = "fist.scenario.infile";

	/** Scenario output file property: the name of the scenario output file */
	public static final String PROP_SCENARIO_OUTFILE = "fist.scenario.outfile";

	/** SDL dictionary file property: the name of the File describing the SDL */
	public static final String PROP_SDL_DICT = "fist.dict.sdl";

	/** Property referring to the configured SDL parser impl class name */
	public static final String PROP_SDL_PARSER = "fist.sdlparser";

	/** Property referring to the SDL resolver implementation class */
  public static final String PROP_SDL_RESOLVER = "fist.sdlresolver";

	/** Property referring to the configured SDL translator impl class name */
	public static final String PROP_SDL_TRANSLATOR = "fist.translator";

	/** property referring to the implementation classname for scenarios */
	public static final String PROP_ELEM_IMPL_SCENARIO = "fist.scenario.elemImpl";

	/** property referring to the implementation classname for steps */
	public static final String PROP_ELEM_IMPL_STEP = "fist.step.elemImpl";

	/** property referring to the implementation classname for actions */
	public static final String PROP_ELEM_IMPL_ACTION = "fist.action.elemImpl";

	/** property referring to the implementation classname for validations */
	public static final String PROP_ELEM_IMPL_VALIDATION = "fist.validation.elemImpl";

	/** property referring to the root of the CSL archive sources */
	public static final String PROP_CSL_ARCHIVE_ROOT = "fist.csl.archive.root";

	/** property referring to the subfolder of the CSL archive root that contains archives */
	public static final String PROP_CSL_ARCHIVE_SUBFOLDER = "fist.csl.archive.subfolder";

	/** property for performance monitor factory configuration */
	public static final String PROP_PERF_MONITOR_FACTORY = "fist.perf.factory";

	/** property for where to put the results */
	public static final String PROP_PERF_MONITOR_REPOSITORY = "fist.perf.repository";

	/** property for stub monitor configuration */
	public static final String PROP_PERF_MONITOR_STUB = "fist.perf.monitors.stub";

	/** property for timer monitor configuration */
	public static final String PROP_PERF_MONITOR_TIMER = "fist.perf.monitors.timer";

	/** property controlling which monitors are enabled */
	public static final String PROP_PERF_MONITOR_ENABLED =
		"fist.perf.monitors.enabled";

  /** name of repository where cumulative Fist results go */
  public static final String PROP_PERF_REPO_FIST =
  	"fist.perf.repositories.fist";

	/** name of repository where translator results go */
	public static final String PROP_PERF_REPO_TRANSLATOR =
		"fist.perf.repositories.translator";

	/** name of repository where resolver results go */
	public static final String PROP_PERF_REPO_RESOLVER =
		"fist.perf.repositories.resolver";

	/** Name of property to allow addition of non-translatable extension types */
	public static final String PROP_NO_TRANSL_EXTENSIONS =
		"fist.nontransl.extensions";
}
