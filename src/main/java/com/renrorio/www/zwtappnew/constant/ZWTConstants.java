/*
 * Holds app-wide constants: server script names relative to BASE_URL or CUSTOMER_BASE_URL, a few
 * absolute URLs, payment and messaging configuration, key names for stored user values, and
 * external-storage paths. Relative names have no leading slash and both bases end in one, so plain
 * concatenation yields a full URL. The class has no methods; the fields declared without final can
 * be reassigned at run time, unlike the rest.
 */
package com.renrorio.www.zwtappnew.constant;

import android.os.Environment;

import com.renrorio.www.zwtappnew.payumoney.model.PayUMoneyAppEnvironment;

/**
 * Constants class for generic application constants.
 */

public class ZWTConstants {
    public static final String BASE_URL = "https://backend.example/water_purifier/API/";
    public static final String SIGN_UP_URL = "signup.php";
    public static final String LOGIN_URL = "login.php";
    public static final String LOG_OUT_POST_URL = "logout_api.php";
    /**
     * This is BASE_URL plus "customer_api/". Customer names such as CUSTOMER_LOGIN_URL share file
     * names with the employee ones, so the base chosen decides which script is reached.
     */
    public static final String CUSTOMER_BASE_URL = "https://backend.example/water_purifier/API/customer_api/";
    public static final String CUSTOMER_SIGN_UP_URL = "signup.php";
    public static final String CUSTOMER_LOGIN_URL = "login.php";
    public static final String OTP_URL = "match_otp.php";
    public static final String CUSTOMER_OTP_URL = "match_otp.php";
    public static final String CUSTOMER_UPDATE_PROFILE_DETAILS_API = "update_cus_profile.php";
    public static final String UPDATE_PROFILE_DETAILS = "update_emp_profile.php";
    public static final String MARKET_SCOPE_LIST_URL = "market_scope.php";
    public static final String MARKET_SCOPE_DETAILS_URL = "market_scope_details.php";
    public static final String COMPETETER_UPDATES_POST_URL = "competetor_updates.php";
    /**
     * This name and the next point at the same script, so any difference between list and single
     * requests must come from the request itself, not the path.
     */
    public static final String GET_SERVICE_REQUEST_LIST = "get_services_details.php";
    public static final String GET_SINGLE_SERVICE_REQUEST = "get_services_details.php";
    public static final String POST_MOBILE_DETAILS_REQUEST = "post_service_authenticate.php";
    public static final String POST_SERVICE_REQUEST = "service_product.php";
    public static final String RATING_POST_API = "service_rating_feedback.php";
    /**
     * Upload and status share kyc_api.php, just as the three expense constants below share
     * add_expenses.php.
     */
    public static final String KYC_UPLOAD_URL = "kyc_api.php";
    public static final String GET_KYC_STATUS = "kyc_api.php";
    public static final String LOCATION_API = "get_locations.php";
    public static final String GET_EXPENSE_URL_LIST = "add_expenses.php";
    public static final String ADD_EXPENSE_URL = "add_expenses.php";
    public static final String UPDATE_EXPENSE_URL = "add_expenses.php";
    public static final String GET_SINGLE_EXPENSE_URL = "get_expenses_details.php";
    public static final String DELETE_EXPENSE_URL = "expense_year_list.php";
    public static final String GET_YEAR_LIST_URL = "expense_year_list";
    public static final String APPLY_FOR_LEAVE_URL = "emp_leav.php";
    public static final String GET_MONTH_LIST = "salary_months.php";
    public static final String GET_SALARY_DETAILS_URL = "emp_salary.php";
    public static final String RESEARCH_LIST_URL = "research_dev_list.php";
    public static final String RESEARCH_DETAILS_URL = "research_dev_details.php";
    public static final String AWARDS_URL = "researcher_awards_image.php";
    /**
     * Each customer and employee password-reset pair has the same file name and differs only by
     * the base URL it is joined to.
     */
    public static final String CUSTOMER_CHANGE_PWD_FINAL_REQ_API    = "reset_password.php";
    public static final String CUSTOMER_RESET_PWD_OTP_RES_API    = "forgot_password_otp.php";
    public static final String CHANGE_PWD_FINAL_REQ_API    = "reset_password.php";
    public static final String RESET_PWD_OTP_RES_API    = "forgot_password_otp.php";
    public static final String ADD_WISHLIST_STATUS_API      = "update_wishlist.php";
    public static final String ADD_QUERY_URL                = "add_query.php";
    public static final String RESET_PWD_MOBILE_REQ_API     = "forgot_password_mobile.php";
    public static final String CUSTOMER_RESET_PWD_MOBILE_REQ_API     = "forgot_password_mobile.php";
    public static final String CUSTOMER_AMC_CMC_FORM_URL = "AMC_CMC.php";
    public static final String CUSTOMER_AMC_CMC_FORM_LIST_URL = "AMC_CMC_list.php";
    public static final String CUSTOMER_AMC_PAYMENT_URL = "Ac_payment.php";
    public static final String INDUSTRY_TYPE_ID = "Retail";
    /**
     * Ends in "?id=", so an id is appended as the value; PRODUCTS_DETAIL below follows the same
     * pattern.
     */
    public static final String GET_MESSAGE = "getmessage.php?id=";
    public static final String STDBY_SUFFIX = "-stdby";
    public static final String JSON_CALL_USER = "call_user";
    public static final String PUB_KEY = "YOUR_PUBNUB_PUBLISH_KEY";
    public static final String SUB_KEY = "YOUR_PUBNUB_SUBSCRIBE_KEY";
    /**
     * Holds the same text as USER_NAME_KEY, so both constants name the same entry wherever they
     * are used as keys.
     */
    public static final String USER_NAME = "user_name";
    public static final String POST_VIDEO_CALL = "video_notification.php";
    /**
     * An absolute URL; it is not meant to be joined to BASE_URL.
     */
    public static final String PAYU_MONEY_GENERATE_HASH_SCRIPT_URL = "https://backend.example/water_purifier/API/payumoney/payumoney/calculateServerHashKey.php";
    public static final String PAYU_MONEY_MERCHANT_SALT_KEY = "YOUR_PAYU_MERCHANT_SALT";

    public static final String PAYU_MONEY_M_ID = "YOUR_PAYU_MERCHANT_ID";
    public static final String PAYU_MONEY_MERCHANT_KEY = "YOUR_PAYU_MERCHANT_KEY";
    /**
     * This field and the three after it are Paytm request parameters: merchant id, channel,
     * website and callback address.
     */
    public static final String M_ID = "YOUR_PAYTM_MERCHANT_ID";
    public static final String CHANNEL_ID = "WAP";
    public static final String WEBSITE = "APP_STAGING";
    public static final String CALLBACK_URL = "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp";
    /**
     * Selects the PayUMoney environment. Because it is final, switching environments means editing
     * this line.
     */
    public static final PayUMoneyAppEnvironment gEnvironment = PayUMoneyAppEnvironment.PRODUCTION;
    /**
     * The key names from here on are not final, unlike the URL constants.
     */
    public static String IS_LOGGED_IN_KEY               = "isLoggedIn";
    public static String IS_SET_CHECKED_KEY             = "isSetChecked";
    public static String PROFILE_PIC_PATH               = "picPath";
    public static String COMPETERS_IMAGES_PATH          = "competetersImagePath";
    public static String SNAP_PIC_PATH                  = "snapPicPath";
    public static String SELFIE_PIC_PATH                = "selfiePicPath";
    public static String LAST_VIDEO_RECORD              = "videoPath";
    public static String COMPANY_LOGO_PATH              = "companyLogoPath";

    public static String USER_ID_KEY                        = "user_id";
    public static String USER_NAME_KEY                      = "user_name";
    public static String EMAIL_ID_KEY                       = "email";
    public static String CITY_KEY                           = "city";
    public static String STATE_KEY                          = "state";
    public static String COUNTRY_KEY                        = "country";
    public static String DEVICE_ID_KEY                      = "device_id";
    public static String FIRST_NAME_KEY                     = "first_name";
    public static String LAST_NAME_KEY                      = "last_name";
    public static String PIC_PATH_URI_KEY                   = "pic_path";
    public static String SELECT_IMAGE_PATH_URI_KEY          = "select_img_path";
    public static String MOBILE_NO_KEY                      = "mobile_no";
    public static String PASSWORD_KEY                       = "password";
    public static String CONFIRM_PASSWORD_KEY               = "confirm_password";
    public static String GENDER_KEY                         = "gender";
    public static String ADDRESS_KEY                        = "address";
    public static String USER_TYPE_KEY                      = "user_type";

    /**
     * Built once when the class loads and ends with "/", so a file name can be appended directly.
     * The leading dot hides the folder from ordinary directory listings.
     */
    public static final String BASE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsoluteFile()
            + "/.ZWTApp/";

    /**
     * Has no trailing slash and names the same ZWT folder that ImageUtil.writeBitMapIntoDisk
     * writes JPEGs into.
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsoluteFile()
            + "/ZWT";


    public static final String GET_PRODUCT_DETIALS_API      = "product_details.php";

    public static final String GET_PRODUCT_LIST_API      = "add_products.php?";

    public static final String PRODUCTS_DESCRIPTION = "product_description.php";
    public static final String PRODUCTS_DETAIL = "product_image.php?id=";

    /**
     * This constant and POST_CART_LIST are absolute and already include the customer_api path.
     */
    public static final String POST_ADD_CART = "https://backend.example/water_purifier/API/customer_api/add_cart.php";

    public static final String POST_CART_LIST      = "https://backend.example/water_purifier/API/customer_api/get_cart.php";

    public static final String DELETE_CART_LIST      = "get_cart.php";
    public static final String UPDATE_QUANTITY_API = "update_quantity.php";
    public static final String POST_CUSTOMER_DETAILS_URL = "money_recieved.php";
    public static final String RAISE_FUND_PAYMENT_API = "raise_fund.php";
    public static final String CUSTOMER_PAYMENT_DETIALS_URL = "transaction_complete.php";
    public static final String GET_SINGLE_CUSTOMER_DETAILS      = "money_recieved_details.php";
    public static final String UPDATE_CUSTOMER_DETAILS_URL = "money_recieved.php";
    public static final String GET_CUSTOMER_DETAILS_LIST = "collect_money_details.php";
    public static final String ATTENDANCE_POST_URL = "add_attendance.php";
    public static final String ATTENDANCE_GET_URL = "add_attendance.php";
    public static final String WEEK_ATTENDANCE_URL = "attendance_week.php";

    public static final String GET_MONEY_RECEIVED_MONTH_LIST = "month_mrlist.php";
    public static final String POST_MESSAGE = "sendmessage.php";
    /**
     * Includes "customer_api/", so joining it with BASE_URL reaches the same get_cart.php script
     * as CUSTOMER_BASE_URL plus DELETE_CART_LIST.
     */
    public static final String DELETE_CARTITEM = "customer_api/get_cart.php";

    public static String GET_CART_LIST = "get_cart.php";
    public static String GET_CART_ITEM_COUNT = "https://backend.example/water_purifier/API/customer_api/cart_items_count.php";

}
