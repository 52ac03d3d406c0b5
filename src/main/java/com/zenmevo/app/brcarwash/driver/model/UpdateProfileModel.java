/*
 * Reply to a profile update: the shared code and message plus the driver's new first name and
 * image.
 */
package com.zenmevo.app.brcarwash.driver.model;

public class UpdateProfileModel extends ResponseMessageModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String firstname;
        private String image;

        public String getFirstname() {
            return firstname;
        }

        public String getImage() {
            return image;
        }
    }
}
