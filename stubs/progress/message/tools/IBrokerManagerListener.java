// Stand-in for the SonicMQ broker administration API (progress.message.tools), which no registry
// serves: the listener a broker manager reports to. The project calls no member of it.
package progress.message.tools;

public interface IBrokerManagerListener
{
}
