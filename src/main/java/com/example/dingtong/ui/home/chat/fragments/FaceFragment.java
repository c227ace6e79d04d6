/*
 * Shows an emoji picker tab: a strip of recently used faces from the used_face table sits above a
 * grid of every face FaceEmojiMap holds for faceType 0, all inside one ScrollView. initViews
 * creates the title and container views, takes the shared database, fills the recent strip with
 * loadRecentFaces and then assembles the page with buildLayout. Both grids come from
 * createFaceGrid, which lays faces out in seven columns and hands taps to the FaceInputHelper
 * listener for the same face type.
 */
package com.example.dingtong.ui.home.chat.fragments;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.dingtong.Myapplication;
import com.example.dingtong.ui.home.chat.ImageResAdapter;
import com.kwad.sdk.R;

import app.util.FaceEmojiMap;
import app.util.FaceInputHelper;
import app.util.ScreenUtil;

import app.view.EmojiGridView;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class FaceFragment extends Fragment {

    public ScrollView scrollView;
    public TextView recentTitle;
    public LinearLayout recentContainer;

    public SQLiteDatabase db;

    public int faceType;

    public View view;

    public FaceFragment() {
        // Required empty public constructor
    }



    /**
     * Builds a seven-column grid of the given face strings with a fixed width and height.
     * verticalPadding serves as both the outer padding and the gap between columns, while rows are
     * 5 px apart; imageWidth is passed on to ImageResAdapter.
     */
    public final EmojiGridView createFaceGrid(List<String> data, int width, int verticalPadding, int imageWidth, int height) {
        EmojiGridView gridView = new EmojiGridView(getActivity());
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(7);
        gridView.setPadding(verticalPadding, verticalPadding, verticalPadding, verticalPadding);
        gridView.setHorizontalSpacing(verticalPadding);
        gridView.setVerticalSpacing(5);
        ViewGroup.LayoutParams faceGridLayoutParams = new ViewGroup.LayoutParams(width, height);
        gridView.setLayoutParams(faceGridLayoutParams);
        ImageResAdapter adapter = new ImageResAdapter(getActivity(), data, imageWidth,faceType);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(FaceInputHelper.getInstance(getActivity()).createFaceClickListener(faceType));
        return gridView;
    }

    @SuppressLint("ResourceAsColor")
    public void buildLayout() {
        if (view == null)
            return;
        int eWidth = ScreenUtil.getScreenWidth(getActivity());
        int spacing = ScreenUtil.dpToPx(getActivity(), 12.0F);
        // Seven columns need eight gaps: two padding edges and six between columns. For example, a
        // 1080 px screen with spacing 36 px gives (1080 - 288) / 7 = 113 px per face.
        int imageWidth = (eWidth - 8 * spacing) / 7;


        // Three face rows plus six spacings: with the numbers above, 113 * 3 + 6 * 36 = 555 px.
        int height = imageWidth * 3 + 6 * spacing;

        List<String> list = new ArrayList<>();
        for (String currentFace : FaceEmojiMap.getFaces(faceType).keySet()) {
            list.add(currentFace);
        }

        EmojiGridView currentFaceGrid = createFaceGrid(list, eWidth, spacing, imageWidth, height);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.addView(currentFaceGrid);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout totalLinearLayout = new LinearLayout(getActivity());
        totalLinearLayout.setOrientation(LinearLayout.VERTICAL);


        // One params object with weight 19 is shared by both section titles.
        LinearLayout.LayoutParams tlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 19.0F);
        recentTitle.setText("\u6700\u8fd1\u4f7f\u7528");
        recentTitle.setPadding(50, 20, 0, 0);
        recentTitle.setLayoutParams(tlayoutParams);
        recentTitle.setTextColor(getResources().getColor(R.color.black));

        TextView textView = new TextView(getActivity());
        textView.setPadding(50, 0, 0, 0);
        textView.setText("\u6240\u6709\u8868\u60c5");
        textView.setLayoutParams(tlayoutParams);
        textView.setTextColor(getResources().getColor(R.color.black));

        totalLinearLayout.addView(recentTitle);
        totalLinearLayout.addView(recentContainer);
        totalLinearLayout.addView(textView);
        totalLinearLayout.addView(linearLayout);

        scrollView.addView(totalLinearLayout);
    }


    public void loadRecentFaces() {
        if (view == null)
            return;
        int eWidth = ScreenUtil.getScreenWidth(getActivity());
        int spacing = ScreenUtil.dpToPx(getActivity(), 12.0F);
        int imageWidth = (eWidth - 8 * spacing) / 7;

        int height = imageWidth * 3 + 6 * spacing;

        List<String> faceChars = new ArrayList<>();

        // Rows for user_id "1", newest id first; column index 2 holds the face string.
        Cursor query = db.query("used_face", null, "user_id = ?", new String[]{"1"}, null, null, "id desc");
        // The title hides only when there are no rows at all, since getCount counts every matching
        // row and not just the seven shown.
        if (query.getCount()>0){
            recentTitle.setVisibility(View.VISIBLE);
        }else{
            recentTitle.setVisibility(View.GONE);
        }
        // at most 7 recently used faces are shown
        while (query.moveToNext()){
            faceChars.add(query.getString(2));
            if (faceChars.size()==7){
                // On the seventh face the grid is built here and the loop stops, leaving later
                // rows unread.
                EmojiGridView faceGrid = createFaceGrid(faceChars, eWidth, spacing, imageWidth, height);
                // removeAllViews keeps a repeated call from stacking grids in the container.
                recentContainer.removeAllViews();
                recentContainer.addView(faceGrid);
                break;
            }
        }
        query.close();
        // Fewer than seven rows, including none, are handled here, so the container ends with
        // exactly one grid either way; with zero rows it holds an empty grid.
        if (faceChars.size()<7) {
            {
                EmojiGridView faceGrid = createFaceGrid(faceChars, eWidth, spacing, imageWidth, height);
                recentContainer.removeAllViews();
                recentContainer.addView(faceGrid);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         view = inflater.inflate(dingtong.saichuang.R.layout.fragment_face, container, false);

        initViews(view);
        return view;
    }

    public void initViews(View _mView) {
        scrollView = _mView.findViewById(com.lannodor.R.id.scrollView);
        recentTitle = new TextView(getActivity());
        recentContainer = new LinearLayout(getActivity());

        faceType = 0;

        Myapplication app = (Myapplication)getActivity().getApplication();
        // The database comes from the application's static writeDb and must be open before
        // loadRecentFaces queries it.
        db = Myapplication.writeDb;

        // The recent strip is filled before buildLayout adds recentContainer to the page.
        loadRecentFaces();
        buildLayout();
    }
}
