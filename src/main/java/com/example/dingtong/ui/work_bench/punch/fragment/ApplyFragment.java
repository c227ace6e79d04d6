/*
 * Shows five request entries: repair, leave, overtime, going out and exection. Each entry has an
 * icon fetched from a remote URL. Tapping an entry opens WorkWebViewActivity with a "path" extra
 * that names the form page for that request. A canClick flag lets only one tap through until the
 * fragment resumes again, so a double tap starts only one activity. onCreate must run before
 * onCreateView because initViews uses the ImageLoader that onCreate creates.
 */
package com.example.dingtong.ui.work_bench.punch.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.example.dingtong.ui.work_bench.WorkWebViewActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import image.ImageLoader;

public class ApplyFragment extends Fragment implements View.OnClickListener {

    public View rootView;

    public RoundedImageView repairImage,leaveImage,overTimeImage,outGoingImage,exectionImage;

    public LinearLayout llRepair,llLeave,llOverTime,llOutGoing,llExection;

    /**
     * Created in onCreate; initViews relies on it being non-null, which holds because onCreate
     * precedes onCreateView.
     */
    public ImageLoader imageLoader;
    /**
     * Defaults to false, so taps are ignored until onResume first sets it true.
     */
    public boolean canClick;

    public static ApplyFragment newInstance() {
        return new ApplyFragment();
    }
    // 初始化控件
    public final void initViews() {
        repairImage = rootView.findViewById(R.id.repair);
        leaveImage = rootView.findViewById(R.id.leave);
        overTimeImage = rootView.findViewById(R.id.over_time);
        outGoingImage = rootView.findViewById(R.id.out_going);
        exectionImage = rootView.findViewById(R.id.exection);

        llRepair = rootView.findViewById(R.id.ll_repair);
        llLeave = rootView.findViewById(R.id.ll_leave);
        llOverTime = rootView.findViewById(R.id.ll_over_time);
        llOutGoing = rootView.findViewById(R.id.ll_out_going);
        llExection = rootView.findViewById(R.id.ll_exection);
        llRepair.setOnClickListener(this);
        llLeave.setOnClickListener(this);
        llOverTime.setOnClickListener(this);
        llOutGoing.setOnClickListener(this);
        llExection.setOnClickListener(this);

        // Icons are requested every time the view is created, for example when the fragment's view
        // is rebuilt after being destroyed.
        imageLoader.load(repairImage,"https://www.company.example:88/files/445c77ad8288401f9d7e3abec78a618c.png");
        imageLoader.load(leaveImage,"https://www.company.example:88/files/5a3b01fa6aee410bb919649a69a2f21f.png");
        imageLoader.load(overTimeImage,"https://www.company.example:88/files/4afeda0fbadb45a89eabe3ca3afc44a6.png");
        imageLoader.load(outGoingImage,"https://www.company.example:88/files/cb24fc4bb446485a91843e1b6216494c.png");
        imageLoader.load(exectionImage,"https://www.company.example:88/files/528f5c9fa83841598ea702e3707ae12a.png");
    }

    /**
     * This annotation is only a lint marker and does not stop the method from running on older API
     * levels.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onClick(View view) {
        Intent it;
        // Every case repeats the same gate-then-launch steps and differs only in the path extra,
        // so a new entry needs a matching case and listener registration.
        switch(view.getId()) {
            case R.id.ll_repair:
                // The flag is cleared before launching, so a second tap that arrives before this
                // fragment pauses returns here.
                if (!canClick) return;
                canClick = false;
                it = new Intent(getContext(), WorkWebViewActivity.class);
                // The path is a relative page route passed unchanged to WorkWebViewActivity.
                it.putExtra("path","system/ownworkpunchrepairrecordAdd/index");
                startActivity(it);
                break;
            case R.id.ll_leave:
                if (!canClick) return;
                canClick = false;
                it = new Intent(getContext(), WorkWebViewActivity.class);
                it.putExtra("path","system/ownleaverecordAdd/index");
                startActivity(it);
                break;
            case R.id.ll_over_time:
                if (!canClick) return;
                canClick = false;
                it = new Intent(getContext(), WorkWebViewActivity.class);
                it.putExtra("path","system/ownovertimerecordAdd/index");
                startActivity(it);
                break;
            case R.id.ll_out_going:
                if (!canClick) return;
                canClick = false;
                it = new Intent(getContext(), WorkWebViewActivity.class);
                it.putExtra("path","system/ownoutgorecordAdd/index");
                startActivity(it);
                break;
            case R.id.ll_exection:
                if (!canClick) return;
                canClick = false;
                it = new Intent(getContext(), WorkWebViewActivity.class);
                it.putExtra("path","system/ownevectionrecordAdd/index");
                startActivity(it);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_apply, container, false);
        initViews(); // 初始化视图控件
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the taps when the user comes back, including on return from a launched form.
        canClick = true;
    }
}
