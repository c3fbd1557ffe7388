// Replacement for the statistics log library, which no registry serves: each sendLog posts its
// values and the channel to the log server's address, in order, off the calling thread. The system
// property statistics.url, when set, takes the place of the address given to init.
package skt.tools;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StatisticsLog {

	private static String logUrl;
	private static String logChannel;
	private static final Executor sender = Executors.newSingleThreadExecutor();

	public static void init(Context context, String url, String channel) {
		logUrl = System.getProperty("statistics.url", url);
		logChannel = channel;
	}

	public static void sendLog(String type, String info, String code) {
		final String url = logUrl;
		final String body = "type=" + encode(type) + "&info=" + encode(info) + "&code="
				+ encode(code) + "&channel=" + encode(logChannel);
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes(StandardCharsets.UTF_8));
					out.close();
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					Log.e("StatisticsLog", "sendLog failed: " + url, e);
				}
			}
		});
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
