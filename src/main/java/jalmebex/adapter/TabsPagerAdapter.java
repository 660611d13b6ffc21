/*
 * Supplies a view pager's pages and tab titles: position 4 gets an OnlineFragment and every other
 * position a GenralFragment given its index. Each instantiated page's fragment tag is recorded by
 * position, so getFragment can look up the live fragment later.
 */
package jalmebex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import jalmebex.fragments.GenralFragment;
import jalmebex.fragments.OnlineFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    // Map that will keep track of our fragments against a tag
    private Map<Integer, String> mFragmentTags;
    // Our FragmentManager
    private FragmentManager mFragmentManager;
    CharSequence Titles[];

    public TabsPagerAdapter(FragmentManager fm,CharSequence mTitles[]) {
        super(fm);
        mFragmentManager = fm;
        mFragmentTags = new HashMap<Integer, String>();
        this.Titles = mTitles;
    }

    @Override
    public Fragment getItem(int index) {

        // Only position 4 is special, and it is reached only when Titles has at least five
        // entries, because getCount bounds the positions.
        if (index == 4) {
            return new OnlineFragment();
        }
        GenralFragment fragment = new GenralFragment();
        fragment.setIndex(index);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);

        if (obj instanceof Fragment) {
            // Record the fragment tag here.
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            // A later instantiation at the same position overwrites the earlier tag.
            mFragmentTags.put(position, tag);
        }

        return obj;
    }

    /**
     * Get the fragment at the indicated position.
     * @param position Index of the fragment to return.
     */
    public Fragment getFragment(int position) {
        String tag = mFragmentTags.get(position);
        // The position has not been instantiated yet, so there is no fragment to find.
        if (tag == null)
            return null;

        return mFragmentManager.findFragmentByTag(tag);
    }

    @Override
    public int getItemPosition(Object object) {
        // Treating every page as changed makes the pager recreate pages whenever
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // get item count
        return Titles.length;
    }
}
