/*
 * Shows the channel categories from ChannelRepository in a cyclic wheel and hands the chosen one
 * to the host activity's onCategorySelected. onCreate loads the categories and the saved selection
 * before onCreateView builds the adapter that reads them. The wheel starts on the current
 * channel's category, and onResume then moves it to the remembered index. Keys, clicks and
 * scrolling all call showControls so the activity's controls stay visible while browsing, and
 * onPause remembers the wheel position.
 */
package net.dradelio.android.remake;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jtv.android.data.ChannelRepository;
import com.jtv.android.data.Settings;
import com.jtv.android.models.Category;
import com.jtv.android.models.Channel;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

import net.goo.android.R;
import net.dradelio.android.activities.BaseActivity;

public class RemakeCategoriesFragment extends BaseFragment {
    /**
     * Shared base options with corner radius 10, memory and disk caching, EXIF orientation and
     * power-of-two downsampling; getItem clones them for each item to add a load delay.
     */
    public static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(10))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

    @BindView(R.id.g4)
    WheelView wheel;

    private Settings settings;
    private List<Category> categories;

    /**
     * -1 means no remembered position; any other value is a wheel index that onResume restores.
     */
    private int selectedIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.b2, container, false);

        ButterKnife.bind(this, v);

        wheel.setCyclic(true);

        // 96 dp converted to pixels for this screen, for example 192 px at density 2.
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
        wheel.setItemOffset((int) offset);
        wheel.setDrawShadows(false);

        wheel.setViewAdapter(new AbstractWheelAdapter() {
            @Override
            public int getItemsCount() {
                return categories.size();
            }

            @Override
            public View getItem(int index, View lastView, ViewGroup parent) {

                if (lastView == null) {
                    // A recycled item view is reused, and only its text and image are replaced.
                    lastView = getLayoutInflater(null).inflate(R.layout.bz, parent, false);
                }

                TextView textCategoryName = (TextView) lastView.findViewById(R.id.hs);
                ImageView imageCategory = (ImageView) lastView.findViewById(R.id.hp);

                // Each item waits index * 50 ms before loading, so item 4 starts after 200 ms and
                // images appear in a staggered order.
                ImageLoader.getInstance().displayImage(categories.get(index).getImageUrl(), imageCategory, new DisplayImageOptions.Builder()
                        .cloneFrom(imageOptions)
                        .delayBeforeLoading(index * 50)
                        .build(), new WheelImageListener(wheel));

                textCategoryName.setText(categories.get(index).getName());

                return lastView;
            }
        });

        wheel.setFocusable(true);
        wheel.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs for every key event, down or up, before the key is checked.
                remakeActivity().showControls();
                int currentItem = wheel.getCurrentItem();
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            getFragmentManager().popBackStack();
                            return true;

                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_ENTER:
                            selectCategory(wheel.getCurrentItem());
                            return true;

                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Up and down move one item with animation; because the wheel is
                            // cyclic, movement past either end wraps around.
                            wheel.setCurrentItem(currentItem - 1, true);
                            return true;

                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            wheel.setCurrentItem(currentItem + 1, true);
                            return true;
                    }
                }
                return false;
            }
        });
        wheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                remakeActivity().showControls();
                // the wheel is cyclic, so wrap negative indices into range
                int index = itemIndex;
                while (index < 0) {
                    index += categories.size();
                }

                // With 5 categories, itemIndex -2 becomes 3 and itemIndex 7 becomes 7 % 5 = 2.
                selectCategory(index % categories.size());
            }
        });
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                remakeActivity().showControls();
            }
        });

        Channel currentChannel = remakeActivity().getCurrentChannel();
        if (currentChannel != null) {
            Category category = currentChannel.getCategory();
            // indexOf depends on Category equality; a category not in the list leaves the wheel on
            // its default item.
            int index = categories.indexOf(category);
            if (index > -1) {
                wheel.setCurrentItem(index);
            }
        }

        wheel.requestFocus();

        return v;
    }

    private void selectCategory(int index) {
        ((BaseActivity)getActivity()).getSettings().setSelectedCategory(index);
        remakeActivity().onCategorySelected(categories.get(index));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.categories = ChannelRepository.getCategories(false);
        this.settings = ((BaseActivity)getActivity()).getSettings();
        this.selectedIndex = settings.getSelectedCategory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView's positioning, so a remembered index wins over the current
        // channel's category.
        if (selectedIndex != -1) {
            wheel.setCurrentItem(selectedIndex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Kept only in the field; settings are written only in selectCategory.
        this.selectedIndex = wheel.getCurrentItem();
    }
}
