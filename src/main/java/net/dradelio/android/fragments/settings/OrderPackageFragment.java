/*
 * Builds the page as a bare ListView that stays empty until the package names arrive, then orders
 * a tapped name through the data manager. The package load and each order report back only by
 * toast. StatusResponse parses each order's reply body before the toast is chosen.
 */
package net.dradelio.android.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jtv.android.data.DataManager;
import com.jtv.android.util.StatusResponse;

import java.util.List;

import net.dradelio.android.activities.BaseActivity;
import net.goo.android.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings page listing the packages that the service offers; choosing one orders it for the
 * account. An order stays unpaid until it is paid, and the account page shows it so. Replies use
 * the list's context, which stays valid after the page is left.
 */
public class OrderPackageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final DataManager dataManager = ((BaseActivity) getActivity()).getDataManager();
        // Created before the load starts, so the callback can fill it and use its context.
        final ListView list = new ListView(getActivity());

        dataManager.loadPackages(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (response.isSuccessful()) {
                    // The body is the list of package names, and each row shows one of them.
                    list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, response.body()));
                } else {
                    // A non-2xx reply is routed to onFailure with no Throwable, so both cases show
                    // the same az toast.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                Toast.makeText(list.getContext(), R.string.az, Toast.LENGTH_SHORT).show();
            }
        });

        // Set at once; while the list is empty there is no row to tap.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is the package name string itself, and it is passed as is to
                // orderPackage.
                dataManager.orderPackage((String) parent.getItemAtPosition(position), new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Status 0 is the only success.
                        boolean ordered = response.isSuccessful() && StatusResponse.parse(response.body()).getStatus() == 0;
                        // For example, a 2xx reply whose body parses to status 1 still shows
                        // order_failed.
                        Toast.makeText(list.getContext(), ordered ? R.string.order_placed : R.string.order_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A call that fails outright shows the same order_failed toast as a
                        // refused order.
                        Toast.makeText(list.getContext(), R.string.order_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return list;
    }
}
