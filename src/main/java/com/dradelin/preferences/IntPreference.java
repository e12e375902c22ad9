/*
 * EditTextPreference that reads and writes its value as an int in shared preferences, converting
 * to and from the text the dialog edits.
 */
package com.dradelin.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * A number entry that stores its value as an int, for the keys the launcher reads with getInt.
 * An entry that is not a number is not stored.
 */
public class IntPreference extends EditTextPreference {
	public IntPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
		// Without this check, an unset key would show as 0 instead of the default.
		if(!getSharedPreferences().contains(getKey()))
			return defaultReturnValue;
		return String.valueOf(getPersistedInt(0));
	}

	@Override
	protected boolean persistString(String value) {
		try {
			// Non-numeric text, such as an empty field or a number beyond int range, returns false
			// and writes nothing.
			return persistInt(Integer.parseInt(value));
		} catch(NumberFormatException e) {
			return false;
		}
	}
}
