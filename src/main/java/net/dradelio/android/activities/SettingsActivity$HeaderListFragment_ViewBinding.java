/*
 * Connects a HeaderListFragment to its inflated view. The constructor looks up the required list
 * view, stores it in the fragment's headerList field, and routes item clicks to the fragment's
 * onItemClick with only the row position. unbind may run once after construction: it clears the
 * field, the click listener and its own references, and a second call throws.
 */
package net.dradelio.android.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsActivity$HeaderListFragment_ViewBinding implements Unbinder
{
    private SettingsActivity.HeaderListFragment target;
    private View headerListView;

    public SettingsActivity$HeaderListFragment_ViewBinding(final SettingsActivity.HeaderListFragment target, View source)
    {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, net.goo.android.R.id.hc, "field 'headerList' and method 'onItemClick'");
        target.headerList = Utils.castView(view, net.goo.android.R.id.hc, "field 'headerList'", ListView.class);
        headerListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                target.onItemClick(position);
            }
        });
    }

    @Override
    public void unbind()
    {
        SettingsActivity.HeaderListFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        else
        {
            // Clearing target first is what sends a repeated unbind into the exception branch
            // above.
            this.target = null;

            target.headerList = null;

            ((AdapterView<?>) headerListView).setOnItemClickListener(null);
            headerListView = null;
        }
    }
}
