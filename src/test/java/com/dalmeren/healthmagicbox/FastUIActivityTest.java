/*
 * Drives the fast input screen against Robolectric's shadowed Bluetooth adapter, device and
 * socket. One test connects the scale through the screen's button and feeds a reading into the
 * socket's input stream. It then waits first for the local row and then for the server row.
 * Another checks that the screen finishes without a person ID or without Bluetooth support. A
 * third checks that enabling Bluetooth from the screen's prompt stops the listening service built
 * while it was off.
 */
package com.dalmeren.healthmagicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;

import com.dalmeren.healthmagicbox.bluetooth.BluetoothChatService;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;

import stubs.StubServer;

/** The fast screen connects its weight scale and stores each reading for the person at once. */
@RunWith(RobolectricTestRunner.class)
public class FastUIActivityTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	@Test
	public void connectButtonConnectsTheScaleAndAReadingIsStored() throws Exception {
		String person = "fast" + System.nanoTime();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth is already on, so the screen goes straight to connecting and shows no prompt.
		shadowOf(adapter).setEnabled(true);
		FastUIActivity screen = Robolectric.buildActivity(FastUIActivity.class,
				new Intent().putExtra("personID", person)).setup().get();
		screen.findViewById(R.id.button_connect).performClick();
		// The socket looked up here, with the same device address and service UUID, is the one the
		// test waits to see connected.
		BluetoothSocket socket = adapter.getRemoteDevice("7F:69:7A:5A:80:EE")
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		assertTrue(TestSupport.awaitOnMain(5, () -> socket.isConnected()));
		// Running the main looper delivers the connection messages to the screen before any data
		// arrives.
		ShadowLooper.idleMainLooper();

		// These bytes play the scale's output; the assertions below expect them to become the
		// value "81.2".
		shadowOf(socket).getInputStreamFeeder().write("_81.2_".getBytes("US-ASCII"));
		// The local row is awaited before the server row, so the test does not rely on the upload
		// having finished when the reading is stored.
		assertTrue(TestSupport.awaitOnMain(5, () -> DatabaseHelperHolder.getInstance().getHelper(screen).getInputDataDao()
				.queryForEq("personID", person).size() == 1));
		List<HealthInputData> rows = DatabaseHelperHolder.getInstance().getHelper(screen).getInputDataDao()
				.queryForEq("personID", person);
		assertEquals("81.2", rows.get(0).getValueData());
		assertTrue(TestSupport.awaitOnMain(5, () -> StubServer.rows("HealthInputData", person).size() == 1));
	}

	/** Without a person, or on a phone without Bluetooth, the screen leaves. */
	@Test
	public void screenWithoutPersonOrBluetoothLeaves() {
		assertTrue(Robolectric.buildActivity(FastUIActivity.class).setup().get().isFinishing());
		// With the adapter reported as unsupported, even a screen given a person ID must leave.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertTrue(Robolectric.buildActivity(FastUIActivity.class, new Intent().putExtra("personID", "fast" + System.nanoTime()))
				.setup().get().isFinishing());
	}

	/** Bluetooth turned on from the screen's prompt: the listening service built before is stopped, not left beside the new one. */
	@Test
	public void turningBluetoothOnReplacesTheListeningService() {
		// With Bluetooth off, the screen asks to enable it and builds a listening service at once;
		// the next line shows it in `STATE_LISTEN`.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		FastUIActivity screen = Robolectric.buildActivity(FastUIActivity.class,
				new Intent().putExtra("personID", "fast" + System.nanoTime())).setup().get();
		BluetoothChatService first = screen.chatService;
		assertEquals(BluetoothChatService.STATE_LISTEN, first.getState());
		IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
		// Answering the prompt with `RESULT_OK` must leave the earlier service stopped, in
		// `STATE_NONE`.
		shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertEquals(BluetoothChatService.STATE_NONE, first.getState());
	}
}
