/*
 * Tests of the profile screen (MineActivity) and the screens it leads to: VIP payment, real-name
 * verification, the update check and the agreement page. Navigation and toasts go through
 * AccountSteps, and server seeds change what the update check answers. The update tests install
 * the SystemDownloads shadow through @Config; deliver then does the download service's work on a
 * request, and downloadAgain repeats the check and returns the index of the new download request.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.server;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.AccountSteps.nextScreen;
import static com.norrerix.uqbike.activity.AccountSteps.tap;
import static com.norrerix.uqbike.activity.AccountSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;

import com.alipay.sdk.app.AlipayPaidSwitch;
import com.alipay.sdk.app.PayTask;
import com.norrerix.maintenance.network.RetrofitClient;
import com.norrerix.uqbike.Glob;
import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;


import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The profile (J40), real-name verification from it (J4), the update check (J37) and the agreement (J38). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the state AccountSteps.switchOn sets
        // up.
        AccountSteps.switchOn();
    }

    private static MineActivity openMine(String phone) {
        MineActivity mine = open(new Intent(TestDevice.app(), MineActivity.class));
        // The profile is loaded from the server; the phone number appearing marks it as loaded.
        waitUntil("the profile", () -> texts(mine).contains(phone));
        return mine;
    }

    @Test
    public void showsTheAccountAndItsPackages() {
        TestDevice.loginAs("13810000021");
        MineActivity mine = openMine("13810000021");
        // A new account is unverified, shows the app version and has no crown.
        assertTrue(texts(mine).containsAll(List.of("Not verified, tap to verify", "v2.1.0")));
        assertFalse(mine.findViewById(R.id.image_crown).isShown());

        // The VIP order is made directly through the API client and paid with the switch on;
        // finally turns it off again even if the payment or assert fails.
        AlipayPaidSwitch.setPaid(true);
        try {
            String order = RetrofitClient.Companion.getClient()
                    .createAlipayVipCardOrder(Glob.INSTANCE.getToken(), "101", 1).blockingFirst().getResult();
            assertEquals("9000", new PayTask(mine).payV2(order, false).get("resultStatus"));
        } finally {
            AlipayPaidSwitch.setPaid(false);
        }
        MineActivity again = openMine("13810000021");
        waitUntil("the VIP's end", () -> texts(again).stream().anyMatch(t -> t.startsWith("VIP until 20")));
        // After the purchase, a reopened profile shows the VIP end date and the crown.
        assertTrue(again.findViewById(R.id.image_crown).isShown());
    }

    private static NameAuthActivity openVerification(MineActivity mine) {
        tap(mine, R.id.text_id_verification_state);
        return open(nextScreen(NameAuthActivity.class));
    }

    private static void fill(NameAuthActivity screen, String name, String idNO) {
        ((EditText) screen.findViewById(R.id.edit_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_id)).setText(idNO);
        // Both fields are set before the verify tap, so each call checks one name and number pair.
        tap(screen, R.id.button_verify);
    }

    @Test
    public void verifiesTheRealNameFromTheProfile() {
        TestDevice.loginAs("13810000022");
        MineActivity mine = openMine("13810000022");
        NameAuthActivity verify = openVerification(mine);

        fill(verify, "Li Lei", "11010519491231002x");

        waitUntil("the verification", verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // Robolectric does not pass a finished screen's result back by itself, so the RESULT_OK is
        // delivered to Mine by hand, after which it reloads the name and state.
        shadowOf(mine).receiveResult(new Intent(mine, NameAuthActivity.class), Activity.RESULT_OK, null);
        waitUntil("the verified name", () -> texts(mine).containsAll(List.of("Li Lei", "Verified")));
    }

    @Test
    public void takesOnlyAnIdNumberOfTheRightShape() {
        TestDevice.loginAs("13810000023");
        NameAuthActivity verify = openVerification(openMine("13810000023"));

        fill(verify, "", "110105194912310021");
        // An empty name is rejected before the number is looked at.
        assertEquals("Please fill in all fields", toast());
        // Each of these numbers must be turned down with the invalid-number toast; passing it as
        // the message names the one that fails.
        for (String wrong : new String[]{"11010519491231002", "11010519491331002X", "11010519491200002X",
                "01010519491231002X", "11010519491231002Y", "11010517491231002X"}) {
            fill(verify, "Li Lei", wrong);
            assertEquals(wrong, "Invalid ID number", toast());
        }
        // After only rejected input, the screen stays open and the user is still unverified.
        assertFalse(verify.isFinishing());
        assertFalse(Glob.INSTANCE.getUser().isNameAuth());
    }

    /** The phone's download service: its list answers each column as Android's own does, sizes read as ints too. */
    @Implements(DownloadManager.class)
    public static class SystemDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Only these three columns are copied: the status as an int and both byte counts as
            // longs, so the app can read the sizes through the MatrixCursor as either type.
            String[] columns = {DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES};
            MatrixCursor rows = new MatrixCursor(columns);
            // The rows are copied while the parent's cursor is open; try-with-resources closes
            // that cursor before the copy is returned.
            try (Cursor requests = super.query(query)) {
                while (requests.moveToNext()) {
                    rows.addRow(new Object[] {requests.getInt(requests.getColumnIndex(columns[0])),
                            requests.getLong(requests.getColumnIndex(columns[1])), requests.getLong(requests.getColumnIndex(columns[2]))});
                }
            }
            return rows;
        }
    }

    @Test
    @Config(shadows = SystemDownloads.class)
    public void checksForANewVersionFromTheProfile() throws IOException {
        // Downloads need mounted external storage, so the state is set before the check runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage, where downloads go
        MineActivity mine = open(new Intent(TestDevice.app(), MineActivity.class));
        tap(mine, R.id.layout_check_update);
        waitUntil("the answer", () -> "Already the latest version".equals(toast()));
        // At the default seed there is no newer version, so only a toast shows and no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A higher seeded version yields an optional offer whose negative button is shown and
        // dismisses it.
        server().setSeed("update", "version", 20101);
        tap(mine, R.id.layout_check_update);
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bug fixes and smoother unlocking.", shadowOf(offer).getMessage().toString());
        assertTrue(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        server().setSeed("update", "version", 20102);
        server().setSeed("update", "force", 1);
        tap(mine, R.id.layout_check_update);
        // The forced offer is told apart from the earlier dialog by identity, since the latest
        // dialog is replaced.
        waitUntil("the forced update", () -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        // A forced update hides the negative button, so it cannot be declined.
        assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

        // The phone's download service is asked for the package the version file names, with progress shown.
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.idle(300);
        // The shadow of the system download service records every request the app enqueues.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) mine.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // The download URL is built from the server's base URL and the seeded version.
        assertEquals(Uri.parse(server().baseUrl() + "version/android/v_20102.apk"), shadowOf(downloads.getRequest(0)).getUri());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Marking the request failed makes the app show the failure toast and close its progress
        // dialog.
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        waitUntil("the failure", () -> "Download failed".equals(toast()));
        assertFalse(progress.isShowing());

        // Tried again, the phone's download service fetches the package, and the installer opens on it.
        assertEquals(1, downloadAgain(mine, forced));
        deliver(downloads.getRequest(1), true);
        Intent install = TestDevice.nextScreen();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // A download cancelled in the system's list after the user has left the screen ends quietly.
        AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
        // The third request, index 2, is removed from the system list after the screens are
        // closed; the idle gives the app time to notice, and the test expects it to end without
        // error.
        assertEquals(2, downloadAgain(mine, third));
        TestDevice.closeScreens();
        ((DownloadManager) mine.getSystemService(Context.DOWNLOAD_SERVICE)).remove(shadowOf(downloads.getRequest(2)).getId());
        TestDevice.idle(2500);
    }

    @Test
    @Config(shadows = SystemDownloads.class)
    public void installsAPackageSentWithoutItsLength() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server().setSeed("update", "version", 20102);
        MineActivity mine = open(new Intent(TestDevice.app(), MineActivity.class));
        // No dialog was shown before, so null lets downloadAgain accept the first one.
        assertEquals(0, downloadAgain(mine, null));
        // The service reads the total size as -1 (unknown) when the server sends no length.
        deliver(shadowOf((DownloadManager) mine.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0), false);
        assertEquals(Intent.ACTION_VIEW, TestDevice.nextScreen().getAction());
    }

    /** Checks again and takes the forced update; the number of the download request it makes. */
    private static int downloadAgain(MineActivity mine, AlertDialog last) {
        // Each check produces a new dialog; waiting for one different from last avoids pressing
        // the previous one again.
        tap(mine, R.id.layout_check_update);
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != last);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.idle(300);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) mine.getSystemService(Context.DOWNLOAD_SERVICE));
        // The count less one is the zero-based index of the request this call made.
        return downloads.getRequestCount() - 1;
    }

    /** What the phone's download service does with a request: fetches the file to where it was asked to go. */
    private static void deliver(DownloadManager.Request request, boolean lengthSent) throws IOException {
        // The file is fetched from the request's own URL and written to its destination path, as
        // the service would.
        ShadowDownloadManager.ShadowRequest system = shadowOf(request);
        byte[] body;
        try (InputStream in = new URL(system.getUri().toString()).openStream()) {
            body = in.readAllBytes();
        }
        Files.write(Paths.get(system.getDestination().getPath()), body);
        // Setting the bytes so far and then the successful status last is what the app's progress
        // reading sees as finished.
        system.setTotalSize(lengthSent ? body.length : -1);
        system.setBytesSoFar(body.length);
        system.setStatus(DownloadManager.STATUS_SUCCESSFUL);
    }

    @Test
    public void opensTheUserAgreement() {
        MineActivity mine = open(new Intent(TestDevice.app(), MineActivity.class));
        tap(mine, R.id.layout_user_protocol);
        // The agreement entry opens WebActivity on the agreement page.
        WebActivity web = open(nextScreen(WebActivity.class));

        assertTrue(texts(web).contains("User agreement"));
        WebView page = web.findViewById(R.id.webView);
        assertEquals("https://www.rideshare.example/agreement", shadowOf(page).getLastLoadedUrl());
        // A link the page can't show goes to the phone's own apps.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4000000000"));
        assertEquals(Uri.parse("tel:4000000000"), TestDevice.nextScreen().getData());
    }
}
