package com.quaretec.shr.kms.testing.simulator;

import com.quaretec.shr.metadata.xml.XMLHelper;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Vector;

import org.apache.soap.Constants;
import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * Class to act as the overall manager for the simulator - this is the
 * thing you call a constructor on, then call "simulate" on to get all
 * of the dirty Simulator work done for you.
 */
public class Simulator
{

  /**
   * Constructor - set up this object from a command line arg string
   * - yes, it's just like calling a constructor directly, but passing in the
   * args to main.
   *
   * @param args                The arguments that would be on a command line
   *                            to a normal Java command such as "java Simulator -populateOnly -ndocs 2000"
   */
  public Simulator(String[] args)
  {
    // parseArgs may end the process with System.exit. It can also throw NumberFormatException from
    // Integer.parseInt before the fields below are set.
    parseArgs(args);
    _args = args;
    // The logger must exist before printSimulationParameters, because printAndLog writes to it.
    _logger = LoggerFactory.getInstance("kmslog"); //TODO - externalize string
    printSimulationParameters();
  }


  /**
   * Helper - log a message to the system out
   */
  public void log(String s)
  {
    System.out.println("[Simulator Thread] " + s);
  }


  /**
   * The whole point of this class...actually cause the simulation to occur
   *
   * @exception SimulatorException   If anything went wrong during the
   *                                 simulation.
   */
  public void simulate() throws SimulatorException
  {
    try
    {
      // The term file is read by whichever process runs simulate, so the path must be valid there.
      TermFile termFile = new TermFile(_termFile);
      Terms terms = termFile.getTerms();

      //TODO - Make configurable for the user to choose the type of distribution
      int numTerms = terms.getNumTerms();
      // The distribution needs the final term count. It must be set before any thread calls
      // useTerm, which asserts that one is present.
      Distribution dist = new NormalDistribution(numTerms);

      terms.setDistribution(dist);

      if(_populate)
      {
        PopulateThread[] pThreads = new PopulateThread[_numWorkerThreads];
        // allocStep comes from integer division before the float conversion. Each thread takes its
        // cumulative target minus what is already assigned, and the last takes the remainder, so
        // the counts always sum to _numDocsToPopulate. 7 docs over 3 threads gives allocStep 2 and
        // counts 2, 2, 3.
        float allocStep = _numDocsToPopulate / _numWorkerThreads;
        int docsAllocatedSoFar = 0;
        for(int i = 0; i < _numWorkerThreads; ++i)
        {
          int thisThreadDocsToPopulate;
          if(i < (_numWorkerThreads - 1))
          {
            thisThreadDocsToPopulate = ((int)(allocStep * (float)(i+1))) - docsAllocatedSoFar;
          }
          else
          {
            thisThreadDocsToPopulate = _numDocsToPopulate - docsAllocatedSoFar;
          }

          pThreads[i] = new PopulateThread("Populator " + i, terms, _logger,
                                           thisThreadDocsToPopulate, _numWordsPerDoc);

          docsAllocatedSoFar += thisThreadDocsToPopulate;
        }

        log("About to start " + _numWorkerThreads + " population threads.");
        // All threads are started before any join, so they populate concurrently over the one
        // shared Terms.
        for(int i = 0; i < _numWorkerThreads; ++i)
        {
          pThreads[i].start();
        }

        for(int i = 0; i < _numWorkerThreads; ++i)
        {
          // Joining every thread makes population finish before the pause and the user simulation.
          pThreads[i].join();
        }
      }

      // pause between population and user simulation
      Thread.sleep(_waitAfterPopulate);


      // This is reached after the Thread.sleep above. It takes _waitAfterPopulate in milliseconds,
      // so the default of 5 means 5 ms, and it runs even when population was skipped.
      if(_userSimulation)
      {
        UserSimulationThread[] uThreads = new UserSimulationThread[_numWorkerThreads];
        float allocStep = _totalOpps / _numWorkerThreads;
        int oppsAllocatedSoFar = 0;
        for(int i = 0; i < _numWorkerThreads; ++i)
        {
          int thisThreadOpps;
          if(i < (_numWorkerThreads - 1))
          {
            // This is the same cumulative split as for the populate threads: 200 opps over 5
            // threads gives 40 each.
            thisThreadOpps = ((int)(allocStep * (float)(i+1))) - oppsAllocatedSoFar;
          }
          else
          {
            thisThreadOpps = _totalOpps - oppsAllocatedSoFar;
          }

          uThreads[i] = new UserSimulationThread("UIThread " + i, terms, _logger,
                                                 thisThreadOpps, _numWordsPerDoc);
          oppsAllocatedSoFar += thisThreadOpps;
        }

        log("About to start " + _numWorkerThreads + " user simulation threads.");
        for(int i = 0; i < _numWorkerThreads; ++i)
        {
          uThreads[i].start();
        }

        for(int i = 0; i < _numWorkerThreads; ++i)
        {
          uThreads[i].join();
        }

        for(int i = 0; i < _numWorkerThreads; ++i)
        {
          // Called only after every thread has been joined, so each thread's work is complete.
          uThreads[i].logStats();
        }
      }
    }
    catch(Exception ex)
    {
      // Every failure is wrapped here, with the original kept as the underlying exception. This
      // includes InterruptedException from join or sleep and IOException from reading the term
      // file.
      throw new SimulatorException("Error during simulation", ex);
    }
  }


  /**
   * Private method to do the dirty work of grabbing a value from the
   * args string for a given swittch - if the switch is missing, then
   * the args string printed out and the simulation aborts.
   *
   * @param args           command line args
   * 
   * @param which          index within args to look for value
   *
   * @param gettingFor     string description of the switch to print to
   *                             caller.
   *
   * @return              The string value in the args array at index
   *                             which.
   */
  private static String safeGetArg(String[] args, int which, String gettingFor)
  {
    // A switch at the end of args has no value after it; the process then exits with status 1
    // instead of throwing.
    if(which < 0 || which >= args.length)
    {
      String msg = "No value specified for " + gettingFor;
      System.out.println(msg);
      printUsage();
      System.exit(1);
    }
    return args[which];
  }




  /**
   * Helper - parse the command line args and pull out the settings
   *
   * @param args                 Command line arguments
   */
  public void parseArgs(String[] args)
  {
    if(args != null)
    {
      for(int i = 0; i < args.length; ++i)
      {
        String arg = args[i];

        if(arg.equalsIgnoreCase("-populateOnly"))
        {
          _userSimulation = false;
        }
        else if(arg.equalsIgnoreCase("-serverUrl"))
        {
          // The pre-increment consumes the value, so the loop resumes at the next switch.
          _serverURL = safeGetArg(args, ++i, "-serverUrl");
        }
        else if(arg.equalsIgnoreCase("-userSimulateOnly"))
        {
          _populate = false;
        }
        else if(arg.equalsIgnoreCase("-ndocs"))
        {
          _numDocsToPopulate = Integer.parseInt(safeGetArg(args, ++i, "-n"));
        }
        else if(arg.equalsIgnoreCase("-threads"))
        {
          _numWorkerThreads = Integer.parseInt(safeGetArg(args, ++i, "-t"));
        }
        else if(arg.equalsIgnoreCase("-wordsperdoc"))
        {
          _numWordsPerDoc = Integer.parseInt(safeGetArg(args, ++i, "-wordsperdoc"));
        }
        else if(arg.equalsIgnoreCase("-termfile"))
        {
          _termFile = safeGetArg(args, ++i, "-termfile");
        }
        else if(arg.equalsIgnoreCase("-opps"))
        {
          _totalOpps = Integer.parseInt(safeGetArg(args, ++i, "-opps"));
        }
        else if(arg.equalsIgnoreCase("-wait"))
        {
          _waitAfterPopulate = Integer.parseInt(safeGetArg(args, ++i, "-wait"));
        }
        else
        {
          System.out.println("Unknown argument: " + arg);
          printUsage();
          System.exit(1);
        }
      }
    }
    else
    {
      // A null array prints usage and exits with status 0, unlike every other failure here.
      printUsage();
      System.exit(0);
    }

    // Server URL and term file have no defaults; only the first one missing is reported.
    if(_serverURL == null)
    {
      System.out.println("Server URL must be specified.");
      printUsage();
      System.exit(1);
    }
    else if(_termFile == null)
    {
      System.out.println("Term file must be specified.");
      printUsage();
      System.exit(1);
    }

    // Each mode flag clears the other mode, so giving both leaves nothing to do and is rejected.
    if(!_populate && !_userSimulation)
    {
      System.out.println("populateOnly and userSimulateOnly are mutually exclusive. Pick one.");
      printUsage();
      System.exit(1);
    }

    // The defaults pass this check; only explicit non-positive values, or a negative wait, are
    // rejected.
    if((_numDocsToPopulate <= 0) ||
       (_numWorkerThreads <= 0) ||
       (_numWordsPerDoc <= 0) ||
       (_totalOpps <= 0) ||
       (_waitAfterPopulate < 0))
    {
      System.out.println("Dont pass in invalid numbers, please.");
      printUsage();
      System.exit(1);
    }

  }



   /**
    * Static method to simply output all of the command line switches
    * to the console.
    */
  protected static void printUsage()
  {
    System.out.println("Simulator -termfile [-populateOnly |-userSimulateOnly] [-ndocs xxx]");
    System.out.println("          [-threads xxx] [-wordsperdoc xxx] [-opps xxx] [-wait xxx]");
  }


  protected void printSimulationParameters()
  {
    printAndLog("Simulation paramters.");
    printAndLog("Server URL: " + _serverURL);
    printAndLog("Mode: " + (_populate ? " <populate> " : "") + (_userSimulation ? " <user simulation> " : ""));
    printAndLog("Term file: " + _termFile);
    printAndLog("Number of documents to populate: " + _numDocsToPopulate);
    printAndLog("Number of worker threads: " + _numWorkerThreads);
    printAndLog("Number of words per doc: " + _numWordsPerDoc);
    printAndLog("Total opps: " + _totalOpps);
    printAndLog("Wait after populate: " + _waitAfterPopulate);
  }


  protected void printAndLog(String s)
  {
    System.out.println(s);

    _logger.info("KMS_SIMULATOR", s, SuggestedCategory.KMS);
  }

  public void makeSoapCall() throws Exception
  {
    // Create the Call object
    Call call = new Call();

    // set up the parameter
    Vector params = new Vector();
    // The raw args are sent unparsed, typed as String[].
    Parameter p = new Parameter("args", _args.getClass(), _args, null);
    params.add(p);

    // do make the call
    Response response = XMLHelper.makeSOAPCall(
      call, _serverURL, "", "urn:epiphany.com:SimKMS",
      "triggerSimulate", params, null, false);

    // make sure we got a response
    if (response == null)
    {
      // A null response is reported as a client fault.
      throw new SOAPException(Constants.FAULT_CODE_CLIENT, "Got null response");
    }

    // see if we generated a fault
    if (!response.generatedFault())
    {
      // nothing to return, so the return value is ignored
      response.getReturnValue();
    }
    else
    {
      // we got an exception - build and rethrow it
      Fault fault = response.getFault();
      // A server fault is rethrown with its code and string; main only prints the stack trace.
      throw new SOAPException(fault.getFaultCode(),
                              fault.getFaultString());
    }
  }

  public static void triggerSimulate(String[] args) throws Exception
  {
    // Parses args afresh and runs the simulation in the calling process, so validation, the term
    // file and the worker threads all happen here.
    Simulator simulator = new Simulator(args);
    simulator.simulate();
  }

  /**
   * Wrapper main to allow this class to be instantiated from the command line.
   *
   * @param args         Command line arguments (parsed by constructor)
   */
  public static void main(String[] args)
  {
    // delegate to the server side SOAP implementation
    Simulator simulator = new Simulator(args);
    try
    {
      // Arguments are parsed and validated locally first, so bad input exits before any SOAP call
      // to _serverURL.
      simulator.makeSoapCall();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  protected static final int DEFAULT_NUMBER_OF_DOCS_TO_POPULATE = 100;

  protected static final int DEFAULT_NUMBER_OF_WORKER_THREADS = 5;

  protected static final int DEFAULT_NUMBER_OF_WORDS_PER_DOC = 10000;

  protected static final int DEFAULT_NUMBER_OF_TOTAL_OPPS = 200;

  protected static final int DEFAULT_WAIT_AFTER_POPULATE = 5;

  protected String[] _args;
  protected String _serverURL;

  protected boolean _populate = true;

  protected boolean _userSimulation = true;

  protected int _numDocsToPopulate = DEFAULT_NUMBER_OF_DOCS_TO_POPULATE;

  protected int _numWorkerThreads = DEFAULT_NUMBER_OF_WORKER_THREADS;

  protected int _numWordsPerDoc = DEFAULT_NUMBER_OF_WORDS_PER_DOC;

  protected String _termFile = null;

  protected int _totalOpps = DEFAULT_NUMBER_OF_TOTAL_OPPS;

  protected int _waitAfterPopulate = DEFAULT_WAIT_AFTER_POPULATE;

  protected ILoggerCategory _logger;
}
