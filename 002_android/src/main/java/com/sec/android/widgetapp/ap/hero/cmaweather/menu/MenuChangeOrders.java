/*
 * Lets the user reorder saved cities by dragging rows in a TouchWiz drag-and-drop list, then
 * writes the new order to the database. onCreate loads the cities into mOrgItemList and copies
 * them into mWorkingArrayList, which backs OrderItemAdapter. Each drop reorders the working list
 * and compares it with the original to enable or dim the Done button. Done, from the action view
 * or the Save menu item, runs doneRun, which puts the current-location entry back in front and
 * saves through DBHelper.updateChangeOrder. Cancel and back only finish.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.touchwiz.widget.TwDndController;
import com.sec.android.touchwiz.widget.TwDndListView;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.MyLinearLayout;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.util.ArrayList;
import java.util.List;

public class MenuChangeOrders extends Activity {

	/**
	 * Baseline order as loaded in onCreate. Drags never touch it, so comparing it with
	 * mWorkingArrayList shows whether the user changed anything.
	 */
	private ArrayList<CityListItem> mOrgItemList;
	/**
	 * The same list instance backs mOrderAdapter, so the adapter's remove and insert in dropDone
	 * reorder this list directly.
	 */
	private ArrayList<CityListItem> mWorkingArrayList;
	boolean mIsVisible;
	private Context mCtx;

	private ActionBar actionbar = null;
	private RelativeLayout actionbarLayout = null;
	private RelativeLayout actionbarBack = null;
	private TextView actionbarTitle = null;

	private View doneView = null;
	private View cancelView = null;
	private ImageView cancelBtnImg = null;
	private ImageView doneBtnImg = null;
	private TextView doneBtnTxt = null;

	// for touchwiz UI
	private TwDndListView mListView;
	/**
	 * Serves both as the list's adapter and as its drag-and-drop controller.
	 */
	private OrderItemAdapter mOrderAdapter;

	private Bitmap bitmap;
	int mLastY;
	int mCurrentY;

	private Toast toastHint;
	private Handler mTouchHandle;

	/**
	 * Created during field initialisation on the UI thread. doneRun uses it to post the
	 * confirmation toast.
	 */
	Handler mHandler = new Handler();

	boolean mIsLastScroll = false;
	boolean isLocaleChinese = false;

	/**
	 * Dims Done to alpha 51 of 255, greys its text and disables its top layout. It does nothing
	 * until onCreateOptionsMenu has looked up the action views.
	 */
	private void setButton() {
		if ((doneView != null) && (cancelView != null)) {
			doneBtnImg.getDrawable().setAlpha(51);
			doneBtnTxt.setTextColor(Color.rgb(118, 136, 151));
			doneView.findViewById(R.id.topLayout).setEnabled(false);
		}
	}

	/**
	 * Undoes setButton, restoring full alpha and white text, but only when Done is currently
	 * disabled.
	 */
	private void setButtonState() {
		if (doneView != null) {
			if (!doneView.findViewById(R.id.topLayout).isEnabled()) {
				doneView.findViewById(R.id.topLayout).setEnabled(true);
				doneBtnImg.getDrawable().setAlpha(255);
				doneBtnTxt.setTextColor(Color.argb(255, 255, 255, 255));
			}
		}
	}

	/**
	 * Called from onDestroy. It empties the lists and drops pending handler callbacks before
	 * nulling the references, so nothing here may be used afterwards.
	 */
	public void cleanResource() {

		mListView = null;

		if (mOrderAdapter != null) {
			mOrderAdapter.clear();
			mOrderAdapter = null;
		}

		if (doneView != null) {
			doneView = null;
		}
		if (cancelView != null) {
			cancelView = null;
		}

		if (mOrgItemList != null) {
			mOrgItemList.clear();
			mOrgItemList = null;
		}

		if (mWorkingArrayList != null) {
			mWorkingArrayList.clear();
			mWorkingArrayList = null;
		}

		if (mTouchHandle != null) {
			mTouchHandle.removeCallbacksAndMessages(null);
			mTouchHandle = null;
		}

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		mListView = null;
		actionbar = null;

		mOrderAdapter = null;

		actionbar = null;
		actionbarLayout = null;
		actionbarBack = null;
		actionbarTitle = null;
		doneView = null;
		cancelView = null;
		cancelBtnImg = null;
		doneBtnImg = null;
		doneBtnTxt = null;

	}

	/**
	 * RESULT_OK is set first, so an empty list just finishes with OK. A failed save overrides it
	 * with result code 999 and no data.
	 */
	public void doneRun() {

		this.setResult(RESULT_OK, getIntent());
		int modified = 0;
		if (!mWorkingArrayList.isEmpty()) {

			// the current-location city is not in the edited list; keep it first when saving
			List<CityListItem> allDBCityList = DBHelper.getAllCityList(mCtx);
			// Every entry whose location is "cityId:current" is inserted at index 0, so it heads
			// the order that updateChangeOrder receives.
			for (int i = 0; i < allDBCityList.size(); i++) {
				if ((allDBCityList.get(i).getLocation().equals("cityId:current"))) {
					CityListItem mInfo = allDBCityList.get(i);
					mWorkingArrayList.add(0, mInfo);
				}
			}
			modified = DBHelper.updateChangeOrder(mCtx, mWorkingArrayList);
			// updateChangeOrder returns -1 to report failure; any other value counts as saved.
			if (modified != -1) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Util.toast(MenuChangeOrders.this, R.string.change_message);
					}
				});

				finish();

			} else {
				this.setResult(999, null);
				finish();
			}

		} else {
			finish();
		}

	}

	/**
	 * A rotation to landscape or portrait cancels the hint toast. Button icons are shown in
	 * landscape and hidden in portrait; any other orientation leaves them as they are.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (toastHint != null) {
				toastHint.cancel();
				toastHint = null;
			}
		}

		if (cancelBtnImg != null && doneBtnImg != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				cancelBtnImg.setVisibility(View.VISIBLE);
				doneBtnImg.setVisibility(View.VISIBLE);

			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				cancelBtnImg.setVisibility(View.GONE);
				doneBtnImg.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Any row may be dragged and dropped anywhere, because allowDrag and allowDrop always return
	 * true.
	 */
	public class OrderItemAdapter extends ArrayAdapter<CityListItem> implements TwDndController {
		private int mResourceID;
		private LayoutInflater mVi;

		public OrderItemAdapter(Context context, int textViewResourceId, List<CityListItem> objects) {
			super(context, textViewResourceId, objects);
			mResourceID = textViewResourceId;
			mVi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public boolean allowDrag(int position) {
			return true;
		}

		public boolean allowDrop(int targetPosition, int selectedPosition) {
			return true;
		}

		/**
		 * Auto-notify is switched off so that remove and insert don't each refresh the list, then
		 * one notifyDataSetChanged redraws it. Example: [A,B,C] dragged from 0 to 2 gives [B,C]
		 * after the remove and [B,C,A] after the insert.
		 */
		public void dropDone(int selectedPosition, int newPosition) {
			setNotifyOnChange(false);
			CityListItem item = getItem(selectedPosition);
			this.remove(item);
			this.insert(item, newPosition);

			notifyDataSetChanged();

			// Logs both lists, using the name in the current language, for comparing the order.
			for (int i = 0; i < mOrgItemList.size(); i++) {

				if (!isLocaleChinese) {
					SLog.e("", "mOrgItemList " + mOrgItemList.get(i).getCityNameEng());
				} else {
					SLog.e("", "mOrgItemList " + mOrgItemList.get(i).getCityNameChn());
				}

			}
			for (int i = 0; i < mWorkingArrayList.size(); i++) {
				if (!isLocaleChinese) {
					SLog.e("", "mWorkingArrayList " + mWorkingArrayList.get(i).getCityNameEng());
				} else {
					SLog.e("", "mWorkingArrayList " + mWorkingArrayList.get(i).getCityNameChn());
				}

			}

			SLog.e("", "done ok?? " + (!mOrgItemList.equals(mWorkingArrayList)));

			// Dragging rows back into the loaded order dims Done again; any other order enables
			// it.
			if (!mOrgItemList.equals(mWorkingArrayList)) {
				setButtonState();
			} else {
				setButton();
			}

		}

		/**
		 * Reuses the recycled row when one is given. Otherwise it inflates the row layout without
		 * attaching it, because the list view attaches it.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {

			CityListItem mItemInfo = getItem(position);
			LinearLayout row = null;
			if (view != null) {
				row = (LinearLayout) view;
			} else {
				row = (LinearLayout) mVi.inflate(mResourceID, parent, false);
			}

			// A row whose Chinese and English names are both null or empty is made INVISIBLE, not
			// GONE, so it keeps its place in the list.
			if ((mItemInfo.getCityNameChn() == null || ("".equals(mItemInfo.getCityNameChn()))) && (mItemInfo.getCityNameEng() == null || ("".equals(mItemInfo.getCityNameEng())))) { // hidden

				row.setVisibility(View.INVISIBLE);
			} else {
				row.setVisibility(View.VISIBLE);
			}

			MyLinearLayout mTopLayout = (MyLinearLayout) row.findViewById(R.id.topLayout);

			TextView mMainInfo = (TextView) row.findViewById(R.id.TextView_Main_Row);

			TextView mState = (TextView) row.findViewById(R.id.rowstatelistname);

			// isLocaleChinese is refreshed in onResume, so rows drawn after a language change show
			// the matching name, state and spoken description.
			if (!isLocaleChinese){
			mMainInfo.setText(mItemInfo.getCityNameEng());
			mState.setText(mItemInfo.getStateEng());
			}else{
				mMainInfo.setText(mItemInfo.getCityNameChn());
				mState.setText(mItemInfo.getStateChn());
			}
			
			
			if (!isLocaleChinese) {
				mTopLayout.setContentDescription(Util.getChangeOrderRowTTS(MenuChangeOrders.this, mItemInfo.getCityNameEng(), mItemInfo.getStateEng()));
			} else {
				mTopLayout.setContentDescription(Util.getChangeOrderRowTTS(MenuChangeOrders.this, mItemInfo.getCityNameChn(), mItemInfo.getStateChn()));
			}
			return row;
		}

	}

	/**
	 * Builds a custom action bar whose back area finishes without saving and whose title stays
	 * invisible. It then loads the cities and sets up the drag-and-drop list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.weatherclockmenuchangeorder_actionbar);

		if (actionbar == null) {
			actionbar = getActionBar();

			if (actionbar != null) {
				actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));

				View v = View.inflate(this, R.layout.actionbar_back_logo_title, null);
				actionbarLayout = (RelativeLayout) v;

				actionbar.setCustomView(actionbarLayout);
				actionbarTitle = (TextView) actionbarLayout.findViewById(R.id.actionbarTitleText);
				actionbarBack = (RelativeLayout) actionbarLayout.findViewById(R.id.actionbarBack);

				actionbar.setDisplayShowHomeEnabled(false);
				actionbar.setDisplayUseLogoEnabled(false);
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setDisplayShowCustomEnabled(true);

				actionbarTitle.setText(getString(R.string.menu_change_orders));
				actionbarTitle.setVisibility(View.INVISIBLE);

				actionbarBack.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

			}
		}

		SLog.setContext(this);

		mCtx = this;
		mListView = (TwDndListView) findViewById(R.id.settings_list);

		mOrgItemList = DBHelper.getAllCityListWithoutSameCity(mCtx, 0);

		// The working copy holds the same item objects as the original list but is a separate
		// list, so reordering it leaves the baseline unchanged.
		mWorkingArrayList = new ArrayList<CityListItem>();
		mWorkingArrayList.addAll(mOrgItemList);

		mOrderAdapter = new OrderItemAdapter(this, R.layout.weatherclockmenuchangeorderrow, mWorkingArrayList);

		mListView.setAdapter(mOrderAdapter);
		mListView.setDndController(mOrderAdapter);
		mListView.setDragGrabHandleDrawable(R.drawable.changeorder_icon_selector);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDndMode(true);
		mListView.setHapticFeedbackEnabled(false);
		// Only right padding is added around the grab handle, taken from the
		// changeorder_grab_padding dimension.
		mListView.setDragGrabHandlePadding(0, 0, (int) getResources().getDimension(R.dimen.changeorder_grab_padding), 0);
		actionbarBack.setContentDescription(mCtx.getResources().getString(R.string.menu_back_tts));

	}

	/**
	 * Existing items are cleared before inflating, so that rebuilding the menu through
	 * invalidateOptionsMenu doesn't add Cancel and Done twice. Item 0 gives the Cancel action view
	 * and item 1 the Done view.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		if (menu == null) {
			return false;
		}

		if (menu != null && menu.size() != 0) {
			menu.clear();
		}
		getMenuInflater().inflate(R.menu.weatherclocklistsave, menu);
		cancelView = menu.getItem(0).getActionView();
		doneView = menu.getItem(1).getActionView();
		cancelBtnImg = (ImageView) cancelView.findViewById(R.id.cancelBtnImg);
		doneBtnImg = (ImageView) doneView.findViewById(R.id.doneBtnImg);
		doneBtnTxt = (TextView) doneView.findViewById(R.id.doneBtnTxt);

		final int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			cancelBtnImg.setVisibility(View.VISIBLE);
			doneBtnImg.setVisibility(View.VISIBLE);

		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			cancelBtnImg.setVisibility(View.GONE);
			doneBtnImg.setVisibility(View.GONE);
		}

		doneView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doneRun();

			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		// The Done state is applied again here because each inflation creates fresh views, which
		// would otherwise lose the enabled or dimmed look.
		if (mOrgItemList != null && mWorkingArrayList != null && !mOrgItemList.equals(mWorkingArrayList)) {
			setButtonState();
		} else {
			setButton();
		}

		return true;
	}

	/**
	 * Recycles the bitmap if one is held, then releases everything through cleanResource.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
		cleanResource();
	}

	/**
	 * Home and Cancel finish without saving and Save goes through doneRun. Other ids return false
	 * so that other handlers may take them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
		case R.id.menu_Cancel:
			finish();
			return true;

		case R.id.menu_Save:
			doneRun();

			return true;

		default:
			break;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * The locale is read again on every resume. With HARDKEY_USE the menu is rebuilt, and the Done
	 * state is then refreshed. That refresh does nothing until the menu views exist.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		isLocaleChinese = Util.isLocaleChinsese(this);
		SLog.setContext(this);

		if (WeatherClockApplication.HARDKEY_USE) {
			invalidateOptionsMenu();
		}

		if (mOrgItemList != null && mWorkingArrayList != null && !mOrgItemList.equals(mWorkingArrayList)) {
			setButtonState();
		} else {
			setButton();
		}
	}

}
