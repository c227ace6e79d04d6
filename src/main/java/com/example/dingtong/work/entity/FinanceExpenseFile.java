/*
 * Holds one uploaded voucher file for an expense: its storage path, name, size, a numeric file
 * type, the owning company and a ferId link. FinanceExpenseDetail keeps a list of these in its
 * files field. All fields are plain accessors with null defaults.
 */
package com.example.dingtong.work.entity;

    /*
     * 后台OA-相关凭证实体
     */
    public class FinanceExpenseFile {
        private static final long serialVersionUID = 1L;
        private Long id;
        private Long companyId;//所属公司
        private Long ferId;
        private String filePath;//路径
        private String fileName;//名称
        /**
         * Size is free text rather than a number, so sorting or summing file sizes needs parsing
         * by the caller.
         */
        private String fileSize;//大小
        private Long fileType;
        public Long getCompanyId() {
            return companyId;
        }
        public Long getFerId() {
            return ferId;
        }
        public String getFileName() {
            return fileName;
        }
        public String getFilePath() {
            return filePath;
        }
        public String getFileSize() {
            return fileSize;
        }
        public Long getFileType() {
            return fileType;
        }
        public Long getId() {
            return id;
        }
        public void setCompanyId(Long companyId) {
            this.companyId = companyId;
        }
        public void setFerId(Long ferId) {
            this.ferId = ferId;
        }
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }
        public void setFileType(Long fileType) {
            this.fileType = fileType;
        }
        public void setId(Long id) {
            this.id = id;
        }
        /**
         * fileSize is the only field not printed. filePath and fileName are single-quoted, so
         * empty values show as ''.
         */
        @Override
        public String toString() {
            return "FinanceExpenseFile{" +
                    "id=" + id +
                    ", companyId=" + companyId +
                    ", ferId=" + ferId +
                    ", filePath='" + filePath + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", fileType=" + fileType +
                    '}';
        }
    }
