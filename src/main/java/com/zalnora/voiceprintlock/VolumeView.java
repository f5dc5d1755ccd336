/*
 * Level meter that shows the lower part of a speaker image, with the shown height set by the last
 * volume, at the size of the volume drawable.
 */
package com.zalnora.voiceprintlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class VolumeView extends View {
	private int imageHeight;
	private int imageWidth;
	private float volumeFraction;
	private Bitmap image;

	public VolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.vs_speaker_volume);
		// Only the size is kept and the bitmap is recycled; onDraw draws the image given to
		// setImage, which is needed before the first draw.
		this.imageWidth = bmp.getWidth();
		this.imageHeight = bmp.getHeight();
		bmp.recycle();
	}

	public final void setVolume(int volume) {
		if (volume == -1)
			volume = 0;
		// Treats -1 as 0 and then drops the last digit: 57 becomes 50, a fraction of 0.5.
		volume = volume / 10 * 10;
		float fraction = volume / 100.0F;
		this.volumeFraction = fraction;
		invalidate();
	}

	public final void setImage(Bitmap image) {
		this.image = image;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		int height = getHeight();
		float fraction = 1.0F - volumeFraction;
		// With fraction 0.5 and height 200, the clip runs from y 100 to 200, so only the lower
		// half shows.
		float top = fraction * height;
		int bottom = getHeight();
		canvas.clipRect(0.0F, top, getWidth(), bottom);
		canvas.drawBitmap(image, 0.0F, 0.0F, null);
		canvas.restore();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(imageWidth, imageHeight);
	}
}
