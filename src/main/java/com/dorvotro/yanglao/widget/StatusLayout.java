package com.dorvotro.yanglao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvotro.yanglao.R;

/**
 * Holds the page and lays a state view over it: loading, or a load error that retries on a tap.
 */
public final class StatusLayout extends FrameLayout {

    private TextView statusView;
    private OnRetryListener retryListener;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        show(R.string.status_layout_loading, null);
    }

    public void showComplete() {
        if (statusView != null) {
            statusView.setVisibility(GONE);
        }
        retryListener = null;
    }

    public void showError(OnRetryListener listener) {
        show(R.string.status_layout_error, listener);
    }

    public boolean isShow() {
        return statusView != null && statusView.getVisibility() == VISIBLE;
    }

    private void show(int textId, OnRetryListener listener) {
        if (statusView == null) {
            statusView = new TextView(getContext());
            statusView.setGravity(Gravity.CENTER);
            statusView.setBackgroundColor(0xFFFFFFFF);
            statusView.setTextColor(0xFF333333);
            statusView.setOnClickListener(this::onStatusClick);
            addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        retryListener = listener;
        statusView.setText(textId);
        statusView.setVisibility(VISIBLE);
        // the page views are added after the state view; keep the state view on top of them
        statusView.bringToFront();
    }

    private void onStatusClick(View view) {
        if (retryListener != null) {
            retryListener.onRetry(this);
        }
    }

    public interface OnRetryListener {
        void onRetry(StatusLayout layout);
    }
}
