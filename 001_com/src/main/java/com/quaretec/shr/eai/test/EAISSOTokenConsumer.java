/*
 * Consumes business data in one of two ways. The exact string "This is async test" makes the call
 * sleep 30 seconds and set nothing. Any other input validates the test user through SSOManager and
 * stores the returned token as the return value. Exceptions in either branch are printed and
 * swallowed, so a failed validation leaves the return value unset.
 */
package com.quaretec.shr.eai.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.BusinessDataConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.ui.login.SSOManager;

public class EAISSOTokenConsumer implements BusinessDataConsumer {
	public static String CONSUMER_NAME = "TestEAISSOCounsumer";

	public void businessDataProcess(
		EpnyUserContext epnyUserContext,
		EAIDataExchange preProcessedData,
		Object dataToTranslate,
		Object inHelperData)
		throws EAIError, EAIWarning {
		if("This is async test".equals(dataToTranslate))
		{
			try{
			System.out.println("**************start sleeping*************");
			Thread.sleep(30000);
			System.out.println("**************finish sleeping*************");
			}catch(Exception e)
			{
			 e.printStackTrace();
			}
			
		}
		else{	
			try {
				String ssoToken = SSOManager.validate(EAITestUtils.getTestUserName(),EAITestUtils.getTestUserPassword());
				preProcessedData.setReturnValue(ssoToken);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}

}
