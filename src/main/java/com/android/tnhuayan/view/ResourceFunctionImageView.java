/*
 * An ImageView that turns 45 degrees counter-clockwise about its own centre and back again, each
 * turn taking 300 ms at constant speed. rotateClose always starts at -45 degrees, so calling it
 * while the view rests at 0 first snaps the view to -45 before turning it back.
 */
package com.android.tnhuayan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ResourceFunctionImageView extends ImageView {
   public ResourceFunctionImageView(Context context) {
       this(context,null);
   }

    public ResourceFunctionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void rotateOpen(){
        RotateAnimation animation=new RotateAnimation(0,-45f, Animation.RELATIVE_TO_SELF,
                0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        // fillAfter holds the final angle once the animation ends; without it the view would jump
        // back to its starting angle after each turn.
        animation.setFillAfter(true);
        this.startAnimation(animation);
    }

    public void rotateClose(){
        RotateAnimation animation=new RotateAnimation(-45f,0, Animation.RELATIVE_TO_SELF,
                0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        this.startAnimation(animation);
    }
}
