/*
 * In-container Cactus test that deploys a process whose task carries a timer due after one second,
 * starts an instance, waits two seconds and expects the timer's action to have recorded "timer
 * fired". Deployment and launch both go through execute, which runs an anonymous Command in a
 * local command service bean found through JNDI. deployProcess must run before launchProcess,
 * because the launch finds the definition by its name 'timers included'.
 */
package com.quaretec.shr.jbpm.test;

import javax.naming.InitialContext;

import org.apache.cactus.ServletTestCase;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jbpm.JbpmConfiguration;
import org.jbpm.JbpmContext;
import org.jbpm.command.Command;
import org.jbpm.ejb.LocalCommandService;
import org.jbpm.ejb.LocalCommandServiceHome;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ProcessInstance;

public class TimerTest extends ServletTestCase{
  /**
   * Filled lazily by classForName inside deployProcess, then reused; only its name is written into
   * the timer action.
   */
  static Class asyncActionClass;

  protected static JbpmConfiguration jbpmConfiguration = JbpmConfiguration.getInstance();
  private static Log log = LogFactory.getLog(TimerTest.class);
  
  public TimerTest() {
  }

  public void testBulkJobs() throws Exception {
    // Called first, so the later check of AsyncAction.collectedResults refers to this run.
    AsyncAction.resetCollections();
    deployProcess();
    launchProcess();
    
    // wait to let the timer fire
    Thread.sleep(2000);
    
    // the timer action should have recorded its result
    assertTrue(AsyncAction.collectedResults.contains("timer fired"));

  }

  /**
   * Looks up the local home, creates a bean, runs the command, removes the bean and returns the
   * command's result. Any lookup or command failure is printed and rethrown as a RuntimeException
   * with the cause attached.
   */
  public static Object execute(final Command command) {
    try {
      InitialContext jndiContext = new InitialContext();
      LocalCommandServiceHome localCommandServiceHome = (LocalCommandServiceHome) jndiContext
          .lookup("java:comp/env/CommandServiceBean");
      LocalCommandService localCommandService = localCommandServiceHome.create();
      Object returnValue = localCommandService.execute(command);
      localCommandService.remove();
      return returnValue;
    } 
    catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException("couldn't execute command", e);
    }
  }

  public void deployProcess() {
  	log.debug("start deploy process");
    execute(new Command() {
      private static final long serialVersionUID = 1L;

      public Object execute(JbpmContext jbpmContext) throws Exception {
          // The timer's '1 seconds' due date on task 'hello' is what the two-second sleep in
          // testBulkJobs waits for.
          ProcessDefinition processDefinition = ProcessDefinition
        .parseXmlString("<process-definition name='timers included'>"
        + "  <start-state>"
        + "    <transition to='a' />"
        + "  </start-state>"
        + "  <task-node name='a'>"
        + "    <task name='hello'>"
        + "      <timer duedate='1 seconds'>"
        + "        <action class='"+ (asyncActionClass == null ? (asyncActionClass = classForName("com.quaretec.shr.jbpm.test.AsyncAction")) : asyncActionClass).getName() + "' />"
        + "      </timer>"
        + "    </task>"
        + "  </task-node>"
        + "</process-definition>");
        
        log.debug("deploying process");
          jbpmContext.deployProcessDefinition(processDefinition);
      return processDefinition;
      }
    });
  }

  public void launchProcess() {
    execute(new Command() {
      private static final long serialVersionUID = 1L;

      public Object execute(JbpmContext jbpmContext) throws Exception {
        // Creates the instance from the latest definition with that name and registers it with the
        // context for update.
        ProcessInstance processInstance = jbpmContext
          .newProcessInstanceForUpdate("timers included");
        // Leaves the start state for task-node 'a', which creates task 'hello' and its timer.
        processInstance.signal();
        return processInstance;
      }
    });
  }

  /**
   * Turns the checked ClassNotFoundException into an error, so the call can sit inline in the XML
   * string expression.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

 }
