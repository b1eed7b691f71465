// Stand-in for the SonicMQ broker administration API (progress.message.tools), which no registry
// serves: administers the queues of a SonicMQ broker at "host:port". This stand-in speaks no
// SonicMQ administration protocol, so connect fails with an exception naming the broker, and
// queues can only be set on a connected manager.
package progress.message.tools;

public class BrokerManager
{
    private final IBrokerManagerListener listener;
    private final String broker;
    private final String user;
    private boolean connected;

    public BrokerManager(IBrokerManagerListener listener, String broker, String user, String password)
    {
        this.listener = listener;
        this.broker = broker;
        this.user = user;
    }

    public void connect() throws Exception
    {
        throw new Exception("cannot connect to SonicMQ broker " + broker + " as " + user
            + ": no SonicMQ administration available (listener " + listener + ")");
    }

    public void setQueue(String queueName, boolean global, boolean exclusive, int retrieveThreshold, int saveThreshold, int maxSize)
        throws Exception
    {
        if (!connected)
        {
            throw new Exception("not connected to SonicMQ broker " + broker + "; queue " + queueName + " not set");
        }
    }
}
