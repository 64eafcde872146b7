/*
 * Keeps one shared controller for the camera torch, which get() creates on first use. A system
 * torch callback keeps the on flag in step with torch changes made anywhere. play and stop switch
 * the torch on the first camera id. They also tell the registered listeners the new state, in the
 * order the listeners were added.
 */
package cn.com.jalrenia.lockscreen.helpers;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;

import cn.com.jalrenia.lockscreen.App;

import java.util.ArrayList;

public class Flash {


	private static Flash flash;
	private boolean isFlashSystemOn = false;
	private final ArrayList<FlashCallback> flashCallbacks = new ArrayList<>();

	private final CameraManager camManager;

	private Flash() {
		camManager = (CameraManager) App.get().getSystemService(Context.CAMERA_SERVICE);

		// With no camera service, no callback is registered. play and stop then fail on the null
		// manager, and their catch blocks absorb the error.
		if (camManager != null)
			camManager.registerTorchCallback(new CameraManager.TorchCallback() {
				@Override
				public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
					super.onTorchModeChanged(cameraId, enabled);
					isFlashSystemOn = enabled;
				}
			}, null);
	}

	public static Flash get() {
		if (flash == null) {
			flash = new Flash();
		}
		return flash;
	}

	/**
	 * The list keeps duplicates, so a listener added twice is notified twice, and each remove
	 * drops only one occurrence.
	 */
	public void addFlashListener(FlashCallback flashCallback) {
		flashCallbacks.add(flashCallback);
	}

	public void removeFlashListener(FlashCallback flashCallback) {
		flashCallbacks.remove(flashCallback);
	}

	private void sendFlashCallback(boolean on) {
		for (FlashCallback flashCallback : flashCallbacks)
			flashCallback.flash(on);
	}

	public boolean isFlashSystemOn() {
		return isFlashSystemOn;
	}

	public void setFlashSystemOn(boolean flashSystemOn) {
		isFlashSystemOn = flashSystemOn;
	}

	public void play() {
		// The flag is set only after the torch call succeeds, so it stays off when setTorchMode
		// throws.
		try {
			CameraManager camManager = this.camManager;
			camManager.setTorchMode(camManager.getCameraIdList()[0], true);
			setFlashSystemOn(true);
			sendFlashCallback(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void stop() {
		// The flag and the listeners change before the torch call, so listeners hear "off" even
		// when switching the torch off throws.
		setFlashSystemOn(false);
		sendFlashCallback(false);

		try {
			CameraManager camManager = this.camManager;
			camManager.setTorchMode(camManager.getCameraIdList()[0], false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		stop();
	}

	public interface FlashCallback {
		void flash(boolean on);
	}
}
