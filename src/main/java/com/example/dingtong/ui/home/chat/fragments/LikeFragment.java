/*
 * Shows a tab of twenty built-in sticker images in a four-column grid inside a ScrollView; tapping
 * one sends it through the hosting ChatActivity. onCreateView inflates the layout and calls
 * initViews, which fills imageIds once and then builds the page with showGrid. The grid adapter
 * gets the drawable resource ids, and the click handler sends the tapped id as the message
 * content.
 */
package com.example.dingtong.ui.home.chat.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.ui.home.chat.GifResAdapter;

import app.util.ScreenUtil;

import dingtong.saichuang.R;

import app.view.EmojiGridView;

import java.util.ArrayList;
import java.util.List;

public class LikeFragment extends Fragment {


    public View view;
    public ScrollView scrollView;
    public List<Integer> imageIds = new ArrayList<>();

    public ChatActivity chatActivity;

    /**
     * Unlike the face grid, rows here are verticalPadding apart, matching the gap between columns.
     */
    public final EmojiGridView createImageGrid(List<Integer> data, int width, int verticalPadding, int imageWidth, int height) {
        EmojiGridView gridView = new EmojiGridView(getActivity());
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(4);
        gridView.setPadding(verticalPadding, verticalPadding, verticalPadding, verticalPadding);
        gridView.setHorizontalSpacing(verticalPadding);
        gridView.setVerticalSpacing(verticalPadding);
        ViewGroup.LayoutParams faceGridLayoutParams = new ViewGroup.LayoutParams(width, height);
        gridView.setLayoutParams(faceGridLayoutParams);
        GifResAdapter adapter = new GifResAdapter(getActivity(), data, imageWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends an "emo" message whose content is the drawable resource id as a decimal
                // string. The list used here is the one the adapter shows, so position maps
                // straight to its id.
                chatActivity.sendMessage2("emo", data.get(position).toString(), null);
            }
        });
        return gridView;
    }

    @SuppressLint("ResourceAsColor")
    public void showGrid() {
        if (view == null)
            return;
        int eWidth = ScreenUtil.getScreenWidth(getActivity());
        int spacing = ScreenUtil.dpToPx(getActivity(), 12.0F);
        // The screen width less eight spacings is split across four columns. For example, a 1080
        // px screen with spacing 36 px gives (1080 - 288) / 4 = 198 px per image.
        int imageWidth = (eWidth - 4 * 2 * spacing) / 4;


        // Fixed grid height of three image rows plus six spacings: 198 * 3 + 216 = 810 px with the
        // numbers above.
        int height = imageWidth*3+ 6 *spacing;

        EmojiGridView emojiGridView = createImageGrid(imageIds, eWidth, spacing, imageWidth, height);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.addView(emojiGridView);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout totalLinearLayout = new LinearLayout(getActivity());
        totalLinearLayout.setOrientation(LinearLayout.VERTICAL);


        LinearLayout.LayoutParams tlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 19.0F);


        totalLinearLayout.addView(linearLayout);

        // A ScrollView takes one direct child, so showGrid should run once per inflated view.
        scrollView.addView(totalLinearLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_like, container, false);

        initViews();
        return view;
    }

    /**
     * Appends the twenty sticker drawables a0 to a19 in order, so grid position n maps to drawable
     * a followed by n.
     */
    public void initImageIds(){
        imageIds.add(R.drawable.a0);
        imageIds.add(R.drawable.a1);
        imageIds.add(R.drawable.a2);
        imageIds.add(R.drawable.a3);
        imageIds.add(R.drawable.a4);
        imageIds.add(R.drawable.a5);
        imageIds.add(R.drawable.a6);
        imageIds.add(R.drawable.a7);
        imageIds.add(R.drawable.a8);
        imageIds.add(R.drawable.a9);
        imageIds.add(R.drawable.a10);
        imageIds.add(R.drawable.a11);
        imageIds.add(R.drawable.a12);
        imageIds.add(R.drawable.a13);
        imageIds.add(R.drawable.a14);
        imageIds.add(R.drawable.a15);
        imageIds.add(R.drawable.a16);
        imageIds.add(R.drawable.a17);
        imageIds.add(R.drawable.a18);
        imageIds.add(R.drawable.a19);
    }

    public void initViews() {
        // The fragment must be hosted by a ChatActivity, or this cast throws ClassCastException.
        chatActivity = (ChatActivity) getActivity();
        scrollView = view.findViewById(com.lannodor.R.id.scrollView);
        // imageIds lives on the fragment instance and outlives its view, so the empty check stops
        // a recreated view from appending the twenty ids a second time.
        if (imageIds.isEmpty())
            initImageIds();
        showGrid();
    }
}
