/*
 * Collects a six-digit PIN twice and stores it once both entries match. Digit presses go through
 * onClick to checkPassword, which appends to the password list and fills the matching dot among
 * hidePin1 to hidePin6, while clearPassword removes the last digit and empties its dot. The first
 * full entry is copied into tempPassword and confirmPassword is switched on. The second full entry
 * is compared with that copy; on a match the joined digits are written via
 * PreferencesUtils.setPassCode and the activity finishes. On a mismatch the entry is emptied and
 * confirm mode stays on, so the user retries against the same first entry.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.PreferencesUtils;

import java.util.ArrayList;

public class InotifyPinLockActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "PinLockActivity";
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

    private TextView btnClearNumber;
    private ImageView btnBack;
    private TextView btndeletepassword;
    private TextView txtHintTextPassword;


    /**
     * Kept in step with password.size() by checkPassword, clearPassword, confirmPassword and the
     * delete control: dot n is selected when n or more digits have been entered.
     */
    public Button hidePin1, hidePin2, hidePin3, hidePin4, hidePin5, hidePin6;
    /**
     * Digits of the entry in progress, one single-character string each, in press order;
     * checkPassword either clears it or finishes the activity once it reaches six.
     */
    public ArrayList<String> password;
    /**
     * Copy of the first complete entry; compared with password by List.equals, which needs the
     * same digits in the same order.
     */
    private ArrayList<String> tempPassword;
    /**
     * False while the first entry is being typed, and true from the moment it is complete; nothing
     * here sets it back to false, so after a mismatch later attempts are still checked as
     * confirmations.
     */
    private boolean confirmPassword = false;

    private SharedPreferences mSharedPrefs;

    private Context mContext;

    private LinearLayout subView;

    /**
     * The confirmed PIN joined into one string, e.g. presses 1,2,3,4,5,6 give "123456".
     */
    String keypass = "";

    /**
     * The up arrow closes the screen like Back, without saving anything.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_pinlock_activity);
        mContext = getApplicationContext();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The same preferences file that ActiveLockService reads its enable flag from, so the PIN
        // saved here lands in that store.
        mSharedPrefs = mContext.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);

        //init arrayList to add passwords
        password = new ArrayList<String>();

        tempPassword = new ArrayList<String>();

        findViews();
    }

    /**
     * Binds the views and wires the backspace and delete-all controls; digit views are handled
     * through onClick.
     */
    private void findViews() {

        btndeletepassword = findViewById(R.id.btndeletepassword);
        txtHintTextPassword = findViewById(R.id.txtHintTextPassword);

        //hide PIN buttons
        hidePin1 = findViewById(R.id.hidePin1);
        hidePin2 = findViewById(R.id.hidePin2);
        hidePin3 = findViewById(R.id.hidePin3);
        hidePin4 = findViewById(R.id.hidePin4);
        hidePin5 = findViewById(R.id.hidePin5);
        hidePin6 = findViewById(R.id.hidePin6);

        //buttons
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
        btnClearNumber = findViewById(R.id.btnClearNumber);

        // Backspace: removes one digit per tap.
        btnClearNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPassword();
            }
        });

        // Clears the whole current entry and all six dots but leaves tempPassword and
        // confirmPassword unchanged, so in confirm mode the next six digits are still checked
        // against the first entry.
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


    @Override
    public void onClick(View view) {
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
     * Removes the newest digit and unselects the dot at that position: with three digits entered,
     * hidePin3 goes blank and two digits remain. On an empty entry nothing is removed and the hint
     * is reset to the initial prompt.
     */
    public void clearPassword() {
        if (password.size() == 0) {

            txtHintTextPassword.setText("请在这里输入密码");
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
     * Appends one digit, then selects the dot whose index equals the new length; only the sixth
     * digit triggers the save-or-confirm logic below.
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

            hidePin6.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));

            // Second complete entry: compare it with the first one.
            if (confirmPassword) {
                Log.e(TAG, " oldPassord check pass code : " + password.size());

                // ArrayList.equals compares element by element, so a second entry of 1,2,3,4,6,5
                // fails against a first entry of 1,2,3,4,5,6.
                if (password.equals(tempPassword)) {
                    //Second entry matches the first one: store the pass code

                    keypass = password.get(0) + password.get(1) + password.get(2) + password.get(3) + password.get(4) + password.get(5);


                    // The PIN is only persisted after both entries agree; the fade pair set right
                    // after finish replaces the default closing animation.
                    PreferencesUtils.setPassCode(mSharedPrefs, keypass);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // On a mismatch the second entry is discarded and the dots are reset, but
                    // tempPassword is kept, so only the confirmation has to be retyped.
                    Toast.makeText(InotifyPinLockActivity.this, "密码不匹配", Toast.LENGTH_LONG).show();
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

            } else {

                // First complete entry: keep it and ask for the same digits again.
                Log.e(TAG, "Save pass code: " + password.size());
                // A new list is copied because password is cleared on the next line; sharing the
                // reference would empty tempPassword as well.
                tempPassword = new ArrayList<>(password);

                password.clear();

                txtHintTextPassword.setText("请再次输入密码");
                confirmPassword();
            }
        }
    }

    /**
     * Resets all six dots and switches checkPassword into comparing the next six digits with
     * tempPassword.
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


    /**
     * Closes without saving; a first entry held in tempPassword is lost with the activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
