/*
 * Builds two small AlertDialogs with one EditText each, and calls back only when the entry passes
 * its check. The PIN dialog compares hashes through Settings; the search dialog trims the text.
 * Both dialogs close on either button, and cancelling calls nothing.
 */
package net.dradelio.android;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.jtv.android.data.Settings;

import net.goo.android.R;

/** Dialogs of the remake screens: the parental PIN and the channel search. */
public class AuthHelper {

    public interface AuthCallback {
        void onAuthorized();
    }

    public interface SearchCallback {
        void onSearch(String query);
    }

    /** Asks for the parental PIN; only the right one calls onAuthorized. */
    public static void requireAuth(final Context context, final Settings settings, final AuthCallback callback) {
        final EditText input = new EditText(context);
        // Number keypad, with the digits masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle(R.string.e0)
                .setMessage(R.string.ca)
                .setIcon(R.drawable.y)
                .setView(input)
                .setPositiveButton(R.string.cy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entry is hashed with Settings.hash, the same hash that setPassword
                        // stores, and compared with the stored hash. A wrong PIN shows a toast,
                        // and the dialog closes without another try.
                        if (Settings.hash(input.getText().toString()).equals(settings.getPinHash())) {
                            callback.onAuthorized();
                        } else {
                            Toast.makeText(context, R.string.au, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.ad, null)
                .show();
    }

    /** Asks for a search text; an empty one does nothing. */
    public static void search(Context context, final SearchCallback callback) {
        final EditText input = new EditText(context);
        input.setSingleLine();
        new AlertDialog.Builder(context)
                .setTitle(R.string.d_)
                .setView(input)
                .setPositiveButton(R.string.cy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming makes an entry of only spaces count as empty; "  news " is
                        // passed on as "news".
                        String query = input.getText().toString().trim();
                        if (!query.isEmpty()) {
                            callback.onSearch(query);
                        }
                    }
                })
                .setNegativeButton(R.string.ad, null)
                .show();
    }
}
