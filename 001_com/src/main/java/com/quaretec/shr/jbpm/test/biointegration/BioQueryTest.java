/*
 * Cactus test that logs in, hands the SSO token to the service manager, and runs a query against
 * the jbpm_taskinstance table through a BioService unit of work. getQueryExpression builds the
 * condition for unassigned, open, unsuspended task instances whose pool contains one of the given
 * actors. The test only requires that the query runs without throwing; it reads NAME_ of the first
 * row when any row comes back. The BioService is cleaned up in finally whether or not the query
 * succeeds.
 */
package com.quaretec.shr.jbpm.test.biointegration;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.ExistsExpression;
import com.quaretec.shr.data.query.InQueryExpression;
import com.quaretec.shr.data.query.QueryListElement;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.login.SSOManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.cactus.ServletTestCase;

public class BioQueryTest extends ServletTestCase
{

	//The name of the application that needs to access the BioService
	private static final String appName = System
	.getProperty("application.name");
	
	private String ssoToken = null;

	/**
	 * Test setup - creates an SSO token by logging in with login credentials
	 */
	public void setUp()
	{
		// Exceptions here, including any from super.setUp, are only printed, so the test still
		// runs without a token.
		try
		{
			super.setUp();
			String username = "admin";
			String password = "admin";

			//create the ssoToken
			ssoToken = SSOManager.validate(username, password);
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			// Registers the token on the shared service manager, so later BioService calls run
			// under this login.
			mgr.setSecurityHandle(ssoToken);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Test tear down
	 */
	public void tearDown() throws Exception
	{
		super.tearDown();
	}

	/**
	 * ANDs four conditions and returns their string form for a Query. Example with foo and bar: a
	 * row matches only if ACTORID_ is null, ISSUSPENDED_ is not true, ISOPEN_ is true, and some
	 * pooled actor's ACTORID_ is foo or bar.
	 */
	private String getQueryExpression(ArrayList actorList)
	{
		List expressions = new ArrayList();
		ComparisonExpression actorIdExp = new ComparisonExpression(
				new AttributeElement("jbpm_taskinstance.ACTORID_"), BooleanOperator.IS_NULL); 
		expressions.add(actorIdExp);
		ComparisonExpression isSuspendedExp = new ComparisonExpression(
				new AttributeElement("jbpm_taskinstance.ISSUSPENDED_"), BooleanOperator.NOT_EQUALS, new ConstantElement(new Boolean (true))); 
		expressions.add(isSuspendedExp);
		ComparisonExpression isOpenExp = new ComparisonExpression(
				new AttributeElement("jbpm_taskinstance.ISOPEN_"), BooleanOperator.EQUALS, new ConstantElement(new Boolean (true))); 
		expressions.add(isOpenExp);


		// Binds alias "x" over the pooledactors path; the IN test that follows refers to the
		// pooled actor through that alias.
		ExistsExpression existsCondition =
			new ExistsExpression("x", new AttributeElement("jbpm_taskinstance.pooledactors."),
					new InQueryExpression(new AttributeElement("x.pooledactor.ACTORID_"),
							new QueryListElement(actorList)));

		expressions.add(existsCondition);

		AndQueryExpression queryExpression = new AndQueryExpression(expressions);
		return queryExpression.toString();
	}

	public void testGetJbpmTaskInstances()
	{ 
		BioService bs = null;
		BioRef bioRef = null;
		String[] actors = {"foo", "bar"};
		ArrayList actorList = new ArrayList();
		actorList.add(actors[0]);
		actorList.add(actors[1]);

		try
		{

			String exp = getQueryExpression(actorList);
			bs = BioServiceUtil.getBioService(appName, UnitOfWork.TRANSACTION_OPTIMISTIC);
			UnitOfWork uow = 
				bs.getUnitOfWork();

			Query query = 
				new Query("jbpm_taskinstance", exp, null);
			BioCollection bioColl = 
				uow.findByQuery(query);

			// Guarded so that an empty result still passes.
			if (bioColl.size() > 0)
			{
				Bio bio = bioColl.elementAt(0);
				bio.getString("NAME_");
			}

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
			return;
		}
		finally
		{
			// bs stays null if getBioService threw, so cleanup is only attempted on a service that
			// was obtained.
			if (bs != null)
			{
				bs.cleanup();
			}
		}

	}


}
