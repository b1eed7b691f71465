package com.quaretec.shr.mi.test.ecsservice;

import java.io.Serializable;

/**
 * One line item of an order: name, description and price through accessors, plus item id, relation
 * id and count as public fields.
 */
public class OrderedItem implements Serializable{

    public void setDescription(String d) {
        _description = d;
    }
    
    public void setItemName(String n) {
        _itemName = n;
    }
    
    public void setPrice(float p) {
        _price = p;
    }

    public String getDescription() {
        return _description;
    }
    
    public String getItemName() {
        return _itemName;
    }
    
    public float getPrice() {
        return _price;
    }
    
    public String _itemId; //use to order item id
    private String _description;
    private String _itemName;
    private float _price;
    public String _orderedItemRelId;
    /**
     * Reads 0 until assigned, while the String fields read null.
     */
    public int _count;
    
}
