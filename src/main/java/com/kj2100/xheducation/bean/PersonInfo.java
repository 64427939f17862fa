/*
 * Holds one user's profile (ID card, learning state, picture, user ID and name) as a plain value
 * object whose setters and getters only store and return each field, with no checks and no
 * defaults beyond Java's null and zero.
 */
package com.kj2100.xheducation.bean;

public class PersonInfo {

        private String IdCard;
        /**
         * Stays 0 until set, because no initializer or constructor assigns it; the same holds for
         * UserID.
         */
        private int S_LearningState;
        private String S_Pic;
        private int UserID;
        private String UserName;

        public void setIdCard(String IdCard) {
            this.IdCard = IdCard;
        }

        public void setS_LearningState(int S_LearningState) {
            this.S_LearningState = S_LearningState;
        }

        public void setS_Pic(String S_Pic) {
            this.S_Pic = S_Pic;
        }

        public void setUserID(int UserID) {
            this.UserID = UserID;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getIdCard() {
            return IdCard;
        }

        public int getS_LearningState() {
            return S_LearningState;
        }

        public String getS_Pic() {
            return S_Pic;
        }

        public int getUserID() {
            return UserID;
        }

        public String getUserName() {
            return UserName;
        }
    }
