package app.core.main.action;

import android.view.ViewParent;

import com.dorvotro.yanglao.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * A screen with a {@link StatusLayout}: loading, page shown, or error with retry.
 */
public interface StatusAction {

    StatusLayout getStatusLayout();

    default void showLoading() {
        getStatusLayout().showLoading();
    }

    default void showComplete() {
        getStatusLayout().showComplete();
    }

    default void showError(StatusLayout.OnRetryListener listener) {
        getStatusLayout().showError(listener);
    }

    /** The page has loaded: a pull to refresh of the layout around the state layout ends. */
    default void setLoadComplete(boolean complete) {
        ViewParent parent = getStatusLayout().getParent();
        if (complete && parent instanceof RefreshLayout) {
            ((RefreshLayout) parent).finishRefresh();
        }
    }
}
