/*
 * Renders a text advertisement in one of two forms, chosen by the ad type: a plain text row with
 * an optional logo on the right, or, for type 6, an extended layout with a user image, a
 * click-to-action image and a TextSwitcher that alternates two texts. loadAdData builds the needed
 * layout once, starts asynchronous image loads and applies colors and text; runAd then attaches
 * the prepared layout. Image results arrive through onImageComplete, and setTextImage counts them
 * so the finish or fail message goes out once per load. A Handler re-posts itself every
 * REFRESH_RATE milliseconds to flip the switcher text, and the visibility, window and screen
 * callbacks stop or restart that loop.
 */
package com.sec.android.ad.container;

import android.content.Context;
import android.graphics.Movie;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.info.AdSize;
import com.sec.android.ad.state.AsyncImageListener;
import com.sec.android.ad.util.AdTextStyle;
import com.sec.android.ad.util.AsyncLoadImage;

public class AdText extends Ad implements AsyncImageListener<Integer, Drawable, Movie> {
	
    /**
     * True while the switcher shows the first text; the handler flips it on every refresh so the
     * next tick shows the other text.
     */
    private boolean mIsExtnedText1 = true;
    private final TextAnimationHandler mTextAnimationHandler;	
    /**
     * Delay in milliseconds between text flips of the extended ad.
     */
    private static final int REFRESH_RATE = 5000;
	private ImageView	mUserImage;
	private ImageView	mClickToActionImage;
	private RelativeLayout	mExtendedLayout			= null;
	private TextSwitcher	mSwitcher;
	private String			mExtendText1;
	private String			mExtendText2;
	private LinearLayout	mTextLayout;
	private TextView		mTextAd;

	private ImageView		mAdTextP2TypeLogoImage;
	private RelativeLayout	mAdTextP2TypeRightLayout;

 	/**
 	 * Set in loadAdData before the extended layout is built, because mFactory reads it when the
 	 * switcher creates its TextViews to pick font size and line count.
 	 */
 	private int mAdExtendedTextType;
	private static final int EXTENDEDTEXT_BANNER 		= 0x01;
	private static final int EXTENDEDTEXT_TABLET300 	= 0x02;

	/**
	 * TEXT_P2 when the ad carries a non-empty logo URL, so the plain row reserves a logo box on
	 * the right; TEXT_P1 otherwise.
	 */
	private int mAdTextP1P2Type;
	private static final int TEXT_P1	= 1001;
	private static final int TEXT_P2	= 1002;

	private int mAdTextType;

	private static final int IMAGE_USER_LEFT = 0x01;
	private static final int IMAGE_ACTION_RIGHT = 0x02;
	/**
	 * Number of images delivered for the current load; -1 marks that the finish or fail message
	 * was already sent, so later null results send nothing more.
	 */
	private int mDrawableCnt = 0;

	private static final int DEFAULT_EXTENDEDTEXT_BANNER_IMGLAYOUTWIDTH		= 48;
	private static final int DEFAULT_EXTENDEDTEXT_BANNER_USERIMGWIDTH	= 38;
	private static final int DEFAULT_EXTENDEDTEXT_BANNER_ACTIONIMGWIDTH	= 46;
	private static final int DEFAULT_EXTENDEDTEXT_BANNER_RIGHTPADDING	= 9;
	
	private static final int DEFAULT_EXTENDEDTEXT_300TABLET_PADDING = 10;
	private static final int DEFAULT_EXTENDEDTEXT_300TABLET_USERIMGWIDTH	= 38;
	private static final int DEFAULT_EXTENDEDTEXT_300TABLET_ACTIONIMGWIDTH	= 46;
	
	private static final int DEFAULT_TEXT_IMAGEPADDING	= 5;
	
	private final float mDensity;
	/**
	 * Ratio of this ad's height to the standard banner height, used to scale the banner pixel
	 * constants; the tablet layout fixes it to 1.
	 */
	private double mRateHeight;
	
	/**
	 * Density is read once here; the banner font calculation uses it, and the factory compares it
	 * against 1.5.
	 */
	public AdText(Context context, Handler msgHandler, int width, int height) {
		super(context, msgHandler, width, height);
		mDensity = getContext().getResources().getDisplayMetrics().density;
		mTextAnimationHandler = new TextAnimationHandler();	
	}

	/**
	 * Builds the extended banner row: user image box, switcher, a spacer, then the action image
	 * box. Example: with mHeight twice the banner height, mRateHeight is 2, each image box is 96
	 * px wide and the spacer 18 px, so the text gets mWidth - 210 px and the four children fill
	 * mWidth.
	 */
	private void setExtendedTextLayout() {

		mRateHeight = (double) mHeight / AdSize.BANNER.getHeight();
		int userImageLayoutWidth	= (int) (DEFAULT_EXTENDEDTEXT_BANNER_IMGLAYOUTWIDTH * mRateHeight);
		int actionImageLayoutWidth  = (int) (DEFAULT_EXTENDEDTEXT_BANNER_IMGLAYOUTWIDTH * mRateHeight);
		int rightPaddingLayoutWidth	= (int) (DEFAULT_EXTENDEDTEXT_BANNER_RIGHTPADDING * mRateHeight);

		mExtendedLayout = new RelativeLayout(getContext());
		mExtendedLayout.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight)); 
		mExtendedLayout.setGravity(Gravity.CENTER);
		mUserImage = new ImageView(getContext());
		mClickToActionImage = new ImageView(getContext());

		mUserImage.setLayoutParams(new RelativeLayout.LayoutParams((int) (DEFAULT_EXTENDEDTEXT_BANNER_USERIMGWIDTH * mRateHeight), (int) (DEFAULT_EXTENDEDTEXT_BANNER_USERIMGWIDTH * mRateHeight)));

		LinearLayout leftLayout = new LinearLayout(getContext());
		leftLayout.setGravity(Gravity.CENTER);
		leftLayout.addView(mUserImage);

		LinearLayout centerTextLayout = new LinearLayout(getContext());
		centerTextLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		mSwitcher = new TextSwitcher(getContext());
		mSwitcher.setFactory(mFactory);
		
		centerTextLayout.addView(mSwitcher);

		mClickToActionImage.setLayoutParams(new RelativeLayout.LayoutParams( (int) (DEFAULT_EXTENDEDTEXT_BANNER_ACTIONIMGWIDTH * mRateHeight), (int) (DEFAULT_EXTENDEDTEXT_BANNER_ACTIONIMGWIDTH * mRateHeight)));
		RelativeLayout rightLayout = new RelativeLayout(getContext());
		rightLayout.setGravity(Gravity.CENTER);
		rightLayout.addView(mClickToActionImage);
		rightLayout.setPadding(0, 2, 5, 2);

		LinearLayout mTextLinear = new LinearLayout(getContext());
		mTextLinear.addView(leftLayout, new LinearLayout.LayoutParams(userImageLayoutWidth , (int) (DEFAULT_EXTENDEDTEXT_BANNER_IMGLAYOUTWIDTH * mRateHeight)));
		mTextLinear.addView(centerTextLayout, new LinearLayout.LayoutParams(mWidth - userImageLayoutWidth - actionImageLayoutWidth - rightPaddingLayoutWidth, (int) (DEFAULT_EXTENDEDTEXT_BANNER_IMGLAYOUTWIDTH * mRateHeight)));
		mTextLinear.addView(new LinearLayout(getContext()), new LinearLayout.LayoutParams(rightPaddingLayoutWidth, mHeight));
		mTextLinear.addView(rightLayout, new RelativeLayout.LayoutParams(actionImageLayoutWidth, mHeight));

		mExtendedLayout.addView(mTextLinear);
	}
	
	/**
	 * Builds the tablet extended layout as a vertical stack: user image row, 11 px gap, text area,
	 * 15 px gap, action image row, all in fixed pixels. The text area is mHeight - 142 high and
	 * mWidth - 42 wide, so a height of 250 leaves the switcher 108 px.
	 */
	private void setExtendedTextLayout300Tablet(){
		mRateHeight = 1;
		int userImageLayoutHeight	= 58;
		int actionImageLayoutHeight  = 58;
		int topPaddingLayout = 11;
		int bottomPaddingLayout = 15;
		
		int textLayoutPadding = 21;
		int heightTextLayout = mHeight - userImageLayoutHeight - actionImageLayoutHeight - topPaddingLayout - bottomPaddingLayout;
		int widthTextLayout = mWidth - textLayoutPadding - textLayoutPadding;
		
		mExtendedLayout = new RelativeLayout(getContext());
		mExtendedLayout.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight)); 
		mExtendedLayout.setGravity(Gravity.CENTER);
		mUserImage = new ImageView(getContext());

		mClickToActionImage = new ImageView(getContext());
		
		mUserImage.setLayoutParams(new RelativeLayout.LayoutParams(DEFAULT_EXTENDEDTEXT_300TABLET_USERIMGWIDTH, DEFAULT_EXTENDEDTEXT_300TABLET_USERIMGWIDTH));
		LinearLayout upperLayout = new LinearLayout(getContext());
		upperLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, userImageLayoutHeight));
		upperLayout.setOrientation(LinearLayout.HORIZONTAL);
		upperLayout.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
		upperLayout.addView(new LinearLayout(getContext()), new LinearLayout.LayoutParams(DEFAULT_EXTENDEDTEXT_300TABLET_PADDING, LayoutParams.MATCH_PARENT));
		
		upperLayout.addView(mUserImage );
		mClickToActionImage.setLayoutParams(new RelativeLayout.LayoutParams(DEFAULT_EXTENDEDTEXT_300TABLET_ACTIONIMGWIDTH, DEFAULT_EXTENDEDTEXT_300TABLET_ACTIONIMGWIDTH));

		LinearLayout bottomLayout = new LinearLayout(getContext());
		
		bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, actionImageLayoutHeight));
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
		bottomLayout.addView(mClickToActionImage);
		bottomLayout.addView(new LinearLayout(getContext()), new LinearLayout.LayoutParams(DEFAULT_EXTENDEDTEXT_300TABLET_PADDING, LayoutParams.MATCH_PARENT));
		
		LinearLayout centerTextLayout = new LinearLayout(getContext());
		centerTextLayout.setLayoutParams(new LinearLayout.LayoutParams(mWidth , mHeight - userImageLayoutHeight - actionImageLayoutHeight - topPaddingLayout - bottomPaddingLayout));
		centerTextLayout.setGravity(Gravity.CENTER);

		mSwitcher = new TextSwitcher(getContext());
		// Animations are set here on every tablet build, while the banner layout only gets them in
		// loadAdData when a second text exists.
		setTranslateAnimation(mSwitcher);
		mSwitcher.setFactory(mFactory);
		centerTextLayout.addView(mSwitcher, new LinearLayout.LayoutParams(widthTextLayout, heightTextLayout));
		
		LinearLayout mTextLinear = new LinearLayout(getContext());
		mTextLinear.setOrientation(LinearLayout.VERTICAL);
		mTextLinear.addView(upperLayout);
		mTextLinear.addView(new LinearLayout(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, topPaddingLayout));
		mTextLinear.addView(centerTextLayout);
		mTextLinear.addView(new LinearLayout(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomPaddingLayout));
		mTextLinear.addView(bottomLayout);		
		
		mExtendedLayout.addView(mTextLinear);
		
		
	}

	/**
	 * Creates the plain text view and the right-hand logo box once; setTextLayout later decides
	 * which of them are added for each ad.
	 */
	private void initTextLayout() {
		mRateHeight = (double) mHeight / AdSize.BANNER.getHeight();
		mTextLayout = new LinearLayout(getContext());
		mTextLayout.setGravity(Gravity.CENTER);
		mTextLayout.setFocusable(false);
		mTextLayout.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));
		mTextLayout.setOrientation(LinearLayout.HORIZONTAL);

		mTextAd = new TextView(getContext());
		mTextAd.setHorizontallyScrolling(false);
		mTextAd.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		mTextAd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mTextAd.setPadding(30, 0, 20, 0);

		// The tablet width gets a fixed 18 sp font with up to four lines; other sizes take a font
		// size computed from height and density and allow two lines.
		if (mWidth == AdSize.TABLET_300x250.getWidth()) {
			mTextAd.setTextSize(18);
			mTextAd.setMaxLines(4);
		} else {
			mTextAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AdTextStyle.calcFontSizeTextView(mHeight, mDensity));
			mTextAd.setMaxLines(2);
		}

		// for right draw text
		mAdTextP2TypeLogoImage = new ImageView(getContext());
		// The logo is a square of 46 scaled pixels placed inside the 48-scaled-pixel box that
		// setTextLayout adds.
		mAdTextP2TypeLogoImage.setLayoutParams(new RelativeLayout.LayoutParams((int) (46 * mRateHeight), (int) (46 * mRateHeight)));
		mAdTextP2TypeLogoImage.setPadding(0, DEFAULT_TEXT_IMAGEPADDING, DEFAULT_TEXT_IMAGEPADDING, DEFAULT_TEXT_IMAGEPADDING);
		
		mAdTextP2TypeRightLayout = new RelativeLayout(getContext());
		mAdTextP2TypeRightLayout.setGravity(Gravity.CENTER);
		mAdTextP2TypeRightLayout.addView(mAdTextP2TypeLogoImage);
	}

	private void setTextLayout(AdInfo adInfo) {
		// Clearing first lets the same mTextAd be added again on a later load, since adding a view
		// that still has a parent throws IllegalStateException.
		mTextLayout.removeAllViews();
		if (mAdTextP1P2Type == TEXT_P2) {
			// For P2 the logo load starts even on the tablet width, where the logo box is not
			// added; its result still triggers the finish message.
			new AsyncLoadImage(IMAGE_ACTION_RIGHT, this, false).execute(adInfo.getLogoUrl());

			if (mWidth != AdSize.TABLET_300x250.getWidth()) {
				// Example: at mRateHeight 2 the logo box is 96 px wide and the text takes mWidth -
				// 96.
				int rightLayoutWidth = (int) (48 * mRateHeight);
				mTextLayout.addView(mTextAd, new LinearLayout.LayoutParams((mWidth - rightLayoutWidth), LayoutParams.MATCH_PARENT));
				mTextLayout.addView(mAdTextP2TypeRightLayout, new RelativeLayout.LayoutParams(rightLayoutWidth, mHeight));
			} else {
				mTextLayout.addView(mTextAd, new LinearLayout.LayoutParams(
						mWidth, LayoutParams.MATCH_PARENT));
		}
		} else {
			mTextLayout.addView(mTextAd, new LinearLayout.LayoutParams(mWidth,
					LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Prepares views for the given ad. Type 6 fills the extended layout and waits for two images
	 * before signalling finish; other types fill the plain row and signal finish at once when
	 * there is no logo, or after the logo loads.
	 */
	@Override
	public void loadAdData(AdInfo adInfo) {

		int adType				= adInfo.getAdType();
		mAdTextType				= adType;
		mDrawableCnt			= 0;

		if (6 == adType) {
			new AsyncLoadImage(IMAGE_USER_LEFT, this, false).execute(adInfo.getCreativeUrl());
			new AsyncLoadImage(IMAGE_ACTION_RIGHT, this, false).execute(adInfo.getLogoUrl());

			// The layout is built only on the first extended load and reused afterwards, so the
			// size variant stays the one chosen first.
			if (mExtendedLayout == null) {
				if(AdSize.TABLET_300x250.getWidth() == mWidth){
					mAdExtendedTextType = EXTENDEDTEXT_TABLET300;
					setExtendedTextLayout300Tablet();
				} else {
					mAdExtendedTextType = EXTENDEDTEXT_BANNER;				
					setExtendedTextLayout();
				}
			}

			mExtendText1=adInfo.getAdText();
			mExtendText2=adInfo.getAdText2();

			// An empty second text disables rotation, because startTextAnimationHandler returns
			// early when mExtendText2 is empty.
			if (mExtendText2 == null || "".equalsIgnoreCase(mExtendText2)) {
				mExtendText2=""; 
			} else {
				setTranslateAnimation(mSwitcher);
			}
			// ORing with 0xFF000000 forces full alpha, so parsed colors without an alpha byte
			// still render opaque.
			final GradientDrawable gradDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
					0xFF000000 | adInfo.parseTextBGColor1(), 0xFF000000 | adInfo.parseTextBGColor2() });

			mExtendedLayout.setBackgroundDrawable(gradDrawable);
			// update textColor

			for (int cnt = mSwitcher.getChildCount(); cnt > 0; cnt--) {
				TextView txtView = (TextView)mSwitcher.getChildAt( cnt - 1 );
				txtView.setTextColor(adInfo.parseTextColor());
			}

			mSwitcher.setText(mExtendText1);
		
		} else {
			// A null or empty logo URL selects P1.
			if(adInfo.getLogoUrl() == null || "".equalsIgnoreCase(adInfo.getLogoUrl()))
				mAdTextP1P2Type = TEXT_P1;
			else
				mAdTextP1P2Type = TEXT_P2;

			if (mTextLayout == null) {
				initTextLayout();
			}

			setTextLayout(adInfo);
			// Unlike the extended branch, the colors here are used as parsed, without forcing
			// alpha.
			mTextLayout.setBackgroundDrawable(getGradientDrawable(adInfo.parseTextBGColor1(), adInfo.parseTextBGColor2()));
			
			mTextAd.setTextColor(adInfo.parseTextColor());
			mTextAd.setText(adInfo.getAdText());

			// P1 has no image to wait for, so finish is signalled here; P2 finishes from
			// setTextImage when the logo arrives.
			if(mAdTextP1P2Type == TEXT_P1) 
				sendFinishMessage();
		}
	}

	/**
	 * Type 1 shows the plain row; every other type starts the text rotation and shows the extended
	 * layout.
	 */
	@Override
	public void runAd() {
		removeAllViews();
		if (1 == mAdTextType) {
			addView(mTextLayout);
		} else {
			startTextAnimationHandler();
			addView(mExtendedLayout);
		}
	}

	/**
	 * Stops the pending text flip so no callback changes the switcher after the ad is cleared.
	 */
	@Override
	public void clearAd() {
		stopTextAnimationHandler();
	}

	/**
	 * Places a loaded image and decides when the load is complete. Type 1 finishes on its first
	 * image. Other types finish on the second: for user image then logo the count goes 1, then 2,
	 * and finish is sent with the count set to -1. A null drawable sends one fail message unless a
	 * finish or fail was already sent.
	 */
	private void setTextImage(int id, Drawable drawable) {
		
		if (drawable != null) {
			switch (id) {
			case IMAGE_USER_LEFT:
				mUserImage.setImageDrawable(drawable);
				break;
			// The right-hand image goes to the extended action image for type 6, otherwise to the
			// plain row's logo.
			case IMAGE_ACTION_RIGHT:
				if (6 == mAdTextType)
					mClickToActionImage.setImageDrawable(drawable);
				else
					mAdTextP2TypeLogoImage.setImageDrawable(drawable);
				break;
			default:
				break;
			}

			if (1 == mAdTextType) {
				mDrawableCnt = -1;
				sendFinishMessage();
			}else{
				if (++mDrawableCnt >= ((6 == mAdTextType) ? 2 : 2)) {
					mDrawableCnt = -1;
					sendFinishMessage();
				}
			}
		} else {
			if (mDrawableCnt > -1) {
				mDrawableCnt = -1;
				sendFailMessage();
			}
		}
	}

	/**
	 * Supplies the switcher's TextViews. The banner variant uses the computed font size and two
	 * lines; the tablet variant uses 15 dip above density 1.5 and 18 dip otherwise, with three
	 * lines.
	 */
	ViewSwitcher.ViewFactory mFactory = new ViewSwitcher.ViewFactory() {
		@Override
		public View makeView() {
			TextView t = new TextView(getContext());
			t.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			if(mAdExtendedTextType == EXTENDEDTEXT_BANNER){
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AdTextStyle.calcFontSizeTextView(mHeight, mDensity));
				t.setLines(2);
			}else{
				if(mDensity > 1.5)
					t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				else
					t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				t.setLines(3);
			}

			t.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			return t;
		}
	};

	/**
	 * New text slides up from the parent's bottom edge into place while the old text moves up by
	 * its own height, both over 600 ms.
	 */
	private void setTranslateAnimation(TextSwitcher switcher) {
		TranslateAnimation inani = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f ,  Animation.RELATIVE_TO_PARENT, 0.0f ); 
		inani.setDuration( 600 ); 

		TranslateAnimation outani = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0.0f,  Animation.RELATIVE_TO_PARENT, 0.0f,  Animation.RELATIVE_TO_SELF, 0.0f,  Animation.RELATIVE_TO_SELF, -1.0f ); 
		outani.setDuration( 600 );

		switcher.setInAnimation( inani );
		switcher.setOutAnimation( outani ); 
	}

	/**
	 * Top-to-bottom two-color gradient with the colors used exactly as given.
	 */
	protected static GradientDrawable getGradientDrawable(int top, int bottom) {
		return new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { top, bottom });
	}
	
	/**
	 * Each REFRESH shows the text not currently visible and then posts the next REFRESH, so one
	 * message keeps the rotation running until it is removed.
	 */
	private class TextAnimationHandler extends Handler {
		public static final int REFRESH = 0x01;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				if (isCurrentExtendedText1()) {
					mSwitcher.setText(mExtendText2);
					setIsCurrentExtendedText1(false);
				} else {
					mSwitcher.setText(mExtendText1);
					setIsCurrentExtendedText1(true);
				}
				startTextAnimationHandler();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}


	/**
	 * Schedules the next flip after REFRESH_RATE. Any pending REFRESH is removed first, so
	 * repeated starts from visibility, screen and window callbacks leave at most one loop. Does
	 * nothing unless the ad is type 6 with a non-empty second text.
	 */
	private void startTextAnimationHandler() {
		if (mTextAnimationHandler != null && 6 == mAdTextType) {
			if (mExtendText2 == null || "".equalsIgnoreCase(mExtendText2))
				return;
			if (mTextAnimationHandler.hasMessages(TextAnimationHandler.REFRESH)) {
				mTextAnimationHandler.removeMessages(TextAnimationHandler.REFRESH);
			}
			mTextAnimationHandler.sendEmptyMessageDelayed(TextAnimationHandler.REFRESH, REFRESH_RATE);
		}
	}

	/**
	 * Removing the pending REFRESH ends the self-reposting loop.
	 */
	private void stopTextAnimationHandler() {
		if (mTextAnimationHandler != null && 6 == mAdTextType) {
			mTextAnimationHandler.removeMessages(TextAnimationHandler.REFRESH);
		}
	}
	
	
	private boolean isCurrentExtendedText1() {
		return mIsExtnedText1;
	}

	private void setIsCurrentExtendedText1(boolean isExtendedText1) {
		mIsExtnedText1 = isExtendedText1;
	}



	/**
	 * Hiding the view stops the rotation; this method does not restart it when the view becomes
	 * visible again.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (View.INVISIBLE == visibility || GONE == visibility) {
			stopTextAnimationHandler();
		}

		super.setVisibility(visibility);
	}


	/**
	 * Stops the loop so no pending flip reaches the switcher after the view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		stopTextAnimationHandler();
		super.onDetachedFromWindow();
	}


	@Override
	public void onImageComplete(Integer id, Drawable drawable) {
		setTextImage(id, drawable);		
	}
	
	/**
	 * Animated image results are ignored, so they do not count toward finishing a load.
	 */
	@Override
	public void onGifImageComplete(Integer id, Movie result) {	}
	
	/**
	 * A visible window restarts the rotation; an invisible or gone window stops it.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if ((visibility == View.INVISIBLE || visibility == View.GONE)) {
			stopTextAnimationHandler();
		} else {
			startTextAnimationHandler();
		}
	}
	
	/**
	 * Turning the screen on restarts the rotation, subject to the same type and second-text
	 * checks.
	 */
	@Override
	public void onScreenOn() {
		startTextAnimationHandler();
	}
	
	/**
	 * Turning the screen off stops the rotation so no flips run while the screen is dark.
	 */
	@Override
	public void onScreenOff() {
		stopTextAnimationHandler();
	}
	
	/**
	 * Restarts the rotation when the user becomes present, such as after unlocking.
	 */
	@Override
	public void onUserPresent() {
		startTextAnimationHandler();
	}
	
}
