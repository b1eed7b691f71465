package com.quaretec.shr.cti.util;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*
 * The class provides diagnostic capabilities for use in a work-item
 * processor class, for example to print the size of a collection which
 * is part of the work-item processor and which the developer wants to
 * monitor in order to identify and fix bugs.
 */
public class CtiWorkItemProcessorDiagnostics
{
    //
    //
    // PRIVATE MEMBERS.
    //
    // Private member initialization.
    private ILoggerCategory _log = LoggerFactory.getInstance(CtiWorkItemProcessorDiagnostics.class);

    //
    //
    // PUBLIC CONSTANTS.
    //
    // Default value for class-name for a work-item processor.
    public static final String DEFAULTVALUE_ITEMPROCESSOR_CLASSNAME_UNKNOWNCLASS = "UnknownClass";

    // Base value used in creating default value of unique-id
    // for a work-item processor.
    public static final String DEFAULTVALUEBASE_ITEMPROCESSOR_UNIQUEID_UNIQUEID = "UniqueId";

    // Global-setting names used to enable, disable, and customize
    // this diagnostics class.
    public static final String GLOBALSETTINGNAME_DEBUG_ITEMPROCESSOR_ENABLED = "DebugCtiWorkItemProcessorEnabled";
    /**
     * The value is matched by substring in isEnabled, so no separator or list format is required.
     * A processor class name that only appears inside a longer listed name also counts as
     * designated.
     */
    public static final String GLOBALSETTINGNAME_DEBUG_ITEMPROCESSOR_CLASSNAMES = "DebugCtiWorkItemProcessorClassNames";
    public static final String GLOBALSETTINGNAME_DEBUG_ITEMPROCESSOR_PRINT_COLLSIZE_WAITTIME = "DebugCtiWorkItemProcessorPrintCollectionSizeWaitTime";

    // Minimum allowed value for wait-time to print collection-size.
    // Values of wait-time less than this are considered invalid,
    // in which case the minimum allowed value will be used.
    public static final int GLOBALSETTINGMINIMUMVALUE_ITEMPROCESSOR_PRINT_COLLSIZE_WAITTIME = 100;

    //
    //
    // PROTECTED MEMBERS.
    //
    // Default value suffix for creating default value of unique-id
    // for a work-item processor. Incremented each time a default
    // unique-id is assigned.
    private static int _defaultValueSuffixItemProcessorUniqueIdNumber;

    // Unique-id of the work-item processor for which diagnostics are
    // required. This is used to distinguish between different objects
    // for the same work-item processor class. It is optional and if
    // null is provided a default value will be assigned.
    protected Object _itemProcessorUniqueId;

    // Class-name of the work-item processor for which diagnostics are
    // required. It is used to determine whether diagnostics are enabled
    // for this work-item processor class, and also for printing
    // in the collection-size methods. It is optional and if
    // null is provided a default value will be assigned.
    protected String _itemProcessorClassName;

    // Map of named-collections for which size needs to be printed at
    // a given instance of the work-item processor. The key of each
    // entry is the collection-name, and the value is the collection.
    protected HashMap _namedCollections;

    // Collection of entries contained in the map of named-collections.
    // Kept as a member to avoid looking it up on every loop.
    protected Set _namedCollectionsEntries;

    // Last time at which collection-sizes for a given instance of the
    // work-item processor were printed. This aids in avoiding excessive
    // log-messages being generated.
    protected long _lastPrintTimeForCollectionSize;

    //
    //
    // CONSTRUCTORS.
    //
    // Null arguments are replaced with default values.
    public CtiWorkItemProcessorDiagnostics(Object itemProcessorUniqueId, String itemProcessorClassName, HashMap namedCollections)
    {
        // Check if a non-null unique-id was provided for the work-item
        // processor. If the parameter is null, a default value will be
        // used. This will prevent the occurrence of null-pointer
        // exceptions, at the cost of providing less information in
        // log-messages than the developer may have expected.
        if (null != itemProcessorUniqueId)
        {
            _log.debug(
                "LOG_CTI_WIPROCESSORDIAG_CONSTRUCTOR_NONNULL_ITEMPROCESSOR_UNIQUEID",
                "CtiWorkItemProcessorDiagnostics received non-null unique-id for work-item processor (itemProcessorUniqueId) ({0})",
                SuggestedCategory.CTI,
                itemProcessorUniqueId);
            _itemProcessorUniqueId = itemProcessorUniqueId;
        }
        else
        {
            // The default id is the base text plus a static counter shared by all instances. The
            // first defaulted instance gets "UniqueId0" and the next "UniqueId1". The counter
            // advances only for null ids, so an explicit id such as "UniqueId3" can equal a
            // default one.
            String defaultValueItemProcessorUniqueId = DEFAULTVALUEBASE_ITEMPROCESSOR_UNIQUEID_UNIQUEID + String.valueOf(
                _defaultValueSuffixItemProcessorUniqueIdNumber);
            _log.debug(
                "LOG_CTI_WIPROCESSORDIAG_CONSTRUCTOR_NULL_ITEMPROCESSOR_UNIQUEID",
                "CtiWorkItemProcessorDiagnostics received null unique-id for work-item processor. " +
                "Will use default value to prevent null-pointer exceptions (defaultValueForItemProcessorUniqueId) ({0})",
                SuggestedCategory.CTI,
                defaultValueItemProcessorUniqueId);
            _itemProcessorUniqueId = defaultValueItemProcessorUniqueId;

            // Increment numeric suffix for next use in case
            // another instance of this class is being instantiated.
            ++_defaultValueSuffixItemProcessorUniqueIdNumber;
        }

        // Check if a non-null class-name was provided for the work-item
        // processor. If the parameter is null, a default value will be
        // set to prevent the occurrence of null-pointer exceptions,
        // again at the cost of providing less information in
        // log-messages than the developer may have expected.
        if (null != itemProcessorClassName)
        {
            _log.debug(
                "LOG_CTI_WIPROCESSORDIAG_CONSTRUCTOR_NONNULL_ITEMPROCESSOR_CLASSNAME",
                "CtiWorkItemProcessorDiagnostics received non-null class-name for work-item processor (itemProcessorClassName) ({0})",
                SuggestedCategory.CTI,
                itemProcessorClassName);
            _itemProcessorClassName = itemProcessorClassName;
        }
        else
        {
            _log.debug(
                "LOG_CTI_WIPROCESSORDIAG_CONSTRUCTOR_NULL_ITEMPROCESSOR_CLASSNAME",
                "CtiWorkItemProcessorDiagnostics received null class-name for work-item processor. " +
                "Will use default value to prevent null-pointer exceptions (defaultValueForItemProcessorClassName) ({0})",
                SuggestedCategory.CTI,
                DEFAULTVALUE_ITEMPROCESSOR_CLASSNAME_UNKNOWNCLASS);
            _itemProcessorClassName = DEFAULTVALUE_ITEMPROCESSOR_CLASSNAME_UNKNOWNCLASS;
        }

        // Check if a non-null value was provided for the map
        // of named-collections. If the parameter is null, an empty
        // map will be used to prevent null-pointer exceptions.
        if (null != namedCollections)
        {
            _log.debug(
                "LOG_CTI_WIPROCESSORDIAG_CONSTRUCTOR_NONNULL_NAMEDCOLLECTIONS",
                "CtiWorkItemProcessorDiagnostics received non-null map of named-collections (collectionNames) ({0})",
                SuggestedCategory.CTI,
                namedCollections.keySet().toString());

            // The caller's map is kept by reference, not copied. Entries added later are included
            // in printCollectionSizes through the live entry set. A change made while that loop
            // iterates makes HashMap's iterator throw ConcurrentModificationException, which ends
            // the loop in its catch.
            _namedCollections = namedCollections;
        }
        else
        {
            _log.debug(
                "LOG_CTI_WIPROCESSORDIAG_CONSTRUCTOR_NULL_NAMEDCOLLECTIONS",
                "CtiWorkItemProcessorDiagnostics received null map of named-collections. Will use empty map to prevent null-pointer exceptions.",
                SuggestedCategory.CTI);

            // With an empty map, printCollectionSizes loops zero times and prints nothing, but it
            // still consumes the wait-time window.
            _namedCollections = new HashMap();
        }

        // Initialize member to aid in looping through map of
        // named-collections.
        _namedCollectionsEntries = _namedCollections.entrySet();

        // Start counting time for printing the sizes of named-
        // collections from now.
        _lastPrintTimeForCollectionSize = System.currentTimeMillis();

        // Because last-print-time starts at construction, the first print can happen only after
        // the wait-time has passed since this object was created.
        _log.debug(
            "LOG_CTI_WIPROCESSORDIAG_CONSTRUCTOR_INITIAL_LASTPRINTTIME",
            "CtiWorkItemProcessorDiagnostics initialized last-print-time for printing collection-size to be current-time (last-print-time) ({0})",
            SuggestedCategory.CTI,
            String.valueOf(_lastPrintTimeForCollectionSize));
    }

    //
    //
    // PUBLIC METHODS.
    //
    // Print the size of a named-collection which is inside
    // the work-item processor object containing an instance
    // of this diagnostics object. The triggering work-item can also
    // be provided as a parameter. If it is, then it will be printed
    // as well.
    public void printCollectionSize(String collectionName, CtiWorkItem triggeringItem)
    {
        // HashMap accepts a null key, but a null name is rejected before the lookup, so a null key
        // in the map is only reached by printCollectionSizes.
        if (null == collectionName)
        {
            _log.debug(
                "LOG_CTI_WIPROCESSORDIAG_PRINT_COLL_SIZE_NULL_COLL_NAME",
                "CtiWorkItemProcessorDiagnostics received null collection-name. " +
                "Will skip trying to find collection from map of named-collections, in order to print collection size " +
                "(itemProcessorClassName, itemProcessorUniqueId, triggeringItem) ({0}, {1}, {2})",
                SuggestedCategory.CTI,
                new Object[]
                {
                    _itemProcessorClassName,
                    _itemProcessorUniqueId,
                    (null != triggeringItem)
                    ? (triggeringItem.toString())
                    : ((String) null)
                });
            return;
        }
        else
        {
            try
            {
                // Look up the collection with the name provided by the caller.
                // If found, pass it on to the method that prints its size.
                if (_namedCollections.containsKey(collectionName))
                {
                    // A name that is not in the map logs nothing at all. A name mapped to null
                    // passes containsKey and reaches the overload's null-collection branch. A
                    // value that is not a Collection throws ClassCastException, which is logged by
                    // the catch below.
                    printCollectionSize(collectionName, (Collection) _namedCollections.get(collectionName), triggeringItem);
                }
            }
            catch (Throwable exception)
            {
                // Catching Throwable, including Errors, keeps any diagnostics failure from
                // reaching the work-item processor that calls this.
                _log.info(
                    "EXP_CTI_WIPROCESSORDIAG_PRINT_COLL_SIZE",
                    "CtiWorkItemProcessorDiagnostics encountered an unexpected exception " +
                    "while trying to print collection size " +
                    "(collectionName, itemProcessorClassName, itemProcessorUniqueId) ({0}, {1}, {2})",
                    exception,
                    new Object[]
                    {
                        collectionName,
                        _itemProcessorClassName,
                        _itemProcessorUniqueId
                    });
            }
        }
    }

    // Print the size of a collection which has been provided in
    // the arguments. This collection does not have to be one
    // registered in the map of named-collections.
    // The triggering work-item can also be provided as a parameter.
    // If it is, then it will be printed as well.
    public void printCollectionSize(String collectionName, Collection collection, CtiWorkItem triggeringItem)
    {
        // Check if a non-null value was provided for the collection.
        // If it is null, we would get a null-pointer exception.
        if (null == collection)
        {
            _log.debug(
                "LOG_CTI_WIPROCESSORDIAG_PRINT_COLL_SIZE_NULL_COLL",
                "CtiWorkItemProcessorDiagnostics received null collection. " +
                "Will skip trying to print collection size " +
                "(collectionName, itemProcessorClassName, itemProcessorUniqueId, triggeringItem) ({0}, {1}, {2}, {3})",
                SuggestedCategory.CTI,
                new Object[]
                {
                    collectionName,
                    _itemProcessorClassName,
                    _itemProcessorUniqueId,
                    (null != triggeringItem)
                    ? (triggeringItem.toString())
                    : ((String) null)
                });
            return;
        }
        else
        {
            // The wait-time window is shared with printCollectionSizes through
            // _lastPrintTimeForCollectionSize. A print here suppresses the all-collections print
            // until the wait-time passes again, and the reverse. isEnabled is not consulted here;
            // only the wait-time limits output.
            try
            {
                // Print the value only if enough time's elapsed after
                // previously printing it. Note that the wait-time is obtained from
                // a global-setting.
                if (isWaitTimePastForPrintingCollectionSize())
                {
                    // The argument order must match placeholders {0} to {4}: name, size as text,
                    // class name, unique-id, and item text or null. The size is read only after
                    // the window check passes.
                    Object[] coll_sizeTriggeringItemArgs =
                    {
                        collectionName,
                        String.valueOf(collection.size()),
                        _itemProcessorClassName,
                        _itemProcessorUniqueId,
                        (null != triggeringItem)
                        ? (triggeringItem.toString())
                        : ((String) null)
                    };

                    EpnyCriticalMessage.log(
                        "LOG_CTI_WIPROCESSORDIAG_PRINT_COLL_SIZE",
                        "CtiWorkItemProcessorDiagnostics is printing collection size " +
                        "(collectionName, collectionSize, itemProcessorClassName, itemProcessorUniqueId, triggeringItem) " +
                        "({0}, {1}, {2}, {3}, {4})",
                        coll_sizeTriggeringItemArgs);
                }
            }
            catch (Throwable exception)
            {
                _log.info(
                    "EXP_CTI_WIPROCESSORDIAG_PRINT_COLL_SIZE",
                    "CtiWorkItemProcessorDiagnostics encountered an unexpected exception " +
                    "while trying to print collection size " +
                    "(collectionName, itemProcessorClassName, itemProcessorUniqueId) ({0}, {1}, {2})",
                    exception,
                    new Object[]
                    {
                        collectionName,
                        _itemProcessorClassName,
                        _itemProcessorUniqueId
                    });
            }
        }
    }

    // Print the size of all the named-collections registered for
    // this work-item processor. The sizes of the collections will
    // only be printed if an appropriate value of wait-time has
    // elapsed since the last time the sizes were printed.
    // The triggering work-item can also be provided as a parameter.
    // If it is, then it will be printed as well.
    public void printCollectionSizes(CtiWorkItem triggeringItem)
    {
        // The window is checked and reset once before the loop, so an empty map still consumes it.
        // With wait-time 100 and a single-collection print at 1050, a call here at 1120 prints
        // nothing.
        try
        {
            // Print the values only if enough time's elapsed after
            // previously printing them. This check is done before
            // looping through the entries registered in the
            // named-collection map. The wait-time is obtained from
            // a global-setting.
            if (isWaitTimePastForPrintingCollectionSize())
            {
                // Loop through all the collection entries
                // of interest for a given instance of the
                // work-item processor.
                Iterator namedCollectionsIterator = _namedCollectionsEntries.iterator();
                while(namedCollectionsIterator.hasNext())
                {
                    // Look up the collection entry. This approach
                    // avoids looking up an entry multiple times,
                    // and allows the key i.e. collection name to
                    // also be easily obtained to use in the print.
                    Map.Entry namedCollection = (Map.Entry) namedCollectionsIterator.next();

                    // Get the collection for this entry.
                    Collection collection = (Collection) namedCollection.getValue();

                    // A null value skips only its own entry. Later entries are still printed, and
                    // the window was already reset before the loop.
                    if (null == collection)
                    {
                        _log.debug(
                            "LOG_CTI_WIPROCESSORDIAG_PRINT_COLLS_SIZE_NULL_COLL",
                            "CtiWorkItemProcessorDiagnostics found null collection for this collection-name, " +
                            "from map of named-collections. " +
                            "Will skip trying to print collection size for this entry " +
                            "(collectionName, itemProcessorClassName, itemProcessorUniqueId, triggeringItem) ({0}, {1}, {2}, {3})",
                            SuggestedCategory.CTI,
                            new Object[]
                            {
                                (String) namedCollection.getKey(),
                                _itemProcessorClassName,
                                _itemProcessorUniqueId,
                                (null != triggeringItem)
                                ? (triggeringItem.toString())
                                : ((String) null)
                            });
                        continue;
                    }
                    else
                    {
                        Object[] coll_sizeTriggeringItemArgs =
                        {
                            (String) namedCollection.getKey(),
                            String.valueOf(collection.size()),
                            _itemProcessorClassName,
                            _itemProcessorUniqueId,
                            (null != triggeringItem)
                            ? (triggeringItem.toString())
                            : ((String) null)
                        };

                        EpnyCriticalMessage.log(
                            "LOG_CTI_WIPROCESSORDIAG_PRINT_COLL_SIZE",
                            "CtiWorkItemProcessorDiagnostics is printing collection size " +
                            "(collectionName, collectionSize, itemProcessorClassName, itemProcessorUniqueId, triggeringItem) " +
                            "({0}, {1}, {2}, {3}, {4})",
                            coll_sizeTriggeringItemArgs);
                    }
                }
            }
        }
        catch (Throwable exception)
        {
            // One failing entry ends the loop for all entries after it, and the exception is
            // logged at info level with no collection name.
            _log.info(
                "EXP_CTI_WIPROCESSORDIAG_PRINT_COLLS_SIZE",
                "CtiWorkItemProcessorDiagnostics encountered an unexpected exception " +
                "while trying to print size of collections " +
                "(itemProcessorClassName, itemProcessorUniqueId) ({0}, {1})",
                exception,
                new Object[]
                {
                    _itemProcessorClassName,
                    _itemProcessorUniqueId
                });
        }
    }

    // Check if debug-enabled flag is true, and the work-item
    // processor-class being diagnosed (i.e. the one containing
    // an instance of this diagnostics object) is one of the
    // classes for which diagnostics have been requested.
    public boolean isEnabled()
    {
        // Both settings are queried on every call and nothing is cached here, so a changed setting
        // takes effect on the next call.
        boolean isEnabled = false;

        try
        {
            // Check if debugging has been enabled. Find value of
            // global-setting to aid in this determination.
            boolean debugEnabled = Metadata.getGlobalConstantBoolean(GLOBALSETTINGNAME_DEBUG_ITEMPROCESSOR_ENABLED);

            if (!debugEnabled)
            {
                // Debugging has been disabled for the environment.
                // Skip further checks.
                _log.debug(
                    "LOG_CTI_WIPROCESSORDIAG_IS_ENABLED_FLAG_FALSE",
                    "CtiWorkItemProcessorDiagnostics is not enabled. Received false for the value of the debug-enabled global-setting " +
                    "(debugEnabledGlobalSettingName) ({0})",
                    SuggestedCategory.CTI,
                    GLOBALSETTINGNAME_DEBUG_ITEMPROCESSOR_ENABLED);
            }
            else
            {
                // Debugging has been enabled for the environment.
                // Get the global-setting value holding the designated
                // class-names, and check whether this work-item
                // processor's class-name is a substring of it.
                String designatedItemProcessorClassNames = Metadata.getGlobalConstantString(GLOBALSETTINGNAME_DEBUG_ITEMPROCESSOR_CLASSNAMES);

                // Null or empty setting text leaves the flag false, so no processor is enabled
                // even when the debug-enabled setting is true.
                if ((null == designatedItemProcessorClassNames)
                    || (0 >= designatedItemProcessorClassNames.length()))
                {
                    // An invalid value has been provided for the
                    // class-names global setting.
                    // Skip further checks.
                    _log.debug(
                        "LOG_CTI_WIPROCESSORDIAG_IS_ENABLED_INVALID_DESIGNATED_CLASSNAMES",
                        "CtiWorkItemProcessorDiagnostics is not enabled. Received an invalid value for debug-classnames global-setting " +
                        "(debugClassNamesGlobalSettingName, debugClassNamesGlobalSettingValue) ({0}, {1})",
                        SuggestedCategory.CTI,
                        GLOBALSETTINGNAME_DEBUG_ITEMPROCESSOR_CLASSNAMES,
                        designatedItemProcessorClassNames);
                }
                else
                {
                    // A valid value has been provided for debug-classnames global setting.
                    // Check if value contains entry for the work-item processor class of
                    // interest.
                    if (designatedItemProcessorClassNames.indexOf(_itemProcessorClassName) < 0)
                    {
                        _log.debug(
                            "LOG_CTI_WIPROCESSORDIAG_IS_ENABLED_THIS_CLASSNAME_NOT_FOUND_IN_DESIGNATED_CLASSNAMES",
                            "CtiWorkItemProcessorDiagnostics is not enabled. " +
                            "Found that the name of the work-item processor being diagnosed is not a substring in the debug-classnames global setting value " +
                            "(thisItemProcessorClassName, thisitemProcessorUniqueId, debugClassNamesGlobalSettingName, debugClassNamesGlobalSettingValue) " +
                            "({0}, {1}, {2}, {3})",
                            SuggestedCategory.CTI,
                            _itemProcessorClassName,
                            _itemProcessorUniqueId,
                            GLOBALSETTINGNAME_DEBUG_ITEMPROCESSOR_CLASSNAMES,
                            designatedItemProcessorClassNames);
                    }
                    else
                    {
                        // An empty processor class name is found at index 0 of any non-empty
                        // setting, so such a processor is enabled whenever debugging is on. The
                        // default "UnknownClass" matches only if that text appears in the setting.
                        _log.debug(
                            "LOG_CTI_WIPROCESSORDIAG_IS_ENABLED_THIS_CLASSNAME_FOUND_IN_DESIGNATED_CLASSNAMES",
                            "CtiWorkItemProcessorDiagnostics is enabled. " +
                            "Found the name of the work-item processor being diagnosed in the debug-classnames global setting value " +
                            "(thisItemProcessorClassName, thisItemProcessorUniqueId, debugClassNamesGlobalSettingName, debugClassNamesGlobalSettingValue) " +
                            "({0}, {1}, {2}, {3})",
                            SuggestedCategory.CTI,
                            _itemProcessorClassName,
                            _itemProcessorUniqueId,
                            GLOBALSETTINGNAME_DEBUG_ITEMPROCESSOR_CLASSNAMES,
                            designatedItemProcessorClassNames);

                        isEnabled = true;
                    }
                }
            }
        }
        catch (Throwable exception)
        {
            // Whatever the settings lookup or the checks throw, diagnostics are reported as
            // disabled rather than propagating to the caller.
            _log.info(
                "EXP_CTI_WIPROCESSORDIAG_IS_ENABLED",
                "An unexpected exception was encountered while trying to check if CtiWorkItemProcessorDiagnostics is enabled " +
                "(itemProcessorClassName, itemProcessorUniqueId) ({0}, {1})",
                exception,
                new Object[]
                {
                    _itemProcessorClassName,
                    _itemProcessorUniqueId
                });

            // In case an exception was caught, just default to a flag
            // value of false.
            isEnabled = false;
        }

        // Return value of flag.
        return isEnabled;
    }

    // Check if enough time has elapsed after resetting
    // last-print-time for printing collection-size.
    // Wait-time is specified in milliseconds. One
    // last-print-time is kept per work-item processor instance.
    public boolean isWaitTimePastForPrintingCollectionSize()
    {
        boolean isWaitTimePast = false;

        try
        {
            // Get the wait-time value from the global-setting.
            int waitTime = Metadata.getGlobalConstantInt(GLOBALSETTINGNAME_DEBUG_ITEMPROCESSOR_PRINT_COLLSIZE_WAITTIME);

            // Any configured value below 100 ms is raised to 100, including zero and negatives. A
            // setting of 50 behaves as 100.
            if (waitTime < GLOBALSETTINGMINIMUMVALUE_ITEMPROCESSOR_PRINT_COLLSIZE_WAITTIME)
            {
                // Invalid value provided for wait-time.
                _log.debug(
                    "LOG_CTI_WIPROCESSORDIAG_CAN_PRINT_COLLSIZE_INVALID_WAITTIME",
                    "CtiWorkItemProcessorDiagnostics received a value for the debug-wait-time global-setting that is less than the minimum value allowed. " +
                    "Will proceed using minimum value allowed for wait-time " +
                    "(debugWaitTimeGlobalSettingName, debugWaitTimeGlobalSettingValue, minimumAllowedWaitTime) ({0}, {1}, {2})",
                    SuggestedCategory.CTI,
                    GLOBALSETTINGNAME_DEBUG_ITEMPROCESSOR_PRINT_COLLSIZE_WAITTIME,
                    String.valueOf(waitTime),
                    String.valueOf(GLOBALSETTINGMINIMUMVALUE_ITEMPROCESSOR_PRINT_COLLSIZE_WAITTIME));

                waitTime = GLOBALSETTINGMINIMUMVALUE_ITEMPROCESSOR_PRINT_COLLSIZE_WAITTIME;
            }

            // Get system current-time.
            long currentTime = System.currentTimeMillis();

            // Determine whether required wait time has elapsed
            // since the collection-size information was last printed.
            if ((currentTime - _lastPrintTimeForCollectionSize) > waitTime)
            {
                // The amount of wait-time specified in global-setting
                // has elapsed after resetting last-print-time. Reset
                // this class member to current time, to represent
                // the fact that current time should be treated as the
                // last-print-time for the next call.
                _log.debug(
                    "LOG_CTI_WIPROCESSORDIAG_CAN_PRINT_COLLSIZE_WAITTIME_PAST",
                    "CtiWorkItemProcessorDiagnostics found that wait-time is past for printing collection-size. " +
                    "Current-time minus last-print-time is greater than wait-time. " +
                    "Will use current-time as last-print-time going forward " +
                    "(currentTime, lastPrintTime, waitTime, itemProcessorClassName, itemProcessorUniqueId) ({0}, {1}, {2}, {3}, {4})",
                    SuggestedCategory.CTI,
                    String.valueOf(currentTime),
                    String.valueOf(_lastPrintTimeForCollectionSize),
                    String.valueOf(waitTime),
                    _itemProcessorClassName,
                    _itemProcessorUniqueId);

                // Resetting the last-print-time here makes this check consume the window. A caller
                // that only wants to test it still starts a new window, so an immediately
                // following print call gets false and prints nothing.
                _lastPrintTimeForCollectionSize = currentTime;
                isWaitTimePast = true;
            }
            else
            {
                // The amount of wait-time specified in global-setting
                // hasn't elapsed after resetting last-print-time.
                // So don't print the collection-size,
                // don't reset the last-print-time.
                // return value of flag to be false.
                _log.debug(
                    "LOG_CTI_WIPROCESSORDIAG_CAN_PRINT_COLLSIZE_WAITTIME_NOT_PAST",
                    "CtiWorkItemProcessorDiagnostics found that wait-time is not past for printing collection-size. " +
                    "Current-time minus last-print-time is not greater than wait-time " +
                    "(currentTime, lastPrintTime, waitTime, itemProcessorClassName, itemProcessorUniqueId) ({0}, {1}, {2}, {3}, {4})",
                    SuggestedCategory.CTI,
                    String.valueOf(currentTime),
                    String.valueOf(_lastPrintTimeForCollectionSize),
                    String.valueOf(waitTime),
                    _itemProcessorClassName,
                    _itemProcessorUniqueId);

                // The last-print-time is left unchanged here, so calls inside the window never
                // extend it.
                isWaitTimePast = false;
            }
        }
        catch (Throwable exception)
        {
            // In case an exception was caught, just default to a flag
            // value of false, which will prevent the collection-size
            // from being printed.
            _log.info(
                "EXP_CTI_WIPROCESSORDIAG_IS_WAIT_TIME_PAST_FOR_PRINTING_COLL_SIZE",
                "CtiWorkItemProcessorDiagnostics encountered an unexpected exception " +
                "while trying to check if wait time has expired for printing collection size " +
                "(itemProcessorClassName, itemProcessorUniqueId) ({0}, {1})",
                exception,
                new Object[]
                {
                    _itemProcessorClassName, _itemProcessorUniqueId
                });

            // On an exception the last-print-time is left unchanged, so the next successful check
            // measures from the previous print.
            isWaitTimePast = false;
        }

        // Return value of flag.
        return isWaitTimePast;
    }

    // Set unique-id for work-item processor.
    public Object setItemProcessorUniqueId(Object newUniqueId)
    {
        // Keep previous value.
        Object oldUniqueId = _itemProcessorUniqueId;

        // Unlike the constructor, this setter accepts null and stores it without substituting a
        // default, so later log lines and getItemProcessorUniqueId can show null.
        _log.info(
            "LOG_CTI_WIPROCESSORDIAG_SET_ITEMPROCESSOR_UNIQUEID",
            "CtiWorkItemProcessorDiagnostics received new unique-id for work-item processor " +
            "(oldUniqueuId, newUniqueId, itemProcessorClassName) ({0}, {1}, {2})",
            SuggestedCategory.CTI,
            oldUniqueId,
            newUniqueId,
            _itemProcessorClassName);

        // Set value.
        _itemProcessorUniqueId = newUniqueId;

        // Return previous value to the caller.
        return oldUniqueId;
    }

    // Get unique-id for work-item processor.
    public Object getItemProcessorUniqueId()
    {
        // May be null only after setItemProcessorUniqueId(null); the constructor never leaves it
        // null.
        return _itemProcessorUniqueId;
    }

    // Get class-name for work-item processor.
    public String getItemProcessorClassName()
    {
        // Never null, because the constructor substitutes the default and no setter exists.
        return _itemProcessorClassName;
    }

}
