// Stand-in for the Udesk customer-service SDK (not served): UdeskWebChromeClient, file picking for the web chat page and closing on window.close().
package cn.udesk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class UdeskWebChromeClient extends WebChromeClient {
    private static final int FILE_CHOOSER_REQUEST = 10010;
    private final Activity activity;
    private final ICloseWindow closeWindow;
    private ValueCallback<Uri[]> filePathCallback;

    public interface ICloseWindow {
        void closeActivty();
    }

    public UdeskWebChromeClient(Activity activity, ICloseWindow closeWindow) {
        this.activity = activity;
        this.closeWindow = closeWindow;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
        return true;
    }

    /** Hands the picked file (or none, when cancelled) to the page. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }

    @Override
    public void onCloseWindow(WebView window) {
        closeWindow.closeActivty();
    }
}
