/*
 * Lists approval types fetched from the server and opens ExSetActivity for the type the user
 * picks. loadExTypes fills typeList and the main list. A second RecyclerView inside searchArea
 * shows searchResults, which is filtered in memory from typeList by title substring on every edit.
 * Focusing the input reveals searchArea; losing focus hides it, empties the text and hides the
 * keyboard. The input only takes focus again after a tap turns focusable-in-touch-mode back on.
 * searchActive lets a single item click start the settings screen and is re-armed in onResume.
 */
package com.example.dingtong.ui.work_bench.examine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.ui.work_bench.examine.ExSetActivity;
import com.example.dingtong.ui.work_bench.examine.adapter.ExApplyAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.ApplyIcon;

import app.util.DialogUtils;
import util.StringChecks;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

public class ExamineSetFragment extends Fragment {
    public View rootView;
    public RecyclerView rcList;
    public ExApplyAdapter listAdapter;
    public EditText searchInput;
    public LinearLayout searchArea;
    public RecyclerView searchList;
    public ExApplyAdapter searchAdapter;
    /**
     * parseIcons replaces this whole list. It stays empty until the request succeeds, so searches
     * find nothing before then.
     */
    public List<ApplyIcon> typeList =new ArrayList<>();
    /**
     * This same list object is handed to searchAdapter.setNewData, so the clear in
     * afterTextChanged also empties what the search list shows.
     */
    public List<ApplyIcon> searchResults =new ArrayList<>();
    public InputMethodManager inputMethodManager;
    public String keyword;
    /**
     * False from a list click until onResume runs again. onResume also sets it on first display,
     * so the first click goes through.
     */
    public boolean searchActive;

    public static ExamineSetFragment newInstance() {
        return new ExamineSetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_examine_set, container, false);


        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        searchActive=true;
    }

    public void setupSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: with titles "Leave", "Expense" and "Leave Adjust" and the keyword
                // "Leave", two entries match. contains is case-sensitive, so "leave" would match
                // none.
                keyword=editable.toString().trim();
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
                // Blank or whitespace-only input stops right after the clear, which leaves the
                // search list empty.
                if (StringChecks.isEmpty(keyword)) return;
                for (ApplyIcon e: typeList){
                    if (e.getTitle().contains(keyword)) {
                        searchResults.add(e);
                    }
                }
                searchAdapter.setNewData(searchResults);
            }
        });

    }

    /**
     * When searchArea is open, dropping focus runs the focus listener, which hides the area,
     * empties the input and hides the keyboard; the method then returns false. Otherwise it
     * returns true and changes nothing. Turning focusable-in-touch-mode off first stops the input
     * from taking focus back until it is tapped again.
     */
    public boolean handleBackPress() {
        if (searchArea.getVisibility() == View.VISIBLE) {
            searchInput.setFocusableInTouchMode(false);
            searchInput.clearFocus();
            return false;
        }else   {
            return true;
        }


    }

    public final void initViews() {
        inputMethodManager= (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchInput=rootView.findViewById(R.id.et_content);
        searchArea=rootView.findViewById(R.id.ll_search_area);
        searchList=rootView.findViewById(R.id.rc_search_list);
        rcList=rootView.findViewById(R.id.rc_list);
        rcList.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter =new ExApplyAdapter(getContext());
        // The empty view is attached only to the main list. The search list simply shows nothing
        // when no titles match.
        View view = View.inflate(getContext(),R.layout.null_view,null);
        listAdapter.setEmptyView(view);
        rcList.setAdapter(listAdapter);

        searchList.setLayoutManager(new LinearLayoutManager(getContext()));
        searchAdapter =new ExApplyAdapter(getContext());
        searchList.setAdapter(searchAdapter);

        // Runs on every view creation, so the types are fetched again whenever this view is
        // rebuilt.
        loadExTypes();


        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus==true) {
                    searchArea.setVisibility(View.VISIBLE);
                }else{
                    searchArea.setVisibility(View.GONE);
                    searchInput.setText("");
                    hideKeyboard();
                }

            }
        });
        setupSearchWatcher();
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-enables the touch focus that handleBackPress turned off. It then requests
                // focus, which opens searchArea through the focus listener, and only after that
                // shows the keyboard.
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                showKeyboard();
            }
        });

        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!searchActive) return;
                searchActive=false;
                // position indexes typeList, the same list passed to listAdapter.setNewData, so
                // rows and entries line up.
                ApplyIcon applyIcon= typeList.get(position);
                Intent intent = new Intent(getContext(), ExSetActivity.class);
                intent.putExtra("typeId",applyIcon.getId());
                intent.putExtra("title",applyIcon.getTitle());
                startActivity(intent);
            }
        });

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!searchActive) return;
                searchActive=false;
                // Here position indexes searchResults, the list behind searchAdapter, not
                // typeList.
                ApplyIcon applyIcon= searchResults.get(position);
                Intent intent = new Intent(getContext(), ExSetActivity.class);
                intent.putExtra("typeId",applyIcon.getId());
                intent.putExtra("title",applyIcon.getTitle());
                startActivity(intent);
            }
        });
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchInput,0);
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),0); //隐藏键盘
    }


    public final void loadExTypes() {
        DialogUtils.showLoadingDialog(getContext());
        HttpUtils.getWithParamsSecure("/examine/extypes/getExTypesList", null, getContext(), new ResponseCallback() {
            @Override
            public void error(String error) {
                // The error path only closes the loading dialog, and typeList keeps its previous
                // contents.
                super.error();
                DialogUtils.dismissAlertDialog();
            }

            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                JSONObject returnData= JSONObject.parseObject(json);
                String dataJson=returnData.getString("data");
                // The dialog is closed first. parseIcons is posted to the UI thread because it
                // updates the adapter.
                DialogUtils.dismissAlertDialog();
                ThreadUtils.runOnUiThread(() -> parseIcons(dataJson));
            }

            private void parseIcons(String data) {
                // Expects "data" to be a JSON array of ApplyIcon objects. A new list object
                // replaces the old typeList reference.
                typeList = JSON.parseArray(data, ApplyIcon.class);
                listAdapter.setNewData(typeList);

            }
        });

    }

}
