/*
 * Shows a two-column, paged grid of images of one type, where the type comes from the launching
 * intent. Data arrives through ImagePresenter, which reports back via the ImageListView callbacks.
 * onCreate requests page 1, pull-to-refresh and the empty view's retry both go through
 * reloadFirstPage, and reaching the end of the list asks for the next page. The page field is
 * shared by the requests and the callbacks: showImages reads it to choose between replacing and
 * appending, and showErrorView rolls it back. Tapping a tile hands the whole loaded list, as JSON,
 * plus the tapped position to ImageDetailsActivity.
 */
package com.android.tnhuayan.index.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.android.tnhuayan.base.BaseActivity;
import com.android.tnhuayan.helper.DeepLinkRouter;
import com.android.tnhuayan.index.adapter.MediaImageAdapter;
import com.android.tnhuayan.index.bean.ImageItem;
import com.android.tnhuayan.index.contract.ImageContract;
import com.android.tnhuayan.index.presenter.ImagePresenter;
import com.android.tnhuayan.molde.SpaceItemDecoration;
import com.android.zsport.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.List;

public class ImageListActivity extends BaseActivity<ImagePresenter> implements ImageContract.ImageListView {

    private MediaImageAdapter mediaAdapter;
    /**
     * Pages count from 1: the load in onCreate requests page 1, and load more the pages after it.
     */
    private int page = 1;
    private String mType;
    private DataChangeView emptyView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void initViews() {
        // The spacer takes the system status bar height, so the title row starts below the status
        // bar.
        View statusBar = findViewById(R.id.view_status_bar);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = ScreenUtils.getInstance().getStatusBarHeight(getContext());

        //返回
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a load is running, the spinner is dropped at once and no second request is
                // made, so page is not reset under an in-flight request.
                if (null == presenter || presenter.isLoading()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                reloadFirstPage();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.getInstance().dpToPxRounded(1.5f)));
        recyclerView.setHasFixedSize(true);
        // The adapter starts empty, so the empty view attached below is what shows until the first
        // page arrives.
        mediaAdapter = new MediaImageAdapter(null);
        mediaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (null != mediaAdapter && mediaAdapter.getData().size() > 0) {
                    List<ImageItem> list = mediaAdapter.getData();
                    // The whole loaded list is serialized, not just the tapped item, and the
                    // position goes as a string, e.g. the third tile sends "2".
                    String jsonList = new Gson().toJson(list);
                    DeepLinkRouter.launch(ImageDetailsActivity.class.getCanonicalName(),
                            "images",
                            jsonList,
                            "position",
                            "" + position);
                }

            }
        });
        emptyView = new DataChangeView(getContext());
        emptyView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });
        mediaAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fewer than 10 loaded items is taken to mean there are no more pages, so
                // load-more ends without a request; e.g. a first page of 7 items stops paging
                // here.
                if (mediaAdapter.getData().size() < 10) {
                    mediaAdapter.loadMoreEnd();
                    return;
                }
                if (null != presenter && !presenter.isLoading()) {
                    // page is advanced before the request; if it fails, showErrorView steps it
                    // back so the same page is asked for again.
                    page++;
                    presenter.loadImages(mType, page);
                }
            }
        }, recyclerView);
        mediaAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(mediaAdapter);
    }

    @Override
    public void initData() {

    }

    /**
     * Shared by pull-to-refresh and the empty view's retry: page returns to 1 only when a request
     * is actually sent, so showImages then replaces the list.
     */
    private void reloadFirstPage() {
        if (null != presenter && !presenter.isLoading()) {
            page = 1;
            presenter.loadImages(mType, page);
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(int status, String msg) {
        // Any response, success or error, hides the refresh spinner.
        if (null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Status -2 is handled as "nothing to show": paging ends, a failed first page also clears
        // the grid, and the empty view shows msg. Every other status is handled as a failure.
        if (-2 == status) {
            if (null != mediaAdapter) {
                mediaAdapter.loadMoreEnd();
            }
            if (page == 1) {
                mediaAdapter.setNewData(null);
            }
            if (null != emptyView) {
                emptyView.showEmpty(msg);
            }
        } else {
            // Rolls back the increment made by load-more; e.g. page 3 fails, page goes back to 2,
            // and the next scroll requests 3 again.
            if (page > 0)
                page--;
            if (null != mediaAdapter) {
                mediaAdapter.loadMoreFail();
            }
            if (null != emptyView) {
                emptyView.showError(msg);
            }
        }
    }

    @Override
    public void showLoadingView(int page) {
        // The page parameter hides the field. With an empty list the full-size loading view is
        // used; otherwise only a page-1 load shows the pull spinner, and later pages rely on the
        // adapter's own load-more footer.
        if (null != emptyView && null != mediaAdapter && mediaAdapter.getData().size() == 0) {
            emptyView.showLoading();
        } else if (1 == page && null != refreshLayout && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void showImages(List<ImageItem> images) {
        if (null != refreshLayout && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }
        if (null != emptyView) {
            emptyView.reset();
        }
        if (null != mediaAdapter) {
            // The footer is reset before the data changes so that the next scroll to the end can
            // trigger load-more again.
            mediaAdapter.loadMoreComplete();
            // Only page 1 replaces the data. Every later page is
            // appended.
            if (1 == page) {
                mediaAdapter.setNewData(images);
            } else {
                mediaAdapter.addData(images);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medias_list);
        // Without a type, the activity finishes and no presenter is created; the null checks on
        // presenter elsewhere cover that case.
        mType = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(mType)) {
            ToastUtils.showToast("未知的图片类型");
            finish();
        } else {
            presenter = new ImagePresenter();
            presenter.setView(this);
            presenter.loadImages(mType, page);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The empty view is reset on the way out so it is not left in its loading or error state.
        if (null != emptyView) {
            emptyView.reset();
        }
    }
}
