/*
 * Sign-in reply: the shared code and message plus the signed-in driver in one DataBean.
 */
package com.zenmevo.app.brcarwash.driver.model;

public class LoginModel extends ResponseMessageModel {
    private DataBean data;

    /**
     * Null when the reply carries no data object.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * The signed-in driver. AppPrefs stores it as JSON, and its e-mail and password sign later
     * calls.
     */
    public static class DataBean {
        private String userid;
        private String firstname;
        private String email;
        private String password;
        private String image;
        /**
         * Country dialling prefix with its plus sign, such as "+1".
         */
        private String country_mobile_code;

        public String getUserid() {
            return userid;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }

        public String getImage() {
            return image;
        }

        public String getCountry_mobile_code() {
            return country_mobile_code;
        }
    }
}
