/*
 * Server-side test case with only a name-passing constructor and no test methods.
 */
package com.quaretec.shr.eai.admin.test.positive;

import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

public class SyncDeploymentTest extends ServerSideEpnyTestCase {

	public SyncDeploymentTest(String name) {
		super(name);
	}
}
