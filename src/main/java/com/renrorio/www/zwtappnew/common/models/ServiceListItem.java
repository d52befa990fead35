package com.renrorio.www.zwtappnew.common.models;

/**
 * One service request of the list: its id, the product's name (title) and id, its owner and its
 * status.
 */
public class ServiceListItem {
    private String id;
    /**
     * The product's name, not a name of the request.
     */
    private String title;
    private String status;
    /**
     * Id of the product the request is about. The request's own id is id.
     */
    private String pId;
    /**
     * Id of the user who owns the request.
     */
    private String user_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
