/*
 * Holds one service contract record as plain strings and string lists, filled either all at once
 * through the long constructor or field by field through setters. No value is parsed or checked:
 * dates, ages, capacity and approval are kept as text exactly as given, and any field not supplied
 * stays null. pid, status and qrCodeFilePath can only be set through their setters, because
 * neither constructor assigns them.
 */
package com.renrorio.www.zwtappnew.common.models;

import java.util.List;

public class AmcCmcModel {

    /**
     * Contact, warranty, installation and validity fields are all text. Nothing here compares
     * issued_date with expiry_date or derives one value from another.
     */
    String id;
    String title;
    String mobile_no;
    String whatsapp_no;
    String toll_free_no;
    String warrenty_type;
    String date_of_installation;
    /**
     * machineAge and years_of_machine are separate fields with their own accessors; neither is
     * computed from the other or from date_of_installation.
     */
    String machineAge;
    String years_of_machine;
    String capacity_of_filter;
    String issued_date;
    String expiry_date;
    String installed_by_name;
    String installed_by_number;
    String branch_name;

    /**
     * Customer and monitoring details are likewise strings that are not validated.
     */
    String location;
    String customer_name;
    String customer_number;
    String customer_email;
    String online_monitoring_status;
    String order_details;
    /**
     * Left null by both constructors; only setQrCodeFilePath assigns it.
     */
    String qrCodeFilePath;

    String pid;
    String status;

    /**
     * Both lists are stored by reference, so later changes to a list that was passed in show up in
     * this model, and the getters hand back that same list.
     */
    List<String> operationTypeList;
    List<String> machine_detailsList;
    /**
     * Approval is kept as a string, not a boolean, so whatever text the source uses is stored
     * unchanged.
     */
    String isAppoved;


    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Parameter order differs from field order: toll_free_no comes before mobile_no, and isAppoved
     * comes before the two lists. Because the neighbouring parameters are all String, a swap still
     * compiles. For example, passing the mobile number third and the toll-free number fourth
     * stores each one in the other's field.
     */
    public AmcCmcModel(String id, String title, String toll_free_no, String mobile_no, String whatsapp_no, String warrenty_type, String date_of_installation, String machineAge, String years_of_machine, String capacity_of_filter, String issued_date, String expiry_date, String installed_by_name, String installed_by_number, String branch_name, String location, String customer_name, String customer_number, String customer_email, String online_monitoring_status, String order_details, String isAppoved, List<String> operationTypeList, List<String> machine_detailsList) {

        this.id = id;
        this.title = title;
        this.toll_free_no = toll_free_no;
        this.mobile_no = mobile_no;
        this.whatsapp_no = whatsapp_no;
        this.warrenty_type = warrenty_type;
        this.date_of_installation = date_of_installation;
        this.machineAge = machineAge;
        this.years_of_machine = years_of_machine;
        this.capacity_of_filter = capacity_of_filter;
        this.issued_date = issued_date;
        this.expiry_date = expiry_date;
        this.installed_by_name = installed_by_name;
        this.installed_by_number = installed_by_number;
        this.branch_name = branch_name;
        this.location = location;
        this.customer_name = customer_name;
        this.customer_number = customer_number;
        this.customer_email = customer_email;
        this.online_monitoring_status = online_monitoring_status;
        this.order_details = order_details;
        this.operationTypeList = operationTypeList;
        this.machine_detailsList = machine_detailsList;
        this.isAppoved = isAppoved;
    }

    /**
     * Leaves every field null, including both lists, so each getter returns null until its
     * matching setter is called.
     */
    public AmcCmcModel() {
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getWhatsapp_no() {
        return whatsapp_no;
    }

    public void setWhatsapp_no(String whatsapp_no) {
        this.whatsapp_no = whatsapp_no;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToll_free_no() {
        return toll_free_no;
    }

    public void setToll_free_no(String toll_free_no) {
        this.toll_free_no = toll_free_no;
    }

    public String getWarrenty_type() {
        return warrenty_type;
    }

    public void setWarrenty_type(String warrenty_type) {
        this.warrenty_type = warrenty_type;
    }

    public String getDate_of_installation() {
        return date_of_installation;
    }

    public void setDate_of_installation(String date_of_installation) {
        this.date_of_installation = date_of_installation;
    }

    public String getYears_of_machine() {
        return years_of_machine;
    }

    public void setYears_of_machine(String years_of_machine) {
        this.years_of_machine = years_of_machine;
    }

    public String getCapacity_of_filter() {
        return capacity_of_filter;
    }

    public void setCapacity_of_filter(String capacity_of_filter) {
        this.capacity_of_filter = capacity_of_filter;
    }

    public String getIssued_date() {
        return issued_date;
    }

    public void setIssued_date(String issued_date) {
        this.issued_date = issued_date;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getInstalled_by_name() {
        return installed_by_name;
    }

    public void setInstalled_by_name(String installed_by_name) {
        this.installed_by_name = installed_by_name;
    }

    public String getInstalled_by_number() {
        return installed_by_number;
    }

    public void setInstalled_by_number(String installed_by_number) {
        this.installed_by_number = installed_by_number;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_number() {
        return customer_number;
    }

    public void setCustomer_number(String customer_number) {
        this.customer_number = customer_number;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public void setCustomer_email(String customer_email) {
        this.customer_email = customer_email;
    }

    public String getOnline_monitoring_status() {
        return online_monitoring_status;
    }

    public void setOnline_monitoring_status(String online_monitoring_status) {
        this.online_monitoring_status = online_monitoring_status;
    }

    public String getOrder_details() {
        return order_details;
    }

    public void setOrder_details(String order_details) {
        this.order_details = order_details;
    }

    public String getIsAppoved() {
        return isAppoved;
    }

    public void setIsAppoved(String isAppoved) {
        this.isAppoved = isAppoved;
    }

    /**
     * Returns the stored list itself, not a copy; it is null if the list was never supplied.
     */
    public List<String> getOperationTypeList() {
        return operationTypeList;
    }

    public void setOperationTypeList(List<String> operationTypeList) {
        this.operationTypeList = operationTypeList;
    }

    public List<String> getMachine_detailsList() {
        return machine_detailsList;
    }

    public void setMachine_detailsList(List<String> machine_detailsList) {
        this.machine_detailsList = machine_detailsList;
    }

    public String getMachineAge() {
        return machineAge;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public void setMachineAge(String machineAge) {
        this.machineAge = machineAge;
    }

    public String getQrCodeFilePath() {
        return qrCodeFilePath;
    }

    public void setQrCodeFilePath(String qrCodeFilePath) {
        this.qrCodeFilePath = qrCodeFilePath;
    }
}
