/*
 * Contract for the EAI publish service, with one overload per payload kind: XML string, generic
 * object with a consumer name, or JDOM document. SERVICE_IFC holds this interface's fully
 * qualified name.
 */
package com.quaretec.shr.ecs.access.eai;

import com.quaretec.shr.ecs.exceptions.ECSException;

import java.io.Serializable;

import org.jdom.Document;

public interface EAIServiceInterface {
  public final static String SERVICE_IFC = "com.quaretec.shr.ecs.access.eai.EAIServiceInterface";

  public Serializable publish(String msg, boolean reqResp, String appName) throws ECSException;

  /**
   * Only the generic-object form takes a consumer name.
   */
  public Serializable publish(Object msg, boolean reqResp, String appName,
                              String consumerName) throws ECSException;

  public Serializable publish(Document msg, boolean reqResp, String appName) throws ECSException;
}
