/*
 * Treats the environment as production exactly when SHARED_ROOT/bin/installer_setenv.bat exists on
 * disk.
 */
package com.quaretec.shr.eai.admin.test;

import com.quaretec.shr.eai.admin.AdminServiceConstants;

import java.io.File;

public class TestUtilDeployments {
	public static boolean isProductionEnv() {
		String filename = AdminServiceConstants.SHARED_ROOT + "/" + 
							"bin" + "/" + "installer_setenv.bat";
               File f = new File(filename);
               return f.exists();
	}
}
