package com.cyvomex.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain stand-in for another vendor's rich-media ad view (a WebView), with only the members the ad
 * SDK calls. loadUrlThread fetches the page off the UI thread and shows it; load, failure, click and
 * close go to the handler given to setSendMessageListener, with the codes the SDK's AdMessageHandler
 * reads. A page reports a click, a close or a video through its JavaScript object "cyvomex". The
 * setters of what the stand-in doesn't use are empty.
 */
public class CyvomexView extends WebView {
    protected static final int UI_LOAD_FINISHED = 7;
    protected static final int UI_LOAD_FAILED = 9;
    protected static final int UI_ADCLICKED = 10;
    protected static final int UI_CLOSED = 11;
    protected static final int UI_PROGRESSBAR_VISIBLE = 21;

    public enum ViewState {
        DEFAULT, RESIZED, EXPANDED, HIDDEN
    }

    public interface CyvomexViewListener {
        boolean onReady();

        boolean onResize();

        boolean onExpand();

        boolean onExpandClose();

        boolean onResizeClose();

        boolean onEventFired();

        void handleRequest(String url);
    }

    private Handler mSendMessageListener;
    private String mClickURL;

    public CyvomexView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "cyvomex");
    }

    public void setSendMessageListener(Handler handler) {
        mSendMessageListener = handler;
    }

    public void setSecVendor(boolean secVendor) {
    }

    public void setClickURL(String url) {
        mClickURL = url;
    }

    public void setState(ViewState state) {
    }

    /** Called with "expand_url" when the page asks for a video; subclasses play it. */
    public void playVideoImpl(Bundle data) {
    }

    /** Fetches the page on a new thread, then shows it on the UI thread and reports 7, or 9. */
    public void loadUrlThread(final String url) {
        new Thread(() -> {
            try {
                String page = fetch(url);
                new Handler(Looper.getMainLooper()).post(() -> {
                    loadDataWithBaseURL(url, page, "text/html", "UTF-8", null);
                    send(UI_LOAD_FINISHED);
                });
            } catch (IOException e) {
                send(UI_LOAD_FAILED);
            }
        }).start();
    }

    static String fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private void send(int what) {
        if (mSendMessageListener != null) {
            mSendMessageListener.sendEmptyMessage(what);
        }
    }

    /** What the page calls. */
    private class Bridge {
        @JavascriptInterface
        public void open(String url) {
            send(UI_ADCLICKED);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null || url.isEmpty() ? mClickURL : url));
            getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        @JavascriptInterface
        public void close() {
            send(UI_CLOSED);
        }

        @JavascriptInterface
        public void playVideo(String url) {
            Bundle data = new Bundle();
            data.putString("expand_url", url);
            playVideoImpl(data);
        }
    }
}
