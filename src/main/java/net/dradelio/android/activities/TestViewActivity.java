/*
 * Shows the channels of the first category on a cyclic wheel, lets the D-pad move it one item at a
 * time, and logs each change. With no categories, the wheel is filled with 1000 placeholder
 * channels so it can still be scrolled.
 */
package net.dradelio.android.activities;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.jtv.android.models.Category;
import com.jtv.android.models.Channel;
import com.jtv.android.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class TestViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(net.goo.android.R.layout.ah);

        final WheelView wheel = (WheelView) findViewById(net.goo.android.R.id.g4);

        wheel.setCyclic(true);
        // The item offset is 48 dp converted to pixels for the current screen density, for example
        // 96 px at density 2.0.
        wheel.setItemOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));

        List<Category> categories = DatabaseHelper.getCategories(true);
        final List<Channel> channels = new ArrayList<>();
        try {
            channels.addAll(categories.get(0).getChannels());
        } catch (IndexOutOfBoundsException e) {
            for (int i = 0; i < 1000; i++) {
                channels.add(new Channel(i, "test", "test", "test"));
            }
        }
        wheel.setViewAdapter(new ArrayWheelAdapter<Channel>(this, channels.toArray(new Channel[0])));

        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                // newValue is an index into channels, the same list the adapter array was built
                // from.
                Log.d("WheelTest", "onChanged: " + channels.get(newValue).toString());
            }
        });
        wheel.setFocusable(true);
        wheel.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events of the two arrows are consumed. Other keys and key-up
                // events return false, so normal handling goes on.
                int currentPosition = wheel.getCurrentItem();
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            wheel.setCurrentItem(currentPosition + 1, true);
                            break;

                        case KeyEvent.KEYCODE_DPAD_UP:
                            wheel.setCurrentItem(currentPosition - 1, true);
                            break;

                        default:
                            return false;
                    }

                    return true;
                }

                return false;
            }
        });
        // Focus lets the wheel receive D-pad events without a touch first.
        wheel.requestFocus();
    }
}
