/*
 * Finds a named resource, such as a class file, by searching the class path in order, and returns
 * either its bytes or its last-modified time. The path string is split into a shared static list
 * once, lazily and under a lock. Each lookup walks that list and replaces each readable File entry
 * in place with a directory or jar element the first time it is reached. Jar elements also search
 * the entries from their manifest Class-Path, recursing through find. A found result may hold an
 * open jar, so the public methods release it after reading.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class ClassPathParser
{
    /**
     * Property name built from this class's name plus ".class.path". When it is set, it overrides
     * java.class.path.
     */
    private static final String
        ALTERNATE_CLASS_PATH_PROP = ClassPathParser.class.getName() + ".class.path";

    private static final String
        JAVA_CLASS_PATH_PROP = "java.class.path";

    /**
     * Read once when the class loads, so later changes to either property are not seen. If neither
     * property is set this is null, and the first lookup fails the assertion in
     * ensureParseClassPath.
     */
    private static final String
        CLASS_PATH = System.getProperty(ALTERNATE_CLASS_PATH_PROP, 
                                        System.getProperty(JAVA_CLASS_PATH_PROP));

    /**
     * Built on first use. Entries start as File objects, and find swaps each readable one for its
     * ClassPathElement. Unresolvable entries stay as File and are tried again on every lookup.
     */
    private static List _classPath;

    public static ILoggerCategory
        _log = LoggerFactory.getInstance(ClassPathParser.class);

    public static long LOGCAT = SuggestedCategory.EXTENSION_MANAGEMENT;

    /**
     * Synchronized so that only one thread builds the list. Once the list exists, the method
     * returns at once.
     */
    private static synchronized void ensureParseClassPath()
    {
        if (_classPath != null)
        {
            return;
        }

        String classPathString = getClassPathString();

        Assert.assertCondition(classPathString != null, 
                               "No value for System property " + JAVA_CLASS_PATH_PROP);

        // The platform separator is used: ';' on Windows and ':' elsewhere.
        _classPath = parseClassPathString(classPathString, File.pathSeparator);
    }

    private static String getClassPathString()
    {
        return CLASS_PATH;
    }

    /**
     * Strips one pair of enclosing double quotes, for example "\"C:/lib/a.jar\"" becomes
     * C:/lib/a.jar. Only strings longer than two characters are changed.
     */
    private static String removeQuotesFromPathString(String path)
    {
        if (path.startsWith("\"") && path.endsWith("\"") && path.length() > 2)
        {
            path = path.substring(1, path.length() - 1);
        }

        return path;
    }

    private static List parseClassPathString(String classPathString, String separator)
    {
        // Stays 0 when debug logging is off, because the timing is only reported in debug output.
        long time = 0;

        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_CLASS_PATH_PARSER_ENTER_PARSE_CLASS_PATH_STRING",
                "Entering parseClassPathString(classPathString = {0}, separator = {1})",
                LOGCAT, classPathString, separator
            );

            time = System.currentTimeMillis();
        }

        List classPath = new ArrayList();

        // StringTokenizer skips empty runs between separators, and blank tokens are dropped after
        // trimming. With ':' as the separator, "a.jar: \"b\" ::c" yields the Files a.jar, b and c.
        for (StringTokenizer st = new StringTokenizer(classPathString, separator); st.hasMoreTokens();)
        {
            String path = st.nextToken().trim();

            path = removeQuotesFromPathString(path);

            if (path.length() == 0)
            {
                continue;
            }

            File file = new File(path);
            classPath.add(file);
        }

        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_CLASS_PATH_PARSER_EXIT_PARSE_CLASS_PATH_STRING",
                "Exiting parseClassPathString. Execution time: {0}",
                LOGCAT, new Long(System.currentTimeMillis() - time)
            );
        }

        return classPath;
    }

    /**
     * Gives null for a missing or unreadable path, a DirectoryElement for a directory, and a
     * JarFileElement for a name ending in .jar or .zip in any case. Any other file is logged as a
     * warning and gives null.
     */
    private static ClassPathElement resolve(File file)
    {
        if (!(file.exists() && file.canRead()))
        {
            return null;
        }

        if (file.isDirectory())
        {
            return new DirectoryElement(file);
        }

        String fileName = file.getName();
        ClassPathElement res = null;

        // The name must be longer than the four-character extension: "x.jar" qualifies, but ".jar"
        // on its own does not.
        if (fileName.length() > 4)
        {
            String fileExt = fileName.substring(fileName.length() - 4);

            if (fileExt.equalsIgnoreCase(".jar") || fileExt.equalsIgnoreCase(".zip"))
            {
                res = new JarFileElement(file);
            }
        }

        if (res == null)
        {
            _log.warn("LOG_CLASSPATHWITHFILENOTZIPORJAR", 
                      "The classpath contains a filename ({0}) that does not end in .jar or .zip.", 
                      LOGCAT, fileName);
        }

        return res;
    }

    /**
     * A linear scan where the first element holding the name wins, so class path order decides
     * which copy is returned. A null list, such as a jar whose manifest has no Class-Path, means
     * no match.
     */
    private static FindResult find(List classPath, String name)
    {
        if (classPath == null)
        {
            return null;
        }

        for (int i = 0; i < classPath.size(); i++)
        {
            Object o = classPath.get(i);
            ClassPathElement element = null;

            if (o instanceof File)
            {
                // Only a successful resolve is cached in the list, so missing paths are checked on
                // the disk at each call.
                element = resolve((File) o);

                if (element == null)
                {
                    continue;
                }

                //replace the entry
                classPath.set(i, element);
            }
            else if (o instanceof ClassPathElement)
            {
                element = (ClassPathElement) o;
            }
            else
            {
                // Only File and ClassPathElement objects are expected in the list.
                Assert.assertCondition(false, "Bad object in class path: " + o);
            }

            // For a jar this may recurse into find over the jar's manifest Class-Path entries.
            FindResult result = element.get(name);

            if (result != null)
            {
                if (_log.isDebugEnabled())
                {
                    _log.debug("LOG_CLASS_PATH_PARSER_FIND_RESULT",
                        "Find result is {0}",
                        LOGCAT, result.toString()
                    );
                }

                return result;
            }
        }

        return null;
    }

    /**
     * Returns null when the name is found nowhere. Otherwise it reads the bytes, then releases the
     * result so that an open jar is closed.
     */
    public static byte[] getBytes(String name) throws IOException
    {
        long time = 0;

        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_CLASS_PATH_PARSER_ENTER_GET_BYTES",
                "Entering getBytes. name = {0})",
                LOGCAT, name
            );

            time = System.currentTimeMillis();
        }

        // Jar entry names use '/', so Windows-style separators must be converted before matching.
        name = getNormalizedName(name);

        ensureParseClassPath();

        FindResult findResult = find(_classPath, name);

        byte[] bytes = null;

        if (findResult != null)
        {
            bytes = findResult.getBytes();

            findResult.release();
        }

        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_CLASS_PATH_PARSER_EXIT_GET_BYTES",
                "Exiting getBytes. # of Bytes = {0}, Execution time = {1} ms",
                LOGCAT, (bytes != null? new Integer(bytes.length) : new Integer(0)),
                new Long(System.currentTimeMillis() - time)
            );
        }

        return bytes;
    }

    /**
     * Returns -1 when the name is not found. Otherwise it returns the file's modification time for
     * a directory hit, or the entry's time for a jar hit.
     */
    public static long getLastModified(String name)
    {
        long time = 0;

        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_CLASS_PATH_PARSER_ENTER_GET_LAST_MODIFIED",
                "Entering getLastModified. name = {0})",
                LOGCAT, name
            );

            time = System.currentTimeMillis();
        }

        name = getNormalizedName(name);

        ensureParseClassPath();

        FindResult findResult = find(_classPath, name);

        long lastModified = -1;

        if (findResult != null)
        {
            lastModified = findResult.getLastModified();

            findResult.release();
        }

        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_CLASS_PATH_PARSER_EXIT_GET_LAST_MODIFIED",
                "Exiting getLastModified. lastModified = {0}, Execution time = {1} ms",
                LOGCAT, new Long(lastModified),
                new Long(System.currentTimeMillis() - time)
            );
        }

        return lastModified;
    }

    /**
     * Only separators change, so "com\\a\\B.class" becomes "com/a/B.class" and a leading slash is
     * kept.
     */
    private static String getNormalizedName(String name)
    {
        return name.replace('\\', '/');
    }

    /**
     * Turns "com.a.B" into "com/a/B.class", the form that getBytes and getLastModified look up.
     */
    public static String convertClassNameToPath(String name)
    {
        return name.replace('.', '/') + ".class";
    }

    /**
     * Callers must call release after reading, because a jar-backed result keeps its JarFile open
     * until then.
     */
    private interface FindResult
    {
        byte[] getBytes() throws IOException;
        void release();

        long getLastModified();
    }

    /**
     * Returns null when this element does not hold the name, which lets find move on to the next
     * entry.
     */
    private interface ClassPathElement
    {
        FindResult get(String name);
    }

    /**
     * Holds no open resource, so release has nothing to do.
     */
    private static class FileFindResult implements FindResult
    {
        File file;

        FileFindResult(File file)
        {
            this.file = file;
        }

        public byte[] getBytes() throws IOException
        {
            return FileUtils.loadFileIntoByteArray(file);
        }

        public void release()
        {
        }

        public long getLastModified()
        {
            return file.lastModified();
        }

        public String toString()
        {
            return file.getAbsolutePath();
        }
    }

    private static class DirectoryElement implements ClassPathElement
    {
        File directory;

        private DirectoryElement(File directory)
        {
            this.directory = directory;
        }

        /**
         * The name is resolved relative to the directory. Directories are rejected, so only
         * regular readable files match.
         */
        public FindResult get(String name)
        {
            File f = new File(directory, name);

            //make sure it exists if not, someone else could identify it
            if (f.exists() && f.canRead() && !f.isDirectory())
            {
                return new FileFindResult(f);
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Opens the jar again on each lookup. It caches the manifest's Class-Path entries and parses
     * them again only when the jar's modification time moves past the time last seen.
     */
    private static class JarFileElement implements ClassPathElement
    {
        File file;
        /**
         * The jar's modification time when the manifest was last parsed.
         */
        long lastRead;
        boolean manifestRead;

        //Cache for the Class-Path entries of the manifest
        List additionalClassPath;

        public JarFileElement(File file)
        {
            this.file = file;
            this.manifestRead = false;
            this.additionalClassPath = null;
            this.lastRead = 0;
        }

        //NOTE -- WE DO NOT SUPPORT SPACES IN PATH NAMES
        private synchronized List getAdditionalClassPath(JarFile jarFile)
            throws IOException
        {
            //check if modified - if not, just return the additional class path
            long lastModified = file.lastModified();

            // The manifest is parsed when it was never read or when the jar changed since. The
            // method is synchronized because the cache fields are shared by every thread that
            // searches this element.
            if (!manifestRead || lastModified > lastRead)
            {
                manifestRead = true;
                lastRead = lastModified;

                Manifest manifest = jarFile.getManifest();

                if (manifest != null)
                {
                    Attributes attrs = manifest.getMainAttributes();
                    String classPath =
                        attrs.getValue(Attributes.Name.CLASS_PATH);

                    if (classPath == null || classPath.trim().length() == 0)
                    {
                        //leave it null
                    }
                    else
                    {
                        additionalClassPath = parseClassPathString(classPath, " ");

                        //relative entries are relative to the directory of this jar
                        for (int i = 0; i < additionalClassPath.size(); i++)
                        {
                            File entry = (File) additionalClassPath.get(i);

                            if (!entry.isAbsolute())
                            {
                                // For example, a jar at /opt/app/lib/a.jar listing "b.jar" gets
                                // /opt/app/lib/b.jar.
                                additionalClassPath.set(i, new File(
                                    file.getAbsoluteFile().getParentFile(), entry.getPath()));
                            }
                        }
                    }
                }
            }

            return additionalClassPath;
        }

        /**
         * On a hit, ownership of the open JarFile passes to the JarFindResult, which closes it in
         * release. On a miss, the manifest class path is searched, and the jar is closed in
         * finally afterwards.
         */
        public FindResult get(String name)
        {
            JarFile jarFile = null;

            try
            {
                jarFile = new JarFile(file);

                JarEntry entry = jarFile.getJarEntry(name);

                if (entry != null)
                {
                    JarFile jarFileReturn = jarFile;

                    jarFile = null; //null so we won't close it below

                    return new JarFindResult(jarFileReturn, entry);
                }
                else
                    return find(getAdditionalClassPath(jarFile), name);
            }
            catch (IOException ex)
            {
                // A read failure is logged and treated as not found, so find goes on to later
                // class path entries.
                _log.error(new EpiException(
                    "EXP_ERROR GETTING LAST MODIFIED DATE FROM ZIP",
                    "Error getting bytes for {0} from zip {1}: ",
                    LOGCAT, ex, new Object[] { name, file.getName() }));

                return null;
            }
            finally
            {
                FileUtils.safeClose(jarFile);
            }
        }
    }

    /**
     * Keeps the JarFile open from creation until release, so both reads can use it.
     */
    private static class JarFindResult implements FindResult
    {
        JarFile jarFile;
        JarEntry jarEntry;

        JarFindResult(JarFile jarFile, JarEntry jarEntry)
        {
            this.jarFile = jarFile;
            this.jarEntry = jarEntry;
        }

        public byte[] getBytes() throws IOException
        {
            return FileUtils.loadZipEntryIntoByteArray(jarFile, jarEntry);
        }

        public void release()
        {
            FileUtils.safeClose(jarFile);
        }

        public long getLastModified()
        {
            // The entry's stored time in milliseconds, or -1 when the jar records none.
            return jarEntry.getTime();
        }

        public String toString()
        {
            return jarFile.getName() + ":" + jarEntry.getName();
        }
    }
}
