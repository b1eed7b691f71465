/*
 * Generates synthetic load by repeatedly creating copies of an existing opportunity record. The
 * constructor stores the prototype name, record type, repeat count and pause. start dispatches to
 * the opportunity run and turns any failure into a logged return value instead of a thrown
 * exception. The run looks up the prototype once, then creates and saves one copy per iteration,
 * and releases both services at the end.
 */
package com.quaretec.shr.workflow.test.benchmark;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

/**
 * This class is used to create synthetic load on the workflow engine. 
 */
public class Benchmark
{
	private Bio		_prototype_bio = null;			// This bio must contain all required values for a create opportunity operation.
	private String	_prototype_name;
	private String	_prototype_biotype_name = null;
	
	private int	_test_repeat_number = 0;
	private int _think_time = 0;
	
	public Benchmark(
			String prototype_name, 
			String prototype_biotype_name, 
			int test_repeat_number, 
			int think_time)
	{
		_prototype_name = prototype_name;
		_test_repeat_number = test_repeat_number;
		// Seconds become milliseconds for Thread.sleep, so a think time of 2 pauses 2000 ms before
		// each record is created.
		_think_time = think_time * 1000;		// Resolution is in millisecond
		_prototype_biotype_name = prototype_biotype_name;
	}
		
	public Throwable start()
	{
		try
		{
			// Only the opportunity type is handled; any other type name returns null without doing
			// work, and a null type name throws here, which is caught, logged and returned.
			if (_prototype_biotype_name.equals(OPPORTUNITYBIO_NAME))
				start_opportunity_test();
			return null;
		}
		catch (Throwable t)
		{
			_log.error("EXP_WF_BENCHMARK_FAILED", "Workflow Benchmark failed.", 0L, t);
			return t;
		}
	}
	
	private void start_opportunity_test() throws Throwable
	{
		String[]		attrs = new String[]{"opportunity_type", "customer_id", "individual_contact_id", "e_price_list_id", "currency"};
		BioService            	bio_svc = null;
		WorkflowService       	wf_svc = null;
		
		try
		{
			bio_svc = BioServiceUtil.getBioService();
			wf_svc = WfUtil.getWorkflowService();
			
			UnitOfWork		uow = bio_svc.getUnitOfWork();
			HelperBio		h_bio;
			BioCollection	bios;
			
			h_bio = uow.createHelperBio(OPPORTUNITYBIO_NAME);
			h_bio.set(OPPORTUNITYBIOATTRIBUTE_NAME, _prototype_name);
			bios = uow.findByQuery(h_bio.getQuery());
			if (bios.size() == 0)
				throw new EpiException("LOG_PROTOTYPE_OPPORTUNITY_NOT_FOUND", "Prototype opportunity is not found", 0L);
			// When several records share the prototype name, the first match is the one that gets
			// copied.
			_prototype_bio = bios.elementAt(0);
			Object[]		attr_vals = _prototype_bio.get(attrs);
			
			for (int i = 0; i < _test_repeat_number; i++)
			{
				// Simulated thinking time
				Thread.sleep(_think_time);
				
				// Create a new opportunity Bio with proper values
				Bio		bio = uow.createBio(OPPORTUNITYBIO_NAME);
				bio.set(attrs, attr_vals);
				// Each copy gets the prototype name plus its loop index, so a prototype named
				// Proto repeated 3 times yields Proto_0, Proto_1 and Proto_2. A repeat count of 0
				// creates nothing.
				bio.set(OPPORTUNITYBIOATTRIBUTE_NAME, _prototype_name + "_" + i);
				
				// Save the new opportunity
				uow.save();
			}
		}
		finally
		{
			// Both services are released even when the prototype lookup or a save throws.
			if (bio_svc != null)
			{
				bio_svc.cleanup();
			}
			if (wf_svc != null)
			{
				wf_svc.cleanup();
			}
		}		
	}
	
    /**
     * Log file initialization, logging will write to the log file.
     */
	private ILoggerCategory		_log = LoggerFactory.getInstance(Benchmark.class);
	
	public static final String OPPORTUNITYBIO_NAME = "e_opportunity";
	public static final String OPPORTUNITYBIOATTRIBUTE_NAME = "opportunity_name";
}
