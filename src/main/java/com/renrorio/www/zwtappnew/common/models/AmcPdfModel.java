package com.renrorio.www.zwtappnew.common.models;

/**
 * One AMC/CMC contract in the list: its certificate PDF (pdfName, the path without ".pdf"), its
 * title, ids and status. downloadStatus starts as the server's status and becomes "Paid" once the
 * contract is paid; only a paid contract's PDF is shown.
 */
public class AmcPdfModel {

    String pdfName;
    String title;
    String isApproved;
    String id;
    String pid;
    /**
     * The constructor does not set this, so it is null until setDownloadStatus is called.
     */
    String downloadStatus;

    /**
     * Takes every field except downloadStatus.
     */
    public AmcPdfModel(String pdfName, String title, String isApproved, String id, String pid) {
        this.pdfName = pdfName;
        this.title = title;
        this.isApproved = isApproved;
        this.id = id;
        this.pid = pid;
    }

    public String getPdfName() {
        return pdfName;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
