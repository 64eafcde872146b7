/*
 * Hosts a two-page pager: page 0 lists the built-in lock screens and page 1 lists the user's own,
 * with a TabLayout bound to the pager so each tab takes its title from the adapter. On every
 * resume, if the app-wide save timestamp is within five seconds of now, the pager jumps to page 1.
 * onViewCreated runs before onResume, so viewPager is already set when onResume reads it.
 */
package cn.com.jalrenia.lockscreen.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;

import com.google.android.material.tabs.TabLayout;

public class MoreLockScreenFragment extends BaseFragment {
    private ViewPager viewPager;

    public static MoreLockScreenFragment newInstance() {

        Bundle args = new Bundle();

        MoreLockScreenFragment fragment = new MoreLockScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.paper_more);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state; getItem builds a new tab fragment whenever the state adapter needs one.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? getString(R.string.default_lockscreen) : getString(R.string.my_lockscreen);
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? MoreLockScreenTab1Fragment.newInstance() : MoreLockScreenTab2Fragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        TabLayout tabLayout = view.findViewById(R.id.tab_more);
        // setupWithViewPager creates one tab per adapter page from getPageTitle, so the adapter
        // has to be set first.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A lock screen was saved moments ago: show the user's own lock screens
        if (Math.abs(System.currentTimeMillis() - App.get().timeSave) < 5000) {
            // Math.abs also accepts a timestamp slightly ahead of the clock. For example, resuming
            // 3000 ms after timeSave gives 3000 < 5000 and selects page 1; at 6000 ms the pager
            // stays on its current page.
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more_lockscreen;
    }
}
