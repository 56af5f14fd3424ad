/*
 * Splash screen: onCreate starts the custom animation on the image, with a SplashAnimationListener
 * holding this activity, and wires two buttons. The first button replays a fade-in on the text and
 * the custom animation on the image; the second has its own click listener.
 */
package net.jaldavio.calclensthin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ActSplash extends Activity implements View.OnClickListener {

	/**
	 * Only button1 is registered with this listener. Each click loads fresh animation objects, and
	 * these carry no animation listener.
	 */
	@Override
	public void onClick(View v) {
        TextView tv1 = (TextView)findViewById(R.id.textView2);
        
        ImageView iv1 = (ImageView) findViewById(R.id.imageView1);
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.custom_anim);
        
        tv1.startAnimation(anim1);
        iv1.startAnimation(anim2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activsplash);
		
        Button button1 = (Button)findViewById(R.id.button1);
        button1.setOnClickListener(this);
		
        Button button2 = (Button)findViewById(R.id.button2);
        button2.setOnClickListener(new SplashStartClickListener(this));
        
        ImageView iv1 = (ImageView) findViewById(R.id.imageView1);
        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.custom_anim);
        anim2.setAnimationListener(new SplashAnimationListener(this));
        iv1.startAnimation(anim2);
	}
}
