package com.calravio.cs.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads a named properties file, "name.properties", from the class path.
 */
public class PropertyUtils {

    private PropertyUtils() {
    }

    /**
     * Loads name.properties through the calling thread's context class loader,
     * falling back to the loader of this class.
     *
     * @param name the base name of the file, without ".properties"
     * @return the properties, or null when no such file is on the class path
     */
    public static Properties loadProperties(String name) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = PropertyUtils.class.getClassLoader();
        }
        return loadProperties(name, loader);
    }

    /**
     * Loads name.properties through the given class loader; a null loader means
     * the system class loader.
     *
     * @param name the base name of the file, without ".properties"
     * @param loader the class loader to look the file up with
     * @return the properties, or null when no such file is found
     * @throws IllegalArgumentException when the file is found but cannot be read
     */
    public static Properties loadProperties(String name, ClassLoader loader) {
        String resource = name + ".properties";
        InputStream in = (loader != null) ? loader.getResourceAsStream(resource)
                                          : ClassLoader.getSystemResourceAsStream(resource);
        if (in == null) {
            return null;
        }
        try {
            Properties props = new Properties();
            props.load(in);
            in.close();
            return props;
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + resource + ": " + e);
        }
    }
}
