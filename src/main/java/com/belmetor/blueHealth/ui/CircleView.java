/*
 * Compound view that draws a goal-progress ring from an inflated layout holding a ball image and a
 * percent label. setPercent stores the value and invalidates the view, so onDraw paints a
 * background circle and an arc that sweeps in proportion to the percentage from the left side.
 * rotateView then places the ball at the left edge, shows the number and animates the ball around
 * the ring by the same angle over 2 seconds. The first setPercent call defers the rotation through
 * a Timer and hands it back through the shared Handler.
 */
package com.belmetor.blueHealth.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CircleView   extends RelativeLayout {
	/**
	 * Static, so each new CircleView replaces it; it is created in init and so belongs to the
	 * looper of the constructing thread.
	 */
	protected static Handler handler = null;
	private TextView lblGoalPercent;
	boolean firstLoad = true;
	private int mPercent;
	boolean needRedrawForPercent;
	Paint p;
	RectF oval2;
	private ImageView ballImage;

	public CircleView(Context context) {
        super(context);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs) { 
        super(context, attrs);
        init(context);
    }
    
    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.percent_circle_view, this);
        
        ballImage = (ImageView) findViewById(R.id.imgPercentBall);
        
        this.lblGoalPercent = (TextView) findViewById(R.id.pedo_daily_goal_percent);
       
        p = new Paint(); 
        p.setAlpha(100);
        p.setAntiAlias(true);   
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(getResources().getDimension(R.dimen.pedo_detail_circle_stroke_width));
        
        oval2 = new RectF(0, 0, 0, 0);    
        this.needRedrawForPercent = false;
        
        handler = new Handler();
    }
    
    public void setPercent(int percent) { 
    	
    	this.needRedrawForPercent = true;
    	this.mPercent = percent;
    	this.invalidate();
    	
    	// rotateView reads getWidth and getHeight, which stay 0 until layout, so the first call
    	// waits 100 ms and posts back through the handler; later calls rotate at once.
    	if(firstLoad)
    	{
    		firstLoad = false;
	        final Timer timer = new Timer();  
			TimerTask task = new TimerTask() {  
	            @Override  
	            public void run() {  
					// One task only, so the timer's thread is ended once it has run.
					timer.cancel();
					handler.post(new Runnable()
					{
						@Override
						public void run() {
							rotateView();
						}

					});
	            }  
	        };  
	        timer.schedule(task,100);
    	}
    	else
    	{
    		rotateView();
    	}
    	
    }

    @Override
    protected void onDraw(Canvas canvas) {
       
    	super.onDraw(canvas);
    	System.out.println("Circle view on draw called");
    	
    	// Nothing is painted until setPercent has run.
    	if(this.needRedrawForPercent)
    	{
    		p.setColor(getResources().getColor(R.color.circleBackground));
    		
    		// Example: a 200 px view with a 20 px ball gives a background radius of 90 centred at
    		// 100, and the arc rect from 10 to 190 traces the same circle through the ball's
    		// centre.
    		float actWidth = this.getWidth() - ballImage.getWidth();
    		float actHeight = this.getHeight() - ballImage.getHeight();
    		
    		canvas.drawCircle((actWidth / 2) + (ballImage.getWidth() / 2), (actHeight / 2) + (ballImage.getHeight() / 2), 
    				actWidth / 2, p);
    		
    		
    		oval2.set(ballImage.getWidth() / 2, ballImage.getHeight() / 2,  this.getWidth() - (ballImage.getWidth() / 2),  this.getHeight() - (ballImage.getHeight() / 2));
    		p.setColor( getResources().getColor(R.color.circlePercent));
    		// The sweep starts at 180 degrees (the left side) and uses integer math: 75 gives 270
    		// degrees and 33 gives 118.
    		canvas.drawArc(oval2, 180, mPercent * 360  / 100, false, p); 
    	
    	}
    	

    }
   
	protected void rotateView() {
		//rotate the rotate image;
		ballImage.setX(0);
		// The ball's centre starts at the left edge, halfway down, where the arc begins.
		ballImage.setY(this.getHeight() / 2 - ballImage.getHeight() / 2);
		
		lblGoalPercent.setText(String.format("%d", mPercent));
		
		// The pivot is in the ball's own coordinates: with the ball at x 0, width/2 is the view's
		// centre, so the ball orbits by the arc's sweep; fill-after keeps it at the end point.
		RotateAnimation rotateAnimation = new RotateAnimation(0,  mPercent * 360  / 100, this.getWidth() / 2,  ballImage.getHeight() / 2);
		rotateAnimation.setDuration(2000);
		rotateAnimation.setFillAfter(true);
		ballImage.setAnimation(rotateAnimation); 
		ballImage.startAnimation(rotateAnimation); 
	}

}
