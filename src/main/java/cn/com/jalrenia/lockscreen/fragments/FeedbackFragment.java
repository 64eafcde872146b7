/*
 * Checks a feedback form when its commit button is tapped and reports the outcome in an error
 * TextView. The checks run in a fixed order: network availability, then a blank feedback body,
 * then a blank phone number. Only the first failing check sets its message. If all three pass, a
 * confirmation message is shown. The static self context is set in onViewCreated and used by the
 * network check.
 */
package cn.com.jalrenia.lockscreen.fragments;

import static cn.com.jalrenia.lockscreen.utils.T.isBlank;
import static cn.com.jalrenia.lockscreen.utils.T.isNetworkAvailable;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.jalrenia.lockscreen.R;

public class FeedbackFragment extends BaseFragment {
    /**
     * Neither field is read or written anywhere in this class.
     */
    String title,html;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    public static FeedbackFragment newInstance() {
        Bundle args = new Bundle();

        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Context self;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        self = getContext();

        EditText content = view.findViewById(R.id.feedback_content);
        EditText phone = view.findViewById(R.id.feedback_phone);
        Button feedback_commit = view.findViewById(R.id.feedback_commit);
        TextView feedback_error = view.findViewById(R.id.feedback_error);

        // The text is read on each click, not at setup, so the checks use whatever the fields hold
        // at that moment.
        feedback_commit.setOnClickListener(view1 -> {
            String s1 = content.getText().toString();
            String s2 = phone.getText().toString();
            // The network check runs first, so with no connection the network message shows even
            // if both fields are also empty.
            if (!isNetworkAvailable(self)) {
                feedback_error.setText("无法连接网络，请检查网络。");
            } else if(isBlank(s1)){
                feedback_error.setText("意见内容不能为空");
            } else if (isBlank(s2)) {
                feedback_error.setText("联系手机不能为空");
            } else{
                feedback_error.setText("您的宝贵意见提交成功，我们已经接收到！");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
