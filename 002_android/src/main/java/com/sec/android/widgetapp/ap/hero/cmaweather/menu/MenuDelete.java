/*
 * Shows the saved cities as a checkable list so the user can pick some and delete them. onCreate
 * loads the cities from DBHelper, puts a "select all" placeholder row at position 0, and binds the
 * list through the inner ArrayAdapter, which reads each row's check state back from the ListView.
 * Row clicks keep the placeholder row and the real rows in step and switch the done action between
 * its enabled and dimmed look. Done calls runSave, which opens a confirmation dialog; a positive
 * answer runs delete, which removes the checked cities through DBHelper, sets the result and
 * finishes. Because of the placeholder, list positions 1 to count-1 map directly onto the city
 * entries of mInfoList.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.MyLinearLayout;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.cmaweather.tw.TwSoftkeyItem;

import java.util.ArrayList;

public class MenuDelete extends ListActivity implements IActivityVisibleState {

	/**
	 * City rows read from the database, with the placeholder at index 0. The adapter is built on
	 * this same list, so adapter positions are indices into it.
	 */
	private ArrayList<CityListItem> mInfoList;
	private WeatherClockListAdapter mDeleteListAdapter;
	private Intent mIntent;
	private Context ctx;
	/**
	 * Whether the select-all row counts as checked. It is flipped in onListItemClick and
	 * recomputed from the list in setCheckStatus.
	 */
	private Boolean mSelectAllState = false; //selectAll is unchecked.
	private ListView mListView;
	/**
	 * The open confirmation dialog. runSave only builds a new one when this is null or not
	 * showing, and delete only posts the toast when it is non-null.
	 */
	private Dialog mDeletedialog = null; //For delete dialog
	private TwSoftkeyItem mDeleteButton;

	private Toast toastHint;
	/**
	 * Read through isActivityVisible; set true in onCreate and onResume and false in onPause.
	 */
	boolean mIsVisible;

	private ActionBar actionbar = null;
	private RelativeLayout actionbarLayout = null;
	private RelativeLayout actionbarBack = null;
	private TextView actionbarTitle = null;
	private View doneView = null;
	private View cancelView = null;
	private ImageView cancelBtnImg = null;
	private ImageView doneBtnImg = null;
	private TextView doneBtnTxt = null;
	private boolean isLocaleChinese = false;
	/**
	 * Created when the activity is constructed and used to post the delete toast. cleanResource
	 * drops its pending callbacks.
	 */
	Handler mHandler = new Handler();

	@Override	
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);

		//Toast hint off
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (toastHint != null) {
				toastHint.cancel();
				toastHint = null;
			}
		}
		
		// Button images are only shown in landscape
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

	@Override
	protected void onCreate(Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weatherclockmenudelete_actionbar);

		if (actionbar == null) {
			actionbar = getActionBar();
			if (actionbar != null) {
				actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));

				actionbarLayout = (RelativeLayout) View.inflate(this, R.layout.actionbar_back_logo_title, null);
				actionbar.setCustomView(actionbarLayout);

				actionbarTitle = (TextView) actionbarLayout.findViewById(R.id.actionbarTitleText);
				actionbarBack = (RelativeLayout) actionbarLayout.findViewById(R.id.actionbarBack);

				actionbar.setDisplayShowHomeEnabled(false);
				actionbar.setDisplayUseLogoEnabled(false);
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setDisplayShowCustomEnabled(true);
				actionbarTitle.setText(getString(R.string.menu_delete_title));
				// The title text is set but kept invisible; only the back area of the custom view
				// is used.
				actionbarTitle.setVisibility(View.INVISIBLE);
				actionbarBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}

		setActivityVisibleState(true);
		SLog.setContext(this);
		ctx = this;

		mListView = getListView();
		mListView.setItemsCanFocus(false);
		// Multiple choice mode makes the ListView keep a checked flag per position. runSave,
		// delete and setCheckStatus read these flags through getCheckedItemPositions.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mInfoList = DBHelper.getAllCityListForDelete(ctx); 
		// Placeholder row. It uses the select-all text for both the English and Chinese name, so
		// the label shows in either locale. Its other fields are empty and the last argument is 0.
		CityListItem mDumyCityListItem = new CityListItem(getResources().getString(R.string.select_all_text), getResources().getString(R.string.select_all_text), "", "", "", "", "", "", "", "", 0);
		// Inserting at index 0 shifts every city down by one. This is why runSave, delete and
		// isAllItemChecked start their loops at 1.
		mInfoList.add(0,mDumyCityListItem);

		mDeleteListAdapter = new WeatherClockListAdapter(this, R.layout.weatherclockchecklistrow, mInfoList); 	

		setListAdapter(mDeleteListAdapter);

		actionbarBack.setContentDescription(ctx.getResources().getString(R.string.menu_back_tts));

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (menu == null) {
			return false;
		}
		// Clearing first stops items from being added twice when invalidateOptionsMenu rebuilds
		// the menu.
		if (menu.size() != 0) {
			menu.clear();
		}
		getMenuInflater().inflate(R.menu.weatherclocklistsave, menu);

		// The menu resource must have cancel as item 0 and done as item 1, and each needs an
		// action view that holds the looked-up children.
		cancelView = menu.getItem(0).getActionView();
		doneView = menu.getItem(1).getActionView();
		
		cancelBtnImg = (ImageView)cancelView.findViewById(R.id.cancelBtnImg);
		doneBtnImg = (ImageView)doneView.findViewById(R.id.doneBtnImg);
		doneBtnTxt = (TextView)doneView.findViewById(R.id.doneBtnTxt);
		
		// Button images are only shown in landscape
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			cancelBtnImg.setVisibility(View.VISIBLE);
			doneBtnImg.setVisibility(View.VISIBLE);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			cancelBtnImg.setVisibility(View.GONE);
			doneBtnImg.setVisibility(View.GONE);
		}

		doneView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runSave();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// setButton first dims done. setDeleteButtonState then re-enables it if any row is still
		// checked, for example when the menu is rebuilt after onResume.
		setButton();	//Save menu enabling/disabling
		setDeleteButtonState();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {				   

		case R.id.menu_Save:				
			runSave();
			break;

		case R.id.menu_Cancel:			
			finish();
			break;

		case android.R.id.home:
			finish();
			break;

		// Unhandled ids return false so the framework can process them.
		default: return false;
		}
		return true;
	}

	@Override
	protected void onPause(){
		super.onPause();
		setActivityVisibleState(false);
	}

	@Override
	protected void onResume(){

		super.onResume();

		// Recomputes the select-all flag from the ListView's current checks before the screen is
		// shown again.
		setCheckStatus();
		setActivityVisibleState(true);
		isLocaleChinese = Util.isLocaleChinsese(this);
		SLog.setContext(this);
		
		// Rebuild the menu when hardkeys are used
		if (WeatherClockApplication.HARDKEY_USE) {
			// Runs onCreateOptionsMenu again, which looks up the action views anew and reapplies
			// the button state.
			invalidateOptionsMenu();
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();

		if (mDeletedialog != null){
			// Any exception thrown by dismiss is ignored so teardown continues to cleanResource.
			try{
				mDeletedialog.dismiss();
			}catch(Exception e){
			}			
		}	
		cleanResource();
	}

	/**
	 * Counts the checked cities, skipping row 0. If every city is checked and
	 * DBHelper.getCheckCurrentCityLocation returns 0, it shows the CONFIRM_ALL_DELETE dialog;
	 * otherwise it shows CONFIRM_DELETE with the count. Example: with 3 cities the adapter count
	 * is 4, and checking all three gives itemNum 3 = 4 - 1, which takes the first branch.
	 */
	private void runSave(){
		// Skips everything while a dialog is already showing, so repeated taps on done don't stack
		// dialogs.
		if (mDeletedialog == null || !mDeletedialog.isShowing()) {

			//Check checked items
			ArrayList<String> deleteLocationArray = new ArrayList();
			int itemNum = 0;
			SparseBooleanArray sparseArray = mListView.getCheckedItemPositions();
			
			if(sparseArray != null){
			    for(int i=1; i < mDeleteListAdapter.getCount(); i++){
			        if(sparseArray.get(i, false)){
			            itemNum = itemNum + 1;
			            deleteLocationArray.add(mInfoList.get(i).getLocation());
			        }
			    }
			    if(itemNum == (mDeleteListAdapter.getCount() - 1) && DBHelper.getCheckCurrentCityLocation(ctx) == 0){
			    	mDeletedialog = CommonDialog.showDialog(MenuDelete.this, CommonDialog.CONFIRM_ALL_DELETE, new DialogInteraction() {		
						@Override
						public void click(int positive_of_negative) {
							// Positive deletes and closes the screen; negative only dismisses the
							// dialog and keeps the current selection.
							if (positive_of_negative == CommonDialog.BUTTON_POSITIVE) {
								delete();
								finish();			
							} else if (positive_of_negative == CommonDialog.BUTTON_NEGATIVE) {
								if (mDeletedialog != null){
									try{
										mDeletedialog.dismiss();
									}catch(Exception e){
									}			
								}
							}
						}
					});
			    } else {
			    	// itemNum is passed so the dialog can state how many cities will be removed.
			    	mDeletedialog = CommonDialog.showDialog(MenuDelete.this, CommonDialog.CONFIRM_DELETE, itemNum, new DialogInteraction() {
			
						@Override
						public void click(int positive_of_negative) {
			
							if (positive_of_negative == CommonDialog.BUTTON_POSITIVE) {				
								delete();
								finish();
							} else if (positive_of_negative == CommonDialog.BUTTON_NEGATIVE) {
								if (mDeletedialog != null){
									try{
										mDeletedialog.dismiss();
									}catch(Exception e){
									}			
								}
							}
						}
					});
			    }
			}
			else {
				SLog.e("", "runSave : getCheckedItemPositions is null");
			}
		}
	}

	/**
	 * Reads the checked positions again, independently of runSave, and collects the location of
	 * each checked city from index 1 up. The list is stored as the "deleteLocation" extra on the
	 * activity's intent before the database is touched.
	 */
	private void delete(){
		int result = 0;

		ArrayList<String> deleteLocationArray = new ArrayList();
		SparseBooleanArray sparseArray = mListView.getCheckedItemPositions();
		
		if(sparseArray != null){
			for(int i=1; i < mDeleteListAdapter.getCount(); i++){			
				if(sparseArray.get(i, false)){
					deleteLocationArray.add(mInfoList.get(i).getLocation());
				}			
			}
			getIntent().putExtra("deleteLocation", deleteLocationArray);
			// With nothing selected, the result is RESULT_OK and the screen closes without calling
			// DBHelper.
			if(deleteLocationArray.size() <= 0){
				setResult(RESULT_OK, mIntent);
				finish();
			} else {
				// deleteCitys gets all the locations in one call; only a return value of -1 is
				// treated as failure.
				result = DBHelper.deleteCitys(ctx, deleteLocationArray);			
				// A result of -1 skips the toast and reports RESULT_CANCELED through setResult.
				if(result != -1){			
					setResult(RESULT_OK, mIntent);
					if (mDeletedialog != null) {
						// Show the delete toast through the handler
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Util.toast(MenuDelete.this, R.string.delete_message);
							}
						});
						finish();
					}
				} else {
						setResult(RESULT_CANCELED);
						finish();
				}
			}
		} else {
			SLog.e("", "delete : getCheckedItemPositions is null");
		}

	}

	/**
	 * Android's ListView has already toggled the clicked position by the time this runs. Row 0
	 * sets or clears every position, including itself, according to mSelectAllState. Any other row
	 * sets row 0 from isAllItemChecked. Example: with 2 cities, checking the second one while the
	 * first is checked marks row 0; unchecking either one clears it again. The done button state
	 * is refreshed afterwards.
	 */
	@Override
	public void onListItemClick(ListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);

		boolean state;
		TwCheckBox mCheckBox = (TwCheckBox) view.findViewById(R.id.checkbox_check);

		if (position == 0) {
			if (mSelectAllState == true) {
				// This loop starts at 0, so the select-all row itself is cleared too.
				for (int index=0; index < mListView.getCount(); ++index) {
				mListView.setItemChecked(index, false);
			}
			mCheckBox.setChecked(false);
			mSelectAllState = false;
			
			}
			
			else{
				for (int index=0; index < mListView.getCount(); ++index) {
					mListView.setItemChecked(index, true);	
				}
				mCheckBox.setChecked(true);
				mSelectAllState = true;
			}
		}
		else
		{	
			state = isAllItemChecked();
			if ( state == false ){ 			
				mSelectAllState = false;
				
			}
			else{
				mSelectAllState = true;
				
			}
			mCheckBox.setChecked(state);
			mListView.setItemChecked(0, state);
		}

      setDeleteButtonState();		
	}

	/**
	 * Binds each row by reusing convertView when one is given. Row 0 is styled as the select-all
	 * header, the text comes from the English or Chinese fields depending on isLocaleChinese, and
	 * the checkbox mirrors the ListView's checked flag.
	 */
	public class WeatherClockListAdapter extends ArrayAdapter<CityListItem>{

		private ArrayList<CityListItem> items;
		private Context context;

		public WeatherClockListAdapter(Context context, int textViewResourceId, ArrayList<CityListItem> items) {
			super(context, textViewResourceId, items);
			this.context = context;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.weatherclockchecklistrow, null);
			}

			CityListItem item = items.get(position);
			if (item != null) {

				MyLinearLayout topLayout = (MyLinearLayout) v.findViewById(R.id.topLayout);
				TextView name = (TextView) v.findViewById(R.id.rowcitylistname);
				TextView state = (TextView) v.findViewById(R.id.rowstatelistname);
				TwCheckBox itemcheck = (TwCheckBox) v.findViewById(R.id.checkbox_check);

				//setting for Select all
				if(position != 0) {
					topLayout.setBackgroundResource(0);
					state.setVisibility(View.VISIBLE);
					name.setGravity(Gravity.LEFT);
				} else {
					topLayout.setBackgroundResource(R.drawable.delete_all_selector);
					state.setVisibility(View.GONE);
					name.setGravity(Gravity.CENTER_VERTICAL);
				}

				if(!isLocaleChinese) {				
					name.setText(item.getCityNameEng());
					state.setText(item.getStateEng());
				} else {
					name.setText(item.getCityNameChn());
					state.setText(item.getStateChn());
				}

				// The check state comes from the ListView, not the item, so a recycled view always
				// shows the right state for its position.
				boolean state1 = mListView.isItemChecked(position);

				if (state1 == false){
					itemcheck.setChecked(false);

				} else{
					itemcheck.setChecked(true);

				}

				//TTS
				if (!isLocaleChinese) {
					topLayout.setContentDescription(Util.getDeleteRowTTS(MenuDelete.this,      	
							item.getCityNameEng(),
							item.getStateEng(), state1));
				} else {
					topLayout.setContentDescription(Util.getDeleteRowTTS(MenuDelete.this,
							item.getCityNameChn(),
							item.getStateChn(), state1));
				}

			}

			return v;	  		
		}

	}

	/**
	 * Returns true only when every city row (positions 1 and up) is checked. With no cities the
	 * loop never runs and the result is true.
	 */
	private boolean isAllItemChecked(){
		boolean flag = true;
		for(int indexItem = 1; indexItem < mListView.getCount(); indexItem++){
			if(mListView.isItemChecked(indexItem) == false){
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Unlike the other loops, this one counts from position 0. Select-all is therefore true only
	 * when every row, the placeholder included, is checked. Example: with 3 cities all 4 positions
	 * must be checked.
	 */
	private void setCheckStatus(){
		
		ArrayList<String> deleteLocationArray = new ArrayList();
		int itemNum = 0;
		
		SparseBooleanArray sparseArray = mListView.getCheckedItemPositions();
		if(sparseArray != null){
		    for(int i=0; i < mDeleteListAdapter.getCount(); i++){
		        if(sparseArray.get(i, false)){
		            itemNum = itemNum + 1;
		            deleteLocationArray.add(mInfoList.get(i).getLocation());
		        }
		    }
			if(itemNum != mDeleteListAdapter.getCount()){
			    mSelectAllState = false;				
			}else{				
			    mSelectAllState = true;	
			}
		}
		else {
			SLog.e("", "setCheckStatus : getCheckedItemPositions is null");
		}

	}


	//Save menu enabling/disabling
	private void setButton(){

		if(doneView != null && cancelView != null){
			// An alpha of 51 out of 255 plus grey text gives the disabled look, and the row's
			// topLayout stops taking input.
			doneBtnImg.getDrawable().setAlpha(51);	//20%
			doneBtnTxt.setTextColor(0xFF768897);
			doneView.findViewById(R.id.topLayout).setEnabled(false);
		}

	}

	/**
	 * Enables done as soon as any position is checked, the select-all row included, and stops at
	 * the first checked position. If no position is checked it applies the same dimmed look as
	 * setButton.
	 */
	private void setDeleteButtonState(){
		boolean state = false;
		
		if(doneView != null){
		    for(int j=0; j < mListView.getCount(); j++){
				if(mListView.isItemChecked(j)){
					state = true;
					doneView.findViewById(R.id.topLayout).setEnabled(true);
					doneBtnImg.getDrawable().setAlpha(255);	//100%
					doneBtnTxt.setTextColor(0xFFFFFFFF);
					break;
				}
		   }

		   if(state == false){
			   doneView.findViewById(R.id.topLayout).setEnabled(false);
			   doneBtnImg.getDrawable().setAlpha(51);	//20%
			   doneBtnTxt.setTextColor(0xFF768897);
		   }

		}

	}

	public void cleanResource(){

		if (doneView != null) {
			doneView = null;
		}

		if (cancelView != null) {
			cancelView = null;
		}

		if (mDeleteButton != null) {
			mDeleteButton.setOnClickListener(null);
		}

		if (mDeleteListAdapter != null) {
			// ArrayAdapter.clear empties the list the adapter was built on, which is the same
			// object as mInfoList.
			mDeleteListAdapter.clear();
			mDeleteListAdapter = null;
		}

		if (mInfoList != null) {
			mInfoList.clear();
			mInfoList = null;
		}

		if (mHandler != null) {
			// Removes the pending toast runnable, if it has not run yet, so nothing runs after
			// destroy.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		mListView = null;
		mIntent = null;
		mDeletedialog = null;
		mDeleteButton = null;

		actionbar = null;
		actionbarLayout = null;
		actionbarBack = null;
		actionbarTitle = null;
		doneView = null;
		cancelView = null;
		ctx = null;
		cancelBtnImg = null;
		doneBtnImg = null;
		doneBtnTxt = null;
	}

	@Override
	public boolean isActivityVisible() {
		return mIsVisible;
	}

	@Override
	public void setActivityVisibleState(boolean state) {
		mIsVisible = state;

	}

}
