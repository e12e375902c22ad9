/*
 * Launcher entry for an installed activity, carried both as database columns and through Java
 * serialization. setActivity builds the launcher intent; writeObject flattens the label to text
 * and sends the intent as a URI string after the listed fields, and readObject parses it back in
 * the same order. Icon, ResolveInfo and filtered are not kept and must be set again after loading.
 */
package com.dradelin.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.dradelin.database.BaseDatabaseItem;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.net.URISyntaxException;

/**
 * An installed activity as the launcher lists it. The public non-transient fields are the columns
 * of its table (QMDatabaseHelper.createTable); the drawable, the ResolveInfo and the filtered flag
 * are rebuilt at run time.
 */
public class ApplicationInfo extends BaseDatabaseItem {
	private static final long serialVersionUID = 1L;

	/** Transient so that it is not taken for a column. */
	public static final transient String TABLE = "applicationinfo";

	/**
	 * FileModel keeps these fields; intent is not Serializable and travels as its URI
	 * (writeObject/readObject), so that an app read back from the file still launches.
	 */
	private static final ObjectStreamField[] serialPersistentFields = {
		new ObjectStreamField("title", CharSequence.class),
		new ObjectStreamField("iconPath", String.class),
		new ObjectStreamField("packageName", String.class),
		new ObjectStreamField("name", String.class),
		new ObjectStreamField("version", String.class),
		new ObjectStreamField("date", long.class),
		new ObjectStreamField("row", int.class),
		new ObjectStreamField("col", int.class),
		new ObjectStreamField("atlas", int.class) };

	public CharSequence title;
	public Intent intent;
	public transient Drawable icon;
	public String iconPath;
	public transient boolean filtered;
	public String packageName;
	public String name;
	public String version;
	/** Last launch time, read for the "recent launch" sort. */
	public long date;
	public int row;
	public int col;
	public int atlas;
	public transient ResolveInfo info;

	void setActivity(ComponentName className, int launchFlags) {
		// Builds an explicit MAIN/LAUNCHER intent for className; setFlags replaces any flags
		// instead of adding to them.
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// a styled label is not Serializable; its text is
		if (title != null)
			title = title.toString();
		// defaultWriteObject writes only the fields named in serialPersistentFields; the intent
		// follows as one extra object.
		out.defaultWriteObject();
		out.writeObject(intent != null ? intent.toUri(0) : null);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Read right after the fields, matching the write order; a null stands for an item written
		// without an intent.
		String uri = (String) in.readObject();
		try {
			intent = uri != null ? Intent.parseUri(uri, 0) : null;
		} catch (URISyntaxException e) {
			// A URI that does not parse fails the whole read, with the bad text as the message.
			throw new InvalidObjectException(uri);
		}
	}
}
