package com.zenmevo.app.brcarwash.driver.model;

import java.util.ArrayList;

public class GetNewOrdersModel extends ResponseMessageModel {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * An order row with its status and the wash_id that update_task_status takes.
     */
    public static class DataBean extends GetCompletedOrdersModel.DataBean {
        private String wash_id;
        private String status;

        public String getWash_id() {
            return wash_id;
        }

        public String getStatus() {
            return status;
        }
    }
}
