/*
 * Builds one Test over a fixed view file, switches off the reporting logger, then runs it once.
 */
package com.quaretec.shr.tf.etc;

import com.quaretec.shr.tf.process.Test;
import com.quaretec.shr.tf.util.Reporter;

public class EtcTest
{
	public static void main(String[] args)
	{
		Test test = new Test("s:\\shared\\services\\etc\\tf\\test\\common\\base\\view.xml", "_test", false, 6000000L, 10000L, false, false, false, null);
		Reporter.isLoggerAvailable(false);
		test.doRun();
		test = null;
	}
}
