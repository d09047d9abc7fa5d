/*
 * Shows news as swipeable pages under a sliding tab strip, one NewListFragment per category.
 * initData builds the category list and, from it, two parallel lists of tab titles and fragments
 * that share the same index. initViews gives the fragments to a pager adapter and the titles to
 * SlidingTabLayout, so it needs both lists already filled.
 */
package android.fly.com.flystation.ui.news;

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

    /**
     * Each entry gives a tab name and the id that becomes that tab's query type.
     */
    public List<NewsTitle> newsTitles = new ArrayList<>();
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitle = new ArrayList<>();

    /**
     * The host activity of the given fragment serves as the Intent's context, and the fragment
     * starts the activity.
     */
    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), NewsIndexActivity.class);
        context.startActivity(intent);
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
        // The titles are copied into the array form setViewPager takes. Its length matches
        // mFragments because initData fills both lists in the same loop.
        int size = CollectionUtils.size(mTitle);
        String[] title = new String[size];
        for (int i = 0; i < size; i++) {
            title[i] = mTitle.get(i);
        }
        stlContent.setViewPager(vpContent, title, this, mFragments);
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
        // Six entries make six tabs. The value each returns from getId is passed to
        // NewListFragment.newInstance.
        newsTitles.add(new NewsTitle(0, "所有资讯", 0));
        newsTitles.add(new NewsTitle(2, "企业动态", 2));
        newsTitles.add(new NewsTitle(3, "企业知识", 3));
        newsTitles.add(new NewsTitle(4, "销售技巧", 4));
        newsTitles.add(new NewsTitle(5, "厂区参观", 5));
        newsTitles.add(new NewsTitle(6, "服务中心", 6));
        for (NewsTitle title : newsTitles) {
            mTitle.add(title.getName());
            mFragments.add(NewListFragment.newInstance(title.getId()));
        }
    }

    /**
     * Serves the fragments already built in initData. Each position indexes mFragments and mTitle
     * alike.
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
