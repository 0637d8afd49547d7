/*
 * Shows a patient card filled from the default shared preferences and lets the user pick a profile
 * photo. onCreateView themes the views from the current Drug held by MainApp, binds them and calls
 * refreshView; refreshFragment repeats that refresh when the host activity asks. Tapping the photo
 * opens a chooser that merges a gallery picker with every camera app, and onActivityResult
 * decodes, rotates and saves the chosen image and caches a thumbnail in MainApp. onStart calls
 * loadUserImage, which shows that cached thumbnail or rebuilds it from the saved file. Tapping the
 * text block hands control to PatientInfoActivity.showAddPatientMenu.
 */
package com.solbetro.solutions.biogen.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbetro.solutions.biogen.Diary;
import com.solbetro.solutions.biogen.DiaryDao;
import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.PatientInfoActivity;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.AppData;
import com.solbetro.solutions.biogen.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * The host must be a PatientInfoActivity, because onClick casts the stored activity to that type.
 */
public class PatientInfoFragment extends BaseFragment implements PatientInfoActivity.FragmentRefreshListener, View.OnClickListener {

    ImageView imgProfile;
    Drug drug;
    Activity activity;
    View root;

    TextView tvUserFullName,
            tvUserAddress,
            tvUserPhone,
    tvUserEmail;


    SharedPreferences prefs;
    DiaryDao diaryDao;
    Diary diary;
    /**
     * Epoch milliseconds read from the arguments that newInstance writes.
     */
    long millis;

    private AlertDialog alertDialog;

    public static final String ARGS = "reminder_args";

    /**
     * Stores the day as epoch milliseconds under "localDate"; Joda's LocalDate.toDate gives the
     * start of that day in the default time zone.
     */
    public static PatientInfoFragment newInstance(LocalDate localDate) {
        PatientInfoFragment fragment = new PatientInfoFragment();
        Bundle args = new Bundle();
        args.putLong("localDate", localDate.toDate().getTime());
        fragment.setArguments(args);
        return fragment;
    }

    public PatientInfoFragment() {
        Log.d("biogen", "PatientInfoFragment: Constructor");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The Drug supplies the edit icon and the divider color below, so it must already be set
        // in MainApp before this view is built.
        drug = MainApp.getInstance().getCurrentDrug();

        activity = getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Inflated with a null parent, so the root view is not attached here; the fragment
        // framework attaches the returned view.
        root = inflater.inflate(R.layout.fragment_patient_info_layout, null);

        imgProfile = (ImageView) root.findViewById(R.id.img_profile_pic);
        imgProfile.setOnClickListener(this);
        ImageView icEdit = (ImageView) root.findViewById(R.id.icEdit);
        icEdit.setImageResource(drug.getIcEdit());

        ImageView divider = (ImageView) root.findViewById(R.id.divider);
        divider.setBackgroundColor(drug.getColor());

        tvUserFullName = (TextView) root.findViewById(R.id.tvUserFullName);
        tvUserAddress = (TextView) root.findViewById(R.id.tvUserAddress);
        tvUserPhone = (TextView) root.findViewById(R.id.tvUserPhone);
        tvUserEmail = (TextView) root.findViewById(R.id.tvUserEmail);

        LinearLayout llTextPack = (LinearLayout)root.findViewById(R.id.ll_text_pack);
        llTextPack.setOnClickListener(this);


        // Arguments exist only when the fragment was created through newInstance; the bare
        // constructor leaves them null and this call would throw.
        millis = getArguments().getLong("localDate");

        refreshView(millis);

        return root;
    }


    /**
     * Every field is reset to its grey placeholder first, so a repeated call through
     * refreshFragment cannot leave stale text after a value is cleared. For example, a stored name
     * and an empty phone give a black name and the grey phone placeholder.
     */
    private void refreshView(long dayMillis) {
        String patientName = prefs.getString(AppData.SP_KEY.PATIENT_INFO_NAME.value(), "");
        String patientAddress = prefs.getString(AppData.SP_KEY.PATIENT_INFO_ADDRESS.value(), "");
        String patientPhone = prefs.getString(AppData.SP_KEY.PATIENT_INFO_PHONE.value(), "");
        String patientEmail = prefs.getString(AppData.SP_KEY.PATIENT_INFO_EMAIL.value(), "");

        tvUserFullName.setTextColor(getResources().getColor(R.color.patinet_card_text_grey));
        tvUserAddress.setTextColor(getResources().getColor(R.color.patinet_card_text_grey));
        tvUserPhone.setTextColor(getResources().getColor(R.color.patinet_card_text_grey));
        tvUserEmail.setTextColor(getResources().getColor(R.color.patinet_card_text_grey));

        tvUserFullName.setText(getString(R.string.user_card_name));
        tvUserAddress.setText(getString(R.string.user_card_address));
        tvUserPhone.setText(getString(R.string.user_card_phone));
        tvUserEmail.setText(getString(R.string.user_card_email));

        // The other fields are only shown once a name has been entered
        if (!patientName.equals("")) {
            tvUserFullName.setText(patientName);
            tvUserFullName.setTextColor(getResources().getColor(R.color.black));

            if (!patientAddress.equals("")) {
                tvUserAddress.setText(patientAddress);
                tvUserAddress.setTextColor(getResources().getColor(R.color.black));
            }

            if (!patientPhone.equals("")) {
                tvUserPhone.setText(patientPhone);
                tvUserPhone.setTextColor(getResources().getColor(R.color.black));
            }

            if (!patientEmail.equals("")) {
                tvUserEmail.setText(patientEmail);
                tvUserEmail.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("biogen", "PatientInfoFragment: onResume");

    }

    /**
     * Photo taps open the image chooser, and taps on the text block open the host activity's
     * patient form.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_profile_pic:
                startChooser();
                break;
            case R.id.ll_text_pack:
                ((PatientInfoActivity) activity).showAddPatientMenu();
                break;
            default:
                break;
        }

    }

    @Override
    public void refreshFragment(LocalDate localDate) {
        refreshView(localDate.toDate().getTime());
    }

    /**
     * Builds one explicit camera intent for each app that handles ACTION_IMAGE_CAPTURE, all
     * writing to the same FileProvider Uri, and offers them beside a gallery picker. Both sources
     * use the GET_IMAGE_FROM_GALLERY request code, so onActivityResult tells them apart by whether
     * a Uri comes back.
     */
    private void startChooser() {
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = cameraFile();
        // The folder must exist before a camera app can write the photo into it.
        photo.getParentFile().mkdirs();
        // The authority is the package name plus ".files", and FileProvider resolves it only
        // against a provider declared under that same authority.
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", photo);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            // Each camera app gets write access to this app's Uri, since it writes the photo there
            // directly and not through returned data.
            activity.grantUriPermission(packageName, output, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntents.add(intent);
        }

        // Filesystem.
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, activity.getString(R.string.dlg_message_title));

        // Add the camera options.
        chooserIntent
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        // Camera intents go in EXTRA_INITIAL_INTENTS, so they appear as extra entries next to the
        // apps that match the gallery intent.
        startActivityForResult(chooserIntent, AppData.REQUEST_CODE.GET_IMAGE_FROM_GALLERY.value());
    }

    /**
     * A camera app writes its photo here, through a FileProvider link, and hands back no data.
     */
    private static File cameraFile() {
        // The path is fixed, so startChooser and onActivityResult rebuild the same file
        // independently, and each new capture replaces the last one.
        return new File(Environment.getExternalStorageDirectory(), AppData.EXTERNAL_FOLDER_ROOT + "/camera_biogen.jpg");
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column, and a file Uri to
     * its path. The cursor is closed in finally, even when the query or lookup throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        // Camera results reach here as file Uris, which need no query.
        if ("file".equals(contentUri.getScheme())) return contentUri.getPath();
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Turns a picked or captured image into the profile photo. The image is decoded at half size,
     * rotated upright, saved to the data folder and shrunk to the placeholder's size. That
     * thumbnail is cached and shown. Any exception is printed and the photo shown before stays in
     * place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppData.REQUEST_CODE.TAKE_PICTURE.value() || requestCode == AppData.REQUEST_CODE.GET_IMAGE_FROM_GALLERY.value()) {
            if (resultCode == Activity.RESULT_OK) {
                // A gallery result carries a content Uri in its data. A camera result carries
                // none, so the fixed camera file is used instead.
                Uri uriImage = data != null && data.getData() != null ? data.getData() : Uri.fromFile(cameraFile());
                if (uriImage != null) {

                    try {
                        String selectedImagePath = getRealPathFromURI(activity, uriImage);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 2 halves each side, so a 4000x3000 photo decodes as
                        // 2000x1500 and takes a quarter of the memory.
                        options.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
                        if (bitmap != null) {
                            Matrix m = new Matrix();
                            // The rotation is read from the source image, and the bitmap is
                            // redrawn only when the angle is nonzero. So the file saved below is
                            // already upright and loadUserImage never rotates it again.
                            float angle = Utility.rotationForImage(activity, Uri.fromFile(new File(selectedImagePath)));
                            if (angle != 0) {
                                m.preRotate(angle);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                        m, true);
                            }

                            File myDir = new File(AppData.EXTERNAL_FOLDER_DATA);
                            myDir.mkdirs();
                            String savePath = "/image_biogen_profile.jpg";
                            File file = new File(myDir, savePath);
                            // Any earlier profile image is removed before the new one is written
                            // to the same name.
                            if (file.exists()) file.delete();


                            Utility.saveSmallerImage(bitmap, file);

                            // The placeholder drawable is decoded only for its width and height,
                            // so the photo takes the same size as the default image.
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.no_img_android);
                            bitmap = ThumbnailUtils.extractThumbnail(bitmap, bmp.getWidth(), bmp.getHeight());

                            // Cached so loadUserImage can show it on later starts without decoding
                            // the file again.
                            MainApp.getInstance().setProfilePhoto(bitmap);

                            String newImagePath = file.getPath();

                            // file.length() / 1024 is integer division, so the size is logged in
                            // whole kilobytes.
                            Log.d(" image: ", "image h, w::::" + bitmap.getHeight() + ", " + bitmap.getWidth() +
                                    "file.length: " + file.length() / 1024 + " " + "path: " + newImagePath);

                            imgProfile.setImageBitmap(bitmap);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                Log.e("uri image: ", "no image uri");
            }
        } else {
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.e("biogen", "Failed to get image");
            }
        }

    }

    /**
     * Prefers the thumbnail cached in MainApp. Without it, this decodes the saved profile file
     * with the same sample size and placeholder-sized thumbnail as onActivityResult, then caches
     * it. If neither exists, the layout's own image stays.
     */
    private void loadUserImage() {
        if (MainApp.getInstance().getProfilePhoto() != null)
            imgProfile.setImageBitmap(MainApp.getInstance().getProfilePhoto());

        else {
            // Java's File drops the leading slash of the child here, so this names the same file
            // that onActivityResult writes and that the next lines decode.
            File file = new File(AppData.EXTERNAL_FOLDER_DATA, "/image_biogen_profile.jpg");

            if (file.exists()) {

                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.no_img_android);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                String selectedImagePath = AppData.EXTERNAL_FOLDER_DATA + "/image_biogen_profile.jpg";
                Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, options);

                bitmap = ThumbnailUtils.extractThumbnail(bitmap, bmp.getWidth(), bmp.getHeight());
                MainApp.getInstance().setProfilePhoto(bitmap);

                imgProfile.setImageBitmap(bitmap);

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on each start, so the photo is shown again after the user comes back from the
        // chooser or another screen.
        loadUserImage();
    }
}
