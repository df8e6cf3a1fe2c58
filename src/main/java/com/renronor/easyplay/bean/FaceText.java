/*
 * Holds one text string, set once through the constructor.
 */
package com.renronor.easyplay.bean;

public class FaceText {

	public String text;
	
	
	public  FaceText (String text){
		this.text = text;
	}
}
