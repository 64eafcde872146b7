/*
 * Drives CustomWidgetActivity, the lock-screen editor, under Robolectric through the same entry
 * point the app uses. open(Background) turns the background into Gson JSON, lets
 * CustomWidgetActivity.start build the launch intent from a bare host activity, and then
 * open(Intent) sets the editor up, gives it window focus and drains the main looper. The helpers
 * click, item and type each act on a view and then drain the main looper, so every assertion sees
 * the work the listeners posted. image and video prepare inputs: a real 40 by 20 PNG in the app's
 * files directory, and a media entry the shadow media player will accept. Results are read back
 * from the tile row frame_widget, the latest dialog and toast, LockScreenHelper's stored lock
 * screens and T's string-valued shared preferences.
 */
package cn.com.jalrenia.lockscreen.activities;

import static cn.com.jalrenia.lockscreen.Fixtures.await;
import static cn.com.jalrenia.lockscreen.Fixtures.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.Fixtures;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.account.AccountCenter;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.views.FlippingCardView;

import com.google.gson.Gson;
import com.jalrenia.liquidglass.LiquidGlassView;
import com.yalantis.ucrop.UCropActivity;
import com.yqritc.scalablevideoview.ScalableVideoView;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * NoNativeGif is installed as a shadow, and the gif library's package is listed as instrumented;
 * Robolectric applies shadows only to instrumented classes, so without that entry the shadow would
 * have no effect on the library's classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Fixtures.NoNativeGif.class, instrumentedPackages = "pl.droidsonroids.gif")
public class CustomWidgetActivityTest {

    /**
     * Forces the intent's target to CustomWidgetActivity and runs setup, which takes the activity
     * through create, start, resume and visible. The focus change and idle that follow come after
     * setup, so the returned activity already has its panels wired and its posted work run.
     */
    private static CustomWidgetActivity open(Intent intent) {
        ActivityController<CustomWidgetActivity> c = Robolectric.buildActivity(
                CustomWidgetActivity.class, intent.setClass(App.get(), CustomWidgetActivity.class)).setup();
        // the time and style panels are wired on a window focus change
        c.windowFocusChanged(true);
        // Draining the main looper runs the handlers posted by the focus change before any test
        // reads the panels.
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    // a new lock screen, started as the app starts it
    private static CustomWidgetActivity open(Background bg) {
        // A bare Activity is set up only so that start can be called on a real caller; its shadow
        // records the intent that start launches instead of launching anything.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The Background crosses as a Gson JSON string, so the editor works on a deserialized copy
        // and never on the object the test holds.
        CustomWidgetActivity.start(host, new Gson().toJson(bg));
        return open(shadowOf(host).getNextStartedActivity());
    }

    /**
     * performClick runs the click listener at once; the idle that follows runs whatever that
     * listener posted, such as dialogs or view updates.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    // taps the item at position in one of the panel lists
    private static void item(Activity a, int list, int position) {
        // list must be a RecyclerView id. findViewHolderForAdapterPosition returns null when no
        // holder is bound at that position, and the chained itemView access then throws
        // NullPointerException, so position must be one the laid-out list shows.
        laidOut(a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each added widget tile is a child of frame_widget; the tests index the children in the order
     * the tiles were added.
     */
    private static LinearLayout tiles(Activity a) {
        return a.findViewById(R.id.frame_widget);
    }

    /**
     * Returns the last dialog shown, cast to the AppCompat AlertDialog; the cast fails for a
     * platform android.app.AlertDialog, which is why the colour wheel check below casts on its
     * own.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Works only on a dialog that has an edt_input field: it fills that field and presses the
     * positive button, so the dialog's OK handler sees the text.
     */
    private static void type(String text) {
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.edt_input)).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Writes a 40 by 20 ARGB_8888 bitmap as a PNG (PNG ignores the quality of 100) and returns the
     * file; a file of the same name is overwritten. The 40 by 20 shape is not square, which the
     * crop test relies on.
     */
    private static File image(String name) throws IOException {
        File file = new File(App.get().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // lets the player prepare the video at uri
    private static String video(String uri) {
        // ShadowMediaPlayer rejects a data source it has no MediaInfo for; registering a 1000 ms
        // duration with a preparation delay of 0 lets the editor's player prepare the URI at once.
        // The URI is returned unchanged so the call can wrap a background's path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(App.get(), Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return uri;
    }

    @Test
    public void showsBuiltInImageAndLoopingVideoBackgrounds() throws IOException {
        // newBackground with an int chooses a built-in background by position, and with a String
        // it uses that file path; neither of these shows the video container.
        CustomWidgetActivity a = open(Background.newBackground(0));
        assertEquals(View.GONE, a.findViewById(R.id.vd_wallpaper).getVisibility());

        a = open(Background.newBackground(image("bg.png").getAbsolutePath()));
        assertEquals(View.GONE, a.findViewById(R.id.vd_wallpaper).getVisibility());

        // The raw resource URI is first registered through video, so the ScalableVideoView inside
        // vd_wallpaper can prepare it and be playing once the editor is open.
        a = open(Background.newBackground(video("android.resource://" + App.get().getPackageName() + "/raw/livewallpaper_1")));
        ViewGroup video = a.findViewById(R.id.vd_wallpaper);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(((ScalableVideoView) video.getChildAt(0)).isPlaying());
        // a video background starts on the plain card style, and liquid glass is refused on it
        assertEquals(View.GONE, a.findViewById(R.id.style_glass_setting_ll).getVisibility());
        // Style 0 is the glass card: on a video background choosing it only raises the
        // styles_title_os26_error toast, and the glass settings panel stays GONE.
        item(a, R.id.rcv_style, 0);
        assertEquals(a.getString(R.string.styles_title_os26_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.style_glass_setting_ll).getVisibility());
    }

    @Test
    public void withNeitherABackgroundNorALockScreenTheEditorFinishes() {
        // With neither a background extra nor a lock screen extra, the editor already calls finish
        // during setup.
        assertTrue(Robolectric.buildActivity(CustomWidgetActivity.class, new Intent(App.get(), CustomWidgetActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void dateLineTakesTheSixFormatsLunarAndCustomText() {
        CustomWidgetActivity a = open(Background.newBackground(1));
        TextClock date = a.findViewById(R.id.tv_date);
        // top_widget1 to top_widget6 map in order to UiUtils.formatDate[0] to [5]; each click
        // replaces the TextClock's 24-hour format, so the array and the button order must stay
        // aligned.
        int[] buttons = {R.id.top_widget1, R.id.top_widget2, R.id.top_widget3, R.id.top_widget4, R.id.top_widget5, R.id.top_widget6};
        for (int i = 0; i < buttons.length; i++) {
            click(a, buttons[i]);
            assertEquals(UiUtils.formatDate[i], date.getFormat24Hour().toString());
        }
        // The seventh button sets the lunar line; the test only checks that the format contains
        // the 年 character.
        click(a, R.id.top_widget7);
        assertTrue(date.getFormat24Hour().toString().contains("年"));

        // The eighth button opens a text dialog; the typed text is appended after a " · "
        // separator at the end of the shown date.
        click(a, R.id.top_widget8);
        type("Hi you");
        assertTrue(date.getText().toString().endsWith(" · Hi you"));
    }

    @Test
    public void clockTakesFontSizeAndColour() {
        CustomWidgetActivity a = open(Background.newBackground(1));
        TextView time = a.findViewById(R.id.tv_time);
        TextView size = a.findViewById(R.id.time_font_size_tv);
        // a new lock screen starts on font 0, the digit images
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_time_rl).getVisibility());
        assertNotNull(((ImageView) a.findViewById(R.id.iv_time_hour_1)).getBackground());

        // Font 3 is a text font: choosing it hides the digit-image row and brings tv_time back to
        // full opacity.
        item(a, R.id.rcv_font, 3);
        assertEquals(View.GONE, a.findViewById(R.id.iv_time_rl).getVisibility());
        assertEquals(1f, time.getAlpha(), 0f);
        // The size label is read first, so the plus check holds for any starting size: a label of
        // 60 would have to read 61.
        int before = Integer.parseInt(size.getText().toString());
        click(a, R.id.time_font_size_plus);
        assertEquals(String.valueOf(before + 1), size.getText());
        SeekBar bar = a.findViewById(R.id.time_font_size_sb);
        // The seek bar listener is called directly with fromUser true; progress 90 must show as
        // "90", so the label shows the raw progress value.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 90, true);
        assertEquals("90", size.getText());

        item(a, R.id.rcv_color, 3);
        // Colour entry 3 applies the colour parsed from UiUtils.colors[3], the same index as the
        // list position.
        assertEquals(Color.parseColor(UiUtils.colors[3]), time.getCurrentTextColor());
        // entry 0 opens the colour wheel; OK applies its colour
        item(a, R.id.rcv_color, 0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.WHITE, time.getCurrentTextColor());
    }

    @Test
    public void styleColourAndGlassSliders() {
        CustomWidgetActivity a = open(Background.newBackground(1));
        // A new lock screen on a built-in background starts on style 0, which shows the glass
        // settings panel.
        View glass = a.findViewById(R.id.style_glass_setting_ll);
        assertEquals(View.VISIBLE, glass.getVisibility());
        // Style 1 hides the glass panel and shows the notif_view_ios18 card; going back to style 0
        // shows the panel again.
        item(a, R.id.rcv_style, 1);
        assertEquals(View.GONE, glass.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.notif_view_ios18).getVisibility());
        item(a, R.id.rcv_style, 0);
        assertEquals(View.VISIBLE, glass.getVisibility());

        item(a, R.id.rcv_style_color, 2);
        // Style colour entry 2 sets the title colour parsed from UiUtils.styleColors[2].
        assertEquals(Color.parseColor(UiUtils.styleColors[2]), ((TextView) a.findViewById(R.id.frame_style_title)).getCurrentTextColor());

        LiquidGlassView view = a.findViewById(R.id.view_ios26);
        TextView height = a.findViewById(R.id.glass_setting_refraction_height_tv);
        // Each glass value is read from its label before the step, so the checks are changes: a
        // height label of 20 becomes 21 after plus, and the LiquidGlassView config holds 21.
        int h = Integer.parseInt(height.getText().toString());
        click(a, R.id.glass_setting_refraction_height_plus);
        assertEquals(String.valueOf(h + 1), height.getText());
        assertEquals(h + 1, view.getConfig().getREFRACTION_HEIGHT_PX(), 0f);
        int amount = Integer.parseInt(((TextView) a.findViewById(R.id.glass_setting_refraction_amount_tv)).getText().toString());
        click(a, R.id.glass_setting_refraction_amount_minus);
        // The amount label shows a positive number while the config holds its negation: a label of
        // 10, after minus, leaves -9 in REFRACTION_AMOUNT_PX.
        assertEquals(-(amount - 1), view.getConfig().getREFRACTION_AMOUNT_PX(), 0f);
        click(a, R.id.glass_setting_blur_sigma_plus);
        assertEquals("0.2", ((TextView) a.findViewById(R.id.glass_setting_blur_sigma_tv)).getText());
        // After one plus from the initial value the sigma label reads "0.2" and SIGMA is 0.2,
        // compared with a tolerance of 1e-4 because the value is a float.
        assertEquals(0.2f, view.getConfig().getSIGMA(), 1e-4f);
    }

    @Test
    public void everyPickerButtonAddsItsTileAndItsRemoveButtonRemovesIt() {
        CustomWidgetActivity a = open(Background.newBackground(1));
        // Each pair is a picker button and a view id the tile added by that button must contain,
        // so a layout change that drops the id fails here.
        int[][] buttonAndTileView = {
                {R.id.widget_calendar2, R.id.tv_calendar2_text1}, {R.id.widget_calendar3, R.id.tv_calendar3_text1},
                {R.id.widget_calendar4, R.id.tv_calendar4_text1}, {R.id.widget_calendar5, R.id.tv_calendar5_text1},
                {R.id.widget_calendar6, R.id.tv_calendar6_text1}, {R.id.widget_calendar7, R.id.tv_calendar7_text1},
                {R.id.widget_device2, R.id.pb_ram}, {R.id.widget_device3, R.id.pb_storage},
                {R.id.widget_device4, R.id.widget_ouo_gif}, {R.id.widget_text3, R.id.tv_text},
                {R.id.widget_gif_1, R.id.gif_1}, {R.id.widget_gif_2, R.id.gif_2}, {R.id.widget_gif_3, R.id.gif_3},
                {R.id.widget_gif_4, R.id.gif_4_2}, {R.id.widget_gif_5, R.id.gif_5}, {R.id.widget_gif_6, R.id.gif_6},
                {R.id.widget_faststart_shao_weixin, R.id.iv_faststart_shao_weixin},
                {R.id.widget_faststart_qcode_weixin, R.id.iv_faststart_qcode_weixin},
                {R.id.widget_faststart_shao_alipay, R.id.iv_faststart_shao_alipay},
                {R.id.widget_faststart_qcode_alipay, R.id.iv_faststart_qcode_alipay}};
        // Every button is tried on an empty row: one tile appears, the add control is GONE while
        // that tile exists, and the tile's own bt_remove empties the row again before the next
        // pair.
        for (int[] pair : buttonAndTileView) {
            click(a, pair[0]);
            assertEquals(1, tiles(a).getChildCount());
            View tile = tiles(a).getChildAt(0);
            assertNotNull(tile.findViewById(pair[1]));
            assertEquals(View.GONE, a.findViewById(R.id.add).getVisibility());
            // The remove click is not followed by an idle, so the tile must leave the row
            // synchronously.
            tile.findViewById(R.id.bt_remove).performClick();
            assertEquals(0, tiles(a).getChildCount());
        }
        // Once the last tile is gone the add control is VISIBLE again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.add).getVisibility());
    }

    @Test
    public void fourSlotsWithWideWidgetsTakingTwo() {
        CustomWidgetActivity a = open(Background.newBackground(1));
        for (int i = 0; i < 3; i++) {
            // calendar2 takes one of the four slots, so three clicks leave one slot free.
            click(a, R.id.widget_calendar2);
        }
        // three slots used: a wide widget no longer fits, a small one does
        click(a, R.id.widget_device4);
        assertEquals(a.getString(R.string.no_more_space), ShadowToast.getTextOfLatestToast());
        assertEquals(3, tiles(a).getChildCount());
        click(a, R.id.widget_calendar2);
        assertEquals(4, tiles(a).getChildCount());
        // The toast shadow is reset so the next no_more_space check cannot pass on the earlier
        // toast.
        ShadowToast.reset();
        // With all four slots taken by calendar tiles, gif_1 is refused and the row keeps its four
        // tiles.
        click(a, R.id.widget_gif_1);
        assertEquals(a.getString(R.string.no_more_space), ShadowToast.getTextOfLatestToast());
        assertEquals(4, tiles(a).getChildCount());

        // two wide widgets fill the four slots
        while (tiles(a).getChildCount() > 0) {
            tiles(a).getChildAt(0).findViewById(R.id.bt_remove).performClick();
        }
        // device4 and text3 each take two slots, so after these two clicks all four slots are full
        // and gif_1 is refused.
        click(a, R.id.widget_device4);
        click(a, R.id.widget_text3);
        assertEquals(2, tiles(a).getChildCount());
        ShadowToast.reset();
        click(a, R.id.widget_gif_1);
        assertEquals(a.getString(R.string.no_more_space), ShadowToast.getTextOfLatestToast());
        assertEquals(2, tiles(a).getChildCount());
    }

    @Test
    public void textWidgetsAskForTheirText() {
        CustomWidgetActivity a = open(Background.newBackground(1));
        // the device model shows the phone's model when left empty
        click(a, R.id.widget_device1);
        // The input hint is Build.MODEL, and submitting an empty string leaves that model as the
        // tile's tv_phone_name text.
        assertEquals(android.os.Build.MODEL, ((EditText) dialog().findViewById(R.id.edt_input)).getHint().toString());
        type("");
        assertEquals(android.os.Build.MODEL, ((TextView) tiles(a).getChildAt(0).findViewById(R.id.tv_phone_name)).getText());

        // the single word takes exactly one character
        click(a, R.id.widget_text4);
        // Two characters break the one-character rule: the single_word_error toast shows and no
        // second tile is added.
        type("两字");
        assertEquals(a.getString(R.string.single_word_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, tiles(a).getChildCount());
        click(a, R.id.widget_text4);
        type("福");
        // After the refusal the next tile is still index 1, since the device model tile is index
        // 0.
        assertEquals("福", ((TextView) tiles(a).getChildAt(1).findViewById(R.id.tv_text)).getText());

        click(a, R.id.widget_text2);
        // The short phrase is kept as typed and becomes tile index 2.
        type("短句");
        assertEquals("短句", ((TextView) tiles(a).getChildAt(2).findViewById(R.id.tv_text)).getText());
    }

    @Test
    public void weatherWidgetAsksForACityFirstAndLoadsItsWeather() {
        CustomWidgetActivity a = open(Background.newBackground(1));
        // With no stored city code the weather button adds no tile and opens the city dialog
        // instead.
        click(a, R.id.widget_weather_weather);
        assertEquals(0, tiles(a).getChildCount());
        // the city dialog lists the provinces of citys.json; pick 北京 / 北京
        ExpandableListView list = dialog().findViewById(R.id.dialog_city_list_exlistview);
        // Expanding group 0 turns its children into list positions; flat position 1 is then the
        // first child of group 0, since position 0 is the group header itself.
        list.expandGroup(0);
        list.performItemClick(null, 1, 0);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK stores the chosen city's code under WEATHER_CITY_CODE, and only then is the weather
        // tile added.
        assertEquals("101010100", T.getSP(a, "WEATHER_CITY_CODE", "weather_city_code", ""));
        assertEquals(1, tiles(a).getChildCount());

        // the tile fills in from the weather page
        TextView weather = tiles(a).getChildAt(0).findViewById(R.id.tv_weather_weather);
        // The weather text arrives asynchronously, so the test waits until it is non-empty instead
        // of asserting at once.
        await(() -> weather.getText().length() > 0);

        // with a city set, the next weather widget is added at once
        click(a, R.id.widget_weather_temp);
        assertEquals(2, tiles(a).getChildCount());
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) tiles(a).getChildAt(1).findViewById(R.id.tv_weather_temp)).getText().toString().endsWith("℃"));
    }

    @Test
    public void photoWidgetPicksAnImageAndCropsItSquare() throws IOException {
        CustomWidgetActivity a = open(Background.newBackground(1));
        // The photo widget launches an ACTION_PICK intent first; the test answers it with a file
        // URI to the 40 by 20 PNG.
        click(a, R.id.widget_gumei_yuan);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("photo.png"))));

        // The pick result starts the cropper; UCropActivity is really run from that intent, and
        // its result code and intent are fed back to the editor.
        Intent crop = shadowOf(a).getNextStartedActivity();
        ActivityController<UCropActivity> cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup();
        Intent result = shadowOf(cropper.get()).getResultIntent();
        shadowOf(a).receiveResult(crop, shadowOf(cropper.get()).getResultCode(), result);
        ShadowLooper.idleMainLooper();

        View tile = tiles(a).getChildAt(0);
        // a tap turns the card over to its back
        FlippingCardView card = tile.findViewById(R.id.gumei_yuan);
        // The flip is animated, so the looper is advanced 500 ms for it to finish before the back
        // image is checked.
        card.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, card.findViewById(R.id.flipview_back_image).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.flipview_front_image).getVisibility());
        // The cropped picture is found by its gumei_ prefix in the files directory; a 40 by 20
        // source coming out with equal sides shows the crop was asked to be square.
        File cropped = new File(App.get().getFilesDir().listFiles((d, n) -> n.startsWith("gumei_"))[0].getPath());
        Bitmap square = android.graphics.BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(square.getWidth(), square.getHeight());

        // removing the tile deletes its picture
        tile.findViewById(R.id.bt_remove).performClick();
        assertEquals(0, tiles(a).getChildCount());
        assertFalse(cropped.exists());
    }

    @Test
    public void saveStoresTheLockScreenWithItsPreview() {
        // Stored lock screens may already exist, so the check is on the count going up by one.
        int before = LockScreenHelper.getLockScreens().size();
        CustomWidgetActivity a = open(Background.newBackground(2));
        // A new lock screen labels its done button with R.string.add; one opened from a saved
        // screen uses R.string.done.
        assertEquals(a.getString(R.string.add), ((TextView) a.findViewById(R.id.tv_done)).getText());
        click(a, R.id.widget_calendar2);
        click(a, R.id.bt_done);

        assertEquals(before + 1, LockScreenHelper.getLockScreens().size());
        // The new screen is read at index 0, so saving puts it at the front of the list.
        LockScreen saved = LockScreenHelper.getLockScreens().get(0);
        assertEquals(2, saved.getBackground().getBgPosition());
        assertEquals(1, saved.getBottomWidget().size());
        // Saving also writes a non-empty preview image keyed by the lock screen's id, and then the
        // editor finishes.
        assertTrue(UiUtils.getImageFileFromId(saved.getId()).length() > 0);
        assertTrue(a.isFinishing());

        // opened again as a saved lock screen: "done", and its widgets come back
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start also takes a LockScreen, for editing a saved screen; its one calendar tile must
        // come back in the row.
        CustomWidgetActivity.start(host, saved);
        CustomWidgetActivity again = open(shadowOf(host).getNextStartedActivity());
        assertEquals(again.getString(R.string.done), ((TextView) again.findViewById(R.id.tv_done)).getText());
        assertEquals(1, tiles(again).getChildCount());
    }

    @Test
    public void forcedPayGateOpensTheAccountPageAndSavesNothing() {
        App app = App.get();
        // Ads on, not VIP and force-pay on, all stored as strings: done then opens AccountCenter,
        // stores nothing and leaves the editor open.
        T.putSP(app, "AD", "ad", "true");
        T.putSP(app, "IS_VIP", "is_vip", "false");
        T.putSP(app, "IS_FORCE_PAY", "is_force_pay", "true");
        int before = LockScreenHelper.getLockScreens().size();
        CustomWidgetActivity a = open(Background.newBackground(2));
        click(a, R.id.bt_done);

        assertEquals(AccountCenter.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, LockScreenHelper.getLockScreens().size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void cancelDropsTheUnsavedScreensOwnPicture() throws IOException {
        // A picture in the app's files directory belongs to the unsaved screen, so cancel deletes
        // it as the editor finishes.
        File picture = image("picked.png");
        CustomWidgetActivity a = open(Background.newBackground(picture.getAbsolutePath()));
        click(a, R.id.bt_cancel);
        assertTrue(a.isFinishing());
        assertFalse(picture.exists());

        // a wallpaper saved outside the app's files stays
        File wallpaper = new File(App.get().getExternalFilesDir(null), "wallpaper.png");
        // renameTo reports failure only by returning false, so the move into the external files
        // directory is asserted before it is relied on.
        assertTrue(image("w.png").renameTo(wallpaper));
        click(open(Background.newBackground(wallpaper.getAbsolutePath())), R.id.bt_cancel);
        assertTrue(wallpaper.exists());
    }

    @Test
    public void firstUseGuideShowsOnce() {
        CustomWidgetActivity a = open(Background.newBackground(1));
        // The guide is a GuideView added directly to the decor view.
        assertTrue(hasGuide((ViewGroup) a.getWindow().getDecorView()));
        // Showing the guide stores the string "false" under IS_FIRST_CUSTOM_WIDGET, so the next
        // editor opened shows no guide.
        assertEquals("false", T.getSP(a, "IS_FIRST_CUSTOM_WIDGET", "is_first_custom_widget", "true"));
        a = open(Background.newBackground(1));
        assertFalse(hasGuide((ViewGroup) a.getWindow().getDecorView()));
    }

    /**
     * Looks only at the decor view's direct children; a GuideView nested deeper would not be
     * found.
     */
    private static boolean hasGuide(ViewGroup decor) {
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                return true;
            }
        }
        return false;
    }
}
