/*
 * Opens the check-box confirm dialog on a bare activity. It then checks, through the latest alert
 * dialog Robolectric recorded, that the question and the check-box label land in their views.
 */
package com.android.internal.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.dradelin.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilitiesTest {

	@Test
	public void checkBoxConfirmDialogShowsItsQuestionAndCheckBoxText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogUtilities.showCheckBoxDialogConfirm(activity, "Sort the cube?", "Always sort", null, null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sort the cube?", text(dialog, R.id.checkbox_verify_message_tv));
		assertEquals("Always sort", text(dialog, R.id.checkbox_verify_showagain_cb));
	}

	/**
	 * Throws, and so fails the test, if the id is missing from the dialog or is not a TextView.
	 */
	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
