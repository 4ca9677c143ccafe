/*
 * Lets a user change the bank card on the account: it loads the current change request from the
 * server and, depending on its status, shows a photo upload form, an audit result, a new-card
 * entry form or the final outcome. initViews sets the layout and calls loadChangeInfo, whose
 * response fills changeInfo; after that load, and after every submit, cancel or retry,
 * updateActionBar, updateStatusViews and updateContentByStatus run in that order to redraw the
 * screen. The upload form has three photo slots (certificates, ID card face, ID card in hand), and
 * their paths are kept in fields. A tile tap records its slot in pictureMode, and onActivityResult
 * reads it to send camera, picker or preview results back to that slot. The card entry form
 * enables its save button from three flags, posts the card details and opens a web page whose
 * successful result closes this screen.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.daldafen.image.browse.plana.ImageGalleryActivity;
import com.daldafen.image.capture.ImageCaptureHelper;
import com.daldafen.image.select.ImageSourceDialog;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.account.state.AccountOperation;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.network.FileUploadRequest;
import com.teldalix.daokoudai.model.bean.account.CardChangeStatus;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.ImageItem;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡变更
 */
public class KefuBankChangeActivity extends AppBaseActivity implements ListItem.OnItemClickListener
{
    /**
     * Handles every result this screen waits for, switching on request code. The photo branches
     * read pictureMode, which onItemClick set before the picker or preview opened, to decide which
     * of the three slots gains or loses paths; each branch then rebuilds only that slot's list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // Request code 1 is the one passed to PermissionActivity.launch in onItemClick. Only
            // result code 30 goes on to the picker; any other result, including a cancel, shows
            // the missing-permission toast and the slot stays unchanged.
            case 1:
                if (resultCode == 30)
                {
                    openImagePicker();
                }
                else
                {
                    ToastUtils.showToast("当前应用缺少必要权限，请去设置中打开权限！");
                }
                break;

            // For request 67 the photo path is read from ImageCaptureHelper.getLastImagePath, not
            // from the Intent, so it must still hold the capture just taken. scanFile runs on that
            // path before the path is stored.
            case 67:
                if (resultCode == RESULT_OK)
                {
                    ImageCaptureHelper.scanFile(activity, ImageCaptureHelper.getLastImagePath());

                    // Slot 1 appends, so certificate photos build up over several captures; slots
                    // 2 and 3 overwrite their single path, so a new capture replaces the previous
                    // ID photo.
                    if (pictureMode == 1) // 相关凭证
                    {
                        certificatePaths.add(ImageCaptureHelper.getLastImagePath());
                        refreshCertificatePhotos();
                    }
                    else if (pictureMode == 2) // 身份证正面
                    {
                        idCardFacePath = ImageCaptureHelper.getLastImagePath();
                        refreshIdCardFacePhoto();
                    }
                    else // 手持身份证
                    {
                        idCardInHandPath = ImageCaptureHelper.getLastImagePath();
                        refreshIdCardInHandList();
                    }
                }
                break;

            // For request 66 the "outputList" extra is read as a serializable list of paths. The
            // single-photo slots keep only its first entry: for example, [a, b] with pictureMode 2
            // sets idCardFacePath to a.
            case 66:
                if (resultCode == RESULT_OK)
                {
                    ArrayList<String> imagePaths = (ArrayList<String>) data.getSerializableExtra("outputList");

                    if (pictureMode == 1) // 相关凭证
                    {
                        // addAll keeps earlier picks. openImagePicker shrinks the pick limit by
                        // the number already held, so the total stays within five.
                        certificatePaths.addAll(imagePaths);
                        refreshCertificatePhotos();
                    }
                    else if (pictureMode == 2) // 身份证正面
                    {
                        idCardFacePath = imagePaths.get(0);
                        refreshIdCardFacePhoto();
                    }
                    else // 手持身份证
                    {
                        idCardInHandPath = imagePaths.get(0);
                        refreshIdCardInHandList();
                    }
                }
                break;

            // For request 301 the returned "outputList" names paths to drop. In the certificate
            // slot each listed path is removed; in an ID slot any non-empty list clears its one
            // path, so that slot goes back to its add tile.
            case 301:
                if (resultCode == RESULT_OK)
                {
                    ArrayList<String> imagePaths = data.getStringArrayListExtra("outputList");

                    if (imagePaths != null && imagePaths.size() > 0)
                    {
                        if (pictureMode == 1) // 相关凭证
                        {
                            for (String path : imagePaths)
                            {
                                // remove(Object) takes out only the first equal entry, so each
                                // returned path removes at most one element.
                                if (certificatePaths.contains(path))
                                {
                                    certificatePaths.remove(path);
                                }
                            }
                            refreshCertificatePhotos();
                        }
                        else if (pictureMode == 2) // 身份证正面
                        {
                            idCardFacePath = null;
                            refreshIdCardFacePhoto();
                        }
                        else
                        {
                            idCardInHandPath = null;
                            refreshIdCardInHandList();
                        }
                    }
                }
                break;

            // Request code 20 comes from the bank-name click. On RESULT_OK the bank code and name
            // are stored and bankSelected is set; the save button is then re-evaluated from the
            // same three flags the text watchers use, even after a cancel.
            case 20:
                if (resultCode == RESULT_OK)
                {
                    bankSelected = true;
                    bankCode = data.getStringExtra("bankCode");
                    bankName = data.getStringExtra("bankName");

                    TextView bankNameView = ViewFinder.findViewCached(getContentView(), R.id.text_bank_name);
                    bankNameView.setText(bankName);
                }
                Button saveButton = (Button) ViewFinder.findViewCached(getContentView(), R.id.button_change);
                saveButton.setEnabled(bankCardNumberFilled && bankSelected && mobileFilled);
                break;

            // Request code 21 is the web page opened by bindBankCard. Its RESULT_OK is passed on
            // to this screen's caller and the screen finishes; any other result leaves the screen
            // as it is.
            case 21:
                if (resultCode == RESULT_OK)
                {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

        }
    }

    /**
     * Each ImageItem carries its slot in getPosition (1 certificates, 2 ID face, 3 ID in hand) and
     * in isSelected whether it is the empty-path add tile built by the reset and refresh methods.
     * A selected tile starts the picker, checking camera and storage permissions first; an
     * unselected photo tile opens the preview at t.getIndex().
     */
    @Override
    public void onItemClick(View view, Object item)
    {
        ImageItem t = (ImageItem) item;
        if (t.getPosition() == 1) // 相关凭证
        {
            // pictureMode must be set before the picker or preview starts, because
            // onActivityResult reads it later to route the returned paths to this slot.
            pictureMode = 1;
            if (t.isSelected())
            {
                // Permissions are checked against the application context. If any is missing,
                // PermissionActivity is launched with request code 1, and the picker opens only
                // later, from onActivityResult.
                if(PermissionUtils.hasMissingPermission(AppRoot.getAppContext(),Manifest.permission.CAMERA
                        ,Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ,Manifest.permission.READ_EXTERNAL_STORAGE)){
                    PermissionActivity.launch(activity,1,Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }else {
                    openImagePicker();
                }
            }
            else
            {
                if (certificatePaths != null && certificatePaths.size() > 0)
                {
                    // The preview receives a new list wrapping every certificate path in
                    // certificatePaths order, and t.getIndex() is used as the starting position
                    // within that list.
                    ArrayList<com.daldafen.image.model.ImageItem> imageItems = new ArrayList<>(certificatePaths.size());
                    for (String path : certificatePaths)
                    {
                        imageItems.add(new com.daldafen.image.model.ImageItem(path));
                    }
                    ImageGalleryActivity.start(this, imageItems, t.getIndex(), true, true);
                }
            }
        }
        else if (t.getPosition() == 2) // 身份证正面
        {
            pictureMode = 2;
            if (t.isSelected())
            {
                if(PermissionUtils.hasMissingPermission(AppRoot.getAppContext(),Manifest.permission.CAMERA
                        ,Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ,Manifest.permission.READ_EXTERNAL_STORAGE)){
                    PermissionActivity.launch(activity,1,Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }else{
                    openImagePicker();
                }
            }
            else
            {
                // The ID slots hold at most one photo, so their preview list has a single entry.
                // Tapping an unselected tile while the path is empty does nothing.
                if (!TextUtils.isEmpty(idCardFacePath))
                {
                    ArrayList<com.daldafen.image.model.ImageItem> imageItems = new ArrayList<>();
                    imageItems.add(new com.daldafen.image.model.ImageItem(idCardFacePath));
                    ImageGalleryActivity.start(this, imageItems, t.getIndex(), true, true);
                }
            }
        }
        else if (t.getPosition() == 3) // 手持身份证
        {
            pictureMode = 3;
            if (t.isSelected())
            {
                if(PermissionUtils.hasMissingPermission(AppRoot.getAppContext(),Manifest.permission.CAMERA
                        ,Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ,Manifest.permission.READ_EXTERNAL_STORAGE)){
                    PermissionActivity.launch(activity,1,Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }else{
                    openImagePicker();
                }
            }
            else
            {
                if (!TextUtils.isEmpty(idCardInHandPath))
                {
                    ArrayList<com.daldafen.image.model.ImageItem> imageItems = new ArrayList<>();
                    imageItems.add(new com.daldafen.image.model.ImageItem(idCardInHandPath));
                    ImageGalleryActivity.start(this, imageItems, t.getIndex(), true, true);
                }
            }
        }

    }

    /**
     * Server state of the change request, filled by loadChangeInfo. The update methods and the
     * request builders read it. After a submit, cancel or retry it is changed locally
     * (setChangeStatus, setChangeCardStatus) so the screen can be redrawn without a reload.
     */
    private CardChangeStatus changeInfo;

    /**
     * Set only by the bank picker result (request code 20). bindBankCard checks bankName for
     * emptiness but sends bankCode to the server.
     */
    private String bankCode;
    private String bankName;
    /**
     * These three flags together decide whether button_change is enabled. The two text watchers
     * and the bank result each update one flag and then test all three: for example, card typed
     * and bank chosen but mobile empty leaves the button disabled.
     */
    private boolean bankCardNumberFilled;
    private boolean bankSelected;
    private boolean mobileFilled;

    /**
     * Slot targeted by the next picker, camera or preview result: 1 certificates, 2 ID card face,
     * 3 ID card in hand. It starts at 1 and is reset on every tile tap.
     */
    private int pictureMode = 1;
    /**
     * Holds up to five paths while lostBankCard is true, or one when it is false. It is cleared
     * whenever the radio choice changes, because the two options expect different photos.
     */
    private ArrayList<String> certificatePaths = new ArrayList<>();
    private String idCardFacePath;
    private String idCardInHandPath;
    /**
     * Mirrors the radio group and starts true. It sets the picker limit, how the certificate list
     * is drawn, and which file keys submitChangeRequest uses.
     */
    private boolean lostBankCard = true;

    /**
     * Fetches the change request status using the user's token and an empty requestNo. On a
     * parsable response it replaces changeInfo and runs the three update methods. Those look up
     * views in the content view, so this method is called only after setContentView in initViews.
     */
    private void loadChangeInfo()
    {
        // With no cached user there is no token, so nothing is sent and the layout stays in its
        // initial state.
        if (UserInfoCache.getInstance().getValue() == null)
        {
            ToastUtils.showToast("请先登录");
            return;
        }

        // The server receives one form field, "params", holding JSON text such as
        // {"token":<token>,"requestNo":""}. The other requests in this screen use the same shape.
        Map<String, String> params = new HashMap<>();
        JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("token", UserInfoCache.getInstance().getValue().getToken());
            jsonParams.put("requestNo", "");
            params.put("params", jsonParams.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(cacheDir + "changeUserInfo/getChangeCardInfo", params, new ApiErrorCallback()
        {
            @Override
            public void onStart()
            {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String response)
            {
                // The loading dialog is dismissed in both onSuccess and onFinish, so it is closed
                // even when onSuccess returns early on an unparsable body.
                DialogUtils.dismissLoadingDialog();

                JSONObject result = ApiRequest.parseJsonObject(response);
                if (result == null)
                {
                    return;
                }
                // The three updates must run only after changeInfo is assigned, since each of them
                // reads it without a null check.
                changeInfo = CardChangeStatus.parse(result);

                updateActionBar();
                updateStatusViews();
                updateContentByStatus();
            }

            @Override
            public void onFinish()
            {
                DialogUtils.dismissLoadingDialog();
            }
        });

        // Every request in this screen is registered with RequestManager under getDestroyKey().
        RequestManager.addRequest(request, getDestroyKey());
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        // The layout must be set before loadChangeInfo, because its callbacks look up views
        // through getContentView().
        setContentView(R.layout.activity_kefu_bank_change);

        loadChangeInfo();
    }

    /**
     * Leaves at once only when no photo has been chosen in any of the three slots; otherwise it
     * asks first through showExitDialog. The back image in onClick follows the same rule.
     */
    @Override
    public void onBackPressed()
    {
        if (certificatePaths.size() <= 0 && TextUtils.isEmpty(idCardFacePath) && TextUtils.isEmpty(idCardInHandPath))
        {
            finish();
        }
        else
        {
            showExitDialog();
        }
    }

    public void onClick(View view)
    {
        // The soft keyboard is hidden before any click is handled, so it does not stay over a
        // dialog or a new screen.
        KeyboardUtils.hideKeyboard(activity);

        int id = view.getId();
        switch (id)
        {
            case R.id.image_back:
                if (certificatePaths.size() <= 0 && TextUtils.isEmpty(idCardFacePath) && TextUtils.isEmpty(idCardInHandPath))
                {
                    finish();
                }
                else
                {
                    showExitDialog();
                }
                break;

            // The right action-bar button opens AccountBankNewActivity without expecting a result.
            // The bank-name field opens the same screen with request code 20, so the chosen bank
            // comes back to onActivityResult.
            case R.id.button_right:
                Intent intent = new Intent();
                intent.setClass(activity, AccountBankNewActivity.class);
                startActivity(intent);
                break;

            case R.id.text_bank_name:
                Intent selectBankIntent = new Intent();
                selectBankIntent.setClass(activity, AccountBankNewActivity.class);
                startActivityForResult(selectBankIntent, 20);
                break;

            // button_change runs the bank binding step; button_sdecondary uploads the photo
            // request.
            case R.id.button_change:
                bindBankCard();
                break;

            case R.id.button_sdecondary:
                submitChangeRequest();
                break;
        }
    }

    /**
     * Validates the card number, the chosen bank and the mobile number, then posts them with
     * changeInfo's requestNo. The response's shUrl, returnUrl and params are passed to
     * WebBrowserLmActivity under request code 21; a RESULT_OK from that page closes this screen.
     */
    private void bindBankCard()
    {
        if (UserInfoCache.getInstance().getValue() == null)
        {
            ToastUtils.showToast("请先登录");
            return;
        }
        // changeInfo is null until loadChangeInfo succeeds, and its requestNo is needed below, so
        // the method stops without a message.
        if (changeInfo == null)
        {
            return;
        }

        EditText mobileEdit = ViewFinder.findViewCached(getContentView(), R.id.edit_mobile);
        String bankCardNumber = ((EditText) ViewFinder.findViewCached(getContentView(), R.id.edit_bank_card_number)).getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();

        // The checks run in order and stop at the first failure, each with its own toast. The card
        // number is only checked for emptiness, while the mobile must pass
        // StringUtils.isPhoneNumber.
        if (TextUtils.isEmpty(bankCardNumber))
        {
            ToastUtils.showToast("请输入正确的银行卡号");
            return;
        }
        if (TextUtils.isEmpty(bankName))
        {
            ToastUtils.showToast("请选择银行卡开户行");
            return;
        }
        if (!StringUtils.isPhoneNumber(mobile))
        {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("token", UserInfoCache.getInstance().getValue().getToken());
            jsonParams.put("requestNo", changeInfo.getRequestNo());
            jsonParams.put("bankcardNo", bankCardNumber);
            jsonParams.put("bankCode", bankCode);
            jsonParams.put("mobile", mobile);
            params.put("params", jsonParams.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The button stays disabled while the request is in flight, which blocks a second submit;
        // onFinish enables it again.
        Button button = ViewFinder.findViewCached(getContentView(), R.id.button_change);
        button.setEnabled(false);

        ApiRequest request = new ApiRequest(cacheDir + "lmService/personalBindCard", params, new ApiErrorCallback()
        {
            @Override
            public void onStart()
            {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String response)
            {
                DialogUtils.dismissLoadingDialog();

                JSONObject result = ApiRequest.parseJsonObject(response);
                if (result == null)
                {
                    return;
                }

                // The page is opened for a result so that request code 21 in onActivityResult can
                // close this screen once binding is done.
                Intent intent = new Intent(activity, WebBrowserLmActivity.class);
                intent.putExtra("url", result.optString("shUrl"));
                intent.putExtra("returnUrl", result.optString("returnUrl"));
                intent.putExtra("params", result.optString("params"));
                intent.putExtra("title", "更换银行卡");
                intent.putExtra("lm_type", AccountOperation.BANK_CHANGE);
                startActivityForResult(intent, 21);
            }

            @Override
            public void onFinish()
            {
                DialogUtils.dismissLoadingDialog();
                Button button = ViewFinder.findViewCached(getContentView(), R.id.button_change);
                button.setEnabled(true);
            }
        });

        RequestManager.addRequest(request, getDestroyKey());
    }

    /**
     * Returns each of the three photo slots to a single add tile and wires the radio group.
     * Switching between the two loss options relabels the certificate section, flips lostBankCard
     * and discards any certificate photos already chosen.
     */
    private void initUploadForm()
    {
        resetCertificateList();
        resetIdCardFaceList();
        resetIdCardInHandList();

        RadioGroup radioGroup = ViewFinder.findView(getContentView(), R.id.group_zhifu_types);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                TextView leftText = ViewFinder.findViewCached(getContentView(), R.id.text_upload_certificate);
                TextView rightText = ViewFinder.findViewCached(getContentView(), R.id.text_upload_certificate_hint);
                if (checkedId == R.id.radio_lost_bank_card)
                {
                    lostBankCard = true;
                    leftText.setText("相关凭证(最多5张)");
                    rightText.setText(R.string.hint_upload_certificate);
                }
                else if (checkedId == R.id.radio_lost_bank_card_but_on_hold)
                {
                    lostBankCard = false;
                    leftText.setText("手持银行卡上半身照(1张)");
                    rightText.setText(R.string.hint_upload_certificate_on_hold);
                }

                // Clearing is needed because the two options differ in count (up to five
                // certificates versus one photo of the card in hand) and in the upload keys used.
                certificatePaths.clear();
                resetCertificateList();
            }
        });
    }

    /**
     * Requires at least one certificate photo and both ID photos. It uploads them as files
     * together with a "params" field holding the token and a changeRequest object. On success the
     * status is set to AUDIT locally and the three updates redraw the screen.
     */
    private void submitChangeRequest()
    {
        if (certificatePaths.size() == 0 || TextUtils.isEmpty(idCardFacePath) || TextUtils.isEmpty(idCardInHandPath))
        {
            ToastUtils.showToast("请选择相关图片！");
            return;
        }

        Map<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();

        // File keys depend on the mode. With three certificates and lostBankCard true they are
        // CERTIFICATE_0, CERTIFICATE_1 and CERTIFICATE_2; with it false only the first path is
        // sent, as BANK_CARD_IN_HAND.
        if (lostBankCard)
        {
            for (int i = 0; i < certificatePaths.size(); i++)
            {
                files.put("CERTIFICATE_" + i, new File(certificatePaths.get(i)));
            }
        }
        else
        {
            files.put("BANK_CARD_IN_HAND", new File(certificatePaths.get(0)));
        }
        files.put("ID_CARD_FACE", new File(idCardFacePath));
        files.put("ID_CARD_FACE_IN_HAND", new File(idCardInHandPath));

        JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("token", UserInfoCache.getInstance().getValue().getToken());

            // The nested object looks like
            // {"requestNo":<no>,"changeType":"BANK_CARD","lostBankCard":true} and is placed under
            // "changeRequest".
            JSONObject jsonChangeRequest = new JSONObject();
            jsonChangeRequest.put("requestNo", changeInfo.getRequestNo());
            jsonChangeRequest.put("changeType", "BANK_CARD");
            jsonChangeRequest.put("lostBankCard", lostBankCard);

            jsonParams.put("changeRequest", jsonChangeRequest);

            params.put("params", jsonParams.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        FileUploadRequest request = new FileUploadRequest(cacheDir + "changeUserInfo/commitUserChangeRequest", params, files, new ApiErrorCallback()
        {
            @Override
            public void onStart()
            {
                DialogUtils.showLoadingDialog(activity, "图片上传中…");
            }

            @Override
            public void onSuccess(String response)
            {
                JSONObject result = ApiRequest.parseJsonObject(response);
                if (result == null)
                {
                    return;
                }

                ToastUtils.showToast("图片上传成功！");

                // The local status change to AUDIT makes updateContentByStatus pick showAuditView
                // without reloading. Clearing the paths means onBackPressed no longer asks before
                // leaving.
                changeInfo.setChangeStatus("AUDIT");
                certificatePaths.clear();
                idCardFacePath = null;
                idCardInHandPath = null;

                updateActionBar();
                updateStatusViews();
                updateContentByStatus();
            }

            @Override
            public void onFinish()
            {
                DialogUtils.dismissLoadingDialog();
            }
        });

        RequestManager.addRequest(request, getDestroyKey());
    }

    /**
     * Reached from the audit view's action button when the status is BACK. It posts the requestNo;
     * on success it sets the status back to INIT and clears all photos, so the redraw shows a
     * fresh upload form.
     */
    private void cancelChangeRequest()
    {
        if (UserInfoCache.getInstance().getValue() == null)
        {
            ToastUtils.showToast("请先登录");
            return;
        }
        if (changeInfo == null)
        {
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("token", UserInfoCache.getInstance().getValue().getToken());
            jsonParams.put("requestNo", changeInfo.getRequestNo());
            params.put("params", jsonParams.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(cacheDir + "changeUserInfo/backChangeBankCardStatus", params, new ApiErrorCallback()
        {
            @Override
            public void onStart()
            {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String response)
            {
                DialogUtils.dismissLoadingDialog();

                JSONObject result = ApiRequest.parseJsonObject(response);
                if (result == null)
                {
                    return;
                }

                // INIT falls into the same branch as an empty status, so updateContentByStatus
                // calls initUploadForm, which resets all three slots.
                changeInfo.setChangeStatus("INIT");
                certificatePaths.clear();
                idCardFacePath = null;
                idCardInHandPath = null;

                updateActionBar();
                updateStatusViews();
                updateContentByStatus();
            }

            @Override
            public void onFinish()
            {
                DialogUtils.dismissLoadingDialog();
            }
        });

        RequestManager.addRequest(request, getDestroyKey());
    }

    /**
     * A single selected item with an empty path and position 1 forms the add tile; onItemClick
     * treats any selected item as a request to open the picker. The two methods below do the same
     * for positions 2 and 3.
     */
    private void resetCertificateList()
    {
        SimpleRecyclerView recyclerView = ViewFinder.findViewCached(getContentView(), R.id.view_certificate_list);
        List imageItems = new ArrayList<>();
        ImageItem imageItem = new ImageItem("");
        imageItem.setPosition(1);
        imageItem.setSelected(true);
        imageItem.setOnItemClickListener(this);
        imageItems.add(imageItem);
        // The item list passed to recyclerView.b replaces what this slot showed before; the
        // refresh methods build their lists the same way.
        recyclerView.b(imageItems);
    }

    private void resetIdCardFaceList()
    {
        SimpleRecyclerView recyclerView = ViewFinder.findViewCached(getContentView(), R.id.view_id_card_face);
        List imageItems = new ArrayList<>();
        ImageItem imageItem = new ImageItem("");
        imageItem.setPosition(2);
        imageItem.setSelected(true);
        imageItem.setOnItemClickListener(this);
        imageItems.add(imageItem);
        recyclerView.b(imageItems);
    }

    private void resetIdCardInHandList()
    {
        SimpleRecyclerView recyclerView = ViewFinder.findViewCached(getContentView(), R.id.view_id_card_in_hand);
        List imageItems = new ArrayList<>();
        ImageItem imageItem = new ImageItem("");
        imageItem.setPosition(3);
        imageItem.setSelected(true);
        imageItem.setOnItemClickListener(this);
        imageItems.add(imageItem);
        recyclerView.b(imageItems);
    }

    /**
     * Rebuilds the certificate list from certificatePaths. With lostBankCard true each path
     * becomes an unselected photo item, and an add tile follows while fewer than five are held: 3
     * paths give 4 items, 5 paths give 5. With it false only the first path is shown and no add
     * tile follows. An empty list falls back to the single add tile.
     */
    private void refreshCertificatePhotos()
    {
        if (certificatePaths.size() == 0)
        {
            resetCertificateList();
            return;
        }

        SimpleRecyclerView recyclerView = ViewFinder.findViewCached(getContentView(), R.id.view_certificate_list);
        List imageItems = new ArrayList<>();
        if (lostBankCard)
        {
            for (String path : certificatePaths)
            {
                ImageItem imageItem = new ImageItem(path);
                imageItem.setPosition(1);
                imageItem.setSelected(false);
                imageItem.setOnItemClickListener(this);
                imageItems.add(imageItem);
            }
        }
        else
        {
            ImageItem imageItem = new ImageItem(certificatePaths.get(0));
            imageItem.setPosition(1);
            imageItem.setSelected(false);
            imageItem.setOnItemClickListener(this);
            imageItems.add(imageItem);
        }

        // 未满5张时追加一个添加按钮
        if (lostBankCard && certificatePaths.size() < 5)
        {
            ImageItem imageItem = new ImageItem("");
            imageItem.setPosition(1);
            imageItem.setSelected(true);
            imageItem.setOnItemClickListener(this);
            imageItems.add(imageItem);
        }

        recyclerView.b(imageItems);
    }

    /**
     * Shows the one ID face photo as an unselected item, which opens the preview when tapped; with
     * no path the add tile comes back instead. refreshIdCardInHandList does the same for position
     * 3.
     */
    private void refreshIdCardFacePhoto()
    {
        if (TextUtils.isEmpty(idCardFacePath))
        {
            resetIdCardFaceList();
            return;
        }

        SimpleRecyclerView recyclerView = ViewFinder.findViewCached(getContentView(), R.id.view_id_card_face);
        List imageItems = new ArrayList<>();
        ImageItem imageItem = new ImageItem(idCardFacePath);
        imageItem.setPosition(2);
        imageItem.setSelected(false);
        imageItem.setOnItemClickListener(this);
        imageItems.add(imageItem);
        recyclerView.b(imageItems);
    }

    private void refreshIdCardInHandList()
    {
        if (TextUtils.isEmpty(idCardInHandPath))
        {
            resetIdCardInHandList();
            return;
        }

        SimpleRecyclerView recyclerView = ViewFinder.findViewCached(getContentView(), R.id.view_id_card_in_hand);
        List imageItems = new ArrayList<>();
        ImageItem imageItem = new ImageItem(idCardInHandPath);
        imageItem.setPosition(3);
        imageItem.setSelected(false);
        imageItem.setOnItemClickListener(this);
        imageItems.add(imageItem);
        recyclerView.b(imageItems);
    }

    /**
     * The confirm button only closes the dialog and keeps the user on this screen. The cancel
     * button closes the dialog and finishes the screen, leaving the chosen photos unsent.
     */
    private void showExitDialog()
    {
        final Dialog dialog = DialogFactory.createDialog(activity, R.style.Morning_Dialog, R.layout.dialog_single_button);

        TextView textView = ViewFinder.findView(dialog, R.id.text);
        Button confirmButton = ViewFinder.findView(dialog, R.id.button_confirm);
        Button cancelButton = ViewFinder.findView(dialog, R.id.button_cancel);

        textView.setText("您还有验证信息没有确认提交！");
        confirmButton.setText("我知道了");
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        confirmButton.setTextColor(Color.parseColor("#714091"));
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        cancelButton.setText("继续退出");
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cancelButton.setTextColor(Color.parseColor("#714091"));
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * ID slots always ask for one photo with opMode 2. For certificates the limit is what remains
     * of the cap: lostBankCard true with 2 paths gives 5 − 2 = 3 with opMode 1, and lostBankCard
     * false gives 1 minus the current count with opMode 2.
     */
    private void openImagePicker()
    {
        int selectedSize = 1;
        int opMode = 2;

        if (pictureMode == 1)
        {
            selectedSize = lostBankCard ? 5 : 1;
            selectedSize -= certificatePaths.size();
            opMode = lostBankCard ? 1 : 2;
        }

        ImageSourceDialog.showSelectDialog(activity, selectedSize, opMode, true, false);
    }

    /**
     * The right button is shown only when isAssetMoreThanZero holds and the status is empty or
     * INIT; in every other case it is hidden.
     */
    private void updateActionBar()
    {
        ActionBar actionBar = ViewFinder.findView(getContentView(), R.id.view_actionbar);

        if (changeInfo.isAssetMoreThanZero() && (TextUtils.isEmpty(changeInfo.getChangeStatus()) || TextUtils.equals(changeInfo.getChangeStatus(), "INIT")))
        {
            actionBar.getBtnRight().setVisibility(View.VISIBLE);
            actionBar.getBtnRight().setText("支持银行");
            ViewUtils.setRightDrawable(activity, actionBar.getBtnRight(), R.drawable.ic_support_bank, 2);
        }
        else
        {
            actionBar.getBtnRight().setVisibility(View.GONE);
        }
    }

    /**
     * Chooses which of the form, apply, audit and appeal layouts are visible, and highlights one
     * of steps 1 to 3 with white text on a purple circle. The text colour of steps 4, 5 and 6
     * follows steps 1, 2 and 3. An empty or INIT status highlights step 1, AUDIT or BACK
     * highlights step 2, and any other status highlights step 3.
     */
    private void updateStatusViews()
    {
        TextView statusFailView = ViewFinder.findViewCached(getContentView(), R.id.text_bank_change_fail);
        ConstraintLayout formLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_form);
        LinearLayout applyLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_apply_status);
        LinearLayout auditLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_audit_status);
        LinearLayout appealLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_appeal_status);

        TextView step1View = ViewFinder.findViewCached(getContentView(), R.id.text_step_1);
        TextView step2View = ViewFinder.findViewCached(getContentView(), R.id.text_step_2);
        TextView step3View = ViewFinder.findViewCached(getContentView(), R.id.text_step_3);
        TextView step4View = ViewFinder.findViewCached(getContentView(), R.id.text_step_4);
        TextView step5View = ViewFinder.findViewCached(getContentView(), R.id.text_step_5);
        TextView step6View = ViewFinder.findViewCached(getContentView(), R.id.text_step_6);


        // The asset check comes first, so when isAssetMoreThanZero is false only the appeal layout
        // shows, whatever the status, and no step colours are set.
        if (!changeInfo.isAssetMoreThanZero())
        {
            statusFailView.setVisibility(View.GONE);
            formLayout.setVisibility(View.GONE);
            applyLayout.setVisibility(View.GONE);
            auditLayout.setVisibility(View.GONE);
            appealLayout.setVisibility(View.VISIBLE);
        }
        else if (TextUtils.isEmpty(changeInfo.getChangeStatus()) || TextUtils.equals(changeInfo.getChangeStatus(), "INIT"))
        {
            statusFailView.setVisibility(View.VISIBLE);
            // Only this state shows the fail notice and the apply layout, which hold the upload
            // form wired by initUploadForm.
            formLayout.setVisibility(View.VISIBLE);
            applyLayout.setVisibility(View.VISIBLE);
            auditLayout.setVisibility(View.GONE);
            appealLayout.setVisibility(View.GONE);

            step1View.setTextColor(activity.getResources().getColor(R.color.text_white));
            step1View.setBackgroundResource(R.drawable.shape_circle_purple);
            step4View.setTextColor(activity.getResources().getColor(R.color.text_white));

            step2View.setTextColor(activity.getResources().getColor(R.color.text_gray));
            step2View.setBackgroundResource(R.drawable.shape_circle_gray);
            step5View.setTextColor(activity.getResources().getColor(R.color.text_gray));

            step3View.setTextColor(activity.getResources().getColor(R.color.text_gray));
            step3View.setBackgroundResource(R.drawable.shape_circle_gray);
            step6View.setTextColor(activity.getResources().getColor(R.color.text_gray));
        }
        else if (TextUtils.equals(changeInfo.getChangeStatus(), "AUDIT") || TextUtils.equals(changeInfo.getChangeStatus(), "BACK"))
        {
            statusFailView.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
            applyLayout.setVisibility(View.GONE);
            auditLayout.setVisibility(View.VISIBLE);
            appealLayout.setVisibility(View.GONE);

            step1View.setTextColor(activity.getResources().getColor(R.color.text_gray));
            step1View.setBackgroundResource(R.drawable.shape_circle_gray);
            step4View.setTextColor(activity.getResources().getColor(R.color.text_gray));

            step2View.setTextColor(activity.getResources().getColor(R.color.text_white));
            step2View.setBackgroundResource(R.drawable.shape_circle_purple);
            step5View.setTextColor(activity.getResources().getColor(R.color.text_white));

            step3View.setTextColor(activity.getResources().getColor(R.color.text_gray));
            step3View.setBackgroundResource(R.drawable.shape_circle_gray);
            step6View.setTextColor(activity.getResources().getColor(R.color.text_gray));
        }
        else
        {
            statusFailView.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
            applyLayout.setVisibility(View.GONE);
            auditLayout.setVisibility(View.GONE);
            appealLayout.setVisibility(View.VISIBLE);

            step1View.setTextColor(activity.getResources().getColor(R.color.text_gray));
            step1View.setBackgroundResource(R.drawable.shape_circle_gray);
            step4View.setTextColor(activity.getResources().getColor(R.color.text_gray));

            step2View.setTextColor(activity.getResources().getColor(R.color.text_gray));
            step2View.setBackgroundResource(R.drawable.shape_circle_gray);
            step5View.setTextColor(activity.getResources().getColor(R.color.text_gray));

            step3View.setTextColor(activity.getResources().getColor(R.color.text_white));
            step3View.setBackgroundResource(R.drawable.shape_circle_purple);
            step6View.setTextColor(activity.getResources().getColor(R.color.text_white));
        }
    }

    /**
     * Uses the same status groups as updateStatusViews. In the last group an empty
     * changeCardStatus means the new card still has to be entered, so the input watchers are
     * bound; any other value shows the result view.
     */
    private void updateContentByStatus()
    {
        if (TextUtils.isEmpty(changeInfo.getChangeStatus()) || TextUtils.equals(changeInfo.getChangeStatus(), "INIT"))
        {
            initUploadForm();
        }
        else if (TextUtils.equals(changeInfo.getChangeStatus(), "AUDIT") || TextUtils.equals(changeInfo.getChangeStatus(), "BACK"))
        {
            showAuditView();
        }
        else
        {
            if (TextUtils.isEmpty(changeInfo.getChangeCardStatus()))
            {
                bindInputWatchers();
            }
            else
            {
                showResultView();
            }
        }
    }

    /**
     * Starts with the save button disabled and keeps it matched to typing. Each watcher sets its
     * flag from whether the trimmed text is non-empty, so "   " counts as empty; the button is
     * enabled only when card number, bank and mobile are all present.
     */
    private void bindInputWatchers()
    {
        Button saveButton = ViewFinder.findViewCached(getContentView(), R.id.button_change);
        saveButton.setEnabled(false);

        EditText mobileEdit = ViewFinder.findViewCached(getContentView(), R.id.edit_mobile);
        EditText bankCardEdit = ViewFinder.findViewCached(getContentView(), R.id.edit_bank_card_number);

        mobileEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // A null editable or an empty string lands in the else branch and clears the flag,
                // the same as whitespace-only text.
                if (editable != null && !TextUtils.isEmpty(editable.toString()))
                {
                    mobileFilled = editable.toString().trim().length() != 0;
                }
                else
                {
                    mobileFilled = false;
                }

                Button saveButton = ViewFinder.findViewCached(getContentView(), R.id.button_change);
                saveButton.setEnabled(bankCardNumberFilled && bankSelected && mobileFilled);
            }
        });

        bankCardEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (editable != null && !TextUtils.isEmpty(editable.toString()))
                {
                    bankCardNumberFilled = editable.toString().trim().length() != 0;
                }
                else
                {
                    bankCardNumberFilled = false;
                }

                Button saveButton = ViewFinder.findViewCached(getContentView(), R.id.button_change);
                saveButton.setEnabled(bankCardNumberFilled && bankSelected && mobileFilled);
            }
        });
    }

    /**
     * Called only for AUDIT or BACK. AUDIT shows the waiting state with no action button. BACK
     * shows the audit opinion from changeInfo and an action button that cancels the request, which
     * leads back to INIT and the upload form.
     */
    private void showAuditView()
    {
        ImageView statusImage = ViewFinder.findViewCached(getContentView(), R.id.image_status);
        TextView statusText = ViewFinder.findViewCached(getContentView(), R.id.text_status);
        TextView hintText = ViewFinder.findViewCached(getContentView(), R.id.text_hint);
        Button actionButton = ViewFinder.findViewCached(getContentView(), R.id.button_action);

        if (TextUtils.equals(changeInfo.getChangeStatus(), "AUDIT"))
        {
            statusImage.setImageResource(R.drawable.ic_waiting_audit);
            statusText.setText("正在进行人工审核！");
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.hint_dealing_status);
            actionButton.setVisibility(View.GONE);
        }
        else
        {
            statusImage.setImageResource(R.drawable.ic_xiaolian_cry);
            statusText.setText("信息验证失败！");
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(changeInfo.getTotalAuditOpinion());
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    cancelChangeRequest();
                }
            });
        }
    }

    /**
     * Forces the audit layout visible and hides the others, then picks the image and text from
     * changeCardStatus. SUCCESS and HANDLING offer no action; any other value shows a retry
     * button.
     */
    private void showResultView()
    {
        ConstraintLayout formLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_form);
        LinearLayout applyLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_apply_status);
        LinearLayout auditLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_audit_status);
        LinearLayout appealLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_appeal_status);

        formLayout.setVisibility(View.GONE);
        applyLayout.setVisibility(View.GONE);
        auditLayout.setVisibility(View.VISIBLE);
        appealLayout.setVisibility(View.GONE);

        ImageView statusImage = ViewFinder.findViewCached(getContentView(), R.id.image_status);
        TextView statusText = ViewFinder.findViewCached(getContentView(), R.id.text_status);
        TextView hintText = ViewFinder.findViewCached(getContentView(), R.id.text_hint);
        Button actionButton = ViewFinder.findViewCached(getContentView(), R.id.button_action);

        if (TextUtils.equals(changeInfo.getChangeCardStatus(), "SUCCESS"))
        {
            statusImage.setImageResource(R.drawable.ic_change_success);
            statusText.setText("恭喜您，更换银行卡成功！");
            hintText.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        }
        else if (TextUtils.equals(changeInfo.getChangeCardStatus(), "HANDLING"))
        {
            statusImage.setImageResource(R.drawable.ic_waiting_audit);
            statusText.setText("银行卡更换申请正在处理中！");
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("由于网络等原因，您的更换申请暂时无法获得结果请稍后查看更换结果");
            actionButton.setVisibility(View.GONE);
        }
        else
        {
            statusImage.setImageResource(R.drawable.ic_xiaolian_cry);
            statusText.setText("更换银行卡失败！");
            hintText.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Clearing changeCardStatus locally makes updateContentByStatus choose
                    // bindInputWatchers instead of this view, so the card entry form shows again
                    // without a server call.
                    changeInfo.setChangeCardStatus("");

                    updateActionBar();
                    updateStatusViews();
                    updateContentByStatus();
                }
            });
        }
    }
}
