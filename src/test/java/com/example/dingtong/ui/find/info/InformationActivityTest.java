/*
 * Robolectric tests of a user's profile page that log in, create videos on the server, open
 * InformationActivity for a user id and then read the lists held by its tab fragments. The open
 * helper selects the my tab, builds the activity with a userId extra and waits for HTTP to finish.
 * The tab helper finds a fragment by type, and the tests tap grid tiles and inspect the intent
 * recorded for the player. Each test logs in under its own phone number.
 */
package com.example.dingtong.ui.find.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.FindTestSupport;
import com.example.dingtong.ui.find.info.fragments.LikeUpFragment;
import com.example.dingtong.ui.find.info.fragments.PrivateFragment;
import com.example.dingtong.ui.find.info.fragments.WorksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import dingtong.saichuang.R;

@RunWith(AppTestRunner.class)
public class InformationActivityTest {

    /**
     * The activity learns whose page to show only through the userId extra; awaitHttp blocks until
     * the fragments' list requests have returned, so callers can read the lists at once.
     */
    static InformationActivity open(LoginUser user) {
        FindTestSupport.openTab(R.id.navigation_my);
        InformationActivity page = Robolectric.buildActivity(InformationActivity.class,
                new Intent().putExtra("userId", user.getId())).setup().get();
        TestSupport.awaitHttp();
        return page;
    }

    /**
     * Returns the first attached fragment of the given type, or null when the activity added none;
     * the visitor test relies on that null for the private tab.
     */
    static <T extends Fragment> T tab(InformationActivity page, Class<T> type) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void ownPageListsWorksPrivateAndLikedVideosAndPlaysOne() {
        LoginUser me = TestSupport.loginAs("13900000301", "pass1234a");
        int shown = FindTestSupport.post(me, "shown", 0);
        int hidden = FindTestSupport.post(me, "hidden", 4);
        // Likes the shown video on the server so that the liked tab has exactly that entry to
        // list.
        FindTestSupport.ask("/find/like/likeVideo", "informationId", shown, "state", 1);
        InformationActivity page = open(me);

        // Only the post made with 0 appears among works, and the post made with 4 is the one
        // asserted to be first in the private tab.
        List<com.example.dingtong.entity.Video> works = tab(page, WorksFragment.class).videoList;
        assertEquals(1, works.size());
        assertEquals(shown, (int) works.get(0).getId());
        assertEquals(hidden, (int) tab(page, PrivateFragment.class).videos.get(0).getId());
        assertEquals(shown, (int) tab(page, LikeUpFragment.class).videos.get(0).getId());

        // The works grid is the first child of contentLayout; the click goes through the adapter
        // view, and the shadow records the started intent instead of launching it.
        GridView grid = (GridView) tab(page, WorksFragment.class).contentLayout.getChildAt(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent play = shadowOf(page).getNextStartedActivity();
        // Building the player from that intent checks that its extras alone are enough for it to
        // put the tapped video at index 0.
        PlayInformationActivity player = Robolectric.buildActivity(PlayInformationActivity.class, play).setup().get();
        assertEquals(shown, (int) player.adapter.getVideo(0).getId());
        assertTrue(play.getBooleanExtra("showMore", false));
    }

    /**
     * The intent carries the whole list as a JSON string in videoList and an index in position,
     * and the entry at that index must be the tapped video; the default of -1 makes a missing
     * extra fail.
     */
    static void tapAndCheck(InformationActivity page, GridView grid, int tile) {
        com.example.dingtong.entity.Video tapped = (com.example.dingtong.entity.Video) grid.getAdapter().getItem(tile);
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, 0);
        Intent play = shadowOf(page).getNextStartedActivity();
        List<com.example.dingtong.entity.Video> list = JSON.parseArray(play.getStringExtra("videoList"), com.example.dingtong.entity.Video.class);
        assertEquals(tapped.getId(), list.get(play.getIntExtra("position", -1)).getId());
    }

    @Test
    public void aTileOfTheSecondPageOfWorksPlaysThatVideo() {
        LoginUser me = TestSupport.loginAs("13900000304", "pass1234a");
        // After these thirteen posts, loadVideos(true) and its own awaitHttp must leave all 13 in
        // videoList.
        for (int i = 0; i < 13; i++) {
            FindTestSupport.post(me, "work" + i, 0);
        }
        FindTestSupport.openTab(R.id.navigation_my);
        // The controller is kept, not just the activity, so that the page can be paused and
        // resumed later.
        ActivityController<InformationActivity> controller = Robolectric.buildActivity(InformationActivity.class,
                new Intent().putExtra("userId", me.getId())).setup();
        TestSupport.awaitHttp();
        InformationActivity page = controller.get();
        WorksFragment works = tab(page, WorksFragment.class);
        works.loadVideos(true);
        TestSupport.awaitHttp();
        assertEquals(13, works.videoList.size());
        GridView grid = (GridView) works.contentLayout.getChildAt(0);
        tapAndCheck(page, grid, 0);

        // A like in the player updates the video here, and the grid then shows every video.
        controller.pause();
        // The update arrives while the page is paused; after resume the grid must still count 13,
        // and tile 12, the last, must still open its own video.
        page.notifyVideo(works.videoList.get(0));
        controller.resume();
        assertEquals(13, grid.getAdapter().getCount());
        tapAndCheck(page, grid, 12);
    }

    @Test
    public void visitorsSeeNeitherThePrivateTabNorItsVideos() {
        LoginUser owner = TestSupport.loginAs("13900000302", "pass1234a");
        FindTestSupport.post(owner, "open", 0);
        FindTestSupport.post(owner, "secret", 4);
        TestSupport.loginAs("13900000303", "pass1234a");
        InformationActivity page = open(owner);
        // Logged in as another user, the owner's page adds no private fragment, and works lists
        // only the post made with 0.
        assertEquals(null, tab(page, PrivateFragment.class));
        assertEquals(1, tab(page, WorksFragment.class).videoList.size());
    }
}
