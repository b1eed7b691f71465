/*
 * Builds its objects-package MenuItem wrapper at init and registers it as the server object;
 * getWrapper returns null until init has run.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MenuItem extends MenuItemBase {

  com.quaretec.shr.metadata.objects.MenuItem wrapper;
  
  public void init(){
    wrapper = new com.quaretec.shr.metadata.objects.MenuItem(this);
    setServerObj(wrapper);
  }
  
  public com.quaretec.shr.metadata.objects.MenuItem getWrapper() {
  	return wrapper;
  }
}
