/*
 * Runs a five-page guided tour in a ViewPager whose adapter creates the GuidedTourFragment pages
 * and records each one by position. Each time the pager selects a page, the listener tells the new
 * page it is shown and the previous page it is hidden. It also checks the matching indicator radio
 * button, and on the last page it swaps Next and Skip for Done. Next advances one page, while
 * Skip, Done and Next on the last page all store the tour-seen preference and open MainActivity.
 * Back steps to the previous page; on the first page it only shows a throttled hint toast.
 */
package com.raldeto.mobile.android.order.activities.guidedtour;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.fragments.guidedtour.GuidedTourFragment;
import com.tl.uic.Tealeaf;
import com.tl.uic.model.ScreenviewType;

import java.util.ArrayList;
import java.util.List;

public class GuidedTourActivity extends HlSimpleActivity<GuidedTourActivity> implements View.OnClickListener{

    public static final String _TAG = GuidedTourActivity.class.getName();
    /**
     * Preference key that the login screen reads to choose between this tour and MainActivity; it
     * is set to true whenever the tour is left through navigateToMain.
     */
    public static final String GUIDED_TOUR_KEY = "GUIDED_TOUR_SEEN";

    private GuidedTourFragmentAdapter adapter;
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    /**
     * Index of the last selected page; -1 means no selection has happened yet, so the first
     * onPageSelected has no page to call onFragmentHidden on.
     */
    private int previousPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guided_tour);

        final Button nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        final Button skipButton = (Button) findViewById(R.id.skip_button);
        skipButton.setOnClickListener(this);

        final Button doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setOnClickListener(this);
        // Done starts hidden and becomes visible only when page 4 is selected.
        doneButton.setVisibility(View.GONE);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        adapter = new GuidedTourFragmentAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int printPosition) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("GuidedTourActivity", "onpageselected for "+position);
                // Looks the page up in the adapter's list, so it relies on instantiateItem having
                // recorded a fragment at this index.
                adapter.getFrags().get(position).onFragmentShown();
                if (previousPage >= 0) {
                    adapter.getFrags().get(previousPage).onFragmentHidden();
                }
                previousPage = position;
                // Pages 0 to 3 differ only in which indicator is checked. Page 4, the last of the
                // five from getCount, hides the indicator, Next and Skip as INVISIBLE so the
                // layout keeps their space, and shows Done.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.radioButton0);
                        radioGroup.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        skipButton.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.GONE);
                        break;
                    case 1:
                        radioGroup.check(R.id.radioButton1);
                        radioGroup.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        skipButton.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.GONE);
                        break;
                    case 2:
                        radioGroup.check(R.id.radioButton2);
                        radioGroup.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        skipButton.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.GONE);
                        break;
                    case 3:
                        radioGroup.check(R.id.radioButton3);
                        radioGroup.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        skipButton.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.GONE);
                        break;
                    case 4:
                        radioGroup.check(R.id.radioButton4);
                        radioGroup.setVisibility(View.INVISIBLE);
                        nextButton.setVisibility(View.INVISIBLE);
                        skipButton.setVisibility(View.INVISIBLE);
                        doneButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Keeps its own list of page fragments, indexed by position, so the activity can call the
     * shown and hidden hooks on them.
     */
    public class GuidedTourFragmentAdapter extends FragmentPagerAdapter {

        List<GuidedTourFragment> frags = new ArrayList<>();

        public GuidedTourFragmentAdapter(FragmentManager fm) { super(fm); }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments restored by the FragmentManager bypass getItem, so record each one here.
            GuidedTourFragment fragment = (GuidedTourFragment) super.instantiateItem(container, position);
            // Pads the list with nulls so that set at this position cannot go out of bounds; for
            // example, a restored page 2 on an empty list adds three nulls and then fills index 2.
            while (frags.size() <= position) {
                frags.add(null);
            }
            frags.set(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the recorded fragment when one exists, otherwise appends a new one; pages
            // are numbered from 1, so position 0 gets create(1).
            if (i < frags.size()) {
                return frags.get(i);
            } else {
                frags.add(GuidedTourFragment.create(i + 1));
                return frags.get(i);
            }
        }

        @Override
        public int getCount() {
            // Five pages, matching switch cases 0 to 4 and the last index 4 used by the Next
            // button.
            return 5;
        }

        public List<GuidedTourFragment> getFrags() {
            return frags;
        }
    }

    @Override
    protected GuidedTourActivity getActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(_TAG, "@GLC onResume Activity");
        // Logs a load screenview and the screen layout to Tealeaf on every resume, using the class
        // name as the screen name.
        Tealeaf.logScreenview(this, _TAG, ScreenviewType.LOAD);
        Tealeaf.logScreenLayout(this, _TAG);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip_button:
                navigateToMain();
                break;

            case R.id.done_button:
                navigateToMain();
                break;

            case R.id.next_button:
                // Index 4 is the last page, so Next there ends the tour like Done instead of
                // moving past the end.
                if (viewPager.getCurrentItem() < 4) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    navigateToMain();
                }
                break;

            default:
                break;
        }
    }

    private void navigateToMain() {
        // Stores the flag before leaving, so later launches through the login screen go straight
        // to MainActivity.
        getApplicationContext().getPreferences().setPreference(GUIDED_TOUR_KEY, true);
        getActivity().navigateToActivity(MainActivity.class, true);
    }

    /**
     * False while a first-page back toast is cooling down.
     */
    boolean toastFinishied = true;

    @Override
    public void onBackPressed() {
        // On the first page, back never leaves the tour; it shows the hint toast at most once per
        // 2500 ms, so two presses one second apart show one toast.
        if (viewPager.getCurrentItem() == 0) {
            if (toastFinishied) {
                Toast.makeText(getApplicationContext(), getString(R.string.C05_getstarted), Toast.LENGTH_SHORT).show();
                toastFinishied = false;
                // The Handler posts to the looper of the thread that created it, here the main
                // thread, and re-arms the toast after 2500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toastFinishied = true;
                    }
                }, 2500);
            }
        } else {
            // Otherwise, select the previous step.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

}
