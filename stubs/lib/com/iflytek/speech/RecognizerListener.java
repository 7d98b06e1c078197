package com.iflytek.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerListener (an AIDL interface): the callbacks of
 * one listening session.
 */
public interface RecognizerListener extends IInterface {

	void onVolumeChanged(int volume) throws RemoteException;

	void onBeginOfSpeech() throws RemoteException;

	void onEndOfSpeech() throws RemoteException;

	void onResult(RecognizerResult result, boolean isLast) throws RemoteException;

	void onError(int errorCode) throws RemoteException;

	/** Local side of the interface, which listeners extend. */
	public abstract static class Stub extends Binder implements RecognizerListener {

		public Stub() {
			super();
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
