/*
 * Lets vertical drags slide the layout's first child by changing that child's top margin, while
 * still passing every touch on to the children. On down it records the start point and the current
 * margin. On a move that is more vertical than horizontal, it sets the margin to the start margin
 * plus the drag offset, clamped between 0 and minus the follow height. On up it snaps the margin
 * fully open or fully hidden if the drag passed the touch slop.
 */
package ctrip.android.hotel.chat.chat.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hotfix.patchdispatcher.ASMUtils;

public class ScrollFollowLayout extends LinearLayout {
	private float currentX;
	private float currentY;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private int downMargin;
	private View contentView;

	public ScrollFollowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		if (ASMUtils.getInterface("3e1089d44631c91236db03c5f08a61aa", 1) != null) {
			ASMUtils.getInterface("3e1089d44631c91236db03c5f08a61aa", 1)
					.accessFunc(1, new Object[0], this);
			return;
		}
		super.onFinishInflate();
		// The first child becomes the moving content, so the layout needs at least one child with
		// LinearLayout.LayoutParams for the casts below.
		this.contentView = this.getChildAt(0);
	}

	private int getFollowHeight() {
		if (ASMUtils.getInterface("3e1089d44631c91236db03c5f08a61aa", 2) != null) {
			// When getInterface returns a handler for this method, the call is handed to it and
			// the body is skipped.
			return (Integer) ASMUtils.getInterface("3e1089d44631c91236db03c5f08a61aa", 2)
					.accessFunc(2, new Object[0], this);
		}
		if (this.contentView instanceof ViewGroup) {
			ViewGroup contentGroup = (ViewGroup) this.contentView;
			// For example, if the content group's first child is 120 px tall, the content can
			// slide up to a margin of -120.
			return contentGroup.getChildCount() > 0 ? contentGroup.getChildAt(0).getHeight()
					: this.contentView.getHeight();
		}
		return this.contentView.getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (ASMUtils.getInterface("3e1089d44631c91236db03c5f08a61aa", 3) != null) {
			return (Boolean) ASMUtils.getInterface("3e1089d44631c91236db03c5f08a61aa", 3)
					.accessFunc(3, new Object[] { event }, this);
		}
		this.currentX = event.getX();
		this.currentY = event.getY();
		// Offsets are measured from the down point, not from the previous move, so each move sets
		// the margin from the margin at the gesture start plus the offset.
		int offsetY = (int) (this.currentY - this.downY);
		int offsetX = (int) (this.currentX - this.downX);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			this.downY = this.currentY;
			this.downX = this.currentX;
			this.lastY = this.currentY;
			this.lastX = this.currentX;
			// The margin at the start of the gesture is the base for every move that follows.
			this.downMargin = ((LinearLayout.LayoutParams) this.contentView.getLayoutParams()).topMargin;
			super.dispatchTouchEvent(event);
		} else if (action == MotionEvent.ACTION_MOVE) {
			int availSpace = getFollowHeight();
			this.lastY = this.currentY;
			this.lastX = this.currentX;
			// Only moves that are more vertical than horizontal change the margin. Mostly
			// horizontal moves leave it as it is.
			if (Math.abs(offsetY) > Math.abs(offsetX)) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
				int offset = this.downMargin + offsetY;
				// For example, with a start margin of -120 and a follow height of 120, a 200 px
				// drag down gives 80, which is clamped to 0. From 0, a 200 px drag up gives -200,
				// which is clamped to -120.
				if (offsetY > 0 && offset > 0) {
					offset = 0;
				} else if (offsetY < 0 && offset < (-availSpace)) {
					offset = -availSpace;
				}
				lp.topMargin = offset;
				this.contentView.setLayoutParams(lp);
			}
			// Returns false when the children do not handle the event.
			if (!super.dispatchTouchEvent(event)) {
				return false;
			}
		} else if (action == MotionEvent.ACTION_UP) {
			if (Math.abs(offsetY) > Math.abs(offsetX)) {
				settleContent((int) (this.currentY - this.downY));
			}
			this.lastY = this.currentY;
			this.lastX = this.currentX;
			if (!super.dispatchTouchEvent(event)) {
				return false;
			}
		} else {
			this.lastY = this.currentY;
			this.lastX = this.currentX;
			if (!super.dispatchTouchEvent(event)) {
				return false;
			}
		}
		return true;
	}

	private void settleContent(int offsetY) {
		if (ASMUtils.getInterface("3e1089d44631c91236db03c5f08a61aa", 4) != null) {
			ASMUtils.getInterface("3e1089d44631c91236db03c5f08a61aa", 4)
					.accessFunc(4, new Object[] { offsetY }, this);
			return;
		}
		int scrollDistance = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// Drags shorter than the slop leave the margin where the last move put it. Longer drags
		// snap to 0 when they went down, or to minus the follow height when they went up.
		if (Math.abs(offsetY) >= scrollDistance) {
			int moveY = 0;
			if (offsetY < 0) {
				moveY = -getFollowHeight();
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
			lp.topMargin = moveY;
			this.contentView.setLayoutParams(lp);
		}
	}

	public void slideUP() {
		if (ASMUtils.getInterface("3e1089d44631c91236db03c5f08a61aa", 5) != null) {
			ASMUtils.getInterface("3e1089d44631c91236db03c5f08a61aa", 5)
					.accessFunc(5, new Object[0], this);
			return;
		}
		// Hides the content from code, giving the same end state as an upward settle.
		int moveY = -getFollowHeight();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
		lp.topMargin = moveY;
		this.contentView.setLayoutParams(lp);
	}
}
