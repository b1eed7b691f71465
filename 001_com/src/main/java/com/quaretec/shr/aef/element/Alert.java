package com.quaretec.shr.aef.element;

import com.quaretec.shr.util.GUIDFactory;

import java.io.Serializable;
import java.util.HashMap;

public class Alert implements Serializable
{

  /**
   * Unique ID assigned to each alert
   */
   private String alertId;

  /**
   * Subscription ID alert is subscribed to
   */
  private String subscriptionId;

  /**
   * Source Id
   */
  private String sourceId;

  /**
   * Event Definition Type
   */
  private String eventType;

  /**
   * The event the alert came from
   */
  private Event event;

  /**
   * The message for the alert
   */
  private AlertMessage message;

  /**
   * The target for the subscription
   */
  private String targetId;

  /**
   * The delivery mode for the subscription
   */
  private int deliveryMode;

  /**
   * An alert may also have an optional set of custom delivery properties
   */
  private HashMap deliveryProperties;

  /**
   * The time the alert was created
   */
  private long createTime;


   public Alert(
          String subscriptionId,
          String eventType,
          Event event,
          AlertMessage message,
          String targetId,
          int deliveryMode)
   {
      // Every alert gets a fresh GUID and its own creation time; neither value comes from the
      // caller.
      setId();
      setCurrentTime();
      this.subscriptionId = subscriptionId;
      this.eventType = eventType;
      this.event = event;
      this.message = message;
      this.targetId = targetId;
      this.deliveryMode = deliveryMode;
      // Always non-null, so the delivery property accessors never need a null check.
      this.deliveryProperties = new HashMap();
   }


   /**
    * Both subInfo and its event definition must be non-null, or this throws NullPointerException.
    */
   public Alert(Subscription subInfo, Event event, AlertMessage message)
   {
      this(subInfo.getSubscriptionId(),
           subInfo.getEventDefinition().getEventType(),
           event,
           message,
           subInfo.getTargetId(),
           subInfo.getDeliveryMode());

      // Merged into the empty map as is. Only Integer keys can be read back through
      // getDeliveryProperties.
      if (subInfo.getDeliveryProperties() != null)
      {
         this.setAllDeliveryProperties(subInfo.getDeliveryProperties());
      }
   }

   private void setCurrentTime()
   {
      createTime = System.currentTimeMillis();
   }

   private void setId()
   {
      this.alertId = GUIDFactory.getGUIDStatic();
   }

   /**
    * Keyed by the boxed channel number. Returns null when no properties were stored for that
    * channel.
    */
   public HashMap getDeliveryProperties(int channel)
   {
      return (HashMap)deliveryProperties.get(new Integer(channel));
   }

   public void setDeliveryProperties(int deliveryMode, HashMap props)
   {
      deliveryProperties.put(new Integer(deliveryMode), props);
   }

   public void setAllDeliveryProperties(HashMap map)
   {
      deliveryProperties.putAll(map);
   }

   public String getId()
   {
      return alertId;
   }

   public void setSourceId(String id)
   {
     this.sourceId = id;
   }

   public String getSourceId()
   {
     return this.sourceId;
   }

   public Event getEvent()
   {
      return event;
   }

   public AlertMessage getMessage()
   {
      return message;
   }

   public String getTargetId()
   {
      return targetId;
   }


   public String getSubscriptionId()
   {
      return subscriptionId;
   }


   public String getEventType()
   {
      return eventType;
   }

   public int getDeliveryMode()
   {
      return deliveryMode;
   }

   /**
    * Accessor to object create time
    * @return long - time object was created (GMT)
    */
   public long getCreateTime()
   {
      return createTime;
   }


}
