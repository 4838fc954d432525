/*
 * Robolectric tests that check the SDK's generated resource ids against the resources they load.
 * The ids helper reads each public field of an R nested class into a name-to-id map, and each test
 * walks one or all of those maps. The tests check that every id resolves to a resource of the same
 * name, and that strings, colors, dimens, drawables, layouts and styles each load with sensible
 * values. The tests share only the application context and its resources.
 */
package com.belrenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This relies on context being set first, since field initializers run in textual order.
     */
    private final Resources resources = context.getResources();

    /**
     * Calls getInt(null) on each public field, so every field must be static and int-readable, or
     * the test throws. The LinkedHashMap keeps the order that getFields returns.
     */
    private static Map<String, Integer> ids(Class<?> type) throws IllegalAccessException {
        Map<String, Integer> ids = new LinkedHashMap<>();
        for (Field field : type.getFields()) {
            ids.put(field.getName(), field.getInt(null));
        }
        return ids;
    }

    @Test
    public void everyFieldResolvesToItsOwnResource() throws Exception {
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Map.Entry<String, Integer> id : ids(type).entrySet()) {
                // A field foo in R.string must resolve to "com.belrenor.sdk:string/foo", which
                // catches an id that points at another entry.
                assertEquals("com.belrenor.sdk:" + type.getSimpleName() + "/" + id.getKey(),
                        resources.getResourceName(id.getValue()));
                count++;
            }
        }
        // This is the total number of fields across all nested classes, so adding or removing any
        // resource changes it.
        assertEquals(739, count);
    }

    @Test
    public void stringsHaveText() throws Exception {
        for (Map.Entry<String, Integer> id : ids(R.string.class).entrySet()) {
            String text = context.getString(id.getValue());
            assertTrue(id.getKey(), !text.isEmpty() && !text.equals(id.getKey()));
        }
    }

    @Test
    public void colorsNamedByValueHaveThatValue() throws Exception {
        for (Map.Entry<String, Integer> id : ids(R.color.class).entrySet()) {
            int color = context.getColor(id.getValue());
            // With no underscore, lastIndexOf gives -1 and the whole name is used; "x_ff0000"
            // gives "ff0000", which must equal 0xFFFF0000.
            String hex = id.getKey().substring(id.getKey().lastIndexOf('_') + 1);
            if (hex.matches("[0-9a-f]{6}|[0-9a-f]{8}")) {
                assertEquals(id.getKey(), Color.parseColor("#" + hex), color);
            }
        }
    }

    @Test
    public void dimensArePositive() throws Exception {
        for (Map.Entry<String, Integer> id : ids(R.dimen.class).entrySet()) {
            assertTrue(id.getKey(), resources.getDimension(id.getValue()) > 0);
        }
    }

    @Test
    public void drawablesLoad() throws Exception {
        for (int id : ids(R.drawable.class).values()) {
            assertNotNull(context.getDrawable(id));
        }
    }

    @Test
    public void layoutsInflateIntoAParent() throws Exception {
        FrameLayout parent = new FrameLayout(context);
        for (int id : ids(R.layout.class).values()) {
            // With attachToRoot false, the parent only supplies layout params. The cast needs
            // every layout root to be a FrameLayout.
            FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(id, parent, false);
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        }
    }

    @Test
    public void stylesApplyToATheme() throws Exception {
        for (Map.Entry<String, Integer> id : ids(R.style.class).entrySet()) {
            // A fresh theme per style keeps earlier styles out of toString. The trailing comma
            // means a name that is a prefix of another, such as "A" in "A_B", does not match.
            Resources.Theme theme = resources.newTheme();
            theme.applyStyle(id.getValue(), true);
            // A theme lists the styles applied to it by name; an id with no style has none.
            assertTrue(id.getKey(), theme.toString().contains("style/" + id.getKey() + ","));
        }
    }

    @Test
    public void filePathsParse() throws Exception {
        XmlResourceParser parser = resources.getXml(R.xml.sdm_file_paths);
        parser.next(); // START_DOCUMENT
        // nextTag skips whitespace to the root start tag, then to its first child.
        parser.nextTag();
        assertEquals("paths", parser.getName());
        parser.nextTag();
        assertEquals(".", parser.getAttributeValue(null, "path"));
    }
}
