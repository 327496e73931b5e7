/*
 * Sends the trimmed text of one field to the server's feedback endpoint as a single multipart form
 * field named feed_content. Blank text is refused with a toast, and nothing is sent. A success
 * clears both the text field and the FeedBackInfo kept by the activity. A failure leaves the text
 * in place so it can be sent again. Each outcome shows a toast.
 */
package com.bp.module.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.lwp.mvp.presenter.BasePresenter;

import com.bp.api.ApiService;
import com.bp.api.RetrofitClient;
import com.bp.base.BaseMvpActivity;
import com.bp.base.RxHelper;
import com.bp.base.TimedObserver;
import com.bp.model.BaseResponseMode;
import com.bp.model.FeedBackInfo;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.winter.snow.flake.R;

import okhttp3.MultipartBody;

/**
 * A text field and a send button; the text goes to the server's feedback.
 */
public class FeedBackActivity extends BaseMvpActivity<BasePresenter> {

    private final FeedBackInfo info = new FeedBackInfo();
    private EditText feedbackText;

    @Override
    public BasePresenter createPresenter() {
        // The screen has no presenter; the request goes straight through RetrofitClient.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackText = findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send).setOnClickListener(v -> send());
    }

    private void send() {
        // Trimming first means text made only of spaces counts as empty.
        info.feed_content = feedbackText.getText().toString().trim();
        if (TextUtils.isEmpty(info.feed_content)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("feed_content", info.feed_content));
        RxHelper.subscribe(RetrofitClient.getRetrofit().create(ApiService.class).submitFeedback(parts),
                new TimedObserver<BaseResponseMode>(this, getString(R.string.feedback_sending)) {
                    @Override
                    protected void onSuccess(BaseResponseMode reply) {
                        super.onSuccess(reply);
                        // info is one object kept for the activity's life and refilled on every
                        // send; reset clears it only after a send succeeds.
                        info.reset();
                        feedbackText.setText("");
                        Toast.makeText(FeedBackActivity.this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Toast.makeText(FeedBackActivity.this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
