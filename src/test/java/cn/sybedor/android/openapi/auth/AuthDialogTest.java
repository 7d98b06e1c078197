package cn.sybedor.android.openapi.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Bundle;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.sybedor.android.openapi.SybedorAPI;
import cn.sybedor.android.openapi.session.AccessTokenPair;
import cn.sybedor.android.openapi.session.AppKeyPair;
import cn.sybedor.android.openapi.session.KeySession;
import com.dalmeren.healthmagicbox.TestSupport;

import stubs.StubServer;

/** Signing in through the dialog: the callback address's code becomes a token, for the app's own key and secret only, that opens the SDK. */
@RunWith(RobolectricTestRunner.class)
public class AuthDialogTest {
	private static final String CALLBACK = "http://callback.example/signedin";
	private final List<Bundle> completed = new CopyOnWriteArrayList<Bundle>();

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/** The app key and secret, as the backend hands them to a user. */
	private static JSONObject appKeys() throws Exception {
		return new JSONObject(StubServer.post("mobileUsers/downloadconfiguration", new JSONObject().put("username", "demo").toString()));
	}

	/** Shows the dialog on the sign-in address and tells it, as its WebView would, of the page that address sends it to. */
	private void signIn(String key, String secret) throws Exception {
		String address = "https://openapi.cloudstore.example/open/authorize?redirect_uri=" + URLEncoder.encode(CALLBACK, "UTF-8");
		AuthDialog dialog = new AuthDialog(new AuthManager(key, secret, CALLBACK), RuntimeEnvironment.getApplication(), address,
				new AuthListener() {
					public void onComplete(Bundle values) {
						completed.add(values);
					}

					public void onCancel() {
					}

					public void onError(AuthException e) {
					}

					public void onError(AuthError e) {
					}
				});
		dialog.show();
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setInstanceFollowRedirects(false);
		shadowOf(dialog.webView).getWebViewClient().onPageStarted(dialog.webView, conn.getHeaderField("Location"), null);
	}

	@Test
	public void signInEndsWithToken() throws Exception {
		JSONObject keys = appKeys();
		signIn(keys.getString("app_key"), keys.getString("app_secret"));
		assertTrue(TestSupport.awaitOnMain(20, () -> !completed.isEmpty()));
		String token = completed.get(0).getString("access_token");
		assertFalse(token.isEmpty());
		// a caller of the SDK opens its session with the token
		new SybedorAPI(RuntimeEnvironment.getApplication(), new KeySession(new AppKeyPair(keys.getString("app_key"),
				keys.getString("app_secret")), new AccessTokenPair(token, ""))).mkdirs("signedin");
	}

	@Test
	public void wrongSecretEndsWithoutToken() throws Exception {
		signIn(appKeys().getString("app_key"), "wrong");
		// AsyncTasks run one after another, so this runs once the token task is over
		AtomicBoolean over = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> over.set(true));
		assertTrue(TestSupport.await(20, over::get));
		ShadowLooper.idleMainLooper();
		assertTrue(completed.isEmpty());
	}
}
