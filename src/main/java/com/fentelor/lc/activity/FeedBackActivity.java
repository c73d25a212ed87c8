/*
 * Collects a feedback message, a contact string and up to two pictures, then posts them to the
 * server. Text edits keep the submit button and the "n/300" counter current. Each picture slot
 * starts a picker activity; its result arrives in onActivityResult, which shows a one-tenth
 * preview and writes a half-size JPEG into that slot's upload file. The img1Tag and img2Tag flags
 * track which slots hold a picture, and the close buttons clear them. On submit, whichever upload
 * files still exist are attached, and the HTTP callback reports back through a Handler that shows
 * a message and, on success, closes the screen.
 */
package com.fentelor.lc.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户意见反馈
 *
 */
@ContentView(R.layout.fragment_feedback)
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for a crop result, which onActivityResult passes to setPicToView.
     */
    private static final int PHOTO_CUT = 5;
    @ViewInject(R.id.feedbackBtn)
    Button feedbackBtn;
    @ViewInject(R.id.feedback_msg)
    EditText feedback_msg;
    @ViewInject(R.id.inputCount)
    TextView inputCount;// 已经输入的字符计数
    @ViewInject(R.id.phoneNo_or_email)
    EditText phoneNo_or_email;// 电话或者邮箱地址

    // 提交意见反馈时,所需的图片
    @ViewInject(R.id.img1)
    ImageView image1;
    @ViewInject(R.id.close)
    ImageView closeImg1;// 图片1关闭
    @ViewInject(R.id.imglayout2)
    FrameLayout imgLayout;
    @ViewInject(R.id.img2)
    ImageView image2;
    @ViewInject(R.id.close2)
    ImageView closeImg2;// 图片2关闭
    public int cutType = 0;// 1:裁剪结果放在第一张图片，其它:放在第二张图片
    // 预览图片的路径
    private String showImgUrl1;
    /**
     * Path of the chosen original for slot 2, passed to the viewer as "img2" (slot 1 uses
     * showImgUrl1).
     */
    private String showImgUrl2;

    // 上传图片文件
    private File tempFile1 = new File(Environment.getExternalStorageDirectory(), getPhotoFileName("1"));
    /**
     * Both upload files are named once, when the activity object is built, as the literal PNG, an
     * underscore, a yyyyMMdd_HHmmss timestamp, then "1" or "2" and ".png". Existence of these
     * files is what submitInputData checks.
     */
    private File tempFile2 = new File(Environment.getExternalStorageDirectory(), getPhotoFileName("2"));
    public Bitmap bitmap1;
    public Bitmap bitmap2;
    private AlertDialog alertDialog;
    /**
     * True while slot 2 shows a picture. A click on the slot then opens the viewer instead of the
     * picker.
     */
    private boolean img2Tag = false;
    /**
     * True while slot 1 shows a picture; the same click rule applies to slot 1.
     */
    private boolean img1Tag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        intView();
    }

    /**
     * 使用当前系统时间作为上传图片的名称
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName(String type) {
        // Second precision means two objects built in the same second share a timestamp, so the
        // type suffix keeps the two slot names apart.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("\'PNG\'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + type + ".png";
    }

    /**
     * Pre-fills the contact field with the stored phone number only when logged in, then sets the
     * button state once, before any typing.
     */
    private void intView() {
        TextView textView = (TextView) findViewById(R.id.feedback_title).findViewById(R.id.title_text);
        textView.setText(R.string.title_feedback);
        feedback_msg.addTextChangedListener(mTextWatcher);
        if (Constant.isLogin) {
            phoneNo_or_email.setText(MyConfig.getSharePreStr(this, "commen", "phone"));
        }
        checkBtnEnabled();
    }

    /**
     * 显示已输入的字符数
     */
    private void setinputcount() {
        // Counts UTF-16 chars of the current message; for example, 12 typed characters show
        // "12/300".
        inputCount.setText(feedback_msg.getText().toString().length() + "/300");
    }

    /**
     * Only onTextChanged does work, re-checking the button and the counter on every edit.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkBtnEnabled();
            setinputcount();

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 校验输入
     */
    private void checkBtnEnabled() {
        // The submit button is enabled only when StringUtil.isEmpty reports the message as
        // non-empty. The contact field and the pictures play no part in this.
        String msginfo = feedback_msg.getText().toString();
        if (StringUtil.isEmpty(msginfo)) {
            feedbackBtn.setEnabled(false);
        } else {
            feedbackBtn.setEnabled(true);
        }
    }

    /**
     * 将uri解析为图片
     *
     * @param uri
     * @return
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Returns null when the stream for the Uri cannot be opened.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 提交用户填写的信息，包括上传图片
     */
    private void submitInputData() {
        // "person" carries the contact text and "content" the message, both sent as typed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("person", phoneNo_or_email.getText().toString());
        params.put("content", feedback_msg.getText().toString());
        if (tempFile1 != null && tempFile1.exists()) {
            AnsynHttpUtilsRequest.setBodyParam1("image1", tempFile1);
        }
        if (tempFile2 != null && tempFile2.exists()) {
            AnsynHttpUtilsRequest.setBodyParam2("image2", tempFile2);
        }
        String upLoadUrl;
        // The endpoint is chosen by whether either upload file exists on disk, not by img1Tag or
        // img2Tag. Closing a preview deletes that slot's saved file, so a closed picture does not
        // count here.
        if (!tempFile1.exists() && !tempFile2.exists()) {// 不存在图片
            upLoadUrl = "/more/suggest-wap.lahtml";
        } else {
            upLoadUrl = "/more/suggest.lahtml";
        }
        // The response goes to callbackData, which hands its result to mHandler.
        AnsynHttpUtilsRequest.requestByPost(this, upLoadUrl, callbackData, -256, params, false, true);
    }

    /**
     * 处理提交结果
     */
    private Handler mHandler = new Handler() {

        // what 1 shows a success toast and closes the screen. what 999 shows the failure text
        // carried in obj.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MyConfig.showMsg(FeedBackActivity.this, "提交成功");
                    finish();
                    break;
                case 999://提交失败
                    MyConfig.showMsg(FeedBackActivity.this, msg.obj.toString());
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 意见反馈提交的回调
     */
    private ObserverCallBack2 callbackData = new ObserverCallBack2() {
        @Override
        public void back(String data, int url) {

        }

        // A message is sent only when the JSON "code" equals "SUCCESS". Any other code, or
        // unparseable JSON, shows nothing to the user.
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int url) {
            Message msg = new Message();
            try {
                JSONObject obj = new JSONObject(responseInfo.result);
                if (obj.get("code").equals("SUCCESS")) {
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Forwards the library's error text as what 999, so the Handler can toast it.
        @Override
        public void onFailure(HttpException error, String msg, int url) {
            Message msg1 = new Message();
            msg1.what = 999;
            msg1.obj = msg;
            mHandler.sendMessage(msg1);
        }

    };

    /**
     * Each click creates a viewer intent, and the branches that open the viewer build a fresh one.
     */
    @Override
    @OnClick({R.id.back, R.id.feedbackBtn, R.id.img1, R.id.close, R.id.img2, R.id.close2})
    public void onClick(View v) {
        Intent intent = new Intent(this, ImageSwitcherActivity.class);
        switch (v.getId()) {
            case R.id.back:
                // Leaving with an empty message closes at once. Otherwise a yes/no dialog is
                // built, where yes closes the screen and no only dismisses the dialog.
                if (StringUtil.isEmpty(feedback_msg.getText().toString())) {
                    finish();
                } else {
                    alertDialog = new AlertDialog(FeedBackActivity.this);
                    alertDialog.setMessage(R.string.giveup_suggest_msg);
                    alertDialog.setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            finish();
                        }
                    });
                }
                break;
            case R.id.feedbackBtn:
                submitInputData();
                break;
            // With no picture, slot 1 opens the picker with request code 1. With a picture, it
            // opens the viewer showing slot 1, plus slot 2 if that slot is filled.
            case R.id.img1:
                if (!img1Tag) {
                    Intent intent1 = new Intent(this, SelectPicPopupWindow.class);
                    startActivityForResult(intent1, 1);
                    // The picker's shared static tempFile is pointed at this slot's upload file.
                    // The camera branch of onActivityResult reads it back from there.
                    SelectPicPopupWindow.tempFile = tempFile1;

                } else {
                    intent = new Intent(this, ImageSwitcherActivity.class);
                    intent.putExtra("img1", showImgUrl1);
                    if (img2Tag) {
                        intent.putExtra("img2", showImgUrl2);
                    }
                    intent.putExtra("fromeMode", 1);
                    startActivity(intent);
                }
                break;
            // Restores the add-picture look and hides the whole picture row only when slot 2 is
            // empty too. Deleting the file keeps this picture out of the next submit.
            case R.id.close:
                image1.setBackgroundResource(R.drawable.add_pic);
                closeImg1.setVisibility(View.GONE);
                if (!img2Tag)
                    imgLayout.setVisibility(View.GONE);// 父布局隐藏
                img1Tag = false;
                tempFile1.delete();
                break;
            case R.id.img2:
                if (!img2Tag) {
                    Intent intent1 = new Intent(this, SelectPicPopupWindow.class);
                    startActivityForResult(intent1, 2);
                    SelectPicPopupWindow.tempFile = tempFile2;
                } else {
                    intent = new Intent(this, ImageSwitcherActivity.class);
                    intent.putExtra("img2", showImgUrl2);
                    if (img1Tag) {
                        intent.putExtra("img1", showImgUrl1);
                    }
                    intent.putExtra("fromeMode", 2);
                    startActivity(intent);
                }
                break;
            // Same as closing slot 1, but for slot 2, and the row hides only when slot 1 is empty.
            case R.id.close2:
                image2.setBackgroundResource(R.drawable.add_pic);
                closeImg2.setVisibility(View.GONE);
                img2Tag = false;
                tempFile2.delete();
                if (!img1Tag)
                    imgLayout.setVisibility(View.GONE);// 父布局隐藏
                break;
            default:
                break;
        }
    }

    /**
     * 对图片进行缩放
     *
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        // Scales each axis on its own, so the aspect ratio can change. For example, 4000x3000 to
        // 400x300 gives factors 0.1 and 0.1, while 4000x3000 to 400x400 stretches the height by
        // 0.1333.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);

        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    /**
     * Try to return the absolute file path from the given Uri
     *
     * @param contentUri
     * @return the file path or null
     */
    public String getRealPathFromURI(Uri contentUri) {
        // Asks the content resolver for the MediaStore DATA column of the Uri and returns the
        // first row's value, or null when there is no row.
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    /**
     * Codes 1 and 2 match the slot that opened the picker. A null data intent, such as from a
     * cancelled pick, leaves the slot unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (data != null) {
                    cutType = 1;
                    // The picker's static type picks the source. Type 1 is the camera file;
                    // anything else is read from the Uri in the result.
                    if (SelectPicPopupWindow.type == 1) {// 拍照
                        Bitmap photo = decodeUriAsBitmap(Uri.fromFile(SelectPicPopupWindow.tempFile));
                        showImgUrl1 = SelectPicPopupWindow.tempFile.getAbsolutePath();
                        // The preview is one tenth per side; for example, a 3000x4000 photo gives
                        // a 300x400 preview.
                        Bitmap bmp = zoomBitmap(photo, photo.getWidth() / 10, photo.getHeight() / 10);
                        // The full photo is written before recycle frees it. saveCropPic stores it
                        // at half size, so 3000x4000 becomes a 1500x2000 JPEG.
                        saveCropPic(photo, tempFile1);
                        photo.recycle();
                        image1.setBackground(new BitmapDrawable(bmp));
                        closeImg1.setVisibility(View.VISIBLE);
                        imgLayout.setVisibility(View.VISIBLE);// 父布局显示
                        img1Tag = true;
                    } else {// 本地图库
                        // Any failure while reading the gallery image is only logged, and the slot
                        // stays empty.
                        try {
                            ContentResolver cr = getContentResolver();
                            Uri originalUri = data.getData();
                            Log.i("uri" + originalUri.toString() + "/n||" + getRealPathFromURI(originalUri));
                            showImgUrl1 = getRealPathFromURI(originalUri);
                            Bitmap photo = MediaStore.Images.Media.getBitmap(cr, originalUri);
                            // The preview, file and flag are updated only when a bitmap was
                            // decoded.
                            if (photo != null) {
                                Bitmap bmp = zoomBitmap(photo, photo.getWidth() / 10, photo.getHeight() / 10);
                                saveCropPic(photo, tempFile1);
                                photo.recycle();
                                image1.setBackground(new BitmapDrawable(bmp));
                                closeImg1.setVisibility(View.VISIBLE);
                                imgLayout.setVisibility(View.VISIBLE);// 父布局显示
                                img1Tag = true;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                break;
            case 2:
                if (data != null) {
                    cutType = 1;
                    // Slot 2 follows the same two sources as slot 1, but writes into showImgUrl2,
                    // image2, tempFile2 and img2Tag.
                    if (SelectPicPopupWindow.type == 1) {// 拍照
                        Bitmap photo = decodeUriAsBitmap(Uri.fromFile(SelectPicPopupWindow.tempFile));
                        showImgUrl2 = SelectPicPopupWindow.tempFile.getAbsolutePath();
                        Bitmap bmp = zoomBitmap(photo, photo.getWidth() / 10, photo.getHeight() / 10);
                        saveCropPic(photo, tempFile2);
                        photo.recycle();
                        image2.setBackground(new BitmapDrawable(bmp));
                        closeImg2.setVisibility(View.VISIBLE);
                        img2Tag = true;
                    } else {// 本地图库
                        try {
                            ContentResolver cr = getContentResolver();
                            Uri originalUri = data.getData();
                            showImgUrl2 = getRealPathFromURI(originalUri);
                            Bitmap photo = MediaStore.Images.Media.getBitmap(cr, originalUri);
                            if (photo != null) {
                                Bitmap bmp = zoomBitmap(photo, photo.getWidth() / 10, photo.getHeight() / 10);
                                saveCropPic(photo, tempFile2);
                                photo.recycle();
                                image2.setBackground(new BitmapDrawable(bmp));
                                closeImg2.setVisibility(View.VISIBLE);
                                img2Tag = true;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                break;

            // Crop results carry the bitmap in their extras, and setPicToView places it.
            case PHOTO_CUT:// 截图
                if (data != null) {
                    setPicToView(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the "data" parcelable from the result extras. cutType 1 places it in slot 1 and any
     * other value in slot 2, where it is shown, saved to that slot's upload file and kept in
     * bitmap1 or bitmap2.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // Only slot 1 also shows the parent row, as in the other slot 1 paths.
            if (cutType == 1) {// 表示放在第一张图片
                image1.setBackground(new BitmapDrawable(photo));
                saveCropPic(photo, tempFile1);
                bitmap1 = photo;
                closeImg1.setVisibility(View.VISIBLE);// 图片关闭
                imgLayout.setVisibility(View.VISIBLE);// 父布局显示
            } else {// 表示放在第二张图片
                image2.setBackground(new BitmapDrawable(photo));
                saveCropPic(photo, tempFile2);
                bitmap2 = photo;
                closeImg2.setVisibility(View.VISIBLE);
            }
            Log.i("保存的路径 == " + tempFile1.getAbsolutePath());
            Log.i("保存的路径 == " + tempFile2.getAbsolutePath());

        }
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param photo
     * @param tempFile
     */
    private void saveCropPic(Bitmap photo, File tempFile) {
        // Halves each side, encodes the result as JPEG at quality 30 and writes the bytes into the
        // given file, replacing its contents. A write failure is only logged, and the file may
        // then be missing or partly written.
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        try {
            baos = new ByteArrayOutputStream();
            Bitmap bmp = zoomBitmap(photo, photo.getWidth() / 2, photo.getHeight() / 2);
            bmp.compress(Bitmap.CompressFormat.JPEG, 30, baos);

            try {
                fos = new FileOutputStream(tempFile);
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } finally {
            // fos is closed inside the baos check, after baos.
            if (baos != null) {
                try {
                    baos.close();
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
