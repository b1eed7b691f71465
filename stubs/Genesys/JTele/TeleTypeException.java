// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the checked exception the library raises when a request on its objects cannot be made.
package Genesys.JTele;

public class TeleTypeException extends Exception
{
    public TeleTypeException(String message)
    {
        super(message);
    }
}
