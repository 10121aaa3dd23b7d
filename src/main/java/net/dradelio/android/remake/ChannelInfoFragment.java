/*
 * Shows the current programme of a channel: its title, start and stop times, description, and a
 * bar for how much of it has run. loadChannel asks the activity's ProgrammeLoader for the
 * programme, and the Retrofit callbacks pass the result, or an empty Programme on error or
 * failure, to showProgramme. While the fragment is started, a Timer ticks each minute to advance
 * the bar and to request the programme again once its stop time has passed. showProgramme and the
 * timer task share startTime, stopTime and programme under the fragment's lock.
 */
package net.dradelio.android.remake;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jtv.android.api.ProgrammeLoader;
import com.jtv.android.models.Channel;
import com.jtv.android.models.epg.Programme;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import net.goo.android.R;
import net.dradelio.android.activities.BaseActivity;

public class ChannelInfoFragment extends Fragment implements Callback<Programme> {


    /**
     * This formatter is static and shared by all instances, so the UTC zone set in onCreate
     * applies to every user of it.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private Programme programme;

    private ProgrammeLoader programmeLoader;
    private Channel channel;

    private Timer timer;

    @BindView(R.id.gl)
    TextView name;
    @BindView(R.id.gm)
    TextView timeStart;
    @BindView(R.id.go)
    TextView timeStop;
    @BindView(R.id.gp)
    TextView description;

    @BindView(R.id.gn)
    ProgressBar programmeProgress;


    private Calendar startTime = Calendar.getInstance();
    private Calendar stopTime = Calendar.getInstance();



    private synchronized void showProgramme(Programme programmeInfo){
        if (programmeInfo != null) {
            if (programmeInfo.getTitle() == null) {
                clearViews();
                name.setText("No Information");
            } else {
                name.setText(programmeInfo.getTitle());
                try {
                    Calendar time = Calendar.getInstance();
                    // Times arrive as yyyyMMddHHmmss text read as UTC, and timeFormat shows them
                    // as HH:mm in the device's default zone.
                    startTime.setTime(timestampFormat.parse(programmeInfo.getStart()));
                    stopTime.setTime(timestampFormat.parse(programmeInfo.getStop()));
                    timeStart.setText( timeFormat.format( startTime.getTime() ));
                    timeStop.setText( timeFormat.format( stopTime.getTime() ));

                    programmeProgress.setVisibility(View.VISIBLE);
                    // The bar counts milliseconds: a one-hour programme gets a max of 3,600,000,
                    // and 15 minutes in the progress is 900,000, a quarter of the bar.
                    programmeProgress.setMax((int)(stopTime.getTimeInMillis()-startTime.getTimeInMillis()));
                    programmeProgress.setProgress((int)(time.getTimeInMillis() - startTime.getTimeInMillis()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    // No times, bar or length of the previous programme stay.
                    clearViews();
                    name.setText(programmeInfo.getTitle());
                }
                description.setText(programmeInfo.getDescription());
            }
        } else {
            clearViews();
        }
    }


    private void clearViews(){
        name.setText("");
        timeStop.setText("");
        timeStart.setText("");
        description.setText("");
        programmeProgress.setMax(100);
        programmeProgress.setProgress(0);
        programmeProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b4, container, false);
    }

    public void clear(){
        clearViews();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, or this cast fails; it supplies the loader that
        // loadChannel and the timer task need.
        BaseActivity activity  = (BaseActivity) getActivity();
        programmeLoader = activity.getProgrammeLoader();
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only here, so this must have run before any response reaches
        // showProgramme or clearViews.
        ButterKnife.bind(this, view);
    }



    public void loadChannel(Channel channel){
        // The channel is kept so that the timer task can reload this same channel's programme when
        // the current one ends.
        this.channel = channel;
        programmeLoader.loadProgramme(channel.getCategory().getId(),channel.getId(), this);
    }

    @Override
    public void onResponse(Call<Programme> call, Response<Programme> response) {
        if (!response.isSuccessful()) {
            // On an error response an empty Programme is shown, but programme keeps its earlier
            // value, so the timer task goes on using the old times.
            showProgramme(new Programme());
        } else {
            programme = response.body();
            showProgramme(programme);
        }

    }

    @Override
    public void onFailure(Call<Programme> call, Throwable t) {
        // A network failure is shown the same way as an error response.
        showProgramme(new Programme());
    }



    // Advances the progress bar and reloads the programme once it has ended.
    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so the times are read under the lock that showProgramme
            // holds while it sets them.
            synchronized (ChannelInfoFragment.this) {
                if (programme != null) {
                    Calendar curTime = Calendar.getInstance();
                    programmeProgress.setProgress((int) (curTime.getTimeInMillis() - startTime.getTimeInMillis()));
                    // Once the current time passes stopTime, the request repeats on each tick
                    // until a reply sets new times through showProgramme.
                    if (curTime.compareTo(stopTime) > 0){
                        programmeLoader.loadProgramme(channel.getCategory().getId(),channel.getId(), ChannelInfoFragment.this);
                    }
                }
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        timer = new Timer();
        // With a delay of 0 the first tick runs at once, and after that it runs every 60,000 ms.
        timer.scheduleAtFixedRate(new ProgressTask(), 0, 60*1000);

    }
    @Override
    public void onStop() {
        super.onStop();
        // A cancelled Timer cannot be rescheduled, so onStart creates a new one each time.
        timer.cancel();
    }



}
