/*
 * Shows FaceFragment, LikeFragment and MessageFragment as ViewPager pages under a row of tab
 * icons, plus a delete icon. The highlighted tab follows the page both when an icon is tapped and
 * when the user swipes. The delete icon sends a backspace key to the EditText given to the
 * two-argument constructor. Tab names passed to selectTab must match its switch, and page indexes
 * must match the order in which initViews adds the fragments.
 */
package com.example.dingtong.ui.home.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.dingtong.config.BaseFragment;
import com.example.dingtong.ui.home.chat.fragments.FaceFragment;
import com.example.dingtong.ui.home.chat.fragments.LikeFragment;
import com.example.dingtong.ui.home.chat.fragments.MessageFragment;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

public class EmotiomComplateFragment extends BaseFragment implements View.OnClickListener{

    public View rootView;
    public ViewPager viewPager;
    public ImageView faceTabView;
    public ImageView likeTabView;
    public ImageView messageTabView;
    public ImageView deleteView;
    public FaceFragment faceFragment;
    public LikeFragment likeFragment;
    public MessageFragment messageFragment;
    public Context context;
    public EditText editText;

    public EmotiomComplateFragment() {
        // Required empty public constructor
    }

    /**
     * The chosen tab gets the rounded drawable and the other two are cleared. An unknown name
     * leaves all three unchanged.
     */
    public void selectTab(String tab) {
        Drawable selectedDrawable = getResources().getDrawable(R.drawable.rounded_editview);
        switch (tab){
            case "face":
                faceTabView.setBackground(selectedDrawable);
                likeTabView.setBackground(null);
                messageTabView.setBackground(null);
                break;
            case "like":
                likeTabView.setBackground(selectedDrawable);
                faceTabView.setBackground(null);
                messageTabView.setBackground(null);
                break;
            case "message":
                messageTabView.setBackground(selectedDrawable);
                likeTabView.setBackground(null);
                faceTabView.setBackground(null);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        initViews(rootView);
        afterViewsCreated();
        return rootView;
    }

    public void initViews(View rootView) {
        // Overwrites any context from the two-argument constructor with the host activity cast to
        // ChatActivity, so the host must be a ChatActivity or the cast fails.
        context = (ChatActivity) getActivity();
        faceFragment = new FaceFragment();
        likeFragment = new LikeFragment();
        messageFragment = new MessageFragment(context);
        faceTabView = rootView.findViewById(R.id.im_face);
        likeTabView = rootView.findViewById(R.id.im_like);
        messageTabView = rootView.findViewById(R.id.im_message);
        deleteView = rootView.findViewById(R.id.im_delete);
        faceTabView.setOnClickListener(this);
        likeTabView .setOnClickListener(this);
        messageTabView .setOnClickListener(this);
        deleteView .setOnClickListener(this);
        viewPager =  rootView.findViewById(R.id.vp_content);

        // List order fixes the page positions: 0 face, 1 like, 2 message, as onPageSelected and
        // onClick expect.
        List<Fragment> fragments = new ArrayList<>();
        FragmentManager fragmentManager = getChildFragmentManager();
        fragments.add(faceFragment);
        fragments.add(likeFragment);
        fragments.add(messageFragment);
        EmotionPagerAdapter adapter = new EmotionPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // With three pages, a limit of 2 keeps both other pages alive from any position.
        viewPager.setOffscreenPageLimit(2);
    }
    @Override
    public void afterViewsCreated() {

    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position){
                case 0:
                    selectTab("face");
                    break;
                case 1:
                    selectTab("like");
                    break;
                case 2:
                    selectTab("message");
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.im_face:
                selectTab("face");
                // When the page actually changes, setCurrentItem also fires onPageSelected, which
                // selects the same tab again.
                viewPager.setCurrentItem(0);
                break;
            case R.id.im_like:
                selectTab("like");
                viewPager.setCurrentItem(1);
                break;
            case R.id.im_message:
                selectTab("message");
                viewPager.setCurrentItem(2);
                break;
            case R.id.im_delete:
                if(editText == null)
                    return;
                // Only a key-down DEL is sent, and the EditText treats it as a backspace before
                // the cursor or over the selection.
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL));
                break;
        }
    }

    /**
     * faceFragment is created in initViews, so call this only after onCreateView has run.
     */
    public void refreshFaces(){
        faceFragment.loadRecentFaces();
    }

    /**
     * When the system recreates this fragment it uses the empty constructor, so editText is then
     * null and the delete icon does nothing.
     */
    @SuppressLint("ValidFragment")
    public EmotiomComplateFragment(Context context, EditText editView) {
        this.context = context;
        this.editText= editView;
    }
}
