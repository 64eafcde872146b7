/*
 * Walks the user through changing a six-digit lock-screen PIN in three stages: entering the
 * current code, entering a new one, then entering the new one again. Keypad digits reach onClick,
 * which forwards each to checkPassword. That method appends the digit to the password list and
 * fills the matching dot among six indicator buttons. Once six digits are in, it picks the next
 * stage from the oldPassword and confirmPassword flags. The stored code is read and written
 * through PreferencesUtils on the preferences opened in onCreate, so findViews and those
 * preferences must be set up before any digit is handled.
 */
package cn.com.jalrenia.lockscreen.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.PreferencesUtils;

import java.util.ArrayList;

/**
 * InotifyChangePinLockActivity 改变密码等界面
 */
public class InotifyChangePinLockActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private SharedPreferences mSharedPrefs;
    public SharedPreferences.Editor editor;
    private LinearLayout layoutShakeAnimation;    //包含密码的线性布局
    private RelativeLayout main; //主界面
    private TextView txtHintTextPassword;   //输入密码提示文字
    private ImageView btnNumber1;
    private ImageView btnNumber2;
    private ImageView btnNumber3;
    private ImageView btnNumber4;
    private ImageView btnNumber5;
    private ImageView btnNumber6;
    private ImageView btnNumber7;
    private ImageView btnNumber8;
    private ImageView btnNumber9;
    private ImageView btnNumber0;
    private TextView btnClearNumber;    //删除一位密码
    private TextView btndeletepassword; //清除全部密码
    /**
     * Copy of a completed six-digit entry. After the old code is accepted it holds that code;
     * after a new code is entered it holds the new one, which the confirming entry must equal.
     */
    private ArrayList<String> tempPassword; //输入的密码临时保存
    /**
     * Digits entered so far, one single-character string each. Its size picks which dot is filled
     * or cleared, and it is emptied after every six-digit decision except a successful save.
     */
    public ArrayList<String> password;  //当前输入的密码
    public Button hidePin1;
    public Button hidePin2;
    public Button hidePin3;
    public Button hidePin4;
    public Button hidePin5;
    public Button hidePin6;
    /**
     * Set true by confirmPassword() once the old code is accepted, and it stays true afterwards.
     * While it is false, a six-digit entry that misses the stored code counts as a wrong old code.
     */
    private boolean confirmPassword = false; //A boolean to check if comfirm the new password is enter
    private ArrayList<String> currentPassword = new ArrayList<>();
    /**
     * True only between accepting the old code and receiving a new one. While true, the next six
     * digits go to the new-code branches.
     */
    private boolean oldPassword = false;
    private static final String TAG = InotifyChangePinLockActivity.class.getName(); //获取类名

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_pinlock_activity);
        mContext = getApplicationContext();
        //返回主界面
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        //读取配置文件
        mSharedPrefs = mContext.getSharedPreferences("lockscreen_setting",
                Context.MODE_PRIVATE);
        //密码
        password = new ArrayList<>();
        tempPassword = new ArrayList<>();
        // Must run after setContentView, since it looks up views in that layout and sets the first
        // stage's prompt.
        findViews();


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this screen. Returning true marks the event as handled.
        finish();
        return true;
    }

    private void findViews() {
        //密码界面，
        layoutShakeAnimation = findViewById(R.id.layoutShakeAnimation);
        main = findViewById(R.id.main);
        //输入密码提示文字
        txtHintTextPassword = findViewById(R.id.txtHintTextPassword);
        //密码显示框
        hidePin1 = findViewById(R.id.hidePin1);
        hidePin2 = findViewById(R.id.hidePin2);
        hidePin3 = findViewById(R.id.hidePin3);
        hidePin4 = findViewById(R.id.hidePin4);
        hidePin5 = findViewById(R.id.hidePin5);
        hidePin6 = findViewById(R.id.hidePin6);
        //数字按钮
        btnNumber1 = findViewById(R.id.btnNumber1);
        btnNumber2 = findViewById(R.id.btnNumber2);
        btnNumber3 = findViewById(R.id.btnNumber3);
        btnNumber4 = findViewById(R.id.btnNumber4);
        btnNumber5 = findViewById(R.id.btnNumber5);
        btnNumber6 = findViewById(R.id.btnNumber6);
        btnNumber7 = findViewById(R.id.btnNumber7);
        btnNumber8 = findViewById(R.id.btnNumber8);
        btnNumber9 = findViewById(R.id.btnNumber9);
        btnNumber0 = findViewById(R.id.btnNumber0);
        //功能按钮
        btnClearNumber = findViewById(R.id.btnClearNumber);
        btndeletepassword = findViewById(R.id.btndeletepassword);
        // The flow always starts at the old-code stage.
        txtHintTextPassword.setText("请输入旧密码");

        // Removes only the last digit, through clearPassword.
        btnClearNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPassword();
            }
        });


        // Clears every digit and dot but keeps the hint and the stage flags, so the user restarts
        // the current stage, not the whole change.
        btndeletepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password.clear();
                hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin5.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin6.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            }
        });


    }

    /**
     * 键盘按键监听
     *
     * @param view 键盘视图
     */
    @Override
    public void onClick(View view) {
        // Maps each digit key's view id to a one-character string. Ids not listed here are
        // ignored.
        switch (view.getId()) {
            case R.id.btnNumber1:
                checkPassword("1");
                break;
            case R.id.btnNumber2:
                checkPassword("2");
                break;
            case R.id.btnNumber3:
                checkPassword("3");
                break;
            case R.id.btnNumber4:
                checkPassword("4");
                break;
            case R.id.btnNumber5:
                checkPassword("5");
                break;
            case R.id.btnNumber6:
                checkPassword("6");
                break;
            case R.id.btnNumber7:
                checkPassword("7");
                break;
            case R.id.btnNumber8:
                checkPassword("8");
                break;
            case R.id.btnNumber9:
                checkPassword("9");
                break;
            case R.id.btnNumber0:
                checkPassword("0");
                break;
        }

    }

    /**
     * 删除最后输入的一位密码
     */
    public void clearPassword() {
        // A size of N means dot N is the last one filled, so each branch empties that dot and
        // drops the last digit. For example, with 3 digits hidePin3 is reset and 2 digits remain.
        if (password.size() == 0) {
            // With nothing entered, the current stage's prompt is replaced by the generic one.
            txtHintTextPassword.setText("请输入密码");
            password.clear();
        } else if (password.size() == 1) {
            hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 2) {
            hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 3) {
            hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 4) {
            hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 5) {
            hidePin5.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);
        } else if (password.size() == 6) {
            hidePin6.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);

        }


    }


    /**
     * Called once per digit. Dots 1–5 only light up; all stage logic runs on the sixth digit,
     * after which the list is cleared or the activity finishes, so it never holds more than six.
     */
    private void checkPassword(String num) {
        password.add(num);
        if (password.size() == 1) {
            hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
        } else if (password.size() == 2) {
            hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
        } else if (password.size() == 3) {
            hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
        } else if (password.size() == 4) {
            hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
        } else if (password.size() == 5) {
            hidePin5.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
        } else if (password.size() == 6) {
            // The six digits are joined and compared with the stored code before any flag is
            // checked, so a match always takes the first branch, whatever the stage.
            hidePin6.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
         //输入的密码与原密码相同时，进入输入新密码阶段
            if (PreferencesUtils.getPassCode(mSharedPrefs).equals(password.get(0) + password.get(1) + password.get(2)
                    + password.get(3) + password.get(4) + password.get(5))) {
                // Old code accepted: copy it, reset the entry, and move to new-code entry. This
                // branch also runs during the confirming stage if the stored code is typed again,
                // which sends the flow back to new-code entry.
                if (oldPassword == false) {
                    tempPassword = new ArrayList<>(password);
                    password.clear();
                    oldPassword = true;
                    txtHintTextPassword.setText("请输入新密码");
                    confirmPassword();

                } else {
                    // The new code equals the stored one. The entry is reset and the flow stays at
                    // the new-code stage, since oldPassword remains true.
                    hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin5.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin6.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    txtHintTextPassword.setText("请输入新密码");
                    password.clear();
                    Toast.makeText(this, "新密码不能与旧密码相同", Toast.LENGTH_LONG).show();

                }
            } else if (oldPassword == true) {
                // A new code that differs from the stored one is kept in tempPassword, and the
                // flow moves to the confirming stage: oldPassword false, confirmPassword true.
                Log.e(TAG, "save password: " + password.size());
                tempPassword = new ArrayList<>(password);
                password.clear();
                txtHintTextPassword.setText("请再次输入密码");
                confirmPassword();
                oldPassword = false;
                confirmPassword = true;
            } else if (confirmPassword == false) {
                // Only reachable before the old code is accepted, so any six digits other than the
                // stored code are rejected here and the flow stays at the old-code stage.
                Toast.makeText(this, "密码错误", Toast.LENGTH_LONG).show();
                password.clear();
                txtHintTextPassword.setText("请输入旧密码");
                hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin5.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin6.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                confirmPassword = false;
            } else {
                // Confirming stage. ArrayList.equals compares digit by digit. For example, with
                // stored code 123456: entering 123456, then 654321, then 654321 reaches this line
                // with equal lists, so 654321 is saved.
                if (password.equals(tempPassword)) {
                    // The code is stored as the same six-character joined string that the
                    // comparison above reads back.
                    PreferencesUtils.setPassCode(mSharedPrefs, password.get(0) + password.get(1) + password.get(2)
                            + password.get(3) + password.get(4) + password.get(5));
                    finish();
                    // Replaces the default closing animation with a fade.
                    this.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                } else {
                    // Mismatch: the first new code stays in tempPassword, so the user retries only
                    // the confirming entry.
                    Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_LONG).show();
                    txtHintTextPassword.setText("请再次输入密码");
                    password.clear();
                    hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin5.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    hidePin6.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    confirmPassword = true;
                }
            }
        }
    }

    /**
     * Resets all six dots and sets the confirm flag. It is called at both stage changes. Setting
     * the flag here is what later keeps a non-matching entry out of the wrong-old-code branch.
     */
    public void confirmPassword() {
        hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        hidePin5.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        hidePin6.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        confirmPassword = true;
    }

    @Override
    public void onBackPressed() {
        // The stage flags and entered digits live only in fields, so leaving here drops a
        // half-finished change; the stored code changes only in the save branch.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPause() {
        // Nothing is saved on pause. An unfinished change survives only as long as this instance
        // does.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
