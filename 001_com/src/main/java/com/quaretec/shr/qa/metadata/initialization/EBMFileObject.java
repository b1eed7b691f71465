package com.quaretec.shr.qa.metadata.initialization;

import java.util.ArrayList;
import java.util.List;

/* Model for one ebm file: the attributes of its module element and its objects in file order
 *
 */
public class EBMFileObject {

  private String name;
  private String id;
  private String version;

  private List ebmObjects = new ArrayList();

  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public String getId() {
    return id;
  }
  public void setId(String id) {
    this.id = id;
  }
  public String getVersion() {
    return version;
  }
  public void setVersion(String version) {
    this.version = version;
  }

  public List getEbmObjects() {
    return ebmObjects;
  }

  public void add(EBMObject ebmObject) {
    ebmObjects.add(ebmObject);
  }
}
