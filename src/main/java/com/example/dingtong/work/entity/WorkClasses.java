/*
 * Holds one shift attached to an attendance group: start and end times as text, plus two integer
 * flags. Only accessors are present, and no time is parsed or checked here.
 */
package com.example.dingtong.work.entity;

/**
 *  考勤组关联班次表
 */
public class WorkClasses {
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private Long id;

    /**
     * 考勤组id
     */
    private Long punchGroupId;

    /**
     * Starts at 0 rather than null, as does closingToday, so a shift built without these values
     * still unboxes to 0.
     */
    private Integer workToday = 0;

    public Integer getWorkToday() {
        return workToday;
    }

    public Integer getClosingToday() {
        return closingToday;
    }

    /**
     * 工作时间
     */
    private String workTime;

    private Integer closingToday=0;

    /**
     * 收工时间
     */
    private String closingTime;

    public String getClosingTime() {
        return closingTime;
    }

    public Long getId() {
        return id;
    }

    public Long getPunchGroupId() {
        return punchGroupId;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    /**
     * Accepts null, which replaces the default 0.
     */
    public void setClosingToday(Integer closingToday) {
        this.closingToday = closingToday;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPunchGroupId(Long punchGroupId) {
        this.punchGroupId = punchGroupId;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public void setWorkToday(Integer workToday) {
        this.workToday = workToday;
    }

    @Override
    public String toString() {
        // Prints only id, punchGroupId, workTime and closingTime; workToday and closingToday do
        // not appear in the output.
        return "WorkClasses{" +
                "id=" + id +
                ", punchGroupId=" + punchGroupId +
                ", workTime=" + workTime +
                ", closingTime=" + closingTime +
                '}';
    }
}
