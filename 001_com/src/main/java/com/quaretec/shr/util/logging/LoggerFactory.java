package com.quaretec.shr.util.logging;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Epiphany logging framework. Any Epiphany component can use static
 * getInstance(String a_Name) or getInstance(Class a_Class) methods
 * to obtain logger category. Logger class name is retrieved from an a_Class
 * parameter. Loggers could be grouped based on the categories.
 */
public class LoggerFactory {
    public final static String CONFIG_DIRECTORY = "etc";

    public final static String LOG4J_CONFIG_FILE = "log4jconfiguration.xml";

    public final static String DEFAULT_LOGGING_DIR = "logs";

    public final static String LOG_FILES_DEFAULT_LOCATION = new StringBuffer()
        .append(System.getProperty("shared.root", "."))
        .append(System.getProperty("file.separator"))
        .append(CONFIG_DIRECTORY).append(System.getProperty("file.separator"))
        .append(DEFAULT_LOGGING_DIR).toString();

    public static final ArrayList nonI18NPackagesList = new ArrayList();

    static {
        initialize();
        nonI18NPackagesList.add("com.quaretec.shr.metadata.lazy");
        nonI18NPackagesList.add("com.quaretec.shr.metadata.objects.generated.np");
        nonI18NPackagesList.add("com.quaretec.shr.util.db");
    }

    /**
     * Factory method for obtaining instances of ILoggerCategory
     * @param a_Class the logger's class
     * @return ILoggerCategory instance
     */
    public static ILoggerCategory getInstance(Class a_Class) {
        if (isServer()){
            String a_Name = a_Class.getName();
            boolean useNonI18NLogger = false;
            for (Iterator iter = nonI18NPackagesList.iterator(); iter.hasNext(); ) {
                String pkg = (String) iter.next();
                if (a_Name.startsWith(pkg)) {
                    useNonI18NLogger = true;
                    break;
                }
            }
            if (useNonI18NLogger)
                return new NonI18NLogger(a_Class);
            else
                return new LoggerCategoryImplementation(a_Class);
        } else {
            return new LoggerCategoryImplementationClient(a_Class);
        }
    }

    /**
     * Factory method for obtaining instances of ILoggerCategory
     * @param a_Name the logger's name/category
     * @return ILoggerCategory instance
     */
    public static ILoggerCategory getInstance(String a_Name) {
        if (isServer()){
            if (a_Name.startsWith("com.quaretec.shr.metadata.lazy") || a_Name.startsWith("com.quaretec.shr.metadata.objects.generated.np")) {
                return new NonI18NLogger(a_Name);
            }
            return new LoggerCategoryImplementation(a_Name);
        } else {
            return new LoggerCategoryImplementationClient(a_Name);
        }
    }


    /**
     * Initialize the logging. Set log.dir property if it is not set
     * and initialize the logger factory
     */
    public static void initialize() {
        if (isServer())
            LoggerFactoryServer.initialize();
    }

    private static boolean isServer(){
        if (System.getProperty("shared.root") !=null)
            return true;
        return false;
    }

}
