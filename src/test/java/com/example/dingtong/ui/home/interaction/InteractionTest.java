/*
 * Checks the interaction list. Another user follows the logged-in user through the server, and the
 * list shows that follower with a row that opens their profile. Switching the filter to likes then
 * reloads an empty list. The filter is chosen from a view opened by the title bar, and its reload
 * is awaited over HTTP before the title and data are checked.
 */
package com.example.dingtong.ui.home.interaction;

import static com.example.dingtong.ui.mail.Screens.click;
import static com.example.dingtong.ui.mail.Screens.next;
import static com.example.dingtong.ui.mail.Screens.open;
import static com.example.dingtong.ui.mail.Screens.row;
import static com.example.dingtong.ui.mail.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.info.InformationActivity;
import com.example.dingtong.ui.mail.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import dingtong.saichuang.R;

/** The interactions with the user's posts, filtered by kind. */
@RunWith(AppTestRunner.class)
public class InteractionTest {
    @Test
    public void aNewFollowerIsListedUntilTheFilterAsksForLikes() {
        TestSupport.startServer();
        LoginUser me = TestSupport.loginAs(Screens.newPhone(), "abc12345");
        JSONObject fan = Screens.otherUser();
        JSONObject follow = new JSONObject();
        follow.put("userId", me.getId());
        // The follow is posted with the fan's token, so the logged-in user is the one followed.
        TestSupport.post("/find/fans/addFocus", follow, fan.getString("token"));

        InteractionActivity interactions = open(InteractionActivity.class, new Intent(RuntimeEnvironment.getApplication(), InteractionActivity.class));
        RecyclerView rows = interactions.findViewById(R.id.recy_list);
        assertEquals(1, interactions.adapter.getData().size());
        assertEquals(fan.getString("nickname"), text(row(rows, 0), R.id.tv_name));
        // Tapping the row's ll_item opens InformationActivity with the fan's id as the userId
        // extra.
        click(row(rows, 0).findViewById(R.id.ll_item));
        Intent profile = next(interactions);
        assertEquals(InformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(fan.getInteger("id").intValue(), profile.getIntExtra("userId", 0));

        // Tapping the title opens the filter view held in the screen's view field. Choosing
        // ll_like there sets the title and reloads the data.
        click(interactions, R.id.ll_title);
        click(interactions.view.findViewById(R.id.ll_like));
        TestSupport.awaitHttp();
        assertEquals("赞", text(interactions, R.id.iv_title));
        assertEquals(0, interactions.adapter.getData().size());
    }
}
