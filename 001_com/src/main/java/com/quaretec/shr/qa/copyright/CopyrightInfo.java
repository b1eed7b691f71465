package com.quaretec.shr.qa.copyright;

public class CopyrightInfo
{
   public static void main(String[] args)
   {
   	// With no arguments only the usage text is printed and nothing is scanned.
   	if(args.length ==0)
	   {
	   	System.out.println("Usage : copyright_check <directory> <report_only>\n");   	                	
	   	System.out.println("<directory> where you want check for consistency in Copyrigth Headers\n");
	   	System.out.println("<report_only> this is a optional parameter used to generate report for inconsistent and missing Copyright Headers\n");
	   	return;
   	}
   	
   	
      FindCopyRightInfo mf = new FindCopyRightInfo();
      
      // <report_only> is optional
      if (args.length < 2 || args[1].length() == 0)
      {
      	mf.setDirname(args[0],"");
      }
      else
      {
    	 mf.setDirname(args[0],args[1]);
      }
         		            
      // close runs only after build returns normally.
      mf.build();
      mf.close();
   }
}
