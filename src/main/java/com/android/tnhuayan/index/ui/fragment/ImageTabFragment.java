/*
 * Pages through image tabs read from an asset JSON file, each page being a MainImagePager view
 * built on demand. A header shows the URL-decoded title and description of the selected tab and an
 * "index-total" counter, and it is refreshed on every page selection. pageLifecycles keeps the
 * live MainImagePager for each position so that dispatchLifecycle can forward numbered lifecycle
 * events to it. destroyItem sends the destroy event and then drops the entry.
 */
package com.android.tnhuayan.index.ui.fragment;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.comlib.utils.AppUtils;
import com.android.comlib.utils.Logger;
import com.android.comlib.view.BoldMediumTextView;
import com.android.tnhuayan.base.BaseFragment;
import com.android.tnhuayan.base.BasePager;
import com.android.tnhuayan.helper.AssetJsonLoader;
import com.android.tnhuayan.index.bean.ImageTabs;
import com.android.tnhuayan.view.MainImagePager;
import com.android.zsport.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageTabFragment extends BaseFragment {

    /**
     * Filled in instantiateItem and emptied in destroyItem, so it holds only the pages the
     * ViewPager currently keeps; with an offscreen limit of 1, that is the current page and its
     * neighbours.
     */
    protected Map<Integer, BasePager> pageLifecycles = new HashMap<>();
    private BoldMediumTextView titleView;
    private TabPagerAdapter tabAdapter;
    private BoldMediumTextView subtitleView;
    private BoldMediumTextView indexView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_tab;
    }

    @Override
    protected void initViews() {
        titleView = (BoldMediumTextView) findViewById(R.id.tv_title);
        subtitleView = (BoldMediumTextView) findViewById(R.id.sub_title);
        indexView = (BoldMediumTextView) findViewById(R.id.tv_index);
        List<ImageTabs> list = AssetJsonLoader.getInstance().loadIndexImages();
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabTitles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabAdapter = new TabPagerAdapter(list);
        pager.setAdapter(tabAdapter);
        // onPageSelected does not fire for the initial page, so the header for page 0 is filled
        // here.
        updateTabTitles(0);
    }

    private void updateTabTitles(int position) {
        // Positions past the end, or a null or empty tab list, leave the header unchanged.
        if (null != tabAdapter && null != tabAdapter.getData() && tabAdapter.getData().size() > position) {
            ImageTabs item = tabAdapter.getData().get(position);
            if (null != titleView) {
                titleView.setText(AppUtils.getInstance().urlDecode(item.getTitle()));
                subtitleView.setText(AppUtils.getInstance().urlDecode(item.getDesp()));
                // Counter is 1-based: position 2 of 5 tabs gives "3-5", which is then also passed
                // through urlDecode.
                indexView.setText(
                        AppUtils.getInstance().urlDecode(String.format("%s-%s", position + 1, tabAdapter.getData().size())));
            }
        }
    }

    // 将生命周期事件(1 创建 … 7 销毁)分发给对应页面
    protected void dispatchLifecycle(int position, int event) {
        // Positions with no live pager, and event codes outside 1 to 7, are silently ignored.
        if (null != pageLifecycles && pageLifecycles.size() > 0) {
            BasePager basePager = pageLifecycles.get(position);
            if (null != basePager) {
                switch (event) {
                    case 1:
                        basePager.onCreate();
                        break;
                    case 2:
                        basePager.onStart();
                        break;
                    case 3:
                        basePager.onResume();
                        break;
                    case 4:
                        basePager.onPause();
                        break;
                    case 5:
                        basePager.onStop();
                        break;
                    case 6:
                        // Event 6 maps to onRePlay; it has no matching Fragment lifecycle
                        // callback.
                        basePager.onRePlay();
                        break;
                    case 7:
                        basePager.onDestroy();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class TabPagerAdapter extends PagerAdapter {

        private final List<ImageTabs> tabs;

        public TabPagerAdapter(List<ImageTabs> images) {
            tabs = images;
            Logger.logDebug("BaseFragment", "ImagePagerAdapter-->SIZE:" + tabs.size());
        }

        @Override
        public int getCount() {
            return null == tabs ? 0 : tabs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The constructor cast in the next block assumes the fragment's context is an
            // Activity.
            ImageTabs imageTab = tabs.get(position);
            View view = null;
            if (null != imageTab) {
                MainImagePager imagePager = new MainImagePager((Activity) getContext(), imageTab);
                imagePager.setPosition(position);
                view = imagePager.getView();
                // The view id is set to the position, e.g. page 0 gets id 0, so destroyItem can
                // find the view again with findViewById(position).
                view.setId(position);
                if (null != pageLifecycles) {
                    pageLifecycles.put(position, imagePager);
                }
                container.addView(view);
            }
            // A null tab yields no view and no pageLifecycles entry; the adapter returns null for
            // that position.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The destroy event is sent before the entry is removed; reversing the order would
            // leave the pager with no onDestroy call.
            dispatchLifecycle(position, 7);
            if (null != pageLifecycles) {
                pageLifecycles.remove(position);
            }
            if (null != container) {
                container.removeView(container.findViewById(position));
            }
        }

        public List<ImageTabs> getData() {
            return tabs;
        }
    }
}
