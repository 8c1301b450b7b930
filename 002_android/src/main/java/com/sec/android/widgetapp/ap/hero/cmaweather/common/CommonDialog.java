/*
 * Builds and shows the app's alert and progress dialogs from an integer dialog type. The shorter
 * overloads all call one large showDialog method with default arguments. Most cases fill an
 * AlertDialog.Builder with a message, title, optional inflated checkbox layout and buttons, then
 * post the show onto the shared handler; the loading and refresh types are only created, for the
 * caller to show. Button presses reach a DialogInteraction as BUTTON_POSITIVE, BUTTON_NEGATIVE and
 * sometimes BUTTON_CHECK. The short notice types close themselves after two seconds and then
 * notify a DialogClosedInteraction.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockApplication;

public class CommonDialog {
	/**
	 * Dialog type ids passed as dialogType to showDialog; the values are not contiguous, and an id
	 * with no case in the switch, such as LOCATING_MESSAGE or NOTIFICATION_INFO_MESSAGE, makes
	 * showDialog return null.
	 */
	public static final int ERROR_TEXT_INPUT_FAILED = 1001;
	public static final int ERROR_NETWORK_ACCESS_CHECK = 1002;
	public static final int ALREADY_REGISTERED_MESSAGE = 1003;
	public static final int MAXIMUM_ITEM_SAVED_MESSAGE = 1004;
	public static final int REFRESH_MESSAGE = 1006;
	public static final int LOADING_MESSAGE = 1007;
	public static final int NETWORK_CONNECTION_ERROR = 1008;
	public static final int CHANGED_MESSAGE = 1009;
	public static final int DELETED_MESSAGE = 1010;
	public static final int CONFIRM_DST = 1011;
	public static final int CONFIRM_AUTO_REFRESH = 1012;
	public static final int CONFIRM_GPS_LOCATING = 1013;
	public static final int NOTICE_GPS_TURNED_OFF = 1014;
	public static final int ERROR_LOCATION_MESSAGE = 1015;
	public static final int LOCATING_MESSAGE = 1016;
	public static final int CONFIRM_DATA_ROAMING = 1017;	
	public static final int CONFIRM_DELETE = 1018;	
	public static final int CONFIRM_ALL_DELETE = 1019;	
	public static final int CURRENT_LOCATION_EMPTY = 1020;
	public static final int CONFIRM_SENSOR = 1021;
	public static final int CONFIRM_SENSOR_SETTING = 1022;
	public static final int NOTIFICATION_INFO_MESSAGE = 1023;
	public static final int NOTICE_GPS_ONLY = 1024;
	public static final int CONFIRM_TOUCH_WIDGET = 1025;
	public static final int CONFIRM_GOTO_SAMSUNGAPPS = 1057;
	public static final int CONFIRM_DATA_POPUP = 1070;
	public static final int CONFIRM_DATA_BACKGROUND = 1071;
	public static final int CONFIRM_PERMISSION_POPUP = 1072;

	/**
	 * Codes passed to DialogInteraction.click; BUTTON_CHECK never comes alone but as a second call
	 * right after a button code when the dialog's checkbox is ticked.
	 */
	public static final int BUTTON_POSITIVE = 10;
	public static final int BUTTON_NEGATIVE = 11;
	public static final int BUTTON_CHECK = 12;

	/**
	 * Delay in milliseconds before the self-closing notice dialogs are dismissed by hide.
	 */
	private static final int NORMAL_SHOW_TIME = 2000;

	/**
	 * Created when the class is first loaded, and the no-argument Handler constructor binds it to
	 * that thread's Looper. The class must therefore first be touched on a thread that has one,
	 * and every posted show and dismiss runs on that thread, in post order.
	 */
	public static Handler handler = new Handler();

	/**
	 * Private so the class is used only through its static methods.
	 */
	private CommonDialog() {
	}

	/**
	 * Schedules the dismissal on the shared handler and returns at once. With show posted first
	 * and this posted with a delay, a dialog shown by show is removed about NORMAL_SHOW_TIME
	 * later.
	 */
	private static AlertDialog hide(final AlertDialog dialog, int delay, final DialogClosedInteraction closedInteraction) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Dismiss can fail if the dialog's window is already gone, so any exception is
				// swallowed to keep the callback below running.
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				
				// The closed callback fires even when dismiss threw, and whether or not the dialog
				// was ever shown.
				if (closedInteraction != null)
					closedInteraction.dialogClosed();
			}
		}, delay);
		return dialog;
	}
	
	/*************************************************************************
	 * Creates the dialog from makeBasicDialogBuilder
	 *************************************************************************/
	private static AlertDialog makeBasicDialog(Context context,
			int msgResourceID, int dialogType) {
		return makeBasicDialogBuilder(context, msgResourceID, dialogType)
				.create();
	}
	
	private static AlertDialog makeBasicDialog(Context context,
			String msgResourceID, int dialogType) {
		return makeBasicDialogBuilder(context, msgResourceID, dialogType)
				.create();
	}

	/*************************************************************************
	 * empty dialog
	 *************************************************************************/
	public static AlertDialog.Builder makeBasicDialogBuilder(Context context,
			int dialogType) {
		// Gives a builder with no message, for cases that set their text through a custom view or
		// setMessage later.
		return new AlertDialog.Builder(context);
	}

	public static AlertDialog.Builder makeBasicDialogBuilder(Context context,
			int msgResourceID, int dialogType) {
		return new AlertDialog.Builder(context).setMessage(msgResourceID);
	}
	
	public static AlertDialog.Builder makeBasicDialogBuilder(Context context,
			String msgResourceID, int dialogType) {
		return new AlertDialog.Builder(context).setMessage(msgResourceID);
	}

	/**
	 * Creates the dialog from the builder first, so a dialog object is returned even when show is
	 * false.
	 */
	private static AlertDialog show(AlertDialog.Builder builder, boolean show) {
		return show(builder.create(), show);
	}

	/**
	 * Posts dialog.show() to the shared handler instead of calling it directly, so the caller may
	 * be on any thread. It only happens when show is true and the dialog is non-null. The same
	 * dialog is returned either way, letting a caller that passed false show it later itself.
	 */
	private static AlertDialog show(final AlertDialog dialog, boolean show) {
		if (show && dialog != null) {
			// Exceptions from show are swallowed, so a dialog whose context is no longer usable is
			// just not displayed.
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						dialog.show();
					} catch (Exception e) {
					}
				}

			});
		}

		return dialog;
	}

	/**
	 * Convenience overloads: each fills in the missing arguments with null interactions,
	 * safeToShow = true and dialogType2 = 0 before delegating to the full showDialog.
	 */
	public static Dialog showDialog(Context context, int dialogType,
			DialogInteraction interaction) {
		return showDialog(context, interaction, null, dialogType, true, 0);
	}

	public static Dialog showDialog(Context context, int dialogType,
			DialogClosedInteraction interaction) {
		return showDialog(context, null, interaction, dialogType, true, 0);
	}

	public static Dialog showDialog(Context context, int dialogType, boolean safeToShow) {
		return showDialog(context, null, null, dialogType, safeToShow, 0);
	}

	public static Dialog showDialog(Context context, int dialogType) {
		return showDialog(context, null, null, dialogType, true, 0);
	}

	/**
	 * dialogType2 carries the per-type extra value: a city count for CONFIRM_DELETE, a variant for
	 * the data and permission popups, or an interval index for CONFIRM_TOUCH_WIDGET.
	 */
	public static Dialog showDialog(Context context, int dialogType, int dialogType2,
			DialogInteraction interaction) {
		return showDialog(context, interaction, null, dialogType, true, dialogType2);
	}
	/**
	 * Same as the previous overload with the last two parameters in the other order.
	 */
	public static Dialog showDialog(Context context, int dialogType, DialogInteraction interaction, int dialogType2) {
		return showDialog(context, interaction, null, dialogType, true, dialogType2);
	}

	/**
	 * Builds the dialog for dialogType, shows it unless safeToShow is false, and returns it, or
	 * null for an unhandled type. interaction is final because the anonymous button listeners
	 * capture it. closedInteraction is used only by the self-closing notice types.
	 */
	public static Dialog showDialog(Context context, final DialogInteraction interaction, 
			DialogClosedInteraction closedInteraction, int dialogType, boolean safeToShow, int dialogType2) {
		Dialog dialog = null;
		
		switch (dialogType) {
		// Self-closing notice: message only, no buttons, shown and then dismissed after
		// NORMAL_SHOW_TIME, after which closedInteraction is told.
		case ERROR_TEXT_INPUT_FAILED:
			AlertDialog errorDialog = makeBasicDialog(context, R.string.error_text_input_failed, dialogType);
			show(errorDialog, safeToShow);
			// The dismiss timer is scheduled even when safeToShow is false, so closedInteraction
			// still fires about two seconds later.
			hide(errorDialog, NORMAL_SHOW_TIME, closedInteraction);

			dialog = errorDialog;
			break;
		case ERROR_NETWORK_ACCESS_CHECK:
			AlertDialog networkDialog = makeBasicDialog(context, R.string.error_network_access_check, dialogType);
			show(networkDialog, safeToShow);
			hide(networkDialog, NORMAL_SHOW_TIME, closedInteraction);

			dialog = networkDialog;
			break;
		case ALREADY_REGISTERED_MESSAGE:
			AlertDialog registeredDialog = makeBasicDialog(context, R.string.already_registered_message, dialogType);
			show(registeredDialog, safeToShow);
			hide(registeredDialog, NORMAL_SHOW_TIME, closedInteraction);

			dialog = registeredDialog;
			break;
		case MAXIMUM_ITEM_SAVED_MESSAGE:
			// The limit MAX_CITIES is the format argument of the resource string, so any placeholder in
			// that string must accept an int.
			String string =	String.format(context.getString(R.string.max_item_saved_message), Constants.MAX_CITIES);
			AlertDialog itemSavedDialog = makeBasicDialog(context, string, dialogType);
			show(itemSavedDialog, safeToShow);
			hide(itemSavedDialog, NORMAL_SHOW_TIME, closedInteraction);

			dialog = itemSavedDialog;
			break;
		// Charging notice with a "don't show" row; the application flag picks which message and
		// title pair is used.
		case CONFIRM_AUTO_REFRESH:
			AlertDialog.Builder autoRefreshbuilder;

			if (WeatherClockApplication.isCMCC() == false){
				autoRefreshbuilder = makeBasicDialogBuilder(context, R.string.message_data_connection, dialogType)
						.setTitle(R.string.dialog_title_charging);
			} else {
				autoRefreshbuilder = makeBasicDialogBuilder(context, R.string.dialog_message_network_charges, dialogType)
						.setTitle(R.string.dialog_title_network_information);
			}

			// Reuses the confirm_dst layout for its checkbox row only; the title text view in that
			// layout is hidden.
			View confirmationView = View.inflate(context, R.layout.confirm_dst, null);
			confirmationView.findViewById(R.id.menu_settings_title).setVisibility(View.GONE);
			
			LinearLayout linear = (LinearLayout)confirmationView.findViewById(R.id.dontshowtext);
			// Tapping anywhere on the row flips the checkbox.
			linear.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// v is the row that was clicked, so the checkbox must sit inside the
					// dontshowtext row for this lookup to find it.
					TwCheckBox dontshow = (TwCheckBox)v.findViewById(R.id.dontshow);
					dontshow.setChecked(!dontshow.isChecked());
				}
			});
			
			TwCheckBox checkBox = (TwCheckBox)confirmationView.findViewById(R.id.dontshow);
			checkBox.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
				}
			});
			
			autoRefreshbuilder.setView(confirmationView);

			autoRefreshbuilder
				.setPositiveButton(R.string.dialog_ok_button,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
								if (interaction != null)
									interaction.click(BUTTON_POSITIVE);
						}
					})
				.setNegativeButton(R.string.dialog_cancel_button,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_NEGATIVE);
						}
					});
		
			// Buttons report only BUTTON_POSITIVE or BUTTON_NEGATIVE.
			dialog = show(autoRefreshbuilder, safeToShow);
			break;
		// Indeterminate, cancelable progress dialog; it is created but not shown here, so the
		// caller must call show() and later dismiss it.
		case LOADING_MESSAGE:
			dialog = new ProgressDialog(context);
			((ProgressDialog)dialog).setIndeterminate(true);
			((ProgressDialog)dialog).setMessage(context.getString(R.string.loading_message));
			((ProgressDialog)dialog).setCancelable(true);
			((ProgressDialog)dialog).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling reports 0, a code none of the BUTTON_ constants uses, so the
					// caller can tell a cancel apart from a button press.
					if (interaction != null)
						interaction.click(0);
				}
			});
			break;
		// The single button is labelled with the cancel text yet reports BUTTON_POSITIVE, because
		// it is the builder's positive button.
		case REFRESH_MESSAGE:
			AlertDialog.Builder refreshBuilder = makeBasicDialogBuilder(context, R.string.refresh_message, CommonDialog.REFRESH_MESSAGE);
			refreshBuilder.setPositiveButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if(interaction != null){
								interaction.click(BUTTON_POSITIVE);
							}
						}
					});
			// Only created, not passed through show, so the caller is responsible for showing it.
			dialog = refreshBuilder.create();
			break;
		// Retry reports BUTTON_POSITIVE and Cancel reports BUTTON_NEGATIVE.
		case NETWORK_CONNECTION_ERROR:
			AlertDialog.Builder networkConnectionError = makeBasicDialogBuilder(context, R.string.message_network_connnection_failed, NETWORK_CONNECTION_ERROR);
			networkConnectionError
					.setPositiveButton(R.string.dialog_retry_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (interaction != null)
									interaction.click(BUTTON_POSITIVE);
							}
						})
					.setNegativeButton(R.string.dialog_cancel_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (interaction != null)
									interaction.click(BUTTON_NEGATIVE);
							}
						});
			dialog = show(networkConnectionError, safeToShow);
			break;
		case CHANGED_MESSAGE:
			AlertDialog changedMessage = makeBasicDialog(context, R.string.change_message, dialogType);
			show(changedMessage, safeToShow);
			hide(changedMessage, NORMAL_SHOW_TIME, closedInteraction);

			dialog = changedMessage;
			break;
		case DELETED_MESSAGE:
			AlertDialog deletedMessage = makeBasicDialog(context, R.string.delete_message, dialogType);
			show(deletedMessage, safeToShow);
			hide(deletedMessage, NORMAL_SHOW_TIME, closedInteraction);

			dialog = deletedMessage;
			break;
		// Unlike the auto-refresh case, the title text view of confirm_dst stays visible with the
		// layout's own text, and the builder has no message.
		case CONFIRM_DST:
			AlertDialog.Builder confirmDstBuilder = makeBasicDialogBuilder(context, dialogType);
			View settingView = View.inflate(context, R.layout.confirm_dst, null);
			
			LinearLayout dontshowtext = (LinearLayout)settingView.findViewById(R.id.dontshowtext);
			dontshowtext.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					TwCheckBox dontShow = (TwCheckBox)v.findViewById(R.id.dontshow);
					dontShow.setChecked(!dontShow.isChecked());
				}
			});
			
			TwCheckBox checkDontShow = (TwCheckBox)settingView.findViewById(R.id.dontshow);
			checkDontShow.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
				}
			});
			
			confirmDstBuilder.setView(settingView);
			confirmDstBuilder.setPositiveButton(R.string.setting_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_POSITIVE);
						}
					}).setNegativeButton(R.string.setting_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_NEGATIVE);
						}
					});
			dialog = show(confirmDstBuilder, safeToShow);
			break;
		case CONFIRM_GPS_LOCATING:
			AlertDialog.Builder currentLocationBuilder = makeBasicDialogBuilder(context, R.string.inform_enable_current_location, dialogType)
						.setTitle(R.string.enable_current_location_message);
			
			currentLocationBuilder.setPositiveButton(R.string.dialog_enable_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (interaction != null)
							interaction.click(BUTTON_POSITIVE);
					}
			}).setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (interaction != null)
							interaction.click(BUTTON_NEGATIVE);
					}
			});
			
			dialog = show(currentLocationBuilder, safeToShow);
			break;
		// Title and buttons are fixed; only the message string depends on the application flag.
		// The positive button opens with the settings label.
		case NOTICE_GPS_TURNED_OFF:
			AlertDialog.Builder gpsTurnedOffbuilder;
			if (!WeatherClockApplication.isVerizon) {
				gpsTurnedOffbuilder = makeBasicDialogBuilder(context, R.string.notice_gps_turn_off_message, dialogType);
			} else {
				gpsTurnedOffbuilder = makeBasicDialogBuilder(context, R.string.notice_gps_trun_off_message_verizon, dialogType);
			}
					
			gpsTurnedOffbuilder.setTitle(R.string.dialog_title_gps_info);

			gpsTurnedOffbuilder
					.setPositiveButton(R.string.menu_settings_title,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (interaction != null)
									interaction.click(BUTTON_POSITIVE);
							}
						})
					.setNegativeButton(R.string.dialog_cancel_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (interaction != null)
									interaction.click(BUTTON_NEGATIVE);
							}
						});
			dialog = show(gpsTurnedOffbuilder, safeToShow);
			break;
		// Retry maps to BUTTON_POSITIVE and Later to BUTTON_NEGATIVE.
		case ERROR_LOCATION_MESSAGE:
			AlertDialog.Builder currentLocationErrorBuilder = makeBasicDialogBuilder(context, R.string.error_current_location, dialogType)
					.setTitle(R.string.error_location_message);
					
			currentLocationErrorBuilder.setPositiveButton(R.string.dialog_retry_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_POSITIVE);
						}
					}).setNegativeButton(R.string.dialog_later_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_NEGATIVE);
						}
					});
			dialog = show(currentLocationErrorBuilder, safeToShow);
			break;
		case CONFIRM_DATA_ROAMING:
			AlertDialog.Builder dataRoamingBuilder = makeBasicDialogBuilder(context, R.string.message_data_roaming, dialogType)
					.setTitle(R.string.dialog_title_data_roaming);
					
			dataRoamingBuilder.setPositiveButton(R.string.setting_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_POSITIVE);
						}
					}).setNegativeButton(R.string.setting_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_NEGATIVE);
						}
					});
			dialog = show(dataRoamingBuilder, safeToShow);
			break;    
		// Update prompt whose body text is set on the inflated layout's text view instead of
		// through setMessage.
		case CONFIRM_GOTO_SAMSUNGAPPS:
			AlertDialog.Builder builder = makeBasicDialogBuilder(context, dialogType);
			builder.setTitle(R.string.goto_apps_update_title);  
			
			View view = View.inflate(context, R.layout.gotoapps_dialog, null);
			TextView dlgTextView = (TextView)view.findViewById(R.id.menu_settings_title);
			dlgTextView.setText(R.string.goto_apps);
			builder.setView(view);
			builder.setPositiveButton(R.string.goto_apps_now, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (interaction != null)
								interaction.click(BUTTON_POSITIVE);
						}
					});

			builder.setNegativeButton(R.string.goto_apps_later, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (interaction != null)
						interaction.click(BUTTON_NEGATIVE);
				}
			});
			dialog = show(builder, safeToShow);
			break;
		// dialogType2 is the number of cities to delete. 0 or 1 gives the single-item message. For
		// example, 3 formats the plural string with 3, so that string needs an int placeholder.
		case CONFIRM_DELETE:
			AlertDialog.Builder deleteBuilder = null;
			int count = dialogType2;
			if (count <= 1) 
				deleteBuilder = makeBasicDialogBuilder(context, context.getString(R.string.dialog_delete_message), dialogType);
			else {
				String msg = context.getString(R.string.dialog_cities_deleted);
				deleteBuilder = makeBasicDialogBuilder(context, String.format(msg, count), dialogType);
			}
					
			deleteBuilder.setTitle(R.string.menu_delete_title);
			deleteBuilder.setPositiveButton(R.string.menu_delete_title, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_POSITIVE);
						}
					}).setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_NEGATIVE);
						}
					});
			dialog = show(deleteBuilder, safeToShow);
			break;
		// Fixed message for deleting every city; the positive button uses the delete-all label.
		case CONFIRM_ALL_DELETE:
			AlertDialog.Builder allDeleteBuilder = makeBasicDialogBuilder(context, R.string.dialog_Entire_cities_deleted, dialogType);
						
			allDeleteBuilder.setTitle(R.string.menu_delete_title);
			allDeleteBuilder.setPositiveButton(R.string.dialog_deleteall_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_POSITIVE);
						}
					}).setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_NEGATIVE);
						}
					});
			dialog = show(allDeleteBuilder, safeToShow);
			break;
		// The positive button carries the disable label but still reports BUTTON_POSITIVE.
		case CURRENT_LOCATION_EMPTY:
			AlertDialog.Builder locationEmpty = makeBasicDialogBuilder(context, R.string.dialog_Weather_widget_empty, dialogType);
			locationEmpty.setTitle(R.string.dialog_title_gps_info_edit);
			locationEmpty.setPositiveButton(R.string.dialog_disable_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_POSITIVE);
						}
					}).setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_NEGATIVE);
						}
					});
			// Cancelling with back or an outside tap reports BUTTON_NEGATIVE, so the caller
			// handles it exactly like the Cancel button.
			locationEmpty.setCancelable(true);
			locationEmpty.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (interaction != null)
						interaction.click(BUTTON_NEGATIVE);
				}
			});
			dialog = show(locationEmpty, safeToShow);
			break;
		// Sensor animation prompt with a checkbox row from confirm_dst; the layout's title view is
		// hidden and the builder's message holds the text.
		case CONFIRM_SENSOR_SETTING:
			LinearLayout msensorttextview = null;
			TwCheckBox msensorCheckBox = null;
			AlertDialog.Builder sensorSettingBuilder = makeBasicDialogBuilder(context, R.string.dialog_check_animation_effect_popup_contents, dialogType);
			sensorSettingBuilder.setTitle(R.string.dialog_check_sensor_title);			
		
			View confirmationview = View.inflate(context, R.layout.confirm_dst, null);
			confirmationview.findViewById(R.id.menu_settings_title).setVisibility(View.GONE);
			
			msensorttextview = (LinearLayout)confirmationview.findViewById(R.id.dontshowtext);
			msensorCheckBox = ((TwCheckBox)confirmationview.findViewById(R.id.dontshow));
			// Starts ticked, so pressing either button without touching the row also sends
			// BUTTON_CHECK.
			msensorCheckBox.setChecked(true);
			msensorCheckBox.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {	
					}
			});
			// Final copy so the anonymous listeners can capture the checkbox.
			final TwCheckBox checkBox2 = msensorCheckBox;
				msensorttextview.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						checkBox2.setChecked(!checkBox2.isChecked());
					}
			});
				
			sensorSettingBuilder.setView(confirmationview);
			// Either button sends its own code first and then BUTTON_CHECK when ticked. For
			// example, OK with the box ticked gives click(BUTTON_POSITIVE) then
			// click(BUTTON_CHECK).
			sensorSettingBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null) {
								interaction.click(BUTTON_NEGATIVE);
								if (checkBox2.isChecked())
									interaction.click(BUTTON_CHECK);
							}
						}
					}).setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null) {
								interaction.click(BUTTON_POSITIVE);
								if (checkBox2.isChecked())
									interaction.click(BUTTON_CHECK);
							}
						}
					});
			dialog = show(sensorSettingBuilder, safeToShow);
			break;
		// Plain two-button sensor prompt: Later reports BUTTON_NEGATIVE and the set button reports
		// BUTTON_POSITIVE.
		case CONFIRM_SENSOR:
			AlertDialog.Builder sensorBuilder = makeBasicDialogBuilder(context, R.string.dialog_check_sensor_contents, dialogType);			
			sensorBuilder.setTitle(R.string.dialog_check_sensor_title);			
			
			sensorBuilder.setNegativeButton(R.string.dialog_later_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_NEGATIVE);
						}
					}).setPositiveButton(R.string.dialog_check_sensor_set, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_POSITIVE);
						}
					});
			dialog = show(sensorBuilder, safeToShow);
			break;
		// Both types share one body: dialogType2 alone, not dialogType, decides the title and the
		// text shown in the layout's title view.
		case CONFIRM_PERMISSION_POPUP:		
		case CONFIRM_DATA_POPUP:		
            LinearLayout ttextview = null;
            TwCheckBox checkBox1 = null;
			AlertDialog.Builder dataconnectionBuilder = makeBasicDialogBuilder(context, dialogType);
						
			View confirmationone = View.inflate(context, R.layout.confirm_dst, null);
			// dialogType2: Constants.PERMISSION_POPUP = permission, 2 = WLAN, 1 = mobile connection
			switch(dialogType2)
			{
				case Constants.PERMISSION_POPUP:
					dataconnectionBuilder.setTitle(R.string.dialog_title_permission);
					TextView menusettings1 = (TextView)confirmationone.findViewById(R.id.menu_settings_title);
					menusettings1.setText(R.string.dialog_message_permission);
					break;
				case 2:
					dataconnectionBuilder.setTitle(R.string.dialog_title_wlan_connection);
					TextView menusettings2 = (TextView)confirmationone.findViewById(R.id.menu_settings_title);
					menusettings2.setText(R.string.dialog_message_wlan_connection);
					break;
				case 1:
					dataconnectionBuilder.setTitle(R.string.dialog_title_mobile_connection);
					TextView menusettings3 = (TextView)confirmationone.findViewById(R.id.menu_settings_title);
					menusettings3.setText(R.string.dialog_message_mobile_connection);
					break;
			}
		
			// For a dialogType2 other than PERMISSION_POPUP, 2 or 1, the title stays unset and the text
			// view keeps the text from the layout.
			ttextview = (LinearLayout)confirmationone.findViewById(R.id.dontshowtext);
			checkBox1 = ((TwCheckBox)confirmationone.findViewById(R.id.dontshow));
			checkBox1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {				
				}
			});
			
			// Final copy captured by the row listener, which flips the checkbox when the row is
			// tapped.
			final TwCheckBox mCheck = checkBox1;
				ttextview.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					mCheck.setChecked(!mCheck.isChecked());
				}
			});
			
			dataconnectionBuilder.setView(confirmationone);
			dataconnectionBuilder.setNegativeButton(R.string.dialog_cancel_button,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null) {
								interaction.click(BUTTON_NEGATIVE);
							}
						}
					}).setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null) {
								interaction.click(BUTTON_POSITIVE);
							}
						}
					});
			dialog = show(dataconnectionBuilder, safeToShow);
			break;
		// GPS accuracy notice with a "don't show" row that starts ticked; the layout's title view
		// is hidden.
		case NOTICE_GPS_ONLY:
            LinearLayout textview = null;
            TwCheckBox tCheckBox = null;
			AlertDialog.Builder gpsOnlyBuilder = makeBasicDialogBuilder(context, R.string.notice_accurate_location_detection_msg, dialogType);
			gpsOnlyBuilder.setTitle(R.string.dialog_title_gps_info);

			View confirmationtwo = View.inflate(context, R.layout.confirm_dst, null);
			confirmationtwo.findViewById(R.id.menu_settings_title).setVisibility(View.GONE);
		
			textview = (LinearLayout)confirmationtwo.findViewById(R.id.dontshowtext);
			tCheckBox = (TwCheckBox)confirmationtwo.findViewById(R.id.dontshow);
			tCheckBox.setChecked(true);
			tCheckBox.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {}
			});
			
			final TwCheckBox oCheckBox = tCheckBox; 	
			textview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					oCheckBox.setChecked(!oCheckBox.isChecked());
				}
			});	
			
			gpsOnlyBuilder.setView(confirmationtwo);
			
			gpsOnlyBuilder.setPositiveButton(R.string.dialog_ok_button,
					new DialogInterface.OnClickListener() {
						// OK sends BUTTON_POSITIVE and then BUTTON_CHECK when ticked; the
						// settings-labelled negative button sends BUTTON_NEGATIVE only and ignores
						// the checkbox.
						public void onClick(DialogInterface dialog, int whichButton) {
								if (interaction != null) {
									interaction.click(BUTTON_POSITIVE);
									if (oCheckBox.isChecked())
										interaction.click(BUTTON_CHECK);
								}
						}
					})
				.setNegativeButton(R.string.menu_settings_title,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										if (interaction != null)
											interaction.click(BUTTON_NEGATIVE);
									}
								});
		
			dialog = show(gpsOnlyBuilder, safeToShow);
			break;
		// Charging notice for the touch-widget update interval, with a single OK button.
		case CONFIRM_TOUCH_WIDGET:
			String updateMsg = "";
			// Maps dialogType2 to the hour count placed in the message, so dialogType2 must be 0
			// to 5 or the array access throws.
			int[] map = {0,1,3,6,12,24};
			// An index of 1 has its own one-hour string instead of the formatted one.
			if(dialogType2 == 1){
				updateMsg = context.getString(R.string.notification_touch_widget_popup_content_for_one_hour_interval);
			} else {
				// For example, dialogType2 = 4 puts map[4] = 12 into the string's format argument.
				updateMsg = context.getString(R.string.notification_touch_widget_popup_content, map[dialogType2]);
			}
			
			AlertDialog.Builder touchwidgetBuilder = makeBasicDialogBuilder(context, dialogType);
			touchwidgetBuilder.setTitle(R.string.dialog_title_charging);
			touchwidgetBuilder.setMessage(updateMsg);
			touchwidgetBuilder.setPositiveButton(R.string.dialog_ok_button,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (interaction != null)
								interaction.click(BUTTON_POSITIVE);
						}
					});
			dialog = show(touchwidgetBuilder, safeToShow);	
			break;

		// Background-data prompt: OK reports BUTTON_POSITIVE and Cancel reports BUTTON_NEGATIVE.
		case CONFIRM_DATA_BACKGROUND:
			AlertDialog.Builder dataBackgroundBuilder = makeBasicDialogBuilder(context, R.string.dialog_message_data_background, dialogType)
            					.setTitle(R.string.dialog_title_data_background);
            					
            dataBackgroundBuilder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (interaction != null)
                                interaction.click(BUTTON_POSITIVE);
                        }
                    }).setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (interaction != null)
                                interaction.click(BUTTON_NEGATIVE);
                        }
                    });
			dialog = show(dataBackgroundBuilder, safeToShow);
			break;
		}
		
		// Null when dialogType matched no case; the caller must check for it before using the
		// dialog.
		return dialog;
	}
}
