/*
 * Shows a titled HTML page. onViewCreated reads the "title" and "html" arguments, sets the title
 * text, replaces the placeholder with the app name and renders the result through Html.fromHtml.
 */
package cn.com.jalrenia.lockscreen.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.jalrenia.lockscreen.R;

/**
 * An HTML document page (agreement, privacy, about); arguments "title" and "html", where
 * $$$$$$$ stands for the app name.
 */
public class OtherFragment extends BaseFragment {
    String title, html;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both argument keys must be set before the fragment is added, because the arguments and
        // html are used without null checks.
        title = getArguments().getString("title");
        html = getArguments().getString("html");
        ((TextView) view.findViewById(R.id.other_title)).setText(title);
        // String.replace swaps every occurrence, not just the first.
        String newhtml = html.replace("$$$$$$$", getString(R.string.app_name));
        ((TextView) view.findViewById(R.id.other_html)).setText(Html.fromHtml(newhtml));
    }
}
