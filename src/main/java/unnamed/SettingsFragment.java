/*
 * Builds a preference screen from an XML resource and attaches click handlers to its about, rate
 * and share entries. Each handler works through the fragment's host activity. Share sends a
 * plain-text message with the app name and store link, rate opens the app's store listing, and
 * about shows a dialog with the installed version name.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.invention.Guitar_PlayMusicGame.R;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // addPreferencesFromResource must run before the findPreference calls, because the keys
        // only resolve once the XML has been loaded into the screen. Each key must match one
        // declared in the settings XML, or findPreference returns null and the following setter
        // call throws.
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.settings);

        Preference about = findPreference("aboutKey");
        about.setOnPreferenceClickListener(new AboutClickListener());

        Preference rate = findPreference("rateKey");
        rate.setOnPreferenceClickListener(new RateClickListener());

        Preference share = findPreference("shareKey");
        share.setOnPreferenceClickListener(new ShareClickListener());

    }


    /**
     * Sends an implicit ACTION_SEND intent with type text/plain, so the system offers any app that
     * accepts plain text. The link is built from the host activity's package name, so it always
     * points at the installed app's own listing.
     */
    class ShareClickListener implements Preference.OnPreferenceClickListener {

        public boolean onPreferenceClick(Preference preference) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Created By " + getResources().getString(R.string.app_name) +" - https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

            return true;
        }
    }


    class RateClickListener implements Preference.OnPreferenceClickListener {

        public boolean onPreferenceClick(Preference preference) {

            // The market scheme resolves only when an installed app handles it. Otherwise the
            // store's web page, the link that Share sends, opens instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
            }
            // Returns true on both paths, so the preference treats the click as handled.
            return true;
        }
    }

    /**
     * Reads the installed version name through the package manager with no extra flags, then shows
     * a dialog that can only be closed with its Close button.
     */
    class AboutClickListener implements Preference.OnPreferenceClickListener {

        public boolean onPreferenceClick(Preference preference) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Chain together various setter methods to set the dialog characteristics
            PackageInfo pInfo = null;
            try {
                // Looks up this app's own package, so the name should always be found and the
                // empty catch is not expected to run.
                pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }

            // setCancelable(false) stops the back button and touches outside the dialog from
            // dismissing it, which leaves the positive button as the only way out.
            builder.setMessage("Cover art Guitar Simulator \nVersion: " + pInfo.versionName).setTitle("About").setCancelable(false).setPositiveButton("Close", new CloseClickListener());
            // Get the AlertDialog from create()
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

        /**
         * Does nothing itself, because an AlertDialog button dismisses its dialog after the
         * listener runs, so an empty body is enough to close it.
         */
        class CloseClickListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int id) {
                // User closed the dialog
            }
        }
    }
}
