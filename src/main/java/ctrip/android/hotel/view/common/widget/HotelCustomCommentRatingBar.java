/*
 * Touch events update the rating, and onDraw paints the five stars, lit up to the rating, from one
 * Path. buildStar fills that Path once in the constructor, after starSize is known, and every star
 * reuses it at a different offset. ratingAt turns a touch x into a star number, so the reported
 * rating always follows the finger's position. Only DOWN, UP and CANCEL notify the listener; MOVE
 * only redraws.
 */
package ctrip.android.hotel.view.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars that the user rates by touch: a press sets the rating of the star under the finger
 * (onBeginRating), sliding moves it, lifting the finger ends it (onFinishRating) and a cancelled
 * gesture reports onCancelRating. The rating is whole stars, 0 (none) to 5.
 */
public class HotelCustomCommentRatingBar extends View {

    public interface OnRatingSliderChangeListener {
        void onBeginRating(HotelCustomCommentRatingBar ratingBar, int rating);

        void onFinishRating(HotelCustomCommentRatingBar ratingBar, int rating);

        void onCancelRating();
    }

    private static final int STAR_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Fixed at 28 dp and 10 dp in the constructor; ratingAt, onMeasure, onDraw and buildStar all
     * read these two values.
     */
    private final int starSize;
    private final int starSpacing;
    private int rating;
    private OnRatingSliderChangeListener listener;

    public HotelCustomCommentRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = dp(28);
        starSpacing = dp(10);
        // Must follow the starSize assignment, since the star's points are computed from it.
        buildStar();
    }

    public void setRating(int rating) {
        // Values outside 0..5 are clamped, so setRating(7) shows five stars and setRating(-1)
        // shows none.
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    public void setOnRatingSliderChangeListener(OnRatingSliderChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // A slide along the stars must not be taken over by a scrolling parent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true from DOWN is what makes the view receive the MOVE and UP events
                // of the same gesture.
                setRating(ratingAt(event.getX()));
                if (listener != null) {
                    listener.onBeginRating(this, rating);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setRating(ratingAt(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
                setRating(ratingAt(event.getX()));
                if (listener != null) {
                    listener.onFinishRating(this, rating);
                }
                return true;
            // The rating set during the cancelled gesture stays; the listener is told only that
            // rating was cancelled, with no number.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onCancelRating();
                }
                return true;
            default:
                return true;
        }
    }

    /** The rating of the star at x: the first star for anything left of it, the last beyond it. */
    private int ratingAt(float x) {
        // Each star takes one step of starSize + starSpacing. At density 1 a step is 38 px, so x =
        // 90 gives 90 / 38 = 2.36, index 2, rating 3. Touches left of the padding truncate toward
        // zero or go negative, and the clamp to at least 1 means a touch never yields 0.
        int index = (int) ((x - getPaddingLeft()) / (starSize + starSpacing));
        return Math.max(1, Math.min(STAR_COUNT, index + 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 1 the stars need 5 × 28 + 4 × 10 = 180 px plus padding; resolveSize shrinks
        // this if the parent allows less.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // Stars with index below the rating are lit: rating 3 lights indices 0, 1 and 2.
            paint.setColor(i < rating ? Color.parseColor("#ffb400") : Color.parseColor("#dddddd"));
            canvas.save();
            // save() and restore() undo each shift, so every star is offset from the padding
            // origin rather than from the previous star.
            canvas.translate(getPaddingLeft() + i * (starSize + starSpacing), getPaddingTop());
            canvas.drawPath(star, paint);
            canvas.restore();
        }
    }

    /** A five-pointed star in a starSize square. */
    private void buildStar() {
        float center = starSize / 2f;
        float outer = starSize / 2f;
        // Ten vertices alternate between the outer radius and an inner radius of 0.4 times it, 36
        // degrees apart.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            float radius = i % 2 == 0 ? outer : inner;
            // Starting at minus 90 degrees puts vertex 0 at the top centre, (center, 0), so the
            // star points up.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float px = center + (float) (radius * Math.cos(angle));
            float py = center + (float) (radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(px, py);
            } else {
                star.lineTo(px, py);
            }
        }
        star.close();
    }

    /**
     * The cast truncates: 10 dp at density 2.75 gives 27.5, stored as 27.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
