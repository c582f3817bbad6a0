/*
 * A Button whose setPressed(true) is dropped while its parent view is pressed; setPressed(false),
 * and calls made while the parent is not pressed, go through. The three constructors only delegate
 * to Button.
 */
package com.cyravan.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class Press extends Button {
	
	public Press(Context context) {
		super(context);
	}
	
	public Press(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public Press(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	
	// Ignore the pressed state passed down from a pressed parent
	public void setPressed(boolean pressed){
		if(pressed&&getParent() instanceof View && ((View)getParent()).isPressed()){
			
		}else{
			super.setPressed(pressed);
		}
	}

}
