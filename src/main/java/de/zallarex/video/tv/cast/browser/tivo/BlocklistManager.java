/*
 * Decides whether a URL's host should be blocked, using sorted string lists kept in static fields.
 * The lists are suffix rules read from app storage (or from a bundled asset when none are stored),
 * blocked addresses from another asset, and cached blocked, allowed and address-blocked hosts. The
 * constructor fills the lists once per process. updateBlocklist guards against overlapping runs
 * with the updating flag and hands off to downloadBlocklist, which merges the downloaded lines
 * into the rules on an OkHttp callback thread, then deduplicates, sorts and writes them back.
 * shouldBlock tries the cached verdicts, a fixed exempt set, address results from checkHostIp
 * threads and finally the rules, saving new verdicts through writeList.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.netstatus.NetworkStatus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps the ad-block host lists in static fields shared by every instance and thread, so they are
 * changed and searched under the class lock. Each list searched with Collections.binarySearch must
 * stay sorted, so every add is followed by Collections.sort.
 */
public class BlocklistManager {

    /**
     * Captured once when the class loads; every lowercasing of hosts, rules and addresses uses it,
     * so stored and searched strings are folded the same way.
     */
    private static final Locale locale = java.util.Locale.getDefault();
    /**
     * True while a download is in flight. updateBlocklist sets it; each completion or failure path
     * of downloadBlocklist clears it, and so does a failed writeList.
     */
    private static boolean updating;
    /**
     * Shared status toast, created lazily from whichever context first needs it and then reused,
     * so a later message replaces the text instead of stacking another toast.
     */
    private static Toast statusToast;
    /**
     * Replaced by a new toast on every clearLists call.
     */
    private static Toast clearToast;

    static Locale getLocale() {
        return locale;
    }

    static Toast getClearToast() {
        return clearToast;
    }

    static Toast getStatusToast() {
        return statusToast;
    }

    /**
     * While false, shouldBlock skips rule matching and does not cache hosts as allowed.
     */
    static void setRulesLoaded(boolean rulesLoaded) {
        BlocklistManager.rulesLoaded = rulesLoaded;
    }

    static void setUpdating(boolean updating) {
        BlocklistManager.updating = updating;
    }

    static void setStatusToast(Toast statusToast) {
        BlocklistManager.statusToast = statusToast;
    }

    /**
     * Package-level entry to the private writeList, used from the download callback.
     */
    static void persistList(Context context, String fileName, List list) {
        BlocklistManager.writeList(context, fileName, list);
    }

    /**
     * Lowercased host-suffix rules. A host matches when it equals a rule or ends with "." plus the
     * rule: "ads.example" matches "ads.example" and "x.ads.example", but not "badads.example".
     */
    public static List blockRules = new ArrayList();

    /**
     * Dotted-decimal address strings from the bundled asset, lowercased and sorted for the binary
     * search in checkHostIp; this list is never written to storage.
     */
    public static List blockedIps = new ArrayList();
    /**
     * Hosts whose resolved address was found in blockedIps; persisted so the verdict survives
     * restarts.
     */
    public static List ipBlockedHosts = new ArrayList();
    /**
     * In-memory record of hosts that checkHostIp has resolved, so shouldBlock does not start more
     * lookups for them. A host whose lookup failed is never added and is resolved again on a later
     * call.
     */
    public static List resolvedHosts = new ArrayList();
    public static List unusedHosts = new ArrayList();
    /**
     * Cached "block" verdicts from rule matching, persisted and searched by binary search.
     */
    public static List blockedHosts = new ArrayList();
    /**
     * Cached "allow" verdicts, persisted; shouldBlock checks this list before every other check.
     */
    public static List allowedHosts = new ArrayList();

    private static boolean rulesLoaded = false;

    /**
     * An empty blockRules is taken to mean this process has not loaded anything yet, so the three
     * cache lists are read from storage only in that case. On later instances this whole step is
     * skipped.
     */
    public BlocklistManager(Context context) {
        if( blockRules.isEmpty() ) {
            BlocklistManager.readList( context, "ibbjc.heaml", blockRules );
            BlocklistManager.readList( context, "clamih.bib", ipBlockedHosts );
            BlocklistManager.readList( context, "balbim.la", blockedHosts );
            BlocklistManager.readList( context, "jilbac.meh", allowedHosts );
            // Still empty after reading storage means no stored rules file, or an empty one. The
            // bundled asset is then loaded on a background thread, and rulesLoaded only becomes
            // true when that thread finishes.
            if( blockRules.isEmpty() == true ) {
                BlocklistManager.loadBundledRules( context );
            } else {
                setRulesLoaded(true);
            }
        }
        // Checked on every construction, separately from the rules, because blockedIps always
        // comes from the asset. If an earlier asset load failed, a new instance tries again.
        if( blockedIps.isEmpty() == true ) {
            BlocklistManager.loadBundledIps( context );
        }
    }

    /**
     * Returns at once; the lookup runs on a new thread and only affects later shouldBlock calls.
     * Any exception, including an unknown host, is swallowed and nothing is recorded.
     */
    public static void checkHostIp(String host) {
        Thread thread = new Thread(() -> {
            try {
                if( TextUtils.isEmpty( host ) == false) {
                    InetAddress ip = InetAddress.getByName(host);
                    if( ip != null ) {
                        // Four bytes for an IPv4 address, sixteen for IPv6; both are joined the
                        // same way below.
                        byte[] addr = ip.getAddress();
                        if( addr != null ) {
                            String addrstr = "";
                            if( addr.length > 0 ) {
                                for (int i = 0; i < addr.length; i++) {
                                    if (i > 0) {
                                        addrstr += ".";
                                    }
                                    // Java bytes are signed, so masking with 0xff maps them to
                                    // 0..255: byte -64 becomes 192.
                                    int num = addr[i] & 0xff;
                                    addrstr += num;
                                }
                            }
                            if( TextUtils.isEmpty( addrstr ) == false ) {
                                // Lowercasing leaves digits and dots unchanged; it matches how
                                // blockedIps entries were stored.
                                int blockedIpIndex = Collections.binarySearch(blockedIps, addrstr.toLowerCase(locale));
                                // The list changes happen under the same class lock as the static
                                // synchronized shouldBlock, so the two never run at the same time.
                                synchronized (BlocklistManager.class) {
                                    if( blockedIpIndex >= 0 ) {
                                        // add to IP-blocked hosts list if missing
                                        if (ipBlockedHosts.contains(host) == false) {
                                            ipBlockedHosts.add(host);
                                            Collections.sort(ipBlockedHosts);
                                            // Written with MainActivity.appContext because this
                                            // thread has no context of its own.
                                            BlocklistManager.writeList(MainActivity.appContext, "clamih.bib", ipBlockedHosts);
                                        }
                                    }
                                    // resolved anyway; add to resolved hosts
                                    resolvedHosts.add(host);
                                    // The host is recorded as resolved whether or not its address
                                    // was blocked, which stops further lookups for it.
                                    Collections.sort(resolvedHosts);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // do nothing
            }
        });
        thread.start();
    }

    public static String extractHost(String url) throws MalformedURLException {
        URL urlObj = new URL(url);
        String host = urlObj.getHost();
        if( host.startsWith("www.") ) {
            host = host.substring(4);
        }
        return host;
    }

    /**
     * Appends each asset line, lowercased, to blockRules on a new thread, sorts, and only then
     * sets rulesLoaded, so shouldBlock skips rule matching until the list is complete. On an
     * IOException rulesLoaded stays false, and rule matching stays off until a download succeeds.
     */
    private static void loadBundledRules(Context context) {
        // read the bundled asset file
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                AssetManager am = context.getAssets();
                try {
                    reader = new BufferedReader(
                            new InputStreamReader(am.open("ibbjc.heaml")));

                    String mLine;
                    boolean firstLine = false;
                    setRulesLoaded(false);
                    while ((mLine = reader.readLine()) != null) {

                        if (!firstLine) {
                            firstLine = true;
                        }

                        mLine = mLine.toLowerCase(BlocklistManager.getLocale());
                        blockRules.add(mLine);

                    }
                    // Sorted after all lines are in, so binary searches elsewhere see ordered
                    // data.
                    Collections.sort(blockRules);
                    setRulesLoaded(true);
                } catch (IOException e) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Appends each stored line unchanged to outputList, with no lowercasing, and sorts the list. A
     * missing file makes openFileInput throw, which is swallowed and leaves the list as it was;
     * that is the normal first-run path.
     */
    private static void readList(Context context, String filename, List outputList) {
        // read the stored list from app storage
        InputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        try {
            inputStream = context.openFileInput(filename);
            if ( inputStream != null ) {
                streamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(streamReader);

                String mLine;
                while ((mLine = reader.readLine()) != null) {

                    outputList.add(mLine);

                }
                // Sorting after the appends keeps the binary searches on this list valid.
                Collections.sort(outputList);
            }
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as loadBundledRules, but for blockedIps and with no completion flag. On an
     * IOException blockedIps stays empty, and the constructor retries on the next instance.
     */
    private static void loadBundledIps(Context context) {
        // read the bundled asset file
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                AssetManager am = context.getAssets();
                try {
                    reader = new BufferedReader(
                            new InputStreamReader(am.open("lambij.lec")));

                    String mLine;
                    boolean firstLine = false;
                    while ((mLine = reader.readLine()) != null) {

                        if (!firstLine) {
                            firstLine = true;
                        }

                        mLine = mLine.toLowerCase(BlocklistManager.getLocale());
                        blockedIps.add(mLine);

                    }
                    // Required before checkHostIp's binary search can find entries.
                    Collections.sort( blockedIps );
                } catch (IOException e) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Without the shared HTTP client it reports failure at once, clears updating and logs an
     * analytics event. Otherwise it enqueues a GET and returns. The callbacks run on an OkHttp
     * thread, hence runOnUiThread, and context must be an Activity because it is cast to one.
     */
    private static void downloadBlocklist(Context context) {
        if(MainActivity.httpClient == null) {
            if (getStatusToast() == null) {
                // Created with null text; the text is set before every show.
                setStatusToast(Toast.makeText(context, null, Toast.LENGTH_SHORT));
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getStatusToast().setText(context.getResources().getString(R.string.download_failed));
                    getStatusToast().show();
                }
            });
            setUpdating(false);
            // report the error to analytics
            if (MainActivity.instance != null && MainActivity.instance.analytics != null) {
                String errorMsg = "Load: okHttpClientForParserAndAdBlocker is null";
                Bundle bundle = new Bundle();
                bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                bundle.putString("android_os", NetworkStatus.getInstance(context).getAndroidVersion());
                // Analytics values are cut to at most 99 characters; Math.min keeps shorter
                // strings whole, so a 150-character message keeps its first 99.
                bundle.putString("error_type", errorMsg.substring(0, Math.min(errorMsg.length(), 99)));
                String installerPackage = NetworkStatus.getInstance(context).getInstallerPackage();
                String initiatingPackage = NetworkStatus.getInstance(context).getInitiatingPackage();
                // A null or empty package name is replaced by a placeholder string.
                bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown");
                bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown");
                MainActivity.instance.analytics.logEvent("adblocker_error", bundle);
            }
            return;
        }
        Request request = new Request.Builder()
                .url("https://s3.amazonaws.com/api.vendor.example/blocklist.txt")
                .build();

        // enqueue does not block; exactly one of the two callbacks below runs later.
        MainActivity.httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure or cancellation. The rules and rulesLoaded are left untouched,
                // so matching continues on the current list.
                e.printStackTrace();

                // Tell user
                if (getStatusToast() == null) {
                    setStatusToast(Toast.makeText(context, null, Toast.LENGTH_SHORT));
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                            getStatusToast().setText(context.getResources().getString(R.string.download_failed));
                            getStatusToast().show();
                    }
                });
                // report the error to analytics
                String errorMsg = "load: onFailure: " + e.toString();
                if (MainActivity.instance != null && MainActivity.instance.analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                    bundle.putString("android_os", NetworkStatus.getInstance(context).getAndroidVersion());
                    bundle.putString("error_type", errorMsg != null ? errorMsg.substring(0, Math.min(errorMsg.length(), 99)) : "errorMsg is null");
                    String installerPackage = NetworkStatus.getInstance(context).getInstallerPackage();
                    String initiatingPackage = NetworkStatus.getInstance(context).getInitiatingPackage();
                    bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown");
                    bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown");
                    MainActivity.instance.analytics.logEvent("adblocker_error", bundle);
                }

                setUpdating(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                BufferedReader reader = null;
                try {
                    ResponseBody responseBody = response.body();

                    // A non-2xx status becomes an IOException, so it takes the same toast and
                    // analytics path as any other failure in the catch below.
                    if (!response.isSuccessful()) {
                        throw new IOException("Response Unsuccessful: " + response.toString());
                    }

                    String mLine;
                    // The whole body is read into memory as one string before any line is parsed.
                    reader = new BufferedReader(new StringReader(responseBody.string()));
                    // Rule matching is suspended while downloaded lines are appended to the
                    // existing rules: shouldBlock waits for the class lock.
                    synchronized (BlocklistManager.class) {
                        // Downloaded lines are appended to the current rules rather than replacing
                        // them, so rules missing from the download stay in the list.
                        setRulesLoaded(false);
                        while ((mLine = reader.readLine()) != null) {

                            mLine = mLine.toLowerCase(BlocklistManager.getLocale());
                            blockRules.add(mLine);

                        }
                        // clean up duplicate entries
                        Set<String> blockRulesNoDups = new HashSet<>();
                        blockRulesNoDups.addAll(blockRules);
                        blockRules.clear();
                        blockRules.addAll(blockRulesNoDups);
                        // sort blockRules
                        Collections.sort(blockRules);
                        setRulesLoaded(true);
                    }
                    // store now up-to-date list
                    BlocklistManager.persistList(context, "ibbjc.heaml", blockRules);

                    if (getStatusToast() == null) {
                        setStatusToast(Toast.makeText(context, null, Toast.LENGTH_SHORT));
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                                getStatusToast().setText(context.getResources().getString(R.string.update_finished));
                                getStatusToast().show();
                        }
                    });

                    setUpdating(false);
                } catch (Exception ex) {

                    // Reached on an unsuccessful status or any failure while reading, merging or
                    // saving.
                    if (getStatusToast() == null) {
                        setStatusToast(Toast.makeText(context, null, Toast.LENGTH_SHORT));
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                                getStatusToast().setText(context.getResources().getString(R.string.download_failed));
                                getStatusToast().show();
                        }
                    });
                    // report the error to analytics
                    String errorMsg = "load: onResponse: " + ex.toString();
                    if (MainActivity.instance != null && MainActivity.instance.analytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                        bundle.putString("android_os", NetworkStatus.getInstance(context).getAndroidVersion());
                        bundle.putString("error_type", errorMsg != null ? errorMsg.substring(0, Math.min(errorMsg.length(), 99)) : "errorMsg is null");
                        String installerPackage = NetworkStatus.getInstance(context).getInstallerPackage();
                        String initiatingPackage = NetworkStatus.getInstance(context).getInitiatingPackage();
                        bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown");
                        bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown");
                        MainActivity.instance.analytics.logEvent("adblocker_error", bundle);
                    }

                    // Turns rule matching back on in case the failure left rulesLoaded false.
                    setRulesLoaded(true);
                    setUpdating(false);
                } finally {
                    // The body is closed on every path, success or failure.
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Empties and persists the three cached host lists. resolvedHosts is emptied with the
     * IP-blocked hosts, so their addresses are looked up again; blockRules and blockedIps are kept.
     * MainActivity.appContext must be an Activity for runOnUiThread.
     */
    public static void clearLists() {

        // Built with appContext, which is cast to an Activity below.
        clearToast = Toast.makeText(MainActivity.appContext, null, Toast.LENGTH_SHORT);

        // Clearing under the class lock keeps shouldBlock from seeing half-cleared lists.
        synchronized (BlocklistManager.class) {
            if( ipBlockedHosts != null ) {
                ipBlockedHosts.clear();
                resolvedHosts.clear();
                BlocklistManager.writeList(MainActivity.appContext, "clamih.bib", ipBlockedHosts);
            }
            if( BlocklistManager.blockedHosts != null ) {
                BlocklistManager.blockedHosts.clear();
                BlocklistManager.writeList(MainActivity.appContext, "balbim.la", BlocklistManager.blockedHosts);
            }
            if( BlocklistManager.allowedHosts != null ) {
                BlocklistManager.allowedHosts.clear();
                BlocklistManager.writeList(MainActivity.appContext, "jilbac.meh", BlocklistManager.allowedHosts);
            }
        }

        ((Activity)MainActivity.appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getClearToast().setText(MainActivity.appContext.getResources().getString(R.string.blocklist_cleared));
                getClearToast().show();
            }
        });

    }

    /**
     * Overwrites the whole file with one entry per line; every entry must be a String. The file
     * lives in the files directory of MainActivity.appContext; context is used only for error
     * feedback.
     */
    private static void writeList(Context context, String filename, List saveList) {
        BufferedWriter writer = null;
        try {
            // FileOutputStream truncates an existing file, so the file ends up holding exactly the
            // current list.
            File file = new File(MainActivity.appContext.getFilesDir(), filename);
            FileOutputStream fos = new FileOutputStream( file );
            writer = new BufferedWriter(new OutputStreamWriter(fos));

            for( Object mLine : saveList ) {

                // A non-String entry throws ClassCastException, which is handled by the catch
                // below, after the earlier lines were already written.
                writer.write((String) mLine);
                writer.newLine();

            }
        } catch (Exception e) {
            if (statusToast == null) {
                statusToast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                        statusToast.setText(context.getResources().getString(R.string.download_failed));
                        statusToast.show();
                }
            });

            // Cleared on any write failure, even when the write was not part of an update.
            updating = false;
            String errorMsg = "Save: " + e.toString();
            // report the error to analytics
            if( MainActivity.instance != null && MainActivity.instance.analytics != null ) {
                Bundle bundle = new Bundle();
                bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                bundle.putString("android_os", NetworkStatus.getInstance(context).getAndroidVersion());
                bundle.putString("error_type", errorMsg != null ? errorMsg.substring(0, Math.min(errorMsg.length(), 99)) : "errorMsg is null");
                String installerPackage = NetworkStatus.getInstance(context).getInstallerPackage();
                String initiatingPackage = NetworkStatus.getInstance(context).getInitiatingPackage();
                bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown");
                bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown");
                MainActivity.instance.analytics.logEvent("adblocker_error", bundle);
            }
        }  finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A call while a download is running only shows the in-progress toast and returns. Otherwise
     * it sets updating and starts the download; the download's completion or failure paths clear
     * the flag again.
     */
    public static void updateBlocklist(Context context) {

        if (statusToast == null) {
            statusToast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        }

        if (updating) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getStatusToast().setText(context.getResources().getString(R.string.update_processing));
                    getStatusToast().show();
                }
            });

            return;
        } else {
            updating = true;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getStatusToast().setText(context.getResources().getString(R.string.update_started));
                getStatusToast().show();
            }
        });

        downloadBlocklist(context);
    }

    /**
     * Static synchronized, so it holds the class lock, and a call waits while a download merges
     * its rules. The checks run in a fixed order: cached verdicts, exempt hosts, address results,
     * then the rules. Unparsable URLs and URLs without a host are never blocked.
     */
    public static synchronized boolean shouldBlock(String url) {
        String host;
        try {

            host = extractHost(url);

        } catch (MalformedURLException ex) {

            return false;

        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // skip host if it's already known to be allowed
        if( Collections.binarySearch(allowedHosts, host.toLowerCase(locale)) >= 0 ) {
            return false;
        }
        // if host is known to be blocked, immediately block
        if( Collections.binarySearch(blockedHosts, host.toLowerCase(locale)) >= 0 ) {
            return true;
        }
        // never block these hosts
        if( host.contains("vendor.example") || host.contains("s3.amazonaws.com") || host.contains("cdn.jsdelivr.net") ||
            host.contains("imasdk.googleapis.com") || host.contains("cdn-one.example") ||
                host.contains("cdn-two.example") ||
             url.contains("doubleclick.net/ondemand/hls") ||  url.contains("/interstitial")) {
            return false;
        }

        // resolve the host's IP address in the background and check it against the blocked addresses
        if (MainActivity.instance.addressBlockerEnabled && !resolvedHosts.contains(host)) {
            checkHostIp(host);
        }

        // if address is known to be blocked, immediately block
        if (MainActivity.instance.addressBlockerEnabled && Collections.binarySearch(ipBlockedHosts, host.toLowerCase(locale)) >= 0) {
                return true;
        }

        // rules are only matched once the rules list is loaded
        boolean ruleMatched = rulesLoaded && blockRules.stream().anyMatch(rule -> {
            return ( host.equals(rule) || host.endsWith("." + rule));
        });
        if( ruleMatched ) {

            // add to blockedHosts list if missing
            if( !blockedHosts.contains(host) ) {
                blockedHosts.add(host);
                Collections.sort(blockedHosts);
                writeList(MainActivity.appContext, "balbim.la", blockedHosts);
            }

            return true;
        } else {
            // add to allowedHosts list if missing, once the rules were matched
            if( rulesLoaded && !allowedHosts.contains(host) ) {
                allowedHosts.add(host);
                Collections.sort(allowedHosts);
                writeList(MainActivity.appContext, "jilbac.meh", allowedHosts);
            }

            return false;
        }
    }
}
