/*
 * Builds in code a centered avatar image with a small status badge pinned to its right edge. The
 * badge sits at the bottom or the top depending on a styled attribute read at construction.
 * Callers may first set sizes and badge margins with the init*Config methods. They must then call
 * initView, which creates both child ImageViews, before setHeadIconView loads the avatar or
 * setStatusIconStatus picks the badge. Sizes left at zero get defaults inside initView.
 */
package ctrip.android.hotel.chat.chat.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.R;
import ctrip.android.hotel.chat.chat.util.ChatUtils;
import ctrip.business.imageloader.CtripImageLoader;

/**
 * icon and status image view
 */
public class HotelIconStatusImageView extends RelativeLayout {
	ImageView headIconView;
	ImageView statusIconView;
	int width = 0;
	int height = 0;
	int headIconWidth = 0;
	int headIconHeight = 0;
	int statusIconWidth = 0;
	int statusIconHeight = 0;
	String statusIconAlign = "";
	int statusIconMarginRight = 0;
	int statusIconMarginTop = 0;

	public HotelIconStatusImageView(Context context) {
		this(context, null);
	}

	public HotelIconStatusImageView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.hoteliconstatus);
		// Index 0 of the styleable holds the alignment. Only "bottom" is treated differently, so
		// any other value or null places the badge at the top.
		this.statusIconAlign = ta.getString(0);
		ta.recycle();
	}

	public void initHeadIconConfig(int width, int height) {
		if (ASMUtils.getInterface("b08f0ffc1141de2a899fadee4cc3f1a5", 1) != null) {
			// When getInterface returns a handler for this method, the call is handed to it and
			// the body is skipped. Every method here has this guard.
			ASMUtils.getInterface("b08f0ffc1141de2a899fadee4cc3f1a5", 1)
					.accessFunc(1, new Object[] { width, height }, this);
			return;
		}
		// Takes effect only if called before initView. If either value is zero, initView derives
		// both from the view size.
		this.headIconWidth = width;
		this.headIconHeight = height;
	}

	public void initStatusIconConfig(int width, int height, int marginRight, int marginTop) {
		if (ASMUtils.getInterface("b08f0ffc1141de2a899fadee4cc3f1a5", 2) != null) {
			ASMUtils.getInterface("b08f0ffc1141de2a899fadee4cc3f1a5", 2)
					.accessFunc(2, new Object[] { width, height, marginRight, marginTop }, this);
			return;
		}
		this.statusIconWidth = width;
		this.statusIconHeight = height;
		// The margins go only to the badge's right and top edges.
		this.statusIconMarginRight = marginRight;
		this.statusIconMarginTop = marginTop;
	}

	public void setStatusIconStatus(int type) {
		if (ASMUtils.getInterface("b08f0ffc1141de2a899fadee4cc3f1a5", 3) != null) {
			ASMUtils.getInterface("b08f0ffc1141de2a899fadee4cc3f1a5", 3)
					.accessFunc(3, new Object[] { type }, this);
			return;
		}
		// Types 0 to 3 each pick a badge drawable, and any other type hides the badge. This needs
		// initView first, because statusIconView is created there.
		this.statusIconView.setVisibility(VISIBLE);
		if (type == 0) {
			this.statusIconView.setImageResource(1040318507);
		} else if (type == 2) {
			this.statusIconView
					.setImageResource(1040318509);
		} else if (type == 1) {
			this.statusIconView.setImageResource(1040318506);
		} else if (type == 3) {
			this.statusIconView.setImageResource(1040318508);
		} else {
			this.statusIconView.setVisibility(GONE);
		}
		// The whole view is made visible for every type, including when the badge is hidden.
		setVisibility(VISIBLE);
	}

	public void setHeadIconView(String path) {
		if (ASMUtils.getInterface("b08f0ffc1141de2a899fadee4cc3f1a5", 4) != null) {
			ASMUtils.getInterface("b08f0ffc1141de2a899fadee4cc3f1a5", 4)
					.accessFunc(4, new Object[] { path }, this);
			return;
		}
		// The avatar is loaded into the headIconView that initView created, using display options
		// from ChatUtils.
		CtripImageLoader.getInstance().displayImage(path, this.headIconView,
				ChatUtils.createAvatarDisplayOptions());
	}

	public void initView(Context context, int width, int height) {
		if (ASMUtils.getInterface("b08f0ffc1141de2a899fadee4cc3f1a5", 5) != null) {
			ASMUtils.getInterface("b08f0ffc1141de2a899fadee4cc3f1a5", 5)
					.accessFunc(5, new Object[] { context, width, height }, this);
			return;
		}
		// Delegates with both extra sizes set to 0.
		initView(context, width, height, 0, 0);
	}

	@SuppressWarnings("deprecation")
	public void initView(Context context, int width, int height,
			int invalidateWidth, int invalidateHeight) {
		if (ASMUtils.getInterface("b08f0ffc1141de2a899fadee4cc3f1a5", 6) != null) {
			ASMUtils.getInterface("b08f0ffc1141de2a899fadee4cc3f1a5", 6)
					.accessFunc(6, new Object[] { context, width, height, invalidateWidth, invalidateHeight }, this);
			return;
		}
		// Clearing the old children lets repeated calls rebuild the view instead of stacking
		// copies.
		removeAllViews();
		this.width = width;
		this.height = height;
		// Derived sizes are kept for later calls. For example, a first call with 100×100 gives a
		// 90×90 avatar, and a later call with 200×200 keeps 90×90 because the fields are no longer
		// zero.
		if (this.headIconWidth == 0 || this.headIconHeight == 0) {
			this.headIconWidth = this.width - 10;
			this.headIconHeight = this.height - 10;
		}
		if (this.statusIconWidth == 0 || this.statusIconHeight == 0) {
			// The badge falls back to 50×50 px when either of its sizes is unset.
			this.statusIconWidth = 50;
			this.statusIconHeight = 50;
		}
		this.headIconView = new ImageView(context);
		this.statusIconView = new ImageView(context);
		LayoutParams headLp = new LayoutParams(this.headIconWidth,
				this.headIconHeight);
		headLp.addRule(CENTER_IN_PARENT);
		LayoutParams statusLp = new LayoutParams(this.statusIconWidth,
				this.statusIconHeight);
		statusLp.addRule(ALIGN_PARENT_RIGHT);
		if ("bottom".equals(this.statusIconAlign)) {
			statusLp.addRule(ALIGN_PARENT_BOTTOM);
		} else {
			statusLp.addRule(ALIGN_PARENT_TOP);
		}
		statusLp.setMargins(0, this.statusIconMarginTop, this.statusIconMarginRight, 0);
		// The avatar is added first, so the badge draws over it.
		addView(this.headIconView, headLp);
		addView(this.statusIconView, statusLp);
	}
}
