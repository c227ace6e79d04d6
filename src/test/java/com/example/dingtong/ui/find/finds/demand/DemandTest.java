/*
 * Drives the supply and demand screens against the server. The tests cover publishing a supply
 * with a picture and commenting on it, refusing a price that is no number, and editing a demand
 * and its pictures from the user's own list. They also cover searching for videos, users and
 * demands. Several tests clear a static field and rebuild a screen from saved state, as a new
 * process would, then check that the screen still works. Others check where a network answer
 * lands: after awaitHttpOffTheUiThread a list must stay unchanged until the main looper is idled.
 * A failed next page must load when its footer is tapped.
 */
package com.example.dingtong.ui.find.finds.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.User;
import com.example.dingtong.ui.find.FindTestSupport;
import com.example.dingtong.ui.find.finds.demand.my.DemandMyFragment;
import com.example.dingtong.ui.find.finds.demand.my.MyDemandActivity;
import com.example.dingtong.ui.find.finds.demand.my.SupplyFragment;
import com.example.dingtong.ui.find.finds.demand.searchFragment.SDemandFragment;
import com.example.dingtong.ui.find.finds.demand.searchFragment.SUserAdapter;
import com.example.dingtong.ui.find.finds.demand.searchFragment.SUserFragment;
import com.example.dingtong.ui.find.finds.demand.searchFragment.SVideoFragment;
import com.example.dingtong.utlis.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dingtong.saichuang.R;
import okhttp3.Dispatcher;

@RunWith(AppTestRunner.class)
public class DemandTest {

    /**
     * Builds the screen through create, start and resume, then waits until the calls it makes on
     * opening have answered.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.awaitHttp();
        return activity;
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks one picture file through the form's image picker and waits for its upload. */
    private static void attachPicture(AddDemandActivity add, String name, byte[] bytes) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(picture.toPath(), bytes);
        // The click starts the picker. The test answers that start as the picker would, with
        // RESULT_OK and a select_result list holding the one file's path, then waits for the
        // screen's upload.
        add.findViewById(R.id.fl_add_image).performClick();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        TestSupport.awaitHttp();
    }

    /** Waits for the app's HTTP calls without running the main looper, so what they post to it waits there. */
    private static void awaitHttpOffTheUiThread() throws InterruptedException {
        Dispatcher dispatcher = HttpUtils.client.dispatcher();
        // Polls at most 4000 times at 5 ms each, 20 s in all, and returns even if calls are still
        // running. It never idles the main looper, so what the callbacks post stays queued until a
        // test idles it.
        for (int i = 0; i < 4000 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            Thread.sleep(5);
        }
    }

    @Test
    public void aSupplyWithAPictureIsPublishedCommentedAndListedAsMine() throws Exception {
        // The main screen is opened on the find tab before any demand screen.
        LoginUser me = FindTestSupport.verifiedUser("13900000401");
        FindTestSupport.openTab(R.id.navigation_find);
        // The permissions are granted before the form opens, so the add-image click can start the
        // picker that attachPicture answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Type 1 is read back below as a supply, listed with type 1.
        AddDemandActivity add = open(AddDemandActivity.class, new Intent().putExtra("type", 1));
        type(add, R.id.et_title, "出售二手注塑机");
        type(add, R.id.et_content, "九成新，可上门看货");
        type(add, R.id.et_pice, "12000");
        type(add, R.id.et_phone, "13900000401");
        attachPicture(add, "machine.png", new byte[]{1, 2, 3});
        add.findViewById(R.id.tv_release).performClick();
        TestSupport.awaitHttp();
        // A finishing form means the server accepted the supply.
        assertTrue(add.isFinishing());

        // The user's type 1 list holds only this supply, with exactly the one attached picture.
        JSONObject supply = FindTestSupport.ask("/find/demand/demandList", "userId", me.getId(), "type", 1, "all", true).getJSONArray("data").getJSONObject(0);
        assertEquals("出售二手注塑机", supply.getString("title"));
        assertEquals(1, supply.getJSONArray("imageList").size());

        DemandDetailActivity detail = open(DemandDetailActivity.class, new Intent().putExtra("dId", supply.getString("id")));
        detail.findViewById(R.id.add_comment).performClick();
        // The detail's comment button starts AddDemandCommentActivity, which the test builds from
        // the recorded intent. That screen ends with result code 99 once the comment is sent.
        AddDemandCommentActivity comment = open(AddDemandCommentActivity.class, shadowOf(detail).getNextStartedActivity());
        type(comment, R.id.et_content, "还在吗？想要");
        comment.findViewById(R.id.tv_add_comment).performClick();
        TestSupport.awaitHttp();
        assertEquals(99, shadowOf(comment).getResultCode());
        // count comes from the server's comment list for this supply's numeric id.
        assertEquals(1, FindTestSupport.ask("/find/demand-comment/demandCommentList", "demandId", supply.getInteger("id")).getIntValue("count"));

        // Position 1 opens the user's own lists. The check runs only on a SupplyFragment found
        // among the fragments.
        MyDemandActivity mine = open(MyDemandActivity.class, new Intent().putExtra("position", 1));
        for (androidx.fragment.app.Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SupplyFragment) {
                assertEquals("出售二手注塑机", ((SupplyFragment) fragment).demands.get(0).getTitle());
            }
        }
    }

    @Test
    public void aPriceThatIsNoNumberIsRefusedAndThenCorrected() throws Exception {
        FindTestSupport.verifiedUser("13900000404");
        FindTestSupport.openTab(R.id.navigation_find);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AddDemandActivity add = open(AddDemandActivity.class, new Intent().putExtra("type", 0));
        type(add, R.id.et_title, "求购铣床");
        // A lone dot is no number, so release must leave the form open. Once 8000 is typed, the
        // same form is released.
        type(add, R.id.et_pice, ".");
        type(add, R.id.et_phone, "13900000404");
        attachPicture(add, "mill.png", new byte[]{7, 8, 9});
        add.findViewById(R.id.tv_release).performClick();
        TestSupport.awaitHttp();
        assertTrue(!add.isFinishing());

        type(add, R.id.et_pice, "8000");
        add.findViewById(R.id.tv_release).performClick();
        TestSupport.awaitHttp();
        assertTrue(add.isFinishing());
    }

    @Test
    public void aDemandIsEditedFromMyDemandsWithItsPicturesChanged() throws Exception {
        LoginUser me = FindTestSupport.verifiedUser("13900000403");
        // The demand is made through the server with one old image, so the edit must replace that
        // picture, not add another.
        JSONObject old = new JSONObject();
        old.put("data", "http://127.0.0.1:1/old.png");
        old.put("type", 0);
        JSONObject posted = new JSONObject();
        posted.put("type", 0);
        posted.put("title", "求购数控车床");
        posted.put("pice", 30000);
        posted.put("phone", "13900000403");
        posted.put("imageList", new com.alibaba.fastjson.JSONArray(java.util.Collections.singletonList(old)));
        TestSupport.post("/find/demand/addDemand", posted, me.getToken());
        FindTestSupport.openTab(R.id.navigation_find);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        MyDemandActivity mine = open(MyDemandActivity.class, new Intent().putExtra("position", 1));
        DemandMyFragment demands = null;
        for (androidx.fragment.app.Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DemandMyFragment) {
                demands = (DemandMyFragment) fragment;
            }
        }
        assertEquals("求购数控车床", demands.demands.get(0).getTitle());
        // Laid out at 1080 by 1920, the list makes its rows, so the first row's edit button can be
        // clicked.
        demands.recyclerView.measure(0, 0);
        demands.recyclerView.layout(0, 0, 1080, 1920);
        demands.recyclerView.getChildAt(0).findViewById(R.id.tv_update_demand).performClick();
        // The edit button started AddDemandActivity from MyDemandActivity, and the test builds
        // that screen from the recorded intent. It opens filled in, with the price label that type
        // 0 shows.
        AddDemandActivity edit = open(AddDemandActivity.class, shadowOf(mine).getNextStartedActivity());
        assertEquals("求购数控车床", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
        assertEquals("预算", ((TextView) edit.findViewById(R.id.tv_price_title)).getText().toString());
        // Removing the old picture and then picking lathe.png leaves exactly one image.
        edit.imageListLayout.getChildAt(0).findViewById(R.id.cancel_image).performClick();
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lathe.png");
        Files.write(picture.toPath(), new byte[]{4, 5, 6});
        edit.findViewById(R.id.fl_add_image).performClick();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        TestSupport.awaitHttp();
        type(edit, R.id.et_title, "求购二手数控车床");
        edit.findViewById(R.id.tv_release).performClick();
        TestSupport.awaitHttp();
        assertTrue(edit.isFinishing());

        JSONObject saved = FindTestSupport.ask("/find/demand/demandList", "userId", me.getId(), "type", 0, "all", true).getJSONArray("data").getJSONObject(0);
        assertEquals("求购二手数控车床", saved.getString("title"));
        assertEquals(1, saved.getJSONArray("imageList").size());
        // The saved image is the one the form uploaded, so the old URL is gone.
        assertEquals(edit.demandImages.get(0).getData(), saved.getJSONArray("imageList").getJSONObject(0).getString("data"));
        DemandDetailActivity detail = open(DemandDetailActivity.class, new Intent().putExtra("dId", saved.getString("id")));
        assertEquals("需求详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // For type 0 the detail screen shows a demand's title and type labels.
        assertEquals("需求", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
    }

    @Test
    public void myDemandsOpenAgainWhenRestoredInANewProcess() {
        LoginUser me = FindTestSupport.verifiedUser("13900000405");
        JSONObject posted = new JSONObject();
        posted.put("type", 0);
        posted.put("title", "求购空压机");
        posted.put("pice", 9000);
        TestSupport.post("/find/demand/addDemand", posted, me.getToken());
        Intent intent = new Intent().putExtra("position", 1);
        // The first screen runs through to a saved state, as it would before its process ends.
        ActivityController<MyDemandActivity> before = Robolectric.buildActivity(MyDemandActivity.class, intent).setup();
        TestSupport.awaitHttp();
        Bundle state = new Bundle();
        before.pause().stop().saveInstanceState(state);

        // a new process has no static handle until the restored screen sets it
        MyDemandActivity.instance = null;
        // setup(state) creates the screen from the saved bundle, so its fragments come back from
        // state. The restored DemandMyFragment must still load the list.
        MyDemandActivity mine = Robolectric.buildActivity(MyDemandActivity.class, intent).setup(state).get();
        TestSupport.awaitHttp();
        for (androidx.fragment.app.Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DemandMyFragment) {
                assertEquals("求购空压机", ((DemandMyFragment) fragment).demands.get(0).getTitle());
            }
        }
    }

    @Test
    public void theNextPageOfMyDemandsJoinsTheListOnTheUiThread() throws Exception {
        LoginUser me = FindTestSupport.verifiedUser("13900000406");
        // 19 demands are one more than the first page of 18 asserted below.
        for (int i = 1; i <= 19; i++) {
            JSONObject posted = new JSONObject();
            posted.put("type", 0);
            posted.put("title", "求购刀具" + i);
            posted.put("pice", 100);
            TestSupport.post("/find/demand/addDemand", posted, me.getToken());
        }
        MyDemandActivity mine = open(MyDemandActivity.class, new Intent().putExtra("position", 1));
        DemandMyFragment demands = null;
        for (androidx.fragment.app.Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DemandMyFragment) {
                demands = (DemandMyFragment) fragment;
            }
        }
        assertEquals(18, demands.adapter.getData().size());
        // laid out whole, the list reaches its end and asks for the next page
        demands.recyclerView.measure(0, 0);
        demands.recyclerView.layout(0, 0, 1080, 1920);
        // Idling lets the work the layout posted run, so the next-page request can start.
        shadowOf(Looper.getMainLooper()).idle();

        awaitHttpOffTheUiThread();
        // The answer is in, but its rows wait in the main looper, so the list still has 18; idling
        // then adds the 19th.
        assertEquals(18, demands.adapter.getData().size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19, demands.adapter.getData().size());
    }

    @Test
    public void aNextPageOfMySuppliesOrDemandsThatFailedLoadsWhenItsFooterIsTapped() {
        LoginUser me = FindTestSupport.verifiedUser("13900000409");
        // i % 2 alternates the types, giving 19 supplies (type 1) and 19 demands (type 0), one
        // more than each list's first page of 18.
        for (int i = 1; i <= 38; i++) {
            JSONObject posted = new JSONObject();
            posted.put("type", i % 2);
            posted.put("title", "轴承" + i);
            posted.put("pice", 100);
            TestSupport.post("/find/demand/addDemand", posted, me.getToken());
        }
        // With no position extra the screen still holds both lists, and each is checked in turn
        // against the same path.
        MyDemandActivity screen = open(MyDemandActivity.class, new Intent());
        RecyclerView[] lists = {screen.supplyFragment.recyclerView, screen.demandFragment.recyclerView};
        for (RecyclerView list : lists) {
            BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
            assertEquals(18, rows.getData().size());
            failNextPageThenTapFooter(list, "/find/demand/demandList", 18);
            assertEquals(19, rows.getData().size());
        }
    }

    /**
     * Lays the list out whole, so that it asks for its next page, which fails; then taps the footer
     * at its end.
     */
    static void failNextPageThenTapFooter(RecyclerView list, String path, int footer) {
        // While failing is active, the layout asks for the next page and the server answers with
        // an error. failing waits for that call before it puts the path's handler back.
        TestSupport.failing(path, () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        });
        // footer is the row count, the position just after the last row, e.g. 18 for rows 0 to 17.
        // Scrolling there and laying out again creates its view holder, which the click needs.
        list.scrollToPosition(footer);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(footer).itemView.performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The tapped footer's request goes to the restored handler, so the next page loads.
        TestSupport.awaitHttp();
    }

    /** The user takes the nickname that the user search finds. */
    private static void name(LoginUser me, String nickname) {
        JSONObject named = new JSONObject();
        named.put("id", me.getId());
        named.put("nickname", nickname);
        // The user updates their own nickname with their own token.
        TestSupport.post("/sys/user/updateUser", named, me.getToken());
    }

    @Test
    public void aSearchAnswerReachesTheUserListOnTheUiThread() throws Exception {
        LoginUser me = FindTestSupport.verifiedUser("13900000407");
        name(me, "数控编程李工");
        FindTestSupport.openTab(R.id.navigation_find);
        DemandSearchActivity search = open(DemandSearchActivity.class, new Intent().putExtra("type", 2));
        type(search, R.id.et_content, "数控编程");
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.awaitHttp();
        RecyclerView users = search.userFragment.getView().findViewById(R.id.recy_list);
        // shown is the adapter's own data list. The checks below see later changes only while the
        // adapter keeps that same list object.
        List<User> shown = ((SUserAdapter) users.getAdapter()).getData();
        assertEquals(1, shown.size());

        search.findViewById(R.id.tv_search).performClick();
        awaitHttpOffTheUiThread();
        // the list was emptied on the UI thread, and the answer waits there to fill it
        assertEquals(0, shown.size());
        // Idling the main looper runs the posted answer, which refills the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("数控编程李工", shown.get(0).getNickname());
    }

    @Test
    public void theSearchScreenRestoredInANewProcessStillFindsUsers() {
        LoginUser me = FindTestSupport.verifiedUser("13900000410");
        name(me, "模具设计张工");
        FindTestSupport.openTab(R.id.navigation_find);
        Intent intent = new Intent().putExtra("type", 2);
        ActivityController<DemandSearchActivity> before = Robolectric.buildActivity(DemandSearchActivity.class, intent).setup();
        type(before.get(), R.id.et_content, "模具");
        before.get().findViewById(R.id.tv_search).performClick();
        TestSupport.awaitHttp();
        Bundle state = new Bundle();
        before.pause().stop().saveInstanceState(state);

        // a new process has no static context until a page sets it
        SUserFragment.context = null;
        // The screen is rebuilt from the saved bundle with the static context cleared, and it must
        // still search and show the matching user.
        DemandSearchActivity search = Robolectric.buildActivity(DemandSearchActivity.class, intent).setup(state).get();
        type(search, R.id.et_content, "模具设计");
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.awaitHttp();
        RecyclerView users = search.userFragment.getView().findViewById(R.id.recy_list);
        assertEquals("模具设计张工", ((SUserAdapter) users.getAdapter()).getData().get(0).getNickname());
    }

    @Test
    public void aUserIsFollowedFromTheSearchScreenRestoredWithoutTheMainScreen() {
        // The user to be followed only registers. The searcher logs in afterwards, so the search
        // and the follow carry the searcher's token.
        TestSupport.registerUser("13800430001", "pass1234a");
        FindTestSupport.verifiedUser("13900000411");
        FindTestSupport.openTab(R.id.navigation_find);
        // in a new process only the restored search screen is there, not the main screen below it
        MainActivity.currentActivity = null;
        DemandSearchActivity search = open(DemandSearchActivity.class, new Intent().putExtra("type", 2));
        type(search, R.id.et_content, "13800430001");
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.awaitHttp();
        RecyclerView users = search.userFragment.getView().findViewById(R.id.recy_list);
        users.measure(0, 0);
        users.layout(0, 0, 1080, 1920);
        // Follows the found user from the row, after which the server must count one fan for them.
        users.getChildAt(0).findViewById(R.id.ll_focus).performClick();
        TestSupport.awaitHttp();
        User followed = ((SUserAdapter) users.getAdapter()).getData().get(0);
        assertEquals(1, FindTestSupport.ask("/sys/user/getUserNums", "userId", followed.getId()).getIntValue("fansNum"));
    }

    @Test
    public void aFailedNextPageOfUsersLoadsWhenTappedAndANewSearchStartsAgainAtTheFirstPage() {
        FindTestSupport.verifiedUser("13900000408");
        for (int i = 1; i <= 16; i++) {
            // Phones 13800420001 to 13800420016 share the prefix searched below. 16 users are one
            // more than the first page of 15.
            TestSupport.registerUser("138004200" + String.format("%02d", i), "pass1234a");
        }
        FindTestSupport.openTab(R.id.navigation_find);
        DemandSearchActivity search = open(DemandSearchActivity.class, new Intent().putExtra("type", 2));
        type(search, R.id.et_content, "138004200");
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.awaitHttp();
        RecyclerView users = search.userFragment.getView().findViewById(R.id.recy_list);
        SUserAdapter adapter = (SUserAdapter) users.getAdapter();
        assertEquals(15, adapter.getData().size());
        failNextPageThenTapFooter(users, "/sys/user/findUserListByName", 15);
        assertEquals(16, adapter.getData().size());

        // A new search with the same words must start over at the first page, giving 15 rows
        // rather than adding to the 16.
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.awaitHttp();
        assertEquals(15, adapter.getData().size());
    }

    @Test
    public void searchFindsVideosUsersAndDemandsAndKeepsTheWordsSearched() {
        LoginUser me = FindTestSupport.verifiedUser("13900000402");
        JSONObject demand = new JSONObject();
        demand.put("type", 0);
        demand.put("title", "求购激光切割机");
        demand.put("pice", 50000);
        TestSupport.post("/find/demand/addDemand", demand, me.getToken());
        FindTestSupport.post(me, "激光切割演示", 0);
        name(me, "激光切割王师傅");
        FindTestSupport.openTab(R.id.navigation_find);
        DemandSearchActivity search = open(DemandSearchActivity.class, new Intent().putExtra("type", 2));
        type(search, R.id.et_content, "激光切割");
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.awaitHttp();
        // Only the demand page sets found, so the test fails if no SDemandFragment is among the
        // fragments. The video and user pages are checked only when present.
        boolean found = false;
        for (androidx.fragment.app.Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SDemandFragment) {
                android.widget.TextView title = ((SDemandFragment) fragment).leftColumn.getChildAt(0).findViewById(R.id.tv_title);
                found = title.getText().toString().trim().equals("求购激光切割机");
            } else if (fragment instanceof SVideoFragment) {
                android.widget.LinearLayout left = fragment.getView().findViewById(R.id.ll_left);
                // The video page's left column shows the post's remark as its first title.
                assertEquals("激光切割演示", ((android.widget.TextView) left.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
            } else if (fragment instanceof SUserFragment) {
                androidx.recyclerview.widget.RecyclerView users = fragment.getView().findViewById(R.id.recy_list);
                assertEquals("激光切割王师傅", ((SUserAdapter) users.getAdapter()).getData().get(0).getNickname());
            }
        }
        assertTrue(found);
        // The search words are stored as the user's latest history entry for type 2.
        assertEquals("激光切割", Myapplication.getInstance().queryDemandSearchHistory(me.getId(), 2).get(0).getContent());
    }
}
