package com.quaretec.shr.qa.fist.proto.tstobj;

/**
 * Holds constants that represent valid program (command-line) arguments
 * that the FIST framework can accept. These values are used by <code>TestArgs</code>
 * and other classes and interfaces that need to deal with command line arguments.
 *
 */
public interface ITestArgConstants {

    /**
     * Allow for targeting of different application server.
     */
    public static final String ARG_FLAG_APP_SVR = "-appsvr";

    /**
     * Allow for the targeting of a different host name for the application server.
     *
     * By default the application will take on the value <code>localhost</code>. The
     * following is an example usage of this flag:
     *
     * <code>
     * java EpiTestRunner -svrhost &lt;hostname&gt;
     * </code>
     */
    public static final String ARG_FLAG_SVR_HOST = "-svrhost";

    /**
     * The <code>-port</code> flag should be used to specify the port number used
     * by the application server.
     */
    public static final String ARG_FLAG_APP_SVR_PORT = "-port";

    /**
     * The <code>-usrcred</code> flag allows for the specification of the
     * login credential (user name) used by the server.
     */
    public static final String ARG_FLAG_USER_NAME_CRED = "-usrcred";

    /**
     * The <code>-pwdcred</code> flag allows for the specification of the
     * login credential (password) used by the server.
     */
    public static final String ARG_FLAG_PASSWD_CRED = "-pwdcred";

    /**
     * The <code>-sharsrcroot</code> flag allows for the specification of the
     * root of the shared source tree.
     */
    public static final String ARG_FLAG_SHAR_SRC_ROOT = "-sharsrcroot";

    /**
     * The <code>-installroot</code> flag allows for the specification of the
     * root of the path where a particular application is installed.
     */
    public static final String ARG_FLAG_INSTALL_ROOT = "-installroot";

    /**
     * The <code>-props</code> flag can be used to specify an alternative FIST
     * properties file.
     */
    public static final String ARG_FLAG_FIST_PROP_FILE = "-props";

    /**
     * The <code>-reinit</code> is used to set the value of the "re-init services"
     * parameter to the test runner.
     */
    public static final String ARG_FLAG_RE_INIT_SVC = "-reinit";

    /**
     * The <code>-desc</code> flag gives the test runner application the
     * test case descriptor that should be executed.
     */
    public static final String ARG_FLAG_TST_DESC = "-desc";
}
