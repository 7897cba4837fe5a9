/*
 * Adds an empty-data panel to fragments. showErrorView looks up the panel and its text inside
 * container, which subclasses must set, then shows it with a retry prompt. hideErrorView hides the
 * panel once it has been found. onDestroyView empties and drops the container, so the panel cannot
 * be shown until a new container is set.
 */
package app.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.czzx.R;

public abstract class ErrorViewFragment extends BaseFragment {

    public LinearLayout errorLayout;
    public TextView errorText;
    public ViewGroup container;
    /***
     * 隐藏没有数据的界面
     */
    public void hideErrorView() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    public void showErrorView() {
        // Does nothing without a container or while the fragment is not attached, because the
        // lookups below need the container and getResources needs an attached fragment.
        if (container == null || isDetached() || !isAdded()) return;
        errorLayout = ((LinearLayout) container.findViewById(R.id.layout_error));
        errorText = ((TextView) container.findViewById(R.id.view_error_tv));
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
            // The panel background is replaced unless epaper_style is 1, in which case the
            // layout's own background stays.
            if(readApp.configBean.EpaperSetting.epaper_style != 1){
                errorLayout.setBackgroundDrawable(getResources().getDrawable(R.color.paper_layout_bg));
            }
            if(errorText != null){
                errorText.setText("暂无数据，请点击重试");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes a later showErrorView return early instead of touching
        // destroyed views.
        if(container != null){
            container.removeAllViews();
            container = null;
        }
    }

}
