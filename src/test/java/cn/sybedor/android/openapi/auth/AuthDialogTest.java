package cn.sybedor.android.openapi.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Bundle;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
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
	private final List<Object> failed = new CopyOnWriteArrayList<Object>();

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
		HttpURLConnection conn = (HttpURLConnection) new URL(address()).openConnection();
		conn.setInstanceFollowRedirects(false);
		comeBack(key, secret, conn.getHeaderField("Location"));
	}

	private static String address() throws Exception {
		return "https://openapi.cloudstore.example/open/authorize?redirect_uri=" + URLEncoder.encode(CALLBACK, "UTF-8");
	}

	/** Shows the dialog on the sign-in address and tells it, as its WebView would, that the sign-in sent it to the page. */
	private void comeBack(String key, String secret, String page) throws Exception {
		AuthDialog dialog = new AuthDialog(new AuthManager(key, secret, CALLBACK), RuntimeEnvironment.getApplication(), address(),
				new AuthListener() {
					public void onComplete(Bundle values) {
						completed.add(values);
					}

					public void onCancel() {
						failed.add("cancel");
					}

					public void onError(AuthException e) {
						failed.add(e);
					}

					public void onError(AuthError e) {
					}
				});
		dialog.show();
		shadowOf(dialog.webView).getWebViewClient().onPageStarted(dialog.webView, page, null);
	}

	/** Waits until the token task is over and its result has reached the listener. */
	private static void awaitTokenTask() {
		// AsyncTasks run one after another, so this runs once the token task is over
		AtomicBoolean over = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> over.set(true));
		assertTrue(TestSupport.await(20, over::get));
		ShadowLooper.idleMainLooper();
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
		awaitTokenTask();
		assertTrue(completed.isEmpty());
		assertEquals(1, failed.size());
		assertTrue(failed.get(0) instanceof AuthException);
	}

	/** A user who refuses comes back with access_denied and no code: the sign-in is cancelled. */
	@Test
	public void refusedSignInIsCancelled() throws Exception {
		JSONObject keys = appKeys();
		comeBack(keys.getString("app_key"), keys.getString("app_secret"), CALLBACK + "?error=access_denied");
		awaitTokenTask();
		assertTrue(completed.isEmpty());
		assertEquals(Arrays.asList("cancel"), failed);
	}
}
