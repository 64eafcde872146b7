/*
 * Shows the activation screen, where the user grants the app the system permissions it asks for
 * and opens help pages. Once the view is created, it looks up one button for battery optimization,
 * one for auto-start and three help links, then wires each to an intent. The battery button checks
 * the current exemption state before picking which settings screen to open. Each help link opens
 * the Help activity with a "help_url" extra taken from Constant. The static self context is set
 * when the view is created and cleared when it is destroyed, and every click handler depends on
 * it.
 */
package cn.com.jalrenia.lockscreen.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.activities.Help;
import cn.com.jalrenia.lockscreen.utils.AutoStartUtil;
import cn.com.jalrenia.lockscreen.utils.Constant;

public class ActivationFragment extends BaseFragment {
    Button activation_ignore_battery_btn, activation_autostart_btn;
    TextView activation_help_autostart, activation_help_lockapp, activation_help_battery;

    public static ActivationFragment newInstance() {
        Bundle args = new Bundle();

        ActivationFragment fragment = new ActivationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activation;
    }

    /**
     * Static so that the click lambdas can reach a context. It is null before onViewCreated runs
     * and after onDestroyView has cleared it.
     */
    public static Context self;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must be set before the listeners below are attached, because every handler reads
        // self when it is clicked.
        self = getContext();
        
        //init view
        activation_ignore_battery_btn = view.findViewById(R.id.activation_ignore_battery_btn);
        activation_autostart_btn = view.findViewById(R.id.activation_autostart_btn);
        activation_help_autostart = view.findViewById(R.id.activation_help_autostart);
        activation_help_lockapp = view.findViewById(R.id.activation_help_lockapp);
        activation_help_battery = view.findViewById(R.id.activation_help_battery);

        //set onclick listener
        activation_ignore_battery_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                // If the app is not yet exempt, the per-app request dialog opens, with the package
                // named as a "package:" URI. If it is already exempt, the general optimization
                // list opens instead.
                if(!powerManager.isIgnoringBatteryOptimizations(self.getPackageName())){
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + self.getPackageName()));
                    startActivity(intent);
                } else{
                    Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    // The general settings screen is started only when some activity can handle
                    // the intent, so a device without that screen does nothing instead of
                    // throwing.
                    if (self.getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                    }
                }
            }
        });

        // Hands self to AutoStartUtil, which decides which auto-start settings screen to open.
        activation_autostart_btn.setOnClickListener(view1 -> AutoStartUtil.startToAutoStartSetting(self));

        activation_help_autostart.setOnClickListener(view1 -> {
            Intent intent = new Intent();
            intent.setClass(self, Help.class);
            // Help reads the page to show from the "help_url" extra. The two handlers below differ
            // only in the Constant they pass.
            intent.putExtra("help_url", Constant.HELP_URL_ACTIVATION_AUTOSTART);
            self.startActivity(intent);
        });

        activation_help_lockapp.setOnClickListener(view1 -> {
            Intent intent = new Intent();
            intent.setClass(self, Help.class);
            intent.putExtra("help_url", Constant.HELP_URL_ACTIVATION_LOCKAPP);
            self.startActivity(intent);
        });

        activation_help_battery.setOnClickListener(view1 -> {
            Intent intent = new Intent();
            intent.setClass(self, Help.class);
            intent.putExtra("help_url", Constant.HELP_URL_ACTIVATION_BATTERY);
            self.startActivity(intent);
        });
    }

    @Override
    public void onDestroyView() {
        // Clears the static only if it still points at this fragment's context, so a newer
        // instance that has already replaced it keeps its value.
        if (self == getContext()) {
            self = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
