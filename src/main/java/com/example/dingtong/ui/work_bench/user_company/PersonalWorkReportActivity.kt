/*
 * Lists work reports page by page with search and filters, and opens a report for detail or adds a
 * new one. onCreate fills requestMap with the page size, today's time range and, without the
 * listAndName permission, the user's own uid. initView wires the filter screens, search box and
 * list, then loads page 1. Every filter or search change writes its key into the shared
 * requestMap, sets pageNum to 1 and calls loadReports, which adds pageNum and searchValue and
 * appends the server's page to reportList. Load-more raises pageNum until the adapter holds total
 * items, and results from child screens either reload the list or patch one row.
 */
package com.example.dingtong.ui.work_bench.user_company

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.dingtong.Myapplication
import com.example.dingtong.config.my_view.SortScreen
import com.example.dingtong.config.my_view.StateScreen
import com.example.dingtong.config.my_view.TimeScreen
import com.example.dingtong.config.my_view.UserCompanyScreen
import com.example.dingtong.home.entity.LoginUser
import com.example.dingtong.ui.work_bench.user_company.adapter.PersonalWorkReportAdapter
import com.example.dingtong.utlis.HttpUtils
import com.example.dingtong.utlis.ResponseCallback
import com.example.dingtong.work.erp_entity.WorkReport
import com.google.gson.Gson
import app.util.DialogUtils
import app.util.ItemClickListener
import app.util.StatusBarUtil
import util.StringUtils
import app.util.WatermarkHelper
import dingtong.saichuang.R
import listener.IntSelectListener
import listener.OnStateSelectListener
import listener.OnTimeSelectListener2
import com.google.gson.reflect.TypeToken
import date.DateUtil
import java.util.Arrays

//打卡汇报主页面
class PersonalWorkReportActivity : AppCompatActivity(), ItemClickListener<WorkReport>,
    View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    var recyclerView: RecyclerView? = null
    var backView: ImageView? = null
    /**
     * Set true in onResume and false when a detail or add screen is started, so repeated taps
     * before returning open only one screen.
     */
    var clickable = false
    private var adapter: PersonalWorkReportAdapter? = null
    /**
     * 1 means a fresh first page: loadReports then clears the list and shows the loading overlay;
     * higher values append.
     */
    private var pageNum = 0
    /**
     * Query parameters shared by every request; filters set a key to null rather than removing it,
     * and keys keep their values across loads until changed.
     */
    private lateinit var requestMap: MutableMap<String?, String?>
    /**
     * Server-reported total count from the last response, compared with the adapter's item count
     * to stop loading more.
     */
    private var total: Long? = null
    var searchEdit: EditText? = null
    private lateinit var reportList: MutableList<WorkReport?>
    var inputMethodManager: InputMethodManager? = null
    var searchButton: TextView? = null
    var app: Myapplication? = null
    var loginUser: LoginUser? = null
    /**
     * Trimmed text of the search box; it is only sent when a load runs, such as after tapping the
     * search button.
     */
    private var searchValue: String? = null
    private var titleView: TextView? = null
    private var loadingLayout: FrameLayout? = null
    /**
     * Row last tapped, recorded even when the tap is ignored; a 201 result replaces the report at
     * this row.
     */
    var clickPosition = 0
    /**
     * Set in onCreate from the permission check and read by initView to hide the user filter, so
     * it must be set before initView runs.
     */
    var saleFilterEnabled = false

    private var startTime: String? = null
    private var endTime: String? = null

    var moreButton: ImageView? = null

    /**
     * 搜索关键字监听
     */
    fun setupSearchWatcher() {
        searchEdit!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Only records the text; trimming with it <= ' ' also strips control characters,
                // so input of only spaces becomes an empty string.
                searchValue = editable.toString().trim { it <= ' ' }
            }
        })
    }

    /**
     * 加载我的打卡汇报列表
     */
    private fun loadReports() {
        // First page: show the overlay, make the search box lose focus and stop taking touch focus
        // until it is tapped again, and empty the list before the response arrives.
        if (pageNum == 1) {
            loadingLayout!!.visibility = View.VISIBLE
            searchEdit!!.isFocusableInTouchMode = false
            searchEdit!!.clearFocus()
            reportList.clear()
            adapter!!.notifyDataSetChanged()
        }
        requestMap["pageNum"] = pageNum.toString()
        requestMap["searchValue"] = searchValue
        // An empty or null keyword is passed to the adapter as null.
        if (!StringUtils.isEmpty(searchValue)) {
            adapter!!.setSearchKeyword(searchValue)
        } else {
            adapter!!.setSearchKeyword(null)
        }
        HttpUtils.getWithParamsSecure(
            "/erp/work-report/getWorkReport",
            requestMap,
            this,
            object : ResponseCallback(this@PersonalWorkReportActivity) {
                // On failure only the first-page overlay is hidden; the list stays as cleared and
                // pageNum is not rolled back.
                override fun error() {
                    super.error()
                    this@PersonalWorkReportActivity.runOnUiThread {
                        if (pageNum == 1) {
                            loadingLayout!!.visibility = View.GONE
                        }
                    }
                }

                override fun myRespones(data: String) {
                    super.myRespones(data)
                    // fastjson pulls out the data array as a string and the total count, and Gson
                    // then maps the array to WorkReport objects.
                    val responseObject = JSON.parseObject(data)
                    val responseData = responseObject.getString("data")
                    total = responseObject.getLong("total")
                    val gson = Gson()
                    val type = object : TypeToken<List<WorkReport>>() {
                    }.type
                    val dataList = gson.fromJson<Any>(responseData, type)
                    // Gson yields null for a null or empty data string, and this check keeps
                    // addAll from receiving null; the list is only changed on the UI thread.
                    if (dataList != null) {
                        this@PersonalWorkReportActivity.runOnUiThread {
                            reportList.addAll(
                                gson.fromJson(
                                    responseData,
                                    type
                                )
                            )
                        }
                    }
                    // Posted after the addAll block, so the title and adapter see the appended
                    // rows. Example: total 40 shows 工作汇报（40）.
                    this@PersonalWorkReportActivity.runOnUiThread {
                        titleView!!.text = "工作汇报（" + this@PersonalWorkReportActivity.total + "）"
                        // setNewData is skipped when nothing was loaded, leaving the adapter with
                        // the cleared list.
                        if (reportList.size > 0) {
                            adapter!!.setNewData(reportList)
                        }
                        if (pageNum == 1) {
                            loadingLayout!!.visibility = View.GONE
                        }
                    }
                }
            })
    }



    /**
     * Clearing focus first also fires the focus listener, which hides the search button.
     */
    fun hideKeyboard() {
        searchEdit!!.clearFocus()
        inputMethodManager!!.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /**
     * Opens the detail screen with the report as JSON; request code 200 routes its result back to
     * onActivityResult.
     */
    override fun onItemClick(view: View, position: Int, t: WorkReport?) {
        clickPosition = position
        if (!clickable) {
            return
        }
        clickable = false
        val intent = Intent(this, WorkReportDetailActivity::class.java)
        intent.putExtra("report", Gson().toJson(t))
        startActivityForResult(intent, 200)
    }

    fun showKeyboard() {
        inputMethodManager!!.showSoftInput(searchEdit, 0)
    }

    fun initView() {
        val timeScreen = findViewById<TimeScreen>(R.id.timeScreen)
        val sortScreen = findViewById<SortScreen>(R.id.sortScreen)
        val stateScreen = findViewById<StateScreen>(R.id.stateScreen)
        val userCompanyScreen = findViewById<UserCompanyScreen>(R.id.saleScreen)
        // Users without the listAndName permission never see the user filter; their requests are
        // pinned to their own uid instead.
        if (!saleFilterEnabled) {
            userCompanyScreen.visibility = View.GONE
        }
        timeScreen.setListener(object : OnTimeSelectListener2 {
            // Both bounds go straight into requestMap and the list restarts at page 1.
            override fun onTimeSelected(startTime: String?, endTime: String?) {
                // 在此处理接收到的 startTime 和 endTime
                this@PersonalWorkReportActivity.startTime = startTime
                this@PersonalWorkReportActivity.endTime = endTime
                pageNum = 1
                requestMap["startTime"] = this@PersonalWorkReportActivity.startTime
                requestMap["endTime"] = this@PersonalWorkReportActivity.endTime
                loadReports()
            }
        })
        sortScreen.setListener(object : IntSelectListener {
            override fun onSelect(position: Int) {
                // The selected index is sent as is, e.g. 0 for the first label and 1 for the
                // second.
                requestMap["sort"] = position.toString()
                pageNum = 1
                loadReports()
            }
        })

        sortScreen.setDataList(
            Arrays.asList<String?>(
                "时间降序 （默认）",
                "时间升序"
            )
        )

        stateScreen.setListener(object : OnStateSelectListener {
            override fun onStateSelected(stateIndex: Int, sub: Int) {
                // Index 0 (全部) clears the type filter; any other index is shifted down by 2 before
                // sending, e.g. index 1 gives -1 and index 4 gives 2.
                if (stateIndex == 0) {
                    requestMap["reportType"] = null
                } else {
                    requestMap["reportType"] = (stateIndex - 2).toString()

                }
                pageNum = 1
                loadReports()
            }


        })

        stateScreen.setExList(
            Arrays.asList<String?>(
                "全部",
                "日报",
                "周报",
                "月报",
                "其他报告"
            )
        )

        userCompanyScreen.setListener(object : IntSelectListener {
            override fun onSelect(position: Int) {
                // Position 0 clears the userId filter; otherwise the position number itself is
                // sent as userId, e.g. position 3 sends 3.
                if (position == 0) {
                    requestMap["userId"] = null
                } else {
                    requestMap["userId"] = position.toString()
                }
                pageNum = 1
                loadReports()
            }
        })


        // reportList must exist before loadReports runs at the end of this method; the filter
        // listeners above only fire later.
        reportList = ArrayList()
        moreButton = findViewById(R.id.more)
        if (moreButton != null) {
            moreButton!!.setOnClickListener(this)
        }
        loadingLayout = findViewById(R.id.fl_view_load)
        titleView = findViewById(R.id.tv_view_title)
        if (titleView != null) {
            titleView!!.text = "工作汇报"
        }
        searchEdit = findViewById(R.id.et_content)
        if (searchEdit != null) {
            searchEdit!!.setOnClickListener(this)
        }
        if (searchEdit != null) {
            searchEdit!!.setHint("完成工作、工作总结")
        }
        backView = findViewById(R.id.iv_back)
        if (backView != null) {
            backView!!.setOnClickListener(this)
        }
        searchButton = findViewById(R.id.tv_search)
        if (searchButton != null) {
            searchButton!!.setOnClickListener(this)
        }
        recyclerView = findViewById(R.id.rc_list)
        if (recyclerView != null) {
            recyclerView!!.layoutManager = LinearLayoutManager(this)
        }
        adapter = PersonalWorkReportAdapter(this, this)
        if (recyclerView != null) {
            recyclerView!!.adapter = adapter
        }
        // Scrolling to the end of the list calls onLoadMoreRequested.
        adapter!!.setOnLoadMoreListener(this, recyclerView)
        val emptyView = View.inflate(this, R.layout.null_view, null)
        adapter!!.setEmptyView(emptyView)
        // The first load uses the defaults from onCreate: page 1, today's time range and, if set,
        // the user's uid.
        loadReports()
        val inputMethodService = getSystemService(INPUT_METHOD_SERVICE)
        inputMethodManager = inputMethodService as InputMethodManager
        if (searchEdit != null) {
            // The search button is shown only while the box has focus; losing focus also hides the
            // keyboard.
            searchEdit!!.onFocusChangeListener =
                View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    if (hasFocus) {
                        if (searchButton != null) {
                            searchButton!!.visibility = View.VISIBLE
                        }
                    } else {
                        if (searchButton != null) {
                            searchButton!!.visibility = View.GONE
                        }
                        hideKeyboard()
                    }
                }
        }
        setupSearchWatcher()
        if (recyclerView != null) {
            // Touching the list hides the keyboard; returning false lets the list still handle the
            // touch for scrolling.
            recyclerView!!.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    hideKeyboard()
                    return false
                }
            })
        }
        // When the keyboard closes by other means (height 0), focus is cleared so the search
        // button hides too.
        KeyboardUtils.registerSoftInputChangedListener(
            this
        ) { keyboardHeight: Int ->
            if (keyboardHeight == 0) {
                hideKeyboard()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both child screens are started with request code 200, so only the result code is
        // checked: 200 reloads from page 1, and 201 returns an edited report as JSON that replaces
        // the row at clickPosition.
        if (resultCode == 200) {
            reportList.clear()
            adapter!!.notifyDataSetChanged()
            pageNum = 1
            loadReports()
        } else if (resultCode == 201) {
            val report = data!!.getStringExtra("workReport")
            val workReport = Gson().fromJson<WorkReport?>(report, WorkReport::class.java)
            adapter!!.setData(clickPosition, workReport)
            adapter!!.notifyItemChanged(clickPosition)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Uses the same clickable guard as item clicks; the add screen's 200 result triggers a
            // full reload.
            R.id.more -> {
                if (!clickable) {
                    return
                }
                clickable = false
                val addSignIntent = Intent(this, AddWorkReportActivity::class.java)

                startActivityForResult(addSignIntent, 200)
            }

            R.id.iv_back -> finish()
            // Search runs with whatever searchValue the watcher last stored, restarting at page 1.
            R.id.tv_search -> {
                pageNum = 1
                reportList.clear()
                adapter!!.notifyDataSetChanged()
                loadReports()
            }

            // Tapping the box turns touch focus back on, which loadReports turned off on page 1,
            // then focuses the box and opens the keyboard.
            R.id.et_content -> {
                searchEdit!!.isFocusableInTouchMode = true
                searchEdit!!.requestFocus()
                showKeyboard()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white)
        setContentView(R.layout.activity_punch_report)
        WatermarkHelper.getInstance().addWatermark(this)
        val application = getApplication()
        app = application as Myapplication
        loginUser = app!!.loadLoginUser()
        pageNum = 1
        requestMap = HashMap<String?, String?>()
        // 18 rows per page; pageNum starts at 1, so the first load clears the list and shows the
        // overlay.
        requestMap["pageSize"] = "18"

        // The default range runs from DateUtil's formatted date for a day offset of 0 to the
        // current time.
        startTime = DateUtil.formatDate(DateUtil.getDayOffset(0))
        endTime = DateUtil.getCurrentTime()

        requestMap["startTime"] = startTime
        requestMap["endTime"] = endTime


        // Without the permission, requests are limited to the logged-in user's id and the user
        // filter is hidden.
        if (!app!!.hasPermission("erp:report:listAndName")) {
            requestMap["uid"] = loginUser?.id.toString()
            saleFilterEnabled = false
        } else {
            saleFilterEnabled = true
        }
        initView()
    }

    override fun onLoadMoreRequested() {
        // Stops paging once the adapter holds at least total items. Example: total 40 with 18 per
        // page loads pages 1, 2 and 3 (18, 36, 40 rows), then the next request ends loading.
        if (adapter!!.itemCount >= total!!) {
            adapter!!.loadMoreEnd(false)
            return
        }
        pageNum++
        loadReports()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the permission tip dialog for these permissions is dismissed; grant results are not
        // examined here.
        DialogUtils.dismissPermissionTips(permissions)
    }

    override fun onResume() {
        super.onResume()
        // Re-arms the tap guard each time the screen returns to the foreground.
        clickable = true
    }
}
