/*
 * Tests BaseModelManager.load, which creates an object of the class given by name and fills its
 * fields from getValue, here backed by a map. One case covers a primitive long and an ArrayList
 * field. The other covers a private field next to a static final constant that load must leave
 * alone.
 */
package com.dradelin.models;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BaseModelManagerTest {
	public static class Launch {
		public long date;
		public ArrayList<String> tags;
	}

	public static class Named {
		/**
		 * The map has no VERSION key, and the test needs load to leave this constant unset and not
		 * fail on it.
		 */
		public static final int VERSION = 1;
		private String name;
	}

	@Test
	public void loadsFieldsOfTypesWithoutASetterOfTheirOwn() throws Exception {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("date", 5L);
		values.put("tags", new ArrayList<String>(Collections.singletonList("mail")));

		Launch launch = (Launch) load(Launch.class, values);
		assertEquals(5L, launch.date);
		assertEquals("mail", launch.tags.get(0));
	}

	@Test
	public void loadsPrivateFieldsAndLeavesConstants() throws Exception {
		Named named = (Named) load(Named.class, Collections.<String, Object>singletonMap("name", "Mail"));
		assertEquals("Mail", named.name);
	}

	/**
	 * Wraps the map in an anonymous BaseModelManager, so getValue answers with the map entry or
	 * null for a missing key.
	 */
	private static Object load(Class<?> type, final Map<String, Object> values) throws Exception {
		return new BaseModelManager() {
			@Override
			public Object getValue(String key) {
				return values.get(key);
			}

			// Left empty because these tests check only what load returns.
			@Override
			public void save(Object model) {
			}
		}.load(type.getName());
	}
}
