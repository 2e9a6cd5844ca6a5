/*
 * Starts a barcode scan when created and handles the scanner's result. When launched through the
 * web bridge plugin flag, it returns the scanned text as JSON to the caller and finishes.
 * Otherwise it vibrates and opens kgo, http and https links in the app after mapping their
 * browserType parameter. It sends other schemes to the system, and shows the raw text in a dialog
 * whose button rescans whenever the content cannot be opened.
 */
package com.welbemex.qrscanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.blackboard.mosaic.acuau.R;

import activity.BaseActivity;

import java.util.HashMap;
import java.util.Set;

import kotlin.jvm.functions.Function0;

import links.KgoUrlCreator;

import urls.KurogoUrl;

import welbemex.kurogo.application.KurogoApplication;

import org.json.JSONException;
import org.json.JSONObject;

import navigation.EmitNavigationBlock;
import navigation.NavigationItemEvent;
import navigation.NavigationMenu;
import navigation.Navigator;

import com.google.zxing.integration.android.IntentIntegrator;
import scan.ScanResult;

import common.AppHelpers;
import dialogs.DialogHelper;
import app.dependencies.EntryPointDependencies;

public class QRScannerActivity extends BaseActivity {
    /**
     * Keys are lower-cased so that rewriteBrowserUri matches browserType case-insensitively. The
     * values become the _kgourl_nativebrowser parameter.
     */
    public static HashMap<String, String> browserTypes = new HashMap<>();
    static {
        browserTypes.put("appScreen".toLowerCase(), "internal_page");
        browserTypes.put("appModal".toLowerCase(), "internal");
        browserTypes.put("systemBrowserEmbedded".toLowerCase(), "external_embedded");
        browserTypes.put("systemBrowserExternal".toLowerCase(), "external_app");
    }

    public IntentIntegrator scanner;
    public boolean didInvoke;
    public EntryPointDependencies appRepository;

    public QRScannerActivity() {
        // Resolved in the constructor from the application instance, so it is set before onCreate
        // runs.
        this.appRepository = AppHelpers.entryPoints.fromApplication(KurogoApplication.instance);
    }

    public final Uri rewriteBrowserUri(Uri uri) {
        String browserType = uri.getQueryParameter("browserType");
        if (browserType == null || browserType.isEmpty()) {
            return uri;
        }
        browserType = browserType.toLowerCase();
        if (!browserTypes.containsKey(browserType)) {
            return uri;
        }
        String newBrowserType = browserTypes.get(browserType);
        Uri.Builder builder = uri.buildUpon();
        Set<String> parameterNames = uri.getQueryParameterNames();
        HashMap<String, String> queryParams = new HashMap<>();
        for (String key : parameterNames) {
            // Drops the old browserType and any existing _kgourl_nativebrowser, so the latter
            // appears exactly once, appended last.
            if (key == null || key.equals("_kgourl_nativebrowser") || key.equals("browserType")) {
                continue;
            }
            // getQueryParameter returns the first value only, so a repeated key keeps just that
            // value after the rebuild.
            queryParams.put(key, uri.getQueryParameter(key));
        }

        // The builder keeps scheme, authority, path and fragment, so only the query is rebuilt.
        builder.clearQuery();
        // Parameter order follows HashMap iteration, not the order in the scanned URI.
        for (String key : queryParams.keySet()) {
            builder.appendQueryParameter(key, queryParams.get(key));
        }
        builder.appendQueryParameter("_kgourl_nativebrowser", newBrowserType);
        uri = builder.build();
        return uri;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ScanResult scanResult = null;

        // Results from other request codes leave scanResult null, which leads to the cancel branch
        // below.
        if (requestCode != IntentIntegrator.REQUEST_CODE) {
            scanResult = null;
        } else if (resultCode == Activity.RESULT_OK) {
            String contents = intent.getStringExtra("SCAN_RESULT");
            String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
            byte[] rawBytes = intent.getByteArrayExtra("SCAN_RESULT_BYTES");
            int intentOrientation = intent.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
            // Integer.MIN_VALUE marks a missing orientation extra, which maps to null instead of a
            // real angle.
            Integer orientation = (intentOrientation == Integer.MIN_VALUE) ? null : intentOrientation;
            String errorCorrectionLevel = intent.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
            String imagePath = intent.getStringExtra("SCAN_RESULT_IMAGE_PATH");
            scanResult = new ScanResult(contents, formatName, rawBytes, orientation, errorCorrectionLevel, imagePath);
        } else {
            // Scanning canceled or failed; use an empty result.
            scanResult = new ScanResult();
        }

        if (scanResult != null && scanResult.contents != null) {
            // Plugin mode returns the text to the caller instead of opening it.
            if (didInvoke) {
                Intent resultIntent = new Intent();
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("data", scanResult.contents);
                    // For example, contents ABC give result_data {"data":"ABC"}.
                    resultIntent.putExtra("webbridge.plugin.result_data", resultJson.toString());
                    setResult(RESULT_OK, resultIntent);
                } catch (JSONException e) {
                    // The code 500 reports the JSON failure, and finish() still runs afterwards.
                    setResult(500, resultIntent);
                }
                finish();
            } else {
                // Set before any link is opened, so the caller sees OK even if a dialog follows.
                setResult(Activity.RESULT_OK);

                // Vibrate!  Notify the user that they're succeeded.
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(500);
                }

                try {
                    // Uri.parse does not validate its input, so text without a colon yields a null
                    // scheme and goes to the dialog branch.
                    Uri uri = Uri.parse(scanResult.contents);

                    if (uri.getScheme() != null) {
                        String scheme = uri.getScheme();
                        if (scheme.equals("kgo") || scheme.equals("http") || scheme.equals("https")) {
                            uri = rewriteBrowserUri(uri);
                            String urlString = uri.toString();

                            Function0<String> appUrl = KgoUrlCreator.getAppUrl;
                            // This throw is caught by the outer catch, which shows the code in a
                            // dialog that rescans, without navigating.
                            if (appUrl == null || KgoUrlCreator.getBaseUrl == null) {
                                throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                            }

                            KurogoUrl kurogoUrl = null;
                            if (urlString != null) {
                                kurogoUrl = new KurogoUrl(urlString, appUrl, KgoUrlCreator.getBaseUrl,
                                        KgoUrlCreator.getApplicationId);
                            }

                            if (kurogoUrl != null) {
                                NavigationMenu navigationMenu = this.appRepository.getNavigationMenu();

                                // The event is emitted asynchronously on the menu's scope, while
                                // Navigator.open runs at once. The activity is not finished on
                                // this path.
                                NavigationItemEvent navigationItemEvent = new NavigationItemEvent(kurogoUrl);
                                // Emit the event on the menu's coroutine scope
                                AppHelpers.launch(navigationMenu.scope, null, 0,
                                        new EmitNavigationBlock(navigationMenu, navigationItemEvent, null), 3);

                                Navigator.open(this, kurogoUrl);
                            }
                        } else {
                            // Text such as "note: hi" parses with scheme note, and if no activity
                            // handles it, control reaches the catch below.
                            try {
                                Intent urlIntent = new Intent(Intent.ACTION_VIEW);
                                urlIntent.setData(uri);
                                startActivity(urlIntent);
                                // Runs only when startActivity succeeds. Otherwise the activity
                                // stays open to show the dialog.
                                finish();
                            } catch (ActivityNotFoundException ex) {
                                Log.e("QRScannerActivity", "scanned code is not a valid URI");
                                DialogHelper.showMessage(this, "QR Code",
                                        scanResult.contents,
                                        new DismissScannerListener(this));
                            }
                        }
                    } else {
                        // With no scheme, the text is shown with a rescan button instead of being
                        // navigated to.
                        DialogHelper.showMessage(this,  "QR Code", scanResult.contents, new DismissScannerListener(this));
                    }
                } catch (Exception e) {
                    Log.e("QRScannerActivity", e.toString());
                    DialogHelper.showMessage(this, "QR Code", scanResult.contents, new DismissScannerListener(this));
                    return;
                }
            }
        } else {
            // Also reached when scanResult is null because the request code did not match.
            Log.e("QRScannerActivity", "ERROR, no intent result");
            Toast.makeText(this, getString(android.R.string.cancel), Toast.LENGTH_SHORT).show();
            // Replaces the 999 result set in onCreate.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras decide plugin mode. Without extras, didInvoke stays false.
        Bundle pluginParameters = getIntent().getExtras();
        if (pluginParameters != null) {
            didInvoke = pluginParameters.getBoolean("webbridge.plugin.did_invoke", false);
        } else {
            didInvoke = false;
        }

        scanner = new IntentIntegrator(this);
        // Asks the scanner app for an image of the code, which supplies the SCAN_RESULT_IMAGE_PATH
        // extra read above.
        scanner.addExtra("BARCODE_IMAGE_ENABLED", true);

        scanner.addExtra("SCAN_ORIENTATION_LOCKED", false);

        String helpText = getString(R.string.help_text);
        if (helpText != null) {
            scanner.addExtra("PROMPT_MESSAGE", helpText);
        }

        // The scan result comes back to onActivityResult with IntentIntegrator.REQUEST_CODE.
        scanner.initiateScan();
        // 999 stays the result if the activity ends before a scan result replaces it.
        setResult(999);
    }
}
