/*
 * Fetches a URL's body as text on a background thread and hands it to a Callback on the thread
 * that called start. start makes a new fetcher with the same callback, run downloads the text, and
 * deliver posts it through a Handler whose handleMessage invokes the callback. The Handler is
 * created together with the fetcher and uses the Looper of the thread that constructs it. start
 * must therefore be called on a thread that has one, such as the UI thread.
 */
package pro.elridor.telegramestan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher implements Runnable {

    public Callback callback = null;
    private String url;

    HttpFetcher(Callback resultCallback) {
        this.callback = resultCallback;
    }

    /**
     * Lines are joined without line breaks, so a body of "a\nb" becomes "ab"; any failure returns
     * an empty string instead of throwing.
     */
    public static String download(String url) {
        String text = "";

        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestProperty("charset", "utf-8");
            BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream()));
            StringBuilder buffer = new StringBuilder();
            String s;
            while ((s = reader.readLine()) != null)
                buffer.append(s);

            reader.close();
            text = buffer.toString();
        } catch (Exception e) {
        }

        return text;
    }

    private final Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message message) {
            String text = message.getData().getString("message");
            callback.onResult(text);
        }
    };

    private void deliver(String text) {
        // An empty result, from a failed or empty download, is dropped, so the callback is never
        // told of it.
        if (!text.equals("")) {
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("message", text);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Each call starts a new thread on a fetcher of its own, so a second call never changes the
     * address that the first one fetches.
     */
    public void start(String u) {
        HttpFetcher fetcher = new HttpFetcher(callback);
        fetcher.url = u;
        (new Thread(fetcher)).start();
    }

    @Override
    public void run() {
        deliver(download(url));
    }

    public interface Callback {
        public void onResult(final String result);
    }
}
