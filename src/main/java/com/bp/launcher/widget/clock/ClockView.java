/*
 * Shows the current time above a smaller date line inside an inflated layout. Each constructor
 * inflates the layout once, and each later update() call reformats the clock text in place.
 */
package com.bp.launcher.widget.clock;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import live.wallpaper.winter.snow.flake.R;

public class ClockView extends FrameLayout implements ClockUpdateListener {
    /**
     * Set by initView from the inflated layout; update() writes into it, so initView must run
     * first, which every constructor ensures.
     */
    private TextView timeText;

    public ClockView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ClockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching, so the explicit full-width, wrap-height, centered params
        // below decide placement.
        View clockLayout = inflater.inflate(R.layout.clock_view, this, false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(clockLayout, layoutParams);
        timeText = clockLayout.findViewById(R.id.clockText);
    }

    @Override
    public void update() {
        try {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            // Produces a two-line string: hour and minute, then year/month/day and the short
            // weekday name, all in the default locale.
            String text = new SimpleDateFormat("HH':'mm'\n'yyyy/MM/dd' 'EEE", Locale.getDefault()).format(calendar.getTime());
            String[] lines = text.split("\n");

            // Second line (date) is shown at half size
            Spannable spannable = new SpannableString(text);
            // The span skips the first line and its newline. With a five-character time line it
            // starts at 6 and ends at 6 plus the date line's length, so it covers exactly the
            // date.
            spannable.setSpan(new RelativeSizeSpan(0.5f),lines[0].length()+1,lines[0].length()+1+lines[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            timeText.setText(spannable);
        } catch (Exception ex) {
            // Any formatting failure is only logged, so the text view keeps whatever it showed
            // before.
            ex.printStackTrace();
        }
    }
}
