/*
 * Declares the service that runs tests: doTest starts one, getStatus and getTestDescriptor are
 * polled while it runs, stopTest ends it, and the remaining methods let components check activity
 * and route messages.
 */
package com.quaretec.shr.tf.service;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.tf.util.TestArgs;
import com.quaretec.td.intg.exec.data.TestDescriptor;

public interface TestingFrameworkService extends EpnyService {
	public static final String TESTING_FRAMEWORK_SERVICE = "TestingFrameworkService";
	public static final String TESTING_FRAMEWORK_ROUTING_KEY = "TF_RoutingKey";

  public String doTest(TestArgs testArgs);

  public void stopTest();

  public String[] getStatus();

  public TestDescriptor getTestDescriptor();

  public boolean isActive(String app, String tier, String appId);

  public void post(String app, String tier, String msgType, String fromId, String toId, Object body);

  public boolean checkInstanceCondition(String group, String instance, String result);
}
