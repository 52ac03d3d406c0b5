package com.zenmevo.app.brcarwash.driver.model;

import java.util.ArrayList;

public class GetRunningOrdersModel extends ResponseMessageModel {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, since RunningOrdersFragment hands it to RunningOrderDetailsActivity. order_id is
     * the same order's id, which RunningOrdersFragment sends as the wash_id of a status change.
     */
    public static class DataBean extends GetNewOrdersModel.DataBean {
        private String order_id;

        public String getOrder_id() {
            return order_id;
        }
    }
}
