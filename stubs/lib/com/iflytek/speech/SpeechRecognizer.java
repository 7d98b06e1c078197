package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer, which binds to the separate speech
 * service app. There is no such service here: what the recognizer "hears" is the text of the
 * UTF-8 file that the system property stubs.speech.file names. Each session reports begin and
 * end of speech and then that text as one last result, in the service's JSON result form
 * ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}), one word per whitespace-separated piece.
 * Callbacks arrive on the main looper, as the service's messages do.
 */
public class SpeechRecognizer implements ISpeechModule {

	private static final String TAG = "SpeechRecognizer";

	/** The system property naming the file of the heard text. */
	public static final String HEARD_TEXT_FILE = "stubs.speech.file";

	private static final int SUCCESS = 0;
	/** The service's code for "no speech heard". */
	private static final int ERROR_NO_SPEECH = 10118;

	private final Handler handler;
	private Runnable session;

	public SpeechRecognizer(Context context, final InitListener listener) {
		handler = new Handler(context.getMainLooper());
		// 服务绑定成功
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(SpeechRecognizer.this, SUCCESS);
			}
		});
	}

	/** Starts a session; what was heard comes to the listener. */
	public int startListening(final RecognizerListener listener) {
		cancel(listener);
		session = new Runnable() {
			@Override
			public void run() {
				session = null;
				hear(listener);
			}
		};
		handler.post(session);
		return SUCCESS;
	}

	/** Ends the recording; what was heard is still reported, as the service does after a stop. */
	public int stopListening(RecognizerListener listener) {
		return SUCCESS;
	}

	/** Ends the session without reporting anything more. */
	public int cancel(RecognizerListener listener) {
		if (session != null) {
			handler.removeCallbacks(session);
			session = null;
		}
		return SUCCESS;
	}

	@Override
	public boolean destory() {
		cancel(null);
		return true;
	}

	private void hear(RecognizerListener listener) {
		try {
			listener.onBeginOfSpeech();
			String text = readHeardText();
			listener.onEndOfSpeech();
			if (text.length() == 0) {
				listener.onError(ERROR_NO_SPEECH);
				return;
			}
			listener.onResult(new RecognizerResult(toResultJson(text)), true);
		} catch (RemoteException e) {
			Log.e(TAG, "listener failed", e);
		}
	}

	private static String readHeardText() {
		String path = System.getProperty(HEARD_TEXT_FILE);
		if (path == null) {
			return "";
		}
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + path, e);
			return "";
		}
	}

	private static String toResultJson(String text) {
		try {
			JSONArray words = new JSONArray();
			// Each piece keeps its trailing blanks, so joining the words gives the text back.
			for (String piece : text.split("(?<=\\s)(?=\\S)")) {
				JSONObject candidate = new JSONObject();
				candidate.put("w", piece);
				JSONObject word = new JSONObject();
				word.put("cw", new JSONArray().put(candidate));
				words.put(word);
			}
			JSONObject result = new JSONObject();
			result.put("sn", 1);
			result.put("ls", true);
			result.put("ws", words);
			return result.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
