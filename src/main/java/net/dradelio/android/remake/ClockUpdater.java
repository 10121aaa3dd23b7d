/*
 * Keeps two labels current by re-posting itself on a Handler every second. start runs one tick at
 * once, and stop cancels the pending one.
 */
package net.dradelio.android.remake;

import android.os.Handler;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shows the time and the date, refreshed every second between start and stop. */
public class ClockUpdater implements Runnable {
    private final TextView hours;
    private final TextView date;
    /**
     * Bound to the Looper of the thread that builds this object, so it must be built on a thread
     * that has one. Ticks run on that thread and set the views, so it is normally the UI thread.
     */
    private final Handler handler = new Handler();
    private final SimpleDateFormat hoursFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());

    public ClockUpdater(TextView hours, TextView date) {
        this.hours = hours;
        this.date = date;
    }

    public void start() {
        // Any pending tick is dropped first, so calling start twice still leaves a single chain of
        // ticks.
        handler.removeCallbacks(this);
        run();
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        Date now = new Date();
        hours.setText(hoursFormat.format(now));
        date.setText(dateFormat.format(now));
        // Posted after the update, so ticks drift slightly past one second each; the HH:mm label
        // still changes within about a second of each new minute.
        handler.postDelayed(this, 1000);
    }
}
