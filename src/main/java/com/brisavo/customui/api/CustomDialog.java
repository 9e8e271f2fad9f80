/*
 * Builds styled dialogs from layouts looked up by name through ResourceTools, and keeps the latest
 * dialog per activity. Message dialogs fill in a title, two messages and two buttons, hiding any
 * part whose text is null or empty. Item dialogs stack one clickable row per string and pick each
 * row's background drawable by its position. createDialogView and createItemsDialog store their
 * dialog in dialogModel under the activity's toString, which closeDialog later uses to dismiss it;
 * progress dialogs are returned without being stored. None of the builders shows its dialog; the
 * caller does.
 */
package com.brisavo.customui.api;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitia.ResourceTools;
import com.brisavo.customui.listener.CustomAlertDialogItemListener;
import com.brisavo.customui.listener.CustomDialogListener;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomDialog {

	/**
	 * One entry per activity; a newer dialog replaces the older one, and closeDialog reaches only
	 * the newest and drops the entry.
	 */
	public static HashMap<String, CustomDialogModel> dialogModel = new HashMap<String, CustomDialogModel>();

	/**
	 * Order matters here: button and title visibility are settled before the message section,
	 * because the message background is chosen from which of them were hidden.
	 */
	private static CustomDialogModel createDialogView(final Activity nContext,
			String nTitle, String nMsg, String nMsg2, String nDetermine,
			String nCancel, final CustomDialogListener customDialogListener) {
		View view = ResourceTools.getViewWithLayout(nContext,
				"customdialog_view");
		TextView titleText = (TextView) ResourceTools.getViewWithId(
				nContext, "custom_title_text", view);
		TextView msgText = (TextView) ResourceTools.getViewWithId(nContext,
				"custom_title_msg", view);
		TextView msg2Text = (TextView) ResourceTools.getViewWithId(nContext,
				"custom_title_msg2", view);
		Button determineButton = (Button) ResourceTools.getViewWithId(nContext,
				"custom_determine_text", view);
		Button cancelButton = (Button) ResourceTools.getViewWithId(nContext,
				"custom_cancel_text", view);
		LinearLayout msgLayout = (LinearLayout) ResourceTools.getViewWithId(
				nContext, "custom_title_layout", view);

		// The title, buttons and main message are parsed as HTML, while the second message is set
		// as plain text.
		if (nTitle != null && nTitle.length() > 0) {
			titleText.setText(Html.fromHtml(nTitle));
		} else {
			titleText.setVisibility(View.GONE);
		}

		if (nMsg2 != null && nMsg2.length() > 0) {
			msg2Text.setVisibility(View.VISIBLE);
			msg2Text.setText(nMsg2);
		} else {
			msg2Text.setVisibility(View.GONE);
		}

		if (nCancel != null && nCancel.length() > 0) {
			cancelButton.setText(Html.fromHtml(nCancel));
		} else {
			cancelButton.setVisibility(View.GONE);
		}

		if (nDetermine != null && nDetermine.length() > 0) {
			determineButton.setText(Html.fromHtml(nDetermine));
		} else {
			determineButton.setVisibility(View.GONE);
		}

		if (nMsg != null && nMsg.length() > 0) {
			msgText.setText(Html.fromHtml(nMsg));
			msgLayout.setVisibility(View.VISIBLE);

			// With a title and no buttons, the message area gets botton_bg. With no title and no
			// buttons, it gets message_bg. When either button is visible, the layout's own
			// background is kept.
			if ((determineButton.getVisibility() == View.GONE)
					&& (cancelButton.getVisibility() == View.GONE)
					&& (titleText.getVisibility() != View.GONE)) {

				msgLayout.setBackgroundResource(ResourceTools
						.getDrawableResourceId(nContext, "botton_bg"));
			} else if ((determineButton.getVisibility() == View.GONE)
					&& (cancelButton.getVisibility() == View.GONE)
					&& (titleText.getVisibility() == View.GONE)) {

				msgLayout.setBackgroundResource(ResourceTools
						.getDrawableResourceId(nContext, "message_bg"));
			}
		} else {
			// With no message, both the layout and its text are hidden, leaving only the title and
			// buttons.
			msgLayout.setVisibility(View.GONE);
			msgText.setVisibility(View.GONE);
		}

		final CustomDialogModel dialog = new CustomDialogModel(nContext,
				ResourceTools.getStyleResourceId(nContext, "FullScreenDialog"),
				customDialogListener);
		// A later dialog for the same activity overwrites this entry, so closeDialog then
		// dismisses only the newer one.
		dialogModel.put(nContext.toString(), dialog);

		determineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first and then reports the choice; with a null listener the click only
				// closes the dialog.
				dialog.dismiss();
				if (customDialogListener != null) {
					customDialogListener.onDetermine();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (customDialogListener != null) {
					customDialogListener.onCancel();
				}
			}
		});

		// Not cancelable, so neither the back key nor outside taps close it; only the buttons,
		// closeDialog or a timed show do.
		dialog.setCancelable(false);
		dialog.setContentView(view);

		Display d = nContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// For example, a display 1080 pixels wide gives a dialog 1000 pixels wide; the attributes
		// must be written back for the change to take effect.
		p.width = d.getWidth() - 80; // 宽度设置为屏幕宽度减80
		dialog.getWindow().setAttributes(p); // 设置生效

		return dialog;
	}

	/**
	 * Builds the item list layout; a null or empty array returns the bare layout with no rows.
	 */
	private static View createDialogItemView(Activity nContext,
			final String[] nItemArr, final CustomDialogModel dialog,
			final CustomAlertDialogItemListener customAlertDialogItemListener) {
		View itemView = ResourceTools.getViewWithLayout(nContext,
				"alertdialog_layout");

		if (nItemArr != null && nItemArr.length > 0) {
			LinearLayout alertLay = (LinearLayout) ResourceTools
					.getViewWithId(nContext, "alert_layout", itemView);
			for (int i = 0; i < nItemArr.length; i++) {
				View buttonLayout = ResourceTools.getViewWithLayout(nContext,
						"alertdialog_button");

				TextView buttonText = (TextView) ResourceTools.getViewWithId(
						nContext, "alert_button", buttonLayout);

				LinearLayout button_line = (LinearLayout) ResourceTools
						.getViewWithId(nContext, "alert_button_line",
								buttonLayout);
				LinearLayout buttonLayLay = (LinearLayout) ResourceTools
						.getViewWithId(nContext, "alert_button_layout",
								buttonLayout);
				buttonText.setTextColor(Color.parseColor("#262626"));
				buttonText.setTextSize(16);
				buttonText.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				buttonText
						.setText(Html.fromHtml(nItemArr[i]));

				// A single row gets message_bg and no divider. With several rows, the first gets
				// top_bg, the last gets botton_bg and no divider, and the middle rows get
				// contact_item_button_bg. For three items that is top_bg, contact_item_button_bg,
				// botton_bg.
				if (nItemArr.length == 1) {
					buttonLayLay.setBackgroundResource(ResourceTools
							.getDrawableResourceId(nContext, "message_bg"));
					button_line.setVisibility(View.GONE);
				} else if (i == 0) {
					buttonLayLay.setBackgroundResource(ResourceTools
							.getDrawableResourceId(nContext, "top_bg"));
				} else if (i == (nItemArr.length - 1)) {
					button_line.setVisibility(View.GONE);
					buttonLayLay.setBackgroundResource(ResourceTools
							.getDrawableResourceId(nContext, "botton_bg"));
				} else {
					buttonLayLay.setBackgroundResource(ResourceTools
							.getDrawableResourceId(nContext,
									"contact_item_button_bg"));
				}

				// The index is stored as a string tag and parsed back on click, so the listener
				// receives the row's position in the array, 0 for the first.
				buttonLayLay.setTag(i + "");
				buttonLayLay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (customAlertDialogItemListener != null) {
							customAlertDialogItemListener.onClick(Integer
									.parseInt(v.getTag().toString()));
						}
						// Here the listener runs before dismissal, the reverse of the order used
						// by the message dialog buttons.
						dialog.dismiss();
					}
				});

				alertLay.addView(buttonLayout);
			}
			return itemView;
		} else {
			return itemView;
		}
	}

	public static CustomDialogModel createDialog(Activity nContext,
			String nTitle, String nMsg, String nMsg2, String nDetermine,
			String nCancel, CustomDialogListener customDialogListener) {
		return createDialogView(nContext, nTitle, nMsg, nMsg2, nDetermine,
				nCancel, customDialogListener);
	}

	public static CustomDialogModel createDialog(Activity nContext,
			String nTitle, String nMsg, String nDetermine, String nCancel,
			CustomDialogListener customDialogListener) {
		return createDialogView(nContext, nTitle, nMsg, null, nDetermine,
				nCancel, customDialogListener);
	}

	public static CustomDialogModel createDialog(Activity nContext,
			String nMsg, String nDetermine, String nCancel,
			CustomDialogListener customDialogListener) {
		return createDialogView(nContext, null, nMsg, null, nDetermine, nCancel,
				customDialogListener);
	}

	/**
	 * The title comes from a string resource id, and only the confirm button is shown.
	 */
	public static CustomDialogModel createDialog(Activity nContext, int nTitle,
			String nMsg, String nDetermine,
			CustomDialogListener customDialogListener) {
		return createDialogView(nContext, nContext.getString(nTitle), nMsg, null, nDetermine, null,
				customDialogListener);
	}

	/**
	 * With no buttons and no cancel, the user cannot close this dialog; it ends through
	 * closeDialog, its activity finishing, or a timed show.
	 */
	public static CustomDialogModel createDialog(Activity nContext,
			String nMsg, CustomDialogListener customDialogListener) {
		return createDialogView(nContext, null, nMsg, null, null, null,
				customDialogListener);
	}

	public static CustomDialogModel createDialog(Activity nContext,
			String nMsg) {
		return createDialogView(nContext, null, nMsg, null, null, null, null);
	}

	public static CustomDialogModel createItemsDialog(final Activity nContext,
			String nNameAndNumber,
			final CustomAlertDialogItemListener customAlertDialogItemListener) {
		// A fixed four-row menu: open, call, delete this record, and delete all records for the
		// contact. The listener's index refers to this order, 0 to 3.
		final String[] nItemArr = { "打开",
				"呼叫<b><font color=#5db43b>" + nNameAndNumber + "</font></b>",
				"删除该条通话记录",
				"删除<b><font color=#5db43b>" + nNameAndNumber + "</font></b>的所有通话记录" };
		final CustomDialogModel dialog = new CustomDialogModel(nContext,
				ResourceTools.getStyleResourceId(nContext, "FullScreenDialog"));
		dialogModel.put(nContext.toString(), dialog);
		dialog.setContentView(createDialogItemView(nContext, nItemArr, dialog,
				customAlertDialogItemListener));
		return dialog;
	}
	
	public static CustomDialogModel createItemsDialog(final Activity nContext,
			ArrayList<String> nNameArrayAndNumber,
			final CustomAlertDialogItemListener customAlertDialogItemListener) {
		// One call row per entry, in list order, so the clicked index maps back to the same list
		// position.
		final String[] nItemArr = new String[nNameArrayAndNumber.size()];
		for (int i = 0; i < nNameArrayAndNumber.size(); i++) {
			nItemArr[i] = ("呼叫<b><font color=#5db43b>" + nNameArrayAndNumber.get(i) + "</font></b>");
		}
		final CustomDialogModel dialog = new CustomDialogModel(nContext,
				ResourceTools.getStyleResourceId(nContext, "FullScreenDialog"));
		dialogModel.put(nContext.toString(), dialog);
		dialog.setContentView(createDialogItemView(nContext, nItemArr, dialog,
				customAlertDialogItemListener));
		return dialog;
	}

	/**
	 * The caller's strings become the rows directly and are rendered as HTML.
	 */
	public static CustomDialogModel createItemsDialog(final Activity nContext,
			String[] itemTextArr,
			final CustomAlertDialogItemListener customAlertDialogItemListener) {
		final CustomDialogModel dialog = new CustomDialogModel(nContext,
				ResourceTools.getStyleResourceId(nContext, "FullScreenDialog"));
		dialogModel.put(nContext.toString(), dialog);
		dialog.setContentView(createDialogItemView(nContext, itemTextArr,
				dialog, customAlertDialogItemListener));
		return dialog;
	}

	/**
	 * Progress dialogs are not put in dialogModel, so closeDialog and activity teardown do not
	 * dismiss them; the caller has to.
	 */
	public static CustomDialogModel createProgressDialog(Activity nContext,
			String nMsg) {
		CustomDialogModel dialog = new CustomDialogModel(nContext,
				ResourceTools.getStyleResourceId(nContext, "FullScreenDialog"));
		View view = ResourceTools.getViewWithLayout(nContext,
				"progress_dialog_view");

		TextView messageText = (TextView) ResourceTools.getViewWithId(
				nContext, "message_text", view);
		messageText.setText(nMsg);

		dialog.setCancelable(false);
		dialog.setContentView(view);
		return dialog;
	}

	public static CustomProgressDialogModel createCustomProgressDialog(
			Activity nContext, String nMsg) {
		CustomProgressDialogModel dialog = new CustomProgressDialogModel(
				nContext, ResourceTools.getStyleResourceId(nContext,
						"FullScreenDialog"));

		// getContentView must run before setMessage, because setMessage looks up the text view
		// inside the view that getContentView inflated.
		dialog.setContentView(dialog.getContentView());
		dialog.setMessage(nMsg);
		dialog.setCancelable(false);

		return dialog;
	}

	public static void closeDialog(Activity nContext) {
		// Removes the entry as it dismisses, so a second call for the same activity does nothing.
		if (dialogModel.keySet().contains(nContext.toString())) {
			dialogModel.remove(nContext.toString()).dismiss();
		}
	}
}
