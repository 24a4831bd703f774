/*
 * Tests SelectorUtil building a StateListDrawable when no pressed drawable is given, and
 * FileIOUtil.parseXmlFile reading a tag and text that both span line breaks.
 */
package com.belvilio.sdk.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class SelectorJobsTest {

    @Test
    public void aSelectorWithNoPressedDrawableStillDrawsItsPlainOne() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A null pressed drawable still has to leave a plain drawable that is selected for the
        // enabled state.
        StateListDrawable selector = SelectorUtil.createSelectorDrawable(ctx, "unlock_login_facebook", null);
        selector.setState(new int[] {android.R.attr.state_enabled});
        assertNotNull(selector.getCurrent());
    }

    @Test
    public void anXmlFileKeepsTagsAndTextThatSpanLines() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "items.xml");
        FileWriter out = new FileWriter(file);
        // A newline splits the tag before its attribute, and the text "one\ntwo" crosses a line.
        // The parser must keep both intact.
        out.write("<item\nname=\"gold\">one\ntwo</item>\n");
        out.close();
        XmlPullParser parser = FileIOUtil.parseXmlFile(file);
        parser.nextTag();
        assertEquals("gold", parser.getAttributeValue(null, "name"));
        assertEquals("one\ntwo", parser.nextText());
    }
}
