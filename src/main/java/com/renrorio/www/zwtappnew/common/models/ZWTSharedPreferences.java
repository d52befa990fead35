/*
 * Keeps the signed-in user's data and the registration form fields in one app-private
 * SharedPreferences file named after the package. Callers get the single instance through
 * getInstance; each setter opens a new editor and commits synchronously, and each getter falls
 * back to "", false or an empty set when its key was never written. The instance also listens to
 * that file: a change to the logged-in flag is read back and forwarded to the context held from
 * the first getInstance call, if that context implements ZWTEventListener.
 */
package com.renrorio.www.zwtappnew.common.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrorio.www.zwtappnew.common.events.ZWTEventListener;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;

import java.util.HashSet;
import java.util.Set;

public class ZWTSharedPreferences implements SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Created by the first getInstance call and kept for the process lifetime; the static
     * reference also keeps this object, and so its listener registration, reachable.
     */
    private static ZWTSharedPreferences mySharedPref = null;
    /**
     * Opened once in the constructor; every getter and setter goes through this one file.
     */
    private SharedPreferences androidPref;
    /**
     * Replaced by a fresh Editor at the start of each setter, so no edit carries over from one
     * setter to the next.
     */
    private SharedPreferences.Editor editor;
    /**
     * The context from the first getInstance call; later callers' contexts are ignored, and this
     * one is the only target of login-status notifications.
     */
    private Context context;

    /**
     * Private, so instances come only from getInstance; registering here makes the listener active
     * as soon as the instance exists.
     */
    private ZWTSharedPreferences(Context context){
        this.context = context;
        // MODE_PRIVATE keeps the file to this app, and naming it after the package gives the same
        // file on every launch.
        androidPref = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
        androidPref.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The context argument matters only on the first call; afterwards the existing instance is
     * returned unchanged.
     */
    public static ZWTSharedPreferences getInstance(Context context){
        if(mySharedPref == null){
            mySharedPref = new ZWTSharedPreferences(context);
        }
        return mySharedPref;
    }

    /**
     * commit writes to disk before returning and its boolean result is dropped; a change to this
     * key is then passed on by onSharedPreferenceChanged.
     */
    public void setIsLoggedIn(boolean isLoggedIn){
        editor = androidPref.edit();
        editor.putBoolean(ZWTConstants.IS_LOGGED_IN_KEY,isLoggedIn);
        editor.commit();
    }

    public void setProfilePath(String profilePath){
        editor = androidPref.edit();
        editor.putString(ZWTConstants.PROFILE_PIC_PATH,profilePath);
        editor.commit();
    }

    public String getProfilePath(){
       // Empty string when no path was saved, so an unset path and an empty one look alike.
       return androidPref.getString(ZWTConstants.PROFILE_PIC_PATH,"");
    }

    public void setSignupServerId(String serverId){
        editor = androidPref.edit();
        // Literal keys like this one are the names stored on disk; renaming one leaves values
        // saved under the old name unread.
        editor.putString("signUpServerId",serverId);
        editor.commit();
    }
    public String getSignupServerId(){
        return androidPref.getString("signUpServerId","");
    }

    public void setCustomerId(String customerId){
        editor = androidPref.edit();
        editor.putString("customerId",customerId);
        editor.commit();
    }
    public String getCustomerId(){
        return androidPref.getString("customerId","");
    }

    public void setEmployerOTp(String otp){
        editor = androidPref.edit();
        editor.putString("employerOtp",otp);
        editor.commit();
    }
    public String getEmployerOTp(){
        return androidPref.getString("employerOtp","");
    }

    public void setRegistrationId(String registrationId){
        editor = androidPref.edit();
        editor.putString("registrationId",registrationId);
        editor.commit();
    }
    public String getRegistrationId(){
        return androidPref.getString("registrationId","");
    }

    public void setExpensePicName(String picName){
        editor = androidPref.edit();
        editor.putString("expense pic",picName);
        editor.commit();
    }

    public String getExpensePicName(){
        return androidPref.getString("expense pic","");
    }

    public void setCompetersImagePath(String imagePath){
        editor = androidPref.edit();
        editor.putString(ZWTConstants.COMPETERS_IMAGES_PATH,imagePath);
        editor.commit();
    }

    public String getCompetersImagePath(){
        return androidPref.getString(ZWTConstants.COMPETERS_IMAGES_PATH,"");
    }

    /**
     * false until setIsLoggedIn(true) has been committed.
     */
    public boolean getIsLoggedIn(){
        return androidPref.getBoolean(ZWTConstants.IS_LOGGED_IN_KEY,false);
    }

    /*
    * Signup started
    * */
    public void setUserName(String userName){
        editor = androidPref.edit();
        editor.putString(ZWTConstants.USER_NAME_KEY,userName);
        editor.commit();
    }
    public String getUserName(){
        return androidPref.getString(ZWTConstants.USER_NAME_KEY,"");
    }

    public void setUserFirstName(String firstName){
        editor = androidPref.edit();
        editor.putString(ZWTConstants.FIRST_NAME_KEY,firstName);
        editor.commit();
    }
    public String getUserFirstName(){
        return androidPref.getString(ZWTConstants.FIRST_NAME_KEY,"");
    }

    public void setUserLastName(String lastName){
        editor = androidPref.edit();
        editor.putString(ZWTConstants.LAST_NAME_KEY,lastName);
        editor.commit();
    }
    public String getUserLastName(){
        return androidPref.getString(ZWTConstants.LAST_NAME_KEY,"");
    }



    public void setEmailId(String emailId){
        editor = androidPref.edit();
        editor.putString(ZWTConstants.EMAIL_ID_KEY,emailId);
        editor.commit();
    }
    public String getEmailId(){
        return androidPref.getString(ZWTConstants.EMAIL_ID_KEY,"");
    }
    public void setEmployeeId(String empId){
        editor = androidPref.edit();
        // Saved under "employerId", the same key getEmployeeId reads back.
        editor.putString("employerId",empId);
        editor.commit();
    }
    public String getEmployeeId(){
        return androidPref.getString("employerId","");
    }

    public void setPhoneNumber(String phoneNo){
        editor = androidPref.edit();
        editor.putString(ZWTConstants.MOBILE_NO_KEY,phoneNo);
        editor.commit();
    }
    public String getPhoneNumber(){
        return androidPref.getString(ZWTConstants.MOBILE_NO_KEY,"");
    }

    public void setPassword(String pwd){
        editor = androidPref.edit();
        editor.putString(ZWTConstants.PASSWORD_KEY,pwd);
        editor.commit();
    }
    public String getPassword(){
        return androidPref.getString(ZWTConstants.PASSWORD_KEY,"");
    }

    public void setConfirmPassword(String confirmPwd){
        editor = androidPref.edit();
        editor.putString(ZWTConstants.CONFIRM_PASSWORD_KEY,confirmPwd);
        editor.commit();
    }
    public String getConfirmPassword(){
        return androidPref.getString(ZWTConstants.CONFIRM_PASSWORD_KEY,"");
    }



    public void setUserType(String userType){
        editor = androidPref.edit();
        editor.putString(ZWTConstants.USER_TYPE_KEY,userType);
        editor.commit();
    }
    public String getUserType() {
        return androidPref.getString(ZWTConstants.USER_TYPE_KEY,"");
    }


    /*
    * Signup end
    * */


    /*
    * Employer registration started
    * */

    public void setWarrentyTitle(String getWarrentyTitle){
        editor = androidPref.edit();
        // Uses the plain key "title"; any other writer of that key in this file would overwrite
        // this value.
        editor.putString("title",getWarrentyTitle);
        editor.commit();
    }
    public String getWarrentyTitle() {
        return androidPref.getString("title","");
    }

    public void setWarrentyType(String warrentyType){
        editor = androidPref.edit();
        editor.putString("warrentyType",warrentyType);
        editor.commit();
    }
    public String getWarrentyType() {
        return androidPref.getString("warrentyType","");
    }

    public void setDateOfInstallation(String dateOfInstallation){
        editor = androidPref.edit();
        editor.putString("dateOfInstallation",dateOfInstallation);
        editor.commit();
    }
    public String getDateOfInstallation() {
        return androidPref.getString("dateOfInstallation","");
    }

    public void setHowOldMachine(String howOldMachine){
        editor = androidPref.edit();
        editor.putString("HowOldMachine",howOldMachine);
        editor.commit();
    }
    public String getHowOldMachine() {
        return androidPref.getString("HowOldMachine","");
    }

    public void setTypeOfOperations(String typeOfOperations){
        editor = androidPref.edit();
        editor.putString("typeOfOperation",typeOfOperations);
        editor.commit();
    }
    public String getTypeOfOperations() {
        return androidPref.getString("typeOfOperation","");
    }

    public void setCapacityOfFilter(String capacityOfFilter){
        editor = androidPref.edit();
        editor.putString("capacityOfFilter",capacityOfFilter);
        editor.commit();
    }
    public String getCapacityOfFilter() {
        return androidPref.getString("capacityOfFilter","");
    }


    public void setIssuedDate(String issuedDate){
        editor = androidPref.edit();
        editor.putString("issuedDate",issuedDate);
        editor.commit();
    }
    public String getIssuedDate() {
        return androidPref.getString("issuedDate","");
    }

    public void setNumberOfYears(String numberOfYears){
        editor = androidPref.edit();
        editor.putString("numberOfYears",numberOfYears);
        editor.commit();
    }
    public String getNumberOfYears() {
        return androidPref.getString("numberOfYears","");
    }

    public void setExpiryDate(String expiryDate){
        editor = androidPref.edit();
        editor.putString("expiryDate",expiryDate);
        editor.commit();
    }
    public String getExpiryDate() {
        return androidPref.getString("expiryDate","");
    }

    public void setInstalledByName(String installedByName){
        editor = androidPref.edit();
        // The key is spelled "insatalledByName"; it must stay so for values saved earlier to be
        // found.
        editor.putString("insatalledByName",installedByName);
        editor.commit();
    }
    public String getInstalledByName() {
        return androidPref.getString("insatalledByName","");
    }

    public void setInstalledByNumber(String installedByNumber){
        editor = androidPref.edit();
        editor.putString("insatalledByNumber",installedByNumber);
        editor.commit();
    }
    public String getInstalledByNumber() {
        return androidPref.getString("insatalledByNumber","");
    }


    public void setLocation(String location){
        editor = androidPref.edit();
        editor.putString("location",location);
        editor.commit();
    }
    public String getLocation() {
        return androidPref.getString("location","");
    }

    public void setCustomerName(String customerName){
        editor = androidPref.edit();
        editor.putString("customerName",customerName);
        editor.commit();
    }
    public String getCustomerName() {
        return androidPref.getString("customerName","");
    }



    public void setCustomerNumber(String number){
        editor = androidPref.edit();
        editor.putString("customerNumber",number);
        editor.commit();
    }
    public String getCustomerNumber() {
        return androidPref.getString("customerNumber","");
    }


    public void setCustomerEmail(String email){
        editor = androidPref.edit();
        editor.putString("customerEmail",email);
        editor.commit();
    }
    public String getCustomerEmail() {
        return androidPref.getString("customerEmail","");
    }

    public void setOrderDetails(String orderDetails){
        editor = androidPref.edit();
        editor.putString("orderDetails",orderDetails);
        editor.commit();
    }
    public String getOrderDetails() {
        return androidPref.getString("orderDetails","");
    }

    /**
     * Replaces the whole stored set; no method here adds or removes a single entry.
     */
    public void setOperationsDetail(Set<String> operationDetails){
        editor = androidPref.edit();
        editor.putStringSet("operationDetails",operationDetails);
        editor.commit();
    }

    public void setMachineDetails(Set<String> machineDetails){
        editor = androidPref.edit();
        editor.putStringSet("machineDetails",machineDetails);
        editor.commit();
    }
    public HashSet<String> getOperationsDetail() {
        // The stored set is cast to HashSet; when the key is absent the new empty HashSet comes
        // back. Edits to the returned set are not saved; write it back through
        // setOperationsDetail.
        return  (HashSet) androidPref.getStringSet("operationDetails",new HashSet<String>());
    }

    public HashSet<String> getMachineDetails() {
        // Same as getOperationsDetail, for the "machineDetails" key.
        return (HashSet) androidPref.getStringSet("machineDetails",new HashSet<String>());
    }
    /*
    * Employer registration end
    * */

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Runs for every change in the file; only the logged-in key is acted on, and its value is
        // read back through getIsLoggedIn rather than from the arguments.
        if(key.equals(ZWTConstants.IS_LOGGED_IN_KEY)){
            boolean isLoggedIn = getIsLoggedIn();
            // Only a context implementing ZWTEventListener is told; with any other context the
            // change goes unreported.
            if(context instanceof ZWTEventListener){
                ((ZWTEventListener)context).logInStatusChanged(isLoggedIn);
            }
        }
    }
}
