/*
 * Describes an attendance punch group: its name and owner, shift settings, the people and
 * departments it covers, the GPS and Wi-Fi points where punching is allowed, rest-day and holiday
 * settings, and optional statistics. The constructor gives a new group way 0, weeks "1,2,3,4,5",
 * holiday 0, reqPhoto 0 and type 0, while ids, names and every list stay null. getAvgWorkTime
 * reads through the attached PunchStatistics and returns 0.0 when none is set.
 */
package com.example.dingtong.work.entity;

import com.example.dingtong.home.entity.UserCompany;

import java.util.List;

/** 
 *  打卡组 Entity  
 */
public class WorkPunchGroup {

    /**
     * 主键id.
     */
    private Long id;

    /**
     * 组名.
     */
    private String name;

    /**
     * 负责人ID.
     */
    private Long uid;

    /**
     * 生效时间.
     */
    private Integer effectiveTime;

    /**
     * 班次.
     */
    private String workTime;

    /**
     * 考勤人员.
     */
    private List<UserCompany> personList;

    /**
     * 考勤部门.
     */
    private List<Dept> deptList;

    /**
     * GPS打卡设置.
     */
    private List<WorkPunchGps> punchGpsList;

    /**
     * 考勤方式.
     */
    private Integer way;

    /**
     * WIFI打卡设置.
     */
    private List<WorkPunchWifi> wifiList;

    /**
     * 休息日配置（每周）.
     */
    private String weeks;

    /**
     * 法定节日配置.
     */
    private Integer holiday;

    /**
     * 需要拍照.
     */
    private Integer reqPhoto;

    private Long companyId;

    /**
     * Kept as a string; nothing in this class parses or checks its content.
     */
    private String workOvertime;

    /**
     * 班次.
     */
    private List<WorkClasses> classesList;

    /**
     * Optional; while it is null, getAvgWorkTime reports 0.0 instead of failing.
     */
    private PunchStatistics punchStatistics;

    /**
     * 负责人昵称.
     */
    private String chargeName;
    /**
     * Primitive int, so unlike the boxed fields it can never be null and is 0 even before the
     * constructor assigns it.
     */
    private int type;

    /**
     * Only these five fields get defaults; name, uid, workTime, companyId and every list remain
     * null, so code that walks the lists of a fresh group must handle null.
     */
    public WorkPunchGroup() {
        way = 0;
        weeks = "1,2,3,4,5";
        holiday = 0;
        reqPhoto = 0;
        type = 0;
    }

    /**
     * With statistics attached, returns their average as is, so a group whose PunchStatistics
     * reports 7.5 returns 7.5; with punchStatistics null it returns 0.0.
     */
    public Double getAvgWorkTime(){
        if (punchStatistics != null) {
            return punchStatistics.getAverageWorkTime();
        }
        return 0.0;
    }

    public String getChargeName() {
        return chargeName;
    }

    public List<WorkClasses> getClassesList() {
        return classesList;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public List<Dept> getDeptList() {
        return deptList;
    }

    public Integer getEffectiveTime() {
        return effectiveTime;
    }

    public Integer getHoliday() {
        return holiday;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<UserCompany> getPersonList() {
        return personList;
    }

    public List<WorkPunchGps> getPunchGpsList() {
        return punchGpsList;
    }

    public PunchStatistics getPunchStatistics() {
        return punchStatistics;
    }

    public Integer getReqPhoto() {
        return reqPhoto;
    }

    public int getType() {
        return type;
    }

    public Long getUid() {
        return uid;
    }

    public Integer getWay() {
        return way;
    }

    public String getWeeks() {
        return weeks;
    }

    public List<WorkPunchWifi> getWifiList() {
        return wifiList;
    }

    public String getWorkOvertime() {
        return workOvertime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public void setClassesList(List<WorkClasses> classesList) {
        this.classesList = classesList;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setDeptList(List<Dept> deptList) {
        this.deptList = deptList;
    }

    public void setEffectiveTime(Integer effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setHoliday(Integer holiday) {
        this.holiday = holiday;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonList(List<UserCompany> personList) {
        this.personList = personList;
    }

    public void setPunchGpsList(List<WorkPunchGps> punchGpsList) {
        this.punchGpsList = punchGpsList;
    }

    public void setPunchStatistics(PunchStatistics punchStatistics) {
        this.punchStatistics = punchStatistics;
    }

    public void setReqPhoto(Integer reqPhoto) {
        this.reqPhoto = reqPhoto;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setWay(Integer way) {
        this.way = way;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public void setWifiList(List<WorkPunchWifi> wifiList) {
        this.wifiList = wifiList;
    }

    public void setWorkOvertime(String workOvertime) {
        this.workOvertime = workOvertime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    @Override
    public String toString() {
        // Prints only id, name and uid, leaving out the settings, lists and statistics.
        return "WorkPunchGroup{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", uid=" + uid +
                '}';
    }
}
