/*
 * Plain holder for a list of category strings and a list of Productsbean lists; setters store the
 * given lists themselves and getters return them, not copies.
 */
package com.garvonex.khsxy.render;

import java.util.ArrayList;

public class Goodsbean {
    ArrayList<String> cates;
    ArrayList<ArrayList<Productsbean>> products;

    public void setCates(ArrayList<String> cates) {
        this.cates = cates;
    }

    public ArrayList<String> getCates(){
        return this.cates;
    }

    public void setProducts(ArrayList<ArrayList<Productsbean>> products) {
        this.products = products;
    }

    public ArrayList<ArrayList<Productsbean>> getProducts(){
        return this.products;
    }
}
