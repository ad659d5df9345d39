/*
 * AlertDialog whose look comes from R.layout.dialog_layout, built through the nested Builder.
 * Setters store the title, message, button texts and listeners, a custom view and the cancel
 * flags. create2 inflates the layout, puts it into a plain AlertDialog with no spacing, and shows
 * or hides each section depending on what was set. Button clicks go to separate listener classes,
 * which call the stored listener and then dismiss the dialog.
 */
package com.tordelix.collocation.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordelix.collocation.R;

public class CustomDialog extends AlertDialog {
	protected CustomDialog() {
		super(null);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		/**
		 * Package-private so the click listener classes can read them when a button is pressed.
		 */
		DialogInterface.OnClickListener positiveListener, negativeListener;
		/**
		 * Boxed so that null means never set; in that case create2 leaves the dialog's own
		 * outside-touch default.
		 */
		private Boolean cancelOnTouchOutside;
		private Boolean cancelable = true;
		private View customView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setCustomView(View customView) {
			this.customView = customView;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.cancelOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
			// The resource must be plain, unstyled text, because getText is cast to String; the
			// same holds for the other resource setters.
			this.positiveText = (String) context.getText(resId);
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
			this.negativeText = (String) context.getText(resId);
			this.negativeListener = listener;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int resId) {
			this.title = (String) context.getText(resId);
			return this;
		}

		public Builder setMessage(int resId) {
			this.message = (String) context.getText(resId);
			return this;
		}

		/**
		 * Defaults to true and is applied when create2 builds the AlertDialog.
		 */
		public Builder setCancelable2(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * Texts, title and section visibility are fixed here from the current fields. The button
		 * listeners, however, are read from the builder at click time.
		 */
		public AlertDialog create2() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.dialog_layout, null);
			AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(cancelable).create();
			// Zero spacing puts the inflated layout flush against the dialog's edges.
			dialog.setView(view, 0, 0, 0, 0);

			if (cancelOnTouchOutside != null) {
				dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
			}

			TextView msgTextView = (TextView) view.findViewById(R.id.dialog_msg);
			View msgDivider = view.findViewById(R.id.msg_divider);

			// The divider follows the message, so the two appear or vanish together.
			if (message != null) {
				msgTextView.setText(message);
				msgTextView.setVisibility(View.VISIBLE);
				msgDivider.setVisibility(View.VISIBLE);
			} else {
				msgTextView.setVisibility(View.GONE);
				msgDivider.setVisibility(View.GONE);
			}

			if (positiveText != null) {
				Button btnOk = (Button) view.findViewById(R.id.dialog_button_ok);
				btnOk.setText(positiveText);
				// The handler calls the stored listener with BUTTON_POSITIVE and then dismisses,
				// so the listener runs before the dialog closes.
				view.findViewById(R.id.dialog_button_ok).setOnClickListener(
						new CustomDialogBuilderPositiveClickListener(this, dialog));
			} else {
				view.findViewById(R.id.dialog_button_ok).setVisibility(View.GONE);
			}

			if (negativeText != null) {
				Button btnCancel = (Button) view.findViewById(R.id.dialog_button_cancel);
				btnCancel.setText(negativeText);
				view.findViewById(R.id.dialog_button_cancel).setOnClickListener(
						new CustomDialogBuilderNegativeClickListener(this, dialog));
			} else {
				view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
			}

			// With neither button text, the whole button row is hidden as well, not just the two
			// buttons.
			if (positiveText == null && negativeText == null) {
				view.findViewById(R.id.buttonSection).setVisibility(View.GONE);
			}

			// A title fills the title container. A custom view is used only when there is no
			// title, so setting both shows just the title.
			if (title != null) {
				((TextView) view.findViewById(R.id.dialog_title)).setText(title);
			} else {
				// Without a title the custom view fills the container; without either the container is hidden.
				if (customView != null) {
					((LinearLayout) view.findViewById(R.id.dialog_title_container)).removeAllViews();
					((LinearLayout) view.findViewById(R.id.dialog_title_container)).addView(customView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				} else {
					view.findViewById(R.id.dialog_title_container).setVisibility(View.GONE);
				}
			}
			return dialog;
		}

		/**
		 * Builds and shows in one step, returning the dialog so the caller can dismiss it later.
		 */
		public AlertDialog show() {
			AlertDialog dialog = create2();
			dialog.show();
			return dialog;
		}
	}

}
