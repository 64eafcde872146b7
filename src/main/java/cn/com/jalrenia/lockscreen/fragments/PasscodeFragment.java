/*
 * Turns a four-digit numeric passcode on or off using a keypad and four indicator dots. Each digit
 * press appends to passCode and selects the next dot, and the fourth digit triggers check(). If a
 * passcode is already stored in LockScreenSetting, a match disables it. Otherwise the user has to
 * enter the same code twice to enable it. The result goes to the caller through the Task callback
 * and again in onStop, so setCallback must be called before the fragment stops or finishes a
 * check.
 */
package cn.com.jalrenia.lockscreen.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

public class PasscodeFragment extends BaseFragment {
    private ImageView imgIn1;
    private ImageView imgIn2;
    private ImageView imgIn3;
    private ImageView imgIn4;
    private View viewIn;

    /**
     * Holds the digits entered so far, at most four, since input() ignores any digit beyond that.
     */
    private StringBuffer passCode = new StringBuffer();
    private TextView tvInput;
    private TextView tvTitlePassCode;
    /**
     * Holds the first entry while a new code is being set. Null means the next four digits are the
     * first entry, and a value means they are the confirmation.
     */
    private String passCodeCheck;

    private Task<Boolean> callback;


    public static PasscodeFragment newInstance() {
        Bundle args = new Bundle();

        PasscodeFragment fragment = new PasscodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PasscodeFragment setCallback(Task<Boolean> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pass_code;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPasscodeInput();
    }

    private void initPasscodeInput() {
        tvInput = view.findViewById(R.id.tvInput);
        tvTitlePassCode = view.findViewById(R.id.tvTitlePassCode);
        viewIn = view.findViewById(R.id.viewKey);
        imgIn1 = view.findViewById(R.id.imgIn1);
        imgIn2 = view.findViewById(R.id.imgIn2);

        imgIn3 = view.findViewById(R.id.imgIn3);
        imgIn4 = view.findViewById(R.id.imgIn4);

        View btnOne = view.findViewById(R.id.btnOne);
        View btnTwo = view.findViewById(R.id.btnTwo);
        View btnThree = view.findViewById(R.id.btnThree);

        View btnFour = view.findViewById(R.id.btnFour);
        View btnFive = view.findViewById(R.id.btnFive);
        View btnSix = view.findViewById(R.id.btnSix);

        View btnSeven = view.findViewById(R.id.btnSeven);
        View btnEight = view.findViewById(R.id.btnEight);
        View btnNine = view.findViewById(R.id.btnNine);

        View btnOld = view.findViewById(R.id.btnOld);
        View btnDelete = view.findViewById(R.id.btnDelete);

        btnOne.setOnClickListener(view -> input(1));
        btnTwo.setOnClickListener(view -> input(2));
        btnThree.setOnClickListener(view -> input(3));
        btnFour.setOnClickListener(view -> input(4));
        btnFive.setOnClickListener(view -> input(5));
        btnSix.setOnClickListener(view -> input(6));
        btnSeven.setOnClickListener(view -> input(7));
        btnEight.setOnClickListener(view -> input(8));
        btnNine.setOnClickListener(view -> input(9));
        btnOld.setOnClickListener(view -> input(0));
        btnDelete.setOnClickListener(this::btnDelete);

        // The prompt and title depend on whether a passcode is already on, which also decides
        // which branch check() will take.
        if (!LockScreenSetting.isPassCodeEnable()) {
            tvInput.setText(getString(R.string.input_passcode));
            tvTitlePassCode.setText(getString(R.string.turn_pass_on));
        } else {
            tvInput.setText(getString(R.string.input_passcode_remove));
            tvTitlePassCode.setText(getString(R.string.turn_pass_off));
        }
    }

    /**
     * Deselects the highest selected dot and removes the last digit. If passCode is empty, nothing
     * is removed and only the first dot is deselected again.
     */
    public void btnDelete(View view) {
        if (imgIn4.isSelected()) {
            imgIn4.setSelected(false);
        } else if (imgIn3.isSelected()) {
            imgIn3.setSelected(false);
        } else if (imgIn2.isSelected()) {
            imgIn2.setSelected(false);
        } else {
            imgIn1.setSelected(false);
        }
        if (passCode.length() > 0) {
            passCode.replace(passCode.length() - 1, passCode.length(), "");
        }
        viewIn.requestLayout();
    }

    /**
     * For example, after 1, 2, 3 the length is 3. Pressing 4 makes it 4, which selects the fourth
     * dot and runs check(). A fifth press returns at once.
     */
    private void input(int i) {
        if (passCode.length() >= 4) {
            return;
        }
        passCode.append(i);
        if (passCode.length() == 1) {
            imgIn1.setSelected(true);
        } else if (passCode.length() == 2) {
            imgIn2.setSelected(true);
        } else if (passCode.length() == 3) {
            imgIn3.setSelected(true);
        } else {
            imgIn4.setSelected(true);
            imgIn4.requestLayout();
            check();
        }
        viewIn.requestLayout();
    }

    private void check() {
        // When disabling, the entry is compared with the stored code. On a match the passcode is
        // turned off, the callback gets false and the screen goes back. On a mismatch the dots are
        // reset and the device vibrates so the user can retry.
        if (LockScreenSetting.isPassCodeEnable()) {
            if (passCode.toString().equals(LockScreenSetting.getPassCode())) {
                Toast.makeText(activity, getString(R.string.passcode_close_success), Toast.LENGTH_SHORT).show();
                LockScreenSetting.enablePassCode(false);
                callback.callback(false);
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
            } else {
                clearIndicator();
                UiUtils.vibrator(activity);
                Toast.makeText(activity, getString(R.string.passcode_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // For example, a first entry of 1234 is stored here and the user is asked again.
            // Entering 1234 again enables the code, while entering 5678 clears passCodeCheck, so
            // the user must start over with a new first entry.
            if (passCodeCheck == null) {
                passCodeCheck = passCode.toString();
                clearIndicator();
                tvInput.setText(getString(R.string.input_passcode_again));
            } else if (!passCode.toString().equals(passCodeCheck)) {
                clearIndicator();
                UiUtils.vibrator(activity);
                tvInput.setText(getString(R.string.input_passcode));
                passCodeCheck = null;
                Toast.makeText(activity, getString(R.string.passcode_different), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, getString(R.string.passcode_open_success), Toast.LENGTH_SHORT).show();
                LockScreenSetting.enablePassCode(true);
                // The "number" type is saved with the code so it can be told apart from the
                // pattern fragment's "pattern" codes.
                LockScreenSetting.putPassCodeType("number");
                LockScreenSetting.putPassCode(passCodeCheck);
                callback.callback(true);
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        }

    }

    private void clearIndicator() {
        // A new buffer is assigned instead of clearing the old one, and all four dots are
        // deselected so the next digit lights dot one.
        passCode = new StringBuffer();
        imgIn1.setSelected(false);
        imgIn2.setSelected(false);

        imgIn3.setSelected(false);
        imgIn4.setSelected(false);
        viewIn.requestLayout();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the stored state whenever the fragment stops, including after it has already
        // reported true or false, so the caller can be notified twice.
        callback.callback(LockScreenSetting.isPassCodeEnable());
    }
}
