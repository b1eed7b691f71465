// Stand-in for the BEA WebLogic Server API (weblogic.common), which no registry serves: the services handle
// WebLogic gives a startup class. No member of it is called by the project.
package weblogic.common;

public interface T3ServicesDef
{
}
