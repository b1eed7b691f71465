/*
 * Command-line tool that writes seed data files for individuals, organizations, contacts, agents
 * and price lists. main reads the options into the instance fields. Then, for each entity whose
 * filename was given, it opens a writer on that file, passes it with the row count to the matching
 * Generate method, and closes it. Each Generate method logs start and end times and hands the
 * writer to an entity-specific generator. That generator produces either its Oracle output or its
 * script output, chosen by the flag, and the writer it returns is the one main closes.
 */
package com.quaretec.shr.qa.seed;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class SeedDataGenerator {

	/**
	 * Set by -d; it is used only through its case-insensitive comparison with "oracle", which sets
	 * _isOracle, so "ORACLE" or "Oracle" also count.
	 */
	private String _dbType = null;
	/**
	 * Output paths; each stays null unless its option is given, and main skips any entity whose
	 * path is null.
	 */
	private String _indivFilename = null;
	private String _contactFilename = null;
	private String _orgFilename = null;
	private String _agentFilename = null;
	private String _opportunityFilename = null;
	private String _taskFilename = null;
	private String _leadFilename = null;
	private String _priceFilename = null;
	/**
	 * Chooses Oracle output for individuals, organizations and contacts; main passes false for
	 * agents and price lists whatever this holds.
	 */
	private boolean _isOracle = false;

	// Default number of rows
	private long NumRowIndiv = 5000;
	private long NumRowOrg = 5000;
	private long NumRowContact = 5000;
	private long NumRowAgent = 2000;
	private long NumRowPrice = 500;

	// Method to get input parameters
	private void getInputParameters(String args[]) {
		try {
			// Options read their values from the following args by pre-incrementing i, so
			// "-individual out.sql 100" consumes three entries; unrecognised args are stepped over
			// one at a time.
			for (int i = 0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-d")) {
					_dbType = args[++i];
					if (_dbType.compareToIgnoreCase("oracle") == 0) {
						_isOracle = true;
					} else {
						_isOracle = false;
					}
				} else if (args[i].equalsIgnoreCase("-individual")) {
					_indivFilename = args[++i];
					// A missing value or a non-numeric count throws, and the catch below only
					// prints it, so parsing stops there while options already read keep their
					// values.
					NumRowIndiv = Long.parseLong(args[++i]);
				} else if (args[i].equalsIgnoreCase("-organization")) {
					_orgFilename = args[++i];
					NumRowOrg = Long.parseLong(args[++i]);
				} else if (args[i].equalsIgnoreCase("-contact")) {
					_contactFilename = args[++i];
					NumRowContact = Long.parseLong(args[++i]);
				} else if (args[i].equalsIgnoreCase("-agent")) {
					_agentFilename = args[++i];
					NumRowAgent = Long.parseLong(args[++i]);
				} else if (args[i].equalsIgnoreCase("-price")) {
					_priceFilename = args[++i];
					NumRowPrice = Long.parseLong(args[++i]);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Method to generate individual seed data
	public PrintWriter GenerateIndividualData(PrintWriter _pw, long _rowCount,
			boolean oracle) {
		SeedDataUtil _util = new SeedDataUtil();
		_util.printMessage(".... Start time : " + _util.getDate() + " ....");

		SeedDataForIndividual _sdi = new SeedDataForIndividual(_rowCount,
				false, false, true);

		// Only individuals get a separate header file, and only in Oracle mode.
		if (oracle) {
			// Generate header
			PrintWriter _ps = this
					.getPrintWriter("individual_customer.hdr");
			// The header goes to individual_customer.hdr in the working directory, overwritten
			// each run, and is closed before any data is written to _pw.
			_ps = _sdi.GenerateOracleHeaderFile(_ps);
			_ps.close();
			// Generate data
			_pw = _sdi.GenerateOracleSeedData(_pw);
		} else {
			// Generate data both header and data
			_pw = _sdi.GenerateSeedDataScript(_pw);
		}
		_util.printMessage(".... End   time : " + _util.getDate() + " ....");
		// Returns the writer the generator handed back; the caller closes it.
		return _pw;
	}

	// Method to generate organization seed data
	public PrintWriter GenerateOrganizationData(PrintWriter _pw, long _rowCount,
			boolean oracle) {
		SeedDataUtil _util = new SeedDataUtil();
		_util.printMessage(".... Start time : " + _util.getDate() + " ....");

		SeedDataForOrganization _sdo = new SeedDataForOrganization(_rowCount);
		if (oracle) {
			// Generate data
			_pw = _sdo.GenerateOracleSeedData(_pw);
		} else {
			// Generate data both header and data
			_pw = _sdo.GenerateSeedDataScript(_pw);
		}
		_util.printMessage(".... End   time : " + _util.getDate() + " ....");
		return _pw;
	}

	// Method to generate contact seed data
	public PrintWriter GenerateContactData(PrintWriter _pw, long _rowCount,
			boolean oracle) {
		SeedDataUtil _util = new SeedDataUtil();
		_util.printMessage(".... Start time : " + _util.getDate() + " ....");

		SeedDataForContact _sdc = new SeedDataForContact(_rowCount);
		if (oracle) {
			// Generate data
			_pw = _sdc.GenerateOracleSeedData(_pw);
		} else {
			// Generate data both header and data
			_pw = _sdc.GenerateSeedDataScript(_pw);
		}
		_util.printMessage(".... End   time : " + _util.getDate() + " ....");
		return _pw;
	}

	// Method to generate agent seed data
	public PrintWriter GenerateAgentData(PrintWriter _pw, long _rowCount,
			boolean oracle) {
		SeedDataUtil _util = new SeedDataUtil();
		_util.printMessage(".... Start time : " + _util.getDate() + " ....");
		SeedDataForAgent _sda = new SeedDataForAgent(_rowCount);
		if (oracle) {
			// Generate data
			_pw = _sda.GenerateOracleSeedData(_pw);
		} else {
			// Generate data both header and data
			_pw = _sda.GenerateSeedDataScript(_pw);
		}
		_util.printMessage(".... End   time : " + _util.getDate() + " ....");
		return _pw;
	}
	
	// Method to generate pricelist seed data
	public static PrintWriter GeneratePriceListData(PrintWriter _pw, long _rowCount,
			boolean oracle) {
		// Static, unlike the other Generate methods, since it touches no instance state; main
		// calls it without the instance.
		SeedDataUtil _util = new SeedDataUtil();
		_util.printMessage(".... Start time : " + _util.getDate() + " ....");

		SeedDataForPriceList _sdpl = new SeedDataForPriceList(_rowCount);
		if (oracle) {
			// Generate data
			_pw = _sdpl.GenerateOracleSeedData(_pw);
		} else {
			// Generate data both header and data
			_pw = _sdpl.GenerateSeedDataScript(_pw);
		}
		_util.printMessage(".... End   time : " + _util.getDate() + " ....");
		return _pw;
	}	

	public PrintWriter getPrintWriter(String sfilename) {
		PrintWriter _pw = null;
		try {
			// FileWriter truncates an existing file; on IOException the trace is printed and null
			// is returned instead of a writer.
			FileWriter _fw = new FileWriter(sfilename);
			_pw = new PrintWriter(_fw);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return _pw;
	}
	public PrintWriter getPrintWriter(String sfilename, boolean append) {
		PrintWriter _pw = null;
		try {
			// append true adds to the end of an existing file, false truncates it; main passes
			// false for the individual file.
			FileOutputStream _fs = new FileOutputStream(sfilename, append);
			_pw = new PrintWriter(_fs);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return _pw;
	}
	

	public static void main(String args[]) {

		PrintWriter _pw = null;

		try {
			SeedDataGenerator _sdg = new SeedDataGenerator();
			try {
				_sdg.getInputParameters(args);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("!!! There was a fatal error while reading program parameters.");
				System.exit(-1);
			}

			// Entities are written in a fixed order, each to its own file, and each writer is
			// closed before the next is opened.
			if (_sdg._indivFilename != null) {
				_pw = _sdg.getPrintWriter(_sdg._indivFilename, false);
				_pw = _sdg.GenerateIndividualData(_pw, _sdg.NumRowIndiv,
						_sdg._isOracle);
				_pw.close();
			} 
			if (_sdg._orgFilename != null) {
				_pw = _sdg.getPrintWriter(_sdg._orgFilename);
				_pw = _sdg.GenerateOrganizationData(_pw, _sdg.NumRowOrg, _sdg._isOracle);
				_pw.close();
			} 
			if (_sdg._contactFilename != null) {
				_pw = _sdg.getPrintWriter(_sdg._contactFilename);
				_pw = _sdg.GenerateContactData(_pw, _sdg.NumRowContact, _sdg._isOracle);
				_pw.close();
			} 
			if (_sdg._agentFilename != null) {
				_pw = _sdg.getPrintWriter(_sdg._agentFilename);
				_pw = _sdg.GenerateAgentData(_pw, _sdg.NumRowAgent, false);
				_pw.close();
			}
			if (_sdg._priceFilename != null) {
				_pw = _sdg.getPrintWriter(_sdg._priceFilename);
				_pw = GeneratePriceListData(_pw, _sdg.NumRowPrice, false);
				_pw.close();
			}  			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
