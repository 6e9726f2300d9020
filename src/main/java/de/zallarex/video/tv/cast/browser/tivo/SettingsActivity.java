/*
 * Shows the stored preferences in its widgets when created and writes them all back when paused.
 * Whether each paid control is enabled depends on the premium flag, the device check or that
 * option's own purchase flag. The history, blocklist and list-reset buttons act at once instead of
 * waiting for the pause.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import device.DeviceInfo;

/**
 * The settings screen. It edits the preferences MainActivity reads on resume, the homepage
 * (extras "currentWebpageUrl" and "defaultHomepageUrl") and starts the block list update and
 * reset. Paid options can be changed only once bought; changes are saved when the screen pauses.
 */
public class SettingsActivity extends AppCompatActivity {

    private SharedPreferences prefs;

    private CheckBox adBlockerBox;
    private CheckBox adBlockerAIBox;
    private CheckBox playbarBox;
    private CheckBox homepageSaveOnExitBox;
    private CheckBox useragentBox;
    private CheckBox analyticsBox;

    private Spinner playbarIntervalSpinner;

    private EditText homepageEdit;

    /**
     * Kept for the reset button and for the comparison in onPause.
     */
    private String defaultHomepageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String currentWebpageUrl = getIntent().getStringExtra("currentWebpageUrl");
        defaultHomepageUrl = getIntent().getStringExtra("defaultHomepageUrl");

        // The same entitlement test as MainActivity.loadSettings.
        boolean premium = prefs.getBoolean("iabPurchasedPremium", false) || DeviceInfo.hasPremiumAccess(getApplicationContext());
        // Premium unlocks every paid option; otherwise each needs its own purchase flag.
        boolean adBlocker = premium || prefs.getBoolean("iabPurchasedAdBlocker", false);
        boolean playbar = premium || prefs.getBoolean("iabPurchasedPlaybar", false);
        boolean homepage = premium || prefs.getBoolean("iabPurchasedHomepage", false);
        boolean useragent = premium || prefs.getBoolean("iabPurchasedUseragent", false);

        // A locked box still shows and saves its stored value, since locking only disables input.
        adBlockerBox = bindCheckBox(R.id.settings_adblocker, "adBlockerEnabled", false, adBlocker);
        adBlockerAIBox = bindCheckBox(R.id.settings_adblocker_ai, "adBlockerAIEnabled", false, adBlocker);
        playbarBox = bindCheckBox(R.id.settings_playbar, "playbarEnabled", false, playbar);
        homepageSaveOnExitBox = bindCheckBox(R.id.settings_homepage_save_on_exit, "homepageSaveOnExitEnabled", false, homepage);
        useragentBox = bindCheckBox(R.id.settings_useragent, "useragentEnabled", false, useragent);
        // Analytics defaults to on and is always editable.
        analyticsBox = bindCheckBox(R.id.settings_analytics, "analyticsEnabled", true, true);

        // Stored as the position: 0, 1 and 2 are 10, 20 and 30 seconds. MainActivity reads any
        // other value, as its default 20, as 20 seconds.
        playbarIntervalSpinner = (Spinner) findViewById(R.id.settings_playbar_interval);
        int interval = prefs.getInt("playbarInterval", 1);
        // An out-of-range value shows as position 1 and is stored as 1 on the next pause.
        playbarIntervalSpinner.setSelection(interval >= 0 && interval <= 2 ? interval : 1);
        playbarIntervalSpinner.setEnabled(playbar);

        homepageEdit = (EditText) findViewById(R.id.settings_homepage_url);
        // Shows the saved homepage, or the default one when none is saved.
        homepageEdit.setText(prefs.getString("homepageSavedUrl", defaultHomepageUrl));
        homepageEdit.setEnabled(homepage);

        Button currentButton = (Button) findViewById(R.id.settings_homepage_current);
        // Needs both the unlock and a URL of the current page.
        currentButton.setEnabled(homepage && !TextUtils.isEmpty(currentWebpageUrl));
        currentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only fills the field; the URL is saved when the screen pauses.
                homepageEdit.setText(currentWebpageUrl);
            }
        });

        Button resetButton = (Button) findViewById(R.id.settings_homepage_reset);
        resetButton.setEnabled(homepage);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homepageEdit.setText(defaultHomepageUrl);
            }
        });

        // MainActivity clears the history on its next resume and resets the flag.
        findViewById(R.id.settings_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored at once with commit, since no other step writes it.
                prefs.edit().putBoolean("browserClearHistoryFlag", true).commit();
                Toast.makeText(SettingsActivity.this, R.string.settings_history_cleared, Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.settings_update_blocklist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlocklistManager.updateBlocklist(SettingsActivity.this);
            }
        });

        findViewById(R.id.settings_clear_lists).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlocklistManager.clearLists();
            }
        });
    }

    /**
     * Shows the stored value, or defValue when unset, and enables the box only when unlocked.
     */
    private CheckBox bindCheckBox(int id, String key, boolean defValue, boolean unlocked) {
        CheckBox box = (CheckBox) findViewById(id);
        box.setChecked(prefs.getBoolean(key, defValue));
        box.setEnabled(unlocked);
        return box;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every option is written, locked or not; an untouched locked control writes back what was
        // loaded.
        SharedPreferences.Editor editor = prefs.edit()
                .putBoolean("adBlockerEnabled", adBlockerBox.isChecked())
                .putBoolean("adBlockerAIEnabled", adBlockerAIBox.isChecked())
                .putBoolean("playbarEnabled", playbarBox.isChecked())
                .putInt("playbarInterval", playbarIntervalSpinner.getSelectedItemPosition())
                .putBoolean("homepageSaveOnExitEnabled", homepageSaveOnExitBox.isChecked())
                .putBoolean("useragentEnabled", useragentBox.isChecked())
                .putBoolean("analyticsEnabled", analyticsBox.isChecked());
        // The default homepage is not stored, so MainActivity keeps building it fresh.
        String url = homepageEdit.getText().toString().trim();
        // Whitespace-only input trims to empty and is removed like the default.
        if (url.isEmpty() || url.equals(defaultHomepageUrl)) {
            editor.remove("homepageSavedUrl");
        } else {
            editor.putString("homepageSavedUrl", url);
        }
        // commit, not apply: MainActivity reads the values in its onResume, right after this.
        editor.commit();
    }
}
