/*
 * Hosts the settings screen: a header list of page titles and a content pane holding the page
 * chosen from it. A click on the list reaches showPage through the HeaderSelectionListener this
 * activity implements, and showPage swaps in a preference fragment or opens the system settings.
 * In multi-window mode the list and the page share one container and each page goes on the back
 * stack, so Back returns to the list. Summaries update through one shared listener, and a change
 * of the theme key restarts the app through ThemeSelectorActivity.
 */
package net.dradelio.android.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jtv.android.data.DataManager;
import com.jtv.android.models.Server;
import com.jtv.android.models.UserDetails;
import com.jtv.android.models.UserInfo;
import com.jtv.android.models.UserPackage;
import com.jtv.android.utils.DatabaseHelper;
import com.jtv.android.utils.SettingsHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import net.dradelio.android.QHDApplication;
import net.dradelio.android.activities.main.LoginActivity;
import net.dradelio.android.activities.main.UpdateActivity;
import net.dradelio.android.listeners.HeaderSelectionListener;
import net.dradelio.android.fragments.settings.LanguageSelectionFragment;
import net.dradelio.android.fragments.settings.OrderPackageFragment;
import net.dradelio.android.fragments.settings.SettingsSubPageFragment;
import net.dradelio.android.services.ChannelUpdateService;

public class SettingsActivity extends BaseActivity implements HeaderSelectionListener
{
    /**
     * Index of the page now shown. It starts at 0 because onCreate preloads the account page
     * outside multi-window mode.
     */
    private int currentPage = 0;

    /**
     * Shared by every fragment through bindSummary. For a ListPreference the summary is the label
     * that matches the value: value "2" with entry values {"1","2"} gives index 1 and shows the
     * second entry, and a value not in the list gives -1 and clears the summary. Other preferences
     * show the raw string. Returning true lets the library store the new value.
     */
    private static Preference.OnPreferenceChangeListener summaryUpdater = new Preference.OnPreferenceChangeListener()
    {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value)
        {
            String stringValue = value.toString();

            if (preference instanceof ListPreference)
            {
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(stringValue);

                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
            }
            else
            {
                preference.setSummary(stringValue);
            }

            return true;
        }
    };

    /**
     * Watches the default shared preferences while the activity is resumed. A change of the theme
     * key starts ThemeSelectorActivity, which opens the home screen for the new theme, and
     * finishAffinity closes this activity and those below it with the same affinity, so no screen
     * built with the old theme stays open.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener themeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
            if (key.equals("theme"))
            {
                Intent i = new Intent(getApplicationContext(), ThemeSelectorActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finishAffinity();
            }
        }
    };

    @Override
    public void showPage(int page)
    {
        // In the normal layout, picking the page already shown does nothing. In multi-window mode
        // the page covers the list itself, so it must be pushed again even when the index is
        // unchanged.
        if (currentPage != page || inMultiWindow)
        {
            // Positions follow the order of the title array shown in HeaderListFragment, so that
            // array and these cases must change together.
            switch (page)
            {
                case 0:
                    replaceFragment(new AccountPreferenceFragment());
                    break;

                case 1:
                    replaceFragment(new ServerPreferenceFragment());
                    break;

                case 2:
                    replaceFragment(new LanguageSelectionFragment());
                    break;

                case 3:
                    replaceFragment(new GeneralPreferenceFragment());
                    break;

                case 4:
                    // Opens the system settings screen instead of a fragment. currentPage still
                    // becomes 4, so in the normal layout tapping that row again does nothing.
                    startWithTransition(new Intent(Settings.ACTION_SETTINGS), net.goo.android.R.anim.q, net.goo.android.R.anim.r);
                    break;

                case 5:
                    replaceFragment(new OrderPackageFragment());
                    break;
                case 6:
                    replaceFragment(new SettingsSubPageFragment());
                    break;
            }

            // Set for any index, including ones with no case, which leave the pane unchanged.
            currentPage = page;
        }
    }

    private FragmentManager fragmentManager;
    /**
     * Captured once in onCreate. replaceFragment reads the current mode itself instead.
     */
    private boolean inMultiWindow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        inMultiWindow = false;
        // isInMultiWindowMode exists only from API 24 (N), so older devices are always treated as
        // single-window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            inMultiWindow = isInMultiWindowMode();
        }

        // The multi-window layout puts the list in the content container. The normal layout gives
        // the list and the content separate containers.
        setContentView(inMultiWindow ? net.goo.android.R.layout.af : net.goo.android.R.layout.ae);

        fragmentManager = getSupportFragmentManager();

        // Outside multi-window mode the account page appears at once beside the list, which
        // matches currentPage 0. In multi-window mode only the list shows until a header is
        // picked.
        if (!inMultiWindow)
        {
            replaceFragment(new AccountPreferenceFragment());
        }

        // No back stack entry is added for the list, so Back from the list leaves the activity.
        fragmentManager.beginTransaction().replace(inMultiWindow ? net.goo.android.R.id.et : net.goo.android.R.id.g1, new HeaderListFragment()).commit();

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, null, null);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Unregistered on pause and registered again on resume, so a theme change restarts the app
        // only while this screen is in front.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(themeListener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(themeListener);
    }

    /**
     * Puts a page into the content container with enter and exit animations. The multi-window
     * state is read at call time, so a switch into or out of multi-window mode after onCreate is
     * honoured here.
     */
    private void replaceFragment(Fragment fragment)
    {
        boolean inMultiWindow = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? isInMultiWindowMode() : false);

        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .setCustomAnimations(net.goo.android.R.anim.q, net.goo.android.R.anim.r, net.goo.android.R.anim.q, net.goo.android.R.anim.r)
                .replace(net.goo.android.R.id.et, fragment);

        if (inMultiWindow)
        {
            // Only in multi-window mode, where the page covers the header list, is the step kept
            // on the back stack, so Back pops to the list.
            transaction.addToBackStack(null);
        }

        transaction.commit();
    }

    /**
     * Shows the page titles and reports a tapped row to the host activity. The field and the click
     * binding come from SettingsActivity$HeaderListFragment_ViewBinding through ButterKnife.bind.
     */
    public static class HeaderListFragment extends Fragment
    {
        @BindView (net.goo.android.R.id.hc)
        ListView headerList;

        private HeaderSelectionListener listener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(net.goo.android.R.layout.bh, container, false);
            // headerList stays null until bind fills it, so binding must come before the adapter
            // is set.
            ButterKnife.bind(this, view);

            String[] titles = this.getResources().getStringArray(net.goo.android.R.array.c);

            headerList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));

            return view;
        }

        @Override
        public void onAttach(Context context)
        {
            super.onAttach(context);

            // A host that does not implement the interface leaves listener null, and clicks are
            // then ignored.
            if (context instanceof HeaderSelectionListener)
            {
                listener = (HeaderSelectionListener) context;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onDetach()
        {
            super.onDetach();
            // Dropped on detach so that a late click does not reach the old host.
            listener = null;
        }

        /**
         * The position passed to showPage is the list row index, which matches the order of the
         * title array.
         */
        @OnItemClick (net.goo.android.R.id.hc)
        void onItemClick(int position)
        {
            if (listener != null)
            {
                listener.showPage(position);
            }
        }
    }

    /**
     * Subclasses add their XML in onCreate with addPreferencesFromResource, so this creation hook
     * is left empty.
     */
    public static class BasePreferenceFragment extends PreferenceFragmentCompat
    {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {

        }

        /**
         * Sets the stored text and copies it into the summary, so the value shows without opening
         * the editor.
         */
        protected void setEditTextValue(EditTextPreference textPreference, String value)
        {
            textPreference.setText(value);
            textPreference.setSummary(value);
        }
    }

    /**
     * Preference page that can hide its list behind a centred spinner while data loads.
     */
    public static class LoadingPreferenceFragment extends BasePreferenceFragment
    {
        private ProgressBar progressBar;
        private LinearLayout contentView;

        /**
         * These two let showLoading be called before the view exists, as AccountPreferenceFragment
         * does from onCreate. The state is remembered and applied once onCreateView has built the
         * views.
         */
        private boolean viewCreated = false;
        private boolean loadingState = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // The library's root view is wrapped in a FrameLayout so the spinner can sit on top of
            // it.
            contentView = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);

            FrameLayout loadingLayout = new FrameLayout(getContext());
            loadingLayout.addView(contentView);

            progressBar = new ProgressBar(getContext());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            loadingLayout.setLayoutParams(params);

            FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            loadingParams.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(loadingParams);

            loadingLayout.addView(progressBar);

            viewCreated = true;

            // Applies any state that was requested before the view existed.
            showLoading(loadingState);

            return loadingLayout;
        }

        /**
         * Switches which of the spinner and the list is visible when the views exist. The state is
         * stored either way for onCreateView.
         */
        protected void showLoading(boolean state)
        {
            if (viewCreated)
            {
                if (state)
                {
                    progressBar.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.INVISIBLE);

                }
                else
                {
                    progressBar.setVisibility(View.INVISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                }
            }

            loadingState = state;
        }
    }

    /**
     * Shows the account fetched from DataManager. The fragment is the Callback for getUserInfo and
     * fills the preferences from the reply; it also lists packages and handles renaming and
     * logout.
     */
    public static class AccountPreferenceFragment extends LoadingPreferenceFragment implements Preference.OnPreferenceChangeListener, Callback<UserInfo>
    {
        private DataManager dataManager;
        private Preference usernamePref;
        private EditTextPreference namePref;
        private Preference mailPref;
        private Preference logoutPref;
        private PreferenceCategory packagesCategory;
        private Preference ticketPref;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(net.goo.android.R.xml.b);
            if (getView() != null)
            {
                getView().setVisibility(View.INVISIBLE);
            }

            // These keys must match those in the XML loaded above.
            usernamePref = findPreference("text_username");
            namePref = (EditTextPreference) findPreference("text_name");
            mailPref = findPreference("text_mail");
            logoutPref = findPreference("button_logout");
            packagesCategory = (PreferenceCategory) findPreference("packages_list");
            ticketPref = findPreference("text_movie_ticket");

            // On a successful reply the logout stops the channel update service, clears the image
            // memory cache and starts LoginActivity, while finishAffinity closes the settings
            // screens. A non-2xx reply or a network failure only shows a toast.
            logoutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {

                    ((QHDApplication) getActivity().getApplication()).getDataManager()
                                                           .logout(new Callback<String>()
                                                               {
                                                                   private void showLogoutError()
                                                                   {
                                                                       Toast.makeText(getActivity(), "Failed to logout.", Toast.LENGTH_SHORT)
                                                                            .show();
                                                                   }

                                                                   @Override
                                                                   public void onResponse(Call<String> call, Response<String> response)
                                                                   {
                                                                       if (response.isSuccessful())
                                                                       {
                                                                           getActivity().stopService(new Intent(getActivity(), ChannelUpdateService.class));
                                                                           com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();

                                                                           Intent i = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                                                                           i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                           startActivity(i);
                                                                           // overridePendingTransition must follow
                                                                           // startActivity to apply to that launch.
                                                                           getActivity().overridePendingTransition(net.goo.android.R.anim.q, net.goo.android.R.anim.r);

                                                                           getActivity().finishAffinity();
                                                                       }
                                                                       else
                                                                       {
                                                                           showLogoutError();
                                                                       }
                                                                   }

                                                                   @Override
                                                                   public void onFailure(Call<String> call, Throwable t)
                                                                   {
                                                                       showLogoutError();
                                                                   }
                                                               }
                                                           );

                    return true;
                }
            });
            // Only the name is editable. The other preferences only display summaries.
            namePref.setOnPreferenceChangeListener(this);

            dataManager = ((QHDApplication) getActivity().getApplication()).getDataManager();
            // The request is asynchronous. The spinner goes up right after it and comes down in
            // onResponse or onFailure.
            dataManager.getUserInfo(this);

            showLoading(true);
        }

        /**
         * Replies are ignored once the host activity is gone or finishing, since new Preference
         * objects and getString need a live context. On success the details fill the summaries,
         * the username is also saved in SettingsHelper, and the package category is rebuilt.
         */
        @Override
        public void onResponse(Call<UserInfo> call, Response<UserInfo> response)
        {
            FragmentActivity activity = getActivity();

            if (response.isSuccessful() && activity != null && !activity.isFinishing())
            {
                UserInfo userInfo = response.body();
                if (userInfo != null)
                {
                    showLoading(false);

                    UserDetails details = userInfo.getDetails();

                    usernamePref.setSummary(details.getUsername());
                    ((BaseActivity) getActivity()).getSettingsHelper().setUsername(details.getUsername());
                    setEditTextValue(namePref, details.getName());
                    mailPref.setSummary(details.getEmail());

                    // Cleared first so that a repeated reply does not list the packages twice.
                    packagesCategory.removeAll();
                    ticketPref.setSummary(String.valueOf(details.getMovieTickets()));

                    for (UserPackage pack : userInfo.getPackages())
                    {
                        if (activity != null)
                        {
                            Preference pref = new Preference(activity);
                            pref.setTitle(pack.getName());

                            int packageState = pack.getState();
                            CharSequence statusText = null;
                            // State 0 shows the expiration text in opaque red (0xffff0000 is ARGB
                            // with full alpha). State 2 shows a fixed string resource, and state 3
                            // or any other state shows the plain expiration text. For example,
                            // state 1 falls to the default and shows the text unstyled.
                            switch (packageState)
                            {
                                case 0:
                                    SpannableString spannableString = new SpannableString(pack.getExpiration());
                                    spannableString.setSpan(new ForegroundColorSpan(0xffff0000), 0, spannableString.length(), 0);
                                    statusText = spannableString;
                                    break;

                                case 2:
                                    statusText = getString(net.goo.android.R.string.d0);
                                    break;

                                case 3:
                                default:
                                    statusText = pack.getExpiration();
                                    break;
                            }

                            pref.setSummary(statusText);
                            packagesCategory.addPreference(pref);
                        }
                        else
                        {
                            break;
                        }
                    }
                    return;
                }
            }
            else
            {
                showLoading(false);
            }
        }

        @Override
        public void onFailure(Call<UserInfo> call, Throwable t)
        {
            showLoading(false);
        }

        /**
         * Only changes to the name are handled. The summary updates at once, the new name goes to
         * DataManager with this fragment passed along, and returning true lets the library save
         * the text. A change from any other preference is refused by returning false.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            boolean defaultResult = false;

            if (preference == namePref)
            {
                String newName = newValue.toString();
                namePref.setSummary(newName);

                dataManager.updateName(newName, this);
                defaultResult = true;
            }

            return defaultResult;
        }
    }

    /**
     * Lets the user pick a server from those in DatabaseHelper, shows player option summaries and
     * starts a channel refresh.
     */
    public static class ServerPreferenceFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener
    {
        private List<Server> servers;
        private Server selectedServer;
        private ListPreference serverPref;
        /**
         * Parallel lists: index i in each list describes the same server, with names as the
         * entries and ids as string entry values.
         */
        private List<CharSequence> serverIds;
        private List<CharSequence> serverNames;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(net.goo.android.R.xml.c);

            servers = DatabaseHelper.getServers(true);

            serverNames = new ArrayList<>();
            serverIds = new ArrayList<>();

            // If several servers are flagged as selected, the last one wins.
            for (Server s : servers)
            {
                if (s.isSelected())
                {
                    selectedServer = s;
                }

                serverNames.add(s.getName());
                // ListPreference compares values as strings, so ids are stored as text. A server
                // with id 7 named EU gives the entry EU with the value "7".
                serverIds.add(String.valueOf(s.getId()));
            }

            bindSummary(findPreference("player"));
            bindSummary(findPreference("player_ratio"));

            serverPref = (ListPreference) findPreference("server");
            serverPref.setOnPreferenceChangeListener(this);
            // The summary and value come from the database selection, not from the stored
            // preference.
            serverPref.setSummary(selectedServer.getName());
            serverPref.setValue(String.valueOf(selectedServer.getId()));
            serverPref.setEntries(serverNames.toArray(new CharSequence[0]));
            serverPref.setEntryValues(serverIds.toArray(new CharSequence[0]));

            Preference forceUpdatePreference = findPreference("forceUpdate");
            // Without reserved icon space this row does not get the blank leading indent.
            forceUpdatePreference.setIconSpaceReserved(false);
            forceUpdatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    ChannelUpdateService.startUpdate(getActivity(), true);
                    Toast.makeText(getActivity(), "Channels have been updated.", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
        }

        /**
         * To switch server, the chosen id is parsed back from its string value, the DataManager
         * base URL is switched, the selection is saved in the database, and then the summary and
         * value are refreshed. Returning false keeps the library from saving the value again,
         * since setValue already stored it.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            boolean defaultState = false;

            selectedServer = DatabaseHelper.getServer(Integer.parseInt(newValue.toString()));
            ((QHDApplication) getActivity().getApplication()).getDataManager().setServerUrl(selectedServer.getUrl());
            DatabaseHelper.selectServer(selectedServer.getId());
            serverPref.setSummary(selectedServer.getName());
            serverPref.setValue(String.valueOf(selectedServer.getId()));
            serverPref.setEntries(serverNames.toArray(new CharSequence[0]));
            serverPref.setEntryValues(serverIds.toArray(new CharSequence[0]));

            return defaultState;
        }
    }

    /**
     * General options: the app update check, the parental PIN change, cache clearing and the theme
     * choice.
     */
    public static class GeneralPreferenceFragment extends BasePreferenceFragment
    {
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(net.goo.android.R.xml.a);

            SwitchPreferenceCompat autoBootPreference = (SwitchPreferenceCompat) findPreference("autoboot");
            ListPreference themePreference = (ListPreference) findPreference("theme");
            Preference parentControlPreference = findPreference("parent_control");
            Preference checkUpdatePreference = findPreference("check_update");

            checkUpdatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    ((BaseActivity) getActivity()).getDataManager().checkUpdate("net.dradelio.android", 32, new Callback<String>()
                    {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response)
                        {
                            String data = response.body();
                            // An empty body, or none (an unsuccessful reply), means no update. The
                            // whole body, leading '1' included, is passed as the "url" extra.
                            if (data != null && data.length() > 0)
                            {
                                if (data.charAt(0) == '1')
                                {
                                    // The host is finished first, but getActivity still returns it
                                    // within this callback, so the update screen is launched
                                    // through it with the usual transition.
                                    getActivity().finish();
                                    Intent i = new Intent(getActivity(), UpdateActivity.class);
                                    i.putExtra("url", data);
                                    ((BaseActivity) getActivity()).startWithTransition(i, net.goo.android.R.anim.q, net.goo.android.R.anim.r);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t)
                        {
                            // Only transport failures reach this method. They are logged and a
                            // toast is shown.
                            t.printStackTrace();
                            Toast.makeText(getActivity(), net.goo.android.R.string.b8, Toast.LENGTH_SHORT).show();
                        }
                    });

                    return true;
                }
            });

            parentControlPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    LayoutInflater inflater = getLayoutInflater();

                    LinearLayout dialogLayout = (LinearLayout) inflater.inflate(net.goo.android.R.layout.c2, null);
                    EditText currentPasswordView = (EditText) dialogLayout.findViewById(net.goo.android.R.id.i0);
                    EditText newPassword = (EditText) dialogLayout.findViewById(net.goo.android.R.id.i1);
                    EditText newPasswordConfirm = (EditText) dialogLayout.findViewById(net.goo.android.R.id.i2);

                    SettingsHelper settingsHelper = ((BaseActivity) getActivity()).getSettingsHelper();

                    // The positive button gets a null listener here and a real one in onShow. A
                    // listener set through the builder always dismisses the dialog, while one set
                    // on the button itself lets a failed check keep the dialog open.
                    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogLayout)
                                                        .setTitle(net.goo.android.R.string.dm)
                                                        .setPositiveButton(net.goo.android.R.string.cy, null)
                                                        .setNegativeButton(net.goo.android.R.string.ad, null)
                                                        .create();

                    dialog.setOnShowListener(new DialogInterface.OnShowListener()
                    {
                        @Override
                        public void onShow(final DialogInterface dialogInterface)
                        {
                            AlertDialog myDialog = (AlertDialog) dialogInterface;
                            // getButton returns the button only after the dialog is shown, which
                            // is why this code runs in the show listener.
                            Button saveButton = myDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            saveButton.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    String currentPassword = settingsHelper.getPinHash();

                                    // Checks run in order and stop at the first failure, which
                                    // marks its field. The hash of the typed current PIN must
                                    // equal the stored hash, the new PIN needs at least 4
                                    // characters, and the confirmation must match. For example, a
                                    // new PIN of "12" fails the length check and the confirmation
                                    // is never compared.
                                    if (!SettingsHelper.hash(currentPasswordView.getText().toString())
                                            .equals(currentPassword))
                                    {
                                        currentPasswordView.setError(getString(net.goo.android.R.string.ar));
                                    }
                                    else if (newPassword.getText().length() < 4)
                                    {
                                        newPassword.setError(getString(net.goo.android.R.string.e_));
                                    }
                                    else if (!newPassword.getText().toString()
                                                         .equals(newPasswordConfirm.getText().toString()))
                                    {
                                        newPasswordConfirm.setError(getString(net.goo.android.R.string.ax));
                                    }
                                    else
                                    {
                                        // Only after every check passes is the new PIN handed to
                                        // SettingsHelper and the dialog closed.
                                        settingsHelper.setPassword(newPassword.getText().toString());
                                        Toast.makeText(getActivity(), net.goo.android.R.string.c9, Toast.LENGTH_SHORT).show();
                                        dialogInterface.dismiss();
                                    }
                                }
                            });
                        }
                    });

                    dialog.show();

                    return true;
                }
            });

            Preference clearCachePreference = findPreference("clear_cache");
            clearCachePreference.setIconSpaceReserved(false);
            clearCachePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    // clearCache reports success as a boolean. Either way the click counts as
                    // handled.
                    if (((BaseActivity)getActivity()).getDataManager().clearCache())
                    {
                        Toast.makeText(getActivity(), "Successfully cleared cache", Toast.LENGTH_SHORT)
                             .show();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Failed to clear cache. Check logs.", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
            });

            // Binding the theme list shows its label now. A later change saves the value and fires
            // themeListener in the activity, which restarts the app.
            bindSummary(themePreference);
        }
    }

    /**
     * Attaches the shared summary listener and calls it once with the stored value, so the summary
     * is correct before any change. An unset key falls back to an empty string. The value is read
     * as a string, which suits list and text preferences.
     */
    private static void bindSummary(Preference preference)
    {
        preference.setOnPreferenceChangeListener(summaryUpdater);
        summaryUpdater.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                .getString(preference.getKey(), ""));
    }
}
