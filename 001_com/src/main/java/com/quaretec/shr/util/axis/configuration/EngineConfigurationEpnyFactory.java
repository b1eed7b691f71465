/*
 * Chooses where Axis reads its configuration in a web application. The client side gets a plain
 * file provider. The server side gets a DirectoryProvider that merges the main server WSDD file
 * with the WSDD files in a configuration directory under WEB-INF. File names come from Axis
 * properties with defaults, read when each instance is created.
 */
package com.quaretec.shr.util.axis.configuration;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

import org.apache.axis.AxisProperties;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.EngineConfigurationFactory;
import org.apache.axis.components.logger.LogFactory;
import org.apache.axis.configuration.FileProvider;
import org.apache.commons.logging.Log;

/**
 * This class merges the server-config.wsdd in the WEB-INF dir and the
 * *.wsdd files in the server_config directory under WEB-INF.
 * 
 * 
 */
public class EngineConfigurationEpnyFactory implements EngineConfigurationFactory {
    /**
     * @param param , ServletContext, HttpServlet
     * @return EngineConfigurationFactory or null
     */
    public static EngineConfigurationFactory newFactory(Object param) {
        // Accepts a ServletContext or an HttpServlet. Any other argument, including null, yields
        // null because no context can be obtained.
        ServletContext ctx = null;
        if (param instanceof ServletContext)
            ctx = (ServletContext) param;
        else
            if (param instanceof HttpServlet)
                ctx = ((HttpServlet) param).getServletContext();
        if (null != ctx)
            return new EngineConfigurationEpnyFactory(ctx);
        return null;
    }

    protected EngineConfigurationEpnyFactory(ServletContext ctx) {
        this.ctx = ctx;
    }

    public static final String OPTION_CLIENT_CONFIG_FILE =
        "axis.ClientConfigFile";
    /**
     * Read once per instance; defaults to client-config.wsdd when the property is unset.
     */
    private String clientConfigFile =
        AxisProperties.getProperty(
            OPTION_CLIENT_CONFIG_FILE,
            "client-config.wsdd");

    public EngineConfiguration getClientEngineConfig() {
        return new FileProvider(clientConfigFile);
    } // getClientEngineConfig

    private String serverConfigFile =
        AxisProperties.getProperty("axis.ServerConfigFile", "server-config.wsdd");
    private String serverConfigDirectory =
        AxisProperties.getProperty(
            "axis.ServerConfigDirectory",
            "server_config");
    private ServletContext ctx;

    public EngineConfiguration getServerEngineConfig() {
        EngineConfiguration config = null;
        String appWebInfPath = "/WEB-INF";
        // getRealPath returns null when the container cannot map the path to a directory on disk,
        // for example when serving from an unexpanded archive.
        String realWebInfPath = ctx.getRealPath(appWebInfPath);
        // Resource mode is used when there is no real path or the main file is missing from it,
        // with both names prefixed by /WEB-INF. With the defaults and a real WEB-INF holding
        // server-config.wsdd, this branch is skipped.
        if ( realWebInfPath == null || !new File(realWebInfPath, serverConfigFile).exists() ) {
            config = new DirectoryProvider(
                ctx,
                appWebInfPath + "/" + serverConfigDirectory,
                appWebInfPath + "/" + serverConfigFile);
        } 
        // True exactly when the real path exists and holds the main file. So one of the two
        // branches always assigns config, and the method never returns null; with defaults this
        // builds DirectoryProvider(realPath, "server_config", "server-config.wsdd").
        if ( config == null && realWebInfPath != null ) {
            config =
                new DirectoryProvider(
                    realWebInfPath,
                    serverConfigDirectory,
                    serverConfigFile);
        }
        return config;
    } // getServerEngineConfig

    static Class engineConfigurationFactoryServletClass;
    protected static Log log =
        LogFactory.getLog(
            (engineConfigurationFactoryServletClass == null
                ? (engineConfigurationFactoryServletClass =
                    classForName(
                        "org.apache.axis.configuration.EngineConfigurationFactoryServlet"))
                : engineConfigurationFactoryServletClass)
                .getName());

    /**
     * Turns a missing class into NoClassDefFoundError, so this class fails to initialise when the
     * Axis class is absent.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
