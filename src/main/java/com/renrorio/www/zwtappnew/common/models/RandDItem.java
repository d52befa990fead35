/*
 * Plain data holder for one research entry. RandDFragment fills the id, topic, description, start
 * date, status and image strings from its JSON list, and every field stays null until it is set.
 */
package com.renrorio.www.zwtappnew.common.models;

import java.util.ArrayList;

public class RandDItem {

    String researchId;
    String researchTopic;
    String researchDescription;
    /**
     * Kept as the raw text received, and the list row shows it unchanged.
     */
    String startDate;
    String researchStatus;
    String researchImg;

    /**
     * RandDFragment's parsing never sets this list, so it stays null unless other code calls
     * setResearchImages. The getter returns the stored list itself.
     */
    ArrayList<String> researchImages;

    public String getResearchId() {
        return researchId;
    }

    public void setResearchId(String researchId) {
        this.researchId = researchId;
    }

    public String getResearchTopic() {
        return researchTopic;
    }

    public ArrayList<String> getResearchImages() {
        return researchImages;
    }

    public void setResearchImages(ArrayList<String> researchImages) {
        this.researchImages = researchImages;
    }

    public void setResearchTopic(String researchTopic) {
        this.researchTopic = researchTopic;
    }

    public String getResearchDescription() {
        return researchDescription;
    }

    public void setResearchDescription(String researchDescription) {
        this.researchDescription = researchDescription;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getResearchStatus() {
        return researchStatus;
    }

    public void setResearchStatus(String researchStatus) {
        this.researchStatus = researchStatus;
    }

    public String getResearchImg() {
        return researchImg;
    }

    public void setResearchImg(String researchImg) {
        this.researchImg = researchImg;
    }

}
