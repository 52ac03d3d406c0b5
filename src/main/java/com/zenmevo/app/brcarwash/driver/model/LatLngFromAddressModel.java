/*
 * Maps a geocoding reply, where each result's coordinates sit at results[i].geometry.location.lat
 * and .lng; readers walk that chain from ResultsBean through GeometryBean to LocationBean.
 */
package com.zenmevo.app.brcarwash.driver.model;

import java.util.List;

/**
 * A geocoding reply: status "OK" with results, or another status without.
 */
public class LatLngFromAddressModel {
    private String status;
    private List<ResultsBean> results;

    public String getStatus() {
        return status;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String formatted_address;
        private GeometryBean geometry;

        public String getFormatted_address() {
            return formatted_address;
        }

        public GeometryBean getGeometry() {
            return geometry;
        }
    }

    public static class GeometryBean {
        private LocationBean location;

        public LocationBean getLocation() {
            return location;
        }
    }

    public static class LocationBean {
        /**
         * Latitude and longitude in degrees; a missing value stays 0.0.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
