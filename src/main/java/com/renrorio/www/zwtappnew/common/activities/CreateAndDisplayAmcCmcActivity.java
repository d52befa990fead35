/*
 * Fetches the user's AMC/CMC records from the server, stamps each record into a two-page PDF
 * template with a QR code, lists them, and lets the user pay for one entry through Paytm or
 * PayUmoney. onCreate binds the RecyclerView and calls getListOfAmcCmcDate. Its HTTP success
 * handler passes the raw bytes to parseListOfAmcCmc, which parses them on a worker thread and
 * posts createPDF and a list insert back to the UI thread for each record. Payment runs from
 * showPaymentDialog to showAmountDialog, then to payByPayUMoney or to generateCheckSum and
 * initializePaytmPayment. A successful gateway result, reported in onActivityResult or
 * onTransactionResponse, calls sendPaymentRequest, which records the payment for the adapter's
 * gLastPaymentReqPdfModel. The payment steps share transaction_id, modeOfPayment,
 * totalPayableAmount and etAmount.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.adapters.CreateAmcRecyclerAdapter;
import com.renrorio.www.zwtappnew.common.models.AmcCmcModel;
import com.renrorio.www.zwtappnew.common.models.AmcPdfModel;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.common.utils.QRCodeGenerator;
import com.renrorio.www.zwtappnew.constant.ImageUtil;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;
import com.renrorio.www.zwtappnew.employer.activities.MoneyReceivedActivity;
import com.renrorio.www.zwtappnew.paytmTransactions.Api;
import com.renrorio.www.zwtappnew.paytmTransactions.Checksum;
import com.renrorio.www.zwtappnew.paytmTransactions.Paytm;
import com.renrorio.www.zwtappnew.payumoney.PayBuPayUMoney;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Loads the AMC/CMC list from the server, builds a PDF certificate for each entry
 * and handles the payment flow for them.
 */
public class CreateAndDisplayAmcCmcActivity extends Activity implements PaytmPaymentTransactionCallback, GoogleApiClient.OnConnectionFailedListener {

    private RecyclerView recyclerView;
    /**
     * Handed to the adapter in onCreate; parseListOfAmcCmc inserts into it only from runnables
     * posted to the UI thread, so the adapter and the list change together.
     */
    private List<AmcPdfModel> amcPdfModelList = new ArrayList<>();
    private CreateAmcRecyclerAdapter mAdapter;
    private ImageView ivBackArrow;
    private Button btnCreateAmc;
    /**
     * Created lazily by the first network call and then reused, so the fetch and the payment
     * upload share one dialog instance.
     */
    private ZWTProgressDialogView zwtProgressView = null;
    /**
     * Holds the client of the request in flight; both callbacks of each request set it back to
     * null.
     */
    AsyncHttpClient activeHttpClient = null;
    /**
     * Set as an exclusive pair by the payment chooser; the OK handler in showAmountDialog branches
     * on them, checking PayUmoney first.
     */
    boolean isPaytmOptionSelected = false;
    boolean isPayuMoneyOptionSelected = false;
    /**
     * modeOfPayment and transaction_id are filled during the gateway flow and sent by
     * sendPaymentRequest; totalPayableAmount holds the raw text of the amount field, not a parsed
     * number.
     */
    String email = "", totalPayableAmount, modeOfPayment = "", transaction_id = "";
    /**
     * Assigned each time showAmountDialog runs; sendPaymentRequest reads the amount from it again,
     * so that dialog must have been built before any payment is recorded.
     */
    EditText etAmount;
    /**
     * Replaced with fresh lists for every parsed record, so each model keeps its own list rather
     * than a shared one.
     */
    private List<String> operationTypeList, machine_detailsList;
    ZWTSharedPreferences sharedPref;
    private String paymentOrderId = "";
    private String sCustId = "CUST_ID_PLACEHOLDER";

    static {
        // Runs once when the class is loaded, before any instance inflates layouts, so vector
        // drawables referenced from resources can load on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    ImageView currentlocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_and_display_amc_cmc);

        sharedPref = ZWTSharedPreferences.getInstance(this);
        ivBackArrow = findViewById(R.id.ivBackArrow);
        btnCreateAmc = findViewById(R.id.btnCreateAmc);
        recyclerView = findViewById(R.id.recyclerShowPdf);
        //fcm notification

        FirebaseMessaging.getInstance().subscribeToTopic("test");
        // Together with the topic subscription above, this starts Firebase messaging for the
        // device; the returned token is not kept.
        FirebaseInstanceId.getInstance().getToken();

        // The adapter is bound to the empty list before the fetch starts, so later
        // notifyItemInserted calls always have an adapter to notify.
        mAdapter = new CreateAmcRecyclerAdapter(this, amcPdfModelList);
        LinearLayoutManager mLayoutManager  = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);


        // Returns at once; the list fills later from the HTTP callback and the parser thread.
        getListOfAmcCmcDate();

        getPdfAndShowAfterSendToServer();


        btnCreateAmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is the one onActivityResult treats as the create screen; a
                // RESULT_OK there clears and reloads the list.
                Intent intent = new Intent(CreateAndDisplayAmcCmcActivity.this, AmcActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Required by GoogleApiClient.OnConnectionFailedListener; the result is ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    private void getPdfAndShowAfterSendToServer() {
    }

    /**
     * Converts a list response into list rows. It posts to the UI thread, which starts a worker
     * thread; that thread parses the JSON, and for each record it builds an AmcCmcModel, writes a
     * QR image, then posts PDF creation and a row insert back to the UI thread. Any exception ends
     * the loop, so records after a bad one are not added.
     */
    private void parseListOfAmcCmc(final byte[] responseBody) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Decodes with the platform default charset.
                            String res = new String(responseBody);
                            Log.d(CreateAndDisplayAmcCmcActivity.this.getClass().getSimpleName(), "Amc cmc List res:" + res);

                            JSONObject responseObject = new JSONObject(res);
                            String response = responseObject.getString("response");
                            // Any other value leaves the list unchanged; the progress view was
                            // already closed in onSuccess.
                            if (!response.equals("success")) {
                                return;
                            }

                            JSONArray amcCmcArray = responseObject.getJSONArray("result");
                            int length = amcCmcArray.length();
                            // The loop index doubles as the insert position. Posted runnables run
                            // in posting order, so rows keep the order of the result array; for
                            // three records they are inserted at 0, 1 and 2.
                            for (int i = 0; i < length; i++) {

                                AmcCmcModel amcCmcModel = new AmcCmcModel();
                                JSONObject innerjsonObject = (JSONObject) amcCmcArray.get(i);
                                // getString throws when a key is missing, which the outer catch
                                // turns into the end of the whole loop.
                                amcCmcModel.setId(innerjsonObject.getString("id"));
                                amcCmcModel.setTitle(innerjsonObject.getString("title"));
                                amcCmcModel.setToll_free_no(innerjsonObject.getString("toll_free_no"));
                                // The mobile and WhatsApp numbers come from fixed strings here,
                                // not from the record.
                                amcCmcModel.setMobile_no("+91 9000000001");
                                amcCmcModel.setWhatsapp_no("+91 9000000002");
                                amcCmcModel.setWarrenty_type(innerjsonObject.getString("warrenty_type"));
                                amcCmcModel.setMachineAge(innerjsonObject.getString("how_old_machine"));
                                amcCmcModel.setDate_of_installation(innerjsonObject.getString("date_of_installation"));
                                amcCmcModel.setYears_of_machine(innerjsonObject.getString("years_of_machine"));
                                amcCmcModel.setCapacity_of_filter(innerjsonObject.getString("capacity_of_filter"));
                                amcCmcModel.setIssued_date(innerjsonObject.getString("issued_date"));
                                amcCmcModel.setExpiry_date(innerjsonObject.getString("expiry_date"));
                                amcCmcModel.setInstalled_by_name(innerjsonObject.getString("installed_by_name"));
                                amcCmcModel.setInstalled_by_number(innerjsonObject.getString("installed_by_number"));
                                amcCmcModel.setBranch_name(innerjsonObject.getString("branch_name"));
                                amcCmcModel.setLocation(innerjsonObject.getString("location"));
                                amcCmcModel.setCustomer_name(innerjsonObject.getString("customer_name"));
                                amcCmcModel.setCustomer_number(innerjsonObject.getString("customer_number"));
                                amcCmcModel.setCustomer_email(innerjsonObject.getString("customer_email"));
                                amcCmcModel.setOnline_monitoring_status(innerjsonObject.getString("online_monitoring_status"));
                                amcCmcModel.setOrder_details(innerjsonObject.getString("order_details"));
                                // Kept in a final local because the same status string later
                                // becomes the row's download status.
                                final String isApproved = innerjsonObject.getString("status");// is approved
                                amcCmcModel.setIsAppoved(isApproved);
                                amcCmcModel.setPid(innerjsonObject.getString("pid"));

                                //qr code for each amc cmc

                                QRCodeGenerator qrCodeGenerator = new QRCodeGenerator(CreateAndDisplayAmcCmcActivity.this);
                                // The QR payload is a small JSON object holding the warranty
                                // fields, whose string form is encoded into the image.
                                JSONObject object = new JSONObject();
                                object.put("type", "Warranty Data");
                                object.put("warranty_date", amcCmcModel.getExpiry_date());
                                object.put("installed_person_name", amcCmcModel.getInstalled_by_name());
                                object.put("installed_person_number", amcCmcModel.getInstalled_by_number());
                                object.put("branch_name", amcCmcModel.getBranch_name());
                                Log.d("QRcodeFileObject", "QRcodeFileObject" + object.toString());

                                Bitmap qrCodeBitmap = qrCodeGenerator.generateQRCode(object.toString());
                                String filePath = null;
                                // When generation yields null, filePath stays null, so createPDF
                                // skips the image and nothing is deleted afterwards.
                                if (qrCodeBitmap != null) {
                                    // The image file is named from the record id, so it does not
                                    // collide with other records processed in the same run.
                                    filePath = ImageUtil.writeBitMapIntoDisk(qrCodeBitmap, amcCmcModel.getId());
                                    Log.d("QRcodeFilepath", "QRcodeFilepath" + filePath);
                                }
                                //qr code

                                //types of operation
                                try {
                                    // A missing or non-array type_of_operation throws here; the
                                    // inner catch leaves the model's list unset and createPDF then
                                    // skips that section. Each element is stored through toString,
                                    // so a non-string element becomes its JSON text.
                                    JSONArray operationTypeArray = innerjsonObject.getJSONArray("type_of_operation");
                                    operationTypeList = new ArrayList<>();
                                    for (int k = 0; k < operationTypeArray.length(); k++) {
                                        String operation_type = operationTypeArray.get(k).toString();
                                        operationTypeList.add(operation_type);
                                    }
                                    amcCmcModel.setOperationTypeList(operationTypeList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                //types of operation end
                                //types of machine

                                try {
                                    // Same handling as the operation types: a missing array leaves
                                    // machine details unset, and createPDF then draws none.
                                    JSONArray machine_details = innerjsonObject.getJSONArray("machine_details");
                                    machine_detailsList = new ArrayList<>();
                                    for (int k = 0; k < machine_details.length(); k++) {
                                        String machine_detail = machine_details.get(k).toString();
                                        machine_detailsList.add(machine_detail);
                                    }
                                    amcCmcModel.setMachine_detailsList(machine_detailsList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // update offline qr code path
                                amcCmcModel.setQrCodeFilePath(filePath);


                                // Copied into a final local so the UI runnable below can delete
                                // the file.
                                final String finalFilePath = filePath;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // createPDF reads the QR image while stamping, so the
                                            // file may only be deleted after it returns; on an
                                            // exception the file is left on disk.
                                            createPDF(amcCmcModel);

                                            if (finalFilePath != null) {
                                                File file = new File(finalFilePath);
                                                file.delete();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                                // Uses the same title-plus-id stem that createPDF writes to,
                                // without the .pdf suffix createPDF adds; for example, title "AMC"
                                // and id "12" give FILE_PATH/AMC12.
                                String pdfName = ZWTConstants.FILE_PATH + "/" + amcCmcModel.getTitle() + amcCmcModel.getId();
                                final AmcPdfModel amcPdfModel;


                                if (amcCmcModel.getTitle().isEmpty()) {
                                    amcPdfModel = new AmcPdfModel(pdfName, amcCmcModel.getTitle(), amcCmcModel.getIsAppoved(), amcCmcModel.getId(), amcCmcModel.getPid());
                                } else {
                                    amcPdfModel = new AmcPdfModel(pdfName, amcCmcModel.getTitle(), amcCmcModel.getIsAppoved(), amcCmcModel.getId(), amcCmcModel.getPid());
                                }

                                // The raw server status becomes the download status;
                                // sendPaymentRequest later overwrites it with "Paid".
                                amcPdfModel.setDownloadStatus(isApproved);


                                // Copied into a final local because the anonymous runnable cannot
                                // capture the changing loop variable.
                                final int index = i;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Insert and notify run in the same UI runnable, so the
                                        // adapter never sees a list size it was not told about.
                                        amcPdfModelList.add(index, amcPdfModel);
                                        mAdapter.notifyItemInserted(index);
                                    }
                                });

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a parse error the progress view is closed again, though onSuccess
                            // already closed it.
                            zwtProgressView.closeProgressView();

                        }
                    }
                });
                // The JSON parsing and QR generation run off the main thread; only PDF stamping
                // and list changes are posted back.
                thread.start();

            }
        });
    }

    /**
     * Fetches the list with a GET. It returns early when Utility reports no connection. The URL
     * carries the stored signup id and user type; onSuccess forwards the body to parseListOfAmcCmc
     * and onFailure only closes the progress view.
     */
    private void getListOfAmcCmcDate() {
        if (!Utility.showInternetNotAvailableDialog(CreateAndDisplayAmcCmcActivity.this)) {
            return;
        }
        try {
            // Only the first call creates the view; later fetches reuse it.
            if (zwtProgressView == null) {
                zwtProgressView = new ZWTProgressDialogView(this);
            }
            zwtProgressView.showProgressView("getting  data...", "It may take longer. Please wait...");

          String url = "https://api.example/water_purifier/API/AMC_CMC_list.php?userid=" +sharedPref.getSignupServerId()+"&role="+sharedPref.getUserType();
            Log.d(MoneyReceivedActivity.class.getSimpleName(), "Post URL: " + url);
            activeHttpClient = new AsyncHttpClient();
            // Up to 2 retries with a 10000 ms timeout per attempt.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            activeHttpClient.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Clearing the field marks that no request is in flight before parsing starts.
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();
                    parseListOfAmcCmc(responseBody);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d(getClass().getSimpleName(), "onFailure");
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            zwtProgressView.closeProgressView();

        }
    }

    /**
     * Copies the bundled template ZwtPdfTem.pdf to FILE_PATH/title+id.pdf and draws the record
     * over it at fixed point coordinates measured from the page's lower-left corner. Page 1 gets
     * the header, the QR image and the detail blocks, and page 2 gets the operation and machine
     * lists. Opening the asset happens outside the try, so only that failure reaches the caller;
     * stamping errors are logged. The same title and id overwrite the earlier file.
     */
    public void createPDF(AmcCmcModel amcCmcModel) throws IOException, DocumentException {


        InputStream is = getAssets().open("ZwtPdfTem.pdf");
        final String PATH_NAME = ZWTConstants.FILE_PATH;//your path
        File file = new File(PATH_NAME);
        // mkdir creates only the last directory level, and its false result when the folder
        // already exists is ignored.
        file.mkdir();
        String fileNamePath = "";
        try {
            PdfReader reader = new PdfReader(is);


            // Example: title "AMC" and id "12" give FILE_PATH/AMC12.pdf.
            fileNamePath = ZWTConstants.FILE_PATH + "/" + amcCmcModel.getTitle() + amcCmcModel.getId() + ".pdf";
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(fileNamePath));


            // Over content is drawn on top of the template's own page content, so the template's
            // graphics stay underneath.
            PdfContentByte canvas = stamper.getOverContent(1);//set the page you want to draw
            // The header lines are filled white; the fill is set to black before the QR image and
            // detail text.
            canvas.setColorFill(BaseColor.WHITE);
            Font font = new Font(BaseFont.createFont(), 24);
            ColumnText ct = new ColumnText(canvas);
            // Unlike showTextAligned, ColumnText wraps the upper-cased title inside the box from
            // (45,690) to (480,750) with 25-point leading.
            ct.setSimpleColumn(new Phrase(amcCmcModel.getTitle().toUpperCase(), font), 45, 690, 480, 750, 25, Element.ALIGN_MIDDLE);
            ct.go();
            font = new Font(BaseFont.createFont(), 20);
            // showTextAligned draws one unwrapped line whose baseline starts at the given point;
            // long values run past the page edge.
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Toll Free No : " + amcCmcModel.getToll_free_no()+"", font), 45, 665, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Mobile No : " + amcCmcModel.getMobile_no()+"", font), 45, 645, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("WhatsApp No : " + amcCmcModel.getWhatsapp_no()+"", font), 45, 625, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Type : " + amcCmcModel.getWarrenty_type()+"", font), 45, 590, 0);

            canvas.setColorFill(BaseColor.BLACK);



            // The image is drawn only when a QR file was written; failure to load it is logged and
            // the PDF is still produced.
            if(amcCmcModel.getQrCodeFilePath()!=null){
            Log.d(CreateAndDisplayAmcCmcActivity.class.getSimpleName(),"create pdf qr code path: "+amcCmcModel.getQrCodeFilePath());
                try {
                    Image img = Image.getInstance(new File(amcCmcModel.getQrCodeFilePath()).getAbsolutePath());
                    // Places the image's lower-left corner at (435,385) on page 1.
                    img.setAbsolutePosition(435, 385);

                    canvas.addImage(img);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // Each line moves the baseline down before drawing: 520, 495, 460 (a 35-point gap
            // before capacity), 435, 410, 385, 360 and 335.
            int x=45, y=520;
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Date of Installation : " + amcCmcModel.getDate_of_installation()+"", font), x, y, 0);

            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("How old the Machine : " + amcCmcModel.getMachineAge()+"", font), x, y -= 25, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Capacity of Filter or Equipment : " + amcCmcModel.getCapacity_of_filter()+"", font), x, y -= 35, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Issued Date : " + amcCmcModel.getIssued_date()+"", font), x, y -= 25, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Number of Years : " + amcCmcModel.getYears_of_machine()+"", font), x, y -= 25, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Expiry Date : " + amcCmcModel.getExpiry_date()+"", font), x, y -= 25, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Installed By Name: " + amcCmcModel.getInstalled_by_name()+"", font), x, y -= 25, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Installed By Number : " + amcCmcModel.getInstalled_by_number()+"", font), x, y -= 25, 0);

            int xAsl=45,yAsl=220;
            //for asl
            ct = new ColumnText(canvas);
            // The location text wraps inside the box from y 220 to 310, leaving room for long
            // addresses.
            ct.setSimpleColumn(new Phrase("Location : " + amcCmcModel.getLocation()+"", font), xAsl, yAsl, 600, 310, 22, Element.ALIGN_MIDDLE);
            ct.go();

            // The customer block starts 15 points below the box bottom and steps down 25 points
            // each line: 205, 180, 155, 130, 105 and 80.
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Customer Name : " + amcCmcModel.getCustomer_name()+"", font), xAsl, yAsl -= 15, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Customer Number : " + amcCmcModel.getCustomer_number()+"", font), xAsl, yAsl -= 25, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Customer Email : " + amcCmcModel.getCustomer_email()+"", font), xAsl, yAsl -= 25, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Online Monitoring : " + amcCmcModel.getOnline_monitoring_status()+"", font), xAsl, yAsl -= 25, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Contract/Order details/Refferd by : " + amcCmcModel.getOrder_details()+"", font), xAsl, yAsl -= 25, 0);
            ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Branch Name : " + amcCmcModel.getBranch_name()+"", font), xAsl, yAsl -= 25, 0);


            // Page 2 of the template must exist for this call to succeed.
            canvas = stamper.getOverContent(2);//set the page you want to draw

            // each list starts 40 below the previous line, following entries 20 apart
            int xAmc=45,yAmc=530;
            // Example: with two operation types and one machine detail, rows land at y 490 and
            // 470, then the machine section at 430. Labels sit only on the first row of a section,
            // and values are indented to x 220.
            List<String> operationTypeList = amcCmcModel.getOperationTypeList();
            if(operationTypeList!=null) {
                for (int listIndex = 0; listIndex < amcCmcModel.getOperationTypeList().size(); listIndex++)
                {
                    yAmc -= (listIndex == 0) ? 40 : 20;
                    if(listIndex==0){
                        ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Type of Operation ", font), xAmc, yAmc, 0);
                    }
                    ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase(": " + operationTypeList.get(listIndex).toString(), font), xAmc+175, yAmc, 0);

                }
            }

            List<String> machine_detailsList = amcCmcModel.getMachine_detailsList();
            if(machine_detailsList!=null ) {
                for (int listIndex = 0; listIndex < amcCmcModel.getMachine_detailsList().size(); listIndex++) {
                    yAmc -= (listIndex == 0) ? 40 : 20;
                    if(listIndex==0){
                        ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase("Machine Details  ", font), xAmc, yAmc, 0);
                    }
                    ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, new Phrase(": " + machine_detailsList.get(listIndex).toString(), font), xAmc+175, yAmc, 0);

                }
            }



            // Closing the stamper writes the output file and must come before the reader is
            // closed.
            stamper.close();
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /*The font size will be set in such a way that it will cover the entire width of the box.*/
    private static float getMaxFontSize(BaseFont bf, String text, int Width) {
        // BaseFont widths are in thousandths of an em, so Width*1000/textWidth is the size at
        // which the text spans Width points. The math is int division, so it truncates:
        // 400*1000/7000 gives 57. An empty text gives width 0 and throws ArithmeticException.
        int textWidth = bf.getWidth(text);
        return (Width * 1000) / textWidth;
    }


    /**
     * Gateway chooser. Each button records the mode name and sets the two flags exclusively, then
     * opens the amount dialog and dismisses the chooser.
     */
    public void showPaymentDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.payment_selector_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        Button btnPaytmOption = (Button) dialog.findViewById(R.id.btnPaytmOption);
        Button btnPayUMoneyOption = (Button) dialog.findViewById(R.id.btnPayUMoneyOption);

        btnPaytmOption.setTypeface(typeface);

        btnPayUMoneyOption.setTypeface(typeface);


        btnPaytmOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeOfPayment = "Paytm Gateway";

                isPaytmOptionSelected = true;
                isPayuMoneyOptionSelected = false;
                showAmountDialog();
                dialog.dismiss();


            }
        });
        btnPayUMoneyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        modeOfPayment = "PayU Money Direct Transfer";
                        isPayuMoneyOptionSelected = true;
                        isPaytmOptionSelected = false;
                        showAmountDialog();
                    }
                });
                dialog.dismiss();


            }
        });
        dialog.show();

    }

    public void showAmountDialog() {
        // Returns without showing anything when no AssetManager is available, since the typeface
        // below is loaded from assets.
        if (getAssets() == null) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.payment_amount_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        etAmount = (EditText) dialog.findViewById(R.id.etAmount);
        // Prefilled with "0", so pressing OK without editing fails the non-zero check.
        etAmount.setText("0");
        btnOk.setTypeface(typeface);
        btnCancel.setTypeface(typeface);
        etAmount.setTypeface(typeface);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalPayableAmount = etAmount.getText().toString();
                if (totalPayableAmount.isEmpty()) {
                    etAmount.setError("Set some amount");
                    return;
                }
                // Text that fails to parse leaves the total at 0 and gets the same non-zero error;
                // for example "abc" and "0.00" are both rejected, while a negative number passes.
                float total_amount = 0;
                try {
                    total_amount = Float.parseFloat(totalPayableAmount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (total_amount == 0) {
                    etAmount.setError("Set some non zero amount");
                    return;
                }
                try {

                    // If neither flag is set, no payment starts but the dialog is still dismissed.
                    if (isPayuMoneyOptionSelected) {
                        payByPayUMoney();
                    } else if (isPaytmOptionSelected) {
                        generateCheckSum();

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after validation passes; exceptions from starting a gateway are
                // logged and the dialog still closes.
                dialog.dismiss();
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Records a completed gateway payment on the server. It posts JSON with the amount, the
     * transaction id, the mode and user details, and the amc_id and pid of the adapter's
     * gLastPaymentReqPdfModel. The adapter must have set that model before payment began, or
     * building the body throws and only the progress view closes.
     */
    private void sendPaymentRequest() {

        if (!Utility.showInternetNotAvailableDialog(CreateAndDisplayAmcCmcActivity.this)) {
            return;
        }
        try {
            if (zwtProgressView == null) {
                zwtProgressView = new ZWTProgressDialogView(this);
            }
            zwtProgressView.showProgressView("Sending payment data...", "It may take longer. Please wait...");

            JSONObject object = new JSONObject();// post
            object.put("amount", etAmount.getText().toString());
            object.put("transaction_id", transaction_id);
            object.put("username", sharedPref.getUserName());
            object.put("mode_of_payment", modeOfPayment);
            object.put("email", sharedPref.getEmailId());
            object.put("userid", sharedPref.getSignupServerId());
            object.put("role", sharedPref.getUserType());
            object.put("amc_id", mAdapter.gLastPaymentReqPdfModel.getId());
            object.put("pid", mAdapter.gLastPaymentReqPdfModel.getPid());


            String url = "https://api.example/water_purifier/API/Ac_payment.php";


            Log.d(MoneyReceivedActivity.class.getSimpleName(), "Post URL: " + url);
            Log.d(MoneyReceivedActivity.class.getSimpleName(), "object: " + object.toString());


            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);

            // Sent as a UTF-8 body with the application/json content type.
            StringEntity entity = new StringEntity(object.toString(), "UTF-8");
            activeHttpClient.post(this, url, entity,
                    "application/json", new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            activeHttpClient = null;
                            try {


                                String res = new String(responseBody);
                                JSONObject responseObject = new JSONObject(res);
                                // A missing "response" key throws, and the catch closes the
                                // progress view.
                                final String status = responseObject.getString("response");

                                Log.d(CreateAndDisplayAmcCmcActivity.this.getClass().getSimpleName(), "AmcPayment responseBody" + res);

                                if (status.equals("success")) {
                                    Log.d(CreateAndDisplayAmcCmcActivity.this.getClass().getSimpleName(), "AmcPayment status" + status);

                                    // Only "success" marks the selected row "Paid" and refreshes
                                    // it; "failed" or any other value leaves the row as it was.
                                    mAdapter.gLastPaymentReqPdfModel.setDownloadStatus("Paid");
                                    mAdapter.notifyLastPaymentPdfModelItem();
                                    zwtProgressView.closeProgressView();
                                } else if (status.equals("failed")) {
                                    Log.d(CreateAndDisplayAmcCmcActivity.this.getClass().getSimpleName(), "AmcPayment status" + status);
                                    zwtProgressView.closeProgressView();
                                }

                                // Closes the progress view for every status, including ones that
                                // neither branch handles.
                                zwtProgressView.closeProgressView();
                            } catch (Exception e) {
                                e.printStackTrace();
                                zwtProgressView.closeProgressView();

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            activeHttpClient = null;
                            try {

                                zwtProgressView.closeProgressView();
                                // By this point the gateway has already reported success, so the
                                // user is told the payment went through but was not stored.
                                showCenterToast("Payment done, but it could not be recorded. Please contact us");

                            } catch (Exception e) {
                                e.printStackTrace();
                                zwtProgressView.closeProgressView();

                            }
                        }


                    });

        } catch (Exception ex) {
            ex.printStackTrace();
            zwtProgressView.closeProgressView();

        }

    }

    /**
     * Fills the PayBuPayUMoney helper from shared preferences and the entered amount, then
     * launches the PayUmoney flow. The transaction id is read right after the launch. The outcome
     * returns through the REQUEST_CODE_PAYMENT branch of onActivityResult.
     */
    public void payByPayUMoney() {
        // String concatenation turns a null amount into the text "null"; the OK handler always
        // sets the field before this runs.
        String totalPayableAmountN = "" + this.totalPayableAmount;
        PayBuPayUMoney payUMoney = new PayBuPayUMoney(CreateAndDisplayAmcCmcActivity.this, MoneyReceivedActivity.class, R.style.AppTheme_default);
        payUMoney.mFirstName = sharedPref.getUserName();
        payUMoney.mEmail = sharedPref.getEmailId();
        payUMoney.mobile = sharedPref.getPhoneNumber();
        payUMoney.totalPayableAmount = totalPayableAmountN;
        payUMoney.produceInfo = "collect money from customer";
        payUMoney.launchPayUMoneyFlow();
        transaction_id = payUMoney.getmTxnId();

    }

    /**
     * Builds the order parameter map from the Paytm object and the server checksum, then starts
     * the transaction against the staging service. This activity is the callback, so the outcome
     * arrives in onTransactionResponse or one of the error callbacks.
     */
    private void initializePaytmPayment(String checksumHash, Paytm paytm) {
        //getting paytm service
        PaytmPGService Service = PaytmPGService.getStagingService();
//getting paytm order

        Map<String, String> paramMap = new HashMap<String, String>();

//these are mandatory parameters

        paramMap.put("MID", "PAYTM_MERCHANT_ID"); //MID provided by paytm
        paramMap.put("ORDER_ID", paytm.getOrderId());
        // The order id becomes the transaction id that sendPaymentRequest reports.
        transaction_id = paytm.getOrderId();
        paramMap.put("CUST_ID", paytm.getCustId());
        paramMap.put("CHANNEL_ID", paytm.getChannelId());
        paramMap.put("TXN_AMOUNT", paytm.getTxnAmount());
        paramMap.put("WEBSITE", paytm.getWebsite());
        paramMap.put("CALLBACK_URL", paytm.getCallBackUrl());
        paramMap.put("CHECKSUMHASH", checksumHash);
        paramMap.put("INDUSTRY_TYPE_ID", paytm.getIndustryTypeId());


        PaytmOrder order = new PaytmOrder(paramMap);


        Service.initialize(order, null);

//start payment service call here
        Service.startPaymentTransaction(this, true, true, this);

    }

    /**
     * Posts to the UI thread so it can be called from network callbacks; the toast is centred and
     * shown for the long duration.
     */
    private void showCenterToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(CreateAndDisplayAmcCmcActivity.this, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    /**
     * Handles two unrelated results. The PayUmoney request code records a successful payment, and
     * request code 0 from the create screen reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MoneyReceived", "onActivityResult");
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK && data != null) {
                TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

                ResultModel resultModel = data.getParcelableExtra("result");

                // Check which object is non-null

                if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                    // Only SUCCESSFUL triggers sendPaymentRequest; every other status shows a
                    // failure toast.
                    if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                        //Success Transaction
                        sendPaymentRequest();
                    } else {
                        //Failure Transaction
                        showCenterToast("payumoney failed");
                    }

                } else if (resultModel != null) {
                    resultModel.getError();
                }
            } else {
                Toast.makeText(this, "Payment Failed please retry.", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            // The list is cleared before refetching because the parser inserts at indices starting
            // from 0.
            mAdapter.pdfList.clear();
            mAdapter.notifyLastPaymentPdfModelItem();
            getListOfAmcCmcDate();
        }


    }

    /**
     * Asks the server for a Paytm checksum through Retrofit, with the order parameters taken from
     * a new Paytm object built from the entered amount. A response with a body goes to
     * initializePaytmPayment, and a null body shows a retry toast.
     */
    private void generateCheckSum() {

        String totalPayableAmountN = "" + this.totalPayableAmount;


        //creating a retrofit object.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/water_purifier/API//paytm/")
                .addConverterFactory(GsonConverterFactory.create()) //as we are sending data in json format so
                //we have to add Gson converter factory
                .build();
        //creating the retrofit api service
        Api apiService = retrofit.create(Api.class);
//creating paytm object
//passing all the required params as directed by paytm

        final Paytm paytm = new Paytm(
                "PAYTM_MERCHANT_ID",
                "WAP",
                totalPayableAmountN,
                "APP_STAGING",
                "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp",
                "Retail"
        );
//creating a call object from the apiService
        Call<Checksum> call = apiService.getChecksum(
                paytm.getmId(),
                paytm.getOrderId(),
                paytm.getCustId(),
                paytm.getChannelId(),
                paytm.getTxnAmount(),
                paytm.getWebsite(),
                paytm.getCallBackUrl(),
                paytm.getIndustryTypeId()
        );
//making the call to generate checksum
        call.enqueue(new retrofit2.Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, Response<Checksum> response) {

//once we get the checksum we will initiailize the payment.
//the method is taking the checksum we got and the paytm object as the parameter

                if (response.body() == null) {
                    showCenterToast("Payment Failed please retry.");
                    return;
                }
                initializePaytmPayment(response.body().getChecksumHash(), paytm);
            }

            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {

            }
        });
    }

    @Override
    public void onTransactionResponse(Bundle bundle) {

        // Only a STATUS of "TXN_SUCCESS" records the payment; every response is also logged and
        // shown as a toast.
        if (bundle != null && "TXN_SUCCESS".equals(bundle.getString("STATUS"))) {
            sendPaymentRequest();
        }
        Log.d(MoneyReceivedActivity.class.getSimpleName(), "paytm payment response " + bundle);
        Toast.makeText(this, bundle.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void networkNotAvailable() {
        Toast.makeText(this, "Network error", Toast.LENGTH_LONG).show();
    }

    @Override
    public void clientAuthenticationFailed(String inErrorMessage) {
        Toast.makeText(this, inErrorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void someUIErrorOccurred(String inErrorMessage) {
        Toast.makeText(this, inErrorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
        Toast.makeText(this, inErrorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressedCancelTransaction() {
        Toast.makeText(this, "Back Pressed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
        Toast.makeText(this, inErrorMessage + inResponse.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Public entry point that starts the payment flow by opening the gateway chooser.
     */
    public void AmcPaymentRequest(){
        showPaymentDialog();
    }
}
