package com.quaretec.shr.jbpm.test;

import junit.framework.TestCase;

import org.jbpm.JbpmConfiguration;
import org.jbpm.JbpmContext;
import org.jbpm.db.GraphSession;

/**
 * Base of the jBPM tests that run against the jBPM database. setUp opens a
 * jBPM context (one transaction); newTransaction commits it and opens the next;
 * tearDown commits and closes it. The configuration is the jbpm.cfg.xml on
 * the classpath.
 */
public abstract class AbstractDbTestCase extends TestCase {

	protected static JbpmConfiguration jbpmConfiguration = JbpmConfiguration.getInstance();

	protected JbpmContext jbpmContext = null;
	protected GraphSession graphSession = null;

	protected void setUp() throws Exception {
		super.setUp();
		beginSessionTransaction();
	}

	protected void tearDown() throws Exception {
		commitAndCloseSession();
		super.tearDown();
	}

	/**
	 * Commits the current transaction and starts a new one.
	 */
	protected void newTransaction() {
		commitAndCloseSession();
		beginSessionTransaction();
	}

	protected void beginSessionTransaction() {
		jbpmContext = jbpmConfiguration.createJbpmContext();
		graphSession = jbpmContext.getGraphSession();
	}

	protected void commitAndCloseSession() {
		if (jbpmContext != null) {
			jbpmContext.close();
			jbpmContext = null;
		}
		graphSession = null;
	}
}
