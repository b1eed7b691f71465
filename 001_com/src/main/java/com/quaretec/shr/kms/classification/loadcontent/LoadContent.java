package com.quaretec.shr.kms.classification.loadcontent;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.kms.classification.BioUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.LocaleUtils;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Builds a category tree from a directory tree and a document Bio for each file. It runs in two
 * roles: main() parses the arguments on the client and sends them over SOAP, and
 * triggerLoadContent() re-parses the same arguments and does the loading.
 */
public class LoadContent {

	/**
	 * Serves both as the Bio type and as the table prefix in the locale query.
	 */
	private static final String LOCALE_BIO = "locale";
	private static final String SERVER_URL_POSTFIX = "/ecs/webservices/LoadContent";

	// Default values for several parameters
	/** The default document type to create if not otherwise specified */
	public static final String DEFAULT_DOCUMENT_TYPE = "knowledge_document";

	/** Default for whether empty categories will be created */
	public static final boolean DEFAULT_CREATE_EMPTY_CATEGORIES = true;

	/** The document status of created documents unless otherwise specified */
	public static final String DEFAULT_DOCUMENT_STATUS = "Draft";

	/** The default locale for created documents unless otherwise specified */
	public static final String DEFAULT_LOCALE = "en_US";
	
    
	/** The URI of the LoadContent Web service */
	public static   String      SERVICE_URI ="urn:epiphany.com:LoadContent";

    /**
     * Raw command line, sent unchanged to the server so that it can parse it again.
     */
    protected String[] _args;
	/** Percent of the input data that should be used for the dataset. */
	protected Double _datasetScaleRatio = null;
	
	/** Seed for the pseudo-random number generator used to select the data 
	 * subset to be loaded */
	protected Long _seed = null;
	
	/** The root directory used for creating documents */
	protected String            _rootDirectory;

	/** The name of the repository the root category is added to */
	protected String            _repositoryName = null;
	
	protected Bio				_repositoryBio = null;		// calculated

	/** The top Category is assigned to this category. Would be supplied by user, 
	 * if no category is specified it will be equal to rootDirectory */
	protected String            _rootCategoryName;
	
	/** The url of the server to call to load the content. */
    protected String        _serverURL;

	/** The doctype of the created documents */
	protected String _docType		= DEFAULT_DOCUMENT_TYPE;

	/** Whether we should create categories that contain no documents and
	 * no sub categories with documents in them
	 */
	protected boolean _createEmptyCategories = true;
	
	/** The document status to set for created documents */
	protected String _documentStatus = DEFAULT_DOCUMENT_STATUS;
	
	/** The locale for created documents */
	protected String _locale = DEFAULT_LOCALE;

	/** The expiration date to assign all of the documents */
	protected Calendar _expirationDate = null;

	/**
	 * A static logger that will be used to log any exceptions 
	 * as well as any progression through the program at an informational level.
	 */
	protected static ILoggerCategory _logger = LoggerFactory.getInstance(LoadContent.class);


	/** Object used to help figure out what the category name is given a directory name*/
	protected CategoryManager _categoryManager;

	/** Random number generator to perform the decision to add the doc to the data set
	 * or not */
	protected Random _rand;

	/** Whether we should collect the skipped docs */
	protected boolean _collectSkippedDocs = false;

	/** A list of the names of the files that were skipped */
	protected ArrayList _skippedDocs = new ArrayList();
	
	/** Keep track of whatever statistics the code would like to report back
	 * to the caller
	 */
	protected LoadContentStats _stats = new LoadContentStats();
	
	private static final String DIRECTORY_NOT_FOUND_PREFIX = "Directory argument";

	public LoadContent(){
	
	}
	
	/**
	 * Any invalid argument logs, prints the usage and throws an IllegalArgumentException. _args
	 * is set only after parsing succeeds.
	 */
	public LoadContent(String [] args){
		try{
			parseArgs(args);
		}
		catch(EpiException e){
			this._logger.error(e);
			printUsage();
			throw new IllegalArgumentException(e.getMessage());
		}		
		_args = args;
	}
	
	/**
	 * Load content starting at rootDirectory, adding it to the repository 
	 * repositoryName and assigning rootCategoryName to the top category.
	 * Documents created will have document status documentStatus, document type docType and will expire on expirationDate
	 * locale will be used as the local for documents which get created
	 * 
	 * @param rootDirectory
	 * @param rootCategoryName
	 * @param repositoryName
	 * @param docType
	 * @param locale
	 * @param datasetScaleRatio
	 * @param seed
	 * @param documentStatus
	 * @param expirationDate
	 * @throws Exception
	 */
	public LoadContent(String rootDirectory, String rootCategoryName, String repositoryName,
				   String docType, String locale, Double datasetScaleRatio, Long seed, String documentStatus, 
				   Calendar expirationDate)
		throws Exception
	{
		this._rootDirectory = rootDirectory;
		this._repositoryName = repositoryName;
		this._rootCategoryName = rootCategoryName;
		this._datasetScaleRatio = datasetScaleRatio;
		this._seed = seed;
		
		if(docType != null)
			this._docType = docType;

		if(locale != null)
			this._locale = locale;
		
		if(documentStatus != null)
			this._documentStatus = documentStatus;
		
		this._expirationDate = expirationDate;		
	}
	
	/**
	 * Run a content load using the arguments defined in args and return the
	 * statistics gathered during the run.
	 * 
	 * @param args the commandline args that determine which data set will have
	 * load run against it 
	 * @return the statistics that were gathered during this run of content load
	 * 
	 * @throws EpiException 
	 */
	public static LoadContentStats triggerLoadContent(String args[]) 
		throws EpiException 
	{
		// This is the method makeSoapCall invokes by name, so every server-side load passes
		// through parseArgs, including its -serverUrl and -e checks.
		LoadContent loader = new LoadContent(args);
		loader.loadContent();
		LoadContentStats stats = loader.getStats();
		return stats;
	}
	
	/**
	 * Sets whether we should collect the name of the filed that are skipped
	 * in the list held by this instance. For performance or memory reasons,
	 * the caller may not want to override the default behavior which is to 
	 * not collect the skipped docs.
	 * 
	 * @param collectSkippedDocs whether to collect the names of the skipped 
	 * docs
	 */
	public void  setCollectSkippedDocs(boolean collectSkippedDocs){
		_collectSkippedDocs = collectSkippedDocs;
	}

	/**
	 * Get the list of skipped documents of content load.
	 * @see #setCollectSkippedDocs(boolean)
	 * 
	 * @return the list of skipped documents
	 */
	public ArrayList getSkippedDocs(){
		return _skippedDocs;
	}
	
	/**
	 * Get the statistics for this run of content load.
	 * 
	 * @return the statistics
	 */
	public LoadContentStats getStats()
	{
		return this._stats;
	}

	/**
	 * Set whether we should create empty categories, i.e. categories with no
	 * documents assigned to them and no categories with documents assigned 
	 * to them below them.
	 *
	 * @param createEmptyCategories whether or not empty categories should be
	 * created
	 */
	public void setCreateEmptyCategories(boolean createEmptyCategories)
	{
		this._createEmptyCategories = createEmptyCategories;
	}

	/**
	 * Creates one category for directoryName, then recurses depth first. Only the top call gets
	 * the caller's repository flag; nested directories always pass 0.
	 */
	protected void readInDocs(UnitOfWork uow, String directoryName, Bio parentCategoryBio, Category parentCategory, int repository)
		throws EpiException
	{
		// Counts every visited directory, empty ones included.
		_stats._processedDirectories++;

		int localDocCounter = 0;
		int localDirCounter = 0;

		File directory = null;
		Category category = null;
		Bio categoryBio = null;

		directory = new File(directoryName);
		if(! directory.isDirectory()){
			throw new EpiException("EXP_INVALID_DIRECTORY",
								   "Directory argument {0} was not a valid directory",
								   new String[]{directoryName});
		}
		// We're getting a category for the directory that is about to be recursed
		// into. For the directory which originally started it all, we allow the 
		// root category to be overriden.
		String categoryFullName = directoryName;
		// Only the top call receives _rootDirectory unchanged. Nested calls pass absolute paths,
		// so only the top category takes the -c name.
		if(directoryName.equals(_rootDirectory)){
			categoryFullName = _rootCategoryName;
		}

		category = new Category(categoryFullName, parentCategory);

		// The category is created before the listing, so an empty or unreadable directory still
		// produces a category.
		categoryBio = createCategoryBio(uow, category.getCategoryName(), parentCategoryBio, repository);

		File[] files = directory.listFiles();
		// listFiles returns null on an I/O error. In that case, as with an empty directory, the
		// per-directory logs are skipped.
		if(files == null || files.length < 1){
			return;
		}
		else{
			for(int i=0; i<files.length; i++){
				File file = files[i];
				if(file.isFile()){
					localDocCounter++;

					String fileName = file.getAbsolutePath();

					_logger.info("LOG_KMS_LOAD_CONTENT_PROCESSING_FILE", "Processing file: {0}",
								 SuggestedCategory.KMS, fileName);

					if(_datasetScaleRatio != null)
					{
						// nextDouble is in [0, 1) and a file is kept when the value is at most the
						// ratio. A ratio of 1.0 therefore keeps every file, and 0.1 keeps about
						// one file in ten. The same seed picks the same subset only if listFiles
						// returns the files in the same order.
						double random = _rand.nextDouble();
						
						if(random > _datasetScaleRatio)
						{
							//Only collect the skipped docs if asked to do so,
							//since this routine is used to load up such large
							//data sets we may blow out our memory otherwise. 
							if(_collectSkippedDocs == true)						
								_skippedDocs.add(fileName);
							
							_stats._skippedDocs += 1;

							continue;
						}
					}

					// Skipped files are never read into a Document.
					Document doc = Document.createNewDocument(fileName, _docType, _locale, _documentStatus, _expirationDate);

					Bio docBio = doc.createDocBio(uow);

					addDocToCategory(uow, docBio, categoryBio);
					_stats._createdDocs++;
				}
				else if (file.isDirectory()){
					localDirCounter++;

					String dirName = file.getAbsolutePath();
					_logger.info("LOG_KMS_LOAD_CONTENT_RECURSING",
								 "Recursing into directory: {0}",
								 SuggestedCategory.KMS, dirName);
					readInDocs(uow, dirName, categoryBio, category, 0);
				}
			}

			_logger.info("LOG_KMS_LOAD_CONTENT_PROCESSED_FILES",
						 "Processed {0} files in directory {1}",
						 SuggestedCategory.KMS,
						 String.valueOf(localDocCounter), directoryName);

			if(localDirCounter != 0){
				_logger.info("LOG_KMS_LOAD_CONTENT_PROCESSED_DIRS",
							 "Processed {0} directories in directory {1}",
							 SuggestedCategory.KMS,
							 String.valueOf(localDirCounter), directoryName);
			}
		}
	}

	/**
	 * The ordering matters: the root category name must default before CategoryManager is built
	 * and before readInDocs compares directory names.
	 */
	public void loadContent()
		throws EpiException
	{
		long st = System.currentTimeMillis();

		if(_rootCategoryName == null)
			_rootCategoryName = _rootDirectory;

		// With -seed the sampling is repeatable. Without it, each run selects a different subset.
		_rand = (this._seed != null) ? new Random(this._seed.longValue()) : 
			new Random();

		EpnyCriticalMessage.log("LoadContent beginning. Loading content from directory {0}.",
						  _rootDirectory);

		logParameters();

		_categoryManager = new CategoryManager(_rootCategoryName);

		populateBios();

		long et = System.currentTimeMillis();

		_logger.info("LOG_KMS_LOAD_CONTENT_TOOK",
					 "Load content took {0} milliseconds to execute",
					 SuggestedCategory.KMS, String.valueOf(et-st));

		EpnyCriticalMessage.log("LoadContent completed succesfully.");
	}

	protected void populateBios()
		throws EpiException
	{
		BioService bioService = null;
		UnitOfWork uow = null;

		try{
			bioService = BioUtil.getBioService();
			uow = BioUtil.getUOW(bioService);

			//locale
			validateLocale(uow);

			// If no repository has been asked for, then just return the system
			// category, which will ultimately end up hanging the newly created
			// category under the system root repository.
			int catIsRepo;

			// With no -r, the top category hangs under the system root "Root_" + docType and is
			// flagged as a repository (catIsRepo 1).
			if(_repositoryName == null){
				_repositoryBio = getRootBio( uow );
				catIsRepo = 1;
			}
			else{
				catIsRepo = 0;
				// If a specific repository was asked for, then we better find it.
				try{
					_repositoryBio = BioUtil.findCategory(_repositoryName, uow);
				}
				catch(EpiException e){
					throw new EpiException("EXP_KMS_LOAD_CONTENT_NO_REPOSITORY_FOUND",
										   "Cannot locate repository with the name of {0}. Please ensure that this is a valid repository in the system.",
										   new String[]{_repositoryName});
				}

				// A named repository must hold exactly the document type being loaded. For
				// example, a repository of another type fails before any category is created.
				String repositoryBioType = (String)_repositoryBio.get("km_doc_bio_type_name");
				if(!_docType.equals(repositoryBioType)){
					throw new EpiException("EXP_KMS_LOAD_CONTENT_INVALID_REPOSITORY_FOUND",
										   "The repository with the name of {0} holds content of type {1} and is therefore not able to hold content of type {2}. Please specify a valid repository of type {2}.",
										   new String[]{_repositoryName, repositoryBioType, _docType});
				}
					


			}
			
			readInDocs(uow, _rootDirectory, _repositoryBio, null, catIsRepo);

			// Documents are also saved one at a time in addDocToCategory. This save commits
			// whatever remains.
			uow.save();
		}
		finally{
			if(uow != null){
				uow.close();
			}

			if(bioService != null){
				bioService.cleanup();
			}
		}
		// After cleanup, then we can log the stats which we have gathered
		logStats(_stats);
	}

	private void validateLocale(UnitOfWork uow)
		throws EpiException
	{
		if(_locale != null){
			// The locale must exist as a locale Bio. parseArgs has already normalised _locale, so
			// the normalised form is what is looked up.
			Query q = new Query(LOCALE_BIO, LOCALE_BIO + ".locale_name = '" + _locale + "'", "");
			BioCollection localeColl = uow.findByQuery(q);

			if(localeColl.size() == 0){
				throw new EpiException("EXP_KMS_INVALID_LOCALE_PARAMETER",
									   "Invalid locale specified: {0}",
									   new String[]{_locale});
			}
		}
	}

	private void addDocToCategory(UnitOfWork uow, Bio docBio, Bio categoryBio)
		throws EpiException
	{
		BioUtil.createMembership(uow, categoryBio, docBio);
		// Saves after every document, not once per directory.
		uow.save();
	}


	/**
	 * Create a category Bio with the specified name under the given parent.
	 * A category created directly under the repository is logged, and is
	 * marked as a repository itself when no repository name was given.
	 */
	protected Bio createCategoryBio(UnitOfWork uow, String categoryName, Bio parentCategoryBio, int catIsRepo)
		throws EpiException
	{

		// Identity comparison. It is true only for the top category, because only the top
		// readInDocs call receives _repositoryBio as its parent.
		boolean addedToRepository = (parentCategoryBio == _repositoryBio);

		Bio categoryBio = BioUtil.createCategory(uow, categoryName, parentCategoryBio, 
												 Metadata.getInstance().getBioType( _docType ),
												 catIsRepo);

		_stats._createdCategories++;

		if(addedToRepository){
			if(_repositoryName == null){
				// With no -r, the new top category itself becomes the repository.
				categoryBio.set("repository", String.valueOf(1));
				_logger.info("LOG_KMS_LOAD_CONTENT_MADE_CAT_REPOSITORY",
							 "Made root category: {0} a repository using system category: {1} as parent",
							 SuggestedCategory.KMS,
							 categoryBio.get("km_name"),
							 _repositoryBio.get("km_name"));
							
			}
			else{
				_logger.info("LOG_KMS_LOAD_CONTENT_ADDED_CAT_TO_REPOSITORY",
							 "Created top level category: {0} under repository: {1}",
							 SuggestedCategory.KMS,
							 categoryBio.get("km_name"),
							 _repositoryBio.get("km_name"));
			}
		}

		return categoryBio;
	}

	private Bio getRootBio(UnitOfWork uow)
		throws EpiException
	{
		// For example, the default doc type gives "Root_knowledge_document".
		String RootCategory = ("Root_" + _docType);
		Bio repositoryBio = null;

		Query q = new Query("km_category","km_category.km_name = '" + QueryHelper.escape(RootCategory) + "'","");
		BioCollection Categories_collection = uow.findByQuery(q);
			// If several categories share the name, the first one returned is used.
			if(Categories_collection.size()>0){
				repositoryBio = Categories_collection.elementAt(0);
			}
		if(repositoryBio == null){
			throw new EpiException("EXP_KMS_NO_REPOSITORY_BIO_FOUND",
					"Unable to find internal root repository Bio corresponding to BIO type: {0}",
					new String[]{_docType});			
		}

		return repositoryBio;
	}


	/**
	 * A flag given as the last argument, with no value after it, prints a message and the usage
	 * and throws an IllegalArgumentException.
	 */
	private static String safeGetArg(String[] args, int which, String gettingFor)
	{
		if(which < 0 || which >= args.length){
			String msg = "No value specified for " + gettingFor;
			System.out.println(msg);
			printUsage();
			throw new IllegalArgumentException(msg);
		}
		return args[which];
	}

	/**
	 * Parse the command line arguments and confirm that they are valid
	 *
	 * @param args command line arguments
	 * 
	 * @throws EpiException encapsulating the invalid argument
	 */
	public void parseArgs(String[] args)
		throws EpiException
	{
		String expirationDateString = null;

		if(args != null) {
			for(int i=0; i<args.length; i++){
				String arg = args[i];

				// Flags are matched case-insensitively. Each flag that takes a value advances i
				// past that value.
				if(arg.equalsIgnoreCase("-docType")){
					i++;
					this._docType = safeGetArg(args, i, "-docType");
				}
				else if (arg.equalsIgnoreCase("-serverUrl")) {
					i++;
					this._serverURL = safeGetArg(args, i, "-serverUrl");
				}
				else if(arg.equalsIgnoreCase("-locale")){
					i++;
					this._locale = safeGetArg(args, i, "-locale");
				}			
				else if(arg.equalsIgnoreCase("-s")){					
					// -s takes an integer percent: "-s 10" becomes 0.10. A non-integer throws
					// NumberFormatException, not EpiException.
					this._datasetScaleRatio = new Double(Integer.parseInt(
							safeGetArg(args, ++i, "-s"))/100.0);
				}
				else if(arg.equalsIgnoreCase("-seed")){
					this._seed = new Long(safeGetArg(args, ++i, "-seed"));					
				}
				else if(arg.equalsIgnoreCase("-d")){
					i++;
					this._rootDirectory = safeGetArg(args, i, "-d");
				}
				else if(arg.equalsIgnoreCase("-c")){
					i++;
					this._rootCategoryName = safeGetArg(args, i, "-c");
				}
				else if(arg.equalsIgnoreCase("-r")){
					i++;
					this._repositoryName = safeGetArg(args, i, "-r");
				}
				else if(arg.equalsIgnoreCase("-createEmptyCategories")){
					this._createEmptyCategories = true;
				}
				else if(arg.equalsIgnoreCase("-status")){
					i++;
					this._documentStatus = safeGetArg(args, i, "-status");
				}
				else if(arg.equalsIgnoreCase("-e")){
					i++;
					expirationDateString = safeGetArg(args, i, "-e");
				}
				else if(arg.equalsIgnoreCase("-help") || arg.equalsIgnoreCase("-h") ||
						arg.equalsIgnoreCase("-?")){
					LoadContent.printUsage();
					System.exit(0);
				}
				else{
					System.out.println("Unknown argument: " + arg);
					LoadContent.printUsage();
					throw new IllegalArgumentException("Unknown argument: " + arg);
				}
			}
		}
		else {
			// No arguments: show the usage
			LoadContent.printUsage();
			// A null array shows the usage and exits with status 0.
			System.exit(0);
		}

		// Now do some validation of options
		if ((_serverURL == null) || _serverURL.equals("")){
			throw new EpiException("EXP_KMS_PARSING_ARGS_1", 
					"A valid server URL must be specified.");
		}
		
		if(_serverURL.endsWith("/") || _serverURL.endsWith("\\")){
			_serverURL = _serverURL.substring(0, _serverURL.length()-1);
		}

		_serverURL += SERVER_URL_POSTFIX;

		if(_rootDirectory == null){
			throw new EpiException("EXP_KMS_PARSING_ARGS_2",
								   "Root directory must be specified.");
		}
		
		// The valid range is (0, 1], which means -s 1 through 100. Both 0 and 150 are rejected.
		if (_datasetScaleRatio != null && 
		 (_datasetScaleRatio.doubleValue() <= 0.0 || _datasetScaleRatio.doubleValue() > 1.0))
		{
			throw new EpiException("EXP_KMS_PARSING_ARGS_3",
					"Data set scale value is not great than 0 and less than equal to 100.");			
		}

		if(_locale != null){
			Locale locale = LocaleUtils.getLocaleFromString(_locale);
			if(locale == null){
				throw new EpiException("EXP_KMS_PARSING_ARGS_4",
									   "Locale {0} is not a valid locale",
									   new String[]{_locale});
			}
			// Stores the normalised Locale string, which validateLocale then looks up.
			_locale = locale.toString();
		}

		// -e is required even though the usage shows it in brackets.
		if(expirationDateString == null){
			throw new EpiException("EXP_KMS_PARSING_ARGS_5",
								   "ExpirationDate must be specified as a '-e' argument.");
		}
		else{
			Locale localeForParsingExpiration = LocaleUtils.getLocaleFromString(DEFAULT_LOCALE);

		 	try {
		      	// The pattern needs a time-zone token at the end, as in the usage sample. The
		      	// default SimpleDateFormat is lenient, so out-of-range fields roll over instead of
		      	// failing.
		      	Date dt = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss z").
		        	parse(expirationDateString);
				_expirationDate = Calendar.getInstance();
				_expirationDate.setTime(dt);
		    }
		    catch (ParseException e) {
				throw new EpiException("EXP_KMS_PARSING_ARGS_6",
									   "Expiration date {0} is not a valid date",
									   e, new Object[]{expirationDateString});
		    }
		}
	}

	public static void printUsage(){
		System.out.println("");
		System.out.println("");
		System.out.println("LoadContent enables you to create a document tree based on files");
		System.out.println("and directories on disk.");
		System.out.println("Directories are created as categories while files are created as");
		System.out.println("knowlege_document BIOs.");
		System.out.println("LoadContent command line options are");
		System.out.println("");

		System.out.println("-serverUrl <server_url> -d <root_directory>");
		System.out.println("[-c <root_category_name>] [-r <repository_name>]");
		System.out.println("[-s <dataset_scale_ratio>] [-locale <locale>]");
		System.out.println("[-e <expiration_date>] [-status <document_status>]");
		System.out.println("");

		System.out.println("<server_url>    Application Server URL to connect - typically ");
		System.out.println("    http://<hostname>[:<portnum>]/instance_name");
		System.out.println("");

		System.out.println("<root_directory>    Root directory for which to create files. Files");
		System.out.println("    and directories below this directory will be added as Bios. This");
		System.out.println("    directory should be accessible by the server specified in the ");
		System.out.println("    serverURL parameter.");

		System.out.println("");
		System.out.println("<root_category_name>    Category name to assign to top category.");
		System.out.println("    If omitted, then root directory name is used instead");

		System.out.println("");
		System.out.println("<repository_name>    Name of repository that the root category should be");
		System.out.println(" added to. If omitted, then a new repository is created out of the root ");
		System.out.println(" category.");

		System.out.println("");
		System.out.println("<dataset_scale_ratio>   Load only certain percent of the data.");
		System.out.println("    For example, -s 10 loads only 10% of the data");

		System.out.println("");
		System.out.println("<locale>    Locale to use for documents that are created. Default is " + DEFAULT_LOCALE + ".");
		
		System.out.println("");
		System.out.println("<expiration_date>    Date when the documents loaded will be expired. ");

		System.out.println("");
		System.out.println("<document_status>  Documents will be created with the specified status.");
		System.out.println("    Default is \"" + DEFAULT_DOCUMENT_STATUS + "\".");
		
		System.out.println("");
		System.out.println("Sample usage:");
		System.out.println("");

		System.out.println("loadcontent -serverUrl http://localhost/epiphany -d c:\\mynewrepository");
		System.out.println("     Create a new repository called \"mynewrepository\" using c:\\mynewpository");
		System.out.println("     as the root source for documents.");
		
		System.out.println("");
		System.out.println("loadcontent -serverUrl http://localhost/epiphany -d c:\\docs -c mynewcategory -r mynewrepository");

		System.out.println("     Create a subcategory called \"mynewnewcategory\" under existing repository");
		System.out.println("     \"mynewrepository\" with c:\\docs as the root source for documents.");

		System.out.println("");
		System.out.println("loadcontent -serverUrl http://localhost/epiphany -d c:\\docs -status Published -e \"1/20/2005 00:00:00 PST\"");
		System.out.println("     Create a new repository called \"docs\" using c:\\docs as the root source");
		System.out.println("     for documents. Mark all documents as published and as expiring on the 20th");
		System.out.println("     of January, 2005, midnight, Pacific Standard Time.");
		
		System.out.println("");
	}

	/**
	 * Log the parameters that we have received for this run of load content.
	 */
	protected void logParameters(){
		_logger.info("LOG_KMS_LOADCONTENT_PARAMS_1",
					 "LoadContent parameters:", SuggestedCategory.KMS);

		_logger.info("LOG_KMS_LOADCONTENT_PARAMS_2", "{0}: {1}", SuggestedCategory.KMS,
					 new String[]{"Server URL", _serverURL});

		_logger.info("LOG_KMS_LOADCONTENT_PARAMS_2", "{0}: {1}", SuggestedCategory.KMS,
					 new String[]{"Root directory", _rootDirectory});

		if(_rootCategoryName != null) {
			_logger.info("LOG_KMS_LOADCONTENT_PARAMS_2", "{0}: {1}", SuggestedCategory.KMS,
						 new String[]{"Root category name: ", _rootCategoryName});
		}

		if(_repositoryName != null) {
			_logger.info("LOG_KMS_LOADCONTENT_PARAMS_3", "Adding root category under repository named: {0}",
						 SuggestedCategory.KMS, new String[]{_repositoryName});
		}

		_logger.info("LOG_KMS_LOADCONTENT_PARAMS_4", "Percent of docs to consider for dataset: {0}",
				 SuggestedCategory.KMS, new Object[]{this._datasetScaleRatio});

		_logger.info("LOG_KMS_LOADCONTENT_PARAMS_2", "{0}: {1}", SuggestedCategory.KMS,
					 new String[]{"Locale", _locale});

		_logger.info("LOG_KMS_LOADCONTENT_PARAMS_2", "{0}: {1}", SuggestedCategory.KMS,
					 new String[]{"Doc type", _docType});

		if(_documentStatus != null){
			_logger.info("LOG_KMS_LOADCONTENT_PARAMS_2", "{0}: {1}", SuggestedCategory.KMS,
						 new String[]{"Doc status", _documentStatus});
		}

		if(_expirationDate != null){
			_logger.info("LOG_KMS_LOADCONTENT_PARAMS_2", "{0}: {1}", SuggestedCategory.KMS,
						 new Object[]{"Expiration Date", _expirationDate.getTime()});
		}
	}



	public static void main(String[] args)
		throws EpiException, ServiceException
	{
		// Runs on the client. It reads no files locally; the server must be able to reach the -d
		// path.
		LoadContent lc = new LoadContent(args);		
		lc.logParameters();
		lc.makeSoapCall();
	}

	public void makeSoapCall()
		throws EpiException, ServiceException
	{
        Service  service = new Service();
        Call     call    = null;

        call = (Call) service.createCall();

        // The whole argument array travels as a single SOAP array parameter.
        call.addParameter("args", Constants.SOAP_ARRAY, ParameterMode.IN);

		QName qname = new QName("urn:LoadContentService", "LoadContentStats");

        // The bean serializer mapping lets Axis rebuild the returned LoadContentStats. The QName
        // must match the return type set below.
        call.registerTypeMapping(LoadContentStats.class, qname,
								 new BeanSerializerFactory(LoadContentStats.class, qname),
								 new BeanDeserializerFactory(LoadContentStats.class, qname));

		URL url = null;
		try{
			url = new URL ( _serverURL );
		}
		catch( MalformedURLException ex ){
		  throw new EpiException("EXP_KMS_INVALID_SERVER_URL",
								 "Error in contacting specified server URL: {0}. \nPlease ensure this is a valid URL of a running server.",
								 ex, new String[]{_serverURL});
		}

		call.setTargetEndpointAddress( url );
        call.setOperationName( SERVICE_URI );

		call.setReturnClass(LoadContentStats.class);
        call.setReturnType(qname);

		ConfigService configService = ConfigService.getInstance();
		int contentLoadTimeoutMilliseconds = configService.safeGetInt("KMS", "content_load_request_timeout");
		// An unset value (0) falls back to 3600000 ms, which is one hour.
		if(contentLoadTimeoutMilliseconds == 0){
			contentLoadTimeoutMilliseconds = 3600000;
		}

		call.setTimeout(new Integer(contentLoadTimeoutMilliseconds));

		LoadContentStats stats = null;

		try{
			stats = (LoadContentStats) call.invoke(SERVICE_URI, "triggerLoadContent", new Object[] { _args });
		}
		catch(RemoteException e){
			// For a SOAP fault only the fault string is printed and no stats are logged. Any other
			// RemoteException is wrapped and thrown.
			if(e instanceof AxisFault){
				// Print only the fault message instead of the full stack trace.
				AxisFault fault = (AxisFault)e;
				String faultString = fault.getFaultString();
				System.out.println(faultString);
				return;
			}

			throw new EpiException("EXP_KMS_LOAD_CONTENT",
								   "Error encountered when contacting the server {0} to load content.",
								   e, new String[]{_serverURL});
		}

		// A null result is logged as an error rather than thrown.
		if( stats == null ) {
			_logger.error("LOG_KMS_NO_LOADCONTENT_STATS_RECEIVED", "No stats (null object) received from server that was invoked to load content. Please check the server logs for more information.", 0L); 
		}
		else {
			logStats(stats);
		}
	}

	/**
	 * Processed files is created plus skipped. For example, 90 created and 10 skipped gives 100.
	 */
	protected static void logStats(LoadContentStats stats){

		_logger.info("LOG_KMS_LOAD_CONTENT_LOG_STATS_1",
					 "Processed files: {0}",
					 SuggestedCategory.KMS, 
					 String.valueOf(stats.getCreatedDocs() +
					 stats.getSkippedDocs()));

		_logger.info("LOG_KMS_LOAD_CONTENT_LOG_STATS_2",
					 "Created documents: {0}",
					 SuggestedCategory.KMS, 
					 String.valueOf(stats.getCreatedDocs()));

		_logger.info("LOG_KMS_LOAD_CONTENT_LOG_STATS_3",
					 "Skipped documents: {0}",
					 SuggestedCategory.KMS, 
					 String.valueOf(stats._skippedDocs));

		_logger.info("LOG_KMS_LOAD_CONTENT_LOG_STATS_4",
					 "Traversed directories: {0}",
					 SuggestedCategory.KMS, 
					 String.valueOf(stats.getProcessedDirectories()));

		_logger.info("LOG_KMS_LOAD_CONTENT_LOG_STATS_5",
					 "Created categories: {0}",
					 SuggestedCategory.KMS, 
					 String.valueOf(stats.getCreatedCategories()));
	}

}
