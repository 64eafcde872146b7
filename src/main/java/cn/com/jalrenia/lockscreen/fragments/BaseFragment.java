package cn.com.jalrenia.lockscreen.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.jalrenia.lockscreen.activities.MainActivity;

/**
 * A page shown over MainActivity: the subclass names its layout, the root view is kept in view
 * and the host in activity.
 */
public abstract class BaseFragment extends Fragment {
    protected MainActivity activity;
    protected View view;

    protected abstract int getLayoutId();

    /**
     * Shows the fragment over the activity's content and puts it on the back stack, so Back
     * closes it.
     */
    public static void add(MainActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        // taps on the page must not reach the screen below it
        view.setClickable(true);
        return view;
    }
}
