/*
 * Carries one page of order records together with its paging numbers, and nests two types: a small
 * summary holder and the per-order record. The outer object keeps the page number, page size,
 * total count, the summary object and the list of records exactly as set. Each accessor reads or
 * writes one field with no checks, so a page can hold values that disagree, such as a records list
 * longer than pageSize. Only the two nested types implement Serializable, and their fields are all
 * primitives or Strings.
 */
package com.rentano.xiangxun.bean;

import java.io.Serializable;
import java.util.List;

public class HomeOrderBean {

    /**
     * The int paging fields default to 0 until set. No range is enforced, so zero or negative
     * values pass through unchanged.
     */
    private int pageNum;
    private int pageSize;
    /**
     * Null until set. Its own total is a separate field from the outer total, and nothing here
     * keeps the two equal.
     */
    private SumObjectBean sumObject;
    private int total;
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through getRecords, and the getter hands back that same list. It stays null, rather than
     * empty, until set.
     */
    private List<RecordsBean> records;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public SumObjectBean getSumObject() {
        return sumObject;
    }

    public void setSumObject(SumObjectBean sumObject) {
        this.sumObject = sumObject;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * Wraps a single int total that defaults to 0. It is Serializable because its only field is a
     * primitive.
     */
    public static class SumObjectBean implements Serializable {

        private int total;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * One order's data held as flat fields. Every field is a primitive or a String, which is what
     * lets Java serialization write a record on its own. The int fields such as isArrive, isLoad,
     * isCancel, isFinished and isReserve default to 0 and accept any int value, since no range is
     * checked.
     */
    public static class RecordsBean implements Serializable {

        private int transportType;
        private int charterRequirement;
        private String loadingAddressName;
        /**
         * Fee, distance and freight amounts are kept as text, so no arithmetic or rounding happens
         * in this class.
         */
        private String allFee;
        private String allDistance;
        /**
         * The coordinates are doubles that default to 0.0 when they are not set, so an unset
         * position cannot be told apart from a real point at 0,0.
         */
        private double deliveryLongitude;
        private String loadingPeople;
        private double loadingLongitude;
        private double deliveryLatitude;
        private String deliveryAddress;
        private String deliveryAddressName;
        private int isArrive;
        private int isLoad;
        private int isRealTime;
        private int isCancel;
        private int isFinished;
        private String loadingAddress;
        private double loadingLatitude;
        private int isReserve;
        private String vehicleType;
        private String loadingPeoplePhone;
        private String remark;
        private String shipmentCode;
        private int driverComment;
        private String code;
        private String shipmentName;
        private String shipmentPhone;
        private String reserveTime;
        private String receiveTime;
        private int payType;
        private String totalDriverFreight;
        private String shipmentPhoto;

        /**
         * Every accessor from here on reads or writes its one field directly, without conversion
         * or validation.
         */
        public String getShipmentPhoto() {
            return shipmentPhoto;
        }

        public void setShipmentPhoto(String shipmentPhoto) {
            this.shipmentPhoto = shipmentPhoto;
        }

        public String getLoadingAddress() {
            return loadingAddress;
        }

        public void setLoadingAddress(String loadingAddress) {
            this.loadingAddress = loadingAddress;
        }

        public String getDeliveryAddressName() {
            return deliveryAddressName;
        }

        public void setDeliveryAddressName(String deliveryAddressName) {
            this.deliveryAddressName = deliveryAddressName;
        }

        public double getLoadingLatitude() {
            return loadingLatitude;
        }

        public void setLoadingLatitude(double loadingLatitude) {
            this.loadingLatitude = loadingLatitude;
        }

        public double getLoadingLongitude() {
            return loadingLongitude;
        }

        public void setLoadingLongitude(double loadingLongitude) {
            this.loadingLongitude = loadingLongitude;
        }

        public double getDeliveryLatitude() {
            return deliveryLatitude;
        }

        public void setDeliveryLatitude(double deliveryLatitude) {
            this.deliveryLatitude = deliveryLatitude;
        }

        public double getDeliveryLongitude() {
            return deliveryLongitude;
        }

        public void setDeliveryLongitude(double deliveryLongitude) {
            this.deliveryLongitude = deliveryLongitude;
        }
        /**
         * This field sits between the accessors but is an ordinary instance field. It is separate
         * from payType, and each has its own getter and setter, so setting one leaves the other
         * unchanged.
         */
        private int paymentType;

        public int getCharterRequirement() {
            return charterRequirement;
        }

        public void setCharterRequirement(int charterRequirement) {
            this.charterRequirement = charterRequirement;
        }

        public int getDriverComment() {
            return driverComment;
        }


        public void setDriverComment(int driverComment) {
            this.driverComment = driverComment;
        }

        public String getShipmentName() {
            return shipmentName;
        }

        public void setShipmentName(String shipmentName) {
            this.shipmentName = shipmentName;
        }

        public String getShipmentPhone() {
            return shipmentPhone;
        }

        public void setShipmentPhone(String shipmentPhone) {
            this.shipmentPhone = shipmentPhone;
        }

        public String getLoadingPeople() {
            return loadingPeople;
        }

        public void setLoadingPeople(String loadingPeople) {
            this.loadingPeople = loadingPeople;
        }

        public String getLoadingPeoplePhone() {
            return loadingPeoplePhone;
        }

        public void setLoadingPeoplePhone(String loadingPeoplePhone) {
            this.loadingPeoplePhone = loadingPeoplePhone;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getVehicleType() {
            return vehicleType;
        }

        public void setVehicleType(String vehicleType) {
            this.vehicleType = vehicleType;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String  getShipmentCode() {
            return shipmentCode;
        }

        public void setShipmentCode(String shipmentCode) {
            this.shipmentCode = shipmentCode;
        }

        public String getTotalDriverFreight() {
            return totalDriverFreight;
        }

        public void setTotalDriverFreight(String totalDriverFreight) {
            this.totalDriverFreight = totalDriverFreight;
        }

        /**
         * Returns payType only. paymentType is read through getPaymentType, and nothing here keeps
         * the two values in step.
         */
        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public int getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(int paymentType) {
            this.paymentType = paymentType;
        }


        public int getIsArrive() {
            return isArrive;
        }

        public void setIsArrive(int isArrive) {
            this.isArrive = isArrive;
        }

        public int getIsRealTime() {
            return isRealTime;
        }

        public void setIsRealTime(int isRealTime) {
            this.isRealTime = isRealTime;
        }


        public int getIsCancel() {
            return isCancel;
        }

        public void setIsCancel(int isCancel) {
            this.isCancel = isCancel;
        }

        public int getIsLoad() {
            return isLoad;
        }

        public void setIsLoad(int isLoad) {
            this.isLoad = isLoad;
        }

        /**
         * Both time values are stored as Strings, so their format is never parsed or checked here.
         */
        public String getReceiveTime() {
            return receiveTime;
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        public String getReserveTime() {
            return reserveTime;
        }

        public void setReserveTime(String reserveTime) {
            this.reserveTime = reserveTime;
        }

        public int getTransportType() {
            return transportType;
        }

        public void setTransportType(int transportType) {
            this.transportType = transportType;
        }

        public int getIsReserve() {
            return isReserve;
        }

        public void setIsReserve(int isReserve) {
            this.isReserve = isReserve;
        }

        public String getDeliveryAddress() {
            return deliveryAddress;
        }

        public void setDeliveryAddress(String deliveryAddress) {
            this.deliveryAddress = deliveryAddress;
        }

        public String getAllFee() {
            return allFee;
        }

        public void setAllFee(String allFee) {
            this.allFee = allFee;
        }

        public String getAllDistance() {
            return allDistance;
        }

        public void setAllDistance(String allDistance) {
            this.allDistance = allDistance;
        }

        public String getLoadingAddressName() {
            return loadingAddressName;
        }

        public void setLoadingAddressName(String loadingAddressName) {
            this.loadingAddressName = loadingAddressName;
        }

        public int getIsFinished() {
            return isFinished;
        }

        public void setIsFinished(int isFinished) {
            this.isFinished = isFinished;
        }
    }
}
