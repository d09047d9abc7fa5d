/*
 * Shows the news index as sliding tabs over a ViewPager, one NewListFragment per news column.
 * initData fills a fixed list of six columns, then builds the tab titles and fragments from it in
 * the same order. initViews hands those lists to a FragmentPagerAdapter and the SlidingTabLayout,
 * so they must be filled by the time it runs.
 */
package android.fly.com.flystation.newui.news;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.NewsTitle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.CollectionUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class NewsIndexActivity extends BaseActivity {
    private SlidingTabLayout stlContent;
    private ViewPager vpContent;
    public List<NewsTitle> newsTitles = new ArrayList<>();
    /**
     * mFragments and mTitle are filled together, so index i holds both the fragment and the title
     * of tab i.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitle = new ArrayList<>();

    /**
     * Uses the calling fragment's activity as the context and starts the screen through the
     * fragment.
     */
    public static void start(Fragment fragment) {
        Intent starter = new Intent(fragment.getActivity(), NewsIndexActivity.class);
        fragment.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_news_index;
    }

    @Override
    protected String getNavTitle() {
        return "资讯";
    }

    @Override
    protected void initViews() {
        stlContent = findViewById(R.id.stlContent);
        vpContent = findViewById(R.id.vpContent);
        vpContent.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // CollectionUtils.size counts a null list as 0, and the titles are copied into an array
        // because setViewPager takes a String array.
        int size = CollectionUtils.size(mTitle);
        String[] titles = new String[size];
        for (int i = 0; i < size; i++) {
            titles[i] = mTitle.get(i);
        }
        stlContent.setViewPager(vpContent, titles, this, mFragments);
        stlContent.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected void initData() {
        // Each NewsTitle's id is passed to newInstance as the query type. The "all" tab uses -1,
        // which is also what the fragment uses when it gets no arguments.
        newsTitles.add(new NewsTitle(-1, "所有资讯", 0));
        newsTitles.add(new NewsTitle(2, "企业动态", 2));
        newsTitles.add(new NewsTitle(3, "企业知识", 3));
        newsTitles.add(new NewsTitle(4, "销售技巧", 4));
        newsTitles.add(new NewsTitle(5, "厂区参观", 5));
        newsTitles.add(new NewsTitle(6, "服务中心", 6));
        // Six titles give six tabs in list order, so tab 0 is the all-articles list with type -1.
        for (NewsTitle title : newsTitles) {
            mTitle.add(title.getName());
            mFragments.add(NewListFragment.newInstance(title.getId()));
        }
    }

    /**
     * Hands out the fragments built in initData instead of creating new ones, so each tab's
     * position matches its title in mTitle.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle.get(position);
        }
    }
}
