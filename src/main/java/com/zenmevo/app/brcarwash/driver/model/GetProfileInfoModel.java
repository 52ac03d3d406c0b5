/*
 * Reply to a profile request: the shared code and message plus the driver's contact details and
 * image in one DataBean.
 */
package com.zenmevo.app.brcarwash.driver.model;

public class GetProfileInfoModel extends ResponseMessageModel {
    /**
     * A single object, not a list; null when the reply has no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String email;
        private String name;
        private String phone;
        private String address;
        private String image;

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getImage() {
            return image;
        }
    }
}
