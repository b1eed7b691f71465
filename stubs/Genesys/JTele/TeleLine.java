// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// a connection to the telephony server. open() connects (EventServerConnected), close()
// disconnects (EventServerDisconnected); queries are answered with info events. Events come in
// through teleDispatchHandler on the switch's dispatch thread, as the library delivers them.
package Genesys.JTele;

/**
 * In this stub a line opens no network connection: open only checks that a host name and a
 * positive port are set, then posts EventServerConnected to the in-process SimSwitch, and each
 * query builds its own reply event with a new reference ID and posts it to that switch. The real
 * library sends these requests to the telephony server instead.
 */
public class TeleLine
{
    private final TeleServerContext context;
    private String appName;
    private boolean open;
    private TeleSwitchInfoType teleSwitchInfoType;
    private TeleLocationInfoType teleLocationInfoType;
    private TeleOpenMode teleOpenMode;

    public TeleLine(TeleServerContext context) throws TeleLineException
    {
        if (context == null)
        {
            throw new TeleLineException("a line needs a server context");
        }
        this.context = context;
    }

    /** Receives the events of this line; a subclass overrides it to handle them. */
    public void teleDispatchHandler(TeleEvent event)
    {
        getSwitch().unhandled(this, event);
    }

    public void open() throws TeleLineException
    {
        String host = context.getServerHostName();
        if (host == null || host.trim().length() == 0 || context.getServerPort() <= 0)
        {
            throw new TeleLineException("cannot open line: no server at " + host + ":" + context.getServerPort());
        }
        open = true;
        TeleEvent event = new TeleEvent(TeleEventType.EventServerConnected);
        event.setServerVersion(SimSwitch.SERVER_VERSION);
        getSwitch().post(this, event);
    }

    public void close() throws TeleLineException
    {
        if (!open)
        {
            throw new TeleLineException("line is not open");
        }
        open = false;
        getSwitch().post(this, new TeleEvent(TeleEventType.EventServerDisconnected));
    }

    public int queryServer() throws TeleLineException
    {
        TeleEvent event = newReply(TeleEventType.EventServerInfo);
        event.setServerVersion(SimSwitch.SERVER_VERSION);
        event.setTeleEventMask(SimSwitch.capabilities());
        return getSwitch().post(this, event);
    }

    public int querySwitch() throws TeleLineException
    {
        TeleEvent event = newReply(TeleEventType.EventSwitchInfo);
        if (teleSwitchInfoType != null && teleSwitchInfoType.equals(TeleSwitchInfoType.SwitchInfoDateTime))
        {
            event.setTeleTimeStamp(new TeleTimeStamp((int)(System.currentTimeMillis() / 1000), 0));
        }
        return getSwitch().post(this, event);
    }

    public int queryLocation(String location) throws TeleLineException
    {
        TeleEvent event = newReply(TeleEventType.EventLocationInfo);
        event.setHomeLocation(location);
        event.setTeleLocationInfoType(teleLocationInfoType);
        return getSwitch().post(this, event);
    }

    private TeleEvent newReply(TeleEventType type) throws TeleLineException
    {
        if (!open)
        {
            throw new TeleLineException("line is not open");
        }
        TeleEvent event = new TeleEvent(type);
        event.setReferenceID(getSwitch().nextReferenceID());
        return event;
    }

    public boolean isOpen()
    {
        return open;
    }

    public String getServerHostName()
    {
        return context.getServerHostName();
    }

    public int getServerPort()
    {
        return context.getServerPort();
    }

    public void setServerHostName(String serverHostName)
    {
        context.setServerHostName(serverHostName);
    }

    public void setServerPort(int serverPort)
    {
        context.setServerPort(serverPort);
    }

    public String getAppName()
    {
        return appName;
    }

    public TeleSwitchInfoType getTeleSwitchInfoType()
    {
        return teleSwitchInfoType;
    }

    public void setTeleSwitchInfoType(TeleSwitchInfoType teleSwitchInfoType)
    {
        this.teleSwitchInfoType = teleSwitchInfoType;
    }

    public TeleLocationInfoType getTeleLocationInfoType()
    {
        return teleLocationInfoType;
    }

    public TeleOpenMode getTeleOpenMode()
    {
        return teleOpenMode;
    }

    SimSwitch getSwitch()
    {
        return context.getSwitch();
    }
}
