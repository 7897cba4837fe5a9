/*
 * Checks that an ErrorViewFragment subclass attached to a HomeActivity takes the uid from the
 * cached login, runs onLazyLoad exactly once, and shows its error view with the default retry
 * text. Page uses the error layout as its whole view and counts its lazy loads.
 */
package app.ui.base;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.belvaren.czzx.R;
import com.belvaren.czzx.home.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.CacheManager;

@RunWith(RobolectricTestRunner.class)
public class ErrorViewFragmentTest {
    /** A page that shows only the error view. */
    public static class Page extends ErrorViewFragment {
        /**
         * Counts onLazyLoad calls; one attach must leave it at 1.
         */
        int firstLoads;

        @Override
        protected int getLayoutId() {
            return R.layout.view_error;
        }

        @Override
        protected void initView() {
            // The root view doubles as the container into which the error view is shown.
            container = (ViewGroup) mRootView;
        }

        @Override
        protected void onLazyLoad() {
            firstLoads++;
        }
    }

    @Test
    public void aPageKnowsTheLoginAndShowsItsErrorView() {
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).put("login", "{\"success\":true,\"uid\":7}");
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Page page = new Page();
        // commitNow runs the transaction synchronously, so the fragment's lifecycle has already
        // run when the assertions below execute.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(7, page.mAccount.getUid());
        assertEquals(7, page.getAccountInfo().getUid());
        assertEquals(1, page.firstLoads);

        page.showErrorView();
        assertEquals(View.VISIBLE, page.errorLayout.getVisibility());
        assertEquals("暂无数据，请点击重试", page.errorText.getText().toString());
    }
}
