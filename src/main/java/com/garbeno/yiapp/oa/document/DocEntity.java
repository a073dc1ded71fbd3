/*
 * Holds the fields of one document record as plain values, with a getter and setter for each field
 * and no validation or other logic. Most fields, including pubTime and favorite, are kept as
 * strings exactly as given; the two flags are booleans. Until a setter runs, the strings are null
 * and the flags are false.
 */
package com.garbeno.yiapp.oa.document;

/**
 * 类 名: DocEntity
 * 功 能: 公文信息实体
 */
public class DocEntity {
        private String dbType;
        private String docNO;
        private String title;
        private String docuID;
        private String docuCode;
        private String docType;
        private String pubDept;
        /**
         * A plain string; no date parsing or format check happens here.
         */
        private String pubTime;
        private String content;
        /**
         * Read through isHasAttach and written through setHasAttach.
         */
        private boolean hasAttach;
        /**
         * Exposed as isNbmd and setNbmd, under the same name as the field.
         */
        private boolean isNbmd;
        /**
         * Kept as a String rather than a flag, so any value given to setFavorite is stored
         * unchanged.
         */
        private String favorite;

        public String getContent               () {
                return content            ;
        }
        public String getDbType               () {
                return            dbType;
        }
        public String getDocNO               () {
                return            docNO;
        }
        public String getDocType               () {
                return            docType;
        }
        public String getDocuCode               () {
                return            docuCode;
        }
        public String getDocuID               () {
                return            docuID;
        }
        public String getPubDept               () {
                return            pubDept;
        }
        public String getPubTime               () {
                return            pubTime;
        }
        public String getTitle               () {
                return            title;
        }
        /**
         * Each setter stores the given reference as is, null included, with no trimming or checks.
         */
        public void setContent(String content        ) {
                this.content        = content;
        }
        public void setDbType(String dbType        ) {
                this.dbType        = dbType;
        }
        public void setDocNO(String docNO        ) {
                this.docNO = docNO;
        }
        public void setDocType(String docType        ) {
                this.docType = docType;
        }
        public void setDocuCode(String docuCode        ) {
                this.docuCode = docuCode;
        }
        public void setDocuID(String docuID        ) {
                this.docuID = docuID;
        }
        public void setPubDept(String pubDept        ) {
                this.pubDept = pubDept;
        }
        public void setPubTime(String pubTime        ) {
                this.pubTime = pubTime;
        }
        public void setTitle(String title        ) {
                this.title = title;
        }
        public boolean isHasAttach() {
                return hasAttach;
        }
        public void setHasAttach(boolean hasAttach) {
                this.hasAttach = hasAttach;
        }
        public boolean isNbmd() {
                return isNbmd;
        }
        public void setNbmd(boolean isNbmd) {
                this.isNbmd = isNbmd;
        }
        public String getFavorite() {
                return favorite;
        }
        public void setFavorite(String favorite) {
                this.favorite = favorite;
        }
}
