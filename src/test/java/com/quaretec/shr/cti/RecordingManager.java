package com.quaretec.shr.cti;

import com.quaretec.shr.cti.ctimanager.CtiManager;
import com.quaretec.shr.cti.util.CtiLocationImpl;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.cti.util.CtiWorkItemImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedList;

import junit.framework.Assert;

/**
 * The CTI manager side of a provider under test: it makes work items as the manager does and keeps
 * the ones the provider hands on, for the test to take in order.
 */
public class RecordingManager implements InvocationHandler
{
   private final LinkedList received = new LinkedList();

   public final CtiManager manager = (CtiManager)Proxy.newProxyInstance(RecordingManager.class.getClassLoader(),
      new Class[] { CtiManager.class }, this);

   public Object invoke(Object proxy, Method method, Object[] args)
   {
      if (method.getName().equals("createWorkItem"))
      {
         CtiWorkItemImpl item = new CtiWorkItemImpl((String)args[0]);
         CtiLocationImpl source = new CtiLocationImpl();
         source.setLocationType("manager");
         item.setSource(source);
         item.setDestination(new CtiLocationImpl());
         return item;
      }
      if (method.getName().equals("processWorkItem"))
      {
         synchronized (received)
         {
            received.add(args[0]);
            received.notifyAll();
         }
         return null;
      }
      throw new UnsupportedOperationException(method.getName());
   }

   /** A request for the provider, from this agent on this DN. */
   public CtiWorkItem request(String type, String agent, String dn)
   {
      CtiWorkItem item = manager.createWorkItem(type);
      item.getDestination().setLocationType("provider");
      item.setParameter("epnyParam_Agent_ID", agent);
      item.setParameter("epnyParam_Agent_User_ID", "user" + agent);
      item.setParameter("epnyParam_Party_Number", dn);
      return item;
   }

   /** The next item of this type for this agent that reached the manager, skipping others. */
   public CtiWorkItem next(String type, String agent) throws InterruptedException
   {
      long end = System.currentTimeMillis() + 5000;
      synchronized (received)
      {
         while (System.currentTimeMillis() < end)
         {
            while (!received.isEmpty())
            {
               CtiWorkItem item = (CtiWorkItem)received.removeFirst();
               if (item.getType().equals(type) && agent.equals(item.getParameter("epnyParam_Agent_ID")))
               {
                  return item;
               }
            }
            received.wait(200);
         }
      }
      Assert.fail("no " + type + " for " + agent);
      return null;
   }
}
