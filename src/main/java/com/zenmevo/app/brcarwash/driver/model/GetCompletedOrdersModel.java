/*
 * Reply that lists completed orders: the shared code and message plus one DataBean per order.
 */
package com.zenmevo.app.brcarwash.driver.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCompletedOrdersModel extends ResponseMessageModel {
    /**
     * Null when the reply carries no data array; an empty array gives an empty list.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * What every order row shows; the new and running rows add their status and id. distance is
     * in metres from the driver to the pickup point.
     */
    public static class DataBean implements Serializable {
        /**
         * Field names match the reply's JSON keys, since Gson maps keys to fields by name;
         * renaming a field breaks that mapping.
         */
        private String customer_name;
        private String customer_image;
        private String make_name;
        private String model_name;
        private String car_number;
        private String pickup_drop_address;
        private String order_date;
        /**
         * A primitive, so a missing distance reads as 0.0 rather than null.
         */
        private double distance;

        public String getCustomer_name() {
            return customer_name;
        }

        public String getCustomer_image() {
            return customer_image;
        }

        public String getMake_name() {
            return make_name;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getCar_number() {
            return car_number;
        }

        public String getPickup_drop_address() {
            return pickup_drop_address;
        }

        public String getOrder_date() {
            return order_date;
        }

        public double getDistance() {
            return distance;
        }
    }
}
