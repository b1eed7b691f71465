package com.quaretec.shr.qa.fist.proto.tstobj;

/**
 * Holds all of the command-line argument values.
 *
 */
public class TestArgs implements ITestArgConstants {
    /**
     * Held exactly as given. Nothing is parsed until processArgs runs, so until then every getter
     * returns its default.
     */
    private String[] _args;

    public TestArgs(String[] args) {
        _args = args;
    }
    /**
     * Target application server vendor. Default value: <code>weblogic</code>
     */
    private String _appSvrName = "weblogic";
    /**
     * The host name on which application server is running. Default value:
     * <code>localhost</code>
     */
    private String _svrHostName = "localhost";
    /**
     * The port number used by the application server. Default value: 8000
     */
    private String _appSvrPort = "8000";
    /**
     * The user name that should be used for operations that require login cred.
     * Default value: <code>EPIPHANY\\demo</code>
     */
    private String _usrNameCred = "EPIPHANY\\demo";
    /**
     * The password that should be used for operations that require login cred.
     */
    private String _passwdCred = "CHANGE_ME";
    /**
     * Points to the root of the shared source tree. Default value for this property is:
     * <code>S:\\Shared\\Services</code>
     */
    private String _shrSrcRoot = "S:\\Shared\\Services";
    /**
     * Points to the root of the installation path. Default value for
     * this property is: <code>S:\\Shared\\Services</code>
     */
    private String _installRoot = "S:\\Shared\\Services";
    /**
     * The name of the properties file to use for FIST configuration. Default
     * value is: <code>S:\\Shared\\qa\\fist\\cfg\\fist_props.xml</code>
     */
    private String _fistPropFile = "S:\\Shared\\qa\\fist\\cfg\\fist_props.xml";
    /**
     * Whether to re-initialize the app services. Default value: <code>false</code>
     */
    private String _reInitSvc = "false";
    /**
     * The test case descriptor according to which test cases should be executed.
     */
    private String _testDescriptor = null;

    /**
     * Returns value associated with <code>-appsvr</code> command-line
     * argument.
     */
    public String getAppSvrName() {
        return _appSvrName;
    }

    /**
     * Returns value associated with <code>-svrhost</code> command-line
     * argument.
     */
    public String getSvrHostName() {
        return _svrHostName;
    }

    /**
     * Returns value associated with <code>-port</code> command-line
     * argument.
     */
    public String getAppSvrPort() {
        return _appSvrPort;
    }

    /**
     * Returns value associated with <code>-usrcred</code> command-line
     * argument.
     */
    public String getUsernameCredential() {
        return _usrNameCred;
    }

    /**
     * Returns value associated with <code>-pwdcred</code> command-line
     * argument.
     */
    public String getPasswordCredential() {
        return _passwdCred;
    }

    /**
     *  Returns value associated with <code>-sharsrcroot</code> command-line
     * argument.
     */
    public String getSharSrcRoot() {
        return _shrSrcRoot;
    }

    /**
     *  Returns value associated with <code>-installroot</code> command-line
     * argument.
     */
    public String getInstallRoot() {
        return _installRoot;
    }

    /**
     *  Returns value associated with <code>-props</code> command-line
     * argument.
     */
    public String getFistPropFile() {
        return _fistPropFile;
    }

    /**
     *  Returns value associated with <code>-reinit</code> command-line
     * argument.
     *
     * @todo convert to a boolean or some else fancy return type
     */
    public String getReInitSvc() {
        return _reInitSvc;
    }

    /**
     * Returns value associated with <code>-desc</code> command-line
     * argument.
     */
    public String getTestDescriptor() {
        return _testDescriptor;
    }

    /**
     * Extract the command line flags that pertain to FIST, and set the appropriate
     * parameter values.
     */
    public void processArgs() {
        // Flags are compared case-sensitively, and unknown arguments are skipped. A flag that
        // takes a value consumes the next argument by advancing i, so a value flag given last
        // throws ArrayIndexOutOfBoundsException. A repeated flag keeps its last value. Example:
        // {"-svrhost","h1","-reinit","-port","7001"} sets host h1, re-init "true" and port "7001".
        for (int i = 0; i < _args.length; i++) {
            if (_args[i].equals(ARG_FLAG_APP_SVR)) {
                this._appSvrName = _args[++i];
            } else if (_args[i].equals(ARG_FLAG_SVR_HOST)) {
                this._svrHostName = _args[++i];
            } else if (_args[i].equals(ARG_FLAG_APP_SVR_PORT)) {
                this._appSvrPort = _args[++i];
            } else if (_args[i].equals(ARG_FLAG_USER_NAME_CRED)) {
                this._usrNameCred = _args[++i];
            } else if (_args[i].equals(ARG_FLAG_PASSWD_CRED)) {
                this._passwdCred = _args[++i];
            } else if (_args[i].equals(ARG_FLAG_SHAR_SRC_ROOT)) {
                this._shrSrcRoot = _args[++i];
            } else if (_args[i].equals(ARG_FLAG_INSTALL_ROOT)) {
                this._installRoot = _args[++i];
            } else if (_args[i].equals(ARG_FLAG_FIST_PROP_FILE)) {
                this._fistPropFile = _args[++i];
            } else if (_args[i].equals(ARG_FLAG_RE_INIT_SVC)) {
                // -reinit takes no value. The argument after it is examined as a flag in its own
                // right.
                this._reInitSvc = "true";
            } else if (_args[i].equals(ARG_FLAG_TST_DESC)) {
                _testDescriptor = _args[++i];
            }
        }
    }
}
