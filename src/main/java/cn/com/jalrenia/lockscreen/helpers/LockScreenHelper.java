/*
 * Stores LockScreen objects as Gson JSON in the private "lock_screen" preferences. There is one
 * entry per object, keyed by its id as a decimal string; for example, id 1700 is stored under
 * "1700". Adding an object whose id is already stored replaces the old entry.
 */
package cn.com.jalrenia.lockscreen.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

public class LockScreenHelper {

	private static final SharedPreferences lockScreen = App.get().getSharedPreferences("lock_screen", Context.MODE_PRIVATE);

	public static void deleteLockScreen(long id) {
		deleteLockScreen("" + id);
	}

	public static void deleteLockScreen(String id) {
		lockScreen.edit().remove(id).apply();
	}

	public static void addLockScreen(LockScreen lockScreenEntity) {
		lockScreen.edit().putString(lockScreenEntity.getId() + "", new Gson().toJson(lockScreenEntity)).apply();
	}

	public static boolean containLockScreen(LockScreen entity) {
		return lockScreen.contains(entity.getId() + "");
	}

	public static ArrayList<LockScreen> getLockScreens() {
		ArrayList<LockScreen> listResult = new ArrayList<>();
		Gson gson = new Gson();
		for (String key : lockScreen.getAll().keySet()) {
			// An entry that Gson parses to null, such as an empty value, is removed from the
			// preferences. Its key is then passed to UiUtils.deleteImageFileFromId, so later calls
			// no longer see it.
			LockScreen lockScreenEntity = gson.fromJson(lockScreen.getString(key, "") + "", LockScreen.class);
			if (lockScreenEntity != null)
				listResult.add(lockScreenEntity);
			else {
				deleteLockScreen(key);
				UiUtils.deleteImageFileFromId(key);
			}
		}
		// newest first
		listResult.sort((o1, o2) -> Long.compare(o2.getId(), o1.getId()));
		return listResult;
	}

}
