/*
 * Builds and immediately shows two-button alert dialogs, either from resource ids or from text.
 * The id overload resolves every id with getText and delegates to the text overload. That overload
 * sets the message, the optional title and both buttons on one builder.
 */
package com.dalmeren.healthmagicbox.update;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public class DialogHelper {
	private static Builder createBuilder(Context context, CharSequence title,
			CharSequence message) {
		Builder builder = new Builder(context);
		builder.setMessage(message);

		// A null title is simply not set, so callers may pass null to omit it.
		if (title != null) {
			builder.setTitle(title);
		}

		return builder;
	}

	public static void showDialog(Context context, int title_id,
			int message_id, int yes_id, OnClickListener yes_action, int no_id,
			OnClickListener no_action) {
		showDialog(context, context.getText(title_id),
				context.getText(message_id), context.getText(yes_id),
				yes_action, context.getText(no_id), no_action);
	}

	public static void showDialog(Context context, CharSequence title,
			CharSequence message, CharSequence yes_text,
			DialogInterface.OnClickListener yes_action, CharSequence no_text,
			DialogInterface.OnClickListener no_action) {
		Builder builder = createBuilder(context, title, message);

		// A null listener is accepted; the button then only dismisses the dialog.
		builder.setPositiveButton(yes_text, yes_action);

		builder.setNegativeButton(no_text, no_action);

		builder.create().show();
	}
}
