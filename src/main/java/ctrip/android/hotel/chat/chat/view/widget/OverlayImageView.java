/*
 * An ImageView that keeps bitmap images within a size band and paints a nine-patch overlay over
 * its content. onMeasure scales a bitmap so that its longer side lies between 100 and 180 dp,
 * keeping the aspect ratio. It gives nine-patch drawables a 100 dp square and leaves other
 * drawables to default measuring. onDraw renders the overlay into an offscreen bitmap of the
 * view's size and draws it on top of the image.
 */
package ctrip.android.hotel.chat.chat.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.R;

public class OverlayImageView extends ImageView {
	private int overlayResId;

	public OverlayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.hotel_OverlayImageView);
		// The overlay resource comes from attribute index 0, with a built-in drawable as the
		// default.
		this.overlayResId = ta.getResourceId(0,
				1040318502);
		ta.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ASMUtils.getInterface("1f95d861dc1f9650347a2dd21e173694", 1) != null) {
			// When getInterface returns a handler for this method, the call is handed to it and
			// the body is skipped.
			ASMUtils.getInterface("1f95d861dc1f9650347a2dd21e173694", 1)
					.accessFunc(1, new Object[] { widthMeasureSpec, heightMeasureSpec }, this);
			return;
		}
		// The limits are in pixels. At density 2, the maximum is 360 and the minimum is 200.
		float maxLength = 180.0f * getResources().getDisplayMetrics().density;
		float minLength = 100.0f * getResources().getDisplayMetrics().density;
		Drawable drawable = getDrawable();
		if (drawable == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else if (drawable instanceof BitmapDrawable) {
			int changedHeight = 0;
			int changedWidth = 0;
			Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
			int bWidth = bm.getWidth();
			int bHeight = bm.getHeight();
			// The longer side decides the scale. For example, at density 2 a 720×360 bitmap is
			// measured 360×180. A 100×50 bitmap is scaled up to 200×100.
			if (bWidth >= bHeight) {
				if (bWidth > maxLength) {
					changedWidth = (int) (maxLength + 0.5f);
					changedHeight = (int) (((maxLength / bWidth) * bHeight) + 0.5f);
				}
				if (bWidth < minLength) {
					changedWidth = (int) (minLength + 0.5f);
					changedHeight = (int) (((minLength / bWidth) * bHeight) + 0.5f);
				}
			} else {
				if (bHeight > maxLength) {
					changedHeight = (int) (maxLength + 0.5f);
					changedWidth = (int) (((maxLength / bHeight) * bWidth) + 0.5f);
				}
				if (bHeight < minLength) {
					changedHeight = (int) (minLength + 0.5f);
					changedWidth = (int) (((minLength / bHeight) * bWidth) + 0.5f);
				}
			}
			// A bitmap already within the band leaves both values at zero and keeps default
			// measuring.
			if (changedWidth == 0 && changedHeight == 0) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else {
				setMeasuredDimension(changedWidth, changedHeight);
			}
		} else if (drawable instanceof NinePatchDrawable) {
			// At density 2 this gives a 200×200 square.
			int size = (int) (100.0f * getResources().getDisplayMetrics().density + 0.5f);
			setMeasuredDimension(size, size);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (ASMUtils.getInterface("1f95d861dc1f9650347a2dd21e173694", 2) != null) {
			ASMUtils.getInterface("1f95d861dc1f9650347a2dd21e173694", 2)
					.accessFunc(2, new Object[] { canvas }, this);
			return;
		}
		super.onDraw(canvas);
		// This check skips drawing before layout, since createBitmap throws on a zero size.
		if (getWidth() != 0 && getHeight() != 0) {
			Paint paint = new Paint();
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_4444);
			Canvas c = new Canvas(bitmap);
			// The overlay resource must be a nine-patch, or this cast fails.
			NinePatchDrawable ninePatch = (NinePatchDrawable) getResources()
					.getDrawable(this.overlayResId);
			ninePatch.setBounds(0, 0, getWidth(), getHeight());
			ninePatch.draw(c);
			Matrix matrix = new Matrix();
			matrix.postScale(1.0f, 1.0f);
			// The identity matrix draws the overlay at the origin, over the image that
			// super.onDraw already painted.
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}
}
