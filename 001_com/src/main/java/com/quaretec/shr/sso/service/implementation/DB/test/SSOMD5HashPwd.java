/*
 * Command-line tool that prints a hash of the password given as its first argument, or a usage
 * message when there is none. It makes the same hasher call with the same fixed extra byte string
 * as SSODBImplTestCase.runHashGenerator, so both print matching output for one password.
 */
package com.quaretec.shr.sso.service.implementation.DB.test;

import com.quaretec.shr.sso.common.MD5SecureHash;

public class SSOMD5HashPwd
{
	private static MD5SecureHash _hasher = new MD5SecureHash();
    private static final String generalString = "!==Coming*Soon..blockbuster_'TheDeathblow'@@WhenSomeoneWantsTo..blow%%%yourHeadOff,notForWhoYouAreOr__NotForWhatYouBelieveIn+ButFor,,Completely~~Different___Reasons!";
    private static byte[] generalStringBytes  = generalString.getBytes();

  public static void main(String[] args)
  {

    try
    {
	  String password="adminadmin";
      if ( args != null && args.length > 0 )
      {
          password = args[0];
		byte[] passwordBytes = password.getBytes();
		byte[] hashOfpassword = _hasher.secureHash(passwordBytes, 0, passwordBytes.length, generalStringBytes);
		// The hash bytes are turned into text with the platform default charset, so the printed
		// string depends on that setting.
		String passwordHashStr = new String(hashOfpassword);
		System.out.println("Hash = "+ passwordHashStr);
		}
      else
	  {
	  	  System.out.println("Usage: Password not specified\n");
	      System.out.println("Usage: \ncljava com.quaretec.shr.sso.service.implementation.DB.test.SSOMD5HashPwd <passwrod_string>");
	  }

	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
  }

}
