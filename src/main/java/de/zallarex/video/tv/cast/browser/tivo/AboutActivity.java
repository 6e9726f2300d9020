/*
 * Screen showing the app's version status and a vendor footer, with a toolbar set as its action
 * bar. onCreate inflates the layout, sets up the toolbar and fills the footer once, while onResume
 * rewrites the status text on every return to the foreground; the home item sends the user back to
 * MainActivity.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.netstatus.NetworkStatus;
import device.DeviceInfo;

public class AboutActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private TextView mStatusView;

    private TextView mFooterView;

    /**
     * Any Throwable during action bar setup is caught and shown as an error dialog rather than
     * ending onCreate, so the rest of the screen still loads.
     */
    private void setupToolbar () {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            setSupportActionBar(this.toolbar);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        } catch (Throwable th) {
            try {
                AlertDialog dialog;
                dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(getResources().getString(R.string.title_dialog_good_bye));
                dialog.setMessage(getResources().getString(R.string.dialog_text_app_exception));
                // The listener does nothing, so pressing the button just closes the dialog.
                dialog.setButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("AboutActivity", "Fail to display Dialog (BadTokenException)");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupToolbar();

        // Must be assigned here, because onResume, which runs after onCreate, writes to this view.
        mStatusView = (TextView) findViewById(R.id.status);
        mFooterView = (TextView) findViewById(R.id.footer);
        // The two strings are joined with no separator, so any spacing has to be in the resources.
        mFooterView.setText(getResources().getString(R.string.status_text_main_footer) + getResources().getString(R.string.status_text_vendor_name));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("AboutActivityDestroy", "This Activity was destroyed");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(AboutActivity.this, MainActivity.class);
            // CLEAR_TOP reuses an existing MainActivity in the task and finishes the activities
            // above it, including this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("AboutActivityPause", "This Activity was paused");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("AboutActivityResume", "This Activity was resumed");

        // Refreshed on each resume, so the status reflects the current state after returning to
        // the screen, not only at creation.
        mStatusView.setText(NetworkStatus.getInstance(this).getAppVersion(false, DeviceInfo.get(this)));
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("AboutActivityStop", "This Activity was stopped");
    }
}
