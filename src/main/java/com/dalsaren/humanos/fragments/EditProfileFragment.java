/*
 * Builds the user's profile editing screen and sends the edits to the server. The profile is
 * loaded from the local database in onCreate, bound to the form in initInstances, and rebuilt from
 * the form in save. save sends one batch request with three parts: the profile, the contact
 * details to create or update, and the contact detail ids to delete. getChangedType compares each
 * form field with the first stored detail of its type to decide which part, if any, that field
 * belongs to. When the server reports success, the local database is brought in line, the host
 * activity is notified and a sticky event is posted. A separate path picks a photo, crops it into
 * the cache directory and displays it, and save then uploads that file.
 */
package com.dalsaren.humanos.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.ChangePasswordActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumContactType;
import com.dalsaren.humanos.constants.enumLocalChangedType;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.ContactDetail;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.SyncManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ResultContactAllDao;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The hosting activity must implement FragmentListener, because a successful save casts
 * getActivity() to it. The fragment contributes a save item to the options menu.
 */
public class EditProfileFragment extends Fragment {
    /**
     * Loaded in onCreate, shown in initInstances, changed in place by save and by the crop result,
     * and sent as JSON by submit.
     */
    private Contact mProfile;
    private ProgressDialog mProgressDialog;
    private RelativeLayout lyt_photo;
    /**
     * Keeps the picked image URI while the storage permission request is pending, so
     * onRequestPermissionsResult can start the crop with it.
     */
    private Uri mCropImageUri;
    /**
     * Set to true after a crop finishes. save checks it to decide whether to upload the photo
     * file.
     */
    private Boolean mHasChangedPhoto=false;
    private LinearLayout
            lyt_Mobile,
            lyt_GMail,
            lyt_Line,
            lyt_Skype,
            lyt_Facebook,
            lyt_AppleID,
            lyt_Change_your_password,
            lyt_Language;

    private ImageView image, camera;
    private EditText etPrimaryName,
            etPrimaryLastName,
            etSecondaryName,
            etSecondaryLastName,
            etNickName,
            etTelephoneOffice,
            etMobile,
            etTelephone,
            etGMail,
            etLine,
            etSkype,
            etFacebook,
            etAppleId;
    private TextView tvEMail;
    private TextView btnChangePassword,btnChangeLanguage;



    /**
     * Returns a fragment with an empty arguments bundle. No state is passed in; everything is read
     * from the local database.
     */
    public static EditProfileFragment newInstance() {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        // Loaded before onCreateView runs, so initInstances can bind it. If it is null, all rows
        // stay at their layout defaults and no fields are filled in.
        mProfile = DBUtils.loadProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        initInstances(view);
        return view;
    }

    private void initInstances(View view) {
        // Init 'View' instance(s) with rootView.findViewById here

        setHasOptionsMenu(mProfile != null);
        lyt_photo = (RelativeLayout) view.findViewById(R.id.lyt_photo);
        camera = (ImageView) view.findViewById(R.id.camera);
        lyt_Mobile = (LinearLayout) view.findViewById(R.id.lyt_Mobile);
        lyt_GMail = (LinearLayout) view.findViewById(R.id.lyt_GMail);
        lyt_Line = (LinearLayout) view.findViewById(R.id.lyt_Line);
        lyt_Skype = (LinearLayout) view.findViewById(R.id.lyt_Skype);
        lyt_Facebook = (LinearLayout) view.findViewById(R.id.lyt_Facebook);
        lyt_AppleID = (LinearLayout) view.findViewById(R.id.lyt_AppleID);
        lyt_Change_your_password = (LinearLayout) view.findViewById(R.id.lyt_Change_your_password);
        lyt_Language = (LinearLayout) view.findViewById(R.id.lyt_Language);
        image = (ImageView) view.findViewById(R.id.image);
        etPrimaryName = (EditText) view.findViewById(R.id.etPrimaryName);
        etPrimaryLastName = (EditText) view.findViewById(R.id.etPrimaryLastName);
        etSecondaryName = (EditText) view.findViewById(R.id.etSecondaryName);
        etSecondaryLastName = (EditText) view.findViewById(R.id.etSecondaryLastName);
        etNickName = (EditText) view.findViewById(R.id.etNickName);
        etMobile = (EditText) view.findViewById(R.id.etMobile);
        etTelephone = (EditText) view.findViewById(R.id.etTelephone);
        etTelephoneOffice = (EditText) view.findViewById(R.id.etTelOffice);
        tvEMail = (TextView) view.findViewById(R.id.tvEMail);
        etGMail = (EditText) view.findViewById(R.id.etGMail);
        etLine = (EditText) view.findViewById(R.id.etLine);
        etSkype = (EditText) view.findViewById(R.id.etSkype);
        etFacebook = (EditText) view.findViewById(R.id.etFacebook);
        etAppleId = (EditText) view.findViewById(R.id.etAppleId);
        btnChangePassword = (TextView) view.findViewById(R.id.btnChangePassword);
        btnChangeLanguage = (TextView) view.findViewById(R.id.btnChangeLanguage);

        // With a profile loaded, only the mobile row is left visible among the optional rows, and
        // the photo picker is turned off. A disabled view does not fire its click listener, so
        // setting the listener later does not make the photo clickable. Without a profile the
        // picker is turned off too, as is the save menu, since neither has a profile to change.
        if (mProfile != null) {
            bindPhoto();

            lyt_Mobile.setVisibility(View.VISIBLE);
            lyt_GMail.setVisibility(View.GONE);
            lyt_Line.setVisibility(View.GONE);
            lyt_Skype.setVisibility(View.GONE);
            lyt_Facebook.setVisibility(View.GONE);
            lyt_AppleID.setVisibility(View.GONE);
            lyt_Change_your_password.setVisibility(View.GONE);
            lyt_Language.setVisibility(View.GONE);
            camera.setVisibility(View.GONE);
            lyt_photo.setEnabled(false);

            etPrimaryName.setText(Utils.getBlankIfStringNullOrEmpty(mProfile.getFName()));
            etPrimaryLastName.setText(Utils.getBlankIfStringNullOrEmpty(mProfile.getLName()));
            etSecondaryName.setText(Utils.getBlankIfStringNullOrEmpty(mProfile.getFNameOption()));
            etSecondaryLastName.setText(Utils.getBlankIfStringNullOrEmpty(mProfile.getLNameOption()));
            etNickName.setText(Utils.getBlankIfStringNullOrEmpty(mProfile.getNickName()));

            // Each field shows the description of the first stored detail of its type. The office
            // telephone field is stored under the Fax type. The same field-to-type pairs must be
            // kept in makeInsertAndUpdateList and makeDeleteList, or edits are sent under the
            // wrong type.
            setUri(etMobile, enumContactType.Mobile);
            setUri(etTelephone, enumContactType.Telephone);
            setUri(etTelephoneOffice, enumContactType.Fax);
            setUri(etGMail, enumContactType.GMail);
            setUri(etLine, enumContactType.Line);
            setUri(etSkype, enumContactType.Skype);
            setUri(etFacebook, enumContactType.Facebook);
            setUri(etAppleId, enumContactType.AppleID);

            // E-mail is shown in a TextView, not an EditText, so the user cannot type into it. Its
            // text is still passed through the change lists on save.
            List<ContactDetail> detailList = DBUtils.getContactDetails(mProfile, enumContactType.EMail);
            if (detailList.size() > 0) {
                tvEMail.setText(detailList.get(0).getContactDesc());
            }
        } else {
            lyt_photo.setEnabled(false);
        }

        // This is an environment setting with a default of "N". When it is "Y", the four name
        // fields are locked but the nickname stays editable. The check runs even when no profile
        // was loaded.
        if(DBUtils.getStringEnvironment("SetNotEditablePersonalPayrollInfo","N").equals("Y"))
        {
            etPrimaryName.setEnabled(false);
            etPrimaryLastName.setEnabled(false);
            etSecondaryName.setEnabled(false);
            etSecondaryLastName.setEnabled(false);
        }
        // Created once per view. submit reuses it, and onDestroy dismisses it.
        mProgressDialog= new ProgressDialog(getContext());

        // The language button shows the name of the language currently in use.
        if (Utils.isThaiCurrentLocale())
        {
            btnChangeLanguage.setText(getString(R.string.thai));
        }
        else
        {
            btnChangeLanguage.setText(getString(R.string.english));
        }

        // All four views share one listener, which tells them apart by comparing view references.
        lyt_photo.setOnClickListener(clickListener);
        btnChangePassword.setOnClickListener(clickListener);
        btnChangeLanguage.setOnClickListener(clickListener);
        tvEMail.setOnClickListener(clickListener);
    }
    /**
     * Works out which view was clicked by reference equality with the fields set in initInstances,
     * so those fields must be assigned before any click can arrive.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if(v==lyt_photo)
            {
                // The chooser is started from the host activity, so its result reaches
                // onActivityResult here only by way of that activity.
                CropImage.startPickImageActivity(getActivity());
            }
            else if(v==btnChangePassword)
            {
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
            }
            else if(v==btnChangeLanguage)
            {
                // A positive result only shows an alert asking for a restart. No restart is
                // performed here.
                ChooseLanguageDialog chooseLanguageDialog = ChooseLanguageDialog.newInstance();
                chooseLanguageDialog.setOnDialogResultListener(new ChooseLanguageDialog.OnDialogResultListener() {
                    @Override
                    public void onPositiveResult() {
                        AlertDialog.newInstance(getString(R.string.require_restart),
                                getString(R.string.restart_for_new_language))
                                .show(EditProfileFragment.this.getFragmentManager(), "AlertDialog");
                    }
                });
                chooseLanguageDialog.show(EditProfileFragment.this.getFragmentManager(),"Dialog");
            }
            else if (v==tvEMail) {
                //Not allow change E-Mail
                AlertDialog.newInstance(
                        getString(R.string.disallow),
                        getString(R.string.disallow_changed_email_text),
                        getString(R.string.ok),
                        getResources().getColor(R.color.red))
                        .show(EditProfileFragment.this.getFragmentManager(), "AlertDialog");
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // fragment.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Called with the updated profile after the server accepts a save and the local database has
     * been updated.
     */
    public interface FragmentListener{
        void onItemSaved(Contact pProfile);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        // Init Fragment level's variable(s) here
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shows up only because initInstances called setHasOptionsMenu with a loaded profile.
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The event is consumed here. Other items fall through to the default handling.
            case R.id.action_save:
                save();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pick and crop screens are ignored, and the profile is left
        // unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        Uri imageUri;
        switch (requestCode) {
            // When reading the picked URI needs the storage permission, the URI is kept in
            // mCropImageUri and the permission is requested with request code 0. Otherwise the
            // crop starts at once.
            case CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE:
                imageUri = CropImage.getPickImageResultUri(Contextor.getInstance().getContext(), data);
                if (CropImage.isReadExternalStoragePermissionsRequired(Contextor.getInstance().getContext(), imageUri)) {
                    // request permissions and handle the result in onRequestPermissionsResult()
                    mCropImageUri = imageUri;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                } else {
                    // no permissions required or already granted, can start crop image activity
                    startCropImageActivity(imageUri);
                }
                break;
            // Only the file name is stored on the profile. bindPhoto looks that name up in the
            // cache directory, where startCropImageActivity wrote the cropped output, so the new
            // photo is shown from the local file rather than the server.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                mProfile.setPhotoFile(
                        Utils.getFileNameFromUri(result.getUri()));
                mHasChangedPhoto=true;
                bindPhoto();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every request code is handled the same way, and only the first grant result is checked.
        // A grant starts the crop with the kept URI. Anything else, including an empty grant array
        // from a cancelled prompt, shows a toast.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        } else {
            Utils.showToast( "Cancelling, required permissions are not granted");
        }
    }

    private void startCropImageActivity(Uri imageUri) {
        // If there is no cache directory, the crop is skipped without telling the user.
        File path = Contextor.getInstance().getContext().getCacheDir();
        if(path == null) {
            return;
        }
        // A random UUID file name gives each crop its own file in the cache directory, so a new
        // crop never overwrites an earlier one.
        File imageFile = new File(path, UUID.randomUUID().toString() + ".jpg");
        // Produces a square JPEG with a requested size of 600 by 600, written to imageFile. It is
        // started from the activity, so the result reaches this fragment the same way as the
        // picker result.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setRequestedSize(600, 600)
                .setAspectRatio(1, 1)
                .setGuidelinesThickness(1)
                .setOutputUri(Uri.fromFile(imageFile))
                .start(getActivity());
    }

    /**
     * Does nothing when the profile has no photo file name, so the image view keeps its layout
     * default. Otherwise it prefers a file of that name in the cache directory and falls back to
     * the server URL. Both paths crop the image to a circle and show the unknown avatar while
     * loading or on error.
     */
    private void bindPhoto() {
        String lImageUrl = "";
        if(!Utils.isStringNullOrEmpty(mProfile.getPhotoFile())) {
            File path = Contextor.getInstance().getContext().getCacheDir();
            File lFile = new File(path,mProfile.getPhotoFile());
            if(lFile.exists())
            {
                Glide.with(this)
                        .load(lFile.getAbsoluteFile())
                        .apply(RequestOptions.circleCropTransform())
                        .placeholder(R.drawable.unknown_avatar)
                        .dontAnimate()
                        .error(R.drawable.unknown_avatar)
                        .into(image);
            }
            else {
                // The server URL is the fixed prefix followed by the file name, so a stored name
                // "a.jpg" loads Constant.PhotoContactUrl + "a.jpg".
                lImageUrl = Constant.PhotoContactUrl + mProfile.getPhotoFile();
                Glide.with(this)
                        .load(lImageUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .placeholder(R.drawable.unknown_avatar)
                        .dontAnimate()
                        .error(R.drawable.unknown_avatar)
                        .into(image);

            }

        }
    }

    /**
     * Only the first detail of the given type is shown. With no detail of that type, the field
     * keeps the text it was inflated with.
     */
    private void setUri(EditText pEditText, enumContactType pContactType) {
        List<ContactDetail> detailList = DBUtils.getContactDetails(mProfile, pContactType);
        if (detailList.size() > 0) {
            pEditText.setText(detailList.get(0).getContactDesc());
        }
    }

    /**
     * Maps the field value and the existing details of that type to one action. Empty value with
     * no detail gives NA, and empty value with a detail gives DELETE. A value with no detail gives
     * CREATE. A value with a detail gives NA when it equals the first detail's description and
     * UPDATE otherwise. The final else cannot be reached, because the four branches above cover
     * every case.
     */
    private enumLocalChangedType getChangedType(String pNewValue, enumContactType pContactType) {
        List<ContactDetail> detailList = DBUtils.getContactDetails(mProfile, pContactType);
        if (Utils.isStringNullOrEmpty(pNewValue) && detailList.size() == 0) {
            return enumLocalChangedType.NA;
        } else if (Utils.isStringNullOrEmpty(pNewValue) && detailList.size() > 0) {
            return enumLocalChangedType.DELETE;
        } else if (!Utils.isStringNullOrEmpty(pNewValue) && detailList.size() == 0) {
            return enumLocalChangedType.CREATE;
        } else if (!Utils.isStringNullOrEmpty(pNewValue) && detailList.size() > 0) {
            // The comparison is exact and case-sensitive on the trimmed field text. For example, a
            // stored "0812" and a typed "0812 " trim to equal strings and give NA, while "0812"
            // against "0813" gives UPDATE.
            if (pNewValue.equals(detailList.get(0).getContactDesc())) {
                return enumLocalChangedType.NA;
            } else {
                return enumLocalChangedType.UPDATE;
            }
        } else {
            return enumLocalChangedType.NA;
        }
    }

    /**
     * The name fields are copied into mProfile before submit so that the serialized profile
     * carries the edits. Those copies stay on mProfile in memory even if the server rejects the
     * save. The local database is written only in the success callback.
     */
    private void save() {
        mProfile.setFName(etPrimaryName.getText().toString().trim());
        mProfile.setLName(etPrimaryLastName.getText().toString().trim());
        mProfile.setFNameOption(etSecondaryName.getText().toString().trim());
        mProfile.setLNameOption(etSecondaryLastName.getText().toString().trim());
        mProfile.setNickName(etNickName.getText().toString().trim());

        // Both lists are built from the current field text before the request is sent. The photo
        // upload starts right after the request is queued and does not wait for the server's
        // answer.
        submit(makeInsertAndUpdateList(),makeDeleteList());
        if(mHasChangedPhoto && mProfile.getPhotoFile()!=null)
        {
            SyncManager.getInstance().uploadFile(
                    mProfile.getPhotoFile(),
                    Constant.FolderContactPhoto);
        }
    }

    /**
     * Shows a blocking progress dialog and queues an asynchronous request. Every path of the
     * callback dismisses the dialog. The two lists are final because the callback reads the
     * deletion list.
     */
    private void submit(
            final List<ContactDetail> pInsertAndUpdateContactDetailItem,
            final List<Long> pDeletedContactDetailIdList)
    {
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.submitting));
        mProgressDialog.show();

        // The profile, the create-and-update details and the ids to delete are each sent as a
        // separate JSON string, all built with HttpManager's Gson.
        Call<ResultContactAllDao> call = HttpManager.getInstance().getService()
                .updateContactAll(
                        HttpManager.getInstance().getGson().toJson(mProfile),
                        HttpManager.getInstance().getGson().toJson(pInsertAndUpdateContactDetailItem),
                        HttpManager.getInstance().getGson().toJson(pDeletedContactDetailIdList));

        call.enqueue(new Callback<ResultContactAllDao>() {
            @Override
            public void onResponse(Call<ResultContactAllDao> call, Response<ResultContactAllDao> response) {
                try {
                    // There are three outcomes. An HTTP success with a SUCCESS error code writes
                    // to the local database. An HTTP success with any other code shows the
                    // server's error detail. A failed HTTP status shows the response message.
                    if (response.isSuccessful()) {
                        ResultContactAllDao resultContactAllDao = response.body();
                        // On success the profile row is updated, each contact detail returned by
                        // the server is inserted or replaced, and then each sent deletion id is
                        // removed locally. The returned list is stored, not the one that was sent.
                        if (resultContactAllDao.getResultDao().getErrorCode()== enumSyncErrorCode.SUCCESS) {
                            ((MainApplication) Contextor.getInstance().getContext().getApplicationContext())
                                    .getDaoSession().getContactDao().update(mProfile);
                            dismissProgressDialog();
                            for(ContactDetail detail:resultContactAllDao.getData().getContactDetailList()){
                                ((MainApplication) Contextor.getInstance().getContext().getApplicationContext())
                                        .getDaoSession().getContactDetailDao().insertOrReplace(detail);
                            }
                            for(Long id:pDeletedContactDetailIdList){
                                ((MainApplication) Contextor.getInstance().getContext().getApplicationContext())
                                        .getDaoSession().getContactDetailDao().deleteByKey(id);
                            }
                            if (getActivity() != null && isAdded()) {
                                ((EditProfileFragment.FragmentListener)getActivity()).onItemSaved(mProfile);
                            }
                            EventBus.getDefault().postSticky(
                                    new EventBusMessage(EventBusMessage.enumTopic.PROFILE_UPDATED, ""));

                        } else {
                            dismissProgressDialog();
                            if (getActivity() == null || !isAdded()) return;
                            AlertDialog.newInstance(
                                    getString(R.string.error),
                                    resultContactAllDao.getResultDao().getErrorDetail(),
                                    getString(R.string.close),
                                    getResources().getColor(R.color.red))
                                    .show(EditProfileFragment.this.getFragmentManager(), "AlertDialog");
                        }
                    } else {
                        dismissProgressDialog();
                        if (getActivity() == null || !isAdded()) return;
                        AlertDialog.newInstance(
                                getString(R.string.error),
                                response.message(),
                                getString(R.string.close),
                                getResources().getColor(R.color.red))
                                .show(EditProfileFragment.this.getFragmentManager(), "AlertDialog");
                    }
                } catch (Exception e) {
                    // Any exception raised while handling the response, such as a null body or a
                    // host activity that does not implement FragmentListener, is shown in an error
                    // alert instead of crashing, unless the user has left the screen.
                    dismissProgressDialog();
                    if (getActivity() == null || !isAdded()) return;
                    AlertDialog.newInstance(
                            getString(R.string.error),
                            e.getMessage(),
                            getString(R.string.close),
                            getResources().getColor(R.color.red))
                            .show(EditProfileFragment.this.getFragmentManager(), "AlertDialog");
                }
            }

            @Override
            public void onFailure(Call<ResultContactAllDao> call, Throwable t) {
                // Network failures show a toast only while the fragment is still attached to an
                // activity.
                if (getActivity() != null && isAdded()) {
                    dismissProgressDialog();
                    Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));
                }
            }
        });

    }

    /**
     * Calls getInsertOrUpdateContactDetailItem once per field, using the same field-to-type pairs
     * as initInstances. Fields that give NA or DELETE return null and are skipped, so the list
     * holds only new or changed details.
     */
    private List<ContactDetail> makeInsertAndUpdateList() {
        List<ContactDetail> list = new ArrayList<>();
        ContactDetail detail = getInsertOrUpdateContactDetailItem(etMobile.getText().toString().trim(), enumContactType.Mobile);
        if (detail != null) {
            list.add(detail);
        }
        detail = getInsertOrUpdateContactDetailItem(etTelephone.getText().toString().trim(), enumContactType.Telephone);
        if (detail != null) {
            list.add(detail);
        }
        detail = getInsertOrUpdateContactDetailItem(etTelephoneOffice.getText().toString().trim(), enumContactType.Fax);
        if (detail != null) {
            list.add(detail);
        }
        detail = getInsertOrUpdateContactDetailItem(tvEMail.getText().toString().trim(), enumContactType.EMail);
        if (detail != null) {
            list.add(detail);
        }
        detail = getInsertOrUpdateContactDetailItem(etGMail.getText().toString().trim(), enumContactType.GMail);
        if (detail != null) {
            list.add(detail);
        }
        detail = getInsertOrUpdateContactDetailItem(etLine.getText().toString().trim(), enumContactType.Line);
        if (detail != null) {
            list.add(detail);
        }
        detail = getInsertOrUpdateContactDetailItem(etSkype.getText().toString().trim(), enumContactType.Skype);
        if (detail != null) {
            list.add(detail);
        }
        detail = getInsertOrUpdateContactDetailItem(etFacebook.getText().toString().trim(), enumContactType.Facebook);
        if (detail != null) {
            list.add(detail);
        }
        detail = getInsertOrUpdateContactDetailItem(etAppleId.getText().toString().trim(), enumContactType.AppleID);
        if (detail != null) {
            list.add(detail);
        }
        return list;
    }

    /**
     * Mirrors makeInsertAndUpdateList, adding an id only for fields that resolve to DELETE.
     * getChangedType therefore runs twice per field, once for each list, and reads the database
     * each time.
     */
    private List<Long> makeDeleteList() {
        List<Long> list = new ArrayList<>();
        Long detailId = getDeleteContactDetailItem(etMobile.getText().toString().trim(), enumContactType.Mobile);
        if (detailId != null) {
            list.add(detailId);
        }
        detailId = getDeleteContactDetailItem(etTelephone.getText().toString().trim(), enumContactType.Telephone);
        if (detailId != null) {
            list.add(detailId);
        }
        detailId = getDeleteContactDetailItem(etTelephoneOffice.getText().toString().trim(), enumContactType.Fax);
        if (detailId != null) {
            list.add(detailId);
        }
        detailId = getDeleteContactDetailItem(tvEMail.getText().toString().trim(), enumContactType.EMail);
        if (detailId != null) {
            list.add(detailId);
        }
        detailId = getDeleteContactDetailItem(etGMail.getText().toString().trim(), enumContactType.GMail);
        if (detailId != null) {
            list.add(detailId);
        }
        detailId = getDeleteContactDetailItem(etLine.getText().toString().trim(), enumContactType.Line);
        if (detailId != null) {
            list.add(detailId);
        }
        detailId = getDeleteContactDetailItem(etSkype.getText().toString().trim(), enumContactType.Skype);
        if (detailId != null) {
            list.add(detailId);
        }
        detailId = getDeleteContactDetailItem(etFacebook.getText().toString().trim(), enumContactType.Facebook);
        if (detailId != null) {
            list.add(detailId);
        }
        detailId = getDeleteContactDetailItem(etAppleId.getText().toString().trim(), enumContactType.AppleID);
        if (detailId != null) {
            list.add(detailId);
        }

        return list;
    }

    /**
     * CREATE builds a new detail owned by the current user id from PreferenceManager, with no
     * detail id set here. UPDATE re-reads the details and changes the description of the first
     * one. All other outcomes return null.
     */
    private ContactDetail getInsertOrUpdateContactDetailItem(String pNewValue, enumContactType pContactType) {
        enumLocalChangedType changedType = getChangedType(pNewValue, pContactType);
        switch (changedType) {
            case CREATE:
                ContactDetail detail = new ContactDetail();
                detail.setContactId((long) PreferenceManager.getInstance().getUserId());
                detail.setContactType(pContactType.getValue());
                detail.setContactDesc(pNewValue);
                return detail;

            case UPDATE:
                List<ContactDetail> detailList = DBUtils.getContactDetails(mProfile, pContactType);
                // Guards against the details having changed since getChangedType read them. It
                // returns null instead of failing on get(0).
                if (detailList.size() == 0) {
                    return null;
                }
                detail = detailList.get(0);
                detail.setContactDesc(pNewValue);
                return detail;

            default:
                return null;
        }
    }

    /**
     * Returns the id of the first stored detail of this type when its field was cleared. In every
     * other case it returns null.
     */
    private Long getDeleteContactDetailItem(String pNewValue, enumContactType pContactType) {
        enumLocalChangedType changedType = getChangedType(pNewValue, pContactType);
        switch (changedType) {
            case DELETE:
                List<ContactDetail> detailList = DBUtils.getContactDetails(mProfile, pContactType);
                if (detailList.size() == 0) {
                    return null;
                }
                return detailList.get(0).getContactDetailId();

            default:
                return null;
        }
    }

    /**
     * Can be called when the dialog was never created or shown, or has already been dismissed.
     * This lets every callback path and onDestroy call it without checking first.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
