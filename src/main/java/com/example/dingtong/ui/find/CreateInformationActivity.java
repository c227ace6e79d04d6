/*
 * Turns a video handed in by the launching screen into a publishable post. It re-encodes the
 * source to a fixed output file at a size chosen from the source's orientation. It then lets the
 * user add a description, subject tags, a location and a visibility setting. Saving runs three
 * chained requests: the video upload, then the poster-image upload, then the post itself. Each
 * success callback starts the next request, and the last one returns a Video JSON to the caller
 * with result code 67 and closes the screen. The `information` object is shared state, filled in
 * by the permission dialog, the results from the location and contact-choice screens, and the save
 * handler.
 */
package com.example.dingtong.ui.find;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.ProgressBarView;
import com.example.dingtong.config.REditText;
import com.example.dingtong.entity.Video;
import com.example.dingtong.find.Information;
import com.example.dingtong.find.Subject;
import com.example.dingtong.home.entity.Location;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.ui.find.adapter.SubjectAdapter;
import com.example.dingtong.ui.find.position.PositionActivity;
import com.example.dingtong.ui.home.chat.VideoPlayActivity;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.VideoFrameHelper;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.lannodor.core.TrinityCore;
import com.lannodor.editor.VideoExport;
import com.lannodor.editor.VideoExportInfo;
import com.lannodor.listener.OnExportListener;

import dingtong.saichuang.R;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.ItemClickListener;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import app.view.InputLengthFilter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.ProgressListener;

import com.google.gson.reflect.TypeToken;

import math.MathUtil;

public class CreateInformationActivity extends AppCompatActivity implements View.OnClickListener, ItemClickListener<Subject>, BaseQuickAdapter.RequestLoadMoreListener, ProgressListener {

    /**
     * Raw duration string as returned by the metadata retriever; it is parsed into videoLength.
     */
    private String videoDuration = "";//时长(毫秒)
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Rotation in degrees from the source metadata; 90 or 270 forces a portrait output size in
     * computeOutputSize.
     */
    private int videoRotation = 0;
    /**
     * Duration in seconds, derived from videoDuration; it is reset to 0 when the metadata can't be
     * read.
     */
    private Double videoLength = 0d;
    ImageView playIcon;
    /**
     * Starts empty; onCreate sets it to the export output file, and playback, upload and poster
     * extraction all read that path.
     */
    String videoPath = "";
    private static final String IMAGE_CACHE_DIR = Environment.getExternalStoragePublicDirectory("Android").toString() + "/data/dingtong.saichuang/cache/image-cache";
    private String cachePath;
    private REditText descriptionEdit;
    private EditText subjectEdit;
    private SubjectAdapter subjectAdapter;
    private RecyclerView recyclerView;
    private FlexboxLayout subjectTagsLayout;
    /**
     * Subjects chosen as tags, in the same order as the child views of subjectTagsLayout, so index
     * i in this list matches child i of the layout; the remove handler in onItemClick relies on
     * this.
     */
    private List<Subject> selectedSubjects;
    private ProgressBarView exportProgressView;
    private FrameLayout playContainer;
    private ImageView posterView;
    private AlertDialog loadingDialog;
    private ImageView backButton;
    private TextView saveText;
    private String description;
    private LinearLayoutManager layoutManager;
    /**
     * Search results accumulated across pages; cleared whenever the search text changes, then
     * appended to by each loadSubjects response.
     */
    private List<Subject> subjectResults;
    /**
     * One-based page number sent as "page"; reset to 1 on each new keyword and advanced by
     * onLoadMoreRequested.
     */
    private int currentPage;
    /**
     * Total number of matching subjects reported by the server; set from the first successful
     * response and compared against the adapter size to stop paging.
     */
    private Long total;
    private String keyword;
    /**
     * Reused request body for subject search: "limit" is fixed in onCreate, while "page" and
     * "title" are overwritten on every loadSubjects call.
     */
    private Map<String, Object> requestParams;
    private Intent positionIntent;
    /**
     * Guard against opening the same child screen twice: set false when a screen is launched and
     * set true again in onResume.
     */
    boolean clickEnabled;
    private LoginUser loginUser;
    private TextView addressText;
    /**
     * The post under construction; permission, location, text, size, subject and file fields are
     * set on it step by step before it is serialized in submitInformation.
     */
    private Information information;
    /**
     * Export dimensions chosen by computeOutputSize; they are also sent as the post's width and
     * height.
     */
    private int outputWidth;
    private int outputHeight;
    private VideoExport videoExport;
    private BottomSheetDialog permissionDialog;
    private TextView permissionText;
    private Myapplication app;
    private LinearLayout permissionLayout;
    private ImageView openSelectIcon;
    private TextView noPermissionText;
    private ImageView noSelectIcon;
    private TextView partPermissionText;
    private ImageView friendSelectIcon;
    private ImageView partSelectIcon;
    private ImageView privateSelectIcon;
    private TextView loadingText;
    private LinearLayout positionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_information);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);

        app = (Myapplication) getApplication();
        loginUser = app.loadLoginUser();

        String sourcePath = getIntent().getStringExtra("videoPath");
        // Must run before the VideoExportInfo below is built, because it is what sets outputWidth
        // and outputHeight.
        computeOutputSize(sourcePath);


        // Fixed output location, so every run of this screen writes over the same export.mp4.
        String outputDirectory = "/sdcard/Android/data/dingtong.saichuang/cache/output";
        FileUtils.createOrExistsDir(outputDirectory);
        videoPath = outputDirectory + "/export.mp4";

        VideoExportInfo videoExportInfo = new VideoExportInfo(videoPath);
        videoExportInfo.setWidth(outputWidth);
        videoExportInfo.setHeight(outputHeight);

        // The export starts as soon as the screen is created; its progress and result arrive
        // through the listener below.
        videoExport = TrinityCore.INSTANCE.createExport(this);
        videoExport.export(videoExportInfo, new OnExportListener() {
            @Override
            public void onExportCanceled() {
                // Removes the partly written output; onDestroy cancels the export when the screen
                // closes.
                FileUtils.delete(CreateInformationActivity.this.videoPath);
            }

            @Override
            public void onExportComplete() {
                // Playback is wired to the container only here, so tapping the preview before the
                // export finishes does nothing.
                exportProgressView.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                try {
                    // The preview poster is taken from the exported file; if reading the frame
                    // fails, the poster stays empty and the play area still works.
                    Bitmap bitmap = VideoFrameHelper.getInstance().getVideoFrame(CreateInformationActivity.this.videoPath);
                    posterView.setImageBitmap(bitmap);
                } catch (IOException e) {
                }
                playContainer.setOnClickListener(CreateInformationActivity.this);
            }

            @Override
            public void onExportFailed(int e) {
                System.out.println("aaaaa"+e);
                // Disabling the save button prevents publishing when there is no valid exported
                // file.
                exportProgressView.setVisibility(View.GONE);
                saveText.setEnabled(false);
                ToastUtils.show(CreateInformationActivity.this, "视频处理失败");
            }

            @Override
            public void onExportProgress(float v) {
                // Progress is turned into a rounded-up whole percent, for example v = 0.423 gives
                // 42.3 and then 43, shown as "43%".
                int progress = (int) Math.ceil(MathUtil.multiply(v, 100.0));
                exportProgressView.update(progress, progress + "%");
            }
        });
        information = new Information();
        // Type 0 is the "public" option in the permission dialog, so new posts start as public.
        information.setPermissionType(0);
        selectedSubjects = new ArrayList<>();
        subjectResults = new ArrayList<>();
        requestParams = new HashMap<>();
        // Page size for subject search; onLoadMoreRequested assumes pages of this size accumulate
        // into the adapter.
        requestParams.put("limit", 18);
        currentPage = 1;
        // The dialog is built before any click can reach showPermissionDialog or
        // setPermissionType2, both of which use its icon and label fields.
        initPermissionDialog();

        initView();
    }
    /**
     * Last step of the publish chain, called after both uploads have filled in content and poster.
     * On success it takes the new id from the response and builds a Video from the post, the
     * server id and the logged-in user's profile. It hands that Video back to the caller as JSON
     * so the new post can be shown without another request.
     */
    public void submitInformation(Information information) {
        String json = new Gson().toJson(information);
        HttpUtils.postJsonString("/find/information/addInformation", json, CreateInformationActivity.this, new ResponseCallback(CreateInformationActivity.this) {
            @Override
            public void error() {
                super.error();
                // On failure the loading dialog is closed so the user can try saving again.
                loadingDialog.dismiss();
                FileUtils.delete(cachePath);
            }
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                information.setId(jsonObject.getInteger("id"));
                Video video = new Video();
                video.setId(information.getId());
                video.setUrl(information.getContent());
                video.setCoverUrl(information.getPoster());
                video.setAvatar(loginUser.getAvater());
                video.setFocusFlag(information.getFocusFlag());
                // The like flag is a number in Information and a boolean in Video; only 1 counts
                // as liked.
                video.setLikeFlag(information.getLike() == 1 ? true : false);
                video.setLikeNum(information.getUpNumber());
                video.setCommentNum(information.getCommentNumber());
                video.setShareNum(information.getForwardNumber());
                video.setNickname(loginUser.getNickname());
                video.setWidth(information.getWidth());
                video.setHeight(information.getHeight());
                video.setDescription(information.getRemark());
                video.setUserId(loginUser.getId());

                Intent intent = new Intent();
                intent.putExtra("video", new Gson().toJson(video));

                loadingDialog.dismiss();
                FileUtils.delete(cachePath);
                // Result code 67 with the "video" extra is what the calling screen receives on
                // success.
                CreateInformationActivity.this.setResult(67, intent);
                CreateInformationActivity.this.finish();
            }
        });
    }

    /**
     * Sends a subject to the server; the callback overrides nothing, so the response is not used
     * here.
     */
    public void submitSubject(Subject subject) {
        String json = new Gson().toJson(subject);
        HttpUtils.postJsonString("/find/subject/addSubject", json, CreateInformationActivity.this, new ResponseCallback() {
        });
    }

    /**
     * Every edit of the subject search box restarts the search. It resets to page 1, empties the
     * result list and the adapter, and requests the first page for the trimmed text. Clearing the
     * text on focus loss also fires this watcher, which reloads the list with an empty keyword.
     */
    public void setupSearchWatcher() {
        subjectEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = subjectEdit.getText().toString().trim();
                currentPage = 1;
                subjectResults.clear();
                subjectAdapter.notifyDataSetChanged();
                loadSubjects(keyword);
            }
        });
    }

    /**
     * Requests one page of subjects whose title matches the keyword, using currentPage and the
     * shared requestParams. Results are appended to subjectResults so that load-more pages
     * accumulate; the callers clear the list first when a new search starts.
     */
    public void loadSubjects(String keyword) {
        requestParams.put("page", currentPage);
        requestParams.put("title", keyword);
        HttpUtils.postJsonObjects("/find/subject/subjectList", requestParams, CreateInformationActivity.this, new ResponseCallback(CreateInformationActivity.this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject object = JSON.parseObject(response);
                String data = null;
                // A response that can't be parsed or has no "data" field leaves the list and total
                // unchanged.
                if (object != null) {
                    data = object.getString("data");
                }
                if (data != null) {
                    total = object.getLong("total");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Subject>>() {
                    }.getType();
                    // Gson needs the TypeToken to know the element type of the list; each page is
                    // appended rather than replacing earlier ones.
                    subjectResults.addAll(gson.fromJson(data, type));
                    if (subjectResults.size() > 0

                    ) {
                        // The adapter is updated on the main thread because view updates must
                        // happen there; the list is only pushed when it holds at least one
                        // subject.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                subjectAdapter.setNewData(subjectResults);
                            }
                        });

                    }
                }
            }
        });
    }
    /**
     * Chooses the export size from the source metadata. Rotation 90 or 270 always gives 720x1280
     * portrait, because such footage plays upright as portrait. Otherwise the stored shape
     * decides: 1920x1080 gives 1280x720, 1080x1080 gives 720x720 and 1080x1920 gives 720x1280. A
     * rotation of 180 is handled like 0.
     */
    private void computeOutputSize(String path) {
        readVideoMetadata(path);
        if (videoRotation == 90 || videoRotation == 270) {
            outputWidth = 720;
            outputHeight = 1280;
        } else {
            if (videoWidth > videoHeight) {
                outputWidth = 1280;
                outputHeight = 720;
            } else if (videoWidth == videoHeight) {
                outputWidth = 720;
                outputHeight = 720;
            } else {
                outputWidth = 720;
                outputHeight = 1280;
            }
        }
    }

    //获取视频参数
    public void readVideoMetadata(String videoPath) {
        // Any failure ends the screen with an error toast and sets videoLength to 0. Causes
        // include a path the retriever can't open and a missing metadata key, since a null value
        // fails number parsing. In that case width, height and rotation keep whatever was parsed
        // before the failure.
        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(videoPath);
            videoDuration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒);
            Integer.valueOf(videoWidth = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            Integer.valueOf(videoHeight = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            Integer.valueOf(videoRotation = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));

            // Milliseconds to seconds, for example "12345" gives 12.345.
            videoLength = Double.parseDouble(videoDuration) / 1000;//时长(秒)
        } catch (Exception e) {
            e.printStackTrace();
            videoLength = 0d;
            finish();
            Toast.makeText(CreateInformationActivity.this, "异常错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the tapped search result as a removable tag unless a subject with the same sId is
     * already selected. The tag view is inflated before the check, and duplicates are simply not
     * attached. Selecting a subject also closes the search by dropping focus from the search box.
     */
    @Override
    public void onItemClick(View view, int position, Subject subject) {
        View tagView = View.inflate(this, R.layout.item_subject_tag, null);
        TextView textView = tagView.findViewById(R.id.tv_title);
        ImageView cancel = tagView.findViewById(R.id.iv_cancel);
        textView.setText(subject.getTitle());
        boolean exist = false;
        for (Subject s : selectedSubjects) {
            if (subject.getsId().equals(s.getsId())) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            selectedSubjects.add(subject);
            // Gson leaves null fields out by default, so clearing createTime keeps it out of the
            // JSON sent with the subject and the post.
            subject.setCreateTime(null);
            subjectTagsLayout.addView(tagView);
            // The remove handler finds the subject by sId and removes the list entry and the tag
            // view at the same index, which keeps list order and child order aligned.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < selectedSubjects.size(); i++) {
                        if (selectedSubjects.get(i).getsId().equals(subject.getsId())) {
                            selectedSubjects.remove(i);
                            subjectTagsLayout.removeViewAt(i);
                        }
                    }
                }
            });
            // Only subjects whose exist flag is 1 are sent to the server when selected.
            if (subject.getExist() == 1) {
                submitSubject(subject);
            }
        }
        // Dropping focus triggers the focus listener from initView, which hides the result list
        // and clears the search text.
        subjectEdit.setFocusableInTouchMode(false);
        subjectEdit.clearFocus();
    }

    private void showPermissionDialog() {
        // The dialog is built lazily if needed; the selection marks are refreshed after showing so
        // they match the post's current permission type.
        if (permissionDialog == null) {
            initPermissionDialog();
        }
        permissionDialog.show();
        refreshPermissionViews(information.getPermissionType());
    }

    /**
     * Builds the bottom-sheet visibility picker. Its five option rows route to this activity's
     * onClick, and their check icons and the two count labels are kept in fields. Both
     * refreshPermissionViews and setPermissionType2 update those fields.
     */
    private void initPermissionDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_permission_set, null);
        permissionDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        permissionDialog.setContentView(dialogView);
        permissionDialog.setCanceledOnTouchOutside(true);

        noPermissionText = dialogView.findViewById(R.id.tv_no);
        partPermissionText = dialogView.findViewById(R.id.tv_part);

        LinearLayout openPermission = dialogView.findViewById(R.id.ll_open);
        openPermission.setOnClickListener(this);
        LinearLayout noPermission = dialogView.findViewById(R.id.ll_no);
        noPermission.setOnClickListener(this);
        LinearLayout friendPermission = dialogView.findViewById(R.id.ll_friend);
        friendPermission.setOnClickListener(this);
        LinearLayout partPermission = dialogView.findViewById(R.id.ll_part);
        partPermission.setOnClickListener(this);
        LinearLayout privatePermission = dialogView.findViewById(R.id.ll_private);
        privatePermission.setOnClickListener(this);
        openSelectIcon = dialogView.findViewById(R.id.im_open_select);
        noSelectIcon = dialogView.findViewById(R.id.im_no_select);
        friendSelectIcon = dialogView.findViewById(R.id.im_friend_select);
        partSelectIcon = dialogView.findViewById(R.id.im_part_select);
        privateSelectIcon = dialogView.findViewById(R.id.im_private_select);
    }

    /**
     * Marks only the option matching permissionType in the dialog, after hiding every check icon
     * and resetting both count labels. Types 1 and 3 add the number of chosen users to their
     * label, for example three permission ids give "-3人". A type outside 0 to 4 leaves every
     * option unmarked.
     */
    private void refreshPermissionViews(int permissionType) {
        openSelectIcon.setVisibility(View.GONE);
        noSelectIcon.setVisibility(View.GONE);
        friendSelectIcon.setVisibility(View.GONE);
        partSelectIcon.setVisibility(View.GONE);
        privateSelectIcon.setVisibility(View.GONE);
        noPermissionText.setText("不给谁看");
        partPermissionText.setText("部分可见");
        switch (permissionType) {
            case 0:
                openSelectIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (information.getPermissionIds() != null && information.getPermissionIds().size() > 0) {
                    noPermissionText.setText("不给谁看-" + information.getPermissionIds().size() + "人");
                } else {
                    noPermissionText.setText("不给谁看");
                }
                noSelectIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                friendSelectIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (information.getPermissionIds() != null && information.getPermissionIds().size() > 0) {
                    partPermissionText.setText("部分可见-" + information.getPermissionIds().size() + "人");
                } else {
                    partPermissionText.setText("部分可见");
                }
                partSelectIcon.setVisibility(View.VISIBLE);
                break;
            case 4:
                privateSelectIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Looks up the screen's views and wires their listeners, then starts the subject search with
     * an unfiltered first page.
     */
    private void initView() {
        exportProgressView = findViewById(R.id.video_progress);
        playIcon = findViewById(R.id.iv_paly);
        permissionText = findViewById(R.id.tv_permission);
        subjectTagsLayout = findViewById(R.id.flb_subjects);
        recyclerView = findViewById(R.id.recy_list);
        posterView = findViewById(R.id.im_poster);
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        saveText = findViewById(R.id.tv_save);
        saveText.setOnClickListener(this);
        playContainer = findViewById(R.id.fl_play);
        positionLayout = findViewById(R.id.ll_position);
        positionLayout.setOnClickListener(this);
        // The onClick case for the permission row uses this same resource id from the other R
        // class, so the two must stay in step.
        permissionLayout = findViewById(com.kc.openset.R.id.ll_permission);
        permissionLayout.setOnClickListener(this);
        descriptionEdit = findViewById(R.id.et_data);
        // The description is limited to 200 units by InputLengthFilter.
        descriptionEdit.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});
        addressText = findViewById(R.id.tv_address);
        layoutManager = new LinearLayoutManager(this);
        subjectAdapter = new SubjectAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(subjectAdapter);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        subjectAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setOnClickListener(this);
        subjectEdit = findViewById(R.id.et_subject);
        // Touch handling decides when the search box takes focus. Any action other than ACTION_UP
        // makes it focusable and requests focus, which shows the result list. It returns false so
        // the EditText still handles the touch normally.
        subjectEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of the compound drawables is the right-hand one. A lift counts as a
                    // tap on it when x is past width minus right padding minus the drawable width;
                    // for example width 600, padding 20 and drawable 40 means x > 540.
                    Drawable drawable = subjectEdit.getCompoundDrawables()[2];
                    //如果不是按下X按钮，不再处理
                    if (event.getX() > subjectEdit.getWidth()
                            - subjectEdit.getPaddingRight()
                            - drawable.getIntrinsicWidth()) {
                        // Tapping the right-hand icon drops focus, which hides the list and clears
                        // the text through the focus listener.
                        if (subjectEdit.isFocusable()) {
                            subjectEdit.setFocusableInTouchMode(false);
                            subjectEdit.clearFocus();
                        }
                    }
                } else {
                    subjectEdit.setFocusableInTouchMode(true);
                    subjectEdit.requestFocus();
                }
                return false;
            }
        });
        subjectEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                // The result list is visible only while the search box has focus; losing focus
                // also empties the box, and the watcher then reloads the list without a filter.
                if (isFocused) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    subjectEdit.setText("");


                }
            }
        });
        setupSearchWatcher();
        // A null keyword is sent as the "title" of the first request.
        loadSubjects(null);
    }

    /**
     * Shows the non-cancelable loading dialog used during publishing; a new one is created on each
     * save. Its text view is kept in loadingText so onProgress can show the upload percent, and
     * every success or error path of the publish chain dismisses it.
     */
    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateInformationActivity.this);
        View view = View.inflate(CreateInformationActivity.this, R.layout.load_dialog, null);
        loadingText = view.findViewById(R.id.tv_tips);
        loadingText.setText("加载中");
        builder.setCancelable(false);
        builder.setView(view);
        loadingDialog = builder.show();
        //设置对话框的大小
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140f), DensityUtil.dp2px(140f));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        // The back, play, location, permission and save controls, plus the dialog's five option
        // rows, all arrive here. Rows that open other screens are gated by clickEnabled so that a
        // double tap launches only one screen.
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            // This listener is only attached once the export completes.
            case R.id.fl_play:
                if (!clickEnabled) {
                    return;
                }
                clickEnabled = false;
                Intent intent = new Intent(this, VideoPlayActivity.class);
                intent.putExtra("videoPath", videoPath);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.ll_position:
                if (!clickEnabled) {
                    return;
                }
                clickEnabled = false;
                // The chosen location comes back through onActivityResult with request code 999.
                positionIntent = new Intent(this, PositionActivity.class);
                startActivityForResult(positionIntent, 999);
                break;
            case com.kc.openset.R.id.ll_permission:
                showPermissionDialog();
                break;
            case R.id.ll_open:
                setPermissionType2(0);
                break;
            // Both "hide from" and "visible to some" open the contact picker, with type 7 or 8.
            // The current post is passed as JSON, and the edited post comes back under request
            // code 998.
            case R.id.ll_no:
            case R.id.ll_part:
                if (!clickEnabled) {
                    return;
                }
                clickEnabled = false;
                Intent userIntent = new Intent(this, MailChoiceActivity.class);
                userIntent.putExtra("type", v.getId() == R.id.ll_no ? 7 : 8);
                userIntent.putExtra("information", new Gson().toJson(information));
                startActivityForResult(userIntent, 998);
                break;
            case R.id.ll_friend:
                setPermissionType2(2);
                break;
            case R.id.ll_private:
                setPermissionType2(4);
                break;
            // Publishing needs real-name verification (flag 1) and either a description or at
            // least one subject. The post is then filled in and the chain starts: this video
            // upload, then uploadPosterImage, then submitInformation.
            case R.id.tv_save:
                if (loginUser.getRealNameAuthe() != 1) {
                    DialogUtils.showViolationNoticeWithText("实名认证", "尊敬的用户您好，发布资讯功能，需实名认证才能使用,详情请查看《星河社区规范》，是否立即认证？", this);
                    return;
                }
                description = descriptionEdit.getText().toString();
                if (StringUtils.isEmpty(description) && selectedSubjects.size() == 0) {
                    ToastUtils.show(this, "给视频添加描述或者话题");
                    return;
                }
                information.setUserId(loginUser.getId());
                information.setType("video");
                information.setRemark(description);
                information.setWidth(outputWidth);
                information.setHeight(outputHeight);
                information.setSubjectList(selectedSubjects);
                showDialog();
                String videoPath = CreateInformationActivity.this.videoPath;


                // Upload progress is reported to this activity's onProgress, which updates the
                // loading dialog text.
                HttpUtils.uploadFileWithProgress("/file-manager/uploadVideo",
                        new File(videoPath), CreateInformationActivity.this,
                        CreateInformationActivity.this, new ResponseCallback() {
                            @Override
                            public void error() {
                                super.error();
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void myRespones(String response) {
                                super.myRespones(response);
                                JSONObject jsonObject = JSON.parseObject(response);
                                // The server's "filePath" for the uploaded video becomes the post
                                // content; a poster frame is then extracted from the exported file
                                // and uploaded.
                                String data = jsonObject.getString("filePath");
                                information.setContent(data);
                                String posterPath = VideoFrameHelper.extractVideoPoster(CreateInformationActivity.this.videoPath);
                                uploadPosterImage(posterPath);

                            }
                        });
                break;

        }
    }

    /**
     * Applies a visibility choice. It closes the dialog, stores the type on the post and updates
     * the dialog marks the same way refreshPermissionViews does. It also sets the summary text on
     * the main screen's permission row. In this file types 0, 2 and 4 come straight from the
     * dialog rows, while 1 and 3 arrive only through the contact-picker result.
     */
    private void setPermissionType2(int type) {
        permissionDialog.dismiss();
        information.setPermissionType(type);
        openSelectIcon.setVisibility(View.GONE);
        noSelectIcon.setVisibility(View.GONE);
        friendSelectIcon.setVisibility(View.GONE);
        partSelectIcon.setVisibility(View.GONE);
        privateSelectIcon.setVisibility(View.GONE);
        noPermissionText.setText("不给谁看");
        partPermissionText.setText("部分可见");
        switch (type) {
            case 0:
                openSelectIcon.setVisibility(View.VISIBLE);
                permissionText.setText("权限设置-公开");
                break;
            case 1:
                if (information.getPermissionIds() != null && information.getPermissionIds().size() > 0) {
                    noPermissionText.setText("不给谁看-" + information.getPermissionIds().size() + "人");
                    permissionText.setText("权限设置-不给谁看-" + information.getPermissionIds().size() + "人");
                } else {
                    noPermissionText.setText("不给谁看");
                    permissionText.setText("权限设置-不给谁看");
                }
                noSelectIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                friendSelectIcon.setVisibility(View.VISIBLE);
                permissionText.setText("权限设置-朋友可见");
                break;
            case 3:
                if (information.getPermissionIds() != null && information.getPermissionIds().size() > 0) {
                    partPermissionText.setText("部分可见-" + information.getPermissionIds().size() + "人");
                    permissionText.setText("权限设置-部分可见-" + information.getPermissionIds().size() + "人");
                } else {
                    partPermissionText.setText("部分可见");
                    permissionText.setText("权限设置-部分可见");
                }
                partSelectIcon.setVisibility(View.VISIBLE);
                break;
            case 4:
                privateSelectIcon.setVisibility(View.VISIBLE);
                permissionText.setText("权限设置-私密-仅自己可见");
                break;
        }
    }

//上传海报
    private void uploadPosterImage(String filePath) {
        HttpUtils.uploadFileToSecureServer("/file-manager/uploadImage",
                new File(filePath),
                CreateInformationActivity.this, new ResponseCallback() {
                    @Override
                    public void error() {
                        super.error();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void myRespones(String response) {
                        super.myRespones(response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        String data = jsonObject.getString("filePath");
                        information.setPoster(data);
                        submitInformation(information);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 998 is the contact-picker result and 999 the location-picker result; both are ignored
        // when no data comes back.
        switch (requestCode) {
            case 998:
                if (data != null) {
                    String informationStr = data.getStringExtra("information");
                    // The whole post object is replaced by the one returned from the picker, which
                    // started as a copy of the current post.
                    this.information = new Gson().fromJson(informationStr, Information.class);
                    int type2 = 0;
                    if (this.information != null) {
                        // The permission row and dialog are updated only when at least one user id
                        // was chosen; otherwise the displayed choice stays as it was.
                        if (this.information.getPermissionIds() != null && this.information.getPermissionIds().size() > 0) {
                            type2 = this.information.getPermissionType();
                            this.information.setPermissionType(type2);
                            setPermissionType2(this.information.getPermissionType());
                        }
                    }
                }
                break;
            case 999:
                if (data != null) {
                    String dataStr = data.getStringExtra("location");
                    // The location title is shown on screen and stored on the post together with
                    // its detail text and coordinates.
                    Location location = new Gson().fromJson(dataStr, Location.class);
                    addressText.setText(location.getTitle());
                    information.setAddress(location.getTitle());
                    information.setAddressDetail(location.getDetail());
                    information.setLatitude(location.getLatitude());
                    information.setLongitude(location.getLongitude());
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the export started in onCreate when the screen closes.
        videoExport.cancel();
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        if (subjectAdapter.getData().size() >= total) {
            subjectAdapter.loadMoreEnd(false);
            return;
        }
        currentPage++;
        loadSubjects(keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from any screen launched by onClick re-enables those launches.
        clickEnabled = true;
    }


    @Override
    public void onProgress(long progress, long max, boolean done, Message tag) {//视频上传进度
        int percentage = (int) Math.ceil(MathUtil.divide(progress, max) * 100);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingText.setText("上传中 " + percentage + "%");
            }
        });

    }
}
