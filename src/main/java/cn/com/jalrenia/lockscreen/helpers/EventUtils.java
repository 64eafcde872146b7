/*
 * Builds a one-line summary of the earliest calendar event that starts between midnight today and
 * the same clock time tomorrow. It reads the event from the calendar provider through the app's
 * content resolver. Only the first row is formatted, and any later rows just add a trailing "..."
 * to it. An empty or null query result yields the localized "no more events today" text instead.
 */
package cn.com.jalrenia.lockscreen.helpers;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.CalendarContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventUtils {

	@SuppressLint("MissingPermission")
	public static String getTodayEvent() {
		Calendar todayStart = Calendar.getInstance();
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);

		// The upper bound is now plus one day, not the next midnight, so at 18:00 an event
		// starting at 17:00 tomorrow still matches.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);

		String selection = "(( " + CalendarContract.Events.DTSTART + " >= " + todayStart.getTimeInMillis() + " ) AND ( "
				+ CalendarContract.Events.DTSTART + " <= " + tomorrow.getTimeInMillis() + " ) AND ( "
				+ CalendarContract.Events.DELETED + " != 1" + " ))";

		String[] projection = new String[]{CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
				CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND, CalendarContract.Events.ALL_DAY, CalendarContract.Events.EVENT_LOCATION};

		Cursor cursor = App.get().getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection, selection, null,
				CalendarContract.Events.DTSTART + " ASC");

		SpannableStringBuilder content = new SpannableStringBuilder();

		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			// The indices follow the projection order: 1 is TITLE, 3 is DTSTART and 4 is DTEND.
			long start = cursor.getLong(3);
			long end = cursor.getLong(4);
			String title = cursor.getString(1);
			if (TextUtils.isEmpty(title))
				title = "(" + App.get().getString(R.string.no_name) + ")";

			StyleSpan boldspan = new StyleSpan(Typeface.BOLD);
			SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
			// A span of 24 hours or more shows the all-day text. Otherwise an event from 09:00 to
			// 10:30 shows as "09:00 - 10:30" in local time. The "..." is added only when the
			// cursor is not on its last row.
			SpannableString spannableString = new SpannableString("\u23F0 " + (title + "\n" + ((end - start) >= (24 * 60 * 60 * 1000) ?
					App.get().getString(R.string.all_day) :
					(format.format(new Date(start)) + " - " + format.format(new Date(end)))) + (cursor.isLast() ? "" : "...")));

			// Bold covers only the alarm icon, its space and the title, not the time line.
			spannableString.setSpan(boldspan, 0, ("\u23F0 " + title).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			content.append(spannableString);
		}
		if (cursor != null)
			cursor.close();

		if (content.length() > 0)
			return content.toString();
		else return App.get().getString(R.string.no_more_events_today);
	}
}
