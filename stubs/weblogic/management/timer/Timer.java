// Stand-in for the BEA WebLogic Server API (weblogic.management.timer), which no registry serves: WebLogic's
// timer is the JMX timer service, so this stand-in is the JDK's javax.management.timer.Timer.
package weblogic.management.timer;

public class Timer extends javax.management.timer.Timer
{
}
