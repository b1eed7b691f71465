/*
 * Immutable textbook description whose author, name, price and description are fixed at
 * construction; a class record refers to one.
 */
package com.quaretec.shr.mi.test.ecsservice;

public class Textbook {

    /**
     * Price is stored as a float, so an amount such as 19.99 is held only approximately.
     */
    public Textbook(String author, String name, float price, String description) {
    
        _author = author;
        _name = name;
        _price = price;
        _description = description;
    }
    
    public String getAuthor() {
        return _author;
    }
    
    public String getName() {
        return _name;
    }
    
    public float getPrice() {
        return _price;
    }
    
    public String getDescription() {
        return _description;
    }
    
    
    private String _author;
    private String _name;
    private float _price;
    private String _description;
}
