/*
 * Sends a suggestion or complaint and a fault report, and checks what the server logged. setUp
 * marks the server log's size in logStart after AccountSteps.switchOn, and lastReport looks back
 * from the log's end down to that mark for the newest line starting with the kind and " from
 * user". So reports from earlier tests are ignored, and "" means nothing was sent in this one. The
 * fault tests hand the photo picker's and the scanner's results back by hand with receiveResult,
 * and the photo test reads the stored image back over HTTP to compare its bytes.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.server;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.AccountSteps.nextScreen;
import static com.norrerix.uqbike.activity.AccountSteps.tap;
import static com.norrerix.uqbike.activity.AccountSteps.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.luck.picture.lib.entity.LocalMedia;
import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A suggestion or fee complaint (J34) and a fault report with a photo and a scanned number (J35). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** Where this test's part of the server's log begins. */
    private int logStart;

    @Before
    public void setUp() {
        AccountSteps.switchOn();
        // Taken after switchOn, so whatever switchOn logs lies before the mark.
        logStart = server().log().size();
    }

    /**
     * The view must be an EditText; any other view type fails the cast.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The last report of a kind the server logged in this test. */
    private String lastReport(String kind) {
        List<String> log = server().log();
        // Counts down and stops at logStart, which is included.
        for (int i = log.size() - 1; i >= logStart; i--) {
            if (log.get(i).startsWith(kind + " from user")) {
                return log.get(i);
            }
        }
        return "";
    }

    @Test
    public void sendsAFeeComplaint() {
        TestDevice.loginAs("13810000041");
        FeedbackActivity feedback = open(new Intent(TestDevice.app(), FeedbackActivity.class));
        // Two reasons are tapped in turn before the report, whose title must read "The fee is
        // wrong".
        tap(feedback, R.id.text_reason2);
        tap(feedback, R.id.text_reason1);
        type(feedback, R.id.edit_addition, "Charged for 40 minutes, rode 10");
        tap(feedback, R.id.btn_submit);

        waitUntil("the thanks", feedback::isFinishing);
        assertEquals("Thanks for your feedback", toast());
        String report = lastReport("suggestion");
        assertTrue(report, report.contains("title=The fee is wrong") && report.contains("content=Charged for 40 minutes, rode 10"));
    }

    @Test
    public void asksForAReasonAndADescription() {
        TestDevice.loginAs("13810000042");
        FeedbackActivity feedback = open(new Intent(TestDevice.app(), FeedbackActivity.class));
        type(feedback, R.id.edit_addition, "The app is slow");
        tap(feedback, R.id.btn_submit);
        // The reason is checked before the description, so the typed text alone is refused.
        assertEquals("Select a reason first", toast());

        tap(feedback, R.id.text_reason5);
        type(feedback, R.id.edit_addition, "   ");
        tap(feedback, R.id.btn_submit);
        // Whitespace alone counts as no description.
        assertEquals("Please describe the problem", toast());
        assertFalse(feedback.isFinishing());
        // Neither refusal sends a report, so no suggestion appears after the mark.
        assertEquals("", lastReport("suggestion"));
    }

    @Test
    public void reportsAFaultWithAPhotoOfTheBike() throws IOException {
        TestDevice.loginAs("13810000043");
        // The bike number is passed in the intent, so this report needs no scan.
        FeedbackFaultActivity fault = open(FeedbackFaultActivity.Companion.createIntent(TestDevice.app(), "100000002"));
        File photo = new File(TestDevice.app().getCacheDir(), "brakes.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8×8 PNG written to the cache stands for the photo the picker returns.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        tap(fault, R.id.text_add_image);
        Intent picker = shadowOf(fault).getNextStartedActivityForResult().intent;
        LocalMedia picked = new LocalMedia();
        picked.setPath("/elsewhere/original.png");
        // The original path leads elsewhere, and the bytes stored on the server must match the
        // compressed path's file.
        picked.setCompressPath(photo.getPath());
        ArrayList<LocalMedia> media = new ArrayList<>(List.of(picked));
        // The picked list goes back under the extra_result_media key with RESULT_OK.
        shadowOf(fault).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", media));
        tap(fault, R.id.text_reason2);
        tap(fault, R.id.btn_submit);

        waitUntil("the thanks", fault::isFinishing);
        String report = lastReport("fault");
        assertTrue(report, report.contains("userCode=100000002") && report.contains("faults=Brakes"));
        // The report carries the stored image's id as "fault-" followed by digits, used below to
        // fetch the image.
        Matcher imageId = Pattern.compile("imageId=(fault-\\d+)").matcher(report);
        assertTrue(report, imageId.find());
        try (InputStream stored = new URL(server().baseUrl() + "image/getByImageId.do?imageId=" + imageId.group(1)).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), stored.readAllBytes());
        }
    }

    @Test
    public void takesTheNumberFromTheBikesCodeAndChecksTheReport() {
        TestDevice.loginAs("13810000044");
        // No number is passed, so the first submit is refused for the missing number.
        FeedbackFaultActivity fault = open(FeedbackFaultActivity.Companion.createIntent(TestDevice.app(), null));
        tap(fault, R.id.text_reason6);
        tap(fault, R.id.btn_submit);
        assertEquals("Bike number is required", toast());

        tap(fault, R.id.image_scan);
        Intent scanning = nextScreen(ScanMachineNoActivity.class);
        ScanMachineNoActivity scan = open(scanning);
        // A code with only an id parameter is refused; only userCode gives the number.
        QRCodeView.showCode("https://rideshare.example/bike?id=7");
        TestDevice.idle(300);
        assertEquals("Invalid QR code", toast());
        QRCodeView.showCode("https://rideshare.example/bike?userCode=100000004");
        waitUntil("the scanned number", scan::isFinishing);
        // The scanner's result intent carries the number back into the fault screen's field.
        shadowOf(fault).receiveResult(scanning, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("100000004", ((EditText) fault.findViewById(R.id.edit_machine_no)).getText().toString());

        // A single space is refused as no description.
        type(fault, R.id.edit_addition, " ");
        tap(fault, R.id.btn_submit);
        assertEquals("Please describe the fault", toast());
        tap(fault, R.id.text_reason4);
        tap(fault, R.id.btn_submit);
        waitUntil("the thanks", fault::isFinishing);
        // Adding reason 4 puts Chain in the report's faults.
        assertTrue(lastReport("fault").contains("faults=Chain"));
    }
}
