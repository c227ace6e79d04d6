/*
 * Lists print-content templates fetched page by page from the server and pushes the chosen one to
 * printers by three routes. The first is a TCP server on port 8080 that a handheld inkjet printer
 * connects to. The second sends messages through the main activity's netty client to portable
 * devices, and the third writes one text line over TCP to a label printer at a configured IP. An
 * accept thread waits for one client, then a read thread watches its replies and posts codes to a
 * UI-thread handler, which updates the status and starts listening again after a disconnect. The
 * client socket and its streams are shared by these threads, the send thread and the main thread.
 * Printer IP, copy count and sync targets are re-read from per-user preferences in every onResume.
 */
package com.example.dingtong.ui.work_bench.equipment.inkjet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.ui.work_bench.equipment.inkjet.adapter.PrintContentAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.BusDevice;
import com.example.dingtong.work.entity.BusPrintContent;
import com.google.gson.Gson;

import app.util.AppInitializer;
import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.UuidUtils;
import app.util.WatermarkHelper;
import app.util.ConfirmCallback;

import dingtong.saichuang.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class DeviceOperateActivity extends AppCompatActivity implements View.OnClickListener {
    //客户端套接字
    Socket clientSocket;
    private PrintContentAdapter adapter;
    private ImageView backView;
    private ImageView moreView;
    private AppCompatButton searchButton;
    private AppCompatButton hanttdButton;
    private AppCompatButton sendButton;
    private TextView ipView;
    private TextView clientStatusView;
    private TextView contentView;
    private RecyclerView recyclerView;
    /**
     * Port the ServerSocket binds in startServer; it is also shown next to the local IP so the
     * handheld printer can be pointed at it.
     */
    private int port = 8080;
    private String contentText;
    public  boolean resumed;
    /**
     * Row count reported by the last list response; load-more stops once the adapter holds at
     * least this many rows.
     */
    private Long total;
    /**
     * 1-based page number sent as pageNum; page 1 shows the full-screen loading overlay, later
     * pages use the adapter's load-more footer.
     */
    private int page;
    private FrameLayout loadingView;
    /**
     * Send targets loaded in onResume: the handheld printer on the local socket (defaults to
     * true), and portable devices (defaults to false), which also need a non-empty syncDevices
     * list.
     */
    private boolean syncHandContent;
    private boolean syncContent;
    private List<BusDevice> syncDevices;
    /**
     * Label printer address from preferences; null or empty makes the print button open the
     * settings prompt instead of printing.
     */
    private String printIp;
    private boolean serverStarted;
    private ServerSocket serverSocket;
    private MainActivity mainActivity;
    private BusPrintContent selectedContent; // 当前选中的模板内容信息
    private List<BusPrintContent> contentList;
    private Map<String, String> params;
    /**
     * Copies per label, appended after a comma to the line sent in sendToPrinter; defaults to 2
     * when no preference is stored.
     */
    private Integer printCount;
    /**
     * Set by the accept thread once a client connects and then used by the read thread and the
     * send thread, so both stay null until the first connection.
     */
    private InputStream clientInput;
    private OutputStream clientOutput;
    private AcceptThread acceptThread;
    private ReadThread readThread;
    private LoginUser loginUser;
    /**
     * Holds the most recently created instance so other classes can reach it through getActivity.
     */
    private static Activity currentActivity;
    public static Activity getActivity() {
        return currentActivity;
    }
    // 处理接收到的消息的Handler
    private Handler handler = new Handler() {
        // Created with the no-argument Handler, so it is bound to the main looper of the thread
        // that builds the activity and every case below may touch views; worker threads only post
        // what codes here.
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // 显示本机IP
                    ipView.setText(NetworkUtils.getIPAddress(true));
                    break;
                // Posted by the accept thread right after a connection, before the read thread
                // starts.
                case 2:
                    // 客户端已连接
                    Toast.makeText(DeviceOperateActivity.this, "喷码机连接成功", Toast.LENGTH_SHORT).show();
                    clientStatusView.setText("已连接");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        clientStatusView.setTextColor(getColor(R.color.main));
                    }
                    break;
                // Posted by the read thread on end of stream, a close reply or a read error.
                case 3:
                    // 客户端已断开连接
                    if(clientSocket==null){
                        return;
                    }
                    // The null check above makes this a no-op after onDestroy has already closed
                    // and cleared the socket.
                    Toast.makeText(DeviceOperateActivity.this, "喷码机断开连接", Toast.LENGTH_SHORT).show();
                    clientStatusView.setText("未连接");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        clientStatusView.setTextColor(getColor(R.color.qmui_config_color_red));
                    }
                    try {
                        clientSocket.close();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    // Clearing the field lets the send flow report that no client is connected
                    // until a new one is accepted.
                    clientSocket = null;
                    // Listening resumes, so a printer that reconnects to the same port is accepted
                    // again.
                    startAcceptThread();

                    break;
                case 5:
                    Toast.makeText(DeviceOperateActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    break;
                // Shows the string carried in msg.obj in the error dialog.
                case 6:
                    showErrorDialog(DeviceOperateActivity.this,(String) msg.obj);

                    break;
            }
        }
    };
    /**
     * Two hex characters per byte, high nibble first. For byte 0xA5, b >>> 4 works on the
     * sign-extended int, so the & 0x0f mask is what keeps the index to 0xA; the low nibble gives
     * 5, producing "A5".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        char[] text = new char[bytes.length * 2];
        int i = 0;
        for (byte b : bytes) {
            text[i++] = HEX_DIGITS[b >>> 4 & 0x0f];
            text[i++] = HEX_DIGITS[b & 0x0f];
        }
        return new String(text);
    }

    //..........【UI】.........//
    private void initView() {
        contentList = new ArrayList<>();
        loadingView =  findViewById(R.id.fl_view_load);
        backView =  findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        moreView = findViewById(R.id.iv_more);
        moreView.setOnClickListener(this);
        contentView =  findViewById(R.id.tv_content);
        ipView =  findViewById(R.id.tv_ip);
        // Shows ip:port so the printer can be configured to connect here.
        ipView.setText(NetworkUtils.getIPAddress(true)+":"+port);
        clientStatusView = findViewById(R.id.tv_client_status);
        recyclerView = findViewById(R.id.recy_list);
        searchButton = findViewById(R.id.butSearch);
        searchButton.setOnClickListener(this);
        hanttdButton = findViewById(R.id.butPrintTag);
        hanttdButton.setOnClickListener(this);
        sendButton = findViewById(R.id.butSend);
        sendButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PrintContentAdapter(this);
        recyclerView.setAdapter(adapter);
        View emptyView = View.inflate(this, R.layout.null_view, null);
        // Shown when the list has no rows, including when a batch search finds nothing.
        adapter.setEmptyView(emptyView);

        // Tapping a row marks it selected in the adapter and copies its content into the text view
        // that the send button later reads.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DeviceOperateActivity.this.adapter.setSelectedPosition(position);
                selectedContent = DeviceOperateActivity.this.adapter.getItem(position);
                String content = selectedContent.getContent();
                contentView.setText(content);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: total 40 with pageSize 18 loads pages 1 and 2 (36 rows), then page 3
                // brings 40 and the next request ends load-more.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                } else {
                    // The page is advanced before the request; the error callback steps it back so
                    // a retry asks for the same page.
                    page++;
                    loadPrintContents();
                }
            }
        }, recyclerView);

        // The first page of templates loads and the socket server starts as soon as the views are
        // ready.
        loadPrintContents();
        startServer();

    }
    /**
     * Runs after a client connects and reads its replies until stopReading is called; the flag is
     * only checked between reads, so a thread blocked in read ends only when data arrives or the
     * stream fails.
     */
    public class ReadThread extends Thread{
        private boolean stopped = false;
        public void stopReading() {
            this.stopped = true;
        }
        public void run(){
           while (!stopped){ //客户端一直没有发送数据就会阻塞在read这里
               // A new zeroed buffer is allocated on each pass, so leftovers from a previous read
               // never match the reply checks below.
               byte[] buffer = new byte[256]; // 创建一个缓冲区
               try {
                   // Each reply is recognised only by the first four bytes of a single read; the
                   // rest of the buffer is not examined.
                   int byteCount = clientInput.read(buffer); // 读取输入流中的数据到缓冲区中
                   bytesToHex(buffer);
                   // An end-of-stream read leaves the buffer all zeros, so only the first
                   // condition fires in that case.
                   if (byteCount == -1 || (buffer[0]==0x1B && buffer[1]==0x4F && buffer[2]==0x55 && buffer[3]==0x54)) {//通讯关闭的返回
                       // 客户端已断开连接
                       Message message = new Message();
                       message.what = 3;
                       handler.sendMessage(message);
                       this.stopReading(); // 停止线程
                   }
                   // Code 4 is posted to the handler, whose switch has no case for it.
                   if(buffer[0]==0x1B && buffer[1]==0x4F && buffer[2]==0x4B && buffer[3]==0x33){//搜索内容成功的回复
                       Message message = new Message();
                       message.what = 4;
                       handler.sendMessage(message);
                   }
                   if(buffer[0]==0x1B && buffer[1]==0x4F && buffer[2]==0x4B && buffer[3]==0x32){//发送内容成功回复
                       Message message = new Message();
                       message.what = 5;
                       handler.sendMessage(message);
                   }

               } catch (IOException e) {
                   // Closing the client socket in onDestroy or in the handler also lands here,
                   // which is what ends the loop.
                   e.printStackTrace();
                   // 读取失败视为连接已断开
                   Message message = new Message();
                   message.what = 3;
                   handler.sendMessage(message);
                   this.stopReading(); // 停止线程
               }
           }
        }
    }
    // 用于接收客户端连接的线程
    private class AcceptThread extends Thread {
        /**
         * Accepts exactly one client and then exits; after a disconnect the handler starts a fresh
         * instance to accept the next one.
         */
        public AcceptThread() {
        }

        @Override
        public void run() {
            while (true) {
                try {

                    // Blocks until a client connects or the server socket is closed.
                    clientSocket = serverSocket.accept();  //一直在这等着连接 阻塞

                    clientInput = clientSocket.getInputStream();
                    clientOutput = clientSocket.getOutputStream();

                } catch (IOException e) {
                    e.printStackTrace();
                    // 服务已关闭时不再重新监听
                    if (!serverSocket.isClosed()) {
                        // When the server socket is still open the failure is treated as transient
                        // and a new accept thread replaces this one; after onDestroy closes it the
                        // thread simply ends.
                        startAcceptThread();
                    }
                    return;
                }
               // Leaves the loop after the first successful accept, so only one client is served
               // at a time.
               break;
            }
            // 客户端已连接
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
            // Reading starts only after the streams are assigned above.
            startReadThread();

        }
    }



    /**
     * Each call makes a new ReadThread and replaces the field, so only the latest thread can be
     * reached through readThread.
     */
    private void startReadThread() {
        readThread = new ReadThread();
        readThread.start();
    }


    private void startAcceptThread() {
        acceptThread = new AcceptThread();
        acceptThread.start();
    }

    /**
     * Writes a fixed 7-byte frame to the handheld printer; it silently does nothing before a
     * client has connected, and write errors are only printed.
     */
    public void sendSearchCommand(){
        if(clientOutput==null){
            return;
        }
        byte[] sendMessage = new byte[]{0x1B,0x53,0x37,0x37,(byte) 0xDC,0x0D,0x0A};
        try {
            clientOutput.write(sendMessage);
            clientOutput.flush();
        } catch (IOException e) {

            System.out.println("searchcontent"+e);
        }
    }

    @Override
    public void onClick(View v) {
        // The resumed flag guards each path that opens the settings screen, so repeated taps
        // before the page pauses start it only once; onResume sets it back to true.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                //打开设置页面
                if (!resumed){
                    return;
                }
                resumed =false;
                startActivity(new Intent(this, DeviceOperateSetActivity.class));
                break;
            case R.id.butSearch:
                //查询钢板
                showDialog();
                break;
            case R.id.butPrintTag:
                //喷码机打印标签
                if (StringUtils.isEmpty(printIp)){
                    // Without a printer IP the user is offered the settings screen instead of
                    // printing.
                    DialogUtils.showAlertDialog(DeviceOperateActivity.this, "设置提醒","还未设置打印机IP，是否去设置", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            if(!resumed){
                                return;
                            }
                            resumed =false;
                            Intent intent = new Intent(DeviceOperateActivity.this, DeviceOperateSetActivity.class);
                            startActivity(intent);
                        }
                    });
                    return;
                }
                // The count in the prompt is the printCount loaded in the latest onResume.
                DialogUtils.showAlertDialog(DeviceOperateActivity.this, "打印标签","是否立即打印「"+printCount+" 条」标签", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        contentText =contentView.getText().toString();
                        if (selectedContent != null) {
                            // Fields are joined with single spaces and remark and unit code are
                            // left out when null. For example, remark null, unit code "U1",
                            // section "S", material "M", size "10" and batch "B" give "U1 S M 10
                            // B".
                            String printContent = (selectedContent.getRemark() != null ? selectedContent.getRemark() + " " : "") +
                                            (selectedContent.getUnitCode() != null ? selectedContent.getUnitCode() + " " : "") +
                                            selectedContent.getSectionNumber() + " " +
                                            selectedContent.getMaterial() + " " +
                                            selectedContent.getSize() + " " +
                                            selectedContent.getBatchNumber();
                            sendToPrinter(printContent);
                        }
                    }
                });
                break;
            case R.id.butSend:
                //传递内容
                contentText = contentView.getText().toString();
                if(contentText==null || "".equals(contentText)){
                    Toast.makeText(DeviceOperateActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                }
                // The settings prompt appears when neither target is usable: the handheld option
                // is off, and the portable option is off or has no devices chosen.
                if ((!syncContent || syncDevices.size()==0) && !syncHandContent) {
                    DialogUtils.showAlertDialog(DeviceOperateActivity.this, "设置提醒","还未设置发送内容的设备，是否去设置", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            if(!resumed){
                                return;
                            }
                            resumed =false;
                            Intent intent = new Intent(DeviceOperateActivity.this, DeviceOperateSetActivity.class);
                            startActivity(intent);
                        }

                    });
                    return;
                }
                String message="";
                // The prompt text names the targets that will receive the content, using the same
                // tests as the check above.
                if (syncHandContent && syncContent && syncDevices.size()>0) {
                   message = "是否立即发送打印内容到「手机喷码机」与「便携式喷码机」";

                } else if (syncHandContent) {
                    message = "是否立即发送打印内容到「手机喷码机」";
                } else if (syncContent && syncDevices.size()>0) {
                    message = "是否立即发送打印内容到「便携式喷码机」";
                }
                DialogUtils.showAlertDialog(DeviceOperateActivity.this, "发送内容",message, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The handheld route sends the text shown in the content view, not the
                        // selected item object.
                        if (syncHandContent) {//同步手机喷码机

                            // Without a connected client the handheld path stops here, and the
                            // portable path below is skipped too because of this return.
                            if(clientSocket==null){
                                Toast.makeText(DeviceOperateActivity.this, "没有客户端连接", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Socket writes run on a worker thread because Android forbids network
                            // I/O on the main thread.
                            new Thread( new Runnable() {
                                @Override
                                public void run() {
                                    sendSearchCommand(); // 先发送搜索命令
                                    try {
                                        // The 200 ms pause spaces the search frame and the content
                                        // frame so they are not sent back to back.
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        throw new RuntimeException(e);
                                    }
                                    sendContent(contentText); // 等待搜索命令发送后再发送内容

                                }
                            } ).start();

                        }
                        // Only syncContent is tested here; with an empty device list the loop
                        // simply sends nothing.
                        if (syncContent) {//发送个便携式
                            for (BusDevice item: syncDevices) {

                                // One chat-style message is built per device, addressed by device
                                // number and carrying the adapter's selected item as its payload.
                                com.example.dingtong.home.entity.Message m = new com.example.dingtong.home.entity.Message();
                                // Each message gets its own fresh UUID.
                                m.setId(UuidUtils.generateUuid());
                                m.setChat_type("device");
                                m.setType("device_content");
                                m.setDeviceNumber(item.getDeviceNum());
                                MessageExt messageExt = new MessageExt();
                                messageExt.setBusPrintContent(adapter.getSelectedItem());
                                messageExt.setDeviceAction("content");
                                m.setOptions(messageExt);
                                try {
                                    // A send failure for one device shows a toast and the loop
                                    // continues with the next device.
                                    mainActivity.nettyClient.send(m);
                                } catch (Exception e) {
                                    ToastUtils.show(DeviceOperateActivity.this,"便携式发送失败");
                                }
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the error_tips layout with the given description; the OK button has no action
     * beyond closing the dialog.
     */
    public void showErrorDialog(Context context, String errorDescription) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.error_tips, null);

        TextView errorContentTextView = dialogView.findViewById(R.id.tv_error_content);
        errorContentTextView.setText(errorDescription);

        new AlertDialog.Builder(context)
                .setTitle("错误描述")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(dialogView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_device_operate);
        //添加水印
        WatermarkHelper.getInstance().addWatermark(this);
        // The logged-in user is loaded here because onResume builds every preference key from its
        // id.
        Myapplication myapplication = (Myapplication) this.getApplication();
        // The main activity instance is fetched through its static getter; its netty client
        // carries messages to portable devices.
        mainActivity = (MainActivity) MainActivity.getActivity();
        loginUser = myapplication.loadLoginUser();
        // Shared query map for every list request: pageSize stays 18, pageNum is rewritten per
        // request, and a batchNumber set by a search stays for all later pages and loads.
        params = new HashMap<>();
        params.put("pageSize","18");
        page = 1;
        serverStarted = false;
        currentActivity=this;
        initView();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭服务器套接字和客户端套接字
        try {
            if(serverSocket!=null){
                // Closing the server socket first makes the blocked accept throw; the accept
                // thread then sees the socket closed and does not restart.
                serverSocket.close();
                serverStarted = false;
                // With no client connected there is nothing else to close.
                if(clientSocket==null){
                    return;
                }
                try {
                    // Closing the client makes the read thread's blocked read fail, so that thread
                    // posts code 3 and stops.
                    clientSocket.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // Runs before the handler can process that code 3 on the main thread, so the
                // handler finds the field null and returns without restarting the accept thread.
                clientSocket = null;
            }

        } catch (IOException e) {
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables opening the settings screen, and all settings below are reloaded so changes
        // made there apply when the user returns.
        resumed = true;
        Myapplication myapplication = (Myapplication) this.getApplication();
        AppInitializer prdf = AppInitializer.getPrefs(this);
        // Every key is prefixed with the user id, so each account on the device keeps its own
        // printer settings.
        printCount = prdf.getInt(loginUser.getId()+"_printCount", 2);
        printIp = prdf.getString(loginUser.getId()+"_printIP", null);

        syncContent =  prdf.getBoolean(loginUser.getId()+"_syncContent", false);
        syncHandContent =  prdf.getBoolean(loginUser.getId()+"_syncHandContent", true);
        String devices = prdf.getString(loginUser.getId()+"_syncDevices", null);
        // Without a stored list the portable target has no devices, which the send checks treat as
        // not configured.
        syncDevices = new ArrayList<>();
        if(devices!=null){
            // The stored JSON is turned back into a device list with a Gson TypeToken, since a
            // plain class literal cannot describe List<BusDevice>.
            Type type = new TypeToken<List<BusDevice>>() {}.getType();
            syncDevices = new Gson().fromJson(devices,type);
        }else {
            syncDevices = new ArrayList<>();
        }

    }

    /**
     * Requests one page of templates with the shared params; callers set page, and the search
     * dialog also clears the list and sets the batch number first.
     */
    private void loadPrintContents() {
        if (page == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        params.put("pageNum", String.valueOf(page));
        //查询标签内容
        HttpUtils.getWithParamsSecure("/iot/content/getPrintContentList", params, this, new ResponseCallback() {
            // On failure page 1 just hides the overlay, while later pages undo the page increment
            // and let the adapter show a retry footer.
            @Override
            public void error() {
                super.error();
                DeviceOperateActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (page == 1) {
                            loadingView.setVisibility(View.GONE);
                        } else {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }


            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The response is expected to hold a data field with a JSON array of templates and
                // a total row count.
                JSONObject result = JSON.parseObject(response);

                String data = result.getString("data");
                total = result.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<BusPrintContent>>() {}.getType();
                // The array is parsed with Gson into template objects; a null result adds nothing.
                final List<BusPrintContent> pageContents = gson.fromJson(data, type);
                DeviceOperateActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (pageContents != null) {
                            // Pages accumulate in contentList, and the whole list is handed to the
                            // adapter on every load.
                            contentList.addAll(pageContents);
                        }
                        if (contentList.size() > 0) {
                            // After each page the selection is reset and the first template
                            // becomes the current content, so loading more rows also moves the
                            // selection back to the top.
                            adapter.clearSelection();
                            adapter.setNewData(contentList);
                            contentView.setText(contentList.get(0).getContent());
                            selectedContent = contentList.get(0);
                        }
                        if (page == 1) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
    }

    private void sendToPrinter(String printContent) {
        // The send continues in the background after this toast.
        if (printContent == null) {
            Toast.makeText(DeviceOperateActivity.this, "请选择要打印的标签", Toast.LENGTH_SHORT).show();
        }
        // The connection and write run on a worker thread so the main thread is never blocked on
        // the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    // A new connection to port 5000 is opened for each print and closed right
                    // after the line is written.
                    socket = new Socket(printIp, 5000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Auto-flush makes println push the line out before the socket is closed.
                    PrintWriter out = new PrintWriter(socket.getOutputStream(), true);

                    // The label printer receives a single line, the content then a comma and the
                    // copy count, e.g. "U1 S M 10 B,2".
                    out.println(printContent+","+printCount);

                    socket.close();
                } catch (IOException e) {
                    // The toast is shown from this worker thread, so a Looper is prepared here
                    // first.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    ToastUtils.show(DeviceOperateActivity.this,"请检查打印机是否联网或者连接IP是否正确");
                    // quitSafely is called before loop, so loop handles the messages already
                    // queued and then returns, letting the thread finish.
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                } finally {
                    if (socket != null && !socket.isClosed()) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    // 开启服务器监听线程
    private void startServer() {
        // The flag keeps a second call from trying to bind the same port again.
        if (serverStarted) {
            return;
        }
        try {
            // Binds the listening port on the main thread; a bind failure is reported in a toast
            // and serverStarted stays false.
            serverSocket = new ServerSocket(port);
            // Accepting starts only after the socket exists, because the accept thread uses the
            // serverSocket field straight away.
            startAcceptThread();
            serverStarted = true;
        } catch (IOException e) {
            System.out.println("aaaaa"+e);
            Toast.makeText(this, "服务开启失败" +
                    e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Frames the text for the handheld printer as a 4-byte header, the text bytes, a one-byte
     * checksum, then CR LF, and writes it to the connected client; empty text or no connected
     * client sends nothing.
     */
    private void sendContent(String messageToSend){
        if(messageToSend.length()==0){
            return;
        }
        if(clientOutput==null){
            return;
        }
        // getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII text
        // takes several bytes per character.
        byte[] messageBytes = messageToSend.getBytes(); // 调用系统 getBytes方法返回一个byte数组中
        int sum = 0;
        // Example: for "A" the frame is 8 bytes, with the header at 0 to 3, the text at 4, the
        // checksum at 5 and CR LF at 6 and 7.
        byte[] sendMs = new byte[messageBytes.length + 7]; // 4字节头 + 内容 + 校验和 + 0x0D 0x0A
        sendMs[0] = 0x1B;
        sendMs[1] = 0x53;
        sendMs[2] = 0x31;
        sendMs[3] = 0x31;
        for(int i=0;i<messageBytes.length;i++)//添加消息
        {
            sendMs[i + 4] =  messageBytes[i];
        }
        // The sum runs over the header and the text only. Java bytes are signed, so bytes above
        // 0x7F add negative values.
        for (int i = 0; i < sendMs.length - 3; i++) {
            sum = sum + sendMs[i];
        }
        // Casting to byte keeps the low 8 bits of the sum whatever its sign. For "A": 27 + 83 + 49
        // + 49 + 65 = 273, and 273 % 256 = 17, so the checksum byte is 0x11.
        sendMs[sendMs.length - 3]=  (byte) (sum%256);
        sendMs[sendMs.length - 2] = 0x0D;
        sendMs[sendMs.length - 1] = 0x0A;
        try {
            clientOutput.write(sendMs);
            clientOutput.flush();
        } catch (IOException e) {

            System.out.println("searchcontent"+e);
        }

    }


    /**
     * Asks for a batch number and reloads the template list filtered by it from page 1.
     */
    public void showDialog() {
        AlertDialog.Builder inputServer = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_edit_dialog, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_content);
        EditText inputServerAddress = view.findViewById(R.id.et_content);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_title.setText("查询钢板");
        content.setVisibility(View.GONE);
        inputServerAddress.setHint("请输入钢板批号");
        inputServer.setView(view);
        // The dialog returned by show is kept so the two buttons can dismiss it.
        final Dialog dialog = inputServer.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {//否定按钮
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {//肯定按钮
            @Override
            public void onClick(View v) {

                // Newlines and spaces are stripped, so a batch number typed with stray spaces
                // still matches.
                String inputServerAddressString = inputServerAddress.getText().toString().replace("\n","").replace(" ","");
                // The old rows are cleared before the reload, because loadPrintContents appends to
                // contentList.
                contentList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                // The batch number stays in params, so later load-more pages keep the same filter.
                params.put("batchNumber", inputServerAddressString);
                // The adapter also gets the keyword, so rows show it highlighted.
                adapter.setHighlightKeyword(inputServerAddressString);
                loadPrintContents();
                dialog.dismiss();
            }

        });
    }

}
