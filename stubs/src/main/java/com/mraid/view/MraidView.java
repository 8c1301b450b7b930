package com.mraid.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain stand-in for another vendor's MRAID ad view (a WebView), with only the members the ad SDK
 * calls. loadUrlThread fetches the page off the UI thread and shows it; load, failure, click (an
 * expand, with useCustomClose, width and height) and close go to the handler given to
 * setSendMessageListener, with the codes the SDK's AdMessageHandler reads. A page reports them through
 * its JavaScript object "mraid". The setters of what the stand-in doesn't use are empty.
 */
public class MraidView extends WebView {
    private Handler mSendMessageListener;
    private String mCodeBase;

    public MraidView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "mraid");
    }

    public void setSendMessageListener(Handler handler) {
        mSendMessageListener = handler;
    }

    public void setSecVendor(boolean secVendor) {
    }

    public void setClickURL(String url) {
    }

    public void setClickURLForMraid20(String url) {
    }

    public void setCodeBase(String codeBase) {
        mCodeBase = codeBase;
    }

    public void setIsHtmlFileUrl(boolean isHtmlFileUrl) {
    }

    public void setCreativeWidth(int width) {
    }

    public void setCreativeHeight(int height) {
    }

    /** Called with "expand_url" when the page asks for a video; subclasses play it. */
    public void playVideoImpl(Bundle data) {
    }

    /** Fetches the page on a new thread, then shows it on the UI thread and reports 7, or 9. */
    public void loadUrlThread(final String url) {
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                conn.disconnect();
                String page = out.toString("UTF-8");
                new Handler(Looper.getMainLooper()).post(() -> {
                    loadDataWithBaseURL(mCodeBase != null ? mCodeBase : url, page, "text/html", "UTF-8", null);
                    send(7, null);
                });
            } catch (IOException e) {
                send(9, null);
            }
        }).start();
    }

    private void send(int what, Bundle data) {
        if (mSendMessageListener != null) {
            Message msg = mSendMessageListener.obtainMessage(what);
            if (data != null) {
                msg.setData(data);
            }
            mSendMessageListener.sendMessage(msg);
        }
    }

    /** What the page calls. */
    private class Bridge {
        @JavascriptInterface
        public void expand(boolean useCustomClose, int width, int height) {
            Bundle data = new Bundle();
            data.putBoolean("useCustomClose", useCustomClose);
            data.putInt("width", width);
            data.putInt("height", height);
            send(10, data);
        }

        @JavascriptInterface
        public void close() {
            send(11, null);
        }

        @JavascriptInterface
        public void playVideo(String url) {
            Bundle data = new Bundle();
            data.putString("expand_url", url);
            playVideoImpl(data);
        }
    }
}
