package com.peldaro.android.camera.camera_plus.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to rate the app in the store.
 */
public class AppRater {

	/**
	 * Rate opens this app's store page; the other two buttons close the dialog.
	 */
	public static void promptUserToRate(final Context context) {
		new AlertDialog.Builder(context)
			.setTitle(R.string.popup_etc_rateus)
			.setMessage(R.string.settings_rate_description)
			.setPositiveButton(R.string.popup_etc_rateus, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName())));
				}
			})
			.setNeutralButton(R.string.settings_rate_remind_me_later, null)
			.setNegativeButton(R.string.settings_rate_no_thanks, null)
			.show();
	}
}
