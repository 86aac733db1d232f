/*
 * Package-private holder of a name, quantity and color, all public strings.
 */
package com.syretra.homesmart.model.Profiles;

class Product
{
    public String name;
    public String quantity;
    public String color;

    public Product(String name, String quantity,String color)
    {
        this.name 	  = name;
        this.quantity = quantity;
        this.color 	  = color;
    }
    public Product() {

    }
    @Override
    public String toString()
    {
        // Nothing separates qty from color, so name "a", quantity "2" and color "red" give "name
        // =a qty =2color =red".
        return "name =" + name + " qty =" + quantity +"color ="+color;
    }
}
