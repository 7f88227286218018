/*
 * Shows the signed-in student's profile and lets the user replace the profile photo. onCreate
 * reads the school and student ids from the first row of the local SchoolParent table. When a
 * connection was found at that point, getMyprofile posts the ids to the server and fills the text
 * views from the reply. Tapping the round photo opens a camera-or-gallery dialog; each choice
 * passes a permission check that remembers the user's earlier answer in shared preferences, then
 * launches capture or a gallery pick. onActivityResult turns the result into a file path for
 * uploadImage, and both the profile fetch and the upload load the returned picture through the
 * shared Glide target into the round view.
 */
package com.pridevio.aakaaraa;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;
import com.pridevio.aakaaraa.tasks.FileAsync;
import com.pridevio.aakaaraa.views.CircularImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Myprofile extends AppCompatActivity {

    /**
     * Bound to layout views in onCreate and filled from the server reply in getMyprofile; password
     * acts as a button that opens the change-password screen.
     */
    TextView ffname, llname, ffaname, date, cname,mid,password;
    Bundle extras;
    CircularImageView civ;
    ImageView img;
    private static final int SELECT_VIDEO = 2;
    /**
     * Opened and closed inside onCreate only to read the ids, so no connection stays open after
     * creation.
     */
    public SQLiteDatabase db;
    String DB_PATH = "";
    String DB_NAME = "SchoolParent";
    String url = "";
    /**
     * Checked once in onCreate; a connection gained later does not start the profile fetch.
     */
    boolean isInternentAvailable;
    String status;
    /**
     * Request code for the gallery pick. onActivityResult tells it apart from
     * CAMERA_CAPTURE_IMAGE_REQUEST_CODE (100), and any other code reaches its final failure toast.
     */
    private static final int FILE_SELECT_CODE = 0;
    private static final String IMAGE_DIRECTORY_NAME = "Pridevio_Parent_pics";
    /**
     * Only this type makes getOutputMediaFile return a file; any other value yields null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Set in captureImage and read again in onActivityResult to find the file the camera wrote,
     * because the camera result intent is not consulted for the image location.
     */
    private Uri fileUri;
    static {
        // Lets AppCompat inflate vector drawables from resources on platform versions without
        // native vector support; it runs once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * sid and stid come from the local table and are replaced by the ids in a successful profile
     * reply; stid is the id uploadImage sends with the photo.
     */
    String sid, stid, dbpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.profile);

        ffname = (TextView) findViewById(R.id.fname);
        llname = (TextView) findViewById(R.id.lname);
        ffaname = (TextView) findViewById(R.id.num);
        cname = (TextView) findViewById(R.id.cname);
        date = (TextView) findViewById(R.id.date);
        mid = (TextView) findViewById(R.id.mid);
        password= (TextView) findViewById(R.id.chgepass);

        img = (ImageView) findViewById(R.id.image);
        civ = (CircularImageView) findViewById(R.id.circularImageView);
        civ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calCamGal();
            }
        });

        ConnectionDetector connectionDetector=new ConnectionDetector(getApplicationContext());
        isInternentAvailable=connectionDetector.isConnectingToInternet();

        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Myprofile.this,Changepassword.class);
                startActivity(i);
            }
        });
        // From API 17 the app's data directory comes from ApplicationInfo; earlier versions derive
        // it as the parent of the files directory.
        if (Build.VERSION.SDK_INT >= 17) {
            DB_PATH = getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
        }
        dbpath = DB_PATH + DB_NAME;

        // Only the first row is read, so the table must hold at least one row with both columns.
        // The database is closed before any network work starts.
        db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
        Cursor c = db.rawQuery("select school_id,student_id from SchoolParent", null);
        c.moveToFirst();
        stid = c.getString(c.getColumnIndex("student_id"));
        sid = c.getString(c.getColumnIndex("school_id"));
        c.close();
        db.close();
        // The fetch runs only when online; offline the views keep their layout defaults and only a
        // toast is shown.
        if (isInternentAvailable==true) {
            getMyprofile();
        } else {
            Toast.makeText(getApplicationContext(), "No Internent", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Request codes match the ones passed by isStoragePermissionGranted (11) and
        // isCameraPermissionGranted (12). The stored value 1 marks a grant and 2 a denial, so the
        // next tap either skips the request or shows the settings dialog instead of asking again.
        switch (requestCode) {
            case 11: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // commit writes synchronously, so the flag is stored before the chooser opens.
                    getSharedPreferences("Pridevio_ParentPerms", Context.MODE_PRIVATE).edit().putInt("write_sdcard", 1).commit();
                    showFileChooser();
                } else {
                    getSharedPreferences("Pridevio_ParentPerms", Context.MODE_PRIVATE).edit().putInt("write_sdcard", 2).commit();
                    Toast.makeText(this, "You have denied the permission required to use gallery", Toast.LENGTH_LONG).show();

                }
                return;
            }
            case 12: {
                {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        getSharedPreferences("Pridevio_ParentPerms", Context.MODE_PRIVATE).edit().putInt("camera", 1).commit();

                        captureImage();
                    } else {
                        getSharedPreferences("Pridevio_ParentPerms", Context.MODE_PRIVATE).edit().putInt("camera", 2).commit();
                        Toast.makeText(this, "You have denied the permission required to use gallery", Toast.LENGTH_LONG).show();


                    }
                }
                break;
            }
        }
    }


    /**
     * Shows a title-less dialog on the transparent mutepup layout, relabelling its no and yes
     * buttons as CAMERA and GALLERY. Each button dismisses the dialog first and then starts the
     * matching permission check.
     */
    private void calCamGal() {
        final Dialog dialog = new Dialog(Myprofile.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.mutepup);
        TextView mutetv = (TextView) dialog.findViewById(R.id.mutetv);
        mutetv.setText("Choose anyone to pick an image");
        final TextView pupno = (TextView) dialog.findViewById(R.id.mute_no);
        pupno.setText("CAMERA");
        final TextView pupyes = (TextView) dialog.findViewById(R.id.mute_yes);
        pupyes.setText("GALLERY");
        pupno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isCameraPermissionGranted();

            }
        });
        pupyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isStoragePermissionGranted();

            }
        });
        dialog.show();
    }
    @Override
    public void onBackPressed() {
        // Back always opens GridActivity and finishes this screen instead of returning to whatever
        // was below it.
        Intent i=new Intent(Myprofile.this,GridActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Posts school_id and student_id to the Link resource plus get_studnt_info through
     * CustomAsync, and the reply is handled in the callback. A JSON error while building the
     * request is only printed.
     */
    public void getMyprofile() {
        try {
            JSONObject j = new JSONObject();
            j.put("school_id", sid);
            j.put("student_id", stid);
            String surl = getString(R.string.Link) + ServerEndpoints.get_studnt_info;

            Log.e("url",surl);
            Log.e("sending",j.toString());
            new CustomAsync(Myprofile.this, j, surl, new OnAsyncCompleteRequest() {
                @Override
                public void asyncResponse(String response) {

                    try {
                        if (response != null && !TextUtils.isEmpty(response)) {
                            try {
                                Log.e("response", response);
                                JSONObject js = new JSONObject(response);
                                // Each getString throws if its key is missing, and all of them run
                                // before any setText. So a reply without one of these keys leaves
                                // every field unchanged, and the catch shows the retry toast. The
                                // school and student ids from the reply replace the ones read from
                                // the local table.
                                String string = js.getString(getString(R.string.resp));
                                // Any status other than success is only logged; the fields stay as
                                // they were and no toast appears.
                                if (string.equals("success")) {
                                    sid = js.getString("school_id");
                                    stid = js.getString("student_id");
                                    String fname = js.getString("first_name");
                                    String lname = js.getString("last_name");
                                    String dob = js.getString("dob");
                                    String phone = js.getString("residence_phone");
                                    String classname = js.getString("class_name");
                                    String email=js.getString("parent_email");
                                    cname.setText(classname);
                                    date.setText(dob);
                                    mid.setText(email);
                                    ffname.setText(fname);
                                    llname.setText(lname);
                                    ffaname.setText(phone);
                                    // The image is read after all text views are set, so a reply
                                    // missing only "image" still fills the text and then falls to
                                    // the catch and its toast.
                                    String imgpath = js.getString("image");
                                    if (!imgpath.isEmpty() && imgpath != null) {
                                        // Glide decodes the URL as a bitmap and hands it to
                                        // target, which sets the round view; duser shows while
                                        // loading and on failure.
                                        Glide.with(Myprofile.this).load(imgpath).asBitmap().placeholder(R.drawable.duser).error(R.drawable.duser).into(target);
                                    } else {
                                        civ.setImageResource(R.drawable.duser);
                                    }
                                } else {
                                    Log.e("else",string);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(Myprofile.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Myprofile.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the permission is not held, the stored "camera" value picks the path: 2 shows a
     * non-cancellable dialog whose button opens this app's system settings page, 0 requests CAMERA
     * with code 12, and any other value goes straight to captureImage. When it is already held,
     * capture starts at once.
     */
    public void isCameraPermissionGranted() {

        //check camera permissions
        if (ContextCompat.checkSelfPermission(Myprofile.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            int x = getSharedPreferences("Pridevio_ParentPerms", Context.MODE_PRIVATE).getInt("camera", 0);
            if (x == 2) {
                final Dialog di = new Dialog(Myprofile.this);
                di.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                di.requestWindowFeature(Window.FEATURE_NO_TITLE);
                di.setContentView(R.layout.miss);
                di.setCancelable(false);
                di.setCanceledOnTouchOutside(false);
                di.show();
                TextView tv = (TextView) di.findViewById(R.id.mtextView);
                tv.setText("You have denied the permission to use camera \n You can grant the permissions from Brightdesk_Family app permissions in settings.");
                Button b = (Button) di.findViewById(R.id.mbutton);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        di.dismiss();
                        Intent intent = new Intent();
                        // The intent targets this package's details page; NEW_TASK, NO_HISTORY and
                        // EXCLUDE_FROM_RECENTS keep that page out of this task's back stack and
                        // the recents list.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                });
            } else if (x == 0) {
                // The request is made only when no rationale is due; when one is due this branch
                // shows nothing.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Myprofile.this,
                        Manifest.permission.CAMERA)) {
                } else {
                    ActivityCompat.requestPermissions(Myprofile.this,
                            new String[]{Manifest.permission.CAMERA},
                            12);
                }
            } else {
                captureImage();
            }
        } else {
            captureImage();
        }
    }


    /**
     * Same flow as isCameraPermissionGranted, but for WRITE_EXTERNAL_STORAGE under the
     * "write_sdcard" key and request code 11, ending in showFileChooser.
     */
    public void isStoragePermissionGranted() {
        if (ContextCompat.checkSelfPermission(Myprofile.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            int x = getSharedPreferences("Pridevio_ParentPerms", Context.MODE_PRIVATE).getInt("write_sdcard", 0);
            if (x == 2) {
                final Dialog di = new Dialog(Myprofile.this);
                di.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                di.requestWindowFeature(Window.FEATURE_NO_TITLE);
                di.setContentView(R.layout.miss);
                di.setCancelable(false);
                di.setCanceledOnTouchOutside(false);
                di.show();
                TextView tv = (TextView) di.findViewById(R.id.mtextView);
                tv.setText("You have denied the permission required to use gallery.\n You can grant the permissions from brightdesk family app permissions in settings.");
                Button b = (Button) di.findViewById(R.id.mbutton);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        di.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                });
            } else if (x == 0) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(Myprofile.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                } else {
                    ActivityCompat.requestPermissions(Myprofile.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            11);
                }
            } else {
                showFileChooser();
            }
        } else {

            showFileChooser();
        }
    }

    /************capturing image from camera*******************/
    private void captureImage() {
        // Asks a camera app to write the photo to a new file named by getOutputMediaFileUri,
        // keeping that Uri in fileUri for the result.
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(Myprofile.MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Puts fileUri into the saved state under "file_uri" when the system saves this activity.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save file url in bundle
        outState.putParcelable("file_uri", fileUri);
    }


    /**
     * Opens the picker over external MediaStore images with request code FILE_SELECT_CODE; if
     * starting it throws, for example when no app handles the action, the exception text is shown
     * as a toast.
     */
    private void showFileChooser() {
        Intent FILE = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(FILE, FILE_SELECT_CODE);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creating file uri to store image
     */
    public Uri getOutputMediaFileUri(int type) {
        // Wraps the file in a file-scheme Uri, so getPath later returns a plain filesystem path
        // and getLastPathSegment the file name.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Builds a path inside an IMAGE_DIRECTORY_NAME folder at the external storage root, creating
     * the folder first; only the path is made here, not the file. It returns null when the folder
     * cannot be created or type is not MEDIA_TYPE_IMAGE.
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory(),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            // The name is IMG_, an eight-digit date, an underscore and the time, so a capture at
            // 14:07:09 gets a name ending in _140709.jpg.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }







    /**
     * One Glide target shared by getMyprofile and uploadImage; it only sets the loaded bitmap on
     * civ and ignores the animation argument.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
            civ.setImageBitmap(bitmap);
        }
    };


    /**
     * Camera results use the stored fileUri, whose path and last segment become the upload path
     * and file name. Gallery results look up the MediaStore DATA column for the picked Uri and
     * upload only if that path names an existing file. Cancels and other result codes each get
     * their own toast, and an unknown request code gets the generic capture failure toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE){
            if (resultCode == RESULT_OK) {
                // A null fileUri on a successful capture leads to neither an upload nor a toast.
                if (fileUri != null) {
                    String path = fileUri.getPath();
                    if (path != null) {
                        getContentResolver().getType(fileUri);
                        uploadImage(path, fileUri.getLastPathSegment());
                    } else {
                        Toast.makeText(getApplicationContext(), "Capturing image failed", Toast.LENGTH_LONG).show();
                    }
                }
            }else if (resultCode==RESULT_CANCELED){
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image"+resultCode, Toast.LENGTH_LONG).show();
            }
        }else if (requestCode == FILE_SELECT_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        Uri uri = data.getData();

                        if (uri != null) {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            // Only the first row of the query is read, and an exception anywhere
                            // in this block is printed without a toast.
                            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                            cursor.moveToFirst();
                            getContentResolver().getType(uri);

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath = cursor.getString(columnIndex);
                            cursor.close();

                            if (picturePath != null) {
                                File sourceFile = new File(picturePath);
                                // isFile rejects both missing paths and directories before the
                                // upload.
                                if (!sourceFile.isFile()) {
                                    Toast.makeText(getApplicationContext(), "Source File not exist ", Toast.LENGTH_LONG).show();
                                } else {
                                    uploadImage(picturePath, sourceFile.getName());
                                }
                            } else {
                                Toast.makeText(Myprofile.this, "Sorry, Failed to upload image", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Myprofile.this, "Sorry, Failed to upload image", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Image Loading Failed", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "User cancelled file upload", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to load file", Toast.LENGTH_LONG).show();
            }
        }  else {
            Toast.makeText(getApplicationContext(), "Unable to capture the image..Please try again", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sends the file at stringyimagepath with stid and filename to the Link resource plus
     * slider_img through FileAsync. A reply whose "success" field is "1" shows a saved toast and
     * loads "profile_pic" into the round view with centre cropping; any other value becomes the
     * toast text, and a JSON error is only printed.
     */
    private void uploadImage( String stringyimagepath, String filename) {
        String url=getString(R.string.Link)+ServerEndpoints.slider_img;
        Log.e("sending data",stid+"\n "+url+"\n "+stringyimagepath+"\n"+filename);
        new FileAsync(Myprofile.this,url, stringyimagepath,stid,filename, new OnAsyncCompleteRequest() {
            @Override
            public void asyncResponse(String response) {
                Log.e("resp",""+response);
                // A null or empty reply gets a retry toast and nothing else.
                if(response!=null && !TextUtils.isEmpty(response))
                {
                    try {
                        JSONObject j=new JSONObject(response);
                        String status=j.getString("success");
                        if(j.getString("success").equals("1")){
                            Toast.makeText(Myprofile.this, "Saved successfully", Toast.LENGTH_LONG).show();
                            String url=j.getString("profile_pic");
                            Glide.with(Myprofile.this).load(j.getString("profile_pic")).asBitmap().placeholder(R.drawable.duser).centerCrop().error(R.drawable.duser).into(target);
                        }else{
                            Toast.makeText(Myprofile.this, ""+j.getString("success"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(Myprofile.this, "Unable to Register.Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();

    }


}
