/*
 * Builds the FAQ screen by inflating one SimpleFAQView for each entry of the questions string
 * array and pairing it with the answer at the same index.
 */
package com.synotor.myfreecash.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.ui.view.SimpleFAQView;

public class FAQActivity extends BaseActivity {
    @BindView(R.id.container)
    LinearLayout containerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_faq);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        String[] questionTitles = getResources().getStringArray(R.array.questions);
        String[] answers = getResources().getStringArray(R.array.answers);

        // Answers are matched by index, so the answers array needs at least as many entries as
        // questions, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i =0; i<questionTitles.length; i++) {
            // Inflated with attachToRoot false so the view takes the container's layout params,
            // then added explicitly.
            SimpleFAQView faqView = (SimpleFAQView) LayoutInflater.from(this).inflate(R.layout.item_faq, containerView, false);
            faqView.setQuestionTitle(questionTitles[i]);
            faqView.setContent(answers[i]);
            containerView.addView(faqView);
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.action_faq);
    }
}
