/*
 * Checks, under Robolectric, that two calls of addOrUpdatePopularityCount for one package under a
 * German default locale leave the first row that getApplications returns with popularity 2 and a
 * date it reads back as a millisecond time no earlier than the test start.
 */
package com.dradelin.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradelin.models.LauncherApplication;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseModelContentResolverTest {

	/** A second launch counts up and keeps the date a time that getApplications reads, in any locale. */
	@Test
	public void secondLaunchKeepsDateAsTime() {
		DatabaseModelContentResolver model = new DatabaseModelContentResolver(RuntimeEnvironment.getApplication());
		// the columns of LauncherApplication.KEY_LIST
		model._dbHelper.getWritableDatabase().execSQL("CREATE TABLE applications (_id INTEGER PRIMARY KEY,"
				+ "package TEXT,name TEXT,date INTEGER,iindex INTEGER,popularity INTEGER,atlas INTEGER,row INTEGER,col INTEGER)");
		// Taken before both launches, so any date stored as the current time must be at least this
		// value.
		long before = System.currentTimeMillis();
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // dates written as 16.12.2026, 01:35:05
		try {
			model.addOrUpdatePopularityCount("com.example.mail");
			model.addOrUpdatePopularityCount("com.example.mail");
		} finally {
			// Restored in finally so a failing call cannot leave the German locale set for later
			// tests in the same JVM.
			Locale.setDefault(locale);
		}

		LauncherApplication app = model.getApplications().get(0);
		// Two calls must count up one row to 2; a second row starting at 1 would fail here.
		assertEquals(2, app._popularity);
		assertTrue(app._date >= before);
	}
}
