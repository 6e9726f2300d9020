/*
 * Foreground service that keeps the CPU and Wi-Fi awake while it runs. Each start command acquires
 * a partial wake lock and a high-performance Wi-Fi lock, fetches the notification manager and then
 * posts the ongoing notification with id 11112 as the foreground notification; showNotification
 * needs that manager already set. It reports through static flags on MainActivity whether it
 * started and whether its toast was shown. onDestroy releases the locks and removes the
 * notification.
 */
package de.zallarex.video.tv.cast.browser.tivo.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import de.zallarex.video.tv.cast.browser.tivo.MainActivity;
import de.zallarex.video.tv.cast.browser.tivo.R;

public class KeepAwakeService extends Service {

	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;

	private android.net.wifi.WifiManager.WifiLock wifiLock = null;
	private WifiManager wifiManager = null;

	private NotificationManager notificationManager;

	public KeepAwakeService() {

	}

	/**
	 * On Android O and later a channel named after the package is created with no importance
	 * before the notification is built; on Q and later the service starts with the media playback
	 * foreground type.
	 */
	@SuppressLint("NewApi")
	private void showNotification() {
		Notification notification = null;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			String NOTIFICATION_CHANNEL_ID = getApplicationContext().getPackageName();

			NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getResources().getString(R.string.keep_awake_channel_name), NotificationManager.IMPORTANCE_NONE);
			channel.setLightColor(Color.BLUE);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			channel.setShowBadge(false);
			notificationManager.createNotificationChannel(channel);

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
			notification = notificationBuilder.setOngoing(true)
					.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
					.setSmallIcon(R.drawable.ic_stat_vtc_icon)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(getResources().getString(R.string.KeepAwakeNotificationTitle))
					.setContentText(getResources().getString(R.string.KeepAwakeNotificationDescription))
					// mutable on Android 12 and later, no flags before, so every tap opens the app
					.setContentIntent(PendingIntent.getActivity(this, 0,
							new Intent(this, MainActivity.class),
							Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0))
					.setPriority(NotificationCompat.PRIORITY_HIGH)
					.setCategory(NotificationCompat.CATEGORY_SERVICE).build();

			// If startForeground throws, the same toast is shown, the locks and notification are
			// torn down, and the method returns before keepAwakeStarted is set.
			try {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					startForeground(11112, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
				else
					startForeground(11112, notification);
				// On success the toast appears only when MainActivity asks for it.
				if(MainActivity.showServiceToast) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.AndroidDiscountText), Toast.LENGTH_LONG).show();
					MainActivity.serviceToastShown = true;
				}

			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.AndroidDiscountText), Toast.LENGTH_LONG).show();
				MainActivity.serviceToastShown = true;
				releaseLocks();
				stopForeground(true);
				if(notificationManager != null) {
					notificationManager.cancel(11112);
					notificationManager = null;
				}
				return;

			}
		}
		else {
			Notification.Builder notificationBuilder = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_stat_vtc_icon)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(getResources().getString(R.string.KeepAwakeNotificationTitle))
					.setContentText(getResources().getString(R.string.KeepAwakeNotificationDescription))
					.setContentIntent(PendingIntent.getActivity(this, 0,
						new Intent(this, MainActivity.class), 0)).setPriority(Notification.PRIORITY_HIGH)
					.setCategory(Notification.CATEGORY_SERVICE);
			notification = notificationBuilder.build();
			startForeground(11112, notification);
		}

		// Posting again under id 11112 updates the foreground notification instead of adding a
		// second one.
		if(notificationManager != null)
			notificationManager.notify(11112,
					notification);

		//only is set to true, when the service was really started !
		MainActivity.keepAwakeStarted = true;

	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	/**
	 * Managers and locks are created once and reused across start commands; each lock is acquired
	 * only when not already held, so repeated starts do not acquire it twice, and acquire failures
	 * are ignored.
	 */
	public void acquireLocks() {
		if(powerManager == null)
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if(wakeLock == null)
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TVCastChromecast:VtcWakeLock");
		if(wifiManager == null)
			wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if(wifiLock == null)
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "VtcWifiLock");
		try {
			if (!wakeLock.isHeld())
				wakeLock.acquire();
		}
		catch(Exception ex) {

		}
		try {
			if (!wifiLock.isHeld())
				wifiLock.acquire();
		}
		catch(Exception ex) {

		}
	}

	/**
	 * Releases only locks that exist and are held, so it can run on the failure path and again in
	 * onDestroy.
	 */
	public void releaseLocks() {
		if (wakeLock != null) {
			if(wakeLock.isHeld())
				wakeLock.release();
		}
		if (wifiLock != null) {
			if(wifiLock.isHeld())
				wifiLock.release();
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling notification 11112 and clearing the manager undo what showNotification set
		// up.
		releaseLocks();
		stopForeground(true);
		if(notificationManager != null) {
			notificationManager.cancel(11112);
			notificationManager = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		acquireLocks();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		showNotification();
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onStartCommand again and reacquires the locks.
		return START_STICKY;
	}
}
