/*
 * Lists the kinds of personal data the app collects. Each row opens `InfoDetailActivity` with
 * "title", "content" and "aim" extras. The location, media, news and supply/demand rows pass fixed
 * text, while avatar, nickname, phone, sex and area pass values from the logged-in user loaded in
 * `onCreate`. The back button just finishes.
 */
package com.example.dingtong.ui.my.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;

import app.util.StatusBarUtil;

import dingtong.saichuang.R;

public class InfoCollectInventoryActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Loaded in `onCreate` before any click can happen. The profile rows read their content from
     * it.
     */
    private LoginUser user;
    private LinearLayout positionLinear;
    private LinearLayout imgVideoLinear;
    private LinearLayout informationLinear;
    private LinearLayout demandLinear;
    private ImageView iv_back;

    private LinearLayout ll_avatar;
    private LinearLayout ll_nickname;
    private LinearLayout ll_phone;
    private LinearLayout ll_sex;
    private LinearLayout ll_area;

    /**
     * Registers this activity as the click listener of the back button and all nine rows.
     */
    private void initView() {
        positionLinear = findViewById(R.id.ll_position);
        positionLinear.setOnClickListener(this);
        imgVideoLinear = findViewById(R.id.ll_img_video);
        imgVideoLinear.setOnClickListener(this);
        informationLinear = findViewById(R.id.ll_information);
        informationLinear.setOnClickListener(this);
        demandLinear = findViewById(R.id.ll_demand);
        demandLinear.setOnClickListener(this);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_avatar = findViewById(R.id.ll_avatar);
        ll_avatar.setOnClickListener(this);
        ll_nickname = findViewById(R.id.ll_nickname);
        ll_nickname.setOnClickListener(this);
        ll_phone = findViewById(R.id.ll_phone);
        ll_phone.setOnClickListener(this);
        ll_sex = findViewById(R.id.ll_sex);
        ll_sex.setOnClickListener(this);
        ll_area = findViewById(R.id.ll_area);
        ll_area.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Every registered view except back reaches here, and each of the nine row ids has a
            // case in the inner switch that fills the extras.
            default:
                i = new Intent(this, InfoDetailActivity.class);
                switch (v.getId()) {
                    case R.id.ll_position:
                        i.putExtra("title", "位置");
                        i.putExtra("content", "在获取你的授权后，在你主动使用发送资讯视频，聊天等功能分享位置信息时，叮通会收集你的位置信息作为信息的一部分");
                        i.putExtra("aim", "丰富用户的通讯社交体验，为用户提供基于位置的功能或服务");
                        break;
                    case R.id.ll_img_video:
                        i.putExtra("title", "图片和视频");
                        i.putExtra("content", "在获取你的授权后，在你主动使用发送资讯视频，聊天等功能发送视频和图片时，叮通会收集你的图片和视频作为信息的一部分");
                        i.putExtra("aim", "用户自行完善设置");
                        break;
                    case R.id.ll_information:
                        i.putExtra("title", "资讯");
                        i.putExtra("content", "可前往「叮通 > 资讯圈 > 加号」 发送资讯圈视频");
                        i.putExtra("aim", "用户自行发表及参与资讯圈互动");
                        break;
                    case R.id.ll_demand:
                        i.putExtra("title", "供需");
                        i.putExtra("content", "可前往「叮通 > 我的 > 供应/需求 > 加号」 发送供需");
                        i.putExtra("aim", "用户自行发表及参与供需互动");
                        break;
                    case R.id.ll_avatar:
                        i.putExtra("title", "头像");
                        // Only the avatar row sets the "type" extra (1); the other rows send no
                        // type.
                        i.putExtra("type", 1);
                        i.putExtra("content", user.getAvater());
                        i.putExtra("aim", "用于完成叮通注册及使用叮通社交等功能");
                        break;
                    case R.id.ll_nickname:
                        i.putExtra("title", "昵称");
                        i.putExtra("content", user.getNickname());
                        i.putExtra("aim", "用于完成叮通注册及使用叮通社交等功能");
                        break;
                    case R.id.ll_phone:
                        i.putExtra("title", "手机");
                        // The phone row shows the user's username value as its content.
                        i.putExtra("content", user.getUsername());
                        i.putExtra("aim", "用于完成叮通的注册");
                        break;
                    case R.id.ll_sex:
                        i.putExtra("title", "性别");
                        i.putExtra("content", user.getSex());
                        i.putExtra("aim", "用户自行完善设置");
                        break;
                    case R.id.ll_area:
                        i.putExtra("title", "地区");
                        // Java string concatenation turns a null part into the text "null", so a
                        // missing city with province "A" yields "A null".
                        i.putExtra("content", user.getProvince() + " " + user.getCity());
                        i.putExtra("aim", "用户自行完善设置");
                        break;
                }
                // One launch after the inner switch, whichever row filled the extras.
                startActivity(i);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.light_gray);
        setContentView(R.layout.activity_info_collect_inventory);
        // The user is loaded before `initView`, so clicks never run before it is set.
        user = ((Myapplication) getApplication()).loadLoginUser();
        initView();
    }
}
