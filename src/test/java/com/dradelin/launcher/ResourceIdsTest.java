/*
 * Checks that the handwritten ids in com.dradelin.launcher.R and com.dradelin.DradeLin3DEngine.R
 * agree with the resources Robolectric loads and with the R.java that aapt generates under
 * target/aapt-r. The second test parses that generated file with regular expressions, one nested
 * class at a time, and compares each int field, through reflection, with the field of the same
 * name in both handwritten classes.
 */
package com.dradelin.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource package that aapt builds answers the ids of both handwritten R classes. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void launcherStringIsFoundByItsHandwrittenId() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Applications", context.getString(R.string.group_applications));
        // Both handwritten classes must give this string the same id.
        assertEquals(R.string.group_applications,
                com.dradelin.DradeLin3DEngine.R.string.group_applications);
    }

    /** Every id that aapt gives a resource is the id the handwritten R classes name. */
    @Test
    public void aaptIdsMatchHandwrittenR() throws Exception {
        // Relative path, so the test must run from the module directory after aapt has written
        // this file.
        Path aaptR = Paths.get("target/aapt-r/com/dradelin/DradeLin3DEngine/R.java");
        String source = new String(Files.readAllBytes(aaptR), "UTF-8");
        // The body pattern stops at the first closing brace, so it works only while a class body
        // holds no braces of its own.
        Matcher classes = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(source);
        int checked = 0;
        while (classes.find()) {
            // styleable is skipped because in aapt output it holds int[] initialisers in braces,
            // which the pattern above would cut short.
            if (classes.group(1).equals("styleable"))
                continue;
            // Only lowercase hex values match; for example, "int foo=0x1a;" gives the name foo and
            // the value 26.
            Matcher fields = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(classes.group(2));
            while (fields.find()) {
                int id = Integer.decode(fields.group(2));
                for (Class<?> r : new Class<?>[] {com.dradelin.DradeLin3DEngine.R.class, R.class}) {
                    // Nested classes are named with $, as in R$string; a missing nested class
                    // throws ClassNotFoundException and fails the test.
                    Class<?> type = Class.forName(r.getName() + "$" + classes.group(1));
                    Field field;
                    try {
                        field = type.getField(fields.group(1));
                    } catch (NoSuchFieldException e) {
                        // launcher.R names a part of the resources; the engine's R names them all.
                        assertEquals(R.class, r);
                        continue;
                    }
                    assertEquals(r.getName() + "." + classes.group(1) + "." + fields.group(1),
                            id, field.getInt(null));
                }
                // Counted once per aapt id, after both R classes have been checked.
                checked++;
            }
        }
        // Fails if the patterns matched nothing, which would otherwise let both loops pass without
        // checking anything.
        assertTrue(checked > 0);
    }
}
