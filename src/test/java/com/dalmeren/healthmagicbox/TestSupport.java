package com.dalmeren.healthmagicbox;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import cn.sybedor.android.openapi.SybeDorManager;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.gallary.PictureRepository;
import com.dalmeren.healthmagicbox.sync.BackgroundSyncThread;
import com.dalmeren.healthmagicbox.sync.HeartBeatSync;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.util.IdentityManager;
import com.dalmeren.healthmagicbox.util.UserPrefs;

import stubs.StubServer;

/**
 * Each test runs as a new start of the app: the stand-in server runs, and the singletons that
 * a previous test's application left in this class loader are dropped.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Call from @Before. */
	public static void freshStart() {
		StubServer.start();
		// work a previous test left running ends before this one starts
		if (BackgroundSyncThread.getInstance() != null) {
			BackgroundSyncThread.getInstance().stop();
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("BackgroundSercie")) {
				join(thread);
			}
		}
		if (!awaitIdle()) {
			// a task stuck on the previous test's environment keeps its pool; new work gets a new one
			clear(TimedThreadPool.class, "instance");
		}
		clear(UserPrefs.class, "instance");
		clear(IdentityManager.class, "instance");
		clear(DatabaseHelperHolder.class, "instance");
		clear(PersonProfileAdapter.class, "instance");
		clear(HMBMainActivity.class, "adapter");
		clear(PictureRepository.class, "instance");
		clear(HeartBeatSync.class, "instance");
		clear(BackgroundSyncThread.class, "instance");
		clear(SybeDorManager.class, "instance");
		clear("cn.sybedor.android.transfer.KssDatabase", "instance");
		clear("com.j256.ormlite.android.apptools.OpenHelperManager", "helper");
	}

	/** Waits, at most 30 s, until the app's thread pool has no task running or queued. */
	public static boolean awaitIdle() {
		return await(30, TestSupport::idle);
	}

	/** Whether the app's thread pool has no task running or queued. */
	public static boolean idle() {
		TimedThreadPool pool = TimedThreadPool.getInstance();
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	/** Polls the condition every 50 ms until it holds, at most the given seconds; whether it holds. */
	public static boolean await(int seconds, Callable<Boolean> condition) {
		try {
			for (int i = 0; i < seconds * 20; i++) {
				if (condition.call()) {
					return true;
				}
				Thread.sleep(50);
			}
			return condition.call();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** As await, running what background work posted to the main looper before each check. */
	public static boolean awaitOnMain(int seconds, Callable<Boolean> condition) {
		return await(seconds, () -> {
			ShadowLooper.idleMainLooper();
			return condition.call();
		});
	}

	private static void join(Thread thread) {
		try {
			thread.join(5000);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void clear(String owner, String name) {
		try {
			clear(Class.forName(owner), name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void clear(Class<?> owner, String name) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
