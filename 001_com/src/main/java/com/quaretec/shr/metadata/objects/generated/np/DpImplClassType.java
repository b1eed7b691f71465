package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Object that represents a data provider implementation class - basically represents a class 
 * name that gets instantiated.
 **/
public class DpImplClassType
    extends DpImplClassTypeBase
{
    /**
     * Holds the instance created by getInstance. It is kept for as long as this object lives.
     */
    private Object _instance = null;
    public  void init()
    {
    }

    // Lazily instantiates the implementation class on first use and keeps the instance.
    public synchronized Object getInstance()
        throws com.quaretec.shr.data.error.EpiDataError
    {
        // The method is synchronized, so concurrent first calls share one instance. The class
        // needs an accessible no-argument constructor; the reflection errors are wrapped in
        // EpiDataError.
        if( _instance == null )
        {
            try
            {
                Class c = Class.forName( this.getImplementationClassName() );
                _instance = c.newInstance();            
            }
            catch( ClassNotFoundException ex )
            {
                throw new com.quaretec.shr.data.error.EpiDataError( ex );
            }       
            catch( IllegalAccessException ex )
            {
                throw new com.quaretec.shr.data.error.EpiDataError( ex );
            }
            catch( InstantiationException ex )
            {
                throw new com.quaretec.shr.data.error.EpiDataError( ex );
            }
        }
        
        return _instance;
    }
}
