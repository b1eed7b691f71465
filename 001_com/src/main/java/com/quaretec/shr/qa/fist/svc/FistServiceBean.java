/*
 * Service bean that turns test resources into scenarios through a translator built in init, then
 * archives each scenario with FistUtil. setServiceContext must come before init, because init
 * reads the property-file location and override values from that context's configuration and loads
 * them into the FIST properties. The translator is then obtained from FistConstituentFactory using
 * system property fist.translator. runTest without arguments times a single translation with a
 * performance monitor and writes the scenario text to a file. runTest with a descriptor translates
 * each listed resource unless its name ends in an excluded extension.
 */
package com.quaretec.shr.qa.fist.svc;

import com.quaretec.shr.qa.fist.proto.IFistConstants;
import com.quaretec.shr.qa.fist.proto.transl.ITranslator;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestCaseDescriptor;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestDescriptor;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestElem;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestScenarioElem;
import com.quaretec.shr.qa.fist.proto.tstobj.TestResult;
import com.quaretec.shr.qa.fist.proto.tstobj.TestStatus;
import com.quaretec.shr.qa.fist.proto.util.FistConstituentFactory;
import com.quaretec.shr.qa.fist.proto.util.FistUtil;
import com.quaretec.shr.qa.fist.proto.util.perf.IPerfRepository;
import com.quaretec.shr.qa.fist.proto.util.perf.PerfMonitorFactory;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FistServiceBean implements FistService, EpnyServiceBean, IFistConstants, IFistSvcProps
{
   /**
    * Set by setServiceContext and read only while building the property file name and the
    * overrides.
    */
   private EpnyServiceContext _svcCtx;
   /**
    * Created in init and cleared in cleanup; both runTest methods call through it.
    */
   private ITranslator _translator;

   public FistServiceBean()
   {
   }

   public void runTest()
   {
      try
      {
         PerfMonitorFactory perfFactory  = PerfMonitorFactory.getInstance();
         // The repository comes from the factory using the values of fist.perf.repository and
         // fist.perf.repositories.fist.
         IPerfRepository    fistPerfRepo = perfFactory.newRepositoryInstance( System.getProperty( "fist.perf.repository" ), System.getProperty( "fist.perf.repositories.fist" ));

         // Passing null lets the repository build the monitor itself under this name.
         fistPerfRepo.addPerfTimer( null, "translator.translate" );

         fistPerfRepo.startMonitor( "translator.translate" );
         // The translator is called with null here, whereas runTest(desc) passes each resource
         // name.
         ITestElem scenario = _translator.translate( null );
         fistPerfRepo.stopMonitor( "translator.translate" );
         fistPerfRepo.getMonitor("translator.translate");

         String scenarioFile = System.getProperty("fist.scenario.outfile");

         BufferedWriter bw = new BufferedWriter( new FileWriter( scenarioFile ) );
         // The cast requires the translator to return an ITestScenarioElem; any ClassCastException
         // is wrapped by the catch below.
         bw.write( ((ITestScenarioElem)scenario).cslToString() );
         bw.close();

         FistUtil.archiveCsl( scenario );
      }
      catch ( Throwable t )
      {
         // Every failure, checked or unchecked, is printed and rethrown wrapped in a
         // RuntimeException.
         t.printStackTrace();
         throw new RuntimeException( t );
      }
   } // end runTest()

   public void runTest( ITestDescriptor desc )
   {
      try
      {
         List tcDescs = desc.getTestCaseDescriptors();

         ITestCaseDescriptor  tcDesc      = null;
         ITestElem            scenario    = null;
         String               rsrcName    = null;

         Iterator it = tcDescs.iterator();

          while ( it.hasNext() )
          {
             tcDesc = (ITestCaseDescriptor)it.next();

             rsrcName = tcDesc.getResourceName();

             // A resource whose name ends in an excluded extension is not translated.
             if ( isTranslatable( rsrcName ) )
             {
                scenario = _translator.translate( rsrcName );
            }

            FistUtil.archiveCsl( scenario );
          }
      }
      catch ( Throwable t )
      {
         // As in runTest(), failures are printed and wrapped, which stops processing of the
         // remaining descriptors.
         t.printStackTrace();
         throw new RuntimeException( t );
      }
   } // end runTest( desc )

   public TestStatus getStatus()
   {
      return null;
   }

   public TestStatus getStatus( String testInstName )
   {
      return null;
   }

   public TestResult getResult()
   {
      return null;
   }

   public TestResult getResult( String testInstName )
   {
      return null;
   }

   public void abortTest()
   {
   } // end abortTest()

   public void abortTest( String testInstName )
   {
   } // end abortTest( testInstName )

   /**
    * Failures are printed and rethrown as unchecked exceptions. In that case _translator stays as it was.
    */
   public void init() throws EpiException
   {
      try
      {
         initConstituents();
      }
      catch ( Throwable t )
      {
         t.printStackTrace();
         throw new RuntimeException( t );
      }

   } // end init()

   public void cleanup()
   {
      // After cleanup, a runTest call needs a fresh init to have a translator again.
      _translator = null;
   } // end cleanup()

   public void setServiceContext( EpnyServiceContext ctx )
   {
      _svcCtx = ctx;
   } // setServiceContext()

   private void initConstituents() throws Exception
   {
      // Properties are loaded from the file first and the overrides are applied next; only then is
      // fist.translator read for the lookup.
      FistUtil.setFistProps(getPropFile());
      FistUtil.overrideFistProps(getPropOverrides());

      FistConstituentFactory fistFactory = FistConstituentFactory.getInstance();

      _translator = (ITranslator)fistFactory.getConstituentInstance(System.getProperty("fist.translator"));

   } // end initConstituents()

   private String getPropFile()
   {
      String propFile  = null;
      // _svcCtx is null until setServiceContext runs, so that call must come first.
      EpnyServiceConfig configService = _svcCtx.getConfigHandle();

      String filePath = configService.getStringProperty(SVC_PROP_FIST_PROP_FILE_PATH);
      String fileName = configService.getStringProperty(SVC_PROP_FIST_PROP_FILE_NAME);

      // Path and name are joined with no separator, so path "cfg/" and name "fist_props.xml" give
      // "cfg/fist_props.xml"; a path given without a name is ignored.
      if((filePath != null) && (fileName != null))
      {
         propFile = filePath + fileName;
      }
      else if(fileName != null)
      {
         propFile = fileName;
      }
      if(propFile == null)
      {
         // Used when the configuration gives no file name.
         propFile = "S:\\Shared\\qa\\fist\\cfg\\" + "fist_props" + ".xml";
      }
      return propFile;
   } // end getPropFile()

   private Map getPropOverrides()
   {

      // All three keys are always put, with null values when the configuration lacks them.
      Map overrides = new HashMap();
      EpnyServiceConfig configService = _svcCtx.getConfigHandle();
      String cslArchiveRoot = configService.getStringProperty(SVC_PROP_FIST_CSL_ARCHIVE_ROOT);
      overrides.put("cslArchiveRoot", cslArchiveRoot);
      String cslArchiveSubdir = configService.getStringProperty(SVC_PROP_FIST_CSL_ARCHIVE_SUB_DIR);
      overrides.put("cslArchiveSubdir", cslArchiveSubdir);
      String noTranslExtensions = configService.getStringProperty(SVC_PROP_NO_TRANSLATE_EXTENSIONS);
      overrides.put("noTranslateExtensions", noTranslExtensions);
      return overrides;
   }

   private boolean isTranslatable( String rsrcName )
   {
      boolean b = true;

      String noTranslExtensions = System.getProperty( "fist.nontransl.extensions" );

      // The list is split on semicolons, so ".txt;.bak" marks "notes.txt" as not translatable;
      // matching is a case-sensitive suffix test, and the first match stops the loop.
      StringTokenizer st = new StringTokenizer( noTranslExtensions, ";" );

      while ( st.hasMoreTokens() )
      {
         if ( rsrcName.endsWith( st.nextToken() ) )
         {
            b = false;
            break;
         }
      } // end while()

      return b;
   }// end isTranslatable()

} // end FistServiceBean
