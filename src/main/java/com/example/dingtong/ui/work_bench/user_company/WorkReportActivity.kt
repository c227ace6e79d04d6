/*
 * Shows the work-report screen: onCreate sets a white status bar, inflates activity_work_report
 * and calls Myapplication.getInstance(). It then calls bindViews, which looks up the back, more,
 * title, search and four filter views by id.
 */
package com.example.dingtong.ui.work_bench.user_company

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.dingtong.Myapplication
import com.example.dingtong.config.my_view.SortScreen
import com.example.dingtong.config.my_view.StateScreen
import com.example.dingtong.config.my_view.TimeScreen
import com.example.dingtong.config.my_view.UserCompanyScreen
import app.util.StatusBarUtil
import dingtong.saichuang.R

//打卡汇报主页面
class WorkReportActivity : AppCompatActivity() {

    fun bindViews() {
        val backButton = findViewById<ImageView>(R.id.iv_back)
        val moreButton = findViewById<ImageView>(R.id.more)
        val titleView = findViewById<TextView>(R.id.tv_view_title)
        val searchBar = findViewById<EditText>(R.id.et_content)
        val searchButton = findViewById<TextView>(R.id.tv_search)
        val stateScreen = findViewById<StateScreen>(R.id.stateScreen)
        val timeScreen = findViewById<TimeScreen>(R.id.timeScreen)
        val sortScreen = findViewById<SortScreen>(R.id.sortScreen)
        val saleScreen = findViewById<UserCompanyScreen>(R.id.saleScreen)
    }

    /**
     * bindViews must follow setContentView, because findViewById searches only the inflated
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white)
        setContentView(R.layout.activity_work_report)
        Myapplication.getInstance()
        bindViews()
    }

    override fun onResume() {
        super.onResume()
    }
}
