/*
 * Runs `ImagePresenter.loadImages` against ApiStubServer with a recording view that turns each
 * reply into one string, either an image count or a status and message. `load` clears the last
 * reply, starts the request and waits until the view has answered and the presenter has finished,
 * so the requests run one after another.
 */
package com.android.tnhuayan.index.presenter;

import com.android.tnhuayan.AppTestCase;
import com.android.tnhuayan.index.bean.ImageItem;
import com.android.tnhuayan.index.contract.ImageContract;
import com.android.tnhuayan.user.manager.UserManager;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class ImagePresenterTest extends AppTestCase {

    /** What the presenter last told its view. */
    private String shown;

    /**
     * The loading and complete callbacks are ignored; only the final outcome is recorded.
     */
    private final ImageContract.ImageListView view = new ImageContract.ImageListView() {
        @Override
        public void showImages(List<ImageItem> images) {
            shown = images.size() + " images";
        }

        @Override
        public void showLoadingView(int page) {
        }

        @Override
        public void showErrorView(int status, String msg) {
            shown = status + " " + msg;
        }

        @Override
        public void complete() {
        }
    };

    private String load(ImagePresenter presenter, String type, int page) {
        shown = null;
        presenter.loadImages(type, page);
        // Both conditions must hold, so the next `load` starts only after the presenter has
        // finished with this one.
        waitFor("the reply", () -> shown != null && !presenter.isLoading());
        return shown;
    }

    @Test
    public void repliesBecomeImagesNoDataOrErrorsToRetry() {
        // Login with null is the guest login; it finishes in the background, so the test waits for
        // it.
        UserManager.getInstance().login(null);
        waitFor("guest login", UserManager.getInstance()::isLoggedIn);
        ImagePresenter presenter = new ImagePresenter();
        presenter.setView(view);

        assertEquals("3 images", load(presenter, "1", 3));
        // An empty page past the end and an unknown type both come back as status -2, each with
        // its own message.
        assertEquals("-2 没有更多了", load(presenter, "1", 4));
        assertEquals("-2 没有该类型的壁纸", load(presenter, "9", 1));
        // Once the login is cleared, the request fails with status 3001 and a prompt to retry.
        UserManager.getInstance().clearLoginInfo();
        assertEquals("3001 登录已失效，请重新登录,请点击重试", load(presenter, "1", 1));
    }
}
