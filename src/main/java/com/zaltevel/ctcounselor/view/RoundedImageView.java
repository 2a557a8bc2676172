package com.zaltevel.ctcounselor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its bitmap clipped to a circle (head pictures). Drawables that are not
 * bitmaps are drawn as a plain ImageView would.
 */
public class RoundedImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		Bitmap bitmap = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		if (bitmap == null || d.getBounds().isEmpty()) {
			super.onDraw(canvas);
			return;
		}
		// Same placement as ImageView: bitmap -> drawable bounds -> image matrix -> padding.
		Matrix m = new Matrix();
		m.setScale(d.getBounds().width() / (float) bitmap.getWidth(),
				d.getBounds().height() / (float) bitmap.getHeight());
		m.postConcat(getImageMatrix());
		m.postTranslate(getPaddingLeft(), getPaddingTop());
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(m);
		mPaint.setShader(shader);
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		canvas.drawOval(mRect, mPaint);
	}
}
