/*
 * Holds an AIL version read from two sources, the application-info version string and the
 * Implementation-Version attribute of a jar manifest, and checks whether the two agree. The
 * constructor and both update methods follow one sequence: parse one or both sources into that
 * source's own fields, then compare the two base numbers and log an error, a warning or an info
 * line. Each parse keeps its source's earlier values when the input is null or unusable, and it
 * rolls them back when anything is thrown. The combined getters pick a value for each field
 * separately, first from the jar, then from the application, then from a built-in default.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.misc.LibraryVersion;
import com.genesyslab.ail.ApplicationInfo;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Encapsulates data for an AIL version.
 * <p>
 * Stores the basic information about the AIL version
 * (full number, base number, primary thru quaternary digits) in its member fields.
 * <p>
 * The basic information is acquired by reading the AIL application-info and the AIL jar-file.
 */
public class AilVersion
    implements LibraryVersion
{
    // Our logger
    private ILoggerCategory _logger = LoggerFactory.getInstance(AilVersion.class);

    /**
     * Version number for AIL version 7.2
     */
    public static final Double SEVEN_DOT_TWO = new Double(7.2);

    /**
     * Version number for AIL version 7.1
     */
    public static final Double SEVEN_DOT_ONE = new Double(7.1);

    /**
     * Version number for AIL version 7.0
     */
    public static final Double SEVEN_DOT_ZERO = new Double(7.0);

    /**
     * Version number for AIL version 6.5
     */
    public static final Double SEVEN_DOT_FIVE = new Double(6.5);

    /**
     * Delimiter dot ('.')
     */
    public static final String DELIMITER_DOT = ".";

    // Member fields that store information about the AIL version from the application and the jar,
    // as well as basic parsing after retrieval

    private String _fullNumberFromApp;
    /**
     * Base number of the application version, built as a Double from the text of the first two
     * parts joined by a dot, so "7.2.1" gives 7.2. It stays null until an application parse
     * succeeds.
     */
    private Double _baseNumberFromApp;
    /**
     * First part of the application version. It is written only after every token has parsed, so a
     * non-numeric part never leaves this field half-updated.
     */
    private Integer _primaryDigitsFromApp;
    /**
     * Kept from the previous parse when the new string has just one part. If it is still null at
     * that point, building the base number throws, and the whole application parse is rolled back.
     */
    private Integer _secondaryDigitsFromApp;
    /**
     * Needed to build the application full number. A version string with two parts, parsed when
     * this field is still null, therefore fails, and every application field returns to its
     * earlier value.
     */
    private Integer _tertiaryDigitsFromApp;

    private String _fullNumberFromJar;
    /**
     * Compared with the application base number during validation. It carries only the first two
     * parts read as a decimal, so "7.10" gives 7.1 and ranks below "7.9", which gives 7.9, and
     * "7.10" counts as equal to "7.1".
     */
    private Double _baseNumberFromJar;
    private Integer _primaryDigitsFromJar;
    /**
     * Kept from the earlier jar parse when the new version has a single part. A null value here
     * then makes the base-number step throw and triggers rollback.
     */
    private Integer _secondaryDigitsFromJar;
    private Integer _tertiaryDigitsFromJar;
    /**
     * Only the jar keeps a fourth part. The application parse reads at most three, so the combined
     * getter has no application fallback for this one.
     */
    private Integer _quaternaryDigitsFromJar;

    // Defaults

    private static final Integer DEFAULT_PRIMARY_DIGITS     = IntegerConstants.getInteger( 6 );
    private static final Integer DEFAULT_SECONDARY_DIGITS   = IntegerConstants.getInteger( 5 );
    private static final Integer DEFAULT_TERTIARY_DIGITS    = IntegerConstants.ZERO;
    private static final Integer DEFAULT_QUATERNARY_DIGITS  = IntegerConstants.ZERO;

    /**
     * Built the same way as a parsed base number, by joining the default primary and secondary
     * digit text with a dot and reading the result as a Double.
     */
    private static final Double DEFAULT_BASE_NUMBER = new Double( DEFAULT_PRIMARY_DIGITS.toString().
            concat( DELIMITER_DOT ).concat( DEFAULT_SECONDARY_DIGITS.toString() ) );

    /**
     * Double.toString of the default base number, followed by the default tertiary and quaternary
     * digits, each joined with a dot. This gives the same four-part shape as a full number built
     * from a jar.
     */
    private static final String DEFAULT_FULL_NUMBER = DEFAULT_BASE_NUMBER.toString().
            concat( DELIMITER_DOT ).concat( DEFAULT_TERTIARY_DIGITS.toString() ).
            concat( DELIMITER_DOT ).concat( DEFAULT_QUATERNARY_DIGITS.toString() );

    // AIL jar file package-attributes related constants

    private static final String MANIFEST_PACKAGEATTRIBUTESNAME_SYNTAX1_COM_GENESYSLAB_AIL = "com/genesyslab/ail";
    /**
     * The slash-terminated spelling is tried after the plain one. Manifest section names are
     * matched exactly, so a jar that names its package section either way is still read.
     */
    private static final String MANIFEST_PACKAGEATTRIBUTESNAME_SYNTAX2_COM_GENESYSLAB_AIL = "com/genesyslab/ail/";

    /**
     * Initializes from the AIL application-info and the AIL jar-file, then validates both against each other.
     */
    public AilVersion( ApplicationInfo appInfo, String jarFileName )
    {
        // Each initializer writes only its own source's fields, so the app-then-jar order does not
        // change the outcome. Validation has to come last because it reads both base numbers.
        initializeFromApp( appInfo );
        initializeFromJar( jarFileName );

        // Validation only logs. A mismatch neither throws nor changes any field, so callers get
        // the jar-first values from the combined getters regardless.
        validateBetweenAppAndJar();
    }

    /**
     * Updates this object from AIL jar file
     */
    public void updateFromJar( String jarFileName )
    {
        // A null or unreadable jar leaves the earlier jar fields in place. The validation that
        // follows then compares the old jar base number with the current application base number.
        initializeFromJar( jarFileName );

        validateBetweenAppAndJar();
    }

    /**
     * Updates this object from AIL application-info
     */
    public void updateFromApp( ApplicationInfo appInfo )
    {
        // A null application-info or version string leaves the earlier application fields in place
        // before validation runs again.
        initializeFromApp( appInfo );

        validateBetweenAppAndJar();
    }

    /**
     * Compares the base version numbers found from the AIL application and the AIL jar-file and logs the result.
     */
    private void validateBetweenAppAndJar()
    {
        // The null checks must come before the greater-than and less-than tests. Those comparisons
        // unbox both Doubles and would throw a NullPointerException if either were null.
        if ( _baseNumberFromApp == null && _baseNumberFromJar == null )
        {
            // Error - can't validate because both values are null

            _logger.error(
                    "LOG_CTI_AILVERSION_VALIDATE_APP_AND_JAR_NULL",
                            "AilVersion is invalid. Found base version number from AIL application and base version number from AIL jar-file both null.",
                            SuggestedCategory.CTI );

        }
        else if ( _baseNumberFromApp == null )
        {
            // Warning - can't validate app to jar because only jar value is non-null

            _logger.warn( "LOG_CTI_AILVERSION_VALIDATE_APP_NULL",
                    "AilVersion is incomplete. Found base version number from AIL application to be null.",
                    SuggestedCategory.CTI );
        }
        else if ( _baseNumberFromJar == null )
        {
            // Warning - can't validate jar to app because only app value is non-null

            _logger.warn( "LOG_CTI_AILVERSION_VALIDATE_JAR_NULL",
                    "AilVersion is incomplete. Found base version number from AIL jar-file to be null.",
                    SuggestedCategory.CTI );
        }
        else if ( _baseNumberFromApp > _baseNumberFromJar )
        {
            // Error

            _logger.error( "LOG_CTI_AILVERSION_VALIDATE_APP_GREATER",
                    "AilVersion is out-of-synch. Found base version number from AIL application to be greater than base version number from AIL jar-file. This will likely result in errors and unexpected behavior. Please ensure that the version of your AIL application template file in Genesys CME matches the version of the AIL jar-file. Then restart the Epiphany application server (base version number from app, base version number from jar) ({0}, {1})",
                    SuggestedCategory.CTI,
                    _baseNumberFromApp.toString(), _baseNumberFromJar.toString() );
        }
        else if ( _baseNumberFromApp < _baseNumberFromJar )
        {
            // Warning

            _logger.warn( "LOG_CTI_AILVERSION_VALIDATE_JAR_GREATER",
                    "AilVersion is out-of-synch. Found base version number from AIL application to be less than base version number from AIL jar-file. This may result in unexpected behavior. Please ensure that the version of your AIL application template file in Genesys CME matches the version of the AIL jar-file. Then restart the Epiphany application server (base version number from app, base version number from jar) ({0}, {1})",
                    SuggestedCategory.CTI,
                    _baseNumberFromApp.toString(), _baseNumberFromJar.toString() );

        }
        else
        {
            // Success

            _logger.info( "LOG_CTI_AILVERSION_VALIDATE_OK",
                    "AilVersion has been validated. Found base version number from AIL application is identical to base version number from AIL jar-file (base version number from app, base version number from jar) ({0}, {1})",
                    SuggestedCategory.CTI,
                    _baseNumberFromApp.toString(), _baseNumberFromJar.toString() );

        }
    }

    /**
     * Initializes members based on AIL jar file
     */
    private void initializeFromJar( String jarFileName )
    {
        // A null name is logged and the method returns before the rollback copies are taken, so no
        // jar field changes.
        if ( jarFileName == null )
        {
            _logger.error(
                    "LOG_CTI_AILVERSION_INITFROMJAR_NULL_FILENAME",
                    "AilVersion failed to initialize itself based on AIL jar-file. Received null input value for jar-file name. Will continue with existing version from jar (jar version: full number, base number, primary thru quaternary digits) ({0}, {1}, {2})",
                    SuggestedCategory.CTI,
                    _fullNumberFromJar,
                    _baseNumberFromJar != null ? _baseNumberFromJar.toString() : null,
                    new StringBuffer().append( _primaryDigitsFromJar != null ? _primaryDigitsFromJar.toString() : null ).append(", ").
                      append( _secondaryDigitsFromJar != null ? _secondaryDigitsFromJar.toString() : null ).append(", ").
                      append( _tertiaryDigitsFromJar != null ? _tertiaryDigitsFromJar.toString() : null ).append(", ").
                      append( _quaternaryDigitsFromJar != null ? _quaternaryDigitsFromJar.toString() : null ).
                      toString() );

            return;
        }

        // Save existing values for potential rollback

        Integer originalPrimaryDigitsFromJar = _primaryDigitsFromJar;
        // Copies of all six jar fields. The catch block puts them back, so a failure after the
        // digits were assigned, such as a NullPointerException while building the full number,
        // still leaves the previous consistent set.
        Integer originalSecondaryDigitsFromJar = _secondaryDigitsFromJar;
        Integer originalTertiaryDigitsFromJar = _tertiaryDigitsFromJar;
        Integer originalQuaternaryDigitsFromJar = _quaternaryDigitsFromJar;
        Double originalBaseVersionFromJar = _baseNumberFromJar;
        String originalFullVersionFromJar = _fullNumberFromJar;

        // Catches any Throwable, including the IOException from opening a missing or unreadable
        // file and the NumberFormatException from a non-numeric part. None of these reach the
        // caller.
        try
        {

            // Opens the named archive. A path that does not exist throws here, and control goes
            // straight to the catch block.
            JarFile jarFile = new JarFile( jarFileName );

            if ( jarFile == null )
            {
                _logger.error( "LOG_CTI_AILVERSION_INITFROMJAR_NULL_JARFILE",
                        "AilVersion failed to initialize itself based on AIL jar-file. Found null value for jar-file. Will continue with existing version from jar (jar version: full number, base number, primary thru quaternary digits) ({0}, {1}, {2})",
                        SuggestedCategory.CTI,
                        _fullNumberFromJar,
                        _baseNumberFromJar != null ? _baseNumberFromJar.toString() : null,
                        new StringBuffer().append( _primaryDigitsFromJar != null ? _primaryDigitsFromJar.toString() : null ).append(", ").
                          append( _secondaryDigitsFromJar != null ? _secondaryDigitsFromJar.toString() : null ).append(", ").
                          append( _tertiaryDigitsFromJar != null ? _tertiaryDigitsFromJar.toString() : null ).append(", ").
                          append( _quaternaryDigitsFromJar != null ? _quaternaryDigitsFromJar.toString() : null ).
                          toString() );

            }
            else
            {
                // JarFile.getManifest returns null when the archive has no manifest entry. That
                // case is logged, and the jar fields stay as they were.
                Manifest manifest = jarFile.getManifest();

                if ( manifest == null )
                {
                    _logger.error( "LOG_CTI_AILVERSION_INITFROMJAR_NULL_MANIFEST",
                            "AilVersion failed to initialize itself based on AIL jar-file. Found null value for jar-file manifest. Will continue with existing version from jar (jar version: full number, base number, primary thru quaternary digits) ({0}, {1}, {2})",
                            SuggestedCategory.CTI,
                            _fullNumberFromJar,
                            _baseNumberFromJar != null ? _baseNumberFromJar.toString() : null,
                            new StringBuffer().append( _primaryDigitsFromJar != null ? _primaryDigitsFromJar.toString() : null ).append(", ").
                              append( _secondaryDigitsFromJar != null ? _secondaryDigitsFromJar.toString() : null ).append(", ").
                              append( _tertiaryDigitsFromJar != null ? _tertiaryDigitsFromJar.toString() : null ).append(", ").
                              append( _quaternaryDigitsFromJar != null ? _quaternaryDigitsFromJar.toString() : null ).
                              toString() );

                }
                else
                {
                    // Per-section manifest entries. They are read here only so they can be logged
                    // at debug level.
                    Map entries = manifest.getEntries();

                    if ( _logger.isDebugEnabled() && entries != null )
                    {
                        _logger.debug( "LOG_CTI_AILVERSION_INITFROMJAR_ENTRIES",
                                "AilVersion entries from AIL jar-file manfest (entries) ({0})", SuggestedCategory.CTI,
                                entries.toString() );

                    }

                    // Stays null unless one of the three attribute sources below holds
                    // Implementation-Version.
                    String implementationVersion = null;

                    // The main section is checked first. The two package sections are consulted
                    // only when it lacks the key, and the first source that has it wins.
                    Attributes mainAttributes = manifest.getMainAttributes();
                    Attributes corePackageAttributes1 = manifest.
                                    getAttributes( MANIFEST_PACKAGEATTRIBUTESNAME_SYNTAX1_COM_GENESYSLAB_AIL );
                    Attributes corePackageAttributes2 = manifest.
                                    getAttributes( MANIFEST_PACKAGEATTRIBUTESNAME_SYNTAX2_COM_GENESYSLAB_AIL );

                    // Get implementation version, first from main attributes of manifest, then from package
                    // attributes of manifest.

                    if ( mainAttributes != null &&
                                    mainAttributes.containsKey( Attributes.Name.IMPLEMENTATION_VERSION ) == true )
                    {
                        // The value is taken as it is. Its format is checked only by the
                        // tokenizing and integer parsing further down.
                        implementationVersion = mainAttributes.getValue( Attributes.Name.IMPLEMENTATION_VERSION );

                        _logger.info( "LOG_CTI_AILVERSION_INITFROMJAR_CHECKED_MAINATTRIBUTES",
                               "AilVersion checked for implementation version from jar-file manifest main-attributes (main attribute name, main attribute value) ({0}, {1})",
                               SuggestedCategory.CTI,
                               Attributes.Name.IMPLEMENTATION_VERSION.toString(), implementationVersion );

                    }
                    else if ( corePackageAttributes1 != null &&
                                    corePackageAttributes1.containsKey( Attributes.Name.IMPLEMENTATION_VERSION ) == true )
                    {
                        implementationVersion = corePackageAttributes1.getValue( Attributes.Name.IMPLEMENTATION_VERSION );

                        _logger.info( "LOG_CTI_AILVERSION_INITFROMJAR_CHECKED_COREPACKAGEATTRIBUTES",
                               "AilVersion checked for implementation version from jar-file manifest core AIL package attributes (core AIL package-attributes name, attribute name, attribute value) ({0}, {1}, {2})",
                               SuggestedCategory.CTI,
                               MANIFEST_PACKAGEATTRIBUTESNAME_SYNTAX1_COM_GENESYSLAB_AIL,
                               Attributes.Name.IMPLEMENTATION_VERSION.toString(), implementationVersion );

                    }
                    else if ( corePackageAttributes2 != null &&
                                    corePackageAttributes2.containsKey( Attributes.Name.IMPLEMENTATION_VERSION ) == true )
                    {
                        implementationVersion = corePackageAttributes2.getValue( Attributes.Name.IMPLEMENTATION_VERSION );

                        _logger.info( "LOG_CTI_AILVERSION_INITFROMJAR_CHECKED_COREPACKAGEATTRIBUTES",
                               "AilVersion checked for implementation version from jar-file manifest core AIL package attributes (core AIL package-attributes name, attribute name, attribute value) ({0}, {1}, {2})",
                               SuggestedCategory.CTI,
                               MANIFEST_PACKAGEATTRIBUTESNAME_SYNTAX2_COM_GENESYSLAB_AIL,
                               Attributes.Name.IMPLEMENTATION_VERSION.toString(), implementationVersion );

                    }

                    // Reached when none of the three sources has the key. The jar fields are left
                    // untouched, but validation still runs afterwards.
                    if ( implementationVersion == null )
                    {
                        _logger.error( "LOG_CTI_AILVERSION_INITFROMJAR_NULL_IMPLVERSION",
                                "AilVersion failed to initialize itself based on AIL jar-file. Found null value for implementation version after checking main attributes, as well as core package attributes within jar-file manifest. Will continue with existing version from jar (core package attribute-set 1, core package attribute-set 2, jar version: full number, base number, primary thru quaternary digits) ({0}, {1}, {2}, {3}, {4})",
                                SuggestedCategory.CTI,
                                MANIFEST_PACKAGEATTRIBUTESNAME_SYNTAX1_COM_GENESYSLAB_AIL,
                                MANIFEST_PACKAGEATTRIBUTESNAME_SYNTAX2_COM_GENESYSLAB_AIL,
                                _fullNumberFromJar,
                                _baseNumberFromJar != null ? _baseNumberFromJar.toString() : null,
                                new StringBuffer().append( _primaryDigitsFromJar != null ? _primaryDigitsFromJar.toString() : null ).append(", ").
                                    append( _secondaryDigitsFromJar != null ? _secondaryDigitsFromJar.toString() : null ).append(", ").
                                    append( _tertiaryDigitsFromJar != null ? _tertiaryDigitsFromJar.toString() : null ).append(", ").
                                    append( _quaternaryDigitsFromJar != null ? _quaternaryDigitsFromJar.toString() : null ).
                                    toString() );

                    }
                    else
                    {
                        // Create tokenizer for version string, delimited by delimiter dot ('.')

                        StringTokenizer tokenizer = new StringTokenizer( implementationVersion, DELIMITER_DOT );

                        if ( tokenizer == null )
                        {
                            _logger.error( "LOG_CTI_AILVERSION_INITFROMJAR_NULL_TOKENIZER_FOR_IMPLVERSION",
                                    "AilVersion failed to initialize itself based on AIL jar-file. Found null value for tokenizer created from jar-file implementation version. Will continue with existing version from jar (jar version: full number, base number, primary thru quaternary digits) ({0}, {1}, {2})",
                                    SuggestedCategory.CTI,
                                    _fullNumberFromJar,
                                    _baseNumberFromJar != null ? _baseNumberFromJar.toString() : null,
                                    new StringBuffer().append( _primaryDigitsFromJar != null ? _primaryDigitsFromJar.toString() : null ).append(", ").
                                      append( _secondaryDigitsFromJar != null ? _secondaryDigitsFromJar.toString() : null ).append(", ").
                                      append( _tertiaryDigitsFromJar != null ? _tertiaryDigitsFromJar.toString() : null ).append(", ").
                                      append( _quaternaryDigitsFromJar != null ? _quaternaryDigitsFromJar.toString() : null ).
                                      toString() );

                        }
                        else
                        {
                            // StringTokenizer skips empty tokens, so "7..2" counts two tokens, 7
                            // and 2, and a string made only of dots counts zero.
                            int tokenCount = tokenizer.countTokens();

                            // Zero tokens, for example from an empty attribute value, is logged
                            // and leaves every jar field unchanged.
                            if ( tokenCount <= 0 )
                            {
                                _logger.error( "LOG_CTI_AILVERSION_INITFROMJAR_BAD_TOKEN_COUNT",
                                        "AilVersion failed to initialize itself based on AIL jar-file. Found token count less than or equal to zero, from tokenizer created from jar-file version. Will continue with existing version from jar (jar version: full number, base number, primary thru quaternary digits) ({0}, {1}, {2})",
                                        SuggestedCategory.CTI,
                                        _fullNumberFromJar,
                                        _baseNumberFromJar != null ? _baseNumberFromJar.toString() : null,
                                        new StringBuffer().append( _primaryDigitsFromJar != null ? _primaryDigitsFromJar.toString() : null ).append(", ").
                                          append( _secondaryDigitsFromJar != null ? _secondaryDigitsFromJar.toString() : null ).append(", ").
                                          append( _tertiaryDigitsFromJar != null ? _tertiaryDigitsFromJar.toString() : null ).append(", ").
                                          append( _quaternaryDigitsFromJar != null ? _quaternaryDigitsFromJar.toString() : null ).
                                          toString() );

                            }
                            else
                            {
                                // The parts are parsed into locals first, so a
                                // NumberFormatException in any part is thrown before a field is
                                // written.
                                int newPrimaryDigits = 0;
                                int newSecondaryDigits = 0;
                                int newTertiaryDigits = 0;
                                int newQuaternaryDigits = 0;
                                // These flags separate a missing part from a part that parsed as
                                // zero. A missing part keeps the earlier field value instead of
                                // becoming 0.
                                boolean newSecondaryDigitsFound = false;
                                boolean newTertiaryDigitsFound = false;
                                boolean newQuaternaryDigitsFound = false;

                                // Populate individual digits. The token order is assumed to be order of importance,
                                // ie the more important digit appearing before the less important digit.
                                // Ex: <primaryDigits>.<secondaryDigits>.<tertiaryDigits>.<quaternaryDigits>

                                for ( int i = 1; i <= tokenCount; i++ )
                                {
                                    // Only the first four tokens are consumed. For "7.2.1.3.9",
                                    // the fifth pass matches no branch, and the 9 is ignored.
                                    if ( i == 1 )
                                    {
                                        // Integer.parseInt accepts a leading minus sign. Text such
                                        // as "7a" throws, which sends control to the catch block
                                        // and its rollback.
                                        newPrimaryDigits = Integer.parseInt( tokenizer.nextToken() );
                                    }
                                    else if ( i == 2 )
                                    {
                                        newSecondaryDigits = Integer.parseInt( tokenizer.nextToken() );
                                        newSecondaryDigitsFound = true;
                                    }
                                    else if ( i == 3 )
                                    {
                                        newTertiaryDigits = Integer.parseInt( tokenizer.nextToken() );
                                        newTertiaryDigitsFound = true;

                                    }
                                    else if ( i == 4 )
                                    {
                                        newQuaternaryDigits = Integer.parseInt( tokenizer.nextToken() );
                                        newQuaternaryDigitsFound = true;

                                    }
                                }

                                _primaryDigitsFromJar = IntegerConstants.getInteger( newPrimaryDigits );
                                
                                // With a single part, the old secondary value is kept. If there is
                                // none, building the base number below throws a
                                // NullPointerException, and the catch block restores every jar
                                // field.
                                if ( newSecondaryDigitsFound )
                                {
                                    _secondaryDigitsFromJar = IntegerConstants.getInteger( newSecondaryDigits );
                                }
                                
                                if ( newTertiaryDigitsFound )
                                {
                                    _tertiaryDigitsFromJar = IntegerConstants.getInteger( newTertiaryDigits );
                                }
                                
                                // When fewer than four parts were found and no earlier value
                                // exists, building the full number below throws. So "7.2" on a
                                // fresh object leaves all jar fields null and logs the exception.
                                if ( newQuaternaryDigitsFound )
                                {
                                    _quaternaryDigitsFromJar = IntegerConstants.getInteger( newQuaternaryDigits );
                                }

                                // Construct base version-number from component digits.
                                // Ex: <basePrimaryDigits>.<baseSecondaryDigits>

                                _baseNumberFromJar = new Double( _primaryDigitsFromJar.toString().
                                        concat( DELIMITER_DOT ).concat( _secondaryDigitsFromJar.toString() ) );

                                // Construct full version-number from component digits.
                                // Ex: <fullPrimaryDigits>.<fullSecondaryDigits>.<fullTertiaryDigits>.<fullQuaternaryDigits>

                                _fullNumberFromJar = _baseNumberFromJar.toString().
                                        concat( DELIMITER_DOT ).concat( _tertiaryDigitsFromJar.toString() ).
                                        concat( DELIMITER_DOT ).concat( _quaternaryDigitsFromJar.toString() );

                                // By this point the base and full number have been rebuilt from
                                // the current digit fields. The log records the jar name passed in
                                // together with the new values.
                                _logger.info( "LOG_CTI_AILVERSION_INITFROMJAR_COMPLETE",
                                        "AilVersion finished initializing itself based on AIL jar-file (inputted jar-file name, newly intialized jar version: full, base, primary thru quaternary digits) ({0}, {1}, {2}, {3})",
                                        SuggestedCategory.CTI,
                                        jarFileName, _fullNumberFromJar,
                                        _baseNumberFromJar != null ? _baseNumberFromJar.toString() : null,
                                        new StringBuffer().append( _primaryDigitsFromJar != null ? _primaryDigitsFromJar.toString() : null ).append(", ").
                                          append( _secondaryDigitsFromJar != null ? _secondaryDigitsFromJar.toString() : null ).append(", ").
                                          append( _tertiaryDigitsFromJar != null ? _tertiaryDigitsFromJar.toString() : null ).append(", ").
                                          append( _quaternaryDigitsFromJar != null ? _quaternaryDigitsFromJar.toString() : null ).
                                          toString() );

                            }
                        }
                    }
                }
            }
        }
        catch( Throwable throwable )
        {
            // Restore values

            _primaryDigitsFromJar = originalPrimaryDigitsFromJar;
            // The fields are restored before logging, so the message reports the values that
            // remain in use, not the ones that failed.
            _secondaryDigitsFromJar = originalSecondaryDigitsFromJar;
            _tertiaryDigitsFromJar = originalTertiaryDigitsFromJar;
            _quaternaryDigitsFromJar = originalQuaternaryDigitsFromJar;
            _baseNumberFromJar = originalBaseVersionFromJar;
            _fullNumberFromJar = originalFullVersionFromJar;

            // The throwable is wrapped and logged rather than rethrown. A failed jar parse never
            // propagates to the constructor or to updateFromJar.
            _logger.error( new EpiException( "EXP_CTI_AILVERSION_INITFROMJAR",
                    "Exception while AilVersion was trying to initialize itself based on AIL jar-file. Will continue with existing version from jar (inputted jar-file name, current jar version: full, base, primary thru quaternary digits) ({0}, {1}, {2}, {3})",
                    SuggestedCategory.CTI, throwable,
                    new Object[] {
                            jarFileName, _fullNumberFromJar,
                            _baseNumberFromJar != null ? _baseNumberFromJar.toString() : null,
                            new StringBuffer().append( _primaryDigitsFromJar != null ? _primaryDigitsFromJar.toString() : null ).append(", ").
                              append( _secondaryDigitsFromJar != null ? _secondaryDigitsFromJar.toString() : null ).append(", ").
                              append( _tertiaryDigitsFromJar != null ? _tertiaryDigitsFromJar.toString() : null ).append(", ").
                              append( _quaternaryDigitsFromJar != null ? _quaternaryDigitsFromJar.toString() : null ).
                              toString() } ) );
        }
    }

    /**
     * Initializes members based on AIL application
     */
    private void initializeFromApp( ApplicationInfo appInfo )
    {
        // A null application-info returns before the rollback copies are taken, so no application
        // field is touched.
        if ( appInfo == null )
        {
            _logger.error(
                    "LOG_CTI_AILVERSION_INITFROMAPP_NULL_APPINFO",
                    "AilVersion failed to initialize itself based on AIL application-info. Received null input value for application-info. Will continue with existing app version (app version: full number, base number, primary thru tertiary digits) ({0}, {1}, {2})",
                    SuggestedCategory.CTI,
                    _fullNumberFromApp,
                    _baseNumberFromApp != null ? _baseNumberFromApp.toString() : null,
                    new StringBuffer().append( _primaryDigitsFromApp != null ? _primaryDigitsFromApp.toString() : null ).append(", ").
                      append( _secondaryDigitsFromApp != null ? _secondaryDigitsFromApp.toString() : null ).append(", ").
                      append( _tertiaryDigitsFromApp != null ? _tertiaryDigitsFromApp.toString() : null ).
                      toString() );

            return;
        }

        // The version is read from the public field of the application-info. A null value also
        // leaves the application fields as they were.
        if ( appInfo.mApplicationVersion == null )
        {
            _logger.error(
                    "LOG_CTI_AILVERSION_INITFROMAPP_NULL_APPINFOAPPVERSION",
                    "AilVersion failed to initialize itself based on AIL application-info. Found null value for application-version from application-info. Will continue with existing app version (app version: full number, base number, primary thru tertiary digits) ({0}, {1}, {2})",
                    SuggestedCategory.CTI,
                    _fullNumberFromApp,
                    _baseNumberFromApp != null ? _baseNumberFromApp.toString() : null,
                    new StringBuffer().append( _primaryDigitsFromApp != null ? _primaryDigitsFromApp.toString() : null ).append(", ").
                      append( _secondaryDigitsFromApp != null ? _secondaryDigitsFromApp.toString() : null ).append(", ").
                      append( _tertiaryDigitsFromApp != null ? _tertiaryDigitsFromApp.toString() : null ).
                      toString() );

            return;
        }

        // Save existing values for potential rollback

        Integer originalPrimaryDigitsFromApp = _primaryDigitsFromApp;
        // Copies of the five application fields, used by the catch block to undo partial writes
        // made before a later step threw.
        Integer originalSecondaryDigitsFromApp = _secondaryDigitsFromApp;
        Integer originalTertiaryDigitsFromApp = _tertiaryDigitsFromApp;
        Double originalBaseVersionFromApp = _baseNumberFromApp;
        String originalFullVersionFromApp = _fullNumberFromApp;

        // Follows the same scheme as the jar parse, but with three parts. A non-numeric part, or a
        // missing second or third part with no earlier value, ends in the catch block below.
        try
        {
            // Create tokenizer for version string, delimited by delimiter dot ('.')

            StringTokenizer tokenizer = new StringTokenizer( appInfo.mApplicationVersion, DELIMITER_DOT );

            if ( tokenizer == null )
            {
                _logger.error( "LOG_CTI_AILVERSION_INITFROMAPP_NULL_TOKENIZER",
                        "AilVersion failed to initialize itself based on AIL application-info. Found null value for tokenizer created from application-info application-version. Will continue with existing app version (app version: full number, base number, primary thru tertiary digits) ({0}, {1}, {2})",
                        SuggestedCategory.CTI,
                        _fullNumberFromApp,
                        _baseNumberFromApp != null ? _baseNumberFromApp.toString() : null,
                        new StringBuffer().append( _primaryDigitsFromApp != null ? _primaryDigitsFromApp.toString() : null ).append(", ").
                          append( _secondaryDigitsFromApp != null ? _secondaryDigitsFromApp.toString() : null ).append(", ").
                          append( _tertiaryDigitsFromApp != null ? _tertiaryDigitsFromApp.toString() : null ).
                          toString() );

            }
            else
            {
                int tokenCount = tokenizer.countTokens();

                // Zero tokens, for example from an empty or all-dot version string, is logged and
                // leaves the application fields unchanged.
                if ( tokenCount <= 0 )
                {
                    _logger.error( "LOG_CTI_AILVERSION_INITFROMAPP_BAD_TOKEN_COUNT",
                            "AilVersion failed to initialize itself based on AIL application-info. Found token count less than or equal to zero, from tokenizer created from application-info application-version. Will continue with existing app version (app version: full number, base number, primary thru tertiary digits) ({0}, {1}, {2})",
                            SuggestedCategory.CTI,
                            _fullNumberFromApp,
                            _baseNumberFromApp != null ? _baseNumberFromApp.toString() : null,
                            new StringBuffer().append( _primaryDigitsFromApp != null ? _primaryDigitsFromApp.toString() : null ).append(", ").
                              append( _secondaryDigitsFromApp != null ? _secondaryDigitsFromApp.toString() : null ).append(", ").
                              append( _tertiaryDigitsFromApp != null ? _tertiaryDigitsFromApp.toString() : null ).
                              toString() );

                }
                else
                {
                    // Parsed into locals first, so a bad part throws before any application field
                    // is written.
                    int newPrimaryDigits = 0;
                    int newSecondaryDigits = 0;
                    int newTertiaryDigits = 0;
                    // These flags keep the earlier secondary and tertiary values when the string
                    // stops early, instead of overwriting them with 0.
                    boolean newSecondaryDigitsFound = false;
                    boolean newTertiaryDigitsFound = false;

                    // Populate individual digits. The token order is assumed to be order of importance,
                    // ie the more important digit appearing before the less important digit.
                    // Ex: <primaryDigits>.<secondaryDigits>.<tertiaryDigits>

                    for ( int i = 1; i <= tokenCount; i++ )
                    {
                        // The tokens map in order to primary, secondary and tertiary. A fourth
                        // pass or later matches no branch and reads nothing.
                        if ( i == 1 )
                        {
                            newPrimaryDigits = Integer.parseInt( tokenizer.nextToken() );
                        }
                        else if ( i == 2 )
                        {
                            newSecondaryDigits = Integer.parseInt( tokenizer.nextToken() );
                            newSecondaryDigitsFound = true;
                        }
                        else if ( i == 3 )
                        {
                            newTertiaryDigits = Integer.parseInt( tokenizer.nextToken() );
                            newTertiaryDigitsFound = true;

                        }
                    }

                    // Example for "7.2.1": the base is 7.2 and the full number is "7.2" with ".1"
                    // appended, giving "7.2.1". With "7.2" alone and no earlier tertiary value,
                    // the full-number step throws and everything rolls back.
                    _primaryDigitsFromApp = IntegerConstants.getInteger( newPrimaryDigits );

                    if ( newSecondaryDigitsFound )
                    {
                        _secondaryDigitsFromApp = IntegerConstants.getInteger( newSecondaryDigits );
                    }

                    if ( newTertiaryDigitsFound )
                    {
                        _tertiaryDigitsFromApp = IntegerConstants.getInteger( newTertiaryDigits );
                    }

                    // Construct base version-number from component digits.
                    // Ex: <basePrimaryDigits>.<baseSecondaryDigits>

                    _baseNumberFromApp = new Double( _primaryDigitsFromApp.toString().
                            concat( DELIMITER_DOT ).concat( _secondaryDigitsFromApp.toString() ) );

                    // Construct full version-number from component digits.
                    // Ex: <fullPrimaryDigits>.<fullSecondaryDigits>.<fullTertiaryDigits>

                    _fullNumberFromApp = _baseNumberFromApp.toString().concat(
                            DELIMITER_DOT ).concat( _tertiaryDigitsFromApp.toString() );

                    // Logs the raw version string next to the values built from it, so a mismatch
                    // between the text and the parsed digits shows up here.
                    _logger.info( "LOG_CTI_AILVERSION_INITFROMAPP_COMPLETE",
                            "AilVersion finished initializing itself based on AIL application-info (inputted application-version, newly intialized app version: full, base, primary thru tertiary digits) ({0}, {1}, {2}, {3})",
                            SuggestedCategory.CTI,
                            appInfo.mApplicationVersion, _fullNumberFromApp,
                            _baseNumberFromApp != null ? _baseNumberFromApp.toString() : null,
                            new StringBuffer().
                              append( _primaryDigitsFromApp != null ? _primaryDigitsFromApp.toString() : null ).append(", ").
                              append( _secondaryDigitsFromApp != null ? _secondaryDigitsFromApp.toString() : null ).append(", ").
                              append( _tertiaryDigitsFromApp != null ? _tertiaryDigitsFromApp.toString() : null ).
                              toString() );

                }
            }
        }
        catch( Throwable throwable )
        {
            // Restore values

            _primaryDigitsFromApp = originalPrimaryDigitsFromApp;
            // Restored before logging, so the exception message shows the application version
            // still in effect.
            _secondaryDigitsFromApp = originalSecondaryDigitsFromApp;
            _tertiaryDigitsFromApp = originalTertiaryDigitsFromApp;
            _baseNumberFromApp = originalBaseVersionFromApp;
            _fullNumberFromApp = originalFullVersionFromApp;

            // Wrapped and logged, not rethrown, so a malformed application version never fails the
            // constructor or updateFromApp.
            _logger.error( new EpiException( "EXP_CTI_AILVERSION_INITFROMAPP",
                    "Exception while AilVersion was trying to initialize itself based on AIL application-info. Will continue with existing app version (inputted application-version, current app version: full, base, primary thru tertiary digits) ({0}, {1}, {2}, {3})",
                    SuggestedCategory.CTI, throwable,
                    new Object[] {
                            appInfo.mApplicationVersion, _fullNumberFromApp,
                            _baseNumberFromApp != null ? _baseNumberFromApp.toString() : null,
                            new StringBuffer().
                              append( _primaryDigitsFromApp != null ? _primaryDigitsFromApp.toString() : null ).append(", ").
                              append( _secondaryDigitsFromApp != null ? _secondaryDigitsFromApp.toString() : null ).append(", ").
                              append( _tertiaryDigitsFromApp != null ? _tertiaryDigitsFromApp.toString() : null ).
                              toString() } ) );

        }
    }

    /**
     * Returns full version number, preferring the jar-file, then the application, then the default
     */
    public String getFullNumber()
    {
        // A jar parse sets all of its fields or none of them. So whenever a jar value is returned
        // here, the other combined getters also return jar values and stay consistent with it.
        if ( _fullNumberFromJar != null )
        {
            return _fullNumberFromJar;
        }
        else if ( _fullNumberFromApp != null )
        {
            return _fullNumberFromApp;
        }
        else
        {
            // Reached only when neither source has ever parsed successfully.
            return DEFAULT_FULL_NUMBER;
        }
    }

    /**
     * Returns base version number
     */
    public Double getBaseNumber()
    {
        // The jar base wins even when it differs from the application base. Validation only logs
        // such a difference.
        if ( _baseNumberFromJar != null )
        {
            return _baseNumberFromJar;
        }
        else if ( _baseNumberFromApp != null )
        {
            return _baseNumberFromApp;
        }
        else
        {
            return DEFAULT_BASE_NUMBER;
        }
    }

    /**
     * Returns primary version digits
     */
    public Integer getPrimaryDigits()
    {
        // Preference is jar, then application, then default, judged separately in each getter.
        if ( _primaryDigitsFromJar != null )
        {
            return _primaryDigitsFromJar;
        }
        else if ( _primaryDigitsFromApp != null )
        {
            return _primaryDigitsFromApp;
        }
        else
        {
            return DEFAULT_PRIMARY_DIGITS;
        }
    }

    /**
     * Returns secondary version digits
     */
    public Integer getSecondaryDigits()
    {
        // Can return an application value only when no jar parse has succeeded, because a
        // successful jar parse always sets this field too.
        if ( _secondaryDigitsFromJar != null )
        {
            return _secondaryDigitsFromJar;
        }
        else if ( _secondaryDigitsFromApp != null )
        {
            return _secondaryDigitsFromApp;
        }
        else
        {
            return DEFAULT_SECONDARY_DIGITS;
        }
    }

    /**
     * Returns tertiary version digits
     */
    public Integer getTertiaryDigits()
    {
        // Falls back to the application tertiary part, which exists only because the application
        // full number requires it.
        if ( _tertiaryDigitsFromJar != null )
        {
            return _tertiaryDigitsFromJar;
        }
        else if ( _tertiaryDigitsFromApp != null )
        {
            return _tertiaryDigitsFromApp;
        }
        else
        {
            return DEFAULT_TERTIARY_DIGITS;
        }
    }

    /**
     * Returns quaternary version digits
     */
    public Integer getQuaternaryDigits()
    {
        // There is no application fallback, because the application version is read as at most
        // three parts. Without a jar value, the quaternary default is returned.
        if ( _quaternaryDigitsFromJar != null )
        {
            return _quaternaryDigitsFromJar;
        }
        else
        {
            return DEFAULT_QUATERNARY_DIGITS;
        }
    }

    /**
     * Returns full version-number that was found in AIL jar file.
     */
    public String getFullNumberFromJar()
    {
        // Raw jar value with no fallback. It is null until a jar parse succeeds, unlike
        // getFullNumber.
        return _fullNumberFromJar;
    }

    /**
     * Returns base version-number that was found in AIL jar file.
     */
    public Double getBaseNumberFromJar()
    {
        // Null until a jar parse succeeds. This is the value that validation compares against the
        // application base number.
        return _baseNumberFromJar;
    }

    /**
     * Returns primary version digits that were found in AIL jar file, and populated into
     * AilVersion object.
     */
    public Integer getPrimaryDigitsFromJar()
    {
        // Null until a jar parse succeeds. Once set, it changes only on a later successful jar
        // parse.
        return _primaryDigitsFromJar;
    }

    /**
     * Returns secondary version digits that were found in AIL jar file, and populated into
     * AilVersion object.
     */
    public Integer getSecondaryDigitsFromJar()
    {
        // Can hold a value from an earlier parse when the latest jar version had a single part.
        return _secondaryDigitsFromJar;
    }

    /**
     * Returns tertiary version digits that were found in AIL jar file, and populated into
     * AilVersion object.
     */
    public Integer getTertiaryDigitsFromJar()
    {
        // Can hold a value from an earlier parse when the latest jar version had fewer than three
        // parts.
        return _tertiaryDigitsFromJar;
    }

    /**
     * Returns quaternary version digits that were found in AIL jar file, and populated into
     * AilVersion object.
     */
    public Integer getQuaternaryDigitsFromJar()
    {
        // Can hold a value from an earlier parse when the latest jar version had fewer than four
        // parts.
        return _quaternaryDigitsFromJar;
    }

    /**
     * Returns full version-number that was found in AIL application.
     */
    public String getFullNumberFromApp()
    {
        // Raw application value with no fallback, null until an application parse succeeds.
        return _fullNumberFromApp;
    }

    /**
     * Returns base version-number that was found in AIL application.
     */
    public Double getBaseNumberFromApp()
    {
        // Null until an application parse succeeds. Validation logs an incomplete warning while it
        // is null.
        return _baseNumberFromApp;
    }

    /**
     * Returns primary version digits that were found in AIL application, and populated into
     * AilVersion object.
     */
    public Integer getPrimaryDigitsFromApp()
    {
        // Null until an application parse succeeds. It is not affected by any jar parse.
        return _primaryDigitsFromApp;
    }

    /**
     * Returns secondary version digits that were found in AIL application, and populated into
     * AilVersion object.
     */
    public Integer getSecondaryDigitsFromApp()
    {
        // Can hold a value from an earlier parse when the latest application version had a single
        // part.
        return _secondaryDigitsFromApp;
    }

    /**
     * Returns tertiary version digits that were found in AIL application, and populated into
     * AilVersion object.
     */
    public Integer getTertiaryDigitsFromApp()
    {
        // Null until an application parse succeeds. The tertiary part must exist for the
        // application full number to be built.
        return _tertiaryDigitsFromApp;
    }
}
