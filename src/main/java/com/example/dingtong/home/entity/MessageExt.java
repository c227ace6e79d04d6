/*
 * Carries the optional attributes of a Message: media length and progress, location, group info,
 * translation, IoT device readings and print content, punch data, approval ids, a friend request
 * and an error text. No method reads one field to work out another, so the fields are independent
 * and callers set only what they need. Boxed fields stay null until set. audioStatus and width
 * start at 0, progress at 0 and showToText at false.
 */
package com.example.dingtong.home.entity;

import com.example.dingtong.mail.entity.FriendsRequest;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.work.entity.BusPrintContent;
import com.example.dingtong.work.entity.Punch;

/**
 * There is no declared constructor, so an instance starts empty and is filled only through its
 * setters.
 */
public class MessageExt{
    private Integer time;//时间
    /**
     * This is a boxed Long, so getProNum returns null until it is set, and unboxing that null
     * throws.
     */
    private Long proNum;//标识脉冲发送数量 单位 次 标识耗材数量
    /**
     * A primitive int, so getProgress returns 0, never null, before anything is set.
     */
    private int progress;//进度
    private String filePath;//临时文件地址
    /**
     * latitude and longitude are boxed Doubles. A message without a location returns null for
     * both, so check them before unboxing into arithmetic.
     */
    private Double latitude;//纬度
    private Double longitude;//经度
    private String poster;//预览图
    private String locationTitle;
    private String locationDetail;//详细地址

    private Group group;//群信息
    private String toText;//翻译文字
    private boolean showToText;//是否显示翻译

    //物联网设备
    private Integer deviceState;//设备状态
    private String deviceNum;//设备编号
    private String deviceName;//设备名称
    private String deviceAction;//设备功能
    /**
     * Run times are stored as Double, while the pause and power totals below are Long. Combining
     * them needs an explicit conversion.
     */
    private Double totalRunTime;//总运行时间
    private Double runTime;//运行时间
    private Long totalProNum;//总的标识脉冲发送数量
    private Long totalPauseTime;//总停机时间
    private Long totalPowerTime;//总通电时间
    private String stateDesc;//描述
    private BusPrintContent busPrintContent;//打印实体类
    private String printContent;//打印内容
    private Integer versionId;//版本id

    private Integer companyId;//企业id
    /**
     * Starts at 0, so getAudioStatus returns 0 rather than null for a message whose status was
     * never set.
     */
    private Integer audioStatus = 0;//是否自动播放

    //签到
    private Punch punch;//签到记录
    private String avater;//人头像
    private String typeName;//报工类型名称
    private String cusOrSupName;//客户或供应商名称
    private String subName;//订单或供应商名称

    //签到id
    private Integer punchId;

    //申请（审批消息需要的字段）
    private Integer id;
    private Integer exId;
    private String description;//描述

    //好友请求
    private FriendsRequest friendsRequest;

    /**
     * Starts at 0. setWidth(null) can still replace it, after which getWidth returns null.
     */
    private Integer width = 0;

    //异常消息
    private String exceptionMsg;

    public Integer getAudioStatus() {
        return audioStatus;
    }

    public String getAvater() {
        return avater;
    }

    public BusPrintContent getBusPrintContent() {
        return busPrintContent;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public String getCusOrSupName() {
        return cusOrSupName;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceAction() {
        return deviceAction;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public Integer getDeviceState() {
        return deviceState;
    }

    public Integer getExId() {
        return exId;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public String getFilePath() {
        return filePath;
    }

    public FriendsRequest getFriendsRequest() {
        return friendsRequest;
    }

    public Group getGroup() {
        return group;
    }

    public Integer getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getPoster() {
        return poster;
    }

    public String getPrintContent() {
        return printContent;
    }

    public Long getProNum() {
        return proNum;
    }

    public int getProgress() {
        return progress;
    }

    public Punch getPunch() {
        return punch;
    }

    public Integer getPunchId() {
        return punchId;
    }

    public Double getRunTime() {
        return runTime;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public String getSubName() {
        return subName;
    }

    public Integer getTime() {
        return time;
    }

    public String getToText() {
        return toText;
    }

    public Long getTotalPauseTime() {
        return totalPauseTime;
    }

    public Long getTotalPowerTime() {
        return totalPowerTime;
    }

    public Long getTotalProNum() {
        return totalProNum;
    }

    public Double getTotalRunTime() {
        return totalRunTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public Integer getVersionId() {
        return versionId;
    }

    /**
     * Returns false until setShowToText(true) is called, because the field is a primitive boolean.
     */
    public boolean isShowToText() {
        return showToText;
    }

    public void setAudioStatus(Integer audioStatus) {
        this.audioStatus = audioStatus;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public void setBusPrintContent(BusPrintContent busPrintContent) {
        this.busPrintContent = busPrintContent;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public void setCusOrSupName(String cusOrSupName) {
        this.cusOrSupName = cusOrSupName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceAction(String deviceAction) {
        this.deviceAction = deviceAction;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setDeviceState(Integer deviceState) {
        this.deviceState = deviceState;
    }

    public void setExId(Integer exId) {
        this.exId = exId;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFriendsRequest(FriendsRequest friendsRequest) {
        this.friendsRequest = friendsRequest;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setPrintContent(String printContent) {
        this.printContent = printContent;
    }

    public void setProNum(Long proNum) {
        this.proNum = proNum;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPunch(Punch punch) {
        this.punch = punch;
    }

    public void setPunchId(Integer punchId) {
        this.punchId = punchId;
    }

    public void setRunTime(Double runTime) {
        this.runTime = runTime;
    }

    public void setShowToText(boolean showToText) {
        this.showToText = showToText;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public void setToText(String toText) {
        this.toText = toText;
    }

    public void setTotalPauseTime(Long totalPauseTime) {
        this.totalPauseTime = totalPauseTime;
    }

    public void setTotalPowerTime(Long totalPowerTime) {
        this.totalPowerTime = totalPowerTime;
    }

    public void setTotalProNum(Long totalProNum) {
        this.totalProNum = totalProNum;
    }

    public void setTotalRunTime(Double totalRunTime) {
        this.totalRunTime = totalRunTime;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setVersionId(Integer versionId) {
        this.versionId = versionId;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getWidth() {
        return width;
    }

    /**
     * Prints only poster, time, description, width, group, versionId and punchId, with no
     * separator between entries. For example, poster "p" and time 3 come out as
     * "MessageExt{poster='p'time='3'...".
     */
    @Override
    public String toString() {
        return "MessageExt{" +
                "poster='" + poster + '\'' +
                "time='" + time + '\'' +
                "description='" + description + '\'' +
                "width='" + width + '\'' +
                "group='" + group + '\'' +
                "versionId='" + versionId + '\'' +
                "punchId='" + punchId + '\'' +
                '}';
    }
}
