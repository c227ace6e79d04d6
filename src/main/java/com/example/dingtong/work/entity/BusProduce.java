/*
 * Carries one scheduled production job on a device: the schedule and product it belongs to,
 * planned times as strings, output and quality counts, and the device details shown with it. Time
 * counters such as powerTime, pauseTime and runTimeS are kept in seconds and start at zero.
 * getPauseTime, getRunTimeS and standbyTime convert them to hours, so setters take seconds while
 * those readers give hours. standbyTime is derived as power time minus run time minus pause time,
 * so all three counters should be set before it is read.
 */
package com.example.dingtong.work.entity;

import math.MathUtil;

public class BusProduce extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Long getId() {
        return id;
    }

    public Long getSchedulingId() {
        return schedulingId;
    }

    public Long getProductId() {
        return productId;
    }

    public String getProductTime() {
        return productTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDescription() {
        return description;
    }

    public Long getProduceNumber() {
        return produceNumber;
    }

    public Long getUnqualifiedNumber() {
        return unqualifiedNumber;
    }

    public String getQualificationRate() {
        return qualificationRate;
    }

    public Double getRunTime() {
        return runTime;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceUsername() {
        return deviceUsername;
    }

    public String getDevicePlace() {
        return devicePlace;
    }

    public String getSchedulingNum() {
        return schedulingNum;
    }

    public String getSchedulingProduct() {
        return schedulingProduct;
    }

    public String getSchedulingQuantity() {
        return schedulingQuantity;
    }


    /**
     * Calls the BaseEntity no-argument constructor explicitly, which has the same effect as the
     * implicit call Java would insert.
     */
    public BusProduce() {
        super();
    }

    private Long  id;  //主键id

    private Long schedulingId;  //安排生产列表id

    private Long productId;//对应产品按id

    private String  productTime;  //要求完成时间

    private String beginTime;//计划开始时间

    private String endTime ;//计划结束时间

    private String description;//备注

    private String deviceImg;//设备图片

    private Long deviceId;//设备id

    /**
     * Defaults to zero like the time counters below, while unqualifiedNumber starts as null.
     */
    private Long produceNumber=0L;//产品数量统计

    private String deviceName;//设备名

    /**
     * Separate from runTimeS: this Double has its own setter and getter, and the hour conversions
     * below do not touch it.
     */
    private Double runTime=0D ;//生产用时

    private Integer deviceState;//设备状态

    private String qualificationRate;//合格率

    private String schedulingProduct;//存放产品

    private String schedulingNum;//生产编号

    private String schedulingQuantity;//要求数量

    private String deviceType;//设备型号

    private String deviceUsername;//设备负责人

    private String devicePlace;//设备位置

    /**
     * powerTime, pauseTime and runTimeS hold seconds and start at 0L. standbyTime unboxes all
     * three in its subtraction, so setting any of them to null makes it throw
     * NullPointerException.
     */
    private Long powerTime=0L;//通电时长

    private Long pauseTime=0L;//停工时长

    private Long beatNum=0L;//所有状态码生产总数量

    private Long runTimeS=0L;//生产用时 转换为s

    private String  naming;
    private Long totalProNum;
    private Long totalPowerTime;
    private Double totalRunTime;
    private Long totalPauseTime;
    /**
     * A primitive int, so it reads 0 until set and can never be null, unlike the other counts.
     */
    private  int completeNumber; //完成数量
    /**
     * Held as a String here, while BusProReport keeps companyId as a Long, so values moved between
     * them need converting.
     */
    private String companyId;
    private String deviceNum;
    private Long typeId;
    private String title;
    private Long unqualifiedNumber;//不合格数量
    private String purpose;

    /**
     * Computes the hours spent neither running nor paused: (powerTime - runTimeS - pauseTime)
     * divided by 3600 through MathUtil.divide with 1 as the last argument. For example, 7200 s
     * powered, 3600 s running and 1800 s paused gives 1800 / 3600 = 0.5. The method name has no
     * get prefix, so it is not picked up as a JavaBeans property.
     */
    public float standbyTime() {
        Double standbyTime = MathUtil.divide(powerTime-runTimeS-pauseTime,3600D,1);
        // Overlapping counters can make the difference negative. For example, 3600 s powered, 3600
        // s running and 600 s paused gives -600 s, and such results are clamped to 0 rather than
        // reported as negative time.
        if(standbyTime<0){
            standbyTime=0D;
        }
        return standbyTime.floatValue();//总停机时长 s 转为h 保留一位小数

    }

    /**
     * Returns pauseTime as hours (seconds divided by 3600), so setPauseTime(5400L) makes this
     * return 1.5. The value written and the value read are in different units, and getRunTimeS
     * below does the same for runTimeS.
     */
    public Float getPauseTime() {
        return Double.valueOf(MathUtil.divide(pauseTime,3600D,1)).floatValue();//停工时长 s 转为h 保留一位小数
    }

    public Float getRunTimeS() {
        return Double.valueOf(MathUtil.divide(runTimeS,3600D,1)).floatValue();//生产时长 s 转为h 保留一位小数
    }

    public void setPauseTime(Long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void setRunTimeS(Long runTimeS) {
        this.runTimeS = runTimeS;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSchedulingId(Long schedulingId) {
        this.schedulingId = schedulingId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setProductTime(String productTime) {
        this.productTime = productTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProduceNumber(Long produceNumber) {
        this.produceNumber = produceNumber;
    }

    public void setUnqualifiedNumber(Long unqualifiedNumber) {
        this.unqualifiedNumber = unqualifiedNumber;
    }

    public void setQualificationRate(String qualificationRate) {
        this.qualificationRate = qualificationRate;
    }

    public void setRunTime(Double runTime) {
        this.runTime = runTime;
    }

    public void setDeviceImg(String deviceImg) {
        this.deviceImg = deviceImg;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }



    public Integer getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(Integer deviceState) {
        this.deviceState = deviceState;
    }

    public void setSchedulingProduct(String schedulingProduct) {
        this.schedulingProduct = schedulingProduct;
    }

    public void setSchedulingNum(String schedulingNum) {
        this.schedulingNum = schedulingNum;
    }

    public void setSchedulingQuantity(String schedulingQuantity) {
        this.schedulingQuantity = schedulingQuantity;
    }





    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceUsername(String deviceUsername) {
        this.deviceUsername = deviceUsername;
    }

    public void setDevicePlace(String devicePlace) {
        this.devicePlace = devicePlace;
    }

    public Long getTotalProNum() {
        return totalProNum;
    }

    public Long getTotalPowerTime() {
        return totalPowerTime;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    /**
     * Returns seconds unchanged, unlike getPauseTime and getRunTimeS, which return hours.
     */
    public Long getPowerTime() {
        return powerTime;
    }

    public Long getBeatNum() {
        return beatNum;
    }

    public int getCompleteNumber() {
        return completeNumber;
    }

    public String getNaming() {
        return naming;
    }

    public void setNaming(String naming) {
        this.naming = naming;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setPowerTime(Long powerTime) {
        this.powerTime = powerTime;
    }

    public void setBeatNum(Long beatNum) {
        this.beatNum = beatNum;
    }

    public void setCompleteNumber(int completeNumber) {
        this.completeNumber = completeNumber;
    }

    public void setTotalProNum(Long totalProNum) {
        this.totalProNum = totalProNum;
    }

    public void setTotalPowerTime(Long totalPowerTime) {
        this.totalPowerTime = totalPowerTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public void setTotalRunTime(Double totalRunTime) {
        this.totalRunTime = totalRunTime;
    }

    public void setTotalPauseTime(Long totalPauseTime) {
        this.totalPauseTime = totalPauseTime;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public Long getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public Double getTotalRunTime() {
        return totalRunTime;
    }

    public Long getTotalPauseTime() {
        return totalPauseTime;
    }

    public String getDeviceImg() {
        return deviceImg;
    }

    public String getPurpose() {
        return purpose;
    }

    /**
     * Prints the schedule, product, count, quality and device fields. The powerTime, pauseTime,
     * runTimeS, beatNum and total fields are left out, along with company, title and purpose.
     */
    @Override
    public String toString() {
        return "BusProduce{" +
                "id=" + id +
                ", schedulingId=" + schedulingId +
                ", productId=" + productId +
                ", productTime=" + productTime +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", produceNumber=" + produceNumber +
                ", unqualifiedNumber=" + unqualifiedNumber +
                ", qualificationRate='" + qualificationRate + '\'' +
                ", runTime=" + runTime +
                ", deviceState=" + deviceState +
                ", deviceId=" + deviceId +
                ", deviceName='" + deviceName + '\'' +
                ", deviceNum='" + deviceNum + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceUsername='" + deviceUsername + '\'' +
                ", devicePlace='" + devicePlace + '\'' +
                ", schedulingNum='" + schedulingNum + '\'' +
                ", schedulingProduct='" + schedulingProduct + '\'' +
                ", schedulingQuantity='" + schedulingQuantity + '\'' +
                '}';
    }


}
