/*
 * Hands out one WSConnection per factory. init stores the DataSource, and the first getConnection
 * builds the connection from it and caches it, so later calls return that same instance.
 */
package com.quaretec.shr.mi.webservices;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.connection.DPConnectionFactory;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;

public class WSConnectionFactory implements DPConnectionFactory
{
  private DataSource _dataSource;
  private WSConnection _wsCxn = null;
  /* (non-Javadoc)
   * @see com.quaretec.shr.data.dp.connection.DPConnectionFactory#init(com.quaretec.shr.metadata.objects.generated.np.DataSource)
   */
  public void init(DataSource dataSource) {
    _dataSource = dataSource;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.dp.connection.DPConnectionFactory#getConnection()
   */
  public DPConnection getConnection() throws DPException {
	  
	  // If construction throws, nothing is cached and the next call tries again; calling init
	  // after the first connection does not change the cached one.
	  if (_wsCxn == null){
		  _wsCxn = new WSConnection(_dataSource);
	  }
	  return _wsCxn;
  }
}
