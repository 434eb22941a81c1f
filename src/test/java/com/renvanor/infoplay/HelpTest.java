/*
 * Checks that the help pages shown after the first login lead to the dashboard, while help
 * reopened from the dashboard's drawer only closes on its last button. The test drives the app
 * through the inherited host and stub. The pageButton helper turns the pager to a page and finds
 * that page's fragment.
 */
package com.renvanor.infoplay;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends WithBackEnd {

    /** The button of the help page at the given position, after paging there. */
    private TextView pageButton(HelpActivity help, int position) {
        ((ViewPager) help.findViewById(R.id.help_pager)).setCurrentItem(position);
        // Running the looper with no time lets the pager create and attach the page's fragment
        // before the search below.
        host.run(Duration.ZERO);
        for (Fragment page : help.getSupportFragmentManager().getFragments()) {
            // The pager may also hold neighbouring pages, so the page is picked by the position
            // stored in its arguments, not by its order.
            if (page.getArguments().getInt("emp_intent_data") == position) {
                return page.getView().findViewById(R.id.btnOKGotIt);
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void helpPagesOpenTheDashboardOnlyAfterTheFirstShowing() throws Exception {
        HelpActivity help = (HelpActivity) host.login(stub);
        assertEquals(4, ((ViewPager) help.findViewById(R.id.help_pager)).getAdapter().getCount());
        assertEquals("Next", pageButton(help, 0).getText().toString());
        TextView gotIt = pageButton(help, 3);
        assertEquals("Got it", gotIt.getText().toString());
        gotIt.performClick();
        // Waits up to 10 seconds of real time for the dashboard to come on top.
        DashboardActivity dashboard = (DashboardActivity) host.follow(10000);

        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_help, 0);
        help = (HelpActivity) host.follow(5000);
        pageButton(help, 3).performClick();
        assertTrue(help.isFinishing());
        host.run(Duration.ZERO);
        // After the finish settles, no activity has been started, so help's second showing opens
        // nothing.
        assertNull(host.shadowApp.getNextStartedActivity());
    }
}
