/*
 * Builds the QR screen once, in onCreateView: it reads the active account's active buddy, encodes
 * that buddy's IMEI with ZXing and copies the bit matrix into a black-and-white bitmap for the
 * image view. The bitmap is kept in qrBitmap. The share handler passes it to SaveImageDialog and
 * onDestroy recycles it, so neither has an image unless onCreateView has run and the encode
 * succeeded. The back button reaches the host only through a broadcast action.
 */
package com.tornenex.tracker.babyinfofragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.view.SaveImageDialog;

/**
 *@description  点击二维码，进入此页面，该页面显示二维码 
 *
 */

public class BabyZbarFragment extends Fragment implements OnClickListener
{
    /**
     * Shows the active buddy's IMEI as a QR code. The share button opens a dialog holding the same
     * bitmap.
     */
    private ImageButton backButton, shareButton;
    /**
     * Filled in onCreateView and compared by reference in onClick.
     */
    private ImageView qrImageView;
    private TextView qrCodeView;
    private View rootView = null;
    /**
     * Assigned only after the pixels are fully written. It is read by the share dialog and
     * released in onDestroy.
     */
    private Bitmap qrBitmap = null;

 
    /**
     * Only defers to the superclass. All of the screen's work happens in onCreateView.
     */
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Views are matched by reference to the stored buttons, so a click from any other view does
     * nothing.
     */
    public void onClick(View v) 
    {
        if (v == backButton) 
        {
            // Back returns to the settings page by broadcast rather than finishing the activity.
            getActivity().sendBroadcast(new Intent().setAction("tracker.action.movetobabyset"));
        }
        else if (v == shareButton)
        {
            
            // qrBitmap is still null here if there was no buddy or encoding failed.
            final SaveImageDialog dialog = new SaveImageDialog(getActivity(), 
                    qrBitmap);
            // The content layout is set before the window attributes are read and changed.
            dialog.setContentView(R.layout.dialog_getlastposition_layout);
            Window window = dialog.getWindow();
            LayoutParams params = window.getAttributes();
            // Two thirds of the screen width, calculated in integers. For example, 1080 * 2 / 3 =
            // 720 px.
            params.width = getResources().getDisplayMetrics().widthPixels*2/3;
            // The height follows the content, and the dialog is centred on the screen.
            params.height = LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
            dialog.show();
        }

    }


    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
    }

   
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) 
    {
        // Inflated without a parent, so layout parameters on the XML root are not resolved against
        // a container.
        rootView = inflater.inflate(R.layout.baby_zbar, null);

        backButton = (ImageButton) rootView.findViewById(R.id.baby_zbar_back);
        qrImageView = (ImageView) rootView.findViewById(R.id.baby_zbar_imageview);
        backButton.setOnClickListener(this);
        
        shareButton = (ImageButton) rootView.findViewById(R.id.baby_zbar_share);
        shareButton.setOnClickListener(this);
        
        qrCodeView=(TextView) rootView.findViewById(R.id.tv_qqcode);
        // Every "%@" in the qqcode text is replaced with the app name. For example, "Scan %@" with
        // the app name "X" becomes "Scan X".
        String introduction =
                AppUtils.getStringSafe(getActivity(), R.string.qqcode).replace("%@", 
                        AppUtils.getStringSafe(getActivity(), R.string.app_name));
        qrCodeView.setText(introduction);
        
        //显示图片
        UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
        // With no active account or no active buddy, no QR code is built and the image view keeps
        // whatever the layout gives it.
        if (userAccount != null)
        {
            Buddy buddy = userAccount.getActiveBuddy();
            if (buddy != null)
            {
                // The IMEI string is the only content that gets encoded.
                String content = buddy.getImei();
                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                try 
                {
                    // Requested at 360 x 360. The matrix's actual width and height are read back
                    // and used for the pixel array.
                    BitMatrix bitMatrix = 
                            multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, 360, 360);
                    int w = bitMatrix.getWidth();
                    int h = bitMatrix.getHeight();
                    // Stored row by row, so index = y * w + x. For example, with w = 360, point
                    // (5, 2) is at 725. Set bits become opaque black and clear bits opaque white.
                    int[] pixels = new int[w*h];
                    for (int y = 0; y < h; y++)
                    {
                        for (int x = 0; x < w; x++)
                        {
                            if (bitMatrix.get(x, y))
                            {
                                pixels[y * w + x] = 0xFF000000;
                            }
                            else
                            {
                                pixels[y * w + x] = 0xFFFFFFFF;
                            }
                        }
                    }
                    
                    // ARGB_8888 takes 4 bytes per pixel, so a 360 x 360 matrix needs 518,400
                    // bytes.
                    Bitmap bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
                    // A stride of w matches the row-by-row layout of pixels.
                    bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
                    qrBitmap = bitmap;
                }
                catch (WriterException e)
                {
                    // On failure qrBitmap stays null, so the image view is left unset.
                    e.printStackTrace();
                }
                if (qrBitmap != null)
                {
                    // Wraps the bitmap with the BitmapDrawable constructor that takes no
                    // Resources.
                    BitmapDrawable bd = new BitmapDrawable(qrBitmap);
                    qrImageView.setImageDrawable(bd);
                }
            }
        }
        // The same root view is returned whether or not an image was set.
        return rootView;
    }

    
    public void onDestroy() 
    {
        super.onDestroy();
        
        // Recycled once, then set to null so a repeated call skips it.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    /**
     * This and the remaining lifecycle overrides only call the superclass and add no behaviour.
     */
    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onPause() 
    {
        super.onPause();
    }

    @Override
    public void onResume() 
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) 
    {
        super.onViewStateRestored(savedInstanceState);
    }
}
