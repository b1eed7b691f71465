/*
 * Starts and stops an application server by running the scripts named in an Atic descriptor.
 * setParameters must run first, since it builds the Atic that start and stop read. Each of them
 * joins rootPath, the separator _fs and a script name, and runs the result as a child process only
 * when isProductionEnv() is true. It then echoes the child's output and waits for it to exit. A
 * nonzero exit raises a JUnit AssertionFailedError, an Error, so it escapes the catch (Exception)
 * blocks, which only print other failures such as I/O or interruption.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.ui.gen.StreamRedirector;

import java.util.HashMap;

import junit.framework.Assert;

public class AticAppServerCreator extends AppServerCreator {

    /**
     * Null until setParameters runs; calling start first throws a NullPointerException that the
     * catch block prints.
     */
    Atic atic = null;

    HashMap params =null;

    /**
     * Holds the most recently launched script process; stop replaces the reference left by start.
     */
    private Process _appServerProcess = null;

    AticAppServerCreator() {
        super();
    }//end ctor

    public void setParameters(HashMap params) {
        this.params = params;

        // The map must contain this key, or the assertion fails before any descriptor is read.
        String key = "descriptorfilelocation";
        Assert.assertTrue("ERROR: Test failure- " + key + " does not exist",
                          params.containsKey(key));
        String aticDescriptorLocation = params.get(key).toString();
        Assert.assertTrue(aticDescriptorLocation != null);
        System.out.println("******DESCRIPTOR********" +
                           aticDescriptorLocation);
        atic = new Atic(aticDescriptorLocation);
    }

    public void start() {
        try {
            System.out.println("*** ATIC START ***");

            // Printed in every environment, even when nothing is executed.
            System.out.println(atic.rootPath + _fs + atic.startScriptName);

            if (isProductionEnv()) {
                String command = null;
                int exitCode = 0;

                command = atic.rootPath + _fs + atic.startScriptName;

                command = DeploymentUtil.filePathSubstitution(command);

                // Only the start command is wrapped in double quotes; stop passes its path
                // unquoted.
                command = "\"" + command + "\"";

                System.out.println("*** STARTING APPLICATION SERVER ***");
                System.out.println(command);
                _appServerProcess = Runtime.getRuntime().exec(command);
                // Both redirectors start before waitFor, so the child's output and error streams
                // are read while this thread blocks.
                StreamRedirector outSR = new StreamRedirector(_appServerProcess.
                        getInputStream(), "stdout", System.out);
                StreamRedirector errSR = new StreamRedirector(_appServerProcess.
                        getErrorStream(), "stderr", System.err);
                outSR.start();
                errSR.start();

                // Blocks until the start script itself exits, so the call returns only once that
                // script finishes.
                exitCode = _appServerProcess.waitFor();
                final int SUCCESSFUL = 0;
                Assert.assertTrue("AppServer failed to start",
                                  exitCode == SUCCESSFUL);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (isProductionEnv()) {
                String command = null;
                int exitCode = 0;

                // Same path construction as start, using the stop script name.
                command = atic.rootPath + _fs + atic.stopScriptName;

                command = DeploymentUtil.filePathSubstitution(command);

                System.out.println("*** STOPPING APPLICATION SERVER ***");
                System.out.println(command);
                _appServerProcess = Runtime.getRuntime().exec(command);
                StreamRedirector outSR = new StreamRedirector(_appServerProcess.
                        getInputStream(), "stdout", System.out);
                StreamRedirector errSR = new StreamRedirector(_appServerProcess.
                        getErrorStream(), "stderr", System.err);
                outSR.start();
                errSR.start();

                exitCode = _appServerProcess.waitFor();
                Assert.assertTrue("AppServer failed to stop", exitCode == 0);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
