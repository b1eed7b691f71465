/*
 * Holds one process-wide Properties table that every init overload fills, and then starts the key
 * and DAO factory setup that depends on it. The path, URL and stream forms each load a Properties
 * object and pass it to init(Properties). That method pulls in any extra files or classpath
 * resources the keys name, merges everything into the shared table, builds a SymmetricKey for each
 * key-file entry and finally calls DAOFactoryImpl.init(). Later init calls overwrite earlier
 * values key by key and never remove keys.
 */
package com.calravio.dao;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.dao.security.CryptoException;
import com.calravio.dao.security.SymmetricKey;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class Config {
    private static Log log = LogFactory.getLog(Config.class);

    private static final Properties properties = new Properties();

    public static Properties getProperties() {
        return properties;
    }

    public static String getProperty(String key) {
        return(properties.getProperty(key));
    }

    /**
     * Integer.parseInt throws NumberFormatException when the key is absent (null) or its value is
     * not a plain decimal int; a trailing space kept by Properties.load, as in "12 ", is enough to
     * fail.
     */
    public static int getIntProperty(String key) {
        return(Integer.parseInt(properties.getProperty(key)));
    }

    /**
     * Writes straight into the shared table; unlike init, it does not set up keys or rescan
     * factories.
     */
    public static void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public static void init(String path)
            throws
            CryptoException, IOException, FileNotFoundException, ClassNotFoundException, OptionalDataException,
            StreamCorruptedException, IllegalAccessException, InstantiationException, InvocationTargetException,
            NoSuchMethodException {
        System.out.println("loading config.properties, path=" + path);
        init(new FileInputStream(path));
    }

    public static void init(URL url)
            throws
            CryptoException, IOException, FileNotFoundException, ClassNotFoundException, OptionalDataException,
            StreamCorruptedException, IllegalAccessException, InstantiationException, InvocationTargetException,
            NoSuchMethodException {
        System.out.println("loading config.properties, url=" + url);
        init(url.openStream());
    }

    public static void init(InputStream is)
            throws
            CryptoException, IOException, FileNotFoundException, ClassNotFoundException, OptionalDataException,
            StreamCorruptedException, IllegalAccessException, InstantiationException, InvocationTargetException,
            NoSuchMethodException {
        Properties p = new Properties();
        p.load(is);
        init(p);
    }

    public static void init(Properties newProps)
            throws
            CryptoException, IOException, FileNotFoundException, ClassNotFoundException, OptionalDataException,
            StreamCorruptedException, IllegalAccessException, InstantiationException, InvocationTargetException,
            NoSuchMethodException {
        // allow the props to specify other properties files
        ArrayList subprops = new ArrayList();
        // Only keys of the table just loaded are scanned, so a properties.file. or
        // properties.resource. entry inside an included file is merged as a plain key and not
        // followed.
        Iterator i = newProps.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry me = (Map.Entry) i.next();
            String key = (String) me.getKey();
            if (key.startsWith("properties.resource.")) {
                String value = (String) me.getValue();
                System.out.println("loading additional property resource " + value);
                Properties p = new Properties();
                // The name is resolved relative to this class's package unless it starts with a
                // slash; a missing resource gives null, which Properties.load rejects with a
                // NullPointerException.
                p.load(Config.class.getResourceAsStream(value));
                subprops.add(p);
            } else if (key.startsWith("properties.file.")) {
                String value = (String) me.getValue();
                System.out.println("loading additional property file " + value);
                Properties p = new Properties();
                p.load(new FileInputStream(value));
                subprops.add(p);
            }
        }
        // Included values are applied after the scan, so they override same-named keys of the
        // including table; between two included files the winner follows the table's iteration
        // order, which Properties does not define.
        i = subprops.iterator();
        while (i.hasNext()) {
            Properties p = (Properties)i.next();
            newProps.putAll(p);
        }
        subprops.clear();
        properties.putAll(newProps);
        if (log.isInfoEnabled()) {
            log.info("config.properties have been loaded, keys follow");
            // Only key names are logged, in TreeMap sort order; values are not written.
            TreeMap tm = new TreeMap();
            tm.putAll(properties);
            i = tm.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry me = (Map.Entry) i.next();
                log.info("\t" + me.getKey());
            }
        }
        // This walks the whole shared table, not just the new entries, so key entries loaded by an
        // earlier init are set up again.
        i = properties.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry me = (Map.Entry) i.next();
            String key = (String) me.getKey();
            if (key.endsWith(".sk.filename")) {
                // 12 is the length of ".sk.filename", so "billing.sk.filename" gives the key name
                // "billing"; the value is a file system path.
                String keyName = key.substring(0,key.length()-12);
                log.info("Initializing SymmetricKey " + keyName);
                String keyFile = (String) me.getValue();
                new SymmetricKey(keyName,new FileInputStream(keyFile));
            } else if (key.endsWith(".sk.resourcename")) {
                // 16 is the length of ".sk.resourcename"; the value is a classpath resource name.
                String keyName = key.substring(0,key.length()-16);
                log.info("Initializing SymmetricKey " + keyName);
                String keyFile = (String) me.getValue();
                new SymmetricKey(keyName,Config.class.getResourceAsStream(keyFile));
            }
        }
        // Runs last so the factory scan sees the fully merged table.
        DAOFactoryImpl.init();
    }
}
