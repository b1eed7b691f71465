package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.testing.ProgramJvm;

import java.io.File;
import java.nio.file.Path;

import junit.framework.TestCase;

/**
 * The mobile start script's check UpgradeDeploymentBootstrap, run as the script does (a JVM of its
 * own, application "example" of a copy of server/shared): on a mobile server without the flag
 * bin/du_bootstrap_required it sets the deployment JVM spawn flags and the bootstrap flag and
 * exits 1 (bootstrap needed); the next run finds the flag, removes it and exits 0. A server that
 * is not mobile needs no bootstrap.
 */
public class UpgradeDeploymentBootstrapTest extends TestCase
{
   private static int run(Path shared, String serverMode) throws Exception
   {
      ProgramJvm r = ProgramJvm.run(new String[] { "-Dshared.root=" + shared, "-Dapplication.name=example",
         "-Dserver.mode=" + serverMode, "-Dlog.dir=target/logs", UpgradeDeploymentBootstrap.class.getName() }, null);
      assertTrue(r.output, r.exit == 0 || r.exit == 1);
      return r.exit;
   }

   public void testMobileBootstrapFlagCycle() throws Exception
   {
      Path shared = ProgramJvm.copyShared("target/udb-shared");
      File bin = shared.resolve("bin").toFile();
      bin.mkdirs();
      File[] old = bin.listFiles();
      for (int i = 0; i < old.length; i++)
         old[i].delete();

      assertEquals(0, run(shared, "SERVER"));
      assertEquals(0, bin.list().length);

      assertEquals(1, run(shared, "MOBILE"));
      assertTrue(new File(bin, "du_bootstrap_required").exists());
      assertTrue(new File(bin, "deployment_jvm_required").exists());
      assertTrue(new File(bin, "mobile_server_starting").exists());

      assertEquals(0, run(shared, "MOBILE"));
      assertFalse(new File(bin, "du_bootstrap_required").exists());
   }
}
