/*
 * Server-side JUnit test that reads the SSO user and role data of the BUSINESS_DATA bio
 * application and prints it to standard output instead of asserting on it. testExistingDataInBios
 * runs four dumps in turn: all users, all roles with their child roles, attributes and users, one
 * user-in-role query, and an attribute lookup through DBUserAttributesImplementation. Every query
 * goes through getResults, which opens a bio service and unit of work, runs the query and turns
 * any exception into a null return, so callers stop quietly on null. A main method also prints a
 * password hash for a command-line argument.
 */
package com.quaretec.shr.sso.service.implementation.DB.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sso.common.MD5SecureHash;
import com.quaretec.shr.sso.service.implementation.DB.DBUserAttributesImplementation;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Enumeration;
import java.util.Hashtable;

import junit.framework.Test;
import junit.framework.TestSuite;

public class SSODBImplTestCase extends ServerSideEpnyTestCase
{
  public static final String APPNAME = "BUSINESS_DATA";

	private static MD5SecureHash _hasher = new MD5SecureHash();
    private static final String generalString = "!==Coming*Soon..blockbuster_'TheDeathblow'@@WhenSomeoneWantsTo..blow%%%yourHeadOff,notForWhoYouAreOr__NotForWhatYouBelieveIn+ButFor,,Completely~~Different___Reasons!";
    /**
     * The shared byte string is made with the platform default charset when the class loads, and
     * runHashGenerator passes it to the hasher with every password.
     */
    private static byte[] generalStringBytes  = generalString.getBytes();

  public SSODBImplTestCase(String name)
  {
    super(name);
  }

  public static Test suite()
  {
    return new TestSuite(SSODBImplTestCase.class);
  }

  public void setUp()
  {
  }

  public void tearDown()
  {

  }

  /**
   * Only the first two dumps can fail the test; the last two catch and print their own exceptions,
   * so an error there still leaves the test passing.
   */
  public void testExistingDataInBios() throws Exception
  {
   runSSOUserBioDataTest();
   runSSORoleBioData();
   runSSORoleMembershipTest();
   runSSOUserAttributesTest();
  }

	public void runSSORoleMembershipTest()
	{
		try
		{
			String UserID = "demo";
			String RoleName = "EPIPHANY\\Domain Users";
			
			
			String bioType = "sso_role";
			// The user name and role name are escaped with QueryHelper.escape before being placed
			// inside the quoted literals; the EXISTS clause keeps roles named RoleName that have a
			// user named UserID.
			String query= "EXISTS sso_user in sso_role.users : ( sso_user.sso_user_name='"+QueryHelper.escape(UserID)+"' AND sso_role.sso_role_name='"+QueryHelper.escape(RoleName)+"')";
			
			BioCollection bios  = getResults(bioType,query);
			Bio bio = null;

			// getResults has already printed the trace when it returns null, so this method just
			// ends.
			if ( bios == null)
				return ;
			
			System.out.println("DEMO/DOMAIN USERS MEMBERSIP size="+bios.size());
			for (int i=0;i< bios.size();i++)
			{
				bio = bios.elementAt(i);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
  public static void main(String[] args)
  {

    try
    {
	  String password="adminadmin";
      // A hash is printed only when an argument is given; the first argument replaces the default
      // before hashing.
      if ( args != null && args.length > 0 )
      {
          password = args[0];

		  SSODBImplTestCase testcase = new SSODBImplTestCase("test");
		  testcase.runHashGenerator(password);
	  }
      else
	  {          
	  	  System.out.println("Usage: Password not specified\n");
	      System.out.println("Usage: \ncljava com.quaretec.shr.sso.service.implementation.DB.test.SSODBImplTestCase <passwrod_string>");
	  }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

    protected void runHashGenerator(String Password)
        throws Exception
    {
	    
            byte[] passwordBytes = Password.getBytes();
		    // The whole password byte array, from offset zero for its full length, is hashed
		    // together with the shared fixed byte string.
		    byte[] hashOfpassword = _hasher.secureHash(passwordBytes, 0, passwordBytes.length, generalStringBytes);
			// The hash bytes are decoded with the platform default charset, so the printed text
			// can differ between platforms.
			String passwordHashStr = new String(hashOfpassword);
			System.out.println("Hash = "+ passwordHashStr);
	
	}

	/**
	 * Runs one query against the BUSINESS_DATA application and logs the bio type, the expression
	 * and the result size; a null type or expression is printed as the word null.
	 */
	protected BioCollection getResults(String bioType,String queryExpression)
	{
		try
		{
			UnitOfWork uow = null;

			

		  BioService bio_service = BioServiceUtil.getBioService(APPNAME);
		  uow = bio_service.getUnitOfWork();

		  Query query = new Query(bioType,queryExpression,
								  null);
		String bioTypeDisplay="bioType=";
		if (bioType==null)
			bioTypeDisplay+="null";
		else
			bioTypeDisplay += bioType;
			System.out.println(bioTypeDisplay);
		if (queryExpression==null)
			System.out.println("queryExpression=null");
		else
		{
			System.out.println("queryExpression="+queryExpression);
		}

		  BioCollection bios = uow.findByQuery(query);
		  // A null and an empty result both print size =0, but the collection is returned as it
		  // is, so callers must still check for null.
		  if (bios == null || bios.size() == 0)
		  {
			  System.out.println("size =0");
		  }
		  else
		  {
			  System.out.println("size ="+bios.size());
		  }

		  return bios;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}

	}


  protected void runSSOUserBioDataTest()  throws Exception
  {
  	System.out.println();
  	System.out.println();
    System.out.println("==========================");
    System.out.println("User Data");
    System.out.println("==========================");


    String bioType = "sso_user";
    // This is the same empty expression that getAllUsers in DBUserSetImplementation passes to its
    // sso_user lookup.
    String query = "";
    BioCollection bios = getResults(bioType,query);
    Bio bio = null;

    if ( bios == null)
        return ;

   for (int i=0;i< bios.size();i++)
   {
    bio = bios.elementAt(i);
    showSSOUserBioData(bio);
   }

    System.out.println("==========================");
    System.out.println("End User Data");
    System.out.println("==========================");
  }


  protected void runSSORoleBioData()  throws Exception
  {
  	System.out.println();
  	System.out.println();
    System.out.println("==========================");
    System.out.println("Role Data");
    System.out.println("==========================");
    String bioType = "sso_role";
    String query = "";
    BioCollection bios = getResults(bioType,query);
    Bio bio = null;

    if ( bios == null)
        return ;

    for (int i=0;i< bios.size();i++)
    {
      System.out.println("===================");
      bio = bios.elementAt(i);
      System.out.println("sso_role_name="+bio.get("sso_role_name"));
      // The child_roles, role_attributes and users values are cast to BioCollection and their size
      // is read, so each role bio must hold all three as non-null collections.
      BioCollection childrenRoles = (BioCollection)bio.get("child_roles");

      // children roles
      System.out.println("child_roles:");
      for (int j=0; j<childrenRoles.size(); j++)
      {
        Bio childRole = childrenRoles.elementAt(j);
        System.out.println("sso_role_name="+childRole.get("sso_role_name"));
	  }

      System.out.println();
      System.out.println();

      // role attributes
      BioCollection attributes = (BioCollection)bio.get("role_attributes");
      System.out.println("role_attributes:");
      for (int j=0; j<attributes.size(); j++)
      {
        Bio attr = attributes.elementAt(j);
        showSSORoleAttributeBioData(attr);

	  }

      System.out.println();
      System.out.println();

      // users
      BioCollection users = ((BioCollection)bio.get("users"));
      System.out.println("users:");
      for (int j=0; j<users.size(); j++)
      {
        Bio user = users.elementAt(j);
        showSSOUserBioData(user);
      }


    	System.out.println("==========================");
    	System.out.println("End Role Data");
    	System.out.println("==========================");

      System.out.println();
      System.out.println();
    }

  }


  protected void showSSORoleAttributeBioData(Bio attribute)  throws Exception
  {
    System.out.println("sso_role_attribute_name="+attribute.get("sso_role_attribute_name")+" "+
                   "  sso_role_attribute_value="+attribute.get("sso_role_attribute_value"));
  }

  protected void showSSOUserBioData(Bio user)  throws Exception
  {
    System.out.println("sso_user_name="+user.get("sso_user_name")+"  sso_hash_password="+
                   user.get("sso_hash_password")+"  fully_qualified_user_id="+user.get("fully_qualified_id"));
  }

	public  void runSSOUserAttributesTest()
	{
		try
		{
		String[] names = {"com.quaretec.User.Description",
							"com.quaretec.User.FullName",
							"com.quaretec.User.Locale"};
	     String  domain = "EPIPHANY";
		  String  userid ="demo";


			// The map pairs six attribute keys with the names handed to
			// DBUserAttributesImplementation; each of the three requested names has an entry here.
			Hashtable attrMap = new Hashtable();
			attrMap.put("com.quaretec.User.FullName","cn");
			attrMap.put("com.quaretec.User.Description","description");
			attrMap.put("com.quaretec.User.FirstName","givenname");
			attrMap.put("com.quaretec.User.LastName","sn");
			attrMap.put("com.quaretec.User.Email","mail");
			attrMap.put("com.quaretec.User.Locale","locale");


			DBUserAttributesImplementation instance = new DBUserAttributesImplementation(attrMap);
			// Looks up the three names for user demo; the returned table is printed whole and then
			// key by key.
			Hashtable attrs = instance.getUserAttributes(userid,names);
			System.out.println("attributeMap="+attrs);

			// Hashtable gives its keys in no set order, so the printed order can differ from the
			// order of names.
			Enumeration en = attrs.keys();
            while(en.hasMoreElements())
            {
                String key = (String)en.nextElement();
                System.out.println("Key="+key+"  Value="+attrs.get(key));
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
