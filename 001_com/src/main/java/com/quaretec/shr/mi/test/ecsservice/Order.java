/*
 * Order record that mixes accessor-backed id, balance and customer id with public fields for
 * dates, a string balance, ordered items and a shipping address.
 */
package com.quaretec.shr.mi.test.ecsservice;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Order implements Serializable{

    public void setOrderId(String o) {
        _orderId = o;
    }
    
    public void setBalance(BigDecimal b) {
        _balance = b;
    }
    
    public void setCustomerId(String customerId) {
        _customerId = customerId;
    }
    
    public String getOrderId() {
        return _orderId;
    }
    
    public BigDecimal getBalance() {
        return _balance;
    }
    
    public String getCustomerId()  {
        return _customerId;
    }
    
    public Calendar _orderDate;
    public Date _shippingDate;
    private String _orderId;
    private BigDecimal _balance;
    private String _customerId;
    /**
     * Held apart from _balance and never derived from it, so setting one leaves the other
     * unchanged.
     */
    public String _strBalance;
    public ArrayList _orderedItems;
    public Address _shippingAddress;
    
}
