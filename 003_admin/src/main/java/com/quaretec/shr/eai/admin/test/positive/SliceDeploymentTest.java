/*
 * Server-side JUnit test that builds a DeploymentImportService and applies its deployment units;
 * it passes when applyDeploymentUnits throws nothing.
 */
package com.quaretec.shr.eai.admin.test.positive;

import com.quaretec.shr.eai.admin.utils.DeploymentImportService;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

public class SliceDeploymentTest extends ServerSideEpnyTestCase {
	public SliceDeploymentTest(String name) {
		super(name);
	}

	public void testApplyUptodataSlice() throws Exception {
		DeploymentImportService importService = new DeploymentImportService();
		importService.applyDeploymentUnits();
	}
}
