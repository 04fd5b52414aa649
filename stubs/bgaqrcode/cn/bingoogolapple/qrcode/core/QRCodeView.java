// Stand-in for the QR scanner's camera view (cn.bingoogolapple.qrcode), a camera: a plain stand-in with no
// picture. A run or a test shows it a code with QRCodeView.showCode(text): each view that is spotting then
// stops spotting and hands the text to its Delegate on the main thread.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class QRCodeView extends FrameLayout {
    private static final List<QRCodeView> spotting = new ArrayList<>();
    private Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a code with this text to the camera; false when no view is spotting. */
    public static boolean showCode(String text) {
        List<QRCodeView> views = new ArrayList<>(spotting);
        spotting.clear();
        for (QRCodeView view : views) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (view.delegate != null) view.delegate.onScanQRCodeSuccess(text);
            });
        }
        return !views.isEmpty();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the camera's preview, without reading codes. */
    public void startCamera() {
    }

    public void stopCamera() {
        spotting.remove(this);
    }

    /** Opens the camera and reads codes until one is read. */
    public void startSpotAndShowRect() {
        if (!spotting.contains(this)) spotting.add(this);
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
