/*
 * Static helpers that build and show AlertDialog-based prompts: yes/no confirmations, plain
 * messages with an OK button, a checkbox-verify view, and single- or multi-choice lists. Most
 * confirmation overloads resolve labels from string resources and delegate to the full
 * showConfirmTextDialog, so they share one button and cancel behaviour. Results never come back as
 * return values; they arrive later through listener callbacks when the user taps a button or row.
 * Each method returns right after showing its dialog, except showTextListSingleDialog, which also
 * returns the shown Dialog, and getTextListMultiDialog, which returns an unshown builder.
 */
package com.android.internal.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dradelin.launcher.R;
import com.dradelin.ui.CheckBoxVerify;

import java.util.ArrayList;

/**
 * 
 * 	Class containing generic used dialogs.
 *	
 */
public class DialogUtilities {
	
	public interface IDialogSingleTextConfirmListener{
		public void onResult(String value, boolean result);
	}
	
	public interface IDialogSingleTextListener{
		public void onResult(String value, int result);
	}
	
	public interface IDialogMultiObjectListener{
		public void onUpdate(ArrayList<?> list);
	}
	
	public interface IDialogMultiStringListener{
		public void onUpdate(ArrayList<String> list);
	}
	
	public interface IDialogDobuleTextListener
	{
		public void onResult(String label, String path);
		public void onCancel();
	}
	
	/**
	 * Callback for the yes/no and checkbox dialogs below: true for the positive button, false for
	 * the negative button and, by default, for a cancel.
	 */
	public interface IDialogComfirmListener
	{
		public void onResult(boolean val);
	}
	
	/**
	 * Receives the index and text of the tapped row from showTextListDialog.
	 */
	public interface IDialogSingleListListener
	{
		public void onResult(int pos, String val);
	}
	
	
	/**
	 * Uses the yes and no string resources as button labels and reports a cancel as false.
	 */
	public static void showConfirmTextDialog(Context ctx, String val, String title, IDialogComfirmListener listener)
	{
		showConfirmTextDialog(ctx, val, title,
				ctx.getResources().getString(R.string.yes), 
				ctx.getResources().getString(R.string.no), true, listener);
	}
	
	/**
	 * When doPassthrough is true, no dialog appears and the listener receives passthroughVal at
	 * once, on the calling thread, before this method returns.
	 */
	public static void showConfirmTextDialog(boolean doPassthrough, boolean passthroughVal, Context ctx, String val, String title, IDialogComfirmListener listener)
	{
		if (doPassthrough)
		{
			listener.onResult(passthroughVal);
		}else
		{
			showConfirmTextDialog(ctx, val, title,
					ctx.getResources().getString(R.string.yes), 
					ctx.getResources().getString(R.string.no), true, listener);
		}
	}
	
	/**
	 * Takes custom button labels; a cancel still reports false.
	 */
	public static void showConfirmTextDialog(Context ctx, String val, String title, String pos, String neg, IDialogComfirmListener listener)
	{
		showConfirmTextDialog(ctx, val, title, pos, neg, true, listener);
	}
	
	/**
	 * Each button reports to the listener only if it is non-null, then dismisses. The listener is
	 * called before the dialog closes, so it runs while the dialog is still on screen.
	 */
	public static void showConfirmTextDialog(Context ctx, String val, String title, String pos, String neg, final boolean falseIfCancel, final IDialogComfirmListener listener)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle(title);
		alert.setMessage(val);
		alert.setNegativeButton(neg, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) {
				if (listener != null)
					listener.onResult(false);
				dialog.dismiss();
			  }
			});
		 
		alert.setPositiveButton(pos, new DialogInterface.OnClickListener() 
		{
		  public void onClick(DialogInterface dialog, int whichButton) {
			if (listener != null)
			  listener.onResult(true);
			dialog.dismiss();
		  }
		});
		// Runs when the dialog is cancelled instead of answered by a button; with falseIfCancel
		// false, the listener hears nothing about a cancel.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				if (falseIfCancel)
				{
					if (listener != null)
						listener.onResult(false);
				}else
				{
					dialog.dismiss();
				}
			}
		});
		alert.show();
	}
	

	/**
	 * Resource-id variant: msg and title are turned into strings, then the default yes/no labels
	 * apply.
	 */
	public static void showConfirmTextDialog(Context ctx, int msg, int title, final IDialogComfirmListener listener)
	{
		showConfirmTextDialog(ctx, ctx.getResources().getString(msg), ctx.getResources().getString(title), listener);
	}
	

	/**
	 * Message dialog with one OK button and no callback, so the caller learns nothing about when
	 * it closes.
	 */
	public static void showTextDialog(Context ctx, String val, String title)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle(title);
		alert.setMessage(val);
		alert.setPositiveButton(ctx.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() 
		{
		  public void onClick(DialogInterface dialog, int whichButton) {
		    dialog.dismiss();
		  }
		});
		alert.show();
	}
	
	public static void showTextDialog(Context ctx, String val, int title)
	{
		showTextDialog(ctx, val, ctx.getResources().getString(title));
	}
	
	
	/**
	 * The listener gets the checkbox state only when OK is pressed and must be non-null, since it
	 * is called without a check; a cancel reports nothing.
	 */
	public static void showCheckBoxDialog(Context ctx, String mainText, String checkBoxText, final IDialogComfirmListener listener)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);		
		final CheckBoxVerify checkVerify = new CheckBoxVerify(ctx);
		
		// mainText and checkBoxText must not be null. Each text is only set when it is non-empty.
		if (!mainText.equals(""))
			checkVerify.setData(mainText);
		if (!checkBoxText.equals(""))
			((CheckBox) checkVerify.findViewById(R.id.checkbox_verify_showagain_cb)).setText(checkBoxText);
		
		alert.setView(checkVerify);
		alert.setPositiveButton(ctx.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() 
		{
		  public void onClick(DialogInterface dialog, int whichButton) {
		    listener.onResult(checkVerify.isChecked());
		    dialog.dismiss();
		  }
		});
		alert.show();
	}
	
	
	/**
	 * Both buttons first pass the checkbox state to listener, then pass the choice to
	 * performActListner: true for yes, false for no. Both listeners must be non-null, and both
	 * texts are set even when empty.
	 */
	public static void showCheckBoxDialogConfirm(Context ctx, String mainText, String checkBoxText, final IDialogComfirmListener listener, final IDialogComfirmListener performActListner)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);		
		final CheckBoxVerify checkVerify = new CheckBoxVerify(ctx);
		
		checkVerify.setData(mainText);
		((CheckBox) checkVerify.findViewById(R.id.checkbox_verify_showagain_cb)).setText(checkBoxText);
		
		alert.setView(checkVerify);
		alert.setPositiveButton(ctx.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) {
				listener.onResult(checkVerify.isChecked());
				performActListner.onResult(true);
				dialog.dismiss();
		  }
		});
		alert.setNegativeButton(ctx.getResources().getString(R.string.no), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) {
				listener.onResult(checkVerify.isChecked());
				performActListner.onResult(false);
				dialog.dismiss();
		  }
		});
		alert.show();
	}
	
	
	/**
	 * Tapping a row passes its index and text and closes the dialog, so one tap is final; for
	 * items {"A","B","C"}, tapping the second row gives onResult(1, "B"). def is the row that
	 * starts checked.
	 */
	public static void showTextListDialog(Context ctx, final CharSequence[] items, int def, String title, final IDialogSingleListListener listner)
	{
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setSingleChoiceItems(items, def, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				listner.onResult(item, items[item].toString());
			    dialog.dismiss();
			}
		});
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
			}
		});
		builder.create().show();
	}
	
	
	/**
	 * Returns the shown Dialog so the caller can close it later; listener receives raw row clicks,
	 * and this method adds no dismiss of its own.
	 */
	public static Dialog showTextListSingleDialog(Context ctx, final CharSequence[] items, int selected, String title, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setSingleChoiceItems(items, selected, listener);
		Dialog d = builder.create();
		d.show();
		return d;
	}
	
	/**
	 * Adapter-backed single-choice list; selected picks the checked row, and closing is left to
	 * listener or the user.
	 */
	public static void showListAdapterSingleDialog(Context ctx, BaseAdapter items, int selected, String title, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setSingleChoiceItems(items, selected, listener);
		builder.create().show();
	}

	/**
	 * Rows carry no check marks; tapping one passes its index to listener, and the platform then
	 * closes the dialog.
	 */
	public static void showListAdapterDialog(Context ctx, BaseAdapter items, int selected, String title, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setAdapter(items, listener);
		builder.create().show();
	}



	/**
	 * selected gives the starting check state, one entry per item; every toggle goes to listner,
	 * which must track the choices itself.
	 */
	public static void showTextListMultiDialog(Context ctx, String[] items, boolean[] selected, String title, DialogInterface.OnMultiChoiceClickListener listner)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMultiChoiceItems(items, selected, listner);
		builder.create().show();
	}
	
	
	/**
	 * Returns the builder unshown so the caller can add buttons before create() and show().
	 */
	public static AlertDialog.Builder getTextListMultiDialog(Context ctx, String[] items, boolean[] selected, String title, DialogInterface.OnMultiChoiceClickListener listner)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMultiChoiceItems(items, selected, listner);
		return builder;
	}
	
	/**
	 * The OK button only dismisses; the caller learns the choices only from the toggles sent to
	 * listner.
	 */
	public static void showTextListMultiDialogConfirm(Context ctx, String[] items, boolean[] selected, String title, DialogInterface.OnMultiChoiceClickListener listner)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMultiChoiceItems(items, selected, listner);
		builder.setPositiveButton(ctx.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
		  }
		});
		builder.create().show();
	}
	
}
