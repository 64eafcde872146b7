/*
 * Turns a pattern passcode on or off using a PatternLockView. When a pattern is finished, the
 * library encodes its dots as a string, and after a 500 ms delay that string is appended to
 * passCode and check() runs. The same rules as the numeric screen apply: with a stored passcode, a
 * match disables it. Otherwise two matching patterns enable it with the type "pattern". The Task
 * callback receives the result and the current state again in onStop, so setCallback must be
 * called first.
 */
package cn.com.jalrenia.lockscreen.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.utils.UiUtils;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import java.util.List;

public class PasscodePatternFragment extends BaseFragment {

    /**
     * Holds the encoded pattern waiting to be checked. clearIndicator replaces it after each
     * failed or first entry, so it holds at most one pattern when check() runs.
     */
    private StringBuffer passCode = new StringBuffer();
    private TextView tvInput;
    private TextView tvTitlePassCode;
    /**
     * Null while waiting for the first pattern of a new code, and holds that first pattern while
     * waiting for the confirmation.
     */
    private String passCodeCheck;

    PatternLockView passcode_pattern_view;

    private Task<Boolean> callback;

    public static PasscodePatternFragment newInstance() {
        Bundle args = new Bundle();

        PasscodePatternFragment fragment = new PasscodePatternFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PasscodePatternFragment setCallback(Task<Boolean> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pass_code_pattern;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPasscodeInput();
    }

    private void initPasscodeInput() {
        passcode_pattern_view = view.findViewById(R.id.passcode_pattern_view);
        tvInput = view.findViewById(R.id.tvInput);
        tvTitlePassCode = view.findViewById(R.id.tvTitlePassCode);

        passcode_pattern_view.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() { }
            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
                Log.i("TAG1", "Pattern progress");
            }
            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The pattern is encoded now, while the dot list is still valid, because the view
                // is cleared inside the delayed task.
                String pw = PatternLockUtils.patternToString(passcode_pattern_view, pattern);
                Log.i("TAG1", "Pattern complete");
                // The 500 ms delay leaves the finished pattern visible briefly before the view is
                // cleared and the result is handled.
                passcode_pattern_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        passCode.append(pw);
                        passcode_pattern_view.clearPattern();
                        check();
                    }
                }, 500);
            }
            @Override
            public void onCleared() { }
        });

        // This state check also decides which branch check() will take.
        if (!LockScreenSetting.isPassCodeEnable()) {
            tvInput.setText(getString(R.string.input_passcode));
            tvTitlePassCode.setText(getString(R.string.turn_pass_on));
        } else {
            tvInput.setText(getString(R.string.input_passcode_remove));
            tvTitlePassCode.setText(getString(R.string.turn_pass_off));
        }
    }

    private void check() {
        // The stored passcode is compared as a string. A code saved from the numeric screen uses a
        // different encoding, so the two can only match if the strings happen to be equal.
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
            // For example, a first pattern is stored here and the prompt changes to ask for it
            // again. A second, equal pattern enables it, and a different one resets passCodeCheck
            // and starts the process over.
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
                // The "pattern" type is saved with the code so the lock screen can tell which kind
                // of input to ask for.
                LockScreenSetting.putPassCodeType("pattern");
                LockScreenSetting.putPassCode(passCodeCheck);
                callback.callback(true);
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        }

    }

    private void clearIndicator() {
        // There are no dot indicators on this screen, so resetting only means replacing the
        // buffer, which keeps later appends from joining two patterns together.
        passCode = new StringBuffer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, even after check() has already sent a result, and passes the current
        // stored state.
        callback.callback(LockScreenSetting.isPassCodeEnable());
    }
}
