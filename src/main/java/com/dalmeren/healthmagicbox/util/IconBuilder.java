/*
 * Draws text icons. The characters of up to two lines are painted as outlined glyphs in one random
 * color on a transparent bitmap, which is then clipped to a circle. createLayerDrawable stacks
 * such a bitmap under a bitmap resource offset towards its lower right.
 */
package com.dalmeren.healthmagicbox.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;

import com.dalmeren.healthmagicbox.R;

import java.util.Random;

/**
 * 显示文字图标
 */
public final class IconBuilder {
	/**
	 * Each channel is a random 0 to 255 divided by div, so div 1 allows any color and div 2 keeps
	 * every channel at or below 127 for a darker tone.
	 */
	private static int randomColor(int div) {
		Random rand = new Random();
		int r = rand.nextInt(256) / div;
		int g = rand.nextInt(256) / div;
		int b = rand.nextInt(256) / div;
		return Color.rgb(r, g, b);
	}

	public static Bitmap createTextIcon(Context ctx, int w, int h, int size,
			float scale, int cn, String line1, String line2) {
		int len = ScaleUtil.scale(size, scale);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);

		// 设置画布背景色
		c.drawColor(ctx.getResources().getColor(R.color.transparent));

		TextPaint p = new TextPaint();
		p.setAntiAlias(true);
		p.setTextSize(len);

		p.setStrokeWidth(3);
		p.setStyle(Style.STROKE);
		p.setTextAlign(Align.CENTER);

		// With w and h 100 and len 30, x is 35 and y is 65. line1 then sits on baseline 35 and
		// line2 on baseline 95, each character centred on x plus its index times len.
		int x = (w - len) / 2;
		int y = (h + len) / 2;

		p.setColor(randomColor(1));
		for (int i = 0; i < line1.length(); i++) {
			c.drawText(String.valueOf(line1.charAt(i)), x + i * len, y - len, p);
		}
		for (int i = 0; i < line2.length(); i++) {
			c.drawText(String.valueOf(line2.charAt(i)), x + i * len, y + len, p);
		}

		c.save(Canvas.ALL_SAVE_FLAG);
		c.restore();

		return circleCrop(b);
	}

	/**
	 * 圆形crop
	 */
	public static Bitmap circleCrop(Bitmap b) {
		// The output is square with the source width as its side, so the circle of radius l/2
		// spans the width and any rows below l are cut off.
		int l = b.getWidth();
		Bitmap c = Bitmap.createBitmap(l, l, Config.ARGB_8888);
		Canvas cs = new Canvas(c);
		Paint p = new Paint();
		Rect r = new Rect(0, 0, b.getWidth(), b.getHeight());
		p.setAntiAlias(true);
		p.setColor(0xff424242);
		cs.drawCircle(l / 2, l / 2, l / 2, p);//设置为 circle 

		// SRC_IN keeps source pixels only where the circle was drawn, leaving the corners
		// transparent.
		p.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		cs.drawBitmap(b, r, r, p);
		return c;

	}


	
	public static LayerDrawable createLayerDrawable(Bitmap textIconBitmap, int resId, Resources res){
		// The resource must be a bitmap drawable, otherwise this cast fails.
		Bitmap bm = ((BitmapDrawable) res.getDrawable(resId)).getBitmap();
		Drawable drawable1 = new BitmapDrawable(res,textIconBitmap);
		Drawable drawable2 = new BitmapDrawable(res, bm);
		//建立Drawable数组  
		Drawable[] array =new Drawable[2];  
		array[0] = drawable1;  
		array[1] = drawable2;  
		//建立LayerDrawable并由array指定  
		LayerDrawable layerDrawable = new LayerDrawable(array);  
		//设置layerDrawable的层叠效果和范围  
		layerDrawable.setLayerInset(0, 0, 0,0,0);
		// The second layer starts 164 pixels from the left and top and reaches the right and
		// bottom edges, so it covers the lower right area of the icon.
		layerDrawable.setLayerInset(1, 164, 164, 0, 0);
		return layerDrawable;
	}

}
