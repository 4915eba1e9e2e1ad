/*
 * Builds the app's dialogs: a platform AlertDialog with three buttons, and NiftyDialogBuilder
 * dialogs with a shared style for message boxes and for a grid of icon items. The message helpers
 * funnel into showTwoBtnDialog, filling in the common title and the platform OK and cancel texts.
 * The NiftyDialogBuilder paths catch exceptions and print the stack trace instead of passing them
 * to the caller. GridItemInfo holds one grid cell's text and either a drawable resource or an
 * image URL.
 */
package com.garlarix.caimaosport.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.imageloder.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.aisen.android.support.adapterhelper.BaseAdapterHelper;
import org.aisen.android.support.adapterhelper.QuickAdapter;
import org.aisen.android.ui.widget.niftymodaldialogeffects.NiftyDialogBuilder;

public class DialogHelper {

    /**
     * Not cancelable, so the dialog closes only through one of the three buttons. Arguments come
     * in the order positive, negative, neutral, for both texts and listeners. Returns the dialog shown.
     */
    public static AlertDialog showThreeButtonDialog(Context context,
                                             String title,
                                             String msg,
                                             String positiveBtnMsg,
                                             String negativeBtnMsg,
                                             String neutralBtnMsg,
                                             DialogInterface.OnClickListener positiveListener,
                                             DialogInterface.OnClickListener negativeListener,
                                             DialogInterface.OnClickListener neutralListener) {
        // The builder receives the negative button before the positive one, but each text is still
        // paired with its own listener.
        return new AlertDialog
                .Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(negativeBtnMsg, negativeListener)
                .setPositiveButton(positiveBtnMsg, positiveListener)
                .setNeutralButton(neutralBtnMsg, neutralListener)
                .setCancelable(false)
                .show();
    }


    /**
     * Single-button form: only the OK text is given, so the second text and both listeners are
     * passed as null.
     */
    public static void showDialog(Activity activity, String title, String message) {
        try {
            showTwoBtnDialog(activity, title, message, activity.getString(android.R.string.ok), null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the common dialog title from resources.
     */
    public static void showDialog(Activity activity, String message) {
        try {
            showDialog(activity, activity.getString(R.string.commen_dialog_title), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animation duration that addStyle applies to every styled dialog.
     */
    private static final int ANIM_DURATION = 100;

    /**
     * Applies the colours, button backgrounds, animation duration and tap-outside cancel, then
     * returns the same builder so callers can keep chaining calls on it.
     */
    private static NiftyDialogBuilder addStyle(NiftyDialogBuilder dialog, Activity activity) {
        return dialog.withDuration(ANIM_DURATION)
                .withMessageColor(activity.getResources().getColor(R.color.textGray))
                .withTitleColor(activity.getResources().getColor(R.color.comm_white))
                .withDialogColor(activity.getResources().getColor(R.color.comm_white))
                .withButton1Drawable(R.drawable.btn_main_seletor)
                .withButton2Drawable(R.drawable.btn_cancel_seletor)
                .isCancelableOnTouchOutside(true);
    }

    /**
     * Button1 is the positive button and button2 the negative one; the listeners are View click
     * listeners, not DialogInterface ones.
     */
    public static void showTwoBtnDialog(Activity activity, String title, String message,
                                        String positiveButton, String negativeButton,
                                        View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        try {
            addStyle(NiftyDialogBuilder.getInstance(activity), activity)
                    .withTitle(title)
                    .withMessage(message)
                    .withButton1Text(positiveButton)
                    .withButton2Text(negativeButton).setButton1Click(positiveListener)
                    .setButton2Click(negativeListener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showGridDialog(Activity activity, List<GridItemInfo> infos, AdapterView.OnItemClickListener listener) {
        try {
            QuickAdapter<GridItemInfo> adapter = new QuickAdapter<GridItemInfo>(activity,
                    R.layout.grid_item_text_with_icon, infos) {

                @Override
                protected void convert(BaseAdapterHelper helper, GridItemInfo item) {
                    helper.setText(android.R.id.text1, item.getText());

                    ImageView imgView = helper.getView(android.R.id.icon);
                    // A drawable resource takes priority over a URL. A positive icon id is shown
                    // directly; otherwise a non-empty iconUrl is loaded with Picasso and rounded;
                    // with neither, the icon is hidden so the text stands alone.
                    if (item.getIcon() > 0) {
                        imgView.setImageResource(item.getIcon());
                        imgView.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(item.getIconUrl())) {
                        imgView.setVisibility(View.VISIBLE);
                        Picasso.with(context)
                                .load(item.getIconUrl())
                                .noFade()
                                .transform(new RoundedTransformation(45 * 2, 0))
                                .into(imgView);
                    } else
                        imgView.setVisibility(View.GONE);
                }

            };


            final NiftyDialogBuilder dialog = DialogHelper.addStyle(NiftyDialogBuilder.getInstance(activity), activity);
            GridView gridView = new GridView(activity);
            // The divider colour as background, combined with divider-height spacing, draws lines
            // between the cells.
            gridView.setBackgroundColor(ContextCompat.getColor(activity, R.color.divider));
            gridView.setHorizontalSpacing(activity.getResources().getDimensionPixelSize(R.dimen.divider_height));
            gridView.setVerticalSpacing(activity.getResources().getDimensionPixelSize(R.dimen.divider_height));
            // Up to three items use one column and more use two. For example, 3 items make 3 rows
            // of 1, while 5 items make 3 rows of 2 with the last row holding one item.
            if (infos.size() <= 2) {
                gridView.setNumColumns(1);
            } else if (infos.size() <= 3) {
                gridView.setNumColumns(1);
            } else {
                gridView.setNumColumns(2);
            }
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The caller's listener runs first and then the dialog closes, so each tap
                    // dismisses it.
                    listener.onItemClick(parent, view, position, id);

                    dialog.dismiss();
                }
            });
            // The grid becomes the dialog's custom view, and the title is set to null.
            dialog.setCustomView(gridView, activity);
            dialog.withTitle(null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One grid cell: text with a drawable id, or text alone with an iconUrl set later. The
     * text-only constructor leaves icon at 0, which convert treats as having no drawable.
     */
    public static class GridItemInfo {

        private String iconUrl;
        private String text;
        private int icon;

        public GridItemInfo(String text, @DrawableRes int icon) {
            this.text = text;
            this.icon = icon;
        }

        public GridItemInfo(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public int getIcon() {
            return icon;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

    }

    /**
     * Custom positive text, with the platform cancel text as the second button, which has no
     * listener.
     */
    public static void showBtnDialog(Activity activity, String message, String buttonText, View.OnClickListener listener) {
        showTwoBtnDialog(activity, activity.getString(R.string.commen_dialog_title), message,
                buttonText, activity.getString(android.R.string.cancel),
                listener, null);
    }

    public static void showBtnDialog(Activity activity, String message, View.OnClickListener listener) {
        showTwoBtnDialog(activity, activity.getString(R.string.commen_dialog_title), message,
                activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel),
                listener, null);
    }

    /**
     * The left listener goes to the OK button and the right one to cancel.
     */
    public static void showBtnDialog(Activity activity, String message, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        showTwoBtnDialog(activity, activity.getString(R.string.commen_dialog_title), message,
                activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel),
                leftListener, rightListener);
    }

}
