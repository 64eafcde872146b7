/*
 * Drives the lock-screen app's main settings screen. Each switch row writes one LockScreenSetting
 * flag and repaints its on/off image from the stored value, and a horizontal list shows the saved
 * lock screens through LockScreenAdapter. A side drawer opens info pages, and an account badge is
 * loaded from Parse. onCreate builds every view and listener once, onResume recomputes state that
 * other screens or system settings may have changed, and onStart runs a worker thread that stores
 * remote settings and may show an update dialog. A picked background goes from chooseBg straight
 * to CustomWidgetActivity when it is a video, or through UCrop and cropBg first when it is an
 * image.
 */
package cn.com.jalrenia.lockscreen.activities;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.account.AccountCenter;
import cn.com.jalrenia.lockscreen.adapters.LockScreenAdapter;
import cn.com.jalrenia.lockscreen.fragments.ActivationFragment;
import cn.com.jalrenia.lockscreen.fragments.BackgroundFragment;
import cn.com.jalrenia.lockscreen.fragments.BaseFragment;
import cn.com.jalrenia.lockscreen.fragments.FeedbackFragment;
import cn.com.jalrenia.lockscreen.fragments.OtherFragment;
import cn.com.jalrenia.lockscreen.fragments.PasscodeFragment;
import cn.com.jalrenia.lockscreen.fragments.PasscodePatternFragment;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.utils.AD;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.FileUtils;
import cn.com.jalrenia.lockscreen.utils.FindYouHttpPost;
import cn.com.jalrenia.lockscreen.utils.RomUtil;
import cn.com.jalrenia.lockscreen.utils.StatusBarUtils;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.utils.UiUtils;
import cn.com.jalrenia.lockscreen.utils.permission.PermissionUtil;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * Hosts the fragments pushed by BaseFragment.add, and the back handler below pops these before it
 * offers to exit.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Public so that outside code can reach the list, and created empty in loadLockScreenPreview.
     * onResume fills it, so it must exist before the first resume.
     */
    public LockScreenAdapter lockScreenAdapter;
    private DrawerLayout mDrawerLayout;
    LinearLayout main_enable_ll;
    ImageView img_enable;
    ImageView img_noti;
    ImageView bt_help;
    TextView unable_start_lockscreen;
    LinearLayout bt_activation;
    LinearLayout bt_disable_system_lockscreen;
    RelativeLayout bt_new_lock_screen;
    RecyclerView recyclerView;
    /**
     * Alias of this that the anonymous listeners use, because inside them this refers to the
     * listener object.
     */
    public MainActivity self;
    RelativeLayout main_account_rl;
    CircleImageView main_account_head;
    TextView main_account_vip;

    /**
     * The call order matters: initMenu sets mDrawerLayout, which help() and the drawer actions
     * use. initAccount must look up the badge views before onResume calls refreshAccount.
     * loadLockScreenPreview creates the adapter that onResume fills. initHighLightGuide comes last
     * because its steps point at views that initButton assigns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtils.setupTitleBar(this, R.id.title);
        self = this;

        // The account needs Parse, which the splash sets up, but this screen also opens without it
        // (a restored task, the lock screen's shortcuts).
        App.initParseServer(this);
        initMenu();
        initButton();
        initAccount();
        loadLockScreenPreview();
        initJalrenia();
        AD.loadFullVideoAd(self);
        // Back handling has three tiers: close an open drawer, else pop a fragment from the back
        // stack, else run the press-twice-to-exit logic.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        // The callback is disabled before re-dispatching, so the dispatcher falls
                        // through to the fragment manager's own handling instead of calling this
                        // callback again. It is re-enabled afterwards so the next press lands
                        // here.
                        setEnabled(false);
                        getOnBackPressedDispatcher().onBackPressed();
                        setEnabled(true);
                    } else {
                        // First press shows a toast and sets isExit, and a runnable clears it 3000
                        // ms later. Example: presses at 0 s and 2 s finish the activity, while
                        // presses at 0 s and 4 s only show the toast twice.
                        if (isExit) {
                            finish();
                        } else {
                            Toast.makeText(self, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
                            isExit = true;

                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isExit = false;
                                }
                            }, 3000);
                        }
                    }
                }

            }
        });
        initHighLightGuide();
    }

    /**
     * Only a positive button is added, and it forwards to skipDefaultLockScreen. Otherwise the
     * dialog closes the default way.
     */
    public void askLockSystem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Disable Lock Screen System");
        builder.setMessage("Set none or swipe to avoid double lockscreen. Disable it now?");
        builder.setPositiveButton(self.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                skipDefaultLockScreen(dialog, which);
            }
        });
        builder.show().getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(self, R.color.colorAccent));
    }

    /**
     * Both parameters are ignored. The method first tries the system screen for setting a new
     * password. If starting it throws, it falls back to the general security settings screen.
     */
    public void skipDefaultLockScreen(DialogInterface dialog, int which) {

        Toast.makeText(self, "Please Skip Default Lock Screen!", Toast.LENGTH_SHORT).show();
        try {
            Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Intent securitySettings = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
            startActivity(securitySettings);
        }
    }

    /**
     * Wires every switch and button of the main screen. Each toggle follows one pattern: flip the
     * stored flag, then repaint the image from the stored value rather than from local state.
     */
    private void initButton() {
        CardView cv_promotion = findViewById(R.id.cv_promotion);
        // The card is shown only when the stored "AD" value is "true", which is also the default.
        // onStart's worker thread rewrites this value, but it is read only here, so a newly
        // fetched value takes effect the next time the activity is created.
        String ad = T.getSP(self, "AD", "ad", "true");
        if(ad.equals("true")) {
            cv_promotion.setVisibility(View.VISIBLE);
        } else {
            cv_promotion.setVisibility(View.GONE);
        }

        main_enable_ll = findViewById(R.id.main_enable_ll);
        img_enable = findViewById(R.id.img_enable);
        // The switch reads as on only when all three hold: the setting is enabled, the
        // accessibility service is enabled, and at least one lock screen exists.
        img_enable.setImageResource((LockScreenSetting.isEnable() && UiUtils.isAccessibilityEnabled(self) && LockScreenHelper.getLockScreens().size() > 0) ? R.drawable.on_button : R.drawable.off_button);
        img_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While accessibility is off or no lock screen exists, a tap never flips the
                // setting. With accessibility off it shows the permission dialog. With
                // accessibility on and zero lock screens it opens BackgroundFragment so the user
                // can create one.
                if(!(UiUtils.isAccessibilityEnabled(self) && LockScreenHelper.getLockScreens().size() > 0)) {
                    if(UiUtils.isAccessibilityEnabled(self)) {
                        if(LockScreenHelper.getLockScreens().size() == 0) {
                            BaseFragment.add(self, BackgroundFragment.newInstance());
                        }
                    } else {
                        UiUtils.showAccessibilityPermissionDialog(self);
                    }
                    return;
                }

                // The image is recomputed from the full three-part condition instead of the new
                // flag alone, so that it matches what initial setup and onResume show.
                LockScreenSetting.setEnable(!LockScreenSetting.isEnable());
                if((LockScreenSetting.isEnable() && UiUtils.isAccessibilityEnabled(self) && LockScreenHelper.getLockScreens().size() > 0)) {
                    img_enable.setImageResource(R.drawable.on_button);
                } else {
                    img_enable.setImageResource(R.drawable.off_button);
                }
            }
        });

        unable_start_lockscreen = findViewById(R.id.unable_start_lockscreen);
        unable_start_lockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help(v, Constant.HELP_URL_QA);
            }
        });

        bt_new_lock_screen = findViewById(R.id.bt_new_lock_screen);
        bt_new_lock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment.add(self, BackgroundFragment.newInstance());
            }
        });

        bt_activation = findViewById(R.id.bt_activation);
        bt_activation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment.add(self, ActivationFragment.newInstance());
            }
        });

        bt_disable_system_lockscreen = findViewById(R.id.bt_disable_system_lockscreen);
        bt_disable_system_lockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is not cancelable, so back and outside taps do nothing. It closes
                // only through bt_cancel, because the settings button leaves it open.
                final Dialog dialog = new Dialog(self, R.style.Dialog90);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_disable_system_lockscreen);

                TextView dialog_disable_system_lockscreen_content = dialog.findViewById(R.id.dialog_disable_system_lockscreen_content);
                SpannableStringBuilder spanText = new SpannableStringBuilder();
                // The clickable spans below are placed at fixed character offsets in this resource
                // text, so the offsets depend on its exact wording.
                spanText.append(self.getString(R.string.disable_system_content));

                // All three spans draw as underlined blue text on a white background. Only their
                // click targets differ.
                ClickableSpan clickSpanHelp = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.setClass(self, Help.class);
                        intent.putExtra("help_url", Constant.HELP_URL_DEVELOPMENT);
                        self.startActivity(intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#3698fd"));
                        ds.setUnderlineText(true);
                        ds.bgColor = Color.parseColor("#FFFFFF");
                    }
                };
                ClickableSpan clickSpanDisableSystemLockScreen = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.setClass(self, Help.class);
                        intent.putExtra("help_url", Constant.HELP_URL_DISABLE_SYSTEM_LOCKSCREEN);
                        self.startActivity(intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#3698fd"));
                        ds.setUnderlineText(true);
                        ds.bgColor = Color.parseColor("#FFFFFF");
                    }
                };
                ClickableSpan clickSpanDisableSystemLockScreenVideo = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.HELP_URL_DISABLE_SYSTEM_LOCKSCREEN_VIDEO));
                        self.startActivity(intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#3698fd"));
                        ds.setUnderlineText(true);
                        ds.bgColor = Color.parseColor("#FFFFFF");
                    }
                };


                // Span ends are exclusive, so 43..47 covers characters 43 to 46. If the resource
                // text gets shorter than 95 characters, SpannableStringBuilder.setSpan throws
                // IndexOutOfBoundsException. If the text changes, these offsets need to move with
                // it.
                spanText.setSpan(clickSpanHelp, 43, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(clickSpanDisableSystemLockScreen, 81,85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(clickSpanDisableSystemLockScreenVideo, 87,95, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // ClickableSpan taps are delivered only when the TextView has LinkMovementMethod
                // set.
                dialog_disable_system_lockscreen_content.setMovementMethod(LinkMovementMethod.getInstance());
                dialog_disable_system_lockscreen_content.setText(spanText);

                dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.bt_setting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three ways to open developer settings are tried, each inside the catch
                        // of the previous one. If all three throw, nothing happens and the dialog
                        // stays open.
                        try {
                            Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                            MainActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            try {
                                ComponentName componentName2 = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                                Intent intent2 = new Intent();
                                intent2.setComponent(componentName2);
                                intent2.setAction("android.intent.action.View");
                                MainActivity.this.startActivity(intent2);
                            } catch (Exception e2) {
                                try {
                                    Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                                    MainActivity.this.startActivity(intent);
                                } catch (Exception e3) {
                                }
                            }
                        }
                    }
                });
                dialog.show();
            }
        });

        // These three buttons differ only in the package name they pass to T.installApp.
        findViewById(R.id.bt_island).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T.installApp(self, "cn.com.jalrenia.island");
            }
        });

        findViewById(R.id.bt_skin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T.installApp(self, "cn.com.jalrenia.skin");
            }
        });

        findViewById(R.id.bt_catlight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T.installApp(self, "cn.com.jalrenia.catlight");
            }
        });

        img_noti = findViewById(R.id.img_noti);
        // Shows on only when the notification type is nonzero and notification access is granted.
        // Either one missing shows off.
        img_noti.setImageResource(LockScreenSetting.getNotiType() == 0 || !UiUtils.isNotificationPermission(this) ? R.drawable.off_button : R.drawable.on_button);
        img_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotification(img_noti, v);
            }
        });

        //passcode
        ImageView img_pass = findViewById(R.id.img_pass);
        img_pass.setImageResource(LockScreenSetting.isPassCodeEnable() ? R.drawable.on_button : R.drawable.off_button);
        // The passcode switch has its own listener class because turning it on needs a type
        // chooser, and turning it off goes through an editor fragment.
        img_pass.setOnClickListener(new PasscodeListener(img_pass));

        //ouo
        ImageView main_ouo = findViewById(R.id.main_ouo);
        main_ouo.setImageResource(LockScreenSetting.isOuo() ? R.drawable.on_button : R.drawable.off_button);
        main_ouo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the "IS_VIP" value that refreshAccount writes, which defaults to "false".
                // A non-VIP user gets a toast and AccountCenter instead of a toggle, and the flag
                // stays unchanged.
                if(T.getSP(self, "IS_VIP", "is_vip", "false").equals("false")) {
                    Toast.makeText(self, "该功能为VIP功能，需充值成为会员", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(new Intent(self, AccountCenter.class));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    self.startActivity(intent);
                    return;
                }
                LockScreenSetting.setOuo(!LockScreenSetting.isOuo());
                main_ouo.setImageResource(LockScreenSetting.isOuo() ? R.drawable.on_button : R.drawable.off_button);
            }
        });

        //g
        ImageView main_g = findViewById(R.id.main_g);
        main_g.setImageResource(LockScreenSetting.isG() ? R.drawable.on_button : R.drawable.off_button);
        main_g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning G on at once opens an input dialog prefilled with getGText. Its only
                // button saves the edited text, and it cannot be cancelled, so the text is always
                // written on that path. Turning G off shows no dialog and leaves the stored text
                // alone.
                LockScreenSetting.setG(!LockScreenSetting.isG());
                main_g.setImageResource(LockScreenSetting.isG() ? R.drawable.on_button : R.drawable.off_button);
                if(LockScreenSetting.isG()) {
                    View view = LayoutInflater.from(self).inflate(R.layout.dialog_input_number, null);
                    EditText editText = view.findViewById(R.id.edt_input);
                    editText.setText(LockScreenSetting.getGText());
                    AlertDialog alertDialog = new AlertDialog.Builder(self)
                            .setView(view)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LockScreenSetting.setGText(editText.getText().toString());
                                }
                            }).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(self, R.color.colorAccent));
                }
            }
        });

        //unlock sound
        ImageView main_unlock_sound = findViewById(R.id.main_unlock_sound);
        // The unlock sound, unlock vibration, live wallpaper sound and clearable-notifications
        // rows below are plain flag toggles. None of them has a precondition.
        main_unlock_sound.setImageResource(LockScreenSetting.isUnlockSound() ? R.drawable.on_button : R.drawable.off_button);
        main_unlock_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockScreenSetting.setUnlockSound(!LockScreenSetting.isUnlockSound());
                main_unlock_sound.setImageResource(LockScreenSetting.isUnlockSound() ? R.drawable.on_button : R.drawable.off_button);
            }
        });

        //unlock vibrator
        ImageView main_unlock_vibrator = findViewById(R.id.main_unlock_vibrator);
        main_unlock_vibrator.setImageResource(LockScreenSetting.isUnlockVibrator() ? R.drawable.on_button : R.drawable.off_button);
        main_unlock_vibrator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockScreenSetting.setUnlockVibrator(!LockScreenSetting.isUnlockVibrator());
                main_unlock_vibrator.setImageResource(LockScreenSetting.isUnlockVibrator() ? R.drawable.on_button : R.drawable.off_button);
            }
        });

        //live wallpaper sound
        ImageView main_live_wallpaper_sound = findViewById(R.id.main_live_wallpaper_sound);
        main_live_wallpaper_sound.setImageResource(LockScreenSetting.isLiveWallpaperSound() ? R.drawable.on_button : R.drawable.off_button);
        main_live_wallpaper_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockScreenSetting.setLiveWallpaperSound(!LockScreenSetting.isLiveWallpaperSound());
                main_live_wallpaper_sound.setImageResource(LockScreenSetting.isLiveWallpaperSound() ? R.drawable.on_button : R.drawable.off_button);
            }
        });

        //img_noti_content
        ImageView img_noti_content = findViewById(R.id.img_noti_content);
        img_noti_content.setImageResource(LockScreenSetting.isShowOnlyNotificationClearable() ? R.drawable.on_button : R.drawable.off_button);
        img_noti_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockScreenSetting.setShowOnlyNotificationClearable(!LockScreenSetting.isShowOnlyNotificationClearable());
                img_noti_content.setImageResource(LockScreenSetting.isShowOnlyNotificationClearable() ? R.drawable.on_button : R.drawable.off_button);
            }
        });

    }

    /**
     * Only looks up the badge views. Their content and the row's click listener are set in
     * refreshAccount on every resume.
     */
    public void initAccount() {
        main_account_rl = findViewById(R.id.main_account_rl);
        main_account_head = findViewById(R.id.main_account_head);
        main_account_vip = findViewById(R.id.main_account_vip);

    }

    /**
     * Without notification access, the type is set to 2 and the permission dialog shown, but the
     * image is not repainted here. onResume repaints it when the user comes back. With access,
     * type 0 becomes 2 and every nonzero type becomes 0: 2 turns off, and 1 also turns off.
     */
    public void openNotification(ImageView img_noti, View v) {
        if (!UiUtils.isNotificationPermission(MainActivity.this)) {
            LockScreenSetting.setNotiType(2);
            UiUtils.showNotificationPermissionDialog(MainActivity.this);
            return;
        }
        LockScreenSetting.setNotiType(LockScreenSetting.getNotiType() == 0 ? 2 : 0);
        img_noti.setImageResource(LockScreenSetting.getNotiType() == 0 || !UiUtils.isNotificationPermission(MainActivity.this) ? R.drawable.off_button : R.drawable.on_button);
    }

    private void loadLockScreenPreview() {
        recyclerView = findViewById(R.id.rcv_lock_screen);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Starts with an empty list. onResume supplies the stored lock screens, so the list is
        // refreshed after edits made elsewhere. A row tap opens CustomWidgetActivity on that lock
        // screen.
        lockScreenAdapter = new LockScreenAdapter(this, new ArrayList<>()) {

            @Override
            public void OnItemClick(int position) {
                //Open config activity
                CustomWidgetActivity.start(MainActivity.this, getLockScreens().get(position));
            }

            @Override
            public void OnRemove(int position) {
                // The last remaining lock screen cannot be removed. With one item, size is 1 < 2
                // and the call returns with nothing deleted.
                if (getLockScreens().size() < 2) {
                    return;
                }
                LockScreen lockScreen = getLockScreens().get(position);

                Background background = lockScreen.getBackground();
                // For a background of type 1, its file is deleted unless the URI points at a
                // video. Video files and other background types are kept.
                if(background != null && background.getBgType() == 1) {
                    String file_uri = background.getBgUri();
                    if(!FileUtils.isVideoFile(self, Uri.parse(file_uri))) {
                        FileUtils.deleteFile(file_uri);
                    }
                }

                // The stored record and the image file keyed by the lock screen's id are deleted
                // before the in-memory list changes, and the position is then animated out. When
                // exactly one lock screen is left, row 0 is also rebound.
                LockScreenHelper.deleteLockScreen(lockScreen.getId());
                UiUtils.deleteImageFileFromId(lockScreen.getId());
                getLockScreens().remove(lockScreen);
                notifyItemRemoved(position);
                if (getLockScreens().size() == 1) {
                    notifyItemChanged(0);
                }
            }

            // Marks one lock screen as the current one. Every check image is reset and every label
            // hidden, the id is saved through setLastLockScreen, and then only the chosen row's
            // check and label are set. Both maps are keyed by lock screen id and may lack a row,
            // hence the null checks.
            @Override
            public void OnHome(int position) {

                LockScreen lockScreen = getLockScreens().get(position);

                for(long key : getMapCheck().keySet()) {
                    ImageView imgview = getMapCheck().get(key);
                    if(imgview != null) {
                        imgview.setImageResource(R.drawable.ic_check_mark);
                    }
                }

                for(long key : getMapCheck2().keySet()) {
                    TextView textview = getMapCheck2().get(key);
                    if(textview != null) {
                        textview.setVisibility(View.INVISIBLE);
                    }
                }

                LockScreenSetting.setLastLockScreen(lockScreen.getId());
                ImageView imgview = getMapCheck().get(lockScreen.getId());
                TextView textview = getMapCheck2().get(lockScreen.getId());
                if(imgview != null) {
                    imgview.setImageResource(R.drawable.ic_accept);
                }
                if(textview != null) {
                    textview.setVisibility(View.VISIBLE);
                }
            }
        };

        recyclerView.setAdapter(lockScreenAdapter);
    }

    /**
     * Runs on every return to this screen, because the user may have granted accessibility or
     * notification access in system settings, or changed lock screens elsewhere. The account is
     * shown first from the local datastore, then fetched from the server, which triggers a second
     * refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAccount();
        getAccountByObjectIdFromServer();

        // Re-derives the enable switch with the same three-part condition used in initButton.
        ImageView img_enable = findViewById(R.id.img_enable);
        img_enable.setImageResource((LockScreenSetting.isEnable() && UiUtils.isAccessibilityEnabled(self) && LockScreenHelper.getLockScreens().size() > 0) ? R.drawable.on_button : R.drawable.off_button);

        ImageView img_noti = findViewById(R.id.img_noti);
        img_noti.setImageResource(LockScreenSetting.getNotiType() == 0 || !UiUtils.isNotificationPermission(this) ? R.drawable.off_button : R.drawable.on_button);
        // When notifications are wanted and permitted but the App holds no notification service
        // instance, UiUtils.toggleNotificationListenerService is called.
        if(LockScreenSetting.getNotiType() != 0 && UiUtils.isNotificationPermission(this)) {
            if(App.get().getNotificationService() == null) {
                UiUtils.toggleNotificationListenerService(this);
            }
        }

        // Reloads the adapter from LockScreenHelper each time, so lock screens added in fragments
        // or CustomWidgetActivity appear here.
        lockScreenAdapter.setLockScreens(LockScreenHelper.getLockScreens());
    }

    /**
     * When a passcode is enabled, a tap opens the editor for the stored type instead of switching
     * it off: "number" opens PasscodeFragment and any other value opens PasscodePatternFragment.
     * When no passcode is enabled, a dialog asks for the type first. The fragment callbacks
     * repaint the switch from the stored flag.
     */
    public class PasscodeListener implements View.OnClickListener {
        final ImageView img_pass;

        PasscodeListener(ImageView img_pass) {
            this.img_pass = img_pass;
        }

        @Override
        public void onClick(View v) {

            if (LockScreenSetting.isPassCodeEnable()) {

                if(LockScreenSetting.getPassCodeType().equals("number")) {
                    BaseFragment.add(MainActivity.this, PasscodeFragment.newInstance().setCallback(new Task<Boolean>() {
                        @Override
                        public void callback(Boolean b) {

                            img_pass.setImageResource(LockScreenSetting.isPassCodeEnable() ? R.drawable.on_button : R.drawable.off_button);
                        }
                    }));
                } else {
                    BaseFragment.add(MainActivity.this, PasscodePatternFragment.newInstance().setCallback(new Task<Boolean>() {
                        @Override
                            public void callback(Boolean b) {

                            img_pass.setImageResource(LockScreenSetting.isPassCodeEnable() ? R.drawable.on_button : R.drawable.off_button);
                        }
                    }));
                }

                return;
            }

            // Each type row holds a checkmark image whose tag records the choice. Both tags start
            // unset until the user taps a row.
            final Dialog dialog = new Dialog(MainActivity.this, R.style.Dialog90);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_passcode_type);

            LinearLayout dialog_passcode_type_number_ll = dialog.findViewById(R.id.dialog_passcode_type_number_ll);
            LinearLayout dialog_passcode_type_pattern_ll = dialog.findViewById(R.id.dialog_passcode_type_pattern_ll);

            ImageView dialog_passcode_type_number_iv = dialog.findViewById(R.id.dialog_passcode_type_number_iv);
            ImageView dialog_passcode_type_pattern_iv = dialog.findViewById(R.id.dialog_passcode_type_pattern_iv);

            // Selecting a row swaps both images and both tags, so exactly one tag reads "checked"
            // after any tap.
            dialog_passcode_type_number_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_passcode_type_number_iv.setImageResource(R.drawable.ic_accept);
                    dialog_passcode_type_pattern_iv.setImageResource(R.drawable.ic_check_mark_black);
                    dialog_passcode_type_number_iv.setTag("checked");
                    dialog_passcode_type_pattern_iv.setTag("unchecked");
                }
            });

            dialog_passcode_type_pattern_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_passcode_type_number_iv.setImageResource(R.drawable.ic_check_mark_black);
                    dialog_passcode_type_pattern_iv.setImageResource(R.drawable.ic_accept);
                    dialog_passcode_type_number_iv.setTag("unchecked");
                    dialog_passcode_type_pattern_iv.setTag("checked");
                }
            });

            dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An untagged image makes String.valueOf return "null". So pressing OK without
                    // tapping a row takes the pattern branch, and only an explicit tap on the
                    // number row opens PasscodeFragment.
                    if(String.valueOf(dialog_passcode_type_number_iv.getTag()).equals("checked")) {
                        BaseFragment.add(MainActivity.this, PasscodeFragment.newInstance().setCallback(new Task<Boolean>() {
                            @Override
                            public void callback(Boolean b) {

                                img_pass.setImageResource(LockScreenSetting.isPassCodeEnable() ? R.drawable.on_button : R.drawable.off_button);
                            }
                        }));
                    } else {
                        BaseFragment.add(MainActivity.this, PasscodePatternFragment.newInstance().setCallback(new Task<Boolean>() {
                            @Override
                            public void callback(Boolean b) {

                                img_pass.setImageResource(LockScreenSetting.isPassCodeEnable() ? R.drawable.on_button : R.drawable.off_button);
                            }
                        }));
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Runs only when an account id is stored. It fetches the account from the server, pins it into
     * the local datastore, rewrites the id, and calls refreshAccount, which reads from that
     * datastore. A fetch error is silent, and a pin error shows a toast.
     */
    public void getAccountByObjectIdFromServer() {

        String account_id = T.getSP(self, "ACCOUNT_ID", "account_id", "");

        if(!T.isBlank(account_id)) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery(Constant.PARSE_SERVER_DB);
            query.getInBackground(account_id, new GetCallback<ParseObject>() {
                public void done(ParseObject result, ParseException e) {
                    if (e == null) {
                        final ParseObject account = result;
                        account.pinInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if(e == null) {
                                    T.putSP(self, "ACCOUNT_ID", "account_id", account.getObjectId());
                                    refreshAccount();
                                } else {
                                    Toast.makeText(self, "用户信息储存失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * With no stored id, shows the logged-out state and stores VIP as "false". Otherwise it reads
     * the pinned account asynchronously, so the badge updates after this method returns. Every
     * call also sets the row's click listener to open AccountCenter, replacing the earlier one.
     */
    public void refreshAccount() {
        String account_id = T.getSP(self, "ACCOUNT_ID", "account_id", "");

        if(T.isBlank(account_id)) {
            // 未登录
            main_account_head.setImageResource(R.drawable.icon_account_head);
            main_account_vip.setText("未登录");
            T.putSP(self, "IS_VIP", "is_vip", "false");
        }else{
            ParseQuery<ParseObject> query = ParseQuery.getQuery(Constant.PARSE_SERVER_DB);
            query.fromLocalDatastore();
            query.getInBackground(account_id, new GetCallback<ParseObject>() {
                public void done(ParseObject result, ParseException e) {
                    if (e == null) {
                        final ParseObject account = result;
                        // Any nonzero status logs the user out locally: it unpins the account,
                        // clears the stored id, stores VIP as "false" and shows a toast.
                        int status = account.getInt("status");
                        if(status != 0) {
                            main_account_head.setImageResource(R.drawable.icon_account_head);
                            main_account_vip.setText("未登陆");
                            account.unpinInBackground();
                            T.putSP(self, "ACCOUNT_ID", "account_id", "");
                            T.putSP(self, "IS_VIP", "is_vip", "false");
                            Toast.makeText(self, "当前用户状态异常", Toast.LENGTH_LONG).show();
                            return;
                        }
                        String account_head = account.getString("head");
                        if (T.isBlank(account_head)) {
                            // 用户没有定义头像
                            main_account_head.setImageResource(R.drawable.icon_account_head);
                        } else {
                            // 用户有定义头像，则读入
                            if (!self.isDestroyed()) {
                                // The query answers asynchronously, so the activity may already be
                                // destroyed here. The load is skipped in that case, and Glide is
                                // given the application context.
                                Glide.with(getApplicationContext())
                                        .asBitmap()
                                        .load(account_head)
                                        .into(main_account_head);
                            }
                        }
                        // vip 1 is a timed membership: VIP is stored as "true" unless T.dateDiff
                        // between now and expireAt comes out negative. vip 2 always stores "true".
                        // Every other value, 0 included, stores "false".
                        int vip = account.getInt("vip");
                        if(vip == 1) {
                            Date date = account.getDate("expireAt");
                            long diff = T.dateDiff(new Date(), date, 13);
                            if(diff < 0) {
                                main_account_vip.setText("普通");
                                T.putSP(self, "IS_VIP", "is_vip", "false");
                            }else {
                                main_account_vip.setText("高级");
                                T.putSP(self, "IS_VIP", "is_vip", "true");
                            }
                        }
                        else if(vip == 2) {
                            main_account_vip.setText("永久");
                            T.putSP(self, "IS_VIP", "is_vip", "true");
                        }
                        else {
                            main_account_vip.setText("普通");
                            T.putSP(self, "IS_VIP", "is_vip", "false");
                        }
                    }
                    return;
                }
            });
        }

        main_account_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(self, AccountCenter.class);
                self.startActivity(intent);
            }
        });
    }

    /**
     * Registered in a field initializer, because registerForActivityResult must run before the
     * activity reaches STARTED. It is public so code outside this class can launch it.
     */
    public final ActivityResultLauncher<Intent> chooseBg = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            MainActivity.this.chooseBgCallback(result);
        }
    });

    /**
     * A cancelled pick, or one without data, returns early and leaves the fragment stack as it is.
     * Otherwise the top back-stack entry is popped before the chosen file is handled.
     */
    public void chooseBgCallback(ActivityResult result) {
        if (result == null || result.getData() == null) {
            return;
        }
        String bg_uri = result.getData().getDataString();

        boolean is_video_file = FileUtils.isVideoFile(self, Uri.parse(bg_uri));

        //Return to home
        getSupportFragmentManager().popBackStack();

        if(is_video_file) {
            CustomWidgetActivity.start(this, new Gson().toJson(Background.newBackground(bg_uri)));
        } else {
            //跳转img裁剪页
            beginCrop(bg_uri);
        }
    }

    /**
     * The crop frame uses the screen's aspect ratio. A 1080 × 2400 screen, for example, gives
     * 1080:2400, which is 9:20. The output goes to the app's files directory as bg_<current
     * millis>.jpg, so each crop gets its own file name.
     */
    public void beginCrop(String fileUri) {
        int screenWidth = T.getScreenWidth(this.self);
        int screenHeight = T.getScreenHeight(this.self);
        String file_name = "bg_" + T.getNow().getTime() + ".jpg";
        Uri inputUri = Uri.parse(fileUri);
        Uri outputUri = Uri.fromFile(new File(getApplicationContext().getFilesDir().getAbsolutePath(), file_name));

        Intent crop = UCrop.of(inputUri, outputUri)
                .withAspectRatio(screenWidth, screenHeight)
                .getIntent(this);
        cropBg.launch(crop);
    }

    /**
     * On success, the cropped file's path, not its URI string, is passed to
     * Background.newBackground. A failed crop that returns data shows the error toast. A result
     * with no data, as when the user backs out, is ignored.
     */
    public final ActivityResultLauncher<Intent> cropBg = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                final Uri resultUri = UCrop.getOutput(result.getData());
                if (resultUri != null) {
                    //Open CustomWidgetActivity with the cropped image
                    CustomWidgetActivity.start(MainActivity.this, new Gson().toJson(Background.newBackground(resultUri.getPath())));
                }
            }else if (result.getData() != null) {
                Toast.makeText(MainActivity.this, R.string.crop_error, Toast.LENGTH_SHORT).show();
            }
        }
    });

    /**
     * Sets up the drawer and the toolbar buttons, then wires the entries that live in the
     * navigation header view.
     */
    private void initMenu() {
        this.mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        //设置内顶边距
        mDrawerLayout.setPadding(mDrawerLayout.getPaddingLeft(), StatusBarUtils.getStatusBarHeight(this), mDrawerLayout.getPaddingRight(), StatusBarUtils.getNavigationBarHeight(this));
        // Both the drawer and the navigation view are padded by the status bar height at the top
        // and the navigation bar height at the bottom, so content stays clear of the system bars.
        navigationView.setPadding(navigationView.getPaddingLeft(), StatusBarUtils.getStatusBarHeight(this), navigationView.getPaddingRight(), StatusBarUtils.getNavigationBarHeight(this));
        //手动打开抽屉
        findViewById(R.id.bt_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawer(view);
            }
        });

        this.bt_help = findViewById(R.id.bt_help);
        this.bt_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help(view, Constant.HELP_URL_QA);
            }
        });

        //设置菜单点击事件
        NavigationView nav_view = findViewById(R.id.nav_view);
        // The drawer's entries are views inside header 0, not menu items, so each one needs its
        // own click listener.
        View header = nav_view.getHeaderView(0);
        header.findViewById(R.id.bt_yonghuxieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yonghuxieyi(view);
            }
        });
        header.findViewById(R.id.bt_yinsi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yinsi(view);
            }
        });
        header.findViewById(R.id.bt_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedback(view);
            }
        });
        header.findViewById(R.id.bt_aboutus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutus(view);
            }
        });
        // The header has its own bt_help, separate from the toolbar's bt_help found through the
        // activity, and both open the same help URL.
        header.findViewById(R.id.bt_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help(view, Constant.HELP_URL_QA);
            }
        });
        header.findViewById(R.id.bt_list_personal_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listPersonalInfo(view);
            }
        });
        header.findViewById(R.id.bt_list_sdk_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listSdkInfo(view);
            }
        });

    }
    /**
     * Opens the drawer from the start edge, the same edge the back handler checks.
     */
    public void openDrawer(View view) {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Each drawer action closes the drawer first, so that going back from the pushed page shows
     * the main screen.
     */
    public void yonghuxieyi(View view) {
        if (this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        // OtherFragment is given a "title" and an "html" argument, and the same pattern repeats
        // for the other info pages.
        OtherFragment fragment = new OtherFragment();
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.yonghuxieyi));
        args.putString("html", Constant.yonghuxieyi);
        fragment.setArguments(args);
        BaseFragment.add(this, fragment);
    }

    public void yinsi(View view) {
        if (this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        OtherFragment fragment = new OtherFragment();
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.yinsi));
        args.putString("html", Constant.yinsi);
        fragment.setArguments(args);
        BaseFragment.add(this, fragment);
    }

    public void feedback(View view) {
        if (this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        BaseFragment.add(this, FeedbackFragment.newInstance());
    }

    /**
     * The values stay empty strings if the package lookup throws. The channel comes from the
     * manifest meta-data key UMENG_CHANNEL. The result is assembled into one HTML block for
     * OtherFragment.
     */
    public void aboutus(View view) {
        if (this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        String versionName = "";
        String appName = "";
        String channel = "";
        try {
            versionName = this.self.getPackageManager().getPackageInfo(this.self.getPackageName(), 0).versionName;
            int labelRes = this.self.getPackageManager().getPackageInfo(this.self.getPackageName(), 0).applicationInfo.labelRes;
            appName = self.getResources().getString(labelRes);
            channel = this.self.getPackageManager().getApplicationInfo(this.self.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String aboutus = "<h4>"+appName+"</h4>" +
                "版本：V"+ versionName +" @"+ channel +"<br>" +
                "开发商：示例开发商<br>" +
                "邮箱：contact@mail.example<br>" +
                "地址：示例省示例市示例路1号"
                ;
        OtherFragment fragment = new OtherFragment();
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.aboutus));
        args.putString("html", aboutus);
        fragment.setArguments(args);
        BaseFragment.add(this, fragment);
    }

    /**
     * Every help entry, including the span in the disable-system dialog, opens the Help activity
     * with the page given in the "help_url" extra.
     */
    public void help(View view, String helpUrl) {
        if (this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        Intent intent = new Intent();
        intent.setClass(self, Help.class);
        intent.putExtra("help_url", helpUrl);
        self.startActivity(intent);
    }

    public void listPersonalInfo(View view) {
        if (this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        OtherFragment fragment = new OtherFragment();
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.list_personal_info));
        args.putString("html", Constant.list_personal_info_cn);
        fragment.setArguments(args);
        BaseFragment.add(this, fragment);
    }

    public void listSdkInfo(View view) {
        if (this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        OtherFragment fragment = new OtherFragment();
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.list_sdk_info));
        args.putString("html", Constant.list_sdk_info_cn);
        fragment.setArguments(args);
        BaseFragment.add(this, fragment);
    }

    /**
     * Shows the version name and channel from the package manager. A lookup failure leaves the
     * label as it is in the layout.
     */
    public void initJalrenia() {
        TextView jalrenia = findViewById(R.id.jalrenia);
        try {
            jalrenia.setText("版本:V"+ this.self.getPackageManager().getPackageInfo(this.self.getPackageName(), 0).versionName + "  " + "@"+ this.self.getPackageManager().getApplicationInfo(this.self.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView beian = findViewById(R.id.beian);
        // Opens a fixed web address through an ACTION_VIEW intent.
        beian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("https://beian.miit.gov.cn");
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs only while the first-run value is "true", which is its default. The flag is written
     * back as "false" right away, so the guide is not shown again even if the app closes halfway
     * through. Step 1 starts 500 ms later, after the activation dialog is shown.
     */
    public void initHighLightGuide() {
        String is_first = T.getSP(self, "IS_FIRST_TIME_START_APP", "is_first_time_start_app", "true");
        if (is_first.equals("true")) {
            UiUtils.showActivationDialog(MainActivity.this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideView(1, img_enable, "第一步", "一键开启锁屏");
                }
            }, 500);
            T.putSP(self, "IS_FIRST_TIME_START_APP", "is_first_time_start_app", "false");
        }
    }

    /**
     * Each guide dismissal shows the next step: dismissing step n starts step n + 1, up to step 8.
     * Dismissing step 8 matches no branch, so the chain ends there. Steps 2 to 8 point at fields
     * that initButton, loadLockScreenPreview and initMenu assign.
     */
    public void guideView(int step, View view, String title, String context) {
        GuideView guideView = new GuideView.Builder(this)
            .setTitle(title)
            .setContentText(context)
            .setGravity(Gravity.center)
            .setDismissType(DismissType.anywhere)
            .setTargetView(view)
            .setContentTextSize(16)
            .setTitleTextSize(18)
            .setGuideListener(new GuideListener() {
                @Override
                public void onDismiss(View view) {
                    if(step == 1) {
                        guideView(2, main_enable_ll, "第二步", "开启后，按下手机电源键\n息屏再亮屏看看效果");
                    } else if(step == 2) {
                        guideView(3, img_noti, "第三步", "开启通知列表才有液态玻璃效果");
                    } else if(step == 3) {
                        guideView(4, bt_activation, "第四步", "当亮屏后锁屏不见了，原因是被系统杀掉了，必须设置后台自启动。");
                    } else if(step == 4) {
                        guideView(5, bt_disable_system_lockscreen, "第五步", "当你解锁时有两个锁屏，关闭系统锁屏就可以");
                    } else if(step == 5) {
                        guideView(6, recyclerView, "第六步", "这里的锁屏可以试用滴\n确认左下角绿色按钮是否有勾选");
                    } else if(step == 6) {
                        guideView(7, bt_new_lock_screen, "第七步", "新建一个锁屏，换换壁纸");
                    } else if(step == 7) {
                        guideView(8, bt_help, "第八步", "有问题时查看帮助中心");
                    }
                }
            }).build();
        guideView.show();
    }

    /**
     * Set by the first back press and cleared 3000 ms later. A second press while it is true
     * finishes the activity.
     */
    private Boolean isExit = false;
    /**
     * Forwards permission results to mRequestObject when one is set. Otherwise only the superclass
     * handles them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mRequestObject != null)
            mRequestObject.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Public and never assigned in this class.
     */
    public PermissionUtil.PermissionRequestObject mRequestObject;

    /**
     * Written by the worker thread inside operate and read and cleared on the main thread in
     * onStop, hence volatile.
     */
    private volatile Dialog updateDialog;

    /**
     * Dismissing the dialog triggers its OnDismissListener, which quits the worker thread's looper
     * and so ends that thread. The field is copied to a local first so that a concurrent change
     * cannot cause a null dereference between the check and the call.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Dialog d = updateDialog;
        if (d != null) {
            d.dismiss();
            updateDialog = null;
        }
    }

    /**
     * A new worker thread is started on every onStart. It picks the remote endpoint from the
     * manifest channel value, and a null response stops the thread with nothing stored.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new Thread(){
            public void run() {
                try {
                    int versionCode = self.getPackageManager().getPackageInfo(self.getPackageName(), 0).versionCode;
                    String channel = "";
                    try {
                        channel = self.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject obj = null;
                    if(channel.equals("oppo")) {
                        obj = FindYouHttpPost.get(Constant.APP_SERVER_URL_OPPO);
                    } else if(channel.equals("vivo")) {
                        obj = FindYouHttpPost.get(Constant.APP_SERVER_URL_VIVO);
                    } else if(channel.equals("huawei")) {
                        obj = FindYouHttpPost.get(Constant.APP_SERVER_URL_HUAWEI);
                    } else if(channel.equals("xiaomi")) {
                        obj = FindYouHttpPost.get(Constant.APP_SERVER_URL_XIAOMI);
                    } else if(channel.equals("honor")) {
                        obj = FindYouHttpPost.get(Constant.APP_SERVER_URL_HONOR);
                    } else {
                        obj = FindYouHttpPost.get(Constant.APP_SERVER_URL);
                    }
                    if(obj == null) {
                        return;
                    }
                    // A non-blank "channel" from the server is stored, and the same string is the
                    // address the web-update button opens.
                    String channel_server = obj.optString("channel");
                    if(!T.isBlank(channel_server)) {
                        T.putSP(self, "CHANNEL", "channel", channel_server);
                    }
                    // An "ad" value of "true" stores "true" unless noadvalue equals this build's
                    // versionCode. Example with versionCode 20: noadvalue "20" stores "false" and
                    // "19" stores "true". Any other non-blank "ad" stores "false", and a blank one
                    // leaves the stored value as it is.
                    int value = T.intValue(obj.optString("noadvalue"), 0);
                    String ad = obj.optString("ad");
                    if(!T.isBlank(ad)) {
                        if(ad.equals("true")) {
                            if (versionCode != value) {
                                T.putSP(self, "AD", "ad", "true");
                            } else {
                                T.putSP(self, "AD", "ad", "false");
                            }
                        } else {
                            T.putSP(self, "AD", "ad", "false");
                        }
                    }
                    // A blank field here never overwrites the value stored earlier, and the same
                    // holds for money_server_id and pid below.
                    String is_force_pay = obj.optString("is_force_pay");
                    if(!T.isBlank(is_force_pay)) {
                        T.putSP(self, "IS_FORCE_PAY", "is_force_pay", is_force_pay);
                    }
                    String money_server_id = obj.optString("money_server_id");
                    if(!T.isBlank(money_server_id)) {
                        T.putSP(self, "MONEY_SERVER_ID", "money_server_id", money_server_id);
                    }
                    String pid = obj.optString("pid");
                    if(!T.isBlank(pid)) {
                        T.putSP(self, "PID", "pid", pid);
                    }
                    String value2 = obj.optString("value");
                    String versionName = obj.optString("versionName");
                    // An update is offered only when the server's "value" is higher than this
                    // build's versionCode. Example: "21" against 20 opens the dialog, while "20"
                    // does not.
                    if(T.intValue(value2, 0) > versionCode) {
                        // The update dialog is created on this worker thread, so the thread needs
                        // its own Looper. Looper.loop() then blocks here and serves the dialog's
                        // events until the dialog is dismissed, which quits that looper.
                        Looper.prepare();
                        final Looper looper = Looper.myLooper();
                        String content = getString(R.string.dialog_msg_updateapp) + getString(R.string.dialog_msg_updateapp_version_name) + versionName;
                        MDDialog.Builder builder = new MDDialog.Builder(self)
                            .setContentView(R.layout.dialog_update)
                            .setTitle("更新提示")
                            .setIcon(R.mipmap.update)
                            .setContentViewOperator(new MDDialog.ContentViewOperator() {
                                @Override
                                public void operate(Dialog dialog, View contentView) {
                                    // Kept so onStop can dismiss the dialog. The dismiss listener
                                    // is what lets Looper.loop() below return.
                                    updateDialog = dialog;
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface d) {
                                            looper.quit();
                                        }
                                    });
                                    ((TextView)contentView.findViewById(R.id.dialog_update_txt)).setText(content);
                                }
                            })
                            .setNegativeButton("网页更新", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton("市场更新", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View clickedView, View contentView) {
                                    // Dismissing first quits the worker looper. The stored channel
                                    // string is then opened as a web address, and a missing
                                    // handler only prints a stack trace.
                                    dialog.dismiss();
                                    try {
                                        self.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(channel_server)));
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View clickedView, View contentView) {
                                    dialog.dismiss();
                                    try {
                                        String marketPkg ="";
                                        if (RomUtil.isOppo())
                                            marketPkg = "com.heytap.market";
                                        else if (RomUtil.isVivo())
                                            marketPkg = "com.bbk.appstore";
                                        else if (RomUtil.isEmui())
                                            marketPkg = "com.huawei.appmarket";
                                        else if (RomUtil.isMiui())
                                            marketPkg = "com.xiaomi.market";
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                        if (!TextUtils.isEmpty(marketPkg)) {
                                            intent.setPackage(marketPkg);
                                        }
                                        intent.setData(Uri.parse("market://details?id=" + self.getPackageName()));
                                        // Wrapped in a chooser titled from resources. Any
                                        // exception while starting it shows a toast about
                                        // installing a market app.
                                        Intent destIntent = Intent.createChooser(intent, self.getString(R.string.dialog_msg_download_market));
                                        self.startActivity(destIntent);
                                    } catch (Exception e) {
                                        Toast.makeText(self, R.string.dialog_msg_installmarket, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setPrimaryTextColor(getColor(R.color.colorAccent))
                            .setBackgroundCornerRadius(24)
                            .setWidthMaxDp(600)
                            .setShowTitle(true)
                            .setShowButtons(true);

                        // The dialog is shown before Looper.loop(), so this thread then waits
                        // until a dismiss quits the looper.
                        MDDialog dialog = builder.create();
                        dialog.show();
                        Looper.loop();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
