/*
 * Seeds the database with one category of two channels through DatabaseHelper.replaceChannels and
 * opens TestViewActivity. It then checks that the wheel g4 shows the first channel and steps
 * through both with the D-pad. The wheel wraps from the last channel back to the first.
 */
package net.dradelio.android.activities;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.TextView;

import com.jtv.android.models.Category;
import com.jtv.android.models.Channel;
import com.jtv.android.utils.DatabaseHelper;

import java.util.Arrays;
import java.util.Collections;

import kankan.wheel.widget.WheelView;

import net.goo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestViewActivityTest {

    /**
     * Reads the label of the wheel's middle child, which is taken as the selected item; with 5
     * children, for instance, index 5 / 2 = 2 is the centre.
     */
    private static String currentText(WheelView wheel) {
        return ((TextView) wheel.getChildAt(wheel.getChildCount() / 2)).getText().toString();
    }

    private static void press(WheelView wheel, int keyCode) {
        // Only a key-down event is dispatched, with no matching key-up.
        wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void wheelHoldsTheStoredChannels() {
        Category category = new Category();
        category.setId(1);
        category.setName("News");
        category.setChannels(Arrays.asList(new Channel(1, "One", "one", ""), new Channel(2, "Two", "two", "")));
        // This must run before the activity is set up, so the wheel is filled from these two
        // channels.
        DatabaseHelper.replaceChannels(Collections.singletonList(category));

        WheelView wheel = Robolectric.setupActivity(TestViewActivity.class).findViewById(R.id.g4);

        assertEquals("One", currentText(wheel));
        press(wheel, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Two", currentText(wheel));
        press(wheel, KeyEvent.KEYCODE_DPAD_DOWN);
        // A second step down from Two shows One again, so the wheel wraps past its last item.
        assertEquals("One", currentText(wheel));
    }
}
