/*
 * Dial view that draws its drawable rotated by angle, which a background thread updates.
 * setTargetAngle makes the thread turn the dial one degree per 50 ms tick toward the target and
 * stop once it gets there. Each change is redrawn through postInvalidate, which may be called off
 * the UI thread. The thread starts in the constructor and is interrupted on detach.
 */
package com.dalmeren.healthmagicbox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalmeren.healthmagicbox.R;

public class zhuanpanView extends View implements Runnable {
	private Drawable drawable;
	
	// shared between the UI thread and the dial's thread
	private volatile int angle = 180;
	private volatile boolean running = false;
	private volatile boolean seekingTarget = false;
	private volatile int targetAngle = 90;
	private final Thread ticker = new Thread(this);

	public zhuanpanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawable = context.getResources().getDrawable(R.drawable.zhipan);
		
		ticker.start();
	}

	// The dial's thread ends when the view leaves its window with the screen.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ticker.interrupt();
	}
	
	public void setTargetAngle(int target) {
		targetAngle = target;
		running = true;
		seekingTarget = true;
	}
		
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		
		int w = this.getWidth()/2;
		// The pivot is at the horizontal middle, 180 px above the bottom, and the drawable's
		// top-left corner sits on it. At angle 180 the rotation is a full 360, so the image is
		// drawn unrotated.
		int h = this.getHeight() - 180;
		
		int iw = drawable.getIntrinsicWidth();
		int ih = drawable.getIntrinsicHeight();
		
		drawable.setBounds(w, h, w + iw, h + ih);
		canvas.rotate(angle + 180, w, h);
		drawable.draw(canvas);
		
		canvas.restore();
	}

	//后台线程每隔50毫秒更新一次表盘
	@Override
	public void run() {
		try {
			while (true) {
				if (running) {
					if(seekingTarget) {
						// Turning from 180 to a target of 90 takes 90 ticks, about 4.5 seconds.
						if(angle > targetAngle)
							angle--;
						else if(angle < targetAngle)
							angle++;
						else
							running = false;
					} else {
						angle += 10;
					}

					if(angle == 360)
						angle = 180;

					this.postInvalidate();
				}
				// 停止时也等一拍，不空转
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
