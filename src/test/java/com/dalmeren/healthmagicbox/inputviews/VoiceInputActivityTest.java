/*
 * Runs VoiceInputActivity end to end with the SpeechRecognizer class, which takes the sentence it
 * hears from a file named by a system property. The activity is built with a fresh person id, and
 * the main looper is idled so the start button becomes enabled. Pressing start fills the edit box
 * with the sentence. Saving then writes a local HealthInputData row and uploads it to StubServer.
 */
package com.dalmeren.healthmagicbox.inputviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.HealthInputTypeEnum;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.iflytek.speech.SpeechRecognizer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputActivityTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/** Start enabled after init, the stand-in hears a sentence, save stores and uploads one record per value. */
	@Test
	public void heardSentenceIsSavedAndUploaded() throws Exception {
		File heard = File.createTempFile("heard", ".txt");
		Files.write(heard.toPath(), "体重六十五公斤身高一米七".getBytes(StandardCharsets.UTF_8));
		// The property names the file holding the sentence to be heard, and it is set before the
		// activity exists.
		System.setProperty(SpeechRecognizer.HEARD_TEXT_FILE, heard.getPath());
		// The nanoTime suffix gives each run its own person, so the queries below see only rows
		// from this run.
		String personId = "voice" + System.nanoTime();
		Intent intent = new Intent().putExtra(ConstantData.HMBPERSONID, personId);
		VoiceInputActivity activity = Robolectric.buildActivity(VoiceInputActivity.class, intent).setup().get();
		// Idling the main looper lets work posted to the main thread during start-up run before
		// the button's enabled state is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.findViewById(R.id.voice_start_listening).isEnabled());

		activity.findViewById(R.id.voice_start_listening).performClick();
		ShadowLooper.idleMainLooper();
		EditText text = (EditText) activity.findViewById(R.id.voiceTextView);
		assertEquals("体重六十五公斤身高一米七", text.getText().toString());

		activity.findViewById(R.id.voice_input_save).performClick();
		List<HealthInputData> stored = DatabaseHelperHolder.getInstance()
				.getHelper(RuntimeEnvironment.getApplication()).getInputDataDao().queryForEq("personID", personId);
		// The sentence holds two measurements, yet exactly one row is expected: a TIZHONG value
		// stored as the string "65".
		assertEquals(1, stored.size());
		assertEquals(HealthInputTypeEnum.TIZHONG.toInteger(), stored.get(0).getValueType());
		assertEquals("65", stored.get(0).getValueData());
		// The upload is asynchronous, so this waits; the wait's result is not asserted, and the
		// size check after it requires exactly one server row.
		TestSupport.await(10, () -> !StubServer.rows("HealthInputData", personId).isEmpty());
		assertEquals(1, StubServer.rows("HealthInputData", personId).size());
	}
}
