/*
 * Immutable pair of int values for an image resource and a text resource, fixed in the constructor
 * and only read through getters afterwards.
 */
package com.renronor.easyplay.bean;

public class IconStarItem {  
	  
    private final int imageResource;  
    private final int textResource;  
  
    public IconStarItem(int imageResource, int textResource) {  
        this.imageResource = imageResource;  
        this.textResource = textResource;  
    }  
  
    public int getImageResource() {  
        return imageResource;  
    }  
  
    public int getTextResource() {  
        return textResource;  
    }  
}
